package ru.allazo.ui.user_auth;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.vk.sdk.VKSdk;

import java.util.Arrays;

/**
 * Starts login through Google, VK or Facebook, logging out of an existing session first where one
 * exists.
 */
public class SocialUtils {
  /**
   * Получаем Intent для входа через Google
   *
   * @param context контекст
   *
   * @return инстент для входа через google
   */
  public static Intent getGoogleSignInIntent(Activity context) {
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
        .requestProfile()
        .requestEmail()
        .build();

    GoogleSignInClient googleSignIn = GoogleSignIn.getClient(context, gso);
    if (GoogleSignIn.getLastSignedInAccount(context) != null) {
      // если уже вошли - выходим
      googleSignIn.signOut();
    }
    // Nothing is launched here. The caller starts the returned intent.
    return googleSignIn.getSignInIntent();
  }

  /***
   * залогиниться через ВК
   *
   * @param activity активность для логина
   */
  public static void loginVk(Activity activity) {
    if (VKSdk.isLoggedIn()) {
      // если залогинены - выходим и разлогиниваемся
      VKSdk.logout();
    }
    VKSdk.login(activity, new String[]{});
  }

  /**
   * залогиниться через facebook
   *
   * @param fragment фрагмент для логина
   */
  public static void loginWithFacebook(Fragment fragment) {
    LoginManager lm = LoginManager.getInstance();
    // WEB_ONLY makes login go through a web dialog rather than an installed Facebook app. It is
    // set before logging in, so it applies to this attempt.
    lm.setLoginBehavior(LoginBehavior.WEB_ONLY);

    // Logging out first stops the current token from being reused silently.
    if (AccessToken.getCurrentAccessToken() != null) {
      // если уже вошли - выходим
      lm.logOut();
    }

    // Only public_profile is requested. The result arrives through the given fragment.
    lm.logInWithReadPermissions(
        fragment,
        Arrays.asList("public_profile"));
  }
}
