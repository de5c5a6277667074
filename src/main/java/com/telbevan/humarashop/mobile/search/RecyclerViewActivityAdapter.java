/*
 * Binds a paged list of catalog search results to a RecyclerView grid, drawing each non-null entry
 * as a product card and each null entry as a loading row. The constructor installs a scroll
 * listener on a GridLayoutManager. That listener shows the end-of-results footer and the
 * scroll-to-top button, and asks the OnLoadMoreListener for more once the last item is near.
 * onBindViewHolder fills a card from variant 0 of its entry, builds a variant spinner when there
 * are several variants, and wires add, increase, decrease and open-details actions that change the
 * cart through UserSession and report to the host. The context must be an Activity implementing
 * ProductDetailsScreen.CartCount, and opening details further requires a HumaraMainActivity.
 */
package com.telbevan.humarashop.mobile.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.CatalogProductModel;
import com.telbevan.humarashop.mobile.AppController;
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

public class RecyclerViewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a product card, returned by getItemViewType for any non-null entry in
     * productList.
     */
    public static final int VIEW_ITEM = 1;
    /**
     * View type for the loading row; a null placed in productList is what produces it, and it is
     * also the type used for anything not equal to VIEW_ITEM in onCreateViewHolder.
     */
    public static final int VIEW_PROG = 0;
    /**
     * Next-page token as given at construction; when it is null or empty and there are products, a
     * newly created progress row shows the end-of-list block instead of a spinner.
     */
    String nextPage;
    Context context;
    /**
     * Held by reference, not copied, so entries the caller adds or nulls later are what
     * getItemCount and binding see. Each entry groups one product's variants in products[], and
     * index 0 is the variant a card shows first.
     */
    ArrayList<CatalogProductModel.Productlist> productList;
    UserSession userSession = new UserSession();
    /**
     * Cart map taken from UserSession in the constructor and keyed by
     * UserSession.getProductKey(hsid, productid); binding and the spinner listener use a hit on
     * that key to choose between the Add button and the quantity stepper.
     */
    HashMap<String, CartProductsModel> cart;
    /**
     * The context cast to the cart-count callback; the constructor cast throws ClassCastException
     * when the Activity does not implement ProductDetailsScreen.CartCount.
     */
    private ProductDetailsScreen.CartCount cartCount1;
    String searchTerm,sortType,filterType;
    /**
     * When true, a single-variant product whose raw variant value trims to "0" has its
     * weight/volume row hidden rather than showing the default label.
     */
    boolean hideVariantWhenZero;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    /**
     * Refreshed from the layout manager on every scroll event and compared against
     * visibleThreshold to decide when to ask for the next page.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Stops onLoadMore from firing on every scroll event near the end; it is set true right after
     * a request, and while it stays true the threshold check is skipped.
     */
    private boolean loading;
    /**
     * May be null; the scroll listener then reaches the threshold, sends nothing, and still sets
     * loading to true.
     */
    private OnLoadMoreListener onLoadMoreListener;
    int primaryColor,accentColor;


    /**
     * Stores data and callbacks, then installs the scroll handling only when the RecyclerView
     * already has a GridLayoutManager, so the layout manager must be set before this adapter is
     * built; other managers get no footer, scroll-to-top or paging.
     */
    public RecyclerViewActivityAdapter(Context context, ArrayList<CatalogProductModel.Productlist> productList, String searchTerm, String sortType, String filterType, boolean hideVariantWhenZero, RecyclerView recyclerView, String nextPage) {
        this.context = context;
        this.nextPage = nextPage;
        this.productList = productList;
        cart = userSession.getCart();
        cartCount1 = (ProductDetailsScreen.CartCount) context;
        this.searchTerm = searchTerm;
        this.sortType = sortType;
        this.filterType = filterType;
        this.hideVariantWhenZero = hideVariantWhenZero;
        primaryColor = Color.parseColor("#2e3192");
        accentColor = Color.parseColor("#ff0000");

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            // setOnScrollListener keeps a single listener, so this replaces any scroll listener
            // previously set this way on the same RecyclerView.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    ((Activity)context).findViewById(R.id.products_end).setVisibility(View.GONE);
                    ((Activity)context).findViewById(R.id.prod_recycler_view).setPadding(0, 0, 0, 0);

                    // The footer and its padding are cleared on every scroll first, so they vanish
                    // as soon as the user moves off the end. They come back only when the last
                    // list index is completely visible and RecyclerViewActivity.isResultEmpty is
                    // true; a partly visible last card is not enough.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == RecyclerViewActivityAdapter.this.productList.size() - 1 && RecyclerViewActivity.isResultEmpty) {

                        ((Activity)context).findViewById(R.id.products_end).setVisibility(View.VISIBLE);

                        // Converts 40 dp to pixels for the bottom padding that leaves room for the
                        // footer: density 2.0 gives 80 px, 3.0 gives 120 px, and the int cast
                        // truncates, so 1.75 gives 70.
                        int value = (int) (40 * context.getResources().getDisplayMetrics().density);

                        ((Activity)context).findViewById(R.id.prod_recycler_view).setPadding(0, 0, 0, value);
                    }
                    // The scroll-to-top button appears once any item past index 6, the eighth
                    // card, is at least partly visible, and hides again when scrolling back above
                    // it.
                    if (layoutManager.findLastVisibleItemPosition()>6) {
                        ((Activity) context).findViewById(R.id.fab1).setVisibility(View.VISIBLE);
                    } else {
                        ((Activity) context).findViewById(R.id.fab1).setVisibility(View.GONE);
                    }
                    // Paging check with visibleThreshold 1: with 20 items and the last visible
                    // index 19, 20 <= 19 + 1 holds and the next page is requested; at index 17 it
                    // is 20 <= 18, which fails. The item count includes any null loading entry.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            // Hands the listener the last visible adapter position, not the item
                            // count.
                            onLoadMoreListener.onLoadMore(lastVisibleItem);
                        }
                        loading = true;
                    }
                }
            });
        }
    }


    /**
     * A null list reports zero items so nothing is bound; null loading entries inside the list are
     * counted like products.
     */
    @Override
    public int getItemCount() {
        return (productList != null ? productList.size() : 0);
    }

    /**
     * A null entry selects the progress row; this indexes productList directly, which is reached
     * only when getItemCount reported the list non-empty.
     */
    @Override
    public int getItemViewType(int position) {
        return productList.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    /**
     * Inflates the search card layout for VIEW_ITEM and the progress layout for every other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_recycler_search_item, parent, false);
            vh = new RecyclerViewActivityAdapter.ProductViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            // nextPage is read when the holder is created, so a progress holder that is later
            // recycled keeps the end-of-list or spinner choice made here.
            vh = new ProgressViewHolder(v,nextPage);
        }
        return vh;
    }

    /**
     * Only non-null entries are bound; a null entry leaves its progress row exactly as its
     * constructor set it up.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (productList.get(position) != null) {

            //Check if last product is reached. To Avoid index out of bounds exception.
            if(position >= productList.size()){
                return;//if it is last item then returns
            }

            if (holder instanceof ProductViewHolder) {
                final ProductViewHolder productHolder=(ProductViewHolder)holder;

                // The card opens on variant 0; the spinner listener below redraws name, image,
                // prices and buttons when another variant is picked.
                final CatalogProductModel.Productlist.Products.Product product = productList.get(position).products[0].product;

                //load product image
                productHolder.productImage.setImageUrl(product.smallimage, AppController.getInstance().getImageLoader(), true);
                // The express tag is matched case-insensitively; a null or different tag hides the
                // icon, which also clears an icon left over from a recycled card.
                if (product.tag != null && product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
                    productHolder.deliveryTypeIcon.setVisibility(View.VISIBLE);
                    productHolder.deliveryTypeIcon.setImageResource(R.drawable.express);
                } else {
                    productHolder.deliveryTypeIcon.setVisibility(View.GONE);
                }
                //load product name
                String prodcutTitle2 = product.producttitle;
                String brand = product.brand;
                // CommonService.getProductName builds the shown name from the title and brand
                // fields.
                String productName = CommonService.getProductName(prodcutTitle2, brand);
                // Next, a cart hit on this entry's variant-0 key swaps Add for the stepper,
                // prefilled with the cart quantity; the inventory check at the end of binding sets
                // these two views again.
                productHolder.productName.setText(productName);
                //show the cart quantity if the product is already in the cart
                if (cart.get(UserSession.getProductKey(productList.get(position).products[0].hsid, product.productid)) != null) {
                    productHolder.addButton.setVisibility(View.GONE);
                    productHolder.quantityLayout.setVisibility(View.VISIBLE);
                    String qnty = "" + cart.get(UserSession.getProductKey(productList.get(position).products[0].hsid, product.productid)).qty;
                    productHolder.quantityEdit.setText(qnty);
                } else {
                    productHolder.addButton.setVisibility(View.VISIBLE);
                    productHolder.quantityLayout.setVisibility(View.GONE);
                }


                // The holder remembers which variant is on screen; the card click reads these ids
                // through the frame's tag to open that variant's details.
                productHolder.productId = product.productid;
                productHolder.hsId = product.hsid;
                // load quantity or volume text
                String productWeightVolumeString;

                // A null, "0" or blank variant value falls back to AppConfig.DEFALULT_VARIENT; for
                // example "500 g" is shown as is, while "   " or "0" shows the default.
                if (product.variantvalue == null || product.variantvalue.equals("0") || product.variantvalue.trim().length() == 0) {
                    productWeightVolumeString = AppConfig.DEFALULT_VARIENT;
                } else {
                    productWeightVolumeString = product.variantvalue;
                }

                productHolder.quantityText.setText(productWeightVolumeString);

                // Both prices are chosen by CommonService from the plain and hsid-specific fields,
                // and the two results are then compared as strings.
                String mrp = CommonService.getMRP(product.hsid, product.mrp, product.hsidmrp);
                String webMRP = CommonService.getWebMRP(product.hsid, product.webprice, product.hsidwebprice);

                //Load offer price (Web price)
                productHolder.offerPriceText.setText(context.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webMRP));

                // Different price strings show the saving and a struck-through MRP; equal strings
                // hide both with INVISIBLE so the card keeps its height. The comparison is
                // textual, so "100" and "100.0" count as different.
                if (!mrp.equals(webMRP)) {
                    productHolder.discountText.setVisibility(View.VISIBLE);
                    String diff = CommonService.calculateDiscount(mrp, webMRP);
                    productHolder.discountText.setText(context.getResources().getString(R.string.rs) + " " + diff + " Off");
                    productHolder.mrpText.setVisibility(View.VISIBLE);
                    productHolder.mrpText.setText(context.getResources().getString(R.string.rs) + " " + mrp);
                    // Strike-through is OR-ed into the current paint flags so the TextView's other
                    // flags are kept.
                    productHolder.mrpText.setPaintFlags(productHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    productHolder.discountText.setVisibility(View.INVISIBLE);
                    productHolder.mrpText.setVisibility(View.INVISIBLE);
                }

                // If more the one variant is present then spinner should be visible
                //If single variant is present then only TextView with image should be visible
                if (productList.get(position).products.length > 1) {
                    // With several variants the spinner replaces the single label. Items are built
                    // in products[] order, so spinner position i always maps to products[i], with
                    // the same default fallback for null, "0" or blank values.
                    productHolder.quantityText.setVisibility(View.GONE);
                    productHolder.quantitySpinner.setVisibility(View.VISIBLE);
                    String[] items = new String[productList.get(position).products.length];
                    for (int i = 0; i < productList.get(position).products.length; i++) {

                        String productWeightVolume;

                        if (productList.get(position).products[i].product.variantvalue == null
                                || productList.get(position).products[i].product.variantvalue.equals("0")
                                || productList.get(position).products[i].product.variantvalue.trim().length() == 0) {
                            productWeightVolume = AppConfig.DEFALULT_VARIENT;
                        } else {
                            productWeightVolume = productList.get(position).products[i].product.variantvalue;
                        }
                        items[i] = productWeightVolume;

                    }

                    //Setting layout for spinner
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_black, items) {
                        // Dropdown rows are restyled after the parent builds them;
                        // setMinimumHeight and setPadding take raw pixels, while setTextSize(15)
                        // is in sp.
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            view.setMinimumHeight(40);

                            TextView tv = (TextView) view;
                            tv.setTextSize(15);
                            tv.setTextColor(Color.BLACK);
                            view.setPadding(10, 5, 5, 0);

                            tv.setGravity(Gravity.CENTER_VERTICAL);

                            // Dropdown rows use the custom font that CommonService loads by name.
                            tv.setTypeface(CommonService.getCustomFonts(getContext(), "gotham_rounded_light"));
                            return view;
                        }

                        // The closed spinner shows the selected value left-aligned and vertically
                        // centred, with 5 px of left padding.
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            view.setPadding(5, 0, 0, 0);
                            return view;
                        }
                    };
                    // setDropDownViewResource chooses the layout that super.getDropDownView
                    // inflates, which the override above then restyles.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    productHolder.quantitySpinner.setAdapter(adapter);
                } else {

                    // Single variant: the weight/volume row is hidden only when the raw value
                    // trims to "0" and hideVariantWhenZero is set, with INVISIBLE keeping its
                    // space. Otherwise the row and the label set above are shown.
                    if (product.variantvalue != null && product.variantvalue.trim().equals("0") && hideVariantWhenZero) {
                        productHolder.weightVolumeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        productHolder.weightVolumeLayout.setVisibility(View.VISIBLE);
                        productHolder.quantityText.setVisibility(View.VISIBLE);
                    }

                    // The spinner is hidden for a single variant; the button handlers read this
                    // visibility to fall back to variant 0.
                    productHolder.quantitySpinner.setVisibility(View.GONE);
                }

                //For spinner on item section
                productHolder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Each selection redraws the card from products[pos], where position is the
                    // adapter position captured when this card was bound. It also points the
                    // holder's ids at that variant for the card click.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
                        final CatalogProductModel.Productlist.Products.Product product = productList.get(position).products[pos].product;

                        // isClicked and qty on the variant hold what this adapter last did to it;
                        // the cart lookup just below then sets the buttons again from the shared
                        // cart map.
                        if (product.isClicked) {
                            productHolder.addButton.setVisibility(View.GONE);
                            productHolder.quantityLayout.setVisibility(View.VISIBLE);
                            productHolder.quantityEdit.setText(product.qty);
                        } else {
                            productHolder.addButton.setVisibility(View.VISIBLE);
                            productHolder.quantityLayout.setVisibility(View.GONE);

                        }


                        String prodcutTitle2 = product.producttitle;
                        String brand = product.brand;
                        String productName = CommonService.getProductName(prodcutTitle2, brand);
                        productHolder.productName.setText(productName);

                        if (cart.get(UserSession.getProductKey(productList.get(position).products[pos].hsid, product.productid)) != null) {
                            productHolder.addButton.setVisibility(View.GONE);
                            productHolder.quantityLayout.setVisibility(View.VISIBLE);
                            String qnty = "" + cart.get(UserSession.getProductKey(productList.get(position).products[pos].hsid, product.productid)).qty;
                            productHolder.quantityEdit.setText(qnty);
                        } else {
                            productHolder.addButton.setVisibility(View.VISIBLE);
                            productHolder.quantityLayout.setVisibility(View.GONE);
                        }


                        productHolder.productId = product.productid;
                        productHolder.hsId = product.hsid;


                        // The image is replaced only when the chosen variant has a small image
                        // URL, so a variant without one keeps the image already shown.
                        if (productList.get(position).products != null && product.smallimage != null) {
                            productHolder.productImage.setImageUrl(product.smallimage, AppController.getInstance().getImageLoader(), true);
                        }

                        if (product != null && product.tag != null && product.tag.equalsIgnoreCase(AppConfig.TAG_EXPRESS)) {
                            productHolder.deliveryTypeIcon.setVisibility(View.VISIBLE);
                            productHolder.deliveryTypeIcon.setImageResource(R.drawable.express);
                        } else {
                            productHolder.deliveryTypeIcon.setVisibility(View.GONE);
                        }

                        // Whenever the stepper is showing, the quantity is read again from the
                        // cart so the field matches the cart rather than the variant's own qty
                        // string.
                        if (productHolder.quantityLayout.getVisibility() == View.VISIBLE) {

                            String qnty = "" + cart.get(UserSession.getProductKey(productList.get(position).products[pos].hsid, product.productid)).qty;
                            productHolder.quantityEdit.setText(qnty);
                        }

                        // Same price and discount logic as in binding, applied to the selected
                        // variant.
                        String mrp = CommonService.getMRP(product.hsid, product.mrp, product.hsidmrp);
                        String webMRP = CommonService.getWebMRP(product.hsid, product.webprice, product.hsidwebprice);

                        //Load offer price (Web price)
                        productHolder.offerPriceText.setText(context.getResources().getString(R.string.rs) + " " + CommonService.parseMrp(webMRP));

                        if (!mrp.equals(webMRP)) {
                            productHolder.discountText.setVisibility(View.VISIBLE);
                            String diff = CommonService.calculateDiscount(mrp, webMRP);
                            productHolder.discountText.setText(context.getResources().getString(R.string.rs) + " " + diff + " Off");
                            productHolder.mrpText.setVisibility(View.VISIBLE);
                            productHolder.mrpText.setText(context.getResources().getString(R.string.rs) + " " + mrp);
                            productHolder.mrpText.setPaintFlags(productHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        } else {
                            productHolder.discountText.setVisibility(View.INVISIBLE);
                            productHolder.mrpText.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                //Add product to the cart
                productHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    // Add: stops early when CommonService.checkQuantityValidation rejects a
                    // quantity of 1. It then acts on the spinner's selected variant, or on variant
                    // 0 when the spinner is hidden.
                    @Override
                    public void onClick(View v) {

                        if(!CommonService.checkQuantityValidation(context,1))
                            return;

                        int pos;
                        if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
                            pos = productHolder.quantitySpinner.getSelectedItemPosition();
                        } else {
                            pos = 0;
                        }


                        // The stepper is shown and the variant marked clicked with qty "1" before
                        // the cart model is built from the entry and variant index.
                        productHolder.quantityLayout.setVisibility(View.VISIBLE);
                        productHolder.addButton.setVisibility(View.GONE);
                        productList.get(position).products[pos].product.isClicked = true;
                        productList.get(position).products[pos].product.qty = "1";
                        CartProductsModel cartProductsModel = ModelCast.getIndividualCartModel(productList.get(position), pos);
                        userSession.addProductToCart(context, cartProductsModel, true, productHolder.quantityEdit);

                        // Analytics calls sit inside a catch, so a failure in either tracker is
                        // only logged and the cart-count callback below still runs.
                        try {
                            HshopGoogleAnalytics.sendTrackEvent(productList.get(position).products[pos].product.hsid,
                                    productList.get(position).products[pos].product.producttitle,
                                    productList.get(position).products[pos].product.brandid,
                                    productList.get(position).products[pos].product.variantvalue, "add", "click",
                                    "RecyclerViewActivityAdapter", HshopGoogleAnalytics.categoryCustom,
                                    HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart,
                                    productList.get(position).products[pos].product.brand,
                                    productList.get(position).products[pos].product.h1catname,
                                    productList.get(position).products[pos].product.h2catname,
                                    productList.get(position).products[pos].product.h3catname, null, null, 0,context);
                            HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", productList.get(position).products[pos].product.h1catname, productList.get(position).products[pos].product.webprice, productList.get(position).products[pos].product.qty, "af_add_to_cart", context, true);

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Tells the host Activity to refresh its cart count; the argument is 1 for
                        // add, increase and final removal alike.
                        cartCount1.cartCountToActivity(1);
                    }

                });

                //Add quantity button
                productHolder.addQtyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The new total is validated before anything changes. Prefixing "0" lets
                        // an empty field parse as zero: "" becomes "0", giving 0 + 1 = 1, and "3"
                        // becomes "03", giving 3 + 1 = 4.
                        if(!CommonService.checkQuantityValidation(context,Integer.parseInt("0"+productHolder.quantityEdit.getText().toString().trim())+1))
                            return;


                        int pos;
                        if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
                            pos = productHolder.quantitySpinner.getSelectedItemPosition();
                        } else {
                            pos = 0;
                        }


                        // An empty field is set to "0" so the parse below does not fail on an
                        // empty string.
                        if (productHolder.quantityEdit.getText().toString().trim().length() == 0) {
                            productHolder.quantityEdit.setText("0");
                        }

                        // Stores the field's current value as the variant qty, then passes both
                        // the model and the quantity field to addProductToCart.
                        int count = Integer.parseInt(productHolder.quantityEdit.getText().toString());
                        productList.get(position).products[pos].product.qty = "" + count;
                        CartProductsModel cartProductsModel = ModelCast.getIndividualCartModel(productList.get(position), pos);
                        userSession.addProductToCart(context, cartProductsModel, true, productHolder.quantityEdit);
                        // Here the cart-count callback runs before analytics, and any analytics
                        // exception is swallowed without logging.
                        cartCount1.cartCountToActivity(1);

                        try {
                            HshopGoogleAnalytics.sendTrackEvent(productList.get(position).products[pos].product.hsid,
                                    productList.get(position).products[pos].product.producttitle,
                                    productList.get(position).products[pos].product.brandid,
                                    productList.get(position).products[pos].product.variantvalue, "add", "click",
                                    "RecyclerViewActivityAdapter", HshopGoogleAnalytics.categoryCustom,
                                    HshopGoogleAnalytics.actionAddToCart, HshopGoogleAnalytics.labelAddToCart,
                                    productList.get(position).products[pos].product.brand,
                                    productList.get(position).products[pos].product.h1catname,
                                    productList.get(position).products[pos].product.h2catname,
                                    productList.get(position).products[pos].product.h3catname, null, null, 0,context);
                            HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", productList.get(position).products[pos].product.h1catname, productList.get(position).products[pos].product.webprice, productList.get(position).products[pos].product.qty, "af_add_to_cart", context, true);

                        }catch (Exception e)
                        {

                        }


                    }
                });

                //Remove quantity button
                productHolder.removeQtyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Decrease acts on the same variant choice as add and increase; it has no
                        // quantity validation step.
                        int pos;
                        if (productHolder.quantitySpinner.getVisibility() == View.VISIBLE) {
                            pos = productHolder.quantitySpinner.getSelectedItemPosition();
                        } else {
                            pos = 0;
                        }


                        // An empty field is treated as 1, which sends it down the removal branch
                        // below.
                        if (productHolder.quantityEdit.getText().toString().length() == 0) {
                            productHolder.quantityEdit.setText("1");
                        }
                        int count = Integer.parseInt(productHolder.quantityEdit.getText().toString());
                        // Above 1 the quantity steps down, for example 3 to 2: the field and
                        // variant qty get the new value and the cart entry is updated. At exactly
                        // 1 the variant is reset and removed from the cart, and the card goes back
                        // to Add.
                        if (count != 1) {
                            productHolder.quantityEdit.setText("" + (count - 1));
                            productList.get(position).products[pos].product.qty = "" + (count - 1);
                            CartProductsModel cartProductsModel = ModelCast.getIndividualCartModel(productList.get(position), pos);
                            userSession.addProductToCart(context, cartProductsModel, true);

                            try {
                                HshopGoogleAnalytics.sendTrackEvent(productList.get(position).products[pos].product.hsid,
                                        productList.get(position).products[pos].product.producttitle,
                                        productList.get(position).products[pos].product.brandid,
                                        productList.get(position).products[pos].product.variantvalue, "remove", "click",
                                        "RecyclerViewActivityAdapter", HshopGoogleAnalytics.categoryCustom,
                                        HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart,
                                        productList.get(position).products[pos].product.brand,
                                        productList.get(position).products[pos].product.h1catname,
                                        productList.get(position).products[pos].product.h2catname,
                                        productList.get(position).products[pos].product.h3catname, null, null, 0,context);

                                // The second tracker gets the same event name as for adding, with
                                // false as the final argument for this decrease.
                                HshopAppsFlyerAnalytics.sendTrackEventProductDetails("", productList.get(position).products[pos].product.h1catname, productList.get(position).products[pos].product.webprice, productList.get(position).products[pos].product.qty, "af_add_to_cart", context, false);

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } else {
                            // Resetting qty to "0" and isClicked to false makes the spinner
                            // listener show Add for this variant if it is selected again.
                            productList.get(position).products[pos].product.qty = "0";
                            productList.get(position).products[pos].product.isClicked = false;
                            CartProductsModel cartProductsModel = ModelCast.getIndividualCartModel(productList.get(position), pos);
                            userSession.removeProductFromCart(context, cartProductsModel);

                            try {
                                HshopGoogleAnalytics.sendTrackEvent(productList.get(position).products[pos].product.hsid,
                                        productList.get(position).products[pos].product.producttitle,
                                        productList.get(position).products[pos].product.brandid,
                                        productList.get(position).products[pos].product.variantvalue, "remove", "click",
                                        "RecyclerViewActivityAdapter", HshopGoogleAnalytics.categoryCustom,
                                        HshopGoogleAnalytics.actionRemoveFromCart, HshopGoogleAnalytics.labelRemoveFromCart,
                                        productList.get(position).products[pos].product.brand,
                                        productList.get(position).products[pos].product.h1catname,
                                        productList.get(position).products[pos].product.h2catname,
                                        productList.get(position).products[pos].product.h3catname, null, null, 0,context);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Only removal notifies the host of a count change; a plain decrease
                            // above does not call cartCountToActivity.
                            cartCount1.cartCountToActivity(1);
                            productHolder.quantityLayout.setVisibility(View.GONE);
                            productHolder.addButton.setVisibility(View.VISIBLE);
                        }

                    }
                });
                // The holder is stored as the frame's tag so the click handler reads the ids
                // current at click time, which the spinner listener may have changed since
                // binding.
                productHolder.parentFrame.setTag(productHolder);
                productHolder.parentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductViewHolder temp=(ProductViewHolder)v.getTag();
                        // Opens details as a fragment added over R.id.container with a back-stack
                        // entry, so Back returns to the list; the cast requires the context to be
                        // a HumaraMainActivity.
                        ProductDetailsScreen productDetailsScreen = ProductDetailsScreen.newInstance(temp.productId, temp.hsId, false, hideVariantWhenZero);
                        ((HumaraMainActivity)context).getFragmentManager().beginTransaction().add(R.id.container, productDetailsScreen, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
                    }
                });


                // Stock is checked last and decides the final button state: inventory at or below
                // zero shows only Out of stock, otherwise Add or the stepper follows the variant-0
                // cart lookup. A null inventory counts as in stock, and a non-numeric string
                // throws NumberFormatException from Integer.parseInt.
                if(product.inventory!=null && Integer.parseInt(product.inventory)<=0){

                    productHolder.outOfStockButton.setVisibility(View.VISIBLE);
                    productHolder.addButton.setVisibility(View.GONE);
                    productHolder.quantityLayout.setVisibility(View.GONE);
                }else {
                    productHolder.outOfStockButton.setVisibility(View.GONE);
                    boolean inCart = cart.get(UserSession.getProductKey(productList.get(position).products[0].hsid, product.productid)) != null;
                    productHolder.addButton.setVisibility(inCart ? View.GONE : View.VISIBLE);
                    productHolder.quantityLayout.setVisibility(inCart ? View.VISIBLE : View.GONE);
                }


            } else {

                ((Activity)context).findViewById(R.id.products_end).setVisibility(View.GONE);
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * Registers the paging callback; the scroll listener reads the field on each threshold hit, so
     * it can be set any time after construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds one card's views, looked up once when the card is inflated, plus the product and hs
     * ids of the variant last shown on it.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardView;
        NetworkImageView productImage;
        ImageView deliveryTypeIcon;
        TextView productName, quantityText, discountText, mrpText, offerPriceText;
        Spinner quantitySpinner;
        FrameLayout parentFrame;
        LinearLayout addButton,outOfStockButton, quantityLayout, weightVolumeLayout;
        ImageView addQtyButton, removeQtyButton;
        EditText quantityEdit;
        /**
         * Written by binding and by the spinner listener, and read by the card click through the
         * frame's tag.
         */
        String productId, hsId;

        public ProductViewHolder(View itemView) {
            super(itemView);

            // Each lookup casts to the type the card layout declares for that id; an id missing
            // from activity_recycler_search_item leaves its field null.
            productImage = (NetworkImageView) itemView.findViewById(R.id.img_prod_image);


            cardView = (LinearLayout) itemView.findViewById(R.id.cardview1);
            deliveryTypeIcon = (ImageView) itemView.findViewById(R.id.prd_delivery_type);
            productName = (TextView) itemView.findViewById(R.id.txt_prod_name);

            quantityText = (TextView) itemView.findViewById(R.id.txt_prod_qty);
            discountText = (TextView) itemView.findViewById(R.id.txt_prod_mrp_diff);
            mrpText = (TextView) itemView.findViewById(R.id.txt_prod_mrp);
            offerPriceText = (TextView) itemView.findViewById(R.id.txt_prod_offer_mrp);

            quantitySpinner = (Spinner) itemView.findViewById(R.id.spn_prod_qty);
            addButton = (LinearLayout) itemView.findViewById(R.id.btn_add);
            outOfStockButton = (LinearLayout) itemView.findViewById(R.id.btn_out_of_stock);
            quantityLayout = (LinearLayout) itemView.findViewById(R.id.lyt_prod_qty);
            weightVolumeLayout = (LinearLayout) itemView.findViewById(R.id.lyt_wt_vol);
            addQtyButton = (ImageView) itemView.findViewById(R.id.btn_add_qty);
            removeQtyButton = (ImageView) itemView.findViewById(R.id.btn_remove_qty);
            quantityEdit = (EditText) itemView.findViewById(R.id.edt_qty);
            parentFrame = (FrameLayout) itemView.findViewById(R.id.parentLayout);
        }
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's productList when
     * deciding what to show.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public LinearLayout textViewNoProduct;

        /**
         * Chooses once, at inflation: with no next-page token and at least one product, the
         * spinner is hidden and the end-of-list block shown, for example nextPage "" with 12
         * products. Otherwise the bar stays and textViewNoProduct remains null.
         */
        public ProgressViewHolder(View v, String nextPage) {

            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

            if ((nextPage == null || nextPage.length() < 1) && productList != null && productList.size() > 0) {

                textViewNoProduct = (LinearLayout) v.findViewById(R.id.nextproducts_end);
                progressBar.setVisibility(View.GONE);
                textViewNoProduct.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implemented by the screen that fetches further results; the argument receives the last
     * visible adapter position, not a page size.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int size);
    }
}
