/*
 * Inflates a preview row with a title, a remote logo, a name, an icon and a placeholder, and
 * offers a setter or hide method for each part. Clicks and clickability are redirected to the
 * inner container. Child view state is kept inside this view's own Bundle rather than the shared
 * id-keyed array.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class ViewGamesCreatePreviewItem extends LinearLayout {
  private TextView titleView;
  private SimpleDraweeView logoView;
  private TextView nameView;
  private IconTextView iconView;
  private LinearLayout container;
  private View placeholderView;
  private Context context;
  private OnClickListener clickListener;

  /**
   * Only a Context constructor exists, so the view is built in code rather than from XML
   * attributes.
   */
  public ViewGamesCreatePreviewItem(Context context) {
    super(context);
    this.context = context;
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater.from(getContext()).inflate(R.layout.view_games_create_preview_item, this, true);

    container = (LinearLayout) findViewById(R.id.viewGamesCreatePreviewItem_container);
    titleView = (TextView) findViewById(R.id.viewGamesCreatePreviewItem_title);
    logoView = (SimpleDraweeView) findViewById(R.id.viewGamesCreatePreviewItem_logo);
    nameView = (TextView) findViewById(R.id.viewGamesCreatePreviewItem_name);
    iconView = (IconTextView) findViewById(R.id.viewGamesCreatePreviewItem_icon);
    placeholderView = findViewById(R.id.viewGamesCreatePreviewItem_placeholderView);

    // Taps on the container go to the listener from setOnClickListener; with none set, they are
    // ignored.
    container.setOnClickListener(view -> {
      if (clickListener != null){
        clickListener.onClick(view);
      }
    });
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Bundle bundle = new Bundle();
    // Super state and the children's states are stored under separate keys so that restore can
    // split them.
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
    return bundle;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Non-Bundle state did not come from this class and goes to super as is.
    if (state instanceof Bundle) {
      final Bundle bundle = (Bundle) state;
      super.onRestoreInstanceState(bundle.getParcelable("superState"));
      ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
    } else super.onRestoreInstanceState(state);
  }

  @Override
  protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    // Children are not saved into the shared id-keyed array, which avoids clashes when several
    // items with the same child ids sit in one hierarchy.
    dispatchFreezeSelfOnly(container);
  }

  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    dispatchThawSelfOnly(container);
  }

  public void setItemTitle(String titleItemString) {
    titleView.setText(titleItemString);
  }

  public void setItemLogo(String logoItemString) {
    // The gray tint is set on the drawee before the image is requested from the given URI string.
    logoView.setColorFilter(ContextCompat.getColor(context, R.color.gray));
    logoView.setImageURI(logoItemString);
  }

  public void setItemName(String nameString) {
    nameView.setText(nameString);
  }

  public void setItemIcon(String iconItemString) {
    iconView.setText(iconItemString);
  }

  public void setItemIconPadding(int padding){
    iconView.setPadding(padding, padding, padding, padding);
  }

  public void hideLogo(){
    logoView.setVisibility(GONE);
  }

  /**
   * Affects only the inner container that carries the click handler, not this LinearLayout itself.
   */
  @Override
  public void setClickable(boolean clickable){
    container.setClickable(clickable);
  }

  /**
   * Keeps the listener for container taps rather than registering it on this view through super.
   */
  @Override
  public void setOnClickListener(OnClickListener onClickListener){
    this.clickListener = onClickListener;
  }

  public void hidePlaceholder(){
    placeholderView.setVisibility(GONE);
  }

}
