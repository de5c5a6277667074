/*
 * Binds smart-list products to RecyclerView rows, and shows a progress row for each null entry in
 * the list. Each product row shows its image, name, variant and price, with a struck-through MRP
 * and a discount when the offer price differs. Based on the session cart and store availability,
 * the row then shows a quantity stepper, an add button or an out-of-stock label. Cart edits go to
 * UserSession, are reported to the host activity through CartCount and are logged to analytics. A
 * scroll listener asks for more items near the end of the list and stays blocked until setloaded
 * is called. Tapping a row opens the product detail screen.
 */
package com.telbevan.humarashop.mobile.smartlist;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.SmartListModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.search.GlobalSearchProductAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType: VIEW_ITEM for a real product and VIEW_PROG for a
     * null placeholder entry.
     */
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    Context context;
    ArrayList<SmartListModel.Products> products;
    LayoutInflater inflater;
    SmartListFragment fragment;
    UserSession session = new UserSession();
    /**
     * Cart map taken from the session once, in the constructor. Binding looks products up in it by
     * UserSession.getProductKey(code, baseProduct) to decide which control a row shows.
     */
    HashMap<String, CartProductsModel> cartProducts;
    /**
     * The context cast to CartCount, so the constructor throws ClassCastException if the context
     * does not implement that interface.
     */
    private final ProductDetailsScreen.CartCount cartCount;

    private GlobalSearchProductAdapter.OnLoadMoreListener onLoadMoreListener;
    /**
     * Gate for load-more requests: it is set true once a request fires and reset only by
     * setloaded, which stops repeat calls while a load is running.
     */
    private boolean isloaded;

    private int lastVisibleItem, totalItemCount;

    /**
     * How many items before the end of the list trigger a load-more request.
     */
    private int visibleThreshold = 2;


    /**
     * Adds the load-more scroll listener only when the layout manager is a LinearLayoutManager
     * (GridLayoutManager counts, since it extends it). With any other layout manager onLoadMore is
     * never called.
     */
    public SmartListAdapter(Context context, ArrayList<SmartListModel.Products> products,SmartListFragment fragment,RecyclerView mRecyclerView) {
        this.context = context;
        this.products = products;
        this.fragment = fragment;
        cartCount = (ProductDetailsScreen.CartCount) context;
        cartProducts = session.getCart();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager){

            final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within two of the item count. With
                    // 20 items, a last visible position of 18 gives 20 <= 20 and fires; 17 gives
                    // 20 <= 19 and does not.
                    if (!isloaded && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore(lastVisibleItem);
                        }
                        // The gate closes even when no listener is set, so a later listener gets
                        // nothing until setloaded is called.
                        isloaded = true;
                    }
                }
            });
        }


    }
    /**
     * Hides the soft keyboard using the window token of the fragment's view, and does nothing if
     * the context or the fragment is null.
     */
    private void hideKeyBoard() {
        if(context!=null && fragment!=null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    fragment.getView().getWindowToken(), 0);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, each of which becomes a progress row.
        return products.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
        if (holder instanceof SmartViewHolder) {
            final SmartViewHolder viewHolder = (SmartViewHolder) holder;

            viewHolder.filterSpaceView.setVisibility(View.GONE);

            final SmartListModel.Products product= products.get(position);
            // The product identity is stored on the holder so the row click handler can read it
            // from the view tag.
            viewHolder.baseProduct=product.baseProduct;
            viewHolder.productCode=product.code;
            String productImagePath = CommonService.getProductImage(product.productImagePath);
            // Glide caches the source image on disk, shows the shop logo until the image loads and
            // applies no transformation.
            Glide.with(context).load(productImagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.humarashoplogo).dontTransform().into(viewHolder.productImageView);
            viewHolder.productNameView.setText(product.name);
            if(product.variantValue!=null){
                viewHolder.weightTextView.setText(product.variantValue);
            } else {
                viewHolder.weightTextView.setText("");
            }


            // MRP falls back to "0" when the price is missing. The web price falls back to the
            // MRP, so a missing offer price shows one plain price and no discount.
            String mrp = "0";
            if(product.price != null && product.price.value != null) {
                mrp = CommonService.parseMrp(product.price.value + "");
            }
            String webprice =  mrp;
            if(product.offerPrice != null && product.offerPrice.value != null) {
                webprice = CommonService.parseMrp(product.offerPrice.value + "");
            }

            // The prices are compared as formatted strings. A price of 120 with an offer price of
            // 100 gives two different strings and takes the discount branch; equal values take the
            // plain-price branch.
            if(webprice != null && mrp != null && !mrp.equals(webprice)) {
                viewHolder.mrpView.setVisibility(View.VISIBLE);
                viewHolder.discountView.setVisibility(View.VISIBLE);
                viewHolder.mrpView.setText(context.getResources().getString(R.string.rs) + " " + mrp);
                viewHolder.webPriceView.setText(context.getResources().getString(R.string.rs) + " " + webprice);
                // The strike-through flag is added with a bitwise OR. The else branch hides
                // mrpView rather than clearing the flag.
                viewHolder.mrpView.setPaintFlags(viewHolder.mrpView.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                String discount = CommonService.calculateDiscount(mrp, webprice);
                viewHolder.discountView.setText(context.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(discount + "") + " off");
            } else {
                viewHolder.mrpView.setVisibility(View.GONE);
                viewHolder.discountView.setVisibility(View.GONE);
                viewHolder.webPriceView.setText(context.getResources().getString(R.string.rs) + " " + mrp+"");
            }

            //Cartqty
            if (cartProducts.get(UserSession.getProductKey(product.code, product.baseProduct)) != null) {
                viewHolder.addToCartButton.setVisibility(View.GONE);
                viewHolder.editCartLayout.setVisibility(View.VISIBLE);
                viewHolder.outOfStockView.setVisibility(View.GONE);
                viewHolder.qtyTextView.setText(cartProducts.get(UserSession.getProductKey(product.code, product.baseProduct)).qty + "");
            } else {
                viewHolder.editCartLayout.setVisibility(View.GONE);
                if (product.availableInCurrentStore || CommonService.isDefaultStore()) {
                    viewHolder.addToCartButton.setVisibility(View.VISIBLE);
                    viewHolder.outOfStockView.setVisibility(View.GONE);
                } else {
                    viewHolder.addToCartButton.setVisibility(View.GONE);
                    viewHolder.outOfStockView.setVisibility(View.VISIBLE);
                }
            }

            // Checks that a quantity of 1 is allowed before changing anything, so a failed check
            // leaves the row unchanged. On success it switches to the stepper, sets the model
            // quantity to 1, saves it to the session cart and tells the activity.
            viewHolder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonService.checkQuantityValidation(context, 1)) {
                        return;
                    }
                    viewHolder.editCartLayout.setVisibility(View.VISIBLE);
                    viewHolder.addToCartButton.setVisibility(View.GONE);
                    viewHolder.qtyTextView.setText("1");
                    products.get(position).qty=1;
                    session.addProductToCart(context, ModelCast.getCartProductModel(products.get(position)), true);
                    cartCount.cartCountToActivity(1);
                    // Any exception while building or sending the event, including a null
                    // offerPrice, is printed and swallowed. The cart change already made is kept.
                    try {
                        HshopGoogleAnalytics.sendTrackEvent(products.get(position).code, products.get(position).name, null, products.get(position).variantValue, "add", "click", context.getString(R.string.screen_smartlist), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, products.get(position).brandName, products.get(position).categoryName, null, null, products.get(position).offerPrice.value, products.get(position).qty + "", position, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The new quantity comes from the text on screen: "3" is checked as 4, and if allowed
            // becomes 4 on the model, the label and the session cart.
            viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonService.checkQuantityValidation(context, Integer.parseInt(viewHolder.qtyTextView.getText().toString()) + 1)) {
                        return;
                    }
                    products.get(position).qty=Integer.parseInt(viewHolder.qtyTextView.getText().toString())+1;
                    viewHolder.qtyTextView.setText(products.get(position).qty+"");
                    session.addProductToCart(context, ModelCast.getCartProductModel(products.get(position)), true);
                    cartCount.cartCountToActivity(1);
                    try {
                        HshopGoogleAnalytics.sendTrackEvent(products.get(position).code, products.get(position).name, null, products.get(position).variantValue, "add", "click", context.getString(R.string.screen_smartlist), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart, products.get(position).brandName, products.get(position).categoryName, null, null, products.get(position).offerPrice.value, products.get(position).qty + "", position, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The minus button runs no validation check and takes one from the quantity shown on
            // screen.
            viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    products.get(position).qty=Integer.parseInt(viewHolder.qtyTextView.getText().toString())-1;
                    // Going from "1" to 0 removes the product from the session cart and brings the
                    // add button back. Any other result saves the lower quantity.
                    if(products.get(position).qty==0){
                        viewHolder.editCartLayout.setVisibility(View.GONE);
                        viewHolder.addToCartButton.setVisibility(View.VISIBLE);
                        session.removeProductFromCart(context,ModelCast.getCartProductModel(products.get(position)));
                    }else {
                        viewHolder.editCartLayout.setVisibility(View.VISIBLE);
                        viewHolder.addToCartButton.setVisibility(View.GONE);
                        viewHolder.qtyTextView.setText(products.get(position).qty+"");
                        session.addProductToCart(context, ModelCast.getCartProductModel(products.get(position)), true);
                    }
                    // The activity is notified with the same argument on both branches, and on
                    // every add or plus as well.
                    cartCount.cartCountToActivity(1);
                    try {
                        HshopGoogleAnalytics.sendTrackEvent(products.get(position).code, products.get(position).name, null, products.get(position).variantValue, "remove", "click", context.getString(R.string.screen_smartlist), HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart,products.get(position).brandName , products.get(position).categoryName, null, null, products.get(position).offerPrice.value, products.get(position).qty+"", position, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The holder is stored as the tag so the click handler gets the baseProduct and
            // productCode from the latest bind.
            viewHolder.rootLayout.setTag(viewHolder);
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SmartViewHolder viewHolder = (SmartViewHolder)view.getTag();
                    ProductDetailsScreen productDetailsScreen = ProductDetailsScreen.newInstance(viewHolder.baseProduct,viewHolder.productCode);
                    ((HumaraMainActivity)context).getFragmentManager().beginTransaction().replace(R.id.container, productDetailsScreen, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // Placeholder rows show only a spinning, indeterminate progress bar.
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v ;
        if (viewType == VIEW_ITEM) {
            v = inflater.inflate(R.layout.smart_product_detail_item, parent, false);
            return new SmartViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(v);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is the marker for a progress row.
        if (products.get(position) == null) {
            return VIEW_PROG;
        } else {
            return VIEW_ITEM;
        }
    }

    /**
     * The listener is read when the scroll threshold is reached, so it can be set after
     * construction.
     */
    public void setOnLoadMoreListener(GlobalSearchProductAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Reopens the load-more gate. Callers invoke it when a load finishes so the next scroll near
     * the end can request more.
     */
    public void setloaded() {
        isloaded = false;
    }
    /**
     * Looks up each row view once when the holder is created. baseProduct and productCode are
     * filled in during binding.
     */
    public class SmartViewHolder extends RecyclerView.ViewHolder {
        ImageView productImageView;
        Spinner weightSpinner;
        TextView productNameView;
        TextView mrpView;
        TextView webPriceView;
        TextView discountView;
        TextView weightTextView;
        LinearLayout addToCartButton;
        RelativeLayout editCartLayout;
        ImageView minusButton;
        ImageView plusButton;
        TextView qtyTextView;
        LinearLayout rootLayout;
        View filterSpaceView;
        TextView outOfStockView;
        String baseProduct,productCode;

        public SmartViewHolder(View itemView) {
            super(itemView);
            productImageView = (ImageView) itemView.findViewById(R.id.smart_prod_img);
            productNameView = (TextView) itemView.findViewById(R.id.smart_prod_name);
            discountView = (TextView) itemView.findViewById(R.id.smart_prod_discount);
            outOfStockView = (TextView) itemView.findViewById(R.id.smart_prod_out_of_stock);
            webPriceView = (TextView) itemView.findViewById(R.id.smart_prod_webprice);
            mrpView = (TextView) itemView.findViewById(R.id.smart_prod_mrp);
            weightTextView = (TextView) itemView.findViewById(R.id.smart_prod_txt_wt);
            weightSpinner = (Spinner) itemView.findViewById(R.id.smart_prod_spn_wt);
            addToCartButton=(LinearLayout)itemView.findViewById(R.id.button_add_to_cart_smart);
            editCartLayout = (RelativeLayout)itemView.findViewById(R.id.smt_edit_cart_layout);
            minusButton=(ImageView)itemView.findViewById(R.id.smt_btnMinus);
            plusButton=(ImageView)itemView.findViewById(R.id.smt_btnPlus);
            qtyTextView=(TextView)itemView.findViewById(R.id.smt_qtyTextView);
            filterSpaceView=(View)itemView.findViewById(R.id.view_search_filter_space);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.parentLayout);

        }
    }
    /**
     * Holds the progress bar for placeholder rows.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LinearLayout textViewNoProduct;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
}
