/*
 * Hosts the sign-in screen: it lays out a moving photo background and, on first creation, starts a
 * background job and puts UserAuthLoginFragment in the container. On devices that show a software
 * navigation bar, it keeps that bar hidden. A system UI visibility listener and hideUiRunnable
 * share hideUiEnabled. When the bar reappears, the runnable hides it again every second until the
 * bar is hidden or onStop removes the runnable. VK sign-in results arrive in onActivityResult and
 * go to the container fragment if it implements UpdatableVkLoginFragment; other results fall
 * through to the superclass.
 */
package ru.allazo.ui.user_auth.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.allazo.network.jobs.GetUserAuthCityJob;
import ru.allazo.ui.BaseActivity;
import ru.allazo.ui.user_auth.UpdatableAnimationFragment;
import ru.allazo.ui.user_auth.UpdatableVkLoginFragment;
import ru.allazo.ui.user_auth.fragments.UserAuthLoginFragment;
import ru.allazo.ui.widget.MovingPhotoBackground;
import ru.allazo.uikit.R;

public class UserAuthActivity extends BaseActivity implements UpdatableAnimationFragment {

  @BindView(R.id.mfb_user_auth)
  MovingPhotoBackground mfbUserAuth;

  /**
   * Set by the visibility listener: true while the navigation bar is showing, and hideUiRunnable
   * only re-hides and reposts itself while it stays true.
   */
  private boolean hideUiEnabled;
  private Handler uiHandler = new Handler();
  private final long hideDelayMillis = 1000;
  private final Runnable hideUiRunnable = new Runnable() {

    @Override
    public void run() {
      if (hideUiEnabled) {
        pushCityToUser();
        // Reposts itself, so the hide flags are applied again every hideDelayMillis (1000 ms) for
        // as long as hideUiEnabled holds.
        uiHandler.postDelayed(hideUiRunnable, hideDelayMillis);
      }
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // setStatusBarColor exists only from API 21, so older devices skip both window changes.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_auth);
    ButterKnife.bind(this);

    if (checkGooglePlayServices()) {
      getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
        // Bit 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; when it is clear the bar is visible, so a
        // re-hide is scheduled one second later and the loop is enabled.
        if ((visibility & 2) == 0) {
          uiHandler.postDelayed(hideUiRunnable, hideDelayMillis);
          hideUiEnabled = true;
        } else {
          hideUiEnabled = false;
        }
      });

      pushCityToUser();      // initial call
    }
    mfbUserAuth.layoutImages();
    // Only on first creation: after recreation the fragment manager restores the container
    // fragment itself, so replacing it would restart the login flow, and the city job is not
    // queued again.
    if (savedInstanceState == null) {
      jobManager.addJobInBackground(new GetUserAuthCityJob());
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, UserAuthLoginFragment.newInstance())
          .commit();
    }
  }

  @Override
  protected String getAnalyticsScreenName() {
    return "\u0410\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u044f";
  }

  @Override
  public void onStop() {
    uiHandler.removeCallbacks(hideUiRunnable);
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    // With back stack entries, the current container fragment is hidden in its own transaction
    // before the pop; with an empty stack, back is handled by the superclass.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
      if (fragment != null) {
        getSupportFragmentManager().beginTransaction()
            .hide(fragment)
            .commit();
      }
      getSupportFragmentManager().popBackStack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void updateAnimation() {
    mfbUserAuth.startAnimating();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // VKSdk.onActivityResult returns true when the result belongs to its login and it has
    // dispatched the callback; only otherwise is the result passed to super.
    if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
      @Override
      public void onResult(VKAccessToken res) {

        // Nothing is forwarded when res.accessToken is null. Only a fragment implementing
        // UpdatableVkLoginFragment gets res.accessToken as token and res.email as the login.
        if (res.accessToken != null) {
          Fragment currentFragment = getSupportFragmentManager()
              .findFragmentById(R.id.container);

          if (currentFragment != null && currentFragment instanceof UpdatableVkLoginFragment) {
            ((UpdatableVkLoginFragment) currentFragment).onVkLoginSuccess(res.accessToken, res.email);
          }
        }
      }

      // VK errors are dropped, so the fragment hears nothing when the VK login fails.
      @Override
      public void onError(VKError error) {
      }
    })) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * проверяет, показывает ли устройство программную панель навигации
   *
   * @return есть панель/нет панели
   */
  boolean checkGooglePlayServices() {
    // Uses the platform's config_showNavigationBar resource when it exists; otherwise assumes a
    // software bar only when the device has no permanent menu, back or home key.
    Resources res = getResources();
    int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
    if (id > 0) {
      return res.getBoolean(id);
    } else {
      boolean hasMenu = ViewConfiguration.get(this).hasPermanentMenuKey();
      boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
      boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
      return !hasMenu && !hasBack && !hasHome;
    }
  }

  private void pushCityToUser() {
    // Hides the navigation bar; from API 19 the immersive sticky flag is added as well.
    getWindow().getDecorView().setSystemUiVisibility(
        // No navigation bar
        (Build.VERSION.SDK_INT >= 19 ?
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )
    );
  }
}
