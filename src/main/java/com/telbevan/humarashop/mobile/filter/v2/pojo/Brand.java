package com.telbevan.humarashop.mobile.filter.v2.pojo;

/**
 * Brand POJO: one value of a search facet (brand or category), with its product count and the
 * facet query value as url.
 */
public class Brand {

    /**
     * Defaults to false, so a new option starts unchecked.
     */
    private boolean isChecked;

    private String name;

    public int count;

    public String url;

    /**
     * Radio selection, used by the single-choice category facet.
     */
    public boolean isrbClicked;

    /**
     * Returns null until setName has been called.
     */
    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
