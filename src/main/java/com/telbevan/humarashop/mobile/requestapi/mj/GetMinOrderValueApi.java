package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMinOrderValueApi<T> extends HumaraShopRequestApi {

    private String cartId = "";

    public GetMinOrderValueApi()
    {
        setupRequest();
    }

    @Override
    protected void setupRequest() {
        // Add All the Parameters
        isHybrisApi = true;


        String cityName = UserSession.city_name;
        // With no city_name nothing below runs, so contextUrl and the cache settings keep their
        // inherited values.
        if(cityName != null){
            try {
                // URLEncoder turns a space into +, so it is rewritten as %20 for a two-word city name in the path segment.
                cityName = URLEncoder.encode(cityName,"UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contextUrl = "ulfusioncommwebservices/v2/humarashop/cities/"+cityName+"/mov?locale=en";
            requestMethod = 0;
            isFormContentTypeRequired = true;
            iserroreventreq = true;
            isCached = true;
            retentionPeriod = 2*60*60*1000;  // 2 hrs
        }
    }
}
