// Stand-in for AppsFlyer's com.appsflyer.DebugLogQueue (an SDK-internal class missing from the served af-android-sdk 4.8.13;
// own code): a queue of debug messages; each one pushed is logged and kept.
package com.appsflyer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DebugLogQueue {

    private static final DebugLogQueue sInstance = new DebugLogQueue();

    private final List<String> mMessages = Collections.synchronizedList(new ArrayList<String>());

    private DebugLogQueue() {
    }

    public static DebugLogQueue getInstance() {
        return sInstance;
    }

    public void push(String msg) {
        mMessages.add(msg);
        Log.d("AppsFlyer_DebugLogQueue", msg);
    }
}
