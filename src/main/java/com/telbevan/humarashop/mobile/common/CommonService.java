/*
 * Static helpers shared across screens: they check text fields and passwords against fixed
 * patterns, format price strings, build product and banner image URLs, and hold login, token, cart
 * and store details in static UserSession fields, saving them through UserSessionManager. A token
 * is stored first, by setCredential or by getToken through setTokenCredential, with its start time
 * in seconds. The cart setters then save whatever token fields UserSession holds together with the
 * cart id and guid. Store helpers fall back to MJConfigProperty defaults when no store is chosen.
 * isDefaultStore caches its answer behind UserSession.isDefaultStoreCheck, and
 * checkQuantityValidation clears that flag.
 */
package com.telbevan.humarashop.mobile.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.telbevan.humarashop.anaylitics.HumarashopGoogleAnalytics;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.SearchActivity;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.requestapi.mj.GuestUserProfileModel;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonService {

	/**
	 * Turns System.currentTimeMillis() into whole seconds for token start times; it is public and
	 * not final, so changing it changes the unit of every start time saved afterwards.
	 */
	public static long SESSION_TIMEOUT_DIVIDER = 1000L;

	private static Pattern specialCharCheckPatternPatternV2;

	/**
	 * Used by hasSpecialCharactersForPersonName. Only letters, digits, space and a literal pipe
	 * pass, so an apostrophe or a dot fails.
	 */
	private static Pattern specialCharCheckPatternPatternV1;

	/**
	 * Shared by hasSpecialCharacters and hasSpecialCharactersonNonEmptyString. Inside a character
	 * class the pipe is a literal, so '|' is accepted as well.
	 */
	private static Pattern specialCharCheckPatternPattern;

	private static String specialCharCheckPatternTextV2 = "[0-9]*";

	private static String specialCharCheckPatternTextV1 = "[a-z|0-9|A-Z| ]*";

	private static String specialCharCheckPatternText = "[a-z|0-9|A-Z| |_|[-|.]|@|#|,|/]*";

	/**
	 * Cached answer of isDefaultStore, meaningful only while UserSession.isDefaultStoreCheck is
	 * true.
	 */
	private static boolean isDefaultStore;

	/**
	 * All three typefaces are filled together by setCustomFonts and kept for the life of the
	 * process.
	 */
	private static Typeface gotham_rounded_light;

	private static Typeface gotham_rounded_book;

	private static Typeface gotham_rounded_medium;

	/**
	 * Reads the incoming price text in parseMrp before it is reformatted.
	 */
	static java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat(
			"#.###");

	static {

		// Compiled once so every check reuses the same Pattern instead of compiling on each call.
		specialCharCheckPatternPattern = Pattern
				.compile(specialCharCheckPatternText);

		specialCharCheckPatternPatternV1 = Pattern
				.compile(specialCharCheckPatternTextV1);
		specialCharCheckPatternPatternV2 = Pattern
				.compile(specialCharCheckPatternTextV2);

	}

	/**
	 * This method returns the current time in seconds, used as the start time
	 * of the token session.
	 *
	 * @return current time divided by SESSION_TIMEOUT_DIVIDER
	 */

	public static long getSessionStartTime() {

		// Integer division truncates, so 12999 ms gives 12.
		return System.currentTimeMillis() / SESSION_TIMEOUT_DIVIDER;
	}

	/**
	 * --------------------------------------------------------------------------
	 * ------------------------------------- This method is used to validate
	 * email address
	 * -------------------------------------------------------
	 * --------------------------------------- it checks null value too.
	 * 
	 * @param target
	 * @return <true> if target is valid email address, otherwise <false>
	 */
	public static boolean isValidEmail(CharSequence target) {
		// The blank test trims, but the pattern runs on the untrimmed text, so an address with a
		// leading space is rejected.
		return target != null && target.toString().trim().length() > 0
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * This method is basically used to return the given message if string is
	 * null or empty;
	 * 
	 * @param target
	 * @param message
	 * @return message if target is null or empty, otherwise target
	 */
	public static String ifNullEmptyWithDefault(String target, String message) {
		String strMessage = "";
		if (target == null) {
			strMessage = message;
		} else if (target != null && target.isEmpty()) {
			strMessage = message;
		} else
			strMessage = target;

		return strMessage;
	}

	public static void clearAllRequest(String errorMessage) {
		// Cancels only requests tagged "hubrishshop". Log here is this package's Log class, so the
		// message is discarded.
		AppController.getInstance().getRequestQueue().cancelAll("hubrishshop");
		Log.d("DEBUG", "request running: ::" + errorMessage);
	}

	public static void resetAnonymousCart(Context context) {
		// Does nothing without a context; the reset itself is left to UserSessionManager.
		if (context == null)
			return;
		UserSessionManager userSessionManager = new UserSessionManager(context);
		userSessionManager.resetAnonymousCart();

	}

	public static void setCredential(Context context, LoginToken loginToken,
			String loginid, String password) {
		if (context == null)
			return;

		// Every token field goes into UserSession before it is saved, so memory and storage hold
		// the same credentials after the call.
		UserSession.HYB_TOKEN = loginToken.access_token;

		UserSession.HYB_REF_TOKEN = loginToken.refresh_token;

		UserSession.HYB_TOKEN_TYPE = loginToken.token_type;

		UserSession.HYB_TOKEN_EXP = loginToken.expires_in;

		UserSession.HYB_UID = loginid;

		UserSession.HYB_PWD = password;
		// A new login drops the previous cart id; setCartAndUserCredential or setCartValues sets
		// it again.
		UserSession.HYB_CARTID = null;

		// The start time is taken now, in seconds, and saved next to expires_in.
		UserSession.HYB_TOKEN_START_TIME = getSessionStartTime();

		UserSessionManager userSessionManager = new UserSessionManager(context);

		userSessionManager.saveUserAccessV2(UserSession.HYB_UID,
				UserSession.HYB_PWD, UserSession.HYB_TOKEN,
				UserSession.HYB_REF_TOKEN, UserSession.HYB_TOKEN_TYPE,
				UserSession.HYB_TOKEN_EXP, UserSession.HYB_TOKEN_START_TIME);

	}

	/**
	 * --------------------------------------------------------------------------
	 * ------------------------------------- This method is used to check
	 * special character in the text like textbox
	 * ----------------------------------------
	 * -------------------------------------------- Allowed are letters,
	 * digits, space and the characters _ - . @ # , / | [ ]; an empty or blank
	 * text counts as invalid too.
	 * 
	 * @param textBoxText
	 * @return <true> if has any special character.
	 */
	public static boolean hasSpecialCharacters(String textBoxText) {

		if (textBoxText != null) {

			// A blank value counts as invalid, so required fields fail here.
			if (textBoxText.trim().length() == 0) {
				return true;
			}

			Matcher matchPattern = specialCharCheckPatternPattern
					.matcher(textBoxText);

			// matches() needs the whole text to fit. "Flat 4B, Road-2" gives false, while "Flat
			// 4!" gives true because of the '!'.
			if (matchPattern.matches()) {
				return false;
			}

			return true;
		}

		return true;
	};

	/**
	 * Same steps as hasSpecialCharacters with the narrower pattern. "abc def" gives false; "a.b"
	 * gives true because of the dot.
	 */
	public static boolean hasSpecialCharactersForPersonName(String textBoxText) {

		if (textBoxText != null) {

			if (textBoxText.trim().length() == 0) {
				return true;
			}

			Matcher matchPattern = specialCharCheckPatternPatternV1
					.matcher(textBoxText);

			if (matchPattern.matches()) {
				return false;
			}

			return true;
		}

		return true;
	};

	/**
	 * There is no blank check here: "" and "   " fit the pattern's '*' and give false, and only
	 * null returns true.
	 */
	public static boolean hasSpecialCharactersonNonEmptyString(String textBoxText) {

		if (textBoxText == null) {
			return true;
		}

		Matcher matchPattern = specialCharCheckPatternPattern
				.matcher(textBoxText);

		if (matchPattern.matches()) {
			return false;
		}

		return true;
	};

	/**
	 * Checking Password phrase.
	 *
	 * @param pwd
	 * @return true if matched otherwise false;
	 */
	public static boolean isValidPassword(String pwd) {

		// Needs six or more characters, all letters, digits, @ $ % ^ & + = ( ) or the literal
		// pipe. "abc12@" passes, "abc 12" fails on the space and "ab1@" fails on length.
		if (pwd != null && pwd.length() >= 6
				&& pwd.matches("[0-9|a-z|A-Z|@|$|%|^|&|+|=|(|)]*")) {
			return true;
		}
		return false;
	}

	public static void getToken() {
		try {
			// The response adapter stores the token through setTokenCredential, using
			// AppController as the context so no screen is needed. Exceptions thrown while sending
			// the request are printed, not rethrown.
			HumaraShopMJServerApi.getNewUserTokenHybris(
					new HumarashopHttpResponseAdapter() {
						@Override
						public void onResponse(Object object) {
							// A response of another type, or one without access_token, leaves the
							// session unchanged.
							if (object instanceof NewUserToken) {
								NewUserToken loginToken = (NewUserToken) object;

								com.telbevan.humarashop.mobile.common.Log.v(
										"Token", "Token 1");

								if (loginToken.access_token != null) {
									AppController appController = AppController
											.getInstance();
									if (appController == null)
										return;

									CommonService.setTokenCredential(
											appController,
											loginToken.access_token,
											loginToken.token_type,
											loginToken.expires_in);
								}
							}
						}
					}, NewUserToken.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only the token, its type, its expiry and its start time in memory; HYB_UID, HYB_PWD
	 * and HYB_REF_TOKEN keep their values, while null is passed for them to saveUserAccessV2.
	 */
	public static void setTokenCredential(Context context,
			String access_token, String token_type, long expires_in) {
		if (context == null)
			return;

		UserSessionManager userSessionManager = new UserSessionManager(context);

		UserSession.HYB_TOKEN = access_token;

		UserSession.HYB_TOKEN_TYPE = token_type;

		UserSession.HYB_TOKEN_EXP = expires_in;

		UserSession.HYB_TOKEN_START_TIME = getSessionStartTime();

		userSessionManager.saveUserAccessV2(null, null, access_token, null,
				token_type, expires_in, UserSession.HYB_TOKEN_START_TIME);

	}

	public static void setCartAndUserCredential(Context context,
			UserProfileModel profile) {
		if (context == null)
			return;

		if (profile == null)
			return;
		// A guid is required. The cart id is copied into memory even when null, but storage is
		// written only when a cart id is present.
		if (profile.customerWsDTO.guid == null)
			return;

		UserSession.HYB_CARTID = profile.customerWsDTO.cartId;
		UserSession.HYB_GUID = profile.customerWsDTO.guid;

		// A null name keeps the earlier HYB_NAME.
		if (profile.customerWsDTO.name != null)
			UserSession.HYB_NAME = profile.customerWsDTO.name;

		if (profile.customerWsDTO.cartId != null) {
			UserSessionManager userSessionManager = new UserSessionManager(
					context);

			// Saves again whatever token fields UserSession holds now, with null login id,
			// password and refresh token.
			userSessionManager.saveUserAccessV2(null, null,
					UserSession.HYB_TOKEN, null, UserSession.HYB_TOKEN_TYPE,
					UserSession.HYB_TOKEN_EXP, UserSession.HYB_TOKEN_START_TIME);

			userSessionManager.saveCartAndGUID(UserSession.HYB_CARTID,
					UserSession.HYB_GUID, UserSession.HYB_NAME);
		}
	}

	public static void setCartValues(Context context, String cartid,
			String guid, String name) {
		if (context == null)
			return;

		// Unlike setCartAndUserCredential, the cart id and guid are written to memory and storage
		// even when null; only the name is kept when null.
		UserSession.HYB_CARTID = cartid;
		UserSession.HYB_GUID = guid;

		if (name != null)
			UserSession.HYB_NAME = name;

		UserSessionManager userSessionManager = new UserSessionManager(context);

		userSessionManager.saveCartAndGUID(UserSession.HYB_CARTID,
				UserSession.HYB_GUID, UserSession.HYB_NAME);
	}

	/**
	 * This method is used to change the text of app title text .
	 * 
	 * @param activity
	 * @param text
	 */
	public static void changeHeader(Activity activity, String text) {
		if (text == null || activity == null)
			return;
		// The cast fails if toolbar_title is not a TextView; the exception is printed and the
		// title stays as it was.
		try {

			TextView txtHeader = (TextView) activity
					.findViewById(R.id.toolbar_title);

			if (txtHeader != null) {
				txtHeader.setText(text);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method is used to hide the soft-keyboard from the activity.
	 * 
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null)
			return;
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Gives getWindowToken a non-null object when no view has focus.
			view = new View(activity);
		}
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Loads all three font assets at once. Typeface.createFromAsset throws if an asset is missing,
	 * and getCustomFonts calls this whenever any of the three is still null.
	 */
	private static void setCustomFonts(Context mContext) {
		gotham_rounded_light = Typeface.createFromAsset(mContext.getAssets(),
				"gotham_rounded_light.otf");
		gotham_rounded_book = Typeface.createFromAsset(mContext.getAssets(),
				"gotham_rounded_book.otf");
		gotham_rounded_medium = Typeface.createFromAsset(mContext.getAssets(),
				"gotham_rounded_medium.otf");
	}

	// Formats a price; values with a fractional part get two decimals.
	public static String parseMrp(String mrp) {

		// null and "0" are returned untouched.
		if (mrp == null || mrp.equals("0"))
			return mrp;

		try {
			DecimalFormat df = new DecimalFormat("###.##");
			// "120.5" parses to 120.5 and formats as "120.5"; "120.00" becomes "120"; "99.999"
			// rounds to "100".
			mrp = df.format(decimalFormat.parse(mrp).doubleValue());

			// A dot is left only when there is a fractional part, which is then padded to two
			// places: "120.5" becomes "120.50".
			if (mrp.indexOf(".") > 0) {
				double mrpDoulbe = Double.parseDouble(mrp);
				mrp = String.format("%.2f", mrpDoulbe);
			}

		} catch (Exception e) {
			// Text that cannot be parsed is returned as it came in.
			e.printStackTrace();
		}

		return mrp;
	}

	/**
	 * mrp only picks the branch and is never returned. A blank or "0" mrp gives the formatted spl.
	 * Otherwise promo is used when present, else spl: mrp "250", spl "220", promo "199" gives
	 * "199"; with promo null it gives "220".
	 */
	public static String getWebMRP(String mrp, String spl, String promo) {

		if (mrp == null || mrp.equals("0") || mrp.trim().length() == 0)
			return parseMrp(spl);

		if (promo == null)
			return parseMrp(spl);
		else
			return parseMrp(promo);

	}

	/**
	 * Same selection as getWebMRP.
	 */
	public static String getMRP(String mrp, String spl, String promo) {

		if (mrp == null || mrp.equals("0") || mrp.trim().length() == 0)
			return parseMrp(spl);

		if (promo == null)
			return parseMrp(spl);
		else
			return parseMrp(promo);

	}

	public static void clearAllCachedData() {
		// Skipped when no AppController exists; otherwise empties the response cache of the app's
		// request queue.
		if (AppController.getInstance() == null)
			return;

		AppController.getInstance().getRequestQueue().getCache().clear();
	}

	public static void callPLPPage(FragmentManager fragmentManager,
								   String title, CategoryModel categoryModel) {
		SearchProductFragment productFragment = new SearchProductFragment();
		Bundle args = new Bundle();
		// These key spellings are what the fragment receives in its arguments, so they must stay
		// as written.
		args.putString("Hirerachy", title);
		args.putSerializable("categoryModel", categoryModel);
		args.putBoolean("isForPLP", true);

		productFragment.setArguments(args);
		// Clears the static SearchActivity flag before the product fragment is shown.
		SearchActivity.isFromSearchActivity = false;
		// Replaces the container and adds a "PRODUCT" back-stack entry, so Back returns to the
		// previous fragment. commit() is applied asynchronously.
		fragmentManager.beginTransaction()
				.replace(R.id.container, productFragment, "PRODUCT")
				.addToBackStack("PRODUCT").commit();
	}

	public static String ifNullEmpty(String section) {
		// Unlike ifNullEmptyWithDefault, an empty string comes back as is; only null becomes "".
		if (section == null) {
			return "";
		} else
			return section;
	}

	public static String calculateDiscount(String splprice, String promoPrice) {
		try {
			// "100" and "80" give 20.0, which becomes "20.0" and then "20" through parseMrp;
			// "100.5" and "80.25" give "20.25". Non-numeric text returns "0".
			double priceDouble = Double.parseDouble(splprice);
			double promoDouble = Double.parseDouble(promoPrice);
			return parseMrp(priceDouble - promoDouble + "");

		} catch (NumberFormatException e) {
			return "0";
		}
	}

	// Checks whether the current store is the default store; the result is cached
	public static boolean isDefaultStore() {
		// Once the flag is set, the cached value is returned without checking StoreId again, so
		// code that changes the store must clear UserSession.isDefaultStoreCheck, as
		// checkQuantityValidation does.
		if (UserSession.isDefaultStoreCheck)
			return isDefaultStore;

		UserSession.isDefaultStoreCheck = true;
		// The comparison ignores case; a null config id or a null store id counts as not default.
		if (MJConfigProperty.HYB_DEFAULTSTOREID != null
				&& UserSession.StoreId != null
				&& MJConfigProperty.HYB_DEFAULTSTOREID
						.equalsIgnoreCase(UserSession.StoreId)) {
			isDefaultStore = true;
			return isDefaultStore;
		} else
			isDefaultStore = false;
		return isDefaultStore;
	}

	public static boolean checkQuantityValidation(Context context,
			int qtyChecked2) {
		// Here the comparison uses case-sensitive equals, unlike isDefaultStore.
		if (UserSession.StoreId != null
				&& MJConfigProperty.HYB_DEFAULTSTOREID != null
				&& UserSession.StoreId
						.equals(MJConfigProperty.HYB_DEFAULTSTOREID)) {
			// On the default store the user is sent to location selection. The store address and
			// the default-store cache are cleared, the saved origin and coordinates are loaded
			// when storeFrom is unset, and the main activity is finished.
			Intent mpLocation = new Intent(context,
					AutoLocationFinderActivityV2.class);
			UserSession.HYB_STORE_ADDRESS = "";
			UserSession.isDefaultStoreCheck = false;

			if (UserSession.storeFrom == null) {
				UserSessionManager userSessionManager = new UserSessionManager(
						context);
				userSessionManager.getStoreNavigateFrom();
				userSessionManager.setLatLon();
			}
			context.startActivity(mpLocation);

			if (context instanceof HumaraMainActivity)
				((HumaraMainActivity) context).finish();
			return false;
		}

		// With a limit of 50, a count of 51 shows the dialog and returns false, and 50 returns
		// true.
		if (qtyChecked2 > MJConfigProperty.MAX_UNIQUE_PRODUCT_ADD_LIMIT) {
			CustomDialog customDialog = new CustomDialog(context);
			customDialog.showDialog(
					context.getString(R.string.dialog_header_text_sorry),
					context.getString(R.string.max_qty_reach_message_prefix));

			return false;
		}

		return true;
	}

	public static void initializeGoogleAndAppsFlyer(Activity act) {
		try {
			// The analytics log level is set only when the app's analytics wrapper exists.
			if (HumarashopGoogleAnalytics.getInstance() != null) {
				GoogleAnalytics.getInstance(act).getLogger()
						.setLogLevel(0);
			}

			// AppsFlyer is set up only when enabled. Its listener pushes a debug line when install
			// data arrives and ignores failures.
			if (HumaraShopConstants.isAppsFlyerEnable) {
				AppsFlyerLib.getInstance().setGCMProjectNumber(
						"YOUR_GCM_PROJECT_NUMBER");

				AppsFlyerLib.getInstance().startTracking(act.getApplication(),
						"YOUR_APPSFLYER_DEV_KEY");
				AppsFlyerLib.getInstance().setCurrencyCode("INR");

				AppsFlyerLib.getInstance().registerConversionListener(act,
						new AppsFlyerConversionListener() {

							@Override
							public void onAppOpenAttribution(
									Map<String, String> conversionData) {
								printMap(conversionData);

							}

							@Override
							public void onAttributionFailure(
									String errorMessage) {
							}

							@Override
							public void onInstallConversionDataLoaded(
									Map<String, String> conversionData) {
								DebugLogQueue
										.getInstance()
										.push("\nGot conversion data from server");
							}

							@Override
							public void onInstallConversionFailure(
									String errorMessage) {
							}

							private void printMap(Map<String, String> map) {
							}
						});
			}
		} catch (Exception e) {
			// Any setup exception is printed and swallowed, so the calling activity carries on.
			e.printStackTrace();
		}

	}

	private static String getShortOutletName() {
		String name = UserSession.shortOutletName;
		// Falls back to storeName when the short name is null or empty. Both missing gives "", so
		// callers can test the length.
		if (name == null || name.length() == 0)
			name = UserSession.storeName;

		if (name == null)
			return "";

		return name;
	}

	public static String getStoreNameToDisplay() {

		String storeSD = UserSession.storeNameDisplay;

		String storeN = UserSession.storeName;

		// With no store, the fixed label "Products" is returned.
		if (storeN == null)
			return "Products";

		// storeNameDisplay is synced to storeName only when it already holds a value.
		if (UserSession.storeNameDisplay != null) {

			if (!storeN.equals(UserSession.storeNameDisplay)) {
				UserSession.storeNameDisplay = storeN;
			}
		}

		return storeN;
	}

	public static String removePinFromArea(String area) {
		if (area == null)
			return area;

		// Drops a trailing six-digit token: "Sector 5 560001" becomes "Sector 5", while "Block
		// 12345" stays unchanged.
		if (area.contains(" ")) {
			String[] splits = area.split(" ");
			if (splits.length > 0) {
				String lastStr = splits[splits.length - 1];

				if (lastStr != null) {
					lastStr = lastStr.trim();
					if (lastStr.matches("\\d{6}")) {
						// Cuts at the last space, which comes before the matched token.
						area = area.substring(0, area.lastIndexOf(" "));
					}
				}
			}
		}
		return area;
	}

	public static Typeface getCustomFonts(Context mContext, String font) {
		// font must not be null, because a switch on a null String throws NullPointerException.
		// Unknown names fall to the medium face.
		if (gotham_rounded_light == null || gotham_rounded_book == null
				|| gotham_rounded_medium == null)
			setCustomFonts(mContext);

		switch (font) {

		case "gotham_rounded_book":
			return gotham_rounded_book;

		case "gotham_rounded_light":
			return gotham_rounded_light;

		default:
			return gotham_rounded_medium;

		}

	}

	// Title-cases the first character of every space-separated word.
	public static String toCamelCase(final String init) {
		// init must not be null. Only the first letter of each word changes: "hELLO world" becomes
		// "HELLO World". A tab is not a space char, so "a\tb" becomes "A\tb".
		final StringBuilder ret = new StringBuilder(init.length());

		boolean next = true;

		for (char word : init.toCharArray()) {
			if (Character.isSpaceChar(word))
				next = true;

			else if (next) {
				word = Character.toTitleCase(word);
				next = false;
			}

			ret.append(word);
		}

		return ret.toString();
	}

	public static boolean isValidErrorToken(String errotToken, String key) {
		if (errotToken == null || key == null)
			return false;

		String searchToken = key + " \u00bb ";

		if (errotToken.toLowerCase().contains(searchToken.toLowerCase())) {
			return true;
		}

		return false;
	}

	public static void setAppTitle(Activity activity, String text) {
		if (text == null || activity == null)
			return;

		// Same effect as changeHeader without the catch, so a toolbar_title that is not a TextView
		// throws to the caller.
		TextView textView = (TextView) activity
				.findViewById(R.id.toolbar_title);

		if (textView != null)
			textView.setText(text);

	}

	public static String getProductImage(String imagePath) {
		if (!AppConfig.isImageRenderingRequired)
			return "";
		// A blank path or disabled rendering gives "". A relative path gets HYB_PRODUCTIMAGEPATH
		// and "/" in front, and each result ends in "_150_150": "p/1.jpg" becomes base +
		// "/p/1.jpg_150_150".
		if (imagePath != null && imagePath.trim().length() > 0) {

			return (!imagePath.contains("http://")
					&& !imagePath.contains("https://") && MJConfigProperty.HYB_PRODUCTIMAGEPATH != null ? MJConfigProperty.HYB_PRODUCTIMAGEPATH
					+ "/" + imagePath
					: imagePath)
					+ "_150_150";
		}

		return "";
	}

	public static String getLargeProductImage(String imagePath) {
		if (!AppConfig.isImageRenderingRequired)
			return "";
		// Same steps as getProductImage, with the "_400_400" suffix.
		if (imagePath != null && imagePath.trim().length() > 0) {

			return (!imagePath.contains("http://")
					&& !imagePath.contains("https://") && MJConfigProperty.HYB_PRODUCTIMAGEPATH != null ? MJConfigProperty.HYB_PRODUCTIMAGEPATH
					+ "/" + imagePath
					: imagePath)
					+ "_400_400";
		}

		return "";
	}

	public static String getBannerInageURL(String imagePath) {
		if (!AppConfig.isImageRenderingRequired)
			return "";
		// Only a null path is rejected here; the base is HYB_CONTENTPATH and the suffix is
		// "_790_450".
		if (imagePath != null) {
			String url = "";
			if (!imagePath.contains("http://")
					&& !imagePath.contains("https://")
					&& MJConfigProperty.HYB_CONTENTPATH != null)
				url = MJConfigProperty.HYB_CONTENTPATH + "/" + imagePath + "_790_450";
			else
				url = imagePath + "_790_450";
			return url;
		}

		return "";
	}

	/**
	 * set Default Address
	 * 
	 * @param mActivity
	 * @return true if a store is set or the default store could be applied
	 */
	public static boolean setDefaultAddress(Context mActivity) {
		// Stays true when a store is already set, in which case nothing changes; it turns false
		// only when no default id is configured either.
		boolean isLocExists = true;
		if (UserSession.StoreId == null
				|| UserSession.StoreId.trim().length() == 0) {
			if (MJConfigProperty.HYB_DEFAULTSTOREID != null
					&& MJConfigProperty.HYB_DEFAULTSTOREID.trim().length() > 0) {

				UserSession.StoreId = MJConfigProperty.HYB_DEFAULTSTOREID;
				UserSession.storeName = MJConfigProperty.HYB_DEFAULTSTORE;
				UserSession.citiCode = MJConfigProperty.HYB_DEFAULTCITYID;
				UserSession.citiCodeMartJack = MJConfigProperty.HYB_DEFAULTCITYID;
				UserSession.HYB_STORE_ADDRESS = MJConfigProperty.HYB_DEFAULTSTOREDETAILS;
				UserSession.HYB_STORE_TYPE = MJConfigProperty.HYB_DEFAULTSTORETYPE;
				UserSession.city_name = MJConfigProperty.HYB_DEFAULTCITYNAME;

				UserSessionManager userSessionManager = new UserSessionManager(
						mActivity);
				userSessionManager.saveStoreName(UserSession.storeName);
				// The short outlet name is saved as the full default store name, and the same id
				// is saved as both outlet id and store id.
				userSessionManager.saveShortOutletName(UserSession.storeName);
				userSessionManager.saveOutletID(UserSession.StoreId);
				userSessionManager.saveStoreID(UserSession.StoreId);
				userSessionManager.saveCityCode(UserSession.citiCode);
				userSessionManager.saveCityMartJackID(UserSession.citiCodeMartJack);
				userSessionManager.saveCityName(UserSession.city_name);
				userSessionManager.saveStoreType(UserSession.HYB_STORE_TYPE);

			} else
				isLocExists = false;
		}

		return isLocExists;
	}

	public static void setGuestCartAndUserCredential(Context context,
			GuestUserProfileModel profile) {
		if (context == null)
			return;

		if (profile == null)
			return;

		// Same steps as setCartAndUserCredential, for a guest profile.
		if (profile.customerWsDTO.guid == null)
			return;

		UserSession.HYB_CARTID = profile.customerWsDTO.cartId;
		UserSession.HYB_GUID = profile.customerWsDTO.guid;

		if (profile.customerWsDTO.name != null)
			UserSession.HYB_NAME = profile.customerWsDTO.name;

		if (profile.customerWsDTO.cartId != null) {
			UserSessionManager userSessionManager = new UserSessionManager(
					context);

			userSessionManager.saveUserAccessV2(null, null,
					UserSession.HYB_TOKEN, null, UserSession.HYB_TOKEN_TYPE,
					UserSession.HYB_TOKEN_EXP, UserSession.HYB_TOKEN_START_TIME);

			userSessionManager.saveCartAndGUID(UserSession.HYB_CARTID,
					UserSession.HYB_GUID, UserSession.HYB_NAME);
		}
	}

	public static void setDefaultStoreIfNull() {
		// Works in memory only and saves nothing. Only a null StoreId is replaced, not a blank
		// one, and a default city id is also required; citiCodeMartJack and HYB_STORE_TYPE are
		// left untouched.
		if (UserSession.StoreId == null
				&& MJConfigProperty.HYB_DEFAULTSTOREID != null
				&& MJConfigProperty.HYB_DEFAULTCITYID != null) {
			UserSession.StoreId = MJConfigProperty.HYB_DEFAULTSTOREID;
			UserSession.citiCode = MJConfigProperty.HYB_DEFAULTCITYID;
			UserSession.city_name = MJConfigProperty.HYB_DEFAULTCITYNAME;
			UserSession.HYB_STORE_ADDRESS = MJConfigProperty.HYB_DEFAULTSTOREDETAILS;
			UserSession.storeName = MJConfigProperty.HYB_DEFAULTSTORE;
		}
	}

	public static void clearVolleyRequest() {
		if (AppController.getInstance() == null)
			return;

		// Uses the tag "hshop", while clearAllRequest uses "hubrishshop".
		AppController.getInstance().cancelPendingRequests(
				"hshop");
	}

	public static void setFooterDefaultLinkBackGround(Activity activity) {
		if (activity == null)
			return;
		try {
			// A missing view throws at that call, and the empty catch then skips the remaining
			// tabs.
			activity.findViewById(R.id.tool_home).setBackgroundResource(
					R.color.v2_check_out_top_layout);
			activity.findViewById(R.id.tool_loctV2).setBackgroundResource(
					R.color.v2_check_out_top_layout);
			activity.findViewById(R.id.tool_menu).setBackgroundResource(
					R.color.v2_check_out_top_layout);
			activity.findViewById(R.id.tool_search).setBackgroundResource(
					R.color.v2_check_out_top_layout);
		} catch (Exception e) {
		}
	}

	public static void clearVolleyCache() {
		// Same as clearAllCachedData without the null check on AppController.
		AppController.getInstance().getRequestQueue().getCache().clear();
	}

	public static String getProductName(String productName, String refName) {
		if (refName == null)
			return productName;

		if (productName == null)
			return productName;

		refName = refName.toLowerCase();

		String toDispaly = productName;

		// Only private-label products get the outlet name, and only if it is not already in the
		// name: "Rice 1kg" with outlet "Mkt" becomes "Rice 1kg Mkt".
		if (refName.contains("private label"))
			if (CommonService.getShortOutletName().length() > 0)
				if (!productName.contains(CommonService.getShortOutletName())) {

					toDispaly = productName + " "
							+ CommonService.getShortOutletName();
				}

		return toDispaly;
	}

}
