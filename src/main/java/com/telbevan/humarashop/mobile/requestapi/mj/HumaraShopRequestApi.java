/*
 * Serves as the base for request descriptions: public fields hold the URL, HTTP method, body,
 * caching and error-handling flags, along with a typed response slot. setupRequest is the one
 * abstract step, and it fills these fields from constructor arguments and session state.
 * refreshRequestParameter runs it again, so values read from UserSession are taken afresh. The
 * field initializers here run before any subclass constructor body, so setupRequest always starts
 * from these defaults.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public abstract class HumaraShopRequestApi<T> {
    /**
     * 1000 * 60 * 60 * 2 equals 7,200,000 milliseconds, which is two hours.
     */
    public final long ONE_DAY = 1000 * 60 * 60 * 2;
    /**
     * Key-value parameters; the OAuth token requests put their client and grant fields here.
     */
    public Map<String, String> requestMapParameter = new HashMap<String, String>();
    /**
     * Raw body string that the JSON-body requests build by hand.
     */
    public String requestSingleMapParameter = null;
    public String contextUrl;
    /**
     * 0 and 1 match the values of Volley's Request.Method.GET and POST.
     */
    public int requestMethod = 0;
    public boolean isMJAuthKeyRequired = true;
    public boolean isMartJackApi = false;
    public boolean isHybrisApi = false;
    public boolean isCached;
    public long retentionPeriod = 0;
    public boolean isCMSApi;
    /**
     * Defaults to Volley's highest priority, IMMEDIATE.
     */
    public Request.Priority priority = Request.Priority.IMMEDIATE;
    public boolean retainTimeOutErrorInSamePage = false;
    public boolean overidedefaulttoast;
    public String contextUrlPostfix;
    public boolean ignoreAuthFail = false;
    public boolean isFormContentTypeRequired = false;
    public boolean shouldCancelPreviousRequests = false;
    public boolean isPreviousHttppRequestNeedsToCancel = false;
    public boolean isCanConnectPageNeedsToIgnore = false;
    public boolean iserroreventreq;
    public boolean isNoNetworkPageToDisplay = true;
    public boolean isBodyRequestInJson = false;
    public boolean isAnonymousUser = false;
    public String paraTokenId = null;
    public String paraTokenType = null;

    public String requestParameter;
    public boolean isHttps;
    public boolean shouldRetainCachedOnAppClose;
    /**
     * Typed result stored through setResponse and read back through getResponse.
     */
    T response;
    public String storeId;
    /**
     * Lets a subclass mark its constructor data as ready before setupRequest runs; the logout
     * request checks this flag.
     */
    public boolean isDataInitialized;

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    /**
     * Runs again on every refreshRequestParameter call, so implementations assign fields rather
     * than appending to them.
     */
    abstract void setupRequest();

    public void refreshRequestParameter() {
        setupRequest();
    }

    /**
     * Escapes a value for use inside a JSON string literal: quotes, backslashes and control
     * characters. A null stays null.
     */
    static String jsonEscape(String s) {
        // Callers place the result between quotes, so a null argument ends up as the text null
        // inside them.
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A quote or backslash gets a leading backslash, so a"b becomes a\"b.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


}
