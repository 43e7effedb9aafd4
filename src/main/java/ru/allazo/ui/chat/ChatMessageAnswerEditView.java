/*
 * Compound view showing a preview of the chat message being answered or edited. It has a nickname
 * line, a text line and, for image messages, a thumbnail with an icon. bind fills it from an
 * answered message and its author, and setChatMessageEdit reuses the same views for an editing
 * label. A tap on the image container is forwarded to an optional OnAnswerListener. Child view
 * state is saved inside this view's own state instead of the window's shared id map.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class ChatMessageAnswerEditView extends LinearLayout {

    private Context context;

    private FrameLayout container;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private IconTextView editIcon;
    private TextView contentView;

    /**
     * May be null; container taps are ignored until a listener is set.
     */
    private OnAnswerListener listener;

    public ChatMessageAnswerEditView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ChatMessageAnswerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public ChatMessageAnswerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view with attachToRoot true, so the children found below are
        // descendants of this LinearLayout. All three constructors run this.
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message_answer_edit_view, this, true);

        container = ((FrameLayout) findViewById(R.id.flChatMessageAnswerImage));
        avatarView = ((SimpleDraweeView) findViewById(R.id.ivChatMessageAnswerImage));
        nicknameView = ((TextView) findViewById(R.id.tvChatMessageAnswerNickname));
        editIcon = ((IconTextView) findViewById(R.id.itvChatMessageAnswerImage));
        contentView = ((TextView) findViewById(R.id.tvChatMessageAnswerText));

        container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAnswer();
            }
        });
    }

    /**
     * answer must not be null, since its format is read; a null author only blanks the nickname.
     * The format string picks one of three layouts: image, sticker, or plain text for anything
     * else, including a null format.
     */
    public void bind(ChatMessage answer, UserShort author) {
        nicknameView.setText(author != null ? UserUtils.getNicknameOrEmpty(author) : "");

        if (answer.getFormat() != null && answer.getFormat().equals(ChatMessage.Format.FORMAT_IMAGE.getValue())) {
            container.setVisibility(VISIBLE);
            // The thumbnail is set only for images. The other two branches hide the container
            // instead of clearing its image.
            avatarView.setImageURI(ChatMessageUtils.metaImageThumbUrl(answer));
            editIcon.setVisibility(VISIBLE);
            contentView.setText(context.getString(R.string.chat_last_message_photo));

        } else if (answer.getFormat() != null && answer.getFormat().equals(ChatMessage.Format.FORMAT_STICKER.getValue())) {
            container.setVisibility(GONE);
            editIcon.setVisibility(GONE);
            // The sticker label is a format string with the message text as its argument.
            contentView.setText(context.getString(R.string.chat_last_message_sticker, ChatMessageUtils.messageText(answer)));

        } else {
            container.setVisibility(GONE);
            editIcon.setVisibility(GONE);
            contentView.setText(ChatMessageUtils.messageText(answer));
        }
    }

    public void setChatMessageEdit(ChatMessage message) {
        // Overwrites the nickname with an editing label. A later bind restores the author and
        // content.
        nicknameView.setText(context.getText(R.string.chat_message_editing));
        container.setVisibility(GONE);
        editIcon.setVisibility(GONE);
        contentView.setText(ChatMessageUtils.messageText(message));
    }

    /**
     * color is a color resource id, not a color value, and is resolved through ContextCompat. A
     * null argument fails on unboxing.
     */
    public void setCurResTextColor(Integer color) {
        nicknameView.setTextColor(ContextCompat.getColor(context, color.intValue()));
        contentView.setTextColor(ContextCompat.getColor(context, color.intValue()));
    }

    public void setCurResIconColor(Integer color) {
        editIcon.setTextColor(ContextCompat.getColor(context, color.intValue()));
    }


    public void setOnAnswerListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerListener {
        void onAnswer();
    }

    /**
     * Сохранение состояния View
     */

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Own state and children's state go into one Bundle under separate keys, so
        // onRestoreInstanceState can split them again.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper
                .forViewGroup(ChatMessageAnswerEditView.this)
                .saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle did not come from onSaveInstanceState above and goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(ChatMessageAnswerEditView.this)
                    .restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view is saved into the shared container. Several instances in one hierarchy
        // would share the same child ids and overwrite each other's state there, so children are
        // saved inside the Bundle instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
