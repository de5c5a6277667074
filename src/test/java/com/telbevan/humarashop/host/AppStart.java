package com.telbevan.humarashop.host;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.TutorialViewSlider;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.Seed;
import shopserver.ShopServer;

/**
 * The start: runs the app under Robolectric against the shop server and prints what each screen
 * shows. Run it with {@code mvn -B -q test -Dtest=AppStart -DquietTests=false}.
 * <p>
 * A first run launches the app the way the system does (the launcher intent of the manifest),
 * follows the screens the app opens, taps the tutorial's own Skip button and, if the app asks for
 * a store, picks one in the store picker. A second run (a new launch, same preferences) shows the
 * home page with its banners, carousels and categories.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ShopServer server = AppHost.server();
        System.out.println("== shop server at " + server.baseUrl());
        System.out.println("== first run");
        run();
        System.out.println("== second run (new launch, same preferences)");
        run();
    }

    /** Launches the app and goes on as a user would until the home page shows. */
    private static void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppHost.follow(launcher);
        show(screen);
        for (int i = 0; i < 6 && !(screen instanceof HumaraMainActivity); i++) {
            if (screen instanceof TutorialViewSlider) {
                tapTutorialButton(screen);
            } else if (screen instanceof AutoLocationFinderActivityV2) {
                pickStore(screen);
            }
            Activity next = followNext(15000);
            if (i == 0) {
                System.out.println("   token " + UserSession.HYB_TOKEN_TYPE + " " + UserSession.HYB_TOKEN
                        + ", config: default store " + MJConfigProperty.HYB_DEFAULTSTOREID + " ("
                        + MJConfigProperty.HYB_DEFAULTSTORE + ", " + MJConfigProperty.HYB_DEFAULTCITYNAME + ")");
            }
            if (next == null) {
                System.out.println("   (the app opened no further screen)");
                return;
            }
            screen = next;
            AppHost.pump(500);
            show(screen);
        }
        if (screen instanceof HumaraMainActivity) {
            showHome(screen);
        }
        // What else the screen asked for (the permission request of HumaraMainActivity, ...).
        for (Intent intent = AppHost.nextStartedActivity(); intent != null; intent = AppHost.nextStartedActivity()) {
            System.out.println("   (asks for " + (intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName()) + ")");
        }
    }

    /** Taps the tutorial page's own Skip / Get started label. */
    private static void tapTutorialButton(Activity tutorial) {
        View skip = AppHost.viewWithText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.tag_skip));
        System.out.println("   tap \"" + ((TextView) skip).getText() + "\"");
        skip.performClick();
    }

    /**
     * Picks the first city in the picker's spinner, types the name of one of that city's stores
     * (from the server's data) into the picker's search box and taps "Show stores".
     */
    private static void pickStore(Activity picker) {
        final Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        AppHost.pumpUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0, 15000);
        city.setSelection(0);
        final AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        AppHost.pumpUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0, 15000);
        String cityName = String.valueOf(city.getSelectedItem());
        String store = null;
        for (Seed.City c : AppHost.server().seed().cities) {
            for (Seed.Store s : AppHost.server().seed().stores) {
                if (store == null && c.city.equalsIgnoreCase(cityName) && s.cityid.equals(c.cityid)) {
                    store = s.storename;
                }
            }
        }
        System.out.println("   city \"" + cityName + "\", store \"" + store + "\", tap \"Show stores\"");
        search.setText(store);
        picker.findViewById(R.id.but_showstores).performClick();
    }

    /**
     * Waits for the app to start another of its own activities and starts it. Intents without a
     * component (the permission request HumaraMainActivity makes, ...) are printed and passed over.
     */
    private static Activity followNext(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        AppHost.pumpUntil(() -> {
            Intent intent = AppHost.nextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   (asks the system for " + intent.getAction() + ")");
            } else {
                next[0] = intent;
            }
            return next[0] != null;
        }, timeoutMillis);
        return next[0] == null ? null : AppHost.follow(next[0]);
    }

    /** Waits for the home page's carousels and prints the page row by row. */
    private static void showHome(Activity home) {
        AppHost.pumpUntil(() -> AppHost.homeRows(home) != null && AppHost.homeRows(home).getAdapter() != null
                && AppHost.homeRows(home).getAdapter().getItemCount() > 5, 20000);
        AppHost.pump(1000);
        RecyclerView rows = AppHost.homeRows(home);
        if (rows == null || rows.getAdapter() == null) {
            System.out.println("   (no home page rows)");
            return;
        }
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppHost.pump(200);
            View row = rows.getLayoutManager().findViewByPosition(i);
            if (row == null) {
                continue;
            }
            ViewPager pager = AppHost.find(row, ViewPager.class);
            if (pager != null && pager.getAdapter() != null) {
                System.out.println("   banners: " + pager.getAdapter().getCount() + " pages");
                continue;
            }
            RecyclerView carousel = AppHost.find(row, RecyclerView.class);
            if (carousel != null && carousel.getAdapter() != null) {
                System.out.println("   carousel " + AppHost.visibleTexts(row, carousel) + ": " + carousel.getAdapter().getItemCount() + " items");
                for (int j = 0; j < carousel.getAdapter().getItemCount(); j++) {
                    carousel.scrollToPosition(j);
                    AppHost.pump(50);
                    View tile = carousel.getLayoutManager().findViewByPosition(j);
                    if (tile != null) {
                        System.out.println("      " + AppHost.visibleTexts(tile));
                    }
                }
                continue;
            }
            List<String> texts = AppHost.visibleTexts(row);
            if (!texts.isEmpty()) {
                System.out.println("   row: " + texts);
            }
        }
    }

    /** Prints the activity, the top fragment in R.id.container where there is one, and the visible texts. */
    private static void show(Activity screen) {
        Fragment top = screen.findViewById(R.id.container) == null ? null : AppHost.fragmentIn(screen, R.id.container);
        System.out.println("SCREEN " + screen.getClass().getSimpleName()
                + (top == null ? "" : " / " + top.getClass().getSimpleName()));
        System.out.println("   " + AppHost.visibleTexts(screen));
    }
}
