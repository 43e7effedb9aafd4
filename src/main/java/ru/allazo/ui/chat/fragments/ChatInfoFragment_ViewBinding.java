/*
 * Binds the four view fields of ChatInfoFragment to views found by id in the inflated layout, and
 * sets them back to null on unbind.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChatInfoFragment_ViewBinding implements Unbinder {
  private ChatInfoFragment target;

  @UiThread
  public ChatInfoFragment_ViewBinding(ChatInfoFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of the wrong type, makes binding fail with a
    // message naming the field.
    target.vpChatInfoPager = Utils.findRequiredViewAsType(source, R.id.vp_chat_info_pager, "field 'vpChatInfoPager'", ViewPager.class);
    target.pstsChatInfoTabs = Utils.findRequiredViewAsType(source, R.id.psts_chat_info_tabs, "field 'pstsChatInfoTabs'", CustomPagerSlidingTabStrip.class);
    target.plChatInfo = Utils.findRequiredViewAsType(source, R.id.pl_chat_info, "field 'plChatInfo'", ProgressLayout.class);
    target.vwChatInfoContentWarning = Utils.findRequiredViewAsType(source, R.id.vw_chat_info_content_warning, "field 'vwChatInfoContentWarning'", ViewContentInfo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoFragment target = this.target;
    // A second unbind throws; clearing target first ensures the fields are nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpChatInfoPager = null;
    target.pstsChatInfoTabs = null;
    target.plChatInfo = null;
    target.vwChatInfoContentWarning = null;
  }
}
