/*
 * Shows another store's offer products in a full-screen dialog, with that store taken from the
 * arguments, and lets the user switch to that store. onCreateView reads the store and city from
 * the arguments and requests that store's promo banners. The banner reply fills a slideshow, and
 * only then does it request the store's offer products. Those products are laid out as a title and
 * a product list for each category. responseCount counts the replies and errors of both requests
 * to decide when to hide the progress bar. The change-store button rewrites UserSession and the
 * saved preferences, then replaces the main container with the home page.
 */
package com.telbevan.humarashop.mobile.offer;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneResponse;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OfferZoneDialogFragment extends DialogFragment implements HumarashopHttpResponse {


    View rootView;
    String storeName, message;
    String otherStoreId, areaId, cityId;
    OfferSlideShowView slideShowView;
    LinearLayout offerZoneLayout, navigationLayout;
    ProgressBar progressBar;
    TextViewGothamLight emptyText;
    ImageView closeButton;
    Button changeStoreButton;
    private ScrollView mScrollView;
    MobileBannerModel bannerModel;
    /**
     * Replies plus errors seen so far; the spinner hides at two, that is, once both the banner and
     * the product requests have answered.
     */
    int responseCount = 0;
    /**
     * Kept from onCreateView to inflate the category titles when products arrive.
     */
    LayoutInflater layoutInflater;


    /**
     * Pops the whole back stack at once, up to and including its first entry; any exception is
     * ignored.
     */
    private void clearBackStack() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Groups items by key, creating the key's list the first time the key is seen; for example,
     * two items under "a" give one list of two.
     */
    public void addToMap(HashMap<String, ArrayList<ProductListResponse.ProductList>> hashMap, String str, ProductListResponse.ProductList productItem) {
        if (!hashMap.containsKey(str)) {
            hashMap.put(str, new ArrayList<ProductListResponse.ProductList>());
        }
        hashMap.get(str).add(productItem);
    }

    /**
     * When buy-all is on, the main cart is retained first. The back stack is then emptied, so the
     * home page replaces the container with nothing behind it.
     */
    public void goToHomePage() {
        if (UserSession.isBuyAllEnabled) {
            UserSession.retainMainCart();
        }

        clearBackStack();
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE").commit();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Builds an untitled dialog with a transparent background that fills the screen.
     * DialogFragment then sets the view from onCreateView as the dialog content, replacing the
     * placeholder RelativeLayout.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_offer_dialog, container, false);
        offerZoneLayout = (LinearLayout) rootView.findViewById(R.id.layout_offerzone);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyText = (TextViewGothamLight) rootView.findViewById(R.id.emptytext);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        changeStoreButton = (Button) rootView.findViewById(R.id.change_store_btn);
        progressBar.setVisibility(View.VISIBLE);
        navigationLayout = (LinearLayout) rootView.findViewById(R.id.navigationLayout);
        // The caller must supply the arguments cityID, areaID, otherStoreId, storeName and msg.
        cityId = getArguments().getString("cityID");
        areaId = getArguments().getString("areaID");
        otherStoreId = getArguments().getString("otherStoreId");
        storeName = getArguments().getString("storeName");
        message = getArguments().getString("msg");
        // The change-store bar is shown only when the other store is in the user's current city
        // but is not the current store.
        if (UserSession.citiCodeMartJack.equals(cityId) && !UserSession.StoreId.equals(otherStoreId)) {
            navigationLayout.setVisibility(View.VISIBLE);
        }
        ((TextView) rootView.findViewById(R.id.store_name)).setText(storeName);
        layoutInflater = inflater;
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);
        slideShowView = new OfferSlideShowView(getActivity(), false);
        try {


            // Only the banner request is sent here; the product request follows from the banner
            // reply in onResponse.
            HumaraShopMJServerApi.getPromosBannerOthers(OfferZoneDialogFragment.this, otherStoreId,
                    0, MobileBannerModel.class);
            CatalogFilter catalogFilter = new CatalogFilter();
            catalogFilter.TagName =MJConfigProperty.HYB_OFFERS_TAGID!=null && MJConfigProperty.HYB_OFFERS_TAGID.trim().length()!=0?MJConfigProperty.HYB_OFFERS_TAGID:"Offers";
            catalogFilter.Limit=250;
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Makes the shown store the current one, both in UserSession and in saved preferences,
        // then reopens the home page and dismisses.
        changeStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSessionManager manager = new UserSessionManager(getActivity());
                UserSession.areaCode = OfferZoneDialogFragment.this.areaId;
                UserSession.citiCode = OfferZoneDialogFragment.this.cityId;
                UserSession.StoreId = OfferZoneDialogFragment.this.otherStoreId;
                UserSession.storeName = OfferZoneDialogFragment.this.storeName;
                // The session fields and the preferences get the same values: both the outlet ID
                // and the store ID become otherStoreId, and both names become storeName.
                manager.saveStoreName(OfferZoneDialogFragment.this.storeName);
                manager.saveOutletID(OfferZoneDialogFragment.this.otherStoreId);
                manager.saveStoreID(OfferZoneDialogFragment.this.otherStoreId);
                manager.saveCityMartJackID(OfferZoneDialogFragment.this.cityId);
                manager.saveShortOutletName(OfferZoneDialogFragment.this.storeName);
                UserSession.shortOutletName = OfferZoneDialogFragment.this.storeName;
                manager.saveMJAreaid(OfferZoneDialogFragment.this.areaId);
                Log.v("LogOfferDailog", "StoreID : " + UserSession.StoreId + "  Area Code :" + UserSession.areaCode
                        + "  City Code :" + UserSession.citiCode + "StoreName : " + UserSession.storeName);
                AppConfig.networkErrorTagFromPage = "HumaraMainActivity_OFFER";
                OfferZone fragment = new OfferZone();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOffer", true);
                fragment.setArguments(bundle);

                // The home page first: dismissing first would let goToHomePage's back-stack pop run the
                // dialog's own removal, and the detached dialog has no fragment manager left.
                goToHomePage();
                OfferZoneDialogFragment.this.dismiss();
            }
        });
        CommonService.setFooterDefaultLinkBackGround(getActivity());
        return rootView;
    }



    /**
     * Detaches every child view before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (offerZoneLayout != null) {
            offerZoneLayout.removeAllViews();
        }
        if (mScrollView != null) {
            mScrollView.removeAllViews();
        }
        if (rootView != null)
            ((ViewGroup) rootView).removeAllViews();
        super.onDestroyView();
    }

    @Override
    public void onError(String str, String str2, int i) {
        // An error on either request shows the empty message and counts toward the two answers
        // that hide the spinner.
        emptyText.setVisibility(View.VISIBLE);
        responseCount++;
        if (responseCount >= 2) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Object obj) {
        OfferZoneResponse productlistdata;
        OfferZoneResponse.ProductList[] productListRespons;
        responseCount++;
        if (obj instanceof MobileBannerModel) {
            // The slideshow container is added to the layout even when no banners come back.
            slideShowView.inflateImageSlideShow2(offerZoneLayout);
            bannerModel = (MobileBannerModel) obj;
            if (bannerModel.banners != null && bannerModel.banners.length > 0) {
                slideShowView.inflateImageSlideShow(bannerModel, true);
                if (responseCount >= 2) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            CatalogFilter catalogFilter = new CatalogFilter();
            catalogFilter.TagName =MJConfigProperty.HYB_OFFERS_TAGID!=null && MJConfigProperty.HYB_OFFERS_TAGID.trim().length()!=0?MJConfigProperty.HYB_OFFERS_TAGID:"Offers";
            // Asks for up to 150 offer products of the other store, using the same tag rule as
            // OfferZone.
            catalogFilter.Limit=150;
            HumaraShopMJServerApi.getOfferZoneDialogFragment(OfferZoneDialogFragment.this, catalogFilter,otherStoreId,
                    0,OfferZoneResponse.class);
        } else if (obj instanceof OfferZoneResponse) {
            productlistdata = (OfferZoneResponse) obj;
            // An empty product reply hides the spinner and shows the empty message.
            if (productlistdata.productlist == null || productlistdata.productlist.length == 0) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            productListRespons = productlistdata.productlist;
            if (productListRespons.length > 0) {
                // Each category gets a title text with its category1_name, then a RecyclerView of
                // its categorized_products built by OfferProductView.
                for (OfferZoneResponse.ProductList productlist : productListRespons) {
                    TextView textView = (TextView) layoutInflater.inflate(R.layout.home_page_textview, null);
                    textView.setText(productlist.category1_name);
                    textView.setBackgroundColor(Color.WHITE);
                    if (textView.getParent() != null)
                        ((ViewGroup) textView.getParent()).removeView(textView);
                    offerZoneLayout.addView(textView);
                    OfferProductView productView = new OfferProductView(getActivity(), offerZoneLayout);
                    RecyclerView viewLay = productView.initViewDialog(new ArrayList<>(Arrays.asList(productlist.categorized_products)));
                    offerZoneLayout.addView(viewLay);
                }
                // The product reply hides the spinner whatever the value of responseCount.
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }


}
