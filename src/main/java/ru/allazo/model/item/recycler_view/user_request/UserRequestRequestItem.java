/*
 * Holds a UserShort for a list row together with an isRequesting flag, and passes the view type to
 * the superclass.
 */
package ru.allazo.model.item.recycler_view.user_request;

import ru.allazo.model.UserShort;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class UserRequestRequestItem extends BaseRecyclerViewItem {
    private boolean isRequesting;
    private UserShort user;

    public UserRequestRequestItem(int viewType, boolean isRequesting, UserShort user) {
        super(viewType);
        this.isRequesting = isRequesting;
        this.user = user;
    }

    public UserRequestRequestItem() {
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    /**
     * The accessor names follow the JavaBeans boolean pattern, so the property is exposed as
     * requesting rather than isRequesting.
     */
    public void setRequesting(boolean requesting) {
        isRequesting = requesting;
    }

    public UserShort getUser() {
        return user;
    }

    public void setUser(UserShort user) {
        this.user = user;
    }
}
