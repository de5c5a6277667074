/*
 * Promotion details with a title, description, banner and asset URLs and its own price and
 * category fields, on top of everything SearchProductModel and its parents carry.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class PromoProductsModel extends SearchProductModel {
	public String title;
	public String description;
	public String banner_asset_url;
	public String promotion_asset_url;
	public String web_price;
	public String mrp;
	public String weight_volume;
	public String hsid;
	public String company;
	public String hierarchy1;
	public String hierarchy2;
	public String hierarchy3;
	public String brand;
	
}
