/*
 * Tests the offer zone and the smart list under Robolectric against the in-process shop server.
 * orderOnServer registers a user and places an order over plain HTTP before the app starts, which
 * gives the smart list a purchase history. The UI is driven by clicks: the sort and filter screens
 * are followed as started activities, and their results are handed back to main with
 * receiveResult. productNames lays a RecyclerView out on a fixed 1080 by 30000 canvas so every row
 * binds, which also pulls in further pages, and pumps until the expected count of names appears.
 * The offer-zone push test checks the store switch in UserSession and in saved state, and then a
 * server cart of the new store.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.SortByActivity;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.offer.OfferZoneDialogFragment;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.smartlist.SmartListFragment;
import com.telbevan.humarashop.notification.HumaraShopMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.State;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telbevan.humarashop.jobs.AnalyticsJobTest.startApp;
import static com.telbevan.humarashop.jobs.AnalyticsJobTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offer zone and the smart list. */
@RunWith(RobolectricTestRunner.class)
public class OffersAndSmartListJobTest {

    /** The seed's products tagged "Offers", cheapest variant first (the server's "priceascending"). */
    private static final List<String> OFFERS_BY_PRICE = Arrays.asList(
            "Sparkle Dishwash Bar", "Silkora Sandal Soap", "Aqua Bloom Beauty Soap", "SoupPot Tomato Soup",
            "Herbique Coconut Hair Oil", "Shinefloor Floor Cleaner", "Tangy Tom Tomato Ketchup",
            "Brightwash Detergent Powder", "Leafy Cup Assam Tea", "Brewhouse Instant Coffee", "Silkora Smooth Shampoo");

    /**
     * The offer zone is first listed in the server's default order, then re-sorted by price
     * through the sort screen.
     */
    @Test
    public void offerZoneListsTheOfferProductsAndSortingReordersThem() {
        HumaraMainActivity main = startApp();
        // Clicking this toolbar button puts an OfferZone in the container, as the cast below
        // requires.
        main.findViewById(R.id.tool_search).performClick();
        AppHost.pump(100);
        OfferZone offers = (OfferZone) AppHost.fragmentIn(main, R.id.container);
        // offerList() returns null until the fragment's view exists and its first child is a
        // RecyclerView, so this waits for the first page.
        assertTrue(AppHost.pumpUntil(() -> offerList(offers) != null, 10000));

        // First page of 10, then the app's load more brings the 11th (binding the last row asks for it).
        List<String> byDiscount = productNames(offerList(offers), R.id.productNameTextView_featured, 11);
        // Ten rows come with the first page and the 11th only comes by load more, so 11 proves a
        // second page was fetched.
        assertEquals(11, byDiscount.size());
        // The default order is by discount, so only membership is compared with the price-ordered
        // list here.
        assertTrue(byDiscount.containsAll(OFFERS_BY_PRICE));
        assertEquals("Tangy Tom Tomato Ketchup", byDiscount.get(0)); // 17.5 % off, the largest discount

        // Sort bar -> SortByActivity -> "Price: Low to High" -> the chain restarts in the new order.
        View sort = main.getSortLayoutReference();
        // The sort bar must be visible on the offer zone before it can be clicked.
        assertEquals(View.VISIBLE, sort.getVisibility());
        sort.performClick();
        // The option is matched by its visible label, taken from the same string resource the sort
        // screen shows.
        pickSort(main, main.getString(R.string.tag_sort_low_high));
        // The cheapest product reaching the top row signals that the list was reloaded in the new
        // order.
        assertTrue(AppHost.pumpUntil(() -> offerList(offers) != null
                && OFFERS_BY_PRICE.get(0).equals(first(offerList(offers))), 10000));
        // After the reload, all 11 names, across both pages again, must match the price order
        // exactly.
        assertEquals(OFFERS_BY_PRICE, productNames(offerList(offers), R.id.productNameTextView_featured, 11));
    }

