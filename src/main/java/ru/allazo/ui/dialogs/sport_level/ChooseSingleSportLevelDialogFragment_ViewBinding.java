/*
 * Attaches the sport-level dialog to its list view. The constructor lets the parent binding run
 * first, then finds lwChooseSingleSportLevel in source by id and fails if it is absent or not a
 * ListView. unbind reverses this.
 */
package ru.allazo.ui.dialogs.sport_level;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

/**
 * Привязка данных к вью
 */
public class ChooseSingleSportLevelDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {

    private ChooseSingleSportLevelDialogFragment target;

    /**
     * Находит вьюхи в source по id и привязывает их к полям target
     */
    @UiThread
    public ChooseSingleSportLevelDialogFragment_ViewBinding(ChooseSingleSportLevelDialogFragment target, View source) {
        super(target, source);
        this.target = target;

        target.lwChooseSingleSportLevel = Utils.findRequiredViewAsType(source, R.id.lwChooseSingleSportLevel, "field 'lwChooseSingleSportLevel'", ListView.class);
    }

    /**
     * Устанавливает значение {@link #target} в null
     */
    @Override
    public void unbind() {
        ChooseSingleSportLevelDialogFragment target = this.target;
        // Calling unbind twice throws, because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The child field is cleared before super.unbind so the parent releases its own views
        // last.
        target.lwChooseSingleSportLevel = null;
        super.unbind();
    }
}
