/*
 * Shows an editable profile form prefilled from a JSON profile passed in the fragment arguments,
 * and sends the edited values back to the server on save. The text views are copied into the mStr
 * fields by getEditTextValues, and validation, the save request and the OTP calls all read those
 * copies rather than the views. Saving runs validation, builds a fresh profile model and posts it.
 * A successful save then either logs in again with the new number, sends the user to the login
 * screen, or returns to ProfileFragment. A separate OTP flow sends a code (through
 * ApproveOTPActivity or a direct API call), validates it, and on success enables the save button;
 * one shared progress dialog is shown and hidden across all of these asynchronous calls.
 */
package com.telbevan.humarashop.mobile.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.loginV2.LoginActivityV2;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserProfileModelCheck;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UpdateProfileFragment extends Fragment implements View.OnClickListener {

    private Button mBtnProfileSave;
    private EditText mEtFirstName, mEtLastName, mEtEmailId, mEtMobileNo;
    /**
     * Snapshots filled by getEditTextValues; they stay null until the first save or send-OTP
     * click, and later steps read these copies, so the number an OTP is validated against is the
     * one captured at the latest send or save.
     */
    private String mStrFirstName, mStrLastName, mStrEmailId, mStrMobileNo, mStrDoB;
    /**
     * Single progress dialog reference shared by every request; both showProgressDialog overloads
     * dismiss the previous one before replacing it.
     */
    private Dialog mProgressDialog;
    TextView validateOtpView, sendOtpView;
    EditText otpInput;
    RelativeLayout otpLayout;
    HybrisUserProfileInfoModel userProfile;
    /**
     * Server-side date shape: year-month-day without padding when formatting, e.g. 3 May 1990
     * formats as "1990-5-3", while parsing accepts both "1990-5-3" and "1990-05-03".
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("y-M-d");
    /**
     * Format shown in dobView and typed back into mStrDoB, e.g. "03-05-1990"; SimpleDateFormat is
     * lenient by default, so out-of-range parts roll over instead of failing.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    TextView countryCodeView;
    /**
     * Holds the date of birth as display-format text; the date picker and the prefill write it,
     * and getEditTextValues reads it back into mStrDoB.
     */
    TextView dobView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_profile_layout, container, false);

        initView(view);
        return view;
    }

    private void initView(View v) {
        // Static call on the host activity that hides its search bar while this form is open.
        HumaraMainActivity.makeSearchBarVisibilityGone();

        ImageView ivDatePick = v.findViewById(R.id.iv_date_pick);
        ivDatePick.setOnClickListener(this);

        mEtFirstName = v.findViewById(R.id.et_first_name);
        mEtLastName = v.findViewById(R.id.et_last_name);
        mEtEmailId = v.findViewById(R.id.et_email);
        mEtMobileNo = v.findViewById(R.id.et_mobile_no);
        // Caps the mobile field at ten characters, whether typed or pasted.
        mEtMobileNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        countryCodeView = (TextView) v.findViewById(R.id.mobile_c_code);
        dobView = (TextView) v.findViewById(R.id.et_dob);
        dobView.setOnClickListener(this);
        otpInput = (EditText) v.findViewById(R.id.et_otp);
        sendOtpView = (TextView) v.findViewById(R.id.tv_send_otp);
        sendOtpView.setOnClickListener(this);
        validateOtpView = (TextView) v.findViewById(R.id.tv_validate_otp);
        validateOtpView.setOnClickListener(this);
        otpLayout = (RelativeLayout) v.findViewById(R.id.opt_layout);

        mBtnProfileSave = (Button) v.findViewById(R.id.btn_profile_save);
        mBtnProfileSave.setOnClickListener(this);

        // Runs last because it writes into the views found above.
        getProfileInfo();
    }

    /**
     * Fills the form from the "userDetails" JSON argument; with no arguments, or when Gson yields
     * null for a missing string, the form is left blank.
     */
    private void getProfileInfo() {
        Bundle args = getArguments();
        if (args != null) {
            String userModelString = args.getString("userDetails");
            userProfile = new Gson().fromJson(userModelString, HybrisUserProfileInfoModel.class);
            if (userProfile != null) {
                mEtFirstName.setText(userProfile.firstName);
                mEtLastName.setText(userProfile.lastName);
                mEtEmailId.setText(userProfile.emailId);
                mEtMobileNo.setText(userProfile.mobileNumber);
                // Keeps the number as loaded so validateUser can tell whether the user changed it.
                originalMobileNo = userProfile.mobileNumber;
                String dob = "";
                if(userProfile.dateOfBirth!=null) {
                    // Keeps only the part before the first "T", e.g. "1990-05-03T00:00:00+0000"
                    // becomes "1990-05-03" and then "03-05-1990"; if parsing fails, the raw
                    // server-format date part is shown unchanged.
                    dob = userProfile.dateOfBirth.split("T", 2)[0];
                    try {
                        dob = displayDateFormat.format(serverDateFormat.parse(dob));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dobView.setText(dob);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // The calendar icon and the date text both open the picker; the remaining ids map to save,
        // send OTP and validate OTP.
        switch (v.getId()) {
            case R.id.iv_date_pick:
            case R.id.et_dob:
                showDatePickerDialog();
                break;
            case R.id.btn_profile_save:
                onProfileSaveClicked();
                break;
            case R.id.tv_send_otp:
                onSendOTPClicked();
                break;
            case R.id.tv_validate_otp:
                onValidateOTPCLicked();
                break;
        }
    }

    /**
     * Writes the picked date into dobView and clears any error that validation left on it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dobView.setText(getFormattedDate(year, month, dayOfMonth));
            dobView.setError(null);
        }
    };

    /**
     * Month is zero-based, as DatePicker delivers it and Calendar.set expects it, e.g. (1990, 4,
     * 3) gives "03-05-1990"; the time of day stays at now, but the display format drops it.
     */
    private String getFormattedDate(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        return displayDateFormat.format(c.getTime());
    }

    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date rather than the date currently shown.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Requires getEditTextValues to have run first, because the error branch calls isEmpty on the
     * mStr snapshots. It returns false with an error on every failing field; only when those basic
     * checks pass are both names checked for special characters, so both name errors can show at
     * once.
     */
    private boolean isAllFieldsValid() {
        if (mEtFirstName == null || mEtFirstName.getText().toString().equals("") ||
                mEtLastName == null || mEtLastName.getText().toString().equals("") ||
                mStrEmailId == null || !CommonService.isValidEmail(this.mStrEmailId) ||
                !isValidDate() ||
                !Utils.isValidContactNumber(mStrMobileNo)) {
            if (mStrFirstName.isEmpty()) {
                mEtFirstName.setError(getString(R.string.err_first_name_invalid));
            }
            if (mStrLastName.isEmpty()) {
                mEtLastName.setError(getString(R.string.err_last_name_invalid));
            }
            if (!CommonService.isValidEmail(this.mStrEmailId)) {
                mEtEmailId.setError(getString(R.string.err_email_invalid));
            }
            if (!Utils.isValidContactNumber(mStrMobileNo)) {
                mEtMobileNo.setError(getString(R.string.err_mobile_invalid));
            }
            if (mStrDoB.isEmpty() || !isValidDate()) {
                dobView.setError(getString(R.string.err_dob_invalid));
            }

            return false;
        }

        // Both names are checked before returning, so the user sees every special-character error
        // in a single pass.
        boolean flag = true;
        if (CommonService.hasSpecialCharactersForPersonName(mEtFirstName.getText().toString())) {
            mEtFirstName.setError("Can't contain special char.");
            flag = false;
        }
        if (CommonService.hasSpecialCharactersForPersonName(mEtLastName.getText().toString())) {
            mEtLastName.setError("Can't contain special char.");
            flag = false;
        }

        return flag;
    }

    /**
     * Parses mStrDoB in display format; an empty or unparseable value fails with an error. Because
     * the parsed date is midnight of that day, today's date passes and only a date after the
     * current moment is rejected with a toast.
     */
    private boolean isValidDate(){
        Date currentDate = new Date();
        Date date = null;
        try {
            date = this.displayDateFormat.parse(this.mStrDoB);
        } catch (ParseException e) {
            dobView.setError(getString(R.string.err_dob_invalid));
            return false;
        }
        if (currentDate.before(date)) {
            dobView.setError(getString(R.string.err_dob_invalid));
            Toast.makeText(getActivity(), "Selected date should before current date!", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    private void onProfileSaveClicked() {
        // The snapshot must come before validation, since isAllFieldsValid and the save request
        // read the mStr fields.
        getEditTextValues();

        if (isAllFieldsValid())
            callSaveProfileAPI();
    }

    private void getEditTextValues() {
        this.mStrFirstName = mEtFirstName.getText().toString().trim();
        this.mStrLastName = mEtLastName.getText().toString().trim();
        this.mStrEmailId = mEtEmailId.getText().toString().trim();
        this.mStrMobileNo = mEtMobileNo.getText().toString().trim();
        this.mStrDoB = dobView.getText().toString().trim();
    }

    /**
     * Sends a new model holding only the five edited fields rather than the loaded userProfile
     * object.
     */
    private void callSaveProfileAPI() {
        final HybrisUserProfileInfoModel profileInfo = new HybrisUserProfileInfoModel();
        profileInfo.firstName = this.mStrFirstName;
        profileInfo.lastName = this.mStrLastName;
        profileInfo.emailId = this.mStrEmailId;
        try {
            // Converts "03-05-1990" to "1990-5-3" and appends a fixed time-and-offset suffix;
            // validation has already parsed mStrDoB, so this parse is reached only with a
            // parseable date.
            profileInfo.dateOfBirth = serverDateFormat.format(displayDateFormat.parse(mStrDoB)) + "T5:30:0+00";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        profileInfo.mobileNumber = mStrMobileNo;

        try {
            // Shown before the request; the error path and the model-response path each hide it.
            showProgressDialog();
            HumaraShopMJServerApi.updateHybrisUserProfileInfo(new HumarashopHttpResponse() {
                                                                  @Override
                                                                  public void onError(String header, String message, int errorCode) {
                                                                      hideProgressBar();
                                                                      // Callbacks may arrive after the fragment is
                                                                      // detached, when getActivity is null and dialogs
                                                                      // can't be built.
                                                                      if (getActivity() == null) return;
                                                                      CustomDialog customDialog = new CustomDialog(getActivity());
                                                                      customDialog.showDialog(getString(R.string.dialog_header_text_sorry), header);
                                                                  }

                                                                  @Override
                                                                  public void onResponse(Object response) {

                                                                      if (response instanceof HumaraShopResponseModel) {
                                                                          hideProgressBar();
                                                                          if (getActivity() == null) return;
                                                                          HumaraShopResponseModel responseModel = (HumaraShopResponseModel) response;
                                                                          // A NOT_ACCEPTABLE message code shows the server's
                                                                          // message; otherwise only an HTTP status of 200
                                                                          // leads to any follow-up.
                                                                          if (responseModel.messageCode != null && responseModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                                                                              if (getActivity() != null) {
                                                                                  CustomDialog customDialog = new CustomDialog(getActivity());
                                                                                  customDialog.showDialog(getString(R.string.dialog_header_text_sorry), responseModel.message);
                                                                              }
                                                                          } else {
                                                                              if (responseModel.httpStatusCode == 200) {

                                                                                  Toast.makeText(getActivity(), "User info updated!", Toast.LENGTH_SHORT).show();
                                                                                  // Raw view text, not the trimmed snapshot, is
                                                                                  // compared against the stored user id below.
                                                                                  String changedNo = mEtMobileNo.getText().toString();
                                                                                  // Mobile login with a new number: log in again with it
                                                                                  if (UserSession.HYB_UID != null && UserSession.HYB_UID.length() == 10 && !changedNo.equals(UserSession.HYB_UID) && UserSession.HYB_PWD != null && !UserSession.HYB_PWD.equals(AppConstant.DEFAULT_GMAIL_PASSWORD)) {
                                                                                      new UserSessionManager(getActivity()).saveHYBUID(changedNo);
                                                                                      showProgressDialog();
                                                                                      doLogin(changedNo);
                                                                                  } else if (UserSession.HYB_UID != null && UserSession.HYB_PWD != null && !changedNo.equals(UserSession.HYB_UID) && UserSession.HYB_PWD.equals(AppConstant.DEFAULT_GMAIL_PASSWORD)) {
                                                                                      new UserSessionManager(getActivity()).clearSessionValuesV2(false);
                                                                                      redirectToLoginPage();
                                                                                  }
                                                                                  else {
                                                                                      // Covers an unchanged number and a missing session
                                                                                      // id or password: the form is swapped back to
                                                                                      // ProfileFragment in R.id.container.
                                                                                      getFragmentManager().beginTransaction().replace(R.id.container, new ProfileFragment(), "PROFILE").commit();
                                                                                  }
                                                                              }

                                                                          }
                                                                      }
                                                                  }
                                                              }
                    , 0, profileInfo, HumaraShopResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in again with the new number and the stored HYB_PWD; the caller has already shown the
     * progress dialog, which both callbacks hide.
     */
    private void doLogin(String num) {
        CommonToastMsg.showLongToast(getActivity(), getString(R.string.mobile_change));
        try {
            HumaraShopMJServerApi.doHybrisValidation(new HumarashopHttpResponse() {
                @Override
                public void onError(String header, String message, int errorCode) {
                    hideProgressBar();
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry), header);
                    // A failed re-login ends the session and sends the user to log in again rather
                    // than leaving a stale login in place.
                    new UserSessionManager(getActivity()).clearSessionValuesV2(false);
                    redirectToLoginPage();
                }

                @Override
                public void onResponse(Object response) {
                    if (response instanceof LoginToken) {
                        final LoginToken loginToken = (LoginToken) response;
                        // Stores the new token together with the new number and the existing
                        // password as the session credentials.
                        CommonService.setCredential(getActivity(), loginToken, num, UserSession.HYB_PWD);
                        hideProgressBar();
                        // Marks the profile data as changed before returning to ProfileFragment.
                        UserSession.isMetaInfoModifeid = true;
                        getFragmentManager().beginTransaction().replace(R.id.container, new ProfileFragment(), "PROFILE").commit();
                    }

                }
            }, num, UserSession.HYB_PWD, LoginToken.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        hideProgressBar();

        mProgressDialog = null;
        // The cancelable argument is false here, but setCancelable(true) below overrides it, so
        // the back button can dismiss the dialog.
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(true);
    }

    private void showProgressDialog(String message) {
        hideProgressBar();

        mProgressDialog = null;
        // Same as the overload above but with a caller-supplied message; OTP validation uses it to
        // show its own wait text.
        mProgressDialog = ProgressDialog.show(getActivity(), "", message, true, false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Null-safe and idempotent; the reference is kept after dismiss and is only replaced by the
     * next show call.
     */
    private void hideProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void onSendOTPClicked() {
        // Re-enables the validate button, which a previous successful validation dimmed and
        // disabled.
        validateOtpView.setEnabled(true);
        validateOtpView.setAlpha(1);
        // Captures the current number into mStrMobileNo; the OTP is sent to it and later validated
        // against it.
        getEditTextValues();

        // Validate mobile number
        if (!Utils.isValidContactNumber(mStrMobileNo)) {
            mEtMobileNo.setError(getString(R.string.err_mobile_invalid));
            return;
        }

        callSendOtpAPI();
    }

    /**
     * Sends an OTP straight away when the number equals the one loaded or the session id;
     * otherwise it asks the server whether the new number is already registered for the store
     * first.
     */
    private void validateUser(){
        if(originalMobileNo!=null && mEtMobileNo!=null && UserSession.HYB_UID!=null && (originalMobileNo.equals(mEtMobileNo.getText().toString()) || UserSession.HYB_UID.equals(mEtMobileNo.getText().toString()))){
            callSendOtpAPI();
        }else if(originalMobileNo!=null && !originalMobileNo.equals(mEtMobileNo.getText().toString())){
            showProgressDialog();
            HumaraShopMJServerApi.userDuplicateCheck(new HumarashopHttpResponseAdapter() {
                                                         @Override
                                                         public void onResponse(Object response) {
                                                             if (response instanceof UserProfileModelCheck) {

                                                                 final UserProfileModelCheck userProfileModelCheck = (UserProfileModelCheck) response;

                                                                 if (userProfileModelCheck.customerWsDTO != null) {

                                                                     // A "true" answer blocks the change with a dialog; a
                                                                     // "false" answer sends the OTP; any other value does
                                                                     // nothing further.
                                                                     if (userProfileModelCheck.customerWsDTO.isRegisteredUser != null && userProfileModelCheck.customerWsDTO.isRegisteredUser.equalsIgnoreCase("true")) {
                                                                         hideProgressBar();
                                                                         CustomDialog customDialog = new CustomDialog(getActivity());
                                                                         String content = mEtMobileNo.getText().toString() + " already has an account in the system. Please provide a different number.";
                                                                         customDialog.showDialog("User Exist!", content);
                                                                     } else if (userProfileModelCheck.customerWsDTO.isRegisteredUser.equalsIgnoreCase("false")) {
                                                                         callSendOtpAPI();
                                                                     }
                                                                 }
                                                             }
                                                         }
                                                     }, UserSession.StoreId, mEtMobileNo.getText().toString(), 0, UserProfileModelCheck.class
            );
        }
    }

    private void callSendOtpAPI() {
        showProgressDialog();
        // With auto-detect on, the OTP section is revealed at once and ApproveOTPActivity receives
        // the number; its code comes back through onActivityResult.
        if (AppConfig.isOtpAutoDetectRequired) {
            onOtpSendSucessfully();
            Intent otpIntent = new Intent(getActivity(), ApproveOTPActivity.class);
            Bundle extras = new Bundle();
            extras.putString("number", mStrMobileNo);
            otpIntent.putExtras(extras);
            startActivityForResult(otpIntent, ApproveOTPActivity.REQUEST_CODE_OTP);
        } else {
            autoDetectOtpNotRequired();
        }
    }

    /**
     * Requests the OTP directly from the server; any non-null response reveals the OTP section,
     * while an error only hides the progress dialog.
     */
    private void autoDetectOtpNotRequired() {
        HumaraShopMJServerApi.sendOTPHybris(new HumarashopHttpResponse() {
                                                @Override
                                                public void onError(String header, String message, int errorCode) {
                                                    hideProgressBar();
                                                }

                                                @Override
                                                public void onResponse(Object response) {
                                                    if (response != null) {
                                                        onOtpSendSucessfully();
                                                    }
                                                }
                                            },
                mStrMobileNo, 0, SendOtpModel.class
        );
    }

    /**
     * Hides the progress dialog, shows the OTP entry area and relabels the send control so the
     * next tap resends.
     */
    private void onOtpSendSucessfully() {
        hideProgressBar();
        otpLayout.setVisibility(View.VISIBLE);
        sendOtpView.setText("Resend OTP");
        otpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from the OTP activity that carries extras.
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

            Bundle args = data.getExtras();
            if (args.containsKey("otpCode")) {
                otpInput.setText(args.getString("otpCode"));
                // Triggers onClick for the validate view, so an auto-detected code goes through
                // the same validation path as a manual tap.
                validateOtpView.performClick();
            }
        }
    }

    /**
     * An empty OTP field makes this a no-op; otherwise the code is checked against mStrMobileNo,
     * the number captured at the latest send or save.
     */
    private void onValidateOTPCLicked() {

        String otp = otpInput.getText().toString();
        if (otp.length() > 0) {
            showProgressDialog(getString(R.string.please_wait_otp_validation));
            HumaraShopMJServerApi.validateOTPHybris(new HumarashopHttpResponse() {
                                                        @Override
                                                        public void onError(String header, String message, int errorCode) {
                                                            hideProgressBar();
                                                            if (getActivity() == null) return;
                                                            CustomDialog customDialog = new CustomDialog(getActivity());
                                                            customDialog.showDialog(getString(R.string.dialog_header_text_sorry), header);
                                                        }

                                                        @Override
                                                        public void onResponse(Object response) {
                                                            if (getActivity() == null) return;
                                                            ValidateOtpModel model = response instanceof ValidateOtpModel ? (ValidateOtpModel) response : null;
                                                            // Only a ValidateOtpModel whose message equals
                                                            // "Success" counts; the constant-first equals also
                                                            // covers a null message.
                                                            if (model != null && "Success".equals(model.message)) {
                                                                onOtpValidateSuccessfully();
                                                            } else {
                                                                hideProgressBar();
                                                                Toast.makeText(getActivity(), "Not a valid OTP!", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }, mStrMobileNo, otp, 0, ValidateOtpModel.class
            );
        }
    }

    /**
     * Enables save and dims the validate control, which stays disabled until the next send-OTP
     * click re-enables it.
     */
    private void onOtpValidateSuccessfully() {
        hideProgressBar();
        mBtnProfileSave.setEnabled(true);
        mBtnProfileSave.setAlpha(1);
        validateOtpView.setEnabled(false);
        validateOtpView.setAlpha(0.15f);
    }

    private void redirectToLoginPage() {
        // The flag is set before the activity check, so it takes effect even if the fragment is
        // already detached.
        UserSession.isMetaInfoModifeid = true;
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), LoginActivityV2.class);
        intent.putExtra("isFromProfile", true);
        // Opens the login screen with "isFromProfile" set and finishes the hosting activity so the
        // user cannot return to it.
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Starts as an empty string and is overwritten by getProfileInfo when a profile loads; field
     * initializers run at construction, before onCreateView, so its position in the class makes no
     * difference.
     */
    String originalMobileNo = "";
}
