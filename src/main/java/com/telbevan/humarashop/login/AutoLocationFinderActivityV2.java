/*
 * Lets the user pick a shop in one of three ways: typing a store or area name, choosing a city and
 * then a listed store, or using a location reading. The choice is written to the session and the
 * app restarts into HumaraMainActivity. Startup asks for the city list, whose reply fills the
 * spinner; the spinner's selection asks for that city's areas and stores for the autocomplete, and
 * the first such reply starts one automatic location lookup. Location readings go to the server,
 * and every server reply returns through onResponse, which branches on the reply's type. The
 * fields cityId, areaId, storeId and detailModel, plus the flags isAutoLoc and isSpinnerUpdated,
 * carry state between these callbacks.
 */
package com.telbevan.humarashop.login;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.anaylitics.HumarashopGoogleAnalytics;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.CitiesAreasStoresPredictiveModel;
import com.telbevan.humarashop.martjack.responsepojo.CitiesModel;
import com.telbevan.humarashop.martjack.responsepojo.GeoStoresDetailModel;
import com.telbevan.humarashop.martjack.responsepojo.PopularSearchModelV2;
import com.telbevan.humarashop.martjack.responsepojo.StoresDetailModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.CityAreaWiseStoresDetailsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for clicks, spinner selection, Play services connection,
 * location settings results, location updates, store list taps and HTTP replies. Each callback
 * below belongs to one of these channels, and they share state only through the fields that
 * follow.
 */
public class AutoLocationFinderActivityV2 extends AppCompatActivity implements OnClickListener, AdapterView.OnItemSelectedListener, ConnectionCallbacks, OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener, LocationAdapter.OnLocationItemClickListener, HumarashopHttpResponse {
    /**
     * Name of the shared preferences file; selectStore opens the same file by writing the name out
     * again rather than using this constant.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private static final String TAG = "AutoLocationFinderActivityV2";
    /**
     * Both intervals are 2000 ms, so readings are requested every two seconds and never delivered
     * faster. The capture count checked in onLocationChanged then limits how many of them one
     * lookup waits for.
     */
    private static final long INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;
    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult. The
     * settings resolution dialog also uses 1, but its result arrives in onActivityResult instead.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Static, so other classes can still read the last spinner city after this screen finishes.
     * Only onItemSelected writes it.
     */
    public static String selectedCity = "";
    UserSessionManager userSessionManager;
    /**
     * Autocomplete entries for the current city. The list holds a blank first entry, then area
     * names with predicted true, then store names with predicted false. It is rebuilt on each
     * areas-and-stores reply, and the show-stores button searches it.
     */
    List<AreaStoreModel> areaStores;
    Toolbar toolbar;
    TextViewGothamLight toolbarTitle;

    CustomAutoCompleteView cityAutoComplete;
    GridView cityGridView;
    PopularSearchModelV2 popularSearchModel;
    CustomAutoCompleteAdapter autoCompleteAdapter;
    TextViewGothamLight emptyView;
    TextViewGothamMedium storesNotAvailableText;
    RelativeLayout rootView;
    BaseFragment pageSpeedCapture;
    BaseFragment spentTimeCapture;
    /**
     * Once set, it stays true for the rest of the activity's life. Later replies therefore never
     * set areaAutomatched again, even when the remembered area appears in them.
     */
    boolean areaSelectionMatched;
    CustomAutoCompleteTextChangedListener textChangedListener;
    private Button btn_store_select;
    /**
     * Store list currently shown in the recycler view. onLocationItemClicked indexes it by the
     * tapped position, so it must stay the same model the adapter was built from.
     */
    private StoresDetailModel detailModel;
    private boolean isFromSettingsScreen;
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;
    private RecyclerView location_rv;
    private LocationAdapter locationAdapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LocationRequest mLocationRequest;
    protected LocationSettingsRequest locationSettingsRequest;
    private Location mCurrentLocation;
    /**
     * The last areas-and-stores reply. The suggestion and button handlers walk it to turn a chosen
     * name into city, area and store ids.
     */
    CitiesAreasStoresPredictiveModel citiesAreasStores;
    CitiesModel cities;
    /**
     * Ids of the current choice. cityId follows the spinner. areaId and storeId are set to null
     * before each name lookup, so an id from an earlier choice is not carried into the next one.
     */
    String cityId, areaId, storeId, storeAreaId;
    CustomSpinnerAdapter citySpinnerAdapter;
    LinearLayout showStoresButton;
    RelativeLayout myLocationButton;
    Spinner citySpinner;
    ProgressBar progressBar;
    /**
     * Both stay at -1.0 until a reading accurate enough arrives. They feed only the analytics
     * events sent when the geo reply comes back.
     */
    double latitude = -1.0;
    double longitude = -1.0;
    /**
     * shopNamePending lets the saved shop name be put back into the text field only once.
     * locationClickPending makes the first areas reply after the city list start one automatic
     * location lookup.
     */
    boolean shopNamePending = true, locationClickPending = false;
    public boolean isGPSEnabled;
    /**
     * isAutoLoc marks a location lookup started from the button. isSpinnerUpdated tells
     * onItemSelected that the spinner change came from a geo reply, so the store list just filled
     * must not be cleared.
     */
    private boolean isAutoLoc = false, isSpinnerUpdated;
    private boolean isSpinnerClicked = false;
    private Toast toast;
    Context context;
    private String screenName = "Store Locator";
    /**
     * Counts location callbacks in the current lookup. onLocationChanged gives up once the count
     * passes the configured capture count, then resets it to 0.
     */
    private int gpsCounter = 0;
    private LinearLayout mStoreChangeNotificationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page timing starts here and ends in onResponse after an areas-and-stores reply, so it
        // covers both the city request and the area request.
        pageSpeedCapture = new BaseFragment();
        pageSpeedCapture.startPageSpeedCapture(screenName);

