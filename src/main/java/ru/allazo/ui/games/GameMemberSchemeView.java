/*
 * Custom view for one position of a team scheme: an empty slot labeled with the position name, or
 * a member's photo, info text and an invite or request badge. Only the (context, position, team,
 * topAligned) constructor inflates the layout; the other constructors leave every child field
 * null. It inflates a card-based layout on API 21 and up and a frame-based one below, and each
 * styling method repeats that branch. Touch, click, drag and pressed state are routed to inner
 * children, and setGameMember re-applies the colors from setBackgrounds through the shared
 * selected and notActive flags.
 */
package ru.allazo.ui.games;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;
import ru.allazo.ui.widget.MyLongClickListener;
import ru.allazo.uikit.ChildrenViewStateHelper;
import ru.allazo.uikit.MyAnimationUtils;

public class GameMemberSchemeView extends RelativeLayout {
    /**
     * Assigned in initViews and used for all color and drawable lookups.
     */
    private Context context;
    private GamePosition position;
    private GameMember member;
    /**
     * Decides whether the touch area is pinned to the top with the primary container below it, or
     * to the bottom with it above; also changes the vertical offset in setCenterPosition.
     */
    private boolean topAligned;
    /**
     * Team 1 and 2 select blue or orange styling; any other value falls back to team 1's drawables
     * and a gray photo border.
     */
    private int team;

    private FrameLayout photoContainer;
    private SimpleDraweeView photoView;
    public TextView titleView;
    private IconTextView iconView;
    private ImageView statusIcon;
    private RelativeLayout backgroundLayout;
    private View headerView;
    private View footerView;
    /**
     * Only one primary/secondary pair is found: the frames below API 21, the cards from API 21 on;
     * the other pair stays null.
     */
    private FrameLayout framePrimary;
    private CardView cardPrimary;
    private FrameLayout frameSecondary;
    private CardView cardSecondary;
    private FrameLayout touchArea;
    private RelativeLayout contentLayout;

    /**
     * Primary container alpha while selected and after a highlight ends.
     */
    private final float activeAlpha = 0.8f;
    /**
     * Alpha of the whole content while marked not active.
     */
    private final float inactiveAlpha = 0.7f;
    /**
     * Used here only as an argument: its negation is passed to MyAnimationUtils.translateView in
     * animateHighlight.
     */
    private final float dimAlpha = 0.5f;

    /**
     * Last value given to setBackgrounds, reused by setGameMember.
     */
    private boolean selected;
    /**
     * While true, setGameMember skips setBackgrounds, so the not-active title background is kept.
     */
    private boolean notActive;

    /**
     * Inflates nothing; the four-argument constructor calls this and then initViews.
     */
    public GameMemberSchemeView(Context context) {
        super(context);
    }

