/*
 * Fragment that shows a customer's saved delivery addresses and a form to add or edit one.
 * onCreateView requests the shipping addresses, and the DeliveryModesResponse reply chooses
 * between the saved-address list (existingUserlayout) and the empty form (newUserlayout), filling
 * the area spinner either way. Saving validates the form locally, then asks the server to check
 * the pincode for the chosen area; the ZipValidationAdd or ZipValidationEdit reply rebuilds the
 * address from the form and sends an add or edit request, and a successful add, edit or delete
 * reloads the list. Every reply arrives through onResponse or onError, dispatched by type, and all
 * steps share the mode flags, addressId and the pending-delete fields.
 */
package com.telbevan.humarashop.shippinginfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.CustomFontTextView.ButtonGothamBook;
import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.hybris.ZipValidationAdd;
import com.telbevan.humarashop.hybris.ZipValidationEdit;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.DeleteAddressResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.EditAddressHumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Passed as the callback to each HumaraShopMJServerApi call, so every reply type handled below
 * comes back here; ValidateOTPDialog.GotoBackPage adds validationStatus.
 */
public class HomeDelivery extends BaseFragment implements View.OnClickListener, HumarashopHttpResponse, ValidateOTPDialog.GotoBackPage {
    /**
     * Static, so it is shared across instances and readable without a reference; newUserlayout
     * sets it true when the form is shown and existingUserlayout sets it false when the list is
     * shown.
     */
    public static boolean isEditAddressLayoutShown = false;
    /**
     * Latest address and area reply; setSpinnerValue and existingUserlayout read it, so they can
     * only run after the first DeliveryModesResponse has arrived.
     */
    DeliveryModesResponse deliveryModesResponse;
    /**
     * The list object handed to the adapter; rows are removed from and reinserted into this same
     * object, and the adapter shows the change after notifyDataSetChanged.
     */
    ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> addressList = new ArrayList<>();
    private View rootView;
    private LinearLayout newUser, existingUser, addnewaddress;
    private ButtonGothamBook saveaddress;
    private TextViewGothamBook validateOTP;
    private EditTextGothamBook edtfirstname, edtlastname, edtaddress, edtaddressLine2, edtemail,
            edtpincode, edtcity, edtmobileno;
    private Spinner mAreaSpinner;
    private RecyclerView addrsrv;
    private RecyclerView.LayoutManager layoutManager;
    private ShippingAddressDetailsAdapter addressDetailsAdapter;
    private String mText;
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;
    /**
     * Set true when a reply carries at least one address; nothing in this class sets it back to
     * false.
     */
    private boolean isUserExists = false;
    private boolean isOTPValidated = false;//becomes true if the mobile number is the registered one or the OTP is validated

    /**
     * Form mode: the add-address click sets newAddressClicked, the row edit callback sets
     * editAddressClicked, and each clears the other. saveAddress and
     * validateIfRegisteredMobileNumber branch on them; with neither set, saveAddress stops after
     * validation without a request.
     */
    private boolean editAddressClicked;
    private boolean newAddressClicked;

    /**
     * Id of the address being edited or deleted; copied into the edit request and passed to the
     * delete call.
     */
    private String addressId;

    /**
     * Row taken out of the list while its delete request is pending, with its former index;
     * restoreDeletedAddress puts it back on failure and a 200 delete reply clears it.
     */
    private DeliveryModesResponse.UserAddressWsDTOList.Addresses pendingDeletedAddress;
    private int pendingDeletedPosition;


    /**
     * Rejects an inserted chunk only when the whole chunk is a substring of the symbol set: typing
     * '#' returns "" and is dropped, but pasting "ab#" is kept because "ab#" is not contained in
     * the set. Returning null keeps the input as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source != null && "~#^|$%&*!"
                    .contains("" + source)) {
                return "";
            }
            return null;
        }
    };
    /**
     * Spinner labels with the hint string at index 0, and the area name to id map; setSpinnerValue
     * rebuilds both together. If two areas share a name, the map keeps the id of the later one.
     */
    private ArrayList<String> areasList = new ArrayList<>();
    private HashMap<String, String> areaToIdMap = new HashMap<>();

