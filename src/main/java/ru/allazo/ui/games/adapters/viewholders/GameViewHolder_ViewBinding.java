/*
 * Implements ButterKnife's Unbinder for GameViewHolder. The constructor looks up and type-checks
 * each annotated view, stores it on the holder and puts click listeners on the root and on
 * game_large_view_holder_id. Both listeners call onItemClick. The root is both a field and a click
 * target, so it is found once, cast for the field and given a listener. unbind releases
 * everything, and a second call throws.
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

public class GameViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes any further unbind throw.
     */
    private GameViewHolder target;

    /**
     * Kept so unbind can remove the listeners. photoClickView has no field on the holder.
     */
    private View itemClickView;
    private View photoClickView;

    @UiThread
    public GameViewHolder_ViewBinding(final GameViewHolder target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at once when the id is absent or of another type, and the
        // quoted description names the field in the error.
        target.sdvActivityLogo = Utils.findRequiredViewAsType(source, R.id.sdvActivityLogo, "field 'sdvActivityLogo'", SimpleDraweeView.class);
        target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", TextView.class);
        target.tvGameStatus = Utils.findRequiredViewAsType(source, R.id.tvGameStatus, "field 'tvGameStatus'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvFullDate = Utils.findRequiredViewAsType(source, R.id.tvFullDate, "field 'tvFullDate'", TextView.class);
        target.itvPlace = Utils.findRequiredViewAsType(source, R.id.itvPlace, "field 'itvPlace'", IconTextView.class);
        target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tvPlace, "field 'tvPlace'", TextView.class);
        target.itvStatus = Utils.findRequiredViewAsType(source, R.id.itvStatus, "field 'itvStatus'", IconTextView.class);
        target.vwGameDisable = Utils.findRequiredView(source, R.id.vwGameDisable, "field 'vwGameDisable'");
        target.itvRepeat = Utils.findRequiredViewAsType(source, R.id.itvRepeat, "field 'itvRepeat'", IconTextView.class);
        // One lookup serves both uses, so the description names the field and the method.
        view = Utils.findRequiredView(source, R.id.llGameRoot, "field 'llGameRoot' and method 'onItemClick'");
        // castView checks the found view against LinearLayout before it is stored.
        target.llGameRoot = Utils.castView(view, R.id.llGameRoot, "field 'llGameRoot'", LinearLayout.class);
        itemClickView = view;
        // The debounced listener drops a second tap that arrives before its shared flag is
        // re-enabled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
        // A plain View needs no cast.
        target.vwGamePhotoBackground = Utils.findRequiredView(source, R.id.vwGamePhotoBackground, "field 'vwGamePhotoBackground'");
        target.itvGameClosed = Utils.findRequiredViewAsType(source, R.id.itvGameClosed, "field 'itvGameClosed'", IconTextView.class);
        target.sdvGame = Utils.findRequiredViewAsType(source, R.id.sdvGame, "field 'sdvGame'", SimpleDraweeView.class);
        // Id game_large_view_holder_id has no field; its click also goes to onItemClick.
        view = Utils.findRequiredView(source, R.id.game_large_view_holder_id, "method 'onItemClick'");
        // Kept only to remove the listener in unbind.
        photoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameViewHolder target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a later call hits the guard above.
        this.target = null;

        // Nulling each field drops the holder's references to the views, llGameRoot included.
        target.sdvActivityLogo = null;
        target.tvActivityName = null;
        target.tvGameStatus = null;
        target.tvName = null;
        target.tvFullDate = null;
        target.itvPlace = null;
        target.tvPlace = null;
        target.itvStatus = null;
        target.vwGameDisable = null;
        target.itvRepeat = null;
        target.llGameRoot = null;
        target.vwGamePhotoBackground = null;
        target.itvGameClosed = null;
        target.sdvGame = null;

        // Detaching the listeners removes the views' path back to the holder through the anonymous
        // listeners.
        itemClickView.setOnClickListener(null);
        itemClickView = null;
        photoClickView.setOnClickListener(null);
        photoClickView = null;
    }
}
