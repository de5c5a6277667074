/*
 * Drives the app under Robolectric against the shop server from AppHost to check the order jobs:
 * cancelling with a required reason, reordering into the cart, feedback after delivery, search by
 * date range and order number, and the legacy history list. Each test seeds its orders through the
 * server's HTTP API with placeOrder and call. It then signs in through the app's own screens with
 * signIn and followTo, and moves through lists with tapRow, tapGroup and groupView. Server-side
 * results are read from the server's State under its lock. followTo stores a tutorial intent in
 * the static lastTutorial, which signIn follows afterwards, so that pair depends on call order.
 */
package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.RatingBar;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.TutorialViewSlider;
import com.telbevan.humarashop.loginV2.LoginActivityV2;
import com.telbevan.humarashop.mobile.activity.MyOrder;
import com.telbevan.humarashop.mobile.History.OrderHistoryHybrisFragment;
import com.telbevan.humarashop.mobile.responsepojo.OrderHistoryHybrisResponse;
import com.telbevan.humarashop.mobile.activity.CancelOrderConfirmation.CancelOrderConfirmationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    /** From the start: cancel the second order, reorder the first, rate it once delivered. */
    @Test
    public void cancelSecondOrderReorderFirstAndGiveFeedback() throws Exception {
        // Each test in this class uses its own mobile number, so the orders and cart it counts
        // belong to that user alone.
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000022101";
        // The first call registers the user. Each call returns the new order's code, so second is
        // the newer order.
        String first = placeOrder(server, mobile, "SKU0101", 5);
        String second = placeOrder(server, mobile, "SKU0401", 2);
        HumaraMainActivity main = signIn(mobile);
        MyOrder myOrder = openMyOrders(main);
        ExpandableListView list = (ExpandableListView) myOrder.getView().findViewById(R.id.lvExp);
        // Both seeded orders are listed, newest first, so group 0 is second and group 1 is first.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // newest first; expanding an order shows its detail
        tapGroup(list, 1);
        AppHost.pumpUntil(() -> AppHost.visibleTexts(main).contains("Aqua Bloom Beauty Soap"), 5000);
        assertTrue(AppHost.visibleTexts(main).contains("Order ID: " + first));
        tapGroup(list, 0);
        AppHost.pumpUntil(() -> AppHost.visibleTexts(main).contains("Aqua Bloom Body Wash"), 5000);

        // Cancel on the second order: "are you sure", then the server's reasons, one required
        groupView(list, 0).findViewById(R.id.cancel_order).performClick();
        // The cancel tap first opens a confirmation AlertDialog; its positive button leads on to
        // the reasons dialog.
        AppHost.pump(200);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reasons dialog only appears once the server's cancel reasons have arrived, hence the
        // wait.
        assertTrue(AppHost.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof CancelOrderConfirmationDialog, 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) reasons.findViewById(R.id.spinner_cancel_reason);
        assertEquals(5, spinner.getAdapter().getCount());
        // With no reason picked, yes only shows error_text, and the order keeps status A on the
        // server.
        reasons.findViewById(R.id.tv_yes_cancel).performClick();
        AppHost.pump(500);
        assertEquals(View.VISIBLE, reasons.findViewById(R.id.error_text).getVisibility());
        assertEquals("A", status(server, second));
        // Position 2 of the spinner is what the server then records as ORDERED_BY_MISTAKE, checked
        // below.
        spinner.setSelection(2);
        reasons.findViewById(R.id.tv_yes_cancel).performClick();
        // Only the order being cancelled moves from A to F; the first order stays A.
        assertTrue(AppHost.pumpUntil(() -> "F".equals(status(server, second)), 5000));
        assertEquals("A", status(server, first));
        assertEquals("ORDERED_BY_MISTAKE", server.state().order(second).cancelReason);

        // the list is rebuilt: the second order shows cancelled
        final MyOrder cancelledFrom = myOrder;
        // The wait needs both a new fragment in the container and the F status on screen, which
        // shows the list was rebuilt rather than updated in place.
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) != cancelledFrom
                && AppHost.visibleTexts(main).contains("F"), 5000));
        // The list is fetched again because the old view belonged to the replaced fragment.
        list = (ExpandableListView) AppHost.fragmentIn(main, R.id.container).getView().findViewById(R.id.lvExp);

        // Reorder on an order not yet opened does nothing; once opened, its items are appended
        // to the user's cart on the server
        groupView(list, 1).findViewById(R.id.return_ord).performClick();
        // Nothing is sent to the server yet, so the cart quantity stays 0.
        AppHost.pump(200);
        assertEquals(0, cartQuantity(server, mobile, "SKU0101"));
        tapGroup(list, 1);
        AppHost.pumpUntil(() -> AppHost.visibleTexts(main).contains("Aqua Bloom Beauty Soap"), 5000);
        groupView(list, 1).findViewById(R.id.return_ord).performClick();
        AppHost.pump(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_append_cart).performClick();
        // The appended quantity, 5, is the quantity placeOrder used for the first order.
        assertTrue(AppHost.pumpUntil(() -> cartQuantity(server, mobile, "SKU0101") == 5, 5000));

        // Delivered: the home page asks for feedback; a reason is required, then it is sent
        server.setOrderStatus(first, "D");
        // Going home after the status change to D is what brings up the feedback dialog fragment
        // tagged OrderFeedback2.
        main.findViewById(R.id.home_logo).performClick();
        assertTrue(AppHost.pumpUntil(() -> main.getFragmentManager().findFragmentByTag("OrderFeedback2") != null, 8000));
        DialogFragment feedback = (DialogFragment) main.getFragmentManager().findFragmentByTag("OrderFeedback2");
        // The dialog's views are looked up through its window's decor view.
        View dialog = feedback.getDialog().getWindow().getDecorView();
        assertTrue(AppHost.visibleTexts(feedback.getActivity()).size() > 0);
        ((RatingBar) dialog.findViewById(R.id.feedback_ratingBar)).setRating(4);
        dialog.findViewById(R.id.submit_feedback).performClick();
        // A rating alone is refused: feedbackRating stays null on the server.
        AppHost.pump(500);
        assertEquals(null, server.state().order(first).feedbackRating);
        // Choosing the feedback_1 option supplies the reason the server stores as GOOD_DELIVERY.
        dialog.findViewById(R.id.feedback_1).performClick();
        ((EditText) dialog.findViewById(R.id.commentSection)).setText("Quick delivery");
        dialog.findViewById(R.id.submit_feedback).performClick();
        assertTrue(AppHost.pumpUntil(() -> server.state().order(first).feedbackRating != null, 5000));
        State.Order rated = server.state().order(first);
        // The rating of 4 arrives as the string 4.0.
        assertEquals("4.0", rated.feedbackRating);
        assertEquals("GOOD_DELIVERY", rated.feedbackReason);
        assertEquals("Quick delivery", rated.feedbackComment);
    }

    /** Order search: the default range is the last three months, start may not follow end, an order number narrows the list. */
    @Test
    public void searchKeepsToTheDateRangeAndOrderNumber() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000022102";
        // Three orders are placed. Then the oldest is backdated four months under the state lock,
        // so it falls outside the default three-month range and the list shows 2.
        String old = placeOrder(server, mobile, "SKU1101", 2);
        String first = placeOrder(server, mobile, "SKU1101", 2);
        String second = placeOrder(server, mobile, "SKU1101", 2);
        synchronized (server.state()) {
            Calendar fourMonthsAgo = Calendar.getInstance();
            fourMonthsAgo.add(Calendar.MONTH, -4);
            server.state().order(old).createdAt = fourMonthsAgo.getTimeInMillis();
        }
        HumaraMainActivity main = signIn(mobile);
        View page = openMyOrders(main).getView();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lvExp);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // the pickers reach back three months at most; start today, end yesterday is refused
        Calendar today = Calendar.getInstance(), yesterday = Calendar.getInstance(), min = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        min.add(Calendar.MONTH, -3);
        page.findViewById(R.id.selectStartDateLayout).performClick();
        // The one-minute tolerance covers the gap between building min here and the picker
        // computing its own minimum date.
        assertEquals(min.getTimeInMillis(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate(), 60000);
        pickDate(today);
        page.findViewById(R.id.selectEndDateLayout).performClick();
        pickDate(yesterday);
        page.findViewById(R.id.order_number_img_search_by_OrderId).performClick();
        assertEquals("End date should be greater.", String.valueOf(((TextView) page.findViewById(R.id.selectedendDateTextView)).getError()));
        // The refused range shows the error on the end-date field and the progress bar is not
        // shown.
        assertEquals(View.GONE, page.findViewById(R.id.order_progress).getVisibility());

        // end today and the second order's number: only that order
        page.findViewById(R.id.selectEndDateLayout).performClick();
        pickDate(today);
        ((EditText) page.findViewById(R.id.order_number_search)).setText(second);
        page.findViewById(R.id.order_number_img_search_by_OrderId).performClick();
        // Waiting for one group and a hidden progress bar together means the narrowed answer has
        // been shown.
        assertTrue(AppHost.pumpUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && page.findViewById(R.id.order_progress).getVisibility() == View.GONE, 5000));
        assertTrue(AppHost.visibleTexts(main).contains("Order ID: " + second));
        assertFalse(AppHost.visibleTexts(main).contains("Order ID: " + first));
    }

    /** The legacy history, opened by subcategoryscreen=his, lists the newest five orders. */
    @Test
    public void historyListsTheNewestFiveOrders() throws Exception {
        ShopServer server = AppHost.server();
        AppHost.freshSession();
        String mobile = "9000022103";
        String oldest = placeOrder(server, mobile, "SKU1901", 2);
        // Together with oldest this makes six orders, one more than the history lists.
        for (int i = 0; i < 5; i++) {
            placeOrder(server, mobile, "SKU1901", 2);
        }
        signIn(mobile);
        // The subcategoryscreen extra set to his opens OrderHistoryHybrisFragment instead of the
        // home page.
        Intent open = new Intent().putExtra("subcategoryscreen", "his");
        HumaraMainActivity main = AppHost.launch(HumaraMainActivity.class, open);
        assertTrue(AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof OrderHistoryHybrisFragment
                && ((ExpandableListView) main.findViewById(R.id.expandable_listview)).getExpandableListAdapter() != null, 8000));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_listview);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 5; i++) {
            // None of the five listed codes is the oldest order's, so the list holds the newest
            // five.
            assertFalse(oldest.equals(((OrderHistoryHybrisResponse.OrderWsDTOList) list.getExpandableListAdapter().getGroup(i)).code));
        }
    }

    // ---- the app's own screens

    /** Sets the open date picker to that day and confirms it. */
    private static void pickDate(Calendar day) {
        // Only valid right after a click that opened a date picker, since the latest dialog is
        // cast to DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePicker expects, so the day passes straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pump(50);
    }

    /** Signs in a user registered with the password secret12: from the start (SKIP on the first-run tutorial) through the drawer's Sign In. */
    static HumaraMainActivity signIn(String mobile) {
        // Start from the splash screen, as a user would.
        AppHost.launch(SplashActivity.class, new Intent());
        Activity main = followTo(HumaraMainActivity.class, 8000);
        // followTo returns null when the tutorial was started instead. It then saved the tutorial
        // intent in lastTutorial, which is followed here before SKIP.
        if (main == null) {
            // first run in this test's storage: the tutorial comes first
            Activity tutorial = AppHost.follow(lastTutorial);
            AppHost.pump(300);
            AppHost.viewWithText(tutorial.getWindow().getDecorView(), "SKIP").performClick();
            main = followTo(HumaraMainActivity.class, 8000);
        }
        AppHost.pump(1500);
        // Row 1 of the drawer is the Sign In entry.
        tapRow((RecyclerView) main.findViewById(R.id.staticDrawerItemsRecyclerView), 1);
        Activity login = followTo(LoginActivityV2.class, 8000);
        AppHost.pump(500);
        ((EditText) login.findViewById(R.id.et_phone_no)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_sign_in).performClick();
        // A successful sign-in starts the main activity again, and that new instance is returned.
        Activity next = followTo(HumaraMainActivity.class, 10000);
        AppHost.pump(1500);
        return (HumaraMainActivity) next;
    }

    /**
     * Reads under the state's lock, the same lock used by the backdating and cartQuantity, so a
     * write in progress on the server is not seen half done.
     */
    private static String status(ShopServer server, String code) {
        synchronized (server.state()) {
            return server.state().order(code).status;
        }
    }

    /**
     * Returns 0 when the user's cart is missing or holds no entry for the SKU; otherwise the
     * quantity of the first matching entry.
     */
    private static int cartQuantity(ShopServer server, String mobile, String sku) {
        synchronized (server.state()) {
            State.Cart cart = server.state().cart(server.state().user(mobile).cartCode);
            if (cart == null) {
                return 0;
            }
            for (State.Entry e : cart.entries) {
                if (e.hsid.equals(sku)) {
                    return e.quantity;
                }
            }
            return 0;
        }
    }

    /**
     * Once signed in, drawer row 1 opens a list in the navigation drawer, and its item 2 opens
     * MyOrder.
     */
    private static MyOrder openMyOrders(HumaraMainActivity main) {
        tapRow((RecyclerView) main.findViewById(R.id.staticDrawerItemsRecyclerView), 1);
        AppHost.pump(500);
        ListView rows = (ListView) main.findViewById(R.id.navigation_drawer).findViewById(R.id.categoryTwoData);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // Waits up to 8 s for MyOrder, with its progress bar no longer visible, meaning the orders
        // have loaded.
        AppHost.pumpUntil(() -> AppHost.fragmentIn(main, R.id.container) instanceof MyOrder
                && ((MyOrder) AppHost.fragmentIn(main, R.id.container)).getView().findViewById(R.id.order_progress).getVisibility() != View.VISIBLE, 8000);
        return (MyOrder) AppHost.fragmentIn(main, R.id.container);
    }

    /**
     * Written by followTo when a tutorial start is seen, and read by signIn to follow it.
     */
    private static Intent lastTutorial;

    /** Waits for the app to start an activity of that type (skipping other intents, e.g. permission requests) and starts it. */
    private static Activity followTo(Class<? extends Activity> type, long timeoutMillis) {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] next = new Intent[1];
        AppHost.pumpUntil(() -> {
            Intent i;
            // Drains the started-activity queue. Intents for any other class, such as permission
            // requests, are dropped.
            while ((i = AppHost.nextStartedActivity()) != null) {
                // A tutorial intent ends the wait with next[0] still null, so the caller gets
                // null. For example, on a first run followTo(HumaraMainActivity) returns null.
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

    /**
     * A down and up pair at the row's centre is sent to the RecyclerView, so listeners that watch
     * touches on it see a tap. For example, a row at left 0, width 300, top 100, height 50 is
     * touched at (150, 125). findViewByPosition only finds rows that are laid out.
     */
    private static void tapRow(RecyclerView recycler, int position) {
        View row = recycler.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View groupView(ExpandableListView list, int group) {
        // The flat position counts the expanded children of earlier groups. For example, with
        // group 0 expanded to 3 children, group 1 is at flat position 4. Subtracting the first
        // visible position turns this into a child index of the list view.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static void tapGroup(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Clicking through the list with the group's flat position makes the ExpandableListView
        // expand or collapse the group itself.
        list.performItemClick(groupView(list, group), flat, group);
    }

    // ---- set-up through the shop server's own API

    static String placeOrder(ShopServer server, String mobile, String sku, int qty) throws Exception {
        // Registers the user with password secret12 only if the server does not know the mobile
        // yet. It then creates a cart in store 101, adds the SKU, sets store pickup and places the
        // order.
        String h = server.hybrisBaseUrl();
        String u = h + "ulfusioncommwebservices/v2/humarashop/";
        if (server.state().user(mobile) == null) {
            call("POST", h + "storecommwebservices/v2/demoshop/demousers/register",
                    "{\"uid\":\"" + mobile + "\",\"password\":\"secret12\",\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"pointOfService\":\"101\"}");
        }
        String cart = call("POST", u + "unileverusers/" + mobile + "/unilevercarts?storeId=101", "");
        // The lazy regex takes the first code value in the JSON. If no code is present, replaceAll
        // leaves the whole reply unchanged.
        String cartCode = cart.replaceAll("(?s).*?\"code\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        call("POST", u + "unileverusers/" + mobile + "/unilevercarts/" + cartCode + "/entries?code=" + sku + "&qty=" + qty, "");
        call("PUT", u + "unileverusers/" + mobile + "/unilevercarts/" + cartCode + "/deliverymode?deliveryMode=store-pickup", "");
        String order = call("POST", u + "stores/101/unileverorders/placeOrder?cartId=" + cartCode, "");
        return order.replaceAll("(?s).*?\"code\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    /**
     * Any method except GET writes the body as UTF-8 JSON.
     */
    static String call(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (!method.equals("GET")) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above is read from the error stream. The body is then thrown with the
        // URL, so a failed set-up call stops the test with the server's message.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter reads the whole stream as one token; an empty reply gives an empty
        // string.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String r = s.hasNext() ? s.next() : "";
            if (c.getResponseCode() >= 400) throw new IllegalStateException(url + " -> " + r);
            return r;
        }
    }
}
