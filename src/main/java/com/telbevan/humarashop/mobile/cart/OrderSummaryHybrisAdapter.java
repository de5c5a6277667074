/*
 * Drives the order summary list: position 0 is an empty header, positions 1 to n show the cart
 * entries in mList, and the last position is a footer with totals, coupon rows, contact details
 * and the place order button. Quantity changes from item rows go to the server through
 * updateProductFromCart. The cart model that comes back in onResponse is stored by setCartModel
 * and passed to OnUpdateCartDataListener. Placing an order sets the payment mode if the
 * constructor's request has not succeeded, then calls placeOrder, then getOrderDetails, which
 * shows OrderPlacedFragment and clears the stored cart IDs. One ProgressDialog field is shared by
 * all of these steps and is closed from the network callbacks.
 */
package com.telbevan.humarashop.mobile.cart;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.anaylitics.TransactionGoogleAnalyticsReportData;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.PlaceOrderHybrisResponse;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.cart.orderlevelcoupon.OrderLevelCouponView;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.Entries;
import com.telbevan.humarashop.mobile.responsepojo.SetPaymentModeHybrisResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.responsepojo.orderlevelcouponslist.OrderLevelCoupon;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.shippinginfo.SecondOTPDialog;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Adapter for the order summary list: a header, one row per cart entry and a footer with the totals,
 * coupons and the place order button.
 */
public class OrderSummaryHybrisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HumarashopHttpResponse {
    /**
     * View types returned by getItemViewType; the header and the footer each take one position
     * around the entries.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;


    /**
     * The constructor casts this activity to ProductDetailsScreen.CartCount and onError casts it
     * to HumaraMainActivity, so the activity passed in has to be both for those paths to work.
     */
    private Activity mContext;
    /**
     * Entry rows map to this list at adapter position minus one. The constructor and setmList
     * store the caller's list itself, so the plus and minus handlers change quantity fields on the
     * caller's entry objects.
     */
    private ArrayList<Entries> mList = new ArrayList<>();
    private ProductDetailsScreen.CartCount cartCountListener;

    private FragmentManager mFragmentManager;

    /**
     * Becomes true when a set payment mode request succeeds. Place order then goes straight to
     * placeOrder instead of first setting the payment mode.
     */
    private boolean isPayemntTypeSet = false;
    /**
     * Read from the footer when place order is tapped and sent with the order request.
     */
    private String emailId;
    /**
     * Read from the footer checkbox on place order; sent with the order and, after success,
     * decides whether the newsletter subscription analytics event is posted.
     */
    private boolean isNewsLetter;
    private OnUpdateCartDataListener onUpdateCartDataListener;
    /**
     * Compared with the parsed cart total when the footer is bound; a total below it disables the
     * place order button.
     */
    private double minOrderAmount;
    /**
     * Latest cart returned by the server, replaced only through setCartModel; the footer reads
     * totals, coupons and messages from it and expects it to be set before it binds.
     */
    private HybrisCartModel hybrisCartModel;
    /**
     * Order level coupons kept by setCartModel after filtering by the cart total and sorting; the
     * footer shows them as tappable suggestions.
     */
    private ArrayList<OrderLevelCoupon> orderLevelCoupons;
    /**
     * List index of an entry whose quantity was driven to zero, or -1; set by the minus button,
     * the quantity dialog and the delete confirmation before the update request is sent.
     */
    int pendingDeletePosition = -1;
    /**
     * The one progress dialog in use; showProgressDialog replaces it and dismissDialog closes it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Handed to PromoCodes when the footer lists the applied vouchers.
     */
    private PromoCodesListner listner;

    /**
     * Stores its collaborators and at once starts a set payment mode request with its own
     * callback, so the flag may already be true by the time the user taps place order. That
     * callback only changes isPayemntTypeSet and does not touch the progress dialog.
     */
    public OrderSummaryHybrisAdapter(Activity context, ArrayList<Entries> list, final PromoCodesListner listner, FragmentManager fragmentManager, double minOrderAmount, OnUpdateCartDataListener onUpdateCartDataListener) {
        super();
        this.mContext = context;
        mList = list;
        cartCountListener = (ProductDetailsScreen.CartCount) context;
        this.listner = listner;
        mFragmentManager = fragmentManager;
        this.minOrderAmount = minOrderAmount;
        isPayemntTypeSet = false;
        this.onUpdateCartDataListener = onUpdateCartDataListener;
        // The callback here is separate from the adapter's own onResponse, so this first request
        // never continues to placeOrder by itself.
        HumaraShopMJServerApi.setPaymentModeHybrisApi(new HumarashopHttpResponse() {
            @Override
            public void onError(String message, String code, int requestCode) {
                isPayemntTypeSet = false;
            }

            @Override
            public void onResponse(Object reponse) {
                isPayemntTypeSet = true;
            }
        }, 0, SetPaymentModeHybrisResponse.class);
    }

    /**
     * Closes the progress dialog only if one exists and is showing, so callbacks can call it
     * without knowing whether showProgressDialog ran.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Entries plus header and footer; an empty list still gives 2 positions, the header at 0 and
     * the footer at 1.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 2;
    }

    /**
     * The footer test runs first: with 3 entries position 4 is the footer, 0 the header and 1 to 3
     * are items; with no entries position 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mList.size() + 1) {
            return TYPE_FOOTER;
        }

        if (position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    /**
     * Item positions are shifted down by one so position 1 binds mList index 0; header and footer
     * get the raw position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            onItemBindViewHolder(holder, position - 1);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            onHeaderViewHolder(holder, position);
        } else {
            onFooterBindViewHolder(holder, position);
        }
    }

    /**
     * Inflates one of three layouts by view type without attaching it, as RecyclerView attaches
     * the holder's view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_summary_footer, parent, false);
            return new FooterViewHolder(view);
        }
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_summary_header, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_summary_prod_det, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Holds the views of a cart entry row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * mWeightTextView is bound to the gramSpinner view and shows the selected variant's first
         * qualifier value.
         */
        public TextView mCategoryTextView, mProductNameTextView, mWeightTextView, mQtyTextView, mInfoTextView, mCappingMsgTextView, statusMessageTextView;
        public TextView mPriceTextView, mTotalPriceTextView, mDiscountedPriceTextView;
        public ImageView mDeleteImageView, mPlusImageView, mMinusImageView;
        public NetworkImageView mPrdImageView;

