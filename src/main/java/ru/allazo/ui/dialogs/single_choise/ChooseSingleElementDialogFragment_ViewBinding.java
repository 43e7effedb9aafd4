/*
 * Attaches the single-choice dialog to its list view. The constructor lets the parent binding set
 * up its own views first, then looks up lwChooseSingleElement in source. unbind clears that field
 * before handing over to the parent.
 */
package ru.allazo.ui.dialogs.single_choise;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

/**
 * Привязка данных к вью
 */
public class ChooseSingleElementDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {

    private ChooseSingleElementDialogFragment target;

    /**
     * Находит вьюхи в source по id и привязывает их к полям target
     */
    @UiThread
    public ChooseSingleElementDialogFragment_ViewBinding(ChooseSingleElementDialogFragment target, View source) {
        super(target, source);
        this.target = target;

        target.lwChooseSingleElement = Utils.findRequiredViewAsType(source, R.id.lwChooseSingleElement, "field 'lwChooseSingleElement'", ListView.class);
    }

    /**
     * Устанавливает значение {@link #target} в null
     */
    @Override
    public void unbind() {
        ChooseSingleElementDialogFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lwChooseSingleElement = null;
        super.unbind();
    }
}
