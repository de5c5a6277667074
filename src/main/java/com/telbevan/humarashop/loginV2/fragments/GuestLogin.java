/*
 * Drives the checkout login screen, where a shopper enters a mobile number, signs in with a Google
 * account, or verifies a one-time password to check out as a guest. Each server call passes this
 * fragment as its callback, and onResponse branches on the type of the returned object, so each
 * result decides the next step. A number lookup leads to sign-in, sign-up or the OTP views, and a
 * validated OTP hands off to guest checkout. Google sign-in leads to a token, a profile lookup, a
 * cart merge, a profile fetch and finally the shipping details screen. The sign-in intent, the OTP
 * approval screen and the Google registration dialog report back through onActivityResult by
 * request code, and results are written into static session and config fields shared with the rest
 * of the app.
 */
package com.telbevan.humarashop.loginV2.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.GoogleSuccessModel;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.login.GoogleSignIn;
import com.telbevan.humarashop.loginV2.CheckoutAsGuest;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.requestapi.mj.GuestUserProfileModel;
import com.telbevan.humarashop.mobile.requestpojo.mj.GoogleLoginRequestModel;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.shippinginfo.ShippingDetails;
import com.telbevan.humarashop.util.Utils;

/**
 * Implements the Google client callbacks with empty bodies and the HTTP response interface, so one
 * instance receives every result the screen requests; the client connection is opened in onStart
 * and closed in onStop.
 */
public class GuestLogin extends BaseFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, HumarashopHttpResponse {

    public boolean isGoogleLoggedIn = false;
    GoogleSignInOptions signInOptions;
    /**
     * Built from the signed-in Google account in setGoogleResultData; onError needs it to be
     * non-null before treating a customer-not-found error as a registration case, and its picture
     * is saved after a token arrives.
     */
    GoogleLoginRequestModel googleLoginRequest;
    GoogleSuccessModel googleLoginResult;
    String userEmail;
    String userGivenName;
    private View view;
    private Button mContinueAsGuestBtn;
    private Button mContinueBtn;
    private EditText mMobileEditText;
    private SignInButton mGoogleSignInButton;
    private TextView mSendOTPTextView;
    private EditText mEnterOTPEditText;
    private ProductDetailsScreen.CartCount cartCountListener;
    private LinearLayout mBtnLayout;
    private Button mCheckoutAsGuest;
    /**
     * Set from the registration dialog's result; when true, the token response skips the profile
     * lookup and goes straight to the cart merge or the profile fetch.
     */
    private boolean isRegistration = false;
    /**
     * Cart guid captured at the start of each Google attempt; when non-empty, the login flow
     * merges that cart into the signed-in user's cart.
     */
    private String oldCartGuid = "";
    /**
     * Counts calls to performGoogleLogin and is reset only in initViews, so the five-attempt limit
     * lasts until the view is rebuilt.
     */
    private int googleCounter = 0;
    /**
     * Counts guest profile responses; from the sixth one the session is still updated but no merge
     * or profile fetch follows.
     */
    private int userProfileCounter = 0;
    private GoogleApiClient mGoogleApiClient;
    private HybrisCartModel hybrisCartModel;
    /**
     * Set only by the Continue button; the UserProfileModel response uses it to choose between the
     * sign-in or sign-up screens and the guest OTP views, and nothing here sets it back to false.
     */
    private boolean isOnClickOfContinue;

