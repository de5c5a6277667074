/*
 * Lists the signed-in user's saved delivery addresses and lets the user add, edit or delete one
 * through a form with city and area spinners. On start it requests the city list, and once that
 * reply or its error arrives it requests the saved addresses, whose reply fills the shared list
 * and rebuilds the address adapter. Choosing a city requests that city's areas, which fill the
 * area spinner and a name-to-id map used when saving. Saving validates the form, sends the pincode
 * and area for zip validation, and only on a valid zip reply sends the add or edit, whose reply
 * reloads the address list. Most replies arrive in the one onResponse, which dispatches on the
 * reply's class, while the new/edit flags, addressId and editPos carry the form's mode between
 * these steps.
 */
package com.telbevan.humarashop.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.CustomFontTextView.ButtonGothamBook;
import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.home.HumaraMainActivity;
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
import com.telbevan.humarashop.mobile.responsepojo.DeleteAddressResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.EditAddressHumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.shippinginfo.DeliveryModesResponse;
import com.telbevan.humarashop.shippinginfo.NewAddressModel;
import com.telbevan.humarashop.shippinginfo.ValidateOTPDialog;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen to handle delivery addresses.
 */
public class DeliveryAddress extends BaseFragment implements View.OnClickListener, HumarashopHttpResponse, ValidateOTPDialog.GotoBackPage {

    /**
     * Root view inflated in onCreateView; initView looks up every widget from it, so it must be
     * set before initView runs.
     */
    View fragmentView;
    RecyclerView deliveryRecycler;
    LinearLayout addAddressLayout;
    /**
     * Form fields. They are read when the zip check is sent and read again when its reply arrives,
     * so the add or edit request carries whatever the fields hold at reply time.
     */
    private EditTextGothamBook edtfirstname, edtlastname, edtemail, edtpincode, edtaddress, edtmobileno, edtaddressLine2;
    /**
     * Id of the city last chosen in the city spinner, set by the spinner listener and sent with
     * the areas request.
     */
    private String city_id;
    private Spinner mSpinnerArea, mSpinnerCity;
    LinearLayoutManager layoutManager;
    DeliveryAddressAdapter deliveryAdapter;
    ProgressBar progressBar;
    LinearLayout newUserLayout, mainLayout;
    TextViewGothamBook validateOtpText;
    ButtonGothamBook saveAddressButton;
    private ProgressDialog mProgressDialog;
    /**
     * Form mode flags. The add-address tap sets new and clears edit, an edit tap does the reverse.
     * saveAddress and validateIfRegisteredMobileNumber branch on them, and when neither is set
     * saveAddress sends nothing after validation.
     */
    private boolean newAddressClicked, editAddressClicked;
    /**
     * Id of the address last tapped for edit or removal; copied into the edit request as its id
     * when not null.
     */
    private String addressId;
    /**
     * Written by the edit tap, by setEditTextEmptyString, by the registered-number check and by
     * the OTP dialog result in onActivityResult.
     */
    private boolean isOTPValidated = false;
    /**
     * True from the cities request until its reply or the first error; onError uses it to still
     * load the addresses when the cities request fails.
     */
    private boolean awaitingCities = false;
    private String screenName;

    /**
     * Drops an insertion whose whole text is a substring of "~#^|$%&*!", so typing one of those
     * characters is blocked; returning null keeps the input unchanged. Typing "#" returns "" and
     * nothing is inserted, while typing "a" returns null.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // The empty concatenation turns the CharSequence into a String for contains. A paste
            // such as "ab#" is not a substring of the set, so it passes whole.
            if (source != null && "~#^|$%&*!".contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    /**
     * Area labels for the area spinner, with the hint at index 0; hashMapArea maps each label to
     * its area id. Both are cleared when a city is chosen and refilled from the areas reply.
     */
    private ArrayList<String> areasList = new ArrayList<String>();
    private HashMap<String, String> hashMapArea = new HashMap<String, String>();
    /**
     * Hint row followed by the names of cities that have both a name and an id; the edit tap
     * matches an address's town against it to find a spinner position.
     */
    private ArrayList<String> cityList = new ArrayList<String>();
    /**
     * Saved addresses from the last address reply, nulls dropped. The adapter, the edit and remove
     * taps and the areas reply (through editPos) all index into this same object.
     */
    private ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> list = new ArrayList<>();