        /**
         * Looks the views up once per holder so each rebind only sets values.
         */
        public ItemViewHolder(View view) {
            super(view);
            mCategoryTextView = (TextView) view.findViewById(R.id.category_name);
            mDeleteImageView = (ImageView) view.findViewById(R.id.delete);
            mProductNameTextView = (TextView) view.findViewById(R.id.product_name);
            mTotalPriceTextView = (TextView) view.findViewById(R.id.total_price);
            mPriceTextView = (TextView) view.findViewById(R.id.price);
            mDiscountedPriceTextView = (TextView) view.findViewById(R.id.discounted_price);
            mWeightTextView = (TextView) view.findViewById(R.id.gramSpinner);
            mInfoTextView = (TextView) view.findViewById(R.id.infoTextView);
            mQtyTextView = (TextView) view.findViewById(R.id.qtyTextView);
            mMinusImageView = (ImageView) view.findViewById(R.id.btnMinus);
            mPlusImageView = (ImageView) view.findViewById(R.id.btnPlus);
            mPrdImageView = (NetworkImageView) view.findViewById(R.id.imageView);
            mCappingMsgTextView = (TextView) view.findViewById(R.id.cappingMsgTextView);
            statusMessageTextView = (TextView) view.findViewById(R.id.statusMessage);
        }
    }

    /**
     * set the ProductDetails and Billings like the Sub Total and Total Amount to the Views.
     */
    private void onFooterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binder sets text only where a value is present, so a recycled footer keeps its
        // earlier text in the branches that skip a view.
        final FooterViewHolder footer = (FooterViewHolder) holder;

        // Subtotal comes from totalMRPPrice; when it is missing the view is left as it was.
        if (hybrisCartModel != null && hybrisCartModel.totalMRPPrice != null && hybrisCartModel.totalMRPPrice.value != null && !TextUtils.isEmpty(hybrisCartModel.totalMRPPrice.value)) {
            footer.mSubTotalTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(hybrisCartModel.totalMRPPrice.value));
        }

        // Running sum of the coupon discounts shown in the coupon rows; it is later taken away
        // from the server's total discount to give the other discount figure.
        float couponCodeDiscountValue = 0;

        // There are five fixed coupon rows; all of them are hidden first so a recycled footer that
        // showed more coupons before drops the extra rows.
        if (hybrisCartModel != null && hybrisCartModel.couponDiscounts != null && hybrisCartModel.couponDiscounts.length > 0) {
            footer.couponLyt.setVisibility(View.VISIBLE);
            int couponCount = hybrisCartModel.couponDiscounts.length;
            footer.lyt_coupon1.setVisibility(View.GONE);
            footer.lyt_coupon2.setVisibility(View.GONE);
            footer.lyt_coupon3.setVisibility(View.GONE);
            footer.lyt_coupon4.setVisibility(View.GONE);
            footer.lyt_coupon5.setVisibility(View.GONE);

            // Counts 1 to 5 fill that many rows one to one; two coupons of 50 and 20 give
            // couponCodeDiscountValue 70. Only the single coupon branch formats through parseMrp,
            // the two coupon branch adds the currency prefix to the raw number, and three or more
            // show the raw number alone.
            if (couponCount == 1) {
                footer.lyt_coupon1.setVisibility(View.VISIBLE);
                footer.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                footer.coupon1.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp("" + hybrisCartModel.couponDiscounts[0].discountAmount));
                couponCodeDiscountValue += hybrisCartModel.couponDiscounts[0].discountAmount;
            } else if (couponCount == 2) {
                footer.lyt_coupon1.setVisibility(View.VISIBLE);
                footer.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                footer.coupon1.setText(mContext.getString(R.string.rs) + " " + hybrisCartModel.couponDiscounts[0].discountAmount);
                footer.lyt_coupon2.setVisibility(View.VISIBLE);
                footer.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                footer.coupon2.setText(mContext.getString(R.string.rs) + " " + hybrisCartModel.couponDiscounts[1].discountAmount);

                couponCodeDiscountValue += (hybrisCartModel.couponDiscounts[0].discountAmount + hybrisCartModel.couponDiscounts[1].discountAmount);
            } else if (couponCount == 3) {
                footer.lyt_coupon1.setVisibility(View.VISIBLE);
                footer.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                footer.coupon1.setText("" + hybrisCartModel.couponDiscounts[0].discountAmount);
                footer.lyt_coupon2.setVisibility(View.VISIBLE);
                footer.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                footer.coupon2.setText("" + hybrisCartModel.couponDiscounts[1].discountAmount);
                footer.lyt_coupon3.setVisibility(View.VISIBLE);
                footer.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                footer.coupon3.setText("" + hybrisCartModel.couponDiscounts[2].discountAmount);

                couponCodeDiscountValue += (hybrisCartModel.couponDiscounts[0].discountAmount + hybrisCartModel.couponDiscounts[1].discountAmount + hybrisCartModel.couponDiscounts[2].discountAmount);
            } else if (couponCount == 4) {
                footer.lyt_coupon1.setVisibility(View.VISIBLE);
                footer.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                footer.coupon1.setText("" + hybrisCartModel.couponDiscounts[0].discountAmount);
                footer.lyt_coupon2.setVisibility(View.VISIBLE);
                footer.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                footer.coupon2.setText("" + hybrisCartModel.couponDiscounts[1].discountAmount);
                footer.lyt_coupon3.setVisibility(View.VISIBLE);
                footer.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                footer.coupon3.setText("" + hybrisCartModel.couponDiscounts[2].discountAmount);
                footer.lyt_coupon4.setVisibility(View.VISIBLE);
                footer.couponText4.setText(hybrisCartModel.couponDiscounts[3].couponCode);
                footer.coupon4.setText("" + hybrisCartModel.couponDiscounts[3].discountAmount);

                couponCodeDiscountValue += (hybrisCartModel.couponDiscounts[0].discountAmount + hybrisCartModel.couponDiscounts[1].discountAmount + hybrisCartModel.couponDiscounts[2].discountAmount + hybrisCartModel.couponDiscounts[3].discountAmount);
            } else if (couponCount == 5) {
                footer.lyt_coupon1.setVisibility(View.VISIBLE);
                footer.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                footer.coupon1.setText("" + hybrisCartModel.couponDiscounts[0].discountAmount);
                footer.lyt_coupon2.setVisibility(View.VISIBLE);
                footer.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                footer.coupon2.setText("" + hybrisCartModel.couponDiscounts[1].discountAmount);
                footer.lyt_coupon3.setVisibility(View.VISIBLE);
                footer.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                footer.coupon3.setText("" + hybrisCartModel.couponDiscounts[2].discountAmount);
                footer.lyt_coupon4.setVisibility(View.VISIBLE);
                footer.couponText4.setText(hybrisCartModel.couponDiscounts[3].couponCode);
                footer.coupon4.setText("" + hybrisCartModel.couponDiscounts[3].discountAmount);
                footer.lyt_coupon5.setVisibility(View.VISIBLE);
                footer.couponText5.setText(hybrisCartModel.couponDiscounts[4].couponCode);
                footer.coupon5.setText("" + hybrisCartModel.couponDiscounts[4].discountAmount);

                couponCodeDiscountValue += (hybrisCartModel.couponDiscounts[0].discountAmount + hybrisCartModel.couponDiscounts[1].discountAmount
                        + hybrisCartModel.couponDiscounts[2].discountAmount + hybrisCartModel.couponDiscounts[3].discountAmount
                        + hybrisCartModel.couponDiscounts[4].discountAmount);
            } else if (couponCount >= 5) {
                footer.lyt_coupon1.setVisibility(View.VISIBLE);
                footer.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                footer.coupon1.setText("" + hybrisCartModel.couponDiscounts[0].discountAmount);
                footer.lyt_coupon2.setVisibility(View.VISIBLE);
                footer.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                footer.coupon2.setText("" + hybrisCartModel.couponDiscounts[1].discountAmount);
                footer.lyt_coupon3.setVisibility(View.VISIBLE);
                footer.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                footer.coupon3.setText("" + hybrisCartModel.couponDiscounts[2].discountAmount);
                footer.lyt_coupon4.setVisibility(View.VISIBLE);
                footer.couponText4.setText(hybrisCartModel.couponDiscounts[3].couponCode);
                footer.coupon4.setText("" + hybrisCartModel.couponDiscounts[3].discountAmount);

                footer.lyt_coupon5.setVisibility(View.VISIBLE);

                // the fifth row lists all remaining coupons with their summed discount
                String couponCodes = "";
                for (int i = 4; i < couponCount; i++) {
                    couponCodes += hybrisCartModel.couponDiscounts[i].couponCode + "\n";
                    couponCodeDiscountValue += hybrisCartModel.couponDiscounts[i].discountAmount;
                }

                footer.couponText5.setText(couponCodes);
                footer.coupon5.setText("" + couponCodeDiscountValue);
                // Once the fifth row is filled, the first four amounts are added, so the sum
                // covers every coupon. For amounts 10, 10, 10, 10, 5 and 5 the fifth row shows
                // 10.0 and the sum ends at 50.
                couponCodeDiscountValue += (hybrisCartModel.couponDiscounts[0].discountAmount + hybrisCartModel.couponDiscounts[1].discountAmount + hybrisCartModel.couponDiscounts[2].discountAmount + hybrisCartModel.couponDiscounts[3].discountAmount);
            }
        } else {
            // With no coupon discounts the whole coupon section is hidden.
            footer.couponLyt.setVisibility(View.GONE);
        }

        // Other discount is the server's total discount minus the coupon sum; a total of 120 with
        // coupons of 50 and 20 shows 50. Float.valueOf throws NumberFormatException on a value
        // that is not numeric, and nothing here catches it.
        if (hybrisCartModel.totalDiscounts != null && !TextUtils.isEmpty(hybrisCartModel.totalDiscounts.value)) {
            float otherDiscount = Float.valueOf(hybrisCartModel.totalDiscounts.value) - couponCodeDiscountValue;
            footer.otherDiscountTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(otherDiscount + ""));
            footer.mTotalDiscountTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(hybrisCartModel.totalDiscounts.value));
        } else {
            footer.mTotalDiscountTextView.setText(mContext.getString(R.string.rs) + " 0");
        }

        // Delivery charge is always shown as zero; no field of the cart model is read for it.
        footer.mDeliveryChargesTextView.setText(mContext.getString(R.string.rs) + " 0");

        // The total falls back to the bare currency symbol when the cart has no total price.
        if (hybrisCartModel.totalPrice != null && !TextUtils.isEmpty(hybrisCartModel.totalPrice.value)) {
            footer.mTotalTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(hybrisCartModel.totalPrice.value));
        } else {
            footer.mTotalTextView.setText(mContext.getString(R.string.rs) + " ");
        }

        // The number falls back from the profile mobile to the user id, then to empty. A value
        // longer than ten characters with a pipe, or its URL encoded form %7C, after the first
        // character keeps its second piece, so ab|cdefghijk becomes cdefghijk.
        String mobileNo = UserSession.HYB_PROFILE_MOBILE_NO;
        if (mobileNo == null)
            mobileNo = UserSession.HYB_UID;
        if (mobileNo == null)
            mobileNo = "";
        if (mobileNo.length() > 10
                && mobileNo.indexOf("|") > 0) {
            String[] splt = mobileNo.split("\\|");
            if (splt.length > 1 && splt[1] != null) mobileNo = splt[1];
        } else if (mobileNo.length() > 10
                && mobileNo.indexOf("%7C") > 0) {

            String[] splt = mobileNo.split("%7C");
            if (splt.length > 1 && splt[1] != null) mobileNo = splt[1];
        }
        // The label is built from two string resources joined by + and -. When no number is found
        // only this prefix is shown and the view is enabled.
        String tag_mobile = mContext.getString(R.string.tag_mobile) + "+" + mContext.getString(R.string.mobile_code) + "-";
        if (!TextUtils.isEmpty(mobileNo)) {
            footer.mMobileTextView.setText(tag_mobile + mobileNo);
        } else {
            footer.mMobileTextView.setText(tag_mobile);
            footer.mMobileTextView.setEnabled(true);
        }

        // The email field is prefilled only if the profile email has an @ after its first
        // character; otherwise it is cleared so a recycled footer does not show an old value.
        String profileEmail = UserSession.HYB_PROFILE_EMAIL_ADD;
        if (profileEmail != null && profileEmail.indexOf("@") > 0) {
            footer.mEmailEditText.setText(profileEmail);
        } else {
            footer.mEmailEditText.setText("");
        }
        // The checkbox is checked again on every bind, so a user's unchecking is undone whenever
        // the footer rebinds.
        footer.mUserNotificationConfCheckBox.setChecked(true);

        // A missing or unparsable total leaves finalAmount at 0, which disables the button
        // whenever minOrderAmount is above zero.
        String info = "";
        double finalAmount = 0;
        try {
            finalAmount = Double.parseDouble(hybrisCartModel.totalPrice.value);
        } catch (Exception e) {
        }
        // The gate uses minOrderAmount, while the message figures come from
        // UserSession.MIN_CITY_ORDER: with 500 there and a total of 350, the shortfall shown is
        // 150.
        if (minOrderAmount > finalAmount) {
            double minValue = UserSession.MIN_CITY_ORDER - finalAmount;
            info = String.format(mContext.getString(R.string.sorry_minimum_order), mContext.getString(R.string.rs) + CommonService.parseMrp("" + UserSession.MIN_CITY_ORDER), mContext.getString(R.string.rs) + "" + CommonService.parseMrp("" + minValue));
            footer.mPlaceOrderButton.setEnabled(false);
            footer.mPlaceOrderButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_border_button_gray));
        } else {
            footer.mPlaceOrderButton.setEnabled(true);
            footer.mPlaceOrderButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_border_button_green));
        }
        // Order promotion descriptions are added after a newline; with no minimum order message
        // the text then starts with that newline.
        String orderPromos = getOrderPromos();
        if (!TextUtils.isEmpty(orderPromos)) {
            String nextLine = "\n";
            info += nextLine + orderPromos;
        }
        // Any info text, promotions alone included, is shown in red.
        if (!TextUtils.isEmpty(info)) {
            footer.mInfoTextView.setText(info);
            footer.mInfoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            footer.mInfoTextView.setVisibility(View.VISIBLE);
        } else {
            footer.mInfoTextView.setVisibility(View.GONE);
        }

        // The failure message shows only when the cart's statusCode is failure, ignoring case. If
        // the message is empty the error view keeps whatever visibility it had before.
        if (!TextUtils.isEmpty(hybrisCartModel.couponFailureMessage)) {
            if (hybrisCartModel.statusCode.equalsIgnoreCase("failure")) {
                footer.mErrorCouponCodeTextView.setVisibility(View.VISIBLE);
                footer.mErrorCouponCodeTextView.setText(hybrisCartModel.couponFailureMessage);
            } else {
                footer.mErrorCouponCodeTextView.setVisibility(View.GONE);
            }
        }

        // Apply sends the typed code with this adapter as the callback, so the updated cart
        // arrives in onResponse as a HybrisCartModel and errors go to onError. The keyboard is
        // hidden only when the context is HumaraMainActivity; otherwise null is passed.
        footer.mApplyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = footer.mCouponCodeEditText.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    CommonService.hideKeyboard(mContext instanceof HumaraMainActivity ? (HumaraMainActivity) mContext : null);
                    footer.mErrorCouponCodeTextView.setVisibility(View.GONE);
                    showProgressDialog();
                    HumaraShopMJServerApi.applyCouponHybrisApi(OrderSummaryHybrisAdapter.this, 0, code, HybrisCartModel.class, false);
                } else {
                    footer.mCouponCodeEditText.setError("Please enter coupon code");
                }
            }
        });

        // The voucher container is cleared on every bind so applied vouchers are not added twice.
        // With no vouchers the typed coupon code is cleared as well.
        footer.couponlayout.removeAllViews();
        if (hybrisCartModel.appliedVouchers != null && hybrisCartModel.appliedVouchers.length>0 ) {
            PromoCodes promoCodes = new PromoCodes(mContext, listner);
            View view = promoCodes.inflatePromoCodes(Arrays.asList(hybrisCartModel.appliedVouchers));
            footer.couponlayout.addView(view);
        } else {
            footer.mCouponCodeEditText.setText("");
        }

        // The coupon status message has its own view and is hidden when empty or null.
        if(hybrisCartModel.couponStatusMessage!=null && hybrisCartModel.couponStatusMessage.length()>0){
            footer.promoCodes_msg.setVisibility(View.VISIBLE);
            footer.promoCodes_msg.setText(hybrisCartModel.couponStatusMessage);
        }else{
            footer.promoCodes_msg.setVisibility(View.GONE);
        }

        // Coupons without a promotion code get no view. The section ends up visible exactly when
        // at least one coupon has a code, because the hide branch runs only while nothing has been
        // added yet.
        if (orderLevelCoupons != null && orderLevelCoupons.size() > 0) {
            footer.orderLevelCoupons.removeAllViews();
            for (OrderLevelCoupon coupon : orderLevelCoupons) {
                if (coupon.getPromotionCode() != null) {
                    OrderLevelCouponView couponLayout = new OrderLevelCouponView(mContext);
                    couponLayout.setData(coupon.getPromotionCode(), coupon.getMessage());
                    couponLayout.getParentLyt().setTag(coupon);
                    // The coupon object rides on the view's tag. Tapping copies its code into the
                    // input without applying it; the user still has to press apply.
                    couponLayout.getParentLyt().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderLevelCoupon data = (OrderLevelCoupon) v.getTag();
                            footer.mCouponCodeEditText.setText(data.getPromotionCode());
                        }
                    });
                    footer.orderLevelCoupons.addView(couponLayout);
                    footer.orderLevelCoupons.setVisibility(View.VISIBLE);
                    footer.order_level_coupons_text.setVisibility(View.VISIBLE);
                } else if (footer.orderLevelCoupons.getChildCount() == 0) {
                    footer.orderLevelCoupons.setVisibility(View.GONE);
                    footer.order_level_coupons_text.setVisibility(View.GONE);
                }
            }
        } else {
            footer.orderLevelCoupons.setVisibility(View.GONE);
            footer.order_level_coupons_text.setVisibility(View.GONE);
        }


        // Place order requires a non-empty email that passes CommonService.isValidEmail. It then
        // shows the progress dialog and either calls placeOrder directly or first sets the payment
        // mode with this adapter as the callback, whose onResponse goes on to placeOrder.
        footer.mPlaceOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNewsLetter = footer.mUserNotificationConfCheckBox.isChecked();
                emailId = footer.mEmailEditText.getText().toString();
                if (!TextUtils.isEmpty(emailId)) {
                    if (CommonService.isValidEmail(emailId)) {
                        showProgressDialog();
                        if (isPayemntTypeSet) {
                            placeOrder();
                        } else {
                            HumaraShopMJServerApi.setPaymentModeHybrisApi(OrderSummaryHybrisAdapter.this, 0, SetPaymentModeHybrisResponse.class);
                        }
                    } else {
                        CommonToastMsg.showLongToast(mContext, mContext.getString(R.string.err_please_enter_valid_email));
                    }
                } else {
                    // An empty email shows the email hint string as the toast message.
                    CommonToastMsg.showLongToast(mContext, mContext.getString(R.string.hint_email));
                }
            }
        });


    }


    /**
     * position here is already the mList index. The click handlers below capture it, so they act
     * on whatever entry sits at that index when tapped.
     */
    private void onItemBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Name and prices are set only when present; otherwise the recycled row keeps its earlier
        // text.
        if (mList.get(position).product != null && !TextUtils.isEmpty(mList.get(position).product.name))
            itemHolder.mProductNameTextView.setText(mList.get(position).product.name);
        if (mList.get(position).product != null && mList.get(position).basePrice != null && !TextUtils.isEmpty(mList.get(position).basePrice.value)) {
            itemHolder.mPriceTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(mList.get(position).basePrice.value));
        }
        if (mList.get(position).totalPrice != null && !TextUtils.isEmpty(mList.get(position).totalPrice.value)) {
            itemHolder.mTotalPriceTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(mList.get(position).totalPrice.value));
        }

        // The base price is parsed on its own; a parse failure leaves mrp at 0 and so hides any
        // discount.
        double mrp = 0;
        try {
            if (mList.get(position).product != null && mList.get(position).basePrice != null && !TextUtils.isEmpty(mList.get(position).basePrice.value)) {
                mrp = Double.parseDouble(mList.get(position).basePrice.value);
            }
        } catch (Exception e) {
        }

        // totalAmount is the discount per unit: base price minus total price divided by quantity.
        // With base 100 and total 180 for quantity 2, the unit price is 90 and the discount 10. A
        // quantity of zero divides in double arithmetic, so it gives Infinity or NaN rather than
        // an exception, and no discount is shown.
        double totalAmount = 0;
        try {
            if (mList.get(position).totalPrice != null && !TextUtils.isEmpty(mList.get(position).totalPrice.value)) {
                double rsPerquantity = Double.parseDouble(mList.get(position).totalPrice.value) / mList.get(position).quantity;
                totalAmount = mrp - rsPerquantity;
            }
        } catch (Exception e) {
            itemHolder.mDiscountedPriceTextView.setVisibility(View.GONE);
        }

        // mrp minus totalAmount is the unit price paid, shown next to the base price, which is
        // struck through.
        if (totalAmount > 0) {
            itemHolder.mDiscountedPriceTextView.setVisibility(View.VISIBLE);
            itemHolder.mDiscountedPriceTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp((mrp - totalAmount) + ""));
            itemHolder.mPriceTextView.setPaintFlags(itemHolder.mPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            itemHolder.mDiscountedPriceTextView.setVisibility(View.GONE);
            itemHolder.mPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            itemHolder.mPriceTextView.setVisibility(View.VISIBLE);
            itemHolder.mPriceTextView.setPaintFlags(itemHolder.mPriceTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Weight is the first qualifier value of the first base option's selected variant; each
        // level is checked for null or empty before use.
        if (mList.get(position).product != null && mList.get(position).product.baseOptions != null && mList.get(position).product.baseOptions.length > 0) {
            if (mList.get(position).product.baseOptions[0].selected != null && mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers != null && mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers.length > 0) {
                if (!TextUtils.isEmpty(mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers[0].value))
                    itemHolder.mWeightTextView.setText(mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers[0].value);
            }
        }

        if (!TextUtils.isEmpty(mList.get(position).product.categoryName))
            itemHolder.mCategoryTextView.setText(mList.get(position).product.categoryName);

        itemHolder.mQtyTextView.setText("" + mList.get(position).quantity);

        // Loads the product image through the app wide Volley image loader held by AppController.
        if (mList.get(position).product != null && !TextUtils.isEmpty(mList.get(position).product.url)) {
            itemHolder.mPrdImageView.setImageUrl(mList.get(position).product.url, AppController.getInstance().getImageLoader(), true);
        }

        // Tapping the quantity to type a value is offered only when Utils.isIndia() is false.
        if (!Utils.isIndia()) {

            itemHolder.mQtyTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog cannot be cancelled, so only its two buttons close it.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_quantitydialog_layout);
                    TextView productTitle = (TextView) dialog.findViewById(R.id.productTitle);
                    final EditText enterQuantity = (EditText) dialog.findViewById(R.id.enterQuantity);
                    Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
                    Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                    productTitle.setText(mList.get(position).product.name);
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty or non-numeric input is ignored.
                            int quantity;
                            try {
                                quantity = Integer.parseInt(enterQuantity.getText() + "");
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // When CommonService rejects the quantity the handler returns without
                            // dismissing, so the dialog stays open for another try.
                            if (!CommonService.checkQuantityValidation(mContext, quantity)) {
                                return;
                            }
                            // Zero marks the entry for deletion; any other value is shown at once
                            // before the server answers. The entry's own quantity field is not
                            // changed here; the new value travels only in the model built by
                            // ModelCast.
                            if (quantity == 0) {
                                showProgressDialog();
                                pendingDeletePosition = position;
                            } else {
                                showProgressDialog();
                                itemHolder.mQtyTextView.setText("" + quantity);
                            }
                            updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), quantity));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
        }

        // Delete asks for confirmation first; the update is sent only from the dialog's yes
        // button.
        itemHolder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        // The new quantity is checked before the entry is changed, so a rejected tap leaves the
        // entry and the server untouched; quantity 3 is checked as 4 and then stored.
        itemHolder.mPlusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = mList.get(position).quantity + 1;
                if (!CommonService.checkQuantityValidation(mContext, quantity)) {
                    return;
                }
                showProgressDialog();
                mList.get(position).quantity += 1;
                updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), mList.get(position).quantity));
            }
        });

        // Minus runs no validation and changes the entry at once; going from 1 to 0 marks the
        // entry for deletion before the request is sent.
        itemHolder.mMinusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                mList.get(position).quantity -= 1;
                if (mList.get(position).quantity == 0) pendingDeletePosition=position;
                updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), mList.get(position).quantity));
            }
        });

        // The discount is cast to int for display, so 10.75 shows as 10.
        if (totalAmount > 0) {
            itemHolder.mInfoTextView.setText(mContext.getString(R.string.rs) + " " + (int) totalAmount + " " + mContext.getString(R.string.discount_applied_to_the_product));
            itemHolder.mInfoTextView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.mInfoTextView.setVisibility(View.GONE);
        }

        // Non-empty capping messages are joined with newlines in their array order; empty ones are
        // skipped.
        String cappingMsg = "";
        if (mList.get(position).cappingMessages != null && mList.get(position).cappingMessages.length > 0) {
            for (int i = 0; i < mList.get(position).cappingMessages.length; i++) {
                if (!TextUtils.isEmpty(mList.get(position).cappingMessages[i])) {
                    if (TextUtils.isEmpty(cappingMsg)) {
                        cappingMsg = mList.get(position).cappingMessages[i];
                    } else {
                        String nextLine = "\n";
                        cappingMsg += nextLine + mList.get(position).cappingMessages[i];
                    }
                }
            }
        }
        String statusMessage = mList.get(position).statusMessage;
        String statusCode = mList.get(position).statusCode;
        // Status text is green only for a success status code, ignoring case, and red for any
        // other code, null included.
        if (!TextUtils.isEmpty(statusMessage)) {
            itemHolder.statusMessageTextView.setText(statusMessage);
            if (statusCode != null && statusCode.equalsIgnoreCase("success")) {
                itemHolder.statusMessageTextView.setTextColor(ContextCompat.getColor(mContext, R.color.green_500));
            } else {
                itemHolder.statusMessageTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
            itemHolder.statusMessageTextView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.statusMessageTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cappingMsg)) {
            itemHolder.mCappingMsgTextView.setText(cappingMsg);
            itemHolder.mCappingMsgTextView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.mCappingMsgTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The header layout has nothing to bind.
     */
    private void onHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
    }

    /**
     * Synchronized on the adapter. It marks the session cart as needing a save and, only when
     * AppConfig allows saving to the server, sends the position as a string and the new quantity
     * to the registered or anonymous cart API, chosen by whether HYB_CARTID is null. Results
     * arrive in this adapter's onError and onResponse.
     */
    public synchronized void updateProductFromCart(int postion, CartProductsModel data) {
        if (data == null) return;
        try {
            final String hsid = data.hsid;
            UserSession.isCartsNeedsToBeSaved = true;
            if (AppConfig.isCartsFavouriteNeedsToBeSavedToServer) {
                if (UserSession.HYB_CARTID != null) {
                    HumaraShopMJServerApi.updateProductToHybrisCart(this, postion + "", data.qty, false, 0, HybrisCartModel.class);
                } else {
                    HumaraShopMJServerApi.updateProductToHybrisAnonymousCart(this, postion + "", data.qty, false, 0, HybrisCartModel.class);
                }
            }
            // The product's hsid is removed from the local cart map whatever the new quantity, and
            // a matching favourite is reset to zero and unclicked; any exception in this block is
            // printed and swallowed.
            UserSession.cart.remove(hsid);
            if (UserSession.favourite.containsKey(hsid)) {
                UserSession.favourite.get(hsid).qty = 0;
                UserSession.favourite.get(hsid).isClicked = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the local cart map is empty afterwards, a cart drop event goes to both Google
        // Analytics and Firebase, with spaces in the event name turned into underscores and
        // lowercased.
        if (UserSession.cart.size() == 0) {
            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.actionLabelCartDrop, HshopGoogleAnalytics.actionLabelCartDrop, HshopGoogleAnalytics.actionLabelCartDrop, AppController.getInstance());
            Bundle bundle1 = new Bundle();
            bundle1.putString("category", HshopGoogleAnalytics.actionLabelCartDrop);
            bundle1.putString("action", HshopGoogleAnalytics.actionLabelCartDrop);
            FirebaseAnalyticsApp.getInstance(mContext).postEvent(HshopGoogleAnalytics.actionLabelCartDrop.replace(" ", "_").toLowerCase(), bundle1);
        }
    }

    /**
     * Yes sets the entry's quantity to zero, marks it for deletion and sends the update; no only
     * closes any progress dialog.
     */
    private void showDialog(final int position) {
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.do_you_want_to_delete) + " " + mList.get(position).product.name + " ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showProgressDialog();
                        mList.get(position).quantity = 0;
                        pendingDeletePosition = position;
                        updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), 0));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismissDialog();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Holds the views of the footer with the totals, coupons and the place order button.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public EditText mCouponCodeEditText, mEmailEditText;
        public Button mApplyCouponButton, mPlaceOrderButton;
        public TextView mErrorCouponCodeTextView, mSubTotalTextView, mDeliveryChargesTextView, mCouponDiscountTextView, mTotalTextView, mMobileTextView, mErrorEmailTextView, mInfoTextView;
        public CheckBox mUserNotificationConfCheckBox;
        public TextView mTotalDiscountTextView;
        public TextViewGothamBook order_level_coupons_text;
        public LinearLayout couponlayout, orderLevelCoupons;
        public TextView promoCodes_msg;
        public LinearLayout lyt_coupon1, lyt_coupon2, lyt_coupon3, lyt_coupon4, lyt_coupon5, couponLyt;
        public TextViewGothamBook couponText1, couponText2, couponText3, couponText4, couponText5, coupon1, coupon2, coupon3, coupon4, coupon5, otherDiscountTextView;

        /**
         * Besides the lookups, the constructor applies the gotham_rounded_book font to the
         * newsletter checkbox.
         */
        public FooterViewHolder(final View view) {
            super(view);
            mCouponCodeEditText = (EditText) view.findViewById(R.id.promo_code);
            mEmailEditText = (EditText) view.findViewById(R.id.emailEditText);
            mApplyCouponButton = (Button) view.findViewById(R.id.applyCouponButton);
            mPlaceOrderButton = (Button) view.findViewById(R.id.place_order);
            mErrorCouponCodeTextView = (TextView) view.findViewById(R.id.error_promo_code_textView);
            mSubTotalTextView = (TextView) view.findViewById(R.id.subTotalValueTextView);
            mDeliveryChargesTextView = (TextView) view.findViewById(R.id.deliveryChargesValueTextView);
            mCouponDiscountTextView = (TextView) view.findViewById(R.id.couponDiscountTextView);
            mTotalTextView = (TextView) view.findViewById(R.id.totalTextView);
            mMobileTextView = (TextView) view.findViewById(R.id.mobileNoTextView);
            mErrorEmailTextView = (TextView) view.findViewById(R.id.errorEmailOrderSymmary);
            mUserNotificationConfCheckBox = (CheckBox) view.findViewById(R.id.emailCheckBox);
            mUserNotificationConfCheckBox.setTypeface(CommonService.getCustomFonts(mContext, "gotham_rounded_book"));
            mTotalDiscountTextView = (TextView) view.findViewById(R.id.totalDiscountTextView);
            order_level_coupons_text = (TextViewGothamBook) view.findViewById(R.id.order_level_coupons_text);

            couponlayout = (LinearLayout) view.findViewById(R.id.promoCodes);
            promoCodes_msg = (TextView) view.findViewById(R.id.promoCodes_msg);
            mInfoTextView = (TextView) view.findViewById(R.id.noteTextView);

            lyt_coupon1 = (LinearLayout) view.findViewById(R.id.lyt_coupon1);
            lyt_coupon2 = (LinearLayout) view.findViewById(R.id.lyt_coupon2);
            lyt_coupon3 = (LinearLayout) view.findViewById(R.id.lyt_coupon3);
            lyt_coupon4 = (LinearLayout) view.findViewById(R.id.lyt_coupon4);
            lyt_coupon5 = (LinearLayout) view.findViewById(R.id.lyt_coupon5);
            couponLyt = (LinearLayout) view.findViewById(R.id.couponLyt);

            couponText1 = (TextViewGothamBook) view.findViewById(R.id.couponText1);
            couponText2 = (TextViewGothamBook) view.findViewById(R.id.couponText2);
            couponText3 = (TextViewGothamBook) view.findViewById(R.id.couponText3);
            couponText4 = (TextViewGothamBook) view.findViewById(R.id.couponText4);
            couponText5 = (TextViewGothamBook) view.findViewById(R.id.couponText5);

            coupon1 = (TextViewGothamBook) view.findViewById(R.id.coupon1);
            coupon2 = (TextViewGothamBook) view.findViewById(R.id.coupon2);
            coupon3 = (TextViewGothamBook) view.findViewById(R.id.coupon3);
            coupon4 = (TextViewGothamBook) view.findViewById(R.id.coupon4);
            coupon5 = (TextViewGothamBook) view.findViewById(R.id.coupon5);

            otherDiscountTextView = (TextViewGothamBook) view.findViewById(R.id.otherDiscountTextView);
            orderLevelCoupons = (LinearLayout) view.findViewById(R.id.order_level_coupons);
        }
    }

    /**
     * Shows the second OTP dialog only when the first filtered coupon reports a customer place
     * order count of 1. orderLevelCoupons has to be set by setCartModel first, as it is read
     * without a null check.
     */
    protected void showSecondOtpDialog() {
        if (orderLevelCoupons.size() != 0 && orderLevelCoupons.get(0).getCustomerPlaceOrderCount() == 1) {
            new SecondOTPDialog().showDialog(mFragmentManager, "");
        }
    }

    /**
     * Joins the non-empty descriptions of applied order promotions with no separator, so A and B
     * become AB; it returns empty when there are none or no cart model.
     */
    private String getOrderPromos() {
        String promos = "";
        if (hybrisCartModel != null && hybrisCartModel.appliedOrderPromotions != null && hybrisCartModel.appliedOrderPromotions.length > 0) {
            for (int i = 0; i < hybrisCartModel.appliedOrderPromotions.length; i++) {
                if (!TextUtils.isEmpty(hybrisCartModel.appliedOrderPromotions[i].description)) {
                    promos += hybrisCartModel.appliedOrderPromotions[i].description;
                }
            }
        }
        return promos;
    }

    /**
     * Sends the newsletter choice and email read at the tap. On error the progress dialog closes
     * and a dialog shows the message if it is non-empty. On success a toast is shown and the
     * dialog stays open until getOrderDetails answers.
     */
    private void placeOrder() {
        HumaraShopMJServerApi.placeOrderHybrisApi(new HumarashopHttpResponse() {
            @Override
            public void onError(String message, String code, int requestCode) {
                dismissDialog();
                if (!TextUtils.isEmpty(message)) {
                    new CustomDialog(mContext).showPlaceOrderErrorDialog("", message);
                }
            }

            @Override
            public void onResponse(Object reponse) {
                if (reponse instanceof PlaceOrderHybrisResponse) {
                    final PlaceOrderHybrisResponse model = (PlaceOrderHybrisResponse) reponse;
                    if (mContext != null)
                        CommonToastMsg.showLongToast(mContext, mContext.getString(R.string.order_placed));
                    getOrderDetails(model.code);
                    if (isNewsLetter) {
                        try {
                            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.categorySubscription,
                                    HshopGoogleAnalytics.actionLabelNewsLettersSubscriptions, HshopGoogleAnalytics.actionLabelNewsLettersSubscriptions, mContext);
                            Bundle bundle = new Bundle();
                            bundle.putString("category", HshopGoogleAnalytics.categorySubscription);
                            bundle.putString("action", HshopGoogleAnalytics.actionLabelNewsLettersSubscriptions);
                            FirebaseAnalyticsApp.getInstance(mContext).postEvent(HshopGoogleAnalytics.actionLabelNewsLettersSubscriptions.replace(" ", "_").toLowerCase(), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, isNewsLetter, emailId, 0, PlaceOrderHybrisResponse.class);
    }

    /**
     * Only onResponse is overridden on the adapter base class. A successful result updates the
     * activity's cart count and shows the order details first, then records the transaction,
     * blanks the cart ID and GUID, saves them and empties the local cart map.
     */
    private void getOrderDetails(final String code) {
        HumaraShopMJServerApi.getOrderHeaderDetailsHybris(new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object reponse) {
                dismissDialog();
                if (reponse instanceof OrderDetailModelHybris) {
                    OrderDetailModelHybris model = (OrderDetailModelHybris) reponse;
                    cartCountListener.cartCountToActivity(1);
                    // Session values are cleared only for a user id longer than 12 characters
                    // whose stored password differs from AppConstant.DEFAULT_GMAIL_PASSWORD.
                    if (!TextUtils.isEmpty(UserSession.HYB_UID) && UserSession.HYB_UID.length() > 12 && !UserSession.HYB_PWD.equals(AppConstant.DEFAULT_GMAIL_PASSWORD)) {
                        new UserSessionManager(mContext).clearSessionValuesV2(false);
                    }
                    showOrderDetails(model);

                    TransactionGoogleAnalyticsReportData reportData = new TransactionGoogleAnalyticsReportData(mContext);
                    // With the legal GA update flag on, the transaction is also reported with the
                    // order total parsed from the response.
                    if (!AppConfig.isLegalGAUpdateEnabled) {
                        reportData.setProductTransaction(code);
                    } else {

                        reportData.setProductTransactionV2(code, Double.parseDouble(model.totalPrice.value));
                    }
                    FirebaseAnalyticsApp.getInstance(mContext).postEvent("test_purchase", null);
                    UserSession.HYB_CARTID = "";
                    UserSession.HYB_GUID = "";
                    new UserSessionManager(mContext).saveCartAndGUID(UserSession.HYB_CARTID, UserSession.HYB_GUID, UserSession.HYB_NAME);
                    UserSession.cart.clear();
                }
            }
        }, UserSession.StoreId, code, 0, OrderDetailModelHybris.class);
    }

    /**
     * Passes the order details to OrderPlacedFragment as a Serializable argument under
     * confirmationData, sends the screen and checkout events, then replaces the container.
     */
    private void showOrderDetails(final OrderDetailModelHybris model) {
        dismissDialog();
        OrderPlacedFragment orderPlacedFragment = new OrderPlacedFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("confirmationData", model);
        orderPlacedFragment.setArguments(arguments);

        HshopGoogleAnalytics.trackScreenView(mContext.getResources().getString(R.string.screen_order_placed), mContext);
        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout, "Submit", "1", mContext);

        Bundle bundle = new Bundle();
        bundle.putString("category", HshopGoogleAnalytics.categoryCheckout);
        bundle.putString("action", HshopGoogleAnalytics.SUBMIT);
        FirebaseAnalyticsApp.getInstance(mContext).postEvent("1", bundle);

        // commitAllowingStateLoss lets the replacement run even if the activity has already saved
        // its state, which a plain commit would refuse with an exception.
        mFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                .replace(R.id.container, orderPlacedFragment, "ORDER_PLACE")
                .commitAllowingStateLoss();
    }

    /**
     * Closes any earlier dialog first, so only one progress dialog is tracked; it cannot be
     * cancelled, so it stays up until a callback dismisses it.
     */
    private void showProgressDialog() {
        dismissDialog();

        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Handles failures from coupon apply, cart updates and the set payment mode call made on tap.
     * Codes containing CartEntryError or CartError clear the back stack and open BasketFragment;
     * other errors show their message as a toast.
     */
    @Override
    public void onError(String message, String code, int requestCode) {
        dismissDialog();
        if (!TextUtils.isEmpty(code) && (code.contains("CartEntryError") || code.contains("CartError"))) {
            ((HumaraMainActivity) mContext).clearBackStack();
            mFragmentManager.beginTransaction().replace(R.id.container, new BasketFragment(), "CART").commit();
        } else
            CommonToastMsg.showLongToast(mContext, message);
    }

    /**
     * A cart model, from a coupon or a quantity change, replaces the stored cart, passing in the
     * current coupon list, and the listener is told with true. A payment mode response goes on to
     * placeOrder and leaves the progress dialog open.
     */
    @Override
    public void onResponse(Object reponse) {
        if (reponse instanceof HybrisCartModel) {
            dismissDialog();
            HybrisCartModel hybrisCartModel = (HybrisCartModel) reponse;
            setCartModel(hybrisCartModel, orderLevelCoupons);
            onUpdateCartDataListener.updateCart(true, hybrisCartModel);

        }
        if (reponse instanceof SetPaymentModeHybrisResponse) {
            placeOrder();
        }
    }


    /**
     * Keeps only coupons whose minimum value is strictly below the cart total, then sorts them
     * with OrderLevelCoupon.DiscountedValue. With a total of 500, minimums of 499 and 500 keep
     * just the first. A missing or non-numeric total throws, and the coupon argument has to be
     * non-null.
     */
    public void setCartModel(HybrisCartModel hybrisCartModel, ArrayList<OrderLevelCoupon> orderLevelCoupons) {
        this.hybrisCartModel = null;
        this.hybrisCartModel = hybrisCartModel;
        this.orderLevelCoupons = orderLevelCoupons;
        // A new list is built so the caller's list is not changed by the filtering. onResponse
        // passes in the filtered list, so a coupon dropped at a lower total does not come back
        // when the total rises.
        this.orderLevelCoupons = new ArrayList<>();
        double total = Double.parseDouble(this.hybrisCartModel.totalPrice.value);
        for (int i = 0; i < orderLevelCoupons.size(); i++) {
            if (total > orderLevelCoupons.get(i).getCouponMinimumValue())
                this.orderLevelCoupons.add(orderLevelCoupons.get(i));
        }
        Collections.sort(this.orderLevelCoupons, OrderLevelCoupon.DiscountedValue);
    }

    /**
     * Swaps the entry list without notifying; the caller has to refresh the adapter.
     */
    public void setmList(ArrayList<Entries> mList) {
        this.mList = mList;
    }

    /**
     * Called from onResponse with true after each cart model the server returns.
     */
    public interface OnUpdateCartDataListener {
        void updateCart(boolean isOutOfStockDialog, HybrisCartModel model);
    }

    /**
     * Holder for the empty header row; it keeps no views.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
