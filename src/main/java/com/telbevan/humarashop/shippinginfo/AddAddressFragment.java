/*
 * Collects a shipping address in a form and submits it either as a new address or as an edit of an
 * address passed in as JSON, with the city and area picked from spinners filled by the server.
 * onCreateView requests the cities, and every reply comes back through onResponse, which branches
 * on the reply's class: cities fill the city spinner, picking a city loads its areas, and saving
 * first asks the server to check the postal code. Whether that check returns ZipValidationAdd or
 * ZipValidationEdit decides which save call follows, and a successful save replaces this screen
 * with ProfileFragment. A phone number other than the session user's, or in edit mode other than
 * the address's own, shows a send-OTP control, and a validated OTP enables the save button. State
 * shared across these steps includes isUpdatingAddress, the field strings captured at save time,
 * the area name-to-id map and two separate wait dialogs.
 */
package com.telbevan.humarashop.shippinginfo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbevan.humarashop.CustomFontTextView.ButtonGothamBook;
import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.SendOtpModel;
import com.telbevan.humarashop.hybris.ValidateOtpModel;
import com.telbevan.humarashop.hybris.ZipValidationAdd;
import com.telbevan.humarashop.hybris.ZipValidationEdit;
import com.telbevan.humarashop.martjack.responsepojo.CitiesAreasStoresPredictiveModel;
import com.telbevan.humarashop.martjack.responsepojo.CitiesModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.otp.ApproveOTPActivity;
import com.telbevan.humarashop.mobile.profile.ProfileFragment;
import com.telbevan.humarashop.mobile.responsepojo.EditAddressHumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user add a new shipping address or edit an existing one.
 */

public class AddAddressFragment extends Fragment implements View.OnClickListener, HumarashopHttpResponse {
    View rootView;
    /**
     * Parsed from the "Address" argument; null when adding. Edit mode reads it to prefill the
     * form, to preselect city and area, and to accept its own phone number without OTP.
     */
    DeliveryModesResponse.UserAddressWsDTOList.Addresses existingAddress;
    /**
     * Set in onCreateView when any arguments exist. It picks the zip-check reply class in
     * saveAddress and whether the cities reply prefills the form.
     */
    boolean isUpdatingAddress = false;
    /**
     * Wait dialog for cities, areas, zip check and save requests. hideProgressDialog only closes
     * this one, so the OTP paths dismiss otpProgressDialog themselves.
     */
    private ProgressDialog mProgressDialog;
    ProgressDialog otpProgressDialog;
    RelativeLayout otpConfirmationLayout;
    /**
     * Taken from existingAddress.id in edit mode and sent as the model id; it stays null when
     * adding.
     */
    String addressId;
    private Spinner mSpinnerArea;
    private ButtonGothamBook saveaddress;
    private EditTextGothamBook edtfirstname, edtlastname, edtaddressLine1, edtaddressLine2, edtpincode, edtmobileno, email_shipping_line1;
    /**
     * Filled by initializeAllUserValues during validateField, so the zip-check callbacks send the
     * form as it was when save was pressed. sendOTP also writes mobileNumber, and validateOTP
     * reads that value.
     */
    String firstName, lastName, addressLine1, addressLine2, email, city, postalCode, mobileNumber, otp;
    private boolean isOtpNeeded = false;
    private Spinner mSpinnerCity;
    /**
     * Id of the city chosen in the city spinner, passed to the areas request.
     */
    private String city_id;
    /**
     * Spinner rows for areas: the hint at index 0, then area names in reply order.
     */
    private ArrayList<String> areasList = new ArrayList<String>();
    /**
     * Maps each shown area name to its id. Saving looks up the id from the selected text, so two
     * areas with the same name share whichever id was put last.
     */
    private HashMap<String, String> hashMapArea = new HashMap<>();
    /**
     * Hint at index 0, then the kept city names, so an index here equals a city spinner position.
     */
    private ArrayList<String> cityList = new ArrayList<String>();
    private TextViewGothamBook sendOtp;
    private TextViewGothamBook confirmOpt;
    private EditTextGothamBook edtOpt;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_address:
                saveAddress();
                break;
            case R.id.tv_send_otp:
                sendOTP();
                break;

