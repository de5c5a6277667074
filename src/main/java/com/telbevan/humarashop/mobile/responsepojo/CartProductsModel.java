/*
 * Mutable cart line holding product identity and variant, prices as strings, category fields, an
 * int qty and a click flag; BuyNowCart keys it by hsid and id.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class CartProductsModel {
	public String id;
	public String webprice;
	public String mrp;
	public String hsid;
	public String weight_volume;
	public String tag;
	public String description;
	public String image_url;
	public String brand;
	public int qty;
	public String totalPrice;
	public String hierarchy1;
	public String hierarchy2;
	public String hierarchy3;
	public String hsidmrp;
	public String hsidwebprice;
	public boolean isClicked;
	public String brandid;
	public String product_variant_id;
	public String inventory;
}
