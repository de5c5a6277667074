/*
 * Feeds a ViewPager from a list of prebuilt banner views and turns a click on each page into
 * navigation chosen by the matching banner's target type. Views are added with addView and removed
 * with removeView, which detaches and reattaches the adapter so the pager rebuilds its pages.
 * instantiateItem attaches a page's view and installs a click listener. For non-video banners
 * shown in HumaraMainActivity, that listener logs a Firebase event and then swaps the main
 * container fragment, fires a VIEW intent, or builds a category path for the product listing page.
 * Pager positions index both the views list and the banners array.
 */
package com.telbevan.humarashop.homepage;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.telbevan.humarashop.home.HtmlContainerFragment;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.util.ArrayList;
import java.util.Timer;

public class HomeBannerViewPagerAdapter extends PagerAdapter {

	/**
	 * Pages in display order; a page's index here is also the index of the banner whose target its
	 * click uses.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private Context mcontext;
	/**
	 * When true, every click is ignored.
	 */
	private boolean isVideo;
	public Timer swipeTimer;
	/**
	 * May be null, in which case clicks do nothing; views at positions past the array's length
	 * also ignore clicks.
	 */
	MobileBannerModel.Mobilebanners[] banners;

	public HomeBannerViewPagerAdapter(Context context, boolean isVideo, MobileBannerModel.Mobilebanners[] banners) {
		mcontext = context;
		this.isVideo = isVideo;
		this.banners = banners;
	}

	/**
	 * Add a view at the end of the ViewPager
	 * 
	 * @param view
	 *            - View to add
	 * @return The position the View is placed at
	 */
	public int addView(View view) {
		// The current size is the index of the new last element, so it is also the returned
		// position.
		return addView(view, views.size());
	}

	/**
	 * Add a view at the desired position in the ViewPager
	 * 
	 * @param view
	 *            - View to add
	 * @param position
	 *            - Index to place View at. 0 will place at front, the
	 *            current size will place at end.
	 * @return The position the View is placed at
	 */
	public int addView(View view, int position) {
		// ArrayList.add shifts later views right and throws IndexOutOfBoundsException unless 0 <=
		// position <= size; nothing here tells the pager the list changed.
		views.add(position, view);
		return position;
	}

	/**
	 * @param pager
	 *            - The ViewPager to remove current views from
	 * @param position
	 *            - Index to remove View from.
	 * @return The position a View was removed from.
	 */
	public int removeView(ViewPager pager, int position) {
		// Clearing the adapter first makes the pager drop its current pages before the list
		// shrinks, and setting it again makes it re-read getCount and build pages from the shorter
		// list.
		pager.setAdapter(null);
		views.remove(position);
		pager.setAdapter(this);

		return position;
	}

	/**
	 * @param pager
	 *            - The ViewPager to remove current views from
	 * @param view
	 *            - View to remove
	 * @return The position View is removed from
	 */
	public int removeView(ViewPager pager, View view) {
		return removeView(pager, views.indexOf(view));
	}

	/**
	 * @param position
	 * @return - View at position
	 */
	public View getView(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Views no longer in the list report POSITION_NONE so the pager discards them on a data
		// change; the rest report their current index.
		int index = views.indexOf(object);
		if (index == -1)
			return POSITION_NONE;
		else
			return index;
	}

	final Handler uiHandler = new Handler();

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The same View object is reused each time its page is instantiated, so destroyItem must
		// have removed it from its previous parent before it can be added again.
		View v = views.get(position);

		container.addView(v);

