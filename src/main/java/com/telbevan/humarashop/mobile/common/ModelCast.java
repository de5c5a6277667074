/*
 * Converts product and order-entry objects from the Hybris and MartJack response models, and the
 * app's own product list, into the CartProductsModel the cart works with. Each static method
 * builds a new model, copies identifiers, text, prices, image and quantity field by field, and
 * returns it without keeping any state. The methods differ in which source field becomes id, hsid
 * and product_variant_id, and in whether prices are copied directly or resolved through
 * CommonService. They also differ when a quantity will not parse: the getIndividualCartModel
 * overloads leave 0, while the getMJCartProductModel family falls back to 1.
 */
package com.telbevan.humarashop.mobile.common;

import com.telbevan.humarashop.hybris.GlobalSearchProductModel;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.hybris.SmartListModel;
import com.telbevan.humarashop.martjack.responsepojo.CatalogProductModel;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductDetailModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.Entries;
import com.telbevan.humarashop.mobile.responsepojo.ProductListModel;

public class ModelCast {

    /**
     * For a search variant, id comes from baseProductCode while hsid and product_variant_id come
     * from the variant itself, so the cart entry refers to both the base product and the chosen
     * variant.
     */
    public static CartProductsModel getCartProductModel(com.telbevan.humarashop.hybris.GlobalSearchProductModel.Variants variantsList) {

        CartProductsModel cartModel = new CartProductsModel();

        cartModel.hsid = variantsList.hsid;
        cartModel.id = variantsList.baseProductCode;
        cartModel.product_variant_id = variantsList.code;
        cartModel.description = variantsList.name;
        cartModel.weight_volume = variantsList.variantValue;

        // Both mrp and webprice get the same price value turned into text by concatenation, so a
        // value of 45.5 is stored as "45.5" in each; with no price object both keep the model's
        // defaults.
        if( variantsList.price != null)
            cartModel.mrp = "" + variantsList.price.value;
        if( variantsList.price != null)
            cartModel.webprice = "" + variantsList.price.value;

        cartModel.image_url = variantsList.url;

        cartModel.qty = 0;
        try {
            cartModel.qty = variantsList.qty;
        }catch (NumberFormatException e)
        {

        }

        return cartModel;
    }
    //smartlist

    public static CartProductsModel getCartProductModel(com.telbevan.humarashop.hybris.SmartListModel.Products productsList) {

        // For a smart-list product, code fills both hsid and product_variant_id, baseProduct
        // becomes id, and the image comes from productImagePath.
        CartProductsModel cartModel = new CartProductsModel();

        cartModel.hsid = productsList.code;
        cartModel.id = productsList.baseProduct;
        cartModel.product_variant_id = productsList.code;
        cartModel.description = productsList.name;
        cartModel.weight_volume = productsList.variantValue;
        // As in the Variants overload, a null price leaves mrp and webprice at their defaults.
        if( productsList.price != null)
            cartModel.mrp = "" + productsList.price.value;
        if( productsList.price != null)
            cartModel.webprice = "" + productsList.price.value;
        cartModel.image_url = productsList.productImagePath;

        cartModel.qty = 0;
        try {
            cartModel.qty = productsList.qty;
        }catch (NumberFormatException e)
        {

        }

        return cartModel;
    }

    /**
     * Reads the entry at index in products, so index must lie inside that array or an
     * ArrayIndexOutOfBoundsException is thrown; the product's hsid is used for both hsid and
     * product_variant_id.
     */
    public static CartProductsModel getIndividualCartModel(CatalogProductModel.Productlist productlist,int index)
    {
        CartProductsModel cartModel=new CartProductsModel();

        cartModel.id=productlist.products[index].product.productid;
        cartModel.hsid=productlist.products[index].product.hsid;
        cartModel.product_variant_id=productlist.products[index].product.hsid;
        cartModel.brand=productlist.products[index].product.brand;
        cartModel.brandid=productlist.products[index].product.brandid;
        cartModel.description=productlist.products[index].product.producttitle;
        cartModel.weight_volume=productlist.products[index].product.variantvalue;

        // mrp and webprice are not copied as given: CommonService.getMRP and getWebMRP receive the
        // hsid together with both the plain and the hsid-specific price, and their result is what
        // gets stored.
        cartModel.mrp=CommonService.getMRP(productlist.products[index].product.hsid,productlist.products[index].product.mrp,productlist.products[index].product.hsidmrp);
        cartModel.webprice=CommonService.getWebMRP(productlist.products[index].product.hsid, productlist.products[index].product.webprice, productlist.products[index].product.hsidwebprice);


        cartModel.image_url=productlist.products[index].product.smallimage;
        cartModel.tag=productlist.products[index].product.tag;

        cartModel.qty=0;

        // Only NumberFormatException is caught, which Integer.parseInt also throws for null, so a
        // missing or non-numeric qty such as "2kg" leaves qty at 0 rather than the 1 used by
        // getMJCartProductModel.
        try {
            cartModel.qty = Integer.parseInt(productlist.products[index].product.qty);
        }catch (NumberFormatException e)
        {

        }
        return cartModel;
    }

