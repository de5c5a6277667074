/*
 * Shows the pickup store's name, address and phone. The DeliveryModesResponse comes from the
 * fragment arguments, and the session store name heads the address text.
 */
package com.telbevan.humarashop.shippinginfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class PickfromStore extends BaseFragment {
    View rootView;
    TextView phoneTxt, addressTxt;
    DeliveryModesResponse storeDeliveryResponse;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pick_store, container, false);
        phoneTxt = (TextView) rootView.findViewById(R.id.phone_txt);
        addressTxt = (TextView) rootView.findViewById(R.id.address_txt);
        // The arguments must hold a DeliveryModesResponse under "pickupAddress" before the view is
        // created.
        storeDeliveryResponse = (DeliveryModesResponse)getArguments().getSerializable("pickupAddress");
        String storeName = UserSession.storeName;
        // The contact's first name goes on a new line below the session store name, and the last
        // name follows it after a space.
        if(storeDeliveryResponse !=null &&  storeDeliveryResponse.storeAddressData.firstName !=null && storeDeliveryResponse.storeAddressData.firstName.length()>=0){
            storeName = storeName   + "\n"  +storeDeliveryResponse.storeAddressData.firstName;
        }

        if(storeDeliveryResponse !=null && storeDeliveryResponse.storeAddressData.lastName !=null && storeDeliveryResponse.storeAddressData.lastName.length()>=0){
            storeName = storeName + " " + storeDeliveryResponse.storeAddressData.lastName;
        }

        // Each address part missing from the reply becomes an empty string, so the joined text
        // never shows the word "null" for these parts.
        String town = "";
        if(storeDeliveryResponse.storeAddressData.town != null){
            town = storeDeliveryResponse.storeAddressData.town;
        }

        String line1 = "";
        if(storeDeliveryResponse.storeAddressData.line1 != null){
            line1 = storeDeliveryResponse.storeAddressData.line1;
        }

        String line2 = "";
        if(storeDeliveryResponse.storeAddressData.line2 != null){
            line2 = storeDeliveryResponse.storeAddressData.line2;
        }

        String postalcode = "";
        if(storeDeliveryResponse.storeAddressData.postalCode != null){
            postalcode = storeDeliveryResponse.storeAddressData.postalCode;
        }

        // Example: store name "Main", first "A", last "B", line1 "12 Road", line2 "Block C", town
        // "Pune", postal code "411001" give "Main\nA B\n12 Road, Block C\nPune-411001". The
        // separators stay even when a part is empty.
        String address = storeName + "\n"
                + line1 + ", "
                + line2 + "\n"
                + town + "-"
                + postalcode;

            addressTxt.setText(address);
        // The phone goes to its own view as received, apart from the joined address text.
        phoneTxt.setText(storeDeliveryResponse.storeAddressData.phone);
        return rootView;
    }
}
