/*
 * Static queries on a Chat model: photo URLs, display name, member lookup and labels, ownership
 * and membership checks against an id or the stored current user, last-message time and text,
 * unread count text, and per-user boolean settings. Membership comes from the chat's user_ids list
 * while UserShort objects come from a separate members list, so resolving a user needs both lists
 * to be non-empty. Owner checks treat an owner id of zero or below as no owner.
 * ChatMemberComparator puts the owner first in a member list and orders the rest by nickname.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.ui.user.UserUtils;

public class ChatUtils {

    /**
     * Returns null, not "", when the photo or its crop URL is missing, so callers can test for
     * absence; hasCropPhoto makes the same test as a boolean.
     */
    public static String chatCropPhotoUrl(Chat chat) {
        return chat.getChat_photo() != null && !TextUtils.isEmpty(chat.getChat_photo().getCrop())
                ? chat.getChat_photo().getCrop()
                : null;
    }

    public static String chatFullPhotoUrl(Chat chat) {
        return chat.getChat_photo() != null && !TextUtils.isEmpty(chat.getChat_photo().getFull())
                ? chat.getChat_photo().getFull()
                : null;
    }

    public static String chatName(Chat chat) {
        return chat.getName() != null ? chat.getName() : "";
    }

    /**
     * Returns a list of zero or one URL, never null, for views that expect a list.
     */
    public static List<String> chatFullPhotoUrls(Chat chat) {
        List<String> urls = new ArrayList<>();

        if (hasFullPhoto(chat)) {
            urls.add(chat.getChat_photo().getFull());
        }
        return urls;
    }

    public static boolean hasFullPhoto(Chat chat) {
        return chat.getChat_photo() != null && !TextUtils.isEmpty(chat.getChat_photo().getFull());
    }

    public static boolean hasCropPhoto(Chat chat) {
        return chat.getChat_photo() != null && !TextUtils.isEmpty(chat.getChat_photo().getCrop());
    }

    public static boolean hasUserIds(Chat chat) {
        return chat.getUser_ids() != null && chat.getUser_ids().size() > 0;
    }

    /**
     * The output follows the order of user_ids, not of members. An id with no matching member is
     * skipped, and an id listed twice adds its member twice. For example, user_ids [5, 2, 9] with
     * members whose ids are 2 and 5 gives [member 5, member 2].
     */
    public static List<UserShort> getChatUsers(Chat chat) {
        List<UserShort> users = new ArrayList<>();

        if (hasUserIds(chat) && hasMembers(chat)) {
            for (Integer userId : chat.getUser_ids()) {
                for (UserShort userShort : chat.getMembers()) {
                    if (userId == userShort.getId()) {
                        users.add(userShort);
                        break;
                    }
                }
            }
        }
        return users;
    }

    /**
     * Counts user_ids, not resolved members, so it can differ from getChatUsers().size(); 4 ids
     * give "4 " plus the plural word for 4 from R.array.member_count.
     */
    public static String memberCountLabel(Context context, Chat chat) {
        return hasUserIds(chat)
                ? String.valueOf(chat.getUser_ids().size())
                + " " + MyTextUtils.pluralForm(context, chat.getUser_ids().size(), R.array.member_count)
                : "";
    }

    public static boolean hasMembers(Chat chat) {
        return chat.getMembers() != null && chat.getMembers().size() > 0;
    }

    /**
     * A user who is in members but not in user_ids is not found; the id has to appear in both
     * lists.
     */
    public static UserShort findMemberById(Chat chat, int userId) {
        if (hasUserIds(chat) && hasMembers(chat)) {
            for (Integer id : chat.getUser_ids()) {
                if (id == userId) {
                    for (UserShort userShort : chat.getMembers()) {
                        if (userShort.getId() == id) {
                            return userShort;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean containsUserId(Chat chat, int userId) {
        if (hasUserIds(chat)) {
            for (Integer id : chat.getUser_ids()) {
                if (id == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isCurrentUserInChat(Context context, Chat chat) {
        int currentUserId = Preferences.getUserId(context);
        if (hasUserIds(chat)) {
            for (Integer id : chat.getUser_ids()) {
                if (id == currentUserId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An owner id of 0 or below never matches, even a user whose own id is 0.
     */
    public static boolean isOwner(Chat chat, UserShort userShort) {
        return chat.getOwner() > 0 && chat.getOwner() == userShort.getId();
    }

    public static boolean isOwnerId(Chat chat, int userId) {
        return chat.getOwner() > 0 && chat.getOwner() == userId;
    }

    public static boolean isCurrentUser(Context context, UserShort userShort) {
        int currentUserId = Preferences.getUserId(context);
        return userShort.getId() == currentUserId;
    }

    /**
     * The label depends on age: "HH:mm" for a message from today, the localized yesterday string
     * for the day before, and otherwise the full date as "dd.MM.yyyy"; "" when there is no last
     * message.
     */
    public static String lastMessageTime(Context context, Chat chat) {
        if (chat.getLast_message() != null) {
            if (MyDateUtils.isSameDay(chat.getLast_message().getCreated_at(), false)) {
                return ChatMessageUtils.formatCreatedAt(chat.getLast_message(), "HH:mm");
            } else if (MyDateUtils.isYesterday(chat.getLast_message().getCreated_at(), false)) {
                return context.getString(R.string.yesterday);
            } else {
                return ChatMessageUtils.formatCreatedAt(chat.getLast_message(), "dd.MM.yyyy");
            }
        }
        return "";
    }

    public static String lastMessageText(Chat chat) {
        return (chat.getLast_message() != null)
                ? ChatMessageUtils.messageText(chat.getLast_message())
                : "";
    }

    /**
     * A sender id of 0 marks a system message. The context parameter is not read.
     */
    public static boolean isLastMessageFromSystem(Context context, Chat chat) {
        return chat.getLast_message() != null && chat.getLast_message().getFrom() == 0;
    }

    public static boolean isLastMessageFromCurrentUser(Context context, Chat chat) {
        int currentUserId = Preferences.getUserId(context);
        // The positive-id guard stops a stored id of 0 from matching system messages, whose sender
        // is also 0.
        return currentUserId > 0 && chat.getLast_message() != null && chat.getLast_message().getFrom() == currentUserId;
    }

    public static boolean isCurrentUserOwner(Context context, Chat chat) {
        int currentUserId = Preferences.getUserId(context);
        return chat.getOwner() > 0 && chat.getOwner() == currentUserId;
    }

    public static String newMessagesCountText(Chat chat) {
        return (chat.getNew_messages_count() > 0) ? String.valueOf(chat.getNew_messages_count()) : "";
    }

    /**
     * The setting's enum name() is the key. Only a stored value of "true", in any letter case,
     * turns it on; a missing key, an empty map or any other value gives false.
     */
    public static boolean hasSettingEnabled(Chat chat, Chat.Setting setting) {
        return (hasUserSettings(chat) && chat.getUser_settings().containsKey(setting.name()))
                ? Boolean.parseBoolean(chat.getUser_settings().get(setting.name()))
                : false;
    }

    public static boolean hasUserSettings(Chat chat) {
        return chat.getUser_settings() != null && chat.getUser_settings().size() > 0;
    }

    /**
     * Same shape as the other count labels: 2 gives "2 " plus the plural word from R.array.number,
     * and 0 or less gives "".
     */
    public static String formatNumberLabel(Context context, int number) {
        return (number > 0) ? String.valueOf(number) + " "
                + MyTextUtils.pluralForm(context, number, R.array.number): "";
    }

    public static boolean isUserBlocked(UserShort userShort) {
        return UserUtils.isBlocked(userShort);
    }


    /**
     * Raw Comparator: compare casts both arguments to UserShort, so it can only sort lists of
     * UserShort.
     */
    public static class ChatMemberComparator implements Comparator {

        private Chat chat;

        public ChatMemberComparator(Chat chat) {
            this.chat = chat;
        }

        /**
         * Lets one comparator be reused after the chat, and so its owner, changes.
         */
        public void setChat(Chat chat) {
            this.chat = chat;
        }

        @Override
        public int compare(Object o, Object t1) {
            return compareMembers((UserShort) o, (UserShort) t1);
        }

        /**
         * The owner sorts first. Everyone else is ordered by nickname with String.compareTo, which
         * is case-sensitive, so "Zed" comes before "adam".
         */
        public int compareMembers(UserShort userShort1, UserShort userShort2) {
            if (ChatUtils.isOwner(chat, userShort1)) {
                return -1;

            } else if (ChatUtils.isOwner(chat, userShort2)) {
                return 1;

            } else {
                return UserUtils.getNicknameOrEmpty(userShort1).compareTo(UserUtils.getNicknameOrEmpty(userShort2));
            }
        }
    }
}
