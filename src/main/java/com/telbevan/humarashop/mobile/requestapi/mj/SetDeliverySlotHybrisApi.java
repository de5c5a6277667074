/*
 * Builds the delivery-slot request for the session cart. The slot choice goes in a JSON body, and
 * the URL carries only the store id, locale and refresh flag.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to set delivery slot
 *
 */

public class SetDeliverySlotHybrisApi <T> extends HumaraShopRequestApi <T>{

	/**
	 * The body is stored in requestSingleMapParameter before setupRequest, which sets only the URL
	 * and flags. Express delivery sends "yes" and leaves out slotId. Otherwise, slotId "S1" with
	 * express false gives a body that starts {"slotId":"S1", "expressDelivery": "no", followed by
	 * the date and device id.
	 */
	public SetDeliverySlotHybrisApi(String slotId,boolean expressDelivery, String deliveryDate, String deviceId) {
		String syncroniseVal = expressDelivery? "yes": "no";
		String body;
		if(expressDelivery) {
            requestSingleMapParameter = "";
            // express delivery carries no slot id
            body = "{\"expressDelivery\": \""+syncroniseVal+"\", \"deliveryDate\":\""+deliveryDate+"\" , \"deviceId\":\""+deviceId+"\" } ";
        } else {
            body = "{ \"slotId\":\""+slotId+"\", \"expressDelivery\": \""+syncroniseVal+"\", \"deliveryDate\":\""+deliveryDate+"\",\"deviceId\":\""+deviceId+"\" } ";
        }
        requestSingleMapParameter = body;
        setupRequest();
	}

	@Override
	void setupRequest() {
		requestMethod = 1;
		contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverusers/"+UserSession.HYB_UID+"/unilevercarts/"+UserSession.HYB_CARTID+"/deliveryslots?"
                +"storeId="+UserSession.StoreId
                +"&refreshCart=false" +
				"&locale=en";
		isHybrisApi = true;
		isFormContentTypeRequired = true;
		isBodyRequestInJson =true;
		iserroreventreq = true;
	}

}
