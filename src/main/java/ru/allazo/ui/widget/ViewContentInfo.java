/*
 * Inflates a fixed layout into a RelativeLayout and exposes setters that fill an optional icon, a
 * plain or HTML message, and one of two action controls: a button or an underlined text link.
 * Clicks on either action control reach a single listener set through setOnClickListener. Child
 * view state is saved inside this view's own Bundle rather than in the window's shared id-keyed
 * array.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class ViewContentInfo extends RelativeLayout {

  private IconTextView icon;
  private TextView text;
  private Button actionButton;
  private LinearLayout container;
  private LinearLayout contentLayout;
  private LinearLayout actionTextContainer;
  private TextView actionText;
  private NestedScrollView scrollView;

  /**
   * Shared target for clicks on actionButton and actionText; it may be null.
   */
  private OnClickListener clickListener;

  private Context context;

  private void initViews(Context context) {
    LayoutInflater.from(getContext()).inflate(R.layout.view_content_info, this, true);

    icon = (IconTextView) findViewById(R.id.viewContentInfo_icon);
    text = (TextView) findViewById(R.id.viewContentInfo_text);
    actionButton = (Button) findViewById(R.id.viewContentInfo_actionButton);
    container = (LinearLayout) findViewById(R.id.viewContentInfo_container);
    contentLayout = (LinearLayout) findViewById(R.id.viewContentInfo_contentLayout);
    actionTextContainer = (LinearLayout) findViewById(R.id.viewContentInfo_actionTextContainer);
    actionText = (TextView) findViewById(R.id.viewContentInfo_actionText);
    scrollView = (NestedScrollView) findViewById(R.id.viewContentInfo_scrollView);

    // The null check lets clicks arrive before any listener is set without failing.
    View.OnClickListener onClickListener = view -> {
      if (clickListener != null) {
        clickListener.onClick(view);
      }
    };

    actionButton.setOnClickListener(onClickListener);
    actionText.setOnClickListener(onClickListener);
    actionText.setPaintFlags(actionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }

  public ViewContentInfo(Context context) {
    super(context);
    this.context = context;
    initViews(context);
  }

  public ViewContentInfo(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews(context);
  }

  public ViewContentInfo(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews(context);
  }

  public void setBackgroundColorRes(int backgroundColorRes) {
    scrollView.setBackgroundResource(backgroundColorRes);
  }

  public void setContentInfoIcon(String iconString) {
    // A null or empty string hides the icon and frees its space.
    icon.setVisibility(!TextUtils.isEmpty(iconString) ? VISIBLE : GONE);
    icon.setText(iconString);
  }

  public void setContentInfoHtmlText(String htmlText) {
    text.setText(MyTextUtils.fromHtml(htmlText));
  }

  public void setContentInfoText(String stringText) {
    text.setText(stringText);
  }

  public void setContentInfoActionButton(String actionButtonString) {
    // Showing the button hides the text link, so after either action setter runs at most one
    // action control is visible.
    actionTextContainer.setVisibility(GONE);
    actionButton.setVisibility(!TextUtils.isEmpty(actionButtonString) ? VISIBLE : GONE);
    actionButton.setText(actionButtonString);
  }

  public void setContentInfoActionText(String actionString) {
    actionButton.setVisibility(GONE);
    actionTextContainer.setVisibility(!TextUtils.isEmpty(actionString) ? VISIBLE : GONE);
    actionText.setText(actionString);
  }

  /**
   * Stores the listener for the action controls instead of passing it to super, so taps on the
   * rest of this view do not call it.
   */
  @Override
  public void setOnClickListener(OnClickListener clickListener) {
    this.clickListener = clickListener;
  }


  @Override
  public void setGravity(int gravity) {
    container.setGravity(gravity);

    // The content layout's margins are cleared only for exactly Gravity.CENTER; combined values
    // such as CENTER with other flags leave them as they are.
    if (gravity == Gravity.CENTER) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout
          .getLayoutParams();
      params.setMargins(0, 0, 0, 0);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Super state goes under "superState" and the children's states under the helper's key, so
    // onRestoreInstanceState can split them again.
    final Bundle bundle = new Bundle();
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
    return bundle;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Any state not produced by onSaveInstanceState above is handed to super unchanged.
    if (state instanceof Bundle) {
      final Bundle bundle = (Bundle) state;
      super.onRestoreInstanceState(bundle.getParcelable("superState"));
      ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
    } else super.onRestoreInstanceState(state);
  }

  @Override
  protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    // Saving only this view keeps children from writing into the shared array by id, where several
    // instances of this layout would overwrite each other; their state travels in the Bundle
    // instead.
    dispatchFreezeSelfOnly(container);
  }

  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    dispatchThawSelfOnly(container);
  }
}
