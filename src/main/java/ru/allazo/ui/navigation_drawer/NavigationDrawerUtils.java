/*
 * Reports whether an expandable row has a selected child; non-expandable rows always give false.
 */
package ru.allazo.ui.navigation_drawer;

public class NavigationDrawerUtils {

    public static boolean hasSelectedChild(NavigationDrawerItem item) {

        if (item.isExpandable()) {

            for (NavigationDrawerItem child : item.getChildren()) {

                if (child.isSelected()) return true;
            }
        }

        return false;
    }
}