    /**
     * Copies an entry that is already in the app's own product-list form, field for field at the
     * given index, taking thumb_image_url as the cart image; prices are used as stored, without
     * CommonService.
     */
    @Deprecated
    public static CartProductsModel getIndividualCartModel(ProductListModel productListModel ,int index)
    {
        CartProductsModel cartModel=new CartProductsModel();

        cartModel.id=productListModel.products[index].id;
        cartModel.product_variant_id=productListModel.products[index].product_variant_id;
        cartModel.hsid=productListModel.products[index].hsid;
        cartModel.brand=productListModel.products[index].brand;
        cartModel.brandid=productListModel.products[index].brandid;
        cartModel.description=productListModel.products[index].description;
        cartModel.weight_volume=productListModel.products[index].weight_volume;
        cartModel.mrp=productListModel.products[index].mrp;
        cartModel.webprice=productListModel.products[index].webprice;
        cartModel.image_url=productListModel.products[index].thumb_image_url;
        cartModel.tag=productListModel.products[index].tag;

        cartModel.qty=0;

        try {
            cartModel.qty = Integer.parseInt(productListModel.products[index].qty);
        }catch (NumberFormatException e)
        {

        }
        return cartModel;
    }// getIndividualCartModel ends


    /**
     * For an offer-zone product, variantvalue fills both product_variant_id and weight_volume, and
     * mrp and webprice are copied as given, without CommonService.
     */
    public static CartProductsModel getMJCartProductModel(OfferZoneModel.Productlist.Products.Product offerZoneProductModel) {

        CartProductsModel cartModel = new CartProductsModel();

        cartModel.id = offerZoneProductModel.productid;
        cartModel.product_variant_id = offerZoneProductModel.variantvalue;
        cartModel.hsid = offerZoneProductModel.hsid;
        cartModel.brand = offerZoneProductModel.brand;
        cartModel.brandid = offerZoneProductModel.brandid;
        cartModel.description = offerZoneProductModel.producttitle;
        cartModel.mrp = offerZoneProductModel.mrp;
        cartModel.webprice = offerZoneProductModel.webprice;
        cartModel.image_url = offerZoneProductModel.smallimage;

        cartModel.weight_volume = offerZoneProductModel.variantvalue;

        // Any exception while parsing, including a null or non-numeric qty, sets qty to 1, so
        // "abc" becomes 1 while "3" stays 3.
        try {
            cartModel.qty = Integer.parseInt(offerZoneProductModel.qty);
        }
        catch (Exception e)
        {
            cartModel.qty=1;
        }


        return cartModel;
    }

    /**
     * Maps a product-detail record the same way as the offer-zone overload, with variantvalue as
     * both variant id and weight, and prices copied directly.
     */
    public static CartProductsModel getMJCartProductModel(ProductDetailModel.Productdetail offerZoneProductModel) {

        CartProductsModel cartModel = new CartProductsModel();

        cartModel.id = offerZoneProductModel.productid;
        cartModel.product_variant_id = offerZoneProductModel.variantvalue;
        cartModel.hsid = offerZoneProductModel.hsid;
        cartModel.brand = offerZoneProductModel.brand;
        cartModel.brandid = offerZoneProductModel.brandid;
        cartModel.mrp = offerZoneProductModel.mrp;
        cartModel.description = offerZoneProductModel.producttitle;
        cartModel.webprice = offerZoneProductModel.webprice;
        cartModel.image_url = offerZoneProductModel.smallimage;
        cartModel.weight_volume = offerZoneProductModel.variantvalue;

        try {
            cartModel.qty = Integer.parseInt(offerZoneProductModel.qty);
        }
         catch (Exception e)
        {
             cartModel.qty=1;
        }

        return cartModel;
    }


    /**
     * For a list-response product, prices go through CommonService as in getIndividualCartModel,
     * and the raw hsidmrp, hsidwebprice and inventory are kept on the cart model as well.
     */
    public static CartProductsModel getMJCartProductModel(ProductListResponse.Product offerZoneProductModel) {

        CartProductsModel cartModel = new CartProductsModel();

        cartModel.id = offerZoneProductModel.productid;
        cartModel.product_variant_id = offerZoneProductModel.variantvalue;
        cartModel.hsid = offerZoneProductModel.hsid;
        cartModel.brand = offerZoneProductModel.brand;
        cartModel.brandid = offerZoneProductModel.brandid;
        cartModel.description = offerZoneProductModel.producttitle;

        cartModel.mrp=CommonService.getMRP(offerZoneProductModel.hsid,offerZoneProductModel.mrp,offerZoneProductModel.hsidmrp);
        cartModel.webprice=CommonService.getWebMRP(offerZoneProductModel.hsid,offerZoneProductModel.webprice,offerZoneProductModel.hsidwebprice);


        cartModel.image_url = offerZoneProductModel.smallimage;
        cartModel.weight_volume = offerZoneProductModel.variantvalue;

        // The hsid-specific prices are stored next to the resolved mrp and webprice, so the cart
        // holds both the chosen and the raw values.
        cartModel.hsidmrp=offerZoneProductModel.hsidmrp;
        cartModel.hsidwebprice=offerZoneProductModel.hsidwebprice;

        cartModel.inventory=offerZoneProductModel.inventory;

        try {
            cartModel.qty = Integer.parseInt(offerZoneProductModel.qty);
        }
        catch (Exception e)
        {
            cartModel.qty=1;
        }

        return cartModel;
    }


