/*
 * Builds the home page banner carousel: it filters banner models, inflates a layout with an
 * auto-scrolling ViewPager and a circle indicator, and adds one Glide-loaded ImageView per banner.
 * Clicking a banner opens ProductDetailsScreen inside HumaraMainActivity. The carousel can be
 * built by calling inflateImageSlideShow directly or through onResponse as an HTTP callback.
 * inflateImageSlideShow3 sets the container first, so the built view is attached at its top. A
 * page-change listener makes the pager wrap around at either end.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.PromoProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.widget.CircleIndicator;

import java.util.ArrayList;

public class SlideShowView implements HumarashopHttpResponse {

    LinearLayout container;
    int currentIndex = 0;
    PromoProductsModel[] banners;
    View rootView;
    boolean isHomePage;
    private HomeBannerViewPagerAdapter bannerViewPagerAdapter;
    private AutoScrollViewPager pager = null;
    private HomeViewPagerAdapter pagerAdapter = null;
    CircleIndicator indicator;
    private Context mContext;
    /**
     * Remembers the last scroll state and selected page; when scrolling turns idle on the first
     * page it jumps to the last page without animation, and on the last page it jumps to the
     * first. With four pages (lastItem 3), idling on page 0 moves to page 3.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int mScrollState;
        private int mCurrentPosition;
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            handleScrollState(state);
            // The state is stored after it is handled, so the settling check sees the previous
            // state; an idle that follows a settle does not trigger the jump.
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int i) {
            mCurrentPosition = i;
        }

        private void handleScrollState(final int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setNextItemIfNeeded();
            }
        }

        private void setNextItemIfNeeded() {
            if (!isScrollStateSettling()) {
                handleSetNextItem();
            }
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        private void handleSetNextItem() {
            final int lastItem = pager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                pager.setCurrentItem(lastItem, false);
            } else if (mCurrentPosition == lastItem) {
                pager.setCurrentItem(0, false);
            }
        }
    };

    /**
     * The context is later cast to HumaraMainActivity when a banner is clicked, so banner clicks
     * need that activity.
     */
    public SlideShowView(Context context,boolean isHomePage){
        mContext = context;
        this.isHomePage = isHomePage;
    }

    /**
     * Does nothing while pagerAdapter is null; otherwise it scrolls, with animation, to the
     * position the adapter returns for the new view.
     */
    public void addView(View view) {
        if(pagerAdapter != null) {
            int realPosition = pagerAdapter.addView(view);
            pager.setCurrentItem(realPosition, true);
        }
    }

    /**
     * Returns the inflated root view; when banners is null nothing is inflated and the stored
     * rootView is returned (null on the first call).
     */
    public View inflateImageSlideShow(MobileBannerModel.Mobilebanners[] banners) {
        int availableBannerList = 0;
        this.banners = null;
        ArrayList<MobileBannerModel.Mobilebanners> listOfBanners = new ArrayList<>();
        if (banners != null) {
            int cou=0;
            for (MobileBannerModel.Mobilebanners bannerModel : banners) {
                // Only banners with an image are counted and kept; an AppStore banner is dropped
                // when its targetid parses to a number at least APP_BUILD_NO, and kept when
                // targetid does not parse.
                if (bannerModel.isBannerImageAvailable()) {
                    cou++;
                    if (bannerModel.targettype != null && bannerModel.targettype.equals("AppStore")) {
                        try {
                            // With APP_BUILD_NO 118, targetid "120" is skipped and "100" is kept.
                            if (Float.parseFloat(bannerModel.targetid) >= UserSession.APP_BUILD_NO) {
                                //Skip banners whose build no is not less than the running app build no
                                continue;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    listOfBanners.add(bannerModel);

                }
                // The counter includes dropped AppStore banners, and the break comes after the
                // add. With a limit of 5, the loop stops right after the 5th image banner.
                if (cou >= MJConfigProperty.HYB_HOMEPAGEBANNER_COUNT) {
                    break;
                }
            }

            final MobileBannerModel.Mobilebanners filteredBanners[] = new MobileBannerModel.Mobilebanners[listOfBanners.size()];
            listOfBanners.toArray(filteredBanners);
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            rootView = layoutInflater.inflate(R.layout.home_page_slideshow, null);
            bannerViewPagerAdapter = new HomeBannerViewPagerAdapter(mContext, false, banners);
            pager = (AutoScrollViewPager) rootView.findViewById(R.id.view_pager);
            indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
            indicator.setVisibility(View.VISIBLE);
            LinearLayout dotLayout = (LinearLayout)rootView.findViewById(R.id.viewPagerCountDots);
            dotLayout.setVisibility(View.GONE);
            pager.setAdapter(bannerViewPagerAdapter);
            pager.setPageMargin(0);
            pager.setCycle(true);
            pager.setOnPageChangeListener(pageChangeListener);
            // The currentIndex field serves as the loop counter and ends equal to the number of
            // filtered banners.
            for (currentIndex = 0; currentIndex < filteredBanners.length; currentIndex++) {
                if (filteredBanners[currentIndex].isBannerImageAvailable()) {
                    // Counts the image views added; a count of zero later stops auto-scroll from
                    // starting and the view from being attached.
                    availableBannerList++;
                    ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.viewpager_content, null);
                    String imageUrl = CommonService.getBannerInageURL(filteredBanners[currentIndex].contenturl);
                    // When no URL can be built, Glide is not called and the ImageView stays empty.
                    if (imageUrl != null) {
                        Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.hsbanner)
                                .dontTransform().into(imageView);
                    }

                    bannerViewPagerAdapter.addView(imageView);
                    // The index is captured per banner, so each click opens the product named by
                    // that banner's targetid.
                    final int position = currentIndex;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Replaces the fragment in R.id.container and adds a back-stack entry,
                            // so the back button returns to the home page.
                            ProductDetailsScreen productDetailsScreen = ProductDetailsScreen.newInstance(filteredBanners[position].targetid, null);
                            ((HumaraMainActivity) mContext)
                                    .getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container, productDetailsScreen, "PRODUCTDETAILS")
                                    .addToBackStack("PRODUCTDETAILS")
                                    .commit();
                        }
                    });

                }
            }

            indicator.setViewPager(pager);
        }
        // Only when at least one image was added does it select page 0, insert the view at the top
        // of the container (if one is set) and start auto-scroll at the configured interval.
        if (availableBannerList != 0) {
            pager.setCurrentItem(0);
            bannerViewPagerAdapter.notifyDataSetChanged();
            if(rootView!=null && container != null)
                container.addView(rootView, 0);
            pager.setInterval(MJConfigProperty.HYB_ROTATINGIMAGE_REFRESH_INTERVAL);
            pager.startAutoScroll(MJConfigProperty.HYB_ROTATINGIMAGE_REFRESH_INTERVAL);
            pager.setCycle(true);
        }
        return rootView;
    }



    /**
     * Stores the container first so inflateImageSlideShow can attach the carousel;
     * homePageProductsCount is raised by one even when no banner is shown.
     */
    public void inflateImageSlideShow3(LinearLayout container, MobileBannerModel.Mobilebanners[] banners){
        this.container = container;
        inflateImageSlideShow(banners);
        UserSession.homePageProductsCount = UserSession.homePageProductsCount + 1;
    }

    /**
     * Errors are ignored, so no carousel is built.
     */
    @Override
    public void onError(String errorType, String errorMsg, int statusCode) {

    }

    @Override
    public void onResponse(Object response) {
        // Only a MobileBannerModel with at least one banner leads to a carousel; any other
        // response is ignored.
        if (response == null)
            return;
        if (response instanceof MobileBannerModel) {
            MobileBannerModel mobileBannerModel = (MobileBannerModel) response;
            if (mobileBannerModel.banners != null && mobileBannerModel.banners.length > 0) {
                inflateImageSlideShow(mobileBannerModel.banners);
            }
        }
    }
}
