/*
 * Inflates a header with an HTML message and a close icon, and reports taps on that icon through
 * its own OnCloseListener callback. Child view state is kept inside this view's own Bundle instead
 * of the shared id-keyed array.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class ViewHeaderInfo extends LinearLayout {

  private TextView infoView;

  private OnCloseListener closeListener;

  /**
   * Called with no arguments each time the close icon is tapped while a listener is set.
   */
  public interface OnCloseListener {
    void onClose();
  }

  public ViewHeaderInfo(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater.from(getContext()).inflate(R.layout.view_header_info, this, true);

    infoView = (TextView) findViewById(R.id.viewHeaderInfo_info);
    IconTextView closeButton = (IconTextView) findViewById(R.id.viewHeaderInfo_close);

    // The listener is read at tap time, so setOnCloseListener may be called at any point after
    // construction; a null listener leaves taps without effect.
    closeButton.setOnClickListener(view -> {
      if (closeListener != null) {
        closeListener.onClose();
      }
    });
  }

  public void setInfo(String infoString) {
    infoView.setText(MyTextUtils.fromHtml(infoString));
  }

  public void setOnCloseListener(OnCloseListener closeListener) {
    this.closeListener = closeListener;
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Bundle bundle = new Bundle();
    // Super state and the children's states go under separate keys so onRestoreInstanceState can
    // split them.
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
    return bundle;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Other state types are passed to super unchanged.
    if (state instanceof Bundle) {
      final Bundle bundle = (Bundle) state;
      super.onRestoreInstanceState(bundle.getParcelable("superState"));
      ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
    } else super.onRestoreInstanceState(state);
  }

  @Override
  protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    // Keeps children out of the shared id-keyed array so their ids cannot clash with other views;
    // the Bundle above carries their state.
    dispatchFreezeSelfOnly(container);
  }

  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    dispatchThawSelfOnly(container);
  }
}
