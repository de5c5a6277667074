/*
 * Launch screen that turns the incoming intent into the first real screen of the app. onCreate
 * reads any notification payload into notificationIntent. init then refreshes the OAuth token if
 * it is no longer valid and calls initContinue, which sets up analytics, checks the network and
 * schedules initializeApplication and doLogin on the main thread. doLogin clears a stored Martjack
 * session and fetches the config. navigateTolandingPage then picks the tutorial, the location
 * finder or HumaraMainActivity, copying the notification extras into the screen it starts. Much of
 * the state lives in static fields of UserSession and AppConfig that the rest of the app shares.
 */
package com.telbevan.humarashop.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.martjack.responsepojo.ConfigModel;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.SaveAppData;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements HumarashopHttpResponse so the activity can be passed as a request callback; success
 * and failure both continue into doLogin.
 */
public class SplashActivity extends Activity implements
		HumarashopHttpResponse {
	private UserSessionManager session;
	/**
	 * Set by gotoHomeScreen; when a store is already chosen, navigateTolandingPage then skips its
	 * own start of HumaraMainActivity, so home is not opened twice.
	 */
	boolean isHomeScreenOpened = false;
	/**
	 * True once initializeApplication has loaded the session and cart; initContinue resets it to
	 * false before scheduling that load.
	 */
	public boolean isInitializaionDone;
	/**
	 * Serves only to carry extras, which are copied into whichever screen the splash starts; stays
	 * null when the launch intent holds no notification.
	 */
	private Intent notificationIntent;
	public final String TAG = "af_install";

	/**
	 * @param extra
	 *            Extra bundle from the intent.
	 */
	private void checkForNotificationData(Bundle extra) {
		if (extra != null) {
			OrderCreation orderCreation = null;
			String notificationData = extra.getString("notification", null);
			// A JSON payload under "notification" takes precedence; otherwise the fields are read
			// as separate extras, and without a non-empty type no notification is built.
			if (notificationData != null) {
				orderCreation = new Gson().fromJson(notificationData,
						OrderCreation.class);
			} else {
				String type = extra.getString(AppConstant.TAG_TYPE, null);
				if (!TextUtils.isEmpty(type)) {
					orderCreation = new OrderCreation();
					orderCreation.setType(type);
					orderCreation.setProduct_id(extra.getString(
							AppConstant.TAG_PRODUCT_ID, null));
					orderCreation.setMsg(extra.getString(AppConstant.TAG_MSG,
							null));
					orderCreation.setImageUrl(extra.getString(
							AppConstant.TAG_IMAGE_URL, null));
					orderCreation.setHulAlertType(extra.getString(
							AppConstant.TAG_ALTERT_TYPE, null));
					orderCreation.setOrderId(extra.getString(
							AppConstant.TAG_ORDER_ID, null));
				}
			}

			if (orderCreation != null) {
				notificationIntent = new Intent(this,
						HumaraMainActivity.class);
				// The intent returned by parseNotificationOnType replaces the one just built;
				// later steps use only its extras.
				notificationIntent = Utils.parseNotificationOnType(
						orderCreation, notificationIntent);
				notificationIntent.putExtra(
						AppConstant.TAG_IS_NOTITIFICATION,
						true);

			}

		}
	}

	private void doLogin() {
		// Session values are loaded from storage only when no Hybris user ID is held in memory
		// yet.
		if (UserSession.HYB_UID == null
				|| UserSession.HYB_UID.trim().length() == 0) {
			if (session == null) {
				session = new UserSessionManager(getApplicationContext());
			}
			session.loadSessionValues();
		}

		// The stored Martjack user ID is copied to MJ_OLD_USER_ID first; only when it is non-empty
		// is clearSessionValuesV2(true) called.
		UserSession.MJ_OLD_USER_ID = session.getMartjackUserID();
		if (UserSession.MJ_OLD_USER_ID != null
				&& UserSession.MJ_OLD_USER_ID.length() > 0) {
			session.clearSessionValuesV2(true);
		}

		try {
			HumarashopHttpResponse configResponse = new HumarashopHttpResponse() {

				@Override
				public void onResponse(Object responseObject) {
					// Only a ConfigModel response stores the config and navigates; any other
					// response object leaves the splash screen open.
					if (responseObject instanceof ConfigModel) {
						ConfigModel configModel = (ConfigModel) responseObject;
						MJConfigProperty.setMJConfigData(configModel,
								SplashActivity.this);
						navigateTolandingPage();
					}

				}

				@Override
				public void onError(String error, String message,
						int methodCallLimiExceed) {
					// --- If site down,no internet then also proceed to
					// home page ---
					navigateTolandingPage();
				}
			};
			HumaraShopMJServerApi.getConfigDetails(configResponse, 0,
					ConfigModel.class);
		} catch (Exception e) {
			// If the request cannot even be started, navigation still happens, so the splash does
			// not wait on a request that was never sent.
			e.printStackTrace();
			navigateTolandingPage();
		}
	}

	private void gotoHomeScreen() {
		if (session == null) {
			session = new UserSessionManager(getApplicationContext());
		}

		// Mirrors initializeApplication when the session manager reports it is not initialized,
		// because this path returns from initContinue before showSplashScreen schedules that load.
		if (!session.isInitializationDone) {
			session.loadSessionValues();
			SaveAppData localStorage = new SaveAppData(SplashActivity.this);
			localStorage.loadCartData();
		}
		isHomeScreenOpened = true;

		final Intent mainIntent = new Intent(SplashActivity.this,
				HumaraMainActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// CLEAR_TASK with NEW_TASK removes the splash and anything below it from the task, so Back
		// from home does not return here.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the extras are copied; the target stays HumaraMainActivity.
		if (notificationIntent != null) {
			mainIntent.putExtras(notificationIntent.getExtras());
		}
		overridePendingTransition(0, 0);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * A new token is requested only when the stored one is invalid. initContinue runs after any
	 * response, even one without an access_token, and after an error.
	 */
	private void init() {
		// Records this screen's name in the shared network-error tag before any request is made.
		AppConfig.networkErrorTagFromPage = "SplashActivity";
		if (!Utils.isOAuthTokenValid(getApplicationContext())) {
			HumarashopHttpResponseAdapter HttpResponse = new HumarashopHttpResponseAdapter() {
				@Override
				public void onResponse(Object responseObject) {
					if (responseObject instanceof NewUserToken) {
						NewUserToken newUserToken = (NewUserToken) responseObject;
						if (newUserToken.access_token != null) {
							CommonService.setTokenCredential(
									AppController.getInstance(),
									newUserToken.access_token,
									newUserToken.token_type,
									newUserToken.expires_in);
						}
					}
					initContinue();
				}

				@Override
				public void onError(String error, String message, int errorCode) {
					// A failed connection reports "timeouterror" and then "No Network": go on once.
					if (!"timeouterror".equals(error))
						initContinue();
				}
			};
			HumaraShopMJServerApi.getNewUserTokenHybris(HttpResponse,
					NewUserToken.class);
		} else {
			initContinue();
		}

	}

	private void initContinue() {

		// A true isHomePageHybris flag in MyPrefs sends the user straight home, skipping the build
		// number, the connectivity check and the splash delays below.
		SharedPreferences settings = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		boolean isHomePageHybris = settings.getBoolean("isHomePageHybris",
				false);
		AppConfig.isDirectToHomePage = false;

		// The static flag keeps Facebook, Google and AppsFlyer setup to once per process, even
		// when the splash is shown again.
		if (!AppConfig.isAnalyticsInitialized) {
			// ---- Initialize Facebook, Google and AppsFlyer ----
			FacebookSdk.sdkInitialize(SplashActivity.this);
			CommonService.initializeGoogleAndAppsFlyer(SplashActivity.this);
			AppConfig.isAnalyticsInitialized = true;
		}

		if (isHomePageHybris) {
			gotoHomeScreen();
			return;
		}
		try {

			try {
				// APP_BUILD_NO is the installed versionCode; if the package lookup fails it keeps
				// its previous value.
				UserSession.APP_BUILD_NO = this.getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (!AppConfig.isAnalyticsInitialized) {
				CommonService
						.initializeGoogleAndAppsFlyer(SplashActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppConfig.metadataLoaded = false;
		MultiDex.install(SplashActivity.this);
		AppConfig.isLoginDone = false;
		isInitializaionDone = false;
		// The session manager is created before the no-network return because checkForNetwork
		// later resumes through showSplashScreen, whose delayed initializeApplication uses it.
		session = new UserSessionManager(getApplicationContext());
		// With no connection the no_network layout replaces the splash and nothing is scheduled;
		// checkForNetwork restarts the sequence once a connection exists.
		if (NetworkCheck.getConnectivityStatus(SplashActivity.this) == NetworkCheck.TYPE_NOT_CONNECTED) {
			setContentView(R.layout.no_network);
			return;
		}

		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(SplashActivity.this);
		// hasRun in the default preferences marks the first launch after install: both branches
		// show the splash, but only the first also sends the launcherapps AppsFlyer event.
		Boolean isFirstTime = SP.getBoolean("hasRun", false);
		if (!isFirstTime) {
			// ---- Set hasRun to true ----
			SharedPreferences pref = SP;
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("hasRun", true);
			editor.commit();

			showSplashScreen();
			if (HumaraShopConstants.isAppsFlyerEnable) {
				Map<String, Object> eventValue = new HashMap<>();
				eventValue.put("af_param_10",pref);
				// AppsFlyer send track event
				HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValue,
						"launcherapps",
						SplashActivity.this.getApplicationContext());
			}
		} else {
			showSplashScreen();
		}
	}

	private void initializeApplication() {
		// Runs 100 ms after showSplashScreen, well before doLogin at 3000 ms, so the session
		// values are in memory when doLogin checks HYB_UID.
		session.loadSessionValues();
		SaveAppData localStorage = new SaveAppData(SplashActivity.this);
		localStorage.loadCartData();
		isInitializaionDone = true;
	}

	private void navigateTolandingPage() {
		Intent intent = null;
		// A blank StoreId (null, empty or only spaces) means no store has been chosen yet.
		if ((UserSession.StoreId == null)
				|| (UserSession.StoreId.trim().length() == 0)) {
			// Show the Tutorial page only for the first time.
			SharedPreferences settings = getSharedPreferences("ActivityPREF",
					Context.MODE_PRIVATE);
			AppConfig.isFirstTimeLaunch = true;
			// On the first such launch the default address is set, its result is ignored and the
			// tutorial is shown; TutorialFragment then picks the next screen itself.
			if (!settings.getBoolean("activity_executed", false)) {
				CommonService.setDefaultAddress(SplashActivity.this);
				// ---- Set 'activity_executed' to true ----
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("activity_executed", true);
				editor.commit();
				showTutorial();
			} else {

				// A true result from setDefaultAddress leads straight home; false sends the user
				// to AutoLocationFinderActivityV2 to pick a location.
				if (CommonService.setDefaultAddress(SplashActivity.this)) {
					intent = new Intent(SplashActivity.this,
							HumaraMainActivity.class);
				} else {
					intent = new Intent(SplashActivity.this,
							AutoLocationFinderActivityV2.class);
				}

				if (notificationIntent != null) {
					intent.putExtras(notificationIntent.getExtras());
				}

				startActivity(intent);
			}
		} else {

			if ((UserSession.StoreId == null)
					|| (UserSession.StoreId.length() == 0)) {
				// ------ Only auto select retailer when store id is empty -----
				AppConfig.isFirstTimeLaunch = true;

				if (CommonService.setDefaultAddress(SplashActivity.this)) {
					intent = new Intent(SplashActivity.this,
							HumaraMainActivity.class);
				} else {
					intent = new Intent(SplashActivity.this,
							AutoLocationFinderActivityV2.class);
				}

				if (notificationIntent != null) {
					intent.putExtras(notificationIntent.getExtras());
				}
			} else {
				intent = new Intent(SplashActivity.this,
						HumaraMainActivity.class);

				if (notificationIntent != null) {
					intent.putExtras(notificationIntent.getExtras());
				}
				// A chosen store goes directly home, clearing the task so the splash is not left
				// behind.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (!isHomeScreenOpened) {
				startActivity(intent);
			}
		}
		// The splash finishes here on every branch, whichever screen, if any, was started.
		finish();
	}

	@Override
	public void onError(String response, String methodName, int requestType) {
		doLogin();
	}

	@Override
	public void onResponse(Object response) {
		doLogin();
	}

	private void showSplashScreen() {

		Runnable task1 = new Runnable() {
			@Override
			public void run() {
				initializeApplication();
			}
		};
		// Both tasks are posted to the main-thread looper: the session and cart load after 100 ms,
		// and doLogin follows after 3000 ms, which keeps the splash layout up for at least three
		// seconds.
		Handler handler1 = new Handler();
		handler1.postDelayed(task1, 100);

		Runnable task2 = new Runnable() {
			@Override
			public void run() {
				doLogin();
			}
		};
		Handler handler2 = new Handler();
		handler2.postDelayed(task2, 3000);
	}

	private void showTutorial() {
		Intent intent = new Intent(SplashActivity.this,
				TutorialViewSlider.class);
		if (notificationIntent != null) {
			intent.putExtras(notificationIntent.getExtras());
		}
		// The splash is not finished here; navigateTolandingPage calls finish right after this
		// returns.
		startActivity(intent);

	}

	/**
	 * Takes a View so it can serve as a click handler. With still no connection it shows a short
	 * toast; otherwise it schedules the same delayed initialization and login as a normal start.
	 */
	public void checkForNetwork(View v) {
		if (NetworkCheck.getConnectivityStatus(SplashActivity.this) == NetworkCheck.TYPE_NOT_CONNECTED) {
			try {
				Toast notNetwork = Toast.makeText(SplashActivity.this, getString(R.string.not_network_error),
						Toast.LENGTH_SHORT);
				notNetwork.show();
			} catch (final Exception ex) {

			}
			return;
		} else {
			showSplashScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, since Android only accepts
		// requestWindowFeature before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// Notification extras are captured before init so every later navigation can forward them.
		checkForNotificationData(getIntent().getExtras());
		init();
	}
}
