/*
 * Connects ShowImageFragment to its three list views from the inflated layout after the base
 * binding has run, and clears them again on unbind.
 */
package ru.allazo.ui.photo.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ShowImageFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private ShowImageFragment target;

  @UiThread
  public ShowImageFragment_ViewBinding(ShowImageFragment target, View source) {
    super(target, source);
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if an id is absent or its view has another type,
    // naming the field in the message.
    target.rvwShowImageList = Utils.findRequiredViewAsType(source, R.id.rvw_show_image_list, "field 'rvwShowImageList'", RecyclerViewEmpty.class);
    target.vwShowImageListEmpty = Utils.findRequiredViewAsType(source, R.id.vw_show_image_list_empty, "field 'vwShowImageListEmpty'", ViewContentInfo.class);
    target.srlShowImage = Utils.findRequiredViewAsType(source, R.id.srl_show_image, "field 'srlShowImage'", CustomSwipeToRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ShowImageFragment target = this.target;
    // A second unbind throws, since target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwShowImageList = null;
    target.vwShowImageListEmpty = null;
    target.srlShowImage = null;

    super.unbind();
  }
}
