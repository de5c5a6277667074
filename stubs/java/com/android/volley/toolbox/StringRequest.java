// Stand-in for Volley's com.android.volley.toolbox.StringRequest (shadows the served volley 1.2.1 class; own code): the stock
// string request plus the constructor of the app's Volley copy that takes an AppPerformerAnalyzer, told when the response arrives.
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.telbevan.humarashop.mobile.common.AppPerformerAnalyzer;

import java.io.UnsupportedEncodingException;

/**
 * A request for a response body as a String, decoded with the charset the response names
 * (ISO-8859-1 when it names none).
 */
public class StringRequest extends Request<String> {

    private static final String TAG = "StringRequest";

    private final Object mLock = new Object();
    private Response.Listener<String> mListener;
    /** May be null: the request is then not timed. */
    private final AppPerformerAnalyzer mAnalyzer;
    /** Set when Volley answers this request from its cache instead of the network. */
    private volatile boolean mFromCache;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener, null);
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, AppPerformerAnalyzer analyzer) {
        super(method, url, errorListener);
        mListener = listener;
        mAnalyzer = analyzer;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        // Volley's cache dispatcher marks a request it answers from the cache with "cache-hit".
        if ("cache-hit".equals(tag)) {
            mFromCache = true;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Runs on the main thread. The analyzer learns whether the answer came from the cache before the
     * listener runs; the listener then stops the capture, which reports with that mode.
     */
    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> listener;
        synchronized (mLock) {
            listener = mListener;
        }
        if (mAnalyzer != null) {
            mAnalyzer.setCachedMode(mFromCache);
            Log.v(TAG, "response arrived for " + getUrl() + (mFromCache ? " (cache)" : " (network)"));
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
