package com.telbevan.humarashop.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.martjack.responsepojo.ConfigModel;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.CompanyInfo;
import com.telbevan.humarashop.mobile.CompanyInfoActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose city, area and store in AutoLocationFinderActivityV2. */
@RunWith(RobolectricTestRunner.class)
public class StorePickerJobTest {

    /** City, typed letters, an area row, the area's stores, a store: the home page of that store. */
    @Test
    public void choosingAnAreaListsItsStoresAndTheChosenStoreOpensItsHome() {
        AutoLocationFinderActivityV2 picker = openPicker();
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        city.setSelection(1);
        assertTrue(AppHost.pumpUntil(() -> "Pune".equals(city.getSelectedItem()) && rows(search).contains("Kothrud")
                && rows(search).contains("Humara Store Kothrud"), 10000));
        settle(search);

        type(search, "aund");
        assertRows(search, "Aundh");
        tapRow(search, "Aundh");
        RecyclerView stores = (RecyclerView) picker.findViewById(R.id.location_rv);
        assertTrue(AppHost.pumpUntil(() -> stores.getChildCount() > 0, 10000));
        // Aundh has no store of its own; the Kothrud store serves it.
        assertEquals(1, stores.getAdapter().getItemCount());
        assertNotNull(AppHost.viewWithText(stores, "Humara Store Kothrud"));

        stores.getChildAt(0).performClick();
        HumaraMainActivity home = openedHome();
        assertSavedStore("201", "MH");
        assertTrue(AppHost.visibleTexts(home).contains("Humara Store Kothrud"));
    }

    /** A store row goes straight home; the row picked is the row shown (cheetah stores are listed first). */
    @Test
    public void pickingAStoreRowGoesStraightToItsHome() {
        AutoLocationFinderActivityV2 picker = openPicker();
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        type(search, "Andh");
        assertRows(search, "Humara Store Andheri", "Andheri");
        tapRow(search, "Humara Store Andheri");
        openedHome();
        assertSavedStore("101", "MH");
    }

    /** Show Stores: a typed store name goes home, a name that matches nothing and an empty box say so. */
    @Test
    public void showStoresTakesATypedStoreNameAndRejectsOthers() {
        AutoLocationFinderActivityV2 picker = openPicker();
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        View showStores = picker.findViewById(R.id.but_showstores);

        type(search, "qwxz");
        assertRows(search, picker.getString(R.string.nostoresfound));
        showStores.performClick();
        assertEquals("Please enter valid shop or area", ShadowToast.getTextOfLatestToast());

        type(search, "");
        showStores.performClick();
        assertEquals("Please enter valid store, area or pincode", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.nextStartedActivity());

        type(search, "humara store bandra");
        showStores.performClick();
        openedHome();
        assertSavedStore("102", "MH");
    }

    /**
     * The main drawer's "Change store" opens the picker; the picker's own drawer has Help &amp; Support
     * (CompanyInfoActivity); a store of another city then becomes the home page's store.
     */
    @Test
    public void changeStoreFromTheDrawerPutsTheNewStoreOnTheHomePage() {
        HumaraMainActivity bandra = HomeAndCategoriesJobTest.homeOfBandra();
        AccountJobTest.tapDrawerRow(bandra, 2); // Change store
        Activity next = AppHost.followNext(5000);
        assertTrue(String.valueOf(next), next instanceof AutoLocationFinderActivityV2);
        AutoLocationFinderActivityV2 picker = (AutoLocationFinderActivityV2) next;
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        assertTrue(AppHost.pumpUntil(() -> city.getAdapter() != null && search.getAdapter() != null
                && search.getAdapter().getCount() > 1, 10000));

        DrawerLayout drawer = (DrawerLayout) picker.findViewById(R.id.drawer_layout_nbs);
        drawer.openDrawer(Gravity.START);
        AccountJobTest.settle(drawer);
        ListView help = AppHost.find(picker.findViewById(R.id.drawer_autolocation_shipping), ListView.class);
        help.performItemClick(help.getChildAt(0), 0, help.getItemIdAtPosition(0));
        Activity info = AppHost.followNext(5000);
        assertTrue(String.valueOf(info), info instanceof CompanyInfoActivity);
        assertTrue(AppHost.fragmentIn(info, R.id.company_info_container) instanceof CompanyInfo);

        city.setSelection(1);
        assertTrue(AppHost.pumpUntil(() -> "Pune".equals(city.getSelectedItem()) && rows(search).contains("Kothrud")
                && rows(search).contains("Humara Store Kothrud"), 10000));
        type(search, "Koth");
        tapRow(search, "Humara Store Kothrud");
        HumaraMainActivity kothrud = openedHome();
        assertSavedStore("201", "MH");
        assertTrue(AppHost.pumpUntil(() -> AppHost.homeRows(kothrud) != null
                && AppHost.homeRows(kothrud).getAdapter().getItemCount() == 8, 20000));
        assertTrue(AppHost.visibleTexts(kothrud).contains("Humara Store Kothrud"));
        // Kothrud is an MT store: its slideshow has the MT banner (a product) instead of the GT one (a category).
        ViewPager slides = AppHost.find(AppHost.homeRows(kothrud).findViewHolderForAdapterPosition(0).itemView, ViewPager.class);
        List<String> targets = new ArrayList<>();
        for (MobileBannerModel.Mobilebanners banner : (MobileBannerModel.Mobilebanners[]) ReflectionHelpers.getField(slides.getAdapter(), "banners")) {
            targets.add(banner.targettype);
        }
        assertEquals(Arrays.asList("Product", "SEARCH", "OFFER_ZONE"), targets);
    }

