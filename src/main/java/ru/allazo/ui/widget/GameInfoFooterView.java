/*
 * Shows the action bar at the bottom of a game screen, with buttons that depend on the current
 * user's role in the game and on the game's status. bind stores the listener and hides the bar. If
 * the bar is wanted and the game is active, bind asks GameUtils for the user's role and hands off
 * to the organizer, member or guest binder. Each binder may show the bar, set the confirm button's
 * label, show or hide the decline button, and attach click handlers that forward to the stored
 * listener. The views inside this footer save their state through ChildrenViewStateHelper into
 * this view's own Bundle, not by their ids in the shared container.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import ru.allazo.R;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class GameInfoFooterView extends LinearLayout {

    /**
     * Kept from the constructor and passed to GameUtils, which uses it to work out the current
     * user's role and membership.
     */
    private Context context;
    /**
     * Replaced on every bind call. The click lambdas read this field when clicked, not when they
     * are attached, so a click always reaches the listener from the latest bind; when it is null,
     * clicks do nothing.
     */
    private OnGameInfoFooterActionListener listener;

    private LinearLayout actionBar;
    private Button declineButton;
    private Button confirmButton;

    public GameInfoFooterView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GameInfoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GameInfoFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Hides the bar first because the binders only ever set it to VISIBLE, so any case that offers
     * no action leaves it hidden. When showActionBar is false, or the game is not active, nothing
     * more runs. A role with no case in the switch also leaves the bar hidden.
     */
    public void bind(@NonNull Game game, boolean showActionBar, @Nullable OnGameInfoFooterActionListener listener) {
        this.listener = listener;
        actionBar.setVisibility(GONE);

        if (showActionBar && !game.isNot_active()){
            switch (GameUtils.getCurrentUserStatus(context, game)){
                case organizer:
                    bindOrganizerActions(game);
                    break;
                case member:
                    bindMemberActions(game);
                    break;
                case guest:
                    bindGuestActions(game);
                    break;
            }
        }
    }

    /**
     * True only when the last bind found an action to offer.
     */
    public boolean isActionBarVisible(){
        return actionBar.getVisibility() == VISIBLE;
    }

    /**
     * Inflating with attachToRoot set to true adds the layout's children directly to this
     * LinearLayout, so the findViewById lookups below must run after the inflate call.
     */
    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_game_info_footer, this, true);

        actionBar = (LinearLayout) findViewById(R.id.activity_game_actionBar);
        declineButton = (Button) findViewById(R.id.activity_game_decline_button);
        confirmButton = (Button) findViewById(R.id.activity_game_confirm_button);
    }

    /**
     * Organizers get one confirm button. While the game is in progress it ends the game or enters
     * points; after the finish it sets the winner, but only for team sports that have no results
     * yet. Any other status, or an empty status, leaves the bar hidden.
     */
    private void bindOrganizerActions(Game game){
        if (!TextUtils.isEmpty(game.getStatus())){
            if (game.getStatus().equals(Game.Status.progress.name())){
                actionBar.setVisibility(VISIBLE);
                declineButton.setVisibility(GONE);

                String activityTypeName = GameUtils.getActivityGroupName(game);
                // For example, a SPORT_COMMAND game gets "set points", while SPORT_NOT_COMMAND,
                // NOT_SPORT or any other group name gets "game over".
                if (activityTypeName.equals(ActivityGroup.Type.SPORT_COMMAND.name()))
                    confirmButton.setText(R.string.button_label_set_points);
                else if (activityTypeName.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name()) || activityTypeName.equals(ActivityGroup.Type.NOT_SPORT.name()))
                    confirmButton.setText(R.string.button_label_game_over);
                else confirmButton.setText(R.string.button_label_game_over);

                confirmButton.setOnClickListener(view -> {
                    if (listener != null) listener.onPrimaryAction();
                });
            }
            else if (game.getStatus().equals(Game.Status.finish.name())){
                if (GameUtils.getActivityGroupName(game).equals(ActivityGroup.Type.SPORT_COMMAND.name())){
                    // Both team results must be null; if either team already has a result, the bar
                    // stays hidden.
                    final boolean should_set_result = (game.getTeam1_result() == null && game.getTeam2_result() == null);
                    if (should_set_result) {
                        actionBar.setVisibility(VISIBLE);
                        declineButton.setVisibility(GONE);

                        confirmButton.setText(R.string.button_label_set_winner);
                        confirmButton.setOnClickListener(view -> {
                            if (listener != null) listener.onPrimaryAction();
                        });
                    }
                }
            }
        }
    }

    /**
     * Guests can only join while the game is in reception. The listener receives a null member
     * because a guest has no membership record.
     */
    private void bindGuestActions(Game game){
        if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name())){
            actionBar.setVisibility(VISIBLE);
            declineButton.setVisibility(GONE);

            confirmButton.setText(R.string.button_label_join_game);
            confirmButton.setOnClickListener(view -> {
                if (listener != null) listener.onMemberAction(null);
            });
        }
    }

    /**
     * Acts only in reception and only when the current user's member record is found. INVITED
     * shows both accept and decline. REJECTED or REFUSING offers rejoining through onMemberAction,
     * and REQUEST offers cancelling the request through onRequestJoin. Any other state leaves the
     * bar hidden.
     */
    private void bindMemberActions(Game game){
        if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name())){
            GameMember member = GameUtils.getCurrentMember(context, game);
            if (member != null){
                if (member.getState().equals(GameMember.State.INVITED.name())){
                    actionBar.setVisibility(VISIBLE);
                    declineButton.setVisibility(VISIBLE);

                    confirmButton.setText(R.string.button_label_accept);
                    confirmButton.setOnClickListener(view -> {
                        if (listener != null) listener.onAccept(member);
                    });

                    declineButton.setText(R.string.button_label_decline);
                    declineButton.setOnClickListener(view -> {
                        if (listener != null) listener.onDecline(member);
                    });
                }
                else if (member.getState().equals(GameMember.State.REJECTED.name()) || member.getState().equals(GameMember.State.REFUSING.name())){
                    actionBar.setVisibility(VISIBLE);
                    declineButton.setVisibility(GONE);

                    confirmButton.setText(R.string.button_label_join_game);
                    confirmButton.setOnClickListener(view -> {
                        if (listener != null) listener.onMemberAction(member);
                    });
                }
                else if (member.getState().equals(GameMember.State.REQUEST.name())){
                    actionBar.setVisibility(VISIBLE);
                    declineButton.setVisibility(GONE);

                    confirmButton.setText(R.string.button_label_cancel_request);
                    confirmButton.setOnClickListener(view -> {
                        if (listener != null) listener.onRequestJoin(member);
                    });
                }
            }
        }
    }

    /**
     * Wraps the superclass state under "superState" and the children's state under the helper's
     * key; onRestoreInstanceState reads back the same two keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());

        SparseArray children = ChildrenViewStateHelper
                .forViewGroup(this)
                .saveChildrenState();

        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, children);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that is not a Bundle was not written by onSaveInstanceState above, so it goes to
        // the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));

            ChildrenViewStateHelper
                    .forViewGroup(this)
                    .restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Freezes only this view, so the ids of the inflated children never become keys in the
     * window-wide container, where two footers on one screen would overwrite each other's entries.
     * Their state travels in this view's Bundle instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Which callback a button fires depends on the role and state chosen in bind. onMemberAction
     * is the only one that can receive null, from the guest join button.
     */
    public interface OnGameInfoFooterActionListener{
        void onPrimaryAction();
        void onMemberAction(@Nullable GameMember member);
        void onRequestJoin(GameMember member);
        void onDecline(GameMember member);
        void onAccept(GameMember member);
    }
}
