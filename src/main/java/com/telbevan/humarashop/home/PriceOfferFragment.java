/*
 * Lists price and offer filters as checkboxes and moves on to the sort screen when the header is
 * tapped. Each box's label is added to selectedFilters when checked and removed when unchecked.
 * The header tap joins the collected labels with " , " and then replaces the main container with
 * SortByFragment.
 */
package com.telbevan.humarashop.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.others.FilterBean;
import com.telbevan.humarashop.mobile.others.FilterModel;

import java.util.ArrayList;

public class PriceOfferFragment extends Fragment implements View.OnClickListener{
	View rootView;
	CheckBox checkBox;
	FilterModel filterModel=new FilterModel(getActivity());
	ArrayList<String> selectedFilters=new ArrayList<String>();
	ArrayList<String> selectedOptions=new ArrayList<String>();

	/**
	 * The box is passed in and captured because the checkBox field is overwritten on each loop
	 * pass in onCreateView.
	 */
	private View.OnClickListener getOnClickFilterByOffers(final CheckBox checkBox){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb=(CheckBox)v;
				if(cb.isChecked()){
					selectedFilters.add(checkBox.getText().toString());
				} else{
					// remove takes out the first equal label, so a price and an offer with the
					// same text share one entry.
					selectedFilters.remove(checkBox.getText().toString());
				}
			}
		};
	}

	private View.OnClickListener getOnClickFilterByPrices(final CheckBox checkBox){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb=(CheckBox)v;				
				if(cb.isChecked()){
					selectedFilters.add(checkBox.getText().toString());
				}else{
					selectedFilters.remove(checkBox.getText().toString());
				}
			}
		};		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.app_header:
				String filterBy="";
				String sortBy="";
					// Joins with " , ": labels A and B give "A , B", and an empty selection leaves
					// an empty string.
					for (int i = 0; i < selectedFilters.size(); i++) {
						if(i==0){
							filterBy=selectedFilters.get(i);
						}else{
							filterBy=filterBy+" , "+selectedFilters.get(i);
						}
					}
					for (int j = 0; j < selectedOptions.size(); j++) {
						if(j==0){
							sortBy=selectedOptions.get(j);
						}else{
							sortBy=sortBy+" , "+selectedOptions.get(j);
						}
					}				
					// The replace has no back stack entry, so back does not bring this fragment
					// back.
					getFragmentManager().beginTransaction().replace(R.id.container, new SortByFragment()).commit();						
				break;				
			default:
				break;
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_price_offer, null);
		LinearLayout contentTitleHeader = (LinearLayout) rootView.findViewById(R.id.app_header);
		contentTitleHeader.setOnClickListener(this);
		ArrayList<FilterBean> filterBeans=filterModel.getFilterByPrices();
		int count=filterBeans.size();
		LinearLayout layoutPriceFilter=(LinearLayout) rootView.findViewById(R.id.linear1);
		// Adds one checkbox per price bean, each with a listener built for that box.
		for(int i = 0; i < count; i++){	
		    checkBox=new CheckBox(getActivity());
		    checkBox.setText(filterBeans.get(i).getFilterByPriceInfo());
			layoutPriceFilter.addView(checkBox);
			checkBox.setOnClickListener(getOnClickFilterByPrices(checkBox));
		}
		
		ArrayList<FilterBean> filterBeans2=filterModel.getFilterByOffers();
		int count2=filterBeans2.size();
		LinearLayout layoutOfferFilter=(LinearLayout) rootView.findViewById(R.id.linear2);
		for(int i = 0; i < count2; i++){	
		    checkBox=new CheckBox(getActivity());
		    checkBox.setText(filterBeans2.get(i).getFilterByOfferInfo());
			layoutOfferFilter.addView(checkBox);
			checkBox.setOnClickListener(getOnClickFilterByOffers(checkBox));
		}		
		return rootView;
	}
}
