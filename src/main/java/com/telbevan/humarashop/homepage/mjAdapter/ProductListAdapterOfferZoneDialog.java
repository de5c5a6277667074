/*
 * Shows a scrolling list of product cards, one card for each entry in the data list, where an
 * entry holds an array of variants and a spinner picks which variant the card shows. For the
 * chosen variant, the adapter sets the card's image, name, price or discount text and
 * express-delivery badge, and copies quantities from the session cart into the product model. The
 * constructor registers a scroll listener that asks the OnLoadMoreListener for more rows near the
 * list end and reports when scrolling stops or settles. Bind-time code and spinner callbacks both
 * write the shared fields cart, diff, selectedHsid and selectedPosition, so those fields only hold
 * whatever the last bind or selection stored.
 */
package com.telbevan.humarashop.homepage.mjAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.homepage.MyLinearLayoutManager;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each row is a ProductListResponse.ProductList whose products array holds the variants that the
 * row's spinner offers.
 */
public class ProductListAdapterOfferZoneDialog extends RecyclerView.Adapter<ProductListAdapterOfferZoneDialog.ViewHolder> {
    private Context mContext;
    private ArrayList<ProductListResponse.ProductList> mDataset;
    private UserSession mUserSession;
    /**
     * Session cart map, reloaded from mUserSession before each lookup, so it is only as fresh as
     * the last cartQunatity call or bind.
     */
    HashMap<String, CartProductsModel> cart;
    /**
     * Scratch value for the MRP minus web price difference, overwritten on every bind and every
     * spinner selection.
     */
    private double diff;
    /**
     * Written only by the scroll listener, from the layout manager, on each onScrolled callback.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * How many positions from the end still trigger a load; with 1, loading starts once the last
     * item is visible.
     */
    private int visibleThreshold = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isFeaturedProducts;
    /**
     * Set only by the spinner listener, and shared by all rows, so it holds the position of the
     * most recent selection in any row.
     */
    int selectedPosition;
    /**
     * Shared across rows and overwritten by each bind or selection; it has no meaning for any one
     * row.
     */
    String selectedHsid;


