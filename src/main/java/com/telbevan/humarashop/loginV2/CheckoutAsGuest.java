/*
 * Runs a guest checkout as a chain of server calls whose replies all come back to onResponse, told
 * apart by their type. initGuestCheckout asks for a guest token for a mobile number; a
 * NOT_ACCEPTABLE reply opens an OTP dialog, and when that dialog calls validationStatus the token
 * request is sent again. A token with both guest credentials leads to a Hybris login, then a cart
 * merge using the GUID held before login. The merged cart is then saved, the cart count is
 * reported and the shipping details screen is shown. userId carries the number between the first
 * request and the retry, and one progress dialog spans the chain.
 */
package com.telbevan.humarashop.loginV2;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.GuestTokenResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.shippinginfo.ShippingDetails;
import com.telbevan.humarashop.shippinginfo.ValidateOTPDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CheckoutAsGuest implements HumarashopHttpResponse, ValidateOTPDialog.GotoBackPage{

    private ProgressDialog mProgressDialog;
    private Context mContext;
    private FragmentManager fragmentManager;
    private ProductDetailsScreen.CartCount cartCountListener;
    private String userId = "";
    private String oldCartGuId;

    public CheckoutAsGuest(Context context, FragmentManager fragmentManager){

        this.mContext = context;
        this.fragmentManager = fragmentManager;
        // The context is cast to CartCount, so any context passed in must implement that interface
        // or construction throws ClassCastException.
        this.cartCountListener = (ProductDetailsScreen.CartCount)context;
    }

    private void hideProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {

        // Returning early while a dialog is showing keeps a single dialog on screen across the
        // several requests of the chain instead of stacking new ones.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(mContext, "",
                mContext.getString(R.string.please_wait), true, false);
        // This overrides the false passed to show, so back can dismiss the dialog while the
        // request keeps running.
        mProgressDialog.setCancelable(true);
    }

    public void initGuestCheckout(String number) {
        // Kept so the OTP dialog can show the number and validationStatus can repeat the token
        // request for it.
        userId = number;

        showProgressDialog();
        try {
            // The reply arrives in onResponse as a GuestTokenResponse, and the dialog stays up
            // until a later step hides it.
            HumaraShopMJServerApi.guestLoginToken(this, number, 0, GuestTokenResponse.class);

        } catch (Exception e) {

        }
    }

    @Override
    public void onResponse(Object response) {

        if (response instanceof GuestTokenResponse) {
            GuestTokenResponse guestTokenResponse = (GuestTokenResponse)response;
            String mobileNumber = "";
            String password = "";

            // The progress dialog is hidden before the OTP dialog opens, and this object is passed
            // as its GotoBackPage callback so validationStatus receives the result.
            if(guestTokenResponse.messageCode !=null && guestTokenResponse.messageCode.equals(AppConstant.NOT_ACCEPTABLE)
                    && mContext != null){

                hideProgressDialog();

                ValidateOTPDialog validateOTPDialog = new ValidateOTPDialog();
                Bundle bundle = new Bundle();
                bundle.putString("mobileNum", userId);
                validateOTPDialog.setArguments(bundle);
                validateOTPDialog.showDialog(fragmentManager,"",this);

            }
            else {

                if (!TextUtils.isEmpty(guestTokenResponse.guestUserId)) {
                    mobileNumber = guestTokenResponse.guestUserId;
                }

                if (!TextUtils.isEmpty(guestTokenResponse.guestPassword)) {
                    password = guestTokenResponse.guestPassword;
                }


                // If either credential is missing, no further request is made and the progress
                // dialog is dismissed.
                if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(password)) {
                    try {
                        // The UID is stored URL-encoded for the session, while the raw number goes
                        // to the validation call below; UTF-8 is always supported, so the catch is
                        // not expected to run.
                        UserSession.HYB_UID = URLEncoder.encode(mobileNumber, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    UserSession.HYB_PWD = password;
                    try {
                        HumaraShopMJServerApi.doHybrisValidation(this, mobileNumber, password, LoginToken.class);

                    } catch (Exception e) {

                    }
                } else {
                    hideProgressDialog();
                }
            }



        } else if (response instanceof LoginToken) {
            LoginToken loginToken = (LoginToken) response;
            // The pre-login cart GUID is saved before HYB_GUID is cleared, because the merge call
            // below needs that GUID.
            oldCartGuId = UserSession.HYB_GUID;
            // Stores the token with the encoded UID and the password saved from the
            // GuestTokenResponse step.
            CommonService.setCredential(mContext, loginToken, UserSession.HYB_UID, UserSession.HYB_PWD);
            try {
                UserSession.HYB_GUID = "";
                HumaraShopMJServerApi.mergeCartHybrisApi(this, 0, oldCartGuId, HybrisCartModel.class);

            } catch (Exception e) {

            }

        } else if (response instanceof HybrisCartModel) {

            // Once the merge reply arrives, the anonymous cart is reset and the merged cart's code
            // and GUID are saved, so later calls use the merged cart.
            CommonService.resetAnonymousCart(mContext);

            HybrisCartModel hybCartModel = (HybrisCartModel) response;
            UserSessionManager session = new UserSessionManager(mContext);
            session.saveCartAndGUID(hybCartModel.code, hybCartModel.guid, UserSession.HYB_NAME);
            UserSession.resetHybrisCart(hybCartModel);

            if(cartCountListener !=null)
                cartCountListener.cartCountToActivity(1);

            hideProgressDialog();

            ShippingDetails shippingDetails = ShippingDetails.newInstance(null);
            // Adding the replace to the back stack under SHIP_ADDRESS lets back pop the shipping
            // screen and return to the screen that started checkout.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, shippingDetails, "SHIP_ADDRESS")
                    .addToBackStack("SHIP_ADDRESS").commit();


        }
    }

    @Override
    public void onError(String arg0, String arg1, int arg2) {

    }

    @Override
    public void validationStatus(boolean success) {
        // Called from ValidateOTPDialog after OTP entry; it repeats the guest token request for
        // the number kept in userId, which restarts the chain from the first step.
        showProgressDialog();
        try {
            HumaraShopMJServerApi.guestLoginToken(this, userId, 0, GuestTokenResponse.class);

        } catch (Exception e) {

        }
    }
}
