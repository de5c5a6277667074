/*
 * Reply with an array of banners. Each banner is an all-string record of id, type, name, target
 * type and id, rank, channel, city, subtitle, URLs, store type and categories.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class PromotionalBannerModel extends HumaraShopResponseModel{

	public Banners[] banners;
	
	public class Banners{
		public String bannerid;
		public String bannertype;
		public String bannername;
		public String targettype;
		public String targetid;
		public String rank;
		public String channel;
		public String cityid;
		public String subtitle;
		public String bannerurl;
		public String contenturl;
		public String contenturlmobilewebsite;
		public String storetype;
		public String categories;
		
	}
	
	

}
