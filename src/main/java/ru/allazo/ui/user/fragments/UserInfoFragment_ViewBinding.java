/*
 * Binds the user info fragment's views from a root view into its fields and makes three summary
 * rows clickable, forwarding each click to a handler on the fragment. The constructor looks up
 * every view by id and stores it on the target. Views that need only a click listener get no
 * fragment field and are kept on the binding instead. unbind clears all of the fragment's fields,
 * then detaches the three listeners, and it may run only once.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.icon_with_text.IconWithText;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

public class UserInfoFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind nulls it, which marks the binding as spent.
     */
    private UserInfoFragment target;
    /**
     * These clickable rows have no matching fragment field. These references are the only way
     * unbind can reach them to detach their listeners.
     */
    private View friendsView;
    private View gamesView;
    private View groupsView;

    /**
     * Must run on the UI thread. Each lookup is required. If the layout is missing any of these
     * ids, or holds a view of another class at one, ButterKnife throws partway through, leaving
     * earlier fields assigned and later ones unset.
     */
    @UiThread
    public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
        // Saved for unbind. The click listeners use the final parameter directly.
        this.target = target;

        View view;
        // Several widget types are bound here, including ones from this app's widget and uikit
        // packages. The class passed must match the view's actual class in the layout, or the
        // lookup throws.
        target.plUserInfo = Utils.findRequiredViewAsType(source, R.id.pl_user_info, "field 'plUserInfo'", ProgressLayout.class);
        target.vwUserInfoContentWarning = Utils.findRequiredViewAsType(source, R.id.vw_user_info_content_warning, "field 'vwUserInfoContentWarning'", ViewContentInfo.class);
        target.vwUserInfoBaseWarning = Utils.findRequiredViewAsType(source, R.id.vw_user_info_base_warning, "field 'vwUserInfoBaseWarning'", ViewContentInfo.class);
        target.vwUserInfoBaseEmpty = Utils.findRequiredViewAsType(source, R.id.vw_user_info_base_empty, "field 'vwUserInfoBaseEmpty'", ViewContentInfo.class);
        target.llUserInfoBase = Utils.findRequiredViewAsType(source, R.id.ll_user_info_base, "field 'llUserInfoBase'", LinearLayout.class);
        target.tvUserInfoBaseName = Utils.findRequiredViewAsType(source, R.id.tv_user_info_base_name, "field 'tvUserInfoBaseName'", TextView.class);
        target.rmtvUserInfoBaseAbout = Utils.findRequiredViewAsType(source, R.id.rmtv_user_info_base_about, "field 'rmtvUserInfoBaseAbout'", ReadMoreTextView.class);
        target.iwtUserInfoBaseBirthday = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_birthday, "field 'iwtUserInfoBaseBirthday'", IconWithText.class);
        target.iwtUserInfoBaseCity = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_city, "field 'iwtUserInfoBaseCity'", IconWithText.class);
        target.iwtUserInfoBaseCurrentEmail = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_current_email, "field 'iwtUserInfoBaseCurrentEmail'", IconWithText.class);
        target.iwtUserInfoBaseCurrentPhone = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_current_phone, "field 'iwtUserInfoBaseCurrentPhone'", IconWithText.class);
        target.llUserInfoContacts = Utils.findRequiredViewAsType(source, R.id.ll_user_info_contacts, "field 'llUserInfoContacts'", LinearLayout.class);
        target.llUserInfoBaseExperiences = Utils.findRequiredViewAsType(source, R.id.ll_user_info_base_experiences, "field 'llUserInfoBaseExperiences'", LinearLayout.class);
        target.tvUserInfoBaseExperiencesCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_base_experiences_count, "field 'tvUserInfoBaseExperiencesCount'", TextView.class);
        target.flUserInfoBaseExperiences = Utils.findRequiredViewAsType(source, R.id.fl_user_info_base_experiences, "field 'flUserInfoBaseExperiences'", FrameLayout.class);
        target.iwtUserInfoBaseExperiences = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_experiences, "field 'iwtUserInfoBaseExperiences'", IconWithText.class);
        target.itvUserInfoBaseExperiences = Utils.findRequiredViewAsType(source, R.id.itv_user_info_base_experiences, "field 'itvUserInfoBaseExperiences'", IconTextView.class);
        target.llUserInfoBaseEducations = Utils.findRequiredViewAsType(source, R.id.ll_user_info_base_educations, "field 'llUserInfoBaseEducations'", LinearLayout.class);
        target.tvUserInfoBaseEducationsCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_base_educations_count, "field 'tvUserInfoBaseEducationsCount'", TextView.class);
        target.flUserInfoBaseEducations = Utils.findRequiredViewAsType(source, R.id.fl_user_info_base_educations, "field 'flUserInfoBaseEducations'", FrameLayout.class);
        target.iwtUserInfoBaseEducations = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_educations, "field 'iwtUserInfoBaseEducations'", IconWithText.class);
        target.itvUserInfoBaseEducations = Utils.findRequiredViewAsType(source, R.id.itv_user_info_base_educations, "field 'itvUserInfoBaseEducations'", IconTextView.class);
        target.llUserInfoBaseAchievements = Utils.findRequiredViewAsType(source, R.id.ll_user_info_base_achievements, "field 'llUserInfoBaseAchievements'", LinearLayout.class);
        target.tvUserInfoBaseAchievementsCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_base_achievements_count, "field 'tvUserInfoBaseAchievementsCount'", TextView.class);
        target.flUserInfoBaseAchievements = Utils.findRequiredViewAsType(source, R.id.fl_user_info_base_achievements, "field 'flUserInfoBaseAchievements'", FrameLayout.class);
        target.iwtUserInfoBaseAchievements = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_base_achievements, "field 'iwtUserInfoBaseAchievements'", IconWithText.class);
        target.itvUserInfoBaseAchievements = Utils.findRequiredViewAsType(source, R.id.itv_user_info_base_achievements, "field 'itvUserInfoBaseAchievements'", IconTextView.class);
        // Dividers are kept as plain View, so findRequiredView is used with no type check or cast.
        target.vwUserInfoContactsTopDivider = Utils.findRequiredView(source, R.id.vw_user_info_contacts_top_divider, "field 'vwUserInfoContactsTopDivider'");
        target.vwUserInfoContactsBottomDivider = Utils.findRequiredView(source, R.id.vw_user_info_contacts_bottom_divider, "field 'vwUserInfoContactsBottomDivider'");
        target.flUserInfoContactsPhone = Utils.findRequiredViewAsType(source, R.id.fl_user_info_contacts_phone, "field 'flUserInfoContactsPhone'", FrameLayout.class);
        target.flUserInfoContactsEmail = Utils.findRequiredViewAsType(source, R.id.fl_user_info_contacts_email, "field 'flUserInfoContactsEmail'", FrameLayout.class);
        target.vwUserInfoContactsVerticalDivider = Utils.findRequiredView(source, R.id.vw_user_info_contacts_vertical_divider, "field 'vwUserInfoContactsVerticalDivider'");
        target.llUserInfoSports = Utils.findRequiredViewAsType(source, R.id.ll_user_info_sports, "field 'llUserInfoSports'", LinearLayout.class);
        // Bound only as a RecyclerView. This binding sets neither its adapter nor its layout
        // manager.
        target.rwUserInfoSports = Utils.findRequiredViewAsType(source, R.id.rw_user_info_sports, "field 'rwUserInfoSports'", RecyclerView.class);
        target.llUserInfoFriendHeader = Utils.findRequiredViewAsType(source, R.id.ll_user_info_friend_header, "field 'llUserInfoFriendHeader'", LinearLayout.class);
        target.llUserInfoFriend = Utils.findRequiredViewAsType(source, R.id.ll_user_info_friend, "field 'llUserInfoFriend'", LinearLayout.class);
        target.iwtUserInfoFriend = Utils.findRequiredViewAsType(source, R.id.iwt_user_info_friend, "field 'iwtUserInfoFriend'", IconWithText.class);
        target.tvUserInfoFriendRequestCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_friend_request_count, "field 'tvUserInfoFriendRequestCount'", TextView.class);
        target.tvUserInfoFriendsCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_friends_count, "field 'tvUserInfoFriendsCount'", TextView.class);
        target.tvUserInfoGamesCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_games_count, "field 'tvUserInfoGamesCount'", TextView.class);
        target.tvUserInfoGroupsCount = Utils.findRequiredViewAsType(source, R.id.tv_user_info_groups_count, "field 'tvUserInfoGroupsCount'", TextView.class);
        // The friends, games and groups rows are looked up only for their clicks, so the
        // description string names just the handler method.
        view = Utils.findRequiredView(source, R.id.ll_user_info_friends, "method 'onUserInfoFriendsClick'");
        this.friendsView = view;
        // DebouncingOnClickListener ignores a click that comes before the main thread runs the
        // re-enable step posted by an earlier click. That flag is shared by all such listeners, so
        // tapping friends and games together calls only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserInfoFriendsClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_info_games, "method 'onUserInfoGamesClick'");
        this.gamesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserInfoGamesClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_info_groups, "method 'onUserInfoGroupsClick'");
        this.groupsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserInfoGroupsClick(v);
            }
        });
    }

    /**
     * Subclasses overriding this must call super. It drops the fragment's view references and
     * detaches the listeners, so the destroyed view tree and the fragment stop referencing each
     * other through this binding.
     */
    @Override
    @CallSuper
    public void unbind() {
        UserInfoFragment target = this.target;
        // Throws on a second call, because the first call set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so the binding no longer holds the fragment.
        this.target = null;

        // Every field assigned in the constructor is reset here. A field added there must be added
        // here too, or the fragment keeps holding that view after unbind.
        target.plUserInfo = null;
        target.vwUserInfoContentWarning = null;
        target.vwUserInfoBaseWarning = null;
        target.vwUserInfoBaseEmpty = null;
        target.llUserInfoBase = null;
        target.tvUserInfoBaseName = null;
        target.rmtvUserInfoBaseAbout = null;
        target.iwtUserInfoBaseBirthday = null;
        target.iwtUserInfoBaseCity = null;
        target.iwtUserInfoBaseCurrentEmail = null;
        target.iwtUserInfoBaseCurrentPhone = null;
        target.llUserInfoContacts = null;
        target.llUserInfoBaseExperiences = null;
        target.tvUserInfoBaseExperiencesCount = null;
        target.flUserInfoBaseExperiences = null;
        target.iwtUserInfoBaseExperiences = null;
        target.itvUserInfoBaseExperiences = null;
        target.llUserInfoBaseEducations = null;
        target.tvUserInfoBaseEducationsCount = null;
        target.flUserInfoBaseEducations = null;
        target.iwtUserInfoBaseEducations = null;
        target.itvUserInfoBaseEducations = null;
        target.llUserInfoBaseAchievements = null;
        target.tvUserInfoBaseAchievementsCount = null;
        target.flUserInfoBaseAchievements = null;
        target.iwtUserInfoBaseAchievements = null;
        target.itvUserInfoBaseAchievements = null;
        target.vwUserInfoContactsTopDivider = null;
        target.vwUserInfoContactsBottomDivider = null;
        target.flUserInfoContactsPhone = null;
        target.flUserInfoContactsEmail = null;
        target.vwUserInfoContactsVerticalDivider = null;
        target.llUserInfoSports = null;
        target.rwUserInfoSports = null;
        target.llUserInfoFriendHeader = null;
        target.llUserInfoFriend = null;
        target.iwtUserInfoFriend = null;
        target.tvUserInfoFriendRequestCount = null;
        target.tvUserInfoFriendsCount = null;
        target.tvUserInfoGamesCount = null;
        target.tvUserInfoGroupsCount = null;

        // Each listener holds the fragment through the captured constructor parameter. Removing it
        // stops these rows from calling the fragment's handlers after unbind.
        friendsView.setOnClickListener(null);
        friendsView = null;
        gamesView.setOnClickListener(null);
        gamesView = null;
        groupsView.setOnClickListener(null);
        // Once this is nulled, the binding holds no views, and any further unbind fails at the
        // target check rather than on these fields.
        groupsView = null;
    }
}
