/*
 * Implements ButterKnife's Unbinder for GameLargeViewHolder. The constructor looks up each
 * annotated view in source, casts it to its field's type and stores it on the holder. It then puts
 * click listeners on the root and on game_large_view_holder_id, which call onItemClick and
 * onPhotoClick. unbind undoes this: it clears the target, nulls every view field and detaches both
 * listeners. A second unbind throws, because the cleared target marks the binding as released.
 */
package ru.allazo.ui.games.adapters.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class GameLargeViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind. That null is the flag that makes a repeated unbind throw.
     */
    private GameLargeViewHolder target;

    /**
     * The two click views are kept only so unbind can remove their listeners. The holder has no
     * fields for them.
     */
    private View itemClickView;
    private View photoClickView;

    @UiThread
    public GameLargeViewHolder_ViewBinding(final GameLargeViewHolder target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once when the id is absent or has the wrong type. The quoted field
        // description goes into that error message.
        target.sdvActivityLogo = Utils.findRequiredViewAsType(source, R.id.sdvActivityLogo, "field 'sdvActivityLogo'", SimpleDraweeView.class);
        target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", TextView.class);
        target.tvGameStatus = Utils.findRequiredViewAsType(source, R.id.tvGameStatus, "field 'tvGameStatus'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.itvPlace = Utils.findRequiredViewAsType(source, R.id.itvPlace, "field 'itvPlace'", IconTextView.class);
        target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tvPlace, "field 'tvPlace'", TextView.class);
        // No cast is needed because the holder declares this field as a plain View.
        target.vwGameDisable = Utils.findRequiredView(source, R.id.vwGameDisable, "field 'vwGameDisable'");
        target.itvGameClosed = Utils.findRequiredViewAsType(source, R.id.itvGameClosed, "field 'itvGameClosed'", IconTextView.class);
        target.sdvGame = Utils.findRequiredViewAsType(source, R.id.sdvGame, "field 'sdvGame'", SimpleDraweeView.class);
        target.tvGameSmallTime = Utils.findRequiredViewAsType(source, R.id.tvGameSmallTime, "field 'tvGameSmallTime'", TextView.class);
        target.llGameSmallTime = Utils.findRequiredViewAsType(source, R.id.llGameSmallTime, "field 'llGameSmallTime'", LinearLayout.class);
        target.llGameTime = Utils.findRequiredViewAsType(source, R.id.llGameTime, "field 'llGameTime'", LinearLayout.class);
        target.tvGameStartDateDayNumber = Utils.findRequiredViewAsType(source, R.id.tvGameStartDateDayNumber, "field 'tvGameStartDateDayNumber'", TextView.class);
        target.tvGameStartDateMonth = Utils.findRequiredViewAsType(source, R.id.tvGameStartDateMonth, "field 'tvGameStartDateMonth'", TextView.class);
        target.tvGameStartDateDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tvGameStartDateDayOfWeek, "field 'tvGameStartDateDayOfWeek'", TextView.class);
        target.tvGameStartDateTime = Utils.findRequiredViewAsType(source, R.id.tvGameStartDateTime, "field 'tvGameStartDateTime'", TextView.class);
        target.llGameRepeat = Utils.findRequiredViewAsType(source, R.id.llGameRepeat, "field 'llGameRepeat'", LinearLayout.class);
        target.tvGameRepeatInterval = Utils.findRequiredViewAsType(source, R.id.tvGameRepeatInterval, "field 'tvGameRepeatInterval'", TextView.class);
        target.llGameRole = Utils.findRequiredViewAsType(source, R.id.llGameRole, "field 'llGameRole'", LinearLayout.class);
        target.itvGameRoleIcon = Utils.findRequiredViewAsType(source, R.id.itvGameRoleIcon, "field 'itvGameRoleIcon'", IconTextView.class);
        target.tvGameRoleText = Utils.findRequiredViewAsType(source, R.id.tvGameRoleText, "field 'tvGameRoleText'", TextView.class);
        target.itvRepeat = Utils.findRequiredViewAsType(source, R.id.itvRepeat, "field 'itvRepeat'", IconTextView.class);
        target.llGameScore = Utils.findRequiredViewAsType(source, R.id.llGameScore, "field 'llGameScore'", LinearLayout.class);
        target.tvGameTeam1 = Utils.findRequiredViewAsType(source, R.id.tvGameTeam1, "field 'tvGameTeam1'", TextView.class);
        target.tvGameTeam2 = Utils.findRequiredViewAsType(source, R.id.tvGameTeam2, "field 'tvGameTeam2'", TextView.class);
        target.tvGameScore1 = Utils.findRequiredViewAsType(source, R.id.tvGameScore1, "field 'tvGameScore1'", TextView.class);
        target.tvGameScore2 = Utils.findRequiredViewAsType(source, R.id.tvGameScore2, "field 'tvGameScore2'", TextView.class);
        // The root has no field in this holder, so only the local reference is kept, for its
        // listener.
        view = Utils.findRequiredView(source, R.id.llGameRoot, "method 'onItemClick'");
        itemClickView = view;
        // The debouncing listener keeps a shared enabled flag and ignores further clicks until it
        // re-enables on a later main-thread post. A second tap arriving that fast is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
        // The holder has a separate onPhotoClick method, so this view gets its own listener.
        view = Utils.findRequiredView(source, R.id.game_large_view_holder_id, "method 'onPhotoClick'");
        photoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Calls the captured final target, not this.target, so the listener still holds
                // the holder until unbind removes it.
                target.onPhotoClick(clickedView);
            }
        });
    }

    /**
     * Subclasses overriding this must call super, or the fields and listeners stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        GameLargeViewHolder target = this.target;
        // Reading the field into a local first lets the method clear this.target before touching
        // the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the views.
        target.sdvActivityLogo = null;
        target.tvActivityName = null;
        target.tvGameStatus = null;
        target.tvName = null;
        target.itvPlace = null;
        target.tvPlace = null;
        target.vwGameDisable = null;
        target.itvGameClosed = null;
        target.sdvGame = null;
        target.tvGameSmallTime = null;
        target.llGameSmallTime = null;
        target.llGameTime = null;
        target.tvGameStartDateDayNumber = null;
        target.tvGameStartDateMonth = null;
        target.tvGameStartDateDayOfWeek = null;
        target.tvGameStartDateTime = null;
        target.llGameRepeat = null;
        target.tvGameRepeatInterval = null;
        target.llGameRole = null;
        target.itvGameRoleIcon = null;
        target.tvGameRoleText = null;
        target.itvRepeat = null;
        target.llGameScore = null;
        target.tvGameTeam1 = null;
        target.tvGameTeam2 = null;
        target.tvGameScore1 = null;
        target.tvGameScore2 = null;

        // Removing the listeners breaks the link from the views back to the holder through the
        // anonymous classes.
        itemClickView.setOnClickListener(null);
        itemClickView = null;
        photoClickView.setOnClickListener(null);
        photoClickView = null;
    }
}
