package org.brivarix.ttoa.beans;

/**
 * One navigation drawer row. backgroundColor is a colour resource id, not a colour value.
 */
public class DrawerBean {

    private int iconResourceID;
    private String title;
    private int backgroundColor;

    public DrawerBean(int iconResourceID, String title, int backgroundColor) {
        this.iconResourceID = iconResourceID;
        this.title = title;
        this.backgroundColor = backgroundColor;
    }

    public int getIconResourceID() {
        return iconResourceID;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
