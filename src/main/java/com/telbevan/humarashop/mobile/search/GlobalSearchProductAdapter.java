/*
 * Feeds a RecyclerView of product cards from one of two lists: a catalog list (productLists)
 * whenever it is non-null, otherwise a search result list (products). When the banner model holds
 * at least one banner, row 0 is a slideshow banner and every product row shifts down by one, so
 * getItemCount, getItemViewType and onBindViewHolder all apply the same offset. Null list entries
 * become progress rows, and a scroll listener asks an OnLoadMoreListener for more data once, until
 * setLoaded re-arms it. Each card binds one selected variant through dataBinder or dataBinder1,
 * whose buttons update the shared UserSession cart, notify the host activity through its CartCount
 * interface and send analytics events.
 */
package com.telbevan.humarashop.mobile.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.GlobalSearchProductModel;
import com.telbevan.humarashop.martjack.responsepojo.CatalogProductModel;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.offer.OfferSlideShowView;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalSearchProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;
    /**
     * Search results list; it is used only when productLists is null.
     */
    ArrayList<GlobalSearchProductModel.Products> products;
    Context context;
    /**
     * Cart contents keyed by UserSession.getProductKey(hsid, product code), fetched once in the
     * constructor; both binders read quantities and the in-cart state from this map.
     */
    HashMap<String, CartProductsModel> cartProducts;
    UserSession userSession = new UserSession();
    SearchProductFragment fragment;
    private boolean isSearch;
    /**
     * View type for product cards; 1 is the end footer, VIEW_PROG marks a null list entry, and any
     * other value builds the banner.
     */
    private final int TYPE_PRODUCT=0;
    private final int VIEW_PROG = 5;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set once a load-more request has fired so the scroll listener does not fire again; only
     * setLoaded clears it.
     */
    private boolean isloaded;
    private int lastVisibleItem, totalItemCount;
    /**
     * Rows from the end at which loading starts. With 20 items and the last visible index at 15,
     * 20 <= 15 + 5 triggers a load.
     */
    private int visibleThreshold = 5;
    private MobileBannerModel mobileBannerModel;
    private boolean isSearchBreadcumVisible;
    RecyclerView recyclerView;
    /**
     * Becomes true once a banner holder is created, which stops the first product card from
     * getting a top spacer.
     */
    private boolean isBannerAdded;

    /**
     * Catalog list; when non-null it replaces products as the data source for counts, view types
     * and binding.
     */
    ArrayList<CatalogProductModel.Productlist> productLists;
    private boolean isForPLP;

    /**
     * The context is cast to ProductDetailsScreen.CartCount, so it must implement that interface
     * or a ClassCastException is thrown here; click handlers later also cast it to
     * HumaraMainActivity.
     */
    GlobalSearchProductAdapter(Context context, ArrayList<GlobalSearchProductModel.Products> products, SearchProductFragment fragment,MobileBannerModel mobileBannerModel,RecyclerView recyclerView,boolean isForPlp,boolean isSearchBreadcumVisible,boolean isSearch,ArrayList<CatalogProductModel.Productlist> productLists) {
        this.products = products;
        this.context = context;
        this.fragment = fragment;
        this.isForPLP=isForPlp;
        this.isSearch=isSearch;
        this.isSearchBreadcumVisible = isSearchBreadcumVisible;
        this.productLists=productLists;
        cartProducts = userSession.getCart();
        cartCount=(ProductDetailsScreen.CartCount)context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mobileBannerModel=mobileBannerModel;
        this.recyclerView=recyclerView;
        // Load-more paging is only wired for a LinearLayoutManager or a subclass of it; any other
        // layout manager gets no scroll listener and never triggers onLoadMore.
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            final LinearLayoutManager layoutManager =(LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount=layoutManager.getItemCount();
                    lastVisibleItem=layoutManager.findLastVisibleItemPosition();
                    // Fires when the tail comes within visibleThreshold rows; isloaded is set even
                    // when no listener is registered, so paging stays paused until setLoaded is
                    // called.
                    if (!isloaded && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore(lastVisibleItem);
                        }
                        isloaded = true;
                    }
                }
            });
        }
    }

    /**
     * Inflates one holder kind per view type: product cards, an end-of-list footer with its
     * progress bar hidden, a progress row, or the banner slideshow for every other type (3 from
     * getItemViewType).
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType== TYPE_PRODUCT) {
            View v1 = inflater.inflate(R.layout.search_product_detail_item, parent, false);
            return new SearchHolder(v1);
        }
        else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                view.findViewById(R.id.nextproducts_end).setVisibility(View.VISIBLE);
                view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                return new ViewHolderFooter(view);

        } else if (viewType == VIEW_PROG) {
                View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                return new ProgressViewHolder(view);

        }else{

            // The banner view is built from mobileBannerModel each time this branch runs, and the
            // spacer view inside the banner layout is made visible.
            OfferSlideShowView offerSlideShowView=  new OfferSlideShowView(context,false);
            View v1 = offerSlideShowView.inflateImageSlideShow(mobileBannerModel,false);
            isBannerAdded=true;
            v1.findViewById(R.id.view_banner_search_filter_space).setVisibility(View.VISIBLE);
            return new BannerViewHolder(v1);
        }
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Progress rows carry no data, so binding stops after setting the bar to indeterminate.
        if(holder instanceof ProgressViewHolder){
            ProgressViewHolder progressViewHolder=(ProgressViewHolder)holder;
            progressViewHolder.progressBar.setIndeterminate(true);
            return;
        }
        // Product rows index the data list one below the adapter position when a banner occupies
        // row 0, matching getItemCount and getItemViewType. Example: with banners, adapter
        // position 3 binds list item 2.
        if (this.getItemViewType(position) == TYPE_PRODUCT) {

            if (mobileBannerModel != null && mobileBannerModel.banners != null && mobileBannerModel.banners.length > 0) {
                onItemBindViewHolder(holder, position - 1);
            } else {
                onItemBindViewHolder(holder, position);
            }
        }


        // Spacing uses the adapter position, not the list index: only the card at position 0, with
        // no banner created, gets a spacer, the category spacer if PLP, breadcrumb or search mode
        // is on, otherwise the plain top spacer. Every other card hides both, which matters
        // because recycled holders keep the visibility set for an earlier row.
        if (holder instanceof SearchHolder) {
            if (position==0 &&!isBannerAdded&&(isForPLP||isSearchBreadcumVisible||isSearch)) {
                ((SearchHolder)holder).categorySpace.setVisibility(View.VISIBLE);
            }
            else if(position==0 &&!isBannerAdded&&!isForPLP)
            {
                ((SearchHolder)holder).topSpace.setVisibility(View.VISIBLE);
            }
            else
            {
                ((SearchHolder)holder).topSpace.setVisibility(View.GONE);
                ((SearchHolder)holder).categorySpace.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Chooses the binding path by data source, fills the variant spinner, decides between spinner
     * and single variant text, binds variant 0 and then installs a listener that rebinds the card
     * for the chosen variant. Listeners capture the position and are replaced on every bind, so a
     * recycled holder acts on its current row.
     */
    private void onItemBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        final SearchHolder searchHolder = (SearchHolder) holder;
        if (productLists != null)
        {
            // With a null or empty variant array both the new spinner adapter and the first
            // dataBinder1 call are skipped.
            if (productLists.get(position).products != null&&productLists.get(position).products.length>0)
            {
                String variants[] = new String[productLists.get(position).products.length];
                final String[] productMrp = new String[productLists.get(position).products.length];
                for (int i=0; i<productLists.get(position).products.length; i++) {
                    variants[i] = productLists.get(position).products[i].product.variantvalue;
                    if( productLists.get(position).products[i].product.mrp == null){
                        productMrp[i] = "0";
                    }else{
                        productMrp[i] = ""+ productLists.get(position).products[i].product.mrp;
                    }
                }
                // Drop-down rows are styled in code: black 15sp text, a 40px minimum height,
                // vertical centering and the custom font loaded through CommonService.
                ArrayAdapter<String> s1 = new ArrayAdapter<String>(context, R.layout.custom_spinner_black, variants) {
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        v.setMinimumHeight(40);
                        TextView tv = (TextView) v;
                        tv.setTextSize(15f);
                        tv.setTextColor(Color.BLACK);
                        v.setPadding(10, 5, 5, 0);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));

                        return v;
                    }
                };

                s1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                searchHolder.variantSpinner.setAdapter(s1);
            }


            // More than one variant shows the spinner preset to the first entry; one or none shows
            // the plain variant text instead. This must run before dataBinder1, which only writes
            // the variant label when variantText is visible.
            if (productLists.get(position).products != null && productLists.get(position).products.length > 1) {

                searchHolder.variantSpinner.setVisibility(View.VISIBLE);
                searchHolder.variantSpinner.setSelection(0);
                searchHolder.variantText.setVisibility(View.GONE);

            } else {


                searchHolder.variantSpinner.setVisibility(View.GONE);
                searchHolder.variantText.setVisibility(View.VISIBLE);
            }


            if (productLists.get(position).products != null && productLists.get(position).products.length > 0) {
                dataBinder1(searchHolder, position,0);
            }

            // Installed after the first bind; choosing a variant rebinds the same card with that
            // variant's image, price and cart state.
            searchHolder.variantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
                    dataBinder1(searchHolder, position,selectedPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }else {

            String variants[] = new String[products.get(position).variants.length];
            // Spinner labels come from each variant's variantValue in array order, so the spinner
            // index equals the variant index used by dataBinder.
            for (int i = 0; i < products.get(position).variants.length; i++) {
                variants[i] = products.get(position).variants[i].variantValue;
            }
            ArrayAdapter<String> s1 = new ArrayAdapter<String>(context, R.layout.custom_spinner_black, variants) {
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    v.setMinimumHeight(40);
                    TextView tv = (TextView) v;
                    tv.setTextSize(15f);
                    tv.setTextColor(Color.BLACK);
                    v.setPadding(10, 5, 5, 0);
                    // Unlike the catalog drop-down, these rows also get a light grey background.
                    v.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
                    return v;
                }
            };

            s1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            searchHolder.variantSpinner.setAdapter(s1);

            // Same spinner-versus-text rule as the catalog path, again set before dataBinder reads
            // variantText's visibility.
            if (products.get(position).variants.length > 1) {

                searchHolder.variantSpinner.setVisibility(View.VISIBLE);
                searchHolder.variantSpinner.setSelection(0);
                searchHolder.variantText.setVisibility(View.GONE);

            } else {


                searchHolder.variantSpinner.setVisibility(View.GONE);
                searchHolder.variantText.setVisibility(View.VISIBLE);
            }

            dataBinder(searchHolder, position, 0);

            // on API 19 and below, reset the spinner selection after a short delay
	        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            {
                // The Handler uses the looper of the thread that binds, RecyclerView's UI thread,
                // so the reset to the first entry runs there 100 ms later.
                new Handler().postDelayed((new Runnable() {
                    public void run() {
                        searchHolder.variantSpinner.setSelection(0);
                    }
                }),100);


            }

            searchHolder.variantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
                    dataBinder(searchHolder, position, selectedPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }


    /**
     * Binds one search variant: it records the codes the item click will read, syncs variant.qty
     * from the cart map, fills image, name and prices, and installs button listeners that keep the
     * variant, the cart and the host's cart count in step.
     */
    private void dataBinder(final SearchHolder holder, final int position, final int selectedPosition) {
        final GlobalSearchProductModel.Variants variant = products.get(position).variants[selectedPosition];
        // The item click listener rereads these holder fields, so they must follow the currently
        // selected variant.
        holder.productCode = variant.baseProductCode;
        holder.hsid = variant.hsid;

        // Quantity is reset from the cart on every bind, 0 when the key is absent, so it reflects
        // the cart map rather than a count left on the model by an earlier bind.
        if (cartProducts.containsKey(UserSession.getProductKey(variant.hsid, variant.baseProductCode))) {
            variant.qty = cartProducts.get(UserSession.getProductKey(variant.hsid, variant.baseProductCode)).qty;
        } else {
            variant.qty = 0;
        }

        String imageURL = CommonService.getProductImage(variant.productImagePath);
        // No image request is made when CommonService yields no URL; the placeholder logo shows
        // while Glide loads.
        if(imageURL!=null) {
            Glide.with(context).load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.humarashoplogo).dontTransform().into(holder.productImage);
        }
        String productName = variant.name;
        
        // Falls back to baseProductName when the variant has no name of its own.
        if(productName==null)
        {
            productName=variant.baseProductName;

        }
        
        holder.productName.setText(productName);
        
        if (holder.variantText.getVisibility()==View.VISIBLE)
        {  
            holder.variantText.setText(variant.variantValue);
        }
        final String productWebPrice = CommonService.parseMrp("" + variant.webPrice);
        // A missing price object is treated as an MRP of "0" before parsing.
        String productMrpPrice = CommonService.parseMrp("" + (variant.price!=null?variant.price.value:"0"));
        holder.webPriceText.setText(context.getResources().getString(R.string.rs)+" "+productWebPrice);
        // A product already in the cart shows the quantity editor with the cart quantity;
        // otherwise the add button appears when the stock status equals "inStock" ignoring case,
        // or whenever CommonService reports the default store, and the out-of-stock label shows in
        // every other case.
        if(cartProducts.get(UserSession.getProductKey(variant.hsid, variant.baseProductCode))!=null){
            holder.addToCartButton.setVisibility(View.GONE);
            holder.editCartLayout.setVisibility(View.VISIBLE);
            holder.outOfStockText.setVisibility(View.GONE);
            holder.quantityText.setText(""+cartProducts.get(UserSession.getProductKey(variant.hsid, variant.baseProductCode)).qty);
        }
        else {
            holder.editCartLayout.setVisibility(View.GONE);
            if((variant.stock!= null && variant.stock.stockLevelStatus.equalsIgnoreCase("inStock"))||CommonService.isDefaultStore()){
                holder.addToCartButton.setVisibility(View.VISIBLE);
                holder.outOfStockText.setVisibility(View.GONE);
            }else{
                holder.addToCartButton.setVisibility(View.GONE);
                holder.outOfStockText.setVisibility(View.VISIBLE);
            }

        }

        // The MRP is struck through and a discount shown only when the parsed MRP and web price
        // differ as strings; matching strings hide both labels with INVISIBLE, which keeps their
        // space so the card layout does not shift.
        if (productWebPrice != null && productMrpPrice != null && !productMrpPrice.equals(productWebPrice)) {

            holder.discountText.setVisibility(View.VISIBLE);
            holder.mrpText.setVisibility(View.VISIBLE);
            holder.mrpText.setText(context.getResources().getString(R.string.rs)+" "+productMrpPrice);
            holder.mrpText.setPaintFlags(holder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String productDiscountPrice = CommonService.calculateDiscount(productMrpPrice, productWebPrice);
            holder.discountText.setText(context.getResources().getString(R.string.rs)+" "+CommonService.parseMrp("" + productDiscountPrice)+" off");

        } else {
            holder.discountText.setVisibility(View.INVISIBLE);
            holder.mrpText.setVisibility(View.INVISIBLE);
        }


        // The holder is stored as the tag so the click listener reads hsid and productCode at
        // click time instead of capturing them.
        holder.itemLayout.setTag(holder);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchHolder selectedHolder = (SearchHolder) view.getTag();
                ProductDetailsScreen productDetails = ProductDetailsScreen.newInstance(selectedHolder.productCode, selectedHolder.hsid);

                // The keyboard is hidden first, then the details screen replaces the container
                // fragment and is added to the back stack under "PRODUCTDETAILS", so Back returns
                // to this list.
                hideKeyBoard();
                ((HumaraMainActivity) context).getFragmentManager().beginTransaction()
                        .replace(R.id.container, productDetails, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
            }
        });
        
       

        // Adding sets quantity 1 once CommonService.checkQuantityValidation allows it, swaps to
        // the quantity editor, saves the variant to the UserSession cart and reports 1 to the
        // host's cart count.
        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check quantity validation
                if(!CommonService.checkQuantityValidation(context, 1))
                    return;

                holder.addToCartButton.setVisibility(View.GONE);
                holder.editCartLayout.setVisibility(View.VISIBLE);
                variant.qty = 1;
                holder.quantityText.setText(""+variant.qty);
                userSession.addProductToCart(context, ModelCast.getCartProductModel(variant), true);
                cartCount.cartCountToActivity(1);
                // google analytics
                try {
                    String categoryName;
                	if(products.get(position).
                          variants[selectedPosition].categoryPathAndName != null &&
                          products.get(position).variants[selectedPosition].categoryPathAndName.length > 0)
                    {
                        // Only the first category path entry and the first brand entry are
                        // reported; null or empty arrays send null.
                        categoryName = products.get(position).variants[selectedPosition].categoryPathAndName[0];
                    }else{
                        categoryName = null;
                    }
                    String label = HshopGoogleAnalytics.labelAddToCart;
                    String action = HshopGoogleAnalytics.actionAddToCart;
                    String brand;
					if(products.get(position).variants[selectedPosition].brand != null &&
                            products.get(position).variants[selectedPosition].brand.length > 0)
                    {
                        brand = products.get(position).variants[selectedPosition].brand[0];
                    }else{
                        brand = null;
                    }
                    String productPrice = ""+products.get(position).variants[selectedPosition].webPrice;
                    String totalQuatity = ""+products.get(position).variants[selectedPosition].qty;
                    sendGAdata(products.get(position).variants[selectedPosition].hsid, products.get(position).variants[selectedPosition].name, null,products.get(position).variants[selectedPosition].variantValue, "add", "click",
                            action, label, brand, categoryName, null , null, productPrice, totalQuatity,position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Increments only when checkQuantityValidation accepts the new total, then writes the
        // quantity to both the captured variant and the list entry and saves it to the cart.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check quantity validation
                if(!CommonService.checkQuantityValidation(context, variant.qty + 1))
                    return;

                variant.qty = variant.qty + 1;
                holder.quantityText.setText(""+variant.qty);
                products.get(position).variants[selectedPosition].qty= variant.qty;
                userSession.addProductToCart(context, ModelCast.getCartProductModel(variant), true);

                try {
                    String categoryName;
                    if(products.get(position).
                            variants[selectedPosition].categoryPathAndName != null &&
                            products.get(position).variants[selectedPosition].categoryPathAndName.length > 0)
                    {
                        categoryName = products.get(position).variants[selectedPosition].categoryPathAndName[0];
                    }else{
                        categoryName = null;
                    }
                    String label = HshopGoogleAnalytics.labelAddToCart;
                    String action = HshopGoogleAnalytics.actionAddToCart;
                    String brand;
                    if(products.get(position).variants[selectedPosition].brand != null &&
                            products.get(position).variants[selectedPosition].brand.length > 0)
                    {
                        brand = products.get(position).variants[selectedPosition].brand[0];
                    }else{
                        brand = null;
                    }
                    String productPrice = ""+products.get(position).variants[selectedPosition].webPrice;
                    String totalQuatity = ""+products.get(position).variants[selectedPosition].qty;
                    sendGAdata(products.get(position).variants[selectedPosition].hsid, products.get(position).variants[selectedPosition].name, null,products.get(position).variants[selectedPosition].variantValue, "add", "click",
                            action, label, brand, categoryName, null , null, productPrice, totalQuatity,position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Reaching 0 removes the variant from the cart and restores the add button; any other
        // value re-saves the cart entry with the new quantity.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                variant.qty = variant.qty - 1;
                if(variant.qty == 0){
                    holder.addToCartButton.setVisibility(View.VISIBLE);
                    holder.editCartLayout.setVisibility(View.GONE);
                    products.get(position).variants[selectedPosition].qty=0;
                    userSession.removeProductFromCart(context,ModelCast.getCartProductModel(products.get(position).variants[selectedPosition]));
                    cartCount.cartCountToActivity(1);

                    // google analytics
                    try {
                        String categoryName;
                        if(products.get(position).
                                variants[selectedPosition].categoryPathAndName != null &&
                                products.get(position).variants[selectedPosition].categoryPathAndName.length > 0)
                        {
                            categoryName = products.get(position).variants[selectedPosition].categoryPathAndName[0];
                        }else{
                            categoryName = null;
                        }
                        String label = HshopGoogleAnalytics.labelRemoveFromCart;
                        String action = HshopGoogleAnalytics.actionRemoveFromCart;
                        String brand;
                        if(products.get(position).variants[selectedPosition].brand != null &&
                                products.get(position).variants[selectedPosition].brand.length > 0)
                        {
                            brand = products.get(position).variants[selectedPosition].brand[0];
                        }else{
                            brand = null;
                        }
                        String productPrice = ""+products.get(position).variants[selectedPosition].webPrice;
                        String totalQuatity = ""+products.get(position).variants[selectedPosition].qty;
                        sendGAdata(products.get(position).variants[selectedPosition].hsid, products.get(position).variants[selectedPosition].name, null,products.get(position).variants[selectedPosition].variantValue, "remove", "click",
                                action, label, brand, categoryName, null , null, productPrice, totalQuatity,position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Stops when the position no longer exists in products.
                    if(position>= products.size()){
                        return;
                    }
                    products.get(position).variants[selectedPosition].qty= variant.qty;
                    holder.quantityText.setText(""+variant.qty);
                    userSession.addProductToCart(context,ModelCast.getCartProductModel(products.get(position).variants[selectedPosition]), true);
                    cartCount.cartCountToActivity(1);
                }
            }
        });
    }

    /**
     * Catalog counterpart of dataBinder: the quantity is kept as a String on the product model and
     * parsed with Integer.parseInt on each plus or minus click, and the add button is shown
     * whenever the product is not in the cart, with no stock check.
     */
    private void dataBinder1(final SearchHolder holder, final int position, final int selectedPosition) {
       final CatalogProductModel.Productlist.Products.Product product = productLists.get(position).products[selectedPosition].product;
        holder.hsid=product.hsid;
        holder.productCode=product.productid;
        // Quantity comes from the cart map when the key is present, otherwise "0", so later
        // parseInt calls start from a numeric string. Example: a cart entry with qty 3 gives "3",
        // and one plus click makes it "4".
        product.qty = cartProducts.containsKey(UserSession.getProductKey(product.hsid, product.productid)) ? "" + cartProducts.get(UserSession.getProductKey(product.hsid, product.productid)).qty : "0";

        String imageURL = CommonService.getProductImage(product.smallimage);
        if(imageURL!=null) {
            Glide.with(context).load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.humarashoplogo).dontTransform().into(holder.productImage);
        }
        // The displayed name is built by CommonService from the title and the brand.
        String productName = CommonService.getProductName(product.producttitle, product.brand);
        holder.productName.setText(productName);
        if (holder.variantText.getVisibility()==View.VISIBLE)
        {
            holder.variantText.setText(product.variantvalue);
        }



        final String productWebPrice = CommonService.parseMrp(""+product.webprice);
        // A null MRP is parsed as "0".
        String productMrpPrice = CommonService.parseMrp(""+(product.mrp!=null?product.mrp:"0"));
        holder.webPriceText.setText(context.getResources().getString(R.string.rs)+" "+productWebPrice);
        if(cartProducts.get(UserSession.getProductKey(product.hsid, product.productid))!=null){
            holder.addToCartButton.setVisibility(View.GONE);
            holder.editCartLayout.setVisibility(View.VISIBLE);
            holder.outOfStockText.setVisibility(View.GONE);
            holder.quantityText.setText(""+cartProducts.get(UserSession.getProductKey(product.hsid, product.productid)).qty);
        }
        else {
            holder.editCartLayout.setVisibility(View.GONE);
            holder.addToCartButton.setVisibility(View.VISIBLE);
        }

        // Same discount rule as dataBinder: MRP and discount show only when the parsed strings
        // differ.
        if (productWebPrice != null && productMrpPrice != null && !productMrpPrice.equals(productWebPrice)) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.mrpText.setVisibility(View.VISIBLE);

            holder.mrpText.setText(context.getResources().getString(R.string.rs)+" "+productMrpPrice);

            holder.mrpText.setPaintFlags(holder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String productDiscountPrice = CommonService.calculateDiscount(productMrpPrice, productWebPrice);
            holder.discountText.setText(context.getResources().getString(R.string.rs)+" "+CommonService.parseMrp("" + productDiscountPrice)+" off");

        } else {
            holder.discountText.setVisibility(View.INVISIBLE);
            holder.mrpText.setVisibility(View.INVISIBLE);
        }



        holder.itemLayout.setTag(holder);



        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchHolder selectedHolder = (SearchHolder) view.getTag();
                ProductDetailsScreen productDetails = ProductDetailsScreen.newInstance(selectedHolder.productCode, selectedHolder.hsid);
                hideKeyBoard();
                ((HumaraMainActivity) context).getFragmentManager().beginTransaction()
                        .replace(R.id.container, productDetails, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
            }
        });
        

        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check quantity validation
                if(!CommonService.checkQuantityValidation(context, 1))
                    return;

                holder.addToCartButton.setVisibility(View.GONE);
                holder.editCartLayout.setVisibility(View.VISIBLE);
                product.qty = "1";
                holder.quantityText.setText(""+product.qty);
               
                // The cart entry is built by ModelCast from the whole catalog entry and the
                // selected index rather than from the product alone.
                userSession.addProductToCart(context, ModelCast.getIndividualCartModel(productLists.get(position),selectedPosition),true);
                cartCount.cartCountToActivity(1);

                //google analytics
                try {
                    String categoryName;
                    // The category sent to analytics is h1catname, or null when it is empty.
                    if(product.h1catname != null && product.h1catname.length() > 0)
                    {
                        categoryName = product.h1catname;
                    }else{
                        categoryName = null;
                    }
                    String label = HshopGoogleAnalytics.labelAddToCart;
                    String action = HshopGoogleAnalytics.actionAddToCart;
                    String brand;
                    if(product.brand != null && product.brand.length() > 0)
                    {
                        brand = product.brand;
                    }else{
                        brand = null;
                    }
                    String productPrice = ""+product.webprice;
                    String totalQuatity = ""+product.qty;
                    sendGAdata(product.hsid, product.producttitle, null,product.variantvalue, "add", "click",
                            action, label, brand, categoryName, null , null, productPrice, totalQuatity,position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check quantity validation
                if(!CommonService.checkQuantityValidation(context, Integer.parseInt(product.qty) + 1))
                    return;

                // Quantity is stored back as a String, for example "2" becomes "3", which is then
                // copied into the list entry and saved to the cart.
                product.qty= ""+ (Integer.parseInt(product.qty)+1);
                holder.quantityText.setText(""+product.qty);

                productLists.get(position).products[selectedPosition].product.qty= ""+ product.qty;
                
                userSession.addProductToCart(context, ModelCast.getIndividualCartModel(productLists.get(position),selectedPosition), true);

                // google analytics
                try {
                    String categoryName;
                    if(product.h1catname != null && product.h1catname.length() > 0)
                    {
                        categoryName = product.h1catname;
                    }else{
                        categoryName = null;
                    }
                    String label = HshopGoogleAnalytics.labelAddToCart;
                    String action = HshopGoogleAnalytics.actionAddToCart;
                    String brand;
                    if(product.brand != null && product.brand.length() > 0)
                    {
                        brand = product.brand;
                    }else{
                        brand = null;
                    }
                    String productPrice = ""+product.webprice;
                    String totalQuatity = ""+product.qty;
                    sendGAdata(product.hsid, product.producttitle, null,product.variantvalue, "add", "click",
                            action, label, brand, categoryName, null , null, productPrice, totalQuatity,position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The decrement happens first; a result of 0 removes the cart entry and shows the
                // add button again, any other value is written back and re-saved.
                product.qty= ""+(Integer.parseInt(product.qty)-1);

                if(Integer.parseInt(product.qty) ==0){
                    holder.addToCartButton.setVisibility(View.VISIBLE);
                    holder.editCartLayout.setVisibility(View.GONE);

                    productLists.get(position).products[selectedPosition].product.qty= "0";
                    
                    userSession.removeProductFromCart(context,ModelCast.getIndividualCartModel(productLists.get(position),selectedPosition));
                    cartCount.cartCountToActivity(1);

                    // google analytics
                    try {
                        String categoryName;
                        if(product.h1catname != null && product.h1catname.length() > 0)
                        {
                            categoryName = product.h1catname;
                        }else{
                            categoryName = null;
                        }
                        String label = HshopGoogleAnalytics.labelRemoveFromCart;
                        String action = HshopGoogleAnalytics.actionRemoveFromCart;
                        String brand;
                        if(product.brand != null && product.brand.length() > 0)
                        {
                            brand = product.brand;
                        }else{
                            brand = null;
                        }
                        String productPrice = ""+product.webprice;
                        String totalQuatity = ""+product.qty;
                        sendGAdata(product.hsid, product.producttitle, null,product.variantvalue, "remove", "click",
                                action, label, brand, categoryName, null , null, productPrice, totalQuatity,position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    // Stops when the position is past the end of productLists.
                    if(position>= productLists.size()){
                        return;
                    }
                    productLists.get(position).products[selectedPosition].product.qty= product.qty;
                    holder.quantityText.setText(""+product.qty);
                    userSession.addProductToCart(context,ModelCast.getIndividualCartModel(productLists.get(position),selectedPosition), true);
                    cartCount.cartCountToActivity(1);
                }
            }
        });
    }

    /**
     * Uses the fragment's view for its window token; with a null context or fragment nothing
     * happens.
     */
    private void hideKeyBoard() {
        if(context!=null && fragment!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
        }
    }


    /**
     * The banner adds one row. Example: 20 catalog entries plus banners give 21 rows; without
     * banners the count is the size of productLists if non-null, else of products.
     */
    @Override
    public int getItemCount() {

        if(mobileBannerModel!=null&&mobileBannerModel.banners!=null&&mobileBannerModel.banners.length>0)
        {
            if (productLists!=null) {
                return productLists != null ? 1+ productLists.size() : 1;
            }
            else {
                return products != null ? 1+ products.size() : 1;
            }
        }
        return productLists != null ? productLists.size() : products.size();
    }

    /**
     * Row 0 is the banner (3) when banners exist; null entries in either list become VIEW_PROG;
     * catalog entries always give TYPE_PRODUCT; search entries return their own viewType field,
     * read after subtracting the banner offset. Example: with banners, position 4 returns
     * products.get(3).viewType.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;

        if(mobileBannerModel!=null&&mobileBannerModel.banners!=null&&mobileBannerModel.banners.length>0)
        {

            if(position==0)
            {

                return 3;
            }
            else if(productLists!=null)
            {
                if(productLists.get(position-1) == null){
                    return VIEW_PROG;
                }else{
                    return 0;
                }
            }
            else {

                if(products.get(position-1) == null){
                    return VIEW_PROG;
                }
                // skip the banner row
                position--;

            }
        }
        else {
            if(productLists!=null) {
                if(productLists.get(position) == null){
                    return VIEW_PROG;
                }else{
                    return 0;
                }
            }else{
                if(products.get(position) == null){
                    return VIEW_PROG;
                }
            }


        }

        viewType = products.get(position).viewType;
        return viewType;
    }


    /**
     * Host callback reached through the context cast in the constructor; the add button and every
     * minus click pass 1 to it, while plus clicks do not call it.
     */
    private final ProductDetailsScreen.CartCount cartCount;

    /**
     * Holds the views of one product card plus hsid and productCode, which the binders overwrite
     * for the selected variant and the item click listener reads.
     */
    public class SearchHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        View topSpace;
        View categorySpace;
        ImageView productImage;
        TextView productName;
        TextView outOfStockText;
        TextView discountText;
        TextView webPriceText;
        TextView mrpText;
        TextView variantText;
        Spinner variantSpinner;
        LinearLayout addToCartButton;

        TextView quantityText;
        ImageView plusButton;
        ImageView minusButton;
        LinearLayout editCartLayout;
        String hsid;
        String productCode;

        public SearchHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.searchitem);
            topSpace = view.findViewById(R.id.view_search_space);
            categorySpace = view.findViewById(R.id.view_search_spaceCategory);
            productImage = (ImageView) view.findViewById(R.id.prod_img);
            productName = (TextView) view.findViewById(R.id.search_prod_name);
            outOfStockText = (TextView) view.findViewById(R.id.search_prod_out_of_stock);
            discountText = (TextView) view.findViewById(R.id.prod_discount);
            webPriceText = (TextView) view.findViewById(R.id.prod_webprice);
            mrpText = (TextView) view.findViewById(R.id.prod_mrp);
            variantText = (TextView) view.findViewById(R.id.prod_txt_wt);
            variantSpinner = (Spinner) view.findViewById(R.id.prod_spn_wt);
            addToCartButton = (LinearLayout)view.findViewById(R.id.button_add_to_cart_search);
            quantityText = (TextView)view.findViewById(R.id.qtyTextView);
            plusButton = (ImageView)view.findViewById(R.id.btnPlus);
            minusButton = (ImageView)view.findViewById(R.id.btnMinus);
            editCartLayout = (LinearLayout)view.findViewById(R.id.edit_cart_layout);
        }
    }

    /**
     * Forwards an event to HshopGoogleAnalytics.sendTrackEvent, adding this screen's name from
     * R.string.ga_search_product_fragment and the custom event category.
     */
    private void sendGAdata(String id, String name, String category,String variant, String action, String label,
                            String eventAction, String eventLabel,
                            String brand, String catName,String coupon, String affiliation, String price, String qty, int position ){

        HshopGoogleAnalytics.sendTrackEvent(id, name,
                category,variant, action, label,context.getString(R.string.ga_search_product_fragment)
                , HshopGoogleAnalytics.categoryCustom, eventAction, eventLabel,brand,catName,coupon,affiliation,price, qty, position, context);

    }

    /**
     * Implemented by the owner to fetch the next page; it receives the last visible adapter
     * position at the moment the threshold was crossed.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int lastVisibleItem);
    }

    public void   setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called once a page has loaded to re-arm the scroll trigger; it also smooth-scrolls
     * the list vertically by AppConstant.AFTER_LOAD_MORE_SCROLL pixels.
     */
    public void setLoaded() {
        isloaded = false;
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, AppConstant.AFTER_LOAD_MORE_SCROLL);
        }
    }


    /**
     * Holder for view type 1, the end-of-list layout whose progress bar is hidden in
     * onCreateViewHolder.
     */
    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for VIEW_PROG rows; onBindViewHolder sets its bar to indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }


    /**
     * Holder for the banner slideshow view, which gets no per-row binding.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder
    {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
