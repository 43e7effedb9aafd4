/*
 * Connects a GamesCreateRepeatFragment to the views of its inflated layout and sends their events
 * back to it, following Butter Knife's Unbinder contract. The constructor finds each required view
 * by resource id and casts it into a fragment field. It then attaches listeners: debounced clicks
 * for the seven weekday toggles and the apply and cancel buttons, and checked-change listeners for
 * the four repeat radio buttons. Views that carry a listener are also kept in this object's own
 * fields, so unbind can detach those listeners later. Build one binding per inflated layout and
 * call unbind once; a second call throws.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class GamesCreateRepeatFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives views and callbacks. It becomes null in unbind, which is how a
   * repeated unbind is detected.
   */
  private GamesCreateRepeatFragment target;

  /**
   * Views are held here only so unbind can remove their listeners. The fragment's fields cannot
   * serve for this, because unbind nulls them first and cancel has no fragment field at all.
   */
  private View mondayView;

  private View tuesdayView;

  private View wednesdayView;

  private View thursdayView;

  private View fridayView;

  private View saturdayView;

  private View sundayView;

  /**
   * The radio views are stored as plain View and cast back to CompoundButton in unbind to clear
   * the listener type they were given.
   */
  private View repeatNoneView;

  private View repeatDayView;

  private View repeatWeekView;

  private View repeatMonthView;

  private View applyView;

  private View cancelView;

  /**
   * source is the root searched for every id. findRequiredView fails with an exception if an id is
   * absent, and castView fails if the view has another type. The quoted description strings name
   * the field and method for those error messages.
   */
  @UiThread
  public GamesCreateRepeatFragment_ViewBinding(final GamesCreateRepeatFragment target,
      View source) {
    this.target = target;

    View view;
    // One id serves both a field and a click method, so the view is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_monday, "field 'ctvGamesCreateSetRepeatMonday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatMonday = Utils.castView(view, R.id.ctv_games_create_set_repeat_monday, "field 'ctvGamesCreateSetRepeatMonday'", CheckedTextView.class);
    mondayView = view;
    // Butter Knife's debouncing drops a click that arrives before the re-enable posted after the
    // previous click has run. That flag is shared by every debouncing listener, so a very fast
    // second tap on another day or button can be ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to CheckedTextView for the first parameter of
        // onWeekCheckClick. The two zeros are parameter positions used only in the failure
        // message. All seven days call this one handler, so the fragment tells days apart by the
        // view it receives.
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    // Tuesday through Sunday repeat Monday's pattern exactly. Each day's own View field is what
    // unbind later clears.
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_tuesday, "field 'ctvGamesCreateSetRepeatTuesday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatTuesday = Utils.castView(view, R.id.ctv_games_create_set_repeat_tuesday, "field 'ctvGamesCreateSetRepeatTuesday'", CheckedTextView.class);
    tuesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_wednesday, "field 'ctvGamesCreateSetRepeatWednesday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatWednesday = Utils.castView(view, R.id.ctv_games_create_set_repeat_wednesday, "field 'ctvGamesCreateSetRepeatWednesday'", CheckedTextView.class);
    wednesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_thursday, "field 'ctvGamesCreateSetRepeatThursday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatThursday = Utils.castView(view, R.id.ctv_games_create_set_repeat_thursday, "field 'ctvGamesCreateSetRepeatThursday'", CheckedTextView.class);
    thursdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_friday, "field 'ctvGamesCreateSetRepeatFriday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatFriday = Utils.castView(view, R.id.ctv_games_create_set_repeat_friday, "field 'ctvGamesCreateSetRepeatFriday'", CheckedTextView.class);
    fridayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_saturday, "field 'ctvGamesCreateSetRepeatSaturday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatSaturday = Utils.castView(view, R.id.ctv_games_create_set_repeat_saturday, "field 'ctvGamesCreateSetRepeatSaturday'", CheckedTextView.class);
    saturdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_games_create_set_repeat_sunday, "field 'ctvGamesCreateSetRepeatSunday' and method 'onWeekCheckClick'");
    target.ctvGamesCreateSetRepeatSunday = Utils.castView(view, R.id.ctv_games_create_set_repeat_sunday, "field 'ctvGamesCreateSetRepeatSunday'", CheckedTextView.class);
    sundayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeekCheckClick(Utils.<CheckedTextView>castParam(v, "doClick", 0, "onWeekCheckClick", 0, CheckedTextView.class));
      }
    });
    // These views get no listeners, so they go straight into fragment fields and are not kept
    // here. findRequiredViewAsType does lookup and cast in one step, while this first one stays an
    // untyped View.
    target.vwGamesCreateSetRepeatDisable = Utils.findRequiredView(source, R.id.vw_games_create_set_repeat_disable, "field 'vwGamesCreateSetRepeatDisable'");
    target.llGamesCreateSetRepeatWeekdays = Utils.findRequiredViewAsType(source, R.id.ll_games_create_set_repeat_weekdays, "field 'llGamesCreateSetRepeatWeekdays'", LinearLayout.class);
    target.llGamesCreateSetRepeatDateTo = Utils.findRequiredViewAsType(source, R.id.ll_games_create_set_repeat_date_to, "field 'llGamesCreateSetRepeatDateTo'", LinearLayout.class);
    // The radio buttons use checked-change listeners, which are not debounced. Their handlers run
    // for both checking and unchecking, and also when setChecked is called from code. Selecting a
    // different option can therefore call two handlers, one with false and one with true.
    view = Utils.findRequiredView(source, R.id.rb_games_create_set_repeat_none, "field 'rbGamesCreateSetRepeatNone' and method 'onGamesCreateSetRepeatNoneChecked'");
    target.rbGamesCreateSetRepeatNone = Utils.castView(view, R.id.rb_games_create_set_repeat_none, "field 'rbGamesCreateSetRepeatNone'", RadioButton.class);
    repeatNoneView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The CompoundButton argument is dropped; the fragment receives only the new checked
        // state.
        target.onGamesCreateSetRepeatNoneChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_games_create_set_repeat_day, "field 'rbGamesCreateSetRepeatDay' and method 'onGamesCreateSetRepeatDayChecked'");
    target.rbGamesCreateSetRepeatDay = Utils.castView(view, R.id.rb_games_create_set_repeat_day, "field 'rbGamesCreateSetRepeatDay'", RadioButton.class);
    repeatDayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onGamesCreateSetRepeatDayChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_games_create_set_repeat_week, "field 'rbGamesCreateSetRepeatWeek' and method 'onGamesCreateSetRepeatWeekChecked'");
    target.rbGamesCreateSetRepeatWeek = Utils.castView(view, R.id.rb_games_create_set_repeat_week, "field 'rbGamesCreateSetRepeatWeek'", RadioButton.class);
    repeatWeekView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onGamesCreateSetRepeatWeekChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_games_create_set_repeat_month, "field 'rbGamesCreateSetRepeatMonth' and method 'onGamesCreateSetRepeatMonthChecked'");
    target.rbGamesCreateSetRepeatMonth = Utils.castView(view, R.id.rb_games_create_set_repeat_month, "field 'rbGamesCreateSetRepeatMonth'", RadioButton.class);
    repeatMonthView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onGamesCreateSetRepeatMonthChecked(isChecked);
      }
    });
    // The date-to text field and its icon are bound as fields only, with no listener attached.
    target.etGamesCreateSetRepeatDateTo = Utils.findRequiredViewAsType(source, R.id.et_games_create_set_repeat_date_to, "field 'etGamesCreateSetRepeatDateTo'", EditText.class);
    target.itvGamesCreateSetRepeatDateTo = Utils.findRequiredViewAsType(source, R.id.itv_games_create_set_repeat_date_to, "field 'itvGamesCreateSetRepeatDateTo'", IconTextView.class);
    // Unlike the weekday toggles, the apply handler receives the clicked View uncast.
    view = Utils.findRequiredView(source, R.id.btn_games_create_repeat_apply, "field 'btnGamesCreateRepeatApply' and method 'onGamesCreateRepeatApplyClick'");
    target.btnGamesCreateRepeatApply = Utils.castView(view, R.id.btn_games_create_repeat_apply, "field 'btnGamesCreateRepeatApply'", Button.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGamesCreateRepeatApplyClick(v);
      }
    });
    // Cancel binds only a method, with no fragment field, so the description names just the
    // method. cancelView is the only reference to this button.
    view = Utils.findRequiredView(source, R.id.btn_games_create_repeat_cancel, "method 'onGamesCreateRepeatCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGamesCreateRepeatCancelClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamesCreateRepeatFragment target = this.target;
    // target is copied to a local and the field is nulled before any clearing. A second call
    // therefore sees null and throws rather than touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the view hierarchy. Fragment code that
    // reads these fields after unbind will get null.
    target.ctvGamesCreateSetRepeatMonday = null;
    target.ctvGamesCreateSetRepeatTuesday = null;
    target.ctvGamesCreateSetRepeatWednesday = null;
    target.ctvGamesCreateSetRepeatThursday = null;
    target.ctvGamesCreateSetRepeatFriday = null;
    target.ctvGamesCreateSetRepeatSaturday = null;
    target.ctvGamesCreateSetRepeatSunday = null;
    target.vwGamesCreateSetRepeatDisable = null;
    target.llGamesCreateSetRepeatWeekdays = null;
    target.llGamesCreateSetRepeatDateTo = null;
    target.rbGamesCreateSetRepeatNone = null;
    target.rbGamesCreateSetRepeatDay = null;
    target.rbGamesCreateSetRepeatWeek = null;
    target.rbGamesCreateSetRepeatMonth = null;
    target.etGamesCreateSetRepeatDateTo = null;
    target.itvGamesCreateSetRepeatDateTo = null;
    target.btnGamesCreateRepeatApply = null;

    // Each anonymous listener captures target. A view that outlived the binding would otherwise
    // keep the fragment reachable and could still call into it.
    mondayView.setOnClickListener(null);
    mondayView = null;
    tuesdayView.setOnClickListener(null);
    tuesdayView = null;
    wednesdayView.setOnClickListener(null);
    wednesdayView = null;
    thursdayView.setOnClickListener(null);
    thursdayView = null;
    fridayView.setOnClickListener(null);
    fridayView = null;
    saturdayView.setOnClickListener(null);
    saturdayView = null;
    sundayView.setOnClickListener(null);
    sundayView = null;
    ((CompoundButton) repeatNoneView).setOnCheckedChangeListener(null);
    // A checked-change listener has to be removed through setOnCheckedChangeListener, so the cast
    // is repeated here. Clearing a click listener would leave it attached.
    repeatNoneView = null;
    ((CompoundButton) repeatDayView).setOnCheckedChangeListener(null);
    repeatDayView = null;
    ((CompoundButton) repeatWeekView).setOnCheckedChangeListener(null);
    repeatWeekView = null;
    ((CompoundButton) repeatMonthView).setOnCheckedChangeListener(null);
    repeatMonthView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    // Cancel is cleared through the View kept here, because the fragment never held a field for
    // it.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
