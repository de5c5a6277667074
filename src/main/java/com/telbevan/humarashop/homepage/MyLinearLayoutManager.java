/*
 * Measures a linear RecyclerView from its items. Each item is measured at its natural size, and
 * the item sizes are summed along the orientation, with the first item setting the cross size.
 * measureScrapChild writes each result into the shared two-slot array, and onMeasure reads it
 * right after each call.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Linear twin of MyGridLayoutManager: sizes itself from its children's measured sizes rather than
 * from the space it is offered.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch output of measureScrapChild: slot 0 is width and slot 1 is height, both including
     * margins. It is reused for every item, so a null view for a position leaves the previous
     * item's values in place.
     */
    private int[] mMeasuredDimension = new int[2];

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // The view bound for this position goes back through recycleView once it is measured, so
        // measuring leaves no extra views attached.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The padding is taken off the offered spec, and the item's own layout width or height
            // then decides the child spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Horizontal: widths add up and the first item gives the height. Vertical: heights add up
        // and the first item gives the width.
        for (int i = 0; i < getItemCount(); i++) {
            // Both specs are UNSPECIFIED, so each item takes its natural size whatever space the
            // RecyclerView is offered.
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                // For example, vertical items 40, 60 and 50 tall, with the first 300 wide, give
                // height 150 and width 300.
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // EXACTLY takes the given size; otherwise the summed size is kept.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        // With no items both sizes stay 0 unless EXACTLY. AT_MOST is not applied, so the summed
        // size can exceed its limit.
        setMeasuredDimension(width, height);
    }
}
