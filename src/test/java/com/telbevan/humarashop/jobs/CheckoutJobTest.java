package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.view.Gravity;
import android.support.v4.widget.DrawerLayout;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.support.v7.widget.RecyclerView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.hybris.UserRegisteration;

import org.junit.Test;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.shippinginfo.SecondOTPDialog;
import android.widget.CheckBox;
import android.widget.TextView;
import com.telbevan.humarashop.mobile.UserSessionManager;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertFalse;
import android.app.DialogFragment;
import com.telbevan.humarashop.loginV2.fragments.GuestLogin;
import com.telbevan.humarashop.mobile.cart.OrderPlacedFragment;
import com.telbevan.humarashop.mobile.cart.OrderSummaryHybrisFragment;
import com.telbevan.humarashop.mobile.cart.ShippingDateAndTimeHybrisFragment;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.shippinginfo.ShippingDetails;
import com.telbevan.humarashop.shippinginfo.ValidateOTPDialog;
import org.robolectric.shadows.ShadowToast;
import shopserver.State;
import java.util.List;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telbevan.humarashop.jobs.CartAndCouponsJobTest.addFromHome;
import static com.telbevan.humarashop.jobs.CartAndCouponsJobTest.openBasket;
import static com.telbevan.humarashop.jobs.CartAndCouponsJobTest.startApp;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {

    /** Registers a user through the app's own sign-up call (the server wants no OTP for it). */
    private static void register(String mobile, String password) {
        final Object[] result = new Object[1];
        HumaraShopMJServerApi.registerUserHybris(new HumarashopHttpResponse() {
            @Override
            public void onResponse(Object response) {
                result[0] = response;
            }

            @Override
            public void onError(String message, String cause, int code) {
                result[0] = "error " + message + " " + cause;
            }
        }, mobile, password, "Asha", "Rao", null, UserRegisteration.class);
        AppHost.pumpUntil(() -> result[0] != null, 8000);
    }

    private static Fragment top(Activity a) {
        return AppHost.fragmentIn(a, R.id.container);
    }


    /** Basket with tea and soap (Rs 166 + delivery), then Checkout, which opens the sign-in step. */
    private static HumaraMainActivity toSignInStep(String mobile) {
        return toSignInStep(mobile, CartAndCouponsJobTest::pickStore);
    }

    private static HumaraMainActivity toSignInStep(String mobile, Runnable pickStore) {
        HumaraMainActivity a = startApp(pickStore);
        register(mobile, "secret1");
        basketToCheckout(a);
        AppHost.pump(500);
        assertTrue(top(a) instanceof GuestLogin);
        ((EditText) a.findViewById(R.id.et_phone_no)).setText(mobile);
        a.findViewById(R.id.btn_continue).performClick();
        AppHost.pumpUntil(() -> a.findViewById(R.id.btn_sign_in) != null, 8000);
        return a;
    }

    /** Tea and soap from the home page into the basket, one more tea, and Checkout. */
    private static void basketToCheckout(Activity a) {
        addFromHome(a, "Leafy Cup Assam Tea");
        AppHost.pump(1500);
        addFromHome(a, "Aqua Bloom Beauty Soap");
        AppHost.pump(1500);
        openBasket(a);
        // Rs 166 is below Mumbai's Rs 199 minimum: one more tea.
        a.findViewById(R.id.btnPlus).performClick();
        AppHost.pumpUntil(() -> a.findViewById(R.id.check_out_btn).isEnabled(), 8000);
        a.findViewById(R.id.check_out_btn).performClick();
    }

    /** The sign-in form that the sign-in step opens for a registered number. */
    private static View signInView(Activity a) {
        return a.getFragmentManager().findFragmentByTag("G_SIGN_IN").getView();
    }

    private static void signIn(Activity a, String mobile) {
        ((EditText) signInView(a).findViewById(R.id.et_phone_no)).setText(mobile);
        ((EditText) signInView(a).findViewById(R.id.et_password)).setText("secret1");
        signInView(a).findViewById(R.id.btn_sign_in).performClick();
        AppHost.pumpUntil(() -> top(a) instanceof ShippingDetails && a.findViewById(R.id.home_del).getVisibility() == View.VISIBLE, 10000);
    }

    private static void chooseHomeDeliveryAndAddAddress(Activity a, String pin, String mobile) {
        a.findViewById(R.id.home_del).performClick();
        AppHost.pumpUntil(() -> a.findViewById(R.id.save_address) != null && a.findViewById(R.id.save_address).isShown(), 8000);
        fillAddress(a, "Asha", "Rao", "14 Carter Road", pin, mobile);
        a.findViewById(R.id.save_address).performClick();
        AppHost.pump(1500);
    }

    /** Address, slot, e-mail and Place order; returns when the order-placed screen shows. */
    private static void deliverAndPlaceOrder(Activity a, String mobile) {
        chooseHomeDeliveryAndAddAddress(a, "400050", mobile);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.address_rv);
        list.getChildAt(0).findViewById(R.id.mainview).performClick();
        continueToOrderSummary(a);
        placeOrder(a, "asha@example.com");
    }

    /** Continue on the delivery step, the 12-3 PM slot, and on to the order summary's footer. */
    private static void continueToOrderSummary(Activity a) {
        a.findViewById(R.id.continue_btn).performClick();
        AppHost.pumpUntil(() -> top(a) instanceof ShippingDateAndTimeHybrisFragment
                && ((RadioGroup) a.findViewById(R.id.slot_radio_group)).getChildCount() > 0, 8000);
        RadioGroup slots = (RadioGroup) a.findViewById(R.id.slot_radio_group);
        slots.check(slots.getChildAt(1).getId());
        a.findViewById(R.id.slot_continue_btn).performClick();
        AppHost.pumpUntil(() -> top(a) instanceof OrderSummaryHybrisFragment, 8000);
        AppHost.pump(500);
        RecyclerView summary = (RecyclerView) top(a).getView().findViewById(R.id.hybris_order_summary_recylerview);
        summary.scrollToPosition(summary.getAdapter().getItemCount() - 1);
        AppHost.pump(300);
    }

    private static void placeOrder(Activity a, String email) {
        ((EditText) a.findViewById(R.id.emailEditText)).setText(email);
        a.findViewById(R.id.place_order).performClick();
        AppHost.pumpUntil(() -> top(a) instanceof OrderPlacedFragment, 10000);
        AppHost.pump(300);
    }

    /**
     * The job, signed in: basket, sign-in step, home delivery with a new address, the 12-3 PM slot,
     * cash on delivery; the server lists the order and the order-placed screen shows it.
     */
    @Test
    public void signedInUserPlacesAnOrderThatTheServerLists() {
        HumaraMainActivity a = toSignInStep("9812300001");
        signIn(a, "9812300001");
        deliverAndPlaceOrder(a, "9812300001");

        List<State.Order> orders = AppHost.server().state().ordersOf("9812300001");
        assertEquals(1, orders.size());
        State.Order order = orders.get(0);
        assertEquals("home-delivery", order.deliveryMode);
        assertEquals("12 PM - 3 PM", order.slotDuration);
        assertEquals(2, order.lines.size());
        // the receipt goes to the e-mail typed on the summary; the newsletter box starts ticked
        assertEquals("asha@example.com", order.email);
        assertTrue(order.newsletter && AppHost.server().state().newsletterSubscriptions.contains("asha@example.com"));
        List<String> shown = AppHost.visibleTexts(a);
        assertTrue(shown.toString(), shown.contains(order.code));
        assertTrue(shown.contains("Humara Store Bandra"));
        assertTrue(shown.contains("12 PM - 3 PM"));
        assertTrue(UserSession.cart.isEmpty());
        assertEquals("9812300001", UserSession.HYB_UID);

        // The next order: with one order placed, the order summary asks for the OTP that the server
        // sends to the account's mobile (SecondOTPDialog), and closes once it's right.
        a.findViewById(R.id.keep_shopping).performClick();
        AppHost.pumpUntil(() -> top(a) instanceof HomePageFragmentV2 && top(a).getView().findViewById(R.id.recycler_view) != null, 8000);
        basketToCheckout(a);
        AppHost.pumpUntil(() -> top(a) instanceof ShippingDetails && a.findViewById(R.id.home_del).getVisibility() == View.VISIBLE, 10000);
        a.findViewById(R.id.home_del).performClick();
        AppHost.pumpUntil(() -> a.findViewById(R.id.address_rv) != null && ((RecyclerView) a.findViewById(R.id.address_rv)).getChildCount() > 0, 8000);
        ((RecyclerView) a.findViewById(R.id.address_rv)).getChildAt(0).findViewById(R.id.mainview).performClick();
        continueToOrderSummary(a);
        assertTrue(AppHost.pumpUntil(() -> AppHost.server().lastOtp("9812300001") != null, 8000));
        DialogFragment otp = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        assertTrue(otp instanceof SecondOTPDialog);
        ((EditText) otp.getDialog().findViewById(R.id.enterOTPEditText)).setText(AppHost.server().lastOtp("9812300001"));
        otp.getDialog().findViewById(R.id.otpButtonOk).performClick();
        assertTrue(AppHost.pumpUntil(() -> !otp.isAdded(), 8000));
        assertTrue(AppHost.server().state().otps.get("9812300001").validatedAt > 0);
    }

    /**
     * The job as a guest: "Checkout as Guest" on the sign-in step, the OTP the server sent, then the same
     * steps; the server lists the guest's order and the guest session ends.
     */
    @Test
    public void guestPlacesAnOrderAndTheGuestSessionEnds() {
        HumaraMainActivity a = toSignInStep("9812300002");
        ((EditText) signInView(a).findViewById(R.id.et_phone_no)).setText("9812300002");
        signInView(a).findViewById(R.id.btn_checkout_as_guest).performClick();
        AppHost.pumpUntil(() -> a.getFragmentManager().findFragmentByTag("") instanceof ValidateOTPDialog, 8000);
        DialogFragment otp = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        // The dialog asks the OTP screen (auto-detect) for the code; it sends the OTP, which can't be
        // read from an SMS here, so the user types it into the dialog.
        Activity approve = AppHost.followNext(8000);
        AppHost.pumpUntil(() -> AppHost.server().lastOtp("9812300002") != null, 8000);
        approve.finish();
        ((EditText) otp.getDialog().findViewById(R.id.enter_otp)).setText(AppHost.server().lastOtp("9812300002"));
        otp.getDialog().findViewById(R.id.confirm).performClick();
        AppHost.pumpUntil(() -> top(a) instanceof ShippingDetails && a.findViewById(R.id.home_del).getVisibility() == View.VISIBLE, 10000);
        assertTrue(AppConfig.isGuestUser || UserSession.HYB_UID.contains("%7C"));

        chooseHomeDeliveryAndAddAddress(a, "400050", "9812300002");
        ((RecyclerView) a.findViewById(R.id.address_rv)).getChildAt(0).findViewById(R.id.mainview).performClick();
        continueToOrderSummary(a);
        // the guest's own mobile, read from the guest id, on the order summary and in the drawer
        assertTrue(AppHost.visibleTexts(a).contains("Mobile: +91-9812300002"));
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        AccountJobTest.settle(drawer);
        assertEquals("9812300002", ((TextView) a.findViewById(R.id.tv_contact_no)).getText().toString());
        drawer.closeDrawer(Gravity.START);
        AccountJobTest.settle(drawer);
        placeOrder(a, "asha@example.com");

        assertEquals(1, AppHost.server().state().ordersOf("guest|9812300002").size());
        assertTrue(AppHost.visibleTexts(a).contains(AppHost.server().state().ordersOf("guest|9812300002").get(0).code));
        assertNull(UserSession.HYB_UID);
    }

    /** The address rules: a 5-digit PIN is refused on the form and nothing reaches the server; Continue without a mode says so. */
    @Test
    public void addressFormRejectsFiveDigitPinAndContinueNeedsAMode() {
        HumaraMainActivity a = toSignInStep("9812300003");
        signIn(a, "9812300003");
        a.findViewById(R.id.continue_btn).performClick();
        assertEquals(a.getString(R.string.please_select_delivery_mode), ShadowToast.getTextOfLatestToast());

        chooseHomeDeliveryAndAddAddress(a, "40005", "9812300003");
        assertEquals(a.getString(R.string.err_pin_code), String.valueOf(((EditText) a.findViewById(R.id.pincode_shipping)).getError()));
        assertTrue(AppHost.server().state().user("9812300003").addresses.isEmpty());
        assertTrue(top(a) instanceof ShippingDetails);
    }

    private static void fillAddress(Activity a, String first, String last, String line1, String pin, String mobile) {
        ((EditText) a.findViewById(R.id.first_name_shipping)).setText(first);
        ((EditText) a.findViewById(R.id.last_name_shipping)).setText(last);
        ((EditText) a.findViewById(R.id.address_shipping)).setText(line1);
        ((EditText) a.findViewById(R.id.pincode_shipping)).setText(pin);
        ((EditText) a.findViewById(R.id.phone_shipping)).setText(mobile);
        Spinner area = (Spinner) a.findViewById(R.id.area);
        area.setSelection(1);
    }

    /** Saves store 201 (Kothrud, Pune: home delivery and store pickup) the way the location screen does. */
    private static void pickPuneStore() {
        UserSessionManager m = new UserSessionManager(RuntimeEnvironment.getApplication());
        m.saveStoreName("Humara Store Kothrud");
        m.saveOutletID("201");
        m.saveStoreID("201");
        m.saveStateCode("MH");
        m.saveCityMartJackID("2");
        m.saveCityName("Pune");
        m.saveShortOutletName("Humara Store Kothrud");
        m.saveStoreType("MT");
        m.saveStoreAddress("Karve Road, Kothrud");
        m.saveMJAreaid("21");
        UserSession.StoreId = "201";
    }

    /**
     * Store pickup: PickfromStore shows the store's address and phone; on the summary an empty or a
     * malformed e-mail stops Place order; with the newsletter box cleared the server gets a pickup
     * order with the receipt e-mail (its "+" kept) and no subscription.
     */
    @Test
    public void storePickupOrderWithTheReceiptEmailRules() {
        HumaraMainActivity a = toSignInStep("9812300004", CheckoutJobTest::pickPuneStore);
        signIn(a, "9812300004");
        a.findViewById(R.id.pick_store).performClick();
        AppHost.pump(300);
        assertEquals("Humara Store Kothrud\nHumara Store Kothrud \nKarve Road, Kothrud, Kothrud, Pune\nPune-411038",
                ((TextView) a.findViewById(R.id.address_txt)).getText().toString());
        assertEquals("02025430201", ((TextView) a.findViewById(R.id.phone_txt)).getText().toString());
        continueToOrderSummary(a);

        ((EditText) a.findViewById(R.id.emailEditText)).setText("");
        a.findViewById(R.id.place_order).performClick();
        assertEquals(a.getString(R.string.hint_email), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.emailEditText)).setText("asha@example");
        a.findViewById(R.id.place_order).performClick();
        assertEquals(a.getString(R.string.err_please_enter_valid_email), ShadowToast.getTextOfLatestToast());
        AppHost.pump(500);
        assertTrue(AppHost.server().state().ordersOf("9812300004").isEmpty());

        ((CheckBox) a.findViewById(R.id.emailCheckBox)).setChecked(false);
        placeOrder(a, "pickup+asha@example.com");
        List<State.Order> orders = AppHost.server().state().ordersOf("9812300004");
        assertEquals(1, orders.size());
        assertEquals("store-pickup", orders.get(0).deliveryMode);
        assertEquals("201", orders.get(0).storeId);
        assertEquals("pickup+asha@example.com", orders.get(0).email);
        assertFalse(orders.get(0).newsletter);
        assertFalse(AppHost.server().state().newsletterSubscriptions.contains("pickup+asha@example.com"));
        assertTrue(AppHost.visibleTexts(a).contains(orders.get(0).code));
    }

    /**
     * Addresses inside checkout: a number that isn't the account's offers the OTP check (ValidateOTPDialog,
     * the code the server sent); the address is saved; editing one and deleting another change the
     * server's address book.
     */
    @Test
    public void addressForAnotherNumberTakesItsOtpAndAddressesEditAndDelete() {
        HumaraMainActivity a = toSignInStep("9812300005");
        signIn(a, "9812300005");
        chooseHomeDeliveryAndAddAddress(a, "400050", "9812300005");
        List<State.Address> book = AppHost.server().state().user("9812300005").addresses;
        assertTrue(AppHost.pumpUntil(() -> book.size() == 1 && addressRow(a, "14 Carter Road") != null, 8000));

        a.findViewById(R.id.add_address_layout).performClick();
        AppHost.pump(200);
        fillAddress(a, "Ravi", "Rao", "3 Pali Hill", "400051", "9812300095");
        assertEquals(View.VISIBLE, a.findViewById(R.id.validate_otp).getVisibility());
        a.findViewById(R.id.validate_otp).performClick();
        AppHost.pumpUntil(() -> a.getFragmentManager().findFragmentByTag("Validate OTP") instanceof ValidateOTPDialog, 8000);
        DialogFragment otp = (DialogFragment) a.getFragmentManager().findFragmentByTag("Validate OTP");
        Activity approve = AppHost.followNext(8000);
        AppHost.pumpUntil(() -> AppHost.server().lastOtp("9812300095") != null, 8000);
        approve.finish();
        ((EditText) otp.getDialog().findViewById(R.id.enter_otp)).setText(AppHost.server().lastOtp("9812300095"));
        otp.getDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppHost.pumpUntil(() -> !otp.isAdded(), 8000));
        assertTrue(AppHost.server().state().otps.get("9812300095").validatedAt > 0);
        a.findViewById(R.id.save_address).performClick();
        assertTrue(AppHost.pumpUntil(() -> book.size() == 2 && addressRow(a, "3 Pali Hill") != null, 8000));

        addressRow(a, "14 Carter Road").findViewById(R.id.editaddress).performClick();
        AppHost.pump(200);
        assertEquals("14 Carter Road", ((EditText) a.findViewById(R.id.address_shipping)).getText().toString());
        ((EditText) a.findViewById(R.id.address_shipping)).setText("16 Carter Road");
        a.findViewById(R.id.save_address).performClick();
        assertTrue(AppHost.pumpUntil(() -> addressRow(a, "16 Carter Road") != null, 8000));

        addressRow(a, "3 Pali Hill").findViewById(R.id.removeaddress).performClick();
        assertTrue(AppHost.pumpUntil(() -> book.size() == 1 && addressRow(a, "3 Pali Hill") == null
                && addressRow(a, "16 Carter Road") != null, 8000));
        assertEquals("16 Carter Road", book.get(0).line1);
        assertEquals("9812300005", book.get(0).phone);
    }

    /** The row of the checkout address list that shows the text (as part of its address line), or null. */
    private static View addressRow(Activity a, String line) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.address_rv);
        if (list == null || !list.isShown()) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String text = ((TextView) row.findViewById(R.id.txtaddress)).getText().toString();
            if (text.equals(line) || text.startsWith(line + ",")) return row;
        }
        return null;
    }
}
