package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get Offer count details by request the server
 * @param <T>
 */

public class OfferzoneProductCountApi<T> extends HumaraShopRequestApi {
	
	public OfferzoneProductCountApi(){
		setupRequest();
	}

	@Override
	void setupRequest() {
		// The configured offers tag replaces "Offers" only when it is non-null and non-blank. The
		// count is always fetched fresh.
		String tagId = "Offers";
		if(MJConfigProperty.HYB_OFFERS_TAGID != null && MJConfigProperty.HYB_OFFERS_TAGID.trim().length() != 0){
			tagId = MJConfigProperty.HYB_OFFERS_TAGID;
		}
		contextUrl = AppConstant.CATALOG_API_VER +"/products/"+UserSession.StoreId+"/promocount/"+tagId;
		requestMethod= 0;
		isCached = false;
	}

}