    /**
     * One dialog shared by every step; both performGoogleLogin and showProgressDialog assign it,
     * and showProgressDialog reuses whichever one is still showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 0;

    /**
     * Stores the cart under the key "cartModel" only when one is given; with a null cart the
     * fragment gets no arguments at all.
     */
    public static GuestLogin newInstance(HybrisCartModel mHybrisCartModel) {
        GuestLogin fragment = new GuestLogin();

        if (mHybrisCartModel != null) {
            Bundle args = new Bundle();
            args.putSerializable("cartModel", mHybrisCartModel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.guest_login_fragment_layout, container, false);
        // The cart read here is passed on to the sign-in, sign-up and shipping screens.
        hybrisCartModel = Utils.getCartItems(this.getArguments());
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while
        // numbers and one-time passwords are on screen.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        initViews();

        // The host activity must implement CartCount; any other host fails this cast with a
        // ClassCastException.
        cartCountListener = (ProductDetailsScreen.CartCount) getActivity();
        // Marks a login in progress; the profile fetch in getProfileInfo clears it again.
        AppConfig.isAppReloginAttempt = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        GoogleSignIn googleSignIn = new GoogleSignIn(getActivity());
        // The Play Services status is kept in shared config and checked again in
        // performGoogleLogin; when it is not SUCCESS, no client is built and mGoogleApiClient
        // stays null.
        AppConfig.googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (AppConfig.googlePlayService == ConnectionResult.SUCCESS) {
            signInOptions = googleSignIn.getGoogleSignInOptions();
            mGoogleApiClient = googleSignIn.getGoogleApiClient((FragmentActivity) getActivity(), this);
        }
        googleCounter = 0;
        userProfileCounter = 0;
        mContinueAsGuestBtn = (Button) view.findViewById(R.id.btn_continue_as_guest);
        mContinueBtn = (Button) view.findViewById(R.id.btn_continue);
        mMobileEditText = (EditText) view.findViewById(R.id.et_phone_no);
        // Limits the number field to ten characters.
        mMobileEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mGoogleSignInButton = (SignInButton) view.findViewById(R.id.google_login);
        mSendOTPTextView = (TextView) view.findViewById(R.id.tv_send_otp);
        mEnterOTPEditText = (EditText) view.findViewById(R.id.et_enter_otp);
        mContinueAsGuestBtn.setOnClickListener(this);
        mContinueBtn.setOnClickListener(this);
        mGoogleSignInButton.setOnClickListener(this);
        mSendOTPTextView.setOnClickListener(this);

        mBtnLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
        mCheckoutAsGuest = (Button) view.findViewById(R.id.btn_checkout_as_guest);
        mCheckoutAsGuest.setOnClickListener(this);
        // The continue-as-guest button starts hidden, and the branch that shows the OTP views
        // hides it again.
        mContinueAsGuestBtn.setVisibility(View.GONE);

    }

    /**
     * Each button only starts a request or a screen; the next step is chosen when the result comes
     * back to onResponse or onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                //Google Analytics
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout, HshopGoogleAnalytics.categorySignIn, "Login", getActivity());
                String mobileNo1 = mMobileEditText.getText().toString();
                // An invalid number stops here with an error on the field and sends no request.
                if (!Utils.isValidContactNumber(mobileNo1)) {
                    mMobileEditText.setError(getString(R.string.login_userid_empty));
                    return;
                }
                if (!TextUtils.isEmpty(mobileNo1)) {
                    showProgressDialog();
                    try {
                        // The flag is set before the request, so the UserProfileModel response
                        // sends a registered number to sign-in and a new number to sign-up rather
                        // than to the OTP views.
                        isOnClickOfContinue = true;
                        HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, mobileNo1, 0, UserProfileModel.class);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.btn_continue_as_guest:
                //Google Analytics
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout,
                        HshopGoogleAnalytics.actionLabelCheckOutContinue,
                        "Continue as guest", getActivity());

                // Unlike Continue, this path leaves isOnClickOfContinue untouched, so while it is
                // false a new number leads to the OTP views.
                String mobileNo = mMobileEditText.getText().toString();
                if (!Utils.isValidContactNumber(mobileNo)) {
                    mMobileEditText.setError(getString(R.string.login_userid_empty));
                    return;
                }
                if (!TextUtils.isEmpty(mobileNo)) {
                    CommonService.hideKeyboard(getActivity());
                    showProgressDialog();
                    try {
                        HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, mobileNo, 0, UserProfileModel.class);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.google_login:
                //Google Analytics
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout,
                        HshopGoogleAnalytics.actionLabelCheckOutContinue,
                        "Google + Sign In", getActivity());
                performGoogleLogin();
                break;

            case R.id.tv_send_otp:
                // A shared config flag picks the OTP route: false asks the server to send it, and
                // true opens the approval screen.
                callSendOtpApi(AppConfig.isOtpAutoDetectRequired);
                break;

            case R.id.btn_checkout_as_guest:
                // The OTP field must hold text; when it is empty, only a toast is shown.
                if (mEnterOTPEditText == null || TextUtils.isEmpty(mEnterOTPEditText.getText().toString())) {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.please_enter_received_OTP_to_continue));
                    return;
                }

                showProgressDialog();
                validateOTP();
                break;

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Starts one Google sign-in attempt whose result arrives in onActivityResult under RC_SIGN_IN;
     * the registration dialog's result also calls back in here, so that retry counts toward the
     * same limit.
     */
    private void performGoogleLogin() {
        // Give up after repeated Google sign-in attempts
        oldCartGuid = UserSession.HYB_GUID;
        // The counter is incremented before the check, so calls one to five go ahead and the sixth
        // returns silently, with oldCartGuid already overwritten.
        googleCounter++;
        if (googleCounter > 5) {
            return;
        }

        if (AppConfig.googlePlayService == ConnectionResult.SUCCESS) {
            // This dialog becomes mProgressDialog, so a later showProgressDialog finds it showing
            // and reuses it instead of opening a second one.
            mProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Signing in ...", true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            signInWithGplus();
        } else {
            CommonToastMsg.showSmallToast(getActivity(), "Google Play Services is not available");
        }
    }

    /**
     * Every request started with this fragment as its callback lands here; the runtime type of the
     * result picks the branch, and a type not listed is ignored.
     */
    @Override
    public void onResponse(Object object) {
        if (object instanceof GuestUserProfileModel) {
            GuestUserProfileModel model = (GuestUserProfileModel) object;
            if (model.customerWsDTO != null) {

                // The guest cart, credentials, name and user id are stored in the session before
                // the attempt limit is checked.
                CommonService.setGuestCartAndUserCredential(getActivity(), model);
                UserSession.HYB_NAME = model.customerWsDTO.name;
                UserSession.HYB_PROFILE_MOBILE_NO = model.customerWsDTO.userId;

                // Calls one to five continue; from the sixth on, processing stops here after the
                // session update above.
                userProfileCounter++;
                if (userProfileCounter > 5) {
                    return;
                }
                // A non-empty oldCartGuid means a Google sign-in with a prior cart, so that cart
                // is merged and the merge result goes on to the profile fetch; otherwise the
                // profile is fetched at once.
                showProgressDialog();
                //  This is from Google SignIn/Sign Up
                if (!TextUtils.isEmpty(oldCartGuid)) {

                    // Clear the guid when the user has no cart yet
                    if (TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                        UserSession.HYB_GUID = "";
                    }
                    // merge cart
                    HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
                } else {
                    getProfileInfo();
                }
            }
        } else if (object instanceof HybrisCartModel) {
            // A merged cart replaces the anonymous one: the anonymous cart is reset first, then
            // the session cart is replaced with this result.
            CommonService.resetAnonymousCart(getActivity());
            hybrisCartModel = (HybrisCartModel) object;
            UserSession.resetHybrisCart(hybrisCartModel);

            // Save the cart when none is stored yet
            if (TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                // The cart code and guid are persisted with the current name only while the
                // session has no cart id.
                UserSessionManager sessionManager = new UserSessionManager(getActivity());
                sessionManager.saveCartAndGUID(hybrisCartModel.code, hybrisCartModel.guid, UserSession.HYB_NAME);
            }
            // Reports the cart to the host so its count updates, then fetches the profile, which
            // leads on to shipping.
            if (cartCountListener != null)
                cartCountListener.cartCountToActivity(1);
            getProfileInfo();

        } else if (object instanceof CreateCartModel) {
            CreateCartModel model = (CreateCartModel) object;
            // A created cart with a code is saved and then merged with oldCartGuid; a response
            // without a code does nothing.
            if (!TextUtils.isEmpty(model.code)) {
                UserSessionManager sessionManager = new UserSessionManager(getActivity());
                sessionManager.saveCartAndGUID(model.code, model.guid, UserSession.HYB_NAME);
                showProgressDialog();
                if (oldCartGuid != null) {
                    HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
                }
            }
        } else if (object instanceof GoogleSuccessModel) {
            // The token response: its fields are copied into a new GoogleSuccessModel and stored
            // as credentials, then a lookup or merge follows depending on isRegistration.
            GoogleSuccessModel model = (GoogleSuccessModel) object;
            googleLoginResult = new GoogleSuccessModel();
            AppConfig.isGoogleSignedin = true;

            UserSessionManager sessionManager = new UserSessionManager(getActivity());
            // Saves the photo URL taken from the sign-in account, which is null when the account
            // has no photo.
            sessionManager.saveGooglePic(googleLoginRequest.picture, true);

            // The sign-in dialog is dismissed here; showProgressDialog further down opens a fresh
            // one for the next request.
            mProgressDialog.dismiss();
            googleLoginResult.access_token = model.access_token;
            googleLoginResult.accountsCount = model.accountsCount;
            // A number longer than ten characters whose first '|' comes after index 0 has every
            // '|' encoded as %7C, so 9876543210|x becomes 9876543210%7Cx; a ten-character value or
            // one starting with '|' is left unchanged.
            if (model.mobileNumber != null && model.mobileNumber.length() > 10) {
                int id = model.mobileNumber.indexOf("|");
                if (id > 0) {
                    model.mobileNumber = model.mobileNumber.replaceAll("\\|", "%7C");
                }
            }
            googleLoginResult.mobileNumber = model.mobileNumber;
            googleLoginResult.scope = model.scope;
            googleLoginResult.expires_in = model.expires_in;
            googleLoginResult.refresh_token = model.refresh_token;
            googleLoginResult.token_type = model.token_type;

            LoginToken token = new LoginToken();
            token.access_token = googleLoginResult.access_token;
            // An expires_in that does not parse as a number is logged and leaves the token's
            // expiry unset.
            try {
                token.expires_in = Long.parseLong(googleLoginResult.expires_in);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            token.refresh_token = googleLoginResult.refresh_token;
            token.token_type = googleLoginResult.token_type;

            // The session user id becomes the possibly encoded mobile number from the response,
            // and the password a fixed constant for Google accounts; setCredential stores these
            // with the token.
            UserSession.HYB_UID = model.mobileNumber;
            UserSession.HYB_NAME = userGivenName;
            UserSession.HYB_PWD = AppConstant.DEFAULT_GMAIL_PASSWORD;
            CommonService.setCredential(getActivity(), token, UserSession.HYB_UID, UserSession.HYB_PWD);
            showProgressDialog();
            try {
                // After the registration dialog reports a registration, the flow goes straight to
                // the merge or profile fetch; otherwise the profile is requested as
                // GuestUserProfileModel, whose reply re-enters the first branch.
                if (isRegistration) {
                    if (!TextUtils.isEmpty(oldCartGuid)) {
                        // Clear the guid when the user has no cart yet
                        if (TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                            UserSession.HYB_GUID = "";
                        }

                        // merge cart
                        HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
                    } else {
                        getProfileInfo();
                    }
                } else {
                    HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, UserSession.HYB_UID, 0, GuestUserProfileModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object instanceof ValidateOtpModel) {
            ValidateOtpModel validateOtpModel = (ValidateOtpModel) object;
            // An empty message counts as a server error; "Success" in any case starts guest
            // checkout with the trimmed number, and any other message is shown in a dialog.
            if (TextUtils.isEmpty(validateOtpModel.message)) {
                hideProgressDialog();
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.server_error));
                return;
            }
            if ("Success".equalsIgnoreCase(validateOtpModel.message)) {
                hideProgressDialog();
                CheckoutAsGuest checkoutAsGuest = new CheckoutAsGuest(getActivity(), getFragmentManager());
                checkoutAsGuest.initGuestCheckout(mMobileEditText.getText().toString().trim());
            } else {
                if (validateOtpModel.message != null) {
                    hideProgressDialog();
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry), validateOtpModel.message);
                }
            }

        } else if (object instanceof SendOtpModel) {
            SendOtpModel sendOtpModel = (SendOtpModel) object;
            // Only a "Success" send locks the number field and relabels the link as resend; any
            // other result leaves the screen unchanged.
            if ("Success".equalsIgnoreCase(sendOtpModel.message)) {
                mMobileEditText.setEnabled(false);
                mSendOTPTextView.setText(getActivity().getText(R.string.re_send_otp));
            }

        } else if (object instanceof UserProfileModel) {
            // Reply to the number lookup from either button; the dialog is closed first because
            // each outcome below either swaps the views or replaces the fragment.
            hideProgressDialog();
            UserProfileModel userProfileModel = (UserProfileModel) object;
            String isUserExists = "false";
            // Nothing more happens without a customerWsDTO and a non-empty isRegisteredUser; the
            // value is compared to "false" and "true" ignoring case, and any other value also does
            // nothing.
            if (userProfileModel.customerWsDTO != null && !TextUtils.isEmpty(userProfileModel.customerWsDTO.isRegisteredUser)) {
                isUserExists = userProfileModel.customerWsDTO.isRegisteredUser;
                if (isUserExists.equalsIgnoreCase("false")) {
                    // For the guest path the buttons are swapped for the OTP link, the OTP field
                    // and the checkout-as-guest button, and processing stops here.
                    if (!isOnClickOfContinue) {

                        mSendOTPTextView.setVisibility(View.VISIBLE);
                        mEnterOTPEditText.setVisibility(View.VISIBLE);
                        mContinueBtn.setVisibility(View.GONE);
                        mContinueAsGuestBtn.setVisibility(View.GONE);
                        mBtnLayout.setVisibility(View.GONE);
                        mCheckoutAsGuest.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A new number reached through Continue goes to sign-up with the typed number
                    // and the cart; "G_SIGN_UP" tags both the fragment and its back-stack entry,
                    // so Back returns here.
                    SignUp fragment = new SignUp();
                    Bundle args = new Bundle();
                    args.putBoolean("isFromCart", true);
                    args.putBoolean("isFromGuestUserPage", false);
                    args.putString("unregMobile", mMobileEditText.getText().toString());
                    args.putSerializable("cartModel", hybrisCartModel);
                    fragment.setArguments(args);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.chechout_signup_layout, fragment, "G_SIGN_UP");
                    transaction.addToBackStack("G_SIGN_UP").commit();
                } else if (userProfileModel.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true")) {
                    SignIn signIn = null;

                    // From Continue, sign-in also gets the cart and isFromGuestUserPage false;
                    // from the guest button it gets only the number and isFromGuestUserPage true.
                    if (isOnClickOfContinue) {
                        signIn = new SignIn();
                        Bundle args = new Bundle();
                        args.putBoolean("isFromCart", true);
                        args.putBoolean("isFromGuestUserPage", false);
                        args.putString("phone", mMobileEditText.getText().toString());
                        args.putSerializable("cartModel", hybrisCartModel);
                        signIn.setArguments(args);

                    } else {
                        signIn = new SignIn();
                        Bundle args = new Bundle();
                        args.putBoolean("isFromCart", true);
                        args.putBoolean("isFromGuestUserPage", true);
                        args.putString("phone", mMobileEditText.getText().toString());
                        signIn.setArguments(args);
                    }

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    fragmentTransaction.replace(R.id.chechout_signup_layout, signIn, "G_SIGN_IN");
                    fragmentTransaction.addToBackStack("G_SIGN_IN").commit();
                }
            }
        }
    }

