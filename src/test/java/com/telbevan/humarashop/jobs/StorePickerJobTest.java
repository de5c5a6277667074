package com.telbevan.humarashop.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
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
import com.telbevan.humarashop.martjack.responsepojo.GeoStoresDetailModel;
import com.telbevan.humarashop.mobile.AppController;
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

/** Job 3: choose city, area and store in AutoLocationFinderActivityV2. */
@RunWith(RobolectricTestRunner.class)
public class StorePickerJobTest {

    /** City, typed letters, an area row, the area's stores, a store: the home page of that store. */
    @Test
    public void choosingAnAreaListsItsStoresAndTheChosenStoreOpensItsHome() {
        AutoLocationFinderActivityV2 picker = openPicker();
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.auto_city);
        city.setSelection(1);
        assertTrue(AppHost.pumpUntil(() -> "Pune".equals(city.getSelectedItem()) && rows(search).contains("Kothrud"), 10000));

        type(search, "aund");
        assertEquals(Arrays.asList("Aundh"), rows(search));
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
        assertEquals(Arrays.asList("Humara Store Andheri", "Andheri"), rows(search));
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
        assertEquals(Arrays.asList(picker.getString(R.string.nostoresfound)), rows(search));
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
     * "Use my current location": the nearest stores to the device's position, the spinner moved to
     * their city. Under Robolectric there is no Play Services, so the app builds no location client
     * and no fix can come from the fused provider: with GPS off the tap only arms the lookup, and
     * the host then sends the lookup the app sends for an accepted fix.
     */
    @Test
    public void myLocationListsTheNearestStoresAndOpensTheChosenOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AutoLocationFinderActivityV2 picker = openPicker();
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        assertEquals("Mumbai", city.getSelectedItem());

        picker.findViewById(R.id.but_myloc).performClick();
        // A fix in Pune (Karve Road, 20 m accuracy).
        HumaraShopMJServerApi.getLatLonWiseStores(picker, "18.5080", "73.8070", "20.0", "560.0", 0, GeoStoresDetailModel.class);
        RecyclerView stores = (RecyclerView) picker.findViewById(R.id.location_rv);
        assertTrue(AppHost.pumpUntil(() -> stores.getChildCount() > 0, 10000));
        assertEquals("Pune", city.getSelectedItem());
        assertEquals(1, stores.getAdapter().getItemCount());
        assertNotNull(AppHost.viewWithText(stores, "Humara Store Kothrud"));

        stores.getChildAt(0).performClick();
        openedHome();
        assertSavedStore("201", "MH");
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
        return picker;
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
