/*
 * Binds the views of the chat settings screen into a ChatInfoSettingsFragment and releases them
 * again. The constructor resolves each view by id under the given root and casts it to its field
 * type. It gives the do-not-disturb row a debounced listener that calls the fragment's row click
 * handler. unbind nulls every field, removes that listener, and throws if called a second time.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class ChatInfoSettingsFragment_ViewBinding implements Unbinder {
    private ChatInfoSettingsFragment target;
    /**
     * Kept only so unbind can remove the listener from the same row view.
     */
    private View notDisturbedClickView;

    @UiThread
    public ChatInfoSettingsFragment_ViewBinding(final ChatInfoSettingsFragment target, View source) {
        this.target = target;

        View view;
        target.svChatInfoSettings = Utils.findRequiredViewAsType(source, R.id.svChatInfoSettings, "field 'svChatInfoSettings'", NestedScrollView.class);
        // The row is looked up as a plain View first so it can carry the listener, then cast for
        // the field. The description names both the field and the click method.
        view = Utils.findRequiredView(source, R.id.llChatInfoSettingsNotDisturbed, "field 'llChatInfoSettingsNotDisturbed' and method 'onChatInfoSettingsNotDisturbedClick'");
        target.llChatInfoSettingsNotDisturbed = Utils.castView(view, R.id.llChatInfoSettingsNotDisturbed, "field 'llChatInfoSettingsNotDisturbed'", LinearLayout.class);
        notDisturbedClickView = view;
        // The debouncing listener drops repeat taps that arrive before the main thread has handled
        // the first, so one tap flips the switch only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatInfoSettingsNotDisturbedClick(v);
            }
        });
        target.tvChatInfoSettingsNotDisturbedName = Utils.findRequiredViewAsType(source, R.id.tvChatInfoSettingsNotDisturbedName, "field 'tvChatInfoSettingsNotDisturbedName'", TextView.class);
        target.scChatInfoSettingsNotDisturbed = Utils.findRequiredViewAsType(source, R.id.scChatInfoSettingsNotDisturbed, "field 'scChatInfoSettingsNotDisturbed'", SwitchCompat.class);
        target.tvChatInfoSettingsNotDisturbedDescription = Utils.findRequiredViewAsType(source, R.id.tvChatInfoSettingsNotDisturbedDescription, "field 'tvChatInfoSettingsNotDisturbedDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatInfoSettingsFragment target = this.target;
        // The target is read into a local before being nulled, so the check also guards against a
        // second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svChatInfoSettings = null;
        target.llChatInfoSettingsNotDisturbed = null;
        target.tvChatInfoSettingsNotDisturbedName = null;
        target.scChatInfoSettingsNotDisturbed = null;
        target.tvChatInfoSettingsNotDisturbedDescription = null;

        // Detaching the listener drops the anonymous class that still refers to the fragment
        // through the captured target.
        notDisturbedClickView.setOnClickListener(null);
        notDisturbedClickView = null;
    }
}
