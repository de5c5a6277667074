/*
 * Drives the shopping app end to end under Robolectric against the ShopServer from
 * AppHost.server(), reading that server's State to check what each screen action saved. Each test
 * calls freshSession, signs up a new user through helpers shared with AccountJobTest, then reaches
 * screens through drawer row 1 and the My Account rows. Screen work completes asynchronously, so
 * steps are followed by AppHost.pump or pumpUntil with a millisecond timeout before views or
 * server state are read. Private helpers find address rows, fill address forms, select spinner
 * entries and dates, and read field errors or dialog text.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.DeliveryAddress;
import com.telbevan.humarashop.mobile.profile.ProfileFragment;
import com.telbevan.humarashop.mobile.profile.UpdateProfileFragment;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.shippinginfo.AddAddressFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Robolectric's stand-in for Spinner.setSelection calls the listener at once and the real
     * spinner calls it again after layout; the app's city and area pickers need the real behaviour.
     */
    @Before
    public void realSpinnerSelection() {
        // Set before every test so the app's spinner listeners fire as they would on a device when
        // the tests select a city and then an area.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinnerSelection() {
        // System properties are JVM-wide, so clearing this keeps other test classes run in the
        // same JVM on Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** From the start: My Profile shows the user; a new name and mobile (with OTP) are saved and the user stays signed in. */
    @Test
    public void signedInUserChangesNameAndMobile() {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        // The mobile number is the key into server state, as state().user(mobile) shows; newMobile
        // must differ so the test can check the old key disappears.
        String mobile = "9822200001", newMobile = "9822200091";
        // Drawer row 1 from the start screen leads to the sign-up flow; signUp takes the activity
        // that next(5000) returns and gives back the main activity.
        tapDrawerRow(startToMain(), 1);
        Activity main = signUp(server, next(5000), "Kiran", "Das", mobile, "secret1");

        tapDrawerRow(main, 1);
        myAccountRow(main, 0);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof ProfileFragment);
        // The profile fills in after the screen opens, so wait up to 5000 ms for the joined "first
        // last" name instead of reading it at once.
        AppHost.pumpUntil(() -> "Kiran Das".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()), 5000);

        click(main, R.id.user_edit_profile);
        AppHost.pump(500);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof UpdateProfileFragment);
        type(main, R.id.et_first_name, "Kiran Kumar");
        type(main, R.id.et_email, "kiran@example.com");
        type(main, R.id.et_mobile_no, newMobile);
        // Changing the mobile needs an OTP: this opens a second activity, the server records an
        // SMS to newMobile, deliverSms feeds that SMS to the device, the OTP activity finishes
        // itself, and returnResult hands its result back to main.
        click(main, R.id.tv_send_otp);
        Activity otp = next(5000);
        AppHost.pumpUntil(() -> server.lastSms(newMobile) != null, 5000);
        deliverSms(server.lastSms(newMobile).sender, server.lastSms(newMobile).text);
        AppHost.pumpUntil(otp::isFinishing, 5000);
        returnResult(main, otp);
        // The test waits for the save button to become enabled, which happens only after the OTP
        // result has reached the form.
        AppHost.pumpUntil(() -> main.findViewById(R.id.btn_profile_save).isEnabled(), 5000);
        // DatePickerDialog.updateDate takes a zero-based month, so 4 selects May.
        pickDate(main, 1990, 4, 7);
        click(main, R.id.btn_profile_save);
        AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof ProfileFragment, 8000);
        // Extra time after the profile page returns lets the save's follow-up requests reach the
        // server before its state is read.
        AppHost.pump(1500);
        State.User user = server.state().user(newMobile);
        assertEquals("Kiran Kumar", user.firstName);
        assertNull(server.state().user(mobile));
        // The session now uses the new mobile as its id and keeps the old password, and the
        // session token maps to the new mobile on the server, so the user is still signed in.
        assertEquals(newMobile, UserSession.HYB_UID);
        assertEquals("secret1", UserSession.HYB_PWD);
        assertEquals(newMobile, server.state().tokens.get(UserSession.HYB_TOKEN));
    }

    /**
     * The address book from the start. My Profile: add an address, edit it. Delivery address: add two more, edit
     * the first, delete the third. My Profile: delete the second. The server holds the one edited address.
     */
    @Test
    public void signedInUserAddsEditsAndDeletesAddresses() {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9822200002";
        tapDrawerRow(startToMain(), 1);
        Activity main = signUp(server, next(5000), "Leela", "Iyer", mobile, "secret1");
        State.User user = server.state().user(mobile);

        // My Profile -> Add address, then its edit icon
        tapDrawerRow(main, 1);
        myAccountRow(main, 0);
        assertTrue(AppHost.pumpUntil(() -> main.findViewById(R.id.user_add_address).getVisibility() == View.VISIBLE, 5000));
        click(main, R.id.user_add_address);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof AddAddressFragment);
        fillAddress(main, R.id.address_shipping_line1, "Leela", "Iyer", "12 Hill Road", "Pune", "Kothrud", "411038", mobile);
        click(main, R.id.save_address);
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof ProfileFragment, 8000));
        assertEquals(main.getString(R.string.address_added), ShadowToast.getTextOfLatestToast());
        // Addresses are read from the user object fetched before the save, which only works
        // because the server adds to that same user's list.
        assertEquals(1, user.addresses.size());
        State.Address first = user.addresses.get(0);
        assertEquals("12 Hill Road", first.line1);
        // The server stores the area as an id, not as the name "Kothrud" that was selected.
        assertEquals("21", first.areaId);
        assertEquals("Pune", first.town);
        // profileRow waits until exactly one row is shown before the edit icon is tapped.
        profileRow(main, 0, 1).findViewById(R.id.edit_address).performClick();
        AppHost.pump(300);
        Spinner area = main.findViewById(R.id.area);
        // On edit, the form restores city and area asynchronously, and the area list loads only
        // after the city, so wait for the area rather than reading it at once.
        assertTrue(AppHost.pumpUntil(() -> "Kothrud".equals(String.valueOf(area.getSelectedItem())), 5000));
        assertEquals("Pune", String.valueOf(((Spinner) main.findViewById(R.id.city_shipping)).getSelectedItem()));
        assertEquals("12 Hill Road", ((EditText) main.findViewById(R.id.address_shipping_line1)).getText().toString());
        type(main, R.id.address_shipping_line2, "Near the park");
        click(main, R.id.save_address);
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof ProfileFragment, 8000));
        // first is the object fetched before the edit; the assertion passes only because the
        // server updates that address in place rather than replacing it.
        assertEquals("Near the park", first.line2);
        assertEquals("411038", first.postalCode);
        assertEquals(1, user.addresses.size());

        // My Account -> Delivery address: two more, the first one edited, the third deleted
        tapDrawerRow(main, 1);
        myAccountRow(main, 3);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof DeliveryAddress);
        RecyclerView list = main.findViewById(R.id.delivery_recycler);
        // The adapter is attached after the list loads, so check it is non-null before reading its
        // count; the one address from My Profile should be listed.
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5000));
        click(main, R.id.lyt_addaddress);
        // This screen's first address line is R.id.address_shipping, not address_shipping_line1 as
        // on the My Profile form.
        fillAddress(main, R.id.address_shipping, "Sunil", "Iyer", "4 Lake View", "Mumbai", "Powai", "400076", "9822200012");
        click(main, R.id.save_address);
        assertTrue(AppHost.pumpUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2, 8000));
        click(main, R.id.lyt_addaddress);
        fillAddress(main, R.id.address_shipping, "Asha", "Iyer", "9 Ring Road", "Bengaluru", "Indiranagar", "560038", mobile);
        click(main, R.id.save_address);
        assertTrue(AppHost.pumpUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3, 8000));
        assertEquals(3, user.addresses.size());
        // The assertions rely on the server keeping addresses in the order they were added.
        State.Address second = user.addresses.get(1), third = user.addresses.get(2);
        assertEquals("Sunil", second.firstName);
        assertEquals("13", second.areaId);
        assertEquals("31", third.areaId);

        // Row 0 is the Pune address added from My Profile, so its form should come back prefilled
        // with Kothrud.
        deliveryRow(list, 0).findViewById(R.id.editaddress).performClick();
        Spinner area2 = main.findViewById(R.id.area);
        assertTrue(AppHost.pumpUntil(() -> "Kothrud".equals(String.valueOf(area2.getSelectedItem())), 5000));
        assertEquals("12 Hill Road", ((EditText) main.findViewById(R.id.address_shipping)).getText().toString());
        type(main, R.id.address_shipping, "14 Hill Road");
        // The PIN is changed along with the area because the server checks that the PIN belongs to
        // the area, as the last test shows.
        pick(area2, "Aundh");
        type(main, R.id.pincode_shipping, "411007");
        click(main, R.id.save_address);
        // Waiting on both the server's copy and the list coming back makes sure the save has
        // finished before the toast is read.
        assertTrue(AppHost.pumpUntil(() -> "14 Hill Road".equals(first.line1) && list.getVisibility() == View.VISIBLE, 8000));
        assertEquals(main.getString(R.string.address_edited), ShadowToast.getTextOfLatestToast());
        assertEquals("22", first.areaId);
        assertEquals("411007", first.postalCode);
        // The list reloads after the edit; wait until it holds three rows again so position 2
        // exists before its remove button is tapped.
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
        deliveryRow(list, 2).findViewById(R.id.removeaddress).performClick();
        assertTrue(AppHost.pumpUntil(() -> user.addresses.size() == 2 && list.getAdapter().getItemCount() == 2, 5000));
        assertFalse(user.addresses.contains(third));

        // My Profile -> delete the second address
        tapDrawerRow(main, 1);
        myAccountRow(main, 0);
        // A reference to the current address container, compared later to detect that the page has
        // built a new one.
        LinearLayout rows = main.findViewById(R.id.user_address_lyt);
        // With two addresses left, position 1 is the Mumbai one added on the Delivery address
        // screen.
        profileRow(main, 1, 2).findViewById(R.id.delete_address).performClick();
        assertTrue(AppHost.pumpUntil(() -> user.addresses.size() == 1, 5000));
        assertEquals(main.getString(R.string.address_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(first, user.addresses.get(0));
        assertEquals("14 Hill Road", first.line1);
        // After a delete the page builds a new container, so the old reference no longer reflects
        // the screen; requiring a different instance with one child confirms the refresh.
        assertTrue(AppHost.pumpUntil(() -> main.findViewById(R.id.user_address_lyt) != rows
                && ((LinearLayout) main.findViewById(R.id.user_address_lyt)).getChildCount() == 1, 5000));
    }

    /** The row of the Delivery address list at a position, scrolled into view. */
    private static View deliveryRow(RecyclerView list, int position) {
        // RecyclerView creates views only for positions in view, so scroll first and wait for
        // layout before asking the layout manager for the row.
        list.scrollToPosition(position);
        assertTrue(AppHost.pumpUntil(() -> list.getLayoutManager().findViewByPosition(position) != null, 2000));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The address row at a position on My Profile, once the page shows all of them. */
    private static View profileRow(Activity main, int position, int count) {
        LinearLayout rows = main.findViewById(R.id.user_address_lyt);
        // Checking for the delete button as well as the count avoids returning a row whose
        // contents are not filled in yet.
        assertTrue(AppHost.pumpUntil(() -> rows.getChildCount() == count
                && rows.getChildAt(position).findViewById(R.id.delete_address) != null, 5000));
        return rows.getChildAt(position);
    }

    /**
     * The rules of the profile form (name, e-mail) and of both address forms (names, special characters, 6-digit PIN,
     * 10-digit mobile, city and area, the server's check of the PIN against the area): each refuses, says why, and the
     * server keeps what it had.
     */
    @Test
    public void profileAndAddressFormsRefuseBadInput() {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9822200003";
        tapDrawerRow(startToMain(), 1);
        Activity main = signUp(server, next(5000), "Tara", "Sen", mobile, "secret1");
        State.User user = server.state().user(mobile);

        // Profile form: empty first name and a bad e-mail
        tapDrawerRow(main, 1);
        myAccountRow(main, 0);
        assertTrue(AppHost.pumpUntil(() -> "Tara Sen".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()), 5000));
        click(main, R.id.user_edit_profile);
        // The date is set first so that, of the fields checked here, only the name and e-mail are
        // wrong.
        pickDate(main, 1990, 4, 7);
        type(main, R.id.et_first_name, "");
        type(main, R.id.et_email, "tara@");
        click(main, R.id.btn_profile_save);
        // Field errors are set during the click, so they can be read without pumping.
        assertEquals(main.getString(R.string.err_first_name_invalid), errorOf(main, R.id.et_first_name));
        assertEquals(main.getString(R.string.err_email_invalid), errorOf(main, R.id.et_email));
        // After a pause the form is still open and the server still has the old first name, so
        // nothing was sent.
        AppHost.pump(500);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof UpdateProfileFragment);
        assertEquals("Tara", user.firstName);

        // Add address from My Profile (Robolectric's back press only finishes the activity, so through My Account)
        tapDrawerRow(main, 1);
        myAccountRow(main, 0);
        assertTrue(AppHost.pumpUntil(() -> main.findViewById(R.id.user_add_address).getVisibility() == View.VISIBLE, 5000));
        click(main, R.id.user_add_address);
        Spinner cities = main.findViewById(R.id.city_shipping);
        assertTrue(AppHost.pumpUntil(() -> cities.getCount() > 1, 5000));
        // A 9-digit mobile disables save and shows its error while typing, without any click.
        type(main, R.id.phone_shipping, "982220000");
        assertFalse(main.findViewById(R.id.save_address).isEnabled());
        assertEquals(main.getString(R.string.err_mobile_invalid), errorOf(main, R.id.phone_shipping));
        type(main, R.id.phone_shipping, mobile);
        assertTrue(main.findViewById(R.id.save_address).isEnabled());
        // A 5-digit PIN; together with the empty first name and first line, one click reports all
        // three errors at once.
        type(main, R.id.pincode_shipping, "41103");
        click(main, R.id.save_address);
        assertEquals(main.getString(R.string.err_first_name_invalid), errorOf(main, R.id.first_name_shipping));
        assertEquals(main.getString(R.string.err_address_line1), errorOf(main, R.id.address_shipping_line1));
        assertEquals(main.getString(R.string.err_pin_code), errorOf(main, R.id.pincode_shipping));
        type(main, R.id.first_name_shipping, "Tara");
        type(main, R.id.last_name_shipping, "Se#n");
        type(main, R.id.address_shipping_line1, "1 Main Road");
        type(main, R.id.pincode_shipping, "411038");
        click(main, R.id.save_address);
        // This message is a literal in the app rather than a string resource, so it is compared as
        // text.
        assertEquals("Can't contain special char.", errorOf(main, R.id.last_name_shipping));
        type(main, R.id.last_name_shipping, "Sen");
        click(main, R.id.save_address);
        // City and area are checked only after the field errors are cleared, and they are reported
        // by toast instead of on a field.
        assertEquals(main.getString(R.string.hint_select_city), ShadowToast.getTextOfLatestToast());
        pick(cities, "Pune");
        Spinner areas = main.findViewById(R.id.area);
        assertTrue(AppHost.pumpUntil(() -> areas.getCount() > 1, 5000));
        click(main, R.id.save_address);
        assertEquals(main.getString(R.string.hint_select_area), ShadowToast.getTextOfLatestToast());
        pick(areas, "Aundh");
        click(main, R.id.save_address);
        // 411038 passed all local checks and was accepted with Kothrud earlier; only the server
        // rejects it for Aundh, and the app shows that message in a dialog.
        assertTrue(AppHost.pumpUntil(() -> dialogSays("Pincode 411038 does not belong to Aundh"), 5000));
        AppHost.pump(500);
        // Nothing was saved and the form is still open after the rejection.
        assertTrue(user.addresses.isEmpty());
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof AddAddressFragment);

        // Delivery address: the same rules on its own form
        tapDrawerRow(main, 1);
        myAccountRow(main, 3);
        RecyclerView list = main.findViewById(R.id.delivery_recycler);
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != null, 5000));
        click(main, R.id.lyt_addaddress);
        // Three faults at once: a special character in the first name, a 5-digit PIN and a 9-digit
        // mobile; the steps below show the order they are reported in: mobile while typing, then
        // PIN, then name.
        fillAddress(main, R.id.address_shipping, "Ta@ra", "Sen", "1 Main Road", "Mumbai", "Bandra", "40005", "982220001");
        assertFalse(main.findViewById(R.id.save_address).isEnabled());
        assertEquals(main.getString(R.string.err_mobile_invalid), errorOf(main, R.id.phone_shipping));
        type(main, R.id.phone_shipping, mobile);
        click(main, R.id.save_address);
        assertEquals(main.getString(R.string.err_pin_code), errorOf(main, R.id.pincode_shipping));
        type(main, R.id.pincode_shipping, "400076");
        click(main, R.id.save_address);
        assertEquals("Can't contain special char.", errorOf(main, R.id.first_name_shipping));
        type(main, R.id.first_name_shipping, "Tara");
        // Selecting the placeholder entry of the area list counts as no area chosen.
        pick((Spinner) main.findViewById(R.id.area), main.getString(R.string.hint_select_area));
        click(main, R.id.save_address);
        assertEquals(main.getString(R.string.hint_select_area), ShadowToast.getTextOfLatestToast());
        pick((Spinner) main.findViewById(R.id.area), "Bandra");
        click(main, R.id.save_address);
        assertTrue(AppHost.pumpUntil(() -> dialogSays("Pincode 400076 does not belong to Bandra"), 5000));
        AppHost.pump(500);
        assertTrue(user.addresses.isEmpty());
    }

    private static String errorOf(Activity main, int id) {
        // String.valueOf turns a missing error into "null", so a field without an error fails the
        // comparison instead of throwing.
        return String.valueOf(((TextView) main.findViewById(id)).getError());
    }

    /** Whether the latest dialog on screen shows the text. */
    private static boolean dialogSays(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is still returned by getLatestDialog, so
        // isShowing is checked as well as null.
        return dialog != null && dialog.isShowing() && AppHost.viewWithText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Fills the address form on screen (the first-line field differs between the two screens) and picks city and area. */
    private static void fillAddress(Activity main, int line1Id, String first, String last, String line1, String city, String area,
                                    String pin, String mobile) {
        // Helpers wait for more than one entry, because a list holding only its placeholder has
        // not loaded its choices yet.
        Spinner cities = main.findViewById(R.id.city_shipping);
        assertTrue(AppHost.pumpUntil(() -> cities.getCount() > 1, 5000));
        type(main, R.id.first_name_shipping, first);
        type(main, R.id.last_name_shipping, last);
        type(main, line1Id, line1);
        // The area list is filled only after a city is selected, so the city must come first and
        // the area list is found and waited on afterwards.
        pick(cities, city);
        Spinner areas = main.findViewById(R.id.area);
        assertTrue(AppHost.pumpUntil(() -> areas.getCount() > 1, 5000));
        pick(areas, area);
        type(main, R.id.pincode_shipping, pin);
        type(main, R.id.phone_shipping, mobile);
    }

    /** Selects the spinner row showing the text, as a tap in its drop-down would. */
    private static void pick(Spinner spinner, String text) {
        // Compares each entry's string form and selects the first match; the pump gives the
        // spinner's listener time to run before the caller goes on.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                AppHost.pump(300);
                return;
            }
        }
        // Fails the test with the missing text, for example when a city's areas have not loaded.
        throw new AssertionError(text + " is not offered");
    }

    /** The date picker of the profile form, set to a day and confirmed. */
    private static void pickDate(Activity main, int year, int month, int day) {
        click(main, R.id.iv_date_pick);
        // Relies on the click having opened a DatePickerDialog; any other latest dialog makes this
        // cast throw.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Setting the date alone changes only the picker; clicking the positive button confirms it
        // so the form receives the date.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pump(200);
    }
}
