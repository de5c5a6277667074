/*
 * Serializable model of one filter facet: a name, category and multi-select flags, a priority, and
 * two arrays of Values. Each Values carries a selected flag, a count, a name and a Query that
 * holds a url beside a nested value string.
 */
package com.telbevan.humarashop.mobile.filter.v2.pojo;

import java.io.Serializable;

public class Facets implements Serializable {

    public String name;
    public boolean category;
    public boolean multiSelect;
    public int priority;

    public Values[] topValues;
    public Values[] values;

    /**
     * Values, Query and Query1 are non-static inner classes, so each instance is tied to an
     * enclosing Facets.
     */
    public class Values implements Serializable {
        public boolean selected;
        public int count;
        public String name;
        public Query query;
    }

    public class Query implements Serializable {
        public Query1 query;
        public String url;
    }

    public class Query1 implements Serializable {
        public String value;
    }
}
