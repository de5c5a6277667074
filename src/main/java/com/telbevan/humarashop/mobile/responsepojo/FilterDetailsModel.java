/*
 * Filter options offered with a product list: brand names, price ranges as strings, and category
 * paths with a name and id for each of three levels.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class FilterDetailsModel {

	public String[] brands;
	public String[] price_range;
	public HierarchyClass[] categories;
	
	public class HierarchyClass
	{
		public String hierarchy1;
		public String hierarchy1_id;
		public String hierarchy2;
		public String hierarchy2_id;
		public String hierarchy3;
		public String hierarchy3_id;
	}
}
