/*
 * Builds an auto-scrolling banner slideshow from a MobileBannerModel, either by a direct call or
 * as the response callback of an HTTP request. inflateImageSlideShow filters the banners, creates
 * an OfferViewPagerAdapter, fills it with one ImageView per kept banner, and wires a page-change
 * listener that recolours indicator dots and wraps the pager from either end. The container given
 * to inflateImageSlideShow2 must be set before inflating for the slideshow to be inserted into it.
 * addView, getCurrentPage and setCurrentPage use the pager and adapter that an earlier inflate
 * with data created.
 */
package com.telbevan.humarashop.mobile.offer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;

import java.util.ArrayList;

public class OfferSlideShowView implements HumarashopHttpResponse {

	private Context mContext = null;
	/**
	 * Reset to 0 on each inflate with data and advanced once per filtered banner by the fill loop.
	 */
	int currentIndex = 0;
	/**
	 * One bullet TextView per adapter page, built by setUiPageViewController; dotsCount stays 0
	 * until then.
	 */
	private TextView[] dots;
	private int dotsCount;
	View rootView = null;
	private AutoScrollViewPager pager = null;
	private OfferViewPagerAdapter pagerAdapter = null;
    MobileBannerModel lastBannerModel = null;
    MobileBannerModel bannerModel = null;
    /**
     * Set only through inflateImageSlideShow2; when non-null, a slideshow with images is inserted
     * at its top, index 0.
     */
    LinearLayout container = null;
	boolean isVideo = false;

	/**
	 * Keeps the selected position and the last scroll state so the pager can be wrapped around
	 * once scrolling comes to rest.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int mCurrentPosition;
        private int mScrollState;
        private void handleScrollState(int state) {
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
        // Jumps to the opposite end when the first or last page is reached
        private void handleSetNextItem() {
            // With 4 pages lastPosition is 3: resting on page 0 jumps to 3, resting on 3 jumps to
            // 0, and pages 1 and 2 stay put.
            final int lastPosition = pager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                pager.setCurrentItem(lastPosition, false);
            } else if (mCurrentPosition == lastPosition) {
                pager.setCurrentItem(0, false);
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            this.mCurrentPosition = position;
            // Every dot goes grey, then the selected one turns green, so exactly one dot is
            // highlighted after each selection.
            for (int i = 0; i < dotsCount; i++) {
                if (dots[i] != null) {
                    dots[i].setTextColor(mContext.getResources().getColor( android.R.color.darker_gray));
                }
            }
            if (dots != null && dots[position] != null){
                dots[position].setTextColor(mContext.getResources().getColor(R.color.app_green));
            }
            // Makes the pager query getItemPosition again for its pages after each selection.
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // handleScrollState runs before mScrollState is updated, so it sees the previous
            // state: after a fling, SETTLING then IDLE, no wrap happens, while a drag that goes
            // straight from DRAGGING to IDLE on an end page does wrap.
            handleScrollState(state);
            mScrollState = state;
        }

    };

	public OfferSlideShowView(Context mContext, boolean isVideo) {
		this.mContext = mContext;
		this.isVideo = isVideo;
	}

	private void setUiPageViewController() {

		// Needs rootView and pagerAdapter from inflateImageSlideShow and at least one page,
		// because dot 0 is turned green unconditionally; it is only called once an image page was
		// added.
		LinearLayout dotsLayout = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);
		dotsCount = pagerAdapter.getCount();
		dots = new TextView[dotsCount];
		for (int i = 0; i < dotsCount; i++) {
			dots[i] = new TextView(mContext);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(30);
			dots[i].setTextColor(mContext.getResources().getColor( android.R.color.darker_gray));
			dotsLayout.addView(dots[i]);
		}
		dots[0].setTextColor(mContext.getResources().getColor(R.color.app_green));
	}

	/**
	 * Appends the page and smooth-scrolls to it; the returned index equals the page count before
	 * the call.
	 */
	public void addView(View page) {
		int index = pagerAdapter.addView(page);
		pager.setCurrentItem(index, true);
	}

	public View getCurrentPage() {
		return pagerAdapter.getView(pager.getCurrentItem());
	}

