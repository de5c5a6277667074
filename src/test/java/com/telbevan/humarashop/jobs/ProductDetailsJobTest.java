/*
 * Exercises the product details screen under Robolectric against the shop server. It switches a
 * variant and adds units that reach the server cart, checks that an out-of-stock variant cannot be
 * added, checks the quantity limit, and checks the related-product tabs and the image dots.
 * Screens are reached with the helpers of ProductListAndSearchJobTest or through a search
 * suggestion with openFromSuggestion. Cart results are read from server state by
 * quantityInServerCarts, which counts only carts matching the session's cart ids. The dots are
 * read back from what the indicator draws on a ShadowCanvas.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product details, from the start against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobTest {

    /** Silkora Smooth Shampoo: pick the 340 ml variant (Rs. 246), add it and tap + once: the server cart holds SKU0602 twice. */
    @Test
    public void switchingVariantAndAddingTwoPutsThatVariantTwiceInTheServerCart() {
        Activity main = ProductListAndSearchJobTest.startAtHome();
        ProductListAndSearchJobTest.tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Personal Care"));
        ProductListAndSearchJobTest.awaitList(main);
        ProductListAndSearchJobTest.tap(AppHost.viewWithText(main.getWindow().getDecorView(), "Silkora Smooth Shampoo"));
        View pdp = awaitDetails(main);
        // The default variant shows Rs. 136 before any switch.
        assertNotNull(AppHost.viewWithText(pdp, "Rs. 136"));

        Spinner variants = (Spinner) pdp.findViewById(R.id.productdetails_variants);
        // Position 1 is the 340 ml variant, whose price Rs. 246 must then be shown.
        variants.setSelection(1);
        AppHost.pump(300);
        assertNotNull(AppHost.viewWithText(pdp, "Rs. 246"));

        pdp.findViewById(R.id.productdetials_addtocart).performClick();
        // The add sends one unit, and the pause lets it reach the server before + adds the second.
        AppHost.pump(1500);
        pdp.findViewById(R.id.btnPlus).performClick();
        assertTrue(AppHost.pumpUntil(() -> quantityInServerCarts("SKU0602") == 2, 8000));
        // None of the 180 ml variant was added, so the switch carried through to the cart.
        assertEquals(0, quantityInServerCarts("SKU0601"));
    }

    /** A suggestion opens its own variant (150 g, in stock); the 75 g variant has no stock: no add button, the out-of-stock mark instead. */
    @Test
    public void aSuggestionOpensItsVariantAndAnOutOfStockVariantCannotBeAdded() {
        // The suggestion row names the variant in parentheses, and the page opens on that 150 g
        // variant at Rs. 50.
        View pdp = openFromSuggestion("sandal", "Silkora Sandal Soap (150 g)");
        assertNotNull(AppHost.viewWithText(pdp, "Rs. 50"));
        assertTrue(pdp.findViewById(R.id.productdetials_addtocart).isShown());
        assertFalse(pdp.findViewById(R.id.button_out_of_stock_featured).isShown());

        ((Spinner) pdp.findViewById(R.id.productdetails_variants)).setSelection(0);
        AppHost.pump(300);
        assertNotNull(AppHost.viewWithText(pdp, "Rs. 27"));
        assertFalse(pdp.findViewById(R.id.productdetials_addtocart).isShown());
        assertFalse(pdp.findViewById(R.id.lyt_cart_edit).isShown());
        assertTrue(pdp.findViewById(R.id.button_out_of_stock_featured).isShown());
    }

    /** + beyond the limit (MAX_UNIQUE_PRODUCT_ADD_LIMIT, 10 from the server's config) is refused with the limit message. */
    @Test
    public void plusStopsAtTheQuantityLimit() {
        View pdp = openFromSuggestion("shampoo", "Silkora Smooth Shampoo (180 ml)");
        pdp.findViewById(R.id.productdetials_addtocart).performClick();
        AppHost.pump(500);
        // The add gave 1 unit and nine presses reach 10. The tenth press is refused, so 10 is
        // shown and the limit dialog appears.
        for (int i = 0; i < 10; i++) {
            pdp.findViewById(R.id.btnPlus).performClick();
            AppHost.pump(100);
        }
        assertEquals("10", ((TextView) pdp.findViewById(R.id.qtyTextView)).getText().toString());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit);
        assertTrue(limit.isShowing());
        assertNotNull(AppHost.viewWithText(limit.getWindow().getDecorView(),
                "You have reached the maximum number of different products allowed in one order."));
        // The server cart also ends at 10, not 11.
        assertTrue(AppHost.pumpUntil(() -> quantityInServerCarts("SKU0601") == 10, 8000));
    }

    /** Similar lists the other shampoo, More-from-brand the other Silkora products; a swipe of the 3 pictures moves the filled dot. */
    @Test
    public void tabsListOtherProductsAndTheDotsFollowTheImages() {
        View pdp = openFromSuggestion("shampoo", "Silkora Smooth Shampoo (180 ml)");
        RecyclerView related = (RecyclerView) pdp.findViewById(R.id.related_products);
        // The Similar tab is shown first and holds only the other shampoo.
        assertEquals(Arrays.asList("Herbique Anti-Dandruff Shampoo"), firstTexts(related, 0));
        pdp.findViewById(R.id.lyt_moreproducts).performClick();
        // The More-from-brand tab loads its own list, so the wait is for two items.
        assertTrue(AppHost.pumpUntil(() -> related.isShown() && related.getAdapter().getItemCount() == 2, 8000));
        // Index 1 is read here because these rows may start with another text.
        assertEquals(Arrays.asList("Silkora Sandal Soap", "Silkora Shower Gel Mint"), firstTexts(related, 1));

        ViewPager pager = (ViewPager) pdp.findViewById(R.id.productpager);
        View dots = pdp.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        // Three dots, with the first one filled.
        assertEquals(Arrays.asList(3, 0), dots(dots));
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten drags of a tenth of the width each move the pager one full page to the left, to
            // item 1.
            pager.fakeDragBy(-pager.getWidth() / 10f);
            AppHost.pump(20);
        }
        pager.endFakeDrag();
        AppHost.pump(300);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(3, 1), dots(dots));
    }

    /** From the home page: the search screen, the word typed, the suggestion row tapped: the product page. */
    private static View openFromSuggestion(String word, String row) {
        // Each call starts the app afresh at home.
        Activity home = ProductListAndSearchJobTest.startAtHome();
        home.findViewById(R.id.prod_img_search).performClick();
        Activity search = AppHost.followNext(10000);
        ((EditText) search.findViewById(R.id.prod_search)).setText(word);
        View list = search.findViewById(R.id.search_list);
        assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(list, row) != null, 8000));
        AppHost.viewWithText(list, row).performClick();
        Activity main = AppHost.followNext(10000);
        // The product name is the row text before " ("; the row must contain that, or substring
        // fails.
        String name = row.substring(0, row.indexOf(" ("));
        assertTrue(AppHost.pumpUntil(() -> {
            Fragment f = AppHost.fragmentIn(main, R.id.container);
            return f instanceof ProductDetailsScreen && f.getView() != null && AppHost.viewWithText(f.getView(), name) != null;
        }, 10000));
        // This wait's result is not checked; it only gives the related list time to appear before
        // the view is returned.
        AppHost.pumpUntil(() -> ((RecyclerView) AppHost.fragmentIn(main, R.id.container).getView().findViewById(R.id.related_products)).isShown(), 5000);
        AppHost.pump(300);
        return AppHost.fragmentIn(main, R.id.container).getView();
    }

    /** The first text of each item of a list, or of the given one (the other may show an out-of-stock mark first). */
    private static List<String> firstTexts(RecyclerView list, int index) {
        List<String> names = new ArrayList<>();
        for (List<String> item : HomeAndCategoriesJobTest.rowTexts(list)) {
            // An item with too few texts contributes null, so the list keeps one entry per item.
            names.add(item.size() > index ? item.get(index) : null);
        }
        return names;
    }

    /** The dots the indicator draws: how many, and which one is filled. */
    private static List<Integer> dots(View indicator) {
        // The bitmap is at least 1×1 because Bitmap.createBitmap rejects zero sizes, which an
        // indicator not yet laid out would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, indicator.getWidth()), Math.max(1, indicator.getHeight()), Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int filled = -1;
        // filled ends as the index of the last circle drawn with FILL style, or -1 if none is; the
        // count is every circle drawn.
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
                filled = i;
            }
        }
        return Arrays.asList(drawn.getCirclePaintHistoryCount(), filled);
    }

    /**
     * The wait looks for the Silkora Smooth Shampoo name, so this fits only that product's page.
     */
    private static View awaitDetails(Activity main) {
        AppHost.pumpUntil(() -> {
            Fragment f = AppHost.fragmentIn(main, R.id.container);
            return f instanceof ProductDetailsScreen && f.getView() != null
                    && AppHost.viewWithText(f.getView(), "Silkora Smooth Shampoo") != null;
        }, 10000);
        AppHost.pump(500);
        return AppHost.fragmentIn(main, R.id.container).getView();
    }

    /** Units of the variant in the session's cart on the server (other tests' carts left out). */
    private static int quantityInServerCarts(String hsid) {
        State state = AppHost.server().state();
        // Sums under the state's lock, across every cart that belongs to this session.
        synchronized (state) {
            int n = 0;
            for (State.Cart cart : state.carts.values()) {
                if (!isSessionCart(cart)) {
                    continue;
                }
                for (State.Entry e : cart.entries) {
                    if (hsid.equals(e.hsid)) {
                        n += e.quantity;
                    }
                }
            }
            return n;
        }
    }

    private static boolean isSessionCart(State.Cart cart) {
        // Code and guid are each compared with both HYB_CARTID and HYB_GUID, so a cart matches
        // whichever id the session holds in either field.
        return (cart.code != null && (cart.code.equals(UserSession.HYB_CARTID) || cart.code.equals(UserSession.HYB_GUID)))
                || (cart.guid != null && (cart.guid.equals(UserSession.HYB_GUID) || cart.guid.equals(UserSession.HYB_CARTID)));
    }
}