            case R.id.tv_otp_continue:
                validateOTP();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_OTP is the request code passed to startActivityForResult in
        // callSendOtpApi. A cancelled or empty result is ignored, so the user can still type the
        // code by hand.
        if (requestCode == ApproveOTPActivity.REQUEST_CODE_OTP && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // Only an "otpCode" extra is used. Any other result leaves the OTP field as it was.
            if (bundle.containsKey("otpCode")){
                edtOpt.setText(bundle.getString("otpCode"));
                // Clicking confirm runs validateOTP through onClick, exactly as if the user had
                // tapped continue.
                confirmOpt.performClick();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_address_layout, container, false);
        HumaraMainActivity.makeSearchBarVisibilityGone();
        edtfirstname = rootView.findViewById(R.id.first_name_shipping);
        edtlastname = rootView.findViewById(R.id.last_name_shipping);
        edtaddressLine1 = rootView.findViewById(R.id.address_shipping_line1);
        edtaddressLine2 = rootView.findViewById(R.id.address_shipping_line2);
        email_shipping_line1 = rootView.findViewById(R.id.email_shipping_line1);
        edtpincode = rootView.findViewById(R.id.pincode_shipping);
        // Limits the postal code field to 6 characters and the phone field to 10; filters also
        // apply to text set from code.
        edtpincode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edtmobileno = rootView.findViewById(R.id.phone_shipping);
        edtmobileno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        edtOpt = rootView.findViewById(R.id.et_enter_otp);
        sendOtp = rootView.findViewById(R.id.tv_send_otp);
        confirmOpt = rootView.findViewById(R.id.tv_otp_continue);
        saveaddress = rootView.findViewById(R.id.save_address);
        otpConfirmationLayout = rootView.findViewById(R.id.otp_confirmation_layout);
        mSpinnerCity = rootView.findViewById(R.id.city_shipping);
        mSpinnerArea = rootView.findViewById(R.id.area);
        // Any arguments bundle switches to edit mode. If "Address" is absent, Gson returns null
        // for a null string and checkForUpdateAddress later falls back to add mode.
        if (getArguments() != null) {
            isUpdatingAddress = true;
            Gson gson = new Gson();
            existingAddress = gson.fromJson(getArguments().getString("Address"), DeliveryModesResponse.UserAddressWsDTOList.Addresses.class);
        }

        // The profile number is copied in only when it is valid and the field is empty. The
        // watchers are not attached yet, so this setText does not fire them.
        if (Utils.isValidContactNumber(UserSession.HYB_PROFILE_MOBILE_NO) && edtmobileno.getText().length() == 0) {
            edtmobileno.setText(UserSession.HYB_PROFILE_MOBILE_NO);
        }

        // In add mode, a prefilled number equal to the session user id hides send OTP and enables
        // save at full opacity. The two branches record different screen names.
        if (!isUpdatingAddress) {//add case
            if (validateIfRegisteredMobileNumber()) {//if profile mobile number
                HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_address_update), getActivity());
                sendOtp.setVisibility(View.GONE);
                saveaddress.setEnabled(true);
                saveaddress.setAlpha(1.0f);
            } else {
                HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_address_add), getActivity());
            }

        }
        // The dialog stays up until the cities reply arrives. The add path hides it there, and the
        // edit path leaves it to the areas request that a city selection triggers.
        showProgressDialog();
        try {
            // The CitiesModel reply arrives in onResponse, and a failed request arrives in
            // onError.
            HumaraShopMJServerApi.getCities(this, 0, CitiesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveaddress.setOnClickListener(this);
        sendOtp.setOnClickListener(this);
        confirmOpt.setOnClickListener(this);
        // Both watchers run on every change, in the order they were added. This one may enable
        // save first, and then listenMobileTextChange sets save's enabled state from the number's
        // validity.
        checkMobileIsEqualsProfileMobile();
        listenMobileTextChange();
        return rootView;
    }

    private void listenMobileTextChange() {
        edtmobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleSaveAndOTPVisiblity();
            }
        });
    }

    /**
     * Save is enabled exactly when the number is valid. Send OTP is shown only for a valid number
     * that is not the registered one; for example, a valid 10-digit number differing from HYB_UID
     * shows it, while an invalid one hides it and sets an error. Because of short-circuiting,
     * validateIfRegisteredMobileNumber runs only when the number is valid.
     */
    private void toggleSaveAndOTPVisiblity() {
        boolean isMobile = Utils.isValidContactNumber(edtmobileno.getText().toString());
        saveaddress.setEnabled(isMobile);
        sendOtp.setVisibility((isMobile && validateIfRegisteredMobileNumber()) || !isMobile ? View.GONE : View.VISIBLE);
        if (!isMobile)
            edtmobileno.setError(getString(R.string.err_mobile_invalid));
    }

    /**
     * This watcher only ever enables the save button, and only while
     * UserSession.isSameNumberToValidate is set and the text equals the profile number, ignoring
     * case. It never disables it.
     */
    private void checkMobileIsEqualsProfileMobile() {
        edtmobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (UserSession.isSameNumberToValidate && UserSession.HYB_PROFILE_MOBILE_NO != null && UserSession.HYB_PROFILE_MOBILE_NO.equalsIgnoreCase(editable.toString())) {
                    saveaddress.setEnabled(true);
                    saveaddress.setAlpha(1.0f);
                }
            }
        });

    }

    @Override
    public void onResponse(Object object) {
        if (object instanceof CitiesModel) {
            CitiesModel citiesModel = (CitiesModel) object;
            // An empty or missing city array leaves the city spinner unset, but the add and edit
            // steps below still run.
            if (citiesModel != null && citiesModel.cities != null && citiesModel.cities.length > 0) {
                addItemstoSpinner(citiesModel);
            }

            // Add mode issues the shipping-address request and hides the wait dialog. Edit mode
            // instead prefills the form and selects the stored city.
            if (!isUpdatingAddress) {
                HumaraShopMJServerApi.getHybrisShippingAddress(this, 0, DeliveryModesResponse.class);
                hideProgressDialog();
            } else {
                checkForUpdateAddress();
            }
        } else if (object instanceof ZipValidationAdd) {
            ZipValidationAdd zipValidationAdd = (ZipValidationAdd) object;
            // Any reply other than "Zipcode valid" (case ignored) is shown in a dialog and stops
            // the save. A null reply is treated as valid.
            if (zipValidationAdd.response != null && !zipValidationAdd.response.equalsIgnoreCase("Zipcode valid")) {
                hideProgressDialog();
                if (getActivity() != null) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry), zipValidationAdd.response);
                }
            } else {
                // The model is rebuilt from the strings captured in saveAddress. The city and area
                // spinners, however, are read again at reply time.
                NewAddressModel newAddressModel = new NewAddressModel();
                newAddressModel.firstName = firstName;
                newAddressModel.lastName = lastName;
                newAddressModel.phone = mobileNumber;
                newAddressModel.postalCode = postalCode;
                newAddressModel.line1 = addressLine1;
                newAddressModel.line2 = addressLine2;
                newAddressModel.town = mSpinnerCity.getSelectedItem().toString();
                newAddressModel.defaultAddress = "true";
                newAddressModel.id = addressId;
                newAddressModel.email = email;
                // Without an area selection the save stops with a hint toast.
                if (mSpinnerArea.getSelectedItem() == null) {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                    return;
                } else {
                    // The id is looked up by the shown area name. The name sent is that text
                    // passed through CommonService.removePinFromArea.
                    newAddressModel.areaId = hashMapArea.get(mSpinnerArea.getSelectedItem().toString());
                    newAddressModel.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
                }
                try {
                    // The reply comes back as a NewAddressModel and is handled further down in
                    // this method.
                    HumaraShopMJServerApi.addAddressHybris(this, newAddressModel, 0, NewAddressModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (object instanceof ZipValidationEdit) {
            ZipValidationEdit zipValidationEdit = (ZipValidationEdit) object;
            // Same rules as the add branch, but on success it calls editAddressHybris, whose reply
            // is EditAddressHumaraShopResponseModel.
            if (zipValidationEdit.response != null && !zipValidationEdit.response.equalsIgnoreCase("Zipcode valid")) {
                hideProgressDialog();
                if (getActivity() != null) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.showDialog(getString(R.string.dialog_header_text_sorry), zipValidationEdit.response);
                }
            } else {
                NewAddressModel newAddressModel = new NewAddressModel();
                newAddressModel.firstName = firstName;
                newAddressModel.lastName = lastName;
                newAddressModel.phone = mobileNumber;
                newAddressModel.postalCode = postalCode;
                newAddressModel.line1 = addressLine1;
                newAddressModel.line2 = addressLine2;
                newAddressModel.town = mSpinnerCity.getSelectedItem().toString();
                newAddressModel.defaultAddress = "true";
                newAddressModel.id = addressId;
                newAddressModel.email = email;

                if (mSpinnerArea.getSelectedItem() == null) {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                    return;
                } else {
                    newAddressModel.areaId = hashMapArea.get(mSpinnerArea.getSelectedItem().toString());
                    newAddressModel.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
                }
                try {
                    HumaraShopMJServerApi.editAddressHybris(this, newAddressModel, 0, EditAddressHumaraShopResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (object instanceof SendOtpModel) {
            hideProgressDialog();
            SendOtpModel model = (SendOtpModel) object;
            // A "Success" message (case ignored) opens the OTP entry. Any other message is shown
            // in a dialog after the OTP wait dialog is closed.
            if ("Success".equalsIgnoreCase(model.message)) {
                onOtpSendSuccessfully();
            } else {
                if (otpProgressDialog != null && otpProgressDialog.isShowing())
                    otpProgressDialog.dismiss();
                CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry), model.message);
            }

        } else if (object instanceof ValidateOtpModel) {
            ValidateOtpModel model = (ValidateOtpModel) object;
            if (otpProgressDialog != null && otpProgressDialog.isShowing())
                otpProgressDialog.dismiss();
            // A successful validation enables the save button. A failed one shows a long toast,
            // and the user can enter a code again.
            if ("Success".equalsIgnoreCase(model.message)) {
                disableAllEditText();
            } else {
                Toast.makeText(getActivity(), getString(R.string.otp_error), Toast.LENGTH_LONG).show();
            }

        } else if (object instanceof NewAddressModel) {
            hideProgressDialog();
            NewAddressModel newAddressModel = (NewAddressModel) object;
            // A NOT_ACCEPTABLE code shows the server message and stops. Otherwise a non-empty
            // returned id marks success, and a missing id does nothing further.
            if (newAddressModel.messageCode != null && newAddressModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                hideProgressDialog();
                CustomDialog customDialog= new CustomDialog(getActivity());
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry),newAddressModel.message);
                return;
            }
            if (newAddressModel.id != null && newAddressModel.id.length() > 0) {
                if (otpProgressDialog != null && otpProgressDialog.isShowing()) {
                    otpProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), getString(R.string.address_added), Toast.LENGTH_LONG).show();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                ProfileFragment addnewaddress = new ProfileFragment();
                // Replaces the container with a new ProfileFragment tagged "PROFILE" and adds it
                // to the back stack, so Back returns to this form.
                fragmentTransaction.replace(R.id.container, addnewaddress, "PROFILE").addToBackStack("PROFILE").commit();
            }
        } else if (object instanceof CitiesAreasStoresPredictiveModel) {
            hideProgressDialog();
            CitiesAreasStoresPredictiveModel citiesAreasStoresPredictiveModel = (CitiesAreasStoresPredictiveModel) object;

            // With no city-store entry, the area lists are reset to the hint alone and the spinner
            // is rebuilt.
            if (citiesAreasStoresPredictiveModel.citiesstores == null || citiesAreasStoresPredictiveModel.citiesstores.length <= 0) {
                areasList.clear();
                hashMapArea.clear();
                areasList.add(getString(R.string.hint_select_area));
                addAreasToSpiiner();
                return;
            }
            // Only the first city-store entry's areas are used. The lists were already cleared by
            // the city listener before this request, so here names are only appended.
            CitiesAreasStoresPredictiveModel.CitiesStores.Areas[] areas = citiesAreasStoresPredictiveModel.citiesstores[0].areas;
            if (areas != null && areas.length > 0) {
                areasList.add(getString(R.string.hint_select_area));
                int j = -1;
                int counter = 1;
                // Areas missing an id or a name are skipped. The adapter is rebuilt after each
                // kept area.
                for (CitiesAreasStoresPredictiveModel.CitiesStores.Areas areas1 : areas) {
                    if (!TextUtils.isEmpty(areas1.areaid) && !TextUtils.isEmpty(areas1.areaname)) {
                        areasList.add(areas1.areaname);
                        hashMapArea.put(areas1.areaname, areas1.areaid);
                        addAreasToSpiiner();
                        // counter starts at 1 because the hint takes position 0. For example, with
                        // areas A, B (no id) and C and the stored area C, A gets 1, B is skipped
                        // and C gets 2, so the spinner list [hint, A, C] selects C.
                        if (isUpdatingAddress && existingAddress != null && existingAddress.serviceableArea != null && !TextUtils.isEmpty(existingAddress.serviceableArea.areaName) && existingAddress.serviceableArea.areaName.trim().equalsIgnoreCase(areas1.areaname.trim()))
                            j = counter;
                        counter++;
                    }

                }
                // Only in edit mode, and only when the stored area matched a kept area, is the
                // spinner moved off the hint.
                if (isUpdatingAddress && existingAddress != null && j != -1) {
                    mSpinnerArea.setSelection(j);

                }
            }

        } else if (object instanceof EditAddressHumaraShopResponseModel) {

            hideProgressDialog();
            EditAddressHumaraShopResponseModel editAddressHumaraShopResponseModel = (EditAddressHumaraShopResponseModel) object;
            // A NOT_ACCEPTABLE code shows the server message. Any other non-200 status returns
            // with no message, and only 200 confirms the edit and opens the profile.
            if (editAddressHumaraShopResponseModel.messageCode != null && editAddressHumaraShopResponseModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                hideProgressDialog();
                CustomDialog customDialog= new CustomDialog(getActivity());
                customDialog.showDialog(getString(R.string.dialog_header_text_sorry),editAddressHumaraShopResponseModel.message);
                return;
            }
            if (editAddressHumaraShopResponseModel.httpStatusCode != 200) {
                return;
            }
            if (otpProgressDialog != null && otpProgressDialog.isShowing())
                otpProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.address_edited), Toast.LENGTH_LONG).show();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            ProfileFragment editAddressFragment = new ProfileFragment();

            fragmentTransaction.replace(R.id.container, editAddressFragment, "PROFILE").addToBackStack("PROFILE").commit();

        }
    }

    /**
     * Only enables the save button at full opacity; the form fields are not touched.
     */
    private void disableAllEditText() {
        saveaddress.setEnabled(true);
        saveaddress.setAlpha(1.0f);
    }

    /**
     * Shows the OTP entry, relabels the send control to the resend text and clears any earlier
     * code, so a resend starts with an empty field.
     */
    private void onOtpSendSuccessfully() {
        otpConfirmationLayout.setVisibility(View.VISIBLE);
        sendOtp.setText(getActivity().getText(R.string.re_send_otp));
        edtOpt.setText("");
        if (otpProgressDialog != null && otpProgressDialog.isShowing()) {
            otpProgressDialog.dismiss();
        }
    }

    /**
     * Runs once the cities are in the spinner. Setting the phone text here fires both phone
     * watchers, since they were attached in onCreateView.
     */
    private void checkForUpdateAddress() {
        if (existingAddress != null) {
            isUpdatingAddress = true;
            edtfirstname.setText(existingAddress.firstName);
            edtlastname.setText(existingAddress.lastName);
            edtaddressLine1.setText(existingAddress.line1);
            edtaddressLine2.setText(existingAddress.line2);
            email_shipping_line1.setText(existingAddress.email);
            edtpincode.setText(existingAddress.postalCode);
            edtmobileno.setText(existingAddress.phone);
            addressId = existingAddress.id;
            // The field was just set from existingAddress.phone, so unless the 10-character filter
            // shortened it, this matches and saving is enabled without OTP.
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString()) || existingAddress.phone.equals(edtmobileno.getText().toString())) {
                isOtpNeeded = false;
                saveaddress.setEnabled(true);
                saveaddress.setAlpha(1.0f);
            } else {
                isOtpNeeded = true;
            }
            // Matches the stored town against cityList ignoring case. The index includes the hint,
            // so it equals the spinner position. A changed selection fires the city listener, and
            // its areas reply then preselects the stored area.
            if (cityList != null && cityList.size() > 0) {
                int i = 0;
                for (String str : cityList) {
                    if (str.equalsIgnoreCase(existingAddress.town)) {
                        mSpinnerCity.setSelection(i);
                        break;
                    }
                    i++;
                }

            }
        } else {
            // Arguments existed but held no address, so the screen behaves as an add.
            isUpdatingAddress = false;
        }
    }

    /**
     * Returns true when the field equals the session user id. In edit mode the address's existing
     * phone also counts, so retyping an address's own number needs no OTP. isOtpNeeded is set to
     * the opposite of the result.
     */
    private boolean validateIfRegisteredMobileNumber() {
        if (!isUpdatingAddress) //add case
        {
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString())) {
                isOtpNeeded = false;
                return true;
            } else {
                isOtpNeeded = true;
                return false;
            }
        } else {
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString()) || existingAddress.phone.equals(edtmobileno.getText().toString())) {
                isOtpNeeded = false;
                return true;
            } else {
                isOtpNeeded = true;
                return false;
            }
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any earlier dialog is closed first so only one is shown. ProgressDialog.show creates it
     * non-cancelable, and setCancelable(true) then lets Back dismiss it.
     */
    private void showProgressDialog() {
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Show custom Progress Dialog
     */
    private void showProgressDialog(String message) {
        // Replaces any visible OTP dialog with a new spinner dialog that Back or an outside touch
        // can dismiss.
        if (otpProgressDialog != null && otpProgressDialog.isShowing()) {
            otpProgressDialog.dismiss();
        }
        otpProgressDialog = null;
        otpProgressDialog = new ProgressDialog(getActivity());
        otpProgressDialog.setMessage(message);
        otpProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        otpProgressDialog.setCancelable(true);
        otpProgressDialog.setCanceledOnTouchOutside(true);
        otpProgressDialog.show();
    }

    /**
     * An invalid number only sets a field error. A valid one is stored in mobileNumber, the number
     * validateOTP will check against, and AppConfig.isOtpAutoDetectRequired picks how the OTP is
     * sent.
     */
    private void sendOTP() {
        if (edtmobileno != null && !Utils.isValidContactNumber(edtmobileno.getText().toString())) {
            edtmobileno.setError(getString(R.string.err_mobile_invalid));
            return;
        }
        mobileNumber = edtmobileno.getText().toString();
        callSendOtpApi(AppConfig.isOtpAutoDetectRequired);
    }



    /**
     * Saving runs in two steps. This method validates the form and starts the zip check, and
     * onResponse sends the address once the check passes. The model built here only supplies
     * areaId and postalCode to that check.
     */
    private void saveAddress() {
        if (getActivity() == null)
            return;
        if (!validateField()) {
            return;
        }

        NewAddressModel newAddressModel = new NewAddressModel();
        newAddressModel.firstName = firstName;
        newAddressModel.lastName = lastName;
        newAddressModel.phone = mobileNumber;
        newAddressModel.postalCode = postalCode;
        newAddressModel.line1 = addressLine1;
        newAddressModel.line2 = addressLine2;
        newAddressModel.town = mSpinnerCity.getSelectedItem().toString();
        newAddressModel.defaultAddress = "true";
        newAddressModel.id = addressId;
        newAddressModel.email = email;
        // An area spinner that has no selection stops the save here, before any request is made.
        if (mSpinnerArea.getSelectedItem() == null) {
            CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
            return;

        } else {
            newAddressModel.areaId = hashMapArea.get(mSpinnerArea.getSelectedItem().toString());
            newAddressModel.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
        }

        try {
            // The reply class passed here is how onResponse tells an edit from an add.
            if (isUpdatingAddress) {
                showProgressDialog();
                HumaraShopMJServerApi.validateZipCode(this, newAddressModel.areaId, newAddressModel.postalCode, ZipValidationEdit.class);
            } else {
                showProgressDialog();
                HumaraShopMJServerApi.validateZipCode(this, newAddressModel.areaId, newAddressModel.postalCode, ZipValidationAdd.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are checked first, then special characters in names, then the spinners. The result is
     * true only when the required fields pass, neither name has special characters, and neither
     * spinner rests on its hint.
     */
    private boolean validateField() {
        initializeAllUserValues();
        // Emptiness is checked without trimming, so a field holding only spaces passes.
        // addressLine2 and email are optional.
        if (edtfirstname != null && !firstName.isEmpty()
                && edtlastname != null && !lastName.isEmpty()
                && edtaddressLine1 != null && !addressLine1.isEmpty()

                && edtpincode != null && Utils.isZipCodeValid(postalCode)
                && edtmobileno != null && Utils.isValidContactNumber(mobileNumber)
                ) {
            boolean success = true;
            if(CommonService.hasSpecialCharactersForPersonName(firstName)){
                edtfirstname.setError("Can't contain special char.");
                success=false;
            }

            if(CommonService.hasSpecialCharactersForPersonName(lastName)){
                edtlastname.setError("Can't contain special char.");
                success=false;
            }

            // the toast names the first spinner still left on its hint
            int missingSelection = R.string.hint_select_city;
            // With the city on its hint, the toast asks for a city; with the city set and the area
            // on its hint, it asks for an area. A null selection counts as chosen. When both are
            // set, success is returned, which may be false after a name error.
            if(mSpinnerCity!=null && (mSpinnerCity.getSelectedItem()==null || !mSpinnerCity.getSelectedItem().toString().equals(getString(R.string.hint_select_city)))){
                missingSelection = R.string.hint_select_area;
                if(mSpinnerArea!=null && (mSpinnerArea.getSelectedItem()==null || !mSpinnerArea.getSelectedItem().toString().equals(getString(R.string.hint_select_area)))){
                    return success;
                }
            }
            CommonToastMsg.showSmallToast(getActivity(), getString(missingSelection));
            return false;

        } else {
            // Each failing field gets its own error, so the user sees every problem at once.
            if (edtfirstname != null && firstName.isEmpty()) {
                edtfirstname.setError(getString(R.string.err_first_name_invalid));
            }
            if (edtlastname != null && lastName.isEmpty()) {
                edtlastname.setError(getString(R.string.err_last_name_invalid));
            }
            if (edtaddressLine1 != null && addressLine1.isEmpty()) {
                edtaddressLine1.setError(getString(R.string.err_address_line1));
            }
            if (edtpincode != null && !Utils.isZipCodeValid(postalCode)) {
                edtpincode.setError(getString(R.string.err_pin_code));
            }
            if (edtmobileno != null && !Utils.isValidContactNumber(mobileNumber)) {
                edtmobileno.setError(getString(R.string.err_mobile_invalid));
            }

            return false;
        }
    }


    /**
     * Copies the current field texts into the shared strings that saveAddress and the zip-check
     * callbacks use.
     */
    private void initializeAllUserValues() {
        firstName = edtfirstname.getText().toString();
        lastName = edtlastname.getText().toString();
        addressLine1 = edtaddressLine1.getText().toString();
        addressLine2 = edtaddressLine2.getText().toString();
        email = email_shipping_line1.getText().toString();
        city = (mSpinnerCity != null && mSpinnerCity.getSelectedItem() != null) ? mSpinnerCity.getSelectedItem().toString() : "";
        postalCode = edtpincode.getText().toString();
        mobileNumber = edtmobileno.getText().toString();


    }

    /**
     * Builds the list from the hint plus every city with both a name and an id. The listener then
     * maps spinner positions back to the same filtered order.
     */
    private void addItemstoSpinner(final CitiesModel citiesModel) {
        if (citiesModel != null && citiesModel.cities != null && citiesModel.cities.length > 0) {
            cityList.clear();
            cityList.add(getString(R.string.hint_select_city));
            for (int i = 0; i < citiesModel.cities.length; i++) {
                if (!TextUtils.isEmpty(citiesModel.cities[i].city) && !TextUtils.isEmpty(citiesModel.cities[i].cityid)) {
                    cityList.add(citiesModel.cities[i].city);
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_black, cityList) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    // Sizes and padding here are raw pixel values, not density-scaled.
                    view.setMinimumHeight(40);
                    TextView tv = (TextView) view;
                    tv.setTextSize(15.0f);
                    tv.setTextColor(Color.BLACK);
                    tv.setBackground(getResources().getDrawable(R.drawable.layout_border_spinner));

                    view.setPadding(10, 5, 5, 0);

                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));

                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView txtView = (TextView) view;
                    txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    view.setPadding(5, 0, 0, 0);
                    return view;
                }

            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerCity.setAdapter(adapter);
            mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the hint and is ignored. For example, with cities A, B (no id)
                    // and C, cityList is [hint, A, C], and choosing position 2 stops the loop at C
                    // with valid at 2.
                    if (citiesModel.cities != null && citiesModel.cities.length > 0 && i > 0) {
                        // Position 0 of the spinner is the hint, so position i maps to the i-th
                        // entry of cities that addItemstoSpinner kept in cityList.
                        int valid = 0;
                        for (int k = 0; k < citiesModel.cities.length; k++) {
                            if (!TextUtils.isEmpty(citiesModel.cities[k].city) && !TextUtils.isEmpty(citiesModel.cities[k].cityid) && ++valid == i) {
                                city_id = citiesModel.cities[k].cityid;
                                break;
                            }
                        }
                        // Old areas are cleared before the new request so areas from the previous
                        // city cannot be selected or looked up.
                        hashMapArea.clear();
                        areasList.clear();
                        try {
                            showProgressDialog();
                            HumaraShopMJServerApi.getAreasAndStores(AddAddressFragment.this, city_id, 0, CitiesAreasStoresPredictiveModel.class);
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * A new adapter is created over areasList on each call. In add mode the selection returns to
     * the hint, and in edit mode the caller sets it.
     */
    private void addAreasToSpiiner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_black, areasList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final View view = super.getDropDownView(position, convertView, parent);
                view.setMinimumHeight(40);
                TextView tv = (TextView) view;
                tv.setTextSize(13.0f);
                // Dropdown rows show up to two lines so long area names can wrap. The single-line
                // switch is posted to run after this call returns.
                tv.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) view).setSingleLine(false);

                    }
                });
                tv.setMinLines((2));
                tv.setMaxLines(2);
                tv.setBackground(getResources().getDrawable(R.drawable.layout_border_spinner));
                tv.setTextColor(Color.BLACK);
                view.setPadding(10,5,5,0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTypeface(CommonService.getCustomFonts(getContext(),"gotham_rounded_light"));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView txtView = (TextView) view;
                txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                view.setPadding(5, 0, 0, 0);
                return view;
            }

        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerArea.setAdapter(adapter);
        if (!isUpdatingAddress)
            mSpinnerArea.setSelection(0);
    }

    @Override
    public void onError(String errorMsg, String networkError, int calledApi) {
        // Both wait dialogs are dismissed here before the error text is shown.
        hideProgressDialog();
        // The networkError and calledApi arguments are not read; only errorMsg is shown.
        if (otpProgressDialog != null && otpProgressDialog.isShowing()) {
            otpProgressDialog.dismiss();
        }
        CustomDialog customDialog= new CustomDialog(getActivity());
        customDialog.showDialog(getString(R.string.dialog_header_text_sorry),errorMsg);
    }
    /* ----------------------- Otp Validation -----------------*/

    private void validateOTP() {
        // The code is checked against mobileNumber as stored by sendOTP, so editing the phone
        // after sending checks the earlier number. An empty code only sets a field error.
        otp = edtOpt.getText().toString();
        if (otp.length() > 0) {
            try {

                showProgressDialog("Validating Otp. Please Wait!");
                HumaraShopMJServerApi.validateOTPHybris(this, mobileNumber, otp, 0, ValidateOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            edtOpt.setError("OTP can't be empty!");
        }
    }

    private void callSendOtpApi(boolean isOtpAutoDetectRequired){

        // With auto-detect, ApproveOTPActivity gets the number in a "number" extra, and its result
        // returns through onActivityResult, which fills the code and confirms it. Otherwise the
        // OTP is requested directly, and the SendOtpModel reply opens the entry area.
        if (isOtpAutoDetectRequired){

            Intent i = new Intent(getActivity(), ApproveOTPActivity.class);
            Bundle b = new Bundle();
            b.putString("number", mobileNumber);
            i.putExtras(b);
            startActivityForResult(i, ApproveOTPActivity.REQUEST_CODE_OTP);


        } else {

            try {
                showProgressDialog("Sending Otp. Please Wait!");
                HumaraShopMJServerApi.sendOTPHybris(this, mobileNumber, 0, SendOtpModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
