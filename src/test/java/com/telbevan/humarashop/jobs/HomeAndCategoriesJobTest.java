/*
 * Checks a chosen store's home page, the banner and carousel taps on it, and the category drawer,
 * against the shop server's seed. A store is picked through StorePickerJobTest.pickStore, then
 * each test waits for the home list to have eight rows. Row 0 is the slideshow, row 1 is
 * shop-by-category, rows 2 to 4 are the carousels and rows 5 to 7 are promotional banners.
 * RecyclerView binds only laid-out positions, so the helpers scroll to each position before
 * reading it. back pops the fragment back stack and waits for home to reload, so every tap starts
 * from the home page. One test lowers a static page size and restores it in finally.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbevan.humarashop.home.CategoryThree;
import com.telbevan.humarashop.home.CategoryTwo;
import com.telbevan.humarashop.home.HtmlContainerFragment;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomeBannerViewPagerAdapter;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.homepage.ViewAllFragment;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.mobile.ui.custom.widget.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page of the chosen store, and the category tree. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCategoriesJobTest {

    /** Banners, shop-by-category, the three carousels and the three promotional banners of the chosen store. */
    @Test
    public void homePageShowsTheStoresBannersCategoriesAndCarousels() {
        HumaraMainActivity home = StorePickerJobTest.pickStore("Andh", "Humara Store Andheri");
        // The home list fills asynchronously. This waits up to 20 seconds for all eight rows.
        assertTrue(AppHost.pumpUntil(() -> AppHost.homeRows(home) != null && AppHost.homeRows(home).getAdapter().getItemCount() == 8, 20000));
        // Texts are read once, with each item scrolled into view, and indexed by adapter position
        // below.
        List<List<String>> rows = rowTexts(AppHost.homeRows(home));

        // The slideshow pager sits inside row 0's item view.
        ViewPager banners = AppHost.find(AppHost.homeRows(home).findViewHolderForAdapterPosition(0).itemView, ViewPager.class);
        // Andheri is a GT store: the two untyped home banners and the GT one, not the MT one.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(Arrays.asList("Shop by Category", "Personal Care", "Foods and Beverages", "Home Care"), rows.get(1));
        assertEquals(Arrays.asList("Recommended", "Offers", "Bestsellers"),
                Arrays.asList(rows.get(2).get(0), rows.get(3).get(0), rows.get(4).get(0)));
        // The Offers row begins with its header, "View all", and then the first product's name,
        // size, price, list price, discount and add button. For example, a price of 99 against 120
        // gives "Rs. 21 off".
        assertEquals(Arrays.asList("Offers", "View all", "Tangy Tom Tomato Ketchup", "500 g", "Rs. 99", "Rs. 120", "Rs. 21 off", "ADD"),
                rows.get(3).subList(0, 8));
        assertTrue(rows.get(2).contains("Aqua Bloom Beauty Soap"));
        assertTrue(rows.get(4).contains("Mintfresh Toothpaste"));
    }

    /** Drawer: a category, its sub-category, a leaf: the product list of exactly that leaf. */
    @Test
    public void aCategoryTwoLevelsDownOpensExactlyItsProducts() {
        HumaraMainActivity home = StorePickerJobTest.pickStore("Andh", "Humara Store Andheri");
        // Drawer categories load asynchronously, so the test waits until a top-level name is
        // shown.
        assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(drawer(home).getView(), "Personal Care") != null, 20000));
        List<String> drawerTexts = AppHost.visibleTexts(drawer(home).getView());
        assertTrue(drawerTexts.containsAll(Arrays.asList("Welcome, Guest", "Humara Store Andheri", "Personal Care", "Foods and Beverages", "Home Care")));

        // The arrow moves one level down and replaces the drawer fragment. Tapping a name instead
        // opens that category's products.
        arrowOf(drawer(home).getView(), "Personal Care").performClick();
        AppHost.pump(300);
        assertTrue(drawer(home) instanceof CategoryTwo);
        // The expected lists are in screen order: the parent's name first, then its children.
        assertEquals(Arrays.asList("Personal Care", "Bath and Body", "Hair Care", "Oral Care"), AppHost.visibleTexts(drawer(home).getView()));

        arrowOf(drawer(home).getView(), "Bath and Body").performClick();
        AppHost.pump(300);
        assertTrue(drawer(home) instanceof CategoryThree);
        assertEquals(Arrays.asList("Bath and Body", "Soaps", "Body Wash"), AppHost.visibleTexts(drawer(home).getView()));

        // A leaf has no arrow, so its name itself is tapped.
        AppHost.viewWithText(drawer(home).getView(), "Soaps").performClick();
        // Waits for the product screen, its view, and one known product, since the list is fetched
        // from the server.
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(home, R.id.container) instanceof SearchProductFragment
                && AppHost.fragmentIn(home, R.id.container).getView() != null
                && AppHost.viewWithText(AppHost.fragmentIn(home, R.id.container).getView(), "Aqua Bloom Beauty Soap") != null, 20000));
        RecyclerView products = AppHost.find(AppHost.fragmentIn(home, R.id.container).getView(), RecyclerView.class);
        List<List<String>> items = rowTexts(products);
        List<String> all = new ArrayList<>();
        for (List<String> item : items) all.addAll(item);
        assertTrue(all.containsAll(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap")));
        // Body wash sits under the sibling leaf of Soaps. Its absence shows the list holds only
        // the tapped leaf.
        assertFalse(all.contains("Aqua Bloom Body Wash"));
    }

    /**
     * Every banner target the seed's home banners (Bandra, a GT store) and promotional banners have:
     * CATEGORY, SEARCH and OFFER_ZONE on the slideshow; GENERIC (HTML page), SEARCH and Product on
     * the promotional cards.
     */
    @Test
    public void bannerTapsGoWhereTheirTargetsSay() {
        HumaraMainActivity home = homeOfBandra();

        tapSlide(home, 0);  // C2#Foods and Beverages|C21#Beverages|C211#Tea
        // Each target kind is checked by the fragment type opened and the back-stack tag given to
        // it.
        assertOpened(home, SearchProductFragment.class, "PRODUCT", null);
        // The three category names of the banner's path appear in order, joined by spaces.
        assertTrue(String.join(" ", AppHost.visibleTexts(home)).contains("Foods and Beverages Beverages Tea"));
        assertEquals(Arrays.asList("Leafy Cup Assam Tea", "Leafy Cup Green Tea"), productsListed(home));
        // Going back between taps means each slide or promo is found on a freshly loaded home
        // page.
        back(home);
        tapSlide(home, 1);  // SEARCH soap
        assertOpened(home, SearchProductFragment.class, "SEARCH", null);
        assertEquals(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Silkora Sandal Soap"), productsListed(home));
        back(home);
        tapSlide(home, 2);  // OFFER_ZONE
        assertOpened(home, OfferZone.class, "OFFER", null);
        back(home);

        // Promotional rows are tapped by their home-list position, 5 to 7.
        tapPromo(home, 6);  // SEARCH shampoo
        assertOpened(home, SearchProductFragment.class, "SEARCH", null);
        assertEquals(Arrays.asList("Silkora Smooth Shampoo", "Herbique Anti-Dandruff Shampoo"), productsListed(home));
        back(home);
        tapPromo(home, 7);  // Product P15|SKU1501
        assertOpened(home, ProductDetailsScreen.class, "PRODUCTDETAILS", "Tangy Tom Tomato Ketchup");
        back(home);
        // This is the last tap, so no back follows it.
        tapPromo(home, 5);  // GENERIC free_delivery_html
        assertOpened(home, HtmlContainerFragment.class, null,
                "Free delivery Orders above the store's free-delivery amount are delivered free.");
    }

    /**
     * The carousels mark an empty product out of stock (not on the default store), "View all" on
     * Bestsellers lists every bestseller, and on Offers opens the offer zone.
     */
    @Test
    public void carouselsMarkOutOfStockAndViewAllOpensTheListOrTheOfferZone() {
        HumaraMainActivity home = homeOfBandra();
        // Row 4 is the Bestsellers carousel.
        RecyclerView bestsellers = carousel(home, 4);
        View coffee = tileOf(bestsellers, "Brewhouse Filter Coffee");
        // Out of stock, the tile shows the out-of-stock button in place of the add button. An
        // in-stock tile shows the reverse.
        assertEquals(View.VISIBLE, coffee.findViewById(R.id.button_out_of_stock_featured).getVisibility());
        assertEquals(View.GONE, coffee.findViewById(R.id.button_add_to_cart_featured).getVisibility());
        View paste = tileOf(bestsellers, "Mintfresh Toothpaste");
        assertEquals(View.GONE, paste.findViewById(R.id.button_out_of_stock_featured).getVisibility());
        assertEquals(View.VISIBLE, paste.findViewById(R.id.button_add_to_cart_featured).getVisibility());

        // five a page: the other three come when the list is scrolled to its end
        int perPage = MJConfigProperty.HYB_BESTSELLINGPRODUCT_COUNT;
        // The old value is put back in finally, so the change does not outlast this test even when
        // the wait fails.
        MJConfigProperty.HYB_BESTSELLINGPRODUCT_COUNT = 5;
        try {
            AppHost.homeRows(home).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.view_all_Btn).performClick();
            // The header text for the first page, 5 products in 5 brands, shows the lowered page
            // size took effect.
            assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(home, R.id.container) instanceof ViewAllFragment
                    && AppHost.fragmentIn(home, R.id.container).getView() != null
                    && AppHost.viewWithText(AppHost.fragmentIn(home, R.id.container).getView(), "Found 5 products in 5 brands") != null, 10000));
        } finally {
            MJConfigProperty.HYB_BESTSELLINGPRODUCT_COUNT = perPage;
        }
        RecyclerView list = AppHost.find(AppHost.fragmentIn(home, R.id.container).getView(), RecyclerView.class);
        // The first page size is recorded so growth after the scroll can be detected.
        int firstPage = list.getAdapter().getItemCount();
        // A 20000-pixel scroll reaches the end of the list, which asks for the next page.
        list.scrollBy(0, 20000);
        // The result is not asserted. The containsAll below fails if the second page never
        // arrived.
        AppHost.pumpUntil(() -> list.getAdapter().getItemCount() > firstPage, 10000);
        List<String> listed = new ArrayList<>();
        for (List<String> item : rowTexts(list)) {
            listed.addAll(item);
        }
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Body Wash",
                "Herbique Anti-Dandruff Shampoo", "Mintfresh Toothpaste", "Leafy Cup Assam Tea", "Brewhouse Filter Coffee",
                "Brightwash Detergent Powder", "Sparkle Dishwash Bar")));
        back(home);

        // Scrolls row 3 into place and waits for its items, so its view holder exists for the View
        // all click.
        carousel(home, 3);
        AppHost.homeRows(home).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.view_all_Btn).performClick();
        assertOpened(home, OfferZone.class, "OFFER", null);
    }

    /** The slideshow moves on by itself every interval, its dots follow, and it wraps; the cart badge counts products. */
    @Test
    public void slideshowAutoScrollsWithItsDotsAndTheCartBadgeCounts() {
        HumaraMainActivity home = homeOfBandra();
        View slideshow = AppHost.homeRows(home).findViewHolderForAdapterPosition(0).itemView;
        ViewPager pager = AppHost.find(slideshow, ViewPager.class);
        CircleIndicator dots = AppHost.find(slideshow, CircleIndicator.class);
        // There is one dot per slide.
        assertEquals(3, dots.getChildCount());
        // Pages 0, 1, 2 then 0 again check that the slideshow wraps. After each check the main
        // looper is idled one refresh interval to move it on.
        for (int page : new int[] {0, 1, 2, 0}) {
            assertEquals(page, pager.getCurrentItem());
            for (int d = 0; d < 3; d++) {
                int colour = ((GradientDrawable) dots.getChildAt(d).getBackground()).getColor().getDefaultColor();
                // Only the dot matching the current page may be app_green, and every other dot
                // must not be.
                assertEquals("dot " + d + " on page " + page, d == page, colour == home.getResources().getColor(R.color.app_green));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MJConfigProperty.HYB_ROTATINGIMAGE_REFRESH_INTERVAL));
        }

        TextView badge = (TextView) home.findViewById(R.id.count_value);
        // The badge is hidden while the cart is empty.
        assertEquals(View.GONE, badge.getVisibility());
        // Each add from a carousel tile is followed by a wait for the badge count: 1 after the
        // first product, 2 after the second.
        tileOf(carousel(home, 4), "Mintfresh Toothpaste").findViewById(R.id.button_add_to_cart_featured).performClick();
        assertTrue(AppHost.pumpUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), 10000));
        tileOf(carousel(home, 4), "Sparkle Dishwash Bar").findViewById(R.id.button_add_to_cart_featured).performClick();
        assertTrue(AppHost.pumpUntil(() -> "2".equals(badge.getText().toString()), 10000));
    }

    /** A category with no products is dimmed in the drawer and opens nothing. */
    @Test
    public void theDrawerDimsAnEmptyCategory() {
        HumaraMainActivity home = homeOfBandra();
        assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(drawer(home).getView(), "Foods and Beverages") != null, 20000));
        arrowOf(drawer(home).getView(), "Foods and Beverages").performClick();
        AppHost.pump(300);
        assertTrue(drawer(home) instanceof CategoryTwo);
        View beverages = AppHost.viewWithText(drawer(home).getView(), "Beverages");
        View frozen = AppHost.viewWithText(drawer(home).getView(), "Frozen Food");
        // The non-empty category keeps full opacity and the empty one is drawn at half.
        assertEquals(1f, beverages.getAlpha(), 0f);
        assertEquals(0.5f, frozen.getAlpha(), 0f);
        // performClick returns false when no click listener is set. Neither the name nor its row
        // takes taps.
        assertFalse(frozen.performClick());
        assertFalse(((View) frozen.getParent()).performClick());
        AppHost.pump(300);
        // After the tap the drawer is still on the same level and the main container still shows
        // home.
        assertTrue(drawer(home) instanceof CategoryTwo);
        assertTrue(AppHost.fragmentIn(home, R.id.container) instanceof HomePageFragmentV2);
    }

    /** The home page of store 102 (Bandra) with all its rows: on the default store 101 stock isn't shown. */
    static HumaraMainActivity homeOfBandra() {
        // Store 102 is picked here, so tests that check stock see it shown.
        HumaraMainActivity home = StorePickerJobTest.pickStore("Band", "Humara Store Bandra");
        assertTrue(AppHost.pumpUntil(() -> AppHost.homeRows(home) != null && AppHost.homeRows(home).getAdapter().getItemCount() == 8, 20000));
        // A short pump after the rows appear lets pending layout run before callers read them.
        AppHost.pump(200);
        return home;
    }

    /** Brings a slideshow page to the front and taps it. */
    private static void tapSlide(HumaraMainActivity home, int page) {
        ViewPager pager = AppHost.find(AppHost.homeRows(home).findViewHolderForAdapterPosition(0).itemView, ViewPager.class);
        // Switching the page without smooth scrolling makes the page current at once, with no
        // animation to wait for.
        pager.setCurrentItem(page, false);
        AppHost.pump(100);
        ((HomeBannerViewPagerAdapter) pager.getAdapter()).getView(page).performClick();
    }

    /**
     * The row is scrolled into view first, because findViewHolderForAdapterPosition returns null
     * for positions that are not laid out.
     */
    private static void tapPromo(HumaraMainActivity home, int row) {
        AppHost.homeRows(home).scrollToPosition(row);
        AppHost.pump(100);
        AppHost.homeRows(home).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.banner).performClick();
    }

    /** Waits for the screen the tap opened and, where given, a text it shows. */
    private static void assertOpened(HumaraMainActivity home, Class<? extends Fragment> type, String tag, String text) {
        // Polls until the container holds the expected type with a created view and, if text is
        // given, shows it. Runs of whitespace are collapsed so line breaks in the page match
        // single spaces.
        boolean shown = AppHost.pumpUntil(() -> {
            Fragment top = AppHost.fragmentIn(home, R.id.container);
            return type.isInstance(top) && top.getView() != null
                    && (text == null || String.join(" ", AppHost.visibleTexts(top.getView())).replaceAll("\\s+", " ").contains(text));
        }, 10000);
        Fragment top = AppHost.fragmentIn(home, R.id.container);
        // On failure the message names what was found and everything visible on screen.
        assertTrue(type.getSimpleName() + " showing " + text + ", got " + top + " " + AppHost.visibleTexts(home), shown);
        // A null tag passes only when the fragment was added without one, as for the HTML page.
        assertEquals(tag, top.getTag());
    }

    /** The titles of the products the list on screen holds, in its order. */
    private static List<String> productsListed(HumaraMainActivity home) {
        // Waits until the product list has an adapter and at least one bound child.
        assertTrue(AppHost.pumpUntil(() -> {
            RecyclerView shown = AppHost.find(AppHost.fragmentIn(home, R.id.container).getView(), RecyclerView.class);
            return shown != null && shown.getAdapter() != null && shown.getChildCount() > 0;
        }, 10000));
        RecyclerView list = AppHost.find(AppHost.fragmentIn(home, R.id.container).getView(), RecyclerView.class);
        List<String> names = new ArrayList<>();
        // Each position is scrolled into view and read. Positions with no visible product-name
        // view, such as headers, add nothing.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.pump(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.search_prod_name);
            if (name != null && name.getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Back to the home page, waiting for it to load again. Robolectric's Activity.onBackPressed only
     * finishes the activity, so this does what the platform's back does once HumaraMainActivity's
     * onBackPressed passes the press on (as it does for these screens): pop the fragment back stack.
     */
    private static void back(HumaraMainActivity home) {
        // Fails the test if the back stack was empty, rather than finishing the activity.
        assertTrue(home.getFragmentManager().popBackStackImmediate());
        // Waits until home is back in the container and has its eight rows again.
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(home, R.id.container) instanceof HomePageFragmentV2
                && AppHost.homeRows(home) != null && AppHost.homeRows(home).getAdapter().getItemCount() == 8, 20000));
        AppHost.pump(200);
    }

    private static RecyclerView carousel(HumaraMainActivity home, int row) {
        AppHost.homeRows(home).scrollToPosition(row);
        AppHost.pump(100);
        // The carousel's list shares an id with the home list, but the lookup starts at the row's
        // item view, so it finds the inner one.
        RecyclerView inner = AppHost.homeRows(home).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.recycler_view);
        assertTrue(AppHost.pumpUntil(() -> inner.getAdapter() != null && inner.getChildCount() > 0, 10000));
        return inner;
    }

    /** The tile of a product in a carousel, scrolling the carousel to it. */
    private static View tileOf(RecyclerView carousel, String product) {
        // Walks the carousel's positions in order and returns the first tile that shows the
        // product name. It throws AssertionError when none does.
        for (int i = 0; i < carousel.getAdapter().getItemCount(); i++) {
            carousel.scrollToPosition(i);
            AppHost.pump(50);
            RecyclerView.ViewHolder holder = carousel.findViewHolderForAdapterPosition(i);
            if (holder != null && AppHost.viewWithText(holder.itemView, product) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no tile of " + product);
    }

    static Fragment drawer(Activity home) {
        // The drawer container's fragment is replaced as categories are entered, so callers look
        // it up each time.
        return AppHost.fragmentIn(home, R.id.navigation_drawer);
    }

    /** The texts of each item of a list, scrolling it the way the user does. */
    static List<List<String>> rowTexts(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.pump(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // An unbound position adds an empty list, so indices stay aligned with adapter
            // positions.
            rows.add(holder == null ? new ArrayList<>() : AppHost.visibleTexts(holder.itemView));
        }
        // Scrolls back to the top so later lookups start from the first row.
        list.scrollToPosition(0);
        AppHost.pump(50);
        return rows;
    }

    /** The arrow of the category row that shows the name. */
    static View arrowOf(View root, String name) {
        View view = AppHost.viewWithText(root, name);
        assertNotNull(name, view);
        // Climbs from the matched text until an ancestor contains the expand arrow. That ancestor
        // is the category's row.
        while (view.findViewById(R.id.listexpand) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.listexpand);
    }
}
