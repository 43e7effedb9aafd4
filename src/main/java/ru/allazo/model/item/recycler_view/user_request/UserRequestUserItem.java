/*
 * Holds one UserShort for a plain user row and passes the view type to the superclass. Unlike the
 * request row in this package, it has no isRequesting flag.
 */
package ru.allazo.model.item.recycler_view.user_request;

import ru.allazo.model.UserShort;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class UserRequestUserItem extends BaseRecyclerViewItem {
    private UserShort user;

    public UserRequestUserItem(int viewType, UserShort user) {
        super(viewType);
        this.user = user;
    }

    public UserRequestUserItem() {
    }

    public UserShort getUser() {
        return user;
    }

    public void setUser(UserShort user) {
        this.user = user;
    }
}