    /**
     * Builds a fresh adapter over areasList on every call and selects row 0, so callers fill
     * areasList first and reselect afterwards when needed, as the edit branch of the areas reply
     * does.
     */
    private void addAreasToSpiiner() {
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.custom_spinner_black, areasList) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View dropDownView = super.getDropDownView(position, convertView,
                        parent);
                // Drop-down rows get a 40 px minimum height, 13sp text and exactly two lines so
                // long area names wrap instead of being cut.
                dropDownView.setMinimumHeight(40);
                final TextView tv = (TextView) dropDownView;
                tv.setTextSize(13f);
                tv.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                // Posted to the UI thread so setSingleLine(false) runs after this method returns.
                tv.post(new Runnable() {
                    public void run() {
                        tv.setSingleLine(false);
                    }
                });
                tv.setMinLines(2);
                tv.setMaxLines(2);

                tv.setBackground(getResources().getDrawable(
                        R.drawable.layout_border_spinner));
                tv.setTextColor(Color.BLACK);

                dropDownView.setPadding(10, 5, 5, 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTypeface(CommonService.getCustomFonts(
                        getContext(), "gotham_rounded_light"));
                return dropDownView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner shows the chosen label left-aligned and vertically centred
                // with 5 px left padding.
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                view.setPadding(5, 0, 0, 0);
                return view;
            }
        };

        // Sets the base layout for drop-down rows; the getDropDownView override above then
        // restyles each inflated row.
        areaAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerArea.setAdapter(areaAdapter);
        mSpinnerArea.setSelection(0);
    }

    /***********
     * Adding items to spinner
     *****************/
    private void addItemstoSpinner(final CitiesModel citiesModel) {
        // Without at least one city the city list and spinner are left unchanged. Otherwise the
        // list is rebuilt: cities [A/1, ""/2, C/3] give [hint, A, C], since a city lacking a name
        // or id is skipped.
        if (citiesModel != null && citiesModel.cities != null
                && citiesModel.cities.length > 0) {
            cityList.clear();
            cityList.add(getString(R.string.hint_select_city));
            for (int i = 0; i < citiesModel.cities.length; i++) {
                if (!TextUtils.isEmpty(citiesModel.cities[i].city) && !TextUtils.isEmpty(citiesModel.cities[i].cityid)) {
                    cityList.add(citiesModel.cities[i].city);
                }
            }
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.custom_spinner_black, cityList) {
                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View dropDownView = super.getDropDownView(position,
                            convertView, parent);
                    dropDownView.setMinimumHeight(40);
                    TextView tv = (TextView) dropDownView;
                    tv.setTextSize(15f);
                    tv.setTextColor(Color.BLACK);
                    tv.setBackground(getResources().getDrawable(
                            R.drawable.layout_border_spinner));
                    dropDownView.setPadding(10, 5, 5, 0);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTypeface(CommonService.getCustomFonts(
                            getContext(), "gotham_rounded_light"));
                    return dropDownView;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view).setGravity(Gravity.CENTER_VERTICAL
                            | Gravity.LEFT);
                    view.setPadding(5, 0, 0, 0);
                    return view;
                }
            };

            cityAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerCity.setAdapter(cityAdapter);
            // The listener keeps citiesModel so it can map the chosen spinner position back to a
            // city id.
            mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (null != citiesModel && null != citiesModel.cities && citiesModel.cities.length > 0) {
                        if (position > 0) {
                            // Spinner position 0 is the hint row, so position p reads the p-th
                            // city that has both a name and an id. Choosing the hint does nothing.
                            for (int i = 0, shown = 0; i < citiesModel.cities.length; i++) {
                                if (!TextUtils.isEmpty(citiesModel.cities[i].city) && !TextUtils.isEmpty(citiesModel.cities[i].cityid) && ++shown == position) {
                                    city_id = citiesModel.cities[i].cityid;
                                    break;
                                }
                            }
                            // Cleared before the request so area labels and ids from the previous
                            // city cannot be shown or looked up for the new one.
                            hashMapArea.clear();
                            areasList.clear();
                            try {
                                // The dialog is hidden again in the areas branch of onResponse or
                                // in onError.
                                showProgressDialog();
                                // The reply arrives in onResponse as
                                // CitiesAreasStoresPredictiveModel, whose branch rebuilds the area
                                // spinner.
                                HumaraShopMJServerApi.getAreasAndStores(DeliveryAddress.this, city_id, 0, CitiesAreasStoresPredictiveModel.class);
                            } catch (Exception e) {

                            }
                        }


                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Builds a new adapter over the given list on each call and sets its click handling. The
     * delete callback removes from this same list, so notifyDataSetChanged shows the removal
     * without a refetch.
     */
    private void binddata(final ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> list) {
        deliveryRecycler.setLayoutManager(layoutManager);
        deliveryAdapter = new DeliveryAddressAdapter(getActivity(), list);
        deliveryRecycler.setAdapter(deliveryAdapter);
        // Keeps the list out of nested scrolling with its parent.
        deliveryRecycler.setNestedScrollingEnabled(false);

        deliveryAdapter.setOnAddressItemClickListener(new DeliveryAddressAdapter.OnAddressSelected() {

            @Override
            public void onAddressItemEditSelected(final int position) {

                // Remembered so the areas reply can preselect this address's saved area.
                editPos = position;
                newUserlayout();
                // Both spinners go back to the hint row before the form is filled; choosing the
                // hint row requests nothing.
                if (null != mSpinnerCity && null != mSpinnerArea) {
                    try {
                        mSpinnerCity.setSelection(0);
                        mSpinnerArea.setSelection(0);
                    } catch (Exception ex) {

                    }
                }
                isOTPValidated = false;
                edtmobileno.setEnabled(true);
                // The mode is switched to edit before the phone field is set, because setting it
                // fires the text watcher, whose registered-number check reads these flags.
                newAddressClicked = false;
                editAddressClicked = true;
                addressId = list.get(position).id;
                edtfirstname.setText(list.get(position).firstName);
                edtlastname.setText(list.get(position).lastName);
                edtaddress.setText(list.get(position).line1);
                edtaddressLine2.setText(list.get(position).line2);
                edtpincode.setText(list.get(position).postalCode);
                // The address's own phone is kept so validateIfRegisteredMobileNumber treats it as
                // already verified while editing.
                AppConfig.existingUserMobile = list.get(position).phone;
                edtmobileno.setText(list.get(position).phone);
                edtemail.setText(list.get(position).email);
                // The town is matched case-insensitively and pos counts from the hint row. With
                // [hint, A, C] and town "c" the spinner goes to 2, which fires the city listener
                // and requests that city's areas; with no match the spinner stays on the hint.
                if (cityList != null && cityList.size() > 0) {
                    int pos = 0;
                    for (String city : cityList) {
                        if (city.equalsIgnoreCase(list.get(position).town)) {
                            mSpinnerCity.setSelection(pos);
                            break;
                        }
                        pos++;
                    }
                }
                // The save button is enabled at full opacity when the number equals the login id
                // or the address's stored phone.
                if (UserSession.HYB_UID.equals(edtmobileno.getText().toString()) || list.get(position).phone.equals(edtmobileno.getText().toString())) {
                    isOTPValidated = true;
                    saveAddressButton.setEnabled(true);
                    saveAddressButton.setAlpha(1.0f);
                } else {
                    isOTPValidated = false;
                }

            }


            @Override
            public void onAddressItemRemoveSelected(final int position) {
                // Delete uses its own callback, so its reply and errors are handled here rather
                // than in the fragment's onResponse or onError.
                addressId = list.get(position).id;
                try {
                    showProgressDialog();
                    HumaraShopMJServerApi.deleteAddressHybris(new HumarashopHttpResponse() {
                        @Override
                        public void onError(String message, String error, int requestCode) {
                            hideProgressDialog();
                            new CustomDialog(getActivity()).showDialog(
                                    getString(R.string.dialog_header_text_sorry), message);
                        }

                        @Override
                        public void onResponse(Object object) {
                            hideProgressDialog();
                            // Only a status of 200 counts as deleted; any other status shows a
                            // toast and leaves the list untouched.
                            if (object instanceof DeleteAddressResponseModel) {
                                if (((DeleteAddressResponseModel) object).httpStatusCode != 200) {
                                    Toast.makeText(getActivity(), "Error in Deletion", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The bound check guards against the list having changed since the
                                // tap.
                                if (position < list.size()) {
                                    list.remove(position);
                                }

                                deliveryAdapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), getString(R.string.address_deleted), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, addressId, 0, DeleteAddressResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onAddressItemSelected(int postiton) {
                // A plain selection only redraws the rows; selection state is kept by the adapter.
                deliveryAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Every change to the phone field, including setText calls made in code, rechecks the save
     * button and the OTP link.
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
            public void afterTextChanged(Editable s) {
                toggleSaveAndOTPVisiblity();
            }
        });
    }

    /**
     * A valid number enables saving. If it is also the registered number the OTP link hides; if
     * valid but not registered the link shows; if invalid the link hides and the field shows an
     * error. The registered check may also set isOTPValidated to true.
     */
    private void toggleSaveAndOTPVisiblity() {
        boolean validMobile = Utils.isValidContactNumber(edtmobileno.getText().toString());
        saveAddressButton.setEnabled(validMobile);
        if (validMobile && validateIfRegisteredMobileNumber()) {
            validateOtpText.setVisibility(View.GONE);
        } else if (validMobile) {
            validateOtpText.setVisibility(View.VISIBLE);
        } else {
            validateOtpText.setVisibility(View.GONE);
            edtmobileno.setError(getString(R.string.err_mobile_invalid));
        }
    }

    /**
     * An invalid number only shows the field error. A valid one opens the OTP dialog with the
     * number and the home-delivery flag.
     */
    private void validatePhoneNo() {

        if (!Utils.isValidContactNumber(edtmobileno.getText().toString())) {
            edtmobileno.setError(getString(R.string.err_mobile_invalid));
        } else {
            ValidateOTPDialog validateOTP = new ValidateOTPDialog();
            Bundle args = new Bundle();
            args.putString("mobileNum", edtmobileno.getText().toString());
            args.putBoolean("fromHomeDeliveryPage", true);
            validateOTP.setArguments(args);
            // The target fragment and request code route the dialog's result to onActivityResult,
            // which checks this same code.
            validateOTP.setTargetFragment(this, 123667);
            // This fragment is passed as the GotoBackPage callback; its validationStatus
            // implementation is empty.
            validateOTP.showDialog(getFragmentManager(), "Validate OTP", this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        fragmentView = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        screenName = getResources().getString(R.string.screen_delivery_address);
        // Page speed timing starts here and ends in endPageSpeedCapture when an address reply is
        // bound.
        startPageSpeedCapture(screenName);
        HshopGoogleAnalytics.trackScreenView(screenName, getActivity());
        // initView must run first, since the lines after it use the widgets it looks up.
        initView();
        // The profile number is prefilled only if valid and the field is empty. This happens
        // before the watcher is added, so it does not trigger the save/OTP toggle.
        if (Utils.isValidContactNumber(UserSession.HYB_PROFILE_MOBILE_NO) && 0 == edtmobileno.getText().length()) {
            edtmobileno.setText(UserSession.HYB_PROFILE_MOBILE_NO);
        }
        checkMobileIsEqualsProfileMobile();
        // setFilters replaces a field's filters, so the names end up with only a 20-character
        // limit.
        setInputFilter();
        HumaraMainActivity.makeSearchBarVisibilityGone();
        CommonService.changeHeader(getActivity(), getResources().getString(R.string.header_delivery_address));
        CommonService.setFooterDefaultLinkBackGround(getActivity());

        return fragmentView;
    }

    /**
     * Spent-time capture starts here and ends in onStop, so it measures each time the screen is
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        startSpentTimePageCapture(screenName);
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }

    private void initView() {
        edtfirstname = (EditTextGothamBook) fragmentView.findViewById(R.id.first_name_shipping);
        edtlastname = (EditTextGothamBook) fragmentView.findViewById(R.id.last_name_shipping);
        edtaddress = (EditTextGothamBook) fragmentView.findViewById(R.id.address_shipping);
        edtaddressLine2 = (EditTextGothamBook) fragmentView.findViewById(R.id.address_shipping_line2);
        edtemail = (EditTextGothamBook) fragmentView.findViewById(R.id.email_shipping);
        edtpincode = (EditTextGothamBook) fragmentView.findViewById(R.id.pincode_shipping);
        // setFilters replaces any filters from the layout; pincode is capped at 6 characters and
        // the mobile number at 10.
        edtpincode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mSpinnerCity = (Spinner) fragmentView.findViewById(R.id.city_shipping);
        edtmobileno = (EditTextGothamBook) fragmentView.findViewById(R.id.phone_shipping);
        edtmobileno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mSpinnerArea = (Spinner) fragmentView.findViewById(R.id.area);
        validateOtpText = (TextViewGothamBook) fragmentView.findViewById(R.id.validate_otp1);
        saveAddressButton = (ButtonGothamBook) fragmentView.findViewById(R.id.save_address);
        deliveryRecycler = (RecyclerView) fragmentView.findViewById(R.id.delivery_recycler);
        addAddressLayout = (LinearLayout) fragmentView.findViewById(R.id.lyt_addaddress);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newUserLayout = (LinearLayout) fragmentView.findViewById(R.id.new_user_layout);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressDelivery);
        mainLayout = (LinearLayout) fragmentView.findViewById(R.id.mainlyt);
        // The spinner stays visible until the address reply hides it.
        progressBar.setVisibility(View.VISIBLE);
        addAddressLayout.setOnClickListener(this);
        validateOtpText.setOnClickListener(this);
        saveAddressButton.setOnClickListener(this);
        // The reply arrives in onResponse as CitiesModel; a failure arrives in onError, which also
        // sees awaitingCities.
        try {
            // Cities are requested first and the saved addresses only after the cities reply or
            // fail, so the city list is filled before an edit tap has to match an address's town
            // to a spinner position.
            awaitingCities = true;
            HumaraShopMJServerApi.getCities(this, 0, CitiesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the list and the add button for the address form.
     */
    private void newUserlayout() {
        deliveryRecycler.setVisibility(View.GONE);
        newUserLayout.setVisibility(View.VISIBLE);
        addAddressLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the form except the phone, which keeps its text or is refilled from the profile
     * number when empty and valid. onClick sets newAddressClicked before calling this, so the
     * registered check uses the new-address rule.
     */
    private void setEditTextEmptyString() {
        edtfirstname.setText("");
        edtlastname.setText("");
        edtaddress.setText("");
        edtaddressLine2.setText("");
        edtemail.setText("");
        edtpincode.setText("");
        if (Utils.isValidContactNumber(UserSession.HYB_PROFILE_MOBILE_NO) && edtmobileno.getText().toString().isEmpty()) {
            edtmobileno.setText(UserSession.HYB_PROFILE_MOBILE_NO);

        }
        if (validateIfRegisteredMobileNumber()) {
            isOTPValidated = true;
        } else {
            isOTPValidated = false;
            edtmobileno.setEnabled(true);
        }
        // Choosing the hint row in the city spinner requests nothing.
        if (null != mSpinnerCity && null != mSpinnerArea) {
            try {
                mSpinnerCity.setSelection(0);
                mSpinnerArea.setSelection(0);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Any dialog already showing is dismissed first so only one is on screen. show is passed
     * cancelable false, but setCancelable(true) then lets back dismiss it.
     */
    private void showProgressDialog() {
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "",
                getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(true);
    }

    private void hideProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * After validation, builds a model only to get the area id and pincode for the zip check. The
     * add or edit itself is built again from the fields when the zip reply arrives.
     */
    private void saveAddress() {

        if (!validateEdittext()) {
            return;
        }

        if (newAddressClicked) {
            NewAddressModel newAddressService = new NewAddressModel();
            newAddressService.firstName = edtfirstname.getText().toString();
            newAddressService.lastName = edtlastname.getText().toString();
            newAddressService.phone = edtmobileno.getText().toString();
            newAddressService.postalCode = edtpincode.getText().toString();
            newAddressService.line1 = edtaddress.getText().toString();
            newAddressService.line2 = edtaddressLine2.getText().toString();
            newAddressService.email = edtemail.getText().toString();

            // Not null here, because validateEdittext rejects a missing city selection.
            newAddressService.town = mSpinnerCity.getSelectedItem().toString();

            // The id is looked up with the raw label, since hashMapArea is keyed by it, and only
            // then is areaName replaced by the label passed through
            // CommonService.removePinFromArea.
            if (null != mSpinnerArea.getSelectedItem()) {

                newAddressService.areaName = mSpinnerArea.getSelectedItem().toString();
                newAddressService.areaId = hashMapArea.get(newAddressService.areaName);
                newAddressService.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
            } else {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                return;
            }


            try {
                showProgressDialog();
                // The reply class passed here picks the branch: ZipValidationAdd leads to an add,
                // ZipValidationEdit to an edit. The dialog stays up until a later reply or error
                // hides it.
                HumaraShopMJServerApi.validateZipCode(DeliveryAddress.this, newAddressService.areaId, newAddressService.postalCode, ZipValidationAdd.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (editAddressClicked) {


            NewAddressModel editAddressService = new NewAddressModel();
            editAddressService.firstName = edtfirstname.getText().toString();
            editAddressService.lastName = edtlastname.getText().toString();

            editAddressService.town = mSpinnerCity.getSelectedItem().toString();
            if (null != mSpinnerArea.getSelectedItem()) {
                editAddressService.areaName = mSpinnerArea.getSelectedItem().toString();
                editAddressService.areaId = hashMapArea.get(editAddressService.areaName);
                editAddressService.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
            } else {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                return;
            }
            if (addressId != null) {
                editAddressService.id = addressId;
            }
            editAddressService.phone = edtmobileno.getText().toString();
            editAddressService.postalCode = edtpincode.getText().toString();
            editAddressService.line1 = edtaddress.getText().toString();
            editAddressService.line2 = edtaddressLine2.getText().toString();
            editAddressService.email = edtemail.getText().toString();

            try {
                showProgressDialog();
                HumaraShopMJServerApi.validateZipCode(DeliveryAddress.this, editAddressService.areaId, editAddressService.postalCode, ZipValidationEdit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void setInputFilter() {
        edtfirstname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edtlastname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    /**
     * Form and list visibility is switched here directly rather than through newUserlayout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_addaddress:
                deliveryRecycler.setVisibility(View.GONE);
                newAddressClicked = true;
                editAddressClicked = false;
                newUserLayout.setVisibility(View.VISIBLE);
                addAddressLayout.setVisibility(View.GONE);
                // Called after newAddressClicked is set, so the registered check inside compares
                // the phone with the login id only.
                setEditTextEmptyString();
                break;
            case R.id.save_address:
                saveAddress();
                break;
            case R.id.validate_otp1:
                validatePhoneNo();
                break;

        }
    }

    /**
     * Dispatches on the reply's runtime class; each request passes the class it expects, which
     * decides the branch taken here.
     */
    @Override
    public void onResponse(Object object) {
        if (object instanceof CitiesModel) {
            awaitingCities = false;
            CitiesModel citiesModel = (CitiesModel) object;

            if (citiesModel != null && citiesModel.cities != null && citiesModel.cities.length > 0) {
                // The addresses are requested whether or not the city list was filled, so the
                // address list still loads with no cities.
                addItemstoSpinner(citiesModel);
            }

            HumaraShopMJServerApi.getHybrisShippingAddress(DeliveryAddress.this, 0, DeliveryModesResponse.class);

        } else if (object instanceof ZipValidationAdd) {

            ZipValidationAdd zipValidationAdd = (ZipValidationAdd) object;
            // Any reply text other than "Zipcode valid" (any case) is shown as the error message
            // and nothing is saved; a null reply text is treated as valid.
            if (null != zipValidationAdd.response && !zipValidationAdd.response.equalsIgnoreCase("Zipcode valid")) {
                hideProgressDialog();
                if (null != getActivity()) {
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), zipValidationAdd.response);
                }
                return;
            }
            // Rebuilt from the current fields and spinners, since the model made in saveAddress is
            // not kept.
            NewAddressModel newAddressService = new NewAddressModel();
            newAddressService.firstName = edtfirstname.getText().toString();
            newAddressService.lastName = edtlastname.getText().toString();
            newAddressService.phone = edtmobileno.getText().toString();
            newAddressService.postalCode = edtpincode.getText().toString();
            newAddressService.line1 = edtaddress.getText().toString();
            newAddressService.line2 = edtaddressLine2.getText().toString();
            newAddressService.email = edtemail.getText().toString();

            newAddressService.town = mSpinnerCity.getSelectedItem().toString();

            if (null != mSpinnerArea.getSelectedItem()) {
                newAddressService.areaName = mSpinnerArea.getSelectedItem().toString();
                newAddressService.areaId = hashMapArea.get(newAddressService.areaName);
                newAddressService.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
            } else {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                return;
            }

            try {
                // No new dialog is shown; the one from saveAddress stays until the NewAddressModel
                // reply or an error hides it.
                HumaraShopMJServerApi.addAddressHybris(DeliveryAddress.this, newAddressService, 0, NewAddressModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (object instanceof ZipValidationEdit) {

            ZipValidationEdit zipValidationEdit = (ZipValidationEdit) object;
            if (null != zipValidationEdit.response && !zipValidationEdit.response.equalsIgnoreCase("Zipcode valid")) {
                hideProgressDialog();
                if (null != getActivity()) {
                    new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), zipValidationEdit.response);
                }
                return;
            }

            NewAddressModel editAddressService = new NewAddressModel();
            editAddressService.firstName = edtfirstname.getText().toString();
            editAddressService.lastName = edtlastname.getText().toString();

            editAddressService.town = mSpinnerCity.getSelectedItem().toString();
            if (null != mSpinnerArea.getSelectedItem()) {
                editAddressService.areaName = mSpinnerArea.getSelectedItem().toString();
                editAddressService.areaId = hashMapArea.get(editAddressService.areaName);
                editAddressService.areaName = CommonService.removePinFromArea(mSpinnerArea.getSelectedItem().toString());
            } else {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));
                return;
            }
            if (addressId != null) {
                editAddressService.id = addressId;
            }
            editAddressService.phone = edtmobileno.getText().toString();
            editAddressService.postalCode = edtpincode.getText().toString();
            editAddressService.line1 = edtaddress.getText().toString();
            editAddressService.line2 = edtaddressLine2.getText().toString();
            editAddressService.email = edtemail.getText().toString();

            try {
                // showProgressDialog dismisses the dialog left from saveAddress and shows a new
                // one for the edit request.
                showProgressDialog();
                HumaraShopMJServerApi.editAddressHybris(DeliveryAddress.this, editAddressService, 0, EditAddressHumaraShopResponseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (object instanceof DeliveryModesResponse) {
            // Returns to the list view: page content shown, loader hidden, form hidden, add button
            // shown.
            hideProgressDialog();

            mainLayout.setVisibility(View.VISIBLE);
            deliveryRecycler.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            newUserLayout.setVisibility(View.GONE);
            addAddressLayout.setVisibility(View.VISIBLE);
            DeliveryModesResponse deliveryModesResponse = (DeliveryModesResponse) object;
            DeliveryModesResponse.UserAddressWsDTOList.Addresses[] addressList = deliveryModesResponse.userAddressWsDTOList.addresses;
            // The shared list is refilled in place, so the edit and delete taps index the newest
            // addresses.
            list.clear();
            if (null != addressList) {
                for (DeliveryModesResponse.UserAddressWsDTOList.Addresses address : addressList) {
                    if (null != address) {
                        list.add(address);
                    }

                }
            }
            binddata(list);
            // Page speed timing ends on every address reply, including the reloads after add, edit
            // and delete.
            endPageSpeedCapture();
        } else if (object instanceof DeleteAddressResponseModel) {
            // A successful delete reported through this callback reloads the list from the server
            // rather than removing locally.
            hideProgressDialog();
            DeleteAddressResponseModel deleteAddressResponseModel = (DeleteAddressResponseModel) object;
            if (deleteAddressResponseModel.httpStatusCode != 200) {
                Toast.makeText(getActivity(), "Error in Deletion", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.address_deleted), Toast.LENGTH_SHORT).show();
            try {
                HumaraShopMJServerApi.getHybrisShippingAddress(DeliveryAddress.this, 0, DeliveryModesResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (object instanceof NewAddressModel) {
            hideProgressDialog();
            NewAddressModel newAddressModel = (NewAddressModel) object;
            // NOT_ACCEPTABLE shows the server's message and keeps the form open; nothing is
            // reloaded.
            if (newAddressModel.messageCode != null && newAddressModel.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                hideProgressDialog();
                new CustomDialog(getActivity()).showDialog(
                        getString(R.string.dialog_header_text_sorry), newAddressModel.message);
                return;
            }
            // The add counts as done only when the reply carries an id; the list is then reloaded
            // and the view switched back at once, before the reload arrives.
            if (newAddressModel.id != null) {
                Toast.makeText(getActivity(), getString(R.string.address_added), Toast.LENGTH_SHORT).show();
                try {
                    HumaraShopMJServerApi.getHybrisShippingAddress(DeliveryAddress.this, 0, DeliveryModesResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliveryRecycler.setVisibility(View.VISIBLE);
                newUserLayout.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.VISIBLE);

            }

        } else if (object instanceof EditAddressHumaraShopResponseModel) {
            hideProgressDialog();
            EditAddressHumaraShopResponseModel editAddressResponse = (EditAddressHumaraShopResponseModel) object;
            if (editAddressResponse.messageCode != null && editAddressResponse.messageCode.equals(AppConstant.NOT_ACCEPTABLE)) {
                hideProgressDialog();
                new CustomDialog(getActivity()).showDialog(
                        getString(R.string.dialog_header_text_sorry), editAddressResponse.message);
                return;
            }
            // After the NOT_ACCEPTABLE check, any status but 200 shows a toast and the form stays.
            // On success the reload's reply switches back to the list.
            if (editAddressResponse.httpStatusCode != 200) {
                Toast.makeText(getActivity(), "Error in Modification", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.address_edited), Toast.LENGTH_SHORT).show();
            try {
                HumaraShopMJServerApi.getHybrisShippingAddress(DeliveryAddress.this, 0, DeliveryModesResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object instanceof CitiesAreasStoresPredictiveModel) {
            // Only the first entry's areas are used. Areas missing an id or name are skipped, and
            // index tracks the spinner position with the hint at 0. With areas [X/1, ""/2, Y/3]
            // and a saved area " y ", the list becomes [hint, X, Y] and areaPosition becomes 2.
            hideProgressDialog();
            CitiesAreasStoresPredictiveModel citiesAreasStoresPredictiveModel = (CitiesAreasStoresPredictiveModel) object;
            if (citiesAreasStoresPredictiveModel != null && citiesAreasStoresPredictiveModel.citiesstores != null && citiesAreasStoresPredictiveModel.citiesstores.length > 0) {
                CitiesAreasStoresPredictiveModel.CitiesStores.Areas[] areasList = citiesAreasStoresPredictiveModel.citiesstores[0].areas;
                if (areasList != null && areasList.length > 0) {
                    int areaPosition = 0;
                    int index = 1;
                    this.areasList.clear();
                    this.areasList.add(getString(R.string.hint_select_area));
                    for (CitiesAreasStoresPredictiveModel.CitiesStores.Areas areas : areasList) {
                        if (!TextUtils.isEmpty(areas.areaid) && !TextUtils.isEmpty(areas.areaname)) {
                            this.areasList.add(areas.areaname);
                            hashMapArea.put(areas.areaname, areas.areaid);
                            // Only in edit mode with editPos set and a saved area name is a
                            // position looked for; names are compared trimmed and
                            // case-insensitively.
                            if (editAddressClicked && list != null && list.size() > 0 && editPos != -1 &&
                                    list.get(editPos).serviceableArea != null && !TextUtils.isEmpty(list.get(editPos).serviceableArea.areaName)) {
                                if (list.get(editPos).serviceableArea.areaName.trim().equalsIgnoreCase(areas.areaname.trim())) {
                                    areaPosition = index;
                                }
                            }
                            index++;
                        }
                    }
                    // Rebuilding the adapter resets the selection to the hint, so edit mode then
                    // moves it to the saved area; if nothing matched, areaPosition stays 0. If the
                    // first entry has no areas, none of this runs and the area lists are left as
                    // they are.
                    addAreasToSpiiner();
                    if (editAddressClicked) {
                        mSpinnerArea.setSelection(areaPosition);
                    }
                }
            } else {
                areasList.clear();
                hashMapArea.clear();
                areasList.add(getString(R.string.hint_select_area));
                addAreasToSpiiner();
            }
        }
    }

    /**
     * Hides the dialog and shows the error. If the cities request is still pending, the addresses
     * are requested anyway so the list can load.
     */
    @Override
    public void onError(String message, String error, int requestCode) {
        hideProgressDialog();
        new CustomDialog(getActivity()).showDialog(
                getString(R.string.dialog_header_text_sorry), message);
        if (awaitingCities) {
            awaitingCities = false;
            HumaraShopMJServerApi.getHybrisShippingAddress(DeliveryAddress.this, 0, DeliveryModesResponse.class);
        }

    }

    /**
     * The first pass marks every empty or invalid required field, not only the first, and fails.
     * The second checks name characters and then both spinners, showing at most one toast, city
     * before area. It returns isValid only when both spinners are past their hint rows.
     */
    private boolean validateEdittext() {
        if (edtfirstname.getText().toString().isEmpty() || edtlastname.getText().toString().isEmpty() || edtaddress.getText().toString().isEmpty() || !Utils.isZipCodeValid(edtpincode.getText().toString()) || !Utils.isValidContactNumber(edtmobileno.getText().toString())) {
            if (edtfirstname.getText().toString().isEmpty()) {
                edtfirstname.setError(getString(R.string.err_first_name_invalid));
            }
            if (edtlastname.getText().toString().isEmpty()) {
                edtlastname.setError(getString(R.string.err_last_name_invalid));
            }
            if (edtaddress.getText().toString().isEmpty()) {
                edtaddress.setError(getString(R.string.err_address_line1));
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
            if ((null == mSpinnerCity) || mSpinnerCity.getSelectedItem() == null || mSpinnerCity.getSelectedItem().toString().equals(getString(R.string.hint_select_city))) {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_city));
            } else if (null == mSpinnerArea || (mSpinnerArea.getSelectedItem() != null && mSpinnerArea.getSelectedItem().toString().equals(getString(R.string.hint_select_area)))) {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.hint_select_area));

            } else {
                return isValid;
            }

        }
        return false;
    }

    @Override
    public void validationStatus(boolean isVerified) {

    }

    /**
     * New mode: the phone must equal the login id. Edit mode: the login id or the address's own
     * phone set by the edit tap. A match sets isOTPValidated to true, a miss leaves it as it was,
     * and with neither mode set the result is false.
     */
    private boolean validateIfRegisteredMobileNumber() {
        if (newAddressClicked) {
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString())) {
                isOTPValidated = true;
                return true;
            } else {
                return false;
            }
        } else if (editAddressClicked) {
            if (UserSession.HYB_UID.equals(edtmobileno.getText().toString()) || AppConfig.existingUserMobile.equals(edtmobileno.getText().toString())) {
                isOTPValidated = true;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Stays -1 until the first edit tap, and the areas reply skips preselection while it is -1.
     */
    private int editPos = -1;

    /**
     * Handles only the OTP dialog's request code; any other code only reaches the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (requestCode) {
            case 123667:
                switch (resultCode) {
                    case Activity.RESULT_FIRST_USER:
                        // Only RESULT_FIRST_USER carries the "isValidated" extra. Any other result
                        // leaves isOTPValidated unchanged.
                        isOTPValidated = i.getBooleanExtra("isValidated", false);
                        break;
                }
                break;
        }
    }
}
