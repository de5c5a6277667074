/*
 * Routes the app's reactions to a missing network, an expired session and server errors.
 * handleNoConnection reports the failure to the request's callback and may open a no-network
 * screen. handleUnAuthorizedAccess, reached directly or through forceDoLogin, clears the session
 * and starts the login screen, while handleServerError only shows a toast. Both screen launches
 * build their Intent from the application context and add FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when starting an activity from a context that is not an Activity.
 */
package com.telbevan.humarashop.mobile.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telbevan.humarashop.loginV2.LoginActivityV2;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.NoNetworkActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

public class NavigationManager {

    /**
     * AppController is passed on as the Context, so this simply runs handleUnAuthorizedAccess.
     */
    public static void forceDoLogin(AppController appController) {
        handleUnAuthorizedAccess(appController);
    }

    public static void handleNoConnection(
            Context context, HumarashopHttpResponse httpResponse,
            boolean existPage
    ) {
        // The callback always gets the error, with code -1, before any check, even when no screen
        // is opened.
        httpResponse.onError("No Network", null, -1);

        // The no-network screen opens only when existPage is true and
        // UserSession.NO_NETWORK_PAGE_VISIBLE is false.
        if (!existPage) return;
        if (UserSession.NO_NETWORK_PAGE_VISIBLE) return;
        Intent noNetworkIntent = new Intent(context.getApplicationContext(), NoNetworkActivity.class);
        noNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(noNetworkIntent);
    }

    /**
     * Clears the session as HttpAndroidVolleyMJ.forceUserToReLoging does for Hybris errors, then
     * opens the sign-in tab of the login screen.
     */
    public static void handleUnAuthorizedAccess(Context context) {
        CommonToastMsg.showLongToast(context, "Your session has been expired.Please re-login.");
        // The session is cleared before the login screen starts, and isAuthErrorNotified is set
        // only after startActivity returns.
        new UserSessionManager(context).clearSessionValuesV2(false);
        Intent loginIntent = new Intent(context.getApplicationContext(), LoginActivityV2.class);
        loginIntent.putExtra("isFromProfile", true);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
        UserSession.isAuthErrorNotified = true;
    }

    public static void handleServerError(AppController appController, boolean existPage) {
        // This is the reverse of handleNoConnection: the toast appears only when existPage is
        // false, and any exception from building or showing it is printed and swallowed.
        if (existPage) return;
        try {
            Toast.makeText(appController, appController.getString(R.string.server_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}// class ends