		// The listener captures the position current at instantiation and replaces any listener
		// set earlier on this view.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!isVideo){
					if (banners != null && mcontext instanceof HumaraMainActivity) {
						if (position < banners.length){
							Bundle bundle = new Bundle();
							bundle.putString("action", HshopGoogleAnalytics.actionPromotion);
							bundle.putString("label", banners[position].targettype);
							// The event is posted for every clickable banner before its type is
							// checked, including NoAction and unknown types.
							FirebaseAnalyticsApp.getInstance(mcontext).postEvent("banner_click", bundle);
							FragmentTransaction fragmentTransaction; 
							if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("Product")) {
								if (banners[position].targetid == null) {
									return;
								}
								// A target id such as "123|45" gives values[0] "123" and values[1]
								// "45"; a plain "123" passes null as the second argument.
								String[] values = banners[position].targetid.split("\\|"); 
								ProductDetailsScreen productDetailsFrament = ProductDetailsScreen.newInstance(
										values[0], values.length > 1 ? values[1] : null);
								fragmentTransaction = ((HumaraMainActivity)mcontext).getFragmentManager().beginTransaction().replace(R.id.container, productDetailsFrament, "PRODUCTDETAILS");
								fragmentTransaction.addToBackStack("PRODUCTDETAILS");
							}else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("AppStore")) {
								if(mcontext != null) {
									try {
										// Opens the store listing for this app's own package; if
										// no activity handles the intent, the exception is printed
										// and the click ends.
										Intent viewIntent =
												new Intent(
														"android.intent.action.VIEW",
														Uri.parse("market://details?id=" + mcontext.getPackageName()));
										mcontext.startActivity(viewIntent);
									} catch (ActivityNotFoundException e) {
										e.printStackTrace();
									}
								}
								return;
							}else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("NoAction")) {
								return;
							}
							else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("OfferNoAction")) {
								return;
							}
							else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("SEARCH")) {
								
								String searchNamesString = banners[position].targetid;
								if(searchNamesString == null) {
									return;
								}
								Bundle data = new Bundle(); 
								data.putString("searchTextFromGlobal", searchNamesString);
								SearchActivity.isFromSearchActivity = true;
								SearchProductFragment searchProductFragment = new SearchProductFragment();
								searchProductFragment.setArguments(data);
								fragmentTransaction = ((HumaraMainActivity)mcontext).getFragmentManager().beginTransaction().replace(R.id.container, searchProductFragment, "SEARCH");
								fragmentTransaction.addToBackStack("SEARCH");
							}else if (banners[position].targettype != null && (banners[position].targettype.equalsIgnoreCase("OFFER_ZONE") || 
									banners[position].targettype.equalsIgnoreCase("PROMO"))) {
								OfferZone offerZone = new OfferZone();
								Bundle offerBundle = new Bundle();
								// OFFER_ZONE and PROMO open the same OfferZone screen; the
								// banner's target id is not passed.
								offerBundle.putBoolean("isOffer", true);
								offerZone.setArguments(offerBundle);
								fragmentTransaction = ((HumaraMainActivity)mcontext).getFragmentManager().beginTransaction().replace(R.id.container, offerZone, "OFFER");
								fragmentTransaction.addToBackStack("OFFER");
							}
							else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("GENERIC")) {
								HtmlContainerFragment htmlContainerFragment = new HtmlContainerFragment();
								Bundle htmlBundle = new Bundle();
								htmlBundle.putString("propertyname", banners[position].targetid);
								htmlContainerFragment.setArguments(htmlBundle);
								// This is the only fragment replacement here that is not added to
								// the back stack.
								fragmentTransaction = ((HumaraMainActivity)mcontext).getFragmentManager().beginTransaction().replace(R.id.container, htmlContainerFragment);
							}
							else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("CATEGORY")) {
								naviagateToProductHierarchy(banners[position]);
								return;
							}
							else if (banners[position].targettype != null && banners[position].targettype.equalsIgnoreCase("TAG")) {
						 		String tag = banners[position].targetid;
							 	// Opens a fixed web address through a VIEW intent and returns
							 	// before any fragment change.
							 	Intent viewIntent =
						                new Intent(
						                        "android.intent.action.VIEW",
						                        Uri.parse("https://app.store.example/appmigrate"));
						        mcontext.startActivity(viewIntent);
						        return;
							}
							else {
								// Null or unrecognised types return here, so only branches that
								// assign fragmentTransaction reach the commit.
								return;
							}
							
							// Reached only from the Product, SEARCH, OFFER_ZONE/PROMO and GENERIC
							// branches.
							fragmentTransaction.commit();		

						}
					}
				}
			}
		});
		return v;
	}

	/**
	 * Parses a target id such as "10#Men|20#Shirts" into up to three id/name levels of a
	 * CategoryModel, then opens the listing page for the deepest level set.
	 */
	private void naviagateToProductHierarchy(MobileBannerModel.Mobilebanners banner) {
		final String hierarchy = banner.targetid;

		// A null or blank target id opens nothing.
		if (hierarchy == null || hierarchy.trim().length() <= 0)
			return;

		final String[] hierarchies = hierarchy.trim().split("\\|");
		final CategoryModel categoryModel = new CategoryModel();

		String lastHierarchy = null;

		for (int hierarchyCount = 0; hierarchyCount < hierarchies.length; hierarchyCount++){
			// indexOf returns -1 when there is no '#' and 0 when it leads, so segments without a
			// non-empty id before '#' are skipped.
			if (hierarchies[hierarchyCount] == null || hierarchies[hierarchyCount].indexOf("#") <= 0) {
				continue;
			}

			final String hierarchyId = hierarchies[hierarchyCount].split("#")[0];
			// "10#Men" yields id "10" and name "Men"; "10#" splits to one element because trailing
			// empty strings are dropped, so the name is null and the level is skipped.
			final String hierarchyName = hierarchies[hierarchyCount].split("#").length > 1 ? hierarchies[hierarchyCount].split("#")[1] : null;

			if (hierarchyId == null) {
				continue;
			}

			// The level comes from the segment's position in the split array, not from how many
			// segments were accepted, and segments beyond the third are ignored.
			if (hierarchyCount == 0){
				if (hierarchyName == null) {
					continue;
				}

				categoryModel.hirerachyId1 = hierarchyId;
				categoryModel.hirerachyName1 = hierarchyName;

				lastHierarchy = hierarchyId;
			}else if (hierarchyCount == 1){
				if (hierarchyName == null) {
					continue;
				}

				categoryModel.hirerachyId2 = hierarchyId;
				categoryModel.hirerachyName2 = hierarchyName;

				lastHierarchy = hierarchyId;
			}else if (hierarchyCount == 2){
				if (hierarchyName == null) {
					continue;
				}

				categoryModel.hirerachyId3 = hierarchyId;
				categoryModel.hirerachyName3 = hierarchyName;

				lastHierarchy = hierarchyId;
			}
		}

		// The first level is required: "x|20#Shirts" fills only level two, so nothing opens;
		// "10#Men|20#Shirts" opens the listing for "20".
		if (categoryModel.hirerachyId1 == null || lastHierarchy == null) {
			return;
		}

		CommonService.callPLPPage(((HumaraMainActivity)mcontext).getFragmentManager(), lastHierarchy, categoryModel);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the same view instantiateItem added, so it can be attached again later.
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison
		// matches them.
		return view == object;
	}
}
