/*
 * Shows a shopping basket as a RecyclerView list: one row per cart entry, then a single summary
 * footer with subtotal, coupon rows, discounts, a minimum-order notice and a coupon entry box. Row
 * buttons and dialogs change an entry's quantity, show a blocking progress dialog and send the
 * change to the cart server through HumaraShopMJServerApi, with this adapter as the response
 * callback. onResponse takes the returned HybrisCartModel and stores it via setCartModel. It then
 * copies the model's entries into the shared row list and rebinds everything, or switches the
 * screen to its empty-cart state. The footer reads hybrisCartModel when it is bound, so
 * setCartModel has to be called before the footer is first shown.
 */
package com.telbevan.humarashop.mobile.cart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.Entries;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements HumarashopHttpResponse so that the update and coupon requests it starts report back
 * to onResponse and onError on this same instance.
 */
public class BasketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        HumarashopHttpResponse {

    /**
     * View type for cart-entry rows. The footer uses the literal 1 returned by getItemViewType,
     * and onCreateViewHolder treats every type other than this one as the footer.
     */
    private static int TYPE_ITEM = 0;
    /**
     * Row data. The constructor replaces this initial list with the caller's list object, and
     * onResponse clears and refills that same object, so the caller sees the refreshed entries
     * too.
     */
    private ArrayList<Entries> mList = new ArrayList<Entries>();
    private Context mContext;
    /**
     * The single blocking "please wait" dialog shared by every request. showProgressDialog
     * replaces it, and dismissDialog closes it when a response or error arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Latest cart summary from the server. It is null until setCartModel is first called, and it
     * is read by the footer binding and by onResponse.
     */
    private HybrisCartModel hybrisCartModel;
    /**
     * Minimum order total. When the cart total is below it, the checkout button is disabled and
     * the footer explains how much is missing.
     */
    private double minOrderValue;
    /**
     * Host fragment whose activity holds the checkout, continue, empty-text and list views that
     * this adapter toggles directly.
     */
    private BasketFragment basketFragment;
    /**
     * The constructor's context itself, cast to this type; it is told to refresh its cart count
     * after each successful cart response.
     */
    private ProductDetailsScreen.CartCount cartCount;

    /**
     * Notified of every model passed to setCartModel.
     */
    private UpdateCartModelListener updateCartModelListener;
    /**
     * Cleared after the monthly threshold message has been shown once, so later footer rebinds
     * within this adapter's life do not show it again.
     */
    private Boolean fifthOrderAlertOnce = true;
    /**
     * The context must also implement ProductDetailsScreen.CartCount, otherwise the cast below
     * throws ClassCastException during construction. No cart model is set here; setCartModel
     * supplies it.
     */
    public BasketAdapter(Context context, ArrayList<Entries> list,
                         double minOrderValue,
                         BasketFragment basketFragment, UpdateCartModelListener cartModelListener) {
        this.mContext = context;
        this.mList = list;
        this.updateCartModelListener = cartModelListener;
        this.minOrderValue = minOrderValue;
        cartCount= (ProductDetailsScreen.CartCount) context;
        this.basketFragment = basketFragment;
    }

