/*
 * Connects ChatMessagesFragment's fields to views found in the source layout and wires eight click
 * handlers to the fragment's methods. Every lookup is required, so a missing id or a view of the
 * wrong type throws during construction. Each clickable view is also kept in a private field so
 * unbind can detach its listener. unbind clears the fragment's view fields and these references,
 * and a second call throws.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.chat.ChatMessageAnswerEditView;
import ru.allazo.ui.widget.AccentProgressBar;

public class ChatMessagesFragment_ViewBinding implements Unbinder {
    private ChatMessagesFragment target;

    /**
     * These views carry click listeners. They are held only so unbind can remove the listeners.
     */
    private View viewChatMessagesSend;

    private View viewChatMessagesScroll;

    private View viewChatMessagesFixed;

    private View viewChatMessagesSticker;

    private View viewChatMessagesEnter;

    private View viewChatMessagesPhoto;

    private View viewChatMessagesAnswerEditClear;

    private View viewChatMessagesFixedClear;

    @UiThread
    public ChatMessagesFragment_ViewBinding(final ChatMessagesFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: the view is found once, cast into the fragment field
        // when there is one, stored, and given a listener.
        View view;
        // findRequiredViewAsType both looks the view up and casts it, and throws if either step
        // fails.
        target.rvwChatMessages = Utils.findRequiredViewAsType(source, R.id.rvwChatMessages, "field 'rvwChatMessages'", RecyclerView.class);
        target.etChatMessagesSend = Utils.findRequiredViewAsType(source, R.id.etChatMessagesSend, "field 'etChatMessagesSend'", EditText.class);
        // The description string names both the field and the method, so a failed lookup reports
        // everything that depended on the view.
        view = Utils.findRequiredView(source, R.id.itvChatMessagesSend, "field 'itvChatMessagesSend' and method 'onChatMessagesSendClick'");
        target.itvChatMessagesSend = Utils.castView(view, R.id.itvChatMessagesSend, "field 'itvChatMessagesSend'", IconTextView.class);
        viewChatMessagesSend = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one has
        // been handled, so one tap runs the handler once. It passes the clicked view on to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesSendClick(clickedView);
            }
        });
        target.pbChatMessages = Utils.findRequiredViewAsType(source, R.id.pbChatMessages, "field 'pbChatMessages'", AccentProgressBar.class);
        target.llChatMessagesSend = Utils.findRequiredViewAsType(source, R.id.llChatMessagesSend, "field 'llChatMessagesSend'", LinearLayout.class);
        target.flChatMessagesEnter = Utils.findRequiredViewAsType(source, R.id.flChatMessagesEnter, "field 'flChatMessagesEnter'", FrameLayout.class);
        // Bound as a plain View, so no type check is made.
        target.vwChatMessagesShadow = Utils.findRequiredView(source, R.id.vwChatMessagesShadow, "field 'vwChatMessagesShadow'");
        target.llChatMessagesAnswer = Utils.findRequiredViewAsType(source, R.id.llChatMessagesAnswer, "field 'llChatMessagesAnswer'", LinearLayout.class);
        target.cmavChatMessagesAnswerEdit = Utils.findRequiredViewAsType(source, R.id.cmavChatMessagesAnswerEdit, "field 'cmavChatMessagesAnswerEdit'", ChatMessageAnswerEditView.class);
        // The scroll button follows the same pattern: it is cast to FloatingActionButton, kept for
        // unbind, and forwarded to onChatMessagesScrollClick.
        view = Utils.findRequiredView(source, R.id.fabChatMessagesScroll, "field 'fabChatMessagesScroll' and method 'onChatMessagesScrollClick'");
        target.fabChatMessagesScroll = Utils.castView(view, R.id.fabChatMessagesScroll, "field 'fabChatMessagesScroll'", FloatingActionButton.class);
        viewChatMessagesScroll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesScrollClick(clickedView);
            }
        });
        target.tvChatMessagesScroll = Utils.findRequiredViewAsType(source, R.id.tvChatMessagesScroll, "field 'tvChatMessagesScroll'", TextView.class);
        // llChatMessagesFixed is both a bound LinearLayout field and a click target that is
        // forwarded to onChatMessagesFixedClick.
        view = Utils.findRequiredView(source, R.id.llChatMessagesFixed, "field 'llChatMessagesFixed' and method 'onChatMessagesFixedClick'");
        target.llChatMessagesFixed = Utils.castView(view, R.id.llChatMessagesFixed, "field 'llChatMessagesFixed'", LinearLayout.class);
        viewChatMessagesFixed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesFixedClick(clickedView);
            }
        });
        target.vwChatMessagesFixedShadow = Utils.findRequiredView(source, R.id.vwChatMessagesFixedShadow, "field 'vwChatMessagesFixedShadow'");
        target.tvChatMessagesFixedText = Utils.findRequiredViewAsType(source, R.id.tvChatMessagesFixedText, "field 'tvChatMessagesFixedText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.itvChatMessagesSticker, "field 'itvChatMessagesSticker' and method 'onChatMessagesStickerClick'");
        target.itvChatMessagesSticker = Utils.castView(view, R.id.itvChatMessagesSticker, "field 'itvChatMessagesSticker'", IconTextView.class);
        viewChatMessagesSticker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesStickerClick(clickedView);
            }
        });
        target.llChatMessagesSendIcons = Utils.findRequiredViewAsType(source, R.id.llChatMessagesSendIcons, "field 'llChatMessagesSendIcons'", LinearLayout.class);
        target.vwChatMessagesStickerBlackout = Utils.findRequiredView(source, R.id.vwChatMessagesStickerBlackout, "field 'vwChatMessagesStickerBlackout'");
        target.ivChatMessagesSticker = Utils.findRequiredViewAsType(source, R.id.ivChatMessagesSticker, "field 'ivChatMessagesSticker'", SimpleDraweeView.class);
        target.llChatMessagesSuggestStickers = Utils.findRequiredViewAsType(source, R.id.llChatMessagesSuggestStickers, "field 'llChatMessagesSuggestStickers'", LinearLayout.class);
        target.rwChatMessagesSuggestStickers = Utils.findRequiredViewAsType(source, R.id.rwChatMessagesSuggestStickers, "field 'rwChatMessagesSuggestStickers'", RecyclerView.class);
        target.flChatMessagesRoot = Utils.findRequiredViewAsType(source, R.id.flChatMessagesRoot, "field 'flChatMessagesRoot'", FrameLayout.class);
        // The next four views only carry click handlers and have no fragment field, so each view
        // is stored here but never cast.
        view = Utils.findRequiredView(source, R.id.btnChatMessagesEnter, "method 'onChatMessagesEnterClick'");
        viewChatMessagesEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesEnterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.itvChatMessagesPhoto, "method 'onChatMessagesPhotoClick'");
        viewChatMessagesPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesPhotoClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.itvChatMessagesAnswerEditClear, "method 'onChatMessagesAnswerEditClearClick'");
        viewChatMessagesAnswerEditClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesAnswerEditClearClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.itvChatMessagesFixedClear, "method 'onChatMessagesFixedClearClick'");
        viewChatMessagesFixedClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatMessagesFixedClearClick(clickedView);
            }
        });
    }

    /**
     * CallSuper means any override must call this method, so that every binding is still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        ChatMessagesFragment target = this.target;
        // Reading target and then nulling it makes unbind usable only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every view field lets the fragment drop its references to the old layout. After
        // unbind the fragment must not use these fields.
        target.rvwChatMessages = null;
        target.etChatMessagesSend = null;
        target.itvChatMessagesSend = null;
        target.pbChatMessages = null;
        target.llChatMessagesSend = null;
        target.flChatMessagesEnter = null;
        target.vwChatMessagesShadow = null;
        target.llChatMessagesAnswer = null;
        target.cmavChatMessagesAnswerEdit = null;
        target.fabChatMessagesScroll = null;
        target.tvChatMessagesScroll = null;
        target.llChatMessagesFixed = null;
        target.vwChatMessagesFixedShadow = null;
        target.tvChatMessagesFixedText = null;
        target.itvChatMessagesSticker = null;
        target.llChatMessagesSendIcons = null;
        target.vwChatMessagesStickerBlackout = null;
        target.ivChatMessagesSticker = null;
        target.llChatMessagesSuggestStickers = null;
        target.rwChatMessagesSuggestStickers = null;
        target.flChatMessagesRoot = null;

        // Listeners are removed before the references are dropped, so the views stop holding the
        // anonymous listeners, which hold the fragment.
        viewChatMessagesSend.setOnClickListener(null);
        viewChatMessagesSend = null;
        viewChatMessagesScroll.setOnClickListener(null);
        viewChatMessagesScroll = null;
        viewChatMessagesFixed.setOnClickListener(null);
        viewChatMessagesFixed = null;
        viewChatMessagesSticker.setOnClickListener(null);
        viewChatMessagesSticker = null;
        viewChatMessagesEnter.setOnClickListener(null);
        viewChatMessagesEnter = null;
        viewChatMessagesPhoto.setOnClickListener(null);
        viewChatMessagesPhoto = null;
        viewChatMessagesAnswerEditClear.setOnClickListener(null);
        viewChatMessagesAnswerEditClear = null;
        viewChatMessagesFixedClear.setOnClickListener(null);
        viewChatMessagesFixedClear = null;
    }
}
