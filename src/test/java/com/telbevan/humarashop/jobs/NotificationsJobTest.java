package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import com.google.firebase.messaging.RemoteMessage;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.loginV2.LoginActivityV2;
import com.telbevan.humarashop.mobile.CommonUtilities;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.TutorialViewSlider;
import com.telbevan.humarashop.mobile.activity.MyOrder;
import com.telbevan.humarashop.mobile.notification.NotificationListV2;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.notification.HumaraShopMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    /** Job 23: a push of each main type posts a notification whose tap opens that type's screen. */
    @Test
    public void pushOfEachTypeOpensItsScreen() throws Exception {
        AppHost.server();
        AppHost.freshSession();
        HumaraMainActivity main = signIn("9000023001");

        Intent order = push("ORDER STATUS CHANGED", "Your order 50001 is now Accepted.", null, "50001", "HumaraShop Order");
        assertEquals("ORDER STATUS CHANGED", order.getStringExtra("FragmentName"));
        assertTrue(opens(order, MyOrder.class));

        Intent product = push("PRODUCT_DETAILS", "Try the new soap", "P01|SKU0101", null, "HumaraShop Product");
        assertTrue(opens(product, ProductDetailsScreen.class));

        Intent promo = push("PROMO", "Big savings this week", null, null, "HumaraShop Promotion");
        assertTrue(opens(promo, OfferZone.class));

        // the history keeps the newest first
        String history = RuntimeEnvironment.getApplication()
                .getSharedPreferences(HumaraShopMessagingService.MyPREFERENCES, Context.MODE_PRIVATE).getString("Notification", "");
        assertTrue(history.indexOf("Big savings") < history.indexOf("Try the new soap"));

        // the main screen listens for the push code's display broadcasts while it lives
        CommonUtilities.displayMessage(main, "hello");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION)).isEmpty());
    }

    /** Job 22 from the start: the bell tab lists the server's messages; read one, mark all read, archive all. */
    @Test
    public void inboxReadsMarksAndArchivesOnTheServer() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000023002";
        HumaraMainActivity main = signIn(mobile);
        main.findViewById(R.id.tool_loctV2).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof NotificationListV2
                && AppHost.visibleTexts(main).contains("New offers are waiting for you in the Offer Zone."), 8000));
        ListView list = (ListView) main.findViewById(R.id.notificationList);
        assertEquals(2, list.getAdapter().getCount());
        // tapping the welcome text marks it read and shows it
        int welcome = AppHost.visibleTexts(main).indexOf("New offers are waiting for you in the Offer Zone.") >= 0 ? 1 : 0;
        list.performItemClick(list.getChildAt(welcome), welcome, welcome);
        assertTrue(AppHost.pumpUntil(() -> unread(server, mobile) == 1, 5000));
        main.findViewById(R.id.fab).performClick();
        assertTrue(AppHost.pumpUntil(() -> unread(server, mobile) == 0, 5000));
        main.findViewById(R.id.fabArchive).performClick();
        assertTrue(AppHost.pumpUntil(() -> archived(server, mobile) == 2, 5000));
    }

    /** Job 24: a product link opens that product. */
    @Test
    public void productDeepLinkOpensTheProduct() throws Exception {
        AppHost.server();
        AppHost.freshSession();
        signIn("9000023003");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/product/P04"));
        link.setClass(RuntimeEnvironment.getApplication(), HumaraMainActivity.class);
        HumaraMainActivity opened = AppHost.launch(HumaraMainActivity.class, link);
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(opened, R.id.container) instanceof ProductDetailsScreen
                && AppHost.visibleTexts(opened).contains("Aqua Bloom Body Wash"), 8000));
    }

    // ---- helpers

    /** Hands a message to the app's messaging service as FCM would; returns the notification's tap intent. */
    private static Intent push(String type, String msg, String productId, String orderId, String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).getAllNotifications().size();
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("type", type);
        data.putString("msg", msg);
        if (productId != null) data.putString("product_id", productId);
        if (orderId != null) data.putString("order_id", orderId);
        HumaraShopMessagingService service = Robolectric.setupService(HumaraShopMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(before + 1, all.size());
        Notification posted = all.get(all.size() - 1);
        assertEquals(title, posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(msg, posted.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    private static boolean opens(Intent tap, Class<? extends Fragment> screen) {
        Activity a = AppHost.follow(tap);
        return AppHost.pumpUntil(() -> screen.isInstance(AppHost.fragmentIn(a, R.id.container)), 8000);
    }

    private static int unread(ShopServer server, String mobile) {
        synchronized (server.state()) {
            int n = 0;
            for (State.Notification x : server.state().notifications) if (mobile.equals(x.uid) && !x.saw && !x.deleted) n++;
            return n;
        }
    }

    private static int archived(ShopServer server, String mobile) {
        synchronized (server.state()) {
            int n = 0;
            for (State.Notification x : server.state().notifications) if (mobile.equals(x.uid) && x.archived && !x.deleted) n++;
            return n;
        }
    }

    private static HumaraMainActivity signIn(String mobile) throws Exception {
        ShopServer server = AppHost.server();
        if (server.state().user(mobile) == null) {
            call("POST", server.hybrisBaseUrl() + "storecommwebservices/v2/demoshop/demousers/register",
                    "{\"uid\":\"" + mobile + "\",\"password\":\"secret12\",\"firstName\":\"Ravi\",\"pointOfService\":\"101\"}");
        }
        AppHost.launch(SplashActivity.class, new Intent());
        Activity main = followTo(HumaraMainActivity.class, 8000);
        if (main == null) {
            // first run in this test's storage: the tutorial comes first
            Activity tutorial = AppHost.follow(lastTutorial);
            AppHost.pump(300);
            AppHost.viewWithText(tutorial.getWindow().getDecorView(), "SKIP").performClick();
            main = followTo(HumaraMainActivity.class, 8000);
        }
        AppHost.pump(1500);
        tapRow((RecyclerView) main.findViewById(R.id.staticDrawerItemsRecyclerView), 1);
        Activity login = followTo(LoginActivityV2.class, 8000);
        AppHost.pump(500);
        ((EditText) login.findViewById(R.id.et_phone_no)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_sign_in).performClick();
        Activity next = followTo(HumaraMainActivity.class, 10000);
        AppHost.pump(1500);
        return (HumaraMainActivity) next;
    }

    private static Intent lastTutorial;

    /** Waits for the app to start an activity of that type (skipping other intents, e.g. permission requests) and starts it. */
    private static Activity followTo(Class<? extends Activity> type, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        AppHost.pumpUntil(() -> {
            Intent i;
            while ((i = AppHost.nextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(TutorialViewSlider.class.getName())) {
                    lastTutorial = i;
                    return true;
                }
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return next[0] == null ? null : AppHost.follow(next[0]);
    }

    private static void tapRow(RecyclerView recycler, int position) {
        View row = recycler.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String call(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (!method.equals("GET")) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String r = s.hasNext() ? s.next() : "";
            if (c.getResponseCode() >= 400) throw new IllegalStateException(url + " -> " + r);
            return r;
        }
    }
}
