/*
 * Attaches GameFinishFragment's two number pickers and four text views to the inflated layout and
 * routes the save and cancel buttons to onSaveClick and onCancelClick. Each lookup throws if the
 * view is absent or has the wrong type, so the layout must contain every id used here. unbind
 * nulls all six fields and removes both listeners, and a second call throws.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.StyledNumberPicker;

public class GameFinishFragment_ViewBinding implements Unbinder {
    private GameFinishFragment target;

    /**
     * The button views are held only so that unbind can detach their click listeners.
     */
    private View saveView;
    private View cancelView;

    @UiThread
    public GameFinishFragment_ViewBinding(final GameFinishFragment target, View source) {
        this.target = target;

        View view;
        // The pickers and labels are bound before onActivityCreated, which sets their ranges,
        // values and listeners.
        target.npGameFinishResult1 = Utils.findRequiredViewAsType(source, R.id.np_game_finish_result_1, "field 'npGameFinishResult1'", StyledNumberPicker.class);
        target.npGameFinishResult2 = Utils.findRequiredViewAsType(source, R.id.np_game_finish_result_2, "field 'npGameFinishResult2'", StyledNumberPicker.class);
        target.tvGameFinishResult1 = Utils.findRequiredViewAsType(source, R.id.tv_game_finish_result_1, "field 'tvGameFinishResult1'", TextView.class);
        target.tvGameFinishResult2 = Utils.findRequiredViewAsType(source, R.id.tv_game_finish_result_2, "field 'tvGameFinishResult2'", TextView.class);
        target.tvGameFinishTeam1 = Utils.findRequiredViewAsType(source, R.id.tv_game_finish_team_1, "field 'tvGameFinishTeam1'", TextView.class);
        target.tvGameFinishTeam2 = Utils.findRequiredViewAsType(source, R.id.tv_game_finish_team_2, "field 'tvGameFinishTeam2'", TextView.class);
        // The save button has no field in the fragment, so it is looked up only to attach the
        // click handler.
        view = Utils.findRequiredView(source, R.id.btn_game_finish_save, "method 'onSaveClick'");
        saveView = view;
        // The debouncing listener keeps a quick double tap from sending the finish request twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_game_finish_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameFinishFragment target = this.target;
        // The target is cleared first, so any later unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the fragment from holding views after they are destroyed.
        target.npGameFinishResult1 = null;
        target.npGameFinishResult2 = null;
        target.tvGameFinishResult1 = null;
        target.tvGameFinishResult2 = null;
        target.tvGameFinishTeam1 = null;
        target.tvGameFinishTeam2 = null;

        // Removing the listeners drops the anonymous classes' references to the fragment.
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
