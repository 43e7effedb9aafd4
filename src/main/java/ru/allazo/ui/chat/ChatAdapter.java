package ru.allazo.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.appsee.Appsee;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.widget.MultiPhotoView;

public class ChatAdapter extends EndlessRecyclerAdapter {

    private OnItemClickListener listener;
    private SparseArray<UserShort> users;
    private SparseArray<UserShort> friends;

    public ChatAdapter(Context context, List<Chat> list, SparseArray<UserShort> users, SparseArray<UserShort> friends, OnItemClickListener listener) {
        super(context, list);
        this.listener = listener;
        this.users = users;
        this.friends = friends;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new ChatAdapter.ViewHolder(view, listener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Chat chat = (Chat) items.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            String searchText = "";
            boolean chatIsPublic = chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue());
            boolean chatIsShared = chat.getType().equals(Chat.Type.TYPE_SHARED.getValue());
            if (chatIsShared) {
                if (ChatUtils.hasCropPhoto(chat)) {
                    viewHolder.mvChatPhoto.setPhoto(chat.getChat_photo().getCrop(), R.drawable.chat_placeholder_shared);
                } else if (ChatUtils.hasUserIds(chat)) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < chat.getUser_ids().size(); i++) {
                        if (i == 4) break;
                        String imageUrl = null;
                        UserShort user = getUser(chat.getUser_ids().get(i));
                        if (user != null) {
                            imageUrl = UserUtils.getUserAvatarUrl(user);
                        }
                        list.add(imageUrl);
                    }
                    viewHolder.mvChatPhoto.setPhotos(list, R.drawable.chat_placeholder_members);
                } else {
                    viewHolder.mvChatPhoto.setPhoto((String) null, R.drawable.chat_placeholder_shared);
                }
            } else if (chat.getType().equals(Chat.Type.TYPE_GAME.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue())) {
                viewHolder.mvChatPhoto.setPhoto(ChatUtils.chatCropPhotoUrl(chat), R.drawable.chat_placeholder_game);
            } else if (chat.getType().equals(Chat.Type.TYPE_GROUP.getValue())) {
                viewHolder.mvChatPhoto.setPhoto(ChatUtils.chatCropPhotoUrl(chat), R.drawable.chat_placeholder_group);
            } else if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {
                UserShort user = getUser(chat.getSource_id());
                String imageUrl = null;
                if (user != null) {
                    imageUrl = UserUtils.getUserAvatarUrl(user);
                }
                viewHolder.mvChatPhoto.setPhoto(imageUrl, R.drawable.chat_placeholder_private);
            }
            boolean hasLastMessage = chat.getLast_message() != null;
            String lastMessageTime = ChatUtils.lastMessageTime(context, chat);
            boolean lastMessageIsSystem = ChatUtils.isLastMessageFromSystem(context, chat);
            boolean lastMessageFromCurrentUser = ChatUtils.isLastMessageFromCurrentUser(context, chat);
            String newMessagesCountText = ChatUtils.newMessagesCountText(chat);
            boolean currentUserIsMemberOfChat = ChatUtils.isCurrentUserInChat(context, chat);
            boolean lastMessageIsImage = false;
            boolean lastMessageIsSticker = false;
            if (hasLastMessage && chat.getLast_message().getFormat() != null) {
                if (chat.getLast_message().getFormat().equals(ChatMessage.Format.FORMAT_IMAGE.getValue())) {
                    lastMessageIsImage = true;
                } else if (chat.getLast_message().getFormat().equals(ChatMessage.Format.FORMAT_STICKER.getValue())) {
                    lastMessageIsSticker = true;
                }
            }

            if (chat.getType().equals(Chat.Type.TYPE_GAME.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue())) {
                viewHolder.itvChatSource.setText("{icon-event @color/colorTextPrimaryDark @dimen/very_small_icon_size}");
                viewHolder.itvChatSource.setVisibility(View.VISIBLE);
            } else if (chat.getType().equals(Chat.Type.TYPE_GROUP.getValue())) {
                viewHolder.itvChatSource.setText("{icon-teams @color/colorTextPrimaryDark @dimen/very_small_icon_size}");
                viewHolder.itvChatSource.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itvChatSource.setText("");
                viewHolder.itvChatSource.setVisibility(View.GONE);
            }

            viewHolder.tvChatName.setText(ChatUtils.chatName(chat));
            viewHolder.tvChatName.setTextColor(ContextCompat.getColor(context, !newMessagesCountText.isEmpty() ? R.color.chat_unread_name_color : R.color.chat_name_color));
            viewHolder.itvChatNotDisturbed.setVisibility(ChatUtils.hasSettingEnabled(chat, Chat.Setting.DO_NOT_DISTURB) ? View.VISIBLE : View.GONE);
            if (chatIsPublic) {
                UserShort user = friends.get(chat.getSource_id());
                if (user != null) {
                    viewHolder.flChatMemberOnline.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
                } else {
                    viewHolder.flChatMemberOnline.setVisibility(View.GONE);
                }
            } else {
                viewHolder.flChatMemberOnline.setVisibility(View.GONE);
            }
            viewHolder.tvChatLastMessageDateTime.setText(lastMessageTime);
            viewHolder.tvChatLastMessageDateTime.setVisibility(!lastMessageTime.isEmpty() ? View.VISIBLE : View.GONE);
            if (lastMessageIsSystem) {
                Spanned spanned = ChatMessageUtils.messageSpannedText(chat.getLast_message());
                if (spanned != null) {
                    viewHolder.tvChatLastMessageText.setText(spanned, TextView.BufferType.SPANNABLE);
                } else {
                    viewHolder.tvChatLastMessageText.setText("");
                }
            } else if (lastMessageIsImage) {
                viewHolder.tvChatLastMessageText.setText(context.getString(R.string.chat_last_message_photo));
            } else if (lastMessageIsSticker) {
                viewHolder.tvChatLastMessageText.setText(context.getString(R.string.chat_last_message_sticker, ChatUtils.lastMessageText(chat)));
            } else {
                viewHolder.tvChatLastMessageText.setText(ChatUtils.lastMessageText(chat));
            }
            viewHolder.tvChatLastMessageText.setTextColor(ContextCompat.getColor(context, !newMessagesCountText.isEmpty() ? R.color.chat_name_color : R.color.chat_secondary_text_color));
            viewHolder.itvChatLastMessageImage.setTextColor(ContextCompat.getColor(context, !newMessagesCountText.isEmpty() ? R.color.chat_name_color : R.color.chat_secondary_text_color));
            viewHolder.itvChatLastMessageCurrent.setVisibility(lastMessageFromCurrentUser ? View.VISIBLE : View.GONE);
            if (lastMessageFromCurrentUser) {
                String iconChatMessageReadStatus = chat.getLast_message().isRead() ?
                        "{icon-chat-read @color/colorPrimary @dimen/very_small_icon_size}" :
                        "{icon-chat-sent @color/colorPrimary @dimen/very_small_icon_size}";
                viewHolder.itvChatLastMessageRead.setText(iconChatMessageReadStatus);
                viewHolder.itvChatLastMessageRead.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itvChatLastMessageRead.setText("");
                viewHolder.itvChatLastMessageRead.setVisibility(View.GONE);
            }

            viewHolder.itvChatLastMessageImage.setVisibility(lastMessageIsImage ? View.VISIBLE : View.GONE);
            viewHolder.tvChatNewMessageCount.setText(newMessagesCountText);
            viewHolder.tvChatNewMessageCount.setVisibility(!newMessagesCountText.isEmpty() ? View.VISIBLE : View.GONE);

            if (!chatIsPublic && hasLastMessage && !lastMessageFromCurrentUser) {
                int userId = chat.getLast_message().getFrom();
                if (userId > 0) {
                    UserShort user = getUser(userId);
                    if (user != null) {
                        viewHolder.sdvChatLastMessage.setVisibility(View.VISIBLE);
                        viewHolder.sdvChatLastMessage.setImageURI(UserUtils.getUserAvatarUrl(user));
                    } else {
                        viewHolder.sdvChatLastMessage.setVisibility(View.GONE);

                    }
                } else {
                    viewHolder.sdvChatLastMessage.setVisibility(View.GONE);
                }

            } else {
                viewHolder.sdvChatLastMessage.setVisibility(View.GONE);
            }
            if (chat.getTypingMembers() != null && chat.getTypingMembers().size() > 0) {
                if (chat.getTypingMembers().size() == 1) {
                    if (chatIsPublic) {
                        searchText = context.getString(R.string.chat_typing_one);
                    } else {
                        UserShort user = getUser(chat.getTypingMembers().get(0));
                        if (user != null) {
                            searchText = context.getString(R.string.chat_typing_member, UserUtils.getNicknameOrEmpty(user));
                        }
                    }
                } else {
                    searchText = context.getString(R.string.chat_typing_many);
                }
            }
            if (TextUtils.isEmpty(searchText)) {
                viewHolder.llChatLastMessage.setVisibility(View.VISIBLE);
                viewHolder.tlChatTyping.setVisibility(View.GONE);
            } else {
                viewHolder.llChatLastMessage.setVisibility(View.GONE);
                viewHolder.tlChatTyping.setVisibility(View.VISIBLE);
            }
            viewHolder.tvChatTyping.setText(searchText);
            viewHolder.llChatRoot.setActivated(chat.isSelected());
            boolean disabled = !currentUserIsMemberOfChat;
            viewHolder.vwChatDisable.setVisibility(disabled ? View.VISIBLE : View.GONE);
            if (chatIsPublic) {
                UserShort user = getUser(chat.getSource_id());
                viewHolder.itvChatPhotoFriend.setVisibility(user != null && UserUtils.isAcceptedFriend(context, user) ? View.VISIBLE : View.GONE);
            } else {
                viewHolder.itvChatPhotoFriend.setVisibility(View.GONE);
            }
            viewHolder.setPosition(position);
        }
    }

    private UserShort getUser(int userId) {
        UserShort user = users.get(userId);
        if (user != null) {
            return user;
        } else {
            listener.onUserMissing(userId);
        }
        return null;
    }

    public interface OnItemClickListener {

        void onItemClick2(int position);

        void onItemLongClick(int position);

        void onUserMissing(int userId);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener listener;
        @BindView(R.id.mvChatPhoto)
        MultiPhotoView mvChatPhoto;
        @BindView(R.id.tvChatName)
        TextView tvChatName;
        @BindView(R.id.tvChatLastMessageDateTime)
        TextView tvChatLastMessageDateTime;
        @BindView(R.id.tvChatLastMessageText)
        TextView tvChatLastMessageText;
        @BindView(R.id.itvChatLastMessageCurrent)
        IconTextView itvChatLastMessageCurrent;
        @BindView(R.id.tvChatNewMessageCount)
        TextView tvChatNewMessageCount;
        @BindView(R.id.sdvChatLastMessage)
        SimpleDraweeView sdvChatLastMessage;
        @BindView(R.id.vwChatDisable)
        View vwChatDisable;
        @BindView(R.id.llChatRoot)
        LinearLayout llChatRoot;
        @BindView(R.id.itvChatNotDisturbed)
        IconTextView itvChatNotDisturbed;
        @BindView(R.id.flChatMemberOnline)
        FrameLayout flChatMemberOnline;
        @BindView(R.id.itvChatSource)
        IconTextView itvChatSource;
        @BindView(R.id.itvChatLastMessageImage)
        IconTextView itvChatLastMessageImage;
        @BindView(R.id.llChatLastMessage)
        LinearLayout llChatLastMessage;
        @BindView(R.id.tvChatTyping)
        TextView tvChatTyping;
        @BindView(R.id.tlChatTyping)
        TableLayout tlChatTyping;
        @BindView(R.id.itvChatLastMessageRead)
        IconTextView itvChatLastMessageRead;
        @BindView(R.id.itvChatPhotoFriend)
        IconTextView itvChatPhotoFriend;
        private int position;

        public ViewHolder(View itemView, OnItemClickListener l) {
            super(itemView);
            listener = l;
            ButterKnife.bind(this, itemView);
            Appsee.markViewAsSensitive(tvChatName);
            Appsee.markViewAsSensitive(tvChatLastMessageText);
            Appsee.markViewAsSensitive(tvChatLastMessageDateTime);
        }

        @OnClick({R.id.llChatRoot, R.id.mvChatPhoto})
        public void onItemClick(View view) {
            listener.onItemClick2(position);
        }

        @OnLongClick({R.id.llChatRoot})
        public boolean onChatMessageLongClick(View view) {
            listener.onItemLongClick(position);
            return true;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
