/*
 * Product list reply: filter options in a FilterDetailsModel, an id, a product id and an array of
 * Products. Each Products entry holds display fields, prices and qty as strings, image URLs in
 * three sizes, and the active, favourite and isClicked flags.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import java.io.Serializable;

public class ProductListModel extends HumaraShopResponseModel implements
		Serializable {
	
	public FilterDetailsModel filter;
	public String id;
	public Products[] products;
	public String product_id;

	public class Products implements Serializable {

		public String id;
		public String weight_volume;
		public String tag;
		public String image_url;
		public String description;
		public String brand;
		public String hierarchy1;
		public String hsid;
		public String mrp;
		public String company;
		public String webprice;
		/**
		 * Starts false for every entry until set.
		 */
		public boolean isClicked=false;
		public String hierarchy2;
		public String hierarchy3;
		public boolean active;
		public String thumb_image_url;
		public String medium_image_url;
		public String big_image_url;
		public String qty;
		public boolean isFavourite;
		public String brandid;
		public String product_variant_id;
		
	}

}
