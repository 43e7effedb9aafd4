/*
 * Builds and holds the flat, ordered list of drawer rows and keeps track of which row is selected.
 * The list is filled once in the constructor from string and drawable resources. Expanding or
 * collapsing a group inserts or removes its children in place right after it. Callers get the live
 * list through getItems and use the returned counts and indexes to know which rows changed. Only
 * the most recently selected row is tracked, so selectItem relies on being the only path that sets
 * selection.
 */
package ru.allazo.ui.navigation_drawer;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import ru.allazo.R;

public class NavigationDrawerSessionData {

    /**
     * Kept only for resource lookups during populateItems.
     */
    private Context context;
    private List<NavigationDrawerItem> items;
    /**
     * The single selected row, or null after clearSelection or before any selection.
     */
    private NavigationDrawerItem selectedItem;

    public NavigationDrawerSessionData(Context context) {
        this.context = context;
        populateItems();
    }

    /**
     * Returns the live list, not a copy, so changes from expandItem and collapseItem show through
     * it.
     */
    List<NavigationDrawerItem> getItems() {
        return items;
    }

    private void populateItems() {
        // One separator instance and one spacer instance are each added twice, so the list holds
        // the same object at two positions.
        final NavigationDrawerItem separator = new NavigationDrawerItem(4);
        final NavigationDrawerItem space = new NavigationDrawerItem(5);

        items = new ArrayList<>();

        // The order of the add calls below is the display order: spacer, personal entries,
        // separator, general entries, separator, feedback, about, debug, spacer.
        items.add(space);

        final NavigationDrawerItem myPage = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MAIN);
        myPage.setTitle(context.getString(R.string.navigation_drawer_session_data_text_7));
        myPage.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_4));
        items.add(myPage);

        final NavigationDrawerItem messages = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_MESSAGES);
        messages.setTitle(context.getString(R.string.navigation_drawer_session_data_text_10));
        messages.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image));
        items.add(messages);

        final NavigationDrawerItem notifications = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_NOTIFICATIONS);
        notifications.setTitle(context.getString(R.string.navigation_drawer_session_data_text_11));
        notifications.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_9));
        items.add(notifications);

        final NavigationDrawerItem friends = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_FRIENDS);
        friends.setTitle(context.getString(R.string.navigation_drawer_session_data_text_9));
        friends.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_3));
        items.add(friends);

        final NavigationDrawerItem myEvents = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_EVENTS);
        myEvents.setTitle(context.getString(R.string.navigation_drawer_session_data_text_3));
        myEvents.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_6));
        items.add(myEvents);

        final NavigationDrawerItem myGroups = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_GROUPS);
        myGroups.setTitle(context.getString(R.string.navigation_drawer_session_data_text_6));
        myGroups.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_8));
        items.add(myGroups);

        final NavigationDrawerItem finance = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_FINANCE);
        finance.setTitle(context.getString(R.string.navigation_drawer_session_data_text_5));
        finance.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_7));
        items.add(finance);

        final NavigationDrawerItem mySettings = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MY_SETTINGS);
        mySettings.setTitle(context.getString(R.string.navigation_drawer_session_data_text_12));
        mySettings.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_11));
        items.add(mySettings);

        items.add(separator);

        final NavigationDrawerItem events = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_EVENTS);
        events.setTitle(context.getString(R.string.navigation_drawer_session_data_text_2));
        events.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_2));
        items.add(events);

        final NavigationDrawerItem playgrounds = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_PLAYGROUNDS);
        playgrounds.setTitle(context.getString(R.string.navigation_drawer_session_data_text_13));
        playgrounds.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_10));
        items.add(playgrounds);

        final NavigationDrawerItem members = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_MEMBERS);
        members.setTitle(context.getString(R.string.navigation_drawer_session_data_text_8));
        members.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_5));
        items.add(members);

        final NavigationDrawerItem share = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_SHARE);
        share.setTitle(context.getString(R.string.navigation_drawer_session_data_text_14));
        share.setIcon(ContextCompat.getDrawable(context, R.drawable.navigation_drawer_session_data_image_12));
        items.add(share);

        items.add(separator);

        // These last three rows get no icon, so getIcon returns null for them.
        final NavigationDrawerItem feedback = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_FEEDBACK);
        feedback.setTitle(context.getString(R.string.navigation_drawer_session_data_text_4));
        items.add(feedback);

        final NavigationDrawerItem about = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_ABOUT);
        about.setTitle(context.getString(R.string.navigation_drawer_session_data_text));
        items.add(about);

        final NavigationDrawerItem debug = new NavigationDrawerItem(1, NavigationDrawerItem.ItemType.TYPE_DEBUG);
        debug.setTitle(context.getString(ru.allazo.R.string.debug_toolbar_title));
        items.add(debug);

        items.add(space);
    }

    /**
     * Clears the flag on the previously selected row first, so at most one row tracked here is
     * selected. A null item throws NullPointerException.
     */
    void selectItem(NavigationDrawerItem item) {

        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }

        item.setSelected(true);
        selectedItem = item;
    }

    void clearSelection() {

        // Only rows currently in the list are reset. Children of a collapsed group are not in it
        // and keep their flags.
        for (NavigationDrawerItem item : items) {
            item.setSelected(false);
        }

        selectedItem = null;
    }

    void collapseGroups() {

        // The bound is reread on each pass because collapseItem shrinks the list. Children are
        // removed after index i, so the loop continues at the next group without skipping it.
        for (int i = 0; i < items.size(); i++) {

            NavigationDrawerItem item = items.get(i);
            if (item.isExpandable()) {

                // A group holding the selected child stays open, so the selection remains visible.
                if (item.isExpanded() && !NavigationDrawerUtils.hasSelectedChild(item)) {

                    collapseItem(i);
                }
            }
        }
    }

    /**
     * Inserts the children at position + 1 onward, in order, and returns how many rows were added.
     * Example: a group at 3 with children A and B puts A at 4 and B at 5 and returns 2. Calling it
     * on a group that is already expanded inserts the children a second time.
     */
    int expandItem(int position) {

        int changeCount = 0;
        List<NavigationDrawerItem> children = items.get(position).getChildren();

        for (int j = 0; j < children.size(); j++) {

            items.add(position + 1 + j, children.get(j));
            changeCount++;
        }

        items.get(position).setExpanded(true);

        return changeCount;
    }

    /**
     * Precondition: the group is expanded, because it removes whatever rows follow it. Each
     * removal at position + 1 shifts the next row into that slot. Example: a group at 3 with two
     * children removes index 4 twice and returns 2.
     */
    int collapseItem(int position) {

        int changeCount = 0;
        List<NavigationDrawerItem> children = items.get(position).getChildren();

        for (int j = 0; j < children.size(); j++) {

            items.remove(position + 1);
            changeCount++;
        }

        items.get(position).setExpanded(false);

        return changeCount;
    }

    /**
     * Returns the first index whose type matches, comparing by identity, or -1 if there is none.
     * Both separators and spacers have a null type.
     */
    int indexOfType(NavigationDrawerItem.ItemType type) {

        for (int i = 0; i < items.size(); i++) {

            NavigationDrawerItem item = items.get(i);
            if (item.getType() == type) return i;
        }

        return -1;
    }
}
