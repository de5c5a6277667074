package com.telbevan.humarashop.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.HashSet;
import java.util.Set;

/**
 * The application: holds the Volley request queue and image loader used by every screen. Cached
 * responses of requests that must not outlive the app (see addUrlKeys) are dropped on the next
 * start and on terminate.
 */
public class AppController extends Application {

    private static AppController mInstance;

    /**
     * Keys of the cached requests to drop, mirrored in the "MyPrefs" file so a killed process
     * still drops them on its next start.
     */
    private static final String URL_KEYS_PREF = "VOLLEY_URL_KEYS";

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        UserSession.urlHashSet = new HashSet<String>(getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getStringSet(URL_KEYS_PREF, new HashSet<String>()));
        clearUrlKeys();
        // The trackers are set up once per process; a host that creates the application again in
        // the same process (Robolectric, one per test) keeps the first set.
        try {
            GoogleAnalyticsApp.initialize(this);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onTerminate() {
        clearUrlKeys();
        super.onTerminate();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Records the cache key (the URL) of a cached request whose answer must not survive an app
     * close.
     */
    public void addUrlKeys(String url) {
        if (url == null)
            return;
        if (UserSession.urlHashSet == null)
            UserSession.urlHashSet = new HashSet<String>();
        if (UserSession.urlHashSet.add(url)) {
            saveUrlKeys();
        }
    }

    private void clearUrlKeys() {
        if (UserSession.urlHashSet == null || UserSession.urlHashSet.isEmpty())
            return;
        for (String key : UserSession.urlHashSet) {
            getRequestQueue().getCache().remove(key);
        }
        UserSession.urlHashSet.clear();
        saveUrlKeys();
    }

    private void saveUrlKeys() {
        Set<String> keys = new HashSet<String>(UserSession.urlHashSet);
        getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putStringSet(URL_KEYS_PREF, keys).apply();
    }

    /**
     * Bitmap memory cache of the image loader, sized to an eighth of the heap (in KB).
     */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
