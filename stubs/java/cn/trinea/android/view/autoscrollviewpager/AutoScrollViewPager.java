// Stand-in for trinea's cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (android-auto-scroll-view-pager, not served;
// own code): a support ViewPager that moves to the next page every interval, wrapping to the first page when cycling.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Auto-scroll starts with startAutoScroll and moves one page every interval. A touch pauses it
 * until the finger is lifted; while the view is out of the window it waits, and goes on when the
 * view is attached again.
 */
public class AutoScrollViewPager extends ViewPager {

    /** Default interval between pages, in milliseconds. */
    public static final int DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    /** When true the last page moves on to the first; when false scrolling stops at the last page. */
    private boolean isCycle = true;
    private boolean isAutoScroll = false;
    private boolean isStoppedByTouch = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollOnce = new Runnable() {
        @Override
        public void run() {
            if (!isAutoScroll) {
                return;
            }
            if (scrollToNext()) {
                handler.postDelayed(this, interval);
            } else {
                isAutoScroll = false;
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts auto-scroll; the first page change comes after delayTimeInMills. */
    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        handler.removeCallbacks(scrollOnce);
        handler.postDelayed(scrollOnce, delayTimeInMills);
    }

    /** Time between two page changes, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * Moves to the next page. Returns false when there is nowhere to go (no pages, or the last page
     * without cycling).
     */
    private boolean scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return count == 1;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (!isCycle) {
                return false;
            }
            // Wrapping jumps straight back to the first page.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStoppedByTouch = true;
            isAutoScroll = false;
            handler.removeCallbacks(scrollOnce);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
            isStoppedByTouch = false;
            startAutoScroll((int) interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            handler.removeCallbacks(scrollOnce);
            handler.postDelayed(scrollOnce, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollOnce);
        super.onDetachedFromWindow();
    }
}
