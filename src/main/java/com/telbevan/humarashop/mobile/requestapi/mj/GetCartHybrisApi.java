/*
 * Fetches full cart details for the logged-in user, building the path from the session's user id,
 * cart id and store id when the object is constructed.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetCartHybrisApi<T> extends CartAPI {

    public GetCartHybrisApi()
    {
        setupRequest();
    }


    @Override
    protected void setupRequest() {
        // Add All the Parameters
        Log.v("Authhhhhhh","::"+(UserSession.HYB_TOKEN != null ? "<set>" : "null"));
        // The log above reports only whether a token is present, never its value.
        isHybrisApi = true;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/"+UserSession.HYB_UID+"/unilevercarts/"+UserSession.HYB_CARTID+"/cartdetails?storeId="+UserSession.StoreId+"&locale=en&fields=FULL";
        requestMethod = 0;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }
}
