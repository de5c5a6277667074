/*
 * Builds a request that checks a zip code against an area id. Both values are passed as query
 * parameters without encoding, and the path is built with UserSession.StoreId.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.shippinginfo.NewAddressModel;

public class validateZipCodeApi<T> extends HumaraShopRequestApi<T> {

    NewAddressModel address = new NewAddressModel();
    String areaId,zipCode;

    public validateZipCodeApi(String areaId,String zipCode) {
        this.areaId = areaId;
        this.zipCode = zipCode;
        setupRequest();
    }

    @Override
    void setupRequest() {
        if (address == null) {
            return;
        }
        requestMethod = 0;
        isHybrisApi = true;
        isBodyRequestInJson = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
        // A null zipCode or areaId is written into the query as the text "null".
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.StoreId + "/validateZipCode?zipCode="+zipCode+"&areaId="+areaId+ "&lang=en&locale=en";
    }
}
