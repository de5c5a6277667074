/*
 * Drives the app's start-up and session upkeep under Robolectric against the local ShopServer from
 * AppHost, covering the splash, tutorial, no-network page, update dialog, token renewal and
 * session clearing. Each test starts the app's own screens or API calls, then pumps the main
 * looper until a condition holds or a timeout passes, and checks the server's recorded tokens, the
 * static fields of UserSession, MJConfigProperty and AppConfig, and the intents the app started.
 * Those static fields outlive a test, so tests that change them put them back in finally blocks.
 * The private helpers at the end find views by their text, collect error callbacks and consume
 * started intents.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.martjack.responsepojo.PlaceOrderHybrisResponse;
import com.telbevan.humarashop.martjack.responsepojo.StoreInfoHybrisModel;
import com.telbevan.humarashop.mobile.NoNetworkActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.TutorialViewSlider;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.notification.UpdateAppDialog;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, tutorial, no-network page, update prompt, session upkeep. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobTest {

    /**
     * Server for the current test; tests read its seed config (such as DefaultStoreId) and the
     * tokens recorded in its state.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        // Tests that point AppConfig.HYBRIS_BASE_URL at a closed port call AppHost.server() again
        // before they expect working calls, so they rely on it to make the server reachable again.
        server = AppHost.server();
        // Clears tokens, credentials and cart values, so a session left by an earlier test cannot
        // affect this one.
        AppHost.freshSession();
    }

    // Where a test needs a first run it also clears the config's default store: in a new process it is
    // unset until the splash reads the config (every request applies it to an empty store).

    /** Token and config, the 4-page tutorial once, then home; a later launch goes straight home. */
    @Test
    public void firstRunShowsTutorialThenHomeAndLaterRunsGoStraightHome() {
        MJConfigProperty.HYB_DEFAULTSTOREID = null;
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // followNext waits up to 15 s for the next activity the app starts and returns it, which
        // here should be the tutorial because no first-run flag is set.
        Activity tutorial = AppHost.followNext(15000);

        assertTrue(String.valueOf(tutorial), tutorial instanceof TutorialViewSlider);
        assertTrue("token from the server", server.state().tokens.containsKey(UserSession.HYB_TOKEN));
        // The static now equals the server's DefaultStoreId only because it was cleared above,
        // which shows the splash read the config on this run.
        assertEquals(server.seed().config.get("DefaultStoreId"), MJConfigProperty.HYB_DEFAULTSTOREID);
        // The first-run flag is written where SplashActivity reads it, so the next launch is not a first run.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorial).getBoolean("hasRun", false));

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        // The tutorial has four pages, so index 3 is the last one; the jump skips animation, and
        // the short pump lets the pager lay out that page before its button is tapped.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        AppHost.pump(100);
        tap(tutorial, tutorial.getString(R.string.tag_get_started));
        assertTrue(AppHost.followNext(5000) instanceof HumaraMainActivity);
        // Consumes whatever the home page started, so the followNext after the second launch sees
        // the splash's own next activity and not one left over from home.
        drainStartedActivities();

        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity next = AppHost.followNext(15000);
        // hasRun is now true, so the splash skips the tutorial and opens home.
        assertTrue(String.valueOf(next), next instanceof HumaraMainActivity);
    }

    /** Without a connection the splash shows its no-network page; retry goes on once it is back. */
    @Test
    public void noNetworkSplashWaitsForRetryWithConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(cm);
        // The current network is saved before it is cleared, so the finally block can restore it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        MJConfigProperty.HYB_DEFAULTSTOREID = null;
        try {
            Activity splash = AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            String noNetwork = splash.getString(R.string.not_network_error);
            // Polls the splash's view tree for the no-network text for up to 10 s.
            assertTrue(AppHost.pumpUntil(() -> AppHost.viewWithText(splash.getWindow().getDecorView(), noNetwork) != null, 10000));

            tap(splash, splash.getString(R.string.no_network_retry_label));
            // Retrying without a connection only repeats the no-network message as a toast.
            assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
            AppHost.pump(4000);
            // After a 4 s pump nothing has been started, so the retry did not go on while offline.
            assertNull(AppHost.nextStartedActivity());

            connectivity.setActiveNetworkInfo(network);
            tap(splash, splash.getString(R.string.no_network_retry_label));
            // With the network back, the same button leads to the tutorial, which is a first run
            // because the default store and the session were cleared.
            assertTrue(AppHost.followNext(15000) instanceof TutorialViewSlider);
        } finally {
            // Restored in finally as well, because a failed assertion would otherwise leave the
            // connection off.
            connectivity.setActiveNetworkInfo(network);
        }
    }

    /**
     * On a fresh install without a network: the token call fails and the no-network page opens; once the
     * network is back, its Retry and the splash's own Retry lead to the tutorial, home and a server token.
     */
    @Test
    public void firstRunWithoutNetworkGoesOnAfterRetry() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(cm);
        NetworkInfo network = cm.getActiveNetworkInfo();
        MJConfigProperty.HYB_DEFAULTSTOREID = null;
        // With no stored token the splash must ask the server for one.
        CommonService.setTokenCredential(RuntimeEnvironment.getApplication(), null, null, 0); // no token yet
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding port 0 picks a free port, and closing the socket at the end of the try
            // leaves nothing listening there, so the token request fails to connect.
            AppConfig.HYBRIS_BASE_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/hapife/";
        }
        connectivity.setActiveNetworkInfo(null);
        ActivityController<NoNetworkActivity> page = null;
        try {
            Activity splash = AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            final Intent[] opened = new Intent[1];
            // The intent is written into a one-element array because a lambda can only capture
            // effectively final locals.
            assertTrue(AppHost.pumpUntil(() -> (opened[0] = AppHost.nextStartedActivity()) != null, 10000));
            assertEquals(NoNetworkActivity.class.getName(), opened[0].getComponent().getClassName());
            // Robolectric records the started intent but does not run the activity, so the page is
            // built from that intent and taken through setup here.
            page = Robolectric.buildActivity(NoNetworkActivity.class, opened[0]).setup();

            // Makes the server reachable again before the network returns, so the retries below
            // reach a live server.
            AppHost.server();
            connectivity.setActiveNetworkInfo(network);
            tap(page.get(), page.get().getString(R.string.no_network_retry_label));
            // Retry on the no-network page closes that page.
            assertTrue(page.get().isFinishing());
            tap(splash, splash.getString(R.string.no_network_retry_label));
            Activity tutorial = AppHost.followNext(15000);
            assertTrue(String.valueOf(tutorial), tutorial instanceof TutorialViewSlider);
            tap(tutorial, "SKIP");
            Activity home = AppHost.followNext(5000);
            assertTrue(String.valueOf(home), home instanceof HumaraMainActivity);
            // Home is ready once its row list exists and its adapter holds 8 items, waiting up to
            // 20 s.
            assertTrue(AppHost.pumpUntil(() -> AppHost.homeRows(home) != null && AppHost.homeRows(home).getAdapter().getItemCount() == 8, 20000));
            assertTrue("token from the server", server.state().tokens.containsKey(UserSession.HYB_TOKEN));
        } finally {
            AppHost.server();
            connectivity.setActiveNetworkInfo(network);
            if (page != null) {
                // Takes the page through pause, stop and destroy so it is not left resumed for
                // later tests.
                page.pause().stop().destroy();
            }
        }
    }

    /** A call that cannot connect opens the no-network page; while it shows, a second failure opens none. */
    @Test
    public void failedConnectionOpensNoNetworkPageOnce() throws IOException {
        final List<String> errors = new ArrayList<>();
        // Records only error messages; responses are not used in this test.
        HumarashopHttpResponseAdapter callback = new HumarashopHttpResponseAdapter() {
            @Override
            public void onError(String message, String code, int status) {
                errors.add(message);
            }
        };
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        AppConfig.HYBRIS_BASE_URL = "http://127.0.0.1:" + deadPort + "/hapife/";
        ActivityController<NoNetworkActivity> page = null;
        try {
            // The first call to the dead port fails to connect and opens the no-network page.
            HumaraShopMJServerApi.getNewUserTokenHybris(callback, NewUserToken.class);
            final Intent[] opened = new Intent[1];
            assertTrue(AppHost.pumpUntil(() -> (opened[0] = AppHost.nextStartedActivity()) != null, 10000));
            assertEquals(NoNetworkActivity.class.getName(), opened[0].getComponent().getClassName());
            page = Robolectric.buildActivity(NoNetworkActivity.class, opened[0]).setup();

            HumaraShopMJServerApi.getNewUserTokenHybris(callback, NewUserToken.class);
            // Both failures reach the callback as "No Network", so the count reaches 2 even though
            // only one page opens.
            assertTrue(AppHost.pumpUntil(() -> errors.stream().filter("No Network"::equals).count() == 2, 10000));
            // Extra pumping gives a late second start a chance to appear before asserting that
            // none did.
            AppHost.pump(200);
            assertNull("a second no-network page", AppHost.nextStartedActivity());

            AppHost.server();
            tap(page.get(), page.get().getString(R.string.no_network_retry_label));
            // With the server reachable again, Retry closes the page.
            assertTrue(page.get().isFinishing());
        } finally {
            AppHost.server();
            if (page != null) {
                page.pause().stop().destroy();
            }
        }
        // Checked after the page was finished and destroyed, so the flag must be false once the
        // page is gone.
        assertFalse(UserSession.NO_NETWORK_PAGE_VISIBLE);
    }

    /** A newer Android build in the config with the alert on shows the update dialog; forced mode hides "No thanks". */
    @Test
    public void newerBuildInConfigShowsUpdatePrompt() {
        // The original values are kept so finally can put them back into the shared seed config.
        Map<String, String> config = server.seed().config;
        String alert = config.get("ver_is_version_alert_android");
        String build = config.get("ver_build_no_android");
        config.put("ver_is_version_alert_android", "true");
        // The config now enables the alert and carries build number "2", which the splash reads on
        // its way to home.
        config.put("ver_build_no_android", "2");
        MJConfigProperty.HYB_DEFAULTSTOREID = null;
        try {
            AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            Activity tutorial = AppHost.followNext(15000);
            tap(tutorial, tutorial.getString(R.string.tag_skip));
            Activity home = AppHost.followNext(5000);
            // The update dialog appears on home only after the config has been applied, so the
            // test polls for it for up to 5 s.
            assertTrue(AppHost.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog's header shows the title taken from the same config.
            assertEquals(config.get("ver_is_version_title_android"),
                    ((TextView) dialog.findViewById(R.id.tv_msg_header)).getText().toString());
            View noThanks = dialog.findViewById(R.id.tv_no_thanks);
            assertEquals(View.VISIBLE, noThanks.getVisibility());
            noThanks.performClick();
            // In the normal mode "No thanks" is visible and closes the dialog.
            assertFalse(dialog.isShowing());

            MJConfigProperty.VER_IS_FORCE_UPGRADE = true;
            // Setting the force flag directly and calling the check again shows a new dialog, this
            // time without "No thanks".
            Utils.checkForVersionForceUpgrade(home);
            Dialog forced = ShadowDialog.getLatestDialog();
            assertNotEquals(dialog, forced);
            assertEquals(View.GONE, forced.findViewById(R.id.tv_no_thanks).getVisibility());
            forced.dismiss();
        } finally {
            config.put("ver_is_version_alert_android", alert);
            config.put("ver_build_no_android", build);
            MJConfigProperty.VER_IS_FORCE_UPGRADE = false;
            // Both flags are static and would carry the prompt into later tests.
            MJConfigProperty.VER_IS_VERSION_ALERT_ANDROID = false;
        }
    }

    /** An expired guest token is renewed before the call, and the call is answered once. */
    @Test
    public void expiredGuestTokenIsRenewedBeforeTheCall() {
        // The splash is launched here only to obtain a guest token.
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppHost.pumpUntil(() -> UserSession.HYB_TOKEN != null, 10000));
        String expired = UserSession.HYB_TOKEN;
        // Moving the start time back by exactly the expiry span makes the token expired: with
        // start time T and span E it becomes T−E, so its age is at least E.
        UserSession.HYB_TOKEN_START_TIME = CommonService.getSessionStartTime() - UserSession.HYB_TOKEN_EXP;

        final List<Object> answers = new ArrayList<>();
        HumaraShopMJServerApi.getStoreInfoHybrisApi(new HumarashopHttpResponseAdapter<StoreInfoHybrisModel>() {
            @Override
            public void onResponse(StoreInfoHybrisModel response) {
                answers.add(response);
            }
        }, server.seed().config.get("DefaultStoreId"), 0, StoreInfoHybrisModel.class);
        assertTrue(AppHost.pumpUntil(() -> !answers.isEmpty(), 10000));
        // Extra pumping would catch a second answer if the call were repeated after the renewal.
        AppHost.pump(500);

        // A new token that the server knows shows that it was renewed before the store-info call
        // was sent.
        assertNotEquals(expired, UserSession.HYB_TOKEN);
        assertTrue(server.state().tokens.containsKey(UserSession.HYB_TOKEN));
        assertEquals(1, answers.size());
    }

    /** Renewing a signed-in user's token with stored credentials the server refuses (invalid_grant) clears the session. */
    @Test
    public void refusedRenewalClearsTheSession() {
        LoginToken token = new LoginToken();
        token.access_token = "expired";
        token.token_type = "bearer";
        // expires_in 0 makes the stored token count as expired at once, so the next call first
        // renews it with the stored user id and password, which the server refuses.
        token.expires_in = 0;
        CommonService.setCredential(RuntimeEnvironment.getApplication(), token, "9000013001", "no-longer-valid");

        HumaraShopMJServerApi.getStoreInfoHybrisApi(new HumarashopHttpResponseAdapter<StoreInfoHybrisModel>(),
                server.seed().config.get("DefaultStoreId"), 0, StoreInfoHybrisModel.class);
        assertTrue(AppHost.pumpUntil(() -> UserSession.HYB_UID == null || UserSession.HYB_UID.isEmpty(), 10000));
        // Maps an empty password to null, so a single assertNull covers both the null and the
        // empty case.
        assertNull(UserSession.HYB_PWD == null || UserSession.HYB_PWD.isEmpty() ? null : UserSession.HYB_PWD);
    }

    /**
     * A bearer token the server does not know (InvalidTokenError, 401) clears the session with the expiry toast and
     * sends the user home; a place-order the server refuses as AccessDeniedError clears it silently and sends the user home.
     */
    @Test
    public void refusedTokenOrAccessClearsTheSessionAndGoesHome() {
        // Waits for a client token in the fresh session before the user credentials replace it.
        assertTrue(AppHost.pumpUntil(() -> UserSession.HYB_TOKEN != null, 10000));
        LoginToken token = new LoginToken();
        token.access_token = "revoked-elsewhere";
        token.token_type = "bearer";
        // A long expiry stops the client from renewing the token, so the unknown token is sent as
        // it is and the server answers 401.
        token.expires_in = 315360000L;
        CommonService.setCredential(RuntimeEnvironment.getApplication(), token, "9000013002", "secret");

        final List<String> errors = new ArrayList<>();
        HumaraShopMJServerApi.getHybrisUserProfileInfo(errorsInto(errors), false, 0, HybrisUserProfileInfoModel.class);
        assertTrue(AppHost.pumpUntil(() -> !errors.isEmpty(), 10000));
        assertTrue(errors.get(0), errors.get(0).contains("InvalidTokenError"));
        assertNull(UserSession.HYB_UID);
        assertNull(UserSession.HYB_PWD);
        assertEquals("Your session has been expired.Please re-login.", ShadowToast.getTextOfLatestToast());
        // The helper also checks that the home intent was the only activity started.
        assertWentHome();
        // The cleared session fetches a new client token the server knows.
        assertTrue(AppHost.pumpUntil(() -> UserSession.HYB_TOKEN != null && server.state().tokens.containsKey(UserSession.HYB_TOKEN), 10000));

        // An anonymous cart and the default store are set up so the place-order request has a cart
        // to send.
        final CreateCartModel[] cart = new CreateCartModel[1];
        HumaraShopMJServerApi.createCartAnonymousHybris(new HumarashopHttpResponseAdapter<CreateCartModel>() {
            @Override
            public void onResponse(CreateCartModel response) {
                cart[0] = response;
            }
        }, 0, CreateCartModel.class);
        assertTrue(AppHost.pumpUntil(() -> cart[0] != null, 10000));
        UserSession.StoreId = server.seed().config.get("DefaultStoreId");
        CommonService.setCartValues(RuntimeEnvironment.getApplication(), cart[0].code, cart[0].guid, null);
        // Resets the toast and error list so the following checks see only what place-order
        // caused.
        ShadowToast.reset();
        errors.clear();

        HumaraShopMJServerApi.placeOrderHybrisApi(errorsInto(errors), false, "null", 0, PlaceOrderHybrisResponse.class);
        assertTrue(AppHost.pumpUntil(() -> !errors.isEmpty(), 10000));
        assertTrue(errors.get(0), errors.get(0).contains("AccessDeniedError"));
        assertNull(UserSession.HYB_CARTID);
        assertNull(UserSession.HYB_GUID);
        // Unlike the invalid-token case, the access-denied path clears the cart without a toast.
        assertNull("no toast", ShadowToast.getTextOfLatestToast());
        assertWentHome();
    }

    /**
     * Joins type, status and message into one string, so a test can look for the error type such
     * as InvalidTokenError in the first entry.
     */
    private static HumarashopHttpResponseAdapter<Object> errorsInto(final List<String> errors) {
        return new HumarashopHttpResponseAdapter<Object>() {
            @Override
            public void onError(String message, String type, int status) {
                errors.add(type + " " + status + " " + message);
            }
        };
    }

    /** The app asked for its main screen with the reset to home. */
    private static void assertWentHome() {
        // Consumes the next started intent; it must target HumaraMainActivity and carry the string
        // extra navigateToHome set to "true".
        Intent home = AppHost.nextStartedActivity();
        assertNotNull("no activity started", home);
        assertEquals(HumaraMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("navigateToHome"));
        // No second activity may follow the home intent.
        assertNull(AppHost.nextStartedActivity());
    }

    private static void tap(Activity activity, String label) {
        // Searches the activity's whole view tree for a view showing the label and fails with the
        // label and activity name when none is found.
        View view = AppHost.viewWithText(activity.getWindow().getDecorView(), label);
        assertNotNull("no \"" + label + "\" on " + activity.getClass().getSimpleName(), view);
        view.performClick();
    }

    private static void drainStartedActivities() {
        // Pops started intents until the queue is empty.
        while (AppHost.nextStartedActivity() != null) {
            // the permission request of the home page, ...
        }
    }
}
