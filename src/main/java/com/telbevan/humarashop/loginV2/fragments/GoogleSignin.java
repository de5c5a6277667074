/*
 * Runs a dialog that finishes a Google-based registration by collecting a mobile number,
 * confirming it with a one-time password and then registering the account on the server. Its
 * arguments pick one of three flows (sign-in, sign-up or guest) and prefill the names and email.
 * Taps drive the sequence: send OTP, then continue to validate it, then submit to register, and
 * registering is refused until a validation reply has set isOtpValidated. Each server call reports
 * back through onResponse or onError, which dispatch on the reply's type, hide the progress dialog
 * and, after a 200 or 201 registration, dismiss and hand the outcome to the target fragment. The
 * Google API client is built only when Play services are available, connects in onStart and
 * disconnects in onStop.
 */
package com.telbevan.humarashop.loginV2.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.hybris.GoogleSuccessModel;
import com.telbevan.humarashop.hybris.GoogleUserRegisteration;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.login.GoogleSignIn;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.requestpojo.mj.GoogleLoginRequestModel;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

public class GoogleSignin extends DialogFragment implements View.OnClickListener, HumarashopHttpResponse, GoogleApiClient.OnConnectionFailedListener {

    /* *************************************************************************************************************************************************
	 *                                              MEMBER VARIABLES                                      
	 *                                                                                                                                              
	 **************************************************************************************************************************************************/

    View rootView;

    /**
     * Null when Google Play services were unavailable in initViews, which is why onStart and
     * onStop check it.
     */
    private GoogleApiClient mGoogleApiClient;
    GoogleSignInOptions googleSignInOptions;

    private RelativeLayout otp_confirmation_layout;
    TextViewGothamMedium sendOtpTextView;
    TextViewGothamMedium otpContinueTextView;

    private EditTextGothamBook et_first_name;
    private EditTextGothamBook et_last_name;
    private EditTextGothamBook et_enter_phone_no;
    private EditTextGothamBook et_enter_otp;

    private ProgressDialog mProgressDialog;

    /**
     * Request code that onActivityResult matches to route a returned intent to the Google sign-in
     * result handling.
     */
    private static final int RC_SIGN_INN = 0;
    /**
     * Number the OTP is sent for, validated against and registered with. It is re-read from the
     * field on each send-OTP tap, so later edits to the field are not used until OTP is sent
     * again.
     */
    private String mPhoneNo;
    /**
     * Set true only by a successful validation reply and cleared on each send-OTP tap;
     * registerwithGoogle stops while it is false.
     */
    private boolean isOtpValidated = false;

    /**
     * initViews sets at most one of these three flow flags from the arguments; if no argument flag
     * is true, all three stay false.
     */
    boolean isFromSignin = false;
    boolean isFromSignup = false;
    boolean isFromGuestLogin = false;
    /**
     * Set when registration succeeds and passed on to the target fragment only in the guest flow.
     */
    boolean isRegistration = false;
    /**
     * Taken from the arguments, with "" for a missing value, and sent unchanged on registration.
     * The editable name fields are prefilled but never read back. They stay null if no flow flag
     * was set.
     */
    String userEmail, firstName, lastName;

    TextViewGothamBook userExistErrorView;

