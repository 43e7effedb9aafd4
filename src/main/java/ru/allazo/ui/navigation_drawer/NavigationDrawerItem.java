/*
 * Holds one navigation drawer row: a numeric kind that decides how the row is treated, an optional
 * ItemType naming its destination, display text and icon, and selected and expanded flags that
 * NavigationDrawerSessionData switches. Expandable rows carry a child list that the session data
 * splices into its flat list when the row is expanded.
 */
package ru.allazo.ui.navigation_drawer;

import android.graphics.drawable.Drawable;

import java.util.List;

public class NavigationDrawerItem {

	public enum ItemType {
		TYPE_MAIN,
		TYPE_EVENTS,
		TYPE_PLAYGROUNDS,
		TYPE_MEMBERS,
		TYPE_SHARE,
		TYPE_MY_EVENTS,
		TYPE_MY_PLAYGROUNDS,
		TYPE_MY_TEAMS,
		TYPE_MY_MESSAGES,
		TYPE_MY_NOTIFICATIONS,
		TYPE_MY_FRIENDS,
		TYPE_MY_SETTINGS,
		TYPE_MY_GROUPS,
		TYPE_MY_FINANCE,
		TYPE_FEEDBACK,
		TYPE_ABOUT,
		TYPE_DEBUG
	}

	/**
	 * Besides 0 and 2, NavigationDrawerSessionData uses 1 for ordinary entries, 4 for its
	 * separator and 5 for its spacer.
	 */
	private int kind;
	private String title;
	private String description;
	private Drawable icon;
	private boolean selected;
	private boolean expanded;
    private ItemType type;
	/**
	 * Read by expandItem, collapseItem and hasSelectedChild for kind 2 rows. While the row is
	 * expanded, these rows sit directly after it in the flat list.
	 */
	private List<NavigationDrawerItem> children;

	NavigationDrawerItem(int kind, ItemType type) {
		this.kind = kind;
        this.type = type;
	}

	/**
	 * type stays null here, so indexOfType never returns such a row for a non-null type.
	 */
	NavigationDrawerItem(int kind) {
		this.kind = kind;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	int getKind() {
		return kind;
	}

	public ItemType getType() {
		return type;
	}

	List<NavigationDrawerItem> getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	Drawable getIcon() {
		return icon;
	}

	void setIcon(Drawable icon) {
		this.icon = icon;
	}

	// kind 0 marks a header entry
	boolean isHeader() {
		return kind == 0;
	}

	// kind 2 marks an entry with child items
	boolean isExpandable() {
		return kind == 2;
	}

}
