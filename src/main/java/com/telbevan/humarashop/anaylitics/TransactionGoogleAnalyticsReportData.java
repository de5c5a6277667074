/*
 * Reports a placed order's cart contents for analytics in two ways, and both read the shared
 * UserSession.cart as it stands when called and ignore null or blank order ids.
 * setProductTransaction builds one Google Analytics screen-view hit that carries a purchase action
 * plus one Product per cart entry, then sends it through the APP tracker. setProductTransactionV2
 * instead fills parallel arrays, one slot per cart entry, and hands them with the order id and
 * amount to HumaraShopMJServerApi.sendTransactionEvent.
 */
package com.telbevan.humarashop.anaylitics;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.Iterator;
import java.util.Map;

public class TransactionGoogleAnalyticsReportData
{

    /**
     * Used only as the Context for looking up the APP tracker before sending.
     */
    Activity activity = null;

    public TransactionGoogleAnalyticsReportData(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Transaction event of the sales per product wise
     * @param orderId
     */
    public void setProductTransaction(String orderId)
    {
        if (orderId == null)
            return;

        // Whitespace-only ids such as "  " trim to length 0, so no hit is sent.
        if (orderId.trim().length() == 0)
            return;

        if (UserSession.cart.size() > 0)
        {
            Product product = null;

            Iterator it = UserSession.cart.entrySet().iterator();
            // Declared outside the loop so that, after the loop, a non-null value shows at least
            // one entry was visited.
            CartProductsModel cartProduct = null;

            //
            // Step1. Create the screen view hit that carries the products.
            //
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

            //
            // Step2. Add a product action and associate it with your purchase hit payload.
            //
            ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(orderId);

            while(it.hasNext())
            {
                product = new Product();

                // Keys are ignored; only the CartProductsModel values feed the hit.
                Map.Entry pair = (Map.Entry)it.next();

                cartProduct = (CartProductsModel)pair.getValue();

                try
                {

                    // Stays 0 when getWebMRP's string does not parse, so that product is reported
                    // at price 0.
                    double webmrp = 0;
                    try
                    {
                        webmrp = Double.parseDouble(CommonService.getWebMRP(cartProduct.hsid,cartProduct.webprice,cartProduct.hsidwebprice));
                    }catch (NumberFormatException e)
                    {

                    }

                    if (HumarashopGoogleAnalytics.getInstance() != null)
                    {
                        // The hit takes id, brand, name and category from this anonymized object;
                        // only variant, price and quantity come straight from the cart entry.
                        AnonymizeProduct anonymizeProduct = HshopGoogleAnalytics.getAnonymizeProduct(cartProduct.hsid,cartProduct.description,cartProduct.brand,null,null,null);

                        // The anonymized values go only into the hit; the entries in
                        // UserSession.cart keep their own fields.
                        String hierarchy = anonymizeProduct.hierarchy;

                        String category = hierarchy;
                        String sku = anonymizeProduct.hsid;
                        String variant = cartProduct.weight_volume;
                        double price = webmrp;

                        // qty is turned into text and parsed back, so a value like "1.5" throws,
                        // is caught below, and drops just this product.
                        int quantity = Integer.parseInt(cartProduct.qty + "");
                        product.setId(sku)
                            .setBrand(anonymizeProduct.brand)
                            .setName(anonymizeProduct.productName)
                            .setCategory(category)
                            .setVariant(variant)
                            .setPrice(price)//Cost for the product that will be processed by the transaction motion event
                            .setQuantity(quantity);  //Quantity that will be processed by the transaction motion event

                        builder.addProduct(product);
                        // The same purchase action is set on every pass, so the hit carries it
                        // once any product has been added.
                        builder.setProductAction(action);
                    }


                } catch (Exception e)
                {
                    // A failing entry is skipped and the loop goes on with the rest of the cart.
                    e.printStackTrace();
                }
            }

            // True whenever the cart had entries, even if every product failed, in which case the
            // hit carries no products.
            if (cartProduct != null)
            {
                Tracker tracker = HumarashopGoogleAnalytics.getInstance().get(HumarashopGoogleAnalytics.Target.APP, activity);
                // Currency is set on the tracker again before sending, so the prices are read as
                // Indian Rupees.
                tracker.set("&cu", "INR");
                tracker.send(builder.build());
            }
        }
    }


    /**
     * Sends to the shop's own server instead of Google Analytics; amount is passed through
     * unchanged and the cart values are sent without anonymizing.
     */
    public void setProductTransactionV2(final String orderId, double amount)
    {
        if (orderId == null)
            return;

        if (orderId.trim().length() == 0)
            return;

        if (UserSession.cart.size() > 0)
        {
            Iterator it = UserSession.cart.entrySet().iterator();
            CartProductsModel cartProduct = null;

            // Arrays are sized to the cart, but ind only advances after a fully read entry, so
            // with 3 entries and a failing second one, slot 2 stays null or 0.
            int totalCount = UserSession.cart.size();

            String[] idArr = new String[totalCount];
            String[] titleArr = new String[totalCount];
            String[] brandArr = new String[totalCount];
            String[] quantityArr = new String[totalCount];
            int[] listArr = new int[totalCount];
            String[] weightArr = new String[totalCount];
            double[] priceArr = new double[totalCount];
            int ind = 0;

            while(it.hasNext())
            {
                Map.Entry pair = (Map.Entry)it.next();

                cartProduct = (CartProductsModel)pair.getValue();

                try
                {
                    double webmrp = 0;
                    try
                    {
                        webmrp = Double.parseDouble(CommonService.getWebMRP(cartProduct.hsid,cartProduct.webprice,cartProduct.hsidwebprice));
                    }catch (NumberFormatException e)
                    {

                    }

                    priceArr[ind] = webmrp;
                    idArr[ind] = cartProduct.id;
                    titleArr[ind] = cartProduct.description;
                    // Holds brandid, not the brand name.
                    brandArr[ind] = cartProduct.brandid;
                    quantityArr[ind] = cartProduct.qty + "";
                    // Positions are 1-based: the first entry gets 1, the second 2.
                    listArr[ind] = (ind + 1);
                    weightArr[ind] = cartProduct.weight_volume;


                    ind++;



                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            try {
                // Both callbacks are empty and exceptions from the call are swallowed, so the
                // server's answer never reaches the caller.
                HumaraShopMJServerApi.sendTransactionEvent(new HumarashopHttpResponse() {
                    @Override
                    public void onError(String errorType, String errorMessage, int errorCode) {

                    }

                    @Override
                    public void onResponse(Object data)
                    {

                    }
                }, orderId,amount,null, "purchase", idArr,titleArr,brandArr,quantityArr,listArr,weightArr, priceArr, HumaraShopResponseModel.class);
            } catch (Exception e)
            {

            }

        }
    }
}