    /**
     * True while the add/edit form is visible; newUser is bound in onCreateView, so this needs the
     * view to exist.
     */
    public boolean isEditAddress() {
        return newUser.getVisibility() == View.VISIBLE ? true : false;

    }

    /**
     * Receives the OTP dialog outcome: validatePhoneNo targets this fragment with request code
     * 123667, and a RESULT_FIRST_USER result carries the isValidated extra. Other request or
     * result codes leave isOTPValidated unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123667:
                switch (resultCode) {
                    case Activity.RESULT_FIRST_USER:
                        isOTPValidated = data.getBooleanExtra("isValidated", false);

                        break;
                }
                break;
        }
    }

    /**
     * One listener, this fragment, serves all three views; onClick tells them apart by view id.
     */
    private void addClickListeners() {
        saveaddress.setOnClickListener(this);
        validateOTP.setOnClickListener(this);
        addnewaddress.setOnClickListener(this);
    }

    /**
     * Runs toggleSaveAndOTPVisiblity after every change to the phone text, including setText calls
     * from newUserlayout and the edit callback, so the save button and OTP link always follow the
     * text currently in the field.
     */
    private void checkMobileIsEqualsProfileMobile() {
        edtmobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleSaveAndOTPVisiblity();
            }
        });
    }


    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Binds views from rootView, so it must run after inflation and before any other method
     * touches these fields. Pincode and phone are capped at 6 and 10 characters; setFilters
     * replaces any filters from the layout. The phone watcher installed at the end makes later
     * programmatic setText calls re-evaluate the save and OTP controls.
     */
    private void intializeViews() {
        edtfirstname = (EditTextGothamBook) rootView.findViewById(R.id.first_name_shipping);
        edtlastname = (EditTextGothamBook) rootView.findViewById(R.id.last_name_shipping);
        edtaddress = (EditTextGothamBook) rootView.findViewById(R.id.address_shipping);
        edtaddressLine2 = (EditTextGothamBook) rootView.findViewById(R.id.address_shipping_line2);
        edtemail = (EditTextGothamBook) rootView.findViewById(R.id.email_shipping);
        edtpincode = (EditTextGothamBook) rootView.findViewById(R.id.pincode_shipping);
        edtpincode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edtcity = (EditTextGothamBook) rootView.findViewById(R.id.city_shipping);
        edtmobileno = (EditTextGothamBook) rootView.findViewById(R.id.phone_shipping);
        edtmobileno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        validateOTP = (TextViewGothamBook) rootView.findViewById(R.id.validate_otp);
        mAreaSpinner = (Spinner) rootView.findViewById(R.id.area);
        newUser = (LinearLayout) rootView.findViewById(R.id.new_user_layout);
        existingUser = (LinearLayout) rootView.findViewById(R.id.existing_user);
        addnewaddress = (LinearLayout) rootView.findViewById(R.id.add_address_layout);
        addrsrv = (RecyclerView) rootView.findViewById(R.id.address_rv);
        layoutManager = new LinearLayoutManager(getActivity());
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);
        saveaddress = (ButtonGothamBook) rootView.findViewById(R.id.save_address);
        checkMobileIsEqualsProfileMobile();

    }


    /**
     * Marks exactly the given index as default and clears all others; e.g. three addresses with
     * position 1 become false, true, false. An out-of-range position clears every flag. Only the
     * local objects change; no request is sent.
     */
    private void makeDefaultAddress(int position) {
        for (int i = 0; i < addressList.size(); i++) {
            if (i == position) {
                addressList.get(i).defaultAddress = true;
            } else {
                addressList.get(i).defaultAddress = false;
            }
        }
    }


    /**
     * Shows the blank form. Name, address, email and pincode are cleared, but the phone is only
     * prefilled from the profile when the field is empty, so a number already typed stays. The
     * city is locked to the session city when one is known. isOTPValidated then follows
     * validateIfRegisteredMobileNumber, which reads the mode flags, so callers that set the mode
     * first get the matching check.
     */
    private void newUserlayout() {
        edtfirstname.setText("");
        edtlastname.setText("");
        edtaddress.setText("");
        edtaddressLine2.setText("");
        edtemail.setText("");

        if (!TextUtils.isEmpty(UserSession.city_name)) {
            edtcity.setText(UserSession.city_name);
            edtcity.setEnabled(false);

        } else {
            edtcity.setText("");
            edtcity.setEnabled(true);
        }
        // Rebuilding the spinner here resets its selection to the hint whenever areas are present.
        setSpinnerValue();
        edtpincode.setText("");
        if (Utils.isValidContactNumber(UserSession.HYB_PROFILE_MOBILE_NO) && edtmobileno.getText().length() == 0) {
            edtmobileno.setText(UserSession.HYB_PROFILE_MOBILE_NO);
        }
        if (validateIfRegisteredMobileNumber())
            isOTPValidated = true;
        else {
            isOTPValidated = false;
            edtmobileno.setEnabled(true);
        }


        newUser.setVisibility(View.VISIBLE);
        existingUser.setVisibility(View.GONE);
        isEditAddressLayoutShown = true;
    }


    /**
     * First of two save steps: after local validation it only asks the server to check the pincode
     * against the area id. The reply class chosen here, ZipValidationAdd or ZipValidationEdit,
     * decides in onResponse whether an add or an edit request follows. The model built here is not
     * sent; onResponse reads the form again when the zip reply arrives.
     */
    private void saveAddress() {
        if (!validateFields())
            return;
        if (newAddressClicked) {
            NewAddressModel newAddressModel = new NewAddressModel();
            newAddressModel.firstName = edtfirstname.getText().toString();
            newAddressModel.lastName = edtlastname.getText().toString();

            newAddressModel.town = edtcity.getText().toString();
            newAddressModel.phone = edtmobileno.getText().toString();
            newAddressModel.postalCode = edtpincode.getText().toString();
            newAddressModel.line1 = edtaddress.getText().toString();
            newAddressModel.line2 = edtaddressLine2.getText().toString();
            newAddressModel.email = edtemail.getText().toString();
            // validateFields has already rejected the hint label, so the selected name is one of
            // the areas put into areaToIdMap.
            newAddressModel.areaName = mAreaSpinner.getSelectedItem().toString();
            newAddressModel.areaId = areaToIdMap.get(newAddressModel.areaName);
            // The dialog stays up through the zip check and the save request; the save reply, a
            // rejected zip or onError hides it.
            showProgressDialog();
            try {

                HumaraShopMJServerApi.validateZipCode(this, newAddressModel.areaId, newAddressModel.postalCode, ZipValidationAdd.class);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (editAddressClicked) {

            NewAddressModel newAddressModel = new NewAddressModel();
            newAddressModel.firstName = edtfirstname.getText().toString();
            newAddressModel.lastName = edtlastname.getText().toString();
            newAddressModel.town = edtcity.getText().toString();
            // Leaves the id unset when no row has been chosen for editing.
            if (addressId != null) {
                newAddressModel.id = addressId;
            }
            newAddressModel.phone = edtmobileno.getText().toString();
            newAddressModel.postalCode = edtpincode.getText().toString();
            newAddressModel.line1 = edtaddress.getText().toString();
            newAddressModel.line2 = edtaddressLine2.getText().toString();
            newAddressModel.email = edtemail.getText().toString();
            newAddressModel.areaName = mAreaSpinner.getSelectedItem().toString();
            newAddressModel.areaId = areaToIdMap.get(newAddressModel.areaName);
            showProgressDialog();

            try {

                HumaraShopMJServerApi.validateZipCode(this, newAddressModel.areaId, newAddressModel.postalCode, ZipValidationEdit.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Creates a new adapter over the given list each time addresses load and wires its remove,
     * edit and select callbacks. The callbacks index the same list object that was passed in, so a
     * position always refers to its current contents.
     */
    private void setDatatoRecyclerView(final ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> addresses) {
        addressDetailsAdapter = new ShippingAddressDetailsAdapter(getActivity(), addresses, this, areaToIdMap);
        addrsrv.setAdapter(addressDetailsAdapter);
        addrsrv.setLayoutManager(layoutManager);
        addrsrv.setNestedScrollingEnabled(false);
        addressDetailsAdapter.setOnAddressItemClickListener(new ShippingAddressDetailsAdapter.OnAddressSelected() {
            @Override
            public void onAddressItemRemoveSelected(int position) {
                // The delete call and the later reply both use the id captured here; the request
                // goes out before the row is taken out of the list.
                addressId = addresses.get(position).id;

                showProgressDialog();
                try {
                    HumaraShopMJServerApi.deleteAddressHybris(HomeDelivery.this, addressId, 0, DeleteAddressResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The row is removed before the server answers. On success the whole list is
                // reloaded; on failure the row is put back.
                pendingDeletedAddress = addresses.remove(position);
                pendingDeletedPosition = position;
                addressDetailsAdapter.notifyDataSetChanged();
            }

            // Reuses the add form: newUserlayout clears the fields, then the mode switches to edit
            // and the row's values are copied in. Each setError(null) keeps markers from an
            // earlier attempt off the loaded values.
            @Override
            public void onAddressItemEditSelected(int position) {
                newUserlayout();
                isOTPValidated = false;
                edtmobileno.setEnabled(true);


                // Starts from the hint; the loop below moves the selection to the address's area
                // when one matches.
                if (mAreaSpinner != null) {

                    {
                        try {
                            mAreaSpinner.setSelection(0);
                        } catch (Exception e) {

                        }
                    }
                }

                newAddressClicked = false;
                editAddressClicked = true;
                addressId = addresses.get(position).id;
                edtfirstname.setText(addresses.get(position).firstName);
                edtfirstname.setError(null);
                edtlastname.setText(addresses.get(position).lastName);
                edtlastname.setError(null);
                edtaddress.setText(addresses.get(position).line1);
                edtaddress.setError(null);
                edtaddressLine2.setText(addresses.get(position).line2);
                edtaddressLine2.setError(null);
                edtcity.setText(addresses.get(position).town);
                edtcity.setError(null);
                edtpincode.setText(addresses.get(position).postalCode);
                edtpincode.setError(null);
                edtemail.setText(addresses.get(position).email != null ? addresses.get(position).email : "");
                edtemail.setError(null);
                // Keeps the address's own phone so validateIfRegisteredMobileNumber accepts it
                // while editing, without an OTP. It is set before the phone, whose text watcher
                // runs that check.
                AppConfig.existingUserMobile = addresses.get(position).phone;
                edtmobileno.setText(addresses.get(position).phone);
                edtmobileno.setError(null);


                // Case-insensitive match of the address's area name against the spinner labels.
                // The index counts the hint at 0, so the first real area is 1. With no match or no
                // area on the address the hint stays selected, and validateFields will ask for an
                // area.
                if (areasList != null) {
                    int index = 0;
                    for (String areaName : areasList) {

                        if (addresses.get(position).serviceableArea != null && areaName.equalsIgnoreCase(addresses.get(position).serviceableArea.areaName)) {
                            mAreaSpinner.setSelection(index);
                            break;
                        }
                        index++;
                    }

                }

                // The field was just filled from this row's phone, so the second comparison
                // normally holds and save is enabled without an OTP; it differs when the
                // 10-character filter cut a longer stored number.
                if (UserSession.HYB_UID.equals(edtmobileno.getText().toString()) || addresses.get(position).phone.equals(edtmobileno.getText().toString())) {
                    isOTPValidated = true;
                    saveaddress.setEnabled(true);
                    saveaddress.setAlpha(1f);
                } else {
                    {
                        isOTPValidated = false;
                    }
                }


            }

            // Selecting a row makes it the local default and publishes its id, phone and email in
            // ShippingDetails' static fields. An email that is null or contains the text "null"
            // leaves the previous ShippingDetails.emailId in place.
            @Override
            public void onAddressItemSelected(int position) {
                makeDefaultAddress(position);
                ShippingDetails.deliveryAddressId = addresses.get(position).id;
                ShippingDetails.deliveryPhoneNo = addresses.get(position).phone;
                if (addresses.get(position).email != null && !(addresses.get(position).email.contains("null"))) {
                    ShippingDetails.emailId = addresses.get(position).email;
                }
                addressDetailsAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Reinserts the row at its old index, clamped to the current size in case the list shrank: old
     * position 4 in a list of 2 goes to index 2, the end. Clearing the field afterwards makes a
     * second call do nothing.
     */
    private void restoreDeletedAddress() {
        if (pendingDeletedAddress != null) {
            addressList.add(Math.min(pendingDeletedPosition, addressList.size()), pendingDeletedAddress);
            pendingDeletedAddress = null;
            if (addressDetailsAdapter != null) {
                addressDetailsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs after intializeViews; each setFilters replaces earlier filters. Names are capped at 20
     * characters; the city gets only the symbol filter and no length cap.
     */
    private void setInputFilter() {
        edtfirstname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edtlastname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edtcity.setFilters(new InputFilter[]{filter});

    }


    /**
     * Rebuilds labels and the name to id map from the latest reply, with the hint string first so
     * index 0 means nothing chosen. When the reply has no areas, the lists, map and spinner
     * adapter keep their earlier contents and selection.
     */
    private void setSpinnerValue() {
        DeliveryModesResponse.UserAddressWsDTOList.ServiceableAreaList serviceableAreaList = deliveryModesResponse.userAddressWsDTOList.serviceableAreaList;
        if (serviceableAreaList != null && serviceableAreaList.serviceableArea != null && serviceableAreaList.serviceableArea.length > 0) {
            areasList.clear();
            areaToIdMap.clear();
            areasList.add(getString(R.string.hint_select_area));
            for (int i = 0; i < serviceableAreaList.serviceableArea.length; i++) {
                areaToIdMap.put(serviceableAreaList.serviceableArea[i].areaName, serviceableAreaList.serviceableArea[i].areaId);
                areasList.add(serviceableAreaList.serviceableArea[i].areaName);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_black, areasList) {
                @Override
                public View getDropDownView(int position,
                        View convertView, ViewGroup parent) {
                    // Dropdown rows are styled for two-line labels; setMinLines and setMaxLines
                    // both at 2 give each row exactly two lines. setSingleLine(false) is posted to
                    // the view's message queue, so it runs after this method returns. Height and
                    // padding are in pixels; setTextSize(13) is in sp.
                    View view = super.getDropDownView(position, convertView, parent);

                    view.setMinimumHeight(40);
                    final TextView tv = (TextView) view;
                    tv.setTextSize(13);
                    tv.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    tv.post(new Runnable() {
                        public void run() {
                            tv.setSingleLine(false);
                        }
                    });

                    tv.setMinLines(2);
                    tv.setMaxLines(2);

                    view.setBackground(getResources().getDrawable(R.drawable.layout_border_spinner));


                    view.setPadding(10, 5, 5, 0);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The closed spinner shows the selected label left-aligned and vertically
                    // centred with a 5 pixel left padding.
                    View view = super.getView(position, convertView, parent);
                    TextView textView = ((TextView) view);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    view.setPadding(5, 0, 0, 0);
                    return view;
                }
            };
            // This resource applies to dropdown rows in place of the constructor's layout;
            // getDropDownView above then restyles each of those rows.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mAreaSpinner.setAdapter(adapter);
            mAreaSpinner.setSelection(0);

        }


    }

    /**
     * Returns early while a dialog is showing, so overlapping requests share one dialog.
     * ProgressDialog.show is called with cancelable false, and the next line makes it cancelable,
     * so Back can dismiss it.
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
     * Save is enabled for any well-formed number. The ternary reduces to: OTP link visible only
     * when the number is well formed and not recognised by validateIfRegisteredMobileNumber, e.g.
     * a valid number equal to the session uid in add mode hides it. For a malformed number the
     * check is skipped, so isOTPValidated is untouched and an error is set.
     */
    private void toggleSaveAndOTPVisiblity() {
        boolean isValid = Utils.isValidContactNumber(edtmobileno.getText().toString());
        saveaddress.setEnabled(isValid);
        int visibilityOtp = isValid && validateIfRegisteredMobileNumber() ? View.GONE : isValid ? View.VISIBLE : View.GONE;
        validateOTP.setVisibility(visibilityOtp);
        if (!isValid) edtmobileno.setError(getString(R.string.err_mobile_invalid));
    }

    private boolean validateFields() {
        if ((edtfirstname.getText().toString().isEmpty() || edtlastname.getText().toString().isEmpty())
                || edtaddress.getText().toString().isEmpty() || edtcity.getText().toString().isEmpty()
                || !Utils.isZipCodeValid(edtpincode.getText().toString()) || !Utils.isValidContactNumber(edtmobileno.getText().toString())) {

            if (edtfirstname.getText().toString().isEmpty()) {
                edtfirstname.setError(getString(R.string.err_first_name_invalid));
            }
            if (edtlastname.getText().toString().isEmpty()) {
                edtlastname.setError(getString(R.string.err_last_name_invalid));
            }
            if (edtaddress.getText().toString().isEmpty()) {
                edtaddress.setError(getString(R.string.err_address_line1));
            }
            if (edtcity.getText().toString().isEmpty()) {
                edtcity.setError(getString(R.string.err_city));
            }

            if (!Utils.isZipCodeValid(edtpincode.getText().toString())) {
                edtpincode.setError(getString(R.string.err_pin_code));
            }

            if (!Utils.isValidContactNumber(edtmobileno.getText().toString())) {
                edtmobileno.setError(getString(R.string.err_mobile_invalid));
            }

            return false;
        } else {
            boolean isValid = true;
            if (CommonService.hasSpecialCharactersForPersonName(edtfirstname.getText().toString())) {
                edtfirstname.setError("Can't contain special char.");
                isValid = false;
            }
            if (CommonService.hasSpecialCharactersForPersonName(edtlastname.getText().toString())) {
                edtlastname.setError("Can't contain special char.");
                isValid = false;
            }
            // Comparing against the hint string rejects index 0, the placeholder entry.
            if (mAreaSpinner != null && mAreaSpinner.getSelectedItem() != null && !mAreaSpinner.getSelectedItem().toString().equals(getString(R.string.hint_select_area))) {
                return isValid;
            } else {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                return false;
            }
        }
    }

    /**
     * Add mode accepts only a number equal to the session uid. Edit mode also accepts
     * AppConfig.existingUserMobile, the phone of the address being edited. A match also sets
     * isOTPValidated; a mismatch clears it in edit mode but leaves it as it was in add mode. With
     * neither mode set it returns false.
     */
    private boolean validateIfRegisteredMobileNumber() {
        if (newAddressClicked) {
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString())) {
                isOTPValidated = true;
                return true;
            } else return false;
        } else if (editAddressClicked) {
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString()) || AppConfig.existingUserMobile.equals(edtmobileno.getText().toString())) {
                isOTPValidated = true;
                return true;
            } else {
                isOTPValidated = false;
                return false;
            }

        }
        return false;
    }

    /**
     * Opens the OTP dialog for the current number, targeting this fragment with request code
     * 123667 so onActivityResult receives the outcome.
     */
    private void validatePhoneNo() {
        ValidateOTPDialog dialogs = new ValidateOTPDialog();
        Bundle bundle = new Bundle();
        bundle.putString("mobileNum", edtmobileno.getText().toString());
        bundle.putBoolean("fromHomeDeliveryPage", true);
        dialogs.setArguments(bundle);
        dialogs.setTargetFragment(this, 123667);
        dialogs.showDialog(getFragmentManager(), "Validate OTP", this);
    }

    /**
     * Shows the saved-address list with the add-address row. The reply's array is copied into the
     * shared addressList after clearing it, so a reload replaces rows rather than appending.
     * Expects deliveryModesResponse to hold an address array; the spinner and adapter are then
     * rebuilt from it.
     */
    public void existingUserlayout() {
        isEditAddressLayoutShown = false;
        newUser.setVisibility(View.GONE);
        existingUser.setVisibility(View.VISIBLE);
        addnewaddress.setVisibility(View.VISIBLE);

        addressList.clear();
        ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> addressesArrayList = new ArrayList<>(Arrays.asList(deliveryModesResponse.userAddressWsDTOList.addresses));
        addressList.addAll(addressesArrayList);

        setSpinnerValue();
        setDatatoRecyclerView(addressList);


    }


    /**
     * Add address sets the mode and resets OTP state and the spinner before calling newUserlayout,
     * so its registered-number check runs in add mode. The validate link opens the dialog only for
     * a well-formed number.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_address_layout:
                newAddressClicked = true;
                editAddressClicked = false;
                isOTPValidated = false;
                edtmobileno.setEnabled(true);
                if (mAreaSpinner != null) {

                    {
                        try {
                            mAreaSpinner.setSelection(0);
                        } catch (Exception e) {

                        }
                    }
                }
                newUserlayout();
                break;
            case R.id.save_address:
                saveAddress();

                break;
            case R.id.validate_otp:
                if (Utils.isValidContactNumber(edtmobileno.getText().toString()))
                    validatePhoneNo();
                else
                    edtmobileno.setError(getString(R.string.err_mobile_invalid));
                break;

        }
    }

    /**
     * Inflates and binds the views, hides both the form and the add row, and starts the address
     * fetch with the progress bar showing; the reply in onResponse picks the layout to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_del, container, false);
        intializeViews();

        newUser.setVisibility(View.GONE);

        addnewaddress.setVisibility(View.GONE);
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            HumaraShopMJServerApi.getHybrisShippingAddress(this, 0, DeliveryModesResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


        setInputFilter();


        addClickListeners();
        return rootView;
    }


    /**
     * Shared by every request: hides both indicators, puts back any row removed for a pending
     * delete (nothing happens when none is pending) and shows the error text.
     */
    @Override
    public void onError(String errorStr, String errorDescription, int mRequestId) {
        hideProgressDialog();
        mProgressBar.setVisibility(View.GONE);
        restoreDeletedAddress();
        CommonToastMsg.showLongToast(getActivity(), errorStr);
    }

    /**
     * Each request names its reply class, so the reply's type tells which step finished.
     */
    @Override
    public void onResponse(Object response) {

        if (response instanceof NewAddressModel) {
            hideProgressDialog();
            // HYBRIS ADD ADDRESS
            NewAddressModel newAddressModel = (NewAddressModel) response;
            // A NOT_ACCEPTABLE code shows the server's message and stops; a reply without an id
            // returns with the dialog already hidden and no message.
            if (newAddressModel.messageCode != null && newAddressModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                hideProgressDialog();
                new CustomDialog(getActivity()).
                        showDialog(getString(R.string.dialog_header_text_sorry), newAddressModel.message);
                return;
            }
            if (newAddressModel.id == null) {
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.address_added), Toast.LENGTH_SHORT).show();
            try {
                mProgressBar.setVisibility(View.VISIBLE);
                HumaraShopMJServerApi.getHybrisShippingAddress(this, 0, DeliveryModesResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response instanceof DeleteAddressResponseModel) {
            hideProgressDialog();
            DeleteAddressResponseModel deleteAddressResponseModel = (DeleteAddressResponseModel) response;
            if (deleteAddressResponseModel.httpStatusCode == 200) {
                pendingDeletedAddress = null;
                Toast.makeText(getActivity(), getString(R.string.address_deleted), Toast.LENGTH_SHORT).show();
                try {
                    newUser.setVisibility(View.GONE);
                    existingUser.setVisibility(View.GONE);

                    mProgressBar.setVisibility(View.VISIBLE);
                    HumaraShopMJServerApi.getHybrisShippingAddress(this, 0, DeliveryModesResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                restoreDeletedAddress();

                Toast.makeText(getActivity(), "Error in Deletion", Toast.LENGTH_SHORT).show();
            }
        } else if (response instanceof DeliveryModesResponse) {

            // Replaces the cached reply on every load; when userAddressWsDTOList is missing only
            // the progress bar changes.
            deliveryModesResponse = null;
            deliveryModesResponse = (DeliveryModesResponse) response;
            mProgressBar.setVisibility(View.GONE);
            if (deliveryModesResponse != null && deliveryModesResponse.userAddressWsDTOList != null) {


                if (deliveryModesResponse.userAddressWsDTOList.addresses != null && deliveryModesResponse.userAddressWsDTOList.addresses.length > 0) {
                    isUserExists = true;
                }

                // In the empty-list path newAddressClicked is set after newUserlayout, so the
                // registered-number check inside that call runs with the mode flags as they were
                // before.
                if (isUserExists) {
                    existingUserlayout();

                } else {
                    newUserlayout();
                    newAddressClicked = true;
                }

            }

        } else if (response instanceof ZipValidationAdd) {
            ZipValidationAdd responseModel = (ZipValidationAdd) response;
            // A null response text counts as valid; any other text than "Zipcode valid" is shown
            // to the user as the reason. The form is read again here, and the progress dialog
            // stays up until the add reply arrives.
            if (responseModel.response == null || responseModel.response.equalsIgnoreCase("Zipcode valid")) {
                NewAddressModel newAddressModel = new NewAddressModel();
                newAddressModel.firstName = edtfirstname.getText().toString();
                newAddressModel.lastName = edtlastname.getText().toString();
                newAddressModel.town = edtcity.getText().toString();
                newAddressModel.phone = edtmobileno.getText().toString();
                newAddressModel.postalCode = edtpincode.getText().toString();
                newAddressModel.line1 = edtaddress.getText().toString();
                newAddressModel.line2 = edtaddressLine2.getText().toString();
                newAddressModel.email = edtemail.getText().toString();
                newAddressModel.areaName = mAreaSpinner.getSelectedItem().toString();
                newAddressModel.areaId = areaToIdMap.get(newAddressModel.areaName);
                try {
                    HumaraShopMJServerApi.addAddressHybris(HomeDelivery.this, newAddressModel, 0, NewAddressModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideProgressDialog();
                if (getActivity() != null) {
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), responseModel.response);
                }
            }
        }
        // EDIT ADDRESS
        else if (response instanceof ZipValidationEdit) {
            ZipValidationEdit responseModel = (ZipValidationEdit) response;
            // Same as the add branch, but the request carries addressId so the server updates that
            // address, and the reply comes back as EditAddressHumaraShopResponseModel.
            if (responseModel.response == null || responseModel.response.equalsIgnoreCase("Zipcode valid")) {
                NewAddressModel newAddressModel = new NewAddressModel();
                newAddressModel.firstName = edtfirstname.getText().toString();
                newAddressModel.lastName = edtlastname.getText().toString();
                newAddressModel.town = edtcity.getText().toString();
                if (addressId != null) {
                    newAddressModel.id = addressId;
                }
                newAddressModel.phone = edtmobileno.getText().toString();
                newAddressModel.postalCode = edtpincode.getText().toString();
                newAddressModel.line1 = edtaddress.getText().toString();
                newAddressModel.line2 = edtaddressLine2.getText().toString();
                newAddressModel.email = edtemail.getText().toString();
                newAddressModel.areaName = mAreaSpinner.getSelectedItem().toString();
                newAddressModel.areaId = areaToIdMap.get(newAddressModel.areaName);
                try {
                    HumaraShopMJServerApi.editAddressHybris(HomeDelivery.this, newAddressModel, 0, EditAddressHumaraShopResponseModel.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideProgressDialog();
                if (getActivity() != null) {
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), responseModel.response);
                }
            }
        } else if (response instanceof EditAddressHumaraShopResponseModel) {
            hideProgressDialog();
            hideProgressDialog();
            EditAddressHumaraShopResponseModel editAddressHumaraShopResponseModel = (EditAddressHumaraShopResponseModel) response;
            if (editAddressHumaraShopResponseModel.messageCode != null && editAddressHumaraShopResponseModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                hideProgressDialog();
                new CustomDialog(getActivity()).
                        showDialog(getString(R.string.dialog_header_text_sorry), editAddressHumaraShopResponseModel.message);
                return;
            }
            // Only status 200 counts as success, which hides both layouts and reloads the list
            // like a delete; other statuses show a short error toast.
            if (editAddressHumaraShopResponseModel.httpStatusCode == 200) {
                Toast.makeText(getActivity(), getString(R.string.address_edited), Toast.LENGTH_SHORT).show();
                try {
                    newUser.setVisibility(View.GONE);
                    existingUser.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    HumaraShopMJServerApi.getHybrisShippingAddress(this, 0, DeliveryModesResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideProgressDialog();

                Toast.makeText(getActivity(), "Error in modification", Toast.LENGTH_SHORT).show();
            }


        }


    }

    /**
     * Required by ValidateOTPDialog.GotoBackPage; the body is empty, and this fragment reads the
     * OTP outcome in onActivityResult instead.
     */
    @Override
    public void validationStatus(boolean flag) {

    }


}
