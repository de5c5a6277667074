package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get the products of a tag, sorted by ascending price, by request the server
 *
 */

public class MoodOverlaysDetailsApi<T> extends HumaraShopRequestApi<T> {

	String tagName;
	public MoodOverlaysDetailsApi(String tagName){
		this.tagName = tagName;
		setupRequest();
	}
	
	@Override
	void setupRequest() {
		// Products carrying the tag in ascending price order, capped at 100. tagName must be
		// URL-safe. Results are kept two hours.
		contextUrl = AppConstant.CATALOG_API_VER+"/products/"+UserSession.StoreId+"/order/priceascending?tag="+tagName+"&?&limit=100&paging=";
		requestMethod= 0;
		isCached = true;
		retentionPeriod = 2 * 60 * 60 * 1000;

	}
}
