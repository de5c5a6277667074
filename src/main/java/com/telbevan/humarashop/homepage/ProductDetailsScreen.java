/*
 * Shows one product's details inside the main activity: it requests the product, fills the screen
 * from the response, and lets the user pick a variant, change its cart quantity and open related
 * products and promotional banners. onViewCreated starts the product-detail request and, after a
 * delay, a chain of banner requests. Every request reports back to onResponse, which branches on
 * the model type: product details go to processIndividualProduct, search results fill the
 * related-products row, and banners fill three card slots one request at a time. The click
 * handlers and the variant spinner listener share productDetail and the position index, so they
 * act on the variant shown last. Cart changes are written to the local UserSession cart and
 * reported to the hosting activity through CartCount.
 */
package com.telbevan.humarashop.homepage;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.home.HtmlContainerFragment;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.GlobalSearchProductModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductDetailModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.activity.ProductImageFragment;
import com.telbevan.humarashop.mobile.activity.SlidingImage_Adapter;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.PromotionalBannerModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment passes itself as the callback to every server request, so onResponse and onError
 * receive the results of product, related-product and banner requests alike and must branch on the
 * model type.
 */
public class ProductDetailsScreen extends BaseFragment implements
        View.OnClickListener, ScrollViewWithListeners.OnBottomReachedListener, HumarashopHttpResponse {
    private TextViewGothamBook prd_title, product_hierarchy;
    private TextView product_detail_Description, product_detail_Description_Title;
    private NetworkImageView prdDetailsImage;
    private ImageView leftButton, rightButton;
    private TextViewGothamMedium prdDiscount;
    private TextView prdPrice, mQtyTextView;
    private LinearLayout prdAddtoCart, mCartEditLinearLayout;
    /**
     * Spinner labels, one per entry of productDetail.productdetail and in the same order, so a
     * spinner index is also an index into that array; built in processIndividualProduct.
     */
    private String[] variants;
    private TextView prdDeafaultPrice, no_product;
    private LinearLayout spn_lyt, mButtonOutofStock;
    private Spinner prdVariants;
    private ProgressBar progressbar, progressbarrlt;
    private UserSession userSession;
    /**
     * Last cart map read from userSession; it is reloaded on every cartQunatity call and in the
     * spinner listener, so it reflects the cart at the time of the lookup.
     */
    private HashMap<String, CartProductsModel> PromoCount;
    /**
     * Index into productDetail.productdetail of the variant that the cart buttons and
     * related-product tabs act on; it starts at 0 and is updated when the spinner selects an item.
     */
    private int position;
    private TextViewGothamLight prdVariantText, prdHeader, prd_brand;
    /**
     * Read from the "overlay" argument; when it equals "overlay" ignoring case, the product-name
     * header above the details is shown.
     */
    private String overlay;

    private LinearLayout productDetails;
    private boolean isOffer = false;
    /**
     * Set when the "from" argument is "bundle"; in that mode cartCount is left unassigned and the
     * cart click paths return before they would notify the activity.
     */
    private boolean isFromBundle = false;
    private RecyclerView adv_banner;
    private LinearLayout relatedProduct_lyt;
    private RecyclerView relatedProducts;//my product related recycler view
    CirclePageIndicator indicator;
    /**
     * Product-detail response kept for the click handlers and the spinner listener; it stays null
     * until the response arrives.
     */
    private ProductDetailModel productDetail;
    private View rootView;
    /**
     * Category id, brand id and product id of the displayed product, stored in
     * processIndividualProduct and reused as query values whenever a related-products tab is
     * requested.
     */
    private String prodCode, productCatId, prdBrandId;
    private String prdtitle;
    /**
     * Variant hsid passed in the arguments; processIndividualProduct uses it to choose which entry
     * is shown first.
     */
    private String selectedVaraintHsid;
    /**
     * True while the "similar products" tab is active and false for "more products"; it is sent
     * with each related-products request and passed to the adapter.
     */
    private boolean isSimilarProducts = true;
    private View similarselected, moreselected;
    private TextViewGothamBook noproducts;
    private String productId = "";
    /**
     * The hosting activity cast to CartCount in onCreateView; it stays null in bundle mode.
     */
    private CartCount cartCount;
    private String screenName;
    private boolean isFromThankYouPage = false;
    /**
     * Which banner slot (1 to 3) the next banner response fills; onViewCreated sets it to 1 and
     * onResponse advances it after each banner.
     */
    private int promotoinalBannerIndex = 0;
    ImageView advImage1,advImage2,advImage3;
    CardView cardImg1, cardImg2,cardImg3;

    /**
     * Static, so all instances of this screen share one pager reference; onDestroyView clears it
     * only when the pager belongs to this instance's view tree.
     */
    private static ViewPager mPager;

    /**
     * The activity must implement this unless the screen opens in bundle mode, since onCreateView
     * casts the activity to it and the cast would otherwise throw ClassCastException.
     */
    public interface CartCount {
        /**
         * Called from onClick after an add or a decrement, always with the value 1.
         */
        public void cartCountToActivity(int cartCount);
    }

    // To get cart count for each product per user in local cartProduct Module By productId and VariantHsId
    private int cartQunatity(String selectedVaraintHsid, String cartId) {
        if (userSession == null)
            userSession = new UserSession();
        // The map is reloaded on each call so the result matches the latest cart contents.
        PromoCount = userSession.getCart();
        if (PromoCount.containsKey(UserSession.getProductKey(selectedVaraintHsid, cartId))) {
            return PromoCount.get(UserSession.getProductKey(selectedVaraintHsid, cartId)).qty;
        } else
            return 0;
    }

    /**
     * Binds the image pager to the variant at positionIndex and hides the activity's hierarchy
     * bar. The pager is looked up again under productpager only when the activity has a
     * sort/filter layout; otherwise the pager found in intializeViews is used.
     */
    private void displayProductDetails(int positionIndex) {
        LinearLayout hierarchyLayoutRefernce =
                ((HumaraMainActivity) getActivity())
                        .getHierarchyLayoutRefernce();
        LinearLayout rootSortFilterLayoutRefernce =
                ((HumaraMainActivity) getActivity())
                        .getRootSortFilterLayoutRefernce();
        if (hierarchyLayoutRefernce != null) {
            hierarchyLayoutRefernce.setVisibility(View.GONE);
        }
        if (rootSortFilterLayoutRefernce != null) {
            mPager = (ViewPager) rootView.findViewById(R.id.productpager);
        }
        // The adapter receives the chosen variant and this fragment, so the pager pages come from
        // that variant's images.
        mPager.setAdapter(new SlidingImage_Adapter(productDetail.productdetail[positionIndex], this));

        // The dot indicator is bound only when the variant has more than one thumbnail; the arrow
        // buttons are hidden in both branches.
        if (productDetail.productdetail[positionIndex].thumbnailcount > 1) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);

            // Bind the indicator to the pager
            indicator.setViewPager(mPager);
            // The radius is given in density-independent units converted to pixels: with a density
            // of 2.0 the dots get a 6-pixel radius.
            final float density = getResources().getDisplayMetrics().density;
            indicator.setRadius(3 * density);
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPager.getCurrentItem();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
    }

    /**
     * Acts on a tapped banner according to its targettype, compared ignoring case. A null or
     * unrecognised type does nothing, and so do NoAction and OfferNoAction.
     */
    private void doNavigation(PromotionalBannerModel.Banners banners) {
        if (null != banners.targettype && banners.targettype.equalsIgnoreCase("Product")) {

            String id;
            String varientId = null;

            // targetid has the form "productId|variantId": "P100|V7" opens product P100 with
            // variant V7, while "P100" alone leaves the variant null, and newInstance then stores
            // no variant.
            String[] productIds = banners.targetid.split("\\|");

            id = productIds[0];

            if (productIds.length > 1)
                varientId = productIds[1];

            // A new instance of this screen replaces the container and is pushed on the back stack
            // under "PRODUCTDETAILS", so back returns to the current product.
            ProductDetailsScreen productDetailsScreen = ProductDetailsScreen
                    .newInstance(id, varientId);
            ((HumaraMainActivity) getActivity()).getFragmentManager().beginTransaction().
                    replace(R.id.container, productDetailsScreen,
                            "PRODUCTDETAILS")
                    .addToBackStack("PRODUCTDETAILS")
                    .commit();

        } else if (null != banners.targettype && banners.targettype.equalsIgnoreCase("AppStore")) {

            if(getActivity() != null){ //entering only when getActivity is not null;
                try {
                    // The market URI opens this app's own store listing; if no installed app can
                    // handle it, ActivityNotFoundException is caught and only printed.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + getActivity().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
            }


        } else if (null != banners.targettype && banners.targettype.equalsIgnoreCase("NoAction")) {

        } else if (null != banners.targettype && banners.targettype.equalsIgnoreCase("OfferNoAction")) {

            return;
        } else if (null != banners.targettype && banners.targettype.equalsIgnoreCase("SEARCH")) {

            // The banner's targetid is used as the search text; without one, nothing is opened.
            String data = banners.targetid;

            if (null == data) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("searchTextFromGlobal",
                    data);
            // The static flag is set before the search fragment is shown, so that fragment can
            // read it when it starts.
            SearchActivity.isFromSearchActivity = true;
            SearchProductFragment searchProductTabFragment = new SearchProductFragment();
            searchProductTabFragment.setArguments(bundle);
            ((HumaraMainActivity) getActivity()).getFragmentManager().beginTransaction()
                    .replace(R.id.container, searchProductTabFragment,
                            "SEARCH")
                    .addToBackStack("SEARCH").commit();
        } else if (null != banners.targettype && (banners.targettype.equalsIgnoreCase("OFFER_ZONE") || banners.targettype.equalsIgnoreCase("PROMO"))) {

            // The offer screen is opened with isOffer set to true for both OFFER_ZONE and PROMO
            // banners.
            OfferZone mOfferZone = new OfferZone();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOffer", true);
            mOfferZone.setArguments(bundle);
            ((HumaraMainActivity) getActivity()).getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mOfferZone,
                            "OFFER")
                    .addToBackStack("OFFER")
                    .commit();
        } else if (null != banners.targettype && banners.targettype.equalsIgnoreCase("GENERIC")) {

            // The targetid is passed as "propertyname" to the HTML container, which replaces the
            // container without a back-stack entry.
            String data = banners.targetid;
            HtmlContainerFragment mStoresLocator = new HtmlContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("propertyname",
                    data);
            mStoresLocator.setArguments(bundle);
            ((HumaraMainActivity) getActivity()).getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mStoresLocator)
                    .commit();
        } else if (banners.targettype != null && banners.targettype.equalsIgnoreCase("CATEGORY")) {

            naviagateToProductHierarchy(banners);
        }
    }

    /**
     * Parses a category banner target of up to three pipe-separated "id#name" segments, one per
     * hierarchy level, and opens the product listing for the deepest level found. For
     * "C1#Food|C12#Snacks", level 1 becomes C1/Food, level 2 becomes C12/Snacks, and the listing
     * opens for C12.
     */
    private void naviagateToProductHierarchy(PromotionalBannerModel.Banners ads) {
        String mAdsHierarchyID = ads.targetid;

        // A null or blank target does nothing.
        if (mAdsHierarchyID != null && mAdsHierarchyID.trim().length() > 0) {
            String hierarchyId = null;

            String[] splitString = mAdsHierarchyID.trim().split("\\|");

            CategoryModel catModel = new CategoryModel();

            for (int index = 0; index < splitString.length; ++index) {
                String sIds = splitString[index];
                // A segment is used only if '#' appears after its first character, so "#Food" or
                // "C1" is skipped; segments after the third match no level and are ignored.
                if (sIds != null && sIds.indexOf("#") > 0) {
                    String categoryHeirarchyTree = sIds.split("#")[0];
                    // The -1 limit keeps a trailing empty field, so "C1#" yields an empty name
                    // instead of an index error.
                    String categoryHeirarchyName = sIds.split("#", -1)[1];

                    if (categoryHeirarchyTree != null) {

                        if (index == 0) {
                            if (categoryHeirarchyName != null) {
                                catModel.hirerachyId1 = categoryHeirarchyTree;
                                catModel.hirerachyName1 = categoryHeirarchyName;

                                // hierarchyId ends up holding the id of the last level that was
                                // filled.
                                hierarchyId = categoryHeirarchyTree;
                            } else {
                                continue;
                            }
                        } else if (index == 1) {
                            if (categoryHeirarchyName != null) {
                                catModel.hirerachyId2 = categoryHeirarchyTree;
                                catModel.hirerachyName2 = categoryHeirarchyName;

                                hierarchyId = categoryHeirarchyTree;
                            } else {
                                continue;
                            }
                        } else if (index == 2) {
                            if (categoryHeirarchyName != null) {
                                catModel.hirerachyId3 = categoryHeirarchyTree;
                                catModel.hirerachyName3 = categoryHeirarchyName;

                                hierarchyId = categoryHeirarchyTree;
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }

            // Navigation requires level 1 to be set; if the first segment was skipped, nothing
            // opens even when later levels were filled.
            if (catModel.hirerachyId1 != null
                    && hierarchyId != null) {
                CommonService.callPLPPage(((HumaraMainActivity) getActivity())
                        .getFragmentManager(), hierarchyId, catModel);
            }
        }
    }

    /*
     * Used to intialize the Views used in layout
     */

    private void intializeViews() {
        prd_title = (TextViewGothamBook) rootView
                .findViewById(R.id.productdetails_prd_title);
        prd_brand = (TextViewGothamLight) rootView
                .findViewById(R.id.productdetails_prd_brand);
        prdDetailsImage = (NetworkImageView) rootView
                .findViewById(R.id.productdetails_image);
        prdPrice = (TextViewGothamMedium) rootView
                .findViewById(R.id.productdetails_price);

        prdDiscount = (TextViewGothamMedium) rootView
                .findViewById(R.id.prod_discount);

        product_detail_Description = (TextView) rootView
                .findViewById(R.id.product_detail_Description);

        product_detail_Description_Title = (TextView) rootView
                .findViewById(R.id.product_detail_Descriptionheader);
        prdDeafaultPrice = (TextView) rootView
                .findViewById(R.id.productdetails_defaultprice);
        prdAddtoCart = (LinearLayout) rootView
                .findViewById(R.id.productdetials_addtocart);
        prdVariants = (Spinner) rootView
                .findViewById(R.id.productdetails_variants);
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        progressbarrlt = (ProgressBar) rootView
                .findViewById(R.id.progressbarrlt);

        spn_lyt = (LinearLayout) rootView.findViewById(R.id.spn_lyt);
        prdVariantText = (TextViewGothamLight) rootView
                .findViewById(R.id.productdetails_variantText);
        productDetails = (LinearLayout) rootView
                .findViewById(R.id.productDetails);
        no_product = (TextView) rootView.findViewById(R.id.no_product);

        prdHeader = (TextViewGothamLight) rootView
                .findViewById(R.id.product_header);
        // The scroll view reports reaching the bottom to this fragment; onBottomReached and
        // onScrollPrepare have empty bodies here.
        ScrollViewWithListeners sv_product_detail = (ScrollViewWithListeners) rootView
                .findViewById(R.id.sv_product_detail);
        sv_product_detail.setOnBottomReachedListener(this);
        product_hierarchy = (TextViewGothamBook) rootView
                .findViewById(R.id.product_hierarchy);

        // This is the pager displayProductDetails uses when the activity has no sort/filter
        // layout.
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        leftButton = (ImageView) rootView.findViewById(R.id.leftButton);
        rightButton = (ImageView) rootView.findViewById(R.id.rightButton);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        mCartEditLinearLayout = (LinearLayout) rootView.findViewById(R.id.lyt_cart_edit);
        ImageView mCartAddImage = (ImageView) rootView.findViewById(R.id.btnPlus);
        ImageView mCartRemoveImage = (ImageView) rootView.findViewById(R.id.btnMinus);
        mQtyTextView = (TextView) rootView.findViewById(R.id.qtyTextView);
        mButtonOutofStock = (LinearLayout) rootView.findViewById(R.id.button_out_of_stock_featured);

        relatedProducts = (RecyclerView) rootView.findViewById(R.id.related_products);
        relatedProduct_lyt = (LinearLayout) rootView.findViewById(R.id.lyt_related_products);
        // Related products scroll horizontally in one row.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relatedProducts.setLayoutManager(mLinearLayoutManager);
        // Nested scrolling is turned off so the enclosing scroll view handles vertical scrolling
        // of the whole page.
        relatedProducts.setNestedScrollingEnabled(false);

        mCartAddImage.setOnClickListener(this);
        mCartRemoveImage.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The activity's category bar and sort/filter bar do not belong on a product page, so both
        // are hidden; the same hiding is repeated in onCreateView and processIndividualProduct.
        LinearLayout hierarchyLayoutRefernce =
                ((HumaraMainActivity) getActivity())
                        .getHierarchyLayoutRefernce();
        LinearLayout rootSortFilterLayoutRefernce =
                ((HumaraMainActivity) getActivity())
                        .getRootSortFilterLayoutRefernce();
        if (hierarchyLayoutRefernce != null) {
            hierarchyLayoutRefernce.setVisibility(View.GONE);
        }
        if (rootSortFilterLayoutRefernce != null) {
            rootSortFilterLayoutRefernce.setVisibility(View.GONE);
        }

        //reference for related products tab

        LinearLayout lyt_similarproducts = (LinearLayout) rootView.findViewById(R.id.lyt_similarproducts);
        LinearLayout lyt_moreproducts = (LinearLayout) rootView.findViewById(R.id.lyt_moreproducts);
        // The two underline views mark which related-products tab is active; onClick switches
        // their visibility.
        similarselected = (View) rootView.findViewById(R.id.similarselected);
        moreselected = (View) rootView.findViewById(R.id.moreselected);
        TextViewGothamBook similarproductstxt = (TextViewGothamBook) rootView
                .findViewById(R.id.similarproducts);
        TextViewGothamBook moreproductstxt = (TextViewGothamBook) rootView
                .findViewById(R.id.moreproducts);
        noproducts = (TextViewGothamBook) rootView.findViewById(R.id.noprdtavailable);
        // The "no products" message stays hidden until a related-products response arrives empty.
        noproducts.setVisibility(View.GONE);
        lyt_similarproducts.setOnClickListener(this);
        lyt_moreproducts.setOnClickListener(this);

        //advertisementbanners

        advImage1 = (ImageView) rootView.findViewById(R.id.adv_image1);
        advImage2 = (ImageView) rootView.findViewById(R.id.adv_image2);
        advImage3 = (ImageView) rootView.findViewById(R.id.adv_image3);

        // The banner cards get their click listeners in onResponse, once a banner for their slot
        // has arrived.
        cardImg1 = (CardView) rootView.findViewById(R.id.card_img1);
        cardImg2 = (CardView) rootView.findViewById(R.id.card_img2);
        cardImg3 = (CardView) rootView.findViewById(R.id.card_img3);

    }

    /*
     * called to create product details instance with productId - mProductId
     */

    public static ProductDetailsScreen newInstance(String mProductId, String selectedVaraintHsid) {
        ProductDetailsScreen productDetailsScreen = new ProductDetailsScreen();
        if (!TextUtils.isEmpty(mProductId)) {
            Bundle bundle = new Bundle();
            bundle.putString("product_id", mProductId);
            if (!TextUtils.isEmpty(selectedVaraintHsid)) {
                bundle.putString("selectedVariant", selectedVaraintHsid);
            }
            productDetailsScreen.setArguments(bundle);
        }
        return productDetailsScreen;
    }

    /**
     * Same as the two-argument form, but also stores the thank-you-page and offer flags; both
     * flags are dropped when the product id is empty.
     */
    public static ProductDetailsScreen newInstance(String mProductId, String selectedVaraintHsid, boolean isFromThankYouPage, boolean isOffer) {
        ProductDetailsScreen productDetailsScreen = new ProductDetailsScreen();
        if (!TextUtils.isEmpty(mProductId)) {
            Bundle bundle = new Bundle();
            bundle.putString("product_id", mProductId);
            if (!TextUtils.isEmpty(selectedVaraintHsid)) {
                bundle.putString("selectedVariant", selectedVaraintHsid);
            }
            bundle.putBoolean("isFromThankYouPage", isFromThankYouPage);
            bundle.putBoolean("isOffer", isOffer);
            productDetailsScreen.setArguments(bundle);
        }
        return productDetailsScreen;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {

            case R.id.leftButton:
                // Moves one image back; at the first image it stays on 0.
                int currentLeft = mPager.getCurrentItem();
                if (currentLeft > 0) {
                    currentLeft--;
                    mPager.setCurrentItem(currentLeft);
                } else if (currentLeft == 0) {
                    mPager.setCurrentItem(currentLeft);
                }
                return;
            case R.id.rightButton:
                // Moves one image forward; ViewPager clamps the index to its last page.
                int currentRight = mPager.getCurrentItem();
                currentRight++;
                mPager.setCurrentItem(currentRight);
                return;
            case R.id.productdetails_image:
                bundle = new Bundle();
                // The tag holds the URL of the image currently shown, set whenever the image is
                // loaded.
                bundle.putString("url", prdDetailsImage.getTag() + "");
                ProductImageFragment enlargePrdImg = new ProductImageFragment();
                enlargePrdImg.setArguments(bundle);
                FragmentTransaction ft = getActivity().getFragmentManager()
                        .beginTransaction();
                // The enlarged-image fragment is added without a container and placed on the back
                // stack, so back closes it.
                ft.add(enlargePrdImg, "enlarge");
                ft.addToBackStack("enlarge");
                ft.commit();

                return;
            case R.id.productdetials_addtocart:

                // If adding a single unit fails the quantity check, nothing changes.
                if (!CommonService.checkQuantityValidation(getActivity(), 1))
                    return;


                // The add button gives way to the +/- control. The quantity "1" is written into
                // the variant before the cart model is built, because the model is created from
                // that variant.
                prdAddtoCart.setVisibility(View.GONE);
                mCartEditLinearLayout.setVisibility(View.VISIBLE);
                mQtyTextView.setText("1");
                productDetail.productdetail[position].qty = "1";

                CartProductsModel cartmjProductModel = ModelCast
                        .getMJCartProductModel(productDetail.productdetail[position]);
                // The third argument is true for this first add; quantity changes from the +/-
                // buttons pass false.
                userSession.addProductToCart(getActivity(), (cartmjProductModel), true);

                // Analytics failures are caught and printed, so the cart change above still
                // stands.
                try {
                    HshopGoogleAnalytics.sendTrackEvent(productDetail.productdetail[position].hsid,
                            productDetail.productdetail[position].producttitle,
                            productDetail.productdetail[position].brandid,
                            productDetail.productdetail[position].variantvalue,
                            "add",
                            "click",
                            getString(R.string.ga_product_details),
                            HshopGoogleAnalytics.categoryCustom,
                            HshopGoogleAnalytics.actionAddToCart,
                            HshopGoogleAnalytics.labelAddToCart,
                            productDetail.productdetail[position].brand,
                            productDetail.productdetail[position].h1catname,
                            productDetail.productdetail[position].h2catname,
                            productDetail.productdetail[position].h3catname,
                            productDetail.productdetail[position].webprice,
                            productDetail.productdetail[position].qty, 0, getActivity());

                    HshopAppsFlyerAnalytics.sendTrackEventProductDetails(productDetail.productdetail[position].longdescription,
                            productDetail.productdetail[position].h1catname,
                            productDetail.productdetail[position].webprice,
                            productDetail.productdetail[position].qty, "af_add_to_cart", getActivity(), true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                // In bundle mode cartCount is null, so returning here avoids the notification
                // call, which would throw NullPointerException.
                if (isFromBundle)
                    return;
                break;
            case R.id.btnPlus:
                // The new quantity is current + 1 once the check passes: "3" is validated as 4 and
                // becomes 4. If parsing fails, the exception is swallowed and qty stays 1.
                int qty = 1;
                try {
                    if (!CommonService
                            .checkQuantityValidation(getActivity(), Integer.parseInt(productDetail.productdetail[position].qty) + 1))
                        return;
                    else
                        qty = 1 + Integer.parseInt(productDetail.productdetail[position].qty);

                } catch (Exception e2) {
                }

                // The label, the variant's qty and the cart entry are all updated to the same
                // value; this branch returns without notifying the activity.
                mQtyTextView.setText(qty + "");
                productDetail.productdetail[position].qty =
                        qty + "";
                userSession.addProductToCart(getActivity(), (ModelCast
                        .getMJCartProductModel(productDetail.productdetail[position])), false);

                try {
                    HshopGoogleAnalytics.sendTrackEvent(productDetail.productdetail[position].hsid,
                            productDetail.productdetail[position].producttitle,
                            productDetail.productdetail[position].brandid,
                            productDetail.productdetail[position].variantvalue,
                            "add", "click",
                            this.getString(R.string.ga_product_details),
                            HshopGoogleAnalytics.categoryCustom,
                            HshopGoogleAnalytics.actionAddToCart,
                            HshopGoogleAnalytics.labelAddToCart,
                            productDetail.productdetail[position].brand,
                            productDetail.productdetail[position].h1catname,
                            productDetail.productdetail[position].h2catname,
                            productDetail.productdetail[position].h3catname,
                            productDetail.productdetail[position].webprice,
                            productDetail.productdetail[position].qty, 0, getActivity());
                    HshopAppsFlyerAnalytics.sendTrackEventProductDetails(productDetail.productdetail[position].longdescription,
                            productDetail.productdetail[position].h1catname,
                            productDetail.productdetail[position].webprice,
                            productDetail.productdetail[position].qty, "af_add_to_cart", getActivity(), true);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            case R.id.btnMinus:
                // Decrements the stored quantity: from "2" the cart entry is updated to 1, and
                // from "1" the item is removed and the add button comes back.
                int minusQantity = Integer.parseInt(productDetail.productdetail[position].qty) - 1;
                if (minusQantity == 0) {
                    // "0" is stored on the variant before the cart model for removal is built.
                    productDetail.productdetail[position].qty = minusQantity + "";
                    mCartEditLinearLayout.setVisibility(View.GONE);
                    prdAddtoCart.setVisibility(View.VISIBLE);

                    userSession.removeProductFromCart(getActivity(), (ModelCast
                            .getMJCartProductModel(productDetail.productdetail[position])));

                    try {
                        HshopGoogleAnalytics.sendTrackEvent(productDetail.productdetail[position].hsid,
                                productDetail.productdetail[position].producttitle,
                                productDetail.productdetail[position].brandid,
                                productDetail.productdetail[position].variantvalue,
                                "remove", "click",
                                this.getString(R.string.ga_product_details),
                                HshopGoogleAnalytics.categoryCustom,
                                HshopGoogleAnalytics.actionRemoveFromCart,
                                HshopGoogleAnalytics.labelRemoveFromCart,
                                productDetail.productdetail[position].brand,
                                productDetail.productdetail[position].h1catname,
                                productDetail.productdetail[position].h2catname,
                                productDetail.productdetail[position].h3catname,
                                productDetail.productdetail[position].webprice,
                                productDetail.productdetail[position].qty, 0, getActivity());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if (isFromBundle)
                        return;

                } else {
                    // The reduced quantity is stored on the variant first, so the label and the
                    // cart entry both use it.
                    productDetail.productdetail[position].qty = minusQantity + "";
                    mQtyTextView.setText(productDetail.productdetail[position].qty);
                    userSession.addProductToCart(getActivity(), (ModelCast
                                    .getMJCartProductModel(productDetail.productdetail[position])),
                            false);

                    try {
                        HshopGoogleAnalytics.sendTrackEvent(productDetail.productdetail[position].hsid,
                                productDetail.productdetail[position].producttitle,
                                productDetail.productdetail[position].brandid,
                                productDetail.productdetail[position].variantvalue,
                                "remove", "click",
                                this.getString(R.string.ga_product_details),
                                HshopGoogleAnalytics.categoryCustom,
                                HshopGoogleAnalytics.actionRemoveFromCart,
                                HshopGoogleAnalytics.labelRemoveFromCart,
                                productDetail.productdetail[position].brand,
                                productDetail.productdetail[position].h1catname,
                                productDetail.productdetail[position].h2catname,
                                productDetail.productdetail[position].h3catname,
                                productDetail.productdetail[position].webprice,
                                productDetail.productdetail[position].qty, 0, getActivity());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if (isFromBundle)
                        return;
                }

                break;

            case R.id.lyt_similarproducts:
                // A request is sent only when switching from the "more" tab; tapping the active
                // tab again only re-sets the flag.
                if (!isSimilarProducts) {
                    if (progressbarrlt != null) {
                        progressbarrlt.setVisibility(View.VISIBLE);
                    }
                    relatedProducts.setVisibility(View.INVISIBLE);
                    moreselected.setVisibility(View.INVISIBLE);
                    similarselected.setVisibility(View.VISIBLE);
                    // The last argument true asks for similar products; the answer arrives in
                    // onResponse as a GlobalSearchProductModel.
                    HumaraShopMJServerApi.getSimilarRORProducts(this, productDetail.productdetail[position].producttitle,
                            productCatId, prdBrandId, prodCode, 0, GlobalSearchProductModel.class, true);

                }
                isSimilarProducts = true;
                return;

            case R.id.lyt_moreproducts:

                // Switching to "more products" repeats the request with the last argument false
                // and hides the list until the answer arrives.
                if (isSimilarProducts) {
                    if (progressbarrlt != null) {
                        progressbarrlt.setVisibility(View.VISIBLE);
                    }
                    relatedProducts.setVisibility(View.INVISIBLE);

                    HumaraShopMJServerApi.getSimilarRORProducts(this, productDetail.productdetail[position].producttitle,
                            productCatId, prdBrandId, prodCode, 0, GlobalSearchProductModel.class, false);

                    similarselected.setVisibility(View.INVISIBLE);
                    moreselected.setVisibility(View.VISIBLE);
                }
                isSimilarProducts = false;
                return;

            case R.id.card_img1:
                    // These cases show a short toast naming the banner.
                    CommonToastMsg.showSmallToast(getActivity(),"Banner1");
                return;
            case R.id.card_img2:
                CommonToastMsg.showSmallToast(getActivity(),"Banner2");
                return;
            case R.id.card_img3:
                CommonToastMsg.showSmallToast(getActivity(),"Banner3");
                return;
            default:
                return;
        }
        // cart contents changed: let the hosting activity refresh its cart count
        cartCount.cartCountToActivity(1);
    }


    /*
     * called to get the the variant position of the variant
     */
    private int getVariantIndex(String variantValueToBeFound) {
        if (TextUtils.isEmpty(variantValueToBeFound))
            return 0;

        for (int index = 0; index < variants.length; ++index) {
            String variant = variants[index];
            if (variant.trim().equalsIgnoreCase(
                    variantValueToBeFound.trim()))
                return index;
        }
        return 0;
    }


    /*
     * Called with the product details response to fill the screen
     */
    private void processIndividualProduct(ProductDetailModel productDetail) {

        LinearLayout hierarchyLayoutRefernce = ((HumaraMainActivity) getActivity())
                .getHierarchyLayoutRefernce();
        LinearLayout rootSortFilterLayoutRefernce = ((HumaraMainActivity) getActivity())
                .getRootSortFilterLayoutRefernce();
        if (hierarchyLayoutRefernce != null) {
            hierarchyLayoutRefernce.setVisibility(View.GONE);
        }
        if (rootSortFilterLayoutRefernce != null) {
            rootSortFilterLayoutRefernce.setVisibility(View.GONE);
        }

        progressbar.setVisibility(View.GONE);
        ProductDetailModel.Productdetail product = null;
        if (productDetail != null
                && null != productDetail.productdetail
                && productDetail.productdetail.length > 0 && !productDetail.messagecode.equals("400")) {
            int positionToBeSelected = 0;

            // The array is wrapped as a list so contains and indexOf can find the requested
            // variant.
            List<ProductDetailModel.Productdetail> temp = Arrays.asList(productDetail.productdetail);

            if (!TextUtils.isEmpty(selectedVaraintHsid)) {
                // A probe entry holding only the requested hsid is compared through
                // Productdetail's equals; when nothing matches, entry 0 is shown.
                ProductDetailModel.Productdetail productDetailModel = new ProductDetailModel().new Productdetail();
                productDetailModel.hsid = selectedVaraintHsid;
                if (temp.contains(productDetailModel))
                    positionToBeSelected = temp.indexOf(productDetailModel);
            }
            productDetails.setVisibility(View.VISIBLE);
            product = productDetail.productdetail[positionToBeSelected];
            String categoryNavigationText = "Product";
            if (product != null) {
                if (progressbarrlt != null) {
                    progressbarrlt.setVisibility(View.VISIBLE);
                }
                // The category label and id fall back from level 3 to 2 to 1: with a blank
                // h3catname and h2catname "Snacks", the label is "Snacks" and the id is cat2.
                categoryNavigationText = product.h3catname;
                String catId = product.cat3;
                if (categoryNavigationText == null
                        || categoryNavigationText.trim().length() == 0) {
                    categoryNavigationText = product.h2catname;
                    catId = product.cat2;
                }
                if (categoryNavigationText == null
                        || categoryNavigationText.trim().length() == 0) {
                    categoryNavigationText = product.h1catname;
                    catId = product.cat1;
                }
                // These values are kept for later tab switches, which send the same query again.
                prdtitle = product.producttitle;
                productCatId = catId;
                prdBrandId = product.brandid;
                prodCode = product.productid;
                // The request takes the title from the entry at position, which is 0 on first
                // load, and the currently selected tab flag.
                HumaraShopMJServerApi.getSimilarRORProducts(this, this.productDetail.productdetail[position].producttitle,
                        productCatId, prdBrandId, prodCode, 0, GlobalSearchProductModel.class, isSimilarProducts);
            }

            CommonService.changeHeader(getActivity(),
                    getString(R.string.header_product));

            if (categoryNavigationText != null
                    && categoryNavigationText.length() > 0) {
                product_hierarchy.setText(categoryNavigationText);
            } else {
                // With no category name at any level, the brand is shown instead.
                product_hierarchy.setText(product.brand);
            }

            String product_name = product.producttitle;
            if (product_name != null && product_name.length() > 0) {
                // On Android N and later the flag-taking fromHtml is used, because the
                // one-argument form is deprecated there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    prd_title.setText(Html.fromHtml(product_name, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    prd_title.setText(Html.fromHtml(product_name));
                }
            } else {
                prd_title.setText("");
            }
            // The brand comes from the first entry of the response, whichever variant is selected.
            if (this.productDetail.productdetail[0].brand != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    prd_brand.setText(Html.fromHtml(this.productDetail.productdetail[0].brand, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    prd_brand.setText(Html.fromHtml(this.productDetail.productdetail[0].brand));
                }
            } else {
                prd_brand.setVisibility(View.GONE);
            }

            /* Takes Description of Product and sets/makes visible in the description textview */

            if (product.longdescription != null && product.longdescription.trim().length() > 0) {
                product_detail_Description.setVisibility(View.VISIBLE);
                product_detail_Description_Title.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT
                        >= 24) {
                    // Non-ASCII characters are removed from the description, and the stripped text
                    // is written back to the model before it is parsed as HTML.
                    product.longdescription = product.longdescription.replaceAll("[^\\p{ASCII}]", "");
                    product_detail_Description.setText(Html.fromHtml(product.longdescription, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    product.longdescription = product.longdescription.replaceAll("[^\\p{ASCII}]", "");
                    product_detail_Description.setText(Html.fromHtml(product.longdescription));
                }
            } else {
                product_detail_Description.setVisibility(View.GONE);
                product_detail_Description_Title.setVisibility(View.GONE);
            }
            /* Takes Description of Product and sets/makes visible in the description textview END*/

            if (overlay != null && overlay.equalsIgnoreCase("overlay")) {
                prdHeader.setVisibility(View.VISIBLE);
            } else {
                prdHeader.setVisibility(View.GONE);
            }
            // The header always receives the product name; only its visibility depends on overlay.
            prdHeader.setText(product_name);

            try {
                HshopGoogleAnalytics.sendIndividualProduct(product.hsid,
                        product.producttitle,
                        product.h1catname,
                        product.brandid,
                        product.variantvalue,
                        "Home", this.getActivity());

                if(HumaraShopConstants.isAppsFlyerEnable) {
                    Map<String, Object> eventData = new HashMap<String, Object>();
                    eventData.put("af_param_1", "product details screen");
                    HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventData,
                            "af_content_view", this.getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both prices go through parseMrp, so they are compared as formatted strings. If they
            // differ, the web price is shown with a discount label and the MRP struck through; if
            // equal, only the MRP is shown.
            String mrp = CommonService.parseMrp(
                    CommonService.getMRP(product.hsid, product.mrp, null));
            String mWebPrice = CommonService.parseMrp(
                    CommonService.getWebMRP(product.hsid, product.webprice, null));

            if (!mrp.equals(mWebPrice)) {
                prdPrice.setVisibility(View.VISIBLE);
                prdDiscount.setVisibility(View.VISIBLE);
                prdDeafaultPrice.setVisibility(View.VISIBLE);

                String diffirencePrice = CommonService.calculateDiscount(
                        mrp, mWebPrice);

                prdDiscount.setText(getResources().getString(R.string.rs)
                        + " " + CommonService.parseMrp(diffirencePrice) + " off");
                prdPrice.setText(getResources().getString(R.string.rs) + " "
                        + mWebPrice);
                prdDeafaultPrice.setText(getResources().getString(R.string.rs)
                        + " " + mrp);
                // OR-ing the strike-through flag keeps the text's existing paint flags.
                prdDeafaultPrice.setPaintFlags(prdDeafaultPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);

            } else {
                prdPrice.setText(getResources().getString(R.string.rs) + " "
                        + mrp);
                prdDeafaultPrice.setVisibility(View.INVISIBLE);
                prdDiscount.setVisibility(View.INVISIBLE);
            }
            // Stock is read from the first entry's inventory; null or non-numeric text counts as
            // 0.
            int temp_qty = 0;
            try{
                if(this.productDetail.productdetail[0].inventory != null){
                    temp_qty = Integer.parseInt(this.productDetail.productdetail[0].inventory);
                }
            }catch (NumberFormatException ne){
            }
            // Zero stock shows the out-of-stock button only when the store is not the default one;
            // for the default store the cart controls stay available.
            if (temp_qty <= 0 && !CommonService.isDefaultStore()) {
                prdAddtoCart.setVisibility(View.GONE);
                mCartEditLinearLayout.setVisibility(View.GONE);
                mButtonOutofStock.setVisibility(View.VISIBLE);
            } else {
                mButtonOutofStock.setVisibility(View.GONE);
                // If the cart already holds this variant, the +/- control replaces the add button
                // and the variant's qty is synced from the cart, so later +/- clicks start from
                // the cart's count.
                if (cartQunatity(product.hsid,
                        product.productid) > 0) {
                    prdAddtoCart.setVisibility(View.GONE);
                    mCartEditLinearLayout.setVisibility(View.VISIBLE);
                    product.qty = cartQunatity(product.hsid, product.productid) + "";
                    mQtyTextView.setText(cartQunatity(product.hsid, product.productid) + "");
                } else {
                    prdAddtoCart.setVisibility(View.VISIBLE);
                    mCartEditLinearLayout.setVisibility(View.GONE);
                }
            }

            // The first load shows the small image of the entry at position; a spinner selection
            // switches to that variant's large image.
            prdDetailsImage.setImageUrl(productDetail.productdetail[position].smallimage, AppController.getInstance().getImageLoader(), false);
            prdDetailsImage.setTag(productDetail.productdetail[position].smallimage);
            // Builds one label per entry. A null, blank or "0" variantvalue becomes
            // AppConfig.DEFALULT_VARIENT: "500g" stays "500g", "0" becomes the default label.
            variants = new String[productDetail.productdetail.length];

            for (int index = 0; index < productDetail.productdetail.length; index++) {
                if (null == productDetail.productdetail[index].variantvalue
                        || productDetail.productdetail[index].variantvalue.trim()
                        .equals("0")
                        || productDetail.productdetail[index].variantvalue
                        .trim().length() == 0) {
                    variants[index] = AppConfig.DEFALULT_VARIENT;
                } else
                    variants[index] = productDetail.productdetail[index].variantvalue;

            }

            //Single variant
            if (variants.length == 1) {

                prdVariants.setVisibility(View.GONE);
                prdVariantText.setVisibility(View.VISIBLE);
                prdVariantText.setText(variants[0]);
                displayProductDetails(0);
            } else {
                //Variant drop down
                prdVariants.setVisibility(View.VISIBLE);
                prdVariantText.setVisibility(View.GONE);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.custom_spinner_black,
                        variants) {
                    // Drop-down rows get a 40-pixel minimum height, 15sp black text centred
                    // vertically, and the custom light font.
                    @Override
                    public View getDropDownView(int position,
                                                View converView, ViewGroup parent) {
                        View view = super.getDropDownView(position, converView,
                                parent);
                        view.setMinimumHeight(40);
                        TextView tv = (TextView) view;
                        tv.setTextSize(15);
                        tv.setTextColor(Color.BLACK);
                        view.setPadding(10, 5, 5, 0);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTypeface(
                                CommonService.getCustomFonts(getActivity(),"gotham_rounded_light"),
                                Typeface.NORMAL);
                        return view;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        view.setPadding(5, 0, 0, 0);
                        return view;
                    }

                };

                // The drop-down row layout is replaced with the platform's standard one;
                // getDropDownView above still restyles each row.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                prdVariants.setAdapter(adapter);
                // The initial selection is the variant chosen above, matched by its label.
                int selectedItemPos = getVariantIndex(product.variantvalue);
                if (selectedItemPos > -1)
                    prdVariants.setSelection(selectedItemPos);

            }
        } else {
            if (no_product != null) {
                no_product.setVisibility(View.VISIBLE);
            }
        }


        // The product-click event label joins hsid, title, level-1 category, brand and variant
        // with ';', and the same label is posted to Firebase.
        if (product != null) {
            HshopGoogleAnalytics.sendEvent(
                    HshopGoogleAnalytics.categoryCustom,
                    HshopGoogleAnalytics.actionProductClick,
                    product.hsid + ";" +
                            product.producttitle
                            + ";" + product.h1catname
                            + ";" + product.brand
                            + ";" + product.variantvalue,
                    this.getActivity());

            Bundle paramsGaFireBase = new Bundle();
            paramsGaFireBase.putString("action", HshopGoogleAnalytics.actionProductClick);
            paramsGaFireBase.putString("label", product.hsid + ";" +
                    product.producttitle
                    + ";" + product.h1catname
                    + ";" + product.brand
                    + ";" + product.variantvalue);

            FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("other", paramsGaFireBase);
        }

    }

    /**
     * Inflates the layout, starts page timing and the screen-view event, hides the activity bars,
     * then calls intializeViews before anything that uses the view fields. It then reads the
     * arguments, sets up the cart-count callback and action bar, and registers the click and
     * spinner listeners. Data is loaded later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.product_details_screen, container, false);
        screenName = getResources().getString(
                R.string.ga_product_details);
        startPageSpeedCapture(screenName);
        LinearLayout hierarchyLayoutRefernce =
                ((HumaraMainActivity) getActivity())
                        .getHierarchyLayoutRefernce();
        LinearLayout rootSortFilterLayoutRefernce =
                ((HumaraMainActivity) getActivity())
                        .getRootSortFilterLayoutRefernce();
        if (hierarchyLayoutRefernce != null) {
            hierarchyLayoutRefernce.setVisibility(View.GONE);
        }
        if (rootSortFilterLayoutRefernce != null) {
            rootSortFilterLayoutRefernce.setVisibility(View.GONE);
        }

        HshopGoogleAnalytics.trackScreenView(screenName,
                getActivity());

        HumaraMainActivity.makeSearchBarVisibilityVisible();
        intializeViews();
        // Marks the product page as the source for the app's network-error handling.
        AppConfig.networkErrorTagFromPage = "HumaraMainActivity_PROD";
        String category = null;

        Bundle bundle = getArguments();
        if (null != bundle) {
            productId = bundle.getString("product_id");
            isFromThankYouPage = bundle.getBoolean("isFromThankYouPage", false);
            // The opened product id is also stored in a static AppConfig field.
            AppConfig.LAST_TAG_PRODUCT_ID = productId;
            isOffer = bundle.getBoolean("isOffer");
            selectedVaraintHsid = bundle.getString("selectedVariant");
            category = bundle.getString("from");
            overlay = bundle.getString("overlay");
        }
        // Bundle mode is chosen only by the "from" argument equal to "bundle", ignoring case.
        if (category != null && category.equalsIgnoreCase("bundle"))
            isFromBundle = true;

        if (!isFromBundle) {
            cartCount = (CartCount) getActivity();
        }
        if (!isFromBundle) {
            try {
                // The activity's store-online menu item is hidden; any failure while doing so is
                // ignored.
                if (HumaraMainActivity.storeOnLineMenuItem != null) {
                    if (HumaraMainActivity.storeOnLineMenuItem.isVisible()) {
                        HumaraMainActivity.storeOnLineMenuItem.setVisible(false);
                    }
                }
            } catch (Exception e) {
            }
        }
        // When opened from the thank-you page, the fragment contributes menu items, tells the
        // activity through DrawerControllerforFragment to set its drawer, and shows the up arrow
        // without a title.
        if (isFromThankYouPage) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            setHasOptionsMenu(true);
            ((HomePageFragmentV2.DrawerControllerforFragment) getActivity()).setDrawer(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // A new session object is created for each view, so cart lookups read the session's
        // current cart.
        userSession = new UserSession();
        prdDetailsImage.setOnClickListener(this);
        prdAddtoCart.setOnClickListener(this);

        // The activity's product search box is cleared when this screen opens.
        EditText mEditText = ((HumaraMainActivity) getActivity()).getProductSearchReference();
        if (mEditText != null)
            mEditText.setText("");

        // Refreshes the screen for the chosen variant. mPosition also indexes
        // productDetail.productdetail, because the labels were built in the same order. The
        // listener runs only after a response is stored, since the adapter is set in
        // processIndividualProduct.
        prdVariants.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int mPosition, long id) {
                // Stock is checked per selected variant here, unlike the first load, which reads
                // entry 0.
                int temp_qty = 0;
                try{
                    if(productDetail.productdetail[mPosition].inventory != null){
                        temp_qty = Integer.parseInt(productDetail.productdetail[mPosition].inventory);
                    }
                }catch (NumberFormatException ne){
                }
                if (temp_qty <= 0 && !CommonService.isDefaultStore()) {
                    prdAddtoCart.setVisibility(View.GONE);
                    mCartEditLinearLayout.setVisibility(View.GONE);
                    mButtonOutofStock.setVisibility(View.VISIBLE);
                } else {
                    mButtonOutofStock.setVisibility(View.GONE);
                    if (cartQunatity(productDetail.productdetail[mPosition].hsid,
                            productDetail.productdetail[mPosition].productid) > 0) {

                        prdAddtoCart.setVisibility(View.GONE);
                        mCartEditLinearLayout.setVisibility(View.VISIBLE);

                        productDetail.productdetail[mPosition].qty = cartQunatity(
                                productDetail.productdetail[mPosition].hsid,
                                productDetail.productdetail[mPosition].productid) + "";
                        mQtyTextView.setText(cartQunatity(productDetail.productdetail[mPosition].hsid,
                                productDetail.productdetail[mPosition].productid) + "");
                    } else {
                        prdAddtoCart.setVisibility(View.VISIBLE);
                        mCartEditLinearLayout.setVisibility(View.GONE);
                    }
                }

                // Storing the index makes later cart and tab clicks act on this variant.
                position = mPosition;
                prdDetailsImage
                        .setImageUrl(productDetail.productdetail[mPosition].largeimage, AppController.getInstance().getImageLoader(),
                                false);
                prdDetailsImage.setTag(productDetail.productdetail[mPosition].largeimage);
                displayProductDetails(mPosition);
                // This lookup uses the key productid + variantvalue + hsid, concatenated, and
                // copies the stored quantity onto the variant when present.
                PromoCount = userSession.getCart();
                if (PromoCount.containsKey(productDetail.productdetail[mPosition].productid + productDetail.productdetail[mPosition].variantvalue
                        + productDetail.productdetail[mPosition].hsid)) {
                    productDetail.productdetail[mPosition].qty = PromoCount
                            .get(productDetail.productdetail[mPosition].productid + productDetail.productdetail[mPosition].variantvalue + productDetail.productdetail[mPosition].hsid).qty + "";
                }
                String mrp = CommonService.parseMrp(
                        CommonService.getMRP(productDetail.productdetail[mPosition].hsid, productDetail.productdetail[mPosition].mrp, null));
                String webPrice = CommonService.parseMrp(
                        CommonService.getWebMRP(productDetail.productdetail[mPosition].hsid, productDetail.productdetail[mPosition].webprice, null));

                if (!mrp.equals(webPrice)) {
                    prdPrice.setVisibility(View.VISIBLE);
                    prdDiscount.setVisibility(View.VISIBLE);
                    prdDeafaultPrice.setVisibility(View.VISIBLE);

                    String diffirencePrice = CommonService.calculateDiscount(
                            mrp, webPrice);


                    prdDiscount.setText(getResources().getString(R.string.rs)
                            + " " + CommonService.parseMrp(diffirencePrice) + " off");
                    prdPrice.setText(getResources().getString(R.string.rs)
                            + " " + webPrice);
                    prdDeafaultPrice.setText(getResources().getString(R.string.rs)
                            + " " + mrp);
                    prdDeafaultPrice.setPaintFlags(prdDeafaultPrice.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    prdPrice.setText(getResources().getString(R.string.rs)
                            + " " + mrp);
                    prdDeafaultPrice.setVisibility(View.INVISIBLE);
                    prdDiscount.setVisibility(View.INVISIBLE);
                }
                String categoryNavigationText = "Product";
                if (productDetail.productdetail[mPosition] != null) {
                    categoryNavigationText = productDetail.productdetail[mPosition].h3catname;
                    if (categoryNavigationText == null
                            || categoryNavigationText.trim().length() == 0) {
                        categoryNavigationText = productDetail.productdetail[mPosition].h2catname;
                    }
                    if (categoryNavigationText == null
                            || categoryNavigationText.trim().length() == 0) {
                        categoryNavigationText = productDetail.productdetail[mPosition].h1catname;
                    }
                }

                CommonService.changeHeader(getActivity(),
                        getString(R.string.header_product));

                if (categoryNavigationText != null
                        && categoryNavigationText.length() > 0) {
                    product_hierarchy.setText(categoryNavigationText);
                } else {
                    product_hierarchy.setText(productDetail.productdetail[mPosition].brand);
                }

                // In offer mode, a variant value of "0" hides the whole variant row.
                if (productDetail.productdetail[mPosition].variantvalue != null && productDetail.productdetail[mPosition].variantvalue.trim()
                        .equals("0") && isOffer) {

                    spn_lyt.setVisibility(View.GONE);
                } else {

                    spn_lyt.setVisibility(View.VISIBLE);
                }

                String product_name = productDetail.productdetail[mPosition].producttitle;
                if (product_name != null && product_name.length() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        prd_title.setText(Html.fromHtml(product_name, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        prd_title.setText(Html.fromHtml(product_name));
                    }
                } else {
                    prd_title.setText("");
                }
                if (productDetail.productdetail[mPosition].brand != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        prd_brand.setText(Html.fromHtml(productDetail.productdetail[mPosition].brand, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        prd_brand.setText(Html.fromHtml(productDetail.productdetail[mPosition].brand));
                    }
                } else {
                    prd_brand.setVisibility(View.GONE);
                }
                if (productDetail.productdetail[mPosition].longdescription != null && productDetail.productdetail[mPosition].longdescription
                        .trim().length() > 0) {
                    product_detail_Description.setVisibility(View.VISIBLE);
                    product_detail_Description_Title.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        product_detail_Description.setText(Html.fromHtml(productDetail.productdetail[mPosition].longdescription, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        product_detail_Description.setText(Html.fromHtml(productDetail.productdetail[mPosition].longdescription));
                    }
                } else {
                    product_detail_Description.setVisibility(View.GONE);
                    product_detail_Description_Title.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        CommonService.setFooterDefaultLinkBackGround(getActivity());
        return rootView;
    }

    @Override
    public void onResponse(Object model) {
        if (model instanceof ProductDetailModel) {
            productDetail = (ProductDetailModel) model;
            processIndividualProduct(productDetail);
        } else if (model instanceof GlobalSearchProductModel) {

            GlobalSearchProductModel re = (GlobalSearchProductModel) model;
            ArrayList<GlobalSearchProductModel.Products> productdetail_rcv = new ArrayList<>();
            // Only non-null products with a base product code and at least one variant are listed;
            // all others are dropped.
            if (re.products != null && re.products.length > 0) {
                // keep only products with a base code and at least one variant
                for (GlobalSearchProductModel.Products product : re.products) {
                    if (product != null) {
                        if (product.baseProductCode != null
                                && product.variants != null
                                && product.variants.length > 0) {
                            productdetail_rcv.add(product);
                        }
                    }
                }
            }
            if (progressbarrlt != null) {
                progressbarrlt.setVisibility(View.GONE);
            }


            // A non-empty list shows the row with a new adapter that gets the current tab flag; an
            // empty one hides the list and shows the "no products" message.
            if (productdetail_rcv.size() > 0) {
                relatedProduct_lyt.setVisibility(View.VISIBLE);
                relatedProducts.setVisibility(View.VISIBLE);


                RelatedProductAdapter mRelatedProductAdapter = new RelatedProductAdapter(getActivity(), productdetail_rcv, relatedProducts, this, isSimilarProducts);
                relatedProducts.setAdapter(mRelatedProductAdapter);
                noproducts.setVisibility(View.GONE);

            } else {
                relatedProducts.setVisibility(View.GONE);
                noproducts.setVisibility(View.VISIBLE);
            }
            endPageSpeedCapture();
        } else if (model instanceof PromotionalBannerModel) {
            try {
                final PromotionalBannerModel bannerModel = (PromotionalBannerModel) model;
                // A banner is used only when messagecode is "200" and banners[0] is present; only
                // the first banner of each response is shown, in the slot given by
                // promotoinalBannerIndex.
                if (bannerModel != null && !TextUtils.isEmpty(bannerModel.messagecode) &&
                        bannerModel.messagecode.equals("200")) {
                    if (bannerModel.banners != null && bannerModel.banners.length > 0) {
                        if (bannerModel.banners[0] != null) {
                            // Each slot reveals its card, loads the image with a placeholder and
                            // no transformation, and wires the card to doNavigation for that
                            // banner.
                            if (promotoinalBannerIndex == 1) {
                                cardImg1.setVisibility(View.VISIBLE);
                                final String imgUrl1 = CommonService.getBannerInageURL(bannerModel.banners[0].contenturl);

                                if (imgUrl1 != null) {
                                    try {
                                        Glide.with(getActivity())
                                                .load(imgUrl1)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .placeholder(R.drawable.hsbanner)
                                                .dontTransform()
                                                .into(advImage1);
                                    } catch (Exception ignored) {

                                    }
                                }
                                cardImg1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The listener captures this response's model, so each
                                        // card navigates with the banner it displays.
                                        doNavigation(bannerModel.banners[0]);
                                    }
                                });
                            } else if (promotoinalBannerIndex == 2) {
                                cardImg2.setVisibility(View.VISIBLE);
                                final String imgUrl2 = CommonService.getBannerInageURL(bannerModel.banners[0].contenturl);

                                if (imgUrl2 != null) {
                                    try {
                                        Glide.with(getActivity())
                                                .load(imgUrl2)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .placeholder(R.drawable.hsbanner)
                                                .dontTransform()
                                                .into(advImage2);
                                    } catch (Exception ignored) {

                                    }
                                }
                                cardImg2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        doNavigation(bannerModel.banners[0]);
                                    }
                                });
                            } else if (promotoinalBannerIndex == 3) {
                                cardImg3.setVisibility(View.VISIBLE);
                                final String imgUrl3 = CommonService.getBannerInageURL(bannerModel.banners[0].contenturl);

                                if (imgUrl3 != null) {
                                    try {
                                        Glide.with(getActivity())
                                                .load(imgUrl3)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .placeholder(R.drawable.hsbanner)
                                                .dontTransform()
                                                .into(advImage3);
                                    } catch (Exception ignored) {

                                    }
                                }
                                cardImg3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        doNavigation(bannerModel.banners[0]);
                                    }
                                });
                            }
                        }
                    }
                }
                // Advances through the slots 1 to 2 to 3, requesting the next banner each time;
                // after slot 3 the index resets to 1 and the chain stops, so one load issues three
                // banner requests. The index advances even when a response is rejected.
                if (promotoinalBannerIndex == 1) {
                    promotoinalBannerIndex = promotoinalBannerIndex + 1;
                } else if (promotoinalBannerIndex == 2) {
                    promotoinalBannerIndex = promotoinalBannerIndex + 1;
                } else {
                    promotoinalBannerIndex = 1;
                    return;
                }
                callAdvertiseBanners(promotoinalBannerIndex);
            } catch (Exception ae) {
            }
        }
    }

    @Override
    public void onError(String message, String subCode, int statusCode) {
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
        if (progressbarrlt != null) {
            progressbarrlt.setVisibility(View.GONE);
        }
        try {
            Toolbar mToolBar = (Toolbar) getActivity().findViewById(
                    R.id.toolbar);
            if (mToolBar != null) {
                TextViewGothamLight header = (TextViewGothamLight) mToolBar
                        .findViewById(R.id.toolbar_title);
                if (header != null)
                    header.setText("Product");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBottomReached() {

    }

    @Override
    public void onScrollPrepare() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Time spent on the screen is measured from onStart to onStop.
        startSpentTimePageCapture(screenName);
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Drop the shared pager only when it belongs to this screen's view tree.
        if (mPager != null && rootView != null && rootView.findViewById(mPager.getId()) == mPager) {
            mPager = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            Toolbar mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (mToolBar != null) {
                TextViewGothamLight header = (TextViewGothamLight) mToolBar
                        .findViewById(R.id.toolbar_title);
                if (header != null)
                    header.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressbar.setVisibility(View.VISIBLE);
            productDetails.setVisibility(View.INVISIBLE);
            HumaraShopMJServerApi.getIndividualProductDetails(this, productId, 0, ProductDetailModel.class);

            promotoinalBannerIndex = 1;
            Runnable runnable = new Runnable() {
                public void run() {
                    callAdvertiseBanners(promotoinalBannerIndex);
                }
            };
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // request starts from the UI thread.
            new Handler().postDelayed(runnable, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the banner for the given slot index; the result returns through onResponse, which
     * shows it and requests the next slot.
     */
    public  void callAdvertiseBanners(int index){
        HumaraShopMJServerApi.getPromotionalBanners(this, 0, index, PromotionalBannerModel.class);
    }
}
