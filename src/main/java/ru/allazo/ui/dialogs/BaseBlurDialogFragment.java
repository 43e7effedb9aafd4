/*
 * Dialog base that blurs the host activity's window behind it and fades the blur out on dismissal.
 * In onActivityCreated it registers a keyboard-visibility callback, then either blurs at once or
 * waits for the decor view's next pre-draw pass. If the keyboard is showing, blurPending defers
 * the blur until the keyboard hides. An overlay already present is claimed by tagging it with this
 * dialog's hashCode, and onDismiss fades out and removes the overlay only when that tag is absent
 * or matches. Touching the dialog's view dismisses it, and subclasses tune dimming, duration,
 * radius and color through the protected getters.
 */
package ru.allazo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;

import jp.wasabeef.blurry.Blurry;

import ru.allazo.R;
import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.keyboard_listener.KeyboardVisibilityEvent;
import ru.allazo.uikit.keyboard_listener.Unregistrar;

/**
 * Диалоговое окно с анимированным размытием фона
 */

public class BaseBlurDialogFragment extends DialogFragment {
    /**
     * Semi-transparent black: alpha 125 out of 255, about 49% opacity.
     */
    public static final int OVERLAY_COLOR = Color.argb(125, 0, 0, 0);
    /**
     * Runs once. It removes itself before scheduling the blur, and posting moves the blur out of
     * the current pre-draw callback.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            decorView.getViewTreeObserver().removeOnPreDrawListener(this);
            decorView.post(() -> applyBlurWhenReady());
            return true;
        }
    };
    private Unregistrar keyboardUnregistrar;
    /**
     * Set when a blur was wanted while the soft keyboard was open. The keyboard callback consumes
     * it, and onDismiss clears it so a later keyboard hide cannot blur after the dialog is gone.
     */
    private boolean blurPending;
    private ViewGroup decorView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // The callback is registered before decorView is assigned below. It reads decorView only
        // when blurPending is true, and that flag is set only after the assignment.
        keyboardUnregistrar = KeyboardVisibilityEvent.register(activity, visible -> {
            if (!visible && blurPending) {
                blurPending = false;
                blurDecorView();
            }
        });
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // If the window is not shown yet, the blur is deferred to the decor view's next pre-draw
        // callback.
        if (decorView.isShown()) {
            applyBlurWhenReady();
        } else {
            decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Диалог закрывается при первом касании его view
        view.setOnTouchListener((v, event) -> {
            // The listener removes itself first, so further touch events during dismissal do not
            // call dismiss again.
            v.setOnTouchListener(null);
            dismiss();
            return true;
        });
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // By default the dim flag is cleared so that only the blur overlay darkens the screen, and
        // subclasses return true from isDimBehind to keep it. This runs before super.onStart,
        // which shows the dialog.
        if (dialog != null && !isDimBehind()) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        blurPending = false;
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();
        }
        // Finds the blur overlay by the same tag that applyBlurWhenReady looks for.
        View blurView = decorView.findViewWithTag(Blurry.class.getSimpleName());
        if (blurView != null) {
            blurView.post(() -> {
                Object tag = blurView.getTag(R.id.dialog_blur);
                // Не убираем размытие, если его уже заняло другое диалоговое окно
                if (tag == null || ((Integer) tag) == hashCode()) {
                    // The fade uses the same duration as the blur animation. The overlay is
                    // removed only after the fade ends, and the removal is posted so it happens
                    // outside the animation callback.
                    MyAnimationUtils.fadeView(blurView, 1f, 0f, getBlurDuration(), new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            decorView.post(() -> decorView.removeView(blurView));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        // Removes the pre-draw listener for the case where the fragment detaches before the decor
        // view drew.
        decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetach();
    }

    protected boolean isDimBehind() {
        return false;
    }

    /**
     * Used both for the blur's appearance animation and for the fade-out in onDismiss.
     */
    protected int getBlurDuration() {
        return 250;
    }

    protected int getBlurRadius() {
        return 5;
    }

    protected int getBlurColor() {
        return OVERLAY_COLOR;
    }

    /**
     * When an overlay already exists, no second blur is made. The existing overlay is claimed by
     * tagging it with this dialog's hashCode, so this dialog's onDismiss may remove it and an
     * earlier owner's onDismiss will not.
     */
    private void applyBlurWhenReady() {
        View view = decorView.findViewWithTag(Blurry.class.getSimpleName());
        if (view == null) {
            // Blurring while the keyboard is open is postponed; the keyboard callback from
            // onActivityCreated does it once the keyboard hides.
            if (KeyboardVisibilityEvent.isKeyboardVisible(getActivity())) {
                blurPending = true;
            } else {
                blurDecorView();
            }
        } else {
            view.setTag(R.id.dialog_blur, hashCode());
        }
    }

    /**
     * Blurs the whole decor view asynchronously with the radius, color and duration supplied by
     * the subclass.
     */
    private void blurDecorView() {
        Blurry.with(decorView.getContext())
                .radius(getBlurRadius())
                .color(getBlurColor())
                .animate(getBlurDuration())
                .async()
                .onto(decorView);
    }
}
