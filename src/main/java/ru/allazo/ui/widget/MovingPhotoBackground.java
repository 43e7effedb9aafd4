/*
 * An animated background in which two stacked drawee images take turns showing four drawable
 * backgrounds, each fading in while it drifts from a random side and shrinks. layoutImages waits
 * for the first layout, enlarges both images to 150% of this view and centres them, then starts a
 * chain of steps; each step schedules the next 5 seconds later and the chain loops forever. The
 * started flag stops it: once started is true, animateImage does nothing, so the chain ends at the
 * next scheduled step. When started is set while a step is still animating, the overlay fades in
 * as that step ends; setBackgroundRes instead shows a fixed image with the overlay at once.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

import ru.allazo.R;

public class MovingPhotoBackground extends FrameLayout {
    private SimpleDraweeView frontImage;
    private SimpleDraweeView backImage;
    /**
     * Set by setBackgroundRes and startAnimating and never cleared. Once it is true, layoutImages
     * registers nothing and each slideshow step returns without scheduling the next one.
     */
    private boolean started;
    private View overlayView;
    /**
     * Keeps the overlay fade from running again once the overlay is showing.
     */
    private boolean overlayShown;
    Context context;

    /**
     * A step's movement lasts 7000 ms and its fade-in 2000 ms, so each next step is scheduled 7000
     * − 2000 = 5000 ms after the previous one starts.
     */
    private final int slideDuration = 7000;
    private final int fadeDuration = 2000;
    private final float startValue = 0.0f;
    private final float endValue = 1.0f;
    /**
     * The resource last shown; each slideshow step and setBackgroundRes update it.
     */
    private int backgroundRes = R.drawable.background_1;

    public MovingPhotoBackground(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MovingPhotoBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MovingPhotoBackground(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MovingPhotoBackground(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_with_background_animation, this, true);
        frontImage = (SimpleDraweeView) findViewById(R.id.frontImage);
        backImage = (SimpleDraweeView) findViewById(R.id.backImage);
        overlayView = findViewById(R.id.overlayView);
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Shows the given drawable at once on the front image, with the overlay fully visible and no
     * fade. Because it sets started, it also halts the slideshow.
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;

        // The image is brought forward before the overlay, so the overlay ends up on top of it.
        frontImage.bringToFront();
        overlayView.bringToFront();
        // A "res" URI whose path is the resource id lets the drawee load a local drawable.
        frontImage.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(this.backgroundRes)).build());
        overlayView.setVisibility(VISIBLE);
        started = true;
        overlayShown = true;
    }

    public void startAnimating() {
        started = true;
    }

    /**
     * Has an effect only before started is set. For example, a 1080 × 1920 view gives 1620 × 2880
     * images with margins of −270 and −480, so each image spills 25% past every edge and stays
     * centred.
     */
    public void layoutImages(){
        if (!started) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = getViewTreeObserver();
                    // Removed first, so the layout-parameter changes below, which cause another
                    // layout pass, do not run this callback again.
                    obs.removeOnGlobalLayoutListener(this);
                    final int height = Math.round(getHeight() * 1.5f);
                    final int width = Math.round(getWidth() * 1.5f);
                    final int topMargin = -Math.round(getHeight() * 0.25f);
                    final int leftMargin = -Math.round(getWidth() * 0.25f);

                    android.widget.FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frontImage.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
                    layoutParams.topMargin = topMargin;
                    layoutParams.leftMargin = leftMargin;
                    frontImage.setLayoutParams(layoutParams);

                    layoutParams = (FrameLayout.LayoutParams) backImage.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
                    layoutParams.topMargin = topMargin;
                    layoutParams.leftMargin = leftMargin;
                    backImage.setLayoutParams(layoutParams);

                    startSlideshow();
                }
            });
        }
    }

    /**
     * Once started is true, this returns without scheduling onComplete, which is how the chain
     * stops.
     */
    private void animateImage(int res, SimpleDraweeView imageView, Runnable onComplete) {
        if (!started){
            backgroundRes = res;

            // The incoming image is brought on top of the other one, which keeps showing its last
            // frame because of fill-after.
            imageView.bringToFront();

            imageView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(backgroundRes)).build());
            AnimationSet animationSet = new AnimationSet(true);
            // Fill-after keeps the final full alpha, the 75% scale and the zero offset after the
            // animation ends, instead of snapping back.
            animationSet.setFillEnabled(true);
            animationSet.setFillAfter(true);
            Animation alpha = getAlphaShowAnimation();
            alpha.setDuration(fadeDuration);
            animationSet.addAnimation(alpha);
            Animation translate = getTranslateAnimation();
            translate.setDuration(slideDuration);
            animationSet.addAnimation(translate);
            Animation scale = getScaleAnimation();
            scale.setDuration(slideDuration);
            animationSet.addAnimation(scale);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (started){
                        if (!overlayShown) showOverlay();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(animationSet);
            // The next image starts fading in before this one's movement ends
            postDelayed(onComplete, slideDuration - fadeDuration);
        }
    }

    private void startSlideshow() {
        // The cycle alternates views: background_1 on the front, background_2 on the back,
        // background_5 on the front, background_6 on the back, then it starts again. The outgoing
        // image therefore stays visible under the one fading in.
        animateImage(R.drawable.background_1, frontImage, () -> showSecondImage());
    }

    private void showSecondImage() {
        animateImage(R.drawable.background_2, backImage, () -> showThirdImage());
    }

    private void showThirdImage() {
        animateImage(R.drawable.background_5, frontImage, () -> showFourthImage());
    }

    private void showFourthImage() {
        animateImage(R.drawable.background_6, backImage, () -> startSlideshow());
    }


    /**
     * Fades from 0 to 1 over fadeDuration, and fill-after keeps it fully visible afterwards.
     */
    private void showOverlay() {
        overlayShown = true;
        overlayView.setVisibility(VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setFillEnabled(true);
        alpha.setFillAfter(true);
        alpha.setDuration(fadeDuration);
        overlayView.startAnimation(alpha);
    }

    private AlphaAnimation getAlphaShowAnimation() {
        return new AlphaAnimation(startValue, endValue);
    }

    private ScaleAnimation getScaleAnimation() {
        // Shrinks from 100% to 75% around the centre, so an image enlarged to 150% ends at 1.5 ×
        // 0.75 = 1.125 times the view's size.
        return new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * Picks one of four sides at random and starts the image offset by a quarter of the parent's
     * width or height, moving it back to no offset. For example, case 0 starts a quarter to the
     * left and drifts right.
     */
    private TranslateAnimation getTranslateAnimation() {
        float fromX = 0;
        float fromY = 0;
        Random random = new Random();
        switch (random.nextInt(4)) {
            case 0:
                fromX = -0.25f;
                fromY = 0;
                break;
            case 1:
                fromX = 0.25f;
                fromY = 0;
                break;
            case 2:
                fromX = 0;
                fromY = -0.25f;
                break;
            case 3:
                fromX = 0;
                fromY = 0.25f;
                break;
        }
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, 0);
    }
}
