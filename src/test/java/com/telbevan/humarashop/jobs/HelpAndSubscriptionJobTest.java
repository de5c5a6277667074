/*
 * Runs the app under Robolectric through the Help & Support screen, a promotional home banner that
 * opens an HTML page, and the newsletter subscription dialog. Each screen is checked against the
 * shop server's seed and state. Each test starts the app with AnalyticsJobTest.startApp and
 * reaches screens by sending touch events to drawer rows. Results arrive asynchronously, so
 * AppHost.pumpUntil polls for them. One test removes an entry from the server's seed CMS map and
 * puts it back in a finally block, so the seed ends up as it was.
 */
package com.telbevan.humarashop.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telbevan.humarashop.home.HtmlContainerFragment;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.mobile.CompanyInfo;
import com.telbevan.humarashop.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.State;

import static com.telbevan.humarashop.jobs.AnalyticsJobTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help & Support (HTML pages) and the newsletter subscription. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSubscriptionJobTest {

    /** The shop server's CMS paragraphs (seed "cms"), in the screen's section order; null: privacy policy. */
    private static final List<String> SECTION_TEXTS = Arrays.asList(
            "Humara Shop brings daily household needs from your neighbourhood store to your door.",
            "Pay cash when your order arrives. No online payment is needed.",
            "Delivery is free when the order total passes your store's free-delivery amount.",
            "Cash on delivery is available for every order.",
            "Choose a delivery slot: 9 AM - 12 PM, 12 PM - 3 PM, 3 PM - 6 PM or 6 PM - 9 PM.",
            "We deliver in Mumbai, Pune and Bengaluru, in the areas your store serves.",
            "Call 1800-000-0000 (9 AM - 9 PM) or write to care@store.example.",
            "How do I cancel an order? Open My Orders and press Cancel while the order is still new.",
            null,
            "Prices and offers may change without notice. Quantities are limited per order.");

    /**
     * Sections are expanded in list order and never collapsed again. A null entry expects a view
     * intent and a group that stays shut. Any other entry waits up to five seconds for its child
     * text to equal the expected paragraph.
     */
    @Test
    public void helpAndSupportShowsEachSectionFromTheServer() {
        HumaraMainActivity main = startApp();
        tapDrawerRow(main, main.getString(R.string.help_supports));
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof CompanyInfo);
        ExpandableListView sections = (ExpandableListView) main.findViewById(R.id.ShippingExpandableList);
        // The adapter is set only once the server has answered, so this polls for up to ten
        // seconds.
        assertTrue("no sections", AppHost.pumpUntil(() -> sections.getExpandableListAdapter() != null, 10000));
        // The group count must equal the list size, ten sections, so an extra or missing section
        // fails here.
        assertEquals(SECTION_TEXTS.size(), sections.getExpandableListAdapter().getGroupCount());

        for (int g = 0; g < SECTION_TEXTS.size(); g++) {
            tapGroup(sections, g);
            if (SECTION_TEXTS.get(g) == null) {
                // The privacy section opens an outside page instead of expanding, so the started
                // intent is checked.
                Intent browser = AppHost.nextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                assertEquals("http://www.privacy-policy.example/en_gb/policy.aspx", browser.getDataString());
                assertFalse(sections.isGroupExpanded(g));
                continue;
            }
            // The loop index is copied to a final local because the lambda below cannot capture
            // the changing variable.
            final int group = g;
            // The failure message includes the child text at that moment, which may be null if the
            // group never expanded.
            assertTrue("section " + g + " shows " + childText(sections, g),
                    AppHost.pumpUntil(() -> SECTION_TEXTS.get(group).equals(childText(sections, group)), 5000));
        }
    }

    /** A section whose fetch fails after the user has gone back from Help & Support leaves the app on home. */
    @Test
    public void aSectionFailingAfterLeavingHelpLeavesTheAppRunning() {
        HumaraMainActivity main = startApp();
        tapDrawerRow(main, main.getString(R.string.help_supports));
        ExpandableListView sections = (ExpandableListView) main.findViewById(R.id.ShippingExpandableList);
        assertTrue("no sections", AppHost.pumpUntil(() -> sections.getExpandableListAdapter() != null, 10000));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer that tapDrawerRow left open is closed and its slide is run to the end before
        // a section is tapped.
        drawer.closeDrawers();
        settle(drawer);
        Map<String, String> cms = AppHost.server().seed().cms;
        // Removing the first section's key from the seed makes its next fetch find nothing. The
        // removed value is kept so it can be restored.
        String aboutUs = cms.remove("aboutUs");
        try {
            tapGroup(sections, 0);
            // Popping returns true only if there was an entry to pop. This leaves Help & Support
            // before the fetch of section 0 has answered.
            assertTrue(main.getFragmentManager().popBackStackImmediate());
            // The 1.5-second pump gives the section's response time to arrive after the screen is
            // gone.
            AppHost.pump(1500);
        } finally {
            // The key is restored in finally, so the seed is restored even when a step above
            // fails.
            cms.put("aboutUs", aboutUs);
        }
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof HomePageFragmentV2);
    }

    @Test
    public void aGenericBannerShowsItsPageFromTheServer() {
        HumaraMainActivity main = startApp();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycler_view);
        View banner = null;
        // This polls for up to ten seconds of wall-clock time, pumping 100 ms between tries,
        // because the banner row may not be loaded yet.
        for (long end = System.currentTimeMillis() + 10000; banner == null && System.currentTimeMillis() < end; AppHost.pump(100)) {
            // A tall exact measure and layout (1080 × 30000) lets the list bind rows far below the
            // first screen, so findViewById can reach the banner.
            home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            home.layout(0, 0, 1080, 30000);
            banner = home.findViewById(R.id.banner); // the promotional banner: GENERIC, "free_delivery_html"
        }
        assertNotNull("no promotional banner", banner);
        banner.performClick();
        AppHost.pump(100);
        assertTrue(AppHost.fragmentIn(main, R.id.container) instanceof HtmlContainerFragment);
        TextView content = (TextView) main.findViewById(R.id.content_view);
        assertTrue("page: " + content.getText(), AppHost.pumpUntil(() -> content.getVisibility() == View.VISIBLE
                && content.getText().toString().contains("Orders above the store's free-delivery amount are delivered free."), 10000));
        assertEquals("free delivery html", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void subscribeRefusesABadAddressAndRecordsAGoodOne() {
        HumaraMainActivity main = startApp();
        tapDrawerRow(main, main.getString(R.string.subscribe));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText email = (EditText) dialog.findViewById(R.id.edt_subscribe);
        TextView message = (TextView) dialog.findViewById(R.id.txt_subscribe);
        // The count is taken first so the refused address can be shown to add nothing.
        int before = subscriptions().size();

        // An address with nothing after "@" must be refused on the device. The field shows the
        // error and the server list stays the same size.
        email.setText("asha.rao@");
        dialog.findViewById(R.id.btn_subscribe).performClick();
        AppHost.pump(300);
        // getError returns a CharSequence, which may be null. String.valueOf turns it into a
        // comparable string.
        assertEquals(main.getString(R.string.err_email_invalid), String.valueOf(email.getError()));
        assertEquals(before, subscriptions().size());

        email.setText("asha.rao28@mail.example");
        dialog.findViewById(R.id.btn_subscribe).performClick();
        // The message view turns visible once the subscription call has finished, so that is what
        // the test waits for.
        assertTrue(AppHost.pumpUntil(() -> message.getVisibility() == View.VISIBLE, 10000));
        assertTrue(subscriptions().contains("asha.rao28@mail.example"));
        assertEquals("Subscribed successfully", message.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> subscriptions() {
        // The list is copied while holding the state's monitor, so the caller gets a snapshot it
        // can search and count after the lock is released.
        State state = AppHost.server().state();
        synchronized (state) {
            return new java.util.ArrayList<>(state.newsletterSubscriptions);
        }
    }

    /** Opens the drawer and taps the row showing the label (the drawer rows take taps as touch events). */
    private static void tapDrawerRow(HumaraMainActivity main, String label) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle(drawer);
        View row = AppHost.viewWithText(main.findViewById(R.id.navigation_drawer), label);
        assertNotNull("no drawer row " + label, row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // getLeft and getTop are relative to the parent list, so this is the row's centre in the
        // list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the UP comes 50 ms after the DOWN at the same point.
        // The list therefore sees one tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The pump gives the tap's handler time to open the dialog or screen.
        AppHost.pump(300);
    }

    /** Lets the drawer's slide run to its end. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames advance the main looper by about 960 ms. computeScroll steps the
        // drawer's slide once per frame.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Opens a section title as a tap does (ExpandableListView's click handler expands the group;
     * its smooth scroll to the children is left out, as it never settles under Robolectric).
     */
    private static void tapGroup(ExpandableListView list, int group) {
        list.expandGroup(group);
    }

    private static String childText(ExpandableListView list, int group) {
        // The tall layout makes the expanded child row get a view before it is looked up.
        layoutTall(list);
        // Returning null for a collapsed group makes the caller's pumpUntil keep waiting.
        if (!list.isGroupExpanded(group)) return null;
        // The group's first child is turned into a flat list position and then into a child index.
        // For example, if only group 3 is expanded, the child is at flat position 4, and with
        // first visible 0 that is getChildAt(4).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        View child = list.getChildAt(flat - list.getFirstVisiblePosition());
        // A null view is reported as null instead of failing. The text is trimmed before
        // comparison.
        return child == null ? null : ((TextView) child.findViewById(android.R.id.text1)).getText().toString().trim();
    }

    private static void layoutTall(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        // Uses the same 1080 × 30000 size as the banner search above, so every row of the list is
        // laid out.
        list.layout(0, 0, 1080, 30000);
    }
}
