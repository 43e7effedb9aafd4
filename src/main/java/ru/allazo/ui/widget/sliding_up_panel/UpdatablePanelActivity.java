package ru.allazo.ui.widget.sliding_up_panel;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import ru.allazo.model.BaseShortObject;

/**
 * Методы, которые должен реализовать активити, для использования фрагментом панели
 */
public interface UpdatablePanelActivity {

    /**
     * Реакция на клик по объекту в панели.
     *
     * @param object      обьект - extends {@link BaseShortObject}
     * @param panelTitle  подпись панели
     */
    void showObjectDetails(@NonNull BaseShortObject object, @NonNull String panelTitle);

    /**
     * Показать страничку в панели
     */
    void showPanelPage(@NonNull Integer adapterPosition);

    /**
     * Разворачивать панель
     */
    void expandPanel();

    /**
     * Сворачивать панель
     */
    void collapsePanel();

    /**
     * Скрывать панель
     */
    void hidePanel();

    /**
     * Состояние панели; {@code true}, если она раздвинута
     */
    boolean isPanelExpanded();

    /**
     * Состояние панели; {@code true}, если она свёрнута полностью
     */
    boolean isPanelCollapsed();

    /**
     * Установить прокручиваемую вьюху панели
     */
    void setPanelScrollableView(View scrollableView);

    /**
     * Установить доступность панели
     */
    void setPanelEnabled(boolean isEnabled);

    /**
     * Является ли фрагмент текущим
     *
     * @param fragment - фрагмент, который проверяет свой статус
     */
    boolean isCurrentFragment(Fragment fragment);
}
