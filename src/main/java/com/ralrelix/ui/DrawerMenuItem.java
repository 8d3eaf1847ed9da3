/*
 * Holds one navigation drawer entry: its title, icon name, action string and an optional list of
 * child entries, which lets items nest into a tree. Only the open flag can change after
 * construction, and it starts false.
 */
package com.ralrelix.ui;

import java.util.ArrayList;

public class DrawerMenuItem {

    private String title;
    private String iconName;
    private String action;
    private ArrayList<DrawerMenuItem> subMenuItems;

    private boolean open = false;

    /**
     * The constructor takes the icon name first and then the title, unlike the field order.
     */
    public DrawerMenuItem(String iconName, String title,  ArrayList<DrawerMenuItem> subMenuItems, String action)
    {
        this.iconName = iconName;
        this.title = title;
        this.subMenuItems = subMenuItems;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public ArrayList<DrawerMenuItem> getSubMenuItems() {
        return subMenuItems;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public String getAction() {
        return action;
    }
}
