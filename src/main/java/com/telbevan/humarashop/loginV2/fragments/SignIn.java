/*
 * Runs the sign-in screen for phone-and-password login and Google login, then merges the cart and
 * loads the profile before leaving the screen. For a password login, a click validates the fields
 * and asks the server whether the number is registered: registered users go on to the credential
 * login, and others are sent to the registration fragment. Both login paths end in onResponse,
 * which dispatches on the response class: token, then stored credentials, then cart merge, then
 * profile fetch. The fetch ends by opening the main screen, or the shipping page when the user
 * came from the cart. Static UserSession fields, the remembered cart GUID and several retry
 * counters link these steps, and onError turns cart-state errors into delete or create requests
 * that re-enter onResponse.
 */
package com.telbevan.humarashop.loginV2.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.GoogleSuccessModel;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.login.GoogleSignIn;
import com.telbevan.humarashop.loginV2.CheckoutAsGuest;
import com.telbevan.humarashop.loginV2.ForgotPasswordActivity;
import com.telbevan.humarashop.loginV2.LoginFragmentV2;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.requestpojo.mj.GoogleLoginRequestModel;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.DeleteCartModel;
import com.telbevan.humarashop.mobile.responsepojo.GoogleLoginErrorResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserProfileModelCheck;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.shippinginfo.ShippingDetails;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

/**
 * Serves as its own click listener, Google client callback and server callback, so every request
 * started with this as callback reports to onResponse or onError here; the duplicate check and the
 * profile fetch use their own adapters instead.
 */
public class SignIn extends BaseFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, HumarashopHttpResponse {
    /**
     * Request code for the Google sign-in intent and for connection-resolution activities;
     * onActivityResult matches results against it.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Static, so it is shared by every instance; setGoogleResultData sets it to the server auth
     * code of the last successful Google account result.
     */
    public static String access_token = "";
    /**
     * Set from the boolean extra returned by the Google registration dialog just before Google
     * login is started again.
     */
    public boolean isGoogleLoggedIn = false;
    SignInButton googleSignInButton;
    GoogleSignInOptions googleSignInOptions;
    /**
     * Holds a copy of the token fields from the server's Google login response, built fresh on
     * each response.
     */
    GoogleSuccessModel googleSuccessResult;
    /**
     * Built in setGoogleResultData and stays null until a Google account result succeeds;
     * onResponse reads its picture, and onError reads its names, email and auth code, which also
     * decides whether the registration dialog branch is taken.
     */
    GoogleLoginRequestModel googleLoginRequest;
    String googleEmail;
    /**
     * The Google given name becomes the session name once the server accepts the Google login.
     */
    String googleGivenName;
    private EditText mEtPhoneNumber;
    private EditText mEtPassword;
    /**
     * Filled from the fields by validateFields, then sent by doLogin and stored with the
     * credentials when a token arrives.
     */
    private String mPassword;
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;
    /**
     * onConnected fetches the Plus profile only while this is true; a cancelled sign-in or a
     * finished profile fetch clears it.
     */
    private boolean mSignInClicked;
    /**
     * True while a resolution activity is running, so that onConnectionFailed does not store or
     * start another one.
     */
    private boolean mIntentInProgress;
    /**
     * Last resolvable connection failure; resolveSignInError starts its resolution.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Also prefilled from the "phone" argument, which initView writes into the phone field.
     */
    private String mPhoneNo;
    /**
     * Set only when the screen was opened from the cart, by casting the host activity; it is told
     * the count after a cart merge.
     */
    private ProductDetailsScreen.CartCount cartCountListener;
    /**
     * Cart GUID held by the session before login; a non-empty value makes initiateMergeCart merge
     * that cart into the user's cart, and cart recreation sets it to null.
     */
    private String oldCartGuid = "";
    /**
     * Result of the duplicate check, kept so that postLoginTokenAction can read it when the login
     * token arrives later.
     */
    private UserProfileModelCheck userprofilecheck;
    /**
     * Counts cart-error recoveries in onError: a delete is sent only when it first reaches 1, and
     * a new cart may be created while it is below 4.
     */
    private int intCartRecreateCounter = 0;
    /**
     * Google login attempts; performGoogleLogin does nothing from the sixth call on. initView
     * resets it to 0.
     */
    private int googleCounter = 0;
    /**
     * Counts profile results that lead to a cart merge; both profile branches stop after the
     * fifth.
     */
    private int userProfileCounter = 0;
    private boolean isFromSignin = false;
    /**
     * Number passed in by the caller that initView writes into the phone field when isFromSignin
     * is set.
     */
    private String unresgMobile = "";
    /**
     * Inline label for rejected credentials; it is shown on access-denied and invalid_grant errors
     * and hidden again on each click.
     */
    private TextView badcredentialsTextView;

