/*
 * One sort option with its code, name and whether it is currently selected.
 */
package com.telbevan.humarashop.hybris;

import java.io.Serializable;

public class Sorts implements Serializable {

    public String code;
    public String name;
    public boolean selected;
}