    public GoogleSignin() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_google_signin, container, false);

        // initViews must run first, since getData reads the phone field that initViews looks up.
        initViews();
        getData();

        // A touch outside the dialog does not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    private void getData() {
        // This value is replaced on every send-OTP tap, so it matters only if registration happens
        // without one.
        mPhoneNo = et_enter_phone_no.getText().toString();
    }



    private void initViews() {

        // The helper builds the sign-in options and API client, but only when Play services report
        // SUCCESS. The check result is also written to the shared AppConfig.googlePlayService.
        GoogleSignIn googleSignIn = new GoogleSignIn(getActivity());

        AppConfig.googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (AppConfig.googlePlayService == ConnectionResult.SUCCESS) {
            googleSignInOptions = googleSignIn.getGoogleSignInOptions();
            mGoogleApiClient = googleSignIn.getGoogleApiClient((FragmentActivity) this.getActivity(), this);
        }

        hideProgressDialog();
        et_first_name = (EditTextGothamBook) rootView.findViewById(R.id.et_first_name);
        et_last_name = (EditTextGothamBook) rootView.findViewById(R.id.et_last_name);
        et_enter_phone_no = (EditTextGothamBook) rootView.findViewById(R.id.et_enter_phone_no);
        // Caps the mobile field at 10 characters.
        et_enter_phone_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        sendOtpTextView = (TextViewGothamMedium) rootView.findViewById(R.id.tv_send_otp);

        et_enter_otp = (EditTextGothamBook) rootView.findViewById(R.id.et_enter_otp);

        otpContinueTextView = (TextViewGothamMedium) rootView.findViewById(R.id.tv_otp_continue);
        Button btn_Submit = (Button) rootView.findViewById(R.id.btn_sign_up);
        otp_confirmation_layout = (RelativeLayout) rootView.findViewById(R.id.otp_confirmation_layout);
        userExistErrorView =  (TextViewGothamBook)rootView.findViewById(R.id.userexisterror);
        sendOtpTextView.setOnClickListener(this);
        otpContinueTextView.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        // getArguments is used without a null check, so the dialog must be created with an
        // arguments Bundle.
        Bundle bundle=getArguments();

        // The checks run in the order sign-in, sign-up, guest, and the first true flag wins. Each
        // branch stores the names and email with null replaced by "".
        if (bundle.getBoolean("isfromSignin")) {
            isFromSignup = false;
            isFromSignin = true;
            isFromGuestLogin= false;
            firstName=(bundle.getString("firstname") != null) ? bundle.getString("firstname") : "";
            lastName=(bundle.getString("lastname") != null) ? bundle.getString("lastname") : "";
            userEmail=(bundle.getString("emailId") == null) ? "" : bundle.getString("emailId");
        } else if (bundle.getBoolean("isFromSignup")) {
            isFromSignin = false;
            isFromSignup = true;
            isFromGuestLogin = false;
            firstName=(bundle.getString("firstname") != null) ? bundle.getString("firstname") : "";
            lastName=(bundle.getString("lastname") != null) ? bundle.getString("lastname") : "";
            userEmail=(bundle.getString("emailId") == null) ? "" : bundle.getString("emailId");
        } else if (bundle.getBoolean("isFromGuestLogin") ) {
            isFromSignin = false;
            isFromSignup = false;
            isFromGuestLogin = true;
            firstName=(bundle.getString("firstname") != null) ? bundle.getString("firstname") : "";
            lastName=(bundle.getString("lastname") != null) ? bundle.getString("lastname") : "";
            userEmail=(bundle.getString("emailId") == null) ? "" : bundle.getString("emailId");
        }

        // The name fields are filled straight from the arguments, so a missing name leaves the
        // field empty.
        et_first_name.setText(bundle.getString("firstname"));
        et_last_name.setText(bundle.getString("lastname"));

    }

    @Override
    public void onResponse(Object object) {

        // Each server call passes the model class it expects, and the reply's class selects the
        // branch that handles it.
        if (object instanceof SendOtpModel) {

            SendOtpModel sendOtpModel = (SendOtpModel) object;

            // A send-OTP reply whose message is not "Success" (case ignored) gets no further
            // handling here.
            if ("Success".equalsIgnoreCase(sendOtpModel.message)) {
                hideProgressDialog();
                onOtpSendSuccessfully();
            }

        } else if (object instanceof ValidateOtpModel) {

            hideProgressDialog();
            ValidateOtpModel validateOtpModel = (ValidateOtpModel) object;

            if ("Success".equalsIgnoreCase(validateOtpModel.message)) {
                hideProgressDialog();
                onOtpValided();
            } else {
                // A failed validation shows the server message only when one is present, and
                // isOtpValidated stays false either way.
                if (validateOtpModel.message != null) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry), validateOtpModel.message);
                }
            }

        } else if (object instanceof GoogleUserRegisteration) {

            String errorMsg = "";
            GoogleUserRegisteration googleUserRegisteration = (GoogleUserRegisteration) object;
            hideProgressDialog();

            // A NOT_ACCEPTABLE message code ends handling here with the server message, before the
            // status or error list is looked at.
            if(googleUserRegisteration.messageCode!=null && googleUserRegisteration.messageCode.equals(AppConstant.NOT_ACCEPTABLE)){
                CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry), googleUserRegisteration.message);
                return;
            }


            // On 200 or 201 the dialog is dismissed and the target fragment's onActivityResult is
            // called with RESULT_FIRST_USER and an isGoogleLoggedIn extra. Its request code tells
            // the flows apart: 123667 for sign-in, 123668 for sign-up, 123669 for guest.
            // Exceptions in this block, such as a null target fragment, are only printed.
            if (googleUserRegisteration.httpStatusCode == 201 || googleUserRegisteration.httpStatusCode == 200) {
                isRegistration = true;
                try {
                    dismiss();
                    if (isFromSignin) {

                        // Sign-in and sign-up also post a Firebase event with the same category
                        // and action as the Google Analytics event, while the guest flow sends
                        // only the Google Analytics event.
                        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryGoogleSignIn,HshopGoogleAnalytics.categorySignIn,"Login",getActivity());
                        Bundle bundle= new Bundle();
                        bundle.putString("category",HshopGoogleAnalytics.categoryGoogleSignIn);
                        bundle.putString("action",HshopGoogleAnalytics.categorySignIn);
                        FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("login",bundle);
                        Intent intent = new Intent();
                        intent.putExtra("isGoogleLoggedIn", true);
                        getTargetFragment().onActivityResult(123667, Activity.RESULT_FIRST_USER, intent);


                    } else if (isFromSignup) {

                        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryGoogleSignUp,HshopGoogleAnalytics.categorySignUp,"Register",getActivity());
                        Bundle bundle= new Bundle();
                        bundle.putString("category",HshopGoogleAnalytics.categoryGoogleSignUp);
                        bundle.putString("action",HshopGoogleAnalytics.categorySignUp);
                        FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("register",bundle);
                        Intent intent = new Intent();
                        intent.putExtra("isGoogleLoggedIn", true);
                        getTargetFragment().onActivityResult(123668, Activity.RESULT_FIRST_USER, intent);


                    }
                    else if (isFromGuestLogin) {
                        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout,HshopGoogleAnalytics.actionLabelCheckOutContinue,"Continue as guest",getActivity());
                        Intent intent = new Intent();
                        intent.putExtra("isGoogleLoggedIn", true);
                        intent.putExtra("isRegistration",isRegistration);
                        getTargetFragment().onActivityResult(123669, Activity.RESULT_FIRST_USER, intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The toast has its own try, so it is still attempted if the target callback above
                // threw.
                try {
                    Toast.makeText(getActivity(), "Sign Up Successfully!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The error list is checked even after a success status, so a reply carrying both also
            // shows a dialog. Each non-null message is appended with a trailing newline: messages
            // "A" and "B" give A, newline, B, newline.
            if (googleUserRegisteration.errors != null) {
                for (int i = 0; i < googleUserRegisteration.errors.length; i++) {
                    if (googleUserRegisteration.errors[i] != null && googleUserRegisteration.errors[i].message != null) {
                        errorMsg = errorMsg + googleUserRegisteration.errors[i].message + "\n";
                    }
                }
                CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry), errorMsg);
            }
        } else if (object instanceof GoogleSuccessModel) {
            hideProgressDialog();
            // A successful Google login replaces the R.id.fragment container with the home page.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment, new HomePageFragmentV2(), "GoogleSignin");
            ft.commit();

        }
    }


    @Override
    public void onError(String errormessage, String errorcode, int httpcode) {
        // Each failed call ends here with the server message in a dialog, and no flow flag or OTP
        // state changes.
        hideProgressDialog();
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showDialog(getString(R.string.dialog_header_text_sorry), errormessage);
    }

    private void callSendOtpApi(boolean isSmsAutoDetected) {

        // With auto-detection on, no send request is made from here. The OTP entry area is shown
        // at once and ApproveOTPActivity is started with the number, and its result comes back
        // through onActivityResult.
        if (isSmsAutoDetected) {
            onOtpSendSuccessfully();
            Intent intent = new Intent(getActivity(), ApproveOTPActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("number", mPhoneNo);
            intent.putExtras(bundle);
            startActivityForResult(intent, ApproveOTPActivity.REQUEST_CODE_OTP);
        } else {
            try {
                // The reply arrives later in onResponse as a SendOtpModel; no progress dialog is
                // shown for this call.
                HumaraShopMJServerApi.sendOTPHybris(GoogleSignin.this, mPhoneNo, 0, SendOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //This function will be executed on otp sent successfully
    private void onOtpSendSuccessfully() {
        // Reveals the OTP entry and continue action, relabels send as resend and clears any
        // earlier code so a stale one is not submitted.
        otp_confirmation_layout.setVisibility(View.VISIBLE);
        otpContinueTextView.setVisibility(View.VISIBLE);
        sendOtpTextView.setText(getActivity().getText(R.string.re_send_otp));
        et_enter_otp.setText("");
        hideProgressDialog();

    }

    //This function will be executed on Otp Validated Successfully
    private void onOtpValided() {
        // This is the only place the flag becomes true, so registration proceeds only after a
        // "Success" validation reply.
        isOtpValidated = true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google sign-in results go to setGoogleResultData, and the OTP request code is checked
        // separately below.
        if (requestCode == RC_SIGN_INN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            setGoogleResultData(result);
        }
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // An auto-read code is written into the OTP field and continue is clicked
                    // programmatically, so validation starts without user input.
                    if (bundle.containsKey("otpCode")) {
                        et_enter_otp.setText(bundle.getString("otpCode"));
                        otpContinueTextView.performClick();
                    }
                }
            }
        }
    }

    private void setGoogleResultData(GoogleSignInResult result) {

        // Only a successful result leads to a server request; otherwise nothing happens.
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            Log.v("ACCESSTOKEN", acct.getServerAuthCode());

            GoogleLoginRequestModel loginRequestModel = new GoogleLoginRequestModel();
            // The server auth code and email form the request, and the reply comes back as
            // GoogleSuccessModel, which opens the home page.
            loginRequestModel.auth_code = acct.getServerAuthCode();
            loginRequestModel.emailId = acct.getEmail();

            try {
                showProgressDialog();
                HumaraShopMJServerApi.loginGoogleHybris(GoogleSignin.this, loginRequestModel, GoogleSuccessModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showProgressDialog() {
        // Any earlier dialog is dismissed first, so hideProgressDialog's single reference is
        // always the one showing.
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        // setCancelable(true) after show overrides the false passed to show, so back can dismiss
        // the dialog while the call is still running.
        mProgressDialog.setCancelable(true);
    }

    /**
     * Same as showProgressDialog() but with a caller-supplied message; OTP validation uses it.
     */
    private void showProgressDialog(String message) {
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", message, true, false);
        mProgressDialog.setCancelable(true);
    }

    private void hideProgressDialog() {
        // The field keeps pointing at the dismissed dialog, and the isShowing check lets repeat
        // calls do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reads the fields directly rather than mPhoneNo. When the first check fails, at most one
     * error is set, on the first of first name, last name and mobile that fails. For example, an
     * empty first name with a bad number marks only the first name.
     */
    private boolean validatePersonalDetails() {

        // A valid mobile number is enough; the name fields are only flagged otherwise
        if (et_last_name.getText().toString() != null && Utils.isValidContactNumber(et_enter_phone_no.getText().toString())) {
            return true;
        }

        if (et_first_name.getText().toString().equals("")){
            et_first_name.setError(getString(R.string.err_first_name_invalid));
        } else if (et_last_name.getText().toString().equals("")){
            et_last_name.setError(getString(R.string.err_last_name_invalid));
        }  else if (!Utils.isValidContactNumber(et_enter_phone_no.getText().toString())){
            et_enter_phone_no.setError(getString(R.string.err_mobile_invalid));
        }

        return false;
    }

    private void validateOTP(){

        String otp = et_enter_otp.getText().toString();

        // Needs the personal-details check to pass and a non-empty OTP. The number sent is
        // mPhoneNo from the last send, not the current field text.
        if(validatePersonalDetails()&&otp.length()>0){
            try {
                showProgressDialog(getString(R.string.please_wait_otp_validation));
                HumaraShopMJServerApi.validateOTPHybris(GoogleSignin.this,mPhoneNo,otp,0,ValidateOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_sign_up:
                registerwithGoogle();
                break;

            case R.id.tv_send_otp:
                {
                if (userExistErrorView != null) {
                    userExistErrorView.setText("");
                    userExistErrorView.setVisibility(View.GONE);
                }
                mPhoneNo = et_enter_phone_no.getText().toString();
                isOtpValidated = false;
                // Called only for its field error messages; its return value is ignored, and the
                // send decision rests on the number check below.
                validatePersonalDetails();
                if (Utils.isValidContactNumber(mPhoneNo)) {

                    callSendOtpApi(AppConfig.isOtpAutoDetectRequired);

                } else {
                    // For a bad number this message replaces any error validatePersonalDetails
                    // just set on the same field.
                    et_enter_phone_no.setError("Please enter valid mobile number");
                }
            }
            break;
            case R.id.tv_otp_continue:
                validateOTP ();
                break;
        }
    }

    private void registerwithGoogle() {
        // Registration needs a prior successful OTP validation, and nothing is sent without one.
        if (!isOtpValidated) {
            et_enter_otp.setError("Please validate the OTP sent to your mobile number");
            return;
        }
        try {
            // Sends mPhoneNo with the names and email from the arguments, not the edited name
            // fields, and the reply is handled as GoogleUserRegisteration.
            HumaraShopMJServerApi.registerGoogleHybris(GoogleSignin.this, mPhoneNo,userEmail, firstName, lastName, GoogleUserRegisteration.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // The client only exists when Google Play services are available
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the connect in onStart, so the client is connected only while the dialog is
        // started.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


}
