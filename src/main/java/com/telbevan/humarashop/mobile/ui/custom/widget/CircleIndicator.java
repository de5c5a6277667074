package com.telbevan.humarashop.mobile.ui.custom.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telbevan.humarashop.mobile.R;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot highlighted. It follows
 * the pager as an added page-change listener, so the pager's own listener stays in place.
 */
public class CircleIndicator extends LinearLayout {
    private ViewPager mViewPager;
    private int mDotSize;
    private int mDotMargin;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = (int) (8 * density);
        mDotMargin = (int) (4 * density);
    }

    /**
     * Builds one dot per page the pager's adapter holds now and highlights the current page.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        removeAllViews();
        int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(mDotSize, mDotSize);
            params.setMargins(mDotMargin, 0, mDotMargin, 0);
            addView(dot, params);
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.app_green : android.R.color.darker_gray));
            getChildAt(i).setBackground(dot);
        }
    }
}
