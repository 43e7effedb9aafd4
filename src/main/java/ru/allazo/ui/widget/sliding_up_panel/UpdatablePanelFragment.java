package ru.allazo.ui.widget.sliding_up_panel;

/**
 * Callbacks a panel fragment receives when the panel is shown, hidden or refreshed.
 */
public interface UpdatablePanelFragment {

    /**
     * Реакция на появление панели
     */
    void onPanelShown();

    /**
     * Реакция на исчезновение панели
     */
    void onPanelHidden();

    /**
     * Реакция на обновление панели
     */
    void onPanelRefresh();

}