    /**
     * Shared error callback for every request started with this fragment; only a Google attempt
     * that failed with the customer-not-found token opens the registration dialog, and every other
     * error is shown as a long toast.
     */
    @Override
    public void onError(String error, String errorToken, int requestCode) {
        // Auto-Register scenario for Gplus user
        if (googleLoginRequest != null && errorToken != null && !errorToken.isEmpty() && CommonService.isValidErrorToken(errorToken, "UnileverCustomerNotFoundError")) {
            // The dialog gets the auth code, email and name parts from the Google account, and
            // because this fragment is its target it reports back to onActivityResult with request
            // code 123669.
            GoogleSignin googleSignin = new GoogleSignin();
            Bundle args = new Bundle();
            args.putBoolean("isFromGuestLogin", true);
            args.putString("authCode", googleLoginRequest.auth_code);
            args.putString("emailId", googleLoginRequest.emailId);
            args.putString("firstname", googleLoginRequest.given_name);
            args.putString("lastname", googleLoginRequest.family_name);
            googleSignin.setTargetFragment(GuestLogin.this, 123669);
            googleSignin.setArguments(args);
            hideProgressDialog();
            googleSignin.show(getActivity().getFragmentManager(), "GoogleSignin");
        } else {
            hideProgressDialog();
            CommonToastMsg.showLongToast(getActivity(), error);
        }
    }

