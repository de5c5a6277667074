/*
 * Handles an uncaught exception by starting the given activity in a new task, logging the
 * exception message and stack trace, and then ending the process with exit status 0.
 */
package com.telbevan.humarashop.home;

import android.content.Context;
import android.content.Intent;

import com.telbevan.humarashop.mobile.common.Log;

public class HumaraExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Class<?> myActivityClass;
    private Context myContext;


    public HumaraExceptionHandler(Context context, Class<?> cls) {

        myContext = context;
        myActivityClass = cls;
    }

    public void UncaughtExceptionHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Intent intent = new Intent(myContext, myActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // NEW_TASK is needed because myContext may be a non-activity context, from which an
        // activity cannot start otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(intent);
        if (exception != null) {
            Log.e("AppCrash Start::", exception.getMessage());
            exception.printStackTrace();
            Log.e("AppCrash End::", exception.getMessage());
        }
        // The activity start has already been handed to the system before the crashed process ends
        // here.
        System.exit(0);
    }

}
