/*
 * Supplies city names from a CitiesModel to a spinner. getView inflates or reuses a custom_spinner
 * row and sets the city name; getDropDownView reuses that row as a TextView and restyles it for
 * the open list. Two lookups map a city name to its index ignoring case: one against the session
 * city with 0 as fallback, one against a given name with -1 as fallback.
 */
package com.telbevan.humarashop.login;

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
import com.telbevan.humarashop.martjack.responsepojo.CitiesModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * Adapter for the city spinner
 */

public class CustomSpinnerAdapter extends BaseAdapter {

    public Resources res;
    CitiesModel cities;
    LayoutInflater inflater;

    /*************
     * CustomSpinnerAdapter Constructor
     *****************/
    public CustomSpinnerAdapter(
            Context activitySpinner,
            CitiesModel cities) {

        /********** Take passed values **********/
        activity =    activitySpinner;
        this.cities = cities;

        /***********  Layout inflator to call external xml layout () ***********/
        inflater  = ( LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private Context activity;



    @Override
    public int getCount()
    {
        // One row per entry of cities.cities; positions index that array directly.
        return cities.cities.length;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // BaseAdapter's default drop-down view comes from getView, so the custom_spinner row must
        // be a TextView for this cast to hold.
        TextView v = (TextView) super.getDropDownView(position,
                convertView, parent);
        // Minimum height and padding are raw pixels, while setTextSize takes scaled pixels.
        v.setMinimumHeight(40);
        v.setTextSize(15);
        v.setBackgroundColor(Color.WHITE);
        v.setTextColor(Color.BLACK);
        v.setPadding(10, 5, 5, 0);
        v.setGravity(Gravity.CENTER_VERTICAL);
        v.setBackground(activity.getResources().getDrawable(R.drawable.layout_border_spinner));
        v.setTypeface(CommonService.getCustomFonts(activity, "gotham_rounded_light"));
        return v;

    }


    @Override
    public Object getItem(int position)
    {
        // Returns the city name string, not the model entry.
        return cities.cities[position].city;

    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public int getPositionOfPreviousCity(){

        // Returns the first city matching UserSession.city_name ignoring case; with no session
        // city or no match the spinner falls back to the first row.
        for (int i = 0; i<cities.cities.length; i++){

            if(UserSession.city_name != null){
                if(cities.cities[i].city.equalsIgnoreCase(UserSession.city_name))
                    return i;
            }
        }
        return 0;
    }

    public int getPositionofCurrentLocation(String cityName){
        for (int i = 0; i<cities.cities.length; i++){
            if(cities.cities[i].city.equalsIgnoreCase(cityName))
                return i;
        }
        // Unlike getPositionOfPreviousCity, a miss yields -1, so callers can tell it from the
        // first city.
        return -1;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            v = inflater.inflate(R.layout.custom_spinner, parent, false);

        }


        TextViewGothamLight cityName = (TextViewGothamLight) v.findViewById(R.id.spin_textview);
        cityName.setText(cities.cities[position].city);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


}