    /**
     * Connects the Google client only when initViews built one, which happens only when Play
     * Services are available.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * When the fragment stops, any showing dialog is dismissed and a connected client is
     * disconnected; onStart connects the client again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Handles three results: the OTP approval screen, the Google sign-in intent and the
     * registration dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("otpCode")) {
                    mEnterOTPEditText.setText(bundle.getString("otpCode"));
                    // An approved code is put in the field and the checkout button is clicked in
                    // code, which runs the same empty-field check and validation as a manual tap.
                    mCheckoutAsGuest.performClick();
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
            // On success the account in the intent is turned into a login request; on cancel or
            // failure, the sign-in dialog and any progress dialog are closed.
            if (resultCode == Activity.RESULT_OK) {
                // A connect is started only when none is already in progress. The result is
                // read either way.
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                setGoogleResultData(result);
            } else {
                mProgressDialog.dismiss();
                hideProgressDialog();
            }
        } else if (requestCode == 123669 && resultCode == Activity.RESULT_FIRST_USER) {
            hideProgressDialog();
            mProgressDialog.dismiss();
            // Special Case For Gplus User Registration
            isGoogleLoggedIn = data.getBooleanExtra("isGoogleLoggedIn", false);
            isRegistration = data.getBooleanExtra("isRegistration", false);
            try {
                performGoogleLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns a successful sign-in into a server login request; the reply comes back to onResponse
     * as GoogleSuccessModel, or to onError when the customer is unknown.
     */
    private void setGoogleResultData(GoogleSignInResult result) {
        hideProgressDialog();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                googleLoginRequest = new GoogleLoginRequestModel();

                googleLoginRequest.auth_code = acct.getServerAuthCode();
                googleLoginRequest.given_name = acct.getGivenName();
                googleLoginRequest.family_name = acct.getFamilyName();
                googleLoginRequest.emailId = acct.getEmail();
                if (acct.getPhotoUrl() != null) {
                    googleLoginRequest.picture = acct.getPhotoUrl().toString();
                } else {
                    googleLoginRequest.picture = null;
                }
                // The given name is kept on a field because the token branch later makes it the
                // session name.
                userEmail = googleLoginRequest.emailId;
                userGivenName = googleLoginRequest.given_name;
                try {
                    showProgressDialog();
                    HumaraShopMJServerApi.loginGoogleHybris(this, googleLoginRequest, GoogleSuccessModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Reached when the sign-in failed or returned no account; no request is sent.
        CommonToastMsg.showSmallToast(getActivity(), "Something went wrong, Please try after somtime!");
    }

    /**
     * Relies on mGoogleApiClient, which exists only when Play Services were available in
     * initViews; performGoogleLogin checks that status before calling here.
     */
    private void signInWithGplus() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Reuses a dialog that is still showing, otherwise creates a new indeterminate one; it is
     * created non-cancelable and then made cancelable, so Back can close it.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice or with no dialog does nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * With auto-detect off, the server sends the OTP and replies as SendOtpModel; with it on, the
     * number field is locked and the approval screen gets the number under "number" and returns
     * the code through onActivityResult.
     */
    private void callSendOtpApi(boolean isAutoDetect) {

        if (!isAutoDetect) {
            try {
                HumaraShopMJServerApi.sendOTPHybris(this, mMobileEditText.getText().toString(), 0, SendOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mMobileEditText.setEnabled(false);
            Intent intent = new Intent(getActivity(), ApproveOTPActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("number", mMobileEditText.getText().toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, ApproveOTPActivity.REQUEST_CODE_OTP);
        }
    }

    private void validateOTP() {
        String enteredOTP = mEnterOTPEditText.getText().toString();
        // An empty OTP sends nothing; otherwise the reply comes back to onResponse as
        // ValidateOtpModel.
        if (enteredOTP.length() > 0) {
            try {
                showProgressDialog();
                HumaraShopMJServerApi.validateOTPHybris(this, mMobileEditText.getText().toString().trim(), enteredOTP, 0, ValidateOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the signed-in user's profile with its own callback, so the result does not pass
     * through onResponse; success and error both end in moveToCartPage.
     */
    private void getProfileInfo() {
        HumaraShopMJServerApi.getHybrisUserProfileInfo(new HumarashopHttpResponse() {
            @Override
            public void onResponse(Object object) {
                try {
                    // A response that is not a HybrisUserProfileInfoModel throws inside the try
                    // and is swallowed, so no navigation happens.
                    HybrisUserProfileInfoModel model = (HybrisUserProfileInfoModel) object;
                    // The name is replaced only when firstName is present, while mobile and email
                    // are copied even when null.
                    if (model.firstName != null) {
                        UserSession.userName = model.firstName;
                        UserSession.HYB_NAME = model.firstName;
                    }
                    UserSession.HYB_PROFILE_MOBILE_NO = model.mobileNumber;
                    UserSession.HYB_PROFILE_EMAIL_ADD = model.emailId;
                    // Clears the flag set in onCreateView, marking the relogin as finished.
                    AppConfig.isAppReloginAttempt = false;
                    moveToCartPage();
                } catch (Exception e) {

                }
            }

            // An error still goes on to shipping, keeping whatever session values were already
            // set.
            @Override
            public void onError(String error, String errorToken, int requestCode) {
                moveToCartPage();
            }
        }, true, 0, HybrisUserProfileInfoModel.class);
    }

    /**
     * Ends the login flow on the shipping screen with the current cart, added to the back stack
     * under "SHIP_ADDRESS".
     */
    private void moveToCartPage() {
        hideProgressDialog();
        CommonService.hideKeyboard(getActivity());
        ShippingDetails shippingdetails = ShippingDetails.newInstance(hybrisCartModel);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.container, shippingdetails, "SHIP_ADDRESS");
        ft.addToBackStack("SHIP_ADDRESS").commit();
    }
}
