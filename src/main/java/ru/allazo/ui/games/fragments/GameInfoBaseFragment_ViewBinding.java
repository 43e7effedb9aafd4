/*
 * Connects a GameInfoBaseFragment to the views of its inflated layout through the ButterKnife
 * Unbinder contract. The constructor looks up each required view by resource id, casts it into the
 * fragment's fields and attaches click listeners that forward to the fragment's handler methods.
 * Six clickable views are also kept here so that unbind can later detach their listeners. The
 * constructor must run on the UI thread after the layout is inflated, and unbind may run only once
 * per binding; after it, every bound field on the fragment is null.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

public class GameInfoBaseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private GameInfoBaseFragment target;

  /**
   * Each of these six fields holds a view that was given a click listener, so unbind can reach it
   * and remove the listener, even for the route view, which has no field on the fragment.
   */
  private View organizerView;

  private View addressView;

  private View repeatLinkView;

  private View contactsPhoneView;

  private View contactsWriteView;

  private View routeView;

  @UiThread
  public GameInfoBaseFragment_ViewBinding(final GameInfoBaseFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, so one lookup serves the
    // cast, the stored reference and setOnClickListener.
    View view;
    view = Utils.findRequiredView(source, R.id.game_info_base_fragment_organizer_photo, "field 'pwiGameInfoBaseOrganizer' and method 'onGameInfoBaseOrganizerClick'");
    // castView checks the type against PhotoWithIcon; if the layout supplies another view class
    // under this id, binding stops with an exception naming the field.
    target.pwiGameInfoBaseOrganizer = Utils.castView(view, R.id.game_info_base_fragment_organizer_photo, "field 'pwiGameInfoBaseOrganizer'", PhotoWithIcon.class);
    organizerView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a rapid double tap reaches onGameInfoBaseOrganizerClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameInfoBaseOrganizerClick(v);
      }
    });
    // Views that are only displayed and never clicked are fetched and cast in one step with
    // findRequiredViewAsType, and this class keeps no reference to them.
    target.tvGameInfoBaseOrganizerNickname = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_organizer_nickname, "field 'tvGameInfoBaseOrganizerNickname'", TextView.class);
    target.tvGameInfoBaseOrganizerName = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_organizer_name, "field 'tvGameInfoBaseOrganizerName'", TextView.class);
    // The address row follows the same pattern as the organizer photo: field, stored reference,
    // then a listener forwarding to onGameInfoBaseAddressClick.
    view = Utils.findRequiredView(source, R.id.view_game_info_address, "field 'llGameInfoBaseAddress' and method 'onGameInfoBaseAddressClick'");
    target.llGameInfoBaseAddress = Utils.castView(view, R.id.view_game_info_address, "field 'llGameInfoBaseAddress'", LinearLayout.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameInfoBaseAddressClick(v);
      }
    });
    target.sdvGameInfoPlace = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_sdv_image, "field 'sdvGameInfoPlace'", SimpleDraweeView.class);
    target.tvGameInfoPlaceName = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_tv_name, "field 'tvGameInfoPlaceName'", TextView.class);
    target.tvGameInfoPlaceAddress = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_tv_address, "field 'tvGameInfoPlaceAddress'", TextView.class);
    target.rvwGameInfoPlaceMetro = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_rvw_metro, "field 'rvwGameInfoPlaceMetro'", RecyclerView.class);
    target.flGameInfoPlaceMetroEllipsizeEnd = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_fl_metro_ellipsize_end, "field 'flGameInfoPlaceMetroEllipsizeEnd'", FrameLayout.class);
    target.itvGameInfoPlaceHasPaidServices = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_itv_has_paid_services, "field 'itvGameInfoPlaceHasPaidServices'", IconTextView.class);
    target.tvGameInfoPlaceUserRequestStatus = Utils.findRequiredViewAsType(source, R.id.view_game_info_place_user_request_status, "field 'tvGameInfoPlaceUserRequestStatus'", TextView.class);
    target.nsvGameInfoBase = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_nsv_base, "field 'nsvGameInfoBase'", NestedScrollView.class);
    target.rmtvGameInfoBaseAdditionText = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_addition_text, "field 'rmtvGameInfoBaseAdditionText'", ReadMoreTextView.class);
    target.itvGameInfoBaseAdditionEdit = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_addition_edit, "field 'itvGameInfoBaseAdditionEdit'", IconTextView.class);
    target.llGameInfoBaseAdditionEdit = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_addition_edit_ll, "field 'llGameInfoBaseAdditionEdit'", LinearLayout.class);
    target.flGameInfoBaseOrganizerOnline = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_organizer_online, "field 'flGameInfoBaseOrganizerOnline'", FrameLayout.class);
    target.tvGameInfoBaseCancelText = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_cancel_text, "field 'tvGameInfoBaseCancelText'", TextView.class);
    target.llGameInfoBaseCancel = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_cancel_ll, "field 'llGameInfoBaseCancel'", LinearLayout.class);
    target.scGameInfoBaseOrganizer = Utils.findRequiredViewAsType(source, R.id.user_game_info_base_fragment_sc_organizer, "field 'scGameInfoBaseOrganizer'", SwitchCompat.class);
    target.llGameInfoBaseOrganizerMember = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_organizer_member_ll, "field 'llGameInfoBaseOrganizerMember'", LinearLayout.class);
    target.tvGameInfoBaseOrganizerMember = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_organizer_member_text, "field 'tvGameInfoBaseOrganizerMember'", TextView.class);
    target.tvGameInfoBaseName = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_name, "field 'tvGameInfoBaseName'", TextView.class);
    target.llGameInfoBaseResultRoot = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_result_ll_root, "field 'llGameInfoBaseResultRoot'", LinearLayout.class);
    target.tvGameInfoBaseResultText = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_result_text, "field 'tvGameInfoBaseResultText'", TextView.class);
    target.tvGameInfoBaseMembersCount = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_members_count, "field 'tvGameInfoBaseMembersCount'", TextView.class);
    target.llGameInfoBaseAction = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_action_ll, "field 'llGameInfoBaseAction'", LinearLayout.class);
    target.itvGameInfoBaseActionIcon = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_action_icon, "field 'itvGameInfoBaseActionIcon'", IconTextView.class);
    target.tvGameInfoBaseActionText = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_action_text, "field 'tvGameInfoBaseActionText'", TextView.class);
    target.llGameInfoBaseRole = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_role_ll, "field 'llGameInfoBaseRole'", LinearLayout.class);
    target.itvGameInfoBaseRoleIcon = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_role_icon, "field 'itvGameInfoBaseRoleIcon'", IconTextView.class);
    target.tvGameInfoBaseRoleText = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_role_text, "field 'tvGameInfoBaseRoleText'", TextView.class);
    // Repeat link row: a LinearLayout field plus a listener forwarding to
    // onGameInfoBaseGameRepeatLinkClick; its TextView is bound separately below.
    view = Utils.findRequiredView(source, R.id.game_info_base_fragment_repeat_link_ll, "field 'llGameInfoBaseGameRepeatLink' and method 'onGameInfoBaseGameRepeatLinkClick'");
    target.llGameInfoBaseGameRepeatLink = Utils.castView(view, R.id.game_info_base_fragment_repeat_link_ll, "field 'llGameInfoBaseGameRepeatLink'", LinearLayout.class);
    repeatLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameInfoBaseGameRepeatLinkClick(v);
      }
    });
    target.tvGameInfoBaseGameRepeatLink = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_tv_repeat_link, "field 'tvGameInfoBaseGameRepeatLink'", TextView.class);
    // Dividers are bound with findRequiredView alone, without a cast, so the fragment fields only
    // need to be of type View.
    target.vwGameInfoBaseOrganizerContactsTopDivider = Utils.findRequiredView(source, R.id.game_info_base_fragment_vw_organizer_contacts_top_divider, "field 'vwGameInfoBaseOrganizerContactsTopDivider'");
    target.llGameInfoBaseOrganizerContacts = Utils.findRequiredViewAsType(source, R.id.game_info_base_fragment_organizer_contacts_ll, "field 'llGameInfoBaseOrganizerContacts'", LinearLayout.class);
    // The phone and write contact cells each get a field and a listener; both handlers receive the
    // clicked view as their argument.
    view = Utils.findRequiredView(source, R.id.game_info_base_fragment_organizer_contacts_phone, "field 'flGameInfoBaseOrganizerContactsPhone' and method 'onGameInfoBaseOrganizerContactsPhoneClick'");
    target.flGameInfoBaseOrganizerContactsPhone = Utils.castView(view, R.id.game_info_base_fragment_organizer_contacts_phone, "field 'flGameInfoBaseOrganizerContactsPhone'", FrameLayout.class);
    contactsPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameInfoBaseOrganizerContactsPhoneClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_info_base_fragment_organizer_contacts_write, "field 'flGameInfoBaseOrganizerContactsWrite' and method 'onGameInfoBaseOrganizerContactsWriteClick'");
    target.flGameInfoBaseOrganizerContactsWrite = Utils.castView(view, R.id.game_info_base_fragment_organizer_contacts_write, "field 'flGameInfoBaseOrganizerContactsWrite'", FrameLayout.class);
    contactsWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGameInfoBaseOrganizerContactsWriteClick(v);
      }
    });
    target.vwGameInfoBaseOrganizerContactsVerticalDivider = Utils.findRequiredView(source, R.id.game_info_base_fragment_vw_organizer_contacts_vertical_divider, "field 'vwGameInfoBaseOrganizerContactsVerticalDivider'");
    // The route view is looked up only for its click handler; nothing is assigned on the fragment,
    // so routeView is the only reference to it, and unbind relies on it.
    view = Utils.findRequiredView(source, R.id.view_game_info_rl_route, "method 'onRouteClick'");
    routeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRouteClick(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call through to this method (CallSuper); otherwise the
   * fragment fields and listeners cleared here stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameInfoBaseFragment target = this.target;
    // A second call finds target already cleared and throws, so callers must unbind exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so from here on only the local copy refers to the fragment,
    // and this binding no longer keeps it reachable.
    this.target = null;

    // Nulling each bound field lets the old view hierarchy be released while the fragment instance
    // itself lives on. Any later use of these fields fails with a NullPointerException instead of
    // touching detached views.
    target.pwiGameInfoBaseOrganizer = null;
    target.tvGameInfoBaseOrganizerNickname = null;
    target.tvGameInfoBaseOrganizerName = null;
    target.llGameInfoBaseAddress = null;
    target.sdvGameInfoPlace = null;
    target.tvGameInfoPlaceName = null;
    target.tvGameInfoPlaceAddress = null;
    target.rvwGameInfoPlaceMetro = null;
    target.flGameInfoPlaceMetroEllipsizeEnd = null;
    target.itvGameInfoPlaceHasPaidServices = null;
    target.tvGameInfoPlaceUserRequestStatus = null;
    target.nsvGameInfoBase = null;
    target.rmtvGameInfoBaseAdditionText = null;
    target.itvGameInfoBaseAdditionEdit = null;
    target.llGameInfoBaseAdditionEdit = null;
    target.flGameInfoBaseOrganizerOnline = null;
    target.tvGameInfoBaseCancelText = null;
    target.llGameInfoBaseCancel = null;
    target.scGameInfoBaseOrganizer = null;
    target.llGameInfoBaseOrganizerMember = null;
    target.tvGameInfoBaseOrganizerMember = null;
    target.tvGameInfoBaseName = null;
    target.llGameInfoBaseResultRoot = null;
    target.tvGameInfoBaseResultText = null;
    target.tvGameInfoBaseMembersCount = null;
    target.llGameInfoBaseAction = null;
    target.itvGameInfoBaseActionIcon = null;
    target.tvGameInfoBaseActionText = null;
    target.llGameInfoBaseRole = null;
    target.itvGameInfoBaseRoleIcon = null;
    target.tvGameInfoBaseRoleText = null;
    target.llGameInfoBaseGameRepeatLink = null;
    target.tvGameInfoBaseGameRepeatLink = null;
    target.vwGameInfoBaseOrganizerContactsTopDivider = null;
    target.llGameInfoBaseOrganizerContacts = null;
    target.flGameInfoBaseOrganizerContactsPhone = null;
    target.flGameInfoBaseOrganizerContactsWrite = null;
    target.vwGameInfoBaseOrganizerContactsVerticalDivider = null;

    // The anonymous listeners capture the fragment, so removing them breaks the reference from
    // each view back to the fragment; the stored view is then dropped too.
    organizerView.setOnClickListener(null);
    organizerView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    repeatLinkView.setOnClickListener(null);
    repeatLinkView = null;
    contactsPhoneView.setOnClickListener(null);
    contactsPhoneView = null;
    contactsWriteView.setOnClickListener(null);
    contactsWriteView = null;
    routeView.setOnClickListener(null);
    routeView = null;
  }
}
