/*
 * An overlay that shows a list of icon-and-text actions over a fading background inside a
 * container the caller supplies. show adds the view and plays the show animations. A click on the
 * overlay plays the hide animations and then removes the view. Picking a list item stores its key
 * and triggers that same click, so the key reaches the listener only after the hide animation ends
 * and the view has been removed. setActions supplies both the items and the listener.
 */
package ru.allazo.uikit.drop_down_action_view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.R;

public class DropDownActionView extends FrameLayout {
    private View background;
    /**
     * Kept for loading the animations and for building the list adapter.
     */
    Context context;
    private ListView actionList;

    /**
     * Key of the tapped item, held from the tap until the hide animation ends; null means the
     * overlay was closed without a choice.
     */
    private Integer selectedKey;
    private DropDownActionClickListener clickListener;

    public interface DropDownActionClickListener {
        void onItemSelected(int key);
        void onShown();
        void onHidden();
    }

    public DropDownActionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DropDownActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_drop_down_action, this, true);
        background = findViewById(R.id.vwDropDownActionBackground);
        actionList = findViewById(R.id.lwDropDownActions);
    }

    public void show(ViewGroup container) {
        // When the view is already shown, calling show again closes it through callOnClick.
        if (!isShown()) {
            setClickable(true);
            setFocusable(true);
            // A click on the view hides it; the selected action is reported once the hide animation ends
            setOnClickListener(view -> {
                Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.view_hide);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // post moves the removal and the report into a later message instead of
                        // running them inside the animation callback.
                        container.post(() -> {
                            container.removeView(DropDownActionView.this);

                            if (clickListener != null && selectedKey != null) {
                                clickListener.onItemSelected(selectedKey);
                                // Cleared so a later close with no item tapped reports nothing.
                                selectedKey = null;
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });
                actionList.startAnimation(hideAnimation);
                MyAnimationUtils.fadeViewDefault(background, 1, 0);

                if (clickListener != null) {
                    // onHidden fires as the hide starts, before onItemSelected is called.
                    clickListener.onHidden();
                }
            });
            container.addView(this);
            Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.view_show);
            actionList.startAnimation(showAnimation);
            MyAnimationUtils.fadeViewDefault(background, 0, 1);

            if (clickListener != null) {
                clickListener.onShown();
            }
        } else {
            callOnClick();
        }
    }

    /**
     * LinkedHashMap iteration keeps insertion order, so list position i matches the i-th key; with
     * keys 10 and 20, tapping position 1 selects 20.
     */
    public void setActions(LinkedHashMap<Integer, IconText> actions, DropDownActionClickListener clickListener) {
        List<Integer> keys = new ArrayList<>();
        List<IconText> values = new ArrayList<>();
        for (Map.Entry<Integer, IconText> entry : actions.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }

        actionList.setAdapter(new DropDownActionAdapter(context, values, position -> {
            selectedKey = keys.get(position);
            // Runs the click listener that show installed, which starts the hide.
            callOnClick();
        }));
        this.clickListener = clickListener;
    }
}
