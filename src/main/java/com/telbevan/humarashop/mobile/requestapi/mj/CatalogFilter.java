/*
 * Holds catalog listing filters and turns them into a query string, where each filter that is set
 * adds a name=value pair in a fixed order.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class CatalogFilter {

    public String Paging;

    public int Limit;

    public String TagName;

    public String OrderSeq = "discount";

    public String BrandId;

    public String Heirarchy1;

    public String Heirarchy2;

    public String Heirarchy3;

    public String getRequestParameter() {

        StringBuilder builder = new StringBuilder("");
        if (TagName != null) {
            builder.append("tag=").append(TagName).append("&");
        }

        if (Heirarchy1 != null) {
            builder.append("hierarchy1=").append(Heirarchy1).append("&");
        }

        if (Heirarchy2 != null) {
            builder.append("hierarchy2=").append(Heirarchy2).append("&");
        }

        if (Heirarchy3 != null) {
            builder.append("hierarchy3=").append(Heirarchy3).append("&");
        }

        if (BrandId != null) {
            builder.append("brandid=").append(BrandId).append("&");
        }
        // A zero Limit is replaced by 50 and stored back in the field, so the default stays after
        // the call.
        if (Limit == 0) Limit = 50;

        builder.append("limit=").append(Limit).append("&");

        // Paging goes last with no trailing &; when Paging is null the result ends in &, so
        // TagName new alone gives tag=new&limit=50&.
        if (Paging != null) {
            builder.append("paging=").append(Paging);
        }


        return builder.toString();
    }


}
