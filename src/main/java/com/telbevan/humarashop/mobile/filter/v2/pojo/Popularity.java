/*
 * Holds a rating label with a checked flag read through isChecked and changed through setChecked.
 * The label starts null and the flag false.
 */
package com.telbevan.humarashop.mobile.filter.v2.pojo;

/**
 * Popularity POJO
 */
public class Popularity {

    private boolean isChecked;
    private String rating;

    public String getRating() {
        return rating;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