    /**
     * Starts as the cart from the arguments and is replaced by each merge response; moveToCartPage
     * hands it to the shipping page.
     */
    private HybrisCartModel hybrisCartModel;

    /**
     * Decides whether the guest-checkout button is shown and whether the flow ends on the shipping
     * page instead of the main screen.
     */
    private boolean isFromCartCheckout;
    private boolean isFromGuestUserPage;

    /**
     * Builds a Google login request from a Plus person and sends it with this as callback, so the
     * reply reaches onResponse as a GoogleSuccessModel or reaches onError. Gender 0 maps to
     * "male", 1 to "female", and any other value, for example 2, to "others".
     */
    private void doGoogleRegistration(final Person person) {

        GoogleLoginRequestModel googleLoginRequestModel = new GoogleLoginRequestModel();

        googleLoginRequestModel.name = person.getDisplayName();
        googleLoginRequestModel.given_name = person.getName().getGivenName();
        googleLoginRequestModel.family_name = person.getName().getFamilyName();
        googleLoginRequestModel.id = person.getId();

        googleLoginRequestModel.picture = person.getImage().getUrl();
        int gender = person.getGender();
        googleLoginRequestModel.userName = person.getDisplayName();
        googleLoginRequestModel.gender = gender == 0 ? "male" : (gender == 1 ? "female" : "others");

        // The token type is taken from the current session.
        googleLoginRequestModel.token_type = UserSession.HYB_TOKEN;
        try {
            // The progress dialog is shown before the request; an exception thrown while starting
            // the request is only printed.
            showProgressDialog();
            HumaraShopMJServerApi.loginGoogleHybris(this, googleLoginRequestModel, GoogleSuccessModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the session's cart GUID so that the merge after login can carry that cart over,
     * then sends the phone number and password for validation; the LoginToken reply arrives in
     * onResponse.
     */
    private void doLogin() {
        CommonService.hideKeyboard(getActivity());
        // An empty session GUID leaves oldCartGuid as it was (initially ""), so that no merge is
        // attempted later.
        if (!TextUtils.isEmpty(UserSession.HYB_GUID)) {
            oldCartGuid = UserSession.HYB_GUID;
        }

        showProgressDialog();
        try {
            HumaraShopMJServerApi.doHybrisValidation(this, mPhoneNo, mPassword, LoginToken.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the flow by starting the main activity in a new task without animation and finishing
     * the host; it only hides the dialog when the fragment is already detached.
     */
    private void finishActivity() {
        hideProgressDialog();

        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), HumaraMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Fetches the profile through its own adapter, and both outcomes navigate away:
     * finishOnSuccess true opens the main screen, false opens the shipping page. A failed fetch
     * therefore does not block a completed login, but an exception in the success handler is
     * swallowed and leaves the screen where it is.
     */
    private void getProfileInfo(final boolean finishOnSuccess) {
        HumaraShopMJServerApi.getHybrisUserProfileInfo(new HumarashopHttpResponseAdapter() {
            @Override
            public void onError(String errorMessage, String errorType, int errorCode) {
                if (finishOnSuccess) {
                    finishActivity();
                } else {
                    moveToCartPage();
                }
            }

            @Override
            public void onResponse(Object responseObject) {
                try {
                    HybrisUserProfileInfoModel hybrisUserProfileInfoModel = (HybrisUserProfileInfoModel) responseObject;
                    // A missing first name keeps the session name set earlier during login.
                    if (hybrisUserProfileInfoModel.firstName != null) {
                        UserSession.userName = hybrisUserProfileInfoModel.firstName;
                        UserSession.HYB_NAME = hybrisUserProfileInfoModel.firstName;
                    }
                    UserSession.HYB_PROFILE_MOBILE_NO = hybrisUserProfileInfoModel.mobileNumber;
                    UserSession.HYB_PROFILE_EMAIL_ADD = hybrisUserProfileInfoModel.emailId;
                    // Clears the relogin flag that onCreateView set, now that the profile has
                    // loaded.
                    AppConfig.isAppReloginAttempt = false;
                    if (finishOnSuccess) {
                        finishActivity();
                    } else {
                        moveToCartPage();
                    }
                } catch (Exception e) {

                }
            }
        }, true, 0, HybrisUserProfileInfoModel.class);
    }

    /**
     * Reads the current Plus person once the client is connected and, if one is available, sends
     * it through doGoogleRegistration; onConnected calls this only after a sign-in click.
     */
    private void getProfileInformation() {
        if (mGoogleApiClient == null) {
            return;
        }
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                doGoogleRegistration(currentPerson);
            } else {
                Toast.makeText(getActivity(),
                        "Person information is not available", Toast.LENGTH_LONG).show();
            }
            // Cleared whether or not a person was found, so a later reconnect does not repeat the
            // fetch.
            mSignInClicked = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no dialog or it is not showing, so it can be called more than
     * once in a row.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Resets both retry counters each time the view is built, then creates the Google client only
     * when Play Services reports SUCCESS; otherwise mGoogleApiClient stays null and the Google
     * paths that check it return early.
     */
    private void initView(View view) {
        googleCounter = 0;
        userProfileCounter = 0;

        //init google sign
        GoogleSignIn googleSignIn = new GoogleSignIn(getActivity());
        // Stored in a static field that performGoogleLogin reads later to decide whether Google
        // login can start.
        AppConfig.googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (AppConfig.googlePlayService == ConnectionResult.SUCCESS) {
            googleSignInOptions = googleSignIn.getGoogleSignInOptions();
            mGoogleApiClient = googleSignIn.getGoogleApiClient((FragmentActivity) getActivity(), this);
        }

        //findViews
        TextView tvForgotPassword = view.findViewById(R.id.tv_forgot_password);
        mEtPhoneNumber = view.findViewById(R.id.et_phone_no);
        // Limits the field to 10 characters.
        mEtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                10)});
        if (!TextUtils.isEmpty(mPhoneNo)) {
            mEtPhoneNumber.setText(mPhoneNo);
        }
        mEtPassword = view.findViewById(R.id.et_password);
        Button btnSignIn = view.findViewById(R.id.btn_sign_in);
        googleSignInButton = view.findViewById(R.id.google_login);

        //listeners
        tvForgotPassword.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);

        // from SignIn button auto populated logic
        if (isFromSignin) {
            // Runs after the "phone" prefill, so the number from the previous sign-in attempt
            // replaces it.
            mEtPhoneNumber.setText(unresgMobile);
        }

        Button btnCheckoutGuest = view.findViewById(R.id.btn_checkout_as_guest);
        btnCheckoutGuest.setOnClickListener(this);
        // The guest checkout button appears only when the screen was opened from the cart.
        btnCheckoutGuest.setVisibility(isFromCartCheckout ? View.VISIBLE : View.GONE);

        TextView validateUserTextView = view.findViewById(R.id.validateUserTextView);

        badcredentialsTextView = view.findViewById(R.id.badcredentials);
    }

    /**
     * With a remembered GUID it merges that cart, and the merge reply reaches onResponse, which
     * then fetches the profile; without one it goes straight to the profile fetch. Passing
     * !isFromCartCheckout means true, and so the main screen, unless the user came from the cart.
     */
    private void initiateMergeCart() {
        if (!TextUtils.isEmpty(oldCartGuid)) {
            // When the session has no cart id, its GUID is cleared before the merge request is
            // sent.
            if (TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                UserSession.HYB_GUID = "";
            }
            HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
        } else {
            getProfileInfo(!isFromCartCheckout);
        }
    }

    /**
     * Replaces the container with the shipping page built from the latest cart model and adds it
     * to the back stack, so Back returns to this screen.
     */
    private void moveToCartPage() {
        hideProgressDialog();
        CommonService.hideKeyboard(getActivity());

        ShippingDetails shippingDetails = ShippingDetails.newInstance(hybrisCartModel);
        getFragmentManager().beginTransaction().replace(R.id.container, shippingDetails, "SHIP_ADDRESS")
                .addToBackStack("SHIP_ADDRESS").commit();
    }

    /**
     * Remembers the session cart GUID for the later merge and counts the attempt; the sixth and
     * later calls return without doing anything. If Play Services is available it shows a
     * cancellable dialog and starts the sign-in intent, whose result returns under RC_SIGN_IN.
     */
    private void performGoogleLogin() {
        oldCartGuid = UserSession.HYB_GUID;
        googleCounter++;
        if (googleCounter > 5) {
            return;
        }
        if (AppConfig.googlePlayService == ConnectionResult.SUCCESS) {
            mProgressDialog = ProgressDialog.show(getActivity(),
                    "Please wait ...", "Signing in ...", true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            signInWithGplus();
        } else {
            CommonToastMsg.showSmallToast(getActivity(), "Google Play Services is not available");
        }
    }

    /**
     * Continues the password login once the token is stored, using the duplicate-check result. It
     * returns true to stop the flow when the user is registered but not migrated (a password-reset
     * dialog is shown) or when more than five profile passes have occurred. Otherwise it stores
     * the cart and user data, name and mobile number, starts the cart merge and returns false.
     */
    private boolean postLoginTokenAction(UserProfileModelCheck obj) {

        if (obj != null && obj.customerWsDTO != null && obj.customerWsDTO.isRegisteredUser != null && obj.customerWsDTO.userMigrated != null) {
            // Both flags are compared ignoring case, so "TRUE" with "False" also shows the reset
            // dialog.
            if (obj.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true") && (obj.customerWsDTO.userMigrated.equalsIgnoreCase("false"))) {
                hideProgressDialog();
                if (getActivity() != null) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry),
                            getString(R.string.user_migr_reset_password));
                }

                return true;
            }
        }
        // Without customer data nothing is stored or merged, and false is returned.
        if (obj.customerWsDTO != null) {

            UserProfileModel userProfileModel = new UserProfileModel();
            userProfileModel.customerWsDTO = obj.customerWsDTO;
            CommonService.setCartAndUserCredential(getActivity(), userProfileModel);

            UserSession.HYB_NAME = obj.customerWsDTO.name;
            // The customer's userId is stored as the profile mobile number.
            UserSession.HYB_PROFILE_MOBILE_NO = obj.customerWsDTO.userId;
            // Shares its counter with the UserProfileModel branch of onResponse, so the limit of
            // five covers both login paths together.
            userProfileCounter++;
            if (userProfileCounter > 5) {
                return true;
            }
            initiateMergeCart();
        }
        return false;
    }


