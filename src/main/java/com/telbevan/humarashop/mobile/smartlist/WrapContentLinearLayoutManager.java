package com.telbevan.humarashop.mobile.smartlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telbevan.humarashop.mobile.common.Log;

/**
 * Vertical LinearLayoutManager that survives RecyclerView's "Inconsistency detected" error, which
 * is thrown when the list data changes between a notify and the next layout pass: that layout pass
 * is skipped instead of crashing, and the next one draws the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