    /**
     * Builds a cart model from a cart entry whose quantity is passed in separately; the product
     * code fills id, hsid and, for now, product_variant_id.
     */
    public static CartProductsModel getMJCartProductModel(Entries offerZoneProductModel,int qty) {

        CartProductsModel cartModel = new CartProductsModel();

        cartModel.id = offerZoneProductModel.product.code;
        cartModel.product_variant_id = offerZoneProductModel.product.code;
        cartModel.hsid = offerZoneProductModel.product.code;

        // mrp is the entry's basePrice as given, while webprice is worked out from the line total
        // below.
        cartModel.mrp = offerZoneProductModel.basePrice.value
  ;

        cartModel.description = offerZoneProductModel.product.name;

        // The total covers the whole line, so it is divided by qty to get a unit price: a total of
        // "90.0" with qty 3 gives 30.0, stored as "30.0". A total that is null or fails to parse
        // leaves webprice at its default. A qty of 0 does not throw in double division and instead
        // gives "Infinity", or "NaN" for a zero total.
        try {
            double d = Double.parseDouble(offerZoneProductModel.totalPrice.value);
            double individual = d / qty;
            cartModel.webprice = individual +"";
        }
        catch (Exception e)
        {

        }

        cartModel.image_url = offerZoneProductModel.product.url;

        cartModel.hsidmrp=offerZoneProductModel.basePrice.value;
        // hsidwebprice copies whatever webprice now holds, so it matches webprice even when the
        // division step left the default.
        cartModel.hsidwebprice=cartModel.webprice;

        // Reads the first qualifier of the first base option's selection; since this sits outside
        // the try, an entry without base options or qualifiers throws here. product_variant_id is
        // then overwritten with this value, replacing the product code set earlier.
        cartModel.weight_volume = offerZoneProductModel.product.baseOptions[0].selected.variantOptionQualifiers[0].value;
        cartModel.product_variant_id = cartModel.weight_volume;

        // qty comes from the argument, not from the entry.
        cartModel.qty = qty;

        return cartModel;
    }

    /**
     * Matches the ProductListResponse overload of getMJCartProductModel in every field except
     * inventory, which is not copied here.
     */
    public static CartProductsModel getMJCartProductModelForBundle(ProductListResponse.Product offerZoneProductModel) {

        CartProductsModel cartModel = new CartProductsModel();

        cartModel.id = offerZoneProductModel.productid;
        cartModel.product_variant_id = offerZoneProductModel.variantvalue;
        cartModel.hsid = offerZoneProductModel.hsid;
        cartModel.brand = offerZoneProductModel.brand;
        cartModel.brandid = offerZoneProductModel.brandid;
        cartModel.mrp = CommonService.getMRP(offerZoneProductModel.hsid, offerZoneProductModel.mrp, offerZoneProductModel.hsidmrp);
        cartModel.description = offerZoneProductModel.producttitle;
        cartModel.webprice = CommonService.getWebMRP(offerZoneProductModel.hsid, offerZoneProductModel.webprice, offerZoneProductModel.hsidwebprice);
        cartModel.image_url = offerZoneProductModel.smallimage;

        cartModel.weight_volume = offerZoneProductModel.variantvalue;
        cartModel.hsidmrp=offerZoneProductModel.hsidmrp;
        cartModel.hsidwebprice=offerZoneProductModel.hsidwebprice;

        try {
            cartModel.qty = Integer.parseInt(offerZoneProductModel.qty);
        }
        catch (Exception e)
        {
            cartModel.qty=1;
        }

        return cartModel;
    }



    /**
     * mrp and webprice are unit prices: the entry's basePrice and the product's offerPrice, as the
     * order screen shows them. A quantity that fails to parse falls back to 1.
     */
    public static CartProductsModel getMJCartProductModelHybris(OrderDetailModelHybris.Entries offerZoneProductModel) {

        CartProductsModel cartModel = new CartProductsModel();

        // id comes from product.baseProduct while product_variant_id and hsid both take
        // product.code; brand is read from the entry rather than the product, and weight_volume is
        // left unset.
        cartModel.id = offerZoneProductModel.product.baseProduct;
        cartModel.product_variant_id = offerZoneProductModel.product.code;
        cartModel.hsid = offerZoneProductModel.product.code;
        cartModel.brand = offerZoneProductModel.brand;
        cartModel.mrp = offerZoneProductModel.basePrice.value + "";
        cartModel.description = offerZoneProductModel.product.name;
        cartModel.webprice = offerZoneProductModel.product.offerPrice.value + "";
        cartModel.image_url = offerZoneProductModel.imageUrl;

        try {
            cartModel.qty = Integer.parseInt(offerZoneProductModel.quantity);
        }
        catch (Exception e)
        {
            cartModel.qty=1;
        }

        return cartModel;
    }
}// class ends