    /**
     * The dataset list is kept as passed, not copied, so callers may append to it and then notify
     * the adapter. Paging only works when the RecyclerView already has its MyLinearLayoutManager
     * set before construction; with any other manager no scroll listener is attached.
     */
    public ProductListAdapterOfferZoneDialog(ArrayList<ProductListResponse.ProductList> myDataset, Context context, RecyclerView recyclerView, boolean isFeaturedProducts) {
        mDataset = myDataset;
        mContext = context;
        mUserSession = new UserSession();
        this.isFeaturedProducts = isFeaturedProducts;
        if (recyclerView.getLayoutManager() instanceof MyLinearLayoutManager) {
            final MyLinearLayoutManager linearLayoutManager = (MyLinearLayoutManager) recyclerView.getLayoutManager();

            // setOnScrollListener replaces any scroll listener set earlier, rather than adding to
            // it.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // SETTLING counts as well as IDLE, so the callback can fire during a fling's
                    // deceleration as well as once scrolling has fully stopped.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) && onLoadMoreListener != null) {
                        onLoadMoreListener.onScrollStateIdle();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                    // Example: with 20 items and last visible position 19, 20 <= 19 + 1 holds and
                    // onLoadMore(19) runs. At position 18, 20 <= 19 fails. The check repeats on
                    // every onScrolled callback, so the listener may be told several times while
                    // the end stays visible.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore(lastVisibleItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the cart from the session, builds the key from the hsid and product id, and returns
     * the stored qty, or 0 when that key is absent. It also overwrites the shared cart field.
     */
    private int cartQunatity(String hsId, String prdtId) {
        int itemQty = 0;
        cart = mUserSession.getCart();
        String key = UserSession.getProductKey(hsId, prdtId);
        if (cart.containsKey(key)) {
            itemQty = cart.get(key).qty;
        }
        return itemQty;
    }

    @Override
    public int getItemCount() {
        // A null or empty dataset yields 0 rows.
        if (mDataset != null && mDataset.size() > 0) {
            return mDataset.size();
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows with no variant array are left unbound, so a recycled holder keeps what its
        // previous row showed.
        final ProductListResponse.Products[] productArray = mDataset.get(position).products;
        if (productArray == null) {
            return;
        }
        // At this point the spinner still carries the adapter from the holder's previous row. A
        // fresh holder has no adapter and reports -1 (INVALID_POSITION), so this block is skipped.
        // A recycled holder's old selection is used only if it falls inside this row's variant
        // count.
        if (holder.mWeightSpinner.getSelectedItemPosition() >= 0 && holder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {
            selectedHsid = productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid;
            String selectedProductId = productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.productid;
            // The cart is read twice here; a stored quantity is copied into the variant's qty only
            // when it is above zero.
            if (cartQunatity(selectedHsid, selectedProductId) > 0) {
                productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.qty = cartQunatity(selectedHsid, selectedProductId) + "";
            }
        }

        if (holder.mWeightSpinner.getSelectedItemPosition() >= 0 && holder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {
            holder.mImageView.setImageUrl(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.smallimage, AppController.getInstance().getImageLoader(), true);

            String productName = CommonService.getProductName(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.brand);
            // rspriceVal is the list price (MRP) and webPriceVal the selling price. Both must
            // parse as numbers when they differ, because Double.parseDouble below throws
            // NumberFormatException otherwise.
            String rspriceVal = CommonService.getMRP(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.mrp, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsidmrp);
            String webPriceVal = CommonService.getWebMRP(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.webprice, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsidwebprice);
            holder.mTextViewProductDesc.setText(productName);

            holder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(rspriceVal));

            // Example: MRP "120" and web price "100" give diff 20.0, so the net view shows the web
            // price and the total view shows the rupee symbol, parseMrp("20.0") and " off".
            if (!rspriceVal.equals(webPriceVal)) {
                holder.mTextViewNetValue.setVisibility(View.VISIBLE);
                holder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                holder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webPriceVal));

                diff = Double.parseDouble(rspriceVal) - Double.parseDouble(webPriceVal);
                holder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + (CommonService.parseMrp(diff + "")) + " off");


            } else {
                // Equal prices hide the discount view with INVISIBLE, which keeps its space so
                // card heights match, and clear any strike-through left on this recycled view.
                holder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                holder.mTextViewTotalValue.setPaintFlags(holder.mTextViewTotalValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(rspriceVal));
            }

            if (productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.tag != null && productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {

                holder.mDeliveryTypeImageView.setVisibility(View.VISIBLE);
                holder.mDeliveryTypeImageView.setImageResource(R.drawable.express);

            } else {
                holder.mDeliveryTypeImageView.setVisibility(View.GONE);
            }


        }

        if (mDataset.get(position).products == null) {
            return;
        }

        // Builds the spinner labels. Blank or "0" variant values are replaced by the default
        // variant, and that default is also written back into the model so later reads see it.
        // Null values are left as they are.
        String[] weight = new String[mDataset.get(position).products.length];
        for (int j = 0; j < mDataset.get(position).products.length; j++) {
            String varientV = mDataset.get(position).products[j].product.variantvalue;
            if (varientV != null && (varientV.trim().equals("") || varientV.trim().equals("0"))) {
                varientV = AppConfig.DEFALULT_VARIENT;
                mDataset.get(position).products[j].product.variantvalue = AppConfig.DEFALULT_VARIENT;
            }
            weight[j] = varientV;
        }

        // Spinner Drop down elements
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_black, weight) {

            // Styles each drop-down row in place. The numeric sizes are raw pixels, except
            // setTextSize, which uses sp. The cast assumes that the row layout's root is a
            // TextView.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {


                View view = super.getDropDownView(position, convertView, parent);
                view.setMinimumHeight(40);
                TextView tv = (TextView) view;
                tv.setTextSize(15);
                tv.setTextColor(Color.BLACK);
                view.setPadding(10, 5, 5, 0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
                return view;
            }

            // The closed spinner uses custom_spinner_black, left-aligned with a small left
            // padding; the drop-down rows use the layout set just below.
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                view.setPadding(5, 0, 0, 0);
                return view;
            }

        };

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        holder.mWeightSpinner.setAdapter(dataAdapter);
        holder.mWeightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos,
                                       long id) {
                // pos and getSelectedItemPosition() normally agree. The code reads the spinner,
                // and position and productArray are the values captured from this bind.
                selectedPosition = pos;
                // These prices are read before the bounds check below, so they come from whichever
                // variant the spinner reports.
                String rspriceVal = CommonService.getMRP(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.mrp, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsidmrp);
                String webPriceVal = CommonService.getWebMRP(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.webprice, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsidwebprice);
                if (holder.mWeightSpinner.getSelectedItemPosition() >= 0 && holder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {

                    selectedHsid = productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid;
                    String selectedProductId = productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.productid;
                    // Repeats the bind-time quantity and display logic for the newly chosen
                    // variant, so the card changes without a rebind.
                    if (cartQunatity(selectedHsid, selectedProductId) > 0) {
                        productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.qty = cartQunatity(selectedHsid, selectedProductId) + "";
                    }
                    holder.mImageView.setImageUrl(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.smallimage, AppController.getInstance().getImageLoader(), true);

                    String productName = CommonService.getProductName(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.brand);
                    holder.mTextViewProductDesc.setText(productName);

                    holder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(rspriceVal));
                    // Same discount rule as in the bind: differing prices show the web price plus
                    // an "off" amount, while equal prices hide the discount view.
                    if (!rspriceVal.equals(webPriceVal)) {
                        holder.mTextViewNetValue.setVisibility(View.VISIBLE);
                        holder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                        holder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webPriceVal));

                        diff = Double.parseDouble(rspriceVal) - Double.parseDouble(webPriceVal);
                        holder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(diff + "") + " off");

                    } else {
                        holder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                        holder.mTextViewTotalValue.setPaintFlags(holder.mTextViewTotalValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        holder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(rspriceVal));

                    }

                    if (productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.tag != null && productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.tag.
                            equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {

                        holder.mDeliveryTypeImageView.setVisibility(View.VISIBLE);
                        holder.mDeliveryTypeImageView.setImageResource(R.drawable.express);
                    } else {
                        holder.mDeliveryTypeImageView.setVisibility(View.GONE);

                    }

                }
            }

            // Clearing the selection leaves the card showing the last variant.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // More than one variant shows the spinner; a single variant shows fixed weight text
        // instead and fills the card directly from variant 0.
        if (mDataset.get(position).products.length > 1) {
            holder.mWeightSpinner.setVisibility(View.VISIBLE);
            holder.mtxtWeight.setVisibility(View.GONE);
        } else {
            holder.mWeightSpinner.setVisibility(View.GONE);
            holder.mtxtWeight.setVisibility(View.VISIBLE);

            String weight1 = mDataset.get(position).products[0].product.variantvalue;

            // The blank or "0" case was already replaced in the label loop above, so this extra
            // check mainly covers a null variant value.
            if (weight1 == null || weight1.equals("0") || weight1.trim().length() == 0) {
                weight1 = AppConfig.DEFALULT_VARIENT;
            }
            holder.mtxtWeight.setText(weight1);
            holder.mImageView.setImageUrl(productArray[0].product.smallimage, AppController.getInstance().getImageLoader(), true);

            // With a single-item adapter the selected position is 0 here, so these reads refer to
            // the same variant as productArray[0].
            String productName = CommonService.getProductName(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.brand);
            String rspriceVal = CommonService.getMRP(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.mrp, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsidmrp);
            String webPriceVal = CommonService.getWebMRP(productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.webprice, productArray[holder.mWeightSpinner.getSelectedItemPosition()].product.hsidwebprice);

            holder.mTextViewProductDesc.setText(productName);

            holder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(rspriceVal));

            // Same price rule as the other two display paths, applied to the only variant.
            if (!rspriceVal.equals(webPriceVal)) {
                holder.mTextViewNetValue.setVisibility(View.VISIBLE);
                holder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                holder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webPriceVal));

                diff = Double.parseDouble(rspriceVal) - Double.parseDouble(webPriceVal);
                holder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(diff + "") + " off");

            } else {
                holder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                holder.mTextViewTotalValue.setPaintFlags(holder.mTextViewTotalValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(rspriceVal));

            }

            if (productArray[0].product.tag != null && productArray[0].product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
                holder.mDeliveryTypeImageView.setVisibility(View.VISIBLE);
                holder.mDeliveryTypeImageView.setImageResource(R.drawable.express);
            } else {
                holder.mDeliveryTypeImageView.setVisibility(View.GONE);
            }
            // Copies a positive cart quantity into the single variant's model.
            selectedHsid = productArray[0].product.hsid;
            String selectedProductId = productArray[0].product.productid;
            if (cartQunatity(selectedHsid, selectedProductId) > 0) {
                productArray[0].product.qty = cartQunatity(selectedHsid, selectedProductId) + "";
            }

        }

        // Final sync from the freshly loaded cart, run for every row.
        cart = mUserSession.getCart();

        // Each pass indexes the spinner's selected variant rather than items, so only that
        // variant's qty changes: it gets the cart quantity, or "0" when the key is absent.
        for (ProductListResponse.Products items : productArray) {
            ProductListResponse.Products[] pModel = mDataset.get(position).products;
            String key = UserSession.getProductKey(pModel[holder.mWeightSpinner.getSelectedItemPosition()].product.hsid, pModel[holder.mWeightSpinner.getSelectedItemPosition()].product.productid);

            if (cart.containsKey(key)) {
                pModel[holder.mWeightSpinner.getSelectedItemPosition()].product.qty = cart.get(key).qty + "";
            } else {
                pModel[holder.mWeightSpinner.getSelectedItemPosition()].product.qty = "0";
            }
        }

    }

    @Override
    public ProductListAdapterOfferZoneDialog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false gives the row root
        // RecyclerView.LayoutParams, which the ViewHolder's width code casts to.
        View view = layoutInflater.inflate(R.layout.grid_product_individual_offerzone_dialog, parent, false);
        return new ProductListAdapterOfferZoneDialog.ViewHolder(view);
    }

    /**
     * Non-static so that it can read the adapter's mContext and isFeaturedProducts while building
     * each holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView mImageView;
        public TextView mTextViewNetValue;
        public TextView mTextViewTotalValue;
        public Spinner mWeightSpinner;
        public TextView mTextViewProductDesc;
        public ImageView mDeliveryTypeImageView;
        /**
         * Looked up here but never read or written by this adapter.
         */
        public EditText mCartEditText;
        public TextView mtxtWeight;
        public FrameLayout gridParentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mTextViewTotalValue = itemView
                    .findViewById(R.id.horizontalProductTotalValue_featured);
            mImageView = itemView
                    .findViewById(R.id.horizontalProductImageView_featured);
            mTextViewNetValue = itemView
                    .findViewById(R.id.horizontalProductNetValue_featured);
            mWeightSpinner = itemView
                    .findViewById(R.id.weight_spinner_featured);
            mTextViewProductDesc = itemView
                    .findViewById(R.id.productNameTextView_featured);
            mDeliveryTypeImageView = itemView
                    .findViewById(R.id.delivery_type_featured);
            mCartEditText = itemView.findViewById(R.id.count);

            mtxtWeight = itemView.findViewById(R.id.weight_featured);
            gridParentLayout = itemView.findViewById(R.id.gridParentLayout);

            // Default state for a new holder; onBindViewHolder then picks spinner or fixed text
            // based on the variant count.
            mtxtWeight.setVisibility(View.GONE);
            mWeightSpinner.setVisibility(View.VISIBLE);

            // Featured rows use smaller text: 11sp for both prices and 13sp for the name.
            if (isFeaturedProducts) {
                mTextViewNetValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                mTextViewTotalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                mTextViewProductDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            }


            //setting gridParentLayout width
            final int screen_width_px = mContext.getResources().getDisplayMetrics().widthPixels;
            // The cast holds only when gridParentLayout is the inflated row's root, whose params
            // come from the RecyclerView parent.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) gridParentLayout.getLayoutParams();
            // Card width is half the screen minus a twelfth; on a 1080 px wide screen that is 540
            // - 90 = 450 px.
            layoutParams.width = (screen_width_px / 2) - (screen_width_px / 12);
            gridParentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * May be set after construction, because the scroll listener reads this field on every
     * callback; until then scroll events are ignored.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Callbacks from the constructor's scroll listener.
     */
    public interface OnLoadMoreListener {
        /**
         * Receives the adapter position of the last visible item when it is within
         * visibleThreshold of the end.
         */
        void onLoadMore(int lastItem);

        /**
         * Called whenever the scroll state becomes idle or settling.
         */
        void onScrollStateIdle();
    }

}
