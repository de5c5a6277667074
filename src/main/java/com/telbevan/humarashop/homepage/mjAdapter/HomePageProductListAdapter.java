/*
 * Binds a paged list of product groups into a RecyclerView. Each group holds one or more
 * purchasable variants, chosen through a spinner, and each row shows price, stock and cart
 * controls for the chosen variant. The constructor attaches a scroll listener that asks the host
 * for the next page, then latches until setLoaded(false) is called. onBindViewHolder first fills a
 * row from the first variant (setData) and then redraws it for whichever variant the spinner
 * reports. Cart quantities are read from a UserSession via cartQunatity and copied into each
 * product's string qty field. Add, plus and minus taps update that session cart, send analytics
 * events and call CartCount on the host Context.
 */
package com.telbevan.humarashop.homepage.mjAdapter;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.customview.CartEdit;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.homepage.ProductDetailsScreen.CartCount;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse.Product;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse.ProductList;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse.Products;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for normal product rows; onCreateViewHolder and getItemViewType also use the
     * literal 2 for the end-of-list footer and 0 for the loading row.
     */
    private final int VIEW_ITEM = 1;
    private UserSession mUserSession;
    /**
     * Cart map last fetched from mUserSession, keyed by UserSession.getProductKey(hsid,
     * productid); cartQunatity and onBindViewHolder overwrite it on each read.
     */
    HashMap<String, CartProductsModel> cart;
    /**
     * Load-more latch: set to true when onLoadMore is fired and cleared only through setLoaded, so
     * one scroll near the end produces a single page request.
     */
    private boolean isloaded;
    boolean homeLayout;
    /**
     * Variant index shared by every row, not held per holder; bind code, the add-to-cart listener
     * and spinner callbacks all overwrite it, so it only means something right after being set.
     */
    int selectedPosition = 0;
    /**
     * When true, a tap on a row opens the details screen under the "ORDERPLACEDPRODUCTDETAILS" tag
     * instead of "PRODUCTDETAILS", and the flag is also passed into
     * ProductDetailsScreen.newInstance.
     */
    boolean orderPlaced = false;
    private OnLoadMoreListener onLoadMoreListener;
    private CartCount cartCount;
    private ArrayList<ProductList> mDataset;
    private Context mContext;
    private int lastVisibleItem, totalItemCount;
    private boolean isFeaturedProducts;
    /**
     * How close to the end the last visible row must be before a page is requested. With 20 items
     * and threshold 1, last visible index 19 gives 20 <= 20 and triggers a load, while index 18
     * gives 20 <= 19 and does not.
     */
    private int visibleThreshold = 1;
    private int previousTotal = 0;
    /**
     * Adapter-wide scratch copy of the hsid most recently used for a cart lookup; every bind or
     * selection overwrites it.
     */
    String currentHsid;
    /**
     * Last discount computed as MRP minus web price, shared by all rows and recomputed before each
     * use.
     */
    private double diff;

    /**
     * Keeps the dataset list by reference, so the host can append pages to it before notifying the
     * adapter. The Context must implement CartCount because it is cast here, and it must be a
     * HumaraMainActivity for row taps to navigate. The list flag marks featured-product mode,
     * which shrinks text and hides the top spacer.
     */
    public HomePageProductListAdapter(ArrayList<ProductList> mDataset, Context mContext, RecyclerView recyclerView, boolean list, boolean homeLayout, boolean orderPlaced) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.mUserSession = new UserSession();
        // Throws ClassCastException at construction if the Context does not implement CartCount,
        // so the failure shows up here rather than on the first cart tap.
        this.cartCount = ((CartCount)this.mContext);
        this.isFeaturedProducts = list;
        this.homeLayout = homeLayout;
        this.orderPlaced = orderPlaced;


        // Paging works only with a LinearLayoutManager or a subclass such as GridLayoutManager;
        // with any other layout manager no scroll listener is attached and onLoadMore is never
        // called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are re-read on every scroll callback, so they follow the
                    // adapter's current item count, including any footer or loading row at the
                    // end.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Ask for the next page once the last visible item is within the threshold of the end.
                    if (!isloaded && totalItemCount <= (lastVisibleItem + visibleThreshold) && onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(lastVisibleItem);
                        isloaded = true;
                    }
                }
            });
        }

    }

    /**
     * Returns the quantity of this hsid/productid pair in the session cart, or 0 when the pair is
     * absent. It refreshes the shared cart field as a side effect, so calling it twice in a row
     * reads the cart twice.
     */
    private int cartQunatity (String hsid, String productid) {
        cart = mUserSession.getCart();
        int qty;
        String key = UserSession.getProductKey(hsid,productid);
        if (cart.containsKey(key)) {
            qty = cart.get(key).qty;
            return qty;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null or empty dataset both report zero rows, so the adapter can be built before any
        // data arrives.
        if ((mDataset != null) && (mDataset.size() > 0)) {
            return mDataset.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry whose viewType is not 2 is a product row, a non-null entry with
        // viewType 2 is the footer, and a null entry is the loading row. The host can therefore
        // append null to show a spinner while a page loads.
        if ((mDataset.get(position) != null) && (mDataset.get(position).viewType != 2)) {
            return VIEW_ITEM;
        } else if ((mDataset.get(position) != null) && (mDataset.get(position).viewType == 2)) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Product rows go through three passes in order: first the spinner's old selection (if it
        // is still in range), then setData for the first variant, then the stock check. All three
        // write the same views, so the last one to run decides what is visible.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final ProductList grid = mDataset.get(position);
            final Products[] product = grid.products;
            // A fresh holder has no spinner adapter, so getSelectedItemPosition is -1 and falls
            // back to 0. A recycled holder may carry a selection from another row: for example,
            // index 2 where this row has 2 variants fails the length check and also falls back to
            // 0.
            if (viewHolder.mWeightSpinner.getSelectedItemPosition() >= 0 && viewHolder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {
                selectedPosition = viewHolder.mWeightSpinner.getSelectedItemPosition();
            } else {
                selectedPosition = 0;
            }
            // spaceView is looked up only in featured mode (see the ViewHolder constructor), so
            // the null check covers holders inflated before that lookup could apply.
            if (isFeaturedProducts && viewHolder.spaceView != null) {
                viewHolder.spaceView.setVisibility(View.GONE);
            }
            // The holder is stored as the tag so the click listener reads productId and
            // productHsid at click time, when they reflect the variant currently shown, rather
            // than values captured at bind.
            viewHolder.gridParentLayout.setTag(viewHolder);
            viewHolder.gridParentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    // The two trailing arguments pass the order-placed flag and a fixed false into
                    // the details screen; the id and hsid come from the holder fields set by
                    // setData or onItemSelected.
                    ProductDetailsScreen homeDetailsFragment = ProductDetailsScreen.newInstance(viewHolder.productId, viewHolder.productHsid, orderPlaced, false);
                    FragmentTransaction ft;
                    String fragmentTag;
                    // Both branches replace the same container and differ only in the tag, which
                    // is used both for the fragment and for its back-stack entry.
                    if (!orderPlaced) {
                        ft = ((HumaraMainActivity) mContext).getFragmentManager().beginTransaction().
                                replace(R.id.container, homeDetailsFragment, "PRODUCTDETAILS");
                        fragmentTag = "PRODUCTDETAILS";
                    } else {
                        ft = ((HumaraMainActivity) mContext).getFragmentManager().beginTransaction().
                                replace(R.id.container, homeDetailsFragment, "ORDERPLACEDPRODUCTDETAILS");
                        fragmentTag = "ORDERPLACEDPRODUCTDETAILS";
                    }
                    // Adding to the back stack means the back button returns to this list instead
                    // of leaving the activity.
                    ft.addToBackStack(fragmentTag).commit();
                }
            });
            // Only runs for a selection that is still in range for this row. It copies the session
            // cart quantity into the variant's qty string whenever it is positive, so the row
            // shows the cart count even if the server data held a different qty.
            if (viewHolder.mWeightSpinner.getSelectedItemPosition() >= 0 && viewHolder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {

                currentHsid = product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.hsid;
                String productId = product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.productid;
                if (cartQunatity(currentHsid, productId) > 0) {
                    product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty = "" + cartQunatity(currentHsid, productId);
                }

                // qty must be null or a decimal integer string; a non-numeric value makes
                // Integer.parseInt throw out of onBindViewHolder.
                if (mDataset.get(position).products[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty != null && Integer.parseInt(mDataset.get(position).products[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty) > 0) {
                    viewHolder.mButtonAddToCart.setVisibility(View.GONE);
                    viewHolder.cartEdit.setVisibility(View.VISIBLE);
                    viewHolder.cartEdit.setCount(product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty);
                } else {
                    viewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                    viewHolder.cartEdit.setVisibility(View.GONE);

                }
            }
            // The listener captures the bind-time position, and it reads the variant from the
            // spinner at tap time, so it adds whichever variant is selected when the button is
            // pressed.
            viewHolder.mButtonAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity 1 passed here is the count the row would hold after the tap;
                    // when CommonService rejects it, nothing changes on screen or in the cart.
                    if (!CommonService.checkQuantityValidation(mContext, 1)) {
                        return;
                    }
                     selectedPosition = viewHolder.mWeightSpinner.getSelectedItemPosition();

                    viewHolder.mButtonAddToCart.setVisibility(View.GONE);
                    viewHolder.cartEdit.setVisibility(View.VISIBLE);
                    viewHolder.cartEdit.setCount("1");
                    // The model's qty is set before the cart model is built because
                    // ModelCast.getMJCartProductModel reads it from this product, and the
                    // analytics below report the same qty.
                    mDataset.get(position).products[selectedPosition].product.qty = "1";
                    mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(position).products[selectedPosition].product), true);
                    // Analytics failures are caught and printed so a tracking error cannot stop
                    // the cart-count update that follows.
                    try {
                        HshopGoogleAnalytics.sendTrackEvent(mDataset.get(position).products[selectedPosition].product.hsid, mDataset.get(position).products[selectedPosition].product.producttitle, mDataset.get(position).products[selectedPosition].product.brandid, mDataset.get(position).products[selectedPosition].product.variantvalue, "add", "click", mContext.getString(R.string.screen_home), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, mDataset.get(position).products[selectedPosition].product.brand, mDataset.get(position).products[selectedPosition].product.h1catname, mDataset.get(position).products[selectedPosition].product.h2catname, mDataset.get(position).products[selectedPosition].product.h3catname, mDataset.get(position).products[selectedPosition].product.webprice, mDataset.get(position).products[selectedPosition].product.qty, position, mContext);
                        HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", mDataset.get(position).products[selectedPosition].product.h1catname, mDataset.get(position).products[selectedPosition].product.webprice, mDataset.get(position).products[selectedPosition].product.qty, "af_add_to_cart", mContext, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The argument is 1 on every cart-changing path in this adapter, whether items
                    // are added or removed.
                    cartCount.cartCountToActivity(1);
                }
            });

            // Draws image, name, prices and delivery badge for the spinner's selection. A rejected
            // selection skips this block, leaving setData below to draw the first variant.
            if (viewHolder.mWeightSpinner.getSelectedItemPosition() >= 0 && viewHolder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {

                String smallImageUrl = CommonService.getProductImage(product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.smallimage);
                // When no image URL can be built, the ImageView keeps whatever image it already
                // holds, which on a recycled holder can belong to another product.
                if (smallImageUrl != null) {
                    Glide.with(mContext)
                            .load(smallImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.humarashoplogo)
                            .dontTransform()
                            .into(viewHolder.mImageView);
                }
                String productName = CommonService.getProductName(product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.producttitle, product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.brand);
                String mrp = CommonService.getMRP(product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.hsid, product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.mrp, product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.hsidmrp);
                String webmrp = CommonService.getWebMRP(product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.hsid, product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.webprice, product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.hsidwebprice);

                viewHolder.mTextViewProductDesc.setText(productName);
                viewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
                // The MRP and web price are compared as strings, so "120" and "120.0" count as
                // different and take the discount path with a difference of 0.0. Both strings must
                // parse as doubles on that path.
                if (!mrp.equals(webmrp)) {
                    viewHolder.mTextViewNetValue.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                    viewHolder.text_actualprice.setVisibility(View.VISIBLE);
                    viewHolder.text_actualprice.setPaintFlags(viewHolder.mTextViewTotalValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.text_actualprice.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
                    viewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webmrp));
                    // For example, an MRP of "120" and a web price of "100" give diff 20.0, which
                    // is turned into "20.0" and passed through parseMrp before " off" is appended.
                    // The total view then holds the saving rather than the full price.
                    diff = Double.parseDouble(mrp) - Double.parseDouble(webmrp);
                    viewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp("" + diff) + " off");
                } else {
                    // With no discount the total view becomes INVISIBLE, keeping its space, while
                    // the struck-through price becomes GONE; the net view then shows the MRP.
                    viewHolder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                    viewHolder.text_actualprice.setVisibility(View.GONE);
                    viewHolder.mTextViewTotalValue.setPaintFlags(viewHolder.mTextViewTotalValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    viewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
                }

                // The express badge appears only when the tag equals AppConfig.TAG_EXPRESS,
                // ignoring case; a null tag hides it.
                if (product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.tag != null && product[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
                    viewHolder.mDeliveryTypeImageView.setVisibility(View.VISIBLE);
                    viewHolder.mDeliveryTypeImageView.setImageResource(R.drawable.express);
                } else {
                    viewHolder.mDeliveryTypeImageView.setVisibility(View.GONE);
                }
            }
            if (mDataset.get(position).products == null)
                return;
            // Builds the spinner labels one per variant, in the same order as the products array,
            // so a spinner index is also an index into products.
            String[] weightlist = new String[mDataset.get(position).products.length];
            for (int i = 0; i < mDataset.get(position).products.length; i++) {
                // Blank or "0" variant values are replaced in the model itself, so later binds and
                // the analytics events see the default label. A null value is left as it is.
                if (mDataset.get(position).products[i].product.variantvalue != null && (mDataset.get(position).products[i].product.variantvalue.trim().equals("") || mDataset.get(position).products[i].product.variantvalue.trim().equals("0"))) {
                    mDataset.get(position).products[i].product.variantvalue = AppConfig.DEFALULT_VARIENT;
                }
                weightlist[i] = mDataset.get(position).products[i].product.variantvalue;
            }
            // A new adapter is built on every bind, so the labels always match this row's variants
            // even when the holder is recycled.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    mContext, R.layout.custom_spinner_black,
                    weightlist) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    // setMinimumHeight and setPadding take raw pixels, so dropdown rows look
                    // smaller on dense screens; the text size of 15 is in sp.
                    mView.setMinimumHeight(40);
                    TextView tv = (TextView) mView;

                    tv.setTextSize(15);
                    tv.setTextColor(Color.BLACK);
                    mView.setPadding(10, 5, 5, 0);
                    mView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    Typeface myTypeface = CommonService.getCustomFonts(getContext(), "gotham_rounded_light");
                    tv.setTypeface(myTypeface);
                    return mView;
                }

                @Override
                public View getView(int pos, View cnvtView, ViewGroup prnt) {
                    View baseView = super.getView(pos, cnvtView, prnt);
                    TextView tv1 = (TextView) baseView;
                    tv1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    tv1.setPadding(5, 0, 0, 0);
                    return baseView;
                }
            };
            // getDropDownView casts the dropdown row to TextView, which holds for
            // android.R.layout.simple_spinner_dropdown_item because that layout is a single
            // CheckedTextView.
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting an adapter moves the spinner back to its first entry, so the earlier pass in
            // this method used the selection the holder had before this bind.
            viewHolder.mWeightSpinner.setAdapter(dataAdapter);
            viewHolder.mWeightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    selectedPosition = arg2;
                    int availableQuantity = 0;
                    // Stock comes from the inventory string; null or non-numeric text counts as 0,
                    // for example "abc" gives 0, which shows the out-of-stock button below.
                    try {
                        if (mDataset.get(position).products[selectedPosition].product.inventory != null) {
                            availableQuantity = Integer.parseInt(mDataset.get(position).products[selectedPosition].product.inventory);
                        }
                    } catch (NumberFormatException e) {
                        availableQuantity = 0;
                    }
                    Product product = grid.products[viewHolder.mWeightSpinner.getSelectedItemPosition()].product;
                    String mrp = CommonService.getMRP(product.hsid, product.mrp, product.hsidmrp);
                    String webmrp = CommonService.getWebMRP(product.hsid, product.webprice, product.hsidwebprice);
                    // These holder fields are what the row click listener hands to
                    // ProductDetailsScreen.
                    viewHolder.productId = product.productid;
                    viewHolder.productHsid = product.hsid;

                    if (viewHolder.mWeightSpinner.getSelectedItemPosition() >= 0 && viewHolder.mWeightSpinner.getSelectedItemPosition() < mDataset.get(position).products.length) {

                        currentHsid = product.hsid;
                        String productId = product.productid;
                        // The same cart sync as in onBindViewHolder, repeated here because
                        // switching variants changes which hsid and productid pair is looked up.
                        if (cartQunatity(currentHsid, productId) > 0) {
                            product.qty = "" + cartQunatity(currentHsid, productId);
                        }

                        if (mDataset.get(position).products[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty != null && Integer.parseInt(mDataset.get(position).products[viewHolder.mWeightSpinner.getSelectedItemPosition()].product.qty) > 0) {
                            viewHolder.mButtonAddToCart.setVisibility(View.GONE);
                            viewHolder.mButtonOutofStock.setVisibility(View.GONE);
                            viewHolder.cartEdit.setVisibility(View.VISIBLE);
                            viewHolder.cartEdit.setCount(product.qty);
                        } else {
                            viewHolder.cartEdit.setVisibility(View.GONE);
                            // Zero or negative stock blocks adding only outside the default store;
                            // when CommonService.isDefaultStore() is true, the add button stays
                            // available whatever the inventory says.
                            if (availableQuantity <= 0 && !CommonService.isDefaultStore()) {
                                viewHolder.mButtonAddToCart.setVisibility(View.GONE);
                                viewHolder.mButtonOutofStock.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
                                viewHolder.mButtonOutofStock.setVisibility(View.GONE);
                            }
                        }

                        String smallImageUrl = CommonService.getProductImage(product.smallimage);
                        if (smallImageUrl != null) {
                            Glide.with(mContext)
                                    .load(smallImageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.humarashoplogo)
                                    .dontTransform()
                                    .into(viewHolder.mImageView);
                        }

                        String productName = CommonService.getProductName(product.producttitle, product.brand);

                        viewHolder.mTextViewProductDesc.setText(productName);
                        viewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));

                        // The same discount logic as in onBindViewHolder, except that the
                        // struck-through price here shows the raw MRP string without parseMrp.
                        if (!mrp.equals(webmrp)) {
                            viewHolder.mTextViewNetValue.setVisibility(View.VISIBLE);
                            viewHolder.mTextViewTotalValue.setVisibility(View.VISIBLE);
                            viewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webmrp));
                            viewHolder.text_actualprice.setVisibility(View.VISIBLE);
                            viewHolder.text_actualprice.setPaintFlags(viewHolder.mTextViewTotalValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            viewHolder.text_actualprice.setText(mContext.getResources().getString(R.string.rs) + " " + mrp);
                            diff = Double.parseDouble(mrp) - Double.parseDouble(webmrp);
                            viewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp("" + diff) + " off");
                        } else {
                            viewHolder.text_actualprice.setVisibility(View.GONE);
                            viewHolder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
                            viewHolder.mTextViewTotalValue.setPaintFlags(viewHolder.mTextViewTotalValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            viewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
                        }

                        if (product.tag != null && product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
                            viewHolder.mDeliveryTypeImageView.setVisibility(View.VISIBLE);
                            viewHolder.mDeliveryTypeImageView.setImageResource(R.drawable.express);
                        } else {
                            viewHolder.mDeliveryTypeImageView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // A single-variant row hides the spinner and shows the fixed weight label that setData
            // fills; the spinner still holds its one-entry adapter.
            if (mDataset.get(position).products.length > 1) {
                viewHolder.mWeightSpinner.setVisibility(View.VISIBLE);
                viewHolder.mtxtWeight.setVisibility(View.GONE);
            } else {
                viewHolder.mWeightSpinner.setVisibility(View.GONE);
                viewHolder.mtxtWeight.setVisibility(View.VISIBLE);
            }
            // Draws the row from the first variant straight away, so it is populated before the
            // spinner's selection callback arrives.
            setData(position, viewHolder, product);
            // Unlike the other cart syncs, this one also resets qty to "0" when the variant is not
            // in the cart, so quantities removed elsewhere are cleared from the model.
            cart = mUserSession.getCart();
            if (cart.containsKey(UserSession.getProductKey(product[selectedPosition].product.hsid, product[selectedPosition].product.productid))) {
                product[selectedPosition].product.qty = "" + cart.get(UserSession.getProductKey(product[selectedPosition].product.hsid, product[selectedPosition].product.productid)).qty;
            } else {
                product[selectedPosition].product.qty = "0";
            }

            // Parsed the same way as in the spinner callback: null or non-numeric inventory counts
            // as 0.
            int availableQuantity = 0;
            try {
                if (mDataset.get(position).products[selectedPosition].product.inventory != null) {
                    availableQuantity = Integer.parseInt(mDataset.get(position).products[selectedPosition].product.inventory);
                }
            } catch (NumberFormatException e) {
                availableQuantity = 0;
            }
            // This check runs last, so an out-of-stock variant outside the default store hides
            // both the add button and the cart editor, even when the cart already holds some of
            // it.
            if (availableQuantity <= 0 && !CommonService.isDefaultStore()) {
                viewHolder.mButtonOutofStock.setVisibility(View.VISIBLE);
                viewHolder.mButtonAddToCart.setVisibility(View.GONE);
                viewHolder.cartEdit.setVisibility(View.GONE);
            } else {
                viewHolder.mButtonOutofStock.setVisibility(View.GONE);
            }


        } else if (holder instanceof ViewHolderFooter) {
            // The footer needs no binding.
        } else {
            // Every holder that is neither a product row nor a footer is treated as the loading
            // row created by onCreateViewHolder for view type 0.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Home layout and list layout inflate different row files, but both must contain every
        // view id the ViewHolder constructor looks up.
        if (viewType == VIEW_ITEM) {
            View view;
            if (homeLayout)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hp_product_layout_home, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hp_product_layout, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            view.findViewById(R.id.nextproducts_end).setVisibility(View.VISIBLE);
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            return new ViewHolderFooter(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    /**
     * Holds the views of one product row and handles the plus and minus taps of its CartEdit. The
     * row index comes from getLayoutPosition() and the variant from the spinner's current
     * selection, both read at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextViewTotalValue;
        public ImageView mImageView;
        public TextView mTextViewNetValue;
        public LinearLayout mButtonAddToCart;
        public LinearLayout mButtonOutofStock;
        public LinearLayout mCartEditView;
        public Spinner mWeightSpinner;
        public TextView mTextViewProductDesc;
        public ImageView mDeliveryTypeImageView;
        public Button mAddButton;
        public Button mSubButton;
        public EditText mCartEditText;
        public CartEdit cartEdit;
        public TextView mtxtWeight;
        public LinearLayout gridParentLayout;
        public TextView text_actualprice;
        /**
         * Ids of the variant currently shown, written by setData and onItemSelected and read by
         * the row click listener through the view tag.
         */
        String productId;
        String productHsid;
        /**
         * Looked up only in featured mode; in all other modes it stays null.
         */
        private View spaceView;

        public ViewHolder(View v) {
            super(v);
            mTextViewTotalValue = (TextView) v.findViewById(R.id.horizontalProductTotalValue_featured);
            mImageView = (ImageView) v.findViewById(R.id.horizontalProductImageView_featured);
            mTextViewNetValue = (TextView) v.findViewById(R.id.horizontalProductNetValue_featured);
            mButtonAddToCart = (LinearLayout) v.findViewById(R.id.button_add_to_cart_featured);
            mButtonOutofStock = (LinearLayout) v.findViewById(R.id.button_out_of_stock_featured);
            mCartEditView = (LinearLayout) v.findViewById(R.id.edit_cart_layout_featured);
            mWeightSpinner = (Spinner) v.findViewById(R.id.weight_spinner_featured);
            mTextViewProductDesc = (TextView) v.findViewById(R.id.productNameTextView_featured);
            mDeliveryTypeImageView = (ImageView) v.findViewById(R.id.delivery_type_featured);
            mAddButton = (Button) v.findViewById(R.id.btnPlus_featured);
            mSubButton = (Button) v.findViewById(R.id.btnMinus_featured);
            mCartEditText = (EditText) v.findViewById(R.id.count);
            cartEdit = (CartEdit) v.findViewById(R.id.cartedit_featured);
            mtxtWeight = (TextView) v.findViewById(R.id.weight_featured);
            gridParentLayout = (LinearLayout) v.findViewById(R.id.gridParentLayout);
            text_actualprice = (TextView) v.findViewById(R.id.text_actualprice);
            mtxtWeight.setVisibility(View.GONE);
            mWeightSpinner.setVisibility(View.VISIBLE);
            // The count field cannot take focus, so it can be changed only through the plus and
            // minus buttons, and onClick can assume it holds the digits it wrote.
            cartEdit.count.setFocusable(false);
            cartEdit.count.setFocusableInTouchMode(false);
            // Both CartEdit buttons route to this holder's onClick, which tells them apart by view
            // id.
            cartEdit.btnMinus.setOnClickListener(this);
            cartEdit.btnPlus.setOnClickListener(this);

            // Featured mode uses smaller text: 11 sp for both prices and 13 sp for the product
            // name.
            if (isFeaturedProducts) {
                mTextViewNetValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                mTextViewTotalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                mTextViewProductDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                spaceView = v.findViewById(R.id.top_row_space);
            }

            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            // The cast holds only when gridParentLayout is the inflated root, whose params were
            // generated by the RecyclerView passed to inflate as the parent.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) gridParentLayout.getLayoutParams();
            if (homeLayout) {
                // Integer division on pixels: on a 1080-pixel-wide screen this gives 540 - 90 =
                // 450 pixels, a little under half the screen, so about two cards fit side by side.
                layoutParams.width = width / 2 - width / 12;
                gridParentLayout.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // Decrements the count, never going below 0. For example "3" becomes 2 and the
                // cart entry is updated to 2, while "1" becomes 0 and the product is removed from
                // the cart.
                case R.id.btnMinus: {
                    // An empty count is treated as "0" so the parseInt below gets a number.
                    if (cartEdit.count.getText().length() <= 0) {
                        cartEdit.count.setText("0");
                    }
                    int value = Integer.parseInt(cartEdit.count.getText().toString());
                    // At "0" the value stays 0 and the removal branch runs again, removing the
                    // product from the cart once more.
                    if (value > 0) {
                        value = value - 1;
                        cartEdit.count.setText("" + value);
                    }
                    try {
                        // Reaching zero swaps the cart editor back to the add button and clears
                        // addtocartClicked, so the row looks as if it was never added.
                        if (value == 0) {
                            mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.addtocartClicked = false;
                            mButtonAddToCart.setVisibility(View.VISIBLE);
                            cartEdit.setVisibility(View.GONE);
                            mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty = "0";
                            mUserSession.removeProductFromCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product));
                            try {
                                HshopGoogleAnalytics.sendTrackEvent(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.hsid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.producttitle, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brandid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "remove", "click", mContext.getString(R.string.screen_home), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, getLayoutPosition(), mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The host gets 1 here too, even though the product was removed.
                            cartCount.cartCountToActivity(1);
                        } else {
                            // A non-zero count is written back through addProductToCart with the
                            // new qty, which replaces the entry's quantity rather than adding to
                            // it.
                            mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty = "" + value;
                            mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product), true);
                            try {
                                HshopGoogleAnalytics.sendTrackEvent(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.hsid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.producttitle, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brandid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "add", "click", mContext.getString(R.string.screen_home), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, getLayoutPosition(), mContext);
                                // The trailing flag passed to AppsFlyer is false on this decrement
                                // path and true on the add paths.
                                HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, "af_add_to_cart", mContext, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cartCount.cartCountToActivity(1);
                        }
                        // Focus is turned off again after each change so the count stays editable
                        // only through the buttons.
                        cartEdit.count.setFocusable(false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Increments the count after checking the new total. For example "4" is checked as
                // 5 and, if accepted, becomes 5 in both the view and the cart.
                case R.id.btnPlus: {
                    int value;
                    if (cartEdit.count.getText().length() <= 0) {
                        cartEdit.count.setText("0");
                    }
                    value = Integer.parseInt(cartEdit.count.getText().toString());

                    // The check receives the count after the tap; when it is rejected the method
                    // returns before the text or the cart changes.
                    if (!CommonService.checkQuantityValidation(mContext, Integer.parseInt(cartEdit.count.getText().toString()) + 1)) {
                        return;
                    }

                    // After the increment, value is at least 1 for any non-negative count, so the
                    // update branch below is the one that runs.
                    value = value + 1;
                    cartEdit.count.setText("" + value);
                    try {
                        if (value == 0) {
                            mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.addtocartClicked = false;
                            mButtonAddToCart.setVisibility(View.VISIBLE);
                            cartEdit.setVisibility(View.GONE);
                            mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty = "0";
                            mUserSession.removeProductFromCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product));
                            try {
                                HshopGoogleAnalytics.sendTrackEvent(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.hsid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.producttitle, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brandid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "remove", "click", mContext.getString(R.string.screen_home), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, getLayoutPosition(), mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cartCount.cartCountToActivity(1);
                        } else {
                            mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty = "" + value;
                            mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product), true);
                            try {
                                HshopGoogleAnalytics.sendTrackEvent(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.hsid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.producttitle, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brandid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "add", "click", mContext.getString(R.string.screen_home), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, getLayoutPosition(), mContext);
                                HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, "af_add_to_cart", mContext, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cartCount.cartCountToActivity(1);
                        }
                        cartEdit.count.setFocusable(false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // First add for a holder routed through this listener: checks that a quantity of 1
                // is allowed, marks the variant as added and shows a count of 1.
                case R.id.button_add_to_cart_featured:
                    if (!CommonService.checkQuantityValidation(mContext, 1)) {
                        return;
                    }
                    // The add flag and qty are set on the selected variant before analytics so the
                    // event reports qty 1.
                    mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.addtocartClicked = true;
                    mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty = "1";
                    cartEdit.setCount("1");
                    try {
                        HshopGoogleAnalytics.sendTrackEvent(mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.hsid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.producttitle, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brandid, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.variantvalue, "add", "click", mContext.getString(R.string.screen_home), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.brand, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h2catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h3catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, getLayoutPosition(), mContext);
                        HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.h1catname, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.webprice, mDataset.get(getLayoutPosition()).products[mWeightSpinner.getSelectedItemPosition()].product.qty, "af_add_to_cart", mContext, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUserSession.addProductToCart(mContext, ModelCast.getMJCartProductModel(mDataset.get(getLayoutPosition()).products[0].product), true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for the end-of-list marker; it binds nothing because the marker is set up in
     * onCreateViewHolder.
     */
    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View v) {
            super(v);
        }

    }

    /**
     * Draws the row from the first variant only, whatever the spinner shows. It sets the weight
     * label, image, name, prices, express badge, holder ids and cart controls, and it syncs qty
     * from the session cart when the cart count is positive.
     */
    public void setData(int position, ViewHolder viewHolder, Products[] products) {
        String productName;
        String mrp;
        String webmrp;

        Products product = products[0];
        // A null, blank or "0" variant value shows the default label; unlike the spinner list,
        // this does not change the model.
        String selectedWeight = mDataset.get(position).products[0].product.variantvalue;
        if (selectedWeight == null || selectedWeight.equals("0") || selectedWeight.trim().length() == 0)
            selectedWeight = AppConfig.DEFALULT_VARIENT;
        viewHolder.mtxtWeight.setText(selectedWeight);

        String smallImageUrl = CommonService.getProductImage(product.product.smallimage);
        if (smallImageUrl != null) {
            Glide.with(mContext)
                    .load(smallImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.humarashoplogo)
                    .dontTransform()
                    .into(viewHolder.mImageView);
        }

        productName = CommonService.getProductName(product.product.producttitle, product.product.brand);
        mrp = CommonService.getMRP(product.product.hsid, product.product.mrp, product.product.hsidmrp);
        webmrp = CommonService.getWebMRP(product.product.hsid, product.product.webprice, product.product.hsidwebprice);

        // These ids point the row click at the first variant until a spinner selection replaces
        // them.
        viewHolder.productId = product.product.productid;
        viewHolder.productHsid = product.product.hsid;

        viewHolder.mTextViewProductDesc.setText(productName);
        viewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));

        if (!mrp.equals(webmrp)) {
            viewHolder.mTextViewNetValue.setVisibility(View.VISIBLE);
            viewHolder.mTextViewTotalValue.setVisibility(View.VISIBLE);
            viewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webmrp));
            viewHolder.text_actualprice.setVisibility(View.VISIBLE);
            viewHolder.text_actualprice.setPaintFlags(viewHolder.mTextViewTotalValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.text_actualprice.setText(mContext.getResources().getString(R.string.rs) + " " + mrp);
            diff = Double.parseDouble(mrp) - Double.parseDouble(webmrp);
            viewHolder.mTextViewTotalValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp("" + diff) + " off");
        } else {
            viewHolder.mTextViewTotalValue.setVisibility(View.INVISIBLE);
            viewHolder.text_actualprice.setVisibility(View.GONE);
            viewHolder.mTextViewTotalValue.setPaintFlags(viewHolder.mTextViewTotalValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            viewHolder.mTextViewNetValue.setText(mContext.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(mrp));
        }

        if (product.product.tag != null && product.product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
            viewHolder.mDeliveryTypeImageView.setVisibility(View.VISIBLE);
            viewHolder.mDeliveryTypeImageView.setImageResource(R.drawable.express);
        } else {
            viewHolder.mDeliveryTypeImageView.setVisibility(View.GONE);
        }

        // A cart quantity of zero leaves the existing qty as it is, so the display below then
        // depends on whatever qty the model already held.
        currentHsid = product.product.hsid;
        String productId = product.product.productid;
        if (cartQunatity(currentHsid, productId) > 0) {
            product.product.qty = "" + cartQunatity(currentHsid, productId);
        }

        // qty must be null or numeric here as well; a positive value swaps the add button for the
        // editor showing that count.
        if (product.product.qty != null && Integer.parseInt(product.product.qty) > 0) {
            viewHolder.mButtonAddToCart.setVisibility(View.GONE);
            viewHolder.cartEdit.setVisibility(View.VISIBLE);
            viewHolder.cartEdit.setCount(product.product.qty);
        } else {
            viewHolder.mButtonAddToCart.setVisibility(View.VISIBLE);
            viewHolder.cartEdit.setVisibility(View.GONE);
        }
    }

    /**
     * The host should call this with false once a requested page has been added, otherwise the
     * scroll listener never requests another page.
     */
    public void setLoaded(boolean isloaded) {
        this.isloaded = isloaded;
    }

    /**
     * Loading row shown for null dataset entries; its bar is set to indeterminate on each bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Callback the host implements to receive paging requests.
     */
    public interface OnLoadMoreListener {
        /**
         * Receives the index of the last visible row at the moment the threshold was crossed.
         */
        void onLoadMore(int lastVisibleItem);

        void onScrollStateIdle();
    }

    /**
     * Until a listener is set, scrolling to the end requests nothing, because the scroll check
     * skips a null listener.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
