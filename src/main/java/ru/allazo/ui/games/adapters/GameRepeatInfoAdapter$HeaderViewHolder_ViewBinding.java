/*
 * Connects a GameRepeatInfoAdapter header holder to the views of its inflated layout, and later
 * undoes that connection. The constructor looks up thirteen views by resource id in the source
 * view and stores each in the matching holder field. For the organizer photo, the phone block and
 * the write block, it also installs a click listener that forwards to the holder's handler method.
 * Those three views are kept here so that unbind can detach their listeners, and unbind works once
 * per construction: a second call throws.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameRepeatInfoAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private GameRepeatInfoAdapter.HeaderViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener after the holder's own field has been
   * cleared.
   */
  private View viewOrganizerPhoto;

  /**
   * Phone block kept for the same reason, so that its listener can be detached in unbind.
   */
  private View viewContactsPhone;

  /**
   * Write block kept for the same reason as the phone block.
   */
  private View viewContactsWrite;

  /**
   * Every lookup is a required one: ButterKnife throws IllegalStateException, with the quoted
   * description in the message, when an id is absent from source. A view of another type also
   * fails, so the layout must contain all thirteen ids with matching types.
   */
  @UiThread
  public GameRepeatInfoAdapter$HeaderViewHolder_ViewBinding(GameRepeatInfoAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvGameRepeatInfoName = Utils.findRequiredViewAsType(source, R.id.tvGameRepeatInfoName, "field 'tvGameRepeatInfoName'", TextView.class);
    // The photo is fetched once as a plain View and then cast, so the same instance serves both
    // the field and the click binding.
    view = Utils.findRequiredView(source, R.id.pwiGameRepeatInfoOrganizerPhoto, "field 'pwiGameRepeatInfoOrganizerPhoto' and method 'onGameInfoBaseOrganizerClick'");
    target.pwiGameRepeatInfoOrganizerPhoto = Utils.castView(view, R.id.pwiGameRepeatInfoOrganizerPhoto, "field 'pwiGameRepeatInfoOrganizerPhoto'", PhotoWithIcon.class);
    viewOrganizerPhoto = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // reset on the main thread, so a quick double tap reaches the organizer handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's target parameter rather than the field; unbind removes this
        // listener, so the handler is not reached after the bindings are cleared.
        target.onGameInfoBaseOrganizerClick(p0);
      }
    });
    target.tvGameRepeatInfoOrganizerNickname = Utils.findRequiredViewAsType(source, R.id.tvGameRepeatInfoOrganizerNickname, "field 'tvGameRepeatInfoOrganizerNickname'", TextView.class);
    target.flGameRepeatInfoOrganizerOnline = Utils.findRequiredViewAsType(source, R.id.flGameRepeatInfoOrganizerOnline, "field 'flGameRepeatInfoOrganizerOnline'", FrameLayout.class);
    target.tvGameRepeatInfoOrganizerName = Utils.findRequiredViewAsType(source, R.id.tvGameRepeatInfoOrganizerName, "field 'tvGameRepeatInfoOrganizerName'", TextView.class);
    // Fetched as a plain View because the adapter only changes its visibility.
    target.vwGameRepeatInfoOrganizerDisable = Utils.findRequiredView(source, R.id.vwGameRepeatInfoOrganizerDisable, "field 'vwGameRepeatInfoOrganizerDisable'");
    target.tvGameRepeatInfoOrganizerBlocked = Utils.findRequiredViewAsType(source, R.id.tvGameRepeatInfoOrganizerBlocked, "field 'tvGameRepeatInfoOrganizerBlocked'", TextView.class);
    target.asvGameRepeatInfoGamesStateFilter = Utils.findRequiredViewAsType(source, R.id.asvGameRepeatInfoGamesStateFilter, "field 'asvGameRepeatInfoGamesStateFilter'", ActionStripeView.class);
    target.vwGameRepeatInfoOrganizerContactsTopDivider = Utils.findRequiredView(source, R.id.vwGameRepeatInfoOrganizerContactsTopDivider, "field 'vwGameRepeatInfoOrganizerContactsTopDivider'");
    target.llGameRepeatInfoOrganizerContacts = Utils.findRequiredViewAsType(source, R.id.llGameRepeatInfoOrganizerContacts, "field 'llGameRepeatInfoOrganizerContacts'", LinearLayout.class);
    // The phone block is both a field and a click target, so it follows the same fetch, cast, keep
    // and listen sequence as the photo.
    view = Utils.findRequiredView(source, R.id.flGameRepeatInfoOrganizerContactsPhone, "field 'flGameRepeatInfoOrganizerContactsPhone' and method 'onGameRepeatInfoOrganizerContactsPhoneClick'");
    target.flGameRepeatInfoOrganizerContactsPhone = Utils.castView(view, R.id.flGameRepeatInfoOrganizerContactsPhone, "field 'flGameRepeatInfoOrganizerContactsPhone'", FrameLayout.class);
    viewContactsPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameRepeatInfoOrganizerContactsPhoneClick(p0);
      }
    });
    // The write block follows the same sequence as the phone block.
    view = Utils.findRequiredView(source, R.id.flGameRepeatInfoOrganizerContactsWrite, "field 'flGameRepeatInfoOrganizerContactsWrite' and method 'onGameRepeatInfoOrganizerContactsWriteClick'");
    target.flGameRepeatInfoOrganizerContactsWrite = Utils.castView(view, R.id.flGameRepeatInfoOrganizerContactsWrite, "field 'flGameRepeatInfoOrganizerContactsWrite'", FrameLayout.class);
    viewContactsWrite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameRepeatInfoOrganizerContactsWriteClick(p0);
      }
    });
    target.vwGameRepeatInfoOrganizerContactsVerticalDivider = Utils.findRequiredView(source, R.id.vwGameRepeatInfoOrganizerContactsVerticalDivider, "field 'vwGameRepeatInfoOrganizerContactsVerticalDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRepeatInfoAdapter.HeaderViewHolder target = this.target;
    // A second unbind, or an unbind after the target was cleared, fails here instead of
    // dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so even a partly finished unbind makes later
    // calls fail at the check above.
    this.target = null;

    target.tvGameRepeatInfoName = null;
    target.pwiGameRepeatInfoOrganizerPhoto = null;
    target.tvGameRepeatInfoOrganizerNickname = null;
    target.flGameRepeatInfoOrganizerOnline = null;
    target.tvGameRepeatInfoOrganizerName = null;
    target.vwGameRepeatInfoOrganizerDisable = null;
    target.tvGameRepeatInfoOrganizerBlocked = null;
    target.asvGameRepeatInfoGamesStateFilter = null;
    target.vwGameRepeatInfoOrganizerContactsTopDivider = null;
    target.llGameRepeatInfoOrganizerContacts = null;
    target.flGameRepeatInfoOrganizerContactsPhone = null;
    target.flGameRepeatInfoOrganizerContactsWrite = null;
    target.vwGameRepeatInfoOrganizerContactsVerticalDivider = null;

    // Listeners are removed before the references are dropped, because the anonymous listeners
    // capture the holder and would keep it reachable from the views.
    viewOrganizerPhoto.setOnClickListener(null);
    viewOrganizerPhoto = null;
    viewContactsPhone.setOnClickListener(null);
    viewContactsPhone = null;
    viewContactsWrite.setOnClickListener(null);
    viewContactsWrite = null;
  }
}
