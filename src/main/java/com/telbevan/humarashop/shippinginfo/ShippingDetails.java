/*
 * Drives the shipping-information step of checkout. It fetches the delivery modes, shows a radio
 * button for each mode code it recognises, and hosts a child form for home delivery or store
 * pickup. Control runs from onCreateView, which starts the fetch, to onResponse, which reveals the
 * radios. A radio click records the choice in the static deliveryModeId and swaps in the matching
 * child fragment. Continue posts the delivery mode, and for home delivery then posts
 * deliveryAddressId; the last success opens the date-and-time fragment with the cart model.
 */
package com.telbevan.humarashop.shippinginfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.cart.BasketFragment;
import com.telbevan.humarashop.mobile.cart.ShippingDateAndTimeHybrisFragment;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.SetDeliveryAddressHybrisResponse;
import com.telbevan.humarashop.mobile.responsepojo.SetDeliveryModeHybrisResponse;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

public class ShippingDetails extends BaseFragment implements View.OnClickListener ,HumarashopHttpResponse{
    RadioButton homeDelRadio, pickStoreRadio;
    View rootView;
    TextView continueButton;
    /**
     * Static, so they outlive any single instance and can be read or written from other classes.
     * pickFromStore fills deliveryAddressId from the store address, and the continue handler and
     * onResponse read both ids.
     */
    public static String deliveryModeId, deliveryAddressId, emailId, deliveryPhoneNo;
    /**
     * Set only by onResponse from the initial fetch. homeDelFrag and pickFromStore read it and
     * pass it to the child fragments, so they rely on that response having arrived.
     */
    DeliveryModesResponse deliveryModesResponse;
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;
    private String screenName;
    private HybrisCartModel hybrisCartModel;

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

    /**
     * Called from the response, error and loading paths so the dialog is closed by whichever
     * callback fires; it does nothing when no dialog is showing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Runs after the delivery modes arrive. It hides the spinner and dialog, then makes visible
     * the radio for each mode code it recognises.
     */
    private void loadDeliveryMdoes() {
        mProgressBar.setVisibility(View.GONE);
        dismissDialog();
        // A null or empty mode list shows a notice and reveals no radio, which leaves the user no
        // mode to pick.
        if (deliveryModesResponse.deliveryModeWsDTOList == null || deliveryModesResponse.deliveryModeWsDTOList.length == 0) {
            new CustomDialog(getActivity()).showDialog("", getString(R.string.no_delivery_modes));
        } else {
            for (int i = 0; i < deliveryModesResponse.deliveryModeWsDTOList.length; i++) {
                RadioButton button = null;
                // Codes are matched case-insensitively, so "Home-Delivery" also shows
                // homeDelRadio. Any other code hits continue, so the null button is never used.
                if (deliveryModesResponse.deliveryModeWsDTOList[i].code.equalsIgnoreCase("home-delivery"))
                    button = homeDelRadio;
                else if (deliveryModesResponse.deliveryModeWsDTOList[i].code.equalsIgnoreCase("store-pickup"))
                    button = pickStoreRadio;
                else
                    continue;
                button.setVisibility(View.VISIBLE);
            }
        }
        // Closes the page-speed measurement begun in onCreate, in both the empty and the non-empty
        // case.
        endPageSpeedCapture();
    }

