/*
 * Drives the app end to end under Robolectric against the test server that AppHost.server()
 * returns, checking cart totals, coupons, city minimum orders, the quantity limit and coupon
 * pushes. Each test boots through startApp, which resets the session, saves a store, launches the
 * splash screen and follows it to the main activity. Helpers search the view tree for home tiles
 * and basket rows by product text, tap them, and pump the app until a condition holds or a timeout
 * passes. Assertions set the basket footer's texts against the server cart, which serverCart looks
 * up by UserSession.HYB_GUID. CheckoutJobTest reuses startApp, addFromHome and openBasket.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import android.widget.Spinner;
import android.widget.AutoCompleteTextView;
import android.content.Intent;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.cart.BasketFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.junit.Test;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.telbevan.humarashop.customview.CartEdit;
import com.telbevan.humarashop.mobile.notification.CouponCodeDialog;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.notification.HumaraShopMessagingService;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import shopserver.State;
import shopserver.State.Cart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the Android framework, so dialogs, toasts, notifications and the
 * clipboard can be read back through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class CartAndCouponsJobTest {

    /** Saves store 102 (Bandra, Mumbai) the way the location screen does when the user picks it. */
    static void pickStore() {
        // startApp runs this before the splash screen launches, so the saved store is in place
        // when the app starts and the next activity can be cast to HumaraMainActivity.
        UserSessionManager m = new UserSessionManager(RuntimeEnvironment.getApplication());
        m.saveStoreName("Humara Store Bandra");
        m.saveOutletID("102");
        m.saveStoreID("102");
        m.saveStateCode("MH");
        m.saveCityMartJackID("1");
        m.saveCityName("Mumbai");
        m.saveShortOutletName("Humara Store Bandra");
        m.saveStoreType("GT");
        m.saveStoreAddress("12 Hill Road, Bandra West");
        m.saveMJAreaid("12");
        // The static StoreId is set along with the saved values, so code that reads UserSession
        // directly also sees store 102.
        UserSession.StoreId = "102";
    }

    static HumaraMainActivity startApp() {
        // The default start uses the Bandra store; tests that need another store pass their own
        // Runnable to the overload below.
        return startApp(CartAndCouponsJobTest::pickStore);
    }

    /** Starts the app from the splash screen with the store that pickStore saves. */
    static HumaraMainActivity startApp(Runnable pickStore) {
        AppHost.server();
        AppHost.freshSession();
        // The store is saved after freshSession and before launch, so the reset session already
        // holds it when the splash screen starts.
        pickStore.run();
        AppHost.launch(SplashActivity.class, new Intent());
        // Waits up to 10000 ms for the activity the splash screen starts; the cast throws
        // ClassCastException if that activity is anything else.
        Activity next = AppHost.followNext(10000);
        return (HumaraMainActivity) next;
    }

    /** Scrolls the home page until the tile of the product shows an ADD button, and taps it. */
    static void addFromHome(Activity a, String product) {
        RecyclerView rows = (RecyclerView) AppHost.fragmentIn(a, R.id.container).getView().findViewById(R.id.recycler_view);
        rows.scrollToPosition(0);
        // Scrolling back to the top and pumping first makes each search start from the first
        // tiles, whatever an earlier call left on screen.
        AppHost.pump(200);
        // Searches at scroll offsets 0, 300, …, 3300 px and taps at the first match; if none has a
        // visible ADD, the AssertionError fails the test.
        for (int i = 0; i < 12; i++) {
            View add = addButtonOf(rows, product);
            if (add != null) {
                add.performClick();
                return;
            }
            rows.scrollBy(0, 300);
            AppHost.pump(200);
        }
        throw new AssertionError("no ADD on the home page for " + product);
    }

    private static View addButtonOf(View root, String product) {
        // A tile is a gridParentLayout view that shows the product text. Its children are not
        // searched further: a hidden ADD, as on a product already in the cart, yields null and the
        // search moves on to the tile's siblings.
        if (root.getId() == R.id.gridParentLayout && AppHost.viewWithText(root, product) != null) {
            View add = root.findViewById(R.id.button_add_to_cart_featured);
            return add != null && add.getVisibility() == View.VISIBLE ? add : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = addButtonOf(g.getChildAt(i), product);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The home page tile of the product whose quantity box shows (the product is in the cart), or null. */
    private static CartEdit cartEditOf(View root, String product) {
        // Mirrors addButtonOf, but returns the tile's quantity control, which is visible only once
        // the product is in the cart; the quantity-limit test presses its plus button directly.
        if (root.getId() == R.id.gridParentLayout && AppHost.viewWithText(root, product) != null) {
            View edit = root.findViewById(R.id.cartedit_featured);
            return edit != null && edit.getVisibility() == View.VISIBLE ? (CartEdit) edit : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                CartEdit v = cartEditOf(g.getChildAt(i), product);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the toolbar cart and waits for the basket to show the server cart. */
    static BasketFragment openBasket(Activity a) {
        ((View) a.findViewById(R.id.count_value).getParent()).performClick();
        // The basket counts as loaded once BasketFragment is on top and its progress bar exists
        // but is hidden; the extra 500 ms lets the list bind its rows.
        AppHost.pumpUntil(() -> AppHost.fragmentIn(a, R.id.container) instanceof BasketFragment
                && a.findViewById(R.id.progressBar) != null && a.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 10000);
        AppHost.pump(500);
        return (BasketFragment) AppHost.fragmentIn(a, R.id.container);
    }

    private static RecyclerView basketList(Activity a) {
        return (RecyclerView) AppHost.fragmentIn(a, R.id.container).getView().findViewById(R.id.recycler_view);
    }

    /** The basket row showing the product. */
    private static View basketRow(Activity a, String product) {
        // Only rows currently attached to the RecyclerView are searched, so a product listed below
        // the first screenful would not be found.
        RecyclerView list = basketList(a);
        list.scrollToPosition(0);
        AppHost.pump(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Product rows are told apart from the footer by their btnPlus, then matched on the
            // product text.
            if (row.findViewById(R.id.btnPlus) != null && AppHost.viewWithText(row, product) != null) return row;
        }
        throw new AssertionError("no basket row for " + product + ": " + AppHost.visibleTexts(a));
    }

    /** Scrolls the basket to its footer (totals and coupon field) and returns it. */
    private static View basketFooter(Activity a) {
        RecyclerView list = basketList(a);
        // The footer is the adapter's last item; after scrolling there, it is found as the
        // attached child that holds totalTextView.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pump(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.totalTextView) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no basket footer");
    }

    static String text(View root, int id) {
        // If the id is not under root, findViewById returns null and getText throws
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and waits until the basket footer's total reads the expected text. */
    private static void tapAndWaitForTotal(Activity a, View view, String total) {
        view.performClick();
        // Polls until the expected text appears, so intermediate totals during the server round
        // trip are tolerated; the footer is looked up again on each poll because the list may
        // rebind it.
        boolean ok = AppHost.pumpUntil(() -> total.equals(text(basketFooter(a), R.id.totalTextView)), 8000);
        AppHost.pump(100);
        // The failure message shows the total actually displayed next to the expected one.
        assertTrue("total " + text(basketFooter(a), R.id.totalTextView) + ", expected " + total, ok);
    }

    private static Cart serverCart() {
        // The cart is keyed by the app's guest id, so tests wait for HYB_GUID to be non-null
        // before calling this.
        return AppHost.server().state().cart(UserSession.HYB_GUID);
    }

    private static int serverQuantity(String hsid) {
        // Returns 0 when no entry carries the hsid, so a deleted product and one never added read
        // the same.
        for (State.Entry e : serverCart().entries) if (e.hsid.equals(hsid)) return e.quantity;
        return 0;
    }

    /**
     * The job: a signed-out shopper adds tea (Rs 126, MRP 140) and soap (Rs 40, MRP 45) from the home page;
     * the basket lists them; + twice on the tea, SAVE50 (Rs 50 off from Rs 300), deleting the soap and
     * removing the coupon each give the total the server computes from the seed prices.
     */
    @Test
    public void addChangeDeleteAndCouponGiveTheServersTotals() {
        HumaraMainActivity a = startApp();
        addFromHome(a, "Leafy Cup Assam Tea");
        // Waits for the tea to reach the server before adding soap, so the later wait for two
        // entries means both adds landed.
        AppHost.pumpUntil(() -> UserSession.HYB_GUID != null && serverCart() != null && serverCart().entries.size() == 1, 8000);
        addFromHome(a, "Aqua Bloom Beauty Soap");
        AppHost.pumpUntil(() -> serverCart().entries.size() == 2, 8000);

        openBasket(a);
        // Total is the selling prices, 126 + 40 = 166; the subtotal is the MRPs, 140 + 45 = 185.
        assertEquals("Rs. 166", text(basketFooter(a), R.id.totalTextView));
        assertEquals("Rs. 185", text(basketFooter(a), R.id.subTotalValueTextView));

        // Each plus adds one tea at Rs 126: 2 × 126 + 40 = 292, then 3 × 126 + 40 = 418. The row
        // is fetched again before each tap because the list rebinds after an update.
        tapAndWaitForTotal(a, basketRow(a, "Leafy Cup Assam Tea").findViewById(R.id.btnPlus), "Rs. 292");
        tapAndWaitForTotal(a, basketRow(a, "Leafy Cup Assam Tea").findViewById(R.id.btnPlus), "Rs. 418");
        assertEquals("3", text(basketRow(a, "Leafy Cup Assam Tea"), R.id.qtyTextView));
        assertEquals(3, serverQuantity("SKU1101"));

        View footer = basketFooter(a);
        ((EditText) footer.findViewById(R.id.promo_code)).setText("SAVE50");
        // SAVE50 takes Rs 50 off the Rs 418 cart, which clears the Rs 300 threshold: 418 − 50 =
        // 368.
        tapAndWaitForTotal(a, footer.findViewById(R.id.applyCouponButton), "Rs. 368");
        assertTrue(AppHost.visibleTexts(a).contains("SAVE50"));

        basketRow(a, "Aqua Bloom Beauty Soap").findViewById(R.id.delete).performClick();
        // Delete first asks for confirmation; the latest shadow dialog is that prompt, and its
        // positive button confirms.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without the soap: 3 × 126 − 50 = 328.
        tapAndWaitForTotal(a, ask.getButton(DialogInterface.BUTTON_POSITIVE), "Rs. 328");
        assertEquals(0, serverQuantity("SKU0101"));

        View promo = basketFooter(a).findViewById(R.id.delte);
        // The coupon's remove control (id delte) restores the full 378.
        tapAndWaitForTotal(a, promo, "Rs. 378");
        assertFalse(AppHost.visibleTexts(a).contains("SAVE50"));
        assertTrue(serverCart().coupons.isEmpty());
    }

    /**
     * Below the city's minimum (Mumbai Rs 199) checkout is off and the basket says how much more is needed;
     * an empty coupon field asks for a code; a code the server refuses shows the server's message.
     */
    @Test
    public void minimumOrderAndRefusedCoupons() {
        HumaraMainActivity a = startApp();
        addFromHome(a, "Aqua Bloom Beauty Soap");
        AppHost.pumpUntil(() -> UserSession.HYB_GUID != null && serverCart() != null && serverCart().entries.size() == 1, 8000);
        openBasket(a);
        View footer = basketFooter(a);
        assertFalse(a.findViewById(R.id.check_out_btn).isEnabled());
        // With soap alone the cart is Rs 40, so the shortfall is 199 − 40 = 159.
        assertEquals("Sorry! The minimum order value is Rs. 199. Please add items worth Rs. 159 more.", text(footer, R.id.infoTextView));

        footer.findViewById(R.id.applyCouponButton).performClick();
        // An empty field is rejected on the spot with an EditText error, so no pumping is needed
        // before the check.
        assertEquals("Please enter coupon code", String.valueOf(((EditText) footer.findViewById(R.id.promo_code)).getError()));

        ((EditText) footer.findViewById(R.id.promo_code)).setText("SAVE50");
        footer.findViewById(R.id.applyCouponButton).performClick();
        AppHost.pumpUntil(() -> basketFooter(a).findViewById(R.id.erorrcouponcode).isShown(), 8000);
        // The refusal text comes from the server: SAVE50 needs Rs 300, and 300 − 40 = 260; the
        // total stays 40 because no coupon was applied.
        assertEquals("Add items worth Rs 260 more to use SAVE50", text(basketFooter(a), R.id.erorrcouponcode));
        assertEquals("Rs. 40", text(basketFooter(a), R.id.totalTextView));
        assertTrue(serverCart().coupons.isEmpty());
    }

    /**
     * The minimum is that of the chosen store's city: after Mumbai's (Rs 199) was read, the drawer's "Change Store"
     * to Kothrud (Pune, Rs 149) makes the basket ask for Pune's.
     */
    @Test
    public void aStoreInAnotherCityHasThatCitysMinimumOrder() {
        HumaraMainActivity bandra = startApp();
        // Waits until Mumbai's minimum has been read, so the later Pune value shows that it
        // changed.
        assertTrue(AppHost.pumpUntil(() -> UserSession.MIN_CITY_ORDER == 199, 8000));
        AccountJobTest.tapDrawerRow(bandra, 2); // Change store
        AutoLocationFinderActivityV2 picker = (AutoLocationFinderActivityV2) AppHost.followNext(5000);
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        // The picker is usable only once both adapters are set and the search list holds more than
        // one entry.
        assertTrue(AppHost.pumpUntil(() -> city.getAdapter() != null && search.getAdapter() != null
                && search.getAdapter().getCount() > 1, 10000));
        StorePickerJobTest.settle(search);
        // Index 1 of the city spinner is Pune, as the next assertion confirms before searching.
        city.setSelection(1);
        assertTrue(AppHost.pumpUntil(() -> "Pune".equals(city.getSelectedItem())
                && StorePickerJobTest.rows(search).contains("Humara Store Kothrud"), 10000));
        StorePickerJobTest.type(search, "Koth");
        StorePickerJobTest.tapRow(search, "Humara Store Kothrud");
        HumaraMainActivity kothrud = StorePickerJobTest.openedHome();
        // Eight home rows signal that the Kothrud home page has finished loading before a product
        // is added.
        assertTrue(AppHost.pumpUntil(() -> AppHost.homeRows(kothrud) != null
                && AppHost.homeRows(kothrud).getAdapter().getItemCount() == 8, 20000));

        addFromHome(kothrud, "Aqua Bloom Beauty Soap");
        AppHost.pumpUntil(() -> UserSession.HYB_GUID != null && serverCart() != null && serverCart().entries.size() == 1, 8000);
        openBasket(kothrud);
        // Pune's minimum with the Rs 40 soap: 149 − 40 = 109.
        assertEquals("Sorry! The minimum order value is Rs. 149. Please add items worth Rs. 109 more.",
                text(basketFooter(kothrud), R.id.infoTextView));
    }

    /**
     * The quantity limit: the home tile's + takes the tea up to MAX_UNIQUE_PRODUCT_ADD_LIMIT (10, from the
     * server's config); one more shows the limit dialog and changes neither the tile nor the server cart.
     * The soap added after the tea is the server's second entry, and the tea's + leaves it alone.
     */
    @Test
    public void plusBeyondTheQuantityLimitShowsTheLimitDialog() {
        HumaraMainActivity a = startApp();
        addFromHome(a, "Leafy Cup Assam Tea");
        AppHost.pumpUntil(() -> UserSession.HYB_GUID != null && serverCart() != null && serverQuantity("SKU1101") == 1, 8000);
        addFromHome(a, "Aqua Bloom Beauty Soap");
        AppHost.pumpUntil(() -> serverQuantity("SKU0101") == 1, 8000);
        CartEdit tile = cartEditOf(AppHost.fragmentIn(a, R.id.container).getView().findViewById(R.id.recycler_view), "Leafy Cup Assam Tea");
        // Nine taps take the tea from 1 to 10; each waits for the server quantity before the next
        // tap, so taps never overlap.
        for (int q = 2; q <= 10; q++) {
            final int want = q;
            tile.btnPlus.performClick();
            assertTrue(AppHost.pumpUntil(() -> serverQuantity("SKU1101") == want, 8000));
        }
        // The eleventh tap is over the limit of 10 and must open the CustomDialog rather than send
        // an update.
        tile.btnPlus.performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof CustomDialog && limit.isShowing());
        assertEquals(a.getString(R.string.max_qty_reach_message_prefix), text(limit.findViewById(android.R.id.content), R.id.message));
        assertEquals("10", tile.count.getText().toString());
        // Pumping for a second gives any stray update time to reach the server before its
        // quantities are checked.
        AppHost.pump(1000);
        assertEquals(10, serverQuantity("SKU1101"));
        assertEquals(1, serverQuantity("SKU0101"));
    }

    /** A coupon push: its tap opens the coupon dialog, whose Copy puts the code on the clipboard. */
    @Test
    public void couponPushDialogCopiesItsCode() {
        startApp();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting the existing notifications first keeps ones posted during startup out of the
        // check.
        int before = shadowOf(nm).getAllNotifications().size();
        Bundle data = new Bundle();
        data.putString("type", "COUPON_CODE");
        data.putString("msg", "Rs 50 off on orders above Rs 300");
        // In a COUPON_CODE push, product_id carries the code and order_id the expiry text, as the
        // dialog assertions below show.
        data.putString("product_id", "SAVE50");
        data.putString("order_id", "31 Dec 2030");
        data.putString("hul_alert_type", "Weekend offer");
        Robolectric.setupService(HumaraShopMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(before + 1, shadowOf(nm).getAllNotifications().size());
        // The new notification's content intent is the one a user tap would fire; following it
        // stands in for that tap.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(before).contentIntent).getSavedIntent();

        AppHost.follow(tap);
        assertTrue(AppHost.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponCodeDialog, 8000));
        Dialog coupon = ShadowDialog.getLatestDialog();
        View shown = coupon.findViewById(android.R.id.content);
        assertEquals("SAVE50", text(shown, R.id.couponCodeBtn));
        assertEquals("Rs 50 off on orders above Rs 300", text(shown, R.id.couponDescTextView));
        assertEquals("31 Dec 2030", text(shown, R.id.expdatevalue));
        shown.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the code as the first item of the primary clip and confirms it with a toast.
        assertEquals("SAVE50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coupon_code_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }
}