    // ---- what the app has before the picker, and the user's gestures

    /** What the app has when it opens the picker: a guest token and the config, through the app's own calls. */
    static void prepareSession() {
        AppHost.server();
        AppHost.freshSession();
        final boolean[] done = new boolean[2];
        HumaraShopMJServerApi.getNewUserTokenHybris(new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object response) {
                NewUserToken token = (NewUserToken) response;
                CommonService.setTokenCredential(AppController.getInstance(), token.access_token, token.token_type, token.expires_in);
                done[0] = true;
            }
        }, NewUserToken.class);
        assertTrue(AppHost.pumpUntil(() -> done[0], 10000));
        HumaraShopMJServerApi.getConfigDetails(new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object response) {
                MJConfigProperty.setMJConfigData((ConfigModel) response, AppController.getInstance());
                done[1] = true;
            }
        }, 0, ConfigModel.class);
        assertTrue(AppHost.pumpUntil(() -> done[1], 10000));
    }

    /** Opens the picker and waits for the cities and the first city's areas and stores. */
    static AutoLocationFinderActivityV2 openPicker() {
        prepareSession();
        AutoLocationFinderActivityV2 picker = AppHost.launch(AutoLocationFinderActivityV2.class, new Intent());
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        assertTrue(AppHost.pumpUntil(() -> city.getAdapter() != null && search.getAdapter() != null
                && search.getAdapter().getCount() > 1, 10000));
        settle(search);
        return picker;
    }

    /** Waits until the picker stops replacing the box's list (a city's areas can arrive more than once). */
    static void settle(AutoCompleteTextView search) {
        final Object[] last = {search.getAdapter()};
        final long[] since = {System.currentTimeMillis()};
        AppHost.pumpUntil(() -> {
            if (search.getAdapter() != last[0]) {
                last[0] = search.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1500;
        }, 10000);
    }

    /** Picks a store the way the user does on a first run, from a city's store row, and returns the home page. */
    static HumaraMainActivity pickStore(String typed, String storeRow) {
        AutoLocationFinderActivityV2 picker = openPicker();
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        type(search, typed);
        tapRow(search, storeRow);
        return openedHome();
    }

    static void type(AutoCompleteTextView search, String text) {
        search.requestFocus();
        // A drop-down left open before the change, and closed by it, would skip the filtering.
        search.dismissDropDown();
        search.setText(text);
        AppHost.pump(100);
    }

    /** Taps the row of the search box's drop-down that shows the text. */
    static void tapRow(AutoCompleteTextView search, String text) {
        if (!search.isPopupShowing()) {
            // Under Robolectric the window has no focus, so the box doesn't open its drop-down by itself.
            search.showDropDown();
        }
        // Robolectric keeps the activity's focused view apart from the views' own focus.
        shadowOf((Activity) search.getContext()).setCurrentFocus(search);
        AppHost.pump(50);
        ListPopupWindow popup = ReflectionHelpers.getField(search, "mPopup");
        ListView list = popup.getListView();
        int position = rows(search).indexOf(text);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(text, ((TextView) row.findViewById(R.id.spin_textview)).getText().toString());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The rows the search box offers, as the user reads them. */
    /** The drop-down's rows, once the filter (which runs on its own thread) has delivered them. */
    static void assertRows(AutoCompleteTextView search, String... expected) {
        AppHost.pumpUntil(() -> rows(search).equals(Arrays.asList(expected)), 5000);
        assertEquals(Arrays.asList(expected), rows(search));
    }

    static List<String> rows(AutoCompleteTextView search) {
        ListAdapter adapter = search.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(search.getContext()));
            rows.add(String.valueOf(((TextView) row.findViewById(R.id.spin_textview)).getText()));
        }
        return rows;
    }

    static HumaraMainActivity openedHome() {
        Activity next = AppHost.followNext(5000);
        assertTrue(String.valueOf(next), next instanceof HumaraMainActivity);
        AppHost.pump(300);
        return (HumaraMainActivity) next;
    }

    /** The store as stored: what the next start of the app reads. */
    static void assertSavedStore(String storeId, String stateCode) {
        UserSession.StoreId = null;
        UserSession.stateCode = null;
        new UserSessionManager(RuntimeEnvironment.getApplication()).loadSessionValues();
        assertEquals(storeId, UserSession.StoreId);
        assertEquals(stateCode, UserSession.stateCode);
    }
}
