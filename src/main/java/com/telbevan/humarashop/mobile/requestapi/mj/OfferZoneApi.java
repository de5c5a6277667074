/*
 * Builds an offer-listing request from a CatalogFilter's tag, order, paging and limit, and caches
 * the result for two hours.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get Offer Zone items details by request the server
 *
 */

public class OfferZoneApi<T> extends HumaraShopRequestApi<T> {

	String tagName,orderSeq,paging;
	int limit;

	public OfferZoneApi(CatalogFilter filter){
		tagName = filter.TagName;
		orderSeq = filter.OrderSeq;
		paging = filter.Paging;
		limit = filter.Limit;
		setupRequest();
	}

	@Override
	void setupRequest() {
		// With TagName and OrderSeq null and Limit 20, the URL ends in
		// "/order/discount?tag=Offers&limit=20".
		if(tagName==null)
			tagName = "Offers";
        if(orderSeq == null)
            orderSeq = "discount";
		contextUrl = AppConstant.CATALOG_API_VER+"/products/"+UserSession.StoreId+"/order/"+orderSeq+"?tag="+tagName+"&limit="+limit;

		// Null or blank paging adds no paging parameter.
		if(paging!=null && paging.trim().length()>0)
			contextUrl += "&paging="+paging;
		
		isCached = true;
		retentionPeriod = 2 * 60 * 60 * 1000;
	}
}
