/*
 * Stores the in-memory cart held in UserSession as JSON in a private SharedPreferences file named
 * "CART_FAVORITE" and reads it back. saveCartData serializes the cart with Gson under the "cart"
 * key, but only when UserSession.isCartsNeedsToBeSaved is set. loadCartData empties the current
 * cart and replaces UserSession.cart with the stored map. Both methods work on UserSession's
 * static state, so an instance holds only the context and the preferences handle.
 */
package com.telbevan.humarashop.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SaveAppData {

    private final String CART = "cart";
    private final String FAVORITE = "favorite";
    SharedPreferences preferences;
    Context context;

    public SaveAppData(Context context) {
        this.context = context;
        preferences =
                context.getSharedPreferences("CART_FAVORITE", Context.MODE_PRIVATE);
    }


    private String loadCartDataFromPreference() {

        String name = preferences.getString(CART, null);
        return name;
    }// loadCartDataFromPreference ends


    /**
     * commit writes synchronously and returns whether it succeeded; an exception is printed and
     * reported as false.
     */
    private boolean saveDatatoPreference(String prefName,String data) {
        boolean saved = false;
        SharedPreferences.Editor editor = preferences.edit();
        try {
            saved = editor.putString(prefName, data).commit();
        } catch (Exception e) {
            // Print stack trace & Continue
           e.printStackTrace();
        }
        return saved;
    }// saveDatatoPreference ends


    public void loadCartData() {

        // Clear existing cart.
        UserSession userSession = new UserSession();
        HashMap<String,CartProductsModel> cartProductsModelHashMap = userSession.getCart();
        // The current cart is emptied first, so a missing or empty stored value leaves an empty
        // cart rather than stale items.
        cartProductsModelHashMap.clear();

        String cartString = loadCartDataFromPreference();

        // A stored value of two characters or fewer counts as nothing to load, which covers "{}",
        // the JSON Gson writes for an empty map.
        if (cartString == null || cartString.length() <= 2) {
            // Don't load data to cart.
            return;
        }// if directs ends

        // Deserialize objects from preference.
        Gson gson = new Gson();
        // Deserializing into a LinkedHashMap keeps the entries in the order they were saved.
        UserSession.cart = gson.fromJson(cartString,
                new TypeToken<LinkedHashMap<String,CartProductsModel> >() {
                }.getType());


    }// loadCartData ends

    public boolean saveCartData() {

        // Returns false without writing when nothing has marked the cart as changed.
        if (!UserSession.isCartsNeedsToBeSaved) {
            // Cart doesn't needs to be saved.
            return false;
        }// if directs ends

        // The flag is cleared before serializing, so if the map is null or the commit fails, the
        // cart is not written again until something sets the flag anew.
        UserSession.isCartsNeedsToBeSaved = false;

        UserSession userSession = new UserSession();
        HashMap<String,CartProductsModel> cartProductsModelHashMap = userSession.getCart();
        if (cartProductsModelHashMap == null) {
            return false;
        }

        // Serialize objects.
        Gson gson = new Gson();
        String cartJSON = gson.toJson(cartProductsModelHashMap);

        UserSession.isCartsNeedsToBeSaved = false;

        // Returns the result of commit, which is true only when the write succeeded.
        return saveDatatoPreference(CART,cartJSON);
    }// saveCartData ends

}
