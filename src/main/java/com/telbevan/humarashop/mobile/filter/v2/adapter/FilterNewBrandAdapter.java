/*
 * Lists brand-style filter options in a RecyclerView and keeps each option's selection in a
 * SharedPreferences file named after mFrom, keyed by the option name. During binding the stored
 * flag sets both the check box and the radio button. When mFrom mentions a category, only the
 * radio button shows, and a tap clears every other row. Otherwise the check box shows, and each
 * tap toggles only its own row. A selected option also stores its url under the name plus "RIurl",
 * and deselecting it removes both keys.
 */
package com.telbevan.humarashop.mobile.filter.v2.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Brand;

import java.util.ArrayList;

public class FilterNewBrandAdapter extends RecyclerView.Adapter<FilterNewBrandAdapter.ViewHolder> {
	private ArrayList<Brand> mDataSet;
	private Context mContext;
	/**
	 * Names the preferences file and picks the row style; it must be non-null because binding
	 * calls toLowerCase on it.
	 */
	private String mFrom;

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public TextView brand_count;
		public CheckBox mCheckBox;
		private RadioButton mRadioButton;


		public ViewHolder(View v,String from) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.tv_brand_items);
			brand_count = (TextView) v.findViewById(R.id.brand_count);
			mCheckBox = (CheckBox) v.findViewById(R.id.cb_brand);
			mRadioButton = (RadioButton) v.findViewById(R.id.rb_brand);
			// Both buttons get the same font because either one may be the visible control,
			// depending on mFrom.
			mRadioButton.setTypeface(CommonService.getCustomFonts(FilterNewBrandAdapter.this.mContext,
					"gotham_rounded_book"));
			mCheckBox.setTypeface(CommonService.getCustomFonts(FilterNewBrandAdapter.this.mContext,
					"gotham_rounded_book"));
		}
	}

	public FilterNewBrandAdapter(ArrayList<Brand> myDataSet, Context mContext,
			String from) {
		this.mDataSet = myDataSet;
		this.mContext = mContext;
		this.mFrom = from;

	}



	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.filter_new_brand_items, parent, false);
		ViewHolder vh = new ViewHolder(v,mFrom);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// Category filters allow a single choice (radio button), others allow several (check box)
		if (mFrom.toLowerCase().contains("categor")) {
			holder.mRadioButton.setVisibility(View.VISIBLE);
			holder.mRadioButton.setText(mDataSet.get(position).getName());
			holder.mCheckBox.setVisibility(View.GONE);

		} else {
			holder.mRadioButton.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setText(mDataSet.get(position).getName());

		}


		// Options with the same name share one preference key, so they read the same checked
		// state.
		boolean get = getFromSharedPref(mDataSet.get(position).getName());
		holder.mCheckBox.setChecked(get);
		// A count of 5 shows "(5)"; a count of zero or below shows nothing.
		holder.brand_count.setText((mDataSet.get(position).count > 0) ? "(" + mDataSet.get(position).count + ")" : "");
		holder.mRadioButton.setChecked(get);

		// Click listeners run on user taps, so the setChecked calls above do not write back to
		// preferences.
		holder.mCheckBox.setTag(mDataSet.get(position));
		holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				radioButtonClicked(position);
			}

		});


		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				Brand c = (Brand) cb.getTag();
				c.setChecked(cb.isChecked());
				FilterNewBrandAdapter.this.mDataSet.get(
						position).setChecked(cb.isChecked());
			  storeToSharedPref(mDataSet.get(position).getName(), cb.isChecked(),mDataSet.get(position).url);
			}
		});

	}


	@Override
	public int getItemCount() {
		return mDataSet.size();
	}


	private void radioButtonClicked(int pos) {
		for (int i = 0; i < mDataSet.size(); i++) {
			// Every row is written, not only the tapped one, so earlier selections are removed and
			// one option stays stored; notifyDataSetChanged then rebinds all rows from
			// preferences.
			mDataSet.get(i).isrbClicked = (i == pos) ? true : false;
			storeToSharedPref(mDataSet.get(i).getName(),mDataSet.get(i).isrbClicked,mDataSet.get(i).url);
		}
		notifyDataSetChanged();
	}
	private boolean getFromSharedPref(String key) {
		SharedPreferences sp = mContext.getSharedPreferences(mFrom,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	private void storeToSharedPref(String key, boolean value,String url) {
		SharedPreferences sp = mContext.getSharedPreferences(mFrom,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Keys are removed rather than stored as false, so the file holds only selected options
		// and a missing key reads as false.
		if (value) {
			editor.putBoolean(key, value);
			editor.putString(key+"RIurl", url);
		} else {
			editor.remove(key);
			editor.remove(key+"RIurl");
		}
		editor.apply();
	}
}