    @Override
    public int getItemCount() {
        // One extra position is reserved for the footer, so the count is at least one even when
        // the list is empty. With three entries, positions 0 to 2 are rows and position 3 is the
        // footer.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // The position just past the last entry is the footer.
        if (position == mList.size()) {
            return 1;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Rows go to onItemBindViewHolder. The footer is rebuilt from hybrisCartModel and may also
        // raise the one-time monthly threshold dialog.
        if (getItemViewType(position) == TYPE_ITEM) {
            onItemBindViewHolder((ItemViewHolder) holder, position);
        } else {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            onFooterBindViewHolder(footerHolder);
            // The dialog appears only for a non-empty message, and only the first time the footer
            // is bound with one.
            if (hybrisCartModel.monthlyThresholdMsg != null && hybrisCartModel.monthlyThresholdMsg.length()>0 && fifthOrderAlertOnce){
                new CustomDialog(mContext).showMessage(hybrisCartModel.monthlyThresholdMsg,null);
                fifthOrderAlertOnce=false;
            }
        }
    }

    /**
     * Fills one entry row from mList and wires its buttons. The listeners capture the position
     * given at bind time. After each cart response, onResponse replaces the list contents and
     * calls notifyDataSetChanged, which rebinds the rows and re-creates the listeners with current
     * positions.
     */
    private void onItemBindViewHolder(final ItemViewHolder holder, final int position) {

        // Tags the quantity view with its row position so the view can be mapped back to its
        // entry.
        holder.mQtyTextView.setTag(position);
        // Fields are set only when their data is present; a recycled holder keeps its previous
        // text for any field skipped here.
        if (mList.get(position).product != null && !TextUtils.isEmpty(mList.get(position).product.name)) {
            holder.mProductNameTextView.setText(mList.get(position).product.name);
        }

        // The unit price comes from basePrice, formatted by CommonService.parseMrp after the rupee
        // symbol resource.
        if (mList.get(position).product != null &&
                mList.get(position).basePrice != null && !TextUtils.isEmpty(mList.get(position).basePrice.value)) {
             holder.mPriceTextView.setText(mContext.getString(R.string.rs)+" "+CommonService.parseMrp(mList.get(position).basePrice.value));
        }

        // Line total for the entry's full quantity.
        if (mList.get(position).totalPrice != null &&
                !TextUtils.isEmpty(mList.get(position).totalPrice.value)) {

            holder.mTotalPriceTextView.setText(mContext.getString(R.string.rs)+" "+CommonService.parseMrp(mList.get(position).totalPrice.value));
        }

        // bagPrice is the unit price and discount is the per-unit saving. Both stay 0 when the
        // values are missing or unparseable, which leads to the no-discount branch below.
        double bagPrice =0d;
        double discount =0d;

        try {
            if (mList.get(position).product != null &&
                    mList.get(position).basePrice != null && !TextUtils.isEmpty(mList.get(position).basePrice.value)) {

            bagPrice = Double.parseDouble(mList.get(position).basePrice.value);
            }
        }catch (Exception e){}

        // The per-unit saving is the unit price minus the line total divided by the quantity.
        // Example: basePrice 50, totalPrice 90 and quantity 2 give 50 - 45 = 5, so the row strikes
        // out 50 and shows 45 as the discounted price.
        try{
            if (mList.get(position).totalPrice != null &&
                    !TextUtils.isEmpty(mList.get(position).totalPrice.value)) {

                discount = bagPrice - (Double.parseDouble(mList.get(position).totalPrice.value)/ mList.get(position).quantity);
            }
        }catch (Exception e){
            // A parse failure hides the discounted price. discount stays 0, so the else branch
            // below also runs.
            holder.mDiscountedPriceTextView.setVisibility(View.GONE);
        }

        // A positive saving shows the discounted unit price (bagPrice - discount) and strikes
        // through and greys the original price.
        if (discount > 0){
            holder.mDiscountedPriceTextView.setVisibility(View.VISIBLE);
            holder.mDiscountedPriceTextView.setText(mContext.getString(R.string.rs)+
                    " "+ CommonService.parseMrp(""+(bagPrice - discount)));
             holder.mPriceTextView.setPaintFlags(holder.mPriceTextView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mPriceTextView.setTextColor(ContextCompat.getColor(mContext,R.color.light_gray));
        }else {
            // Otherwise the strike-through flag is cleared by ANDing with its complement, and the
            // color is reset, because a recycled holder may still carry the discounted styling.
            holder.mDiscountedPriceTextView.setVisibility(View.GONE);
             holder.mPriceTextView.setTextColor(ContextCompat.getColor(mContext,R.color.black));
             holder.mPriceTextView.setVisibility(View.VISIBLE);
             holder.mPriceTextView.setPaintFlags(holder.mPriceTextView.getPaintFlags() &
                    (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // The weight text comes from the first variant qualifier of the first base option; each
        // level is checked for null and length before it is indexed.
        if (mList.get(position).product != null &&
                mList.get(position).product.baseOptions != null && mList.get(position).product.baseOptions.length > 0 &&
        mList.get(position).product.baseOptions[0].selected != null && mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers != null
         && mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers.length > 0
                && !TextUtils.isEmpty(mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers[0].value)) {
            holder.mWeightTextView.setText(mList.get(position).product.baseOptions[0].selected.variantOptionQualifiers[0].value);
        }
        // Category name shown under the product name when present.
        if (!TextUtils.isEmpty(mList.get(position).product.categoryName)) {
            holder.mCategoryTextView.setText(mList.get(position).product.categoryName);
        }
        // The quantity is written on every bind, taken directly from the entry.
        holder.mQtyTextView.setText(""+mList.get(position).quantity);

        // The image loads through the app-wide Volley image loader held by AppController.
        if (mList.get(position).product != null &&
                !TextUtils.isEmpty(mList.get(position).product.productImagePath)) {

            String url = mList.get(position).product.productImagePath;
            holder.mPrdImageView.setImageUrl(url, AppController.getInstance().getImageLoader(),true);
        }

        // Delete asks for confirmation first; see showDialog.
        holder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog(position);
            }
        });

        holder.mPlusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // CommonService.checkQuantityValidation decides whether quantity+1 is allowed.
                // When it returns false, nothing is changed or sent.
                if (!CommonService.checkQuantityValidation(mContext, mList.get(position).quantity+1)){
                    return;
                }

                // The progress dialog is shown before the request, so the user cannot press again
                // until onResponse or onError dismisses it.
                showProgressDialog();

                // The quantity is changed in mList before the request; the server's answer later
                // replaces the whole list in onResponse.
                mList.get(position).quantity = mList.get(position).quantity+1;

                // ModelCast turns the entry into the CartProductsModel carrying the new quantity.
                // updateProductFromCart sends that model and mirrors it into UserSession.cart.
                updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), mList.get(position).quantity));
            }
        });

        // Minus follows the same steps as plus: progress dialog, local decrement, then the server
        // update.
        holder.mMinusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                mList.get(position).quantity = mList.get(position).quantity - 1;
                updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), mList.get(position).quantity));
            }
        });


        // Typing a quantity is offered only when Utils.isIndia() returns false; otherwise no click
        // listener is set on the quantity view here.
        if (!Utils.isIndia()) {
            holder.mQtyTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view2) {
                    // The dialog is not cancelable, so it closes only through Cancel or an
                    // accepted OK.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_quantitydialog_layout);

                    final TextView productTitle = (TextView) dialog.findViewById(R.id.productTitle);
                    final EditText enterQuantity = (EditText) dialog.findViewById(R.id.enterQuantity);
                    Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
                    Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);

                    // The dialog title shows the name of the product in this row.
                    productTitle.setText(mList.get(position).product.name);

                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Non-numeric or empty input throws NumberFormatException and returns,
                            // leaving the dialog open for another try.
                            final int quantity;
                            try {
                                quantity = Integer.parseInt("" + enterQuantity.getText());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // Same validation as the plus button. A rejected quantity also keeps
                            // the dialog open.
                            if (!CommonService.checkQuantityValidation(mContext, quantity)){
                                return;
                            }

                            // Both branches show the progress dialog. A non-zero quantity is also
                            // written into the row right away, while zero leaves the old number
                            // until the server reply rebinds the list.
                            if (quantity == 0) {
                                showProgressDialog();
                            } else {
                                showProgressDialog();
                                holder.mQtyTextView.setText("" + quantity);
                            }

                            // Unlike plus and minus, this path does not change the entry in mList;
                            // the typed quantity goes only into the model sent to the server.
                            updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), quantity));

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

        }

        // Red is set first as the default status color, then switched to green below when the
        // status code is success.
        holder.statusMessageTextView.setTextColor(ContextCompat.getColor(mContext,R.color.red));

        // The saving is truncated to a whole number for the info line, so 5.75 shows as 5.
        if (discount > 0){
            holder.mInfoTextView.setText(mContext.getString(R.string.rs)+" "+(int)discount+" "+mContext.getString(R.string.discount_applied_to_the_product));
            holder.mInfoTextView.setVisibility(View.VISIBLE);
        }else {
            holder.mInfoTextView.setVisibility(View.GONE);
        }

        // Non-empty capping messages are joined with newlines, so ["A", "", "B"] gives "A\nB". An
        // all-empty or missing array hides the view.
        String cappingMsg = "";
        if (mList.get(position).cappingMessages != null && mList.get(position).cappingMessages.length > 0){
            for (int i=0; i<mList.get(position).cappingMessages.length; i++){
                if (!TextUtils.isEmpty(mList.get(position).cappingMessages[i])){
                    if (TextUtils.isEmpty(cappingMsg)){
                        cappingMsg = mList.get(position).cappingMessages[i];
                    }else {
                        cappingMsg += ("\n" + mList.get(position).cappingMessages[i]);
                    }
                }
            }
        }

        String statusMsg = mList.get(position).statusMessage;
        String statusCode = mList.get(position).statusCode;
        // Status text is green when statusCode equals "success" ignoring case, and red for any
        // other code or a null code. The view is hidden when there is no message.
        if (!TextUtils.isEmpty(statusMsg)){
            holder.statusMessageTextView.setText(statusMsg);
            if (statusCode!=null && statusCode.equalsIgnoreCase("success")){
                holder.statusMessageTextView.setTextColor(ContextCompat.getColor(mContext,R.color.green_500));
            }else {
                holder.statusMessageTextView.setTextColor(ContextCompat.getColor(mContext,R.color.red));
            }
            holder.statusMessageTextView.setVisibility(View.VISIBLE);
        }else {
            holder.statusMessageTextView.setVisibility(View.GONE);
        }

        // The joined capping text is shown only when at least one message was non-empty.
        if (!TextUtils.isEmpty(cappingMsg)){
            holder.mCappingMsgTextView.setText(cappingMsg);
            holder.mCappingMsgTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mCappingMsgTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Collects the order-level promotion descriptions, each prefixed with a newline, skipping null
     * or blank ones. It returns "" when the model or the array is null or empty. Two descriptions
     * A and B give "\nA\nB".
     */
    private String getOrderPromos(){
        String orderPromos = "";
        if (hybrisCartModel != null && hybrisCartModel.appliedOrderPromotions != null && hybrisCartModel.appliedOrderPromotions.length > 0){
            for (int i=0;i<hybrisCartModel.appliedOrderPromotions.length;i++){
                if (hybrisCartModel.appliedOrderPromotions[i].description != null
                        && hybrisCartModel.appliedOrderPromotions[i].description.trim().length()>0) {
                    orderPromos += ("\n" + hybrisCartModel.appliedOrderPromotions[i].description);
                }
            }
        }
        return orderPromos;
    }

    /**
     * Rebuilds the footer from hybrisCartModel. It also enables or disables the checkout button in
     * the host activity, so binding the footer changes views outside the list.
     */
    private void onFooterBindViewHolder(final FooterViewHolder footerHolder) {

        if (hybrisCartModel.totalMRPPrice != null && !TextUtils.isEmpty(hybrisCartModel.totalMRPPrice.value)) {
            footerHolder.mSubTotalTextView.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(hybrisCartModel.totalMRPPrice.value));
        }
        // Sum of the displayed coupon amounts. It is later subtracted from totalDiscounts to get
        // the other-discounts figure.
        float totalCouponDiscount = 0;
        if (hybrisCartModel.couponDiscounts!=null && hybrisCartModel.couponDiscounts.length>0){
            // All five coupon rows are hidden first and then the first N are made visible, so a
            // holder reused with fewer coupons does not show old rows.
            footerHolder.couponLyt.setVisibility(View.VISIBLE);
            footerHolder.lyt_coupon1.setVisibility(View.GONE);
            footerHolder.lyt_coupon2.setVisibility(View.GONE);
            footerHolder.lyt_coupon3.setVisibility(View.GONE);
            footerHolder.lyt_coupon4.setVisibility(View.GONE);
            footerHolder.lyt_coupon5.setVisibility(View.GONE);
            // Cases 1 to 5 each fill that many rows. The array is non-empty here, so default only
            // handles six or more coupons.
            switch (hybrisCartModel.couponDiscounts.length){
                case 1:
                    footerHolder.lyt_coupon1.setVisibility(View.VISIBLE);
                    footerHolder.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                    footerHolder.coupon1.setText(mContext.getString(R.string.rs)+ " "+ CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[0].discountAmount));
                    totalCouponDiscount = (float) hybrisCartModel.couponDiscounts[0].discountAmount;
                    break;
                case 2:
                    footerHolder.lyt_coupon1.setVisibility(View.VISIBLE);
                    footerHolder.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                    footerHolder.coupon1.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[0].discountAmount));
                    footerHolder.lyt_coupon2.setVisibility(View.VISIBLE);
                    footerHolder.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                    footerHolder.coupon2.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[1].discountAmount));
                    totalCouponDiscount = (float) (hybrisCartModel.couponDiscounts[0].discountAmount+hybrisCartModel.couponDiscounts[1].discountAmount);
                    break;
                case 3:
                    footerHolder.lyt_coupon1.setVisibility(View.VISIBLE);
                    footerHolder.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                    footerHolder.coupon1.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[0].discountAmount));
                    footerHolder.lyt_coupon2.setVisibility(View.VISIBLE);
                    footerHolder.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                    footerHolder.coupon2.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[1].discountAmount));
                    footerHolder.lyt_coupon3.setVisibility(View.VISIBLE);
                    footerHolder.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                    footerHolder.coupon3.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[2].discountAmount));
                    totalCouponDiscount = (float) (hybrisCartModel.couponDiscounts[0].discountAmount+hybrisCartModel.couponDiscounts[1].discountAmount+hybrisCartModel.couponDiscounts[2].discountAmount);
                    break;
                case 4:
                    footerHolder.lyt_coupon1.setVisibility(View.VISIBLE);
                    footerHolder.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                    footerHolder.coupon1.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[0].discountAmount));
                    footerHolder.lyt_coupon2.setVisibility(View.VISIBLE);
                    footerHolder.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                    footerHolder.coupon2.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[1].discountAmount));
                    footerHolder.lyt_coupon3.setVisibility(View.VISIBLE);
                    footerHolder.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                    footerHolder.coupon3.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[2].discountAmount));
                    footerHolder.lyt_coupon4.setVisibility(View.VISIBLE);
                    footerHolder.couponText4.setText(hybrisCartModel.couponDiscounts[3].couponCode);
                    footerHolder.coupon4.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[3].discountAmount));
                    totalCouponDiscount = (float) (hybrisCartModel.couponDiscounts[0].discountAmount+hybrisCartModel.couponDiscounts[1].discountAmount+
                            hybrisCartModel.couponDiscounts[2].discountAmount+hybrisCartModel.couponDiscounts[3].discountAmount);
                    break;
                case 5:
                    footerHolder.lyt_coupon1.setVisibility(View.VISIBLE);
                    footerHolder.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                    footerHolder.coupon1.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[0].discountAmount));
                    footerHolder.lyt_coupon2.setVisibility(View.VISIBLE);
                    footerHolder.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                    footerHolder.coupon2.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[1].discountAmount));
                    footerHolder.lyt_coupon3.setVisibility(View.VISIBLE);
                    footerHolder.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                    footerHolder.coupon3.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[2].discountAmount));
                    footerHolder.lyt_coupon4.setVisibility(View.VISIBLE);
                    footerHolder.couponText4.setText(hybrisCartModel.couponDiscounts[3].couponCode);
                    footerHolder.coupon4.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[3].discountAmount));
                    footerHolder.lyt_coupon5.setVisibility(View.VISIBLE);
                    footerHolder.couponText5.setText(hybrisCartModel.couponDiscounts[4].couponCode);
                    footerHolder.coupon5.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[4].discountAmount));
                    totalCouponDiscount = (float) (hybrisCartModel.couponDiscounts[0].discountAmount+hybrisCartModel.couponDiscounts[1].discountAmount+
                            hybrisCartModel.couponDiscounts[2].discountAmount+hybrisCartModel.couponDiscounts[3].discountAmount+hybrisCartModel.couponDiscounts[4].discountAmount);
                    break;
                default:
                    footerHolder.lyt_coupon1.setVisibility(View.VISIBLE);
                    footerHolder.couponText1.setText(hybrisCartModel.couponDiscounts[0].couponCode);
                    footerHolder.coupon1.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[0].discountAmount));
                    footerHolder.lyt_coupon2.setVisibility(View.VISIBLE);
                    footerHolder.couponText2.setText(hybrisCartModel.couponDiscounts[1].couponCode);
                    footerHolder.coupon2.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[1].discountAmount));
                    footerHolder.lyt_coupon3.setVisibility(View.VISIBLE);
                    footerHolder.couponText3.setText(hybrisCartModel.couponDiscounts[2].couponCode);
                    footerHolder.coupon3.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[2].discountAmount));
                    footerHolder.lyt_coupon4.setVisibility(View.VISIBLE);
                    footerHolder.couponText4.setText(hybrisCartModel.couponDiscounts[3].couponCode);
                    footerHolder.coupon4.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+hybrisCartModel.couponDiscounts[3].discountAmount));
                    // coupons from the fifth on are grouped into the last row
                    footerHolder.lyt_coupon5.setVisibility(View.VISIBLE);
                    String s="";
                    double lastRowDiscount = 0d;
                    // Codes from index 4 onward are stacked in one row, each followed by a
                    // newline, and their amounts are summed into lastRowDiscount, shown in row 5
                    // and added to totalCouponDiscount with the first four. With seven
                    // coupons, rows 1 to 4 show the first four and row 5 shows codes 5 to 7 with
                    // their combined amount.
                    for (int i=4; i<hybrisCartModel.couponDiscounts.length; i++){
                        s = s+hybrisCartModel.couponDiscounts[i].couponCode+"\n";
                        lastRowDiscount+=hybrisCartModel.couponDiscounts[i].discountAmount;
                    }
                    totalCouponDiscount = (float) (hybrisCartModel.couponDiscounts[0].discountAmount+hybrisCartModel.couponDiscounts[1].discountAmount+
                            hybrisCartModel.couponDiscounts[2].discountAmount+hybrisCartModel.couponDiscounts[3].discountAmount+lastRowDiscount);
                    footerHolder.couponText5.setText(s);
                    footerHolder.coupon5.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+lastRowDiscount));
            }
        }else {
            footerHolder.couponLyt.setVisibility(View.GONE);
        }

        // Other discounts are the total discount minus the coupon sum. Example: totalDiscounts
        // "120" with coupons of 50 and 30 shows 40 here and 120 as total savings.
        if (hybrisCartModel.totalDiscounts != null && !TextUtils.isEmpty(hybrisCartModel.totalDiscounts.value)) {
            float otherdiscount = Float.valueOf(hybrisCartModel.totalDiscounts.value) - totalCouponDiscount;
            footerHolder.otherdiscount.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+otherdiscount));

            footerHolder.mTotalDiscountTextView.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(hybrisCartModel.totalDiscounts.value));
        } else {
            // Without totalDiscounts, savings show zero and the other-discount text is left as it
            // was.
            footerHolder.mTotalDiscountTextView.setText(mContext.getString(R.string.rs)+ " 0");
        }

        // With no total price, the label shows only the currency symbol.
        if (hybrisCartModel.totalPrice != null && !TextUtils.isEmpty(hybrisCartModel.totalPrice.value)) {
            footerHolder.mTotalTextView.setText(mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(hybrisCartModel.totalPrice.value));
        } else {
            footerHolder.mTotalTextView.setText(mContext.getString(R.string.rs)+ " ");
        }

        // A missing or unparseable total counts as 0, so any positive minimum order then disables
        // checkout.
        double totalAmount = 0d;
        try {
            totalAmount = Double.parseDouble(hybrisCartModel.totalPrice.value);
        }catch (Exception e){}

        String infoText = "";
        // Below the minimum, the message gets the minimum and the shortfall. Example: a minimum of
        // 500 and a total of 320 give a shortfall of 180, and checkout is disabled with the gray
        // background. At or above the minimum it is enabled with the green one.
        if (minOrderValue > totalAmount){
            double amountToBeAdded = minOrderValue - totalAmount;
            infoText = String.format(mContext.getString(R.string.sorry_minimum_order),
                    mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+minOrderValue),
                    mContext.getString(R.string.rs)+ " "+CommonService.parseMrp(""+amountToBeAdded));
            basketFragment.getActivity().findViewById(R.id.check_out_btn).setEnabled(false);
            basketFragment.getActivity().findViewById(R.id.check_out_btn).setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_border_button_gray));
        }else {
            basketFragment.getActivity().findViewById(R.id.check_out_btn).setEnabled(true);
            basketFragment.getActivity().findViewById(R.id.check_out_btn).setBackground(ContextCompat.getDrawable(mContext,R.drawable.layout_border_button_green));
        }



        // Info lines are appended in order: the minimum-order notice, the order promotions, then
        // the cart status message, each after a newline.
        String orderPromos = getOrderPromos();
        if (!TextUtils.isEmpty(orderPromos)){
            infoText = infoText+"\n"+orderPromos;
        }

        if (!TextUtils.isEmpty(hybrisCartModel.statusMessage)){
            infoText = infoText+"\n"+hybrisCartModel.statusMessage;
        }

        // The coupon error is shown only when a failure message exists and statusCode equals
        // "failure" ignoring case. With no failure message, the error view keeps its current
        // visibility.
        if (!TextUtils.isEmpty(hybrisCartModel.couponFailureMessage)){
            if (hybrisCartModel.statusCode.equalsIgnoreCase("failure")){
                footerHolder.mErrorCouponCodeTextView.setVisibility(View.VISIBLE);
                footerHolder.mErrorCouponCodeTextView.setText(hybrisCartModel.couponFailureMessage);
            }else{
                footerHolder.mErrorCouponCodeTextView.setVisibility(View.GONE);
            }
        }


        // All collected info text is shown in red; the view is hidden when nothing was collected.
        if (!TextUtils.isEmpty(infoText)){
            footerHolder.mInfoTextView.setText(infoText);
            footerHolder.mInfoTextView.setTextColor(ContextCompat.getColor(mContext,R.color.red));
            footerHolder.mInfoTextView.setVisibility(View.VISIBLE);
        }else {
            footerHolder.mInfoTextView.setVisibility(View.GONE);
        }

        // Apply logs the tap to both analytics services before checking the input, so empty
        // submissions are counted too.
        footerHolder.mApplyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCoupon, "Apply", "", mContext);
                Bundle mG =new Bundle();
                mG.putString("category", HshopGoogleAnalytics.categoryCoupon);
                mG.putString("action",HshopGoogleAnalytics.APPLY);
                FirebaseAnalyticsApp.getInstance(mContext).postEvent("apply_coupon",mG);

                String couponCode = footerHolder.mCouponCodeEditText.getText().toString();
                // With a code entered, the keyboard is hidden (only when the context is
                // HumaraMainActivity, otherwise null is passed) and the old error is hidden. The
                // coupon request is then sent with this adapter as callback, so the new cart
                // arrives in onResponse. Empty input only sets an error on the field.
                if (!TextUtils.isEmpty(couponCode)) {
                    CommonService.hideKeyboard(mContext instanceof HumaraMainActivity ? (HumaraMainActivity) mContext : null);
                    footerHolder.mErrorCouponCodeTextView.setVisibility(View.GONE);
                    showProgressDialog();
                    HumaraShopMJServerApi.applyCouponHybrisApi(BasketAdapter.this, 0, couponCode, HybrisCartModel.class, false);
                } else {
                    footerHolder.mCouponCodeEditText.setError("Please enter coupon code");
                }
            }
        });

        // Old promo views are removed first; otherwise each rebind would stack another copy of the
        // applied vouchers.
        footerHolder.promoLayout.removeAllViews();
        PromoCodes promos = new PromoCodes(mContext, basketFragment);
        // PromoCodes builds one view from the applied vouchers, and that view is added to the
        // cleared layout.
        View promoCodesView  = promos.inflatePromoCodes(Arrays.asList(hybrisCartModel.appliedVouchers));
        footerHolder.promoLayout.addView(promoCodesView);

        // The coupon status message is shown under the promo codes when it is non-empty.
        if (hybrisCartModel.couponStatusMessage != null && hybrisCartModel.couponStatusMessage.length()>0){
            footerHolder.promoCodes_msg.setVisibility(View.VISIBLE);
            footerHolder.promoCodes_msg.setText(hybrisCartModel.couponStatusMessage);
        }else {
            footerHolder.promoCodes_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the entry layout for TYPE_ITEM and the footer layout for any other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;

        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.basket_prod_det, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_basket_recyclerview_footer, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    /**
     * Any failed request closes the progress dialog. When the message mentions CartEntryError, the
     * fragment is asked to fetch the cart again through getHybrisCart; other errors leave the rows
     * as they are.
     */
    @Override
    public void onError(String errorCode, String errorMsg, int requestType) {

        dismissDialog();


        if (errorMsg != null && errorMsg.contains("CartEntryError")){
            basketFragment.getHybrisCart();
        }
    }

    /**
     * Handles HybrisCartModel replies from both the quantity update and coupon requests; other
     * response types are ignored.
     */
    @Override
    public void onResponse(Object object) {

        if (object instanceof HybrisCartModel) {

            // The new model is stored and pushed to the listener, the session cart and the
            // activity's cart count before the fragment is checked, so these stay current even
            // when its view is gone.
            dismissDialog();

            HybrisCartModel hybrisCartModel = (HybrisCartModel) object;
            setCartModel(hybrisCartModel);
            UserSession.resetHybrisCart(hybrisCartModel);
            cartCount.cartCountToActivity(1);
            // Without an activity or a fragment view there is nothing on screen to update, so the
            // method stops here.
            if (basketFragment.getActivity() == null || basketFragment.getView() == null) {
                return;
            }
            if (hybrisCartModel.entries != null && hybrisCartModel.entries.length > 0) {
                double totalAmount = 0d;
                try {
                    // Reads the field just set by setCartModel, which holds the same model as the
                    // local variable.
                    totalAmount = Double.parseDouble(this.hybrisCartModel.totalPrice.value);
                }catch (Exception e){}
                if (minOrderValue > totalAmount){
                    basketFragment.getActivity().findViewById(R.id.check_out_btn).setEnabled(false);
                    basketFragment.getActivity().findViewById(R.id.check_out_btn).setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_border_button_gray));
                }else {
                    basketFragment.getActivity().findViewById(R.id.check_out_btn).setEnabled(true);
                    basketFragment.getActivity().findViewById(R.id.check_out_btn).setBackground(ContextCompat.getDrawable(mContext,R.drawable.layout_border_button_green));
                }
                // The checkout button also gets 25 pixels of left padding on each non-empty
                // response.
                basketFragment.getActivity().findViewById(R.id.check_out_btn).setPadding(25, 0, 0, 0);

                // The list object is cleared and refilled in place rather than replaced, keeping
                // the reference shared with the caller. notifyDataSetChanged then rebinds all rows
                // and the footer with the new model.
                mList.clear();
                mList.addAll(Arrays.asList(hybrisCartModel.entries));

                if (!TextUtils.isEmpty(hybrisCartModel.statusMessage)){
                    // The cart status message is also shown as a short toast.
                    Toast.makeText(mContext, hybrisCartModel.statusMessage, Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            } else {
                // Empty cart: the list is hidden, checkout is disabled and hidden, continue is
                // shown, and the empty text includes the minimum order value.
                basketFragment.getActivity().findViewById(R.id.recycler_view).setVisibility(View.GONE);
                basketFragment.getActivity().findViewById(R.id.check_out_btn).setEnabled(false);
                basketFragment.getActivity().findViewById(R.id.cartEmptyTextView).setVisibility(View.VISIBLE);
                String minimumCartValue = mContext.getString(R.string.your_cart_is_empty)+" Minimum order is " + mContext.getString(R.string.rs) +
                        CommonService.parseMrp(""+minOrderValue)+".";
                ((TextView)basketFragment.getActivity().findViewById(R.id.cartEmptyTextView)).setText(minimumCartValue);
                basketFragment.getActivity().findViewById(R.id.check_out_btn).setVisibility(View.GONE);
                basketFragment.getActivity().findViewById(R.id.continue_out_btn).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Confirms removal of the entry at position. OK sets its quantity to 0 and sends the update,
     * which also removes it from UserSession.cart. Cancel only closes a progress dialog if one is
     * showing; the alert itself closes on either button.
     */
    private void showDialog(final int position){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage(mContext.getString(R.string.do_you_want_to_delete)+" " +
                                mList.get(position).product.name + " ?")
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                showProgressDialog();
                                mList.get(position).quantity = 0;
                                updateProductFromCart(position, ModelCast.getMJCartProductModel(mList.get(position), mList.get(position).quantity));
                            }
                        });
        alertDialogBuilder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dismissDialog();
                    }
                });
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.show();
    }

    /**
     * Caches the views of one entry row, looked up once per inflated row. The weight text goes to
     * the view with id gramSpinner.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
         public TextView mCategoryTextView;
         public ImageView mDeleteImageView;
         public TextView mProductNameTextView;
         public TextView mWeightTextView;
         public TextView mTotalPriceTextView;
         public TextView mPriceTextView;
         public TextView mQtyTextView;
         public TextView mInfoTextView;
         public TextView mCappingMsgTextView;
        public TextView statusMessageTextView;
         public ImageView mPlusImageView;
         public ImageView mMinusImageView;
         public NetworkImageView mPrdImageView;
        public TextView mDiscountedPriceTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCategoryTextView = (TextView) itemView.findViewById(R.id.category_name);
            mDeleteImageView = (ImageView) itemView.findViewById(R.id.delete);
            mProductNameTextView =(TextView) itemView.findViewById(R.id.product_name);
            mTotalPriceTextView = (TextView) itemView.findViewById(R.id.total_price);
            mPriceTextView = (TextView) itemView.findViewById(R.id.price);
            mDiscountedPriceTextView = (TextView) itemView.findViewById(R.id.discounted_price);
            mWeightTextView = (TextView)  itemView.findViewById(R.id.gramSpinner);
            mInfoTextView = (TextView)  itemView.findViewById(R.id.infoTextView);
            mQtyTextView =(TextView) itemView.findViewById(R.id.qtyTextView);
            mMinusImageView =(ImageView) itemView.findViewById(R.id.btnMinus);
            mPlusImageView =(ImageView) itemView.findViewById(R.id.btnPlus);
            mPrdImageView = (NetworkImageView) itemView.findViewById(R.id.imageView);
            mCappingMsgTextView = (TextView) itemView.findViewById(R.id.cappingMsgTextView);
            statusMessageTextView = (TextView) itemView.findViewById(R.id.statusMessage);
        }
    }


    /**
     * Caches the footer views, including five fixed coupon rows; the sixth and later coupons share
     * the fifth row.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        public Button mApplyCouponButton;
        public TextView mSubTotalTextView;
        public TextView mTotalTextView;
        public TextView mTotalDiscountTextView;
        public TextView mInfoTextView;
        public TextView mErrorCouponCodeTextView;
        public EditText mCouponCodeEditText;
        public LinearLayout promoLayout;
        public TextView promoCodes_msg;
        public LinearLayout couponLyt, lyt_coupon1, lyt_coupon2, lyt_coupon3, lyt_coupon4, lyt_coupon5;
        public TextViewGothamBook couponText1, couponText2, couponText3, couponText4, couponText5;
        public TextViewGothamBook coupon1, coupon2, coupon3, coupon4, coupon5;
        public TextViewGothamBook otherdiscount;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mCouponCodeEditText = (EditText) itemView.findViewById(R.id.promo_code);
            mApplyCouponButton = (Button) itemView.findViewById(R.id.applyCouponButton);
            mSubTotalTextView = (TextView) itemView.findViewById(R.id.subTotalValueTextView);
            promoCodes_msg = (TextView) itemView.findViewById(R.id.promoCodes_msg);
            mTotalTextView = (TextView) itemView.findViewById(R.id.totalTextView);
            mTotalDiscountTextView = (TextView) itemView.findViewById(R.id.savingsTextView);
            mInfoTextView = (TextView) itemView.findViewById(R.id.infoTextView);
            promoLayout = (LinearLayout) itemView.findViewById(R.id.promoCodes);
            mErrorCouponCodeTextView = (TextView) itemView.findViewById(R.id.erorrcouponcode);
            couponLyt = (LinearLayout) itemView.findViewById(R.id.couponLyt);
            lyt_coupon1 = (LinearLayout) itemView.findViewById(R.id.lyt_coupon1);
            lyt_coupon2 = (LinearLayout) itemView.findViewById(R.id.lyt_coupon2);
            lyt_coupon3 = (LinearLayout) itemView.findViewById(R.id.lyt_coupon3);
            lyt_coupon4 = (LinearLayout) itemView.findViewById(R.id.lyt_coupon4);
            lyt_coupon5 = (LinearLayout) itemView.findViewById(R.id.lyt_coupon5);
            couponText1 = (TextViewGothamBook) itemView.findViewById(R.id.couponText1);
            couponText2 = (TextViewGothamBook) itemView.findViewById(R.id.couponText2);
            couponText3 = (TextViewGothamBook) itemView.findViewById(R.id.couponText3);
            couponText4 = (TextViewGothamBook) itemView.findViewById(R.id.couponText4);
            couponText5 = (TextViewGothamBook) itemView.findViewById(R.id.couponText5);
            coupon1 = (TextViewGothamBook) itemView.findViewById(R.id.coupon1);
            coupon2 = (TextViewGothamBook) itemView.findViewById(R.id.coupon2);
            coupon3 = (TextViewGothamBook) itemView.findViewById(R.id.coupon3);
            coupon4 = (TextViewGothamBook) itemView.findViewById(R.id.coupon4);
            coupon5 = (TextViewGothamBook) itemView.findViewById(R.id.coupon5);
            otherdiscount = (TextViewGothamBook) itemView.findViewById(R.id.otherdiscount);
        }
    }

    /**
     * Closes the progress dialog only if one exists and is showing, so it can be called any number
     * of times.
     */
    private void dismissDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any dialog already up is closed before a new one is created, so only one is showing at a
     * time. The last two arguments make it indeterminate and not cancelable.
     */
    private void showProgressDialog() {
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Sends the quantity change and mirrors it into UserSession.cart, keyed by the entry's hsid.
     * The row position is sent as the entry number, in string form. The method is synchronized on
     * this adapter, so two calls never run its body at once.
     */
    private synchronized void updateProductFromCart(int position, final CartProductsModel mjCartProductModel) {


        // A null model sends nothing and skips the analytics check.
        if (mjCartProductModel == null) {
            return;
        }
        try {
            final String hsid = mjCartProductModel.hsid;
            UserSession.isCartsNeedsToBeSaved = true;
            // The server is called only when AppConfig.isCartsFavouriteNeedsToBeSavedToServer is
            // set. A known HYB_CARTID selects the user cart call, otherwise the anonymous cart
            // call is used; both report to this adapter.
            if(AppConfig.isCartsFavouriteNeedsToBeSavedToServer){
                if(UserSession.HYB_CARTID!=null) {
                    HumaraShopMJServerApi.updateProductToHybrisCart(BasketAdapter.this, "" + position, mjCartProductModel.qty, false, 0, HybrisCartModel.class);
                }else {
                    HumaraShopMJServerApi.updateProductToHybrisAnonymousCart(BasketAdapter.this, "" + position, mjCartProductModel.qty, false, 0, HybrisCartModel.class);

                }
            }

            // Quantity 0 removes the session entry. Other quantities replace it only if hsid is
            // already a key, so no new key is added here.
            if (mjCartProductModel.qty == 0) {

                UserSession.cart.remove(hsid);
            } else {
                if (UserSession.cart.containsKey(hsid)) {
                    UserSession.cart.put(hsid, mjCartProductModel);



                }
            }

        } catch (Exception e) {
            // Failures are printed and swallowed, and the empty-cart check below still runs.
            e.printStackTrace();
        }



        // When the session cart becomes empty, a cart-drop event goes to both analytics services.
        // The Firebase event name is the label with spaces turned into underscores and then
        // lowercased, so "Ab Cd" becomes "ab_cd".
        if (UserSession.cart.size() == 0) {

            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.actionLabelCartDrop, HshopGoogleAnalytics.actionLabelCartDrop,
                    HshopGoogleAnalytics.actionLabelCartDrop, AppController.getInstance());

            Bundle mG =new Bundle();
            mG.putString("category", HshopGoogleAnalytics.actionLabelCartDrop);
            mG.putString("action",HshopGoogleAnalytics.actionLabelCartDrop);
            FirebaseAnalyticsApp.getInstance(mContext).postEvent(HshopGoogleAnalytics.actionLabelCartDrop.replace(" ", "_").toLowerCase(),mG);

        }

    }

    /**
     * Stores the model and notifies the listener. It does not refresh the list, so a caller other
     * than onResponse needs notifyDataSetChanged before the footer shows the new values.
     */
    public void setCartModel(HybrisCartModel hybrisCartModel) {
        this.hybrisCartModel = null;
        this.hybrisCartModel = hybrisCartModel;
        updateCartModelListener.onCartUpdate(hybrisCartModel);
    }

    /**
     * Lets the owner follow each new cart model passed to setCartModel.
     */
    interface UpdateCartModelListener {
        public void onCartUpdate(HybrisCartModel hybrisCartModel);
    }

}
