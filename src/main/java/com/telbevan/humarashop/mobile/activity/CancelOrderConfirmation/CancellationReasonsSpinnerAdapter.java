/*
 * Feeds cancellation reason entries to a Spinner, showing each entry's value text. The collapsed
 * view is inflated from custom_spinner, or reused when convertView is given. Drop-down rows come
 * from BaseAdapter's default getDropDownView, which delegates to getView. Each row is then given
 * black text, vertical centring and a border background. Positions double as ids.
 */
package com.telbevan.humarashop.mobile.activity.CancelOrderConfirmation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.responsepojo.ordercancellationreasons.ReasonsEntries;

import java.util.ArrayList;

public class CancellationReasonsSpinnerAdapter extends BaseAdapter {

    public Resources res;
    private Context context;
    private ArrayList<ReasonsEntries> reasons;

    public CancellationReasonsSpinnerAdapter(Context context,ArrayList<ReasonsEntries> reasons) {
        this.context = context;
        this.reasons=reasons;
    }

    /**
     * Inflates custom_spinner only when there is no view to recycle. In both cases it looks up
     * spin_textview and writes the value of the entry at position.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.custom_spinner, parent, false);
        }
        TextViewGothamLight tvCancellationReasons=(TextViewGothamLight) convertView.findViewById(R.id.spin_textview);
        tvCancellationReasons.setText(reasons.get(position).getValue());

        return convertView;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The row is the view from getCustomView, so the cast to TextView relies on the
        // custom_spinner root being a TextView.
        View row = super.getDropDownView(position, convertView, parent);
        TextView tv = ((TextView) row);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackground(context.getResources().getDrawable(R.drawable.layout_border_spinner));
        return row;
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the list index, so id 0 is the first entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