	/**
	 * Null targettype and targetid are replaced with "NA" in the response objects themselves. Only
	 * banners with an image are kept, at most HYB_HOMEPAGEBANNER_COUNT of them. With a null response or null
	 * banners, the rootView of any earlier call is returned, or null if there was none.
	 */
	public View inflateImageSlideShow(MobileBannerModel response, final boolean isClickDisabled) {
		// bannerModel keeps the latest response even when it is null.
		bannerModel = response;
		lastBannerModel = null;
        boolean isImageAvailable = false;
        ArrayList<MobileBannerModel.Mobilebanners> bannerList = new ArrayList<>();
        if (response != null && response.banners != null ) {
            int imageAvailableCount = 0;
            for (int i = 0; i < response.banners.length; i++) {
                if(response.banners[i].targettype == null){
                    response.banners[i].targettype ="NA";
                }
                if(response.banners[i].targetid == null){
                    response.banners[i].targetid ="NA";
                }

                if(response.banners[i].isBannerImageAvailable()) {
                    imageAvailableCount ++;
                    bannerList.add(response.banners[i]);
                }
                // The limit counts only image banners. With a limit of 5, the loop stops at the
                // fifth image banner, and banners after it are neither kept nor given "NA"
                // targets.
                if(imageAvailableCount >= MJConfigProperty.HYB_HOMEPAGEBANNER_COUNT)
                    break;
            }
            // The kept banners become the adapter's click-target array; each one gets exactly one
            // page below, in the same order, so page positions match banner indices.
            MobileBannerModel.Mobilebanners[] banners = new MobileBannerModel.Mobilebanners[bannerList.size()];
            bannerList.toArray(banners);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			// A new rootView, adapter and pager are built on every call with banner data,
			// replacing the previous ones.
			rootView = inflater.inflate(R.layout.home_page_slideshow, null);
			
			pagerAdapter = new OfferViewPagerAdapter(mContext, isVideo, banners, isClickDisabled);
			// Set the adapter
			pager = (AutoScrollViewPager) rootView.findViewById(R.id.view_pager);
			pager.setAdapter(pagerAdapter);
			pager.setPageMargin(0);
			
			// Set listeners
			pager.setOnPageChangeListener(pageChangeListener);

			currentIndex = 0;
			
			for(; currentIndex<banners.length; currentIndex++){
				if(banners[currentIndex].isBannerImageAvailable()) {
					isImageAvailable = true;
					ImageView viewPagerContent = (ImageView) inflater.inflate(R.layout.viewpager_content, null);
					// When the URL helper returns null, Glide is not called and the page shows no
					// image at all, not even the placeholder.
					String contentURL = CommonService.getBannerInageURL(banners[currentIndex].contenturl);
					if (contentURL != null) {
						// SOURCE caches the original download on disk, and dontTransform shows it
						// without Glide's default transformation.
						Glide.with(mContext).load(contentURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        placeholder(R.drawable.hsbanner).dontTransform().into(viewPagerContent);						
					}
					pagerAdapter.addView(viewPagerContent);
				
				viewPagerContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!isClickDisabled) {

							if (currentIndex < banners.length) {
								if (banners[currentIndex].targettype != null
										&& banners[currentIndex].targettype
												.equals("Product")) {
									ProductDetailsScreen productDetailsScreen = ProductDetailsScreen
                                            .newInstance(banners[currentIndex].targetid, null);
									FragmentManager fragmentManager = ((HumaraMainActivity) mContext)
											.getFragmentManager();
									FragmentTransaction fragmentTransaction = fragmentManager
											.beginTransaction();
									fragmentTransaction.replace(R.id.container,
											productDetailsScreen, "PRODUCTDETAILS");
									fragmentTransaction
											.addToBackStack("PRODUCTDETAILS");
									fragmentTransaction.commit();
								}
							}
						}
					}
				});
				}
			}
		}
		// Only when at least one image page exists: start at page 0, build the dots, insert into
		// container if one was set, then auto-scroll using the configured interval both as the
		// period and as the delay before the first scroll.
		if (isImageAvailable) {
			pager.setCurrentItem(0);
			pagerAdapter.notifyDataSetChanged();
			setUiPageViewController();
			if (rootView != null && container != null)
				container.addView(rootView, 0);
			pager.setInterval(MJConfigProperty.HYB_ROTATINGIMAGE_REFRESH_INTERVAL);
			pager.startAutoScroll(MJConfigProperty.HYB_ROTATINGIMAGE_REFRESH_INTERVAL);
		}
		// When no banner had an image, this is the newly inflated, empty slideshow view, not added
		// to container.
		return rootView;
	}

    /**
     * Only stores the container; a later inflateImageSlideShow call that finds images adds the
     * slideshow to it.
     */
    public void inflateImageSlideShow2(LinearLayout container) {
		this.container = container;
	}

	@Override
	public void onError(String pageURL, String errorTitle, int errorCode) {

	}

	@Override
	public void onResponse(Object objResponse) {
		// Any response of another type throws ClassCastException; banners loaded this way have
		// clicks enabled.
		this.bannerModel =  (MobileBannerModel) objResponse;
		inflateImageSlideShow(bannerModel,false);
	}

	public void setCurrentPage(View view) {
		// Looks the view up in the adapter's list and smooth-scrolls to that index.
		pager.setCurrentItem(pagerAdapter.getItemPosition(view), true);
	}
}