    /**
     * Stores the cart under "cartModel", the same key onSaveInstanceState writes and onCreate
     * reads back through Utils.getCartItems. With a null cart, no arguments bundle is set at all.
     */
    public static ShippingDetails newInstance(final HybrisCartModel hybrisCartModel) {
        final ShippingDetails fragment = new ShippingDetails();
        if (hybrisCartModel != null) {
            final Bundle args = new Bundle();
            args.putSerializable("cartModel", hybrisCartModel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Any earlier dialog is dismissed first so only one is referenced. The new one is
     * non-cancelable, so the user waits until a response or an error calls dismissDialog.
     */
    private void showProgressDialog() {
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows the home-delivery container and hides the pickup one. It restyles both radios to
     * highlight the chosen one, reveals Continue and logs the choice to both analytics services.
     */
    public void homeDelFrag() {
        rootView.findViewById(R.id.pick_store_frag).setVisibility(View.GONE);
        rootView.findViewById(R.id.home_frag).setVisibility(View.VISIBLE);
        pickStoreRadio.setChecked(false);
        homeDelRadio.setBackgroundResource(R.color.v2_check_out_top_layout);
        pickStoreRadio.setBackgroundResource(R.drawable.layout_green_border);
        continueButton.setVisibility(View.VISIBLE);
        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionDeliveryMode,
                "1-Delivery Mode Selection - home-delivery", getActivity());

        Bundle bundle = new Bundle();
        bundle.putString("category", HshopGoogleAnalytics.categoryCustom);
        bundle.putString("mode", "home-delivery");
        bundle.putString("action", HshopGoogleAnalytics.actionDeliveryMode);
        FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("delivery_mode", bundle);


        // The child form gets the whole delivery-modes response under "pickupAddress". The
        // "HOME_DELIVERY_TAG" tag is what onBackPressed uses to find it again.
        HomeDelivery homeDelivery = new HomeDelivery();
        Bundle bun = new Bundle();
        bun.putSerializable("pickupAddress", deliveryModesResponse);
        homeDelivery.setArguments(bun);
        getActivity().getFragmentManager().beginTransaction().replace(R.id.home_frag,
                homeDelivery,"HOME_DELIVERY_TAG").commit();
    }


    /**
     * Back first closes an open address editor inside the visible home-delivery form. Only when
     * there is none does it leave this screen for the basket.
     */
    public void onBackPressed() {
        HomeDelivery homeDelivery= ((HomeDelivery)getFragmentManager().findFragmentByTag("HOME_DELIVERY_TAG"));
        if(homeDelivery!=null && homeDelivery.isEditAddress() && homeDelivery.isVisible()){
            homeDelivery.existingUserlayout();
            return;
        }
        // Replaces the container with a fresh BasketFragment without using the back stack. onError
        // also takes this exit for cart errors.
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left).replace(R.id.container, new BasketFragment(), "CART").commit();

    }

    /**
     * Binds the views, hides both child containers until a mode is picked, and shows the spinner
     * while the delivery modes load.
     */
    public void intializeViews() {
        homeDelRadio = (RadioButton) rootView.findViewById(R.id.home_del);
        pickStoreRadio = (RadioButton) rootView.findViewById(R.id.pick_store);
        continueButton = (TextView) rootView.findViewById(R.id.continue_btn);
        rootView.findViewById(R.id.pick_store_frag).setVisibility(View.GONE);
        rootView.findViewById(R.id.home_frag).setVisibility(View.GONE);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        try {
            // The result comes back through onResponse as a DeliveryModesResponse, or through
            // onError. An exception thrown while starting the call is only printed, and the
            // spinner stays visible.
            HumaraShopMJServerApi.getHybrisShippingAddress(this,0,DeliveryModesResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On recreation, the cart saved by onSaveInstanceState replaces the one read from the
     * arguments in onCreate.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            hybrisCartModel = Utils.getCartItems(savedInstanceState);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_del:
                deliveryModeId = "home-delivery";
                homeDelFrag();
                break;

            case R.id.pick_store:
                deliveryModeId = "store-pickup";
                pickFromStore();
                break;

            case R.id.continue_btn:
                // While HomeDelivery reports its address editor shown, Continue is blocked with a
                // save-address prompt for any mode except store pickup.
                if (HomeDelivery.isEditAddressLayoutShown && !deliveryModeId.equals("store-pickup")) {
                    CommonToastMsg.showLongToast(getActivity(), getActivity().getString(R.string.pls_save_address));
                    return;
                }
                if (!TextUtils.isEmpty(deliveryModeId)) {
                    // Home delivery also needs a selected address. For store pickup the id may
                    // still be empty here, because onResponse checks it only on the home-delivery
                    // path.
                    if (deliveryModeId.equals("home-delivery") && TextUtils.isEmpty(deliveryAddressId)) {
                        CommonToastMsg.showSmallToast(getActivity(), getActivity().getString(R.string.please_select_delivery_address));
                        return;
                    }
                    // The dialog stays up across the mode call and, for home delivery, across the
                    // address call that follows; onResponse dismisses it.
                    showProgressDialog();
                    HumaraShopMJServerApi.setDeliveryModeHybrisApi(this, 0, deliveryModeId, SetDeliveryModeHybrisResponse.class);
                } else {
                    CommonToastMsg.showSmallToast(getActivity(), getActivity().getString(R.string.please_select_delivery_mode));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        screenName = getResources().getString(R.string.screen_shipping_address);
        startPageSpeedCapture(screenName);
        // Reads the cart passed by newInstance; it is forwarded unchanged to the date-and-time
        // fragment.
        hybrisCartModel =  Utils.getCartItems(getArguments());
        HshopGoogleAnalytics.trackScreenView(screenName, getActivity());
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_shipping, container, false);
        HumaraMainActivity.makeSearchBarVisibilityGone();
        intializeViews();
        homeDelRadio.setOnClickListener(this);
        pickStoreRadio.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // Resetting the static ids here keeps a choice from an earlier visit from carrying over,
        // since every instance shares these fields.
        deliveryAddressId = "";
        deliveryModeId = "";
        return rootView;
    }

    @Override
    public void onError(String message, String cause, int responseCode) {
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        // A cause naming a cart error sends the user back to the basket through onBackPressed; any
        // other failure only shows the message. Both paths first clear the dialog and the spinner.
        if (!TextUtils.isEmpty(cause) && (cause.contains("CartEntryError") || cause.contains("CartError"))) {
            onBackPressed();
        } else {
            CommonToastMsg.showSmallToast(getActivity(), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResponse(Object response) {
        // Branches on the response type, because one callback serves the delivery-modes fetch, the
        // set-mode call and the set-address call.
        if (response instanceof DeliveryModesResponse) {
            deliveryModesResponse = (DeliveryModesResponse) response;
            loadDeliveryMdoes();
        }
        if (response instanceof SetDeliveryModeHybrisResponse) {
            // Store pickup makes no address call, so a successful mode call goes straight to the
            // date-and-time step.
            if (deliveryModeId.equals("store-pickup")) {
                dismissDialog();
                ShippingDateAndTimeHybrisFragment shipping = ShippingDateAndTimeHybrisFragment.newInstance(hybrisCartModel);
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left).replace(R.id.container,shipping, "DEL_SLOT").addToBackStack("DEL_SLOT").commit();
            } else {
                // For home delivery, the mode call is chained to the address call with the
                // progress dialog still open; its response lands in the next branch.
                if (!TextUtils.isEmpty(deliveryAddressId)) {
                    HumaraShopMJServerApi.setDeliveryAddressHybrisApi(this, 0, deliveryAddressId, SetDeliveryAddressHybrisResponse.class);
                }else{
                    dismissDialog();
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.please_select_delivery_address));
                }
            }
        }
        // Last step of the home-delivery chain. It opens the date-and-time fragment on the back
        // stack under "DEL_SLOT", so back returns to this screen.
        if(response instanceof SetDeliveryAddressHybrisResponse){
            dismissDialog();
            ShippingDateAndTimeHybrisFragment shipping = ShippingDateAndTimeHybrisFragment.newInstance(hybrisCartModel);
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left).replace(R.id.container,shipping, "DEL_SLOT").addToBackStack("DEL_SLOT").commit();

        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saved under the "cartModel" key that newInstance also uses, so Utils.getCartItems can
        // restore it in onActivityCreated.
        outState.putSerializable("cartModel", hybrisCartModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(getString(R.string.shipping_info));
    }

    public void pickFromStore() {
        homeDelRadio.setChecked(false);
        rootView.findViewById(R.id.home_frag).setVisibility(View.GONE);
        rootView.findViewById(R.id.pick_store_frag).setVisibility(View.VISIBLE);
        pickStoreRadio.setBackgroundResource(R.color.v2_check_out_top_layout);
        homeDelRadio.setBackgroundResource(R.drawable.layout_green_border);
        continueButton.setVisibility(View.VISIBLE);

        // Store pickup uses the store's own address id as the delivery address, when the response
        // carries one.
        if (deliveryModesResponse.storeAddressData != null && !TextUtils.isEmpty(deliveryModesResponse.storeAddressData.id))
            deliveryAddressId = deliveryModesResponse.storeAddressData.id;

        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionDeliveryMode,
                "Delivery Mode-store-pickup", getActivity());

        Bundle bundle = new Bundle();
        bundle.putString("category", HshopGoogleAnalytics.categoryCustom);
        bundle.putString("mode", "store-pickup");
        bundle.putString("action", HshopGoogleAnalytics.actionDeliveryMode);
        FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("delivery_mode", bundle);

        // Same hand-off as homeDelFrag, but into the pickup container and with no tag.
        PickfromStore pickfromStore = new PickfromStore();
        Bundle bun = new Bundle();
        bun.putSerializable("pickupAddress", deliveryModesResponse);
        pickfromStore.setArguments(bun);
        getActivity().getFragmentManager().beginTransaction().replace(R.id.pick_store_frag,
                pickfromStore).commit();
    }

}