    /**
     * Inflates nothing, so the child view fields stay null.
     */
    public GameMemberSchemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fields are assigned before initViews because it reads topAligned to place the children.
     */
    public GameMemberSchemeView(Context context, GamePosition position, int team, boolean topAligned) {
        this(context);
        this.position = position;
        this.team = team;
        this.topAligned = topAligned;
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The shared children below are looked up by the same ids whichever layout was inflated;
        // only the container ids differ.
        if (Build.VERSION.SDK_INT >= 21) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_game_member_scheme, this, true);
            cardPrimary = findViewById(R.id.cardPrimary);
            cardSecondary = findViewById(R.id.cardSecondary);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_game_member_scheme_olds, this, true);
            framePrimary = findViewById(R.id.framePrimary);
            frameSecondary = findViewById(R.id.frameSecondary);
        }
        titleView = findViewById(R.id.titleView);
        photoView = findViewById(R.id.photoView);
        photoContainer = findViewById(R.id.photoContainer);
        backgroundLayout = findViewById(R.id.backgroundLayout);
        headerView = findViewById(R.id.headerView);
        footerView = findViewById(R.id.footerView);
        touchArea = findViewById(R.id.touchArea);
        statusIcon = findViewById(R.id.statusIcon);
        contentLayout = findViewById(R.id.contentLayout);
        iconView = findViewById(R.id.iconView);

        // sideSize goes on three sides of the secondary container and topBottomSize on the fourth:
        // the bottom when top-aligned, the top otherwise.
        int sideSize = this.context.getResources().getDimensionPixelSize(R.dimen.schemeMemberSideSize);
        int topBottomSize = this.context.getResources().getDimensionPixelSize(R.dimen.schemeMemberTopBottomSize);

        if (topAligned) {
            // Top-aligned: touch area pinned to the parent's top and the primary container laid
            // out below it.
            RelativeLayout.LayoutParams touchArea_layoutParams = (RelativeLayout.LayoutParams) touchArea.getLayoutParams();
            touchArea_layoutParams.addRule(ALIGN_PARENT_TOP);
            touchArea.setLayoutParams(touchArea_layoutParams);
            if (Build.VERSION.SDK_INT >= 21) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardSecondary.getLayoutParams();
                layoutParams.setMargins(sideSize, sideSize, sideSize, topBottomSize);
                cardSecondary.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) cardPrimary.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.BELOW, R.id.touchArea);
                cardPrimary.setLayoutParams(layoutParams2);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameSecondary.getLayoutParams();
                layoutParams.setMargins(sideSize, sideSize, sideSize, topBottomSize);
                frameSecondary.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) framePrimary.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.BELOW, R.id.touchArea);
                framePrimary.setLayoutParams(layoutParams2);
            }
        } else {
            // Bottom-aligned mirror: touch area pinned to the bottom, primary container above it,
            // and topBottomSize moved to the top margin.
            RelativeLayout.LayoutParams touchArea_layoutParams = (RelativeLayout.LayoutParams) touchArea.getLayoutParams();
            touchArea_layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            touchArea.setLayoutParams(touchArea_layoutParams);
            if (Build.VERSION.SDK_INT >= 21) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardSecondary.getLayoutParams();
                layoutParams.setMargins(sideSize, topBottomSize, sideSize, sideSize);
                cardSecondary.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) cardPrimary.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ABOVE, R.id.touchArea);
                cardPrimary.setLayoutParams(layoutParams2);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameSecondary.getLayoutParams();
                layoutParams.setMargins(sideSize, topBottomSize, sideSize, sideSize);
                frameSecondary.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) framePrimary.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ABOVE, R.id.touchArea);
                framePrimary.setLayoutParams(layoutParams2);
            }
        }

        // On API 21 and up the status icon gets right and bottom margins of sideSize; below that
        // it keeps the inflated margins.
        if (Build.VERSION.SDK_INT >= 21) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusIcon.getLayoutParams();
            layoutParams.setMargins(0, 0, sideSize, sideSize);
            statusIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * A long press on the touch area starts a drag of the photo, then reports the press to
     * listener with the touch area as the view; nothing happens while no member is set. A member
     * whose state is null or REQUEST is not dragged but still reaches the listener. This replaces
     * any touch listener set by enableTouchForwarding.
     */
    public void setGameMemberSchemePhotoLongClickListener(final OnLongClickListener listener) {
        touchArea.setOnTouchListener(new MyLongClickListener(getResources().getInteger(R.integer.long_click_duration)) {
            @Override
            public void onLongClick() {
                if (member != null) {
                    if (member.getState() != null && !member.getState().equals(GameMember.State.REQUEST.name())) {
                        // The clip holds empty text and the local state is null, so the drag
                        // carries no payload.
                        ClipData data = ClipData.newPlainText("", "");
                        TypedValue scaleDraggingView = new TypedValue();
                        // The scale is read as a float from a dimension resource, so the shadow is
                        // the photo resized by that factor.
                        getResources().getValue(R.dimen.scale_dragging_view, scaleDraggingView, true);
                        float scale = scaleDraggingView.getFloat();
                        ru.allazo.ui.games.DragShadowBuilder shadowBuilder = new ru.allazo.ui.games.DragShadowBuilder(photoView, scale);
                        // startDragAndDrop is used from API 24 (N) and startDrag before it, with
                        // the same arguments.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoView.startDragAndDrop(data, shadowBuilder, null, 0);
                        } else {
                            photoView.startDrag(data, shadowBuilder, null, 0);
                        }
                    }
                    listener.onLongClick(touchArea);
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                // Each raw event also goes to contentLayout so its pressed and click handling keep
                // working under the touch area.
                contentLayout.onTouchEvent(event);
            }
        });
    }

    /**
     * Forwards touches to contentLayout with no long-press handling; returning false leaves the
     * event unconsumed by this listener. It replaces any listener set by the long-click method,
     * since a view holds one touch listener.
     */
    public void enableTouchForwarding() {
        touchArea.setOnTouchListener((v, event) -> {
            contentLayout.onTouchEvent(event);
            return false;
        });
    }

    @Override
    public void setOnDragListener(OnDragListener l) {
        // Drag events are received by the touch area, not this view, so drops register only over
        // that area.
        touchArea.setOnDragListener(l);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Installed on contentLayout instead of on this view.
        contentLayout.setOnClickListener(l);
    }

    public void setGameMemberSchemeIcon(String icon) {
        iconView.setText(icon);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only contentLayout gets the pressed state.
        contentLayout.setPressed(pressed);
    }

    public GameMember getGameMember() {
        return member;
    }

    /**
     * Applies the selected or normal look and stores the flag for setGameMember. Selected: dark
     * text, the dark part background for team 1 and the default case and the contrast one for team
     * 2, primary container at activeAlpha, status icon hidden. Normal: blue or orange part
     * background, a title background with a _free variant when no member is set, and the badge
     * shown only for an INVITED member.
     */
    public void setBackgrounds(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.colorBlackСandy));
            int drawableBackground;
            switch (team) {
                case 1:
                    drawableBackground = R.drawable.background_part_dark;
                    break;
                case 2:
                    drawableBackground = R.drawable.background_part_contrast;
                    break;
                default:
                    drawableBackground = R.drawable.background_part_dark;
                    break;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                titleView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_scheme_text_selected));
                backgroundLayout.setBackground(ContextCompat.getDrawable(context, drawableBackground));
                headerView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_scheme_member_header));
                footerView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_scheme_member_footer));
                cardPrimary.setAlpha(activeAlpha);
                // Card elevation moves from the primary to the secondary card while selected; the
                // normal branch moves it back.
                cardPrimary.setCardElevation(0);
                cardSecondary.setCardElevation(getResources().getDimensionPixelSize(R.dimen.placeCardElevation));
            } else {
                // Below API 21 only backgrounds and alpha change, since the frames have no card
                // elevation.
                titleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_scheme_text_selected));
                backgroundLayout.setBackgroundDrawable(getResources().getDrawable(drawableBackground));
                headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_scheme_member_header));
                footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_scheme_member_footer));
                framePrimary.setAlpha(activeAlpha);
            }
            statusIcon.setVisibility(GONE);
        } else {
            // Flat gray footer color, replacing the footer drawable the selected branch sets.
            footerView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGrayMiddle));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.colorBlackClara));
            int drawableText;
            boolean isMyTeam;
            switch (team) {
                case 1:
                    // The _free drawable is chosen when no member is set.
                    isMyTeam = getGameMember() == null;
                    drawableText = isMyTeam ? R.drawable.background_scheme_text_my_team_free : R.drawable.background_scheme_text_my_team;
                    break;
                case 2:
                    isMyTeam = getGameMember() == null;
                    drawableText = isMyTeam ? R.drawable.background_scheme_text_other_team_free : R.drawable.background_scheme_text_other_team;
                    break;
                default:
                    isMyTeam = getGameMember() == null;
                    drawableText = isMyTeam ? R.drawable.background_scheme_text_my_team_free : R.drawable.background_scheme_text_my_team;
                    break;
            }
            int drawableBackground;
            switch (team) {
                case 1:
                    drawableBackground = R.drawable.background_part_blue;
                    break;
                case 2:
                    drawableBackground = R.drawable.background_part_orange;
                    break;
                default:
                    drawableBackground = R.drawable.background_part_blue;
                    break;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                titleView.setBackground(ContextCompat.getDrawable(context, drawableText));
                backgroundLayout.setBackground(ContextCompat.getDrawable(context, drawableBackground));
                headerView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gray_middle));
                cardPrimary.setAlpha(1);
                cardPrimary.setCardElevation(getResources().getDimensionPixelSize(R.dimen.placeCardElevation));
                cardSecondary.setCardElevation(0);
            } else {
                titleView.setBackgroundDrawable(getResources().getDrawable(drawableText));
                backgroundLayout.setBackgroundDrawable(getResources().getDrawable(drawableBackground));
                headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gray_middle));
                framePrimary.setAlpha(1);
            }
            // Only INVITED shows the badge here; setGameMember calls this first and then shows the
            // REQUEST badge itself.
            boolean isVisible = (member != null && member.getState() != null && member.getState().equals(GameMember.State.INVITED.name()));
            statusIcon.setVisibility(isVisible ? VISIBLE: GONE);
        }
    }

    /**
     * Dims the whole content to inactiveAlpha and gives the title the selected-style background;
     * clearing restores full alpha and the team title background, with the _free variant when no
     * member is set. Other backgrounds set by setBackgrounds are left as they are.
     */
    public void setNotActive(boolean notActive) {
        this.notActive = notActive;
        contentLayout.setAlpha(this.notActive ? inactiveAlpha : 1);
        int drawableText;
        if (this.notActive) {
            drawableText = R.drawable.background_scheme_text_selected;
        } else {
            switch (team) {
                case 1:
                    boolean isMember = getGameMember() == null;
                    drawableText = isMember ? R.drawable.background_scheme_text_my_team_free : R.drawable.background_scheme_text_my_team;
                    break;
                case 2:
                    boolean isOneMember = getGameMember() == null;
                    drawableText = isOneMember ? R.drawable.background_scheme_text_other_team_free : R.drawable.background_scheme_text_other_team;
                    break;
                default:
                    boolean isZeroMember = getGameMember() == null;
                    drawableText = isZeroMember ? R.drawable.background_scheme_text_my_team_free : R.drawable.background_scheme_text_my_team;
                    break;
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            titleView.setBackground(ContextCompat.getDrawable(context, drawableText));
        } else {
            titleView.setBackgroundDrawable(getResources().getDrawable(drawableText));
        }
    }

    /**
     * Stores the member and redraws: colors via setBackgrounds unless not active, then either the
     * member's info text, photo and badge, or for null the position name with photo and badge
     * hidden. member is assigned first because setBackgrounds reads it to choose the _free
     * drawables and the badge.
     */
    public void setGameMember(GameMember member) {
        this.member = member;
        if (!notActive) {
            setBackgrounds(selected);
        }
        if (member != null) {
            titleView.setText(GameUtils.getMemberInfo(member));
            // The border color changes only when the photo already has rounding params: blue-dark
            // for team 1, orange-dark for team 2, gray otherwise.
            if (photoView.getHierarchy().getRoundingParams() != null) {
                int borderColorRes;
                switch (team) {
                    case 1:
                        borderColorRes = R.color.colorBlueDark;
                        break;
                    case 2:
                        borderColorRes = R.color.colorOrangeDark;
                        break;
                    default:
                        borderColorRes = R.color.colorGrayMiddle;
                        break;
                }
                RoundingParams roundingParams = photoView.getHierarchy().getRoundingParams();
                roundingParams.setBorderColor(ContextCompat.getColor(context, borderColorRes));
                photoView.getHierarchy().setRoundingParams(roundingParams);
            }
            photoView.setImageURI(GameUtils.getMemberAvatarUrl(member));
            photoContainer.setVisibility(VISIBLE);
            // INVITED and REQUEST each get their own badge icon; any other or null state hides the
            // badge.
            if (member.getState() != null && (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.REQUEST.name()))) {
                statusIcon.setVisibility(VISIBLE);
                if (member.getState().equals(GameMember.State.INVITED.name())) {
                    statusIcon.setImageResource(R.drawable.ic_scheme_member_status_invite);
                }
                if (member.getState().equals(GameMember.State.REQUEST.name())) {
                    statusIcon.setImageResource(R.drawable.ic_scheme_member_status_request);
                }
            } else {
                statusIcon.setVisibility(GONE);
            }
        } else {
            // position must be non-null, since getPositionName reads its name.
            titleView.setText(GamePositionUtils.getPositionName(position));
            photoContainer.setVisibility(GONE);
            statusIcon.setVisibility(GONE);
        }
    }

    /**
     * Highlighting shows the position name in orange, makes the primary container opaque and calls
     * translateView with 0 and -dimAlpha; un-highlighting swaps those arguments, restores
     * activeAlpha and shows the member info again, or the position name for an empty slot.
     */
    public void animateHighlight(boolean isHighlighted) {
        if (isHighlighted) {
            titleView.setText(GamePositionUtils.getPositionName(position));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.colorOrangeMale));
            if (Build.VERSION.SDK_INT >= 21) {
                cardPrimary.setAlpha(1);
                MyAnimationUtils.translateView(cardPrimary, 0f, -dimAlpha);
            } else {
                framePrimary.setAlpha(1);
                MyAnimationUtils.translateView(framePrimary, 0f, -dimAlpha);
            }
        } else {
            titleView.setText(member != null ? GameUtils.getMemberInfo(member) : GamePositionUtils.getPositionName(position));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.colorBlackСandy));
            if (Build.VERSION.SDK_INT >= 21) {
                cardPrimary.setAlpha(activeAlpha);
                MyAnimationUtils.translateView(cardPrimary, -dimAlpha, 0f);
            } else {
                framePrimary.setAlpha(activeAlpha);
                MyAnimationUtils.translateView(framePrimary, -dimAlpha, 0f);
            }
        }
    }

    /**
     * Selecting removes the photo border and scales the secondary container from 1 to the drag
     * scale; deselecting sets the border to schemeMemberSelectedSize and scales back to 1. The
     * scale comes from the same resource as the drag shadow, so the slot and the dragged photo use
     * one factor.
     */
    public void animateBorderWidth(boolean isSelected) {
        TypedValue scaleDraggingView = new TypedValue();
        getResources().getValue(R.dimen.scale_dragging_view, scaleDraggingView, true);
        float scale = scaleDraggingView.getFloat();
        if (isSelected) {
            if (photoView.getHierarchy().getRoundingParams() != null) {
                RoundingParams roundingParams = photoView.getHierarchy().getRoundingParams();
                roundingParams.setBorderWidth(0);
                photoView.getHierarchy().setRoundingParams(roundingParams);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                MyAnimationUtils.scaleView(cardSecondary, 1, scale);
            } else {
                MyAnimationUtils.scaleView(frameSecondary, 1, scale);
            }
        } else {
            if (photoView.getHierarchy().getRoundingParams() != null) {
                int borderWidthDimen = context.getResources().getDimensionPixelSize(R.dimen.schemeMemberSelectedSize);
                RoundingParams roundingParams = photoView.getHierarchy().getRoundingParams();
                roundingParams.setBorderWidth(borderWidthDimen);
                photoView.getHierarchy().setRoundingParams(roundingParams);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                MyAnimationUtils.scaleView(cardSecondary, scale, 1);
            } else {
                MyAnimationUtils.scaleView(frameSecondary, scale, 1);
            }
        }
    }

    public GamePosition getGamePosition() {
        return position;
    }

    public int getTeam() {
        return team;
    }

    /**
     * Only updates the field; colors follow on the next setBackgrounds, setNotActive or
     * setGameMember call.
     */
    public void setTeam(int team) {
        this.team = team;
    }

    /**
     * Positions the view relative to (x, y): horizontally centered on x by half of
     * schemeMemberWidth, vertically by alignment. With width 100, size 120, shadow 8, side 4 and
     * point (200, 300), top-aligned gives (150, 300 - 4 - 4 = 292) and bottom-aligned gives (150,
     * 300 - 120 + 4 + 4 = 188).
     */
    public void setCenterPosition(float x, float y) {
        int size = getResources().getDimensionPixelSize(R.dimen.schemeMemberSize);
        int memberWidth = getResources().getDimensionPixelSize(R.dimen.schemeMemberWidth);
        int shadowSize = getResources().getDimensionPixelSize(R.dimen.schemeMemberShadowSize);
        int sideSize = getResources().getDimensionPixelSize(R.dimen.schemeMemberSideSize);

        float newX;
        float newY;
        if (topAligned) {
            newX = x - memberWidth / 2f;
            newY = y - shadowSize / 2f - sideSize;
        } else {
            newX = x - memberWidth / 2f;
            newY = y - size + shadowSize / 2f + sideSize;
        }
        setX(newX);
        setY(newY);
    }

    /**
     * State Saving.
     */

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves this view's state and its children's state under separate keys in one bundle,
        // because dispatchSaveInstanceState below freezes only this view.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The super state is unwrapped from the bundle; any other Parcelable goes straight to
            // super.
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children are not saved by id into the shared container; their state travels in this
        // view's bundle, so instances whose children share ids keep separate state.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Mirrors the save: children are restored from the bundle in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

}
