/*
 * Static helpers for runtime permission checks, home-screen fragment navigation, config-driven
 * upgrade and password-migration prompts, session token expiry, push-registration upload, simple
 * input validation, and turning a notification payload into Intent extras that name the screen to
 * open. The helpers keep no state of their own except notifyUserToResetPassword. Beyond that they
 * read and write UserSession's static fields: isOAuthTokenValid loads session values and then
 * compares them, and checkForVersionForceUpgrade sets MJ_OLD_USER_ID.
 */
package com.telbevan.humarashop.util;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.OrderCreation;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.notification.UpdateAppDialog;
import com.telbevan.humarashop.mobile.requestpojo.GCMRegistrationDetailsRequest;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Utils {


    private final static String TAG = Utils.class.getSimpleName();
    /**
     * Counts the migration prompts shown. It is static, so the count lasts for the whole process,
     * and the prompt stops once the count reaches UserSession.MAX_PASSWORD_NOTIFY_ATTEMPT.
     */
    private static int notifyUserToResetPassword = 0;


    /**
     * Check the API Level & Permission
     */
    public static boolean checkAndRequestPermissions(Activity context, int requestCode) {
        // Runtime permissions exist only from API 23 (M). Below that the method requests nothing
        // and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionAccessFineLocation = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionreadsms = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_SMS);
            int permissionreceivesms = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECEIVE_SMS);

            int permissionAccounts = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.GET_ACCOUNTS);

            int permissionCallPhone = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE);

            int permissionReadPhoneState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);

            int permissionAccessCourseLocation = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            int permissionBluetooth = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH);

            // Only permissions not yet granted are collected, in the order of the checks below.
            // When everything is already granted the list stays empty and the method returns true
            // without prompting.
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (permissionBluetooth != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
            }
            if (permissionAccessFineLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionreadsms != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_SMS);
            }
            if (permissionreceivesms != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
            }
            if (permissionAccounts != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (permissionCallPhone != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
            }
            if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissionAccessCourseLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The request is asynchronous: answers arrive later in the activity's
                // onRequestPermissionsResult with this requestCode. A false result here means a
                // prompt was started, not that access was refused.
                ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
                return false;
            } else return true;
        } else return false;
    }

    public static boolean checkForPermissionStatus(Activity context, String permission) {
        // Below API 23 permissions are granted at install time, so the method reports true without
        // checking. From API 23 on it only checks and never prompts.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
        return true;
    }


    public static boolean isIndia() {
        // Returns true unconditionally.
        return true;
    }

    public static void navigateToHomeScreen(FragmentManager manager) {

        // The cast throws ClassCastException if a fragment of another type is registered under the
        // HOMEPAGE tag.
        HomePageFragmentV2 homePageFragment = (HomePageFragmentV2) manager.findFragmentByTag("HOMEPAGE");

        // When there is no home fragment yet, this replaces the container's content and pushes a
        // back-stack entry named HOMEPAGE, so later calls can pop back to it.
        if (homePageFragment == null) {
            manager.beginTransaction()
                    .replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE")
                    .addToBackStack("HOMEPAGE")
                    .commit();
        } else {

            if (!homePageFragment.isVisible()) {

                // With flags 0 the pop removes every entry above the HOMEPAGE entry but keeps that
                // entry, so the existing home fragment returns without being recreated. If it is
                // already visible, nothing happens.
                manager.popBackStackImmediate("HOMEPAGE", 0);
            }
        }


    }

    public static boolean isTaxonomy() {
        return true;
    }

    public static String getProductCartIndex(String productId, Set<String> cartItems) {

        // The position depends on the set's iteration order, and the index is returned as text,
        // "-1" when the id is absent. For example, iterating "p1" then "p7" with productId "p7"
        // gives "1".
        List<Object> productList = Arrays.asList(cartItems.toArray());
        return String.valueOf(productList.indexOf(productId));
    }


    /**
     * @param content
     * @param r
     * @return resourceId
     */
    public static int getResIdFromString(String content, Class r) {
        try {
            // Reads a public static int field by name through reflection, such as a resource name
            // on an R inner class. Any failure (no such field, not an int, not static) is printed
            // and -1 is returned, so callers must check for -1 before using the id.
            return r.getField(content).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }


    public static void checkForVersionForceUpgrade(Context mContext) {
        // The upgrade check runs only when the config flag is set. It compares the installed
        // versionCode with the configured build number: installed 40 against configured 42 shows
        // the dialog, while 42 or higher shows nothing.
        if (MJConfigProperty.VER_IS_VERSION_ALERT_ANDROID) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the app's own package info cannot be read, the method returns here, which also
            // skips the password-migration part below.
            if (packageInfo == null) return;

            int versionCode = packageInfo.versionCode;
            if (versionCode < MJConfigProperty.VER_BUILD_NO_ANDROID) {
                UpdateAppDialog dialog = new UpdateAppDialog(mContext);
                try {
                    // The dialog appears only when both title and message are non-blank after
                    // trimming. VER_IS_FORCE_UPGRADE is passed straight to the dialog, and any
                    // exception from showing it is printed and ignored.
                    if (MJConfigProperty.VER_IS_VERSION_TITLE_ANDROID != null && MJConfigProperty.VER_IS_VERSION_TITLE_ANDROID.trim().length() > 0
                            && MJConfigProperty.VER_MESSAGE_ANDROID != null && MJConfigProperty.VER_MESSAGE_ANDROID.trim().length() > 0)
                        dialog.showDialog(MJConfigProperty.VER_IS_VERSION_TITLE_ANDROID, MJConfigProperty.VER_MESSAGE_ANDROID, "", MJConfigProperty.VER_IS_FORCE_UPGRADE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // A second, independent check: a configured password notice is shown while
        // notifyUserToResetPassword is below MAX_PASSWORD_NOTIFY_ATTEMPT.
        if (MJConfigProperty.PWD_NOTIFICATION_TEXT_MSG != null && MJConfigProperty.PWD_NOTIFICATION_TEXT_MSG.length() > 0 &&
                notifyUserToResetPassword < UserSession.MAX_PASSWORD_NOTIFY_ATTEMPT) {

            if (mContext == null) return;

            String message = MJConfigProperty.PWD_NOTIFICATION_TEXT_MSG;

            UserSessionManager mSessionManager = new UserSessionManager(mContext);

            // When HYB_UID is present, the stored martjack user id is cleared before it is read
            // back below.
            if (UserSession.HYB_UID != null && UserSession.HYB_UID.length() > 0)
                mSessionManager.clearMartjackUserID();

            // UserSession.MJ_OLD_USER_ID is overwritten each time this branch runs, even when the
            // stored id is empty.
            UserSession.MJ_OLD_USER_ID = mSessionManager.getMartjackUserID();

            // Only a stored id leads to the notice. Session values are cleared with false passed,
            // the counter is incremented, and then the dialog is shown, so without a stored id no
            // attempt is used and no message appears.
            if (UserSession.MJ_OLD_USER_ID != null && UserSession.MJ_OLD_USER_ID.length() > 0) {
                mSessionManager.clearSessionValuesV2(false);
                notifyUserToResetPassword++;
                new CustomDialog(mContext).showMessage(message, "Platform Migration");
            }
        }
    }


    public static boolean isOAuthTokenValid(Context mContext) {
        UserSessionManager mSessionManager = new UserSessionManager(mContext);
        // Session values are loaded before the comparison reads the UserSession token fields.
        mSessionManager.loadSessionValues();

        // Dividing by SESSION_TIMEOUT_DIVIDER puts the current time in the units the comparison
        // uses, so HYB_TOKEN_START_TIME must already be in those units. The token stays valid
        // while elapsed time is strictly less than HYB_TOKEN_EXP: with start 100 and expiry 60,
        // now 150 gives 50 and is valid, while now 160 gives 60 and is not.
        long currentTime = System.currentTimeMillis() / CommonService.SESSION_TIMEOUT_DIVIDER;

        if (UserSession.HYB_TOKEN_EXP > (currentTime - UserSession.HYB_TOKEN_START_TIME)) {
            return true;
        }

        return false;
    }

    public static HybrisCartModel getCartItems(Bundle bundle) {

        // Returns null for a null bundle or when nothing is stored under TAG_CART_MODEL. A value
        // of another type under that key throws ClassCastException.
        return bundle != null ? (HybrisCartModel) bundle.getSerializable(TagConstants.TAG_CART_MODEL) : null;
    }

    /**
     * Sends the device details and push registration id to the server, if phone state may be read.
     **/
    public static void sendRegistrationToServer(String regId, Context mContext, ContentResolver contentResolver, HumarashopHttpResponse response) {
        Log.i(TAG, "Device registered");

        TelephonyManager tManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The permission is checked on AppController's instance, not on mContext. Without
        // READ_PHONE_STATE nothing is sent and the response callback is not invoked here.
        boolean hasPermission = AppController.getInstance().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            // Concatenating with "" turns a null value into the text "null", so the hash calls
            // below never meet null.
            String tmDevice = "" + tManager.getDeviceId();
            String tmSerial = "" + tManager.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(contentResolver,
                    Settings.Secure.ANDROID_ID);
            // The UUID comes from hash codes: androidId's hash supplies the high 64 bits, and the
            // device id's hash shifted into the upper half is OR-ed with the serial's hash to form
            // the low 64 bits. The same three values therefore always give the same id string.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            String deviceId = deviceUuid.toString();


            GCMRegistrationDetailsRequest gcm = new GCMRegistrationDetailsRequest();
            gcm.device_id = deviceId;
            gcm.device_type = "Android";
            gcm.device_registration_id = regId;
            // The OS version is sent as the API level number, such as "28", not as the release
            // name.
            gcm.device_os_version = "" + Build.VERSION.SDK_INT;
            try {
                // Exceptions while sending are printed and swallowed, so the caller learns the
                // outcome only through the response callback.
                HumaraShopMJServerApi.sendGCMRegistrationID(response, 0, HumaraShopResponseModel.class, gcm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public static boolean isZipCodeValid(String zipcode) {
        // Requires a non-empty string of exactly 6 characters. The characters themselves are not
        // checked, so "12 45A" passes.
        return !TextUtils.isEmpty(zipcode) && 6 == zipcode.length();
    }

    public static boolean isValidContactNumber(String mobilenumber) {
        // Together, the >= 10 and <= 10 bounds require exactly 10 characters on a non-null,
        // non-empty string. Digits are not checked.
        return !(mobilenumber == null || mobilenumber.isEmpty())
                && mobilenumber.length() >= 10
                && mobilenumber.length() <= 10;
    }

    /**
     * Returns "" instead of reading from a null payload.
     */
    private static String getProductId(OrderCreation data) {
        return data != null ? data.getProduct_id() : "";
    }

    private static String getProductMessage(OrderCreation data) {
        return data != null ? data.getMsg() : "";
    }

    public static Intent parseNotificationOnType(OrderCreation data, Intent intent) {
        // Switching on a String throws NullPointerException when data or its type is null, so
        // callers must supply both. Each known type sets FragmentName to the type text plus extras
        // specific to that type. Unknown types fall to default, and the same intent object is
        // returned whether or not it was changed.
        switch (data.getType()) {
            case "PROMO":
                intent.putExtra("FragmentName", "PROMO");
                break;
            case "BRAND_STORE":
                intent.putExtra("FragmentName", "BRAND_STORE");
                intent.putExtra("productId", getProductId(data));
                break;
            case "Offer":
                intent.putExtra("FragmentName", "Offer");
                break;
            case "CUSTOMER_CARE":
                intent.putExtra("FragmentName", "CUSTOMER_CARE");
                break;
            case "SMARTLIST":
                intent.putExtra("FragmentName", "SMARTLIST");
                break;
            case "TO_DO":
                intent.putExtra("FragmentName", "TO_DO");
                break;
            case "FAVOURITES":
                intent.putExtra("FragmentName", "FAVOURITES");
                break;
            case "TEXT_MSG":
                intent.putExtra("FragmentName", "TEXT_MSG");
                intent.putExtra("message", getProductMessage(data));
                break;
            case "PRODUCT_DETAILS":
                intent.putExtra("FragmentName", "PRODUCT_DETAILS");
                intent.putExtra("productId", getProductId(data));
                break;
            case "ORDER STATUS CHANGED":
                intent.putExtra("FragmentName", "ORDER STATUS CHANGED");
                String id = data.getOrder_id();
                // Without an order id, the id is parsed from the message. "Your Order: 12345 has
                // shipped" loses its prefix to become "12345 has shipped", and because the first
                // space is at index 5 this gives "12345". A message without the prefix is used
                // whole, and a null message leaves the extra null.
                if (id == null) {
                    id = data.getMsg();
                    if (id != null && id.indexOf("Your Order: ") == 0) {
                        id = id.replace("Your Order: ", "");
                        if (id.indexOf(" ") > 1) {
                            id = id.split(" ")[0];
                        }
                    }
                }
                intent.putExtra("productId", id);
                break;
            case "ORDER_HISTORY":
                intent.putExtra("FragmentName", "ORDER_HISTORY");
                break;
            case "MOOD_OVERLAYS":
                intent.putExtra("FragmentName", "MOOD_OVERLAYS");
                intent.putExtra("productId", getProductId(data));
                // The order id field carries the name extra here, as it also does for OFFERZONE.
                intent.putExtra("name", data.getOrder_id());
                break;
            case "CART":
                intent.putExtra("FragmentName", "CART");
                break;
            case "OFFERZONE":
                intent.putExtra("FragmentName", "OFFERZONE");
                intent.putExtra("productId", getProductId(data));
                intent.putExtra("name", data.getOrder_id());
                intent.putExtra("msg", data.getMsg());
                break;
            case "CATEGORY":
                intent.putExtra("FragmentName", "CATEGORY");
                intent.putExtra("productId", getProductId(data));
                intent.putExtra("msg", getProductMessage(data));
                break;
            case "COUPON_CODE":
                intent.putExtra("FragmentName", "COUPON_CODE");
                // Coupon payloads reuse fields: hul_alert_type becomes the title, the product id
                // becomes the coupon code, and the order id becomes the expiry date.
                intent.putExtra("title", data.hul_alert_type);
                intent.putExtra("couponcode", getProductId(data));
                intent.putExtra("expdate", data.getOrder_id());
                intent.putExtra("msg", data.getMsg());
                intent.putExtra("imageurl", data.getImage_url());
                break;
            case "SEARCH":
                intent.putExtra("FragmentName", "SEARCH");
                intent.putExtra("productId", getProductId(data));
                break;
            case "HOME_PAGE":
                intent.putExtra("FragmentName", "HOME_PAGE");
                break;
            case "TAG":
                intent.putExtra("FragmentName", "TAG");
                intent.putExtra("productId", getProductId(data));
                break;
            default:
                break;
        }
        return intent;

    }

}
