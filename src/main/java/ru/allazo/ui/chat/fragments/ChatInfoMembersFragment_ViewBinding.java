/*
 * Binds the views of a chat members info screen into the fields of a ChatInfoMembersFragment and
 * later releases them. The constructor looks up each view by resource id under the given root and
 * casts it to the field's type. It gives two of those views debounced click listeners that forward
 * to the fragment's source and photos handlers. It keeps the target and both clickable views so
 * unbind can null every field and detach both listeners. A second unbind finds the target already
 * cleared and throws.
 */
package ru.allazo.ui.chat.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class ChatInfoMembersFragment_ViewBinding implements Unbinder {
    private ChatInfoMembersFragment target;
    /**
     * Kept only so unbind can remove the listener from the exact view it was set on.
     */
    private View sourceClickView;
    private View photosClickView;

    @UiThread
    public ChatInfoMembersFragment_ViewBinding(final ChatInfoMembersFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception naming the described field when the id is
        // absent from the layout or the view has another type.
        target.rvwChatInfoMembers = Utils.findRequiredViewAsType(source, R.id.rvwChatInfoMembers, "field 'rvwChatInfoMembers'", RecyclerView.class);
        target.llChatInfoMembersSourceRoot = Utils.findRequiredViewAsType(source, R.id.llChatInfoMembersSourceRoot, "field 'llChatInfoMembersSourceRoot'", LinearLayout.class);
        target.tvChatInfoMembersName = Utils.findRequiredViewAsType(source, R.id.tvChatInfoMembersName, "field 'tvChatInfoMembersName'", TextView.class);
        // Lookup and cast are split here so the raw View can be kept for the listener. The
        // description names both the field and the click method for the error message.
        view = Utils.findRequiredView(source, R.id.tvChatInfoMembersSource, "field 'tvChatInfoMembersSource' and method 'onChatInfoMembersSourceClick'");
        target.tvChatInfoMembersSource = Utils.castView(view, R.id.tvChatInfoMembersSource, "field 'tvChatInfoMembersSource'", TextView.class);
        sourceClickView = view;
        // The debouncing listener drops repeat clicks that arrive before the main thread has
        // handled the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatInfoMembersSourceClick(v);
            }
        });
        target.flChatInfoMembersNotDisturbed = Utils.findRequiredViewAsType(source, R.id.flChatInfoMembersNotDisturbed, "field 'flChatInfoMembersNotDisturbed'", FrameLayout.class);
        target.asvChatInfoMembers = Utils.findRequiredViewAsType(source, R.id.asvChatInfoMembers, "field 'asvChatInfoMembers'", ActionStripeView.class);
        target.tvChatInfoMembersPhotosCount = Utils.findRequiredViewAsType(source, R.id.tvChatInfoMembersPhotosCount, "field 'tvChatInfoMembersPhotosCount'", TextView.class);
        target.rwChatInfoMembersPhotos = Utils.findRequiredViewAsType(source, R.id.rwChatInfoMembersPhotos, "field 'rwChatInfoMembersPhotos'", RecyclerView.class);
        // Same split as the source view: the photos row is stored both as a field and as the view
        // that owns the second listener.
        view = Utils.findRequiredView(source, R.id.llChatInfoMembersPhotos, "field 'llChatInfoMembersPhotos' and method 'onChatInfoMembersPhotosClick'");
        target.llChatInfoMembersPhotos = Utils.castView(view, R.id.llChatInfoMembersPhotos, "field 'llChatInfoMembersPhotos'", LinearLayout.class);
        photosClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatInfoMembersPhotosClick(v);
            }
        });
        target.llChatInfoMembersName = Utils.findRequiredViewAsType(source, R.id.llChatInfoMembersName, "field 'llChatInfoMembersName'", LinearLayout.class);
        target.llChatInfoMembers = Utils.findRequiredViewAsType(source, R.id.llChatInfoMembers, "field 'llChatInfoMembers'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatInfoMembersFragment target = this.target;
        // The target is read into a local before being nulled, so the check also guards against a
        // second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwChatInfoMembers = null;
        target.llChatInfoMembersSourceRoot = null;
        target.tvChatInfoMembersName = null;
        target.tvChatInfoMembersSource = null;
        target.flChatInfoMembersNotDisturbed = null;
        target.asvChatInfoMembers = null;
        target.tvChatInfoMembersPhotosCount = null;
        target.rwChatInfoMembersPhotos = null;
        target.llChatInfoMembersPhotos = null;
        target.llChatInfoMembersName = null;
        target.llChatInfoMembers = null;

        // Removing the listeners drops the anonymous classes that still refer to the fragment
        // through the captured target.
        sourceClickView.setOnClickListener(null);
        sourceClickView = null;
        photosClickView.setOnClickListener(null);
        photosClickView = null;
    }
}
