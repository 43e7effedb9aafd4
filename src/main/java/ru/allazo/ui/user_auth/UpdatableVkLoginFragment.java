package ru.allazo.ui.user_auth;

/**
 * интерфейс для фрагмента, работающего с вк авторизацией
 */
public interface UpdatableVkLoginFragment {

  /***
   * Сообщение об успешном входе через ВК
   * @param token вк токен
   */
  void onVkLoginSuccess(String token, String email);
}
