package ru.allazo.ui.user_auth;

/**
 * интерфейс для фрагментов с анимацией
 */
public interface UpdatableAnimationFragment {
  /**
   * обновить анимацию
   */
  void updateAnimation();
}
