/*
 * Shows popularity filter options, each with a check box, and saves the ticked ones in the
 * "shared_pref_popularity" preferences file, keyed by the rating text. Binding restores each box
 * from that file. Every change updates the list item and writes the file: ticked ratings are
 * stored as true and unticked ones are removed.
 */
package com.telbevan.humarashop.mobile.filter.v2.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Popularity;

import java.util.ArrayList;

public class FilterNewPopularityAdapter extends RecyclerView.Adapter<FilterNewPopularityAdapter.ViewHolder> {
	private ArrayList<Popularity> mDataSet;
	private  Context mContext;
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public CheckBox mCheckBox;

		public ViewHolder(View v) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.tv_brand_items);
			mCheckBox = (CheckBox) v.findViewById(R.id.cb_brand);
		}
	}

	public FilterNewPopularityAdapter(ArrayList<Popularity> myDataSet,Context mContext) {
		this.mDataSet = myDataSet;
		this.mContext = mContext;
	}
	


	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.filter_new_brand_items, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.mTextView.setText(mDataSet.get(position).getRating());
		// Ratings with identical text share one key and therefore one checked state.
		boolean get = getFromSharedPref(mDataSet.get(position).getRating());
		// Dropping the listener left from the holder's previous row keeps setChecked from writing
		// that row's state into the file.
		holder.mCheckBox.setOnCheckedChangeListener(null);
		holder.mCheckBox.setChecked(get);
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The position captured at bind time ties the change to the item this holder
				// currently shows.
				FilterNewPopularityAdapter.this.mDataSet.get(position).setChecked(isChecked);
			  storeToSharedPref(mDataSet.get(position).getRating(), isChecked);
				
			}
		});
		
	}

	@Override
	public int getItemCount() {
		return mDataSet.size();
	}
	private boolean getFromSharedPref(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("shared_pref_popularity",Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	private void storeToSharedPref(String key ,boolean value) {
		SharedPreferences sp = mContext.getSharedPreferences("shared_pref_popularity",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// Removing unticked keys instead of storing false keeps the file limited to ticked
		// ratings; a missing key reads as false.
		if(value) {
			editor.putBoolean(key, value);	
		}else{
			editor.remove(key);
		}
		
		editor.apply();
	}
}
