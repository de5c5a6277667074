/*
 * Holds a weight label with a checked flag read through isChecked and changed through setChecked.
 * The label starts null and the flag false.
 */
package com.telbevan.humarashop.mobile.filter.v2.pojo;

/**
 * Weight POJO
 */
public class Weight {

    private boolean isChecked;
    private String weight;

    public String getWeight() {
        return weight;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
