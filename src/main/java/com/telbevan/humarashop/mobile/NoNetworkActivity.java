package com.telbevan.humarashop.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * Full-screen "no connection" page opened by NavigationManager.handleNoConnection. While it exists
 * UserSession.NO_NETWORK_PAGE_VISIBLE is true, so a second one is not stacked on it. Retry closes
 * it once a connection is back, returning to the screen below.
 */
public class NoNetworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UserSession.NO_NETWORK_PAGE_VISIBLE = true;
        setContentView(R.layout.no_network);
    }

    /**
     * The retry button of R.layout.no_network (android:onClick, as on the splash screen).
     */
    public void checkForNetwork(View v) {
        if (NetworkCheck.getConnectivityStatus(NoNetworkActivity.this) == NetworkCheck.TYPE_NOT_CONNECTED) {
            Toast.makeText(NoNetworkActivity.this, getString(R.string.not_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        UserSession.NO_NETWORK_PAGE_VISIBLE = false;
        super.onDestroy();
    }
}
