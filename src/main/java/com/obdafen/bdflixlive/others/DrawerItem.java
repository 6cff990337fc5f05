/*
 * An unchangeable pair of a drawer entry's label and its icon resource id, both fixed at
 * construction.
 */
package com.obdafen.bdflixlive.others;

public class DrawerItem {

    private String name;
    private int iconRes;

    public DrawerItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
