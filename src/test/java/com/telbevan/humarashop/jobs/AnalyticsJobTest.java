/*
 * Robolectric tests that run the app through a full browse-and-order journey against the
 * in-process shop server reached through AppHost, then check which analytics were reported. The
 * first test reads the Google Analytics hits and Firebase events recorded on the client. The
 * second switches on the server's legalGA setting and reads the relay calls the server stored in
 * State.analytics, always under the state's lock. browseAndOrder calls register, startApp, signIn
 * and pickStore in that order before any UI clicks, then drives the screens by pumping the main
 * looper until each expected view or server record appears.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.cart.OrderSummaryHybrisFragment;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.responsepojo.orderlevelcouponslist.OrderLevelCouponListModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Analytics of browsing a product and placing an order. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Test
    public void browsingAndOrderingAreReportedToGoogleAndFirebaseAnalytics() {
        // Counts are taken before the journey so that only the records this test produced are
        // checked; the lists are read through static calls and can already hold earlier records.
        int hitsBefore = GoogleAnalytics.getSentHits().size();
        int eventsBefore = FirebaseAnalytics.getLoggedEvents().size();
        State.Order order = browseAndOrder("9812400030");

        List<Map<String, String>> hits = GoogleAnalytics.getSentHits();
        hits = hits.subList(hitsBefore, hits.size());
        // The keys are Measurement Protocol parameters (&t hit type, &cd screen name); the message
        // prints every hit on failure.
        assertNotNull(hits.toString(), find(hits, "&t", "screenview", "&cd", "Offer Zone"));
        // Passing null as the second key matches on the product action alone and returns the first
        // detail hit.
        Map<String, String> detail = find(hits, "&pa", "detail", null, null);
        assertNotNull(hits.toString(), detail);
        assertEquals("Product Info", detail.get("&cd"));
        Map<String, String> purchase = find(hits, "&pa", "purchase", "&ti", order.code);
        assertNotNull(hits.toString(), purchase);
        assertEquals("INR", purchase.get("&cu"));
        // The journey puts three of a single product in the cart, so product 1's price times its
        // quantity must equal the order subtotal; for example, a price of 40.0 and a quantity of 3
        // give 120.0.
        double total = Double.parseDouble(purchase.get("&pr1pr")) * Integer.parseInt(purchase.get("&pr1qt"));
        assertEquals(order.subTotal, total, 0.001);

        List<Map<String, String>> events = FirebaseAnalytics.getLoggedEvents();
        events = events.subList(eventsBefore, events.size());
        // Only the event name is checked; its parameters are not.
        assertNotNull(events.toString(), find(events, "name", "test_purchase", null, null));
    }

    @Test
    public void withLegalGAOnTheServerRelayGetsTheProductViewAndThePurchase() {
        State state = AppHost.server().state();
        int callsBefore;
        // The server appends to this list from its own thread, so the size is read while holding
        // the same lock.
        synchronized (state) {
            callsBefore = state.analytics.size();
        }
        // put returns the previous value, which the finally block writes back so the setting is
        // restored even when the journey throws.
        String legalGA = AppHost.server().seed().config.put("legalGA", "true");
        State.Order order;
        try {
            // A different mobile number from the first test keeps the uid check and the order
            // lookup to this test's user.
            order = browseAndOrder("9812400031");
        } finally {
            AppHost.server().seed().config.put("legalGA", legalGA);
        }
        List<State.AnalyticsCall> calls;
        synchronized (state) {
            // The new window of calls is copied while the lock is held, so later appends cannot
            // change the list during the loop.
            calls = new ArrayList<>(state.analytics.subList(callsBefore, state.analytics.size()));
        }
        boolean pageView = false, addToCart = false, purchase = false;
        for (State.AnalyticsCall c : calls) {
            // Every relay call made during the journey must carry this user's uid, not only the
            // three kinds looked for below.
            assertEquals("9812400031", c.uid);
            pageView |= "pageview".equals(c.kind);
            addToCart |= "event".equals(c.kind);
            // A transaction counts only if its query has both the order code as transactionid and
            // the order's total price as text.
            purchase |= "transaction".equals(c.kind) && c.query.contains("transactionid=" + order.code)
                    && c.query.contains(String.valueOf(order.totalPrice));
        }
        // On failure, describe lists every call so the missing kind can be seen.
        assertTrue(describe(calls), pageView && addToCart && purchase);
    }

    // ------------------------------------------------------------------ the journey

    /**
     * From the start as a signed-in user: Offers tab, first offer product, its details page, add
     * three to the cart, store pickup, order summary, place order.
     */
    private static State.Order browseAndOrder(String mobile) {
        // The user must exist on the server before signIn can get a token.
        register(mobile, "secret30");
        HumaraMainActivity main = startApp();
        signIn(main, mobile, "secret30");
        pickStore(main, "201", "Humara Store Kothrud"); // the default store takes no cart: it sends users to the store picker

        main.findViewById(R.id.tool_search).performClick();
        AppHost.pump(100);
        View tile = null;
        // Polls every 100 ms for up to 10 seconds until the offer zone's first child is a
        // RecyclerView; findViewById then returns the first gridParentLayout in it, which is the
        // first offer tile.
        for (long end = System.currentTimeMillis() + 10000; tile == null && System.currentTimeMillis() < end; AppHost.pump(100)) {
            ViewGroup zone = (ViewGroup) main.findViewById(R.id.layout_offerzone);
            if (zone != null && zone.getChildCount() > 0 && zone.getChildAt(0) instanceof RecyclerView) {
                tile = zone.getChildAt(0).findViewById(R.id.gridParentLayout);
            }
        }
        assertNotNull("no offer product", tile);
        tile.performClick();
        AppHost.pump(100);
        // The tile click should have replaced the container's fragment with the product details
        // screen.
        Fragment pdp = AppHost.fragmentIn(main, R.id.container);
        assertTrue(String.valueOf(pdp), pdp instanceof ProductDetailsScreen);
        View add = main.findViewById(R.id.productdetials_addtocart);
        // isShown also requires every ancestor to be visible, so this waits until the button can
        // really be clicked.
        assertTrue(AppHost.pumpUntil(() -> add.getVisibility() == View.VISIBLE && add.isShown(), 10000));
        add.performClick();
        AppHost.pump(500);
        // Adding gives quantity 1, and the two plus clicks bring it to 3, which the server check
        // below expects as a single cart entry.
        main.findViewById(R.id.btnPlus).performClick();
        AppHost.pump(500);
        main.findViewById(R.id.btnPlus).performClick();
        State state = AppHost.server().state();
        // The cart is looked up by the id kept in UserSession and read under the state's lock,
        // because the server updates it from its own thread.
        assertTrue("cart not on the server", AppHost.pumpUntil(() -> {
            synchronized (state) {
                State.Cart c = state.cart(UserSession.HYB_CARTID);
                return c != null && c.entries.size() == 1 && c.entries.get(0).quantity == 3;
            }
        }, 10000));

        // Store pickup, as the delivery step sends it, then the order summary the slot step opens.
        final Object[] got = new Object[2];
        // The callbacks are nested so the steps run in order: set store pickup, then fetch the
        // coupons, then fetch the cart; got[0] is set last, so waiting on it means both results
        // are present.
        HumaraShopMJServerApi.setDeliveryModeHybrisApi(new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object response) {
                HumaraShopMJServerApi.getOrderLevelCouponList(new HumarashopHttpResponseAdapter() {
                    @Override
                    public void onResponse(Object coupons) {
                        got[1] = coupons;
                        HumaraShopMJServerApi.getHybrisCart(new HumarashopHttpResponseAdapter() {
                            @Override
                            public void onResponse(Object cart) {
                                got[0] = cart;
                            }
                        }, 0, HybrisCartModel.class);
                    }
                }, OrderLevelCouponListModel.class);
            }
        }, 0, "store-pickup", HumaraShopResponseModel.class);
        assertTrue(AppHost.pumpUntil(() -> got[0] != null, 10000));
        // The order summary is opened directly with the fetched cart and coupons, tagged and put
        // on the back stack as ORDER_SUMMARY.
        main.getFragmentManager().beginTransaction()
                .replace(R.id.container, OrderSummaryHybrisFragment.newInstance((HybrisCartModel) got[0],
                        (OrderLevelCouponListModel) got[1]), "ORDER_SUMMARY")
                .addToBackStack("ORDER_SUMMARY").commit();
        AppHost.pump(300);
        final View[] place = new View[1];
        assertTrue("no place order button", AppHost.pumpUntil(() -> {
            RecyclerView list = AppHost.find(AppHost.fragmentIn(main, R.id.container).getView(), RecyclerView.class);
            if (list == null) return false;
            // A RecyclerView creates item views only for the height it is laid out in, so a
            // 30000-pixel height binds rows far down the list, including the one with the place
            // order button.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 30000);
            place[0] = list.findViewById(R.id.place_order);
            return place[0] != null;
        }, 10000));
        // The email field is looked up from the root of the button's view tree and filled in
        // before the order is placed.
        EditText email = (EditText) ((View) place[0].getParent()).getRootView().findViewById(R.id.emailEditText);
        email.setText("buyer" + mobile + "@mail.example");
        place[0].performClick();
        // Success is judged by the server recording an order for this mobile; the first one is
        // returned.
        assertTrue("no order", AppHost.pumpUntil(() -> !state.ordersOf(mobile).isEmpty(), 10000));
        State.Order order = state.ordersOf(mobile).get(0);
        AppHost.pump(1500); // order details, then the purchase report
        return order;
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> find(List<Map<String, String>> records, String k1, String v1, String k2, String v2) {
        for (Map<String, String> r : records) {
            // A missing key gives null, which v1.equals turns into no match; when k2 is null, v2
            // is ignored, and the result is null when no record matches.
            if (v1.equals(r.get(k1)) && (k2 == null || v2.equals(r.get(k2)))) return r;
        }
        return null;
    }

    private static String describe(List<State.AnalyticsCall> calls) {
        StringBuilder sb = new StringBuilder();
        // One line per call in the form "method uid kind?query".
        for (State.AnalyticsCall c : calls) sb.append(c.method).append(' ').append(c.uid).append(' ').append(c.kind).append('?').append(c.query).append('\n');
        return sb.toString();
    }

    /** From the start (Splash, tutorial "Skip" on a first run) to the main screen with the default store. */
    static HumaraMainActivity startApp() {
        AppHost.server();
        AppHost.freshSession();
        // The session is reset before the splash screen is launched, so each journey starts from a
        // fresh session.
        AppHost.launch(SplashActivity.class, new Intent());
        Activity next = AppHost.followNext(10000);
        // A first run shows the tutorial instead of the main screen, so "SKIP" is clicked and the
        // next activity followed; if that is still not the main screen, the cast below fails.
        if (!(next instanceof HumaraMainActivity)) {
            AppHost.pump(200);
            AppHost.viewWithText(next.getWindow().getDecorView(), "SKIP").performClick();
            next = AppHost.followNext(5000);
        }
        AppHost.pump(1500);
        return (HumaraMainActivity) next;
    }

    /** Signs in through the app's own login call and credential store, as SignIn does on success. */
    static void signIn(Activity activity, String mobile, String password) {
        final LoginToken[] token = new LoginToken[1];
        HumaraShopMJServerApi.doHybrisValidation(new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object response) {
                token[0] = (LoginToken) response;
            }
        }, mobile, password, LoginToken.class);
        // Waits up to 10 seconds for the login callback to set the token.
        assertTrue(AppHost.pumpUntil(() -> token[0] != null, 10000));
        // Storing the token and credentials is what makes the later server calls count as signed
        // in.
        CommonService.setCredential(activity, token[0], mobile, password);
    }

    /** Keeps a store the way the store picker's list click does (AutoLocationFinderActivityV2.onLocationItemClicked). */
    private static void pickStore(Activity activity, String storeId, String storeName) {
        UserSessionManager manager = new UserSessionManager(activity);
        manager.saveStoreName(storeName);
        // The same id is saved as both the outlet id and the store id, and is also set in the
        // UserSession fields the app reads.
        manager.saveOutletID(storeId);
        manager.saveStoreID(storeId);
        manager.saveShortOutletName(storeName);
        UserSession.StoreId = storeId;
        UserSession.shortOutletName = storeName;
    }

    /** Registers a user on the shop server. */
    private static void register(String mobile, String password) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().hybrisBaseUrl()
                    + "storecommwebservices/v2/demoshop/demousers/register").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The JSON body is built by concatenation with a fixed first and last name; only
                // the uid and password vary.
                out.write(("{\"uid\":\"" + mobile + "\",\"password\":\"" + password + "\",\"firstName\":\"Ravi\",\"lastName\":\"Nair\"}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test before the app is started.
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // The IOException is wrapped in an unchecked exception so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
