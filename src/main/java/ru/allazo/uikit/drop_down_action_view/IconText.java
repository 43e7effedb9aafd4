/*
 * Immutable pair of an icon string, shown through an IconTextView, and a title; a null or empty
 * icon hides the icon in the row.
 */
package ru.allazo.uikit.drop_down_action_view;

/**
 * One action of a DropDownActionView: an Iconify icon and its title.
 */
public class IconText {

    private final String icon;
    private final String text;

    public IconText(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
