/*
 * Verifies a mobile number with a one-time code. On opening, it shows the number passed as
 * "mobileNum" in a read-only field and requests a code for it straight away. The code is either
 * read automatically by launching ApproveOTPActivity, whose result fills the code field and
 * presses Confirm, or sent through the server API for manual entry. Confirm validates the code
 * with the server. On success it notifies the GotoBackPage listener, dismisses itself and, when
 * opened from home delivery, reports back to the target fragment. The listener is set only through
 * showDialog.
 */
package com.telbevan.humarashop.shippinginfo;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.telbevan.humarashop.CustomFontTextView.ButtonGothamBook;
import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.Utils;

public class ValidateOTPDialog extends DialogFragment implements View.OnClickListener {

    private View dialogView;
    private EditTextGothamBook edtMobNum, edtEnterOTP;
    private ButtonGothamBook btnSendOTP, btnConfirm, btnDone;
    private TextViewGothamBook txtValidateMob;
    /**
     * Set only by showDialog; it is null when the dialog is shown any other way, and confirmOTP
     * checks for that.
     */
    GotoBackPage backPageListener;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the "fromHomeDeliveryPage" argument, default false; when true, success is also
     * reported to the target fragment.
     */
    boolean fromHomeDelivery;
    String mobileNumber;
    /**
     * Trimmed text of the disabled number field, which was filled from mobileNumber. This is the
     * number used both to send and to validate the code.
     */
    String enteredMobileNumber;


    /**
     * Stores the listener before showing, so it is in place before onCreateView starts the flow.
     */
    public void showDialog(FragmentManager fragmentManager, final String tag, final GotoBackPage listener) {
        backPageListener = listener;
        show(fragmentManager, tag);
    }

    private void addlistners() {
        btnSendOTP.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    /**
     * The flag comes from AppConfig.isOtpAutoDetectRequired through requestOTP. On the auto-detect
     * path the code arrives later, through onActivityResult.
     */
    private void callSendOtpApi(boolean isOtpAutoDetectRequired) {
        if (isOtpAutoDetectRequired) {
            Intent intent = new Intent(getActivity(), ApproveOTPActivity.class);
            Bundle args = new Bundle();
            args.putString("number", enteredMobileNumber);
            intent.putExtras(args);
            startActivityForResult(intent, ApproveOTPActivity.REQUEST_CODE_OTP);
        } else {
            try {
                // Server failures, and messages other than "Success" (compared
                // case-insensitively), are shown in a dialog. An exception while starting the
                // request is only printed.
                HumaraShopMJServerApi.sendOTPHybris(new HumarashopHttpResponse() {
                    @Override
                    public void onError(String s, String cause, int responseCode) {
                        new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), s);
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof SendOtpModel) {
                            SendOtpModel sendOtpModel = (SendOtpModel) response;
                            if ("Success".equalsIgnoreCase(sendOtpModel.message)) {

                            } else {
                                new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), sendOtpModel.message);
                            }
                        }
                    }
                }, enteredMobileNumber, 0, SendOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmOTP() {
        String OTPEntered = edtEnterOTP.getText().toString();
        // Blank or whitespace-only input does nothing and shows no message.
        if (OTPEntered.trim().length() > 0) {
            // Both callbacks hide this progress dialog before handling the result.
            showProgressDialog(getString(R.string.please_wait_otp_validation));
            HumaraShopMJServerApi.validateOTPHybris(new HumarashopHttpResponse() {
                @Override
                public void onError(String message, String cause, int responseCode) {
                    hideProgressDialog();
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), message);
                }

                @Override
                public void onResponse(Object response) {
                    hideProgressDialog();
                    if (response instanceof ValidateOtpModel) {
                        ValidateOtpModel validateOtpModel = (ValidateOtpModel) response;
                        if ("Success".equalsIgnoreCase(validateOtpModel.message)) {
                            // The listener is told before dismiss, and the target-fragment result
                            // is sent after it.
                            if (backPageListener != null)
                                backPageListener.validationStatus(true);
                            dismiss();
                            if(fromHomeDelivery){
                                Intent intent = new Intent();
                                intent.putExtra("isValidated",true);
                                // Delivers the result straight to the target fragment with request
                                // code 123667, RESULT_FIRST_USER and isValidated set to true. The
                                // caller must have set a target fragment when fromHomeDeliveryPage
                                // is true.
                                getTargetFragment().onActivityResult(123667, Activity.RESULT_FIRST_USER, intent);
                            }
                        } else
                            Toast.makeText(getActivity(), getString(R.string.otp_error), Toast.LENGTH_LONG).show();
                    }
                }
            }, enteredMobileNumber, OTPEntered, 0, ValidateOtpModel.class);
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void intializeViews() {
        edtMobNum = (EditTextGothamBook) dialogView.findViewById(R.id.mob_num);
        edtMobNum.setEnabled(false);
        edtEnterOTP = (EditTextGothamBook) dialogView.findViewById(R.id.enter_otp);
        btnSendOTP = (ButtonGothamBook) dialogView.findViewById(R.id.send_otp);
        btnConfirm = (ButtonGothamBook) dialogView.findViewById(R.id.confirm);
        btnDone = (ButtonGothamBook) dialogView.findViewById(R.id.done);
        txtValidateMob = (TextViewGothamBook) dialogView.findViewById(R.id.mob_num_validation);
        if (mobileNumber != null)
            edtMobNum.setText(mobileNumber);
        addlistners();
        // Runs as soon as the views are bound, so opening the dialog already requests a code.
        requestOTP();
    }

    /**
     * The send button is relabelled as resend only when the number passes
     * Utils.isValidContactNumber. An invalid number only shows a short toast.
     */
    private void requestOTP() {
        enteredMobileNumber = edtMobNum.getText().toString().trim();
        if (Utils.isValidContactNumber(enteredMobileNumber)) {
            btnSendOTP.setText(getResources().getString(R.string.re_send_otp));
            callSendOtpApi(AppConfig.isOtpAutoDetectRequired);
        } else {
            Toast.makeText(getActivity(),getString(R.string.valid_mobile_error_msg),Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgressDialog(final String message) {
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", message, true, false);
        // This dialog can be cancelled with back, which closes it but leaves the validation
        // request running.
        mProgressDialog.setCancelable(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(R.layout.validate_dialog_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobileNumber = bundle.getString("mobileNum");
            fromHomeDelivery = bundle.getBoolean("fromHomeDeliveryPage", false);
        }
        intializeViews();
        return dialogView;
    }

    /**
     * Shows the validated message on green when true, and the error message on red when false; the
     * text is made visible in both cases.
     */
    private void validationText(boolean b) {
        txtValidateMob.setVisibility(View.VISIBLE);
        if (b) {
            txtValidateMob.setText(getResources().getString(R.string.mobile_number_validated));
            txtValidateMob.setBackgroundColor(getResources().getColor(R.color.green_500));
        } else {
            txtValidateMob.setText(getResources().getString(R.string.valid_mobile_error_msg));
            txtValidateMob.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    public interface GotoBackPage {
        void validationStatus(boolean change);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful auto-detect result is handled; any other result leaves the code field
        // for manual entry.
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP && resultCode == Activity.RESULT_OK) {
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("otpCode")) {
                    edtEnterOTP.setText(bundle.getString("otpCode"));
                    // performClick goes through onClick to confirmOTP, so an auto-read code is
                    // validated without a tap.
                    btnConfirm.performClick();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_otp:
                requestOTP();
                break;
            case R.id.confirm:
                confirmOTP();
                break;
            case R.id.done:
                dismiss();
                break;
        }
    }
}
