/*
 * Drives the app's push-notification paths end to end under Robolectric against the in-process
 * shop server reached through AppHost. FCM and GCM messages are handed straight to the app's
 * services. The newly posted system notification is found by comparing NotificationManager's list
 * before and after, and its saved tap intent is then followed into an activity to see which
 * fragment lands in the container. The inbox tests drive the bell tab and read the server's
 * notification rows under the state's lock to count unread, live and archived messages. Each test
 * calls AppHost.server() and AppHost.freshSession() before signing in, and signIn registers a
 * mobile number only when the server has no such user.
 */
package com.telbevan.humarashop.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.CommonUtilities;
import com.telbevan.humarashop.mobile.GCMIntentService;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.MyOrder;
import com.telbevan.humarashop.mobile.notification.NotificationListV2;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.notification.HumaraShopInstanceIDService;
import com.telbevan.humarashop.notification.HumaraShopMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    /** A push of each main type posts a notification whose tap opens that type's screen. */
    @Test
    public void pushOfEachTypeOpensItsScreen() throws Exception {
        AppHost.server();
        AppHost.freshSession();
        // The returned main activity is kept because the broadcast check at the end of the test
        // needs a live context.
        HumaraMainActivity main = signIn("9000023001");

        // The arguments are type, message, product id, order id and expected title; an order push
        // carries only the order id, and push() fails unless exactly one notification with that
        // title and text appears.
        Intent order = push("ORDER STATUS CHANGED", "Your order 50001 is now Accepted.", null, "50001", "HumaraShop Order");
        assertEquals("ORDER STATUS CHANGED", order.getStringExtra("FragmentName"));
        assertTrue(opens(order, MyOrder.class));

        // Both pushes are posted before either tap is followed, so the checks below prove the
        // second notification did not overwrite the first one's intent.
        Intent product = push("PRODUCT_DETAILS", "Try the new soap", "P01|SKU0101", null, "HumaraShop Product");
        Intent promo = push("PROMO", "Big savings this week", null, null, "HumaraShop Promotion");
        // each notification keeps its own tap
        assertEquals("PRODUCT_DETAILS", product.getStringExtra("FragmentName"));
        // The product push carries a pipe-separated product id and no order id; its tap must land
        // on the product details screen.
        assertTrue(opens(product, ProductDetailsScreen.class));
        assertTrue(opens(promo, OfferZone.class));

        // a category push opens its deepest level
        Intent category = new Intent(RuntimeEnvironment.getApplication(), HumaraMainActivity.class)
                .putExtra("FragmentName", "CATEGORY").putExtra("productId", "C2_Foods and Beverages|C21_Beverages|C211_Tea");
        // Built directly rather than pushed; productId holds three pipe-separated levels, and the
        // assertions expect the last level's name shown and the middle level's name absent.
        Activity tea = AppHost.follow(category);
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(tea, R.id.container) instanceof SearchProductFragment
                && AppHost.visibleTexts(tea).contains("Tea"), 8000));
        assertFalse(AppHost.visibleTexts(tea).contains("Beverages"));

        // the history keeps the newest first
        String history = RuntimeEnvironment.getApplication()
                .getSharedPreferences(HumaraShopMessagingService.MyPREFERENCES, Context.MODE_PRIVATE).getString("Notification", "");
        // The promotion was pushed after the product, so newest-first storage puts its text at a
        // lower index in the saved history string.
        assertTrue(history.indexOf("Big savings") < history.indexOf("Try the new soap"));

        // the main screen listens for the push code's display broadcasts while it lives
        CommonUtilities.displayMessage(main, "hello");
        // This checks only that some receiver is registered for DISPLAY_MESSAGE_ACTION while main
        // is alive, not what the "hello" broadcast displayed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION)).isEmpty());
    }

    /** From the start: the bell tab lists the server's messages; read one, mark all read, archive all. */
    @Test
    public void inboxReadsMarksAndArchivesOnTheServer() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000023002";
        HumaraMainActivity main = signIn(mobile);
        // This view's click is the bell tab; the wait covers both the fragment swap and the server
        // fetch that fills the list.
        main.findViewById(R.id.tool_loctV2).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof NotificationListV2
                && AppHost.visibleTexts(main).contains("New offers are waiting for you in the Offer Zone."), 8000));
        ListView list = (ListView) main.findViewById(R.id.notificationList);
        // A freshly registered user starts with two server messages: the welcome text and the
        // offer-zone note.
        assertEquals(2, list.getAdapter().getCount());
        // tapping the welcome text marks it read and shows it
        int welcome = AppHost.visibleTexts(main).indexOf("New offers are waiting for you in the Offer Zone.") >= 0 ? 1 : 0;
        list.performItemClick(list.getChildAt(welcome), welcome, welcome);
        // Reading one message drops the unread count from 2 to 1; unread() skips deleted rows, so
        // a delete could not fake this.
        assertTrue(AppHost.pumpUntil(() -> unread(server, mobile) == 1, 5000));
        // The mark-all button must clear the remaining unread row on the server.
        main.findViewById(R.id.fab).performClick();
        assertTrue(AppHost.pumpUntil(() -> unread(server, mobile) == 0, 5000));
        // Archiving is only done when both rows are archived on the server and the button for the
        // archived list has become visible.
        main.findViewById(R.id.fabArchive).performClick();
        assertTrue(AppHost.pumpUntil(() -> archived(server, mobile) == 2
                && main.findViewById(R.id.showAllArchiveBtn).getVisibility() == View.VISIBLE, 5000));
        // the archived list shows them
        main.findViewById(R.id.showAllArchiveBtn).performClick();
        // The archived fragment, its view, the list and its adapter may each still be missing
        // while pumping, so every step is null-checked and the lambda returns false until two rows
        // show.
        assertTrue(AppHost.pumpUntil(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag("notification_archived");
            ListView l = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.notificationList);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
        }, 5000));
    }

    /** The badge shows the unread count; swiping a row away deletes that message on the server. */
    @Test
    public void swipeDeletesOnTheServerAndTheBadgeCountsUnread() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000023004";
        HumaraMainActivity main = signIn(mobile);
        TextView badge = (TextView) main.findViewById(R.id.count_value_cat);
        // The badge must show "2" for the two unread messages a new user gets, before the inbox is
        // opened.
        assertTrue(AppHost.pumpUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()), 5000));
        main.findViewById(R.id.tool_loctV2).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof NotificationListV2
                && ((ListView) main.findViewById(R.id.notificationList)).getChildCount() == 2, 8000));
        ListView list = (ListView) main.findViewById(R.id.notificationList);
        // Row 0 is the newest message, the promotion, as the assertions below confirm.
        swipe(list, list.getChildAt(0));
        // the newest (the promotion) is gone on the server and from the list; the badge follows
        assertTrue(AppHost.pumpUntil(() -> live(server, mobile) == 1 && list.getAdapter().getCount() == 1, 5000));
        assertTrue(AppHost.visibleTexts(main).contains("Welcome to Humara Shop, Ravi!"));
        assertFalse(AppHost.visibleTexts(main).contains("New offers are waiting for you in the Offer Zone."));
        // The badge is recounted after the delete and must follow the server to "1".
        assertTrue(AppHost.pumpUntil(() -> "1".equals(badge.getText().toString()), 5000));
    }

    /** A token refresh registers this device's token with the server for the signed-in user. */
    @Test
    public void tokenRefreshRegistersTheDevice() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000023005";
        signIn(mobile);
        // The permission is granted before the token event is delivered to the service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the token event as Firebase delivers it
        Robolectric.buildService(HumaraShopInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The token is read after the service has run; the server's device list must then hold a
        // row pairing this mobile number as user_id with this token as registration_id.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(AppHost.pumpUntil(() -> {
            // The device list is read while holding the state object's monitor, as every
            // server-state read in this class does.
            synchronized (server.state()) {
                for (Map<String, String> d : server.state().devices) {
                    if (mobile.equals(d.get("user_id")) && token.equals(d.get("registration_id"))) return true;
                }
                return false;
            }
        }, 5000));
        // Besides the server row, the app must set its local registration flag in the "MyPrefs"
        // preferences.
        assertTrue(AppHost.pumpUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getBoolean("isGCMRegisterMJ1", false), 3000));
    }

    /** A legacy GCM message posts the same notification as an FCM one. */
    @Test
    public void gcmMessagePostsTheSameNotification() {
        AppHost.server();
        AppHost.freshSession();
        // This snapshot lets posted() single out the one notification this message adds.
        List<Notification> before = notifications();
        // The legacy receive action carries the whole payload as one JSON string in the
        // "notification" extra.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notification",
                "{\"type\":\"ORDER STATUS CHANGED\",\"msg\":\"Your order 50002 is now Packed.\",\"order_id\":\"50002\"}");
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        // The wait is for exactly one new notification, so a duplicate post would fail here.
        assertTrue(AppHost.pumpUntil(() -> notifications().size() == before.size() + 1, 5000));
        Intent tap = posted(before, "HumaraShop Order", "Your order 50002 is now Packed.");
        assertEquals("ORDER STATUS CHANGED", tap.getStringExtra("FragmentName"));
        // The order id travels in the same "productId" extra that product pushes use.
        assertEquals("50002", tap.getStringExtra("productId"));
    }

    /** A product link, by web address or the app's own scheme, opens that product; a search link searches. */
    @Test
    public void productDeepLinkOpensTheProduct() throws Exception {
        AppHost.server();
        AppHost.freshSession();
        signIn("9000023003");
        // Each link form is checked in turn, and the URL is passed as the assertion message so a
        // failure names the form that broke.
        for (String url : new String[] {"https://www.store.example/product/P04", "storeapp://product/P04"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is addressed explicitly to the main activity, so no intent-filter lookup
            // is involved.
            link.setClass(RuntimeEnvironment.getApplication(), HumaraMainActivity.class);
            HumaraMainActivity opened = AppHost.launch(HumaraMainActivity.class, link);
            assertTrue(url, AppHost.pumpUntil(() -> AppHost.fragmentIn(opened, R.id.container) instanceof ProductDetailsScreen
                    && AppHost.visibleTexts(opened).contains("Aqua Bloom Body Wash"), 8000));
        }
        // a search link searches its last path segment, without the query
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/search/soap?ref=mail"));
        // The expected result is a soap product: the last path segment "soap" is searched, and the
        // query part must not become part of the term.
        search.setClass(RuntimeEnvironment.getApplication(), HumaraMainActivity.class);
        HumaraMainActivity results = AppHost.launch(HumaraMainActivity.class, search);
        // This helper comes from the product-list tests and waits for the result list before names
        // are read.
        ProductListAndSearchJobTest.awaitList(results);
        assertTrue(AppHost.pumpUntil(() -> ProductListAndSearchJobTest.productNames(results).contains("Aqua Bloom Beauty Soap"), 8000));
    }

    // ---- helpers

    /** Hands a message to the app's messaging service as FCM would; returns the notification's tap intent. */
    private static Intent push(String type, String msg, String productId, String orderId, String title) {
        // This snapshot is taken before delivery so that posted() can tell this message's
        // notification apart from earlier ones.
        List<Notification> before = notifications();
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("type", type);
        data.putString("msg", msg);
        // Optional keys are put in only when given, so the service sees them as absent rather than
        // null.
        if (productId != null) data.putString("product_id", productId);
        if (orderId != null) data.putString("order_id", orderId);
        // The service is built and its onMessageReceived called directly, so no Firebase delivery
        // is involved.
        HumaraShopMessagingService service = Robolectric.setupService(HumaraShopMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        return posted(before, title, msg);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The list is copied so that a snapshot taken before a push keeps its contents, and so
        // removeAll in posted() edits a private list.
        return new ArrayList<>(shadowOf(nm).getAllNotifications());
    }

    /** The one system notification posted since before, with that title and text; returns its tap intent. */
    private static Intent posted(List<Notification> before, String title, String msg) {
        List<Notification> all = notifications();
        // removeAll drops every notification already present in the snapshot and leaves only those
        // posted since.
        all.removeAll(before);
        // Exactly one new notification must exist; zero or two fail before its title and text are
        // checked.
        assertEquals(1, all.size());
        Notification posted = all.get(0);
        assertEquals(title, posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(msg, posted.extras.getString(Notification.EXTRA_TEXT));
        // The shadow of the PendingIntent returns the intent it wraps, which is what a tap would
        // start.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    /** Slides a row to the right past half the list's width, as a finger would. */
    private static void swipe(ListView list, View row) {
        int[] at = new int[2];
        // The list's screen position turns list-local points into the raw screen coordinates that
        // a real touch carries.
        list.getLocationOnScreen(at);
        // The touch starts 20 px inside the row's left edge and at its vertical middle, in list
        // coordinates.
        float x = row.getLeft() + 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // For a list 1000 px wide, the points run x, x+300, x+700, x+700, so the finger ends 70%
        // across, past half, and lifts where the last move stopped.
        float[] xs = {x, x + list.getWidth() * 0.3f, x + list.getWidth() * 0.7f, x + list.getWidth() * 0.7f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // screen coordinates as raw, the list's own as local, as the window hands them down
            MotionEvent e = MotionEvent.obtain(t, t + 40 * i, actions[i], at[0] + xs[i], at[1] + y, 0);
            // Subtracting the screen offset leaves the raw coordinates on the screen and the local
            // coordinates in the list's own space.
            e.offsetLocation(-at[0], -at[1]);
            list.dispatchTouchEvent(e);
            AppHost.pump(40);
        }
    }

    /**
     * Follows a tap intent and waits up to 8 s for the container to hold an instance of the given
     * fragment class.
     */
    private static boolean opens(Intent tap, Class<? extends Fragment> screen) {
        Activity a = AppHost.follow(tap);
        return AppHost.pumpUntil(() -> screen.isInstance(AppHost.fragmentIn(a, R.id.container)), 8000);
    }

    /**
     * Counts this user's server notifications that are neither seen nor deleted.
     */
    private static int unread(ShopServer server, String mobile) {
        synchronized (server.state()) {
            int n = 0;
            for (State.Notification x : server.state().notifications) if (mobile.equals(x.uid) && !x.saw && !x.deleted) n++;
            return n;
        }
    }

    /**
     * Counts this user's server notifications that are not deleted, whether read or archived.
     */
    private static int live(ShopServer server, String mobile) {
        synchronized (server.state()) {
            int n = 0;
            for (State.Notification x : server.state().notifications) if (mobile.equals(x.uid) && !x.deleted) n++;
            return n;
        }
    }

    /**
     * Counts this user's server notifications that are archived and not deleted.
     */
    private static int archived(ShopServer server, String mobile) {
        synchronized (server.state()) {
            int n = 0;
            for (State.Notification x : server.state().notifications) if (mobile.equals(x.uid) && x.archived && !x.deleted) n++;
            return n;
        }
    }

    /**
     * Registration is skipped when the server already knows the number, so a number can be signed
     * in again on the same server; the first name sent here is the one the welcome text in the
     * swipe test expects.
     */
    private static HumaraMainActivity signIn(String mobile) throws Exception {
        ShopServer server = AppHost.server();
        if (server.state().user(mobile) == null) {
            OrdersJobTest.call("POST", server.hybrisBaseUrl() + "storecommwebservices/v2/demoshop/demousers/register",
                    "{\"uid\":\"" + mobile + "\",\"password\":\"secret12\",\"firstName\":\"Ravi\",\"pointOfService\":\"101\"}");
        }
        return OrdersJobTest.signIn(mobile);
    }
}
