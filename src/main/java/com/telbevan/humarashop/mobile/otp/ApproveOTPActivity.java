/*
 * Shows a slide-up panel where the user confirms a one-time code for the mobile number passed in
 * the starting intent, then returns that code to the caller. onCreate checks the intent for the
 * number, and initializeView requests a code from the server, wires the views and slides the panel
 * in from below the screen. While the activity is resumed it is the static listener of
 * SmsBroadCastReciever, so an incoming code fills the field and presses the approve button itself.
 * Approving slides the panel down, and when that animation ends closeActivity returns the code
 * under KEY_OTP.
 */
package com.telbevan.humarashop.mobile.otp;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;

public class ApproveOTPActivity extends AppCompatActivity implements HumarashopHttpResponse, SmsBroadCastReciever.OTPListener {

    /**
     * Public so that callers can use the same request code and extra keys: KEY_NUMBER names the
     * incoming number and KEY_OTP the returned code.
     */
    public static final int REQUEST_CODE_OTP = 67;
    public static final String KEY_NUMBER = "number";

    public static final String KEY_OTP = "otpCode";

    private EditText etApproveOtp;
    private TextView tvOTPStatus;
    private LinearLayout llApproveOTP;
    RelativeLayout rootLayout;
    private Button btnApproveOTP;
    private int mScreenHeight;

    /**
     * Starts null and is set either from the text field on approve or from an SMS. Whatever it
     * holds when closeActivity runs is what the caller receives.
     */
    private String mOtpCode = null;
    private String mMobileNumber;

    /**
     * Always reports RESULT_OK, including from the invalid-input branch of onCreate, where
     * mOtpCode is still null. A caller therefore has to check the KEY_OTP extra rather than rely
     * on the result code.
     */
    private void closeActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_OTP, mOtpCode);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Display height in pixels, used both as the off-screen start position of the panel and as its
     * slide-out distance.
     */
    private void getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenHeight = size.y;
    }

    /**
     * The activity is finished only in onAnimationEnd, so the result is set once the panel has
     * left the screen; the other callbacks do nothing.
     */
    private void hideApproveOtpLayout() {
        llApproveOTP.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                closeActivity();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).translationY(mScreenHeight);
    }

    /**
     * Order matters here: mMobileNumber must be read before sendOTP uses it, and getScreenHeight
     * must run before showApproveOtpLayout positions the panel from mScreenHeight.
     */
    private void initializeView(Bundle bundle) {
        mMobileNumber=bundle.getString(KEY_NUMBER);
        sendOTP();
        llApproveOTP = (LinearLayout) findViewById(R.id.ll_approve_otp);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_approve_otp);

        tvOTPStatus = (TextView) findViewById(R.id.tv_otp_status);

        etApproveOtp = (EditText) findViewById(R.id.et_approve_otp);
        btnApproveOTP = (Button) findViewById(R.id.btn_approve_otp);
        btnApproveOTP.setEnabled(true);

        getScreenHeight();

        showApproveOtpLayout();

        // When the approve button is clicked, the entered OTP is checked before closing.
        btnApproveOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed field text replaces mOtpCode, so a code filled in from an SMS and a
                // typed code take the same path. An empty or blank entry shows a toast and keeps
                // the screen open.
                mOtpCode = etApproveOtp.getText().toString().trim();
                if (!mOtpCode.isEmpty()) {
                    hideApproveOtpLayout();

                } else {
                    Toast.makeText(ApproveOTPActivity.this, "OTP cannot be empty", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Tapping the backdrop finishes without calling setResult, so unless a result was set
        // earlier the caller gets the default RESULT_CANCELED.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Passes request type 0 and SendOtpModel.class to the server helper, with this activity as the
     * response handler. Because onResponse and onError are empty, the outcome of the request is
     * not acted on here. An exception thrown while sending is printed, and the screen still opens.
     */
    private void sendOTP() {
        try {

            HumaraShopMJServerApi.sendOTPHybris(ApproveOTPActivity.this, mMobileNumber, 0, SendOtpModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Moves the cursor to the end of the inserted code; the null check avoids calling length on a
     * null string.
     */
    private void setOtpEditText(String otp) {
        etApproveOtp.setText(otp);
        if (otp != null) {
            etApproveOtp.setSelection(otp.length());

        }
    }

    /**
     * setY puts the panel's top at the screen height, and animating translationY to 0 then brings
     * it up to its laid-out position.
     */
    private void showApproveOtpLayout() {
        llApproveOTP.setY(mScreenHeight);
        llApproveOTP.animate().translationY(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_otp);

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while a code is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Intent intent = getIntent();

        // The number extra is required; without it the activity shows a toast and closes at once.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(KEY_NUMBER)) {
            initializeView(intent.getExtras());

        } else {
            Toast.makeText(ApproveOTPActivity.this, "Invalid input", Toast.LENGTH_SHORT).show();
            closeActivity();

        }
    }

    @Override
    public void onResponse(Object response) {

    }
    @Override
    public void onError(String errorMessage, String errorCode, int requestType) {

    }

    /**
     * The listener is registered in onResume and cleared in onPause, so codes reach only the
     * visible activity. The receiver keeps a single static listener, so the last activity to
     * register replaces any earlier one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SmsBroadCastReciever.unregisterOtpListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        SmsBroadCastReciever.registerOtpListener(ApproveOTPActivity.this);

    }

    @Override
    public void otpReceived(String otpCode) {
        // A null code, meaning a message from a matching sender without "OTP" in it, leaves
        // mOtpCode null and shows a toast. A non-null code fills the field, and performClick runs
        // the approve handler, closing the screen without any user input unless the code is blank
        // after trimming.
        mOtpCode = null;

        if (otpCode != null) {
            mOtpCode = otpCode;
            btnApproveOTP.setEnabled(true);
            tvOTPStatus.setText("Your OTP is");
            setOtpEditText(mOtpCode);
            btnApproveOTP.performClick();

        } else {
            Toast.makeText(this, "Please enter the OTP sent to the mobile number entered.", Toast.LENGTH_SHORT).show();
        }

    }
}
