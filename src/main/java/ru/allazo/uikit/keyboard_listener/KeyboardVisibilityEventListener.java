package ru.allazo.uikit.keyboard_listener;

/**
 * Слушатель для отслеживания открытия/закрытия клавиатуры
 */
public interface KeyboardVisibilityEventListener {
    /**
     * Called only when visibility changes; true means the keyboard is open.
     */
    void onKeyboardVisibilityChanged(boolean keyboardVisible);
}
