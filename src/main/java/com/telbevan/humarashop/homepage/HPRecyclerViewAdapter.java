/*
 * Feeds the home page's vertical RecyclerView from a list of HomePageViewModel entries, where each
 * entry's viewType picks one of six row kinds: search box, banner slideshow, horizontal product
 * strip, category strip, blank spacer or promotional banner. getItemViewType returns that number,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills product strips,
 * promotional banners and the search row and wires their click and focus handlers. Product strips
 * pass their ProductListResponse through bindMultipleDatatoRV into a nested
 * HomePageProductListAdapter, which also records the paging token in off_paging. Banner taps and
 * "view all" buttons navigate by replacing the fragment in R.id.container.
 */
package com.telbevan.humarashop.homepage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.home.HtmlContainerFragment;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.mjAdapter.HomePageProductListAdapter;
import com.telbevan.humarashop.hybris.HomePageViewModel;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.responsepojo.PromotionalBannerModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;

/**
 * The caller's list is kept by reference, not copied, so later changes to it reach the screen only
 * after the caller notifies this adapter.
 */
public class HPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order: adapter position i shows mList.get(i), and that entry's viewType
     * chooses the row layout. The empty list here is replaced by the constructor.
     */
    private ArrayList<HomePageViewModel> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Paging token from the server for the next product page; callApiForProductViews sends it with
     * each catalog request, and bindMultipleDatatoRV updates it only while more pages exist.
     */
    public String off_paging = null;
    /**
     * Used by the "view all" buttons; banner navigation instead takes the fragment manager from
     * the HumaraMainActivity context.
     */
    private FragmentManager fragmentManager;

    /**
     * The context is used to inflate layouts, start activities and read display metrics; banner
     * taps navigate only when it is a HumaraMainActivity.
     */
    public HPRecyclerViewAdapter(Context context,ArrayList<HomePageViewModel> list,FragmentManager fManager){
        mContext = context;
        fragmentManager = fManager;
        mList = list;
    }

    /**
     * Builds a catalog request for the strip at position and fills holderL asynchronously once the
     * product list arrives. The tag follows strViewType, ignoring case: "offers" maps to the
     * offers tag, "recommended" to the anonymous tag, and anything else to the best-seller tag.
     * Errors are ignored, and the strip stays as it was.
     */
    private void callApiForProductViews(final ProductViewHolder holderL, int position){
        CatalogFilter catalogFilter = new CatalogFilter();
        if(mList.get(position).strViewType.equalsIgnoreCase("offers")){
            catalogFilter.TagName =  MJConfigProperty.HYB_OFFERS_TAGID;
        }else if(mList.get(position).strViewType.equalsIgnoreCase("recommended")){
            catalogFilter.TagName =  MJConfigProperty.HYB_ANONYMOUS_TAGID;
        }else{
            catalogFilter.TagName =  MJConfigProperty.HYB_BESTSELLER_TAGID;
        }
        // Asks for six products per page and sends the paging token saved from an earlier
        // response, which is null until a response sets it.
        catalogFilter.Limit = 6;
        catalogFilter.Paging = off_paging;
        HumarashopHttpResponse productListResponse = new HumarashopHttpResponse()
        {
            @Override
            public void onResponse(Object response)
            {
                // Only a ProductListResponse is handled; a null or different response is dropped
                // silently.
                if (response != null && response instanceof ProductListResponse)
                {
                    ProductListResponse prdResponse = (ProductListResponse) response;
                    bindMultipleDatatoRV(prdResponse,holderL);
                }
            }
            @Override
            public void onError(String errorCode, String errorMessage, int StatusCode)
            {
            }
        };
        HumaraShopMJServerApi.getProductDetails(productListResponse,catalogFilter,0, ProductListResponse.class);
    }

    /**
     * Copies up to 20 non-null products from prdResponse into a new nested adapter and installs it
     * on the holder's inner RecyclerView. When the product array is null or empty, nothing is
     * installed and the holder keeps whatever adapter it had. Any exception is printed and
     * swallowed.
     */
    public void bindMultipleDatatoRV(ProductListResponse prdResponse,ProductViewHolder holder){

        ArrayList<ProductListResponse.ProductList> arrMultiProductList = new ArrayList<>();

        try
        {
            ProductListResponse.ProductList[] newRecommentedProducts = prdResponse.productlist;
            // The token is saved only when the response has products, a non-blank token and
            // last_page exactly "false". Example: paging "p2" with last_page "false" sets
            // off_paging to "p2"; with last_page "true", off_paging keeps its previous value.
            if (newRecommentedProducts != null && newRecommentedProducts.length > 0 && prdResponse != null && prdResponse.paging != null && prdResponse.paging.trim().length() > 0 && prdResponse.last_page != null && prdResponse.last_page.equals("false")){
                off_paging = prdResponse.paging;
            }

            if (newRecommentedProducts != null && newRecommentedProducts.length > 0) {
                // Increments a static counter shared across the app on every bind that yields
                // products; rebinding the same row on scroll increments it again.
                UserSession.homePageProductsCount++;
            }

            if (newRecommentedProducts != null && newRecommentedProducts.length > 0)
            {
                int viewCount = 0;
                // at most 20 non-null products are shown
                for (ProductListResponse.ProductList newRecomendetdProduct : newRecommentedProducts)
                {

                    if (newRecomendetdProduct != null)
                    {
                        ProductListResponse.ProductList multiOffProduct = newRecomendetdProduct;
                        arrMultiProductList.add(multiOffProduct);
                        viewCount++;
                        if (viewCount >= 20)
                        {
                            break;
                        }

                    }

                }

                // A fresh adapter is built on every call instead of updating the previous one, so
                // each bind replaces the strip's contents wholesale.
                HomePageProductListAdapter adapter = new HomePageProductListAdapter(
                        arrMultiProductList,
                        mContext,
                        holder.recyclerView,
                        true,
                        true,
                        false);


                holder.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
        catch (Exception r)
        {
            r.printStackTrace();
        }

    }


    /**
     * Maps view types 0 to 5 to row layouts; any other number returns a null holder, so every
     * entry's viewType must lie in that range.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        if(viewType == 0) {

            view = LayoutInflater.from(mContext).inflate(R.layout.search_layout_home_page_layout, parent, false);
            viewHolder = new SearchItemViewHolder(view);

        }else if(viewType == 1) {

            // onCreateViewHolder has no position, so the slideshow always reads the first entry's
            // bannerData, which must then be a Mobilebanners array or the cast throws.
            SlideShowView shView = new SlideShowView(mContext,false);
            view =  shView.inflateImageSlideShow((MobileBannerModel.Mobilebanners[]) mList.get(0).bannerData);
            viewHolder = new ItemViewHolder(view);

            // densityDpi/160 gives the dp-to-pixel scale. Example: 47 dp of top padding becomes 94
            // px on a 320 dpi screen (scale 2.0).
            float density  = mContext.getResources().getDisplayMetrics().densityDpi/160f;

            float topPadding = density * 47f;

            viewHolder.itemView.setPadding(0,(int)topPadding,0,0);

        }
        else if(viewType == 2) {

            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_products_layout_v2,parent,false);
            viewHolder = new ProductViewHolder(view);

        }
        else if(viewType == 3) {

            // The category strip is built once here, and onBindViewHolder never touches it again.
            HorizontalCategoryView cgView = new HorizontalCategoryView(mContext,null,parent);
            view =  cgView.inflateHorizontalCategoryPage();
            viewHolder = new ItemViewHolder(view);


        }else if(viewType == 4) {

            View searchMarginView = new View(mContext);
            float px = 45;
            float density  = mContext.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels, rounding to the nearest pixel: at density 1.5 this gives
            // 45*1.5+0.5 = 68.0, so 68 px.
            int pixelheight = (int) (px * density + 0.5f);
            searchMarginView.setMinimumHeight(pixelheight);
            viewHolder = new SearchMarginHolder(searchMarginView);

        }
        else if(viewType == 5) {

            view = LayoutInflater.from(mContext).inflate(R.layout.view_promotional_banner,parent,false);
            viewHolder = new AdvertiseViewHolder(view);

        }

        return viewHolder;
    }


    /**
     * Only types 2, 5 and 0 need binding, because slideshow, category and spacer rows are fully
     * built in onCreateViewHolder. Each block below tests the entry's viewType on its own.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if(mList.get(position).viewType == 2){

            final ProductViewHolder holderL = (ProductViewHolder) holder;
            // A new horizontal layout manager is set on every bind and replaces the one from the
            // holder's previous use.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            holderL.recyclerView.setHasFixedSize(true);
            holderL.recyclerView.setLayoutManager(horizontalLayoutManager);

            final String typeName = mList.get(position).strViewType;
            if(!TextUtils.isEmpty(typeName)){

                // Turns the lower-cased type, e.g. "offers" for "Offers", into a string resource
                // id for the strip title; an empty type leaves the title as it was.
                int res_id = Utils.getResIdFromString(typeName.toLowerCase(),R.string.class);
                holderL.textView.setText(res_id);

            }
            // A type-2 entry's bannerData must be a ProductListResponse; its products are bound
            // synchronously from it here, with no fetch.
            bindMultipleDatatoRV((ProductListResponse) mList.get(position).bannerData,holderL);

            holderL.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentTransaction fragmentTransaction = null;
                    String tag = "";
                    // Offers open the offer zone with isOffer set; every other type opens
                    // ViewAllFragment with the type name, in its original case, as the "type"
                    // argument. Both replace R.id.container and go on the back stack under their
                    // tag, so Back returns to the home page.
                    if(typeName.equalsIgnoreCase("Offers")){

                        OfferZone offerZone = new OfferZone();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isOffer", true);
                        offerZone.setArguments(bundle);
                        fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, offerZone, "OFFER");
                        tag = "OFFER";

                    }else {

                        Bundle bundle = new Bundle();
                        bundle.putString("type", typeName);
                        ViewAllFragment viewAllFragment = new ViewAllFragment();
                        viewAllFragment.setArguments(bundle);
                        fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, viewAllFragment, "VIEW_ALL");
                        tag = "VIEW_ALL";
                    }
                    fragmentTransaction.addToBackStack(tag).commit();

                }
            });

        }

        if(mList.get(position).viewType == 5){

            AdvertiseViewHolder holderL = (AdvertiseViewHolder) holder;
            if(holderL != null){

                // A type-5 entry's bannerData must be a non-null PromotionalBannerModel.Banners,
                // because contenturl is read from it directly.
                final PromotionalBannerModel.Banners banner = (PromotionalBannerModel.Banners)mList.get(position).bannerData;
                String bannerImageURL = CommonService.getBannerInageURL(banner.contenturl);
                // No image is requested when no URL comes back. Otherwise the hsbanner drawable
                // shows until the image loads, the source image is cached on disk and no
                // transformation is applied.
                if(bannerImageURL!=null){
                    Glide.with(mContext).load(bannerImageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.hsbanner).
                            dontTransform().into(holderL.bannerImage);
                }
                holderL.bannerImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // Navigation casts mContext to HumaraMainActivity, so taps from any other
                        // context do nothing.
                        if(banner != null && mContext!= null && mContext instanceof HumaraMainActivity)
                        {
                            doNavaigation(banner);
                        }
                    }
                });
            }
        }

        if(mList.get(position).viewType == 0){

            SearchItemViewHolder holderL = (SearchItemViewHolder) holder;
            // The search field never keeps focus: gaining focus clears it at once and opens
            // SearchActivity with no transition animation, so the field acts as a button.
            holderL.searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if(hasFocus){

                        v.clearFocus();
                        Intent intent = new Intent(mContext, SearchActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);

                    }
                }
            });

            // The search icon opens the same SearchActivity as the field.
            holderL.searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    v.clearFocus();
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Dispatches on targettype, ignoring case. Product, AppStore, SEARCH, OFFER_ZONE or PROMO,
     * GENERIC and CATEGORY navigate; NoAction, OfferNoAction, a null type and any unknown value do
     * nothing.
     */
    private void doNavaigation(PromotionalBannerModel.Banners banner)
    {
        if (banner.targettype != null && banner.targettype.equalsIgnoreCase("Product")) {

            FragmentTransaction ft_;
            String name = "PRODUCTDETAILS";
            String productId = banner.targetid;
            // target id has the form "productId|variantId"
            String[] prodIds = productId.split("\\|");
            // Example: targetid "123|45" opens product 123 with variant 45; "123" splits into one
            // element, so the variant is null.
            ft_ = ((HumaraMainActivity) mContext).getFragmentManager().beginTransaction().replace(R.id.container,
                    ProductDetailsScreen.newInstance(prodIds[0], prodIds.length > 1 ? prodIds[1] : null), name);
            ft_.addToBackStack(name);
            ft_.commit();

        } else if (banner.targettype != null && banner.targettype.equalsIgnoreCase("AppStore")) {


            if (mContext != null) {

                try {
                    // Opens this app's own store listing through the market: scheme; if no app
                    // handles that scheme, the exception is printed and nothing happens.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                }
            }
        } else if (banner.targettype != null && banner.targettype.equalsIgnoreCase("NoAction")) {
            return;
        } else if (banner.targettype != null && banner.targettype.equalsIgnoreCase("OfferNoAction")) {


            return;
        } else if (banner.targettype != null && banner.targettype.equalsIgnoreCase("SEARCH")) {

            String searchValue = banner.targetid;

            // A search banner with no target id is ignored; otherwise targetid becomes the search
            // text passed to SearchProductFragment.
            if (searchValue == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("searchTextFromGlobal" , searchValue);
            SearchProductFragment kpf = new SearchProductFragment();
            kpf.setArguments(bundle);

            ((HumaraMainActivity) mContext).getFragmentManager().beginTransaction().replace(R.id.container, kpf, "SEARCH").addToBackStack("SEARCH").commit();

        }
        else if (banner.targettype != null && (banner.targettype.equalsIgnoreCase("OFFER_ZONE") || banner.targettype.equalsIgnoreCase("PROMO"))) {


            OfferZone offerZone = new OfferZone();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOffer", true);
            offerZone.setArguments(bundle);
            ((HumaraMainActivity) mContext).getFragmentManager().beginTransaction().replace(R.id.container,offerZone,"OFFER").addToBackStack("OFFER").commit();

        }else if(banner.targettype != null && banner.targettype.equalsIgnoreCase("GENERIC")){

            // GENERIC banners show HtmlContainerFragment with targetid as propertyname; unlike the
            // other branches, this replacement is not added to the back stack.
            HtmlContainerFragment fragmentWebView = new HtmlContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("propertyname", banner.targetid);
            fragmentWebView.setArguments(bundle);
            ((HumaraMainActivity) mContext).getFragmentManager().beginTransaction().replace(R.id.container,fragmentWebView).commit();

        }
        else if(banner.targettype != null && banner.targettype.equalsIgnoreCase("CATEGORY")){

            naviagateToProductHierarchy(banner);
        }
    }


    /**
     * Builds up to three category levels from targetid and opens the product list page for the
     * deepest level set. A segment counts only if "#" follows at least one character; segments 0,
     * 1 and 2 fill levels 1, 2 and 3, and later segments are skipped. Example: "10#Men|20#Shoes"
     * sets level 1 to 10/Men and level 2 to 20/Shoes, then opens id 20.
     */
    private void naviagateToProductHierarchy(PromotionalBannerModel.Banners banner)
    {

        String targetId = banner.targetid;
        if (targetId != null && targetId.trim().length() > 0)
        {
            // target id has the form "id1#name1|id2#name2|id3#name3"
            String[] hierarchyIds = targetId.trim().split("\\|");
            CategoryModel _categoryModel = new CategoryModel();
            String finalHierarchyId = null;
            for (int i = 0; i < hierarchyIds.length; i++)
            {
                if (hierarchyIds[i] != null && hierarchyIds[i].indexOf("#") > 0)
                {
                    // split("#", -1) keeps a trailing empty name, so "10#" yields the name "" with
                    // no index error; the id part is never empty because "#" sits past index 0.
                    String currentId = hierarchyIds[i].split("#")[0];
                    String currentName = hierarchyIds[i].split("#", -1)[1];
                    if (currentId != null)
                    {
                        if (i == 0)
                        {
                            if (currentName != null)
                            {
                                finalHierarchyId = currentId;
                                _categoryModel.hirerachyId1 = finalHierarchyId;
                                _categoryModel.hirerachyName1 = currentName;

                            }
                        }
                        else if (i == 1)
                        {
                            if (currentName != null)
                            {
                                finalHierarchyId = currentId;
                                _categoryModel.hirerachyId2 = finalHierarchyId;
                                _categoryModel.hirerachyName2 = currentName;

                            }
                        }
                        else if (i == 2)
                        {
                            if (currentName != null)
                            {
                                finalHierarchyId = currentId;
                                _categoryModel.hirerachyId3 = finalHierarchyId;
                                _categoryModel.hirerachyName3 = currentName;

                            }
                        }
                    }
                }
            }


            // Nothing opens unless level 1 was set, so a target whose first segment has no valid
            // "#" is dropped even when later levels were parsed.
            if (_categoryModel.hirerachyId1 != null && finalHierarchyId != null)
            {
               CommonService.callPLPPage(((HumaraMainActivity)mContext).getFragmentManager(),finalHierarchyId,_categoryModel);

            }


        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's own viewType, which onCreateViewHolder then receives to choose the
        // layout.
        return mList.get(position).viewType;
    }

    /**
     * Plain holder for rows whose view is fully built in onCreateViewHolder, namely the slideshow
     * and the category strip.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the search field and icon, which onBindViewHolder turns into entry points to
     * SearchActivity.
     */
    public class SearchItemViewHolder extends RecyclerView.ViewHolder{

        ImageView searchImage;
        TextView searchText;

        public SearchItemViewHolder(View itemView) {
            super(itemView);
            searchImage = (ImageView)itemView.findViewById(R.id.prod_img_search);
            searchText = (TextView)itemView.findViewById(R.id.prod_search);

        }

    }

    /**
     * Holds one product strip: the nested RecyclerView for products, the title text and the
     * view-all button.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder{

        public RecyclerView recyclerView;
        public TextView textView;
        public Button mButton;


        public ProductViewHolder(View itemView)
        {

            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            textView = (TextView) itemView.findViewById(R.id.typeTextView) ;
            mButton = (Button)itemView.findViewById(R.id.view_all_Btn);

        }
    }


    /**
     * Holder for the empty spacer row, whose height is set when it is created.
     */
    public class SearchMarginHolder extends RecyclerView.ViewHolder{

        public SearchMarginHolder(View itemView)
        {

            super(itemView);

        }
    }

    /**
     * Holder for a promotional banner image, which is loaded and made clickable in
     * onBindViewHolder.
     */
    public class AdvertiseViewHolder extends RecyclerView.ViewHolder{

        ImageView bannerImage;

        public AdvertiseViewHolder(View itemView)
        {

            super(itemView);

            bannerImage = (ImageView) itemView.findViewById(R.id.banner);

        }
    }
}