        // These static session values are reset on every entry to this screen. The blocked flag,
        // stored address and default-store check of a previous shop therefore do not reach the
        // next choice.
        AppConfig.isLoginDone = true;
        AppConfig.metadataLoaded = false;
        AppConfig.isStoreBlocked = false;
        UserSession.HYB_STORE_ADDRESS = "";
        UserSession.isDefaultStoreCheck = false;
        setContentView(R.layout.content_auto_location_finder_activity_v2);
        AppConfig.networkErrorTagFromPage = "AutoLocationFinderActivity";
        CommonService.clearVolleyCache();
        // Analytics setup errors are swallowed so the screen still opens.
        try {
            if (HumarashopGoogleAnalytics.getInstance() == null)
                CommonService.initializeGoogleAndAppsFlyer(this);
        } catch (Exception e) {

        }
        try {
            HshopGoogleAnalytics.trackScreenView(this.getString(R.string.screen_autolocation), this);
            if (HumaraShopConstants.isAppsFlyerEnable) {
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("af_param_8", getString(R.string.screen_autolocation));
                // context is still null this early in onCreate, so the application instance is
                // passed with the event. context becomes the activity at the assignment further
                // down.
                if (context == null) {
                    context = AppController.getInstance();
                }
                HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValues, "af_content_view", context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For showing Service Changes Alert
        if (getIntent().getExtras() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("DrawerItemsViews") && UserSession.cart != null && UserSession.cart.size() > 0) {

            // Reached only when the intent's "from" extra equals DrawerItemsViews (case ignored)
            // and the cart holds at least one item. The banner is brought in front so the rest of
            // the layout does not cover it.
            mStoreChangeNotificationLayout = (LinearLayout) findViewById(R.id.notificationStoreChange);
            mStoreChangeNotificationLayout.bringToFront();
            mStoreChangeNotificationLayout.setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.closeNotification)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStoreChangeNotificationLayout.setVisibility(View.GONE);
                }
            });
            // The fade lasts 5000 ms and the handler hides the banner after the same 5000 ms, so
            // the banner goes away as the fade ends. The close icon can hide it sooner.
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(5000);
            fadeOut.setRepeatMode(Animation.REVERSE);
            mStoreChangeNotificationLayout.startAnimation(fadeOut);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mStoreChangeNotificationLayout.setVisibility(View.GONE);
                }
            }, 5000);

        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // From here on context is the activity, which the location button handler uses to reach
        // the location service.
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewGothamLight) toolbar
                .findViewById(R.id.toolbar_title);

        emptyView = (TextViewGothamLight) findViewById(R.id.empty);
        userSessionManager = new UserSessionManager(getApplicationContext());
        myLocationButton = (RelativeLayout) findViewById(R.id.but_myloc);
        showStoresButton = (LinearLayout) findViewById(R.id.but_showstores);
        citySpinner = (Spinner) findViewById(R.id.spinner_city);
        storesNotAvailableText = (TextViewGothamMedium) findViewById(R.id.txt_stores_notavailble);
        cityAutoComplete = (CustomAutoCompleteView) findViewById(R.id.auto_city);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        rootView = (RelativeLayout) findViewById(R.id.rootview);
        cityGridView = (GridView) findViewById(R.id.GridviewCity);
        btn_store_select = (Button) findViewById(R.id.btn_store_select);

        myLocationButton.setOnClickListener(this);
        showStoresButton.setOnClickListener(this);
        btn_store_select.setOnClickListener(this);
        citySpinner.setOnItemSelectedListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_nbs);



        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // cityId and areaId start from the saved city and area. The city and areas replies in
        // onResponse later replace them.
        CityAreaWiseStoresDetailsModel cityAreaDetails = userSessionManager.getCityAreaDetails();
        if (cityAreaDetails != null) {
            cityId = cityAreaDetails.city_id;
            areaId = cityAreaDetails.area_id;
        }

        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment shippingHamburgerList = new ShippingHamburgerList();
        fragmentTransaction.replace(R.id.drawer_autolocation_shipping, shippingHamburgerList);
        fragmentTransaction.commit();

        // Each open and close rebuilds the options menu. onCreateOptionsMenu adds no items, so
        // nothing visible changes in the toolbar.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                supportInvalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                supportInvalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };

        // syncState is posted so it runs after the drawer has been laid out, once the toggle can
        // read the drawer's open state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // Any edit hides the select-store button. That button only applies to the exact saved shop
        // name that onResponse puts into the field.
        cityAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                btn_store_select.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        });

        // A picked suggestion is turned into ids. Areas of the current city are matched by name
        // ignoring case, and stores are matched by exact name. A store match saves the whole store
        // to the session and opens the home screen; otherwise the area path continues through
        // showStores.
        cityAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryOther, "Store Search", "Store Locator", AutoLocationFinderActivityV2.this);
                Bundle bundle = new Bundle();
                bundle.putString("action", HshopGoogleAnalytics.actionStoreLocation);
                // The label uses the session's short outlet name as it stands before this pick,
                // because the new store has not been saved yet.
                bundle.putString("label", "Store Selected - " + UserSession.shortOutletName);
                FirebaseAnalyticsApp.getInstance(context).postEvent(
                        "other", bundle);
                AreaStoreModel selectedModel = (AreaStoreModel) arg0.getItemAtPosition(arg2);

                // The no-results row clears the field instead of selecting anything.
                if (selectedModel.storeName.equals(getString(R.string.nostoresfound))) {
                    cityAutoComplete.setText("");
                    return;
                } else {
                    cityAutoComplete.setText(selectedModel.storeName);
                    cityAutoComplete.setSelection(cityAutoComplete.getText().length());
                    // predicted marks an area entry. Picking an area remembers it and clears the
                    // saved shop name; picking a store does the reverse.
                    if (selectedModel.predicted) {
                        UserSession.selectedArea = selectedModel.storeName;
                        userSessionManager.saveArea(selectedModel.storeName);
                        userSessionManager.saveShopName("");
                    } else {
                        UserSession.selectedArea = "";
                        userSessionManager.saveArea("");
                        userSessionManager.saveShopName(selectedModel.storeName);
                    }
                    // Hiding the keyboard lets the layout listener show the bottom bar again.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Set NULL to areaId and storeId
                    areaId = null;
                    storeId = null;
                    // Only the city whose id equals cityId is searched, and the outer loop stops
                    // after that city. Example: with cities A and B and cityId B, A is skipped.
                    // B's areas give areaId when the name is an area, and B's stores give storeId
                    // only when the name is a store.
                    if (citiesAreasStores != null && citiesAreasStores.citiesstores != null) {
                        for (int i = 0; i < citiesAreasStores.citiesstores.length; i++) {
                            if (citiesAreasStores.citiesstores[i].cityid.equalsIgnoreCase(cityId)) {
                                for (int j = 0; j < citiesAreasStores.citiesstores[i].areas.length; j++) {
                                    if (citiesAreasStores.citiesstores[i].areas[j].areaname.equalsIgnoreCase(selectedModel.storeName)) {
                                        areaId = citiesAreasStores.citiesstores[i].areas[j].areaid;
                                        break;
                                    }
                                }
                                for (int k = 0; k < citiesAreasStores.citiesstores[i].stores.length; k++) {
                                    // Store names can be null in the reply, so they are checked
                                    // before the exact comparison.
                                    if (citiesAreasStores.citiesstores[i].stores[k].storename != null && citiesAreasStores.citiesstores[i].stores[k].storename.equals(selectedModel.storeName)) {
                                        storeId = citiesAreasStores.citiesstores[i].stores[k].storeid;
                                        userSessionManager.saveCityName(citiesAreasStores.citiesstores[i].city);
                                        userSessionManager.saveStoreName(citiesAreasStores.citiesstores[i].stores[k].storename);
                                        userSessionManager.saveShopName(citiesAreasStores.citiesstores[i].stores[k].storename);
                                        userSessionManager.saveShortOutletName(citiesAreasStores.citiesstores[i].stores[k].storename);
                                        userSessionManager.saveOutletID(citiesAreasStores.citiesstores[i].stores[k].storeid);
                                        userSessionManager.saveStoreID(citiesAreasStores.citiesstores[i].stores[k].storeid);

                                        userSessionManager.saveStateCode(citiesAreasStores.citiesstores[i].statecode);
                                        userSessionManager.saveStoreType(citiesAreasStores.citiesstores[i].stores[k].storetype);
                                        userSessionManager.saveCityMartJackID(citiesAreasStores.citiesstores[i].cityid);
                                        UserSession.StoreId = citiesAreasStores.citiesstores[i].stores[k].storeid;
                                        UserSession.stateCode = citiesAreasStores.citiesstores[i].statecode;
                                        UserSession.citiCodeMartJack = citiesAreasStores.citiesstores[i].cityid;
                                        // A store match replaces the area id with the store's own
                                        // area. The saved city and area pair then points at the
                                        // store's area and not at an area with a similar name.
                                        storeAreaId = citiesAreasStores.citiesstores[i].stores[k].areaid;
                                        areaId = citiesAreasStores.citiesstores[i].stores[k].areaid;
                                        userSessionManager.saveMJAreaid(citiesAreasStores.citiesstores[i].stores[k].areaid);
                                        cityId = citiesAreasStores.citiesstores[i].cityid;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // A non-null storeId means a store name matched. The online status is cleared
                    // here as on the other name-based paths; only onLocationItemClicked sets it
                    // from store data.
                    if (storeId != null) {
                        UserSession.STORE_ONLINE_STATUS = null;
                        userSessionManager.saveCityAreaDetails(cityId, areaId);
                        userSessionManager.setStoreNavigateFrom("AutoPredict");
                        selectStore();
                    } else {
                        showStores();

                    }

                }

            }
        });

        // The page stays hidden behind the progress bar until the first server reply or error.
        // onResponse and onError both reveal it.
        progressBar.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.GONE);


        // Taps are ignored while the drawer is open. Only popular entries whose searchtype is
        // Store lead anywhere. Their city, state and city id come from the first entry of the
        // areas-and-stores reply, not from the tapped item.
        cityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    return;
                } else {
                    userSessionManager = new UserSessionManager(
                            getApplicationContext());

                    if (position < popularSearchModel.areas_stores.length) {
                        PopularSearchModelV2.AreaStores model = popularSearchModel.areas_stores[position];
                        if (model.searchtype != null && model.searchtype.equals("Store")) {
                            userSessionManager
                                    .saveCityName(citiesAreasStores.citiesstores[0].city);
                            userSessionManager.saveStoreName(popularSearchModel.areas_stores[position].searchname);
                            userSessionManager.saveShortOutletName(popularSearchModel.areas_stores[position].searchname);
                            userSessionManager.saveOutletID(popularSearchModel.areas_stores[position].searchid);
                            userSessionManager.saveStoreID(popularSearchModel.areas_stores[position].searchid);
                            userSessionManager.saveStateCode(citiesAreasStores.citiesstores[0].statecode);
                            userSessionManager.saveCityMartJackID(citiesAreasStores.citiesstores[0].cityid);
                            UserSession.StoreId = popularSearchModel.areas_stores[position].searchid;
                            UserSession.stateCode = citiesAreasStores.citiesstores[0].statecode;
                            UserSession.citiCodeMartJack = citiesAreasStores.citiesstores[0].cityid;
                            cityId = citiesAreasStores.citiesstores[0].cityid;
                            areaId = popularSearchModel.areas_stores[position].searchdpdid;
                            UserSession.STORE_ONLINE_STATUS = null;
                            userSessionManager.saveCityAreaDetails(cityId, areaId);
                            userSessionManager.setStoreNavigateFrom("AutoPredict");
                            selectStore();
                        }
                    }
                }
            }

        });
        try {
            // The grid is hidden and the city list is requested. The reply arrives in onResponse
            // as a CitiesModel and starts the spinner chain.
            findViewById(R.id.gridLayout).setVisibility(View.GONE);
            showProgressDialog(false);
            HumaraShopMJServerApi.getCities(this, 0, CitiesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Detects the soft keyboard from how much of the window is covered. The bottom bar is
        // hidden while the keyboard is up and shown again 100 ms after it closes.
        mDrawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mDrawerLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mDrawerLayout.getRootView().getHeight();


                // Example: with a screen height of 2000 and a visible bottom of 1200, keypadHeight
                // is 800, which is above 2000 × 0.15 = 300, so the bar hides. With a visible
                // bottom of 1900 the value is 100, so the bar comes back.
                int keypadHeight = screenHeight - r.bottom;


                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps
                    // enough to determine keypad
                    // height.
                    // keyboard is opened
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);

                } else {
                    // keyboard is closed
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

                        }
                    }, 100);


                }
            }
        });

        /* Location API required components */
        if (!isGooglePlayServicesAvailable()) {
            // Without Play services the method returns before the location client is built.
            // mGoogleApiClient then stays null, and checkLocationSettings, onStart, onStop and
            // onPause all skip it.
            return;
        } else {
            // The location request must exist before the settings request is built from it. The
            // client built next is connected in onStart and disconnected in onStop.
            createLocationRequest();
            buildLocationSettingsRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        /*
         * Set the desired interval for active location updates, in milliseconds.
         */
        mLocationRequest.setInterval(INTERVAL);

        /*
         * Set the fastest rate for active location updates, in milliseconds. Updates will never be more frequent than this value
		 */
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // High accuracy lets the provider use GPS, which the accuracy threshold in
        // onLocationChanged usually needs.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps the single location request so the settings check tests the same needs.
     * setAlwaysShow(true) asks for the resolution dialog to be shown whenever a change is needed.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

    /**
     * The check is asynchronous, and its answer comes back in onResult. It does nothing when Play
     * services are unavailable or the client was never built.
     */
    protected void checkLocationSettings() {
        if (isGooglePlayServicesAvailable()) {
            if (mGoogleApiClient != null) {
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, locationSettingsRequest);
                result.setResultCallback(this);
            }
        }
    }


    /**
     * Stops location updates.
     */
    protected void stopLocationUpdates() {
        // Removes this activity as listener. It is called after an accurate reading, after too
        // many readings, and in onPause.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // Without the fine location grant, this method asks the user and returns.
        // onRequestPermissionsResult calls it again once access is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one passed to the Play services error dialog in
        // isGooglePlayServicesAvailable. A successful result there goes straight on to the home
        // screen.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
            Intent i = new Intent(AutoLocationFinderActivityV2.this, HumaraMainActivity.class);
            // The flags clear the task, so the home screen starts fresh with no back entry to this
            // screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
        // Result of the location settings resolution dialog
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    Log.i(TAG, "User agreed to make required location settings changes.");

                    // After the user turns location on, updates start. The wait dialog stays up
                    // until an accurate reading arrives or the capture limit ends the lookup.
                    showProgressDialog(false, getString(R.string.please_wait_gps_lat));
                    startLocationUpdates();
                    isFromSettingsScreen = true;
                    break;
                case Activity.RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_myloc:
            {
                // Each press starts over: isAutoLoc is cleared, then set again once the lookup
                // begins. isSpinnerClicked makes the next areas reply reset the text field instead
                // of restoring the remembered area.
                boolean permissionGranted = Utils.checkForPermissionStatus(this, Manifest.permission.ACCESS_FINE_LOCATION);
                isAutoLoc = false;
                if (permissionGranted && !isAutoLoc) {
                    isSpinnerClicked = true;
                    isAutoLoc = true;
                    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // If the GPS provider is off, the settings API is asked first; it may show a
                    // dialog and resume in onActivityResult. Otherwise updates start at once.
                    isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!isGPSEnabled) {
                        checkLocationSettings();
                    } else {
                        showProgressDialog(false, getString(R.string.please_wait_gps_lat));
                        startLocationUpdates();
                    }
                } else {
                    // Without the grant, a dialog tells the user to allow location in settings,
                    // and no lookup starts.
                    if (!permissionGranted) {
                        CustomDialog dialog = new CustomDialog(this);
                        dialog.showDialog(null, getString(R.string.error_enable_location_permission_from_settings));
                    }
                }
            }
                break;

            case R.id.but_showstores:

            {
                // Works only after an areas-and-stores reply has filled areaStores. The typed text
                // must equal an entry, ignoring case; if several entries match, the last one wins
                // because the loop does not stop.
                if (cityAutoComplete != null && cityAutoComplete.getText() != null && areaStores != null) {
                    if (cityAutoComplete.getText().toString().length() > 0) {
                        AreaStoreModel model = null;
                        for (AreaStoreModel areAStoreModel : areaStores) {
                            if (areAStoreModel.storeName.equalsIgnoreCase(cityAutoComplete.getText().toString())) {
                                model = areAStoreModel;
                            }
                        }
                        // Set NULL to areaId and storeId
                        areaId = null;
                        storeId = null;
                        if (model != null) {
                            // Same lookup as the suggestion click, except that store names here
                            // are compared ignoring case.
                            for (int i = 0; i < citiesAreasStores.citiesstores.length; i++) {
                                if (citiesAreasStores.citiesstores[i].cityid.equalsIgnoreCase(cityId)) {
                                    for (int j = 0; j < citiesAreasStores.citiesstores[i].areas.length; j++) {
                                        if (citiesAreasStores.citiesstores[i].areas[j].areaname.equalsIgnoreCase(model.storeName)) {
                                            areaId = citiesAreasStores.citiesstores[i].areas[j].areaid;
                                            break;
                                        }
                                    }
                                    for (int k = 0; k < citiesAreasStores.citiesstores[i].stores.length; k++) {
                                        if (citiesAreasStores.citiesstores[i].stores[k].storename.equalsIgnoreCase(model.storeName)) {
                                            storeId = citiesAreasStores.citiesstores[i].stores[k].storeid;
                                            userSessionManager.saveCityName(citiesAreasStores.citiesstores[i].city);
                                            userSessionManager.saveStoreName(citiesAreasStores.citiesstores[i].stores[k].storename);
                                            userSessionManager.saveShortOutletName(citiesAreasStores.citiesstores[i].stores[k].storename);
                                            userSessionManager.saveOutletID(citiesAreasStores.citiesstores[i].stores[k].storeid);
                                            userSessionManager.saveStoreID(citiesAreasStores.citiesstores[i].stores[k].storeid);

                                            userSessionManager.saveStoreType(citiesAreasStores.citiesstores[i].stores[k].storetype);
                                            userSessionManager.saveStateCode(citiesAreasStores.citiesstores[i].statecode);
                                            userSessionManager.saveCityMartJackID(citiesAreasStores.citiesstores[i].cityid);
                                            UserSession.StoreId = citiesAreasStores.citiesstores[i].stores[k].storeid;
                                            UserSession.stateCode = citiesAreasStores.citiesstores[i].statecode;
                                            UserSession.citiCodeMartJack = citiesAreasStores.citiesstores[i].cityid;
                                            storeAreaId = citiesAreasStores.citiesstores[i].stores[k].areaid;
                                            areaId = citiesAreasStores.citiesstores[i].stores[k].areaid;
                                            userSessionManager.saveMJAreaid(citiesAreasStores.citiesstores[i].stores[k].areaid);
                                            cityId = citiesAreasStores.citiesstores[i].cityid;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // When no store matched, the flow falls back to the area path. showStores
                        // shows its own message if no area id was found either.
                        if (storeId != null) {
                            UserSession.STORE_ONLINE_STATUS = null;
                            userSessionManager.saveCityAreaDetails(cityId, areaId);
                            userSessionManager.setStoreNavigateFrom("AutoPredict");
                            selectStore();
                        } else {
                            showStores();
                            break;
                        }
                    } else {
                        // An empty field only shows a hint, and no request is sent.
                        CommonToastMsg.showLongToast(this, "Please enter valid store, area or pincode");
                    }
                }
            }
            break;
            // Uses whatever cityId and areaId hold at this moment. The button is visible only
            // after the saved shop name was put back into the field.
            case R.id.btn_store_select:
                UserSession.STORE_ONLINE_STATUS = null;
                userSessionManager.saveCityAreaDetails(cityId, areaId);
                userSessionManager.setStoreNavigateFrom("AutoPredict");
                selectStore();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing starts on connect. Location updates begin only from the location button or from the
     * automatic click after the first areas reply.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection only shows a short toast, and later lookups use the same client.
        CommonToastMsg.showSmallToast(this, getString(R.string.error_gps_connection_failed));
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Any dialog still open is closed first, so at most one exists. This variant can always be
     * closed with back.
     */
    private void showProgressDialog(boolean cancelable, String msg) {
        hideProgressDialog();
        try {
            mProgressDialog = null;
            mProgressDialog = ProgressDialog.show(this, "", msg, true, false);
            mProgressDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called any number of times: it dismisses only a dialog that is showing and clears the
     * field either way. onResponse calls it on several paths for a single reply.
     */
    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the default wait text; cancelable decides whether back closes the dialog.
     */
    private void showProgressDialog(boolean cancelable) {
        hideProgressDialog();
        try {
            mProgressDialog = null;
            mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
            mProgressDialog.setCancelable(cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status other than SUCCESS shows the library's error dialog with request code 0, which
     * onActivityResult handles, and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, status, 0).show();
            return false;
        }
    }

    /**
     * Installs the city list adapter and, when the session holds a city name, selects that city's
     * position. The resulting selection reaches onItemSelected, which loads that city's areas and
     * stores.
     */
    private void addItemstoSpinner() {
        citySpinnerAdapter = new CustomSpinnerAdapter(this, cities);
        citySpinner.setAdapter(citySpinnerAdapter);
        if (UserSession.city_name != null) {
            citySpinner.setSelection(citySpinnerAdapter.getPositionOfPreviousCity());
        }
    }


    /**
     * Stores every reading as it arrives, then decides whether to give up, keep waiting or use it.
     * Only a reading within the configured accuracy leads to a server request.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        // The count is checked before it is raised. Example: with a capture count of 3, readings 1
        // to 4 see 0 to 3 and keep waiting. Reading 5 sees 4, stops updates and shows the toast;
        // the counter goes to 0 and then to 1. The accuracy test below still runs on that same
        // reading.
        if (gpsCounter > MJConfigProperty.GPS_CAPTURE_COUNT) {
            hideProgressDialog();
            stopLocationUpdates();
            CommonToastMsg.showSmallToast(this, "Unable to capture GPS. Please try again");
            gpsCounter = 0;
        }
        gpsCounter++;
        if (mCurrentLocation != null) {
            // Readings less accurate than the threshold are ignored, and updates keep running. The
            // first good reading stops updates and sends its coordinates.
            if (mCurrentLocation.getAccuracy() <= MJConfigProperty.GPS_ACCURACY) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                this.latitude = latitude;
                this.longitude = longitude;
                stopLocationUpdates();
                hideProgressDialog();
                getLatLonWiseStores();
                gpsCounter = 0;
            }
        }
    }

    /**
     * Checks the accuracy of the stored reading again. Latitude, longitude, accuracy and altitude
     * are sent as strings, and the reply comes back to onResponse as a GeoStoresDetailModel.
     */
    private void getLatLonWiseStores() {
        if (mCurrentLocation != null && mCurrentLocation.getAccuracy() <= MJConfigProperty.GPS_ACCURACY) {
            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lon = String.valueOf(mCurrentLocation.getLongitude());
            String acc = String.valueOf(mCurrentLocation.getAccuracy());
            String alt = String.valueOf(mCurrentLocation.getAltitude());
            showProgressDialog(true);
            HumaraShopMJServerApi.getLatLonWiseStores(this, "" + lat, "" + lon, "" + acc, "" + alt, 0, GeoStoresDetailModel.class);
        } else {
            isFromSettingsScreen = true;
        }
    }


    /**
     * Handles the answer from checkLocationSettings. Updates start at once when the settings
     * already suffice; otherwise the user is shown a dialog, or a toast when nothing can be
     * changed from here.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" + "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result in
                    // onActivityResult().
                    status.startResolutionForResult(AutoLocationFinderActivityV2.this, 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                Toast.makeText(this, getResources().getString(R.string.do_it_manually), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Needs a non-empty areaId and non-empty text. It saves the city and area, logs the choice,
     * and asks the server for that area's stores, which come back as a StoresDetailModel.
     */
    private void showStores() {
        if (areaId != null && areaId.length() > 0 && cityAutoComplete.getText().toString().length() > 0) {
            userSessionManager = new UserSessionManager(getApplicationContext());
            userSessionManager.saveCityAreaDetails(cityId, areaId);

            if (citySpinner != null)
                UserSession.city_name = (String) citySpinner.getSelectedItem();

            userSessionManager.saveCityName(UserSession.city_name);
            // The log uses the remembered area name when there is one, and otherwise the raw area
            // id.
            String areaName = areaId;
            if (UserSession.selectedArea != null && UserSession.selectedArea.length() > 0)
                areaName = UserSession.selectedArea;
            try {

                HshopGoogleAnalytics.sendTrackEventShowStores(areaName, UserSession.city_name, "click", getString(R.string.screen_autolocation),
                        HshopGoogleAnalytics.categoryLocation, HshopGoogleAnalytics.actionAreaSelection,
                        HshopGoogleAnalytics.labelCityAreaSelection + areaName, this);

                if (HumaraShopConstants.isAppsFlyerEnable) {
                    Map<String, Object> eventValues = new HashMap<String, Object>();
                    eventValues.put("af_param_10", areaName);
                    eventValues.put("af_param_7", UserSession.city_name);
                    HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValues, "location", context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (areaId != null) {

                showProgressDialog(false);
                HumaraShopMJServerApi.getAreaWiseStores(this, areaId, 0,
                        StoresDetailModel.class);

            }

        } else {
            Toast.makeText(this, "Please enter valid shop or area", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ends this screen and opens the home screen. The session values saved by the caller are what
     * the home screen works with.
     */
    private void selectStore() {

        String latestStoreId = "city_id";
        if (!TextUtils.isEmpty(latestStoreId) && !"city_id".equalsIgnoreCase(cityId)) {
            SharedPreferences sharedPreferences2 = this.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String Regid = sharedPreferences2.getString("FCM_TOKEN", "");

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AutoLocationFinderActivityV2.this);

        }
        // The request cache is cleared again, as in onCreate, so the home screen fetches fresh
        // replies for the new shop.
        CommonService.clearVolleyCache();
        Intent i = new Intent(this, HumaraMainActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras are forwarded only when the incoming intent flags a notification-driven store
            // change.
            boolean isNotiStoreChangeRequired = bundle.getBoolean(AppConstant.TAG_IS_NOTITIFICATION, false);
            if (isNotiStoreChangeRequired)
                i.putExtras(bundle);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * A change of city clears the text field and the "not available" message. It then asks for the
     * new city's areas and stores.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_city) {
            if (citySpinner != null && citySpinner.getSelectedView() != null) {
                ((TextView) citySpinner.getSelectedView()).setTextColor(ContextCompat.getColor(this, R.color.black));
            }
            if (citySpinner != null)
                UserSession.city_name = (String) citySpinner.getSelectedItem();
            selectedCity = (String) citySpinner.getSelectedItem();

            cityAutoComplete.setText("");
            storesNotAvailableText.setVisibility(View.GONE);
            // cityId takes the id at the same position as the spinner row, because the spinner
            // adapter is built from the same cities array.
            if (cities != null && cities.cities != null && cities.cities.length > 0 && position <= cities.cities.length) {
                cityId = cities.cities[position].cityid;

                try {
                    findViewById(R.id.gridLayout).setVisibility(View.GONE);
                    showProgressDialog(false);
                    HumaraShopMJServerApi.getAreasAndStores(this, cityId, 0,
                            CitiesAreasStoresPredictiveModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // A change that came from a geo reply or the button flow keeps the store list and
            // clears the one-shot isSpinnerUpdated flag. A change made by hand empties the list so
            // it does not show stores from another city.
            if (isAutoLoc || isSpinnerUpdated) {
                isSpinnerUpdated = false;
            } else {
                if (location_rv != null && locationAdapter != null) {
                    locationAdapter.removeAllData();
                    locationAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed only while connected. An unconnected client has none registered and
        // throws on removal.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {
                    // A denial ends the lookup: isAutoLoc is cleared so the next press starts
                    // over.
                    isAutoLoc = false;
                    CommonToastMsg.showSmallToast(this, getString(R.string.error_please_enable_location));
                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every server reply lands here and is routed by its runtime type: city list, areas and
     * stores, geo stores, then area stores. Any other reply shows the empty view. The first reply
     * also reveals the page hidden in onCreate.
     */
    @Override
    public void onResponse(Object resObj) {
        progressBar.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);

        if (resObj instanceof CitiesModel) {
            cities = (CitiesModel) resObj;
            // An empty city list leaves the spinner unset and shows an error dialog.
            if (cities.cities != null && cities.cities.length > 0) {
                cityId = cities.cities[0].cityid;
                // Set only here, so the automatic location lookup follows the first areas reply
                // after the city list.
                locationClickPending = true;
                addItemstoSpinner();

            } else {
                showError();
            }
            hideProgressDialog();
        } else if (resObj instanceof CitiesAreasStoresPredictiveModel) {
            citiesAreasStores = (CitiesAreasStoresPredictiveModel) resObj;
            if (citiesAreasStores.citiesstores != null && citiesAreasStores.citiesstores.length > 0) {

                // cityId is filled from the reply only if nothing set it before.
                if (cityId == null) {
                    cityId = citiesAreasStores.citiesstores[0].cityid;
                }

                // The blank first entry is what the field is reset to in the branch below.
                areaStores = new ArrayList<AreaStoreModel>();
                AreaStoreModel blankModel = new AreaStoreModel();
                blankModel.storeName = "";
                blankModel.predicted = false;
                areaStores.add(blankModel);
                boolean areaAutomatched = false;
                if (citiesAreasStores != null) {
                    for (int i = 0; i < citiesAreasStores.citiesstores.length; i++) {
                        // If the reply holds more than one city, cityId, areaId and storeId end up
                        // with the last city's values.
                        cityId = citiesAreasStores.citiesstores[i].cityid;
                        //  AREA Drop down
                        if (citiesAreasStores.citiesstores[i].areas.length > 0) {
                            areaId = citiesAreasStores.citiesstores[i].areas[0].areaid;

                            for (int j = 0; j < citiesAreasStores.citiesstores[i].areas.length; j++) {
                                AreaStoreModel model = new AreaStoreModel();
                                model.storeName = citiesAreasStores.citiesstores[i].areas[j].areaname;
                                // Notes whether the area remembered in the session is present in
                                // this city's areas.
                                if (!areaSelectionMatched && UserSession.selectedArea != null && model.storeName != null && model.storeName.equals(UserSession.selectedArea)) {
                                    areaSelectionMatched = true;
                                    areaAutomatched = true;
                                }
                                model.predicted = true;
                                // Entries equal to one already in the list are skipped, by
                                // AreaStoreModel's equality.
                                if (!areaStores.contains(model))
                                    areaStores.add(model);
                            }

                        }

                        //  Store Drop down
                        if (citiesAreasStores.citiesstores[i].stores.length > 0) {
                            storeId = citiesAreasStores.citiesstores[i].stores[0].storeid;
                            for (int k = 0; k < citiesAreasStores.citiesstores[i].stores.length; k++) {

                                AreaStoreModel model = new AreaStoreModel();
                                model.storeName = citiesAreasStores.citiesstores[i].stores[k].storename;
                                // Store entries also carry the flag and ranking that the
                                // suggestion adapter receives with them.
                                model.cheetah = citiesAreasStores.citiesstores[i].stores[k].ischeetahstore;
                                model.rank = citiesAreasStores.citiesstores[i].stores[k].storeranking;
                                model.predicted = false;
                                if (!areaStores.contains(model))
                                    areaStores.add(model);

                            }

                        }


                    }
                }

                autoCompleteAdapter = new CustomAutoCompleteAdapter(this, R.layout.custom_spinner_black_withimage, areaStores);
                // Suggestions start only after three characters have been typed.
                cityAutoComplete.setThreshold(3);
                cityAutoComplete.setAdapter(autoCompleteAdapter);

                cityAutoComplete.setTextColor(Color.BLACK);

                cityAutoComplete.setTypeface(CommonService.getCustomFonts(this, "gotham_rounded_light"));
                btn_store_select.setVisibility(View.GONE);
                // The field is reset to the blank entry after a button-started lookup, when no
                // area is remembered, or when the remembered area is not in this city. The saved
                // shop name then replaces it once, and the select button is shown.
                if (isSpinnerClicked || UserSession.selectedArea == null || !areaAutomatched) {
                    cityAutoComplete.setText(areaStores.get(0).storeName);
                    cityAutoComplete.setSelection(cityAutoComplete.getText().length());
                    isSpinnerClicked = false;
                    if (userSessionManager.getShopName() != null && shopNamePending) {
                        cityAutoComplete.setText(userSessionManager.getShopName());
                        btn_store_select.setVisibility(View.VISIBLE);
                        shopNamePending = false;
                    }

                } else {
                    // The custom listener is removed first so that putting the remembered area
                    // into the field does not trigger it.
                    if (textChangedListener != null) {
                        cityAutoComplete.removeTextChangedListener(textChangedListener);
                    }
                    cityAutoComplete.setText(UserSession.selectedArea);
                    cityAutoComplete.setSelection(cityAutoComplete.getText().length());
                    isSpinnerClicked = true;
                    // The remembered area's stores are requested at once, using the session's area
                    // code rather than a name lookup.
                    areaId = UserSession.areaCode;
                    if (areaId != null) {
                        showProgressDialog(true);
                        HumaraShopMJServerApi.getAreaWiseStores(this, areaId, 0, StoresDetailModel.class);
                    }

                }
                cityAutoComplete.setTextSize(15);

                // Any request above has already received the value. Clearing areaId means only a
                // later name lookup can set it again.
                areaId = null;
                // Exactly one custom text listener stays attached: the old one is removed before a
                // new one is added for the new list.
                if (textChangedListener != null) {
                    cityAutoComplete.removeTextChangedListener(textChangedListener);
                }
                textChangedListener = new CustomAutoCompleteTextChangedListener(this);
                cityAutoComplete.addTextChangedListener(textChangedListener);
            } else {
                // An empty reply leaves an empty suggestion list, so typing shows nothing.
                areaStores = new ArrayList<AreaStoreModel>();
                autoCompleteAdapter = new CustomAutoCompleteAdapter(this, R.layout.custom_spinner_black_withimage, areaStores);
                cityAutoComplete.setAdapter(autoCompleteAdapter);
            }
            hideProgressDialog();
            if (pageSpeedCapture != null)
                pageSpeedCapture.endPageSpeedCapture();
            if (locationClickPending) {
                // The programmatic click runs the same path as a user press, including the
                // permission and GPS checks.
                onClick(myLocationButton);
                locationClickPending = false;
            }
        } else if (resObj instanceof GeoStoresDetailModel) {
            // The geo branch is tested before the StoresDetailModel branch, so a geo reply never
            // reaches the area-stores branch.
            hideProgressDialog();
            GeoStoresDetailModel geoStoresDetailModel = (GeoStoresDetailModel) resObj;
            if (geoStoresDetailModel.stores == null || geoStoresDetailModel.stores.length == 0) {
                // One Toast object is kept and reused, so repeated empty geo replies do not stack
                // toasts.
                if (toast == null) {
                    toast = Toast.makeText(this, getResources().getString(R.string.nostoresfound), Toast.LENGTH_SHORT);
                }
                toast.show();
                isAutoLoc = false;
            } else {
                try {
                    HshopGoogleAnalytics.trackScreenView(this.getString(R.string.screen_autolocation), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.categoryLocation, HshopGoogleAnalytics.actionGeoLocation,
                            HshopGoogleAnalytics.labelGeoLocationPre + latitude + HshopGoogleAnalytics.labelGeoLocationPost + longitude, this);
                    if (HumaraShopConstants.isAppsFlyerEnable) {
                        Map<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("af_lat", latitude);
                        eventValues.put("af_long", longitude);
                        HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValues, "af_location_coordinates", context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StoresDetailModel geoModel = (StoresDetailModel) resObj;
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                if (geoModel != null && geoModel.stores != null && geoModel.stores.length > 0) {
                    if (geoModel.stores[0].city != null) {
                        // A negative position, meaning the city is not in the spinner, leaves the
                        // screen unchanged.
                        int i = citySpinnerAdapter.getPositionofCurrentLocation(geoModel.stores[0].city);
                        if (i >= 0) {
                            if (!isAutoLoc) {
                                // Outside a button lookup the spinner just moves to the found
                                // city, and the old list is emptied.
                                citySpinner.setSelection(i);
                                if (location_rv != null && locationAdapter != null) {
                                    locationAdapter.removeAllData();
                                    locationAdapter.notifyDataSetChanged();
                                    hideProgressDialog();
                                }
                            } else {
                                // Selecting the row leads to onItemSelected, which reloads areas
                                // and stores. isSpinnerUpdated keeps it from emptying the list
                                // that updateUI fills here.
                                citySpinner.setSelection(i);
                                //Added for not trigger the adapter spinner selected listener
                                isSpinnerUpdated = true;
                                detailModel = geoModel;
                                updateUI(detailModel);
                                isAutoLoc = false;
                            }
                        }
                    }
                }
            }
            hideProgressDialog();
        } else if (resObj instanceof StoresDetailModel) {
            // Kept so a reply without a store array does not replace the list still on screen.
            StoresDetailModel previousModel = detailModel;
            detailModel = (StoresDetailModel) resObj;
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // An empty array shows the message and an empty list. A missing array shows the
            // message but keeps the previous model, so taps still index the list on screen.
            if (detailModel != null && detailModel.stores != null && detailModel.stores.length == 0) {
                storesNotAvailableText.setVisibility(View.VISIBLE);
                updateUI(detailModel);
            } else if (detailModel != null && detailModel.stores != null && detailModel.stores.length > 0) {
                storesNotAvailableText.setVisibility(View.GONE);
                updateUI(detailModel);
            } else {
                storesNotAvailableText.setVisibility(View.VISIBLE);
                detailModel = previousModel;
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        hideProgressDialog();
    }

    @Override
    public void onError(String url, String errorCode, int requestCode) {
        // Whatever failed, the page is revealed and the dialog closed so the screen is not left
        // blocked. No message is shown here.
        progressBar.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        hideProgressDialog();

    }

    /**
     * Builds a new adapter over the given model each time. It hides the select button, since a
     * choice from the list replaces the restored shop name.
     */
    private void updateUI(StoresDetailModel detailModel) {
        btn_store_select.setVisibility(View.GONE);
        location_rv = (RecyclerView) findViewById(R.id.location_rv);
        locationAdapter = new LocationAdapter(this, detailModel

        );
        location_rv.setAdapter(locationAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        location_rv.setLayoutManager(mLayoutManager);
        hideProgressDialog();
    }


    private void showError() {

        // Only the empty city list leads here.
        CustomDialog dialog = new CustomDialog(this);
        dialog.showDialog("Sorry!", "We could not process your request. Please try again later");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Time spent on the screen is measured from each start to the matching stop.
        spentTimeCapture = new BaseFragment();
        spentTimeCapture.startSpentTimePageCapture(screenName);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (spentTimeCapture != null)
            spentTimeCapture.endSpentTimePageCapture();
        // The spinner's city is saved to the session, so addItemstoSpinner can preselect it next
        // time.
        if (citySpinner.getSelectedItem() != null) {
            UserSession.city_name = (String) citySpinner.getSelectedItem();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLocationItemClicked(int position) {
        // position indexes detailModel.stores, the same model the adapter was built from in
        // updateUI. Unlike the name-lookup paths, this one also saves the address and sets the
        // online status and short outlet name from the store record.
        userSessionManager.saveStoreName(detailModel.stores[position].storename);
        userSessionManager.saveOutletID(detailModel.stores[position].storeid);
        userSessionManager.saveStoreID(detailModel.stores[position].storeid);
        userSessionManager.saveStateCode(detailModel.stores[position].statecode);
        userSessionManager.saveCityMartJackID(detailModel.stores[position].cityid);
        userSessionManager.saveCityName(detailModel.stores[position].city);
        userSessionManager.saveShortOutletName(detailModel.stores[position].storename);
        userSessionManager.saveStoreType(detailModel.stores[position].storetype);
        userSessionManager.saveStoreAddress(detailModel.stores[position].address);

        UserSession.StoreId = detailModel.stores[position].storeid;
        UserSession.shortOutletName = detailModel.stores[position].storename;
        storeAreaId = detailModel.stores[position].area;
        userSessionManager.saveMJAreaid(detailModel.stores[position].area);
        UserSession.stateCode = detailModel.stores[position].statecode;
        UserSession.citiCodeMartJack = detailModel.stores[position].cityid;
        UserSession.STORE_ONLINE_STATUS = detailModel.stores[position].isOnline;
        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryOther, HshopGoogleAnalytics.actionStoreLocation, "Store Selected - " + UserSession.shortOutletName, this);
        selectStore();
    }
}
