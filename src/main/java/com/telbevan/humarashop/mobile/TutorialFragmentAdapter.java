/*
 * Supplies the tutorial's pages: getItem builds a TutorialFragment from the entries at the same
 * index in five parallel resource arrays.
 */
package com.telbevan.humarashop.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TutorialFragmentAdapter extends FragmentPagerAdapter {
	protected static final String[] pageTitles = { "", "", "", "" };
	/**
	 * Defaults to the number of titles, four.
	 */
	private int mCount = TutorialFragmentAdapter.pageTitles.length;

	private int[] sliderImage = { R.drawable.screen1, R.drawable.screen2,
			R.drawable.screen3, R.drawable.screen4 };
	private int[] bgImage = { R.drawable.location_bg, R.drawable.location_bg,
			R.drawable.location_bg, R.drawable.location_bg };
	
	private int[] centerImage = { R.drawable.tutcen1,
			R.drawable.tutcen2, R.drawable.tutcen3,
			R.drawable.tutcen4 };

	private int[] CENTER_TEXT = { R.string.tut1_location, R.string.tut2_products,
			R.string.tut3_cart, R.string.tut4_order_placed };
	private int[] DESCRIPTION = { R.string.tut1_description,
			R.string.tut2_description, R.string.tut3_description,
			R.string.tut4_description };

	public TutorialFragmentAdapter(FragmentManager sf) {
		super(sf);
	}

	public int getCount() {
		return mCount;
	}

	public Fragment getItem(int position) {
		return new TutorialFragment(sliderImage[position], position,
				centerImage[position], bgImage[position], CENTER_TEXT[position], DESCRIPTION[position]);
	}

	public CharSequence getPageTitle(int position) {
		// The modulo maps any index to a title; position 5 gives 5 % 4 = 1, the second title.
		return pageTitles[position % pageTitles.length];
	}

	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored; a valid one tells the pager to refresh.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
