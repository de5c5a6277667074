/*
 * Builds the request that merges the cart named by oldCartId into the session cart. It uses the
 * user id and cart guid from UserSession and asks for form content and error events.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class MergeCartApi<T> extends HumaraShopRequestApi {
	
	String oldCartId;
	public MergeCartApi(String oldCartId){
		this.oldCartId = oldCartId;
		setupRequest();
	}
	
	@Override
	void setupRequest() {
		requestMethod= 1;
		contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts?oldCartId="+ oldCartId +
                "&toMergeCartGuid="+ UserSession.HYB_GUID + "&storeId=" + UserSession.StoreId + "&locale=en"+"&fields=FULL"+"&lang=en";
        isHybrisApi = true;
		isFormContentTypeRequired = true;
		iserroreventreq = true;
    }
	
}
