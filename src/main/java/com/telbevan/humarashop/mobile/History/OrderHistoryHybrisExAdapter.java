/*
 * Feeds an ExpandableListView with one group per order. Under each group there is one row per
 * order entry, then a closing summary row. The order codes in mKeyList fix the group order, and
 * each position is resolved to its order object through the map, so both collections must stay in
 * step. Child rows are filled from the entry's product, price and variant fields, with amounts
 * formatted by CommonService.parseMrp and prefixed by the currency string. Group headers reuse
 * their view through a holder stored as the view's tag.
 */
package com.telbevan.humarashop.mobile.History;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.responsepojo.OrderHistoryHybrisResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OrderHistoryHybrisExAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Order objects keyed by order code. The constructor replaces this empty map with the caller's
     * map, so the adapter reads the caller's own object rather than a copy.
     */
    private HashMap<String, OrderHistoryHybrisResponse.OrderWsDTOList> hashMap = new HashMap<>();
    /**
     * Order codes in display order: a group position indexes this list, and the code found there
     * is then looked up in the map.
     */
    private ArrayList<String> mKeyList = new ArrayList<>();


    /**
     * Keeps the caller's collections by reference, so clearing or refilling them elsewhere changes
     * what this adapter reports.
     */
    public OrderHistoryHybrisExAdapter(Context context, HashMap<String, OrderHistoryHybrisResponse.OrderWsDTOList> map, ArrayList<String> orderKeys) {
        this.mContext = context;
        this.hashMap = map;
        this.mKeyList = orderKeys;
    }

    /**
     * Ids are plain positions (see getGroupId and getChildId), so they do not follow an item when
     * the data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Child rows are built straight from the map in getChildView, so no child object is handed out
     * here.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Checking whether the footer layout need to be displayed or not.
     * The footer view is the child in the last position of the group, after all order entries.
     */
    private boolean isFooterView(int groupPosition, int childPosition) {
        // With three entries, children 0 to 2 are products and child 3, equal to the entry count,
        // is the footer. This matches the extra row added in getChildrenCount.
        return (childPosition == hashMap.get(mKeyList.get(groupPosition)).entries.length);

    }

    public class ChildFooterViewHolder {

        // views of the footer row
        public TextView mSubTotalTextView, mDeliveryChargesTextView, mCouponDiscountTextView, mTotalTextView, mTotalDiscountTextView;

        /**
         * @param itemView is used to build the footer view
         */
        public ChildFooterViewHolder(View itemView) {
            mSubTotalTextView = (TextView) itemView.findViewById(R.id.subTotalValueTextView);
            mDeliveryChargesTextView = (TextView) itemView.findViewById(R.id.deliveryChargesValueTextView);
            mCouponDiscountTextView = (TextView) itemView.findViewById(R.id.couponDiscountTextView);
            mTotalTextView = (TextView) itemView.findViewById(R.id.totalTextView);
            mTotalDiscountTextView = (TextView) itemView.findViewById(R.id.totalDiscountTextView);
        }
    }

    public class ChildProductViewHolder {

        // views of the product row
        public TextView mCategoryTextView, mProductNameTextView, mPriceTextView, mDiscountedPriceTextView, mWeightTextView,
                mInfoTextView, mQtyTextView, mTotalPriceTextView;
        public ImageView mPlusImageView, mMinusImageView, mDeleteImageView;
        public NetworkImageView mPrdImageView;

        /**
         * @param itemView is used to build the row view which need to display the order items
         */
        public ChildProductViewHolder(View itemView) {
            mCategoryTextView = (TextView) itemView.findViewById(R.id.category_name);

            mDeleteImageView = (ImageView) itemView.findViewById(R.id.delete);
            // Order history rows are read-only, so the delete control from the product layout is
            // hidden.
            mDeleteImageView.setVisibility(View.GONE);

            mProductNameTextView = (TextView) itemView.findViewById(R.id.product_name);
            mTotalPriceTextView = (TextView) itemView.findViewById(R.id.total_price);
            mPriceTextView = (TextView) itemView.findViewById(R.id.price);
            mDiscountedPriceTextView = (TextView) itemView.findViewById(R.id.discounted_price);
            mWeightTextView = (TextView) itemView.findViewById(R.id.gramSpinner);
            mInfoTextView = (TextView) itemView.findViewById(R.id.infoTextView);
            mQtyTextView = (TextView) itemView.findViewById(R.id.qtyTextView);
            mMinusImageView = (ImageView) itemView.findViewById(R.id.btnMinus);
            mPlusImageView = (ImageView) itemView.findViewById(R.id.btnPlus);
            mPrdImageView = (NetworkImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * convertView is ignored and a fresh view is always inflated. This avoids filling a recycled
     * view that was built from the other of the two child layouts.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (isFooterView(groupPosition, childPosition)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_history_explist_footer_layout, parent, false);
            ChildFooterViewHolder footerViewHolder = new ChildFooterViewHolder(convertView);

            //set the values to footer view
            OrderHistoryHybrisResponse.OrderWsDTOList ordersList = hashMap.get(mKeyList.get(groupPosition));

            // Subtotal and delivery fields keep the layout's default text when the amount object
            // or its value is missing.
            if (ordersList.subTotal != null) {
                if (!TextUtils.isEmpty(ordersList.subTotal.value)) {
                    footerViewHolder.mSubTotalTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(ordersList.subTotal.value));
                }
            }
            if (ordersList.deliveryCost != null) {
                if (!TextUtils.isEmpty(ordersList.deliveryCost.value)) {
                    footerViewHolder.mDeliveryChargesTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(ordersList.deliveryCost.value));
                }
            }

            // A missing discount is shown as zero, while a missing total is shown as the currency
            // string alone.
            if (ordersList.totalDiscounts != null && !TextUtils.isEmpty(ordersList.totalDiscounts.value)) {
                footerViewHolder.mTotalDiscountTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(ordersList.totalDiscounts.value));
            } else {
                footerViewHolder.mTotalDiscountTextView.setText(mContext.getString(R.string.rs) + " 0");
            }
            if (ordersList.totalPrice != null && !TextUtils.isEmpty(ordersList.totalPrice.value)) {
                footerViewHolder.mTotalTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(ordersList.totalPrice.value));
            } else {
                footerViewHolder.mTotalTextView.setText(mContext.getString(R.string.rs) + " ");
            }
        } else {
            // Entries are copied into a list so each row can be picked by childPosition. The
            // footer position never reaches here, because isFooterView has already taken it.
            OrderHistoryHybrisResponse.OrderWsDTOList ordersList = hashMap.get(mKeyList.get(groupPosition));
            List<OrderHistoryHybrisResponse.OrderWsDTOList.Entries> list = new ArrayList<>();
            if (ordersList != null) {
                list.addAll(Arrays.asList(ordersList.entries));
            }

            //order item view holder
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_history_explist_product_layout, parent, false);
            ChildProductViewHolder prdViewHolder = new ChildProductViewHolder(convertView);
            convertView.setTag(prdViewHolder);


            // Each field below is set only when its source is present; otherwise the layout's
            // default text stays.
            if (list.get(childPosition).product != null) {
                if (!TextUtils.isEmpty(list.get(childPosition).product.name)) {
                    prdViewHolder.mProductNameTextView.setText(list.get(childPosition).product.name);
                }
            }

            if (list.get(childPosition).product != null && list.get(childPosition).basePrice != null) {
                if (!TextUtils.isEmpty(list.get(childPosition).basePrice.value)) {
                    prdViewHolder.mPriceTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(list.get(childPosition).basePrice.value));
                }
            }

            if (list.get(childPosition).totalPrice != null) {
                if (!TextUtils.isEmpty(list.get(childPosition).totalPrice.value)) {
                    prdViewHolder.mTotalPriceTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp(list.get(childPosition).totalPrice.value));
                }
            }
            // normalPrice is the unit base price and sellingPrice the line total. discountPrice is
            // the unit saving: base minus line total divided by quantity. For base 50, total 90
            // and quantity 2, the unit selling price is 45 and the saving is 5.
            double normalPrice = 0;
            double discountPrice = 0, sellingPrice = 0;
            try {
                if (list.get(childPosition).product != null && list.get(childPosition).basePrice != null) {
                    if (!TextUtils.isEmpty(list.get(childPosition).basePrice.value)) {
                        normalPrice = Double.parseDouble(list.get(childPosition).basePrice.value);
                    }
                }
            } catch (Exception e) {
                // An unparsable base price counts as zero, which usually makes the computed saving
                // zero or negative, so no discount is shown.
                normalPrice = 0;
            }
            try {
                if (list.get(childPosition).totalPrice != null) {
                    if (!TextUtils.isEmpty(list.get(childPosition).totalPrice.value)) {
                        sellingPrice = Double.parseDouble(list.get(childPosition).totalPrice.value);
                    }
                }
                if (list.get(childPosition).totalPrice != null) {
                    if (!TextUtils.isEmpty(list.get(childPosition).totalPrice.value)) {
                        // The division is in floating point, so a zero quantity gives an infinite
                        // or NaN result rather than an exception. For a zero or positive total,
                        // that result fails the positive check below.
                        discountPrice = normalPrice - (sellingPrice / list.get(childPosition).quantity);
                    }
                }
            } catch (Exception e) {
                // A bad line total hides the discounted price. discountPrice then stays zero, so
                // the else branch below hides it as well.
                prdViewHolder.mDiscountedPriceTextView.setVisibility(View.GONE);
            }


            // Continuing the example, a saving of 5 shows 50 - 5 = 45 as the discounted price and
            // strikes through the base price of 50.
            if (discountPrice > 0) {

                // to visible discounted price
                prdViewHolder.mDiscountedPriceTextView.setVisibility(View.VISIBLE);

                prdViewHolder.mDiscountedPriceTextView.setText(mContext.getString(R.string.rs) + " " + CommonService.parseMrp("" + (normalPrice - discountPrice)));
                // to strike normal price

                prdViewHolder.mPriceTextView.setPaintFlags(prdViewHolder.mPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // to visible normal price
                prdViewHolder.mDiscountedPriceTextView.setVisibility(View.GONE);
                // Rows are freshly inflated, so the strike-through flag from the discount branch
                // never needs clearing here.
                prdViewHolder.mPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                prdViewHolder.mPriceTextView.setVisibility(View.VISIBLE);

            }

            // The weight label shows the first qualifier value of the first base option's selected
            // variant. Any missing level or empty array along the way leaves the default text.
            if (list.get(childPosition).product != null && list.get(childPosition).product.baseOptions != null) {
                if (list.get(childPosition).product.baseOptions.length > 0) {
                    if (list.get(childPosition).product.baseOptions[0].selected != null) {
                        if (list.get(childPosition).product.baseOptions[0].selected.variantOptionQualifiers != null) {
                            if (list.get(childPosition).product.baseOptions[0].selected.variantOptionQualifiers.length > 0) {
                                if (!TextUtils.isEmpty(list.get(childPosition).product.baseOptions[0].selected.variantOptionQualifiers[0].value)) {
                                    prdViewHolder.mWeightTextView.setText(list.get(childPosition).product.baseOptions[0].selected.variantOptionQualifiers[0].value);
                                }
                            }
                        }
                    }
                }
            }

            if (list.get(childPosition).product != null && !TextUtils.isEmpty(list.get(childPosition).product.categoryName)) {
                prdViewHolder.mCategoryTextView.setText(list.get(childPosition).product.categoryName);
            }

            // The quantity is shown as it is, with no formatting.
            prdViewHolder.mQtyTextView.setText("" + list.get(childPosition).quantity);

            if (list.get(childPosition).product != null) {
                if (!TextUtils.isEmpty(list.get(childPosition).product.url)) {
                    // The product image loads through the app-wide image loader held by
                    // AppController.
                    prdViewHolder.mPrdImageView.setImageUrl(list.get(childPosition).product.url, AppController.getInstance().getImageLoader(), true);
                }
            }
        }
        return convertView;
    }

    /**
     * An order with no entries still gets one child: the footer alone.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // + 1 for the footer view
        return hashMap.get(mKeyList.get(groupPosition)).entries.length + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return hashMap.get(mKeyList.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        // Group count comes from the map, while positions index mKeyList. Repeated order codes
        // collapse to one map entry, so the two sizes agree only when every code is distinct.
        return hashMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public class GroupViewHolder {
        public TextView orderIdTextView;
        public ImageView mImageView;

        public GroupViewHolder(View view) {
            orderIdTextView = (TextView) view.findViewById(R.id.orderIdTextView);
            mImageView = (ImageView) view.findViewById(R.id.expIndicatorImageView);
        }
    }

    /**
     * Group headers use the view-holder pattern. A new view stores its holder as its tag, and a
     * recycled view hands it back, which skips the findViewById lookups.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_history_exp_list_header, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The down arrow is set whatever the value of isExpanded.
        groupViewHolder.mImageView.setBackgroundResource(R.drawable.icon_down_arrow);

        // The header text is the order code; an empty code leaves the layout's default text.
        if (!TextUtils.isEmpty(mKeyList.get(groupPosition))) {
            groupViewHolder.orderIdTextView.setText(mKeyList.get(groupPosition));
        }
        return convertView;
    }

}
