/*
 * PagerAdapter that holds an explicit list of caller-supplied page views and, on a click, routes a
 * banner page to a product detail screen, a category listing or a search screen according to its
 * targettype. Pages are matched to banners by position, so views must be added in the same order
 * as the banners array. removeView rebuilds the pager to drop one page, and setTimer and stopTimer
 * drive an optional auto-advance that a Timer thread posts onto a Handler.
 */
package com.telbevan.humarashop.mobile.offer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OfferViewPagerAdapter extends PagerAdapter {
	/**
	 * Created on the constructing thread, so timer ticks are run on that thread's looper.
	 */
	final Handler handler = new Handler();
	public Timer swipeTimer;
	private ArrayList<View> views = new ArrayList<View>();
	private Context mcontext;
	private boolean isClickDisabled = false;
	private boolean isVideo;
	MobileBannerModel.Mobilebanners[] banners = null;

	public OfferViewPagerAdapter(Context mcontext, boolean isVideo,
			MobileBannerModel.Mobilebanners[] banners, boolean isClickDisabled) {
		this.mcontext = mcontext;
		this.isVideo = isVideo;
		this.banners = banners;
		this.isClickDisabled = isClickDisabled;
	}

	/**
	 * Appends at the end; with three pages already present the new page's index is 3.
	 */
	public int addView(View v) {
		return addView(v, views.size());
	}

	public int addView(View v, int position) {
		views.add(position, v);
		return position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the pager; it stays in views, so instantiateItem can attach
		// it again later.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// An unknown object maps to POSITION_NONE, which tells the pager to drop that page; known
		// views report their current list index.
		int index = views.indexOf(object);
		if (index == -1)
			index = POSITION_NONE;
		return index;
	}

	public View getView(int position) {
		return views.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The stored view is reused rather than created, so it must have been detached by
		// destroyItem before it is instantiated again.
		View v = views.get(position);
		container.addView(v);
		// Replaces any click listener set on the view earlier and captures this page's position to
		// index banners.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVideo) {
					return;
				} else {
					{
						// Targets are tested in order Product, CATEGORY, SEARCH, ignoring case;
						// any other targettype, such as the "NA" default, does nothing.
						if (banners != null && !isClickDisabled) {
							if (mcontext instanceof HumaraMainActivity) {
								if (banners[position].targetid != null
										&& banners[position].targettype
												.equalsIgnoreCase("Product")) {
									ProductDetailsScreen productDetailsScreen = ProductDetailsScreen
                                            .newInstance(banners[position].targetid,null);
									FragmentManager fragmentManager = ((HumaraMainActivity) mcontext)
											.getFragmentManager();
									FragmentTransaction fragmentTransaction = fragmentManager
											.beginTransaction();
									// Replacing the content container and adding to the back stack
									// lets Back return to the banner screen.
									fragmentTransaction
											.replace(
													R.id.container,
													productDetailsScreen,
													"PRODUCTDETAILS");
									fragmentTransaction
											.addToBackStack("PRODUCTDETAILS");
									fragmentTransaction.commit();
								} else if (banners[position].targettype != null
										&& banners[position].targettype
												.equalsIgnoreCase("CATEGORY")) {

									naviagateToProductHierarchy(banners[position]);

								} else if (banners != null && banners[position] != null && banners[position].targettype
										.equalsIgnoreCase("SEARCH")) {

									String searchTxt = banners[position].targetid;

									// A SEARCH banner without a targetid is ignored; otherwise the
									// id is passed as search text under searchTextFromGlobal.
									if(searchTxt == null) return;

									Bundle bundle = new Bundle();
									bundle.putString("searchTextFromGlobal", searchTxt);
									SearchProductFragment searchProductFragment = new SearchProductFragment();
									searchProductFragment.setArguments(bundle);
									FragmentManager fragmentManager = ((HumaraMainActivity) mcontext)
											.getFragmentManager();
									FragmentTransaction fragmentTransaction = fragmentManager
											.beginTransaction();
									fragmentTransaction
											.replace(
													R.id.container,
													searchProductFragment,
													"SEARCH");
									fragmentTransaction
											.addToBackStack("SEARCH");
									fragmentTransaction.commit();
									return;
								}
							}
						}
					}
				}
			}


		});
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int removeView(ViewPager pager, int position) {
		// ViewPager has no method to delete a single page, so the adapter is
		// detached, the view removed from the adapter and the adapter set again.
		pager.setAdapter(null);
		views.remove(position);
		pager.setAdapter(this);
		return position;
	}

	public int removeView(ViewPager pager, View v) {
		return removeView(pager, views.indexOf(v));
	}

	public void setTimer(final ViewPager pager, int seconds) {
		// Schedule a task that sets the current item in the ViewPager
		// adapter every N seconds.
		final int count = views.size();
		// count is captured here, so pages added later are never visited. With 3 pages and seconds
		// of 4, pages 0, 1, 2, 0 and so on are shown every 4 seconds without animation.
		final Runnable runnable = new Runnable() {
			int size = count;
			int index = 0;

			@Override
			public void run() {
				if (index == size) {
					index = 0;
				}
				pager.setCurrentItem(index++, false);
			}
		};
		swipeTimer = new Timer();
		// The Timer thread only posts to handler, so the pager is changed on the handler's thread;
		// the first tick comes after 1000 ms.
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(runnable);
			}
		}, 1000, seconds * 1000);
	}

	private void playVideo() {
	}

	// targetid holds up to three "id#name" category levels separated by '|'
	private void naviagateToProductHierarchy(MobileBannerModel.Mobilebanners banner) {
		String tergetIds = banner.targetid;
		if(tergetIds != null && tergetIds.trim().length() >0){
			String[] hirerachyCtgIds = tergetIds.trim().split("\\|");

			CategoryModel model = new CategoryModel();
			String combainCtgIds = null;
			for(int i=0; i<hirerachyCtgIds.length; i++){
				 // A part without '#' or starting with '#' is skipped; a part's place in the split
				 // decides its level, so a skipped part leaves that level empty and parts after
				 // the third are ignored.
				 if(hirerachyCtgIds[i] == null || hirerachyCtgIds[i].indexOf("#") <=0) continue;
				String ctgId = null, ctgName = null;
				ctgId = hirerachyCtgIds[i].split("#")[0];
				// A part such as "12#" splits to one element, gives no name and is skipped as
				// well.
				ctgName = hirerachyCtgIds[i].split("#").length > 1 ? hirerachyCtgIds[i].split("#")[1] : null;
				if(ctgId != null) {
					// For "10#Men|20#Shoes" level 1 gets 10 and Men, level 2 gets 20 and Shoes,
					// and combainCtgIds ends as 20, the deepest valid id.
					if (i == 0) {
						if (ctgName == null) continue;
						model.hirerachyId1 = ctgId;
						model.hirerachyName1 = ctgName;
						combainCtgIds = ctgId;
					} else if (i == 1) {
						if (ctgName == null) continue;
						model.hirerachyId2 = ctgId;
						model.hirerachyName2 = ctgName;
						combainCtgIds = ctgId;
					} else if (i == 2) {
						if (ctgName == null) continue;
						model.hirerachyId3 = ctgId;
						model.hirerachyName3 = ctgName;
						combainCtgIds = ctgId;
					}
				}
			}
			// Without a valid first level nothing opens, even when deeper levels were filled.
			if(model.hirerachyId1 == null || combainCtgIds == null)return;
			// Reached only from the click path, which has already checked that mcontext is a
			// HumaraMainActivity.
			CommonService.callPLPPage(((HumaraMainActivity) mcontext).getFragmentManager(), combainCtgIds, model);
		}
	}

	public void stopTimer() {
		// Does nothing when setTimer was never called.
		if (swipeTimer != null)
			swipeTimer.cancel();
	}
}
