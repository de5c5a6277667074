/*
 * Shows the My Account list in the navigation drawer and sends each tapped row to a profile,
 * reset-password, orders or delivery-address screen, or to logout. onCreateView fills the list,
 * makes the header go back to the category drawer and opens the drawer; row taps go through
 * showView, which shifts the row index for Google sign-in users. Logout first calls the server in
 * doLogOut, then doPostLogOutOperations clears the stored session, signs out of Google when
 * flagged, resets shared UserSession and AppConfig values and returns home. The Google client is
 * built only when Play services report success, connects in onStart and disconnects in onStop, so
 * Google sign-out works only while the fragment is started.
 */
package com.telbevan.humarashop.mobile.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.telbevan.humarashop.home.CategoryDrawerMain;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.login.GoogleSignIn;
import com.telbevan.humarashop.loginV2.ForgotPasswordActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.profile.ProfileFragment;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

/**
 * Implements OnConnectionFailedListener so that it can be handed to
 * GoogleSignIn.getGoogleApiClient in intializeViews.
 */
public class MyAccountHybris extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener{
    View rootView;
    Context context;
    private ListView SubCategoryList;
    private TextView category_name;
    private LinearLayout CategoryHeader;
    MyAccountDataAdapter adapter;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach; both logout methods return early while it is null, so nothing is cleared
     * before the fragment has been attached.
     */
    private Activity activity;
    GoogleSignInOptions googleSignInOptions;
    /**
     * Static, so the drawer given to setDrawerLayout is shared by every instance; it stays null
     * until that setter runs, and the null checks below then skip closing the drawer.
     */
    private static DrawerLayout mDrawerLayout;
    private GoogleApiClient mGoogleApiClient;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_data,container, false);
        // The order of these rows fixes the case numbers in showView: 0 profile, 1 reset password,
        // 2 orders, 3 delivery address, 4 logout.
        String[] values = new String[] { getString(R.string.my_profile), getString(R.string.reset_password), getString(R.string.ga_my_order), getString(R.string.delivery_address), getString(R.string.logout)};
        // Has to run after the inflate above, because it looks up the list and header views inside
        // rootView.
        intializeViews();
        for(String value:values) {
            adapter = new MyAccountDataAdapter(getActivity(), values);
            SubCategoryList.setAdapter(adapter);
            category_name.setText(getString(R.string.my_account));
            // Tapping the header swaps the navigation drawer back to the top-level category list
            // with a left-to-right slide and resets the network error page tag to "NA".
            CategoryHeader.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AppConfig.networkErrorTagFromPage = "NA";
                    getActivity().getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
                            .replace(R.id.navigation_drawer, new CategoryDrawerMain())
                            .commit();
                }
            });
            // Taken from the host activity, not from rootView; closing it first and then opening
            // it leaves the start drawer open on this list.
            final DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            drawerLayout.openDrawer(GravityCompat.START);

        }
        SubCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                showView(position);
            }
        });

        return rootView;
    }
    /**
     * Maps a tapped row to a screen: rows 0, 2 and 3 replace the fragment in R.id.container, row 1
     * starts a separate activity flagged as coming from this page, and row 4 starts logout.
     */
    private void showView(int selectedPosition) {
        // For Google sign-in users every row after the first is moved one case later, so case 1
        // (reset password) is never reached; for example, row 1 opens MyOrder and row 3 becomes 4
        // and logs out.
        if( (UserSession.isGoogleSignin) && (selectedPosition>0) ) {
            selectedPosition++;
        }
        switch (selectedPosition) {
            case 0:
                FragmentTransaction tx0 = getFragmentManager().beginTransaction();
                tx0.replace(R.id.container, new ProfileFragment(), "PROFILE").commit();
                break;
            case 1:
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                intent.putExtra("fromMyAccount", true);
                startActivity(intent);
                break;
            case 2:
                FragmentTransaction tx = getFragmentManager().beginTransaction();
                tx.replace(R.id.container, new MyOrder(), "MY_ORDER").commit();
                break;
            case 3:
                FragmentTransaction tx3 = getFragmentManager().beginTransaction();
                tx3.replace(R.id.container, new DeliveryAddress(), "ADD ADDRESS").commit();
                break;
            case 4://R.string.logout
                doLogOut();
                break;
        }

        // Logout is left out here because doPostLogOutOperations closes the drawer itself once the
        // server call has returned.
        if ( (selectedPosition != 4) && (mDrawerLayout != null ) && (mDrawerLayout.isDrawerOpen(GravityCompat.START))) {
            mDrawerLayout.closeDrawers();
        }
    }

    private void intializeViews() {
        GoogleSignIn googleSignIn=new GoogleSignIn(getActivity());
        AppConfig.googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Zero is ConnectionResult.SUCCESS; on any other result mGoogleApiClient stays null, so
        // onStart skips connecting and googlelogout takes its false branch.
        if(AppConfig.googlePlayService==0){
            googleSignInOptions=googleSignIn.getGoogleSignInOptions();
            mGoogleApiClient=googleSignIn.getGoogleApiClient((FragmentActivity) getActivity(),this);
        }

        SubCategoryList = (ListView)rootView.findViewById(R.id.categoryTwoData);
        category_name= (TextView)rootView.findViewById(R.id.category_name);
        CategoryHeader= (LinearLayout)rootView.findViewById(R.id.category_header);
        context=getActivity();
    }

    /**
     * Sends the analytics event, shows a progress dialog and calls the logout API; the local
     * cleanup runs from the callback, not here.
     */
    private void doLogOut(){
        if (activity == null) {
            return;
        }
        /*Start-------Google Analytic Tracking Information-----------*/
        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryOther, "Sign Out", "Logout", getActivity());
        /*End-------Google Analytic Tracking Information-----------*/
        showProgressDialog();
        //Do the logout curl call
        HumaraShopMJServerApi.doLogoutHybrisApi(new HumarashopHttpResponse() {
            @Override
            public void onError(String errorMessage, String errorMessage_, int responseCode) {
                // A callback that arrives after the fragment is detached is dropped, and in that
                // case the local session is not cleared.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A failed server call still logs the user out locally.
                doPostLogOutOperations();
            }

            @Override
            public void onResponse(Object response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (response instanceof HumaraShopResponseModel) {
                    HumaraShopResponseModel responseModel = (HumaraShopResponseModel) response;
                    Log.v("Logout::", "Logout::" + responseModel.message);
                    doPostLogOutOperations();
                }
            }
        }, HumaraShopResponseModel.class);
    }

    /**
     * Hides the dialog opened in doLogOut, then clears the stored session and GCM preference
     * before any Google sign-out is tried.
     */
    private void doPostLogOutOperations() {
        hideProgressDialog();
        // Set before the activity check, so this flag is raised even when the rest of the cleanup
        // is skipped.
        UserSession.isMetaInfoModifeid = true;
        if (activity == null) {
            return;
        }
        UserSessionManager userSessionManager = new UserSessionManager(activity);
        userSessionManager.clearSessionValuesV2(false);
        userSessionManager.clearGCMPreference();

        // If Google signIn present logout from that service
        if (AppConfig.isGoogleSignedin) {
            // The local session and the GCM preference are already cleared here. If Google
            // sign-out is not started, the reset below still runs.
            if (googlelogout()) {
                CommonToastMsg.showSmallToast(activity, getString(R.string.logout_message));
                UserSession.isNotifictaionNeedstoBeCount = true;
                UserSession.notificationCount = 0;
                UserSession.homePageProductsCount = 0;
                AppConfig.isNotifyCountNeedsToFetch = true;
                UserSession.LAST_DATE_CHECK_STORE_ONLINE = null;
                AppConfig.isAppReloginAttempt = true;
                CommonService.clearAllCachedData();
                if (activity instanceof HumaraMainActivity) {
                    ((HumaraMainActivity) activity).performHomeClick(false);
                }
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawers();
                }
                return;
            } else {
                // googlelogout has already shown its own network toast on this path, so the user
                // sees two toasts before the common reset below.
                CommonToastMsg.showSmallToast(getActivity(), "Something went wrong!");
            }
        }
        // Same reset as the Google branch, also run when Google sign-out is not started.
        CommonToastMsg.showSmallToast(activity, getString(R.string.logout_message));
        UserSession.isNotifictaionNeedstoBeCount = true;
        UserSession.notificationCount = 0;
        UserSession.homePageProductsCount = 0;
        AppConfig.isNotifyCountNeedsToFetch = true;
        UserSession.LAST_DATE_CHECK_STORE_ONLINE = null;
        AppConfig.isAppReloginAttempt = true;
        CommonService.clearAllCachedData();
        if (activity instanceof HumaraMainActivity) {
            ((HumaraMainActivity) activity).performHomeClick(false);
        }
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Returns true as soon as the sign-out request has been sent, not when it finishes; the result
     * is only logged. The client must be connected, which happens in onStart, so a call after
     * onStop takes the false branch.
     */
    public boolean googlelogout(){
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            Log.v("Status",status.toString());
                        }
                    });
            return true;
        }else{
            CommonToastMsg.showSmallToast(getActivity(), "Please check your network Connection!");
            return false;
        }
    }

    /**
     * Dismisses any dialog still showing before it creates a new one, so repeated logouts leave
     * one dialog on screen.
     */
    private void showProgressDialog() {
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        // show() was called with cancelable false, and this call turns that back on, so the back
        // key can dismiss the dialog while the request keeps running.
        mProgressDialog.setCancelable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }
    /**
     * Pops the whole back stack by popping inclusively down to the oldest entry, then asks for
     * garbage collection; an empty stack only gets the GC request, and any exception is swallowed.
     */
    private void clearBackStack() {
        try {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(0);
                fm.popBackStackImmediate(backEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            System.gc();
        } catch (Exception e) {
        }
    }
    /**
     * The host has to call this for showView and the post-logout code to close the drawer; because
     * the field is static, each call replaces the drawer for all instances.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout){
        this.mDrawerLayout = drawerLayout;
    }
}
