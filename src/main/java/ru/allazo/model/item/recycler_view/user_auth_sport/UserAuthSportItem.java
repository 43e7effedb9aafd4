/*
 * Holds one Activity for a list row and passes the view type to the superclass. It sits beside the
 * string-label row item in the same package.
 */
package ru.allazo.model.item.recycler_view.user_auth_sport;

import ru.allazo.model.Activity;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class UserAuthSportItem extends BaseRecyclerViewItem {
    private Activity activity;

    public UserAuthSportItem(int viewType, Activity activity) {
        super(viewType);
        this.activity = activity;
    }

    public UserAuthSportItem() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
