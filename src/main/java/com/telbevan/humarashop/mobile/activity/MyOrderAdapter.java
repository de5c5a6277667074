/*
 * Binds a two-level order history list. Each group is one order, read from a summary map, and each
 * child is one line item of that order, read from a detail map under the same order key. The
 * constructor copies the summary keys into orderKeys, and every position-based method indexes that
 * array, so both maps are always looked up by one shared key. Child rows let the user add an item
 * to the session cart and step its quantity, notify the host activity through CartCount, and post
 * analytics. The last item row of an order also shows the status and bill footer. Group headers
 * show the date, id and status, and send cancel, return and reorder taps to the listener, a
 * confirmation dialog, or ReOrderConfirmationDialog.
 */
package com.telbevan.humarashop.mobile.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.hybris.OrderManagement;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MyOrderAdapter extends BaseExpandableListAdapter {


    /**
     * Cast from the context in the constructor, so the adapter needs a context that implements
     * CartCount. The item rows call it after each cart change.
     */
    private final ProductDetailsScreen.CartCount cartCount;
    /**
     * Order keys in the summary map's iteration order at construction time. Group position n maps
     * to orderKeys[n]. The array is never rebuilt, so it only stays in step while the summary map
     * keeps the same keys.
     */
    String[] orderKeys = null;
    /**
     * Reassigned on every getGroupView call, so it refers to whichever header was bound most
     * recently.
     */
    LinearLayout cancelOrReorderLayout;
    Context context;
    /**
     * Cached session cart; cartQunatity reloads it before each lookup.
     */
    HashMap<String, CartProductsModel> cartProducts;
    UserSession userSession = new UserSession();
    ReOrderConfirmationDialog.MyorderCommunicator communicator;
    /**
     * Set by getGroupView from a header's status. It is copied into a final local there, because
     * later headers overwrite the field before any click can happen.
     */
    String selectedAction = "";
    Map<String, OrderManagement.OrderWsDTOList> orderSummaryMap;
    /**
     * Status code to display label, built once by getAllData.
     */
    Map<String, String> statusLabels;
    /**
     * The constructor replaces this initial map with its argument; several methods still check it
     * for null before reading it.
     */
    private Map<String, OrderDetailModelHybris> orderDetailMap = new TreeMap<String, OrderDetailModelHybris>();
    FragmentManager fragmentManager;
    /**
     * Called with the order code when the cancel button of a new or pending order is tapped.
     */
    private OnCancelOrderClickedListener onCancelOrderClickedListener;

    /**
     * Implemented by the host to handle cancellation of new or pending orders; other statuses that
     * show the button open CancelReturnOrderConfirmationDialog instead.
     */
    public interface OnCancelOrderClickedListener {

        void onCancelOrderClicked(String orderCode);
    }
    /**
     * Stores the collaborators, loads the session cart, casts the context to CartCount, and copies
     * the summary keys into orderKeys. For example, three orders give an array of length 3 indexed
     * 0 to 2, and group position 1 always means the second key the iterator returned.
     */
    MyOrderAdapter(Context context, Map<String, OrderManagement.OrderWsDTOList> orderSummaryMap,
                   Map<String, OrderDetailModelHybris> orderDetailMap, FragmentManager fragmentManager,
                   ReOrderConfirmationDialog.MyorderCommunicator communicator, OnCancelOrderClickedListener onCancelOrderClickedListener) {
        this.context = context;
        this.communicator = communicator;
        this.orderSummaryMap = orderSummaryMap;
        this.orderDetailMap = orderDetailMap;
        this.fragmentManager = fragmentManager;
        this.onCancelOrderClickedListener = onCancelOrderClickedListener;
        cartProducts = userSession.getCart();
        cartCount = (ProductDetailsScreen.CartCount) context;
        orderKeys = new String[orderSummaryMap.size()];
        Set<String> set = orderSummaryMap.keySet();
        Iterator<String> iterate = set.iterator();
        int i = 0;
        while (iterate.hasNext()) {
            orderKeys[i] = (String) iterate.next();
            i++;
        }


        statusLabels = getAllData();
    }

    /**
     * Reloads the cart from the session on each call, so quantities changed by earlier clicks are
     * seen. It builds the key with UserSession.getProductKey and returns that entry's qty, or 0
     * when the key is not in the cart.
     */
    private int cartQunatity(String code, String variantCode) {
        cartProducts = userSession.getCart();

        String key = UserSession.getProductKey(code, variantCode);
        if (cartProducts.containsKey(key))

            return cartProducts.get(key).qty;
        else
            return 0;
    }


    /**
     * Maps order status codes to labels. A code that is missing here makes get return null, and
     * the TextView that receives it shows no label.
     */
    private Map<String, String> getAllData() {
        Map<String, String> statusLabelMap = new HashMap<>();
        statusLabelMap.put("A", "Order Placed");
        statusLabelMap.put("AF", "Order Declined");
        statusLabelMap.put("D", "Delivered");
        statusLabelMap.put("F", "Cancelled");
        statusLabelMap.put("P", "Ready");
        statusLabelMap.put("S", "Accepted");

        return statusLabelMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's order summary whatever childPosition is; children have no objects of
        // their own here.
        return orderSummaryMap.get(orderKeys[groupPosition]);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call instead of reusing the recycled view, so no
        // visibility or text carries over from an earlier binding.
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.myorder_list_screen, null);
        LinearLayout lytFooterItem = view.findViewById(R.id.item_footer_lyt);
        LinearLayout couponslyt = view.findViewById(R.id.lyt_coupon);

        NetworkImageView productImage = (NetworkImageView) view.findViewById(R.id.list_image);
        TextView productName = (TextView) view.findViewById(R.id.cart_productname);
        TextView tvWeightVarient = (TextView) view.findViewById(R.id.weight_varient);

        TextView order_status_txt = view.findViewById(R.id.order_status);

        TextView btnTrack = view.findViewById(R.id.btn_track);

        final LinearLayout btnAddToCart = (LinearLayout) view.findViewById(R.id.btn_add_to_cart);
        final TextView btnOutOfStock = (TextView) view.findViewById(R.id.btn_out_stock);
        final TextView qtyTextView = view.findViewById(R.id.order_qtyTextView);
        final TextView orderBrandName = view.findViewById(R.id.order_brand_name);
        final RelativeLayout lytOrderCart = (RelativeLayout) view.findViewById(R.id.order_edit_cart_layout);
        final ImageView btnOrderMinus = (ImageView) view.findViewById(R.id.order_btnMinus);
        final ImageView btnOrderPlus = (ImageView) view.findViewById(R.id.order_btnPlus);
        final TextView txt_sbt = view.findViewById(R.id.txt_sbt);
        final TextView txt_deliveryCharges = view.findViewById(R.id.txt_deliveryCharges);
        final TextView txt_discount = view.findViewById(R.id.txt_discount);
        final TextView netSavings = view.findViewById(R.id.netSavings);
        final TextView txt_total = view.findViewById(R.id.txt_total);
        final LinearLayout billLayout = view.findViewById(R.id.bill);
        TextViewGothamBook mrpPriceText = (TextViewGothamBook) view.findViewById(R.id.cart_price);
        TextViewGothamBook cartSaveText = (TextViewGothamBook) view.findViewById(R.id.savingsTxt);
        TextViewGothamMedium orderWebPriceText = (TextViewGothamMedium) view.findViewById(R.id.order_webprice);
        TextViewGothamLight productVarText = (TextViewGothamLight) view.findViewById(R.id.cart_productVariant);
        TextViewGothamLight productQtyText = (TextViewGothamLight) view.findViewById(R.id.ord_txt_prod_qty);

        LinearLayout otherCharges = view.findViewById(R.id.couponslyt);

        LinearLayout lytOther = view.findViewById(R.id.lyt_othr);
        LinearLayout lytCoupon1 = view.findViewById(R.id.lyt_coupon1);
        LinearLayout lytCoupon2 = view.findViewById(R.id.lyt_coupon2);
        LinearLayout lytCoupon3 = view.findViewById(R.id.lyt_coupon3);
        LinearLayout lytCoupon4 = view.findViewById(R.id.lyt_coupon4);
        LinearLayout lytCoupon5 = view.findViewById(R.id.lyt_coupon5);
        TextViewGothamBook couponText1 = view.findViewById(R.id.coupon1Text);
        TextViewGothamBook couponText2 = view.findViewById(R.id.coupon2Text);
        TextViewGothamBook couponText3 = view.findViewById(R.id.coupon3Text);
        TextViewGothamBook couponText4 = view.findViewById(R.id.coupon4Text);
        TextViewGothamBook couponText5 = view.findViewById(R.id.coupon5Text);
        TextViewGothamMedium couponAmount1 = view.findViewById(R.id.coupon1);
        TextViewGothamMedium couponAmount2 = view.findViewById(R.id.coupon2);
        TextViewGothamMedium couponAmount3 = view.findViewById(R.id.coupon3);
        TextViewGothamMedium couponAmount4 = view.findViewById(R.id.coupon4);
        TextViewGothamMedium couponAmount5 = view.findViewById(R.id.coupon5);

        // Detail for the same order key as the group; entries[childPosition] is the line item this
        // row shows.
        OrderDetailModelHybris detail = orderDetailMap.get(orderKeys[groupPosition]);

        // Already in the cart: the quantity stepper replaces the add button and shows the quantity
        // the cart currently holds.
        if (cartQunatity(detail.entries[childPosition].product.code,  detail.entries[childPosition].product.code) > 0) {
            btnAddToCart.setVisibility(View.GONE);
            lytOrderCart.setVisibility(View.VISIBLE);
            qtyTextView.setText(cartQunatity(detail.entries[childPosition].product.code,  detail.entries[childPosition].product.code) + "");
        } else {
            lytOrderCart.setVisibility(View.GONE);

            // Not in the cart: the add button shows when the stock status equals "inStock"
            // ignoring case, or when the current store is the default store. Otherwise the
            // out-of-stock label shows. A null stock counts as out of stock unless the store is
            // the default one.
            if ((detail.entries[childPosition].product.stock != null && detail.entries[childPosition].product.stock.stockLevelStatus.equalsIgnoreCase("inStock")) || ((boolean) CommonService.isDefaultStore())) {
                btnAddToCart.setVisibility(View.VISIBLE);
                btnOutOfStock.setVisibility(View.GONE);
            } else {
                btnAddToCart.setVisibility(View.GONE);
                btnOutOfStock.setVisibility(View.VISIBLE);
            }

        }


        // The third parameter receives ExpandableListView's last-child flag whatever its name
        // here. So the footer with status and bill is filled only on the final item row of the
        // order.
        if (isExpanded) {
            lytFooterItem.setVisibility(View.VISIBLE);
            // Without a status, the footer shows only the order-received text and leaves the bill
            // fields as inflated.
            if (orderSummaryMap.get(orderKeys[groupPosition]).status != null) {

                String statuskey = orderSummaryMap.get(orderKeys[groupPosition]).status;
                order_status_txt.setText(statusLabels.get(statuskey));
                billLayout.setVisibility(View.VISIBLE);
                // Subtotal is the rupee string, a space, and subTotal.value formatted by
                // CommonService.parseMrp.
                txt_sbt.setText(context.getResources().getString(
                        R.string.rs)
                        + " "
                        + CommonService.parseMrp(orderDetailMap.get(orderKeys[groupPosition]).subTotal.value)
                );
                // Delivery charge falls back to "0.0" when the detail has no delivery cost, so the
                // row still shows a formatted zero.
                String v = "0.0";
                if (orderDetailMap != null && orderDetailMap.get(orderKeys[groupPosition]).deliveryCost != null) {
                    v = String.valueOf(orderDetailMap.get(orderKeys[groupPosition]).deliveryCost.value);
                    txt_deliveryCharges.setText(context.getResources().getString(
                            R.string.rs)
                            + " "
                            + CommonService.parseMrp(("" + v))

                    );
                } else {
                    txt_deliveryCharges.setText(context.getResources().getString(
                            R.string.rs)
                            + " "
                            + CommonService.parseMrp(("" + v))

                    );
                }


                // Sum of the coupon discounts shown in the slots; it is subtracted from total
                // discounts further down, so the discount row leaves coupons out.
                float couponDiscountPrice = 0;
                // Counts from one to four fill that many slots, each with its code and a formatted
                // amount, and add the amounts into couponDiscountPrice.
                if (orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts != null) {
                    otherCharges.setVisibility(View.VISIBLE);
                    OrderDetailModelHybris.CouponDiscount[] couponObjs = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts;
                    int senCouponCount = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts.length;

                    if (senCouponCount == 1) {
                        lytCoupon1.setVisibility(View.VISIBLE);
                        couponText1.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].couponCode);
                        couponAmount1.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount));
                        couponDiscountPrice = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount;

                    } else if (senCouponCount == 2) {

                        lytCoupon1.setVisibility(View.VISIBLE);
                        couponText1.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].couponCode);
                        couponAmount1.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount));

                        lytCoupon2.setVisibility(View.VISIBLE);
                        couponText2.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].couponCode);
                        couponAmount2.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount));

                        couponDiscountPrice = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount;
                    } else if (senCouponCount == 3) {

                        lytCoupon1.setVisibility(View.VISIBLE);
                        couponText1.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].couponCode);
                        couponAmount1.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount));

                        lytCoupon2.setVisibility(View.VISIBLE);
                        couponText2.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].couponCode);
                        couponAmount2.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount));

                        lytCoupon3.setVisibility(View.VISIBLE);
                        couponText3.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].couponCode);
                        couponAmount3.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].discountAmount));

                        couponDiscountPrice = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].discountAmount;
                    } else if (senCouponCount == 4) {
                        lytCoupon1.setVisibility(View.VISIBLE);
                        couponText1.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].couponCode);
                        couponAmount1.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount));

                        lytCoupon2.setVisibility(View.VISIBLE);
                        couponText2.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].couponCode);
                        couponAmount2.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount));

                        lytCoupon3.setVisibility(View.VISIBLE);
                        couponText3.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].couponCode);
                        couponAmount3.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].discountAmount));

                        lytCoupon4.setVisibility(View.VISIBLE);
                        couponText4.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[3].couponCode);
                        couponAmount4.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[3].discountAmount));

                        couponDiscountPrice = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[3].discountAmount;
                    } else if (senCouponCount < 5) {
                    } else {
                        // Five or more coupons: the first four each get their own slot, and slot
                        // five takes the rest.
                        lytCoupon1.setVisibility(View.VISIBLE);
                        couponText1.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].couponCode);
                        couponAmount1.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount));

                        lytCoupon2.setVisibility(View.VISIBLE);
                        couponText2.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].couponCode);
                        couponAmount2.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount));

                        lytCoupon3.setVisibility(View.VISIBLE);
                        couponText3.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].couponCode);
                        couponAmount3.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].discountAmount));

                        lytCoupon4.setVisibility(View.VISIBLE);
                        couponText4.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[3].couponCode);
                        couponAmount4.setText(context.getString(R.string.rs) + " " + CommonService.parseMrp("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[3].discountAmount));

                        // Exactly five: slot five shows the fifth coupon. Its amount is the plain
                        // float text, without parseMrp or the rupee prefix.
                        if (senCouponCount == 5) {
                            lytCoupon5.setVisibility(View.VISIBLE);
                            couponText5.setText(orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[4].couponCode);
                            couponAmount5.setText("" + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[4].discountAmount);

                            couponDiscountPrice = orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[0].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[1].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[2].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[3].discountAmount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[4].discountAmount;
                        } else if (senCouponCount >= 5) {
                            lytCoupon5.setVisibility(View.VISIBLE);
                            String couponcode = "";
                            float couponDiscount = 0;
                            for (int i = 4; i < senCouponCount; i++) {
                                couponcode = couponcode + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[i].couponCode + "\n";

                                couponDiscount = couponDiscount + orderDetailMap.get(orderKeys[groupPosition]).couponDiscounts[i].discountAmount;
                            }

                            couponText5.setText(couponcode);
                            couponAmount5.setText(couponDiscount + "");
                            couponDiscountPrice = couponObjs[0].discountAmount + couponObjs[1].discountAmount + couponObjs[2].discountAmount + couponObjs[3].discountAmount + couponDiscount;
                        }


                    }
                } else {

                    // Hides the lyt_coupon view; the visible branch shows the separate couponslyt
                    // view held in otherCharges.
                    couponslyt.setVisibility(View.GONE);
                }


                if (orderDetailMap.get(orderKeys[groupPosition]).totalDiscounts != null && orderDetailMap.get(orderKeys[groupPosition]).totalDiscounts.value != null) {

                    // The discount row shows total discounts minus the coupon sum, and net savings
                    // shows the full total. For example, totalDiscounts "50" with coupons of 15
                    // and 5 shows 30 in the discount row and 50 in net savings. A value that is
                    // not numeric makes Float.valueOf throw.
                    float netSavingsFloat = Float.valueOf(orderDetailMap.get(orderKeys[groupPosition]).totalDiscounts.value) - couponDiscountPrice;
                    txt_discount.setText(context.getResources().getString(
                            R.string.rs)
                            + " " + CommonService.parseMrp(("" + netSavingsFloat)));


                    netSavings.setText(context.getResources().getString(
                            R.string.rs)
                            + " " + CommonService.parseMrp(orderDetailMap.get(orderKeys[groupPosition]).totalDiscounts.value));

                } else {
                    // Without a discount total, both rows show the rupee string followed by an
                    // unformatted 0.
                    txt_discount.setText(context.getResources().getString(
                            R.string.rs)
                            + " " + 0);


                    netSavings.setText(context.getResources().getString(
                            R.string.rs)
                            + " " + 0);
                }


                // Order total comes from totalPrice.value, which must be present here.
                txt_total.setText(context.getResources().getString(
                        R.string.rs)
                        + " "
                        + CommonService.parseMrp(orderDetailMap.get(orderKeys[groupPosition]).totalPrice.value)
                );


                if (orderSummaryMap.get(orderKeys[groupPosition]).status.equalsIgnoreCase("F")) {

                }
                // The track button is hidden for every order that has a status.
                btnTrack.setVisibility(View.GONE);
            } else {
                order_status_txt.setText(R.string.order_recieved);
            }
        } else {
            // Rows other than the last hide the whole footer.
            lytFooterItem.setVisibility(View.GONE);
        }


        // Click handlers and item texts are bound only when the detail map holds this order;
        // otherwise the row keeps its inflated content.
        if (orderDetailMap != null && orderDetailMap.containsKey(orderKeys[groupPosition])) {
            // Final copy, so the anonymous listeners can capture the detail.
            final OrderDetailModelHybris finalDetail = detail;

            btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adding always starts at quantity 1. If checkQuantityValidation rejects it,
                    // the click changes nothing.
                    int newQuantity = Integer.parseInt(1 + "");
                    if (!CommonService.checkQuantityValidation(context, newQuantity))
                        return;

                    // The stepper replaces the add button first. Then the entry is marked clicked
                    // with quantity "1", converted by ModelCast, added to the session cart, and
                    // the host is notified.
                    btnAddToCart.setVisibility(View.GONE);
                    lytOrderCart.setVisibility(View.VISIBLE);
                    qtyTextView.setText("1");
                    finalDetail.entries[childPosition].isClicked = true;
                    finalDetail.entries[childPosition].quantity = "1";

                    userSession.addProductToCart(context, ModelCast.getMJCartProductModelHybris(finalDetail.entries[childPosition]), true);
                    cartCount.cartCountToActivity(1);

                    // Tracking runs after the cart update and inside try, so an analytics
                    // exception, for example from a missing offer price, is printed and the cart
                    // change still stands.
                    try {
                        HshopGoogleAnalytics.sendTrackEvent(finalDetail.entries[childPosition].product.code, finalDetail.entries[childPosition].product.name, null,
                                finalDetail.entries[childPosition].product.variantValue, "add", "click",
                                context.getString(R.string.ga_my_order), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart,
                                HshopGoogleAnalytics.labelAddToCart, finalDetail.entries[childPosition].brand, finalDetail.entries[childPosition].product.categoryName, null, null,
                                finalDetail.entries[childPosition].product.offerPrice.value+"", finalDetail.entries[childPosition].quantity, childPosition, context);

                        Bundle bundle = new Bundle();
                        bundle.putString("action", HshopGoogleAnalytics.SUBMIT);
                        bundle.putString("label", context.getString(R.string.fb_my_order));
                        FirebaseAnalyticsApp.getInstance(context).postEvent("addToCart", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            btnOrderMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new quantity comes from the displayed text minus one, not from the cart.
                    // A display of "2" gives "1" and updates the cart; "1" gives "0", which
                    // removes the product and brings back the add button. No validation runs when
                    // decreasing.
                    finalDetail.entries[childPosition].quantity = (Integer.parseInt(qtyTextView.getText().toString()) - 1) + "";

                    if (Integer.parseInt(finalDetail.entries[childPosition].quantity) == 0) {
                        btnAddToCart.setVisibility(View.VISIBLE);
                        lytOrderCart.setVisibility(View.GONE);
                        finalDetail.entries[childPosition].isClicked = false;
                        userSession.removeProductFromCart(context, ModelCast.getMJCartProductModelHybris(finalDetail.entries[childPosition]));
                    } else {
                        btnAddToCart.setVisibility(View.GONE);
                        qtyTextView.setText(finalDetail.entries[childPosition].quantity);
                        lytOrderCart.setVisibility(View.VISIBLE);
                        finalDetail.entries[childPosition].isClicked = true;
                        userSession.addProductToCart(context, ModelCast.getMJCartProductModelHybris(finalDetail.entries[childPosition]), true);
                    }

                    // The host is notified in both branches with the same argument.
                    cartCount.cartCountToActivity(1);

                    try {
                        HshopGoogleAnalytics.sendTrackEvent(finalDetail.entries[childPosition].product.code, finalDetail.entries[childPosition].product.name, null,
                                finalDetail.entries[childPosition].product.variantValue, "remove", "click",
                                context.getString(R.string.ga_my_order), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart,
                                HshopGoogleAnalytics.labelRemoveFromCart, finalDetail.entries[childPosition].brand, finalDetail.entries[childPosition].product.categoryName, null, null,
                                finalDetail.entries[childPosition].product.offerPrice.value+"", finalDetail.entries[childPosition].quantity, childPosition, context);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnOrderPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the displayed value plus one before changing anything. If it passes,
                    // the entry quantity and the display both become that value, for example "3"
                    // becomes "4", and the entry is added to the session cart again.
                    int newQuantity = Integer.parseInt(qtyTextView.getText().toString()) + 1;
                    if (!CommonService.checkQuantityValidation(context, newQuantity))
                        return;
                    finalDetail.entries[childPosition].quantity = (Integer.parseInt(qtyTextView.getText().toString()) + 1) + "";
                    qtyTextView.setText(finalDetail.entries[childPosition].quantity);

                    userSession.addProductToCart(context, ModelCast.getMJCartProductModelHybris(finalDetail.entries[childPosition]), true);
                    finalDetail.entries[childPosition].isClicked = true;
                    cartCount.cartCountToActivity(1);

                    try {
                        HshopGoogleAnalytics.sendTrackEvent(finalDetail.entries[childPosition].product.code, finalDetail.entries[childPosition].product.name, null,
                                finalDetail.entries[childPosition].product.variantValue, "add", "click",
                                context.getString(R.string.ga_my_order), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart,
                                HshopGoogleAnalytics.labelAddToCart, finalDetail.entries[childPosition].brand, finalDetail.entries[childPosition].product.categoryName, null, null,
                                finalDetail.entries[childPosition].product.offerPrice.value+"", finalDetail.entries[childPosition].quantity, childPosition, context);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // Name and image need a product. The image loads through AppController's shared
            // ImageLoader.
            if (finalDetail.entries[childPosition].product != null && finalDetail.entries[childPosition].product.name != null) {
                productName.setText(finalDetail.entries[childPosition].product.name);
            }
            if (finalDetail.entries[childPosition].product != null)
                productImage.setImageUrl(finalDetail.entries[childPosition].product.productImagePath, AppController.getInstance().getImageLoader(), true);


            // MRP text comes from the entry's basePrice, with a rupee prefix and tabs on either
            // side.
            if (finalDetail.entries != null && finalDetail.entries[childPosition].basePrice != null)
                mrpPriceText.setText(context.getResources().getString(
                        R.string.rs)
                        + "\t" + CommonService.parseMrp(finalDetail.entries[childPosition].basePrice.value + "")
                        + "\t");

            // Base total is basePrice times the parsed quantity, and a quantity that does not
            // parse counts as 1. A base of 40 with quantity "3" gives 120. When basePrice is
            // missing or 0, the multiplication is skipped and the value stays 1.0.
            double basePrice = 0.0;
            if (finalDetail.entries[childPosition].basePrice != null)
                basePrice = finalDetail.entries[childPosition].basePrice.value;

            double webMRP = 0.0;
            if (finalDetail.entries[childPosition].product.offerPrice != null) {

                webMRP = finalDetail.entries[childPosition].product.offerPrice.value;
            }

            // Item total price string, "0" when it is absent. It is shown as the web price and
            // compared with the base total.
            String totalPrice = "0";
            if (finalDetail.entries[childPosition].totalPrice != null) {

                if (finalDetail.entries[childPosition].totalPrice.value != null)
                    totalPrice = finalDetail.entries[childPosition].totalPrice.value;
            }

            int defaultQuanity = 1;
            double basePriceMulti = 1.0;
            if (basePrice != 0.0) {
                try {
                    String str = finalDetail.entries[childPosition].quantity;
                    defaultQuanity = Integer.parseInt(str);
                } catch (NumberFormatException nfe) {
                    defaultQuanity = 1;
                }

                basePriceMulti = basePrice * defaultQuanity;
            }
            double w = basePriceMulti;
            // calculateDiscount receives the base total and the item total as strings. The savings
            // line is set only when it returns a non-null value.
            String sav = CommonService.calculateDiscount("" + w, totalPrice);
            if (sav != null)
                cartSaveText.setText(context.getString(R.string.savings) + " " + context.getResources().getString(
                        R.string.rs)
                        + "\t" + CommonService.parseMrp(("" + sav))
                        + "\t");

            orderWebPriceText.setText(context.getResources().getString(
                    R.string.rs)
                    + "\t" + CommonService.parseMrp(("" + totalPrice)));

            // The category name fills the brand field.
            if(finalDetail.entries[childPosition].product.categoryName != null) {
                orderBrandName.setText(finalDetail.entries[childPosition].product.categoryName);
            }
            // The quantity, variant value and variant type texts are set only when present, so
            // missing values leave the inflated text in place.
            if(finalDetail.entries[childPosition].quantity != null) {
                productQtyText.setText(finalDetail.entries[childPosition].quantity);
            }
            if(finalDetail.entries[childPosition].product != null && finalDetail.entries[childPosition].product.variantValue != null)

            {
                productVarText.setText(finalDetail.entries[childPosition].product.variantValue);

            }
            if(finalDetail.entries[childPosition].product != null && finalDetail.entries[childPosition].product.variantType != null)

            {
                tvWeightVarient.setText(finalDetail.entries[childPosition].product.variantType);

            }

        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the length of the detail's entries. It is 0 while the order's detail is
        // absent, so that group expands with no rows.
        if (orderDetailMap != null && orderDetailMap.get(orderKeys[groupPosition]) != null)
            return orderDetailMap.get(orderKeys[groupPosition]).entries.length;
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the order key itself.
        return orderKeys[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // Count comes from the summary map's size, which has to match the length of orderKeys.
        return orderSummaryMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated fresh on every call. Expanded headers show the down arrow and the
        // cancel/reorder area; collapsed headers show the right arrow and hide that area.
        view = inflater.inflate(R.layout.myorder_header, null);
        cancelOrReorderLayout = (LinearLayout) view.findViewById(R.id.cancel_or_reorder_layout);
        if (isExpanded) {
            view.findViewById(R.id.groupindicator).setBackgroundResource(R.drawable.icon_down_arrow);
            cancelOrReorderLayout.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.groupindicator).setBackgroundResource(R.drawable.right_arrow);
            cancelOrReorderLayout.setVisibility(View.GONE);
        }

        LinearLayout parentLyt = view.findViewById(R.id.parent_lyt);
        // Only the first header gets top padding: 100 dp converted to pixels with rounding. A
        // density of 2.0 gives 200.5, cast to 200; a density of 1.5 gives 150.5, cast to 150.
        if (groupPosition == 0) {
            float d = context.getResources().getDisplayMetrics().density;

            int margin = (int) (100 * d + 0.5f);
            parentLyt.setPadding(0, margin, 0, 0);
        }

        final OrderManagement.OrderWsDTOList orderDto = orderSummaryMap.get(orderKeys[groupPosition]);

        TextView tvOrderDate = (TextView) view.findViewById(R.id.tv_order_date);
        // The text before the first "T" is parsed as yyyy-MM-dd and reprinted as dd/MM/yyyy. A
        // parse failure is printed and leaves parsed null. Without a created value, the date view
        // is invisible but keeps its space.
        if (orderDto.created != null) {
            String date = orderDto.created;
            String[] sp = date.split("T");
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date parsed = null;
            try {
                parsed = originalFormat.parse(sp[0]);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
            tvOrderDate.setText(targetFormat.format(parsed));
            tvOrderDate.setVisibility(View.VISIBLE);
        }else{
            tvOrderDate.setVisibility(View.INVISIBLE);
        }


        TextView textView = (TextView) view.findViewById(R.id.txt_header_item);
        final TextView order_status_tv = (TextView) view.findViewById(R.id.order_status);
        LinearLayout cancelOrderLayout = (LinearLayout) view.findViewById(R.id.cancel_order);
        LinearLayout reorderlayout = (LinearLayout) view.findViewById(R.id.return_ord);
        LinearLayout addOrdItemsTobasket = view.findViewById(R.id.add_orderto_basket);
        // A reorder tap is passed to onClickReOrder with this header's position.
        reorderlayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickReOrder(groupPosition);
                    }
                }
        );
        textView.setText(context.getString(R.string.tag_order_id) + " " + orderDto.code);
        final String status = orderDto.status;
        // The cancel button shows only when the AppConfig flag is on and the status matches,
        // ignoring case, one of the acknowledged, pending, ready or new status strings from
        // resources. It is labelled for cancelling and selectedAction becomes "cancel".
        if (AppConfig.isCancleOrderRequired && status != null && (status.equalsIgnoreCase(context.getString(R.string.ordr_status_acknowledged))
                || status.equalsIgnoreCase(context.getString(R.string.ordr_status_pending))
                || status.equalsIgnoreCase(context.getString(R.string.ordr_status_ready))
                || status.equalsIgnoreCase(context.getString(R.string.ordr_status_new)))) {
            cancelOrderLayout.setVisibility(View.VISIBLE);
            TextView orderCancelledTV = cancelOrderLayout.findViewById(R.id.textViewGothamLight3);
            orderCancelledTV.setText(context.getString(R.string.cancel_ord));
            selectedAction = "cancel";
        } else if (AppConfig.isCancleOrderRequired && status != null &&
                (status.equalsIgnoreCase(context.getString(R.string.ordr_status_dispatched))
                        || status.equalsIgnoreCase(context.getString(R.string.ordr_status_delivered)))) {
            // Dispatched or delivered orders, under the same flag, reuse the button labelled
            // "Return Order", and selectedAction becomes "return".
            cancelOrderLayout.setVisibility(View.VISIBLE);
            TextView orderCancelledTV = cancelOrderLayout.findViewById(R.id.textViewGothamLight3);
            orderCancelledTV.setText("Return Order");
            selectedAction = "return";
        } else {
            // Any other status makes the button invisible while keeping its space.
            cancelOrderLayout.setVisibility(View.INVISIBLE);
        }


        // Status "READY" in any case hides add-to-basket and reorder and shows "Pending" in
        // orange. Other statuses get red for "F" and green otherwise, with the label from
        // statusLabels.
        if (orderDto.status.equalsIgnoreCase("READY")) {
            addOrdItemsTobasket.setVisibility(View.GONE);
            reorderlayout.setVisibility(View.GONE);
            order_status_tv.setText("Pending");
            order_status_tv.setTextColor(Color.parseColor("#FF9900"));
        } else {

            if (orderDto.status != null) {
                order_status_tv.setTextColor(orderDto.status.equalsIgnoreCase("F") ? Color.parseColor("#E33B33") : Color.parseColor("#4AA147"));
                order_status_tv.setText(statusLabels.get(orderDto.status));
            } else if (orderDto.status.equalsIgnoreCase("D")) {
                order_status_tv.setText(R.string.deliver);

                addOrdItemsTobasket.setVisibility(View.VISIBLE);
                reorderlayout.setVisibility(View.VISIBLE);

            }

        }

        // Whatever label the branches above set, this line replaces it with the raw status in
        // upper case; the colour chosen above stays.
        order_status_tv.setText(orderDto.status.toUpperCase());

        // Captured, so this header's click uses the action chosen for its own status.
        final String headerAction = selectedAction;
        cancelOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New and pending orders go to the listener with the order code. Every other
                // status that shows the button opens the confirmation dialog with the action
                // chosen for this header instead.
                if (status.equalsIgnoreCase(context.getString(R.string.ordr_status_new)) || status.equalsIgnoreCase(context.getString(R.string.ordr_status_pending))) {
                    onCancelOrderClickedListener.onCancelOrderClicked(orderDto.code);
                } else {
                    new CancelReturnOrderConfirmationDialog(context,headerAction).showDialog();
                }
            }
        });
        return view;
    }



    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the order maps change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can't be selected; all interaction goes through their buttons.
        return false;
    }


    /**
     * Does nothing when the order's detail is not loaded yet or has no entries. The reorder event
     * is posted before the dialog opens, whatever the user chooses in it.
     */
    private void onClickReOrder(int groupPosition) {
        if (orderDetailMap != null) {
            if (orderDetailMap.get(orderKeys[groupPosition]) == null || orderDetailMap.get(orderKeys[groupPosition]).entries == null)
                return;
            Bundle bundle = new Bundle();
            bundle.putString("action", HshopGoogleAnalytics.actionReorder);
            FirebaseAnalyticsApp.getInstance(context).postEvent("reorder", bundle);
            // The dialog gets this order's entries and the communicator passed to the constructor.
            // It opens with the reorder title, the choose-one message and an empty third argument.
            ReOrderConfirmationDialog reOrderConfirmationDialog = new ReOrderConfirmationDialog(context, orderDetailMap.get(orderKeys[groupPosition]).entries, communicator);
            reOrderConfirmationDialog.showDialog(context.getString(R.string.re_order), context.getString(R.string.please_choose_one_to_proceed), "");
        }
    }
}
