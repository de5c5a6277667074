/*
 * Persists the signed-in user's session, cart, city, area and store choice across app restarts,
 * and mirrors each value into the static fields of UserSession (and some flags of AppConfig) so
 * other code reads them from memory. Most setters write to a SharedPreferences file through one
 * shared Editor and commit at once. The user id, password and access token go to a
 * SecurePreferences store instead. On start-up, loadSessionValues copies everything back into
 * UserSession. clearSessionValuesV2 logs out, wiping the file and optionally restoring the store
 * selection from memory, so the in-memory values must be current when it runs.
 */
package com.telbevan.humarashop.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.responsepojo.CityAreaWiseStoresDetailsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;

public class UserSessionManager{


    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREFER_NAME = "AndroidExamplePref";

    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phonenumber";
    public static final String KEY_IMG = "profile_img";
    public static final String KEY_NAME = "name";

    // Profile pic (make variable public to access from outside)
    public static final String KEY_PROFILE_PIC_NAME = "pic_name";

    /**
     * These key values are the same strings as the literals "city_id" and "area_id" used in
     * loadSessionValues and clearSessionValuesV2, so both spellings address one entry.
     */
    public static final String STORE_CITY = "city_id";
    public static final String STORE_AREA = "area_id";
    private static final String STATE_CODE = "state_code";
    public static final String RUNBEFORE = "hasRun";

    /**
     * Holds the user id, password and access token, which are kept apart from the plain preference
     * file used for everything else.
     */
    private SecurePreferences securePreferences;
    /**
     * Set to true only at the end of loadSessionValues and never reset in this class.
     */
    public boolean isInitializationDone;

    // Constructor
    public UserSessionManager(Context context){
        this._context = context;
        // A null context falls back to the application instance, so the manager can be built where
        // no Context is at hand.
        if(_context==null)
            _context = AppController.getInstance();
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();

        securePreferences = new SecurePreferences(_context, PREFER_NAME, "SECURE_PREFS_KEY_PLACEHOLDER", true);
    }

    public void clearGCMPreference(){
        // Uses a separate "MyPrefs" file, so clearSessionValuesV2 clearing the main file leaves
        // this flag untouched.
        SharedPreferences.Editor editor = _context.getSharedPreferences("MyPrefs", 0).edit();
        editor.putBoolean("isGCMRegisterMJ1", false);
        editor.commit();
    }

    public void setLatLon(){
        // Reads keys this class never writes, so they stay null unless other code has stored them
        // in this file.
        UserSession.latitude =pref.getString("USER_LAT", null);
        UserSession.longitude =pref.getString("USER_LON", null);

    }

    public void saveCartAndGUID(String cartID, String guid, String Name){
        // Each argument that is null leaves both the stored value and the UserSession field as
        // they were, so callers can update only the cart id, for example.
        if(cartID !=null){
            editor.putString("HYB_CARTID", cartID).commit();
            UserSession.HYB_CARTID =cartID;
        }

        if(guid !=null){
            editor.putString("HYB_GUID", guid).commit();
            UserSession.HYB_GUID =guid;
        }
        if(Name!=null){
            editor.putString("HYB_NAME", Name).commit();
            UserSession.HYB_NAME = Name;
        }

    }
    public void resetAnonymousCart(){
        // On Android, putting a null string removes the key, so the next loadSessionValues yields
        // a null GUID. UserSession.HYB_GUID in memory is not changed here.
        editor.putString("HYB_GUID", null).commit();
    }

    public void saveGooglePic(String googlePic, boolean isGoogleSignin){

        editor.putString("Google_pic", googlePic);
        editor.putBoolean("isGoogleSignin",isGoogleSignin);
        UserSession.googlePic = googlePic;
        UserSession.isGoogleSignin = isGoogleSignin;
        Log.v("GooglePic",googlePic);
        editor.commit();
    }
    public void saveShopName(String storeName){
        // A null shop name is ignored, while saveStoreAddress and saveStoreType below store an
        // empty string for null instead.
        if(storeName==null)
            return;
        editor.putString("SHOP_NAME", storeName).commit();
    }
    public void saveStoreAddress(String storeAddress){
        if(storeAddress==null)
            storeAddress = "";
        editor.putString("STORE_ADDRESS", storeAddress).commit();
        UserSession.HYB_STORE_ADDRESS = storeAddress;
    }
    public void saveStoreType(String storeType){
        if(storeType==null)
            storeType = "";
        editor.putString("STORE_TYPE", storeType).commit();
        UserSession.HYB_STORE_TYPE = storeType;
    }
    public void saveStateCode(String stateCode){
        editor.putString(STATE_CODE, stateCode).commit();
        UserSession.stateCode = stateCode;
    }

