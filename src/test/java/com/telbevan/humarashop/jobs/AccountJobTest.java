/*
 * Drives the app's account flows end to end under Robolectric against the local shop server. Each
 * test starts the shared server, clears the app's static session, goes from splash to the main
 * screen, and then acts as a user would: it taps drawer rows, types into fields, and follows each
 * activity the app starts through `next`. Two things the system would normally do are done by
 * hand. `returnResult` hands an activity's result back to the activity that asked for it, and
 * `deliverSms` delivers the server's OTP SMS as a broadcast carrying a hand-built GSM PDU.
 * Assertions check both sides: the app's static `UserSession` and the server's recorded users,
 * tokens and SMS.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.loginV2.ForgotPasswordActivity;
import com.telbevan.humarashop.loginV2.LoginActivityV2;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /** From the start: sign up, logout, a wrong and a right password, reset from My Account. */
    @Test
    public void newUserSignsUpLogsOutSignsInAndResetsPassword() {
        // `server()` must come first so the app's base URLs point at the server before
        // `freshSession` asks it for a client token.
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        Activity main = startToMain();
        // The server is started once and kept in a static field, so users it records outlive a
        // test; each test therefore uses its own number.
        String mobile = "9811100001";

        // Row 1 of the drawer is "Sign In" while the session is a guest's and "My Account" once
        // signed in.
        tapDrawerRow(main, 1);                                   // "Sign In" for a guest
        Activity login = next(5000);
        assertTrue(login instanceof LoginActivityV2);
        Activity home = signUp(server, login, "Asha", "Rao", mobile, "secret1");
        State.User user = server.state().user(mobile);
        assertEquals("Asha", user.firstName);
        assertEquals("secret1", user.password);
        // The signed-in session must match the server: the uid is the number, the token maps to
        // that number, and the cart id is the user's own cart code.
        assertEquals(mobile, UserSession.HYB_UID);
        assertEquals(mobile, server.state().tokens.get(UserSession.HYB_TOKEN));
        assertEquals(user.cartCode, UserSession.HYB_CARTID);

        // My Account -> Logout: session gone, store kept, home page shown
        tapDrawerRow(home, 1);
        assertTrue(AppHost.visibleTexts(home).contains("Logout"));
        // Row 4 of My Account is Logout.
        myAccountRow(home, 4);
        assertNull(UserSession.HYB_UID);
        // The store chosen before sign-up survives logout.
        assertEquals("101", UserSession.StoreId);
        // The server no longer holds any token for this number, so the logout reached the server
        // and not only the app.
        assertFalse(server.state().tokens.containsValue(mobile));
        assertEquals("HOMEPAGE", AppHost.fragmentIn(home, R.id.container).getTag());
        // `ShadowToast` records toasts, so the latest one can be compared with the app's logout
        // string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logout_message), ShadowToast.getTextOfLatestToast());

        tapDrawerRow(home, 1);
        Activity login2 = next(5000);
        AppHost.pump(300);
        // The drawer's login opens on the Sign Up tab, so tab 1 (Sign In) is selected first.
        signInTab(login2);
        // "Checkout as Guest" belongs to the checkout's sign-in step, not to the drawer's
        assertEquals(View.GONE, login2.findViewById(R.id.btn_checkout_as_guest).getVisibility());
        type(login2, R.id.et_phone_no, mobile);
        type(login2, R.id.et_password, "wrong1");
        click(login2, R.id.btn_sign_in);
        // `pumpUntil` returns false on timeout without failing; the text assertion below is what
        // fails if the error never shows.
        AppHost.pumpUntil(() -> login2.findViewById(R.id.badcredentials).getVisibility() == View.VISIBLE, 5000);
        assertEquals("Bad credentials", ((TextView) login2.findViewById(R.id.badcredentials)).getText().toString());
        assertNull(UserSession.HYB_UID);

        type(login2, R.id.et_password, "secret1");
        click(login2, R.id.btn_sign_in);
        // Signing in takes several server round trips before the main screen starts, hence the
        // longer wait.
        Activity home2 = next(8000);
        assertTrue(home2 instanceof HumaraMainActivity);
        assertEquals(mobile, server.state().tokens.get(UserSession.HYB_TOKEN));
        // Gives the new main screen time to load before the drawer is opened.
        AppHost.pump(1000);

        // My Account -> Reset password: the OTP SMS, a new password, and the app signs in with it
        tapDrawerRow(home2, 1);
        myAccountRow(home2, 1);
        Activity reset = next(5000);
        assertTrue(reset instanceof ForgotPasswordActivity);
        click(reset, R.id.forgot_password_resend_otp);
        Activity otp = next(5000);
        // The OTP screen gets its code from the SMS broadcast, using the sender and text the
        // server recorded for this number, not from typing.
        deliverSms(server.lastSms(mobile).sender, server.lastSms(mobile).text);
        // The OTP activity finishes itself once the code checks out; Robolectric does not pass its
        // result on, so `returnResult` does that next.
        AppHost.pumpUntil(otp::isFinishing, 5000);
        returnResult(reset, otp);
        AppHost.pumpUntil(() -> reset.findViewById(R.id.password_layout).getVisibility() == View.VISIBLE, 5000);
        // Kept so the test can show that the password change ended in a new token for the same
        // user.
        String oldToken = UserSession.HYB_TOKEN;
        type(reset, R.id.et_password_enter, "newpass2");
        type(reset, R.id.et_password_reenter, "newpass2");
        click(reset, R.id.forgot_password_main_btn);
        // `assertTrue` here turns a timeout into a failure, unlike the plain waits above.
        assertTrue(AppHost.pumpUntil(reset::isFinishing, 8000));
        assertEquals("newpass2", server.state().user(mobile).password);
        assertNotEquals(oldToken, UserSession.HYB_TOKEN);
        assertEquals(mobile, server.state().tokens.get(UserSession.HYB_TOKEN));
    }

    /** Sign in with an unknown number goes to sign-up with it filled in; sign-up with a known number says so. */
    @Test
    public void registrationDecidesBetweenSignInAndSignUp() {
        // An unknown number on the Sign In tab must not sign in; the app moves to the sign-up page
        // with that number filled in.
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9811100002";
        tapDrawerRow(startToMain(), 1);
        Activity login = next(5000);
        signInTab(login);
        type(login, R.id.et_phone_no, mobile);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_sign_in);
        AppHost.pump(1000);
        EditText signUpMobile = login.findViewById(R.id.et_enter_phone_no);
        assertEquals(mobile, signUpMobile.getText().toString());
        // Page 0 of the login pager is the Sign Up page.
        assertEquals(0, ((android.support.v4.view.ViewPager) login.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_not_reg), ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.HYB_UID);

        // The same login activity, now showing sign-up, completes the registration.
        signUp(server, login, "Ravi", "Kumar", mobile, "secret1");
        assertEquals(mobile, UserSession.HYB_UID);

        // A new login activity is started directly with an empty intent, not through the drawer.
        Activity again = AppHost.launch(LoginActivityV2.class, new Intent());
        type(again, R.id.et_first_name, "Other");
        type(again, R.id.et_last_name, "Person");
        type(again, R.id.et_enter_phone_no, mobile);
        // Kept so that `assertSame` can show no new SMS was recorded: `lastSms` still returns the
        // very same object.
        State.Sms before = server.lastSms(mobile);
        click(again, R.id.tv_send_otp);
        AppHost.pumpUntil(() -> again.findViewById(R.id.erorrUserid).getVisibility() == View.VISIBLE, 5000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_registered_user),
                ((TextView) again.findViewById(R.id.erorrUserid)).getText().toString());
        // No OTP screen may start for an already registered number; a short wait is enough to see
        // none.
        assertNull(next(500));
        assertSame(before, server.lastSms(mobile));
        // The rejected sign-up left the existing user's name unchanged.
        assertEquals("Ravi", server.state().user(mobile).firstName);
    }

    /** Forgot password from Sign In, the OTP typed: the password rules, then the old password stops working. */
    @Test
    public void forgotPasswordReplacesThePassword() {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9811100003";
        tapDrawerRow(startToMain(), 1);
        Activity home = signUp(server, next(5000), "Meena", "Shah", mobile, "secret1");
        tapDrawerRow(home, 1);
        // Logs out through My Account row 4 so the test can reach Sign In again as a guest.
        myAccountRow(home, 4);
        tapDrawerRow(home, 1);
        Activity login = next(5000);
        signInTab(login);
        type(login, R.id.et_phone_no, mobile);
        // The forgot-password link carries the typed number to the reset screen, as the next
        // assertion checks.
        click(login, R.id.tv_forgot_password);
        Activity reset = next(5000);
        assertEquals(mobile, ((EditText) reset.findViewById(R.id.et_phono_no)).getText().toString());
        click(reset, R.id.forgot_password_resend_otp);
        Activity otp = next(5000);
        AppHost.pump(500);
        ((EditText) otp.findViewById(R.id.et_approve_otp)).setText(server.lastOtp(mobile));
        click(otp, R.id.btn_approve_otp);
        AppHost.pumpUntil(otp::isFinishing, 5000);
        returnResult(reset, otp);
        AppHost.pumpUntil(() -> reset.findViewById(R.id.password_layout).getVisibility() == View.VISIBLE, 5000);

        EditText password = reset.findViewById(R.id.et_password_enter);
        EditText again = reset.findViewById(R.id.et_password_reenter);
        // Three invalid entries, each checked by the error it sets: too short, containing a space,
        // and not matching the repeat field.
        password.setText("abc");
        again.setText("abc");
        click(reset, R.id.forgot_password_main_btn);
        assertEquals(reset.getString(R.string.password_min_char), String.valueOf(password.getError()));
        password.setText("abc def");
        again.setText("abc def");
        click(reset, R.id.forgot_password_main_btn);
        assertEquals(reset.getString(R.string.err_mobile_password), String.valueOf(password.getError()));
        password.setText("newpass3");
        again.setText("newpass4");
        click(reset, R.id.forgot_password_main_btn);
        assertEquals(reset.getString(R.string.err_password_mismatched), String.valueOf(again.getError()));
        // Waits so that any request a rejected attempt might have sent has time to reach the
        // server before the password is checked there.
        AppHost.pump(500);
        assertEquals("secret1", server.state().user(mobile).password);

        again.setText("newpass3");
        click(reset, R.id.forgot_password_main_btn);
        assertTrue(AppHost.pumpUntil(reset::isFinishing, 5000));
        assertEquals("newpass3", server.state().user(mobile).password);

        // The login activity is still open under the finished reset screen; the old password must
        // now fail there.
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_sign_in);
        AppHost.pumpUntil(() -> login.findViewById(R.id.badcredentials).getVisibility() == View.VISIBLE, 5000);
        assertNull(UserSession.HYB_UID);
        type(login, R.id.et_password, "newpass3");
        click(login, R.id.btn_sign_in);
        assertTrue(next(8000) instanceof HumaraMainActivity);
        assertEquals(mobile, UserSession.HYB_UID);
    }

    /** A new Google account is registered in the GoogleSignin dialog (name, mobile, OTP), then signed in by its e-mail. */
    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void googleSignInRegistersANewAccountThenSignsIn() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9811100015", email = "kiran.gupta@example.com";
        tapDrawerRow(startToMain(), 1);
        Activity login = next(5000);
        signInTab(login);
        ((android.view.ViewGroup) login.findViewById(R.id.google_login)).getChildAt(0).performClick();   // the button inside SignInButton
        googleAnswers(login, email);
        // The registration form for a new Google account is a dialog fragment tagged
        // "GoogleSignin" on the login activity.
        DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("GoogleSignin");
        View form = dialog.getView();
        // The first name is filled from the answered account's given name.
        assertEquals("Kiran", ((EditText) form.findViewById(R.id.et_first_name)).getText().toString());
        assertNull(server.state().user(mobile));

        ((EditText) form.findViewById(R.id.et_enter_phone_no)).setText(mobile);
        // Sign up must do nothing until the OTP is validated; the next assertion checks that no
        // user was created.
        form.findViewById(R.id.btn_sign_up).performClick();              // not before the OTP is validated
        AppHost.pump(500);
        assertNull(server.state().user(mobile));
        form.findViewById(R.id.tv_send_otp).performClick();
        Activity otp = next(5000);
        // The server records the OTP when the app's request arrives, so the test waits for it
        // before reading it.
        AppHost.pumpUntil(() -> server.lastOtp(mobile) != null, 5000);
        ((EditText) otp.findViewById(R.id.et_approve_otp)).setText(server.lastOtp(mobile));
        click(otp, R.id.btn_approve_otp);
        AppHost.pumpUntil(otp::isFinishing, 5000);
        // The OTP activity was started for the login activity, so the result goes back to it, not
        // to the dialog.
        returnResult(login, otp);
        AppHost.pump(1000);
        form.findViewById(R.id.btn_sign_up).performClick();
        AppHost.pumpUntil(() -> server.state().user(mobile) != null, 5000);
        assertEquals(email, server.state().user(mobile).googleEmail);
        assertEquals("Kiran", server.state().user(mobile).firstName);

        // the dialog hands back to SignIn, which asks Google again and now signs in with the linked account
        googleAnswers(login, email);
        Activity home = next(8000);
        assertTrue(home instanceof HumaraMainActivity);
        assertEquals(mobile, UserSession.HYB_UID);
        assertEquals(mobile, server.state().tokens.get(UserSession.HYB_TOKEN));
        assertEquals(server.state().user(mobile).cartCode, UserSession.HYB_CARTID);
    }

    /** Play Services reported present, as on a phone with them (the sign-in service itself is the host's answer below). */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Waits for the app's Google sign-in intent and answers it as Google Sign-In does: RESULT_OK with the account. */
    static void googleAnswers(Activity login, String email) throws Exception {
        // Any started intent other than the Google sign-in one is taken off the queue and dropped
        // while waiting; a timeout fails the test.
        final Intent[] asked = new Intent[1];
        assertTrue(AppHost.pumpUntil(() -> {
            Intent i = AppHost.nextStartedActivity();
            if (i != null && "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(i.getAction())) {
                asked[0] = i;
            }
            return asked[0] != null;
        }, 5000));
        // the library's own JSON form of an account (the one it stores signed-in accounts in)
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1015\",\"email\":\"" + email + "\","
                + "\"displayName\":\"Kiran Gupta\",\"givenName\":\"Kiran\",\"familyName\":\"Gupta\","
                + "\"serverAuthCode\":\"auth-1015\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"1015\","
                + "\"grantedScopes\":[\"email\",\"profile\"]}");
        // These extra names and values form the result the app reads back from the sign-in
        // activity.
        Intent answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The asked intent identifies which of the login activity's requests this answers, so it
        // reaches `onActivityResult` as Google's reply would.
        shadowOf(login).receiveResult(asked[0], Activity.RESULT_OK, answer);
        AppHost.pump(1500);
    }

    /** The Sign Up tab: names, number, the OTP SMS, Continue, password twice, Sign up; returns the main screen it opens. */
    static Activity signUp(ShopServer server, Activity login, String first, String last, String mobile, String password) {
        AppHost.pump(300);
        ((android.support.design.widget.TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(0).select();
        type(login, R.id.et_first_name, first);
        type(login, R.id.et_last_name, last);
        type(login, R.id.et_enter_phone_no, mobile);
        // Send OTP starts `ApproveOTPActivity` for a result and makes the server record an SMS for
        // the number.
        click(login, R.id.tv_send_otp);
        Activity otp = next(5000);
        assertTrue(otp instanceof ApproveOTPActivity);
        AppHost.pumpUntil(() -> server.lastSms(mobile) != null, 5000);
        deliverSms(server.lastSms(mobile).sender, server.lastSms(mobile).text);
        AppHost.pumpUntil(otp::isFinishing, 5000);
        returnResult(login, otp);
        // The password fields show only after the OTP result has been handled.
        AppHost.pumpUntil(() -> login.findViewById(R.id.password_layout).getVisibility() == View.VISIBLE, 5000);
        type(login, R.id.et_enter_password, password);
        type(login, R.id.et_reenter_password, password);
        click(login, R.id.btn_sign_up);
        Activity home = next(8000);
        assertTrue(home instanceof HumaraMainActivity);
        AppHost.pump(1000);
        return home;
    }

    /**
     * Pumps before the switch so the tab bar is laid out, and after it so the page change has
     * settled.
     */
    static void signInTab(Activity login) {
        AppHost.pump(300);
        ((android.support.design.widget.TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppHost.pump(300);
    }

    /** A row of My Account in the drawer (0 profile, 1 reset password, 2 orders, 3 addresses, 4 logout). */
    static void myAccountRow(Activity main, int position) {
        // `getChildAt(position)` equals the row at that position only while the list is scrolled
        // to its top, which is how the drawer shows it.
        ListView rows = main.findViewById(R.id.categoryTwoData);
        rows.performItemClick(rows.getChildAt(position), position, position);
        AppHost.pump(1500);
        // The row's action closes the drawer; `settle` lets that animation finish before the next
        // tap.
        settle(main.findViewById(R.id.drawer_layout));
    }

    // ------------------------------------------------------------------ host helpers

    /** Splash, the first-run tutorial's SKIP when it shows, and the main screen on the default store. */
    static Activity startToMain() {
        // Robolectric gives each test empty preferences, so the first-run tutorial can appear
        // before the main screen.
        AppHost.launch(SplashActivity.class, new Intent());
        Activity main = next(10000);
        if (!(main instanceof HumaraMainActivity)) {            // the first-run tutorial
            AppHost.viewWithText(main.getWindow().getDecorView(), "SKIP").performClick();
            main = next(5000);
        }
        AppHost.pump(1500);
        return main;
    }

    /** Waits for the app to start another activity of its own and starts it (the permission request is not one). */
    static Activity next(long timeoutMillis) {
        // Intents without a component, such as the permission request, are removed from the queue
        // and ignored, so a later call will not see them either.
        final Intent[] found = new Intent[1];
        AppHost.pumpUntil(() -> {
            Intent i = AppHost.nextStartedActivity();
            if (i != null && i.getComponent() != null) {
                found[0] = i;
            }
            return found[0] != null;
        }, timeoutMillis);
        return found[0] == null ? null : AppHost.follow(found[0]);
    }

    /** A tap on a row of the drawer's static list (0 help, 1 sign in / my account, ...). */
    static void tapDrawerRow(Activity main, int position) {
        // Opens the drawer and waits for it before looking up the row; `findViewByPosition` finds
        // only rows that are laid out.
        android.support.v4.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.START);
        settle(drawer);
        RecyclerView list = main.findViewById(R.id.staticDrawerItemsRecyclerView);
        View row = list.getLayoutManager().findViewByPosition(position);
        // A point 2 px inside the row's top-left corner, in the list's coordinates, so the DOWN/UP
        // pair lands on that row as a finger would.
        float x = row.getX() + 2, y = row.getY() + 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP is timed 50 ms after DOWN, so the pair reads as a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.pump(300);
        settle(drawer);
    }

    /** Lets the drawer's open/close animation run to its end. */
    static void settle(android.support.v4.widget.DrawerLayout drawer) {
        // Each step calls `computeScroll` to advance the drawer's settling and then pumps one 16
        // ms frame. Because `pump` always runs at least one step, each iteration also sleeps about
        // 10 ms of real time.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            AppHost.pump(16);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Pumps 200 ms after the tap so handlers posted by the click run before the caller goes
        // on.
        a.findViewById(id).performClick();
        AppHost.pump(200);
    }

    /** The finished activity's result handed back to the one that asked for it, as the system does. */
    static void returnResult(Activity caller, Activity finished) {
        // The finished activity's own intent is the one it was started with, which is how the
        // caller's pending request is matched.
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        AppHost.pump(300);
    }

    /** The SMS the shop server "sent", delivered as the phone would: an SMS_RECEIVED broadcast with a GSM PDU. */
    static void deliverSms(String sender, String text) {
        // The 3gpp format marks the PDU as GSM; the `pdus` extra holds an array with this single
        // message.
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", (Serializable) new byte[][]{deliverPdu(sender, text)});
        intent.putExtra("format", "3gpp");
        // Goes to the receivers registered in the test application; the pump lets them run.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppHost.pump(300);
    }

    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);                                  // no service centre address
        b.write(0x04);                               // SMS-DELIVER
        // For an alphanumeric sender this is the number of semi-octets its packed septets fill. A
        // 6-character sender gives (42 + 3) / 4 = 11 semi-octets, and `pack7` gives it 6 bytes.
        b.write((sender.length() * 7 + 3) / 4);      // address length in semi-octets
        b.write(0xD0);                               // alphanumeric sender
        byte[] address = pack7(sender);
        b.write(address, 0, address.length);
        b.write(0);                                  // protocol id
        b.write(0);                                  // GSM 7-bit default alphabet
        // A fixed seven-byte service-centre timestamp, which the format requires but the test does
        // not check.
        byte[] stamp = {0x42, 0x10, 0x10, 0x21, 0x43, 0x54, 0x00};
        b.write(stamp, 0, stamp.length);
        // The user-data length counts septets, that is characters, not bytes: a 10-character text
        // writes 10 and a 9-byte body.
        b.write(text.length());
        byte[] body = pack7(text);
        b.write(body, 0, body.length);
        return b.toByteArray();
    }

    /** GSM 7-bit packing (letters, digits and space have the same codes as ASCII). */
    private static byte[] pack7(String s) {
        // Each character takes 7 bits, and the last byte is rounded up: 2 characters fit in (14 +
        // 7) / 8 = 2 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            // Character i starts at bit i*7. `& 0x7f` keeps its low 7 bits, so characters outside
            // the stated range lose their high bits.
            int c = s.charAt(i) & 0x7f, bit = i * 7, r = bit % 8;
            // The byte cast keeps the bits that fit in this byte; the rest move into the next byte
            // below. For "AC", 'A' makes out[0] 0x41 and 'C' at bit 7 sets its top bit, giving
            // 0xC1.
            out[bit / 8] |= (byte) (c << r);
            // At offsets 0 and 1 the seven bits fit in the current byte. From offset 2 on they
            // spill over, so "AC" also gets out[1] = 0x43 >> 1 = 0x21.
            if (r > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - r));
            }
        }
        return out;
    }
}
