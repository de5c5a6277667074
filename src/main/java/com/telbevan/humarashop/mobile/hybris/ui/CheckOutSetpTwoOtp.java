/*
 * Activity that opens a dialog on creation for entering a phone number, requesting an OTP and
 * submitting it for validation. AppConfig.isOtpAutoDetectRequired picks how sending works. Either
 * ApproveOTPActivity is launched for a result whose code is typed in and submitted by a simulated
 * click, or the server API is called directly. The activity is its own click listener and HTTP
 * callback. mPhoneNo is captured only on a send tap, so validation uses that number rather than
 * the field's current text.
 */
package com.telbevan.humarashop.mobile.hybris.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.EditTextGothamLight;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

public class CheckOutSetpTwoOtp extends AppCompatActivity implements View.OnClickListener, HumarashopHttpResponse {

    private ProgressDialog mProgressDialog;
    private EditText mEtPhoneNo, mEtOtp;
    private TextView mValidateOtp;
    private String mOtp;
    private String mPhoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_otp);
        // FLAG_SECURE keeps the window content out of screenshots and the recent-apps preview. The
        // dialog is a separate window, so initView sets the flag on it too.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initView();
    }

    /**
     * The dialog is built and shown here but not kept; only the views needed later are stored in
     * fields.
     */
    private void initView() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_checkout_step_2_add_new_address, null);
        dialogBuilder.setView(convertView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The casts require the layout to declare these ids as EditTextGothamLight; another view
        // type throws ClassCastException.
        mEtPhoneNo = (EditTextGothamLight) convertView.findViewById(R.id.et_enter_phone_no);
        mEtOtp = (EditTextGothamLight) convertView.findViewById(R.id.et_enter_otp);
        mValidateOtp = (TextView) convertView.findViewById(R.id.tv_validate_otp);
        TextView sendOtp = (TextView) convertView.findViewById(R.id.tv_send_otp);
        mValidateOtp.setOnClickListener(this);
        sendOtp.setOnClickListener(this);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the two dialog buttons use this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_send_otp:
                sendOTP();
                break;
            case R.id.tv_validate_otp:
                validateOTP();
                break;
        }
    }

    private void sendOTP() {
        // An empty number stops here after getPhoneNo marks the field, so no OTP is requested.
        if (getPhoneNo() == null) {
            return;
        }
        // Clearing the field means an earlier code is not left in place when a new one is
        // requested.
        mEtOtp.setText("");
        callSendOtpApi(AppConfig.isOtpAutoDetectRequired);
    }

    /**
     * Stores the raw text in mPhoneNo even when empty. Only emptiness is checked, not format or
     * length.
     */
    private String getPhoneNo() {
        mPhoneNo = mEtPhoneNo.getText().toString();
        if (mPhoneNo.isEmpty()) {
            mEtPhoneNo.setError(getString(R.string.hint_mobile));
            return null;
        }
        return mPhoneNo;
    }

    private boolean validatePhoneNumber() {
        return true;
    }

    /**
     * Only marks the field when it is blank and returns nothing, so validateOTP rereads the field
     * itself.
     */
    private void getOTP() {
        mOtp = mEtOtp.getText().toString().trim();
        if (mOtp.isEmpty()) {
            mEtOtp.setError(getString(R.string.please_enter_received_OTP_to_continue));
        }
    }

    private void callSendOtpApi(boolean isOtpAutoDetectRequired) {
        // ApproveOTPActivity receives the number under "number"; its answer comes back through
        // onActivityResult.
        if (isOtpAutoDetectRequired) {
            Intent intent = new Intent(this, ApproveOTPActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("number", mPhoneNo);
            intent.putExtras(bundle);
            startActivityForResult(intent, ApproveOTPActivity.REQUEST_CODE_OTP);
        } else {
            try {
                // Passes this activity as the callback, so the outcome arrives through onResponse
                // or onError.
                HumaraShopMJServerApi.sendOTPHybris(this, mPhoneNo, 0, SendOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // The result is used only for REQUEST_CODE_OTP with RESULT_OK and extras holding
        // "otpCode"; otherwise the field stays as it was.
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP && responseCode == RESULT_OK
                && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("otpCode")) {
                mEtOtp.setText(bundle.getString("otpCode"));
                // performClick goes through onClick to validateOTP, so a detected code is
                // submitted without a user tap.
                mValidateOtp.performClick();
            }
        }
    }

    private void validateOTP() {
        getOTP();
        // Example: "  1234 " trims to "1234", length 4, so validation starts. Input of only spaces
        // trims to empty, keeps the error from getOTP and sends nothing.
        mOtp = mEtOtp.getText().toString().trim();
        if (mOtp.length() > 0) {
            showProgressDialog(getString(R.string.please_wait_otp_validation));
            HumaraShopMJServerApi.validateOTPHybris(this, mPhoneNo, mOtp, 0, ValidateOtpModel.class);
        }
    }

    private void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
        // ProgressDialog.show builds an indeterminate dialog that cannot be cancelled; the next
        // line then lets the back key close it while the request runs.
        mProgressDialog = ProgressDialog.show(this, "", msg, true, false);
        mProgressDialog.setCancelable(true);
    }

    private void hideprogressDialog() {
        // Checking isShowing leaves a dialog that was never created or is already closed
        // untouched.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The interface is implemented without a type argument, so results arrive as Object. Every
     * successful response, from send or validate, only closes the progress dialog.
     */
    @Override
    public void onResponse(Object response) {
        hideprogressDialog();
    }

    @Override
    public void onError(String networkResponse, String errorMessage, int statuscode) {
        // The progress dialog is closed first, then the network response text is shown under the
        // sorry header.
        hideprogressDialog();
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showDialog(getString(R.string.dialog_header_text_sorry), networkResponse);
    }
}
