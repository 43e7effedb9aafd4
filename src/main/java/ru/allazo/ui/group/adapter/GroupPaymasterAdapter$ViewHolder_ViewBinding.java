/*
 * Wires one paymaster row's views to its holder. The constructor looks up four required views by
 * id, stores them in the holder's fields, and puts a debounced click listener on the row container
 * that forwards to the holder's onItemClick. unbind reverses all of this by nulling the holder
 * fields and detaching the listener, and it can succeed only once per binding.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupPaymasterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupPaymasterAdapter.ViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same container view it was set on.
   */
  private View groupPaymasterView;

  @UiThread
  public GroupPaymasterAdapter$ViewHolder_ViewBinding(final GroupPaymasterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view is of another type.
    target.pwiGroupPaymaster = Utils.findRequiredViewAsType(source, R.id.pwiGroupPaymaster, "field 'pwiGroupPaymaster'", PhotoWithIcon.class);
    target.tvGroupPaymasterNickname = Utils.findRequiredViewAsType(source, R.id.tvGroupPaymasterNickname, "field 'tvGroupPaymasterNickname'", TextView.class);
    target.tvGroupPaymasterRoles = Utils.findRequiredViewAsType(source, R.id.tvGroupPaymasterRoles, "field 'tvGroupPaymasterRoles'", TextView.class);
    target.tvGroupPaymasterName = Utils.findRequiredViewAsType(source, R.id.tvGroupPaymasterName, "field 'tvGroupPaymasterName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llGroupPaymaster, "method 'onItemClick'");
    groupPaymasterView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap reports one item click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPaymasterAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiGroupPaymaster = null;
    target.tvGroupPaymasterNickname = null;
    target.tvGroupPaymasterRoles = null;
    target.tvGroupPaymasterName = null;

    groupPaymasterView.setOnClickListener(null);
    groupPaymasterView = null;
  }
}
