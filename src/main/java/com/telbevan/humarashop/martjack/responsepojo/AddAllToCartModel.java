/*
 * Holds a cart payload: a title fixed to "cartWsDTO" by the constructor, plus entries that each
 * pair a product code with a quantity string.
 */
package com.telbevan.humarashop.martjack.responsepojo;

public class AddAllToCartModel {
    public String title;
    public Entries[] entries;

    public AddAllToCartModel() {
        this.title = "cartWsDTO";
    }

    public class Products {
        public String code;
    }

    public class Entries {
        public Products product;
        public String quantity;
    }
}
