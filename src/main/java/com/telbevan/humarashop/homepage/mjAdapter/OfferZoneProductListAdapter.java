/*
 * Drives a grid of offer-zone rows in a RecyclerView, and each OfferZoneModel.Productlist's
 * viewType picks its row. Type 1 is a product card, 0 a category heading, 4 a product/brand count
 * header, 5 an end footer, 6 a progress row, and any other value the banner built from the first
 * row. Product cards show the first variant, or every variant through a weight spinner, along with
 * its price and discount. They read the quantity from the UserSession cart, and their add, plus
 * and minus buttons write back to that cart, notify the activity's CartCount and send analytics
 * events. More rows are requested through OnLoadMoreListener, either from a grid scroll listener
 * gated by the loading flag (which setLoaded clears) or whenever the last product row is bound.
 * The Context must implement ProductDetailsScreen.CartCount and, for card clicks, be a
 * HumaraMainActivity.
 */
package com.telbevan.humarashop.homepage.mjAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneModel;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneModel.Productlist.Products;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneProductCountResponseModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.offer.OfferSlideShowView;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferZoneProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One entry per adapter position; its viewType picks the layout, and for product rows its
     * products array holds the variants. updateList replaces the reference wholesale.
     */
    private ArrayList<OfferZoneModel.Productlist> mDataset;
    private Context mContext;
    /**
     * Cart snapshot keyed by UserSession.getProductKey; cartQunatity reloads it on every call, so
     * it is never stale for longer than one lookup.
     */
    HashMap<String,CartProductsModel> cartProducts;
    private UserSession mUserSession ;
    /**
     * Scratch value for the last computed discount; it is shared across binds and only read right
     * after being set.
     */
    private double diff;
    private ProductDetailsScreen.CartCount cartCount;
    private OfferZoneProductCountResponseModel productCountData;
    /**
     * Blocks repeated scroll-triggered load requests: set true after onLoadMore fires and cleared
     * only by setLoaded. The bind-time trigger in onBindViewHolder does not check it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Trigger distance from the end: loading starts once the last visible position is within this
     * many items of the item count.
     */
    private int visibleThreshold = 1;
    RecyclerView recyclerView;
    /**
     * The OfferZone argument is stored as the load-more listener. The Context is cast to CartCount
     * here, so a context that does not implement it throws ClassCastException at construction.
     */
    public OfferZoneProductListAdapter(ArrayList<OfferZoneModel.Productlist> myDataset, Context context, RecyclerView recyclerView, OfferZoneProductCountResponseModel productCountData,OfferZone onLoadMoreListener) {
        mDataset = myDataset;

        mContext = context;
        mUserSession = new UserSession();
        cartCount=(ProductDetailsScreen.CartCount) mContext;
        cartProducts = mUserSession.getCart();
        this.onLoadMoreListener=onLoadMoreListener;
        this.productCountData=productCountData;
        this.recyclerView = recyclerView;
        // The scroll trigger is only installed for a GridLayoutManager; with any other layout
        // manager the only load trigger is binding the last product row.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager
                            .findLastVisibleItemPosition();
                    // Example with 20 items: last visible position 19 gives 20 <= 19 + 1, so it
                    // fires; position 18 gives 20 <= 19, which is false, so it waits.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (OfferZoneProductListAdapter.this.onLoadMoreListener != null) {
                            OfferZoneProductListAdapter.this.onLoadMoreListener.onLoadMore();
                        }
                        // The flag stays true until the owner calls setLoaded, so later scroll
                        // events near the end do not request the same page again.
                        loading = true;
                    }
                }
            });
        }
    }
    /**
     * Builds a holder for each viewType. Only type 1 is filled in later by onBindViewHolder; the
     * header, footer and banner get their content here, at creation time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View testView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.grid_product_individual_v2, parent, false);
            return new ViewHolder(testView);
        } else if (viewType == 0){
            View testView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.home_page_textview, parent, false);
            return new CategoryNameViewHolder(testView);
        }
        else if(viewType==4){
            LinearLayout layout=new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            // A list that starts with a type-2 (banner) row gets a small top padding; otherwise
            // the header reserves 90 dp on top, converted to pixels by getPixelCount. The 12 and 5
            // side and bottom values are raw pixels.
            if(mDataset.get(0).viewType==2)
                layout.setPadding(12, 5, 12, 5);
            else
                layout.setPadding(12, getPixelCount(90), 12, 5);

            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            TextView productCount=new TextView(mContext);
            productCount.setTextColor(Color.parseColor("#000000"));
            // The text "found N product_in M brands" is built only when every count field is
            // non-null; otherwise the header shows an empty TextView.
            if (productCountData != null && productCountData.count != null &&
                    productCountData.count.product_count != null && productCountData.count.brand_count != null) {
                if(productCountData.count.product_count.equals("1") || productCountData.count.product_count.equals("0"))
                    productCount.setText(mContext.getString(R.string.found) + " " + productCountData.count.product_count + " " + mContext.getString(R.string.product_in) + " " + productCountData.count.brand_count + " " + mContext.getString(R.string.brands));
                else
                    productCount.setText(mContext.getString(R.string.found) + " " + productCountData.count.product_count + " " + mContext.getString(R.string.product_in) + " " + productCountData.count.brand_count + " " + mContext.getString(R.string.brands));
            }
            layout.addView(productCount);

            ViewHolderTV vh = new ViewHolderTV(layout);
            return vh;
        } else if (viewType == 5){
            View testView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.progress_item, parent, false);
            // This footer reuses progress_item with the end marker shown and the spinner hidden;
            // type 6 inflates the same layout untouched, as a loading row.
            testView.findViewById(R.id.nextproducts_end).setVisibility(View.VISIBLE);
            testView.findViewById(R.id.progressBar).setVisibility(View.GONE);

            return new ViewHolderFooter(testView);

        }
        else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            return new ProgressViewHolder(v);
        }
        else  {
            // Covers viewType 2 and any unmapped value. The banner always comes from position 0's
            // mobileBannerModel, whatever position the row is at.
            OfferSlideShowView offerBannerView=new OfferSlideShowView(mContext,false);
            View v = offerBannerView.inflateImageSlideShow(mDataset.get(0).mobileBannerModel,false);
            v.findViewById(R.id.view_banner_search_filter_space).setVisibility(View.VISIBLE);
            BannerViewHolder vh = new BannerViewHolder(v);
            return vh;
        }

    }



    /**
     * Holder for a product card. productId and hsId track the variant currently shown, so a tap on
     * the card opens that variant's details.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewProductDesc, mTextViewTotalValue, mTextViewNetValue, mTextViewMrpValue,mtxtWeight,mCartEditText;
        public NetworkImageView mImageView;
        public ImageView mDeliveryTypeImageView;
        public LinearLayout mButtonAddToCart,mButtonOutofStock,mCartEditView;
        public ImageView mAddButton,mSubButton;
        public LinearLayout gridParentLayout;
        String productId;
        String hsId;
        public Spinner mWeightSpinner;

        public ViewHolder(View v) {
            super(v);
            mTextViewTotalValue = (TextView) v.findViewById(R.id.horizontalProductTotalValue_featured);
            mImageView = (NetworkImageView) v.findViewById(R.id.horizontalProductImageView_featured);
            mTextViewNetValue = (TextView) v.findViewById(R.id.horizontalProductNetValue_featured);
            mTextViewMrpValue = (TextView) v.findViewById(R.id.horizontalProductMrpValue_featured);
            mButtonAddToCart = (LinearLayout) v.findViewById(R.id.button_add_to_cart_featured);
            mButtonOutofStock = (LinearLayout) v.findViewById(R.id.button_out_of_stock_featured);
            mCartEditView = (LinearLayout) v.findViewById(R.id.lyt_offer_cart);
            mWeightSpinner=(Spinner)v.findViewById(R.id.weight_spinner_featured);
            mTextViewProductDesc = (TextView) v.findViewById(R.id.productNameTextView_featured);
            mDeliveryTypeImageView = (ImageView) v.findViewById(R.id.delivery_type_featured);
            mAddButton = (ImageView) v.findViewById(R.id.img_btnPlus);
            mSubButton = (ImageView) v.findViewById(R.id.img_btnMinus);
            mCartEditText = (TextView) v.findViewById(R.id.txt_count);
            mtxtWeight = (TextView) v.findViewById(R.id.weight_featured);
            gridParentLayout = (LinearLayout) v.findViewById(R.id.gridParentLayout);
            // Default state only: onBindViewHolder switches between the label and the spinner for
            // each row depending on the variant count.
            mtxtWeight.setVisibility(View.GONE);
            mWeightSpinner.setVisibility(View.VISIBLE);
        }
    }
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
    public class CategoryNameViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewCatName;

        public CategoryNameViewHolder(View v) {
            super(v);
            mTextViewCatName = (TextView) v.findViewById(R.id.homePageTextView);
        }
    }
    public  class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View v) {
            super(v);
        }
    }
    /**
     * Converts dp to pixels using the display density. For example, at density 2.0 a value of 90
     * becomes 180.
     */
    private int getPixelCount(int value){
        Resources r = mContext.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value,r.getDisplayMetrics());
        return px;
    }
    public  class ViewHolderTV extends RecyclerView.ViewHolder {

        public ViewHolderTV(View v) {
            super(v);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View v) {
            super(v);
        }
    }
    @Override
    public int getItemCount() {
        // A null or empty dataset reports zero items, so getItemViewType and onBindViewHolder are
        // never called on it.
        return (mDataset != null && mDataset.size() > 0) ? mDataset.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's raw viewType; values other than 0, 1, 4, 5 and 6 fall through to the
        // banner branch of onCreateViewHolder.
        return mDataset.get(position).viewType;
    }
    public void moveToTop(){
        if(recyclerView!=null){
            recyclerView.smoothScrollToPosition(0);
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (mDataset.get(position).viewType == 1) {
            final ViewHolder  mViewHolder = (ViewHolder) holder;
            // Binding the final position asks for more data every time that row is bound,
            // independently of the loading flag used by the scroll listener.
            if (position == (mDataset.size()-1) && onLoadMoreListener!=null) {
                onLoadMoreListener.onLoadMore();
            }
            // More than one variant shows the spinner. Its listener repeats the whole card binding
            // for the chosen variant, using the spinner index as an index into products.
            if(mDataset.get(position).products.length>1){
                mViewHolder.mWeightSpinner.setVisibility(View.VISIBLE);
                mViewHolder.mtxtWeight.setVisibility(View.GONE);
                mViewHolder.mWeightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {

                        // position1 is the spinner index, which matches the products index because
                        // the spinner labels are built in array order below. position is the
                        // captured adapter position of this row.
                        Products.Product product =  mDataset.get(position).products[position1].product;
                        mViewHolder.mImageView.setImageUrl(product.smallimage, AppController.getInstance().getImageLoader(),true);
                        String productName = CommonService.getProductName(product.producttitle, product.brand);
                        String mrp = CommonService.parseMrp(product.mrp);
                        String webPrice = CommonService.parseMrp(product.webprice);
                        mViewHolder.productId=product.productid;
                        mViewHolder.hsId=product.hsid;
                        mViewHolder.mTextViewProductDesc.setText(productName);
                        // Preset to the MRP; when the item is discounted, this text is replaced
                        // below with the amount off.
                        mViewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " +CommonService.parseMrp(mrp) );

                        // Compares the parsed strings. For example, MRP "500" and web price "450"
                        // differ, so the MRP is struck through, 450 is shown as the net price, and
                        // diff = 50.0 is shown through CommonService.parseMrp("50.0") plus " off".
                        if (!mrp.equals(webPrice)) {
                            mViewHolder.mTextViewNetValue.setVisibility(View.VISIBLE);
                            mViewHolder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                            mViewHolder.mTextViewMrpValue.setVisibility(View.VISIBLE);
                            mViewHolder.mTextViewMrpValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
                            mViewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " "+CommonService.parseMrp(webPrice));
                            diff=(Double.parseDouble(mrp)-Double.parseDouble(webPrice));
                            mViewHolder.mTextViewMrpValue.setPaintFlags(mViewHolder.mTextViewMrpValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            mViewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(""+diff)+" off");}
                        else
                        {
                            // INVISIBLE rather than GONE keeps these views' space in the card
                            // while only the net price is shown.
                            mViewHolder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                            mViewHolder.mTextViewMrpValue.setVisibility(View.INVISIBLE);
                            mViewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " +CommonService.parseMrp(mrp) );
                        }

                        String hsId=product.hsid;
                        String productId=product.productid;
                        // The displayed quantity always comes from the session cart, overwriting
                        // product.qty; a variant that is not in the cart is set to "0".
                        if(cartQunatity(hsId, productId)>0)
                            product.qty = ""+cartQunatity(hsId, productId);
                        else
                            product.qty = "0";

                        // With qty > 0 the stepper replaces both buttons. Otherwise, outside the
                        // default store, inventory <= 0 shows out-of-stock; the default store
                        // always shows add-to-cart.
                        if(product.qty!=null && Integer.parseInt(product.qty)>0) {
                            mViewHolder.mButtonAddToCart.setVisibility(View.GONE);
                            mViewHolder.mCartEditView.setVisibility(View.VISIBLE);
                            mViewHolder.mButtonOutofStock.setVisibility(View.GONE);
                            mViewHolder.mCartEditText.setText(product.qty);
                        }
                        else {
                            mViewHolder.mCartEditView.setVisibility(View.GONE);
                            if (!CommonService.isDefaultStore()) {
                                if(product.inventory<=0){
                                    mViewHolder.mButtonOutofStock.setVisibility(View.VISIBLE);
                                    mViewHolder.mButtonAddToCart.setVisibility(View.GONE);
                                }
                                else {
                                    mViewHolder.mButtonOutofStock.setVisibility(View.GONE);
                                    mViewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                                }

                            } else {
                                mViewHolder.mButtonOutofStock.setVisibility(View.GONE);
                                mViewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                            }
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else {
                // A single variant uses the plain weight label instead of the spinner.
                mViewHolder.mWeightSpinner.setVisibility(View.GONE);
                mViewHolder.mtxtWeight.setVisibility(View.VISIBLE);
            }
            // Binds the first variant unconditionally, so every product row needs at least one
            // element in products.
            final Products.Product product =  mDataset.get(position).products[0].product;
            mViewHolder.mImageView.setImageUrl(product.smallimage, AppController.getInstance().getImageLoader(),true);
            String productName = CommonService.getProductName(product.producttitle, product.brand);
            String mrp = CommonService.parseMrp(product.mrp);
            String webPrice = CommonService.parseMrp(product.webprice);
            mViewHolder.productId=product.productid;
            mViewHolder.hsId=product.hsid;
            mViewHolder.mTextViewProductDesc.setText(productName);
            mViewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " +CommonService.parseMrp(mrp) );

            if (!mrp.equals(webPrice)) {
                mViewHolder.mTextViewNetValue.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewMrpValue.setVisibility(View.VISIBLE);
                mViewHolder.mTextViewMrpValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
                mViewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " "+CommonService.parseMrp(webPrice));
                diff=(Double.parseDouble(mrp)-Double.parseDouble(webPrice));
                mViewHolder.mTextViewMrpValue.setPaintFlags(mViewHolder.mTextViewMrpValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mViewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(""+diff)+" off");}
            else
            {
                mViewHolder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                mViewHolder.mTextViewMrpValue.setVisibility(View.INVISIBLE);
                mViewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " +CommonService.parseMrp(mrp) );
            }

            String variantvalue=product.variantvalue;
            // A blank or "0" variant value shows AppConfig.DEFALULT_VARIENT; a null value is left
            // as null.
            if(variantvalue!=null && (variantvalue.trim().equals("") || variantvalue.trim().equals("0"))){
                variantvalue= AppConfig.DEFALULT_VARIENT;
            }
            // The visibility chosen above decides whether to fill the label or to build the
            // spinner's adapter.
            if(mViewHolder.mtxtWeight.getVisibility() == View.VISIBLE){
                mViewHolder.mtxtWeight.setText(variantvalue);
            }else {
                // One label per variant, in products order, so spinner index i always refers to
                // products[i].
                String[] SpinnerData = new String[mDataset.get(position).products.length];
                for (int i=0; i < mDataset.get(position).products.length; i++){
                    String varientValue=mDataset.get(position).products[i].product.variantvalue;
                    if(varientValue!=null && (varientValue.trim().equals("") || varientValue.trim().equals("0"))){
                        varientValue = AppConfig.DEFALULT_VARIENT;
                    }
                    SpinnerData[i] = varientValue;

                }

                // Styles the spinner. Dropdown rows get a 40 px minimum height, 15 sp black text,
                // a light grey background and the custom font; the closed view is left-aligned
                // with 5 px of left padding.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_black, SpinnerData){
                    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                        View view = super.getDropDownView(position, cnvtView, prnt);
                        view.setMinimumHeight(40);
                        TextView tv = (TextView) view;
                        tv.setTextSize(15);
                        tv.setTextColor(Color.BLACK);

                        view.setPadding(10,5,5,0);
                        view.setBackgroundColor(Color.parseColor("#f5f5f5"));
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
                        return view;
                    }

                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        ((TextView) view).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        view.setPadding(5,0,0,0);
                        return view;
                    }
                };
                // Sets the dropdown resource, which getDropDownView then restyles on top.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                mViewHolder.mWeightSpinner.setAdapter(adapter);
            }


            // The same cart reconciliation as in the spinner listener, applied to variant 0 at
            // bind time.
            String hsId=product.hsid;
            String productId=product.productid;
            if(cartQunatity(hsId, productId)>0)
                product.qty = ""+cartQunatity(hsId, productId);
            else
                product.qty = "0";

            if(product.qty!=null && Integer.parseInt(product.qty)>0) {
                mViewHolder.mButtonAddToCart.setVisibility(View.GONE);
                mViewHolder.mCartEditView.setVisibility(View.VISIBLE);
                mViewHolder.mButtonOutofStock.setVisibility(View.GONE);
                mViewHolder.mCartEditText.setText(product.qty);
            }
            else {
                mViewHolder.mCartEditView.setVisibility(View.GONE);
                if (!CommonService.isDefaultStore()) {
                    if(product.inventory<=0){
                        mViewHolder.mButtonOutofStock.setVisibility(View.VISIBLE);
                        mViewHolder.mButtonAddToCart.setVisibility(View.GONE);
                    }
                    else {
                        mViewHolder.mButtonOutofStock.setVisibility(View.GONE);
                        mViewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                    }

                } else {
                    mViewHolder.mButtonOutofStock.setVisibility(View.GONE);
                    mViewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                }
            }
            // Adds one unit, and only if CommonService.checkQuantityValidation accepts it. With
            // the spinner visible, the selected variant is written to the cart; otherwise
            // products[0].
            mViewHolder.mButtonAddToCart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int qty=1;
                    if(!CommonService.checkQuantityValidation(mContext,qty))return;
                    mViewHolder.mButtonAddToCart.setVisibility(View.GONE);
                    mViewHolder.mCartEditView.setVisibility(View.VISIBLE);
                    mViewHolder.mCartEditText.setText(""+qty);
                    if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE){
                        // getSelectedItemPosition indexes products directly, which relies on the
                        // label order built above.
                        mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty =""+qty;
                        mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product),true);
                    }
                    else {
                        product.qty = "" + qty;
                        mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(product), true);
                    }

                    // The activity is notified with 1 on each add, plus and minus click.
                    cartCount.cartCountToActivity(1);
                    // Analytics run inside try/catch, so an exception while building or sending
                    // the event is only printed and does not undo the cart change above.
                    try {
                        if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE)
                            HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].hsid, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, null, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "add", "click", mContext.getString(R.string.screen_offerzone), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.webprice, product.qty, position, mContext);
                        else
                            HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[0].hsid, product.producttitle, null, product.variantvalue, "add", "click", mContext.getString(R.string.screen_offerzone), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, product.brand, product.h1catname, product.h2catname, product.h3catname,product.webprice, product.qty, position, mContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            mViewHolder.mAddButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Increments the displayed count. For example, "3" becomes 4; if the text does
                    // not parse, qty stays 1.
                    int qty=1;
                    try{
                        qty = Integer.parseInt(mViewHolder.mCartEditText.getText().toString()) +1;
                    }catch (NumberFormatException ne){}

                    // A rejected quantity returns before the label or the cart changes.
                    if(!CommonService.checkQuantityValidation(mContext,qty))return;
                    mViewHolder.mCartEditText.setText(""+qty);
                    if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE){
                        mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty =""+qty;
                        mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product),true);
                    }
                    else {
                        product.qty = "" + qty;
                        mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(product), true);
                    }
                    cartCount.cartCountToActivity(1);
                    try {
                        if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE)
                            HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].hsid, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, null, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "add", "click", mContext.getString(R.string.screen_offerzone), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.webprice, product.qty, position, mContext);
                        else
                            HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[0].hsid, product.producttitle, null, product.variantvalue, "add", "click", mContext.getString(R.string.screen_offerzone), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, product.brand, product.h1catname, product.h2catname, product.h3catname,product.webprice, product.qty, position, mContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            mViewHolder.mSubButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Decrements the displayed count. For example, "2" becomes 1 and is written to
                    // the cart, while "1" becomes 0, which removes the item and brings back the
                    // add button. Text that does not parse leaves qty at 0 and takes the removal
                    // path.
                    int qty=0;
                    try{
                        qty = Integer.parseInt(mViewHolder.mCartEditText.getText().toString())-1;
                    }catch(NumberFormatException ne){
                    }
                    mViewHolder.mCartEditText.setText(""+qty);

                    // Exactly zero removes the selected variant, or products[0], from the cart;
                    // any other result is written back through addProductToCart.
                    if(qty==0) {
                        mViewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                        mViewHolder.mCartEditView.setVisibility(View.GONE);
                        if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE){
                            mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty ="0";
                            mUserSession.removeProductFromCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product));
                        }
                        else {
                            product.qty = "0";
                            mUserSession.removeProductFromCart(mContext, ModelCast.getMJCartProductModel(product));
                        }
                    }
                    else {
                        if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE){
                            mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty =""+qty;
                            mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product),true);
                        }
                        else {
                            product.qty = "" + qty;
                            mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(product), true);
                        }
                    }
                    cartCount.cartCountToActivity(1);
                    try {
                        if (mViewHolder.mWeightSpinner.getVisibility()==View.VISIBLE)
                            HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].hsid, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, null, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "remove", "click", mContext.getString(R.string.screen_offerzone), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(position).products[mViewHolder.mWeightSpinner.getSelectedItemPosition()].product.webprice, product.qty, position, mContext);
                        else
                            HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[0].hsid, product.producttitle, null, product.variantvalue, "remove", "click", mContext.getString(R.string.screen_offerzone), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart, product.brand, product.h1catname, product.h2catname, product.h3catname,product.webprice, product.qty, position, mContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });




            // The holder is attached as the tag so the click reads productId and hsId when the
            // card is tapped, after any spinner selection has updated them.
            mViewHolder.gridParentLayout.setTag(mViewHolder);
            mViewHolder.gridParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder mViewHolder = (ViewHolder) view.getTag();

                    // Replaces the container with the details fragment under the tag
                    // "PRODUCTDETAILS" and adds it to the back stack, so Back returns to this
                    // grid.
                    ProductDetailsScreen fragment= ProductDetailsScreen.newInstance(mViewHolder.productId,mViewHolder.hsId,false,true);
                    // Requires the adapter's context to be a HumaraMainActivity; any other context
                    // throws ClassCastException here.
                    android.app.FragmentManager fm = ((HumaraMainActivity)mContext).getFragmentManager();
                    fm.beginTransaction().replace(R.id.container, fragment,"PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
                }
            });
        }
    }
    /**
     * Reloads the session cart on each call and looks up the key built from hsid and productId. A
     * missing key returns 0.
     */
    private int cartQunatity(String hsid,String productId){
        cartProducts = mUserSession.getCart();
        int qty=0;
        String productKey = UserSession.getProductKey(hsid, productId);
        if(cartProducts.containsKey(productKey)){
            qty = cartProducts.get(productKey).qty; // quantity of the product in the cart
        }
        return qty;
    }


    /**
     * Callback for more rows; it is called from the scroll listener and from binding the last
     * product row.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * Re-arms the scroll trigger and scrolls the list vertically by
     * AppConstant.AFTER_LOAD_MORE_SCROLL pixels so newly appended rows come into view. Call it
     * after each load finishes, or scrolling will never request another page.
     */
    public void setLoaded() {
        loading = false;
        if(recyclerView!=null){
            recyclerView.smoothScrollBy(0, AppConstant.AFTER_LOAD_MORE_SCROLL);
        }
    }
    /**
     * Swaps the dataset on a Handler bound to the calling thread's Looper, so the caller's thread
     * must have one, and the new list takes effect on a later message. The list reference is
     * stored as given, and the loading flag is left unchanged.
     */
    public void updateList (final ArrayList<OfferZoneModel.Productlist> list){

        Handler handler =new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mDataset = list;
                notifyDataSetChanged();
            }
        });

    }
}
