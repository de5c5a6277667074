// Stand-in for the legacy GCM helper's com.google.android.gcm.GCMRegistrar (gcm.jar, not served; own code): registration helper
// of the GCM service, which is shut down; nothing here registers, so there is nothing to release.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /** Releases what registration held for context: here only recorded in the log. */
    public static synchronized void onDestroy(Context context) {
        Log.v("GCMRegistrar", "onDestroy " + context);
    }
}
