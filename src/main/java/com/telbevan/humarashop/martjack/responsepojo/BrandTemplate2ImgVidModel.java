/*
 * Describes brand media: a brand master list of id and name pairs, and separate arrays of video
 * and image entries tied to brands by brandid. It does not extend the shared response model, so
 * message and messagecode are declared here instead.
 */
package com.telbevan.humarashop.martjack.responsepojo;

public class BrandTemplate2ImgVidModel {
    public Brandtemplates brandtemplates;
    public String message;
    public String messagecode;

    public class Brandtemplates {
        public Brand_master[] brand_master;
        public Brands brands;

        public class Brand_master {
            public String brandid;
            public String brandname;
        }

        public class Brands {
            /**
             * These fields reuse the inner type names Video and Image; this is legal because
             * fields and types live in separate namespaces.
             */
            public Video[] Video;
            public Image[] Image;

            public class Video {
                public String description;
                public String brandid;
                /**
                 * Only videos carry a thumbnail and only images carry targettype; heights and
                 * widths are strings.
                 */
                public String thumbnail;
                public String height;
                public String cityid;
                public String width;
                public String contenturl;
                public String targetid;
                public String storeid;
            }

            public class Image {
                public String description;
                public String brandid;
                public String height;
                public String cityid;
                public String width;
                public String contenturl;
                public String targetid;
                public String storeid;
                public String targettype;
            }
        }
    }
}
