/*
 * A ScrollView that turns finger-driven scrolling into hide, show and animate calls on one
 * SearchBarScrollListener, and also stores an OnBottomReachedListener for callers. onTouchEvent
 * tracks whether a finger is down and where the gesture started. onScrollChanged forwards scroll
 * deltas only while that flag is set. When the finger lifts, the net drag direction decides hide
 * or show. The search bar listener is static, so it is shared by every instance and must be set
 * with registerScrollUpDownListener and cleared with unregisterScrollUpDownListener.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewWithListeners extends ScrollView {
    OnBottomReachedListener bottomReachedListener;
    private volatile boolean isTouching;
    private float mTouchPosition;
    /**
     * Static, so registering from any screen replaces the listener for all instances, and it stays
     * held until unregistered.
     */
    private static SearchBarScrollListener mSearchBarScrollListener;

    public ScrollViewWithListeners(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewWithListeners(final Context context) {
        super(context);
    }

    public ScrollViewWithListeners(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolling toward the top (t < oldt) shows the bar and animates it down by the distance. For
     * example, oldt 300 and t 280 give showSearchBar() then animateSearchDown(20). Any other
     * change, including no vertical change, calls animateSearchBarUp(diff).
     */
    private void detectScrollUpDown(int l, int t, int oldl, int oldt){
        if(isTouching){
            if(mSearchBarScrollListener != null){
                int diff = Math.abs(t - oldt);
                if (t < oldt) {
                    mSearchBarScrollListener.showSearchBar();
                    mSearchBarScrollListener.animateSearchDown(diff);
                }else{
                    mSearchBarScrollListener.animateSearchBarUp(diff);
                }
            }
        }
    }

    public static void registerScrollUpDownListener(SearchBarScrollListener searchBarScrollListener) {
        mSearchBarScrollListener = searchBarScrollListener;
    }

    public static void unregisterScrollUpDownListener(){
        mSearchBarScrollListener = null;
    }

    public OnBottomReachedListener getOnBottomReachedListener() {
        return bottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        detectScrollUpDown(l,t,oldl,oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            mTouchPosition = event.getY();
        }

        if(event.getActionMasked()==MotionEvent.ACTION_DOWN) {
            isTouching = true;
            mTouchPosition = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A stored 0 means no start point was recorded, so the first move records one. A down
            // event at exactly y 0 is therefore treated the same way.
            if(mTouchPosition  == 0){
                mTouchPosition = event.getY();
            }


        }
        if(event.getAction() == MotionEvent.ACTION_UP) {
            isTouching = false;
            float endY = event.getY();
            if (mSearchBarScrollListener != null) {
                // A start point greater than the end point means the finger moved up. For example,
                // 500 to 420 gives 80 > 0 and hides the bar. Any other drag, including none, shows
                // it.
                if (mTouchPosition - endY > 0) {
                    mSearchBarScrollListener.hideSearchBar();
                } else {
                    mSearchBarScrollListener.showSearchBar();
                }
            }
            // Reset to 0 so the next gesture's first move can set a new start point if its down
            // event was missed.
            mTouchPosition = 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            mTouchPosition = 0;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Any non-null focused view returns here before the superclass call, so focus changes in
        // children do not make this view scroll to them.
        if (focused instanceof View)
            return;
        super.requestChildFocus(child, focused);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        bottomReachedListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
        void onScrollPrepare();
    }

    /**
     * Callbacks driven from this view: the animate methods receive the absolute scroll distance in
     * pixels, and hide and show follow the direction of a finished drag.
     */
    public interface SearchBarScrollListener{
        void hideSearchBar();
        void showSearchBar();
        void animateSearchDown(float diff);
        void animateSearchBarUp(float diff);
    }
}