    /**
     * Resolve a sign-in error by reconnecting the client or starting the
     * resolution of the stored connection result.
     */
    private void resolveSignInError() {
        // Reconnects the client when it is not connected before trying any resolution.
        if (!mGoogleApiClient.isConnected() && mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // Only a result that has a resolution starts an activity; its outcome returns to
        // onActivityResult under RC_SIGN_IN.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(getActivity(), RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent could not be sent, therefore try to connect again.
                mIntentInProgress = false;
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * Show the progress dialog
     **/
    private void showProgressDialog() {
        // Returns early while a dialog is showing, so nested calls keep one dialog; the new dialog
        // cannot be cancelled, unlike the one performGoogleLogin shows.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(),
                "", getString(R.string.please_wait), true,
                false);
        mProgressDialog.setCancelable(false);
    }

    private void signInWithGplus() {
        // The result comes back to onActivityResult under RC_SIGN_IN, which passes it to
        // setGoogleResultData.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Reads both fields into mPhoneNo and mPassword on every call and sets an error on each
     * invalid field, so both can be flagged at once. It returns true only when Utils accepts the
     * number and the password is not empty; the password is not trimmed, so " " passes.
     */
    private boolean validateFields() {

        mPhoneNo = mEtPhoneNumber.getText().toString();
        mPassword = mEtPassword.getText().toString();

        if (!Utils.isValidContactNumber(this.mPhoneNo) || mPassword == null || mPassword.isEmpty()) {
            if (!Utils.isValidContactNumber(this.mPhoneNo))
                mEtPhoneNumber.setError(getString(R.string.login_userid_empty));
            if (mPassword == null || mPassword.isEmpty())
                mEtPassword.setError(getString(R.string.login_password_empty));
        } else {
            return true;
        }
        return false;
    }

    private void verifyDetails() {
        if (!validateFields()) {
            return;
        }
        showProgressDialog();
        // The progress dialog stays up across the duplicate check, which hides it on each path
        // that ends there.
        verifyDuplicateId(mEtPhoneNumber.getText().toString());

    }

    /**
     * Asks the server whether the number belongs to a customer and stores the answer for
     * postLoginTokenAction. A registered but unmigrated user gets the password-reset dialog, a
     * registered user goes on to doLogin, and an unregistered number opens the registration
     * fragment with that number.
     */
    private void verifyDuplicateId(final String uniqueID) {
        HumarashopHttpResponseAdapter humarashopHttpResponseAdapter = new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object responseObject) {
                if (responseObject instanceof UserProfileModelCheck) {
                    userprofilecheck = (UserProfileModelCheck) responseObject;
                    if (userprofilecheck != null && userprofilecheck.customerWsDTO != null && userprofilecheck.customerWsDTO.isRegisteredUser != null && userprofilecheck.customerWsDTO.userMigrated != null) {
                        if (userprofilecheck.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true") && (userprofilecheck.customerWsDTO.userMigrated.equalsIgnoreCase("false"))) {
                            hideProgressDialog();
                            if (getActivity() != null) {
                                CustomDialog customDialog = new CustomDialog(getActivity());
                                customDialog.showDialog(getString(R.string.dialog_header_text_sorry),
                                        getString(R.string.user_migr_reset_password));
                            }
                            return;
                        }
                    }
                    // An isRegisteredUser that is null or neither "true" nor "false" falls through
                    // both branches with no further action.
                    if (userprofilecheck.customerWsDTO != null) {
                        if (userprofilecheck.customerWsDTO.isRegisteredUser != null && userprofilecheck.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true")) {
                            // The dialog is hidden just before doLogin, which shows it again.
                            hideProgressDialog();
                            doLogin();
                        } else if (userprofilecheck.customerWsDTO.isRegisteredUser != null && userprofilecheck.customerWsDTO.isRegisteredUser.equalsIgnoreCase("false")) {
                            if (getActivity() == null)
                                return;
                            LoginFragmentV2 registrationFragment = new LoginFragmentV2();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isfromSignin", true);
                            bundle.putString("unresgMobile", uniqueID);
                            registrationFragment.setArguments(bundle);
                            // Replaces the R.id.fragment container through the activity's fragment
                            // manager without adding a back-stack entry.
                            getActivity().getFragmentManager().beginTransaction().replace(R.id.fragment, registrationFragment, "LogInFragmentV2").commit();
                            hideProgressDialog();
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage, String errorType, int errorCode) {
                if (getActivity() != null) {
                    // The "Access is denied" text, compared ignoring case, is shown in the inline
                    // label instead of a dialog.
                    if (errorMessage.equalsIgnoreCase("Access is denied")) {
                        hideProgressDialog();
                        badcredentialsTextView.setVisibility(View.VISIBLE);
                        badcredentialsTextView.setText(errorMessage);
                        return;
                    } else {
                        CustomDialog customDialog = new CustomDialog(getActivity());
                        customDialog.showDialog(getString(R.string.dialog_header_text_sorry), errorMessage);
                        hideProgressDialog();
                    }
                }
            }

        };

        // Uses the store id from the session.
        HumaraShopMJServerApi.userDuplicateCheck(humarashopHttpResponseAdapter, UserSession.StoreId,
                uniqueID, 0, UserProfileModelCheck.class);

    }

    /**
     * Handles two request codes. For RC_SIGN_IN, a result other than OK clears the click flag and
     * dismisses the dialog; OK connects the client unless it is already connecting and parses the
     * sign-in result. For 123667, the code given to the registration dialog in onError,
     * RESULT_FIRST_USER carries a flag and starts Google login again, which still counts toward
     * googleCounter.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Check which request we're responding to
        if (requestCode == RC_SIGN_IN) {
            // Make sure the request was successful
            if (responseCode != Activity.RESULT_OK) {
                mSignInClicked = false;
                mProgressDialog.dismiss();
                hideProgressDialog();
            } else {

                // A connect is started only when none is already in progress. The sign-in
                // intent is parsed either way.
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                GoogleSignInResult result = Auth.GoogleSignInApi
                        .getSignInResultFromIntent(intent);
                setGoogleResultData(result);

            }
        } else if (requestCode == 123667 && responseCode == Activity.RESULT_FIRST_USER) {
            isGoogleLoggedIn = intent.getBooleanExtra("isGoogleLoggedIn", false);
            performGoogleLogin();
        }
    }

    @Override
    public void onClick(View view) {
        // Hides the inline credential error first, so a stale message disappears on any click.
        if (badcredentialsTextView != null) {
            badcredentialsTextView.setVisibility(View.GONE);
        }

        switch (view.getId()) {
            case R.id.btn_sign_in:
                verifyDetails();
                break;
            case R.id.tv_forgot_password:
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categorySignIn, HshopGoogleAnalytics.actionClick, "Forgot Password", getActivity());

                // Send data to firebase
                Bundle bundle = new Bundle();
                bundle.putString("category", HshopGoogleAnalytics.categorySignIn);
                bundle.putString("action", HshopGoogleAnalytics.actionClick);
                FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("forgot_password", bundle);
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                // Passes the typed number so that the forgot-password screen receives it.
                intent.putExtra("mobileNo", mEtPhoneNumber.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_checkout_as_guest:
                // Trimmed here, unlike in validateFields.
                mPhoneNo = mEtPhoneNumber.getText().toString().trim();
                if (!Utils.isValidContactNumber(this.mPhoneNo)) {
                    mEtPhoneNumber.setError(getString(R.string.login_userid_empty));
                    return;
                }
                // The guest flow is handed to CheckoutAsGuest along with the validated number.
                CheckoutAsGuest checkoutAsGuest = new CheckoutAsGuest(getActivity(), getFragmentManager());
                checkoutAsGuest.initGuestCheckout(mPhoneNo);
                break;
            case R.id.google_login:
                performGoogleLogin();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // hide the progress dialog
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Only a user-started sign-in fetches the profile; the plain connect in onStart also calls
        // this method but stops after dismissing the dialog.
        if (mSignInClicked) {
            // Retrieve the profile information.
            getProfileInformation();
        }
    }

    /**
     * An unresolvable failure shows the Play Services error dialog. A resolvable one is stored
     * unless a resolution is already running, and it is resolved at once only if the user has
     * clicked sign-in.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (!connectionResult.hasResolution()) {
            try {
                GooglePlayServicesUtil.getErrorDialog(
                        connectionResult.getErrorCode(), getActivity(), 0).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!mIntentInProgress) {
            // Store the ConnectionResult and resolve it to start an
            // activity.
            mConnectionResult = connectionResult;

            if (mSignInClicked) {
                // The user has already clicked 'login' calls the method that
                // resolves the signin error and starts the intents.
                resolveSignInError();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // hide the progress bar
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must be read before initView, which uses mPhoneNo, isFromSignin,
        // unresgMobile and isFromCartCheckout.
        View view = inflater.inflate(R.layout.fragment_signin, container, false);

        // Sets the session flag that marks meta information as changed whenever this screen is
        // created.
        UserSession.isMetaInfoModifeid = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromCartCheckout = bundle.getBoolean("isFromCart");
            isFromGuestUserPage = bundle.getBoolean("isFromGuestUserPage");
            mPhoneNo = bundle.getString("phone");
            isFromSignin = bundle.getBoolean("isFromSignin");
            unresgMobile = bundle.getString("unregMobile");
            hybrisCartModel = Utils.getCartItems(bundle);
        }

        if (isFromCartCheckout) {
            // When the screen comes from the cart, the host activity must implement CartCount, or
            // this cast throws ClassCastException.
            cartCountListener = (ProductDetailsScreen.CartCount) getActivity();
        }

        initView(view);
        // Set on every view creation and cleared by getProfileInfo after a successful profile
        // load.
        AppConfig.isAppReloginAttempt = true;

        return view;
    }

    /**
     * Checks errors from requests that used this as callback, in this order: invalid_grant shows
     * the inline label; cart-state errors delete the cart; CartError creates a new cart; a
     * customer-not-found error after a Google account result opens the registration dialog;
     * anything else shows a dialog.
     */
    @Override
    public void onError(String errorMessage, String errorCode, int errorCode2) {
        hideProgressDialog();
        if (errorCode != null && CommonService.isValidErrorToken(errorCode, "invalid_grant")) {
            if (badcredentialsTextView != null) {
                badcredentialsTextView.setVisibility(View.VISIBLE);
            }
            CommonService.hideKeyboard(getActivity());
            badcredentialsTextView.setText(errorMessage);
            return;
        }

        // Delete the cart and create the new cart
        if (errorCode != null &&
                (CommonService.isValidErrorToken(errorCode, "NullPointerError")
                        || CommonService.isValidErrorToken(errorCode, "IllegalStateError")
                        || CommonService.isValidErrorToken(errorCode, "ValidationError")) && intCartRecreateCounter < 3) {
            // Only the first such error sends a delete. For example, with the counter at 1 a
            // second NullPointerError raises it to 2 and sends nothing, and no dialog is shown.
            try {
                intCartRecreateCounter++;
                if (intCartRecreateCounter == 1) {
                    HumaraShopMJServerApi.deleteCartHybris(this, 0, DeleteCartModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (errorCode != null && CommonService.isValidErrorToken(errorCode, "CartError") && intCartRecreateCounter < 4) { // If issue with the old cart
            // Clears the session cart ids and the remembered GUID; the CreateCartModel reply then
            // merges with that null GUID.
            UserSession.HYB_CARTID = null;
            UserSession.HYB_GUID = null;
            oldCartGuid = null;
            try {
                intCartRecreateCounter++;
                HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (googleLoginRequest != null && errorCode != null && !errorCode.isEmpty()
                    && CommonService.isValidErrorToken(errorCode, "UnileverCustomerNotFoundError")) {
                // Opens the registration dialog prefilled from the Google account;
                // setTargetFragment with 123667 routes its result back to onActivityResult.
                GoogleSignin googleSignin = new GoogleSignin();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfromSignin", true);
                bundle.putString("authCode", googleLoginRequest.auth_code);
                bundle.putString("emailId", googleLoginRequest.emailId);
                bundle.putString("firstname", googleLoginRequest.given_name);
                bundle.putString("lastname", googleLoginRequest.family_name);
                googleSignin.setTargetFragment(this, 123667);
                googleSignin.setArguments(bundle);
                googleSignin.show(getActivity().getFragmentManager(), "GoogleSignin");
            } else {
                if (getActivity() != null) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry), errorMessage);
                }

                hideProgressDialog();
            }
        }
    }

    /***
     * Response handle for success response
     */
    @Override
    public void onResponse(Object responseObject) {
        // Responses that arrive after the fragment is detached are ignored.
        if (getActivity() == null)
            return;
        /***
         * LoginToken Model
         */
        if (responseObject instanceof LoginToken) {
            LoginToken loginToken = (LoginToken) responseObject;
            // A 400 code in the token body ends the login with a toast.
            if (loginToken.responseCode == 400) {
                hideProgressDialog();
                CommonToastMsg.showSmallToast(getActivity(), "Unable to login");
                return;
            }
            // A non-empty error_description takes priority over any access token.
            if (loginToken.error_description != null && loginToken.error_description.length() > 0) {
                hideProgressDialog();
                CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.showDialog("Sorry!", loginToken.error_description);
            } else if (loginToken.access_token != null) {
                // Credentials are saved before postLoginTokenAction, which reads the
                // duplicate-check result; this login is only started from that check.
                CommonService.setCredential(getActivity(), loginToken, mPhoneNo, mPassword);

                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categorySignIn, HshopGoogleAnalytics.categorySignIn, "Login", getActivity());

                // User Sign In Event
                Bundle bundle = new Bundle();
                bundle.putString("category", HshopGoogleAnalytics.categorySignIn);
                bundle.putString("action", HshopGoogleAnalytics.categorySignIn);
                FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("login", bundle);

                if (postLoginTokenAction(userprofilecheck)) {
                    return;
                }
            }
        } else if (responseObject instanceof DeleteCartModel) {
            // creating the cart
            try {
                // After a delete, the session cart ids and the remembered GUID are cleared and a
                // new cart is requested; the CreateCartModel branch then merges.
                UserSession.HYB_CARTID = null;
                UserSession.HYB_GUID = null;
                oldCartGuid = null;
                HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (responseObject instanceof UserProfileModel) {
            // Arrives after the Google login through the profile request sent in the
            // GoogleSuccessModel branch; it mirrors postLoginTokenAction with the profile in place
            // of the duplicate-check result.
            UserProfileModel userProfileModel = (UserProfileModel) responseObject;
            if (userProfileModel != null) {
                if (userProfileModel.customerWsDTO != null && userProfileModel.customerWsDTO.isRegisteredUser != null && userProfileModel.customerWsDTO.userMigrated != null) {
                    if (userProfileModel.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true") && (userProfileModel.customerWsDTO.userMigrated.equalsIgnoreCase("false"))) {
                        hideProgressDialog();
                        if (getActivity() != null) {
                            CustomDialog customDialog = new CustomDialog(getActivity());
                            customDialog.showDialog(getString(R.string.dialog_header_text_sorry),
                                    getString(R.string.user_migr_reset_password));
                        }
                        return;
                    }
                }
                if (userProfileModel.customerWsDTO != null) {
                    CommonService.setCartAndUserCredential(getActivity(), userProfileModel);

                    UserSession.HYB_NAME = userProfileModel.customerWsDTO.name;
                    UserSession.HYB_PROFILE_MOBILE_NO = userProfileModel.customerWsDTO.userId;
                    userProfileCounter++;
                    if (userProfileCounter > 5) {
                        return;
                    }
                    initiateMergeCart();
                }
            }
        }
        /**
         * Hybris Cart Model
         */
        else if (responseObject instanceof HybrisCartModel) {
            // Handles the merge reply: it resets the anonymous cart, puts the merged cart into the
            // session, persists its code and GUID if the session still lacks either, reports a
            // count of 1 and then fetches the profile.
            CommonService.resetAnonymousCart(getActivity());
            hybrisCartModel = ((HybrisCartModel) responseObject);// catch the new generated cart id/GUID and save into the preference so that user can see the updated cart.
            UserSession.resetHybrisCart(hybrisCartModel);
            if (TextUtils.isEmpty(UserSession.HYB_GUID) || TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                UserSessionManager userSessionManager = new UserSessionManager(getActivity());
                userSessionManager.saveCartAndGUID(hybrisCartModel.code, hybrisCartModel.guid, UserSession.HYB_NAME);
            }

            if (cartCountListener != null) {
                cartCountListener.cartCountToActivity(1);
            }
            getProfileInfo(!isFromCartCheckout);
        } else if (responseObject instanceof CreateCartModel) { // when cart creation is successfull

            // Saves the new cart's code and GUID under the session name, then merges using
            // oldCartGuid; an empty code ends the chain without another request.
            CreateCartModel createCartModel = (CreateCartModel) responseObject;
            if (!TextUtils.isEmpty(createCartModel.code)) {
                UserSessionManager userSessionManager = new UserSessionManager(AppController.getInstance());
                userSessionManager.saveCartAndGUID(createCartModel.code, createCartModel.guid, UserSession.HYB_NAME);
                HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
            }
        } else if (responseObject instanceof GoogleSuccessModel) {
            // Copies the token fields, turns them into a LoginToken and stores it with the
            // returned mobile number as user id and a fixed default password constant, then
            // requests the user profile, which comes back through the UserProfileModel branch.
            GoogleSuccessModel googleSuccessModel = (GoogleSuccessModel) responseObject;
            googleSuccessResult = new GoogleSuccessModel();
            AppConfig.isGoogleSignedin = true;
            UserSessionManager userSessionManager = new UserSessionManager(getActivity());
            userSessionManager.saveGooglePic(googleLoginRequest.picture, true);
            mProgressDialog.dismiss();
            googleSuccessResult.access_token = googleSuccessModel.access_token;
            googleSuccessResult.accountsCount = googleSuccessModel.accountsCount;
            // Numbers longer than 10 characters that contain "|" after the first character have
            // every "|" replaced by its percent-encoded form "%7C"; for example "9876543210|x"
            // becomes "9876543210%7Cx" before it is used as user id.
            if (googleSuccessModel.mobileNumber != null && googleSuccessModel.mobileNumber.length() > 10 && googleSuccessModel.mobileNumber.indexOf("|") > 0) {
                googleSuccessModel.mobileNumber = googleSuccessModel.mobileNumber.replaceAll("\\|", "%7C");
            }
            googleSuccessResult.mobileNumber = googleSuccessModel.mobileNumber;
            googleSuccessResult.scope = googleSuccessModel.scope;
            googleSuccessResult.expires_in = googleSuccessModel.expires_in;
            googleSuccessResult.refresh_token = googleSuccessModel.refresh_token;
            googleSuccessResult.token_type = googleSuccessModel.token_type;
            LoginToken loginToken = new LoginToken();
            loginToken.access_token = googleSuccessResult.access_token;
            try {
                // expires_in is parsed from a string; a non-numeric value leaves the token's
                // default.
                loginToken.expires_in = Long.parseLong(googleSuccessResult.expires_in);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            loginToken.refresh_token = googleSuccessResult.refresh_token;
            loginToken.token_type = googleSuccessResult.token_type;
            UserSession.HYB_UID = googleSuccessModel.mobileNumber;
            UserSession.HYB_NAME = googleGivenName;
            UserSession.HYB_PWD = AppConstant.DEFAULT_GMAIL_PASSWORD;
            CommonService.setCredential(getActivity(), loginToken, UserSession.HYB_UID, UserSession.HYB_PWD);
            showProgressDialog();
            HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, UserSession.HYB_UID, 0, UserProfileModel.class);
        } else if (responseObject instanceof GoogleLoginErrorResponseModel) {

            GoogleLoginErrorResponseModel errorResponseModel = (GoogleLoginErrorResponseModel) responseObject;
            if (errorResponseModel.errors.type.equals("UnileverCustomerNotFoundError")) {

            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String strScreenName = getString(R.string.screen_sign_in);
        startSpentTimePageCapture(strScreenName);
        HshopGoogleAnalytics.trackScreenView(strScreenName, getActivity());
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any dialog and disconnects a connected client, so onStart must reconnect each
        // time the fragment becomes visible.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        endSpentTimePageCapture();
    }

    /**
     * On success it stores the server auth code in the static access_token, builds the Google
     * login request from the account and sends it with this as callback. The reply is a
     * GoogleSuccessModel in onResponse, or a customer-not-found error that opens the registration
     * dialog with these fields; a failed result only shows a toast.
     */
    public void setGoogleResultData(GoogleSignInResult result) {
        hideProgressDialog();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            access_token = acct.getServerAuthCode();
            googleLoginRequest = new GoogleLoginRequestModel();
            googleLoginRequest.auth_code = acct.getServerAuthCode();
            googleLoginRequest.given_name = acct.getGivenName();
            googleLoginRequest.family_name = acct.getFamilyName();
            googleLoginRequest.emailId = acct.getEmail();
            // An account without a photo leaves picture null, and that value is what the
            // GoogleSuccessModel branch saves.
            if (acct.getPhotoUrl() != null) {
                googleLoginRequest.picture = acct.getPhotoUrl().toString();
            } else {
                googleLoginRequest.picture = null;
            }
            googleEmail = googleLoginRequest.emailId;
            googleGivenName = googleLoginRequest.given_name;

            try {
                showProgressDialog();
                HumaraShopMJServerApi.loginGoogleHybris(this, googleLoginRequest, GoogleSuccessModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonToastMsg.showSmallToast(getActivity(), "Something went wrong, Please try after somtime!");

        }
    }
}
