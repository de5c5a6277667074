/*
 * Lets the user pick a minimum and a maximum price with a two-thumb RangeSeekBar and keeps the
 * choice in the "shared_pref_price_range" preferences. When the view is built, the bar spans the
 * FilterNewUtils limits, and the thumbs and labels are restored from the stored ints. Each drag
 * updates the labels, the PriceRange returned by getPriceRangeData and the stored ints, so the
 * next view creation starts where the user left off. resetPriceFilter moves only the thumbs and
 * labels back to the limits.
 */
package com.telbevan.humarashop.mobile.filter.v2.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.FilterNewUtils;
import com.telbevan.humarashop.mobile.filter.v2.pojo.PriceRange;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

/**
 * This fragment shows the price range filter and stores the chosen range.
 */

public class FilterNewRightPriceFragment extends Fragment implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    private RangeSeekBar<Integer> mSeekBar;
    private TextView mMinPrice;
    private TextView mMaxPrice;
    /**
     * Written only by the change callback; created in initView, so it is null before the first
     * onCreateView.
     */
    private PriceRange mPriceRange;

    /**
     * Falls back to the maximum limit when nothing is stored. Returns a decimal string, which
     * initView also parses back into an int.
     */
    private String getMaxValueFromSharedPref() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_pref_price_range", Context.MODE_PRIVATE);
        return Integer.toString(sharedPreferences.getInt("key_price_range_max", (int) FilterNewUtils.PRICE_RANGE_MAX_VALUE));
    }

    private String getMinValueFromSharedPref() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_pref_price_range", Context.MODE_PRIVATE);
        return Integer.toString(sharedPreferences.getInt("key_price_range_min", (int) FilterNewUtils.PRICE_RANGE_MIN_VALUE));
    }

    /**
     * Sets the full range and the default thumbs first, then moves the thumbs to the stored
     * values. A missing stored value falls back to the same default. The labels start at the
     * stored values.
     */
    private void initView(View view) {
        mSeekBar = (RangeSeekBar<Integer>) view.findViewById(R.id.seekBar_price_range);
        // The span is set before the thumbs, so the thumb values set after it are measured against
        // these limits.
        mSeekBar.setRangeValues((int) FilterNewUtils.PRICE_RANGE_MIN_VALUE, (int) FilterNewUtils.PRICE_RANGE_MAX_VALUE);
        mSeekBar.setSelectedMinValue((int) FilterNewUtils.PRICE_RANGE_MIN_VALUE);
        mSeekBar.setSelectedMaxValue((int) FilterNewUtils.PRICE_RANGE_MAX_VALUE);

        mMinPrice = (TextView) view.findViewById(R.id.tv_min_price);
        mMaxPrice = (TextView) view.findViewById(R.id.tv_max_price);
        mMaxPrice.setText(getMaxValueFromSharedPref());
        mMinPrice.setText(getMinValueFromSharedPref());

        // The values come from Integer.toString, so parseInt always gets a valid number here.
        mSeekBar.setSelectedMinValue(Integer.parseInt(getMinValueFromSharedPref()));
        mSeekBar.setSelectedMaxValue(Integer.parseInt(getMaxValueFromSharedPref()));
        // Created before the listener is attached, because the callback writes into it.
        mPriceRange = new PriceRange();
        mSeekBar.setOnRangeSeekBarChangeListener(this);
    }


    /**
     * Takes the maximum first. The callback's Integer values are widened to float and cast back,
     * so 250 is stored as 250.
     */
    private void storeToSharedPref(float maxValue, float minValue) {
        SharedPreferences prefs = getActivity().getSharedPreferences("shared_pref_price_range", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_price_range_min", (int) minValue);
        editor.putInt("key_price_range_max", (int) maxValue);
        // apply writes to disk in the background, while reads through the preferences see the new
        // values at once.
        editor.apply();
    }

    public PriceRange getPriceRangeData() {
        return mPriceRange;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_new_price_frag,null, false);
        initView(view);
        return view;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        mMinPrice.setText(minValue.toString());
        mMaxPrice.setText(maxValue.toString());
        mPriceRange.setMinValue(minValue);
        mPriceRange.setMaxValue(maxValue);
        // Storing on every change means the last drag is what the next initView restores.
        storeToSharedPref(maxValue,minValue);
    }

    /**
     * Moves the thumbs and labels to the limits but leaves the stored ints and mPriceRange as they
     * were. Does nothing before the view is built.
     */
    public void resetPriceFilter() {
        if(mSeekBar != null) {
            mSeekBar.setSelectedMinValue((int) FilterNewUtils.PRICE_RANGE_MIN_VALUE);
            mSeekBar.setSelectedMaxValue((int) FilterNewUtils.PRICE_RANGE_MAX_VALUE);
            mMaxPrice.setText(mSeekBar.getSelectedMaxValue().toString());
            mMinPrice.setText(mSeekBar.getSelectedMinValue().toString());
        }
    }

}