    public void saveUserAccessV2(String uid, String pwd, String token, String refToken, String tokenType,
                                 long tokenExp, long startTime){
        // The uid, password and token go to the secure store and the other token fields to the
        // plain file. Null strings are skipped, but the expiry and start time are always written.
        // The guest check that follows reads UserSession.HYB_UID, not the uid argument.
        if(uid!=null) {
            securePreferences.put("HYB_UID", uid);
        }
        if(pwd !=null)
            securePreferences.put("HYB_PWD",  pwd);
        if(token!=null)
            securePreferences.put("HYB_TOKEN", token);

        if(refToken!=null)
            editor.putString("HYB_REF_TOKEN", refToken).commit();

        if(tokenType!=null)
            editor.putString("HYB_TOKEN_TYPE", tokenType).commit();

        editor.putLong("HYB_TOKEN_EXP", tokenExp).commit();
        editor.putLong("HYB_TOKEN_START_TIME", startTime).commit();

        UserSession.isMetaInfoModifeid=true;
        checkForGuestUser();
    }

    public void  saveArea(String area){
        if(area==null) return;
        editor.putString("AREA_NAME", area).commit();
    }

    public void saveHYBUID(String HYBUID){

        // A null id is not stored, but the in-memory id and profile number are still set to null,
        // which makes the guest check false.
        if(HYBUID != null){
            securePreferences.put("HYB_UID",HYBUID);
        }
        UserSession.HYB_UID =HYBUID;
        UserSession.HYB_PROFILE_MOBILE_NO = HYBUID;
        UserSession.isMetaInfoModifeid=true;
        checkForGuestUser();
    }

    public void  saveCityName(String city_name){
        // A null name removes the key. Another city's minimum order value is fetched anew.
        if (!TextUtils.equals(pref.getString("CITY_NAME", null), city_name))
            UserSession.MIN_CITY_ORDER = 0;
        editor.putString("CITY_NAME",city_name).commit();
        UserSession.city_name = city_name;
    }
    public void  saveCityMartJackID(String CITY_MARTJACK_ID){
        // The value is written to the file only. UserSession.citiCodeMartJack is filled from it
        // the next time loadSessionValues runs.
        editor.putString("CITY_MARTJACK_ID",CITY_MARTJACK_ID);
        editor.commit();
    }


