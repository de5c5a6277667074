/*
 * Handles one touch gesture at a time: onTouch fills downView, downX, downPosition and
 * velocityTracker on the down event, uses them on move and up, and resetTracking clears them when
 * the gesture ends. A dismissal runs in two animations. The ViewPropertyAnimator slide ends in
 * performDismiss, which starts the height collapse. Rows dismissed close together share the
 * pending lists and a counter, so the callback fires once for all of them. The paused flag is the
 * only state the scroll listener writes, and onTouch reads it on down and move events.
 */
package com.telbevan.humarashop.mobile.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Swipe-to-dismiss for the rows of a ListView. A row dragged sideways past half its width, or
 * flung sideways, slides out and collapses; once every row being dismissed has collapsed the
 * callback gets their positions, highest first, so the caller can remove them from its data in
 * that order. A row let go earlier slides back. Set as the list's touch listener, and set
 * makeScrollListener() as its scroll listener so swiping pauses while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Positions arrive highest first so that removing each in turn keeps the rest valid; for
     * positions 2 and 5 the array is {5, 2}, and removing 5 first leaves 2 pointing at the same
     * item.
     */
    public interface OnDismissCallback {
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    /**
     * Distance in pixels a finger must move sideways before the touch counts as a swipe.
     */
    private final int slop;
    /**
     * Sixteen times the system minimum, so a slow sideways drift on release is not taken as a
     * fling.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Used for the slide-out, the slide-back and the height collapse alike.
     */
    private final long animationTime;

    private final ListView listView;
    private final OnDismissCallback callback;
    /**
     * Starts at 1 so onTouch reads the real list width on the first touch; it is read again while
     * it stays below 2.
     */
    private int viewWidth = 1;

    /**
     * These three lists run in parallel: index i in each belongs to the same row, and all are
     * filled in performDismiss and cleared together.
     */
    private final List<Integer> pendingPositions = new ArrayList<>();
    private final List<View> pendingViews = new ArrayList<>();
    private final List<Integer> pendingHeights = new ArrayList<>();
    /**
     * Raised when a slide-out starts and lowered when that row's collapse ends; the callback waits
     * until it is back to 0.
     */
    private int dismissAnimationRefCount = 0;

    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;
    private boolean paused;

    public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callback = callback;
    }

    /**
     * Pauses swiping while the list is dragged by a scroll, and allows it again when the scroll
     * ends.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only SCROLL_STATE_TOUCH_SCROLL pauses swiping; both idle and fling states clear
                // the flag.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The width is read lazily because the list may not be laid out when the listener is
        // built.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                // Find the row under the finger.
                Rect rect = new Rect();
                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Raw screen coordinates minus the list's screen origin give coordinates in the
                // list's frame, the frame that getHitRect reports for children.
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                downView = null;
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }
                if (downView != null) {
                    downX = motionEvent.getRawX();
                    downPosition = listView.getPositionForView(downView);
                    // A non-null tracker marks a gesture on a row; move, up and cancel events do
                    // nothing without it.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // The list still gets the down event, for clicks and scrolling.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance wins first: with a width of 600, a release 320 pixels to the right
                // passes 600 / 2 = 300 and dismisses rightward.
                if (Math.abs(deltaX) > viewWidth / 2) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && (velocityX < 0) == (deltaX < 0)) {
                    dismiss = true;
                    dismissRight = velocityX > 0;
                }
                if (dismiss && downView != null && downPosition != ListView.INVALID_POSITION) {
                    final View dismissView = downView;
                    // Copied into finals because resetTracking clears the fields before the slide
                    // animation ends.
                    final int dismissPosition = downPosition;
                    // Counted at slide start, so a second row swiped while the first is still
                    // collapsing makes the callback wait for both.
                    ++dismissAnimationRefCount;
                    dismissView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(dismissView, dismissPosition);
                                }
                            });
                } else if (downView != null) {
                    // Not far or fast enough: slide back.
                    slideBack();
                }
                resetTracking();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                if (downView != null) {
                    slideBack();
                }
                resetTracking();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }
                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                // Once the drag passes the slop it is a swipe for the rest of the gesture; swiping
                // is not cleared by moving back.
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Stops parent views from intercepting the rest of this gesture.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this touch (click, long press, scroll).
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The cancel keeps the pointer index bits of the current event.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping && downView != null) {
                    downView.setTranslationX(deltaX);
                    // Fades linearly to invisible at half the width: with a width of 600, a drag
                    // of 150 gives 1 - 2 * 150 / 600 = 0.5, and 300 or more gives 0.
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move keeps the list from scrolling while a row is dragged.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Collapses the slid-out row. When the last pending row has collapsed, the callback gets all
     * pending positions in descending order, then the rows are restored for reuse by the list.
     */
    private void performDismiss(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();
        // The height the row's layout params asked for, restored after the callback.
        final int paramsHeight = lp.height;

        // Shrinks the row from its measured height down to 1 pixel, updating the layout params on
        // every frame.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                --dismissAnimationRefCount;
                if (dismissAnimationRefCount == 0) {
                    // Sorted only once the last collapse ends, so positions added in any order
                    // reach the callback highest first.
                    Collections.sort(pendingPositions, Collections.<Integer>reverseOrder());
                    int[] dismissPositions = new int[pendingPositions.size()];
                    for (int i = 0; i < dismissPositions.length; i++) {
                        dismissPositions[i] = pendingPositions.get(i);
                    }
                    callback.onDismiss(listView, dismissPositions);

                    // The list reuses row views for other positions, so alpha, translation and the
                    // original params height are put back after the callback has changed the data.
                    for (int i = 0; i < pendingViews.size(); i++) {
                        View pendingView = pendingViews.get(i);
                        pendingView.setAlpha(1f);
                        pendingView.setTranslationX(0);
                        ViewGroup.LayoutParams params = pendingView.getLayoutParams();
                        params.height = pendingHeights.get(i);
                        pendingView.setLayoutParams(params);
                    }
                    pendingPositions.clear();
                    pendingViews.clear();
                    pendingHeights.clear();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
        // Recorded before the collapse starts, so the row is pending by the time any end listener
        // checks the counter.
        pendingPositions.add(dismissPosition);
        pendingViews.add(dismissView);
        pendingHeights.add(paramsHeight);
        animator.start();
    }

    /**
     * Passing a null listener removes the dismissal end-listener that an earlier slide-out may
     * have left on this view's animator.
     */
    private void slideBack() {
        downView.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(animationTime)
                .setListener(null);
    }

    /** Forgets the touch being tracked, at the end of a gesture. */
    private void resetTracking() {
        // Only called after the up and cancel branches have checked that the tracker is non-null.
        velocityTracker.recycle();
        velocityTracker = null;
        downX = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }
}
