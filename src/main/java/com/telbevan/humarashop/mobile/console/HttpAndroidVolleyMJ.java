/*
 * Sends one app API request through the shared Volley queue and hands the parsed result or an
 * error message to a HumarashopHttpResponse callback. makeHttpConnection builds the URL and form
 * body from the request object, signs non-Hybris calls with OAuth HMAC-SHA1, may answer from the
 * Volley cache, and then queues a StringRequest whose overrides supply headers, body, content
 * type, priority and the HTTP status. Error bodies from Hybris calls go through
 * passDataToContextError, which can clear the session, force a re-login or recreate the cart
 * before it reports the error. The retry methods re-send using the request, class and Gson that
 * makeHttpConnection stored on the instance, so that method must run first. The OAuth consumer
 * secret is a static field that a database listener, registered once per process, fills in
 * asynchronously.
 */
package com.telbevan.humarashop.mobile.console;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gdata.client.authn.oauth.OAuthException;
import com.google.gdata.client.authn.oauth.OAuthHmacSha1Signer;
import com.google.gdata.client.authn.oauth.OAuthParameters;
import com.google.gdata.client.authn.oauth.OAuthUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.APIRecall;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.AppPerformerAnalyzer;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.common.NavigationManager;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.NetworkConstants;
import com.telbevan.humarashop.mobile.requestapi.mj.BannerAPI;
import com.telbevan.humarashop.mobile.requestapi.mj.CartAPI;
import com.telbevan.humarashop.mobile.requestapi.mj.GetConfigsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HelpAndSupportCMSAPI;
import com.telbevan.humarashop.mobile.requestapi.mj.HomeCarouselCatalogApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HumaraShopRequestApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisLoginTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisNewGoogleUserLoginTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisNewUserTokenApi;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * T is the response POJO type that Gson builds; success and error parsing both cast it to
 * HumaraShopResponseModel. Each makeHttpConnection call overwrites the per-request fields below,
 * and the retry paths re-send whatever those fields last held.
 */
public class HttpAndroidVolleyMJ<T> {
    /**
     * bodyBuffer collects URL-encoded pairs, while bodyParameters collects the same pairs
     * unencoded, each followed by "&"; getBody sends bodyParameters.
     */
    StringBuffer bodyBuffer = null;
    String requestUrl = null;
    String bodyParameters = "";
    HumarashopHttpResponse responseCallback;
    OAuthHmacSha1Signer signer;
    OAuthParameters oauthParameters;
    String oauthConsumerKey;
    String oauthSignatureMethod;
    String oauthNonce;
    String oauthSignature;
    String oauthVersion;
    String oauthTimestamp;
    String encodedSignature;
    /**
     * Counts cart recreations on this instance. createCartIDIfNull proceeds while the count is 0
     * to 5, so it runs at most six times.
     */
    int cartCreateAttempts = 0;
    /**
     * Reset to 240000 ms on every call and replaced by AppConstant.HYBRIS_TIMEOUT for Hybris
     * requests before the retry policy reads it.
     */
    int timeoutMs;
    /**
     * Re-login guard: loginAgainAndRecallAPI proceeds while the count is 0 to 4, which allows five
     * re-logins per instance.
     */
    int loginRetryCount = 0;
    private Class<T> cToDo;
    private Gson gsonToDo;
    private HumaraShopRequestApi<T> humaraShopRequestToDo;
    /**
     * Written in parseNetworkResponse before the success listener reads it, so the listener sees
     * the status of the response that was just parsed.
     */
    private int responseCode = 0;
    /**
     * Non-null only while a speed capture is running; stopAPISpeedCaptureTime nulls it, so a
     * second stop does nothing.
     */
    private AppPerformerAnalyzer appModule;
    /**
     * Consumer key used only when signing non-Hybris requests in the India branch.
     */
    private String API_COSUMER_PUBLIC_KEY = "IOS_KEY";
    /**
     * Static, so every instance signs with the most recent value the database listener delivered.
     */
    private static String API_CONSUMER_SECRET_KEY = "";
    // just cpaturing api request count
    public static int count;

