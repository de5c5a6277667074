package com.telbevan.humarashop.jobs;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.host.AppHost;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My location": the stores nearest the device's position. The phone here has Play Services,
 * played by the host: the location client the app builds connects, and the fused provider sends the
 * host's position to the app's LocationListener, a fix every request interval, as Play Services does.
 * The device's location is on (GPS provider enabled), so the app asks the fused provider straight away;
 * the settings check it makes with GPS off is not played here.
 */
@RunWith(RobolectricTestRunner.class)
// LocationServices is instrumented so its provider fields can take the host's fused provider.
@Config(shadows = {StorePickerLocationJobTest.PlayServicesPresent.class, StorePickerLocationJobTest.HostLocationClient.class},
        instrumentedPackages = "com.google.android.gms.location.LocationServices")
public class StorePickerLocationJobTest {

    /** The device's position as the fused provider reports it, and the number of fixes it has sent. */
    static Location device;
    static int fixes;

    @Before
    public void phoneWithLocationOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReflectionHelpers.setStaticField(LocationServices.class, "FusedLocationApi", fusedProvider());
        fixes = 0;
    }

    /**
     * The picker looks the device up on its own once the city's areas are in: the nearest stores,
     * the spinner moved to their city. After a switch to another city, "My location" finds them again,
     * taking no fix looser than 100 m. The chosen store's home page follows, with its products.
     */
    @Test
    public void myLocationListsTheStoresNearestTheDeviceAndOpensTheChosenOne() {
        device = fix(20);
        AutoLocationFinderActivityV2 picker = StorePickerJobTest.openPicker();
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        RecyclerView stores = (RecyclerView) picker.findViewById(R.id.location_rv);
        assertTrue(AppHost.pumpUntil(() -> stores.getChildCount() > 0, 10000));
        assertEquals("Pune", city.getSelectedItem());
        assertEquals(1, stores.getAdapter().getItemCount());
        assertNotNull(AppHost.viewWithText(stores, "Humara Store Kothrud"));

        city.setSelection(0);
        assertTrue(AppHost.pumpUntil(() -> "Mumbai".equals(city.getSelectedItem()) && stores.getAdapter().getItemCount() == 0, 10000));
        device = fix(500);
        picker.findViewById(R.id.but_myloc).performClick();
        int sent = fixes;
        assertTrue(AppHost.pumpUntil(() -> fixes == sent + 2, 10000));
        assertEquals(0, stores.getAdapter().getItemCount());
        device = fix(20);
        assertTrue(AppHost.pumpUntil(() -> stores.getChildCount() > 0, 10000));
        assertEquals("Pune", city.getSelectedItem());

        stores.getChildAt(0).performClick();
        HumaraMainActivity home = StorePickerJobTest.openedHome();
        StorePickerJobTest.assertSavedStore("201", "MH");
        assertTrue(AppHost.visibleTexts(home).contains("Humara Store Kothrud"));
        assertTrue(AppHost.pumpUntil(() -> AppHost.homeRows(home) != null
                && AppHost.homeRows(home).getAdapter().getItemCount() == 8, 20000));
        // The Kothrud store's products, with their stock (the default store's page shows none).
        List<String> recommended = HomeAndCategoriesJobTest.rowTexts(AppHost.homeRows(home)).get(2);
        assertEquals("Recommended", recommended.get(0));
        assertTrue(recommended.toString(), recommended.contains("Aqua Bloom Beauty Soap") && recommended.contains("ADD"));
    }

    /** With only coarse fixes the lookup gives up on the fix after GPS_CAPTURE_COUNT + 1, stops listening and lists nothing. */
    @Test
    public void withoutAnAccurateFixTheLookupGivesUp() {
        device = fix(500);
        AutoLocationFinderActivityV2 picker = StorePickerJobTest.openPicker();   // its own lookup starts now
        int limit = MJConfigProperty.GPS_CAPTURE_COUNT;
        assertTrue(AppHost.pumpUntil(() -> fixes == limit + 1, 20000));
        assertFalse(ShadowToast.showedToast("Unable to capture GPS. Please try again"));
        assertTrue(AppHost.pumpUntil(() -> fixes == limit + 2, 5000));
        assertTrue(ShadowToast.showedToast("Unable to capture GPS. Please try again"));
        device = fix(20);
        assertFalse(AppHost.pumpUntil(() -> fixes > limit + 2, 5000));
        Spinner city = (Spinner) picker.findViewById(R.id.spinner_city);
        RecyclerView stores = (RecyclerView) picker.findViewById(R.id.location_rv);
        assertEquals(0, stores.getChildCount());
        assertEquals("Mumbai", city.getSelectedItem());
    }

    /** A fix on Karve Road, Pune (near store 201), with the given accuracy radius in metres. */
    static Location fix(float accuracy) {
        Location location = new Location("fused");
        location.setLatitude(18.5080);
        location.setLongitude(73.8070);
        location.setAccuracy(accuracy);
        return location;
    }

    /** The fused provider: the device's position to each listener every request interval, until removed. */
    static FusedLocationProviderApi fusedProvider() {
        Handler main = new Handler(Looper.getMainLooper());
        List<LocationListener> listening = new ArrayList<>();
        return (FusedLocationProviderApi) Proxy.newProxyInstance(FusedLocationProviderApi.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("requestLocationUpdates") && args[2] instanceof LocationListener) {
                        LocationListener listener = (LocationListener) args[2];
                        long interval = ((LocationRequest) args[1]).getInterval();
                        listening.add(listener);
                        main.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listening.contains(listener)) {
                                    fixes++;
                                    listener.onLocationChanged(new Location(device));
                                    main.postDelayed(this, interval);
                                }
                            }
                        }, interval);
                    } else if (method.getName().equals("removeLocationUpdates")) {
                        listening.remove(args[1]);
                    }
                    return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
                });
    }

    /** Play Services reported present, as on a phone with them. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The client the app builds: it connects at once and tells the app's callbacks so. */
    @Implements(GoogleApiClient.Builder.class)
    public static class HostLocationClient {
        @RealObject
        GoogleApiClient.Builder builder;
        final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return builder;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new Client(callbacks);
        }
    }

    static class Client extends GoogleApiClient {
        final List<ConnectionCallbacks> callbacks;
        boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override public void connect() {
            connected = true;
            for (ConnectionCallbacks c : callbacks) {
                new Handler(Looper.getMainLooper()).post(() -> c.onConnected(null));
            }
        }
        @Override public void disconnect() { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public void reconnect() { disconnect(); connect(); }
        @Override public ConnectionResult blockingConnect() { connect(); return new ConnectionResult(ConnectionResult.SUCCESS); }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return blockingConnect(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { reconnect(); return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS); }
        @Override public boolean hasConnectedApi(Api<?> api) { return connected; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return new ConnectionResult(ConnectionResult.SUCCESS); }
        @Override public void stopAutoManage(android.support.v4.app.FragmentActivity activity) { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) { return callbacks.contains(listener); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks listener) { callbacks.remove(listener); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}
