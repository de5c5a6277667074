/*
 * Runs a phone-number sign-up screen and a Google sign-in path that both end in a logged-in
 * session with a merged cart. The phone path goes duplicate check, then OTP send and validation,
 * then password entry and registration, then a password login that returns a LoginToken. The
 * Google path starts the sign-in intent, sends the account's server auth code to the server, and
 * builds a LoginToken from the reply. Most server replies come back through onResponse and
 * onError, which branch on the response type or error token. Those handlers share the cart GUID
 * and retry counter kept here with the static UserSession fields, and then fetch the profile and
 * navigate away.
 */
package com.telbevan.humarashop.loginV2.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.GoogleSuccessModel;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.UserRegisteration;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.login.GoogleSignIn;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.requestpojo.mj.GoogleLoginRequestModel;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.DeleteCartModel;
import com.telbevan.humarashop.mobile.responsepojo.UserProfileModelCheck;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.shippinginfo.ShippingDetails;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

public class SignUp extends BaseFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, HumarashopHttpResponse {
  
  /**
   * Request code used both for the Google sign-in intent and for starting a connection resolution,
   * so onActivityResult handles both results in the same branch.
   */
  private static final int RC_SIGN_IN = 0;
  TextViewGothamBook errorUserIdText;
  RelativeLayout otpConfirmationLayout;
  LinearLayout bottomDotsLayout;
  GoogleSignInOptions googleSignInOptions;
  /**
   * Set only after a successful Google account result; onError checks it for non-null before
   * opening the Google sign-up dialog, and the GoogleSuccessModel branch reads its picture.
   */
  GoogleLoginRequestModel googleLoginRequest;
  GoogleSuccessModel googleSuccessData;
  /**
   * Copied from the Google account so the GoogleSuccessModel branch can put the given name into
   * UserSession.HYB_NAME.
   */
  String googleEmail, googleGivenName;
  
  /**
   * Set from the GoogleSignin dialog's result extra in onActivityResult before Google login is
   * retried.
   */
  public boolean isGoogleLoggedIn = false;
  private EditText mEtFirstName;
  private EditText mEtLastName;
  private EditText mEtPhoneNumber;
  private EditText mEtOtp;
  /**
   * Number captured when the OTP is requested, or when validatePersonalDetails fails while the
   * number itself is valid; it is then used for OTP validation, registration, the password login
   * and the stored credentials.
   */
  private String mPhoneNo;
  private EditText mEtPassword;
  private EditText mEtReenterPassword;
  private TextView mTvSendOtp;
  private TextView mTvOtpContinue;
  private LinearLayout mPasswordLayout;
  private LinearLayout mButtonLayout;
  /**
   * Read from the arguments; it decides whether the flow ends by opening the main activity (false)
   * or the shipping screen (true).
   */
  private boolean isFromCartCheckout;
  private String mFirstName;
  private String mLastName;
  private String mEmail;
  private String mPassword;
  /**
   * A flag indicating that a PendingIntent is in progress and prevents us from starting further intents.
   */
  private boolean mIntentInProgress;
  private GoogleApiClient mGoogleApiClient;
  /**
   * Stored by onConnectionFailed and used later by resolveSignInError to start the resolution.
   */
  private ConnectionResult mConnectionResult;
  private ProgressDialog mProgressDialog;
  /**
   * Gates profile reading in onConnected and resolution in onConnectionFailed; cleared when the
   * sign-in result is not OK and after the profile is read.
   */
  private boolean mSignInClicked;
  private ProductDetailsScreen.CartCount cartCountListener;
  /**
   * Starts as the cart passed in the arguments, is replaced by the merged cart from the server,
   * and is handed to the shipping screen.
   */
  private HybrisCartModel hybrisCartModel;
  /**
   * GUID of the cart that existed before login, captured before registration or Google login. A
   * non-empty value makes initiateMergeCart merge that cart into the user's cart. It is set to
   * null whenever the cart is recreated, which sends a new cart straight to the profile fetch.
   */
  private String oldCartGuid = "";
  
  /**
   * Bounds cart recovery in onError. For example, a first NullPointerError takes it to 1 and
   * deletes the cart. A second one takes it to 2, then 3, and creates a new cart. A third sees 3,
   * which fails the < 3 test, and shows the error dialog.
   */
  private int intCartRecreateCounter = 0;
  /**
   * Counts Google login attempts; reset in onCreateView and checked in performGoogleLogin.
   */
  private int googleCounter = 0;
  private int userProfileCounter = 0;
  private boolean isFromSignin = false;
  /**
   * Number prefilled into the phone field when the screen is reached from the cart or from
   * sign-in.
   */
  private String unresgMobile = "";
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    View mView = inflater.inflate(R.layout.fragment_signup, container, false);
    UserSession.isMetaInfoModifeid = true;
    googleCounter = 0;
    userProfileCounter = 0;
    // Arguments are optional; without them both flags stay false, nothing is prefilled and
    // hybrisCartModel stays null.
    Bundle bundle = getArguments();
    if (bundle != null) {
      isFromCartCheckout = bundle.getBoolean("isFromCart");
      isFromSignin = bundle.getBoolean("isFromSignin");
      unresgMobile = bundle.getString("unregMobile");
      hybrisCartModel = Utils.getCartItems(bundle);
    }
    // From the cart, the hosting activity must implement ProductDetailsScreen.CartCount or this
    // cast throws; the merge handler uses it to report the cart count.
    if (isFromCartCheckout) {
      cartCountListener = (ProductDetailsScreen.CartCount) getActivity();
    }
    
