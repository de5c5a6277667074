/*
 * Builds a compound view that inflates a layout holding a ViewPager and a TabLayout, then pairs
 * them so each of three pages gets a tab. Every constructor leads to initView, which attaches the
 * nested SectionsPagerAdapter, links the tab strip to the pager and then restyles the tab labels.
 * The adapter builds each page's view through ViewAllFragment for that position. It takes the tab
 * titles from string resources through getPageTitle.
 */
package com.telbevan.humarashop.mobile.mytabview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.humarashop.homepage.ViewAllFragment;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;

public class DynamicTabView extends LinearLayout {


    /**
     * Kept so the adapter can read page titles from string resources.
     */
    private Context     mContext;

    //Pager
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;


    public DynamicTabView(Context context ) {
        super(context);
        initView(context);
    }



    public DynamicTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    public DynamicTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Walks the tab strip's view tree by hand. It assumes the TabLayout's first child is a
     * ViewGroup with one ViewGroup per tab. Every TextView found inside a tab gets the custom
     * font, mixed case and size 10, which is in scaled pixels because that is the default unit of
     * setTextSize.
     */
    private void changeTabsFont(TabLayout tabLayout) {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(CommonService.getCustomFonts(getContext(),"gotham_rounded_medium"));
                    ((TextView) tabViewChild).setAllCaps(false);
                    ((TextView) tabViewChild).setTextSize(10);
                }
            }
        }
    }

    /**
     * Initialize the view
     */
    private void initView(Context context) {

        mContext = context;

        //Create view by inflater
        LayoutInflater.from(context).inflate(R.layout.my_tab_view,this);


        /*
        Pager
         */

        //Pageradapter attached
        mSectionsPagerAdapter = new SectionsPagerAdapter();
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        /*
        Tab Layout
         */

        TabLayout  tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This call creates the tabs from the adapter, one per page, each titled by getPageTitle.
        // changeTabsFont must run after it, or there are no tab labels yet to restyle.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        changeTabsFont(tabLayout);
    }


    public enum TabType {
        RECOMMENDED,
        OFFERS,
        BESTSELLER
    }

    //<-- View pager Adapter -->//
    public class SectionsPagerAdapter extends PagerAdapter {

        public SectionsPagerAdapter(){
        }

        @Override
        public int getCount() {
            // Fixed page count; it must match the three cases in getPageTitle, since any further
            // page would get a null title.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match a page to its view.
            return object == view;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return mContext.getString(R.string.recommended);
                case 1:
                    return mContext.getString(R.string.offers);
                case 2:
                    return mContext.getString(R.string.bestsellers);
            }
            return null;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view  = ViewAllFragment.getInstance(position).getView(container,position,1);
            container.removeView(view);
            // If the view is already a child of this container, removing it first lets addView
            // succeed, since Android rejects adding a view that still has a parent.
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key here is the view returned by instantiateItem, so it can be cast back and
            // detached.
            container.removeView((View) object);
        }
    }

}
