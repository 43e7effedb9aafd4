/*
 * Static helpers that build or start view tween animations: scale, vertical slide, alpha fade, and
 * a blink that grows from a minimum size with a wobbling interpolator. Every animation sets
 * fillAfter, so the view keeps its final transform when the animation ends.
 */
package ru.allazo.uikit;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MyAnimationUtils {

    private static void scaleViewWithDuration(View v, float startX, float endX, long duration) {

        // The pivot is the view's centre, and the same factors are used for both axes, so scaling
        // is uniform.
        Animation animation = new ScaleAnimation(
                startX, endX,
                startX, endX,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setFillAfter(true);
        animation.setDuration(duration);
        v.startAnimation(animation);
    }

    public static void scaleView(View v, float startX, float endX) {
        scaleViewWithDuration(v, startX, endX, 200);
    }

    public static void translateView(View v, float startY, float endY) {

        // Y values are fractions of the view's own height, so startY 1 and endY 0 slide the view
        // up into place from one height below. X stays fixed.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);

        animation.setFillAfter(true);
        animation.setDuration(200);
        v.startAnimation(animation);

    }

    /**
     * Throws so that the class cannot be instantiated.
     */
    private MyAnimationUtils() {
        throw new AssertionError();
    }

    public static Animation createBlinkAnimation() {
        float defaultScale = 0.3f;
        long defaultDuration = 2000;
        return createBlinkAnimation(defaultScale, defaultDuration);
    }

    public static Animation createLongBlinkAnimation() {
        float defaultScale = 0.3f;
        long mediumDuration = 3000;
        return createBlinkAnimation(defaultScale, mediumDuration);
    }

    /**
     * Shrinks only to 80 percent, which gives a gentler pulse than the 0.3 variants.
     */
    public static Animation createSoftBlinkAnimation() {
        float mediumScale = .8f;
        long mediumDuration = 3000;
        return createBlinkAnimation(mediumScale, mediumDuration);
    }

    /**
     * Scales from scaleMin up to full size. A repeat count of 1 plays the animation twice, each
     * time restarting from scaleMin.
     */
    private static Animation createBlinkAnimation(float scaleMin, long duration) {

        Animation animation = new ScaleAnimation(
                scaleMin, 1,
                scaleMin, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setFillAfter(true);
        animation.setFillAfter(true);
        animation.setInterpolator(new PresentBlinkInterpolator());
        animation.setRepeatCount(1);
        animation.setDuration(duration);

        return animation;
    }

    public static void fadeView(View v, float startAlpha, float endAlpha, long duration, Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        // A null listener leaves the animation without a listener.
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        v.startAnimation(animation);
    }

    public static void fadeViewDefault(View v, float startAlpha, float endAlpha) {
        fadeView(v, startAlpha, endAlpha, 200, null);
    }

}
