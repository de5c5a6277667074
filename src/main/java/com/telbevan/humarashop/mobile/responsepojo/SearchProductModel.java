/*
 * A product list reply with one added int, spnnerPos, which starts at -1.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class SearchProductModel extends ProductListModel {

	public int spnnerPos = -1;
	
}