    /**
     * Root reference of the default Firebase database.
     */
    private DatabaseReference mDatabase;
    /**
     * Static guard so that only the first constructor in the process registers the listener;
     * onCancelled clears it so that a later constructor registers again.
     */
    private static boolean secretListenerAdded;
    public HttpAndroidVolleyMJ(HumarashopHttpResponse responseCallback) {
        // Constructor
        this.responseCallback = responseCallback;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The listener is registered once per process. The secret is filled in asynchronously, so
        // requests signed before the first snapshot arrives use the initial value.
        if (!secretListenerAdded) {
        // The flag is set before registration, so constructors that run while the listener is
        // pending do not add a second one.
        secretListenerAdded = true;
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every top-level child overwrites the secret, so the last child iterated decides
                // it. A child that lacks the "1/API_CONSUMER_SECRET_KEY" path makes getValue
                // return null, and the secret becomes null.
                for (DataSnapshot template : dataSnapshot.getChildren()) {
                    API_CONSUMER_SECRET_KEY = template.child("1").child("API_CONSUMER_SECRET_KEY").getValue(String.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                secretListenerAdded = false;
            }
        });
        }
    }


    /**
     * Runs after a "carterror" on a CartAPI request. With neither a user UID nor a guest GUID it
     * creates an anonymous cart and re-sends the stored request. A logged-in user gets a new GUID
     * through APIRecall using this instance, and an anonymous user with a GUID gets a new cart. A
     * seventh call returns at once.
     */
    private void createCartIDIfNull() {
        // Cleared on entry; only the success path sets it again, just before re-sending.
        retryPending = false;
        if (cartCreateAttempts > 5)
            return;
        cartCreateAttempts++;

        if (TextUtils.isEmpty(UserSession.HYB_UID) && TextUtils.isEmpty(UserSession.HYB_GUID)) {
            // Cart not created at all

            HumaraShopMJServerApi.createCartAnonymousHybris(new HumarashopHttpResponse() {

                @Override
                public void onResponse(Object responsePojo) {
                    if (responsePojo instanceof CreateCartModel) {
                        CreateCartModel cartModel = (CreateCartModel) responsePojo;
                        // An empty GUID ends here without a re-send, and the original callback
                        // hears nothing more from this path.
                        if (TextUtils.isEmpty(cartModel.guid))
                            return;
                        UserSession.HYB_GUID = cartModel.guid;
                        // The new GUID is stored both in the static session and through
                        // CommonService before the request is rebuilt.
                        CommonService.setCartValues(AppController.getInstance(), null, UserSession.HYB_GUID, null);
                        retryPending = true;
                        // The request parameters are rebuilt after the GUID changes, and then the
                        // request is re-sent with the class and Gson stored by the last
                        // makeHttpConnection.
                        humaraShopRequestToDo.refreshRequestParameter();
                        makeHttpConnection(humaraShopRequestToDo, cToDo, gsonToDo);
                    }
                }

                @Override
                public void onError(String err, String errorType, int httpResponseCode) {

                }
            }, 0, CreateCartModel.class);
        } else if (!TextUtils.isEmpty(UserSession.HYB_UID)) {
            // Logged in user so unmerge guid
            new APIRecall<T>().createNewGUIDForLoggedUser(this, humaraShopRequestToDo, cToDo, gsonToDo);
        } else { // Anonymous user unmerge guid
            new APIRecall<>().createNewCartForAnonymous();
        }
    }

    /**
     * Clears the stored session. It optionally shows a toast first and optionally opens the main
     * activity with a "navigateToHome" extra. The notified flag is always set last.
     */
    private void forceUserToReLoging(boolean showLoginPage, boolean showErrorMsg) {
        if (showErrorMsg)
            CommonToastMsg.showLongToast(AppController.getInstance(), "Your session has been expired.Please re-login.");
        UserSessionManager userSession = new UserSessionManager(AppController.getInstance());
        userSession.clearSessionValuesV2(false);
        if (showLoginPage) {
            Intent i = new Intent(AppController.getInstance(), HumaraMainActivity.class);
            i.putExtra("navigateToHome", "true");
            // The activity starts from the application context rather than an Activity, so Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().startActivity(i);
        }
        UserSession.isAuthErrorNotified = true;
    }

    /**
     * Returns true only when the error body was parsed and the callback already received onError.
     * It returns false when there is no error, no network response or body, or when parsing
     * throws; onErrorResponse then continues with its generic handling.
     */
    private boolean handleError(VolleyError error, HumaraShopRequestApi<T> humaraShopAPIRequestObj, Class<T> cToDo, Gson gsonToDo) {
        if (error != null) {
            if (error.networkResponse == null)
                return false;
            NetworkResponse response = error.networkResponse;
            int statusCode = response.statusCode;
            try {
                return passDataToContextError(response.data, cToDo, gsonToDo, statusCode);

            } catch (Exception e) {
                // Any exception, including a ClassCastException when T is not a
                // HumaraShopResponseModel, is swallowed here and reported as not handled.
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Returns true when a cached body was delivered to the callback, so the caller must not queue
     * a network request. A cached entry is removed and treated as a miss when it is older than
     * retentionPeriod, when it was stored on an earlier calendar day, or when the retention is
     * under two hours. GetConfigsApi is exempt from that last check.
     */
    private boolean isCascheDataAvailable(String urlRequest, Class<T> cToDo, Gson gsonToDo, HumaraShopRequestApi<T> humaraShopAPIRequestObj) {

        try {
            if ((AppController.getInstance().getRequestQueue().getCache().get(urlRequest) != null)) {
                long dateDiffVal = System.currentTimeMillis();
                // serverDate is the response Date header in epoch milliseconds; Volley stores 0
                // when the header is missing, so the age check below then removes the entry.
                long timeStamp = AppController.getInstance().getRequestQueue().getCache().get(urlRequest).serverDate;

                long retainVal = humaraShopAPIRequestObj.retentionPeriod;

                if ((dateDiffVal - timeStamp) > retainVal) {
                    AppController.getInstance().getRequestQueue().getCache().remove(urlRequest);
                    return false;
                }
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(dateDiffVal);

                int c1Curr = c1.get(Calendar.DAY_OF_YEAR);

                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(timeStamp);

                int c2Curr = c2.get(Calendar.DAY_OF_YEAR);

                // An entry stored on a different day or month is dropped; for example, one stored
                // at 23:50 and read at 00:10 is discarded even if it is inside its retention.
                if ((c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) || (c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR))) {
                    AppController.getInstance().getRequestQueue().getCache().remove(urlRequest);
                    return false;
                }
                // Once the day check has passed both days are equal, so elapsed is 0 here.
                int elapsed = c1Curr - c2Curr;

                // The divisor is 7,200,000 ms, which is two hours. A retention of 86,400,000 ms
                // gives 12 and keeps the entry; 3,600,000 ms gives 0, and then 0 >= 0 removes it.
                int dateDiff = (int) (humaraShopAPIRequestObj.retentionPeriod / (1000 * 60 * 120));

                if (!(humaraShopAPIRequestObj instanceof GetConfigsApi)) {
                    if (elapsed >= dateDiff) {
                        AppController.getInstance().getRequestQueue().getCache().remove(urlRequest);
                        return false;
                    }
                }
            }

            // Read again because the checks above may have removed the entry; this is null on a
            // miss or after removal.
            Cache.Entry content = AppController.getInstance().getRequestQueue().getCache().get(urlRequest);

            if (content != null) {
                String responseData = new String(content.data, "UTF-8");
                // Bodies of four characters or fewer count as a miss and fall through to the
                // network.
                if (responseData != null && responseData.length() > 4) {
                    if (appModule != null)
                        appModule.setCachedMode(true);
                    T data = gsonToDo.fromJson(responseData, cToDo); // this is the pojo which we referred as generic
                    stopAPISpeedCaptureTime(true);
                    if (responseCallback != null && data != null) {
                        responseCallback.onResponse(data);
                    }
                    // Returns true even when Gson yields null, so in that case there is neither a
                    // network call nor a callback.
                    return true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set to true just before a retry path re-sends the request and cleared at the start of each
     * retry method.
     */
    boolean retryPending;

    /**
     * Re-authenticates and re-sends the stored request, only for Hybris requests that are not
     * themselves token requests, with at most five attempts. An anonymous session gets a new user
     * token. A stored password that is null or the default Google sign-in password clears the
     * session without a re-send. Otherwise the stored credentials are validated again.
     */
    private void loginAgainAndRecallAPI() {
        retryPending = false;
        if (!humaraShopRequestToDo.isHybrisApi)
            return;
        if (humaraShopRequestToDo instanceof HybrisNewUserTokenApi) // Login rety or token Validation not required
            return;
        if (humaraShopRequestToDo instanceof HybrisLoginTokenApi) // Login rety or token Validation not required
            return;
        if (loginRetryCount >= 5)
            return;
        loginRetryCount++;
        CommonService.clearAllRequest(humaraShopRequestToDo.getClass().getSimpleName());
        if ((UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0)) {
            // get anonymous login, so create one and do Hybris login
            HumaraShopMJServerApi.getNewUserTokenHybris(new HumarashopHttpResponse() {

                @Override
                public void onResponse(Object responsePojo) {
                    if (responsePojo instanceof NewUserToken) {
                        NewUserToken newUserObj = (NewUserToken) responsePojo;
                        // The token is saved only when present, but the request is re-sent in
                        // either case.
                        if (newUserObj.access_token != null) { // New user token got success now login again
                            CommonService.setTokenCredential(AppController.getInstance(), newUserObj.access_token, newUserObj.token_type, newUserObj.expires_in);
                        }
                        retryPending = true;
                        makeHttpConnection(humaraShopRequestToDo, cToDo, gsonToDo);
                    }
                }

                @Override
                public void onError(String errorMsgResponse, String errorType, int httpCode) {
                }
            }, NewUserToken.class);
        } else if (UserSession.HYB_PWD == null || UserSession.HYB_PWD.equals(AppConstant.DEFAULT_GMAIL_PASSWORD)) {
            new UserSessionManager(AppController.getInstance()).clearSessionValuesV2(false);
            CommonToastMsg.showLongToast(AppController.getInstance(), "Your session has been expired/ Please re-login");
            return;
        } else if (UserSession.HYB_UID != null) {
            HumaraShopMJServerApi.doHybrisValidation(new HumarashopHttpResponse() {

                @Override
                public void onResponse(Object responsePojo) {
                    if (responsePojo instanceof LoginToken) {
                        LoginToken logToken = (LoginToken) responsePojo;
                        // A re-send happens only when validation returns an access token; a
                        // missing token or an error ends this retry silently.
                        if (logToken.access_token != null) {
                            CommonService.setCredential(AppController.getInstance(), logToken, UserSession.HYB_UID, UserSession.HYB_PWD);
                            retryPending = true;
                            makeHttpConnection(humaraShopRequestToDo, cToDo, gsonToDo);
                        }
                    }
                }

                @Override
                public void onError(String errorMsgResponse, String errorType, int httpCode) {
                }
            }, UserSession.HYB_UID, UserSession.HYB_PWD, LoginToken.class);
        }
    }

    /**
     * Parses a Hybris error body and reports it through onError, returning true. It returns false,
     * without a callback, when the body is null, not valid JSON or parses to null. The message
     * starts from message, or error_description when present, and then gains each entry's message.
     * errorType joins error and each entry type with " » ". For example,
     * {"errors":[{"type":"ValidationError","message":"Bad qty"}]} gives "Bad qty" and
     * "ValidationError » ".
     */
    private boolean passDataToContextError(byte[] data, Class<T> cToDo, Gson gsonToDo, int statusCode) {
        if (data == null)
            return false;

        // Decodes with the platform default charset, which is UTF-8 on Android.
        String jsonString = new String(data);
        Log.v("TokenError", "Response data::" + jsonString);
        HumaraShopResponseModel shopResponseModel = null;
        try {
            // The cast requires T to extend HumaraShopResponseModel; otherwise the
            // ClassCastException reaches the catch in handleError.
            shopResponseModel = (HumaraShopResponseModel) gsonToDo.fromJson(jsonString, cToDo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Unparseable bodies appear as a raw toast only in the development phase; the caller
            // then falls back to generic error handling.
            if (jsonString != null && jsonString.length() > 0) {
                if (AppController.getInstance() != null && AppConfig.isDevPhase)
                    CommonToastMsg.showLongToast(AppController.getInstance(), jsonString);
            }
            return false;
        }
        if (shopResponseModel == null)
            return false;

        // Records the HTTP status on the model, since the body itself does not carry it.
        shopResponseModel.responseCode = statusCode;

        String messageError = shopResponseModel.message;
        if (messageError == null) {
            messageError = "";
        }

        if (shopResponseModel.error_description != null) {
            messageError = shopResponseModel.error_description;
        }
        String errorType = "";
        if (shopResponseModel.error != null)
            errorType = shopResponseModel.error + " \u00BB ";
        Log.v("TokenError", "Httprror Json::" + jsonString);
        // A top-level invalid_grant clears the session without opening the login page. The expiry
        // toast is suppressed when the failing request was itself a login-token request.
        if (shopResponseModel != null && shopResponseModel.error != null && shopResponseModel.error.equalsIgnoreCase("invalid_grant")) {
            if ((humaraShopRequestToDo instanceof HybrisLoginTokenApi) || (humaraShopRequestToDo instanceof HybrisNewGoogleUserLoginTokenApi))
                forceUserToReLoging(false, false);
            else
                forceUserToReLoging(false, true);
        }
        if (shopResponseModel != null && shopResponseModel.errors != null && shopResponseModel.errors.length > 0) {
            for (int i = 0; i < shopResponseModel.errors.length; i++) {
                // Types accumulate across entries, so two typed errors give "A » B » " after any
                // top-level error prefix.
                if (shopResponseModel.errors[i].type != null)
                    errorType = errorType + new String("" + shopResponseModel.errors[i].type + " \u00BB ");
                Log.v("SessionExpire::errorType", "" + errorType);
                // For every request except HelpAndSupportCMSAPI, AccessDeniedError clears the
                // session and opens the main page, while invalid_grant only clears the session.
                // The loop continues in both cases.
                if (shopResponseModel.errors[i].type != null && (shopResponseModel.errors[i].type.equalsIgnoreCase("AccessDeniedError") || shopResponseModel.errors[i].type.equalsIgnoreCase("invalid_grant")) && !(humaraShopRequestToDo instanceof HelpAndSupportCMSAPI)) {

                    if (shopResponseModel.errors[i].type != null && shopResponseModel.errors[i].type.equalsIgnoreCase("AccessDeniedError")) {
                        forceUserToReLoging(true, false);
                    } else {
                        forceUserToReLoging(false, false);
                    }
                }

                // An invalid token, or a lookup failure for the user UID, forces a full re-login
                // with toast and page. The loop stops, so later entries add nothing to the
                // message.
                if ((shopResponseModel.errors[i].type != null && shopResponseModel.errors[i].type.equalsIgnoreCase("InvalidTokenError") && !(humaraShopRequestToDo instanceof HelpAndSupportCMSAPI))
                        || (shopResponseModel.errors[i].type != null && shopResponseModel.errors[i].type.equalsIgnoreCase("UnknownIdentifierError") && shopResponseModel.errors[i].message != null
                        && shopResponseModel.errors[i].message.contains("Cannot find user with uid") && !(humaraShopRequestToDo instanceof HelpAndSupportCMSAPI))) {
                    forceUserToReLoging(true, true);
                    break;
                }

                // Only a CartAPI request recreates the cart. The loop then stops, and the onError
                // below is still sent before any re-send completes.
                if ((shopResponseModel.errors[i].type != null && shopResponseModel.errors[i].type.equalsIgnoreCase("carterror") && humaraShopRequestToDo instanceof CartAPI)) {
                    if (AppConfig.isDevPhase)
                        CommonToastMsg.showLongToast(AppController.getInstance(), "created cart again");
                    createCartIDIfNull();
                    break;
                }
                // Messages join with no separator, and a null message is appended as the text
                // "null".
                messageError = messageError + shopResponseModel.errors[i].message;
            }
        }

        Log.v("TokenError", "Httprror::" + messageError + "\n" + shopResponseModel.toString() + " Http Error Code :" + statusCode);

        if (errorType == null)
            errorType = "";
        // When the only message was null the text is exactly "null"; for example, message null and
        // errors[0].message null give "" + null = "null", which becomes the generic api_error
        // string.
        if (messageError == null || messageError.trim().equals("null"))
            messageError = AppController.getInstance().getString(R.string.api_error);
        // Reached on every path once the body has parsed, including after a re-login or cart
        // recreation, so the caller may get this onError and later an onResponse from the re-send.
        responseCallback.onError(messageError, errorType, statusCode);

        return true;
    }

    /**
     * Has an empty body, so calls do nothing.
     */
    public void writeToExternal(String fileName, String capturedDate, String capturedTime, int apiTimeSpentVal, String apiName, long tDelta, boolean totalRequestStatus) {
    }

    /**
     * Ends the current speed capture, if one is active, and discards it so that success, error and
     * cache paths can each call this safely.
     */
    private void stopAPISpeedCaptureTime(boolean isOnResponse) {
        if (appModule != null) {
            appModule.stopCapture();
            appModule = null;
        }
    }

    /**
     * Stores the request, class and Gson for the retry paths, then builds the body, URL and OAuth
     * signature. It may serve from cache and return, or else queues a tagged StringRequest. It
     * returns without queuing or any callback if the signature base string cannot be built.
     */
    public void makeHttpConnection(HumaraShopRequestApi<T> humaraShopAPIRequestObj, Class<T> cToDo, Gson gsonToDo) {
        // Static counter across all instances; retry re-sends for Hybris requests add to it as
        // well.
        if (humaraShopAPIRequestObj.isHybrisApi)
            count++;
        Log.v("SessionExpire::Count", "" + count);
        this.humaraShopRequestToDo = humaraShopAPIRequestObj;
        this.cToDo = cToDo;
        this.gsonToDo = gsonToDo;
        Map<String, String> requestMapParam = humaraShopAPIRequestObj.requestMapParameter;
        // The no-repeat tag replaces both default tags and, further down, cancels pending requests
        // that share it.
        String reqTag = humaraShopAPIRequestObj.isHybrisApi ? "hubrishshop" : "hshop";

        if (humaraShopAPIRequestObj.isPreviousHttppRequestNeedsToCancel) {
            reqTag = "hshopnorepeat";
        }
        // Each non-null value adds "key=value&" in the map's key order, and null values are
        // skipped. For example, {qty="2", code="A B"} gives bodyParameters "qty=2&code=A B&" and
        // bodyBuffer "qty=2&code=A+B&", with the trailing "&" kept.
        if (requestMapParam != null && requestMapParam.size() > 0) {
            Iterator<String> itr = requestMapParam.keySet().iterator();
            bodyBuffer = new StringBuffer();
            bodyParameters = "";
            while (itr.hasNext()) {
                String str_key = itr.next();
                if (requestMapParam.containsKey(str_key)) {
                    String str_value = requestMapParam.get(str_key);
                    if (str_value != null) {

                        try {
                            bodyBuffer.append(URLEncoder.encode(str_key, "UTF-8"));
                            bodyParameters = bodyParameters + str_key;
                            bodyBuffer.append("=").append(URLEncoder.encode(str_value, "UTF-8"));
                            bodyParameters = bodyParameters + "=" + str_value + "&";
                            bodyBuffer.append("&");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // 240000 ms is four minutes for non-Hybris calls.
        timeoutMs = 240000;
        CommonService.setDefaultStoreIfNull();
        requestUrl = humaraShopAPIRequestObj.isHybrisApi ? AppConfig.HYBRIS_BASE_URL : AppConfig.MJ_BASE_URL;

        requestUrl = humaraShopAPIRequestObj.isHybrisApi ? AppConfig.HYBRIS_BASE_URL : AppConfig.MJ_BASE_URL;
        requestUrl = requestUrl + humaraShopAPIRequestObj.contextUrl;
        // The postfix is joined to the context URL with a single "/".
        if (humaraShopAPIRequestObj.contextUrlPostfix != null)
            requestUrl = requestUrl + "/" + humaraShopAPIRequestObj.contextUrlPostfix;

        // A fresh signer and parameter set on each call keeps nonces and timestamps from being
        // reused between requests.
        signer = new OAuthHmacSha1Signer();
        oauthParameters = new OAuthParameters();


        if (!humaraShopAPIRequestObj.isHybrisApi) {
            // Outside India the consumer key and secret are both empty strings; the India branch
            // uses the public key and the secret delivered by the database listener.
            if (!Utils.isIndia()) {
                oauthParameters.setOAuthConsumerKey("");
                oauthParameters.setOAuthConsumerSecret("");
                Log.d("API SECRET KEY", "JANEDOE");
            } else {
                Log.d("API SECRET KEY", "INDIA");
                oauthParameters.setOAuthConsumerKey(API_COSUMER_PUBLIC_KEY);
                oauthParameters.setOAuthConsumerSecret(API_CONSUMER_SECRET_KEY);
            }
        }

        // Hybris requests skip these parameters. Their base string is built from empty parameters,
        // and the OAuth header is never added for them.
        if (!humaraShopAPIRequestObj.isHybrisApi) {
            oauthParameters.setOAuthNonce(OAuthUtil.getNonce());
            oauthParameters.setOAuthTimestamp(OAuthUtil.getTimestamp());
            oauthParameters.setOAuthSignatureMethod(NetworkConstants.OAUTH_SIGNATURE_METHOD);
            oauthParameters.addCustomBaseParameter("oauth_version", NetworkConstants.OAUTH_VERSION);

            // Keep only the base url, strip out query parameters. So if url is
            // https://example.com/path?foo=bar, we keep
            // only https://example.com/path.
        }
        String method = "GET";
        if (humaraShopAPIRequestObj.requestMethod == Request.Method.POST) {
            method = "POST";
        } else if (humaraShopAPIRequestObj.requestMethod == Request.Method.DELETE) {
            method = "DELETE";
        } else if (humaraShopAPIRequestObj.requestMethod == Request.Method.PUT) {
            method = "PUT";
        }

        String baseString = null;

        try {
            baseString = OAuthUtil.getSignatureBaseString(requestUrl.split("\\?")[0], method, oauthParameters.getBaseParameters());
        } catch (OAuthException e) {
            e.printStackTrace();
        }

        // A signing failure leaves the base string null, so nothing is queued and the callback is
        // never called.
        if (baseString == null)
            return;

        String signature = null;
        try {
            signature = signer.getSignature(baseString, oauthParameters);
        } catch (OAuthException e) {
            e.printStackTrace();
        }
        encodedSignature = OAuthUtil.encode(signature);
        oauthParameters.setOAuthSignature(encodedSignature);

        // Copied into fields because the getHeaders override reads them later, when Volley builds
        // the request.
        oauthConsumerKey = oauthParameters.getOAuthConsumerKey();
        oauthNonce = oauthParameters.getOAuthNonce();
        oauthSignatureMethod = oauthParameters.getOAuthSignatureMethod();
        oauthTimestamp = oauthParameters.getOAuthTimestamp();
        oauthSignature = oauthParameters.getOAuthSignature();
        // The header version is the literal "1.0", set separately from the version that went into
        // the base string.
        oauthVersion = "1.0";


        //	 Fix the timeout values for hybris related Api
        if (humaraShopAPIRequestObj.isHybrisApi) {
            // Hybris requests replace the four-minute default with the app's Hybris timeout.
            timeoutMs = AppConstant.HYBRIS_TIMEOUT;
        }

        // Capture starts before the cache check, so a cache hit also stops it through
        // isCascheDataAvailable.
        if (MJConfigProperty.GA_APP_SPPED_REQUIRED) {
            appModule = new AppPerformerAnalyzer();
            appModule.startCapture(humaraShopAPIRequestObj.getClass().getSimpleName(), false, true, null, null);
        }
        try {
            // This is for getting the cache availability data
            if (AppConfig.isUrlNeedsToBeCached) {
                // The cache is consulted only when both the global flag and the request flag are
                // on. A hit has already called the callback, so nothing is queued. An
                // IllegalStateException falls through to the network.
                if (humaraShopAPIRequestObj.isCached && isCascheDataAvailable(requestUrl, cToDo, gsonToDo, humaraShopAPIRequestObj)) {
                    return;
                }
            }
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
        String requestBodyValue = humaraShopAPIRequestObj.requestParameter;
        // Listener callbacks capture humaraShopAPIRequestObj, cToDo and gsonToDo from this call,
        // but they reach responseCallback and responseCode through the instance.
        StringRequest myReq = new StringRequest(humaraShopAPIRequestObj.requestMethod, requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                stopAPISpeedCaptureTime(true);
                if (response == null || response.length() <= 0) {
                    response = "";
                } else {
                    // StringRequest decodes with ISO-8859-1 when the response names no charset.
                    // Re-encoding to ISO-8859-1 bytes and decoding them as UTF-8 recovers text
                    // that the server sent as UTF-8.
                    if (MJConfigProperty.UTF_8_CONVERT_REQUIRED || humaraShopAPIRequestObj instanceof BannerAPI) {
                        try {
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Empty 201 and 200 bodies become small JSON objects, so callers still get a model
                // carrying the status. Any other empty body, such as a 204, returns with no
                // callback at all.
                if (responseCode == 201) {
                    if (response == null || response.trim().length() == 0)
                        response = "{\"httpStatusCode\":201}";
                } else if (responseCode == 200 && (response == null || response.trim().length() == 0)) {
                    response = "{\"httpStatusCode\":200}";
                } else if (response == null || response.length() == 0) {
                    return;
                }

                // Every non-empty body, whatever its status, is parsed here. A parse failure
                // becomes onError("error", "", 0).
                try {
                    T responseObj = gsonToDo.fromJson(response, cToDo);
                    ((HumaraShopResponseModel) responseObj).httpStatusCode = responseCode;
                    responseCallback.onResponse(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseCallback.onError("error", "", 0);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                stopAPISpeedCaptureTime(false);
                boolean errorSent = false;
                // A Hybris error whose body parses is fully reported by handleError; everything
                // else goes through the branches below.
                if (humaraShopAPIRequestObj.isHybrisApi) {
                    if (handleError(error, humaraShopAPIRequestObj, cToDo, gsonToDo))
                        return;
                }
                // On an auth failure the login screen is forced unless the request ignores auth
                // failures. Only the ignore case marks the error as sent, so the forced-login case
                // still reaches the generic onError at the end.
                if (error != null && ((error instanceof AuthFailureError) || error.getCause() instanceof AuthFailureError)) {

                    if (!humaraShopAPIRequestObj.ignoreAuthFail) {
                        NavigationManager.forceDoLogin(AppController.getInstance());
                    } else {
                        responseCallback.onError("error", "", 0);
                        errorSent = true;
                    }
                } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    // indexOf > 0 requires "recommended" somewhere after the first character of
                    // the context URL; those 404s are tagged "RecommendedErr" so callers can tell
                    // them apart.
                    if (humaraShopAPIRequestObj instanceof HomeCarouselCatalogApi && humaraShopAPIRequestObj.contextUrl != null && humaraShopAPIRequestObj.contextUrl.indexOf("recommended") > 0) {
                        responseCallback.onError(error.getMessage() == null ? AppController.getInstance().getString(R.string.api_error) : error.getMessage(), "RecommendedErr", error.networkResponse.statusCode);
                    } else {
                        responseCallback.onError(error.getMessage(), "", error.networkResponse.statusCode);
                    }
                    errorSent = true;
                } else {
                    // When both flags allow it, the callback receives the "timeouterror" onError
                    // and the no-connection handler also runs; if neither does, the generic
                    // fallback reports the error.
                    if (error.getCause() instanceof UnknownHostException) {
                        if (humaraShopAPIRequestObj.iserroreventreq) {
                            responseCallback.onError("timeouterror", "", 0);
                            errorSent = true;
                        }
                        if (!humaraShopAPIRequestObj.isCanConnectPageNeedsToIgnore) {
                            NavigationManager.handleNoConnection(AppController.getInstance(), responseCallback, humaraShopAPIRequestObj.isNoNetworkPageToDisplay);
                            errorSent = true;
                        }
                    } else if (error != null && (error.getCause() instanceof NoConnectionError || error instanceof NoConnectionError)) {
                        if (humaraShopAPIRequestObj.iserroreventreq) {
                            responseCallback.onError("timeouterror", "", 0);
                            errorSent = true;
                        }
                        if (!humaraShopAPIRequestObj.isCanConnectPageNeedsToIgnore) {
                            NavigationManager.handleNoConnection(AppController.getInstance(), responseCallback, humaraShopAPIRequestObj.isNoNetworkPageToDisplay);
                            errorSent = true;
                        }
                    } else if (error != null && ((error.getCause() instanceof TimeoutError) || error instanceof TimeoutError)) {
                        // A timeout always sends exactly one "timeouterror" onError. The request
                        // flag decides between a toast on the same page and the no-connection
                        // handling.
                        errorSent = true;
                        if (humaraShopAPIRequestObj.retainTimeOutErrorInSamePage) {
                            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.not_network_error), Toast.LENGTH_LONG).show();
                            responseCallback.onError("timeouterror", "", 0);
                        } else {
                            responseCallback.onError("timeouterror", "", 0);
                            if (!humaraShopAPIRequestObj.isCanConnectPageNeedsToIgnore)
                                NavigationManager.handleNoConnection(AppController.getInstance(), responseCallback, humaraShopAPIRequestObj.isNoNetworkPageToDisplay);
                        }
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 500 || ((error instanceof ServerError) || error.getCause() instanceof ServerError)) {
                        try {
                            NavigationManager.handleServerError(AppController.getInstance(), humaraShopAPIRequestObj.overidedefaulttoast);
                            responseCallback.onError(error.getMessage() == null ? AppController.getInstance().getString(R.string.api_error) : error.getMessage(), "", error.networkResponse.statusCode);
                            errorSent = true;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (error != null) {
                        if (error.networkResponse != null) {
                            // A 401 is passed to the unauthorized-access handler without marking
                            // the error as sent, so the fallback below also calls onError.
                            if (error.networkResponse.statusCode == 401) {
                                NavigationManager.handleUnAuthorizedAccess(AppController.getInstance());
                            } else {
                                responseCallback.onError(error.getMessage() == null ? AppController.getInstance().getString(R.string.api_error) : error.getMessage(), "", error.networkResponse.statusCode);
                                errorSent = true;
                            }
                        }
                    }

                }
                if (errorSent)
                    return;
                // The fallback uses the error message, or the api_error string when it is null,
                // with status 0 when there was no network response.
                if (error.networkResponse == null)
                    responseCallback.onError(error.getMessage() == null ? AppController.getInstance().getString(R.string.api_error) : error.getMessage(), "", 0);
                else
                    responseCallback.onError(error.getMessage() == null ? AppController.getInstance().getString(R.string.api_error) : error.getMessage(), "", error.networkResponse.statusCode);
            }
        }, appModule) {


            @Override
            protected Response<String> parseNetworkResponse(final NetworkResponse response) {
                if (response != null) {
                    // Captures the status before the response is handed on, since the success
                    // listener receives only the body string.
                    responseCode = response.statusCode;
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }

            @Override
            public byte[] getBody() {
                // The body is requestSingleMapParameter, if set, followed by the unencoded
                // bodyParameters when the map is non-empty. For example, a null single parameter
                // and a map {qty=2} send "qty=2&". An empty value sends no body.
                String value = "";
                if (humaraShopAPIRequestObj.requestSingleMapParameter != null) {
                    value = humaraShopAPIRequestObj.requestSingleMapParameter;
                }
                if (humaraShopAPIRequestObj.requestMapParameter.size() > 0) {
                    value = value + bodyParameters;
                }
                Log.v("Volley", "Volley Body Parameter:" + value);
                if (value != null && value.length() > 0) {
                    try {
                        return value.getBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return value.getBytes();
                    }
                } else {
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Only Hybris JSON bodies declare a content type here; otherwise this returns null
                // and the Content-Type header from getHeaders is used instead.
                if (humaraShopAPIRequestObj.isHybrisApi && humaraShopAPIRequestObj.isBodyRequestInJson) {
                    return "application/json; charset=utf-8";
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();


                if (humaraShopAPIRequestObj.isHybrisApi) {
                    // A token set on the request wins. Otherwise, non-CMS calls use the user token
                    // and CMS calls use the CMS token, each only when both its type and value are
                    // non-null; with neither, no Authorization header is sent.
                    if (humaraShopAPIRequestObj.paraTokenId != null) {
                        headers.put("Authorization", humaraShopAPIRequestObj.paraTokenType + " " + humaraShopAPIRequestObj.paraTokenId);
                    } else {
                        if (humaraShopAPIRequestObj.isHybrisApi && UserSession.HYB_TOKEN != null && UserSession.HYB_TOKEN_TYPE != null && !humaraShopAPIRequestObj.isCMSApi) {
                            headers.put("Authorization", UserSession.HYB_TOKEN_TYPE + " " + UserSession.HYB_TOKEN);
                            Log.v("VolleyChk", "Authorization : " + UserSession.HYB_TOKEN_TYPE);
                        } else if (humaraShopAPIRequestObj.isHybrisApi && UserSession.HYB_CMS_TOKEN != null && UserSession.HYB_CMS_TOKEN_TYPE != null && humaraShopAPIRequestObj.isCMSApi) {
                            headers.put("Authorization", UserSession.HYB_CMS_TOKEN_TYPE + " " + UserSession.HYB_CMS_TOKEN);
                        }
                    }
                }
                // Hybris JSON calls get a JSON content type, while other Hybris calls and
                // form-flagged calls get form encoding. Non-Hybris calls without the flag send no
                // Content-Type header.
                if (humaraShopAPIRequestObj.isHybrisApi && humaraShopAPIRequestObj.isBodyRequestInJson) {
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                }
                else if (humaraShopAPIRequestObj.isFormContentTypeRequired || humaraShopAPIRequestObj.isHybrisApi) {
                    headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                headers.put("Accept", "application/json");
                headers.put("HshopApp", "android");
                // Only non-Hybris calls carry the user ID header, and only when a Hybris UID is
                // known.
                if (!humaraShopAPIRequestObj.isHybrisApi && UserSession.HYB_UID != null) {
                    headers.put("HTTP_USERID", UserSession.HYB_UID);

                }
                headers.put("HshopAppVer", "" + UserSession.APP_BUILD_NO);

                // The OAuth header is comma-separated key=value pairs without quotes, built from
                // the fields captured while signing.
                if (!humaraShopAPIRequestObj.isHybrisApi)
                    headers.put("Authorization", "oauth_consumer_key=" + oauthConsumerKey + ",oauth_nonce=" + oauthNonce + ",oauth_signature=" + oauthSignature + ",oauth_signature_method=" + oauthSignatureMethod + ",oauth_timestamp=" + oauthTimestamp + ",oauth_version=" + oauthVersion);

                // The override header travels alongside the real DELETE or PUT method.
                if (humaraShopAPIRequestObj.requestMethod == Method.DELETE) {
                    headers.put("X-HTTP-Method-Override", "DELETE");
                } else if (humaraShopAPIRequestObj.requestMethod == Method.PUT) {
                    headers.put("X-HTTP-Method-Override", "PUT");
                }
                // An empty store ID triggers a reload of saved session values, and any failure is
                // ignored so that header building still completes.
                if (UserSession.StoreId == null || UserSession.StoreId.trim().length() == 0) {
                    try {
                        UserSessionManager userSessionManager = new UserSessionManager(AppController.getInstance());
                        userSessionManager.loadSessionValues();
                    } catch (Exception e) {
                    }
                }

                //For Fetching Content Based on Access Token
                if (UserSession.MJ_AccessToken != null) {
                    headers.put("AccessToken", UserSession.MJ_AccessToken);
                }

                return headers;
            }

            @Override
            public Priority getPriority() {
                // Volley serves requests with a higher priority first.
                return humaraShopAPIRequestObj.priority;
            }

        };
        // One retry with backoff multiplier 1 doubles the timeout for the second attempt; for
        // example, 240000 ms becomes 480000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1f));
        if (humaraShopAPIRequestObj.isCached) {
            myReq.setShouldCache(true);
            // Cached URLs are registered with AppController unless the request asks to keep its
            // cache across app close.
            if (!humaraShopAPIRequestObj.shouldRetainCachedOnAppClose) {
                AppController.getInstance().addUrlKeys(myReq.getUrl());
            }
        } else {
            myReq.setShouldCache(false);
        }

        // The tag is set before cancellation, and cancelPendingRequests runs before this request
        // is added, so the new request itself is never cancelled.
        myReq.setTag(reqTag);
        if (reqTag.equals("hshopnorepeat") || humaraShopAPIRequestObj.shouldCancelPreviousRequests) {
            // For not repeating the request but bydefault last request will be accepted always
            AppController.getInstance().cancelPendingRequests(reqTag);
        }

        AppController.getInstance().addToRequestQueue(myReq, reqTag);

    }

}
