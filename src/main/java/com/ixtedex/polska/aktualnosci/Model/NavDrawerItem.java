/*
 * Holds a drawer row's title, icon resource, counter flag and counter text. The constructor sets
 * all four fields, replacing the defaults of false and "0". Only the title and the counter flag
 * have getters.
 */
package com.ixtedex.polska.aktualnosci.Model;

/**
 * One row of the navigation drawer.
 */
public class NavDrawerItem {

    private String title;
    private int icon;
    private boolean isCounterVisible = false;
    private String count = "0";

    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean getCounterVisibility() {
        return this.isCounterVisible;
    }
}
