/*
 * Lets a user reset a forgotten password in three steps on one screen: send an OTP to a valid
 * mobile number, confirm that OTP with the server, then submit a new password. Each request posts
 * back to onResponse, which branches on the reply type and reveals the next section or shows an
 * error dialog. With OTP auto-detection on, ApproveOTPActivity supplies the code through
 * onActivityResult, which fills the field and clicks confirm. When opened from my account, a
 * successful reset logs in again with the new password, stores the credentials, loads the profile
 * and creates or merges a cart before finishing. Otherwise the screen closes. mPhoneNumber, set
 * when the OTP is sent, is the number every later step uses.
 */
package com.telbevan.humarashop.loginV2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.ResetPasswordResponseModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.Utils;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, HumarashopHttpResponse {

    LinearLayout passwordLayout;
    RelativeLayout otpLayout;
    /**
     * mPhoneNumber is set by sendOTP and mPassword by resetPassword; the login after a my-account
     * reset uses both.
     */
    private String mPhoneNumber, mPassword = null;
    private EditText mEtOtp;
    private EditText mEtPhoneNumber;
    private EditText mEtPassword;
    private EditText mEtReenterPassword;
    private TextView tvConfirmOtp;
    private TextView tvSendOtp;
    private Button btnSave;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the fromMyAccount intent extra. It decides whether a finished reset logs in again
     * or just closes, and whether onError shows a dialog.
     */
    boolean fromMyAccount = false;

    private void callSendOtpApi(boolean isOtpAutoDetectRequired) {

        // AppConfig.isOtpAutoDetectRequired picks the path; in this branch no sendOTPHybris call
        // is made from this screen.
        if (isOtpAutoDetectRequired) {
            // Open the OTP screen, which returns the code via onActivityResult.
            onOtpSendSuccessfully();
            Intent intent = new Intent(ForgotPasswordActivity.this, ApproveOTPActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("number", mPhoneNumber);
            intent.putExtras(bundle);
            startActivityForResult(intent, ApproveOTPActivity.REQUEST_CODE_OTP);

        } else {
            try {
                showProgressDialog();
                // Without auto-detection the OTP section is revealed only after the SendOtpModel
                // reply reports Success.
                HumaraShopMJServerApi.sendOTPHybris(this, mPhoneNumber, 0, SendOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Check whether the OTP field is valid or
     * not.
     *
     * @return Valid Otp
     * @Return Null or Not valid
     */
    private String getValidOtp() {
        // Any non-empty trimmed text passes here; whether it matches is decided by the server in
        // validateOtp.
        String otp = mEtOtp.getText().toString().trim();
        if (otp.length() > 0)
            return otp;
        mEtOtp.setError("Otp is not valid!");
        return null;
    }

    /**
     * Check whether the password is long enough, passes the password rules
     * and Re-Enter Password is also correct.
     *
     * @return Valid Password
     * @Return Null or Not valid
     */
    private String getValidPassword() {
        String password = mEtPassword.getText().toString().trim(), rePassword = mEtReenterPassword
                .getText().toString().trim();
        // The checks run in order and only the first failure sets an error: fewer than 6
        // characters, then CommonService.isValidPassword, then a mismatch with the re-entered
        // text. For example, "abc12" stops at the length check, and the re-enter field gets no
        // error even if it differs.
        if (password.length() < 6) {
            mEtPassword.setError(getString(R.string.password_min_char));

        } else if (!CommonService.isValidPassword(password)) {
            mEtPassword.setError(getString(R.string.err_mobile_password));

        } else if (!rePassword.equals(password)) {
            mEtReenterPassword
                    .setError(getString(R.string.err_password_mismatched));

        } else
            return (CommonService.isValidPassword(password) && password
                    .equals(rePassword)) ? password : null;
        return null;

    }

    /**
     * Check whether phone number is valid.
     *
     * @return number that is valid.
     * @Return Null or Not Valid.
     */
    private String getValidmPhoneNumber() {
        String number = mEtPhoneNumber.getText().toString().trim();
        // The text is trimmed first, so surrounding spaces do not fail the check; on failure the
        // field shows an error and null is returned.
        if (Utils.isValidContactNumber(number))
            return number;
        mEtPhoneNumber
                .setError(getString(R.string.err_mobile_invalid));
        return null;
    }

    /**
     * Hides keyboard from screen if it is shown.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides Progress bar if it is shown.
     */
    private void hideProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * initializing the views in this screen.
     */
    private void initView() {
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phono_no);
        mEtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // A mobileNo extra prefills the field, but a valid HYB_UID below overwrites it.
        String mobileNo = getIntent().getStringExtra("mobileNo");
        if (mobileNo != null) {
            mEtPhoneNumber.setText(mobileNo.trim());
        } else {
            mEtPhoneNumber.setText("");
        }
        mEtOtp = (EditText) findViewById(R.id.et_enter_otp);
        mEtPassword = (EditText) findViewById(R.id.et_password_enter);
        mEtReenterPassword = (EditText) findViewById(R.id.et_password_reenter);
        tvSendOtp = (TextView) findViewById(R.id.forgot_password_resend_otp);
        tvConfirmOtp = (TextView) findViewById(R.id.tv_otp_continue);
        btnSave = (Button) findViewById(R.id.forgot_password_main_btn);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        otpLayout = (RelativeLayout) findViewById(R.id.forgot_password_otp_layout);
        if (UserSession.HYB_UID != null) {//prefill the logged in user's mobile number
            String uID = UserSession.HYB_UID;
            // Only a UID that passes the contact number check is used, and the cursor moves to its
            // end.
            if (Utils.isValidContactNumber(uID)) {
                mEtPhoneNumber.setText(uID);
                mEtPhoneNumber.setSelection(uID.length());
            }
        }
        tvSendOtp.setOnClickListener(this);
        tvConfirmOtp.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    /**
     * Shows the OTP input once the OTP has been sent.
     */
    private void onOtpSendSuccessfully() {

        otpLayout.setVisibility(View.VISIBLE);
        mEtOtp.setText("");
        tvSendOtp.setText(getString(R.string.re_send_otp));
    }

    /**
     * This function enables given screen when otp is valid.
     */
    private void onOtpValided() {
        // Reveals the password section and disables the confirm link, dimming it to 0.15 alpha so
        // it cannot be pressed again. It enables Save at full opacity and clears both password
        // fields.
        passwordLayout.setVisibility(View.VISIBLE);
        tvConfirmOtp.setEnabled(false);
        tvConfirmOtp.setAlpha(0.15f);
        btnSave.setEnabled(true);
        btnSave.setAlpha(1.0f);
        mEtPassword.setText("");
        mEtReenterPassword.setText("");

    }

    /**
     * Logs in again with the new password when opened from my account,
     * otherwise closes the screen.
     */
    private void onPasswordResetSuccessfully() {
        hideKeyboard();
        // mPassword still holds the value validated in resetPassword, so the new login uses the
        // number and password that were just reset.
        if(fromMyAccount == true){
            try {
                showProgressDialog();
                HumaraShopMJServerApi.doHybrisValidation(this, mPhoneNumber, mPassword, LoginToken.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
        finish();}

    }

    /**
     * This method validates the password and, if valid, calls the server to reset it.
     */

    private void resetPassword() {
        String phoneNumber = getValidmPhoneNumber();
        // Only a non-null password for the OTP-validated number lets the reset request go out.
        mPassword = getValidPassword();
        // Editing the number after the OTP step flags the field: with the OTP sent to one number
        // and another typed here, no reset request goes out.
        if (phoneNumber != null && !phoneNumber.equals(mPhoneNumber))
            mEtPhoneNumber.setError(getString(R.string.err_mobile_invalid));
        if (phoneNumber != null && phoneNumber.equals(mPhoneNumber) && mPassword != null) {
            hideProgressBar();
            showProgressDialog();
            try {
                HumaraShopMJServerApi.resetUserPassword(this, 0, mPhoneNumber, mPassword, ResetPasswordResponseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method checks for valid phone number and calls server for send OTP
     * to the given phone number.
     */
    private void sendOTP() {
        // On an invalid number mPhoneNumber becomes null and nothing is sent; otherwise the OTP
        // check, the reset and the later login all use this value.
        mPhoneNumber = getValidmPhoneNumber();
        if (mPhoneNumber == null)
            return;
        boolean isOtpAutoDetectRequired = AppConfig.isOtpAutoDetectRequired;
        callSendOtpApi(isOtpAutoDetectRequired);
    }

    /**
     * Shows progress dialog.
     */
    private void showProgressDialog() {
        // Any showing dialog is dismissed before a new one is created, so only one stays on
        // screen; being cancelable, back can close it while the request continues.
        hideProgressBar();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(ForgotPasswordActivity.this, "",
                getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Shows progress dialog with custom message
     *
     * @param msg message to show
     */
    private void showProgressDialog(String msg) {
        hideProgressBar();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(ForgotPasswordActivity.this, "", msg, true, false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * This methods get called when user clicked on Otp continue button to validate otp with server.
     */
    private void validateOtp() {
        String otp = getValidOtp();
        if (otp != null) {
            try {
                showProgressDialog(getString(R.string.please_wait_otp_validation));
                // The OTP is checked against mPhoneNumber, the number the code was sent to, not
                // the field's current text.
                HumaraShopMJServerApi.validateOTPHybris(this, mPhoneNumber, otp, 0, ValidateOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from ApproveOTPActivity that carries an otpCode extra is used;
        // anything else leaves the field for manual entry.
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP && resultCode == RESULT_OK && data != null) {
            if (data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("otpCode")) {
                    String otp = bundle.getString("otpCode");
                    mEtOtp.setText(otp);
                    // performClick goes through onClick, so the password section is hidden and the
                    // OTP validated just as a tap would do.
                    tvConfirmOtp.performClick();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_password_resend_otp:
                sendOTP();
                break;
            case R.id.tv_otp_continue:
                // The password section is hidden before each validation, so it reappears only
                // after a Success reply.
                passwordLayout.setVisibility(View.GONE);
                validateOtp();
                break;
            case R.id.forgot_password_main_btn:
                resetPassword();
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // FLAG_SECURE keeps this window, with its OTP and password fields, out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (getIntent() != null) {
            fromMyAccount = getIntent().getBooleanExtra("fromMyAccount", false);
        }

        initView();
    }

    @Override
    public void onError(String code, String message, int failureType) {
        hideProgressBar();

        // In the my-account flow, failures only dismiss the progress dialog. Otherwise the error
        // code, not the message, is shown as the dialog text.
        if(fromMyAccount == false) {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showDialog(getString(R.string.dialog_header_text_sorry), code);
        }
    }

    @Override
    public void onResponse(Object response) {
        // Every reply dismisses the dialog first; steps that continue the chain show a new one.
        hideProgressBar();
        if (response instanceof SendOtpModel) {
            SendOtpModel sendOtpModel = (SendOtpModel) response;
            // A message other than Success leaves the OTP section unchanged and shows nothing.
            if ("Success".equalsIgnoreCase(sendOtpModel.message)) {
                onOtpSendSuccessfully();
            }
        } else if (response instanceof ValidateOtpModel) {
            ValidateOtpModel validateOtpModel = (ValidateOtpModel) response;
            if (validateOtpModel.message != null && validateOtpModel.message.equalsIgnoreCase("Success")) {
                onOtpValided();
            } else if (validateOtpModel.message != null && !validateOtpModel.message.equalsIgnoreCase("Success")) {
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry), validateOtpModel.message);
            }

        } else if (response instanceof ResetPasswordResponseModel) {
            ResetPasswordResponseModel resetPasswordResponseModel = (ResetPasswordResponseModel) response;

            // NOT_ACCEPTABLE is checked before the status code, so its server message is shown
            // even when the status is 200. The toast appears only when response text is present.
            if (resetPasswordResponseModel.messageCode != null && resetPasswordResponseModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry), resetPasswordResponseModel.message);
            } else if (resetPasswordResponseModel.httpStatusCode == 200) {
                if(resetPasswordResponseModel.response!=null)
                Toast.makeText(this, resetPasswordResponseModel.response, Toast.LENGTH_SHORT).show();
                onPasswordResetSuccessfully();
            }
        }

        // This and the following checks are separate ifs, outside the else chain above; in this
        // class a LoginToken is requested only by onPasswordResetSuccessfully, so they serve the
        // my-account flow.
        if (response instanceof LoginToken) {
            LoginToken loginToken = (LoginToken) response;

            // A 400 code or any error description ends with a toast and closes the screen; a token
            // without an access token closes it without a message.
            if (loginToken.responseCode == 400) {
                CommonToastMsg.showSmallToast(this, "Unable to login");
                finish();
            } else if (loginToken.error_description != null && loginToken.error_description.length() > 0) {

                CommonToastMsg.showSmallToast(this, loginToken.error_description);
                finish();
            } else if (loginToken.access_token != null) {
                // Stores the token with the raw phone number and the new password; the profile
                // request then reads UserSession.StoreId and HYB_UID.
                CommonService.setCredential(this, loginToken, mPhoneNumber, mPassword);
                try {
                    HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, UserSession.HYB_UID, 0, UserProfileModel.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                finish();
            }
        }
        if (response instanceof UserProfileModel) {

            UserProfileModel userProfileModel = (UserProfileModel) response;
            if (userProfileModel.customerWsDTO != null) {
                CommonService.setCartAndUserCredential(this, userProfileModel);

                // With no cart ID a cart is created. With one, a merge runs only when the session
                // GUID is set and differs from the profile's non-empty GUID; otherwise the screen
                // closes.
                if (TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                    showProgressDialog();
                    try {
                        HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showProgressDialog();

                    if (!TextUtils.isEmpty(UserSession.HYB_GUID) && userProfileModel.customerWsDTO != null && !userProfileModel.customerWsDTO.guid.isEmpty() && !UserSession.HYB_GUID.equalsIgnoreCase(userProfileModel.customerWsDTO.guid)) {
                        try {
                            HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, UserSession.HYB_GUID, HybrisCartModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            hideProgressBar();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        if (response instanceof HybrisCartModel) {
            // After a merge, the anonymous cart is reset and the session cart is replaced with the
            // merged one before the screen closes.
            CommonService.resetAnonymousCart(null);
            UserSession.resetHybrisCart((HybrisCartModel) response);
            hideProgressBar();
            finish();
        }

        if (response instanceof CreateCartModel) {
            CreateCartModel createCartModel = (CreateCartModel) response;
            // An empty cart code stops here: the dialog was hidden at the top of onResponse and
            // the screen stays open.
            if (!TextUtils.isEmpty(createCartModel.code)) {
                UserSessionManager session = new UserSessionManager(this);
                session.saveCartAndGUID(createCartModel.code, createCartModel.guid, UserSession.HYB_NAME);

                try {
                    // Requesting the profile again returns to the UserProfileModel branch, which
                    // checks HYB_CARTID once more.
                    HumaraShopMJServerApi.getUserAndStoresProfile(this, UserSession.StoreId, UserSession.HYB_UID, 0, UserProfileModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
