/*
 * Response holder for one store's location: its id, city and area ids, address and coordinates as
 * strings.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class CityAreaWiseStoresDetailsModel extends HumaraShopResponseModel {
	
	public String id;
	public String city_id;
	public String area_id;
	public String address;
	public String latitude;
	public String longitude;
	
	

}
