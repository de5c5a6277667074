package com.telbevan.humarashop.host;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.notification.HumaraShopMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: the shop server on 127.0.0.1 with the
 * app's base URLs pointed at it, starting the activities the app asks for, pumping the main
 * looper while Volley answers arrive, and reading what a screen shows.
 */
public final class AppHost {

    private static ShopServer server;
    private static RequestQueue lastQueue;

    private AppHost() {
    }

    /** Starts the shop server once and points the app's two base URLs at it. */
    public static ShopServer server() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AppConfig.HYBRIS_BASE_URL = server.hybrisBaseUrl();
        AppConfig.MJ_BASE_URL = server.mjBaseUrl();
        return server;
    }

    /**
     * Robolectric gives each test a new application and empty preferences, but the app's static
     * session outlives a test: this clears it the app's own way and reloads it from storage. The
     * push service's preferences and history, kept statically, would still be the last test's.
     */
    public static void freshSession() {
        // The last test's application is gone, but its request queue still delivers answers to the
        // main looper: stop it, so that none of them lands in this test.
        if (lastQueue != null) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = AppController.getInstance().getRequestQueue();
        UserSessionManager manager = new UserSessionManager(RuntimeEnvironment.getApplication());
        manager.clearSessionValuesV2(true);
        manager.loadSessionValues();
        MJConfigProperty.HYB_DEFAULTSTOREID = null;
        // Clearing the session asks for a new client token: let it arrive before the test goes on.
        pumpUntil(() -> UserSession.HYB_TOKEN != null, 5000);
        try {
            Field prefs = HumaraShopMessagingService.class.getDeclaredField("notificationPrefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
            Field history = HumaraShopMessagingService.class.getDeclaredField("orderList");
            history.setAccessible(true);
            history.set(null, new ArrayList<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, letting background answers arrive. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false if the deadline passed first. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Creates, starts and resumes an activity the way the system would for this intent. */
    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity the app has asked for, or null. */
    public static Intent nextStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        return shadow.getNextStartedActivity();
    }

    /** Starts the activity of an intent the app sent. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start another of its activities and starts it. */
    public static Activity followNext(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        pumpUntil(() -> (next[0] = nextStartedActivity()) != null && next[0].getComponent() != null, timeoutMillis);
        return next[0] == null ? null : follow(next[0]);
    }

    /** The fragment shown in the given container, or null. */
    public static Fragment fragmentIn(Activity activity, int containerId) {
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    /**
     * The rows of the home page: the list of the fragment shown in R.id.container, or null while
     * no such list shows.
     */
    public static RecyclerView homeRows(Activity home) {
        Fragment top = fragmentIn(home, R.id.container);
        View view = top == null ? null : top.getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        return visibleTexts(root, null);
    }

    /** The texts of the visible text views under a view, in layout order, leaving out the part under skip. */
    public static List<String> visibleTexts(View root, View skip) {
        List<String> texts = new ArrayList<>();
        collect(root, skip, texts);
        return texts;
    }

    private static void collect(View view, View skip, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view == skip) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), skip, texts);
            }
        }
    }

    /** Finds the first visible text view showing the text, or null. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type in a view's tree (the view itself first, then depth first), or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
