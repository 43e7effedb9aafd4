/*
 * Binds one Addition into a card row and runs a two-stage reveal. While the code is hidden, the
 * first tap blurs the image and fades in the code panel; after that, taps report the action
 * instead. bind picks the starting stage from isShowPromoCode and puts one shared listener on the
 * root, the card and the action label. It also stores the position that the copy button reports.
 */
package ru.allazo.ui.addition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import jp.wasabeef.blurry.Blurry;

import ru.allazo.R;
import ru.allazo.model.Addition;
import ru.allazo.ui.IViewHolderBinder;
import ru.allazo.uikit.MyAnimationUtils;

public class AdditionViewHolder extends RecyclerView.ViewHolder implements IViewHolderBinder<Addition> {
    @BindView(R.id.tvAdditionTitle)
    TextView tvAdditionTitle;
    @BindView(R.id.tvAdditionDescription)
    TextView tvAdditionDescription;
    @BindView(R.id.tvAdditionAction)
    TextView tvAdditionAction;
    @BindView(R.id.tvAdditionPromoCode)
    TextView tvAdditionPromoCode;
    @BindView(R.id.sdvAddition)
    SimpleDraweeView sdvAddition;
    @BindView(R.id.llAdditionPromoCode)
    LinearLayout llAdditionPromoCode;
    @BindView(R.id.llAdditionRoot)
    LinearLayout llAdditionRoot;
    @BindView(R.id.cvAddition)
    CardView cvAddition;

    /**
     * Duration given to the blur and to both fade-ins, so they run in step.
     */
    private final int animationDuration = 500;

    private Context context;
    private OnAdditionClickListener listener;
    /**
     * Last position passed to bind, read only by onCopyPromoClick. The lambdas in bind capture
     * bind's own position parameter instead.
     */
    private int position;

    public AdditionViewHolder(View itemView, Context context, OnAdditionClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.listener = listener;
    }

    /**
     * A click before any bind reports the field's default of zero.
     */
    @OnClick(R.id.btnAdditionCopyPromoCode)
    public void onCopyPromoClick(View button) {
        if (listener != null) {
            listener.onPromoCopied(position);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(Addition addition, int position) {
        tvAdditionTitle.setText(AdditionUtils.getTitle(addition));
        sdvAddition.setImageURI(AdditionUtils.getImage(addition));

        // The code is not yet revealed, so the panel is hidden and the first tap is made to
        // perform the reveal.
        if (!addition.isShowPromoCode()) {
            llAdditionPromoCode.setVisibility(View.GONE);
            tvAdditionAction.setText(context.getText(R.string.gift_get));
            tvAdditionAction.setAlpha(1f);

            // The reveal blurs the image with animation, fades in the code panel and the usage
            // label, and then tells the listener a code was requested.
            setClickListeners(view -> {

                Blurry.with(context)
                        .animate(animationDuration)
                        .capture(sdvAddition)
                        .into(sdvAddition);

                llAdditionPromoCode.setVisibility(View.VISIBLE);
                MyAnimationUtils.fadeView(
                        llAdditionPromoCode,
                        0f, 1f, animationDuration, null);

                tvAdditionAction.setText(context.getText(R.string.gift_usage));
                MyAnimationUtils.fadeView(
                        tvAdditionAction,
                        0f, 1f, animationDuration,
                        null);

                // Replacing the listener here makes later taps report the action, so the reveal
                // runs only once per bind.
                setClickListeners(view1 -> {
                    if (listener != null) {
                        listener.onActionClicked(position);
                    }
                });

                if (listener != null) {
                    listener.onPromoRequested(position);
                }
            });
        } else {
            // The code is already revealed, so the image is blurred without animation. The capture
            // is posted to the view's queue rather than run inside bind.
            sdvAddition.post(() -> {
                if (context != null) {
                    Blurry.with(context)
                            .capture(sdvAddition)
                            .into(sdvAddition);
                }
            });

            llAdditionPromoCode.setVisibility(View.VISIBLE);
            // Full alpha is set explicitly instead of relying on what an earlier fade left on this
            // recycled view.
            llAdditionPromoCode.setAlpha(1f);
            tvAdditionAction.setText(context.getText(R.string.gift_usage));
            tvAdditionAction.setAlpha(1f);

            setClickListeners(view -> {
                if (listener != null) {
                    listener.onActionClicked(position);
                }
            });
        }

        tvAdditionPromoCode.setText(AdditionUtils.getCode(addition));
        String description = AdditionUtils.getDescription(addition);
        // An empty or missing description hides the view, so it takes no space.
        tvAdditionDescription.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
        tvAdditionDescription.setText(description);

        this.position = position;
    }

    /**
     * Each call replaces the listener on all three views, so a tap on any of them triggers the
     * same step.
     */
    private void setClickListeners(View.OnClickListener clickListener) {
        llAdditionRoot.setOnClickListener(clickListener);
        cvAddition.setOnClickListener(clickListener);
        tvAdditionAction.setOnClickListener(clickListener);
    }
}
