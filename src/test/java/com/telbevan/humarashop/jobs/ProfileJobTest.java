package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.widget.TextView;

import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.profile.ProfileFragment;
import com.telbevan.humarashop.mobile.profile.UpdateProfileFragment;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shopserver.State;

import static com.telbevan.humarashop.jobs.AccountJobTest.click;
import static com.telbevan.humarashop.jobs.AccountJobTest.deliverSms;
import static com.telbevan.humarashop.jobs.AccountJobTest.myAccountRow;
import static com.telbevan.humarashop.jobs.AccountJobTest.next;
import static com.telbevan.humarashop.jobs.AccountJobTest.returnResult;
import static com.telbevan.humarashop.jobs.AccountJobTest.signUp;
import static com.telbevan.humarashop.jobs.AccountJobTest.startToMain;
import static com.telbevan.humarashop.jobs.AccountJobTest.tapDrawerRow;
import static com.telbevan.humarashop.jobs.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /** Job 18 from the start: My Profile shows the user; a new name and mobile (with OTP) are saved and the user stays signed in. */
    @Test
    public void signedInUserChangesNameAndMobile() {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9822200001", newMobile = "9822200091";
        tapDrawerRow(startToMain(), 1);
        Activity main = signUp(server, next(5000), "Kiran", "Das", mobile, "secret1");

        tapDrawerRow(main, 1);
        myAccountRow(main, 0);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof ProfileFragment);
        AppHost.pumpUntil(() -> "Kiran Das".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()), 5000);

        click(main, R.id.user_edit_profile);
        AppHost.pump(500);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof UpdateProfileFragment);
        type(main, R.id.et_first_name, "Kiran Kumar");
        type(main, R.id.et_email, "kiran@example.com");
        type(main, R.id.et_mobile_no, newMobile);
        click(main, R.id.tv_send_otp);
        Activity otp = next(5000);
        AppHost.pumpUntil(() -> server.lastSms(newMobile) != null, 5000);
        deliverSms(server.lastSms(newMobile).sender, server.lastSms(newMobile).text);
        AppHost.pumpUntil(otp::isFinishing, 5000);
        returnResult(main, otp);
        AppHost.pumpUntil(() -> main.findViewById(R.id.btn_profile_save).isEnabled(), 5000);
        pickDate(main, 1990, 4, 7);
        click(main, R.id.btn_profile_save);
        AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof ProfileFragment, 8000);
        AppHost.pump(1500);
        State.User user = server.state().user(newMobile);
        assertEquals("Kiran Kumar", user.firstName);
        assertNull(server.state().user(mobile));
        assertEquals(newMobile, UserSession.HYB_UID);
        assertEquals("secret1", UserSession.HYB_PWD);
        assertEquals(newMobile, server.state().tokens.get(UserSession.HYB_TOKEN));
    }

    /** The date picker of the profile form, set to a day and confirmed. */
    private static void pickDate(Activity main, int year, int month, int day) {
        click(main, R.id.iv_date_pick);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pump(200);
    }
}
