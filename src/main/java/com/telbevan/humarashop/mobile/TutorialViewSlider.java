/*
 * Hosts the tutorial: a ViewPager showing TutorialFragmentAdapter's pages above a row of bullet
 * dots, one per page. onCreate wires up the adapter and the page listener, then
 * setUiPageViewController builds the dots. The listener repaints the dots so only the current
 * page's dot has the cButton color.
 */
package com.telbevan.humarashop.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TutorialViewSlider extends FragmentActivity {
	ViewPager viewPager;
	TutorialFragmentAdapter adapter;

	private LinearLayout pager_indicator;
	private int dotsCount;
	private TextView[] dots;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {

			// All dots turn grey first and then the selected one is highlighted, so exactly one
			// stands out.
			for (int i = 0; i < dotsCount; i++) {
				if (dots[i] != null) {
					dots[i].setTextColor(getResources().getColor(
							android.R.color.darker_gray));
				}
			}
			if (dots != null && dots[position] != null) {
				dots[position]
						.setTextColor(getResources().getColor(R.color.cButton));
			}

			adapter.notifyDataSetChanged();
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int scrollState) {
			if (scrollState == adapter.getCount()) {
				viewPager.setCurrentItem(1, false);
			}
		}
	};

	private void setUiPageViewController() {

		// The dot count is read from the adapter, so the adapter must already exist, as must
		// pager_indicator.
		dotsCount = adapter.getCount();
		dots = new TextView[dotsCount];

		for (int i = 0; i < dotsCount; i++) {
			dots[i] = new TextView(this);
			dots[i].setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(70);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 8, 0);
			pager_indicator.addView(dots[i], params);
		}

		// The first dot starts highlighted because page 0 is shown before any selection event
		// arrives.
		dots[0].setTextColor(getResources().getColor(R.color.cButton));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		adapter = new TutorialFragmentAdapter(getSupportFragmentManager());
		pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDotsFinal);
		viewPager = (ViewPager) findViewById(R.id.pager);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		setUiPageViewController();
	}
}
