/*
 * Turns a list of chat items into RecyclerView rows: date headers, system notes, new-message,
 * typing, progress and local-message markers, and text, image and sticker messages. Each message
 * kind has a current-user layout and a member layout, and each of those has a separate "first in
 * group" layout. getItemViewType returns the code stored in each ChatMessageItem and may rewrite
 * it once the item is expanded. onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder fills it from the item's message, looks senders up in the shared users map,
 * sets up swipe-to-answer and a timed pressed highlight, and records the adapter position. Every
 * tap, long click, error tap, answer tap, swipe and missing sender goes to the one
 * OnItemClickListener given at construction.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.appsee.Appsee;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.MySwipeLayout;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

/**
 * Binding dispatches on holder class rather than on view type. The current-user text, image and
 * sticker "first" holders subclass their plain holders, so one bind branch serves codes 4 and 6,
 * one serves 10 and 12, and one serves 14 and 16. Member "first" holders are separate classes with
 * their own branches, because they also carry avatar and nickname views.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. getItemCount, getItemViewType and onBindViewHolder all index it by
     * adapter position, and getItemViewType may change an element's stored code in place.
     */
    protected List<ChatMessageItem> items;
    /**
     * One listener shared by all message holders. Besides receiving taps, it is asked during
     * binding whether a message may be swiped, and it is told about senders missing from users.
     */
    private OnItemClickListener listener;
    /**
     * Senders keyed by user id. A miss in getUser reports the id to the listener, and that row
     * then shows an empty nickname and a null avatar URL.
     */
    private SparseArray<UserShort> users;
    /**
     * Read on every bind of a member "first" row to decide whether the nickname line is shown. It
     * must be non-null by then, because its type is dereferenced.
     */
    private Chat chat;
    /**
     * Used for resources, the vibrator service and the blur postprocessor. Inner holder classes
     * also read it to tint their progress bars.
     */
    protected Context context;
    /**
     * Decode sizes passed to Fresco's ResizeOptions for locally picked images: the long side gets
     * largeSize and the short side smallSize. A square image gets mediumSize on both sides.
     */
    private final int largeSize = 160;
    private final int smallSize = 120;
    private final int mediumSize = 140;
    /**
     * Radius of the BlurPostprocessor, which is used only while a local image is still sending.
     */
    private final int blurRadius = 3;
    /**
     * Milliseconds a checked row keeps its pressed look in applyPressState, since View.postDelayed
     * takes its delay in milliseconds.
     */
    private final int pressDelay = 1000;

    /**
     * Keeps the given list and sparse array themselves, not copies. Changes the caller makes to
     * them show up once the affected rows are rebound or the adapter is notified.
     */
    public ChatMessageAdapter(Context context, Chat chat, List<ChatMessageItem> items, SparseArray<UserShort> users, OnItemClickListener listener) {
        this.context = context;
        this.chat = chat;
        this.items = items;
        this.listener = listener;
        this.users = users;
    }

    /**
     * Only rows bound after this call see the new chat. Nicknames already on screen keep their
     * visibility until their rows rebind.
     */
    public void setChat(Chat chat) {
        this.chat = chat;
    }

    /**
     * Codes returned: 0 date, 1 system, 2 new messages, 3 typing, 8 progress, 9 local messages.
     * Text uses 4 to 7, images 10 to 13 and stickers 14 to 17. In each group of four, the first
     * two are first-of-group rows (current user, then member) and the last two are plain rows
     * (current user, then member).
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessageItem item = items.get(position);
        // the first item of a group switches to its "first" view type
        if (item.isExpanded()) {
            if (item.getPosition() == 6) {
                item.setPosition(4);
            } else if (item.getPosition() == 7) {
                item.setPosition(5);
            } else if (item.getPosition() == 12) {
                item.setPosition(10);
            } else if (item.getPosition() == 13) {
                item.setPosition(11);
            } else if (item.getPosition() == 16) {
                item.setPosition(14);
            } else if (item.getPosition() == 17) {
                item.setPosition(15);
            }
        }

        // onBindViewHolder compares against this same stored value, so a branch reads the message
        // only when the code agrees with the holder it received.
        return item.getPosition();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_date, parent, false);
                viewHolder = new DateViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_system, parent, false);
                viewHolder = new SystemViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_new_messages, parent, false);
                viewHolder = new NewMessagesViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_typing, parent, false);
                viewHolder = new TypingViewHolder(view);
                break;
            // Types 6 and 4 inflate different layouts, but MessageCurrentFirstViewHolder extends
            // MessageCurrentViewHolder, so a single bind branch fills both. The image pair 12 and
            // 10 and the sticker pair 16 and 14 follow the same pattern.
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_current, parent, false);
                viewHolder = new MessageCurrentViewHolder(view, listener);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_current_first, parent, false);
                viewHolder = new MessageCurrentFirstViewHolder(view, listener);
                break;
            // Member text uses two unrelated holder classes. The first-of-group one adds the
            // avatar and nickname views, so it has its own bind branch.
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_member, parent, false);
                viewHolder = new MessageMemberViewHolder(view, listener);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_member_first, parent, false);
                viewHolder = new MessageMemberFirstViewHolder(view, listener);
                break;
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_progress, parent, false);
                viewHolder = new ProgressViewHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_local_messages, parent, false);
                viewHolder = new LocalMessagesViewHolder(view);
                break;
            case 12:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_image_current, parent, false);
                viewHolder = new ImageCurrentViewHolder(view, listener);
                break;
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_image_current_first, parent, false);
                viewHolder = new ImageCurrentFirstViewHolder(view, listener);
                break;
            case 13:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_image_member, parent, false);
                viewHolder = new ImageMemberViewHolder(view, listener);
                break;
            case 11:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_image_member_first, parent, false);
                viewHolder = new ImageMemberFirstViewHolder(view, listener);
                break;
            case 16:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sticker_current, parent, false);
                viewHolder = new StickerCurrentViewHolder(view, listener);
                break;
            case 14:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sticker_current_first, parent, false);
                viewHolder = new StickerCurrentFirstViewHolder(view, listener);
                break;
            case 17:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sticker_member, parent, false);
                viewHolder = new StickerMemberViewHolder(view, listener);
                break;
            case 15:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sticker_member_first, parent, false);
                viewHolder = new StickerMemberFirstViewHolder(view, listener);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessageItem item = items.get(position);

        if (holder instanceof SystemViewHolder) {
            SystemViewHolder v = (SystemViewHolder) holder;

            Spanned text = null;
            // A null message leaves text null, so the view is cleared below rather than keeping a
            // recycled row's text.
            if (item.getMessage() != null) {
                text = ChatMessageUtils.messageSpannedText(item.getMessage());
            }

            if (text != null) {
                // The SPANNABLE buffer type keeps the spans built by messageSpannedText on the
                // displayed text.
                v.tvChatMessageSystem.setText(text, TextView.BufferType.SPANNABLE);
            } else {
                v.tvChatMessageSystem.setText("");
            }
        } else if (holder instanceof DateViewHolder) {
            DateViewHolder v = (DateViewHolder) holder;

            // Date rows take their label from the item's own text, not from a message.
            v.tvChatDate.setText(item.getText());
        } else if (holder instanceof MessageCurrentViewHolder) {
            MessageCurrentViewHolder v = (MessageCurrentViewHolder) holder;

            String text = "";
            String time = "";
            String icon = "";
            boolean showEdit = false;
            boolean showError = false;
            ChatMessage answer = null;
            // Both 4 and 6 reach this branch. With any other code, or a null message, the bubble
            // shows no text, time or status icon, and the answer preview is hidden.
            if (item.getPosition() == 4 || item.getPosition() == 6) {
                if (item.getMessage() != null) {
                    text = ChatMessageUtils.messageText(item.getMessage());
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    showEdit = item.getMessage().isEdited();
                    // Status is decided in order. A sending message shows the clock and hides the
                    // time. A non-sending message with id 0 or less shows the error icon and hides
                    // the time. Only a positive id shows its time and a read or sent tick.
                    // Example: id 42, not sending, unread gives the HH:mm time, such as "14:05",
                    // plus icon-chat-sent.
                    if (item.getMessage().isSending()) {
                        time = "";
                        // Iconify markup (icon name, colour resource, size dimension), which the
                        // IconTextView renders when it is set as its text.
                        icon = "{icon-clock @color/colorTextPrimary @dimen/very_small_icon_size}";
                    } else if (item.getMessage().getId() <= 0) {
                        time = "";
                        showError = true;
                    } else {
                        if (item.getMessage().isRead()) {
                            icon = "{icon-chat-read @color/colorTextPrimary @dimen/very_small_icon_size}";
                        } else {
                            icon = "{icon-chat-sent @color/colorTextPrimary @dimen/very_small_icon_size}";
                        }
                    }
                    // The quoted message, if any, fills the answer preview. Its sender is looked
                    // up separately and may trigger a second onUserMissing call.
                    answer = item.getMessage().getChat_message();
                }
            }

            if (answer != null) {
                v.cmavChatMessageCurrentAnswer.setVisibility(View.VISIBLE);
                v.cmavChatMessageCurrentAnswer.bind(answer, getUser(answer.getFrom()));
            } else {
                v.cmavChatMessageCurrentAnswer.setVisibility(View.GONE);
            }
            v.tvChatMessageCurrentText.setText(text);
            // Resets the text view to wrap its content on every bind, so a recycled view sizes to
            // the new text instead of keeping earlier layout params.
            v.tvChatMessageCurrentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageCurrentText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageCurrentText.setMovementMethod(LongClickMovementMethod.getInstance());
            // Forwards each touch to the bubble layout, which owns the long-click handler and the
            // pressed state, then returns false so the TextView still handles the same event
            // through its movement method.
            v.tvChatMessageCurrentText.setOnTouchListener((View v1, MotionEvent event) -> {
                v.llChatMessageCurrent.onTouchEvent(event);
                return false;
            });
            v.tvChatMessageCurrentTime.setText(time);
            // The time and status views collapse when their strings are empty. This is how the
            // sending and error states hide the time.
            v.tvChatMessageCurrentTime.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);
            v.itvChatMessageCurrentEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            v.itvChatMessageCurrentStatus.setText(icon);
            v.itvChatMessageCurrentStatus.setVisibility(icon.isEmpty() ? View.GONE : View.VISIBLE);
            v.itvChatMessageCurrentError.setVisibility(showError ? View.VISIBLE : View.GONE);

            // A null message, such as a row whose code did not match, leaves the swipe layout
            // closed and disabled.
            setupSwipe(item.getMessage(), position, v.slChatMessageCurrent, v.itvChatMessageCurrentAnswer);

            applyPressState(item, v.llChatMessageCurrent);

            // Stored after binding finishes. The holder's long-click, error and answer handlers
            // report this adapter position.
            v.setPosition(position);
        } else if (holder instanceof MessageMemberFirstViewHolder) {
            MessageMemberFirstViewHolder v = (MessageMemberFirstViewHolder) holder;

            String text = "";
            String time = "";
            String name = "";
            UserShort from = null;
            boolean showEdit = false;
            // True only when the chat type is non-empty and equals the private type value. In that
            // case the nickname line is hidden below.
            boolean isPrivateChat = !TextUtils.isEmpty(chat.getType()) && chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue());
            ChatMessage answer = null;
            if (item.getPosition() == 5) {
                if (item.getMessage() != null) {
                    text = ChatMessageUtils.messageText(item.getMessage());
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    showEdit = item.getMessage().isEdited();
                    // Looks up the sender once. If the id is missing, the listener is told and
                    // from stays null, so name stays empty and the avatar gets a null URL.
                    from = getUser(item.getMessage().getFrom());
                    answer = item.getMessage().getChat_message();
                }

                if (from != null) {
                    name = UserUtils.getNicknameOrEmpty(from);
                }
            }
            if (answer != null) {
                v.cmavChatMessageMemberFirstAnswer.setVisibility(View.VISIBLE);
                v.cmavChatMessageMemberFirstAnswer.bind(answer, getUser(answer.getFrom()));
            } else {
                v.cmavChatMessageMemberFirstAnswer.setVisibility(View.GONE);
            }
            v.tvChatMessageMemberFirstText.setText(text);
            v.tvChatMessageMemberFirstText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageMemberFirstText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageMemberFirstText.setMovementMethod(LongClickMovementMethod.getInstance());
            v.tvChatMessageMemberFirstText.setOnTouchListener((View v1, MotionEvent event) -> {
                v.llChatMessageMemberFirst.onTouchEvent(event);
                return false;
            });
            v.tvChatMessageMemberFirstTime.setText(time);
            v.itvChatMessageMemberFirstEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            // The avatar URL is taken only for a known sender. The friend icon tag is requested
            // even when from is null.
            v.pwiChatMessageMemberFirst.setPhoto(from != null ? UserUtils.getUserAvatarUrl(from) : null);
            v.pwiChatMessageMemberFirst.setIcon(UserUtils.getFriendIconTag(from));
            v.tvChatMessageMemberFirstNickname.setText(name);
            v.tvChatMessageMemberFirstNickname.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageMemberFirstNickname.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The nickname is bound in every case, but it is visible only outside private chats.
            v.tvChatMessageMemberFirstNickname.setVisibility(isPrivateChat ? View.GONE : View.VISIBLE);

            setupSwipe(item.getMessage(), position, v.slChatMessageMemberFirst, v.itvChatMessageMemberFirstAnswer);

            applyPressState(item, v.llChatMessageMemberFirst);

            v.setPosition(position);
        } else if (holder instanceof MessageMemberViewHolder) {
            MessageMemberViewHolder v = (MessageMemberViewHolder) holder;

            String text = "";
            String time = "";
            boolean showEdit = false;
            ChatMessage answer = null;
            // Plain member text reads its message only for code 7. Otherwise it binds empty text
            // and time and hides the edit mark and the answer preview.
            if (item.getPosition() == 7) {
                if (item.getMessage() != null) {
                    text = ChatMessageUtils.messageText(item.getMessage());
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    showEdit = item.getMessage().isEdited();
                    answer = item.getMessage().getChat_message();
                }
            }

            if (answer != null) {
                v.cmavChatMessageMemberAnswer.setVisibility(View.VISIBLE);
                v.cmavChatMessageMemberAnswer.bind(answer, getUser(answer.getFrom()));
            } else {
                v.cmavChatMessageMemberAnswer.setVisibility(View.GONE);
            }
            v.tvChatMessageMemberText.setText(text);
            v.tvChatMessageMemberText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageMemberText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatMessageMemberText.setMovementMethod(LongClickMovementMethod.getInstance());
            v.tvChatMessageMemberText.setOnTouchListener((View v1, MotionEvent event) -> {
                v.llChatMessageMember.onTouchEvent(event);
                return false;
            });
            v.tvChatMessageMemberTime.setText(time);
            v.itvChatMessageMemberEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);

            setupSwipe(item.getMessage(), position, v.slChatMessageMember, v.itvChatMessageMemberAnswer);

            applyPressState(item, v.llChatMessageMember);

            v.setPosition(position);
        } else if (holder instanceof ImageCurrentViewHolder) {
            ImageCurrentViewHolder v = (ImageCurrentViewHolder) holder;

            Uri urlLocal = null;
            String urlServer = null;
            int width = 0;
            int height = 0;
            String time = "";
            String icon = "";
            boolean isSending = false;
            // Defaults describe a portrait decode of smallSize by largeSize with no source.
            // Whenever a message is present, the orientation test below overwrites them.
            int resizeWidth = smallSize;
            int resizeHeight = largeSize;
            boolean showError = false;
            ChatMessage answer = null;
            if (item.getPosition() == 10 || item.getPosition() == 12) {
                if (item.getMessage() != null) {
                    // A message with meta data loads from the server URL, using the dimensions of
                    // its image parts when present. Otherwise a message with an image loads from
                    // its local Uri, using the picked image's own size. With neither, both URLs
                    // stay null and both dimensions stay 0.
                    if (item.getMessage().getMeta_data() != null) {
                        urlServer = ChatMessageUtils.metaImageUrl(item.getMessage());
                        if (item.getMessage().getMeta_data().getImage() != null && item.getMessage().getMeta_data().getImage().getParts() != null) {
                            width = item.getMessage().getMeta_data().getImage().getParts().getWidth();
                            height = item.getMessage().getMeta_data().getImage().getParts().getHeight();
                        }
                    } else if (item.getMessage().getImage() != null) {
                        urlLocal = ChatMessageUtils.imageUri(item.getMessage());
                        if (item.getMessage().getImage() != null) {
                            width = item.getMessage().getImage().getWidth();
                            height = item.getMessage().getImage().getHeight();
                        }
                    }
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    // Orientation sets the view size and the decode size together. Example: parts
                    // 1280 by 720 count as landscape, so the view becomes long side wide and short
                    // side high, and a local decode uses 160 by 120. Dimensions of 0 by 0 fall to
                    // the square case, with 140 on both sides.
                    if (width > height) {
                        resizeWidth = largeSize;
                        resizeHeight = smallSize;
                        v.sdvChatImageCurrent.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.sdvChatImageCurrent.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        // The blackout and foreground overlays are sized like the image so that
                        // they cover it exactly in every orientation.
                        v.vwChatImageCurrentBlackout.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageCurrentBlackout.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageCurrentForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageCurrentForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                    } else if (width < height) {
                        resizeWidth = smallSize;
                        resizeHeight = largeSize;
                        v.sdvChatImageCurrent.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.sdvChatImageCurrent.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageCurrentBlackout.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageCurrentBlackout.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageCurrentForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageCurrentForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                    } else {
                        resizeWidth = mediumSize;
                        resizeHeight = mediumSize;
                        v.sdvChatImageCurrent.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.sdvChatImageCurrent.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageCurrentBlackout.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageCurrentBlackout.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageCurrentForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageCurrentForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                    }
                    // Same status rules as text bubbles. In addition, isSending drives the blur,
                    // the blackout overlay and the progress bar.
                    if (item.getMessage().isSending()) {
                        time = "";
                        icon = "{icon-clock @color/colorTextPrimary @dimen/very_small_icon_size}";
                        isSending = true;
                    } else if (item.getMessage().getId() <= 0) {
                        time = "";
                        showError = true;
                    } else {
                        if (item.getMessage().isRead()) {
                            icon = "{icon-chat-read @color/colorTextPrimary @dimen/very_small_icon_size}";
                        } else {
                            icon = "{icon-chat-sent @color/colorTextPrimary @dimen/very_small_icon_size}";
                        }
                    }
                    answer = item.getMessage().getChat_message();
                }
            }

            if (answer != null) {
                v.cmavChatImageCurrentAnswer.setVisibility(View.VISIBLE);
                v.cmavChatImageCurrentAnswer.bind(answer, getUser(answer.getFrom()));
            } else {
                v.cmavChatImageCurrentAnswer.setVisibility(View.GONE);
            }
            // The blackout overlay shows while sending or after a failed send. The progress bar
            // shows only while sending.
            v.vwChatImageCurrentBlackout.setVisibility(isSending || showError ? View.VISIBLE : View.GONE);
            v.pbChatImageCurrent.setVisibility(isSending ? View.VISIBLE : View.GONE);
            if (urlLocal != null) {
                // Blurs the local preview only while it is sending. A null postprocessor leaves
                // the image as decoded.
                BlurPostprocessor postprocessor = !isSending ? null : new BlurPostprocessor(context, blurRadius);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(urlLocal)
                        .setResizeOptions(new ResizeOptions(resizeWidth, resizeHeight))
                        .setPostprocessor(postprocessor)
                        .build();
                // A local Uri does not go through buildImageController, so there is no repeat
                // panel handling, and the progress bar follows only isSending. setOldController
                // lets Fresco reuse the view's previous controller where it can.
                AbstractDraweeController controller = Fresco
                        .newDraweeControllerBuilder()
                        .setOldController(v.sdvChatImageCurrent.getController())
                        .setImageRequest(request)
                        .build();
                v.sdvChatImageCurrent.setController(controller);
            } else {
                // Server images use buildImageController, whose listener toggles the repeat panel
                // and the progress bar. The repeat icon puts this bind's controller back on the
                // image view.
                DraweeController controller = buildImageController(urlServer, v.llChatImageCurrentRepeat, isSending, v.pbChatImageCurrent);
                v.sdvChatImageCurrent.setController(controller);
                v.itvPhotoRepeat.setOnClickListener((View v1) -> {
                    v.sdvChatImageCurrent.setController(controller);
                });
            }
            v.tvChatImageCurrentTime.setText(time);
            v.tvChatImageCurrentTime.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);
            v.itvChatImageCurrentStatus.setText(icon);
            v.itvChatImageCurrentStatus.setVisibility(icon.isEmpty() ? View.GONE : View.VISIBLE);
            v.itvChatImageCurrentError.setVisibility(showError ? View.VISIBLE : View.GONE);

            setupSwipe(item.getMessage(), position, v.slChatImageCurrent, v.itvChatImageCurrentAnswer);

            applyPressState(item, v.llChatImageCurrent);

            v.setPosition(position);
        } else if (holder instanceof ImageMemberFirstViewHolder) {
            ImageMemberFirstViewHolder v = (ImageMemberFirstViewHolder) holder;

            String urlServer = null;
            int width = 0;
            int height = 0;
            String time = "";
            String name = "";
            UserShort from = null;
            boolean isPrivateChat = !TextUtils.isEmpty(chat.getType()) && chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue());
            ChatMessage answer = null;
            // Only code 11 is read. Unlike the current-user branch, the URL always comes from the
            // meta data, and only the image and foreground are sized, since this layout has no
            // blackout view.
            if (item.getPosition() == 11) {
                if (item.getMessage() != null) {
                    urlServer = ChatMessageUtils.metaImageUrl(item.getMessage());
                    if (item.getMessage().getMeta_data().getImage() != null && item.getMessage().getMeta_data().getImage().getParts() != null) {
                        width = item.getMessage().getMeta_data().getImage().getParts().getWidth();
                        height = item.getMessage().getMeta_data().getImage().getParts().getHeight();
                    }
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    if (width > height) {
                        v.sdvChatImageMemberFirstImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.sdvChatImageMemberFirstImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageMemberFirstForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageMemberFirstForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                    } else if (width < height) {
                        v.sdvChatImageMemberFirstImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.sdvChatImageMemberFirstImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageMemberFirstForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageMemberFirstForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                    } else {
                        v.sdvChatImageMemberFirstImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.sdvChatImageMemberFirstImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageMemberFirstForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageMemberFirstForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                    }
                    from = getUser(item.getMessage().getFrom());
                    answer = item.getMessage().getChat_message();
                }

                if (from != null) {
                    name = UserUtils.getNicknameOrEmpty(from);
                }
            }
            if (answer != null) {
                v.cmavChatImageMemberFirstAnswer.setVisibility(View.VISIBLE);
                v.cmavChatImageMemberFirstAnswer.bind(answer, getUser(answer.getFrom()));
            } else {
                v.cmavChatImageMemberFirstAnswer.setVisibility(View.GONE);
            }
            // Member images are never treated as sending, so the progress bar hides once the final
            // image is set.
            DraweeController controller = buildImageController(urlServer, v.llChatImageMemberFirstRepeat, false, v.pbChatImageMemberFirst);
            v.sdvChatImageMemberFirstImage.setController(controller);
            v.itvPhotoRepeat.setOnClickListener((View v1) -> {
                v.sdvChatImageMemberFirstImage.setController(controller);
            });
            v.tvChatImageMemberFirstTime.setText(time);
            v.pwiChatImageMemberFirst.setPhoto(from != null ? UserUtils.getUserAvatarUrl(from) : null);
            v.pwiChatImageMemberFirst.setIcon(UserUtils.getFriendIconTag(from));
            v.tvChatImageMemberFirstNickname.setText(name);
            v.tvChatImageMemberFirstNickname.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatImageMemberFirstNickname.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatImageMemberFirstNickname.setVisibility(isPrivateChat ? View.GONE : View.VISIBLE);

            setupSwipe(item.getMessage(), position, v.slChatImageMemberFirst, v.itvChatImageMemberFirstAnswer);

            applyPressState(item, v.llChatImageMemberFirst);

            v.setPosition(position);
        } else if (holder instanceof ImageMemberViewHolder) {
            ImageMemberViewHolder v = (ImageMemberViewHolder) holder;

            String urlServer = null;
            int width = 0;
            int height = 0;
            String time = "";
            ChatMessage answer = null;
            // Plain member images read their message only for code 13. Otherwise the URL stays
            // null, the time stays empty and the view keeps its previous size.
            if (item.getPosition() == 13) {
                if (item.getMessage() != null) {
                    urlServer = ChatMessageUtils.metaImageUrl(item.getMessage());
                    if (item.getMessage().getMeta_data().getImage() != null && item.getMessage().getMeta_data().getImage().getParts() != null) {
                        width = item.getMessage().getMeta_data().getImage().getParts().getWidth();
                        height = item.getMessage().getMeta_data().getImage().getParts().getHeight();
                    }
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    if (width > height) {
                        v.sdvChatImageMember.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.sdvChatImageMember.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageMemberForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageMemberForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                    } else if (width < height) {
                        v.sdvChatImageMember.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.sdvChatImageMember.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                        v.vwChatImageMemberForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_short_side);
                        v.vwChatImageMemberForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_long_side);
                    } else {
                        v.sdvChatImageMember.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.sdvChatImageMember.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageMemberForeground.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                        v.vwChatImageMemberForeground.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.chat_image_square_side);
                    }
                    answer = item.getMessage().getChat_message();
                }
            }

            if (answer != null) {
                v.cmavChatImageMemberAnswer.setVisibility(View.VISIBLE);
                v.cmavChatImageMemberAnswer.bind(answer, getUser(answer.getFrom()));
            } else {
                v.cmavChatImageMemberAnswer.setVisibility(View.GONE);
            }
            DraweeController controller = buildImageController(urlServer, v.llChatImageMemberRepeat, false, v.pbChatImageMember);
            v.sdvChatImageMember.setController(controller);
            v.itvPhotoRepeat.setOnClickListener((View v1) -> {
                v.sdvChatImageMember.setController(controller);
            });
            v.tvChatImageMemberTime.setText(time);

            setupSwipe(item.getMessage(), position, v.slChatImageMember, v.itvChatImageMemberAnswer);

            applyPressState(item, v.llChatImageMember);

            v.setPosition(position);
        } else if (holder instanceof StickerCurrentViewHolder) {
            StickerCurrentViewHolder v = (StickerCurrentViewHolder) holder;

            String stickerUrl = "";
            String time = "";
            String icon = "";
            boolean showError = false;
            // Both 14 and 16 reach this branch. Stickers have no answer preview and no edit mark.
            if (item.getPosition() == 14 || item.getPosition() == 16) {
                if (item.getMessage() != null) {
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    stickerUrl = ChatMessageUtils.metaStickerUrl(item.getMessage());

                    // Status rules match the text bubble, but the colours differ: the clock uses
                    // the secondary text colour, and the read and sent ticks use the primary
                    // colour.
                    if (item.getMessage().isSending()) {
                        time = "";
                        icon = "{icon-clock @color/colorTextSecondary @dimen/very_small_icon_size}";
                    } else if (item.getMessage().getId() <= 0) {
                        time = "";
                        showError = true;
                    } else {
                        if (item.getMessage().isRead()) {
                            icon = "{icon-chat-read @color/colorPrimary @dimen/very_small_icon_size}";
                        } else {
                            icon = "{icon-chat-sent @color/colorPrimary @dimen/very_small_icon_size}";
                        }
                    }
                }
            }

            // Called on every bind. The URL stays empty when no message was read.
            StickerPackUtils.loadImage(context, v.ivChatStickerCurrent, stickerUrl);
            v.tvChatStickerCurrentTime.setText(time);
            v.tvChatStickerCurrentTime.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);
            v.itvChatStickerCurrentStatus.setText(icon);
            v.itvChatStickerCurrentStatus.setVisibility(icon.isEmpty() ? View.GONE : View.VISIBLE);
            v.itvChatStickerCurrentError.setVisibility(showError ? View.VISIBLE : View.GONE);

            setupSwipe(item.getMessage(), position, v.slChatStickerCurrent, v.itvChatStickerCurrentAnswer);

            // The pressed highlight goes on the sticker image itself, which is also the view that
            // carries the long-click handler.
            applyPressState(item, v.ivChatStickerCurrent);

            v.setPosition(position);
        } else if (holder instanceof StickerMemberFirstViewHolder) {
            StickerMemberFirstViewHolder v = (StickerMemberFirstViewHolder) holder;

            String stickerUrl = "";
            String time = "";
            String name = "";
            UserShort from = null;
            boolean isPrivateChat = !TextUtils.isEmpty(chat.getType()) && chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue());
            // Only code 15 is read. The sender lookup and nickname follow the same rules as the
            // member text and image "first" rows.
            if (item.getPosition() == 15) {
                if (item.getMessage() != null) {
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    from = getUser(item.getMessage().getFrom());
                    stickerUrl = ChatMessageUtils.metaStickerUrl(item.getMessage());
                }

                if (from != null) {
                    name = UserUtils.getNicknameOrEmpty(from);
                }
            }

            v.tvChatStickerMemberFirstNickname.setText(name);
            v.tvChatStickerMemberFirstNickname.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatStickerMemberFirstNickname.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.tvChatStickerMemberFirstNickname.setVisibility(isPrivateChat ? View.GONE : View.VISIBLE);
            StickerPackUtils.loadImage(context, v.ivChatStickerMemberFirst, stickerUrl);
            v.tvChatStickerMemberFirstTime.setText(time);
            v.pwiChatStickerMemberFirst.setPhoto(from != null ? UserUtils.getUserAvatarUrl(from) : null);
            v.pwiChatStickerMemberFirst.setIcon(UserUtils.getFriendIconTag(from));

            setupSwipe(item.getMessage(), position, v.slChatStickerMemberFirst, v.itvChatStickerMemberFirstAnswer);

            applyPressState(item, v.ivChatStickerMemberFirst);

            v.setPosition(position);
        } else if (holder instanceof StickerMemberViewHolder) {
            StickerMemberViewHolder v = (StickerMemberViewHolder) holder;

            String stickerUrl = "";
            String time = "";
            // Plain member stickers read their message only for code 17. Otherwise the URL and
            // time stay empty.
            if (item.getPosition() == 17) {
                if (item.getMessage() != null) {
                    time = ChatMessageUtils.formatCreatedAt(item.getMessage(), "HH:mm");
                    stickerUrl = ChatMessageUtils.metaStickerUrl(item.getMessage());
                }
            }

            StickerPackUtils.loadImage(context, v.ivChatStickerMember, stickerUrl);
            v.tvChatStickerMemberTime.setText(time);

            setupSwipe(item.getMessage(), position, v.slChatStickerMember, v.itvChatStickerMemberAnswer);

            applyPressState(item, v.ivChatStickerMember);

            v.setPosition(position);
        }
    }

    /**
     * Returns the cached sender for the id, or null after calling onUserMissing. Every bind that
     * misses calls it again, so the listener can see the same id repeatedly until users gains the
     * entry. Example: id 7 absent means onUserMissing(7) is called and null is returned.
     */
    private UserShort getUser(int id) {
        UserShort user = users.get(id);
        if (user != null) {
            return user;
        } else {
            listener.onUserMissing(id);
            return null;
        }
    }

    /**
     * Enables swiping only for a non-null message the listener accepts. A recycled layout is
     * closed and disabled first, so it never stays open or swipeable from its previous row. Each
     * layout gets one listener, which reads the position of the latest bind from the layout's tag.
     */
    private void setupSwipe(ChatMessage message, int position, MySwipeLayout swipeLayout, IconTextView answerView) {
        swipeLayout.close();
        swipeLayout.setSwipeEnabled(false);
        // isSwipeable is asked on every bind, so a message can become swipeable, or stop being
        // swipeable, between binds.
        if (message != null && listener.isSwipeable(message)) {
            swipeLayout.setSwipeEnabled(true);
            // The tag is checked before it is overwritten. Setting the position first would make
            // every layout look as if it already had its listener, and no listener would ever be
            // added.
            boolean hasSwipeListener = swipeLayout.getTag() != null;
            swipeLayout.setTag(position);
            if (hasSwipeListener) {
                return;
            }
            swipeLayout.addSwipeListener(new MySwipeLayout.SwipeListener() {
                // Per-layout flag. It limits vibration to one per swipe and decides at hand
                // release whether onSwipe fires. onSwipeClose clears it for the next swipe.
                boolean hasVibrated = false;

                @Override
                public void onStartOpen(MySwipeLayout layout) {
                    // The answer icon starts invisible at the start of each open and fades in
                    // through onUpdate.
                    answerView.setAlpha(0);
                }

                @Override
                public void onSwipeOpen(MySwipeLayout layout) {
                }

                @Override
                public void onUpdate(MySwipeLayout layout, int dx, int dy) {
                    if (dx != 0) {
                        // Negates dx and divides it by the drag distance, so a negative offset
                        // gives a positive alpha. Example: dx -60 with a drag distance of 120
                        // gives alpha 0.5, and -120 gives 1.
                        float alpha = (float) dx * -1f / swipeLayout.getDragDistance();
                        answerView.setAlpha(alpha);
                    }
                }

                @Override
                public void onSwipeAction(MySwipeLayout layout) {
                    // Once the action point is reached, the answer icon is fully visible and the
                    // device vibrates for 5 ms, once per swipe.
                    answerView.setAlpha(1);
                    if (!hasVibrated) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // getSystemService may return null for the vibrator service, in which case
                        // the haptic tick is skipped but the flag is still set.
                        if (vibrator != null) {
                            vibrator.vibrate(5);
                        }
                        hasVibrated = true;
                    }
                }

                @Override
                public void onSwipeClose(MySwipeLayout layout) {
                    hasVibrated = false;
                }

                @Override
                public void onHandRelease(MySwipeLayout layout, float xVel, float yVel) {
                    // Reports a swipe only if the action point was reached before release. The
                    // position is read from the tag at that moment, not from the bind that created
                    // this listener.
                    if (hasVibrated) {
                        listener.onSwipe((Integer) swipeLayout.getTag());
                    }
                }
            });
        }
    }

    /**
     * Checked is a one-shot flag. The first bind after it is set clears it and shows the view
     * pressed for pressDelay, 1000 ms. Later binds only force pressed off, which also clears any
     * pressed look left on a recycled view.
     */
    private void applyPressState(ChatMessageItem item, View view) {
        if (item.isChecked()) {
            item.setChecked(false);
            view.setPressed(true);
            // The delayed reset acts on the view, not the item, so if the view is rebound to
            // another row within that second, it is still unpressed when the delay ends.
            view.postDelayed(() -> {
                view.setPressed(false);
            }, pressDelay);
        } else {
            view.setPressed(false);
        }
    }

    /**
     * Builds a new controller on every bind, capturing that bind's repeat panel and progress bar.
     * Submit hides the repeat panel and shows progress; a final image hides progress unless
     * isSending; failure shows the repeat panel and hides progress. The URL may be null when the
     * row had no message.
     */
    private DraweeController buildImageController(String url, LinearLayout llRepeat, boolean isSending, AccentProgressBar pbProgress) {
        return Fresco
                .newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        Log.d("ChatMessageAdapter", "onSubmit " + hashCode());

                        llRepeat.setVisibility(View.GONE);
                        pbProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                        // Fresco passes the final image info as Object here, so it is cast and
                        // handed to onImageReady.
                        onImageReady(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void onImageReady(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // A null image info leaves the progress bar as onSubmit set it.
                        if (imageInfo != null) {
                            Log.d("ChatMessageAdapter", "onFinalImageSet " + hashCode());

                            pbProgress.setVisibility(isSending ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        Log.d("ChatMessageAdapter", "onFinalImageSet " + hashCode());

                        // After a failure, the repeat panel is the only remaining way to reload.
                        // Its icon sets this controller on the image view again.
                        llRepeat.setVisibility(View.VISIBLE);
                        pbProgress.setVisibility(View.GONE);
                    }
                })
                .setUri(url)
                .build();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvChatDate)
        TextView tvChatDate;

        public DateViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds its single text view and marks it sensitive for Appsee at creation, since holders are
     * reused for many rows.
     */
    class SystemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvChatMessageSystem)
        TextView tvChatMessageSystem;

        public SystemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            Appsee.markViewAsSensitive(tvChatMessageSystem);
        }
    }

    class NewMessagesViewHolder extends RecyclerView.ViewHolder {
        public NewMessagesViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TypingViewHolder extends RecyclerView.ViewHolder {
        public TypingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the current user's text bubble, and base of its first-of-group variant. position
     * is written by setPosition at the end of each bind and read by every callback, so taps always
     * refer to the row bound last.
     */
    class MessageCurrentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvChatMessageCurrentText)
        TextView tvChatMessageCurrentText;
        @BindView(R.id.tvChatMessageCurrentTime)
        TextView tvChatMessageCurrentTime;
        @BindView(R.id.itvChatMessageCurrentEdit)
        IconTextView itvChatMessageCurrentEdit;
        @BindView(R.id.itvChatMessageCurrentAnswer)
        IconTextView itvChatMessageCurrentAnswer;
        @BindView(R.id.itvChatMessageCurrentStatus)
        IconTextView itvChatMessageCurrentStatus;
        @BindView(R.id.itvChatMessageCurrentError)
        IconTextView itvChatMessageCurrentError;
        @BindView(R.id.llChatMessageCurrent)
        LinearLayout llChatMessageCurrent;
        @BindView(R.id.cmavChatMessageCurrentAnswer)
        ChatMessageAnswerEditView cmavChatMessageCurrentAnswer;
        @BindView(R.id.slChatMessageCurrent)
        MySwipeLayout slChatMessageCurrent;

        private OnItemClickListener listener;

        private int position;

        public MessageCurrentViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            // Colours of the quoted preview in the current user's bubble. Member bubbles use the
            // secondary text colour instead.
            cmavChatMessageCurrentAnswer.setCurResTextColor(R.color.chat_answer_text_color);
            cmavChatMessageCurrentAnswer.setCurResIconColor(R.color.chat_answer_text_color);
            // The answer view's own listener and the @OnClick on it both report onAnswerClick with
            // the stored position.
            cmavChatMessageCurrentAnswer.setOnAnswerListener(() -> {
                listener.onAnswerClick(position);
            });

            // Show mode and close-on-release are set once per holder. setupSwipe only closes and
            // enables the layout on each bind.
            slChatMessageCurrent.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatMessageCurrent.setOnlyCloseAfterHandRelease(true);

            Appsee.markViewAsSensitive(tvChatMessageCurrentText);
            Appsee.markViewAsSensitive(tvChatMessageCurrentTime);
        }

        /**
         * Returning true consumes the long press, so no plain click follows it.
         */
        @OnLongClick(R.id.llChatMessageCurrent)
        public boolean onChatMessageLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        /**
         * Reports taps on the error icon, which is visible only when the message has no positive
         * id and is not sending.
         */
        @OnClick(R.id.itvChatMessageCurrentError)
        public void onActionClick(View v) {
            listener.onErrorClick(position);
        }

        @OnClick(R.id.cmavChatMessageCurrentAnswer)
        public void onChatMessageCurrentAnswerClick(View v) {
            listener.onAnswerClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Adds only a distinct class for type 4, which inflates the first-of-group layout. Binding
     * treats it exactly like its parent.
     */
    class MessageCurrentFirstViewHolder extends MessageCurrentViewHolder {
        public MessageCurrentFirstViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Holder for plain member text rows. It has no error or status views, because those apply only
     * to the current user's messages.
     */
    class MessageMemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvChatMessageMemberText)
        TextView tvChatMessageMemberText;
        @BindView(R.id.tvChatMessageMemberTime)
        TextView tvChatMessageMemberTime;
        @BindView(R.id.itvChatMessageMemberEdit)
        IconTextView itvChatMessageMemberEdit;
        @BindView(R.id.itvChatMessageMemberAnswer)
        IconTextView itvChatMessageMemberAnswer;
        @BindView(R.id.llChatMessageMember)
        LinearLayout llChatMessageMember;
        @BindView(R.id.cmavChatMessageMemberAnswer)
        ChatMessageAnswerEditView cmavChatMessageMemberAnswer;
        @BindView(R.id.slChatMessageMember)
        MySwipeLayout slChatMessageMember;

        private OnItemClickListener listener;

        private int position;

        public MessageMemberViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            cmavChatMessageMemberAnswer.setCurResTextColor(R.color.chat_secondary_text_color);
            cmavChatMessageMemberAnswer.setCurResIconColor(R.color.chat_secondary_text_color);
            cmavChatMessageMemberAnswer.setOnAnswerListener(() -> {
                listener.onAnswerClick(position);
            });

            slChatMessageMember.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatMessageMember.setOnlyCloseAfterHandRelease(true);

            Appsee.markViewAsSensitive(tvChatMessageMemberText);
            Appsee.markViewAsSensitive(tvChatMessageMemberTime);
        }

        @OnLongClick(R.id.llChatMessageMember)
        public boolean onChatMessageLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        @OnClick(R.id.cmavChatMessageMemberAnswer)
        public void onChatMessageMemberAnswerClick(View v) {
            listener.onAnswerClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Member first-of-group text holder: besides the bubble, it carries the avatar and the
     * nickname line. Avatar taps report onPhotoClick with the stored position.
     */
    class MessageMemberFirstViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pwiChatMessageMemberFirst)
        PhotoWithIcon pwiChatMessageMemberFirst;
        @BindView(R.id.tvChatMessageMemberFirstNickname)
        TextView tvChatMessageMemberFirstNickname;
        @BindView(R.id.tvChatMessageMemberFirstText)
        TextView tvChatMessageMemberFirstText;
        @BindView(R.id.tvChatMessageMemberFirstTime)
        TextView tvChatMessageMemberFirstTime;
        @BindView(R.id.itvChatMessageMemberFirstEdit)
        IconTextView itvChatMessageMemberFirstEdit;
        @BindView(R.id.itvChatMessageMemberFirstAnswer)
        IconTextView itvChatMessageMemberFirstAnswer;
        @BindView(R.id.llChatMessageMemberFirst)
        LinearLayout llChatMessageMemberFirst;
        @BindView(R.id.cmavChatMessageMemberFirstAnswer)
        ChatMessageAnswerEditView cmavChatMessageMemberFirstAnswer;
        @BindView(R.id.slChatMessageMemberFirst)
        MySwipeLayout slChatMessageMemberFirst;

        private OnItemClickListener listener;

        private int position;

        public MessageMemberFirstViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            cmavChatMessageMemberFirstAnswer.setCurResTextColor(R.color.chat_secondary_text_color);
            cmavChatMessageMemberFirstAnswer.setCurResIconColor(R.color.chat_secondary_text_color);
            cmavChatMessageMemberFirstAnswer.setOnAnswerListener(() -> {
                listener.onAnswerClick(position);
            });

            slChatMessageMemberFirst.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatMessageMemberFirst.setOnlyCloseAfterHandRelease(true);

            // Switches off the avatar view's icon at creation. onBindViewHolder still passes the
            // friend icon tag on every bind.
            pwiChatMessageMemberFirst.setIconEnabled(false);

            Appsee.markViewAsSensitive(tvChatMessageMemberFirstNickname);
            Appsee.markViewAsSensitive(tvChatMessageMemberFirstText);
            Appsee.markViewAsSensitive(tvChatMessageMemberFirstTime);
        }

        @OnLongClick(R.id.llChatMessageMemberFirst)
        public boolean onChatMessageLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        @OnClick(R.id.pwiChatMessageMemberFirst)
        public void onChatMessagePhotoClick(View v) {
            listener.onPhotoClick(position);
        }

        @OnClick(R.id.cmavChatMessageMemberFirstAnswer)
        public void onChatMessageMemberFirstAnswerClick(View v) {
            listener.onAnswerClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    class LocalMessagesViewHolder extends RecyclerView.ViewHolder {
        public LocalMessagesViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner, non-static class: it reads the adapter's context to tint its progress bar. The tint
     * is applied once, at creation, by multiplying the indeterminate drawable with the progress
     * colour.
     */
    class ImageCurrentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llChatImageCurrent)
        LinearLayout llChatImageCurrent;
        @BindView(R.id.itvChatImageCurrentStatus)
        IconTextView itvChatImageCurrentStatus;
        @BindView(R.id.sdvChatImageCurrent)
        SimpleDraweeView sdvChatImageCurrent;
        @BindView(R.id.vwChatImageCurrentBlackout)
        View vwChatImageCurrentBlackout;
        @BindView(R.id.itvPhotoRepeat)
        IconTextView itvPhotoRepeat;
        @BindView(R.id.llChatImageCurrentRepeat)
        LinearLayout llChatImageCurrentRepeat;
        @BindView(R.id.pbChatImageCurrent)
        AccentProgressBar pbChatImageCurrent;
        @BindView(R.id.tvChatImageCurrentTime)
        TextView tvChatImageCurrentTime;
        @BindView(R.id.itvChatImageCurrentAnswer)
        IconTextView itvChatImageCurrentAnswer;
        @BindView(R.id.itvChatImageCurrentError)
        IconTextView itvChatImageCurrentError;
        @BindView(R.id.cmavChatImageCurrentAnswer)
        ChatMessageAnswerEditView cmavChatImageCurrentAnswer;
        @BindView(R.id.vwChatImageCurrentForeground)
        View vwChatImageCurrentForeground;
        @BindView(R.id.slChatImageCurrent)
        MySwipeLayout slChatImageCurrent;

        private OnItemClickListener listener;

        private int position;

        public ImageCurrentViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            pbChatImageCurrent.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.chat_image_progress_color), PorterDuff.Mode.MULTIPLY);

            cmavChatImageCurrentAnswer.setCurResTextColor(R.color.chat_answer_text_color);
            cmavChatImageCurrentAnswer.setCurResIconColor(R.color.chat_answer_text_color);
            cmavChatImageCurrentAnswer.setOnAnswerListener(() -> {
                listener.onAnswerClick(position);
            });

            slChatImageCurrent.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatImageCurrent.setOnlyCloseAfterHandRelease(true);

            Appsee.markViewAsSensitive(tvChatImageCurrentTime);
        }

        @OnLongClick(R.id.llChatImageCurrent)
        public boolean onChatImageLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        /**
         * Image bubbles also report plain taps through onItemClick, which text bubbles do not.
         */
        @OnClick(R.id.llChatImageCurrent)
        public void onChatImageClick(View v) {
            listener.onItemClick(position);
        }

        @OnClick(R.id.itvChatImageCurrentError)
        public void onActionClick(View v) {
            listener.onErrorClick(position);
        }

        @OnClick(R.id.cmavChatImageCurrentAnswer)
        public void onChatImageCurrentAnswerClick(View v) {
            listener.onAnswerClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Distinct class for type 10, inflating the first-of-group image layout. It is bound by the
     * ImageCurrentViewHolder branch.
     */
    class ImageCurrentFirstViewHolder extends ImageCurrentViewHolder {
        public ImageCurrentFirstViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Holder for plain member images. It has no blackout, status or error views, and loading is
     * always driven by buildImageController with isSending false.
     */
    class ImageMemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llChatImageMember)
        LinearLayout llChatImageMember;
        @BindView(R.id.itvPhotoRepeat)
        IconTextView itvPhotoRepeat;
        @BindView(R.id.llChatImageMemberRepeat)
        LinearLayout llChatImageMemberRepeat;
        @BindView(R.id.sdvChatImageMember)
        SimpleDraweeView sdvChatImageMember;
        @BindView(R.id.pbChatImageMember)
        AccentProgressBar pbChatImageMember;
        @BindView(R.id.tvChatImageMemberTime)
        TextView tvChatImageMemberTime;
        @BindView(R.id.itvChatImageMemberAnswer)
        IconTextView itvChatImageMemberAnswer;
        @BindView(R.id.cmavChatImageMemberAnswer)
        ChatMessageAnswerEditView cmavChatImageMemberAnswer;
        @BindView(R.id.vwChatImageMemberForeground)
        View vwChatImageMemberForeground;
        @BindView(R.id.slChatImageMember)
        MySwipeLayout slChatImageMember;

        private OnItemClickListener listener;

        private int position;

        public ImageMemberViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            pbChatImageMember.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.chat_image_progress_color), PorterDuff.Mode.MULTIPLY);

            cmavChatImageMemberAnswer.setCurResTextColor(R.color.chat_secondary_text_color);
            cmavChatImageMemberAnswer.setCurResIconColor(R.color.chat_secondary_text_color);
            cmavChatImageMemberAnswer.setOnAnswerListener(() -> {
                listener.onAnswerClick(position);
            });

            slChatImageMember.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatImageMember.setOnlyCloseAfterHandRelease(true);

            Appsee.markViewAsSensitive(tvChatImageMemberTime);
        }

        @OnLongClick(R.id.llChatImageMember)
        public boolean onChatImageLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        @OnClick(R.id.llChatImageMember)
        public void onChatImageClick(View v) {
            listener.onItemClick(position);
        }

        @OnClick(R.id.cmavChatImageMemberAnswer)
        public void onChatImageMemberAnswerClick(View v) {
            listener.onAnswerClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Member first-of-group image holder. It adds the avatar and nickname to the plain member
     * image, and reports avatar taps through onPhotoClick.
     */
    class ImageMemberFirstViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llChatImageMemberFirst)
        LinearLayout llChatImageMemberFirst;
        @BindView(R.id.itvPhotoRepeat)
        IconTextView itvPhotoRepeat;
        @BindView(R.id.llChatImageMemberFirstRepeat)
        LinearLayout llChatImageMemberFirstRepeat;
        @BindView(R.id.sdvChatImageMemberFirstImage)
        SimpleDraweeView sdvChatImageMemberFirstImage;
        @BindView(R.id.vwChatImageMemberFirstForeground)
        View vwChatImageMemberFirstForeground;
        @BindView(R.id.pbChatImageMemberFirst)
        AccentProgressBar pbChatImageMemberFirst;
        @BindView(R.id.pwiChatImageMemberFirst)
        PhotoWithIcon pwiChatImageMemberFirst;
        @BindView(R.id.tvChatImageMemberFirstNickname)
        TextView tvChatImageMemberFirstNickname;
        @BindView(R.id.tvChatImageMemberFirstTime)
        TextView tvChatImageMemberFirstTime;
        @BindView(R.id.itvChatImageMemberFirstAnswer)
        IconTextView itvChatImageMemberFirstAnswer;
        @BindView(R.id.cmavChatImageMemberFirstAnswer)
        ChatMessageAnswerEditView cmavChatImageMemberFirstAnswer;
        @BindView(R.id.slChatImageMemberFirst)
        MySwipeLayout slChatImageMemberFirst;

        private OnItemClickListener listener;

        private int position;

        public ImageMemberFirstViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            pbChatImageMemberFirst.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.chat_image_progress_color), PorterDuff.Mode.MULTIPLY);

            cmavChatImageMemberFirstAnswer.setCurResTextColor(R.color.chat_secondary_text_color);
            cmavChatImageMemberFirstAnswer.setCurResIconColor(R.color.chat_secondary_text_color);
            cmavChatImageMemberFirstAnswer.setOnAnswerListener(() -> {
                listener.onAnswerClick(position);
            });

            slChatImageMemberFirst.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatImageMemberFirst.setOnlyCloseAfterHandRelease(true);

            pwiChatImageMemberFirst.setIconEnabled(false);

            Appsee.markViewAsSensitive(tvChatImageMemberFirstNickname);
            Appsee.markViewAsSensitive(tvChatImageMemberFirstTime);
        }

        @OnLongClick(R.id.llChatImageMemberFirst)
        public boolean onChatImageLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        @OnClick(R.id.llChatImageMemberFirst)
        public void onChatImageClick(View v) {
            listener.onItemClick(position);
        }

        @OnClick(R.id.pwiChatImageMemberFirst)
        public void onChatImagePhotoClick(View v) {
            listener.onPhotoClick(position);
        }

        @OnClick(R.id.cmavChatImageMemberFirstAnswer)
        public void onChatImageMemberFirstAnswerClick(View v) {
            listener.onAnswerClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Current-user sticker holder. The long click, the press highlight and the image load all act
     * on the sticker image, and there is no answer preview view.
     */
    class StickerCurrentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivChatStickerCurrent)
        SimpleDraweeView ivChatStickerCurrent;
        @BindView(R.id.tvChatStickerCurrentTime)
        TextView tvChatStickerCurrentTime;
        @BindView(R.id.itvChatStickerCurrentStatus)
        IconTextView itvChatStickerCurrentStatus;
        @BindView(R.id.itvChatStickerCurrentAnswer)
        IconTextView itvChatStickerCurrentAnswer;
        @BindView(R.id.itvChatStickerCurrentError)
        IconTextView itvChatStickerCurrentError;
        @BindView(R.id.slChatStickerCurrent)
        MySwipeLayout slChatStickerCurrent;

        private OnItemClickListener listener;

        private int position;

        public StickerCurrentViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            slChatStickerCurrent.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatStickerCurrent.setOnlyCloseAfterHandRelease(true);

            Appsee.markViewAsSensitive(tvChatStickerCurrentTime);
        }

        @OnLongClick(R.id.ivChatStickerCurrent)
        public boolean onChatStickerLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        @OnClick(R.id.itvChatStickerCurrentError)
        public void onActionClick(View v) {
            listener.onErrorClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Distinct class for type 14, inflating the first-of-group sticker layout. It is bound by the
     * StickerCurrentViewHolder branch.
     */
    class StickerCurrentFirstViewHolder extends StickerCurrentViewHolder {
        public StickerCurrentFirstViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Plain member sticker holder: only image, time and the swipe answer icon. Long press is its
     * only tap callback.
     */
    class StickerMemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivChatStickerMember)
        SimpleDraweeView ivChatStickerMember;
        @BindView(R.id.tvChatStickerMemberTime)
        TextView tvChatStickerMemberTime;
        @BindView(R.id.itvChatStickerMemberAnswer)
        IconTextView itvChatStickerMemberAnswer;
        @BindView(R.id.slChatStickerMember)
        MySwipeLayout slChatStickerMember;

        private OnItemClickListener listener;

        private int position;

        public StickerMemberViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            slChatStickerMember.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatStickerMember.setOnlyCloseAfterHandRelease(true);

            Appsee.markViewAsSensitive(tvChatStickerMemberTime);
        }

        @OnLongClick(R.id.ivChatStickerMember)
        public boolean onChatStickerLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Member first-of-group sticker holder. It adds the avatar, with its icon switched off at
     * creation, and the nickname to the plain member sticker.
     */
    class StickerMemberFirstViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pwiChatStickerMemberFirst)
        PhotoWithIcon pwiChatStickerMemberFirst;
        @BindView(R.id.tvChatStickerMemberFirstNickname)
        TextView tvChatStickerMemberFirstNickname;
        @BindView(R.id.ivChatStickerMemberFirst)
        SimpleDraweeView ivChatStickerMemberFirst;
        @BindView(R.id.tvChatStickerMemberFirstTime)
        TextView tvChatStickerMemberFirstTime;
        @BindView(R.id.itvChatStickerMemberFirstAnswer)
        IconTextView itvChatStickerMemberFirstAnswer;
        @BindView(R.id.slChatStickerMemberFirst)
        MySwipeLayout slChatStickerMemberFirst;

        private OnItemClickListener listener;

        private int position;

        public StickerMemberFirstViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            ButterKnife.bind(this, itemView);

            slChatStickerMemberFirst.setShowMode(MySwipeLayout.ShowMode.LayDown);
            slChatStickerMemberFirst.setOnlyCloseAfterHandRelease(true);

            pwiChatStickerMemberFirst.setIconEnabled(false);

            Appsee.markViewAsSensitive(tvChatStickerMemberFirstNickname);
            Appsee.markViewAsSensitive(tvChatStickerMemberFirstTime);
        }

        @OnLongClick(R.id.ivChatStickerMemberFirst)
        public boolean onChatStickerLongClick(View v) {
            listener.onItemLongClick(position);

            return true;
        }

        @OnClick(R.id.pwiChatStickerMemberFirst)
        public void onChatStickerPhotoClick(View v) {
            listener.onPhotoClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Every position argument is the adapter position stored by the holder's last bind or, for
     * onSwipe, read from the swipe layout's tag. isSwipeable and onUserMissing are called from
     * inside onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onErrorClick(int position);

        void onPhotoClick(int position);

        void onAnswerClick(int position);

        /**
         * Called only on hand release after the swipe passed its action point.
         */
        void onSwipe(int position);

        /**
         * Asked on each bind of a row with a non-null message. A false answer leaves the row's
         * swipe layout closed and disabled.
         */
        boolean isSwipeable(ChatMessage chatMessage);

        /**
         * Receives the id of each sender or quoted-message author not found in users. It is called
         * again on every bind that misses.
         */
        void onUserMissing(int id);
    }
}
