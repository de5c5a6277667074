/*
 * Keeps a buy-now cart as a map from a product key to its cart line. Adding merges quantities, and
 * removing drops the whole line. The map is static, so every instance and every caller of getCart
 * sees the same live contents.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import java.util.HashMap;

public class BuyNowCart {

    public static HashMap<String, CartProductsModel> buyNowCart = new HashMap<String, CartProductsModel>();

    public BuyNowCart() {
        super();
    }

    public synchronized void addProductToCart(CartProductsModel productModel) {
        if (productModel == null)
            return;
        String hsid = productModel.hsid;
        int qty = productModel.qty;
        if (qty < 1)
            return;
        // The key is hsid@id, or hsid@0 when id is null; e.g. hsid H1 with id 7 gives "H1@7".
        String key = productModel.id == null ? hsid + "@" + 0 : hsid + "@"
                + productModel.id;
        // Once 250 keys are stored, adds are ignored, including adds for keys already present.
        if (buyNowCart.size() < 250) {
            // On a repeat key the incoming model gets the old quantity added to its own and
            // replaces the stored model. So qty 2 then 3 leaves one entry with qty 5, and the
            // caller's object is the one changed and stored.
            if (buyNowCart.containsKey(key)) {
                CartProductsModel existingModel = buyNowCart.get(key);
                if (existingModel != null)
                    productModel.qty += existingModel.qty;
            }
            buyNowCart.put(key, productModel);
        }
    }

    public synchronized void removeProductFromCart(CartProductsModel productModel) {
        if (productModel == null)
            return;
        try {
            String hsid = productModel.hsid;
            int qty = productModel.qty;
            // Only a model with qty of at least 1 removes its line, and the whole line goes
            // whatever its quantity.
            if (qty < 1)
                return;
            String key = productModel.id == null ? hsid + "@" + 0 : hsid + "@"
                    + productModel.id;
            buyNowCart.remove(key);
        } catch (Exception ex) {

        }
    }

    public HashMap<String, CartProductsModel> getCart() {
        return buyNowCart;
    }
}
