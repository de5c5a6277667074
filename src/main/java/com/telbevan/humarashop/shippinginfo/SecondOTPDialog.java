/*
 * Asks for a one-time password sent to the profile mobile number and checks it with the server.
 * Creating the view reads the number from UserSession, wires the buttons and sends the first code
 * at once, and the resend button clears the field and sends another. OK sends the typed code for
 * validation behind a progress dialog and dismisses this dialog on a "Success" reply. Back and
 * outside touches are disabled, so the dialog stays until dismiss is called.
 */
package com.telbevan.humarashop.shippinginfo;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.telbevan.humarashop.CustomFontTextView.ButtonGothamLight;
import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

public class SecondOTPDialog extends DialogFragment implements View.OnClickListener {

    String mobileNumber;
    private EditTextGothamBook edtEnterOTP;
    private View dialogView;
    private ButtonGothamLight mOkButton, resendOTP;
    private ProgressDialog mProgressDialog;
    private TextViewGothamBook statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(R.layout.activity_secondotp_dialog,container,false);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The number is read once here, so later resends go to this same number even if the
        // session changes.
        mobileNumber = UserSession.HYB_PROFILE_MOBILE_NO;

        Log.d("mobileNumber", "" + mobileNumber);
        // Also sends the first code, so opening the dialog requests an OTP without a tap.
        intializeViews();

        return dialogView;
    }


    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }


    /**
     * The auto-detect flag is passed on as isAutoDetect; the send call inside takes only the
     * number, zero and the reply class.
     */
    private void requestOTP() {
        callSendOtpApi(AppConfig.isOtpAutoDetectRequired);
    }

    private void intializeViews() {
        mOkButton = (ButtonGothamLight) dialogView.findViewById(R.id.otpButtonOk);

        resendOTP = (ButtonGothamLight) dialogView.findViewById(R.id.resendOTP);

        edtEnterOTP = (EditTextGothamBook) dialogView.findViewById(R.id.enterOTPEditText);
        statusText = (TextViewGothamBook) dialogView.findViewById(R.id.statusText);
        addlistners();
        requestOTP();
    }

    private void addlistners() {
        resendOTP.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otpButtonOk:
                confirmOTP();
                break;

            // Clears any typed code and shows a toast before asking for a fresh one.
            case R.id.resendOTP:
                edtEnterOTP.setText("");
                Toast.makeText(getActivity(), "Resent OTP", Toast.LENGTH_SHORT).show();
                requestOTP();
                break;
            case R.id.done:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Sends the code when it has any non-space character; the untrimmed text is what goes to the
     * server. An empty or all-space entry only shows the enter-OTP message in red.
     */
    private void confirmOTP() {
        String enterToken = edtEnterOTP.getText().toString();
        if (enterToken.trim().length() > 0) {
            showProgressDialog(getString(R.string.please_wait_otp_validation));
            HumaraShopMJServerApi.validateOTPHybris(new HumarashopHttpResponse() {
                @Override
                public void onResponse(Object responseModel) {
                    // Hidden first on both reply and error, so the spinner never outlives the
                    // call.
                    hideProgressDialog();
                    if (responseModel instanceof ValidateOtpModel) {
                        ValidateOtpModel response = (ValidateOtpModel) responseModel;
                        // Replies of other types are ignored; the check ignores case, so "SUCCESS"
                        // also passes.
                        if (response.message.equalsIgnoreCase("Success")) {
                            statusText.setTextColor(getResources().getColor(R.color.app_green));
                            statusText.setText(getString(R.string.string_success));
                            dismiss();
                        } else {
                            // A wrong code clears the field and shows the prompt in red, leaving
                            // the dialog open for another try.
                            edtEnterOTP.setText("");
                            statusText.setTextColor(getResources().getColor(R.color.red));
                            statusText.setText(getString(R.string.string_correctOTP));
                        }
                    }
                }

                @Override
                public void onError(String title, String message, int errorCode) {
                    hideProgressDialog();
                    // Only the title reaches the user; message and errorCode are not shown.
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), title);
                }
            }, mobileNumber, enterToken, 0, ValidateOtpModel.class);
        } else {
            statusText.setTextColor(getResources().getColor(R.color.red));
            statusText.setText(getString(R.string.enterOTP));
        }
    }

    /**
     * Any exception while starting the request is caught and printed, leaving the status text
     * unchanged.
     */
    private void callSendOtpApi(boolean isAutoDetect) {
        try {
            HumaraShopMJServerApi.sendOTPHybris(new HumarashopHttpResponse() {
                @Override
                public void onResponse(Object responseModel) {
                    // Only a "Success" reply changes the status text; other replies leave it as
                    // it was.
                    if (responseModel instanceof SendOtpModel) {
                        SendOtpModel response = (SendOtpModel) responseModel;
                        if (response.message.equalsIgnoreCase("Success")) {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setTextColor(getResources().getColor(R.color.app_green));
                            statusText.setText(getString(R.string.string_otpsent));
                        }

                    }
                }

                @Override
                public void onError(String title, String message, int errorCode) {
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), title);
                }
            }, mobileNumber, 0, SendOtpModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showProgressDialog(String message) {
        // Each call creates a new ProgressDialog and drops the old reference, so
        // hideProgressDialog only reaches the latest one.
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", message, true, false);
        // Set after creation, so the back key can close the spinner while validation is still
        // pending.
        mProgressDialog.setCancelable(true);
    }

    private void hideProgressDialog() {
        // Does nothing when no spinner was created or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
