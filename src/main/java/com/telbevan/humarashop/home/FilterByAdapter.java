/*
 * Backs a list of filter options, where each row is a column_layout view whose filterby_name text
 * shows one FilterBean's getFilterByInfo value. Rows are recycled through a ViewHolder stored as
 * the view's tag, so findViewById runs only when a new row is inflated.
 */
package com.telbevan.humarashop.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.others.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterByAdapter extends BaseAdapter {
	 LayoutInflater inflater;
	 Context context;
	 List<FilterBean> filterBeans;
	 int selectedIndex;
	
	 public FilterByAdapter(Context context, int selectedIndex, ArrayList<FilterBean> filterBeans ) {
	     this.context = context;
	     this.selectedIndex = selectedIndex;
	     this.filterBeans=filterBeans;
	 }

	@Override
	public int getCount() {
		return filterBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return filterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from indexOf, so when two beans are equal both rows get the first one's index.
		return filterBeans.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled row already carries its holder in the tag, so only new rows are inflated and
		// looked up.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.column_layout, null);
			holder = new ViewHolder();		
			holder.nameView = (TextView) convertView.findViewById(R.id.filterby_name);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FilterBean fBean=(FilterBean) getItem(position);
		holder.nameView.setText(fBean.getFilterByInfo());
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameView;
	}
}