    @Test
    public void aGuestIsRefusedTheSmartList() {
        // No sign-in happens, so the app runs as a guest.
        HumaraMainActivity main = startApp();
        main.findViewById(R.id.tool_menu).performClick();
        AppHost.pump(200);
        // The guest must not get the smart list fragment swapped into the container.
        assertFalse(AppHost.fragmentIn(main, R.id.container) instanceof SmartListFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<String> texts = new ArrayList<>();
        // Every TextView in the dialog is collected, and the list appears in the failure message.
        collect(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.dialog_guest_user_smartlist_sorry)));
    }

    @Test
    public void aSignedInUserSeesWhatTheyOrderedAndCanSortIt() {
        String mobile = "9812400026";
        orderOnServer(mobile, "secret26", "SKU1901", "SKU0601"); // Brightwash Rs 108, Silkora Smooth Rs 136
        HumaraMainActivity main = startApp();
        // Signing in happens after the orders are placed, so the smart list can fetch them on
        // first open.
        signIn(main, mobile, "secret26");

        main.findViewById(R.id.tool_menu).performClick();
        AppHost.pump(100);
        SmartListFragment smartList = (SmartListFragment) AppHost.fragmentIn(main, R.id.container);
        RecyclerView list = (RecyclerView) smartList.getView().findViewById(R.id.smart_recycler_view);
        // The two ordered variants must both arrive before names are read.
        assertTrue("no smart list", AppHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        List<String> ordered = productNames(list, R.id.smart_prod_name, 2);
        // The default order is not fixed by this test, so only membership is checked.
        assertTrue(ordered.toString(), ordered.containsAll(Arrays.asList("Brightwash Detergent Powder", "Silkora Smooth Shampoo")));

        main.getSortLayoutReference().performClick();
        pickSort(main, main.getString(R.string.tag_sort_low_high));
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        // Low to high puts the Rs 108 product before the Rs 136 one.
        assertEquals(Arrays.asList("Brightwash Detergent Powder", "Silkora Smooth Shampoo"), productNames(list, R.id.smart_prod_name, 2));
        main.getSortLayoutReference().performClick();
        pickSort(main, main.getString(R.string.tag_sort_high_low));
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        // High to low reverses the same two rows.
        assertEquals(Arrays.asList("Silkora Smooth Shampoo", "Brightwash Detergent Powder"), productNames(list, R.id.smart_prod_name, 2));
    }

    /**
     * On a first run's default store, an OFFERZONE push names another store of its city: the dialog lists that store's offers from the
     * server, and "switch store" makes it the chosen store (session and saved) and reopens the home page,
     * whose offer zone then adds to a cart of that store.
     */
    @Test
    public void anOfferZonePushShowsAnotherStoresOffersAndSwitchesToIt() {
        AppHost.server();
        AppHost.freshSession();
        AccountJobTest.startToMain(); // the config's default store: Andheri, 101, Mumbai (city 1)
        // The test relies on starting from store 101 so that the switch to 102 is observable.
        assertEquals("101", UserSession.StoreId);
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("type", "OFFERZONE");
        data.putString("msg", "Offers at Bandra");
        // After the switch, the second and third comma-separated fields show up as
        // UserSession.StoreId and areaCode, per the checks below.
        data.putString("product_id", "1,102,12");
        // The order_id field carries the store name that the dialog heading must show.
        data.putString("order_id", "Humara Store Bandra");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).getAllNotifications().size();
        Robolectric.setupService(HumaraShopMessagingService.class).onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Exactly one notification must be added by this push.
        assertEquals(before + 1, posted.size());
        // The tap intent of the first notification in the list is followed, which opens the main
        // activity.
        HumaraMainActivity main = (HumaraMainActivity) AppHost.follow(shadowOf(posted.get(0).contentIntent).getSavedIntent());

        // The dialog is looked up by the tag the app adds it under, and the wait ends once that
        // fragment is an OfferZoneDialogFragment.
        assertTrue("no dialog", AppHost.pumpUntil(() -> main.getFragmentManager().findFragmentByTag("") instanceof OfferZoneDialogFragment, 5000));
        OfferZoneDialogFragment dialog = (OfferZoneDialogFragment) main.getFragmentManager().findFragmentByTag("");
        View root = dialog.getView();
        // The progress bar becoming GONE marks the end of the offer fetch for the other store.
        assertTrue("no offers", AppHost.pumpUntil(() -> root.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000));
        assertEquals("Humara Store Bandra", ((TextView) root.findViewById(R.id.store_name)).getText().toString());
        List<String> names = new ArrayList<>();
        ViewGroup zone = (ViewGroup) root.findViewById(R.id.layout_offerzone);
        // Only the RecyclerView children of the zone are read, and each must yield at least one
        // name.
        for (int i = 0; i < zone.getChildCount(); i++) {
            if (zone.getChildAt(i) instanceof RecyclerView) {
                names.addAll(productNames((RecyclerView) zone.getChildAt(i), R.id.productNameTextView_featured, 1));
            }
        }
        // Containment both ways makes the two name sets equal while ignoring order.
        assertTrue(names.toString(), names.containsAll(OFFERS_BY_PRICE) && OFFERS_BY_PRICE.containsAll(names));

        // The switch button must be reachable, so its navigation layout has to be visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.navigationLayout).getVisibility());
        String stateCode = UserSession.stateCode; // the same city's: the switch keeps it
        root.findViewById(R.id.change_store_btn).performClick();
        AppHost.pump(300);
        // The switch moves the session to store 102 with area code 12, both taken from the push.
        assertEquals("102", UserSession.StoreId);
        assertEquals("12", UserSession.areaCode);
        // The name is cleared so that its value after assertSavedStore cannot be the one the
        // switch left in the session.
        UserSession.storeName = null;
        StorePickerJobTest.assertSavedStore("102", stateCode); // what the next start reads
        assertEquals("Humara Store Bandra", UserSession.storeName);
        // The switch must have replaced the container with the home page and removed the dialog.
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof HomePageFragmentV2);
        assertFalse(dialog.isAdded());

        // Shopping the offers of the new store: a tile's ADD puts the product in a server cart of store 102.
        main.findViewById(R.id.tool_search).performClick();
        AppHost.pump(100);
        OfferZone offers = (OfferZone) AppHost.fragmentIn(main, R.id.container);
        assertTrue(AppHost.pumpUntil(() -> offerList(offers) != null, 10000));
        RecyclerView list = offerList(offers);
        assertTrue(productNames(list, R.id.productNameTextView_featured, 10).contains("Tangy Tom Tomato Ketchup"));
        // The name text is found first; the loop below climbs its parents until it reaches the
        // tile that holds the ADD button.
        View tile = AppHost.viewWithText(list, "Tangy Tom Tomato Ketchup");
        while (tile.getId() != R.id.gridParentLayout) tile = (View) tile.getParent();
        tile.findViewById(R.id.button_add_to_cart_featured).performClick();
        // The wait ends only when the app holds a cart GUID and the server cart under that GUID
        // has one entry.
        assertTrue("no server cart", AppHost.pumpUntil(() -> UserSession.HYB_GUID != null
                && AppHost.server().state().cart(UserSession.HYB_GUID) != null
                && AppHost.server().state().cart(UserSession.HYB_GUID).entries.size() == 1, 10000));
        State.Cart cart = AppHost.server().state().cart(UserSession.HYB_GUID);
        // The cart must belong to the new store, with one unit of the tapped product's variant.
        assertEquals("102", cart.storeId);
        assertEquals("SKU1501", cart.entries.get(0).hsid);
        assertEquals(1, cart.entries.get(0).quantity);
    }

    /**
     * Twelve products ordered: the smart list shows ten, load more brings the other two; the filter's
     * brand choice comes back to the list and narrows it to that brand.
     */
    @Test
    public void theSmartListPagesAndItsBrandFilterNarrowsIt() {
        String mobile = "9812400126";
        // Twelve variants are ordered, two more than the first page of ten holds.
        orderOnServer(mobile, "secret126", "SKU0101", "SKU0201", "SKU0401", "SKU0601", "SKU0701", "SKU0801",
                "SKU0901", "SKU1001", "SKU1101", "SKU1201", "SKU1301", "SKU1501");
        HumaraMainActivity main = startApp();
        signIn(main, mobile, "secret126");
        main.findViewById(R.id.tool_menu).performClick();
        AppHost.pump(100);
        SmartListFragment smartList = (SmartListFragment) AppHost.fragmentIn(main, R.id.container);
        RecyclerView list = (RecyclerView) smartList.getView().findViewById(R.id.smart_recycler_view);
        // The first page stops at ten.
        assertTrue("no smart list", AppHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10, 10000));
        // Laying out the whole list reaches its end, which asks for the next page.
        assertEquals(12, productNames(list, R.id.smart_prod_name, 12).size());

        // The filter screen is started for a result, which is then taken from main's shadow and
        // followed.
        main.getFilterLayoutReference().performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity filter = AppHost.follow(request.intent);
        AppHost.pump(300);
        // The brand option is found by its text, and all visible texts appear in the failure
        // message if it is missing.
        View brand = AppHost.viewWithText(filter.getWindow().getDecorView(), "Aqua Bloom");
        assertNotNull(AppHost.visibleTexts(filter).toString(), brand);
        brand.performClick();
        filter.findViewById(R.id.btn_filter_apply).performClick();
        // Apply must finish the filter screen, which makes its result code and intent available.
        assertTrue(filter.isFinishing());
        // The filter's result is passed back to main as the answer to the original request.
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The brand filter must narrow the twelve rows to that brand's three products.
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
        List<String> aquaBloom = productNames(list, R.id.smart_prod_name, 3);
        assertTrue(aquaBloom.toString(), aquaBloom.containsAll(Arrays.asList("Aqua Bloom Beauty Soap", "Aqua Bloom Lemon Soap", "Aqua Bloom Body Wash")));
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a user on the shop server and places a store-pickup order of one unit of each variant. */
    static String orderOnServer(String mobile, String password, String... variants) {
        // Every call below goes straight to the server over HTTP and does not touch the app.
        String hybris = AppHost.server().hybrisBaseUrl();
        http("POST", hybris + "storecommwebservices/v2/demoshop/demousers/register",
                "{\"uid\":\"" + mobile + "\",\"password\":\"" + password + "\",\"firstName\":\"Asha\",\"lastName\":\"Rao\"}");
        String users = hybris + "ulfusioncommwebservices/v2/humarashop/unileverusers/" + mobile + "/unilevercarts";
        // The leading greedy group makes the regex capture the last "code" value in the body:
        // {"code":"00012","type":"cart"} yields 00012, and a body without one comes back
        // unchanged.
        String cart = http("POST", users + "?storeId=101", "").replaceAll("(?s).*\"code\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // Each variant is added as a separate entry with quantity 1.
        for (String v : variants) http("POST", users + "/" + cart + "/entries?code=" + v + "&qty=1", "");
        // Store pickup is set before the order is placed.
        http("PUT", users + "/" + cart + "/deliverymode?deliveryMode=store-pickup", "");
        // The order is placed at store 101, the same store the cart was opened with.
        String order = http("POST", hybris + "ulfusioncommwebservices/v2/humarashop/stores/101/unileverorders/placeOrder?cartId=" + cart, "");
        return order.replaceAll("(?s).*\"code\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    private static String http(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            // POST and PUT always send a body, even an empty one, while other methods send one
            // only when it is non-empty.
            if (!body.isEmpty() || method.equals("POST") || method.equals("PUT")) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            // A status of 400 or more is read from the error stream, so the server's message can
            // appear in the failure.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reading stops at end of stream, when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            String text = new String(b.toByteArray(), StandardCharsets.UTF_8);
            // Any status of 400 or more fails the test with the method, URL, status and body.
            assertTrue(method + " " + url + " -> " + status + " " + text, status < 400);
            return text;
        } catch (java.io.IOException e) {
            // A network failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Follows the SortByActivity the app started, ticks the option and hands its answer back. */
    private static void pickSort(HumaraMainActivity main, String option) {
        // Waits up to 10 s for the next activity the app starts.
        Activity sortBy = AppHost.followNext(10000);
        assertTrue(sortBy instanceof SortByActivity);
        RadioGroup group = (RadioGroup) sortBy.findViewById(R.id.sortby_opts);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            // contentEquals compares the label with the button's CharSequence text, and every
            // matching button is clicked.
            if (option.contentEquals(b.getText())) b.performClick();
        }
        sortBy.findViewById(R.id.apply_btn).performClick();
        assertTrue(sortBy.isFinishing());
        // The sort screen's original request is taken from main's queue of activities started for
        // a result, and the answer is delivered against it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(sortBy).getResultCode(), shadowOf(sortBy).getResultIntent());
    }

    private static RecyclerView offerList(OfferZone offers) {
        // Returns null until the fragment's view exists.
        if (offers.getView() == null) return null;
        ViewGroup zone = (ViewGroup) offers.getView().findViewById(R.id.layout_offerzone);
        // Only a RecyclerView in the first child slot counts; anything else yields null.
        return zone.getChildCount() > 0 && zone.getChildAt(0) instanceof RecyclerView ? (RecyclerView) zone.getChildAt(0) : null;
    }

    private static String first(RecyclerView list) {
        List<String> names = productNames(list, R.id.productNameTextView_featured, 1);
        // Returns null when no row shows a visible name.
        return names.isEmpty() ? null : names.get(0);
    }

    /** Lays the list out tall enough for every row (pumping while more pages arrive) and reads the names. */
    private static List<String> productNames(RecyclerView list, int nameId, int expected) {
        List<String> names = new ArrayList<>();
        // Retries give up after 8 s and return whatever names were read by then.
        long end = System.currentTimeMillis() + 8000;
        do {
            // Exact measure specs of 1080 by 30000 px let the RecyclerView bind every row, and
            // binding the last row asks for the next page.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 30000);
            names.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                View name = list.getChildAt(i).findViewById(nameId);
                // Only visible TextViews are counted, so hidden name views in a row are skipped.
                if (name instanceof TextView && name.getVisibility() == View.VISIBLE) names.add(((TextView) name).getText().toString());
            }
            // Pumping happens only while names are missing, which lets a requested page arrive
            // before the next layout.
            if (names.size() < expected) AppHost.pump(100);
        } while (names.size() < expected && System.currentTimeMillis() < end);
        return names;
    }

    /**
     * Walks the view tree depth first and appends each TextView's text in visiting order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
