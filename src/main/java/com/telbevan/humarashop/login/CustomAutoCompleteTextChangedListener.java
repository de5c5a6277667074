/*
 * Rebuilds the area suggestions on every text change: it filters the activity's areaStores by the
 * typed text and installs a new CustomAutoCompleteAdapter built from the result on
 * cityAutoComplete. It reads and replaces fields of AutoLocationFinderActivityV2, so the context
 * must be that activity; failures are caught and printed.
 */
package com.telbevan.humarashop.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.telbevan.humarashop.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompleteTextChangedListener implements TextWatcher {
    public static final String TAG = "CustomAutoCompleteTextChangedListener.java";
    Context context;

    public CustomAutoCompleteTextChangedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTextChanged(CharSequence userInput, int start, int before, int count) {
        try {

            AutoLocationFinderActivityV2 myActivity = (AutoLocationFinderActivityV2) context;
            // Picking a suggestion also changes the text; returning here keeps that change from
            // rebuilding the list.
            if (myActivity.cityAutoComplete.isPerformingCompletion()) {
                return;
            }

            myActivity.autoCompleteAdapter.notifyDataSetChanged();
            ArrayList<AreaStoreModel> countryData = getSuggestions(userInput, myActivity.areaStores);
            myActivity.autoCompleteAdapter = new CustomAutoCompleteAdapter(myActivity, R.layout.custom_spinner_black_withimage,
                    countryData);
            myActivity.cityAutoComplete.setAdapter(myActivity.autoCompleteAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<AreaStoreModel> getSuggestions(CharSequence userInput, List<AreaStoreModel> areaStores) {
        ArrayList<AreaStoreModel> areaData = new ArrayList<AreaStoreModel>();
        for (int i = 0; i < areaStores.size(); i++) {

            // Copies name and flags into a new model; rank is not copied and stays 0, so the
            // adapter's stable rank sort leaves matches in areaStores order.
            AreaStoreModel areaStoreModel = new AreaStoreModel();
            areaStoreModel.storeName = areaStores.get(i).storeName;
            areaStoreModel.cheetah = areaStores.get(i).cheetah;
            areaStoreModel.predicted = areaStores.get(i).predicted;

            // Case-insensitive substring match: typing "nag" keeps a store named "Nagpur Central".
            if (areaStoreModel.storeName != null && userInput != null && areaStoreModel.storeName.toUpperCase().contains(userInput.toString().toUpperCase())) {
                areaData.add(areaStoreModel);
            }
        }

        // The result is never empty: with no match it holds one entry named by the nostoresfound
        // string, which the adapter shows without an icon.
        if (areaData.size() == 0) {
            AreaStoreModel areaStoreModel = new AreaStoreModel();
            areaStoreModel.storeName = context.getResources().getString(R.string.nostoresfound);
            areaData.add(areaStoreModel);
        }
        return areaData;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