    initView(mView);
    // Stays true until the profile fetch succeeds, which sets it back to false.
    AppConfig.isAppReloginAttempt = true;
    HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_sign_up), getActivity());
    return mView;
  }
  
  private void initView(View mView) {
    GoogleSignIn mGoogleSignIn = new GoogleSignIn(getActivity());
    // The Google client is only built when Play Services reports 0 (success). Otherwise
    // mGoogleApiClient stays null, onStart and onStop skip it, and performGoogleLogin checks the
    // same stored status and shows a toast instead.
    AppConfig.googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    if (AppConfig.googlePlayService == 0) {
      googleSignInOptions = mGoogleSignIn.getGoogleSignInOptions();
      mGoogleApiClient = mGoogleSignIn.getGoogleApiClient((FragmentActivity) getActivity(), this);
      
    }
    mTvSendOtp = (TextView) mView.findViewById(R.id.tv_send_otp);
    mTvOtpContinue = (TextView) mView.findViewById(R.id.tv_otp_continue);
    mPasswordLayout = (LinearLayout) mView.findViewById(R.id.password_layout);
    mButtonLayout = (LinearLayout) mView.findViewById(R.id.sign_up_btn_layout);
    mEtFirstName = (EditText) mView.findViewById(R.id.et_first_name);
    mEtLastName = (EditText) mView.findViewById(R.id.et_last_name);
    mEtPhoneNumber = (EditText) mView.findViewById(R.id.et_enter_phone_no);
    // Caps the typed number at 10 characters.
    mEtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    mEtOtp = (EditText) mView.findViewById(R.id.et_enter_otp);
    mEtPassword = (EditText) mView.findViewById(R.id.et_enter_password);
    mEtReenterPassword = (EditText) mView.findViewById(R.id.et_reenter_password);
    SignInButton mBtnSignIn = (SignInButton) mView.findViewById(R.id.google_login_layout);
    Button mBtnSignUp = (Button) mView.findViewById(R.id.btn_sign_up);
    errorUserIdText = (TextViewGothamBook) mView.findViewById(R.id.erorrUserid);
    
    otpConfirmationLayout = (RelativeLayout) mView.findViewById(R.id.otp_confirmation_layout);
    bottomDotsLayout = (LinearLayout) mView.findViewById(R.id.viewPagerCountDot);
    bottomDotsLayout.setVisibility(View.GONE);
    mTvSendOtp.setOnClickListener(this);
    mTvOtpContinue.setOnClickListener(this);
    mBtnSignUp.setOnClickListener(this);
    mBtnSignIn.setOnClickListener(this);
    
    // Arriving unregistered from the cart or sign-in, the number is prefilled and the user is told
    // they are not registered.
    if (isFromCartCheckout || isFromSignin) {
      mEtPhoneNumber.setText(unresgMobile);
      CommonToastMsg.showLongToast(getActivity(), getString(R.string.user_not_reg));
    }
    // Dots are still built on the hidden layout; page 0 marks the first step.
    addBottomDots(0);
  }
  
  /**
   * Rebuilds three gray dots and turns the one at page green. Page must be 0, 1 or 2, or the array
   * index throws. It is called with 0 on setup and with 2 once an OTP validation reply arrives.
   */
  private void addBottomDots(int page) {
    ImageView[] dots = new ImageView[3];
    bottomDotsLayout.removeAllViews();
    for (int i = 0; i < dots.length; i++) {
      dots[i] = new ImageView(getActivity());
      dots[i].setImageResource(R.drawable.gray_dot);
      dots[i].setMaxHeight(25);
      dots[i].setPadding(5, 5, 5, 5);
      bottomDotsLayout.addView(dots[i]);
    }
    
    if (dots.length > 0) {
      dots[page].setImageResource(R.drawable.green_dot);
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    super.onActivityResult(requestCode, responseCode, intent);
    // The OTP screen returns the code in an "otpCode" extra; filling it in and clicking Continue
    // runs validateOTP just as a manual tap would.
    if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP) {
      if (responseCode == android.app.Activity.RESULT_OK && intent != null && intent.getExtras() != null) {
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey("otpCode")) {
          String otpCode = bundle.getString("otpCode");
          mEtOtp.setText(otpCode);
          mTvOtpContinue.performClick();
        }
      }
      return;
    } else if (requestCode == RC_SIGN_IN) {
      // On success the pending-resolution flag is cleared, and the sign-in result is read from the
      // intent and sent to the server login.
      if (responseCode == android.app.Activity.RESULT_OK) {
        mIntentInProgress = false;
        // A connect is started only when none is already in progress. The result is read either
        // way.
        if (!mGoogleApiClient.isConnecting()) {
          mGoogleApiClient.connect();
        }
        GoogleSignInResult mResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        setGoogleResultData(mResult);
        Log.v("PersonDetails", "-------Google Acount");
        return;
      } else {
        // A cancelled or failed sign-in clears the click flag and removes the "Signing in" dialog.
        mSignInClicked = false;
        if (mProgressDialog != null && mProgressDialog.isShowing())
          mProgressDialog.dismiss();
      }
    } else if (requestCode == 123668 && responseCode == android.app.Activity.RESULT_FIRST_USER) {
      hideProgressDialog();
      isGoogleLoggedIn = intent.getBooleanExtra("isGoogleLoggedIn", false);
      try {
        performGoogleLogin();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }
    // Any other request code, or an OTP or sign-in result not handled above, ends here and only
    // hides the progress dialog.
    hideProgressDialog();
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // A leftover "already registered" message is cleared first; a valid number then goes to the
      // duplicate check, and an invalid one only gets an error on the field.
      case R.id.tv_send_otp:
        if (errorUserIdText != null) {
          errorUserIdText.setText("");
          errorUserIdText.setVisibility(View.GONE);
        }
        if (Utils.isValidContactNumber(mEtPhoneNumber.getText().toString())) {
          sendOTP();
        } else {
          mEtPhoneNumber.setError(getString(R.string.err_mobile_invalid));
        }
        break;
      case R.id.tv_otp_continue:
        validateOTP();
        break;
      case R.id.btn_sign_up:
        // The current cart GUID is captured before registration so the cart held before login can
        // be merged into the user's cart once the login token arrives.
        if (validatePersonalDetails()) {
          oldCartGuid = UserSession.HYB_GUID;
          doRegistration();
        }
        break;
      case R.id.google_login_layout:
        performGoogleLogin();
        break;
      
    }
  }
  
  private boolean validatePhoneNumber() {
    return true;
  }
  
  /**
   * Needs the names and number to pass and a non-empty OTP. The server is sent mPhoneNo, the
   * number stored when the OTP was requested, not the field's current text. The reply is handled
   * in onResponse as a ValidateOtpModel.
   */
  private void validateOTP() {
    String otp = mEtOtp.getText().toString();
    if (validatePersonalDetails() && otp.length() > 0) {
      try {

        showProgressDialog(getString(R.string.please_wait_otp_validation));
        HumaraShopMJServerApi.validateOTPHybris(this, mPhoneNo, otp, 0, ValidateOtpModel.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  private boolean validatePersonalDetails() {
    // All three fields must be filled and valid before the special-character checks run. Both
    // names are checked, so both errors can show at once.
    if (mEtFirstName != null && !mEtFirstName.getText().toString().isEmpty()
        && mEtLastName != null && !mEtLastName.getText().toString().isEmpty()
        && Utils.isValidContactNumber(mEtPhoneNumber.getText().toString())) {
      boolean isValided = true;
      if (CommonService.hasSpecialCharacters(mEtFirstName.getText().toString())) {
        mEtFirstName.setError("Can't contain special char.");
        isValided = false;
      }
      if (CommonService.hasSpecialCharacters(mEtLastName.getText().toString())) {
        mEtLastName.setError("Can't contain special char.");
        isValided = false;
      }
      return isValided;
    } else {
      // On failure each bad field gets its own error, and a valid number is still stored in
      // mPhoneNo.
      if (mEtFirstName == null || mEtFirstName.getText().toString().isEmpty()) {
        mEtFirstName.setError(getString(R.string.err_first_name_invalid));
      }
      if (mEtLastName == null || mEtLastName.getText().toString().isEmpty()) {
        mEtLastName.setError(getString(R.string.err_last_name_invalid));
      }
      if (!Utils.isValidContactNumber(mEtPhoneNumber.getText().toString())) {
        mEtPhoneNumber.setError(getString(R.string.err_mobile_invalid));
      } else {
        mPhoneNo = mEtPhoneNumber.getText().toString();
      }
      // Each failed validation attaches another set of watchers; they stay on the fields and
      // recheck them on every later edit.
      setErrorMsgs();
      return false;
    }
  }
  
  /**
   * When auto-detect is on, the OTP entry is shown at once and ApproveOTPActivity is started with
   * the number; its code comes back through onActivityResult. Otherwise the server sends the OTP,
   * and the SendOtpModel reply reveals the entry.
   */
  private void callSendOtpApi(boolean isAutomatic) {
    if (isAutomatic) {
      onOtpSendSuccessfully();
      Intent intent = new Intent(getActivity(), ApproveOTPActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("number", mPhoneNo);
      intent.putExtras(bundle);
      startActivityForResult(intent, ApproveOTPActivity.REQUEST_CODE_OTP);
    } else {
      try {
        HumaraShopMJServerApi.sendOTPHybris(this, mPhoneNo, 0, SendOtpModel.class);
        
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
  }
  
  
  /**
   * Adds watchers that clear or set each field's error after every edit, using the same tests as
   * validatePersonalDetails.
   */
  private void setErrorMsgs() {
    mEtFirstName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        mEtFirstName.setError(mEtFirstName.getText().toString().length() > 0
            ? null : getString(R.string.err_first_name_invalid));
      }
    });
    mEtLastName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        mEtLastName.setError(mEtLastName.getText().toString().length() > 0
            ? null : getString(R.string.err_last_name_invalid));
      }
    });
    mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        mEtPhoneNumber.setError(Utils.isValidContactNumber(mEtPhoneNumber.getText().toString())
            ? null : getString(R.string.err_mobile_invalid));
      }
    });
  }
  
  /**
   * Stores the number and runs the duplicate check first; an OTP is only requested once the server
   * says the number is not registered.
   */
  private void sendOTP() {
    mPhoneNo = mEtPhoneNumber.getText().toString();
    verifyDuplicateId(mPhoneNo);
    
  }
  
  private void enableDisableFields(boolean b) {
    mEtPassword.setEnabled(true);
    mEtReenterPassword.setEnabled(true);
  }
  
  /**
   * Shows the password fields and sign-up button, the next step after the OTP is accepted.
   */
  private void onOtpValided() {
    mPasswordLayout.setVisibility(View.VISIBLE);
    mButtonLayout.setVisibility(View.VISIBLE);
  }
  
  /**
   * Shows the OTP entry and Continue, renames the send button to resend, and clears any earlier
   * OTP so it cannot be reused.
   */
  private void onOtpSendSuccessfully() {
    otpConfirmationLayout.setVisibility(View.VISIBLE);
    mTvOtpContinue.setVisibility(View.VISIBLE);
    mTvSendOtp.setText(getActivity().getText(R.string.re_send_otp));
    mEtOtp.setText("");
    hideProgressDialog();
  }
  
  /**
   * Uses its own adapter, so this reply never reaches the fragment's onResponse. isRegisteredUser
   * is compared as a string, ignoring case. "true" shows the registered-user message. "false"
   * sends the OTP, but only while attached. A null DTO or any other value does nothing.
   */
  private void verifyDuplicateId(String mobileSearchedOrderID) {
    HumaraShopMJServerApi.userDuplicateCheck(new HumarashopHttpResponseAdapter() {
      public void onResponse(Object response) {
        if (response instanceof UserProfileModelCheck) {
          UserProfileModelCheck userProfileModelCheck = (UserProfileModelCheck) response;
          if (userProfileModelCheck.customerWsDTO != null) {
            if (userProfileModelCheck.customerWsDTO.isRegisteredUser != null && userProfileModelCheck.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true")) {
              hideProgressDialog();
              errorUserIdText.setText(getString(R.string.err_registered_user));
              errorUserIdText.setVisibility(View.VISIBLE);
            } else if ("false".equalsIgnoreCase(userProfileModelCheck.customerWsDTO.isRegisteredUser) && getActivity() != null) {
              if (validatePhoneNumber()) {
                callSendOtpApi(AppConfig.isOtpAutoDetectRequired);
              }
            }
          }
        }
      }
      
      // Shows the server message only while the fragment is attached; the progress dialog is
      // hidden either way.
      public void onError(String errorMessage, String data, int method) {
        if (getActivity() != null) {
          CustomDialog customDialog = new CustomDialog(SignUp.this.getActivity());
          customDialog.showDialog(getString(R.string.dialog_header_text_sorry), errorMessage);
        }
        hideProgressDialog();
      }
    }, UserSession.StoreId, mobileSearchedOrderID, 0, UserProfileModelCheck.class);
  }
  
  /**
   * Reads the names and password, then registers only if the password rules and re-entry match
   * pass. The keyboard is hidden first.
   */
  private void doRegistration() {
    mFirstName = mEtFirstName.getText().toString();
    mLastName = mEtLastName.getText().toString();
    mPassword = mEtPassword.getText().toString();
    if (validattePasswordParanmeters()) {
      CommonService.hideKeyboard(getActivity());
      registerUser();
    }
  }
  
  private void doGoogleRegistration(Person mPerson) {
  
  }
  
  /**
   * Records the cart GUID to merge later. The counter is raised before it is checked, so the sixth
   * and later calls in one view return at once.
   */
  private void performGoogleLogin() {
    oldCartGuid = UserSession.HYB_GUID;
    googleCounter++;
    if (googleCounter > 5)
      return;
    if (AppConfig.googlePlayService == ConnectionResult.SUCCESS) {
      mProgressDialog = ProgressDialog.show(getActivity(),
          "Please wait ...", "Signing in ...", true);
      mProgressDialog.setCancelable(true);
      mProgressDialog.show();
      signInWithGplus();
    } else {
      CommonToastMsg.showSmallToast(getActivity(),
          "Google Play Services is not available");
    }
  }
  
  /**
   * On success the account's server auth code, names, email and photo URL (null when absent)
   * become the request for the server's Google login. The reply arrives as a GoogleSuccessModel,
   * or in onError with UnileverCustomerNotFoundError. The cart GUID is captured again right before
   * the call.
   */
  private void setGoogleResultData(GoogleSignInResult mResult) {
    if (mResult.isSuccess()) {
      GoogleSignInAccount googleAccount = mResult.getSignInAccount();
      googleLoginRequest = new GoogleLoginRequestModel();
      googleLoginRequest.auth_code = googleAccount.getServerAuthCode();
      googleLoginRequest.given_name = googleAccount.getGivenName();
      googleLoginRequest.family_name = googleAccount.getFamilyName();
      googleLoginRequest.emailId = googleAccount.getEmail();
      if (googleAccount.getPhotoUrl() != null)
        googleLoginRequest.picture = googleAccount.getPhotoUrl().toString();
      else
        googleLoginRequest.picture = null;
      googleEmail = googleLoginRequest.emailId;
      googleGivenName = googleLoginRequest.given_name;
      try {
        showProgressDialog();
        oldCartGuid = UserSession.HYB_GUID;
        HumaraShopMJServerApi.loginGoogleHybris(this, googleLoginRequest, GoogleSuccessModel.class);
        
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      CommonToastMsg.showSmallToast(
          getActivity(), "Unable to connect with your google account."
      );
    }
  }
  
  /**
   * Passes only when isValidPassword accepts the password and the re-entry matches exactly.
   */
  private boolean validattePasswordParanmeters() {
    if (mEtPassword != null
        && CommonService.isValidPassword(mEtPassword.getText().toString())
        && mEtReenterPassword != null
        && mEtReenterPassword.getText().toString().equals(mEtPassword.getText().toString())) {
      enableDisableFields(false);
      return true;
    } else {
      // The error is chosen in order. Under 6 characters gets the minimum-length message, e.g.
      // "abc". Six or more but rejected by isValidPassword gets the rule message. A valid password
      // with a different re-entry gets the mismatch error on the re-entry field.
      if (mEtPassword != null && mEtPassword.getText().toString().length() >= 6) {
        if (mEtPassword != null && CommonService.isValidPassword(mEtPassword.getText().toString())) {
          mEtPassword.setError(null);
          mEtReenterPassword.setError(mEtReenterPassword.getText().toString().equals(mEtPassword.getText().toString())
              ? null : getString(R.string.err_password_mismatched));
        } else {
          mEtPassword.setError(getString(R.string.err_mobile_password));
        }
      } else {
        mEtPassword.setError(getString(R.string.password_min_char));
      }
      // Like setErrorMsgs, each failure adds another pair of watchers that re-check on every edit.
      setPasswordErrorMsgs();
    }
    return false;
  }
  
  /**
   * The re-entry watcher only reacts to edits in the re-entry field, so changing the first
   * password alone does not refresh the mismatch error.
   */
  private void setPasswordErrorMsgs() {
    mEtPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        mEtPassword.setError(CommonService.isValidPassword(mEtPassword.getText().toString()) ?
            null : getString(R.string.err_mobile_password));
      }
    });
    mEtReenterPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        mEtReenterPassword.setError(mEtReenterPassword.getText().toString().equals(mEtPassword.getText().toString())
            ? null : getString(R.string.err_password_mismatched));
      }
    });
  }
  
  /**
   * Sends the phone number, password and names collected earlier; the UserRegisteration reply is
   * handled in onResponse.
   */
  private void registerUser() {
    
    try {
      HumaraShopMJServerApi.registerUserHybris(this, mPhoneNo, mPassword, mFirstName, mLastName, mEmail, UserRegisteration.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The result comes back to onActivityResult under RC_SIGN_IN.
   */
  private void signInWithGplus() {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    startActivityForResult(signInIntent, RC_SIGN_IN);
  }
  
  /**
   * A completed connection ends any "Signing in" dialog; the profile is only read if the user
   * pressed sign-in.
   */
  @Override
  public void onConnected(Bundle bundle) {
    if (mProgressDialog != null && mProgressDialog.isShowing())
      mProgressDialog.dismiss();
    if (mSignInClicked) {
      getProfileInformation();
    }
    
  }
  
  /**
   * Reads the current person from the Plus API; if none is available it shows a toast. Exceptions
   * are caught and printed, and the click flag is left set when one occurs.
   */
  private void getProfileInformation() {
    
    if (mGoogleApiClient == null) {
      return;
    }
    try {
      if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
        Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        doGoogleRegistration(person);
      } else {
        Toast.makeText(getActivity(),
            "Person information is not available", Toast.LENGTH_LONG).show();
      }
      mSignInClicked = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onConnectionSuspended(int i) {
    if (mProgressDialog != null && mProgressDialog.isShowing())
      mProgressDialog.dismiss();
  }
  
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    if (mProgressDialog != null && mProgressDialog.isShowing())
      mProgressDialog.dismiss();
    // Without a resolution, Play Services shows its own error dialog and nothing else is tried.
    if (!result.hasResolution()) {
      try {
        GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
            getActivity(), 0).show();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }
    // While a resolution intent is running, new failures are ignored so a second one is not
    // started.
    if (!mIntentInProgress) {
// Store the ConnectionResult for later usage
      mConnectionResult = result;
      if (mSignInClicked) {
// The user has already clicked 'sign-in' so we attempt to
// resolve all
// errors until the user is signed in, or they cancel.
        resolveSignInError();
      }
    }
  }
  
  private void resolveSignInError() {
    if (!mGoogleApiClient.isConnected() && mGoogleApiClient != null)
      mGoogleApiClient.connect();
    if (mConnectionResult != null && mConnectionResult.hasResolution()) {
      try {
        // The flag is set before the resolution starts so a failure raised meanwhile does not
        // launch another.
        mIntentInProgress = true;
        mConnectionResult.startResolutionForResult(getActivity(),
            RC_SIGN_IN);
      } catch (IntentSender.SendIntentException e) {
// The intent was canceled before it was sent. Return to the
// default state andattempt to connect to get an updated
// ConnectionResult.
        mIntentInProgress = false;
        if (mGoogleApiClient != null)
          mGoogleApiClient.connect();
      }
    }
  }
  
  @Override
  public void onError(String message, String errorToken, int method) {
    // Hidden first because every branch below either starts another request or shows a dialog.
    hideProgressDialog();
    
    // NullPointerError, IllegalStateError and ValidationError tokens start cart recovery. The
    // first time the cart is deleted, and the DeleteCartModel reply creates a new one. After that,
    // the cart ids are cleared and a cart is created directly, with the counter raised twice.
    if (errorToken != null && (CommonService.isValidErrorToken(errorToken, "NullPointerError")
        || CommonService.isValidErrorToken(errorToken, "IllegalStateError")
        || CommonService.isValidErrorToken(errorToken, "ValidationError")) && intCartRecreateCounter < 3) {
      try {
        intCartRecreateCounter++;
        if (intCartRecreateCounter == 1)
          HumaraShopMJServerApi.deleteCartHybris(this, 0, DeleteCartModel.class);
        else {
          UserSession.HYB_CARTID = null;
          UserSession.HYB_GUID = null;
          oldCartGuid = null;
          try {
            intCartRecreateCounter++;
            HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (errorToken != null && (CommonService.isValidErrorToken(errorToken, "CartError")) && intCartRecreateCounter < 4) {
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
      // After a Google login, a customer-not-found token opens the GoogleSignin dialog with the
      // account's auth code, email and names. The dialog targets this fragment with request code
      // 123668, and its result re-enters onActivityResult.
      if (googleLoginRequest != null && errorToken != null && !errorToken.isEmpty() && (CommonService.isValidErrorToken(errorToken, "UnileverCustomerNotFoundError"))) {
        GoogleSignin mGoogleSignin = new GoogleSignin();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isFromSignup", true);
        mBundle.putString("authCode", googleLoginRequest.auth_code);
        mBundle.putString("emailId", googleLoginRequest.emailId);
        mBundle.putString("firstname", googleLoginRequest.given_name);
        mBundle.putString("lastname", googleLoginRequest.family_name);
        mGoogleSignin.setTargetFragment(this, 123668);
        mGoogleSignin.setArguments(mBundle);
        mGoogleSignin.show(getActivity().getFragmentManager(), "GoogleSignin");
        return;
      } else if (googleLoginRequest != null && errorToken != null && !errorToken.isEmpty() && (CommonService.isValidErrorToken(errorToken, "UnileverCustomerNotFoundError"))) {
        GoogleSignin mGoogleSignin = new GoogleSignin();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isfromSignin", true);
        mBundle.putString("authCode", googleLoginRequest.auth_code);
        mBundle.putString("emailId", googleLoginRequest.emailId);
        mBundle.putString("firstname", googleLoginRequest.given_name);
        mBundle.putString("lastname", googleLoginRequest.family_name);
        mGoogleSignin.setTargetFragment(this, 123668);
        mGoogleSignin.setArguments(mBundle);
        mGoogleSignin.show(getActivity().getFragmentManager(), "GoogleSignin");
        return;
      } else if (errorToken != null && !errorToken.isEmpty() && CommonService.isValidErrorToken(errorToken, "ModelSavingError")) {
        CustomDialog mCustomDialog = new CustomDialog(getActivity());
        mCustomDialog.showDialog(getString(R.string.dialog_header_text_sorry), message);
      } else if (getActivity() != null) {
        CustomDialog mCustomDialog = new CustomDialog(getActivity());
        mCustomDialog.showDialog(getString(R.string.dialog_header_text_sorry), message);
        
      }
      hideProgressDialog();
    }
  }
  
  @Override
  public void onResponse(Object response) {
    
    // Replies arriving after the fragment is detached are dropped, since every branch needs the
    // activity.
    if (getActivity() == null)
      return;
    if (response instanceof SendOtpModel) {
      SendOtpModel sendOtpModel = (SendOtpModel) response;
      // Only a "Success" message, ignoring case, reveals the OTP entry; any other reply leaves the
      // screen unchanged.
      if ("Success".equalsIgnoreCase(sendOtpModel.message)) {
        onOtpSendSuccessfully();
      }
    } else if (response instanceof ValidateOtpModel) {
      hideProgressDialog();
      ValidateOtpModel validateOtpModel = (ValidateOtpModel) response;
      // The dots move to the last step on any validation reply. A null message on failure returns
      // silently; any other failure message is shown in a dialog.
      addBottomDots(2);
      if ("Success".equalsIgnoreCase(validateOtpModel.message)) {
        onOtpValided();
      } else {
        if (validateOtpModel.message == null)
          return;
        
        CustomDialog mCustomDialog = new CustomDialog(getActivity());
        mCustomDialog.showDialog(getString(R.string.dialog_header_text_sorry), validateOtpModel.message);
      }
    } else if (response instanceof UserRegisteration) {
      UserRegisteration userRegisteration = (UserRegisteration) response;
      String mError = "";
      // A NOT_ACCEPTABLE code shows the server message. Otherwise status 200 logs in with the same
      // phone and password, and that call's LoginToken continues the flow.
      if (userRegisteration.messageCode != null && userRegisteration.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showDialog(getString(R.string.dialog_header_text_sorry), userRegisteration.message);
      } else {
        if (userRegisteration.httpStatusCode == 200) {
          try {
            HumaraShopMJServerApi.doHybrisValidation(this, mPhoneNo, mPassword, LoginToken.class);
            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.categoryCustom,
                "Registration", "Other", getActivity());
            Bundle params = new Bundle();
            params.putString("category", HshopGoogleAnalytics.categorySignUp);
            params.putString("action", HshopGoogleAnalytics.categorySignUp);
            FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("register", params);
            Toast.makeText(getActivity(), "Sign Up Successfully!", Toast.LENGTH_LONG).show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        
        // Checked even after a 200. Non-null messages are joined with newlines, e.g. "A" and "B"
        // become "A\nB\n" in one dialog.
        if (userRegisteration.errors != null) {
          for (int i = 0; i < userRegisteration.errors.length; i++) {
            if (userRegisteration.errors[i] != null && userRegisteration.errors[i].message != null)
              mError += userRegisteration.errors[i].message + "\n";
          }
          CustomDialog customDialog = new CustomDialog(getActivity());
          customDialog.showDialog(getString(R.string.dialog_header_text_sorry), mError);
        }
      }
    } else if (response instanceof LoginToken) {
      LoginToken loginToken = (LoginToken) response;
      // A non-empty error_description is shown and stops the flow. A missing access token stops it
      // silently. Otherwise the credentials are stored and the cart merge begins.
      if (loginToken.error_description != null && loginToken.error_description.length() > 0) {
        hideProgressDialog();
        CustomDialog mCustomDialog = new CustomDialog(getActivity());
        mCustomDialog.showDialog("Sorry!", loginToken.error_description);
        return;
      }
      if (loginToken.access_token == null) {
        return;
      }
      CommonService.setCredential(getActivity(), loginToken, mPhoneNo, mPassword);
      showProgressDialog();
      initiateMergeCart();
    } else if (response instanceof GoogleSuccessModel) {
      hideProgressDialog();
      GoogleSuccessModel googleSuccessResult = (GoogleSuccessModel) response;
      googleSuccessData = new GoogleSuccessModel();
      AppConfig.isGoogleSignedin = true;
      UserSessionManager session = new UserSessionManager(getActivity());
      // Reads the picture from googleLoginRequest, so this branch relies on setGoogleResultData
      // having run in this fragment.
      session.saveGooglePic(googleLoginRequest.picture, true);
      
      if (mProgressDialog != null && mProgressDialog.isShowing())
        mProgressDialog.dismiss();
      
      googleSuccessData.access_token = googleSuccessResult.access_token;
      googleSuccessData.accountsCount = googleSuccessResult.accountsCount;
      // A mobile number longer than 10 characters with a '|' after its first character has each
      // '|' replaced by %7C. For example, "12345678901|x" becomes "12345678901%7Cx" before it is
      // stored as the user id.
      if (googleSuccessResult.mobileNumber != null
          && googleSuccessResult.mobileNumber.length() > 10
          && googleSuccessResult.mobileNumber.indexOf("|") > 0) {
        googleSuccessResult.mobileNumber = googleSuccessResult.mobileNumber.replaceAll("\\|", "%7C");
      }
      googleSuccessData.mobileNumber = googleSuccessResult.mobileNumber;
      googleSuccessData.scope = googleSuccessResult.scope;
      googleSuccessData.expires_in = googleSuccessResult.expires_in;
      googleSuccessData.refresh_token = googleSuccessResult.refresh_token;
      googleSuccessData.token_type = googleSuccessResult.token_type;
      
      // The Google reply becomes a LoginToken so the same setCredential call as the phone path can
      // store it. An expires_in that does not parse leaves the field at its default.
      LoginToken loginToken = new LoginToken();
      loginToken.access_token = googleSuccessData.access_token;
      try {
        loginToken.expires_in = Long.parseLong(googleSuccessData.expires_in);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      loginToken.refresh_token = googleSuccessData.refresh_token;
      loginToken.token_type = googleSuccessData.token_type;
      
      UserSession.HYB_UID = googleSuccessResult.mobileNumber;
      UserSession.HYB_NAME = googleGivenName;
      // Google users are stored with the fixed AppConstant.DEFAULT_GMAIL_PASSWORD as their
      // password.
      UserSession.HYB_PWD = AppConstant.DEFAULT_GMAIL_PASSWORD;
      CommonService.setCredential(getActivity(), loginToken, UserSession.HYB_UID, UserSession.HYB_PWD);
      initiateMergeCart();
    } else if (response instanceof CreateCartModel) {
      CreateCartModel mCartModel = (CreateCartModel) response;
      // A reply with an empty code is ignored. Otherwise the new cart is saved, then merged with
      // oldCartGuid if one is still held, or the flow goes to the profile fetch.
      if (!TextUtils.isEmpty(mCartModel.code)) {
        UserSessionManager mUserSessionManager = new UserSessionManager(getActivity());
        mUserSessionManager.saveCartAndGUID(mCartModel.code, mCartModel.guid, UserSession.HYB_NAME);
        if (oldCartGuid != null)
          HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
        else
          getProfileInfo(!isFromCartCheckout);
      }
    } else if (response instanceof HybrisCartModel) {
      // The merged cart replaces the anonymous one. Its ids are saved only if UserSession still
      // lacks a GUID or cart id after the reset.
      CommonService.resetAnonymousCart(getActivity());
      hybrisCartModel = (HybrisCartModel) response;
      UserSession.resetHybrisCart(hybrisCartModel);
      if (TextUtils.isEmpty(UserSession.HYB_GUID) || TextUtils.isEmpty(UserSession.HYB_CARTID)) {
        UserSessionManager mUserSessionManager = new UserSessionManager(getActivity());
        mUserSessionManager.saveCartAndGUID(hybrisCartModel.code, hybrisCartModel.guid, UserSession.HYB_NAME);
      }
      // Reports a cart count of 1 to the cart-checkout activity, if the screen was opened from
      // there.
      if (cartCountListener != null)
        cartCountListener.cartCountToActivity(1);
      
      getProfileInfo(!isFromCartCheckout);
      
    } else if (response instanceof DeleteCartModel) {
      // After the cart is deleted, all cart ids are cleared and a new cart is created; its
      // CreateCartModel reply then goes to the profile fetch.
      try {
        UserSession.HYB_CARTID = null;
        UserSession.HYB_GUID = null;
        oldCartGuid = null;
        HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  
  /**
   * With a held GUID the old cart is merged and UserSession.HYB_GUID is blanked first. The
   * HybrisCartModel branch then saves the merged cart's ids unless resetHybrisCart has already
   * filled them. With no GUID the flow goes straight to the profile fetch.
   */
  private void initiateMergeCart() {
    
    if (!TextUtils.isEmpty(oldCartGuid)) {
      UserSession.HYB_GUID = "";
      HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuid, HybrisCartModel.class);
    } else
      getProfileInfo(!isFromCartCheckout);
  }
  
  /**
   * Does nothing once detached. Otherwise it opens the main activity as a new task and finishes
   * the current one.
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
   * Replaces the stored dialog reference with a new dialog and then allows back-button cancel,
   * since show() was called with cancelable false.
   */
  private void showProgressDialog(String msg) {
    mProgressDialog = null;
    mProgressDialog = ProgressDialog.show(getActivity(), "", msg, true,
        false);
    mProgressDialog.setCancelable(true);
  }
  
  /**
   * Returns if a dialog is already showing, so repeated calls leave only one visible.
   */
  private void showProgressDialog() {
    if (mProgressDialog != null && mProgressDialog.isShowing())
      return;
    hideProgressDialog();
    mProgressDialog = null;
    mProgressDialog = ProgressDialog.show(getActivity(), "",
        getString(R.string.please_wait), true, false);
    mProgressDialog.setCancelable(true);
  }
  
  private void hideProgressDialog() {
    if (mProgressDialog != null && mProgressDialog.isShowing())
      mProgressDialog.dismiss();
  }
  
  /**
   * Success and error both lead to the same navigation: true opens the main activity, false the
   * shipping screen. Only success copies the first name, mobile number and email into UserSession
   * and clears the relogin flag.
   */
  private void getProfileInfo(final boolean isFinish) {
    
    HumaraShopMJServerApi.getHybrisUserProfileInfo(new HumarashopHttpResponseAdapter() {
      @Override
      public void onResponse(Object response) {
        try {
          HybrisUserProfileInfoModel hybrisUserProfileInfoModel = (HybrisUserProfileInfoModel) response;
          if (hybrisUserProfileInfoModel.firstName != null) {
            UserSession.userName = hybrisUserProfileInfoModel.firstName;
            UserSession.HYB_NAME = hybrisUserProfileInfoModel.firstName;
          }
          UserSession.HYB_PROFILE_MOBILE_NO = hybrisUserProfileInfoModel.mobileNumber;
          UserSession.HYB_PROFILE_EMAIL_ADD = hybrisUserProfileInfoModel.emailId;
          AppConfig.isAppReloginAttempt = false;
          if (isFinish)
            finishActivity();
          else
            moveToCartPage();
        } catch (Exception ex) {
          
        }
      }
      
      @Override
      public void onError(String message, String nextPage, int serviceId) {
        if (isFinish)
          finishActivity();
        else
          moveToCartPage();
      }
    }, true, 0, HybrisUserProfileInfoModel.class);
  }
  
  
  /**
   * Replaces the container with the shipping screen for the merged cart and adds it to the back
   * stack under "SHIP_ADDRESS", so back returns here.
   */
  private void moveToCartPage() {
    hideProgressDialog();
    CommonService.hideKeyboard(getActivity());
    ShippingDetails shipAddress = ShippingDetails.newInstance(hybrisCartModel);
    getFragmentManager().beginTransaction().replace(R.id.container, shipAddress, "SHIP_ADDRESS").addToBackStack("SHIP_ADDRESS").commit();
  }
  
  @Override
  public void onStart() {
    super.onStart();
    String mStrPageName = getString(R.string.screen_sign_up);
    startSpentTimePageCapture(mStrPageName);
    HshopGoogleAnalytics.trackScreenView(mStrPageName,
        getActivity());
    // Connects each time the fragment starts, when a client was built in initView; onStop
    // disconnects it.
    if (mGoogleApiClient != null) {
      mGoogleApiClient.connect();
    }
  }
  
  @Override
  public void onStop() {
    super.onStop();
    // The dialog is dismissed before disconnecting so none stays on screen after the fragment
    // stops; time capture ends here, matching its start in onStart.
    if (mProgressDialog != null && mProgressDialog.isShowing())
      mProgressDialog.dismiss();
    if (mGoogleApiClient != null) {
      if (mGoogleApiClient.isConnected())
        mGoogleApiClient.disconnect();
      
    }
    endSpentTimePageCapture();
  }
  
  
}
