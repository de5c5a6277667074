/*
 * Drives the left-hand list of filter categories. Each row shows a label. When tapped, a row
 * becomes the only highlighted one and reports its filter name and position to the hosting
 * activity. Highlighting lives in each item's isSelected flag, which setSelection rewrites across
 * the whole list before rebinding.
 */
package com.telbevan.humarashop.mobile.filter.v2.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.FilterItemClickListener;
import com.telbevan.humarashop.mobile.filter.v2.activity.FilterNewActivity;
import com.telbevan.humarashop.mobile.filter.v2.pojo.FilterItems;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;

public class FilterNewLeftAdapter extends RecyclerView.Adapter<FilterNewLeftAdapter.ViewHolder> {
	private ArrayList<FilterItems> mDataSet;
 	private FilterNewActivity mActivity;
	private FilterItemClickListener listener;
	private int pos = -1;

	/**
	 * The activity must be a FilterNewActivity that also implements FilterItemClickListener, or
	 * one of the casts throws ClassCastException.
	 */
	public FilterNewLeftAdapter(ArrayList<FilterItems> myDataSet, Activity activity, Fragment context) {
		this.mDataSet = myDataSet;
		this.mActivity = (FilterNewActivity) activity;
		SparseBooleanArray mSelection = new SparseBooleanArray();
		mSelection.put(0 , true);
		listener = (FilterItemClickListener)activity;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;

		public ViewHolder(View v) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.tv_filter_new_left_items);
		}
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.filter_new_left_items, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final String filterString = mDataSet.get(position).FilterString;
		// Use a localized string resource when one matches the filter name
		int ID =Utils.getResIdFromString(filterString.toLowerCase().replace(" ","_"),R.string.class);
        String displayString = ( ID != -1 ) ?  mActivity.getString(ID) : filterString;
		holder.mTextView.setText(displayString);
		holder.mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = position;
				// The highlight is updated before the activity hears about the tapped filter.
				setSelection(pos);
				listener.onItemClick(filterString,position);
			}
		});

		// Colours come only from isSelected, so holders recycled while scrolling show the right
		// state.
		if (mDataSet.get(position).isSelected) {
			holder.mTextView.setTextColor(Color.BLACK);
			holder.mTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.background_grid_color));
		} else {
			holder.mTextView.setTextColor(Color.WHITE);
			// Resource 0 clears the background a previously selected row may have left on this
			// holder.
			holder.mTextView.setBackgroundResource(0);
		}


	}


	@Override
	public int getItemCount() {
		return mDataSet.size();
	}


	/**
	 * Marks the given position and unmarks every other item; a position outside the list leaves no
	 * row selected.
	 */
	public void setSelection(int position) {
		for(int i = 0; i < mDataSet.size() ; i++ ) {
			mDataSet.get(i).isSelected = (i == position) ? true : false;
		}
		pos = -1;
		notifyDataSetChanged();
	}
}
