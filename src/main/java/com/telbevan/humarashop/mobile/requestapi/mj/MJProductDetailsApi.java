package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get Item details by request the server
 *
 */

public class MJProductDetailsApi<T> extends HumaraShopRequestApi<T>{
	/**
	 * Fetches one product by code for the session store and never caches it, so details are always
	 * current.
	 */
	String productCode;

	public MJProductDetailsApi(String productCode){
		this.productCode = productCode;
		setupRequest();
	}

	@Override
	void setupRequest() {
		contextUrl = AppConstant.CATALOG_API_VER+"/products/detail/"+UserSession.StoreId+"/"+productCode;
		requestMethod= 0;
		isCached = false;
	}
}