    public void saveStoreName(String storeName)
    {
        String  storeNameDisplay = storeName;
        try {
            // Turns each character back into one byte and decodes those bytes as UTF-8, which
            // repairs text whose UTF-8 bytes were read as Latin-1. For example "Ã©" becomes "é".
            // Text that is already correct and non-ASCII would be altered.
            storeNameDisplay = new String(storeNameDisplay.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        editor.putString("STORE_NAME",storeNameDisplay);
        UserSession.storeNameDisplay = storeNameDisplay;
        UserSession.storeName = storeNameDisplay;
        editor.commit();
    }

    public void saveShortOutletName(String outletName)
    {
        editor.putString("STORE_NAME_SHORT",outletName).commit();
        UserSession.shortOutletName = outletName;
    }

    public void saveUserName(String userName){
        if(userName==null) return;
        editor.putString("USER_NAME", userName);
        UserSession.userName = userName;
        UserSession.HYB_NAME = userName;
        editor.commit();
    }

    public void saveMJAreaid(String mj_area_id){
        editor.putString("MJ_AREA_ID", mj_area_id).commit();
        UserSession.mj_area_id =mj_area_id;
    }

    /**
     * Stores where the user navigated to the store from.
     * @param type
     */
    public void setStoreNavigateFrom(String type){
        editor.putString("storeFrom", type).commit();
        UserSession.storeFrom = type;
    }

    /**
     * Returns nothing. It loads the saved value into UserSession.storeFrom, or null if none was
     * saved.
     */
    public void getStoreNavigateFrom(){
        UserSession.storeFrom = pref.getString("storeFrom", null);

    }

    public void loadSessionValues(){
        UserSession.StoreId=pref.getString("STORE_ID", null);
        UserSession.userId=pref.getString("USER_ID",null);
        UserSession.userName= pref.getString("USER_NAME",null);
        UserSession.emailid=pref.getString("USER_EMAIL", null);
        UserSession.citiCode = pref.getString("city_id", null);
        UserSession.city_name = pref.getString("CITY_NAME", null);
        UserSession.areaCode=pref.getString("area_id", null);
        UserSession.citiCodeMartJack = pref.getString("CITY_MARTJACK_ID", null);
        UserSession.storeName = pref.getString("STORE_NAME",null);
        UserSession.stateCode =pref.getString(STATE_CODE,null);
        UserSession.profilePicFileName = pref.getString(KEY_PROFILE_PIC_NAME,null);
        UserSession.shortOutletName = pref.getString("STORE_NAME_SHORT", null);
        UserSession.selectedArea = pref.getString("AREA_NAME", null);

        // Credentials come from the secure store and the token metadata from the plain file. A
        // missing expiry or start time reads as -1, the same value clearSessionValuesV2 sets.
        UserSession.HYB_UID = securePreferences.getString("HYB_UID");
        UserSession.HYB_PWD = securePreferences.getString("HYB_PWD");
        UserSession.HYB_TOKEN = securePreferences.getString("HYB_TOKEN");
        UserSession.HYB_REF_TOKEN = pref.getString("HYB_REF_TOKEN", null);
        UserSession.HYB_TOKEN_TYPE = pref.getString("HYB_TOKEN_TYPE", null);
        UserSession.HYB_TOKEN_EXP = pref.getLong("HYB_TOKEN_EXP", -1);
        UserSession.HYB_TOKEN_START_TIME = pref.getLong("HYB_TOKEN_START_TIME", -1);
        UserSession.HYB_CARTID = pref.getString("HYB_CARTID", null);
        UserSession.HYB_GUID = pref.getString("HYB_GUID",null);
        UserSession.HYB_NAME = pref.getString("HYB_NAME", null);
        // These reads default to the current in-memory value, so a missing key leaves the
        // UserSession field as it was instead of nulling it.
        UserSession.HYB_STORE_TYPE = pref.getString("STORE_TYPE",UserSession.HYB_STORE_TYPE);
        UserSession.HYB_STORE_ADDRESS = pref.getString("STORE_ADDRESS",UserSession.HYB_STORE_ADDRESS);
        UserSession.googlePic = pref.getString("Google_pic", UserSession.googlePic);
        UserSession.isGoogleSignin = pref.getBoolean("isGoogleSignin", UserSession.isGoogleSignin);
        UserSession.MJ_OLD_USER_ID = pref.getString("MJ_USERID", UserSession.MJ_OLD_USER_ID);
        // Runs after HYB_UID is loaded, because the guest flag is derived from it.
        checkForGuestUser();
        isInitializationDone = true;
    }

    private void checkForGuestUser() {

        // A user counts as a guest only if the id is longer than 10 characters and contains one of
        // the two identifiers at an index of 1 or more. An identifier at the very start returns 0
        // and does not count. A null or 10-character id is never a guest.
        AppConfig.isGuestUser  = (UserSession.HYB_UID!=null && UserSession.HYB_UID.length()>10 &&
            (UserSession.HYB_UID.indexOf(AppConstant.GUEST_USER_IDENTIFIER_1) >0 ||
                  UserSession.HYB_UID.indexOf(AppConstant.GUEST_USER_IDENTIFIER_2) >0)

        );
    }

    public void clearSessionValuesV2(boolean clearStoreDetatils) {
        AppConfig.isAppReloginAttempt = true;
        UserSession.HYB_UID =null;
        AppConfig.isGuestUser  = false;
        UserSession.HYB_PWD =null;
        UserSession.HYB_TOKEN = null;
        UserSession.HYB_REF_TOKEN = null;
        UserSession.HYB_TOKEN_TYPE = null;
        UserSession.HYB_TOKEN_EXP = -1;
        UserSession.HYB_TOKEN_START_TIME = -1;
        UserSession.userId = null;
        UserSession.userName = null;
        UserSession.emailid = null;
        AppConfig.isLoginDone = false;

        UserSession.HYB_CARTID =null;
        UserSession.HYB_GUID =null;
        UserSession.HYB_NAME = null;
        UserSession.HYB_PROFILE_MOBILE_NO=null;
        UserSession.HYB_PROFILE_EMAIL_ADD = null;
        UserSession.googlePic = null;
        UserSession.isGoogleSignin = false;

        // Clears every key in the file, including keys written only to the file such as AREA_NAME,
        // SHOP_NAME, OUTLET_ID and storeFrom. The store details are then restored from memory, not
        // from disk.
        editor.clear().commit();

        // When keeping store details, the in-memory values are written back, so any null among
        // them stays removed. When not keeping them, only memory is nulled, since the file is
        // already empty.
        if(!clearStoreDetatils) {

            editor.putString("STORE_ID", UserSession.StoreId);
            editor.putString("city_id", UserSession.citiCode);
            editor.putString("area_id", UserSession.areaCode);
            editor.putString("STORE_NAME", UserSession.storeName);
            editor.putString("state_code", UserSession.stateCode);
            editor.putString("STORE_NAME_SHORT", UserSession.shortOutletName);
            editor.putString("STORE_TYPE", UserSession.HYB_STORE_TYPE);
            editor.putString("STORE_ADDRESS", UserSession.HYB_STORE_ADDRESS);
            editor.putString("CITY_NAME", UserSession.city_name);
        }else{
            UserSession.StoreId =null;
            UserSession.citiCode =null;
            UserSession.areaCode =null;
            UserSession.storeName = null;
            UserSession.stateCode =null;
            UserSession.shortOutletName =null;
            UserSession.HYB_STORE_TYPE = null;
            UserSession.HYB_STORE_ADDRESS = null;
            UserSession.city_name = null;
        }
        // The old user id survives logout only if it is present in memory, so call
        // getMartjackUserID first if it may not be loaded yet.
        if(UserSession.MJ_OLD_USER_ID !=null)
            editor.putString("MJ_USERID", UserSession.MJ_OLD_USER_ID);
        editor.commit();
        // The cart is cleaned and a new token is requested only after the cleared preferences have
        // been committed.
        new UserSession().cleanCart();
        CommonService.getToken();
    }

    public void saveStoreID(String storeID){
        editor.putString("STORE_ID", storeID);
        UserSession.StoreId = storeID;
        editor.commit();
    }
    public void saveOutletID(String OUTLET_ID)
    {
        editor.putString("OUTLET_ID",OUTLET_ID);
        editor.commit();
    }

    public void saveCityAreaDetails(String citycode, String areacode) {
        editor.putString(STORE_CITY, citycode);
        editor.putString(STORE_AREA, areacode);
        UserSession.citiCode = citycode;
        UserSession.areaCode = areacode;
        editor.commit();
    }
    public void saveCityCode(String citycode){
        editor.putString(STORE_CITY, citycode);
        UserSession.citiCode =citycode;
        editor.commit();
    }

    @Deprecated
    public void deleteOrderStatus(String orderId){
        // Removes the preference whose key is the given order id itself. No prefix or other key
        // name is added.
        editor.remove(orderId);
        editor.commit();
    }

    public CityAreaWiseStoresDetailsModel getCityAreaDetails(){
        CityAreaWiseStoresDetailsModel storesDetailsModel=new CityAreaWiseStoresDetailsModel();

        // Returns "0" for a city or area that was never saved, not null.
        storesDetailsModel.city_id=pref.getString(STORE_CITY, "0");
        storesDetailsModel.area_id=pref.getString(STORE_AREA, "0");
         return storesDetailsModel;
    }

    public String getMartjackUserID(){
        // Caches the stored id in UserSession.MJ_OLD_USER_ID, which clearSessionValuesV2 relies on
        // to keep it.
        UserSession.MJ_OLD_USER_ID =pref.getString("MJ_USERID", null);
        return UserSession.MJ_OLD_USER_ID;
    }

    public void clearMartjackUserID(){
        editor.remove("MJ_USERID").commit();
        UserSession.MJ_OLD_USER_ID=null;
    }

    public String getShopName(){
        // Unlike most getters here, these two read straight from the file and do not update
        // UserSession.
        return pref.getString("SHOP_NAME", null);
    }

    public String getStoreName(){
         return   pref.getString("STORE_NAME",null);

    }

}
