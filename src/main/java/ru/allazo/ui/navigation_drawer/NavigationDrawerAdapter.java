/*
 * Shows the navigation drawer as a recycler list whose rows come from a shared, injected session
 * list of drawer items. Each item's kind picks one of six row layouts and view holders. Taps flow
 * from the holders back into the adapter: plain items and sub-items notify the external listener
 * and then change the selection, an expandable row inserts or removes its children in the session
 * list, and the header opens the user's profile. updateUser and updateAboutBadge write badge texts
 * into items before a full refresh. Row count and row kinds are read only from the session list,
 * so each change to it here is followed by a notify call.
 */
package ru.allazo.ui.navigation_drawer;

import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import javax.inject.Inject;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.cache.LocalCache;
import ru.allazo.model.User;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared item list and selection state; the adapter reads rows from it and asks it to expand,
     * collapse and select items.
     */
    @Inject protected NavigationDrawerSessionData sessionData;
    @Inject protected LocalCache localCache;

    private OnNavigationDrawerItemClickListener itemClickListener;
    private BaseNavigationDrawerActivity activity;
    /**
     * Last user passed to updateUser; while it is null the header shows empty fields and its taps
     * do nothing.
     */
    private User user;

    NavigationDrawerAdapter(BaseNavigationDrawerActivity activity) {
        // Injection runs first, so sessionData and localCache are set before any binding or click
        // uses them.
        App.getInstance().getComponent().inject(this);
        this.activity = activity;
    }

    public void setOnItemClickListener(OnNavigationDrawerItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnNavigationDrawerItemClickListener {
        void onItemClick(NavigationDrawerItem item);
    }

    public class ViewHolderHeaderAuthorized extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvNavAvatar) SimpleDraweeView sdvNavAvatar;
        @BindView(R.id.tvNickname) TextView tvNickname;
        @BindView(R.id.tvFirstNameLastName) TextView tvFirstNameLastName;
        @BindView(R.id.llCity) LinearLayout llCity;
        @BindView(R.id.tvCity) TextView tvCity;
        @BindView(R.id.llExit) LinearLayout llExit;
        @BindView(R.id.tvExit) TextView tvExit;

        @SuppressWarnings("WeakerAccess")
        public ViewHolderHeaderAuthorized(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Does nothing without a user. Otherwise it clears the selection and the cache, stores the
         * user in the cache and starts the profile screen with the returned key. The cache is
         * cleared before the save, so the entry just written is still there for the new screen to
         * read.
         */
        @OnClick({R.id.flNavAvatar, R.id.llNavHeader})
        public void onClickAvatar(View view) {
            if (user != null) {
                reset();

                localCache.clear();

                Intent intentUserInfo = new Intent(activity, UserInfoActivity.class);
                String userId = localCache.saveModelObject(user);
                intentUserInfo.putExtra("EXTRA_USER_KEY", userId);
                Utils.restartWithExtra(intentUserInfo, activity, "EXTRA_AFFINITY");
            }
        }

        @OnClick(R.id.llExit)
        public void onClickExit(View view) {
            // The exit row is only made visible for inactive users, and the tap opens the logout
            // dialog only while a user is set.
            if (user != null) {
                activity.showLogoutDialog();
            }
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.llNavItem) LinearLayout llNavItem;
        @BindView(R.id.tvNavItemTitle) TextView tvNavItemTitle;
        @BindView(R.id.ivNavIcon) ImageView ivNavIcon;
        @BindView(R.id.flNavItemData) FrameLayout flNavItemData;
        @BindView(R.id.tvNavItemData) TextView tvNavItemData;

        private int position;

        public ViewHolderItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.llNavItem)
        public void onClickItem(View view) {
            // Ignores a position outside the list, for example while the row is being removed.
            int position = getAdapterPosition();
            if (position >= 0 && position < sessionData.getItems().size()) {
                NavigationDrawerItem item = sessionData.getItems().get(position);

                // The listener runs even when onItemSelected later ignores the item, for example
                // an item that is already selected or a share item.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(item);

                onItemSelected(item);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public class ViewHolderExpandableItem extends RecyclerView.ViewHolder {

        @BindView(R.id.tvNavExpandableItemTitle) TextView tvNavExpandableItemTitle;
        @BindView(R.id.itvNavArrow) IconTextView itvNavArrow;
        @BindView(R.id.ivNavIcon) ImageView ivNavIcon;

        private int position;

        public ViewHolderExpandableItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.llNavExpandableItem)
        public void onClickExpandableItem(View view) {
            // getAdapterPosition can be -1 while the row is being removed; toggleItem rejects
            // positions outside the list.
            toggleItem(getAdapterPosition());
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public class ViewHolderSubitem extends RecyclerView.ViewHolder {

        @BindView(R.id.llNavSubitem) LinearLayout llNavSubitem;
        @BindView(R.id.tvNavSubItemTitle) TextView tvNavSubItemTitle;

        private int position;

        public ViewHolderSubitem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.llNavSubitem)
        public void onClickSubitem(View view) {
            // Checked like onClickItem, because a stale position could point past the end of a
            // list that has just shrunk after a collapse.
            int position = getAdapterPosition();
            if (position >= 0 && position < sessionData.getItems().size()) {
                NavigationDrawerItem item = sessionData.getItems().get(position);

                if (itemClickListener != null)
                    itemClickListener.onItemClick(item);

                onItemSelected(item);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Divider and empty-space rows have no bound views; onBindViewHolder leaves kinds 4 and 5
     * untouched.
     */
    public class ViewHolderDivider extends RecyclerView.ViewHolder {

        @SuppressWarnings("WeakerAccess")
        public ViewHolderDivider(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ViewHolderEmptySpace extends RecyclerView.ViewHolder {

        @SuppressWarnings("WeakerAccess")
        public ViewHolderEmptySpace(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Given a user, it puts a new header item at index 0, replacing an existing header or
     * inserting one, so repeated calls do not stack headers at the top. It then sets or clears the
     * badge text on whichever of the finance, messages, notifications and friends items are
     * present. Reading index 0 needs a non-empty list when the user is non-null. With a null user
     * the header stays and the badges are cleared, which hides them at bind time.
     */
    public void updateUser(User user) {
        if (user != null) {
            NavigationDrawerItem header = new NavigationDrawerItem(0);
            NavigationDrawerItem existingHeader = sessionData.getItems().get(0);
            if (existingHeader.isHeader()) {
                sessionData.getItems().set(0, header);
            } else {
                sessionData.getItems().add(0, header);
            }
        }

        // finance
        int indexFinance = sessionData.indexOfType(NavigationDrawerItem.ItemType.TYPE_MY_FINANCE);
        if (indexFinance != -1) {
            sessionData.getItems().get(indexFinance).setDescription(
                    user != null ? UserUtils.getBalanceText(activity, user) : null);
        }

        // messages
        int indexMessages = sessionData.indexOfType(NavigationDrawerItem.ItemType.TYPE_MY_MESSAGES);
        if (indexMessages != -1) {
            sessionData.getItems().get(indexMessages).setDescription(
                    user != null ? UserUtils.getUnreadChatCountText(user) : null);
        }

        // notifications
        int indexNotifications = sessionData.indexOfType(NavigationDrawerItem.ItemType.TYPE_MY_NOTIFICATIONS);
        if (indexNotifications != -1) {
            sessionData.getItems().get(indexNotifications).setDescription(
                    user != null ? UserUtils.getNotificationCountText(user) : null);
        }

        // friends
        int indexFriends = sessionData.indexOfType(NavigationDrawerItem.ItemType.TYPE_MY_FRIENDS);
        if (indexFriends != -1) {
            sessionData.getItems().get(indexFriends).setDescription(
                    user != null ? UserUtils.getFriendRequestCountText(user) : null);
        }

        // The user is assigned after the items are updated and just before the full refresh, so
        // the rebound header reads the new user.
        this.user = user;
        notifyDataSetChanged();
    }

    public void updateAboutBadge() {
        // Example: a stored value of 230 is above 227 and gives the About item the text NEW, which
        // shows its badge. A missing value reads as 0 and sets null, which hides the badge frame.
        int index = this.sessionData.indexOfType(NavigationDrawerItem.ItemType.TYPE_ABOUT);
        if (index != -1) {
            // a stored code version above this build's marks a newer release
            this.sessionData.getItems().get(index).setDescription(227 < PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("LAST_CODE_VERSION", 0) ? "NEW" : null);
            notifyDataSetChanged();
        }
    }

    public void selectItemByType(NavigationDrawerItem.ItemType type) {
        // Only the first item of the given type is used, and it still goes through the checks in
        // onItemSelected, so the selection can be refused.
        for (NavigationDrawerItem item : this.sessionData.getItems()) {
            if (item.getType() == type) {
                this.onItemSelected(item);
                break;
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kinds 0 to 5 map to the header, item, expandable item, sub-item, divider and empty-space
        // layouts. Each layout is inflated without being attached, because RecyclerView attaches
        // the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.navigation_drawer_header_authorized, parent, false);
                viewHolder = new ViewHolderHeaderAuthorized(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.navigation_drawer_item, parent, false);
                viewHolder = new ViewHolderItem(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.navigation_drawer_expandable_item, parent, false);
                viewHolder = new ViewHolderExpandableItem(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.navigation_drawer_subitem, parent, false);
                viewHolder = new ViewHolderSubitem(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.navigation_drawer_divider, parent, false);
                viewHolder = new ViewHolderDivider(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.navigation_drawer_empty_space, parent, false);
                viewHolder = new ViewHolderEmptySpace(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch uses the same kind that onCreateViewHolder used, so each cast below matches
        // the holder built for this row.
        int type = this.getItemViewType(position);
        switch (type) {
            case 0:
                ViewHolderHeaderAuthorized headerAuthorized = (ViewHolderHeaderAuthorized) holder;
                if (user != null) {
                    headerAuthorized.tvNickname.setText(UserUtils.getNicknameOrEmpty(user));
                    headerAuthorized.tvFirstNameLastName.setText(UserUtils.getFirstAndLastName(user));


                    // Inactive users see the underlined exit link instead of the city. Active
                    // users see the city row only when a city name is present.
                    if (user.isNot_active()) {
                        headerAuthorized.llCity.setVisibility(View.GONE);
                        headerAuthorized.llExit.setVisibility(View.VISIBLE);
                        // OR-ing the underline flag keeps the text's other paint flags.
                        headerAuthorized.tvExit.setPaintFlags(headerAuthorized.tvExit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    else {
                        headerAuthorized.llExit.setVisibility(View.GONE);

                        String city = UserUtils.getCityName(user);
                        headerAuthorized.llCity.setVisibility(TextUtils.isEmpty(city) ? View.GONE : View.VISIBLE);
                        headerAuthorized.tvCity.setText(city);
                    }
                    headerAuthorized.sdvNavAvatar.setImageURI(UserUtils.getUserAvatarUrl(user));
                } else {
                    // Without a user, every header field is blanked and both optional rows are
                    // hidden, so a recycled header shows no stale data.
                    headerAuthorized.tvNickname.setText("");
                    headerAuthorized.tvFirstNameLastName.setText("");
                    headerAuthorized.llCity.setVisibility(View.GONE);
                    headerAuthorized.llExit.setVisibility(View.GONE);
                    headerAuthorized.tvCity.setText("");
                    headerAuthorized.sdvNavAvatar.setImageURI("");
                }
                break;
            case 1:
                ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
                NavigationDrawerItem menuItem = sessionData.getItems().get(position);

                // The activated state mirrors isSelected and is set on every bind, so a recycled
                // row loses an old highlight.
                viewHolderItem.llNavItem.setActivated(menuItem.isSelected());
                viewHolderItem.tvNavItemTitle.setText(menuItem.getTitle());
                if (menuItem.getIcon() != null) {
                    viewHolderItem.ivNavIcon.setImageDrawable(menuItem.getIcon());
                    viewHolderItem.ivNavIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolderItem.ivNavIcon.setVisibility(View.GONE);
                }
                String data = menuItem.getDescription();
                // An empty or null description hides the badge frame; updateUser and
                // updateAboutBadge set null to remove badges.
                if (TextUtils.isEmpty(data)) {
                    viewHolderItem.flNavItemData.setVisibility(View.GONE);
                    viewHolderItem.tvNavItemData.setText("");
                } else {
                    viewHolderItem.flNavItemData.setVisibility(View.VISIBLE);
                    viewHolderItem.tvNavItemData.setText(data);
                }

                // The position is saved on every bind; the click handler reads the current
                // adapter position.
                viewHolderItem.setPosition(position);
                break;
            case 2:
                ViewHolderExpandableItem viewHolderExpandableItem = (ViewHolderExpandableItem) holder;
                viewHolderExpandableItem.setPosition(position);
                NavigationDrawerItem expandableMenuItem = sessionData.getItems().get(position);
                viewHolderExpandableItem.tvNavExpandableItemTitle.setText(expandableMenuItem.getTitle());

                // The arrow takes a different color when one of the group's children is selected,
                // and it points down while the group is expanded.
                boolean hasSelectedChild = NavigationDrawerUtils.hasSelectedChild(expandableMenuItem);
                int colorText = hasSelectedChild ? ContextCompat.getColor(activity, R.color.g_100) : ContextCompat.getColor(activity, R.color.g_700);
                viewHolderExpandableItem.itvNavArrow.setTextColor(colorText);
                viewHolderExpandableItem.itvNavArrow.setText(expandableMenuItem.isExpanded() ? "{icon-arrow-thin-down}" : "{icon-arrow-right-thin}");

                if (expandableMenuItem.getIcon() != null) {
                    viewHolderExpandableItem.ivNavIcon.setImageDrawable(expandableMenuItem.getIcon());
                    viewHolderExpandableItem.ivNavIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolderExpandableItem.ivNavIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                ViewHolderSubitem viewHolderSubitem = (ViewHolderSubitem) holder;
                NavigationDrawerItem subItem = sessionData.getItems().get(position);
                viewHolderSubitem.llNavSubitem.setActivated(subItem.isSelected());
                viewHolderSubitem.tvNavSubItemTitle.setText(subItem.getTitle());
                viewHolderSubitem.setPosition(position);
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return sessionData.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's kind is returned unchanged, so it must be one of the six values handled in
        // onCreateViewHolder.
        NavigationDrawerItem menuItem = sessionData.getItems().get(position);
        return menuItem.getKind();
    }

    private void toggleItem(int position) {
        // Rows that are out of range, not expandable or without children are ignored; otherwise
        // the current expanded flag chooses collapse or expand.
        if (position >= 0 && position < sessionData.getItems().size()) {
            NavigationDrawerItem navigationDrawerItem = sessionData.getItems().get(position);
            if (navigationDrawerItem.isExpandable()) {
                if (navigationDrawerItem.getChildren().size() > 0) {
                    if (navigationDrawerItem.isExpanded()) {
                        collapseItems(position);
                        Log.d("NavAdapter", "collapse items");
                    } else {
                        expandItems(position);
                        Log.d("NavAdapter", "expand items");
                    }
                }
            }
        }
    }

    private void expandItems(int position) {
        // Example: a group at position 3 whose expansion adds 2 items returns 2, so row 3 is
        // redrawn with its new arrow and rows 4 and 5 are announced as inserted.
        int insertedCount = sessionData.expandItem(position);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, insertedCount);
    }

    private void collapseItems(int position) {
        // collapseItem removes the children from the session list first and returns their count,
        // which is then announced as removed right after the group row.
        int removedCount = sessionData.collapseItem(position);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, removedCount);
    }

    private void onItemSelected(NavigationDrawerItem item) {
        // Returns early in four cases: the item is already selected, it is a share item, or it is
        // the events or playgrounds item while the activity has no games or place filter.
        // Otherwise the item becomes the selection, all groups are collapsed, and the whole list
        // is refreshed because both steps can change many rows.
        if (item.isSelected()) {
            return;
        }
        if (item.getType().equals(NavigationDrawerItem.ItemType.TYPE_SHARE)) {
            return;
        }
        if (this.activity != null
                && ((item.getType().equals(NavigationDrawerItem.ItemType.TYPE_EVENTS)
                && activity.sessionData.getGamesFilter(activity) == null)
                || (item.getType().equals(NavigationDrawerItem.ItemType.TYPE_PLAYGROUNDS)
                && activity.sessionData.getPlaceFilter(activity) == null))) {
            return;
        }
        sessionData.selectItem(item);
        sessionData.collapseGroups();
        notifyDataSetChanged();
    }

    /**
     * Clears the selection and collapses groups; the header's avatar tap calls this before it
     * opens the profile.
     */
    public void reset() {
        sessionData.clearSelection();
        sessionData.collapseGroups();
        notifyDataSetChanged();
    }
}
