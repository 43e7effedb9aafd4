/*
 * Builds and posts Android notifications for push messages. Each public send method checks the
 * message id and fills an Intent for MainScreenActivity with a request code and the source id. It
 * adds an optional notification id, type, params or name, then hands the Intent to
 * showNotification. On Android O and later, showNotification creates a channel whose id encodes
 * the sound and vibration choices. It merges chat-message pushes into per-type counters and posts
 * the notification, tagged by notification type when one exists. The counters are stored as JSON
 * in default SharedPreferences under NOTIFICATION_GROUPS: a map from notification type to a map of
 * source id to message count, which cancelNotification also reads and prunes.
 */
package ru.allazo.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.internal.Sets;
import com.google.gson.Gson;

import de.adorsys.android.securestoragelibrary.R;

import java.util.HashMap;
import java.util.Map;

import ru.allazo.NotificationReceiver;
import ru.allazo.Preferences;
import ru.allazo.model.PushMessage;
import ru.allazo.model.PushMessageData;
import ru.allazo.model.User;
import ru.allazo.ui.chat.ChatMessageUtils;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.user.UserSettingsUtils;

public class PushMessageUtils {


    /**
     * Ids of zero or below are skipped silently. Request code 10001 marks a game push, and an
     * empty params set is attached, so EXTRA_PARAMS is always present for games.
     */
    public static void sendGameNotification(Context context, PushMessage pushMessage) {
        if (pushMessage.getId() <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", 10001);
        intent.putExtra("EXTRA_SOURCE_ID", pushMessage.getId());
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
        if (hasNotificationId(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_ID", pushMessage.getData().getNotification_id());
        }
        if (PushMessageUtils.hasNotificationType(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_TYPE", pushMessage.getData().getNotification_type());
        }
        showNotification(context, intent, pushMessage, true, true, null);
    }

    /**
     * Same shape as the game sender, with request code 10002. The expense id is attached only when
     * positive, and params always carry FromPush.
     */
    public static void sendGroupNotification(Context context, PushMessage pushMessage) {
        if (pushMessage.getId() <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", 10002);
        intent.putExtra("EXTRA_SOURCE_ID", pushMessage.getId());
        if (pushMessage.getData() != null && pushMessage.getData().getExpense_id() > 0) {
            intent.putExtra("EXTRA_GROUP_EXPENSE_ID", pushMessage.getData().getExpense_id());
        }
        if (hasNotificationId(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_ID", pushMessage.getData().getNotification_id());
        }
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.From.FromPush));
        showNotification(context, intent, pushMessage, true, true, null);
    }

    /**
     * Settings are checked before the id, so a user with no settings or with pushes disabled gets
     * nothing. Sound and vibration follow the user's chat settings instead of being forced on as
     * in the other senders.
     */
    public static void sendChatNotification(Context context, PushMessage pushMessage, User user) {
        boolean sendNotification = user.getSettings() != null && UserSettingsUtils.isPushAllowed(user.getSettings());
        if (!sendNotification) {
            return;
        }
        if (pushMessage.getId() <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", 10003);
        intent.putExtra("EXTRA_SOURCE_ID", pushMessage.getId());
        // Here EXTRA_PARAMS is a single enum value, not a set as in the game, group and place
        // senders.
        intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.FromPush);
        boolean chatSoundEnabled = UserSettingsUtils.isChatSoundEnabled(user.getSettings());
        boolean chatVibrationEnabled = UserSettingsUtils.isChatVibrationEnabled(user.getSettings());
        String chatSound = UserSettingsUtils.getChatSound(user.getSettings());
        // An empty chat sound setting falls back to a sound resource in this app package,
        // addressed by numeric resource id; otherwise the setting is parsed as a URI. A non-null
        // URI here also becomes part of the channel id in showNotification.
        Uri soundUri = Uri.parse(chatSound.isEmpty() ? "android.resource://" + context.getPackageName() + "/2131689475" : chatSound);
        showNotification(context, intent, pushMessage, chatSoundEnabled, chatVibrationEnabled, soundUri);
    }

    /**
     * Shared by game, place and user complaint confirmations and uses request code 10005. The
     * complaint name is passed as EXTRA_SOURCE_NAME only when non-empty.
     */
    public static void sendComplaintConfirmNotification(Context context, PushMessage pushMessage) {
        if (pushMessage.getId() <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", 10005);
        intent.putExtra("EXTRA_SOURCE_ID", pushMessage.getId());
        if (hasNotificationId(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_ID", pushMessage.getData().getNotification_id());
        }
        if (PushMessageUtils.hasNotificationType(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_TYPE", pushMessage.getData().getNotification_type());
        }
        if (hasComplaintName(pushMessage)) {
            intent.putExtra("EXTRA_SOURCE_NAME", pushMessage.getData().getComplaint_name());
        }
        showNotification(context, intent, pushMessage, true, true, null);
    }

    /**
     * Request code 10006. This sender serves both ordinary User pushes and the unblock push that
     * reaches a not-active user.
     */
    public static void sendUserNotification(Context context, PushMessage pushMessage) {
        if (pushMessage.getId() <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", 10006);
        intent.putExtra("EXTRA_SOURCE_ID", pushMessage.getId());
        if (hasNotificationId(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_ID", pushMessage.getData().getNotification_id());
        }
        showNotification(context, intent, pushMessage, true, true, null);
    }

    /**
     * Request code 10007; params always carry PlaceParams.Type.Show.
     */
    public static void sendPlaceNotification(Context context, PushMessage pushMessage) {
        if (pushMessage.getId() <= 0) {
            return;
        }
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("EXTRA_REQUEST_CODE", 10007);
        intent.putExtra("EXTRA_SOURCE_ID", pushMessage.getId());
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        if (hasNotificationId(pushMessage)) {
            intent.putExtra("EXTRA_NOTIFICATION_ID", pushMessage.getData().getNotification_id());
        }
        showNotification(context, intent, pushMessage, true, true, null);
    }

    /**
     * Steps run in a fixed order. Chat grouping may rewrite the message id, title, text and the
     * Intent's request code, so it runs before the PendingIntent and builder read any of them.
     */
    private static void showNotification(Context context, Intent intent, PushMessage pushMessage,
                                                 boolean sendSound, boolean sendVibrate, Uri soundUri) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // A time-based action makes each Intent differ under filterEquals. With request code 0 and
        // FLAG_UPDATE_CURRENT, a new push therefore gets its own PendingIntent instead of
        // overwriting the extras of an earlier notification's tap intent.
        String intentAction = String.valueOf(System.currentTimeMillis());
        Log.i("MyNotificationListener", "sendNotification1 " + intentAction);
        intent.setAction(intentAction);
        // Vibration starts after 0 ms and lasts 500 ms.
        long[] vibratePattern = {0, 500};
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String chanellId = context.getString(R.string.app_name) + "1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's sound and vibration cannot be changed after it is created, so each
            // combination gets its own id. For example, sound and vibration with no custom URI
            // give the app name plus "1withSoundwithVibro", and a chat push with a custom sound
            // also appends the full URI string.
            chanellId = chanellId + (sendSound ? "withSound" : "") + (sendVibrate ? "withVibro" : "") + (soundUri != null ? soundUri.toString() : "");
            NotificationChannel mChannel = new NotificationChannel(chanellId, chanellId, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setShowBadge(true);
            if (sendSound) {
                mChannel.setSound(soundUri != null ? soundUri : defaultSound, null);
            } else {
                mChannel.setSound(null, null);
            }
            if (sendVibrate) {
                mChannel.setVibrationPattern(vibratePattern);
            }
            notificationManager.createNotificationChannel(mChannel);
        }
        // Only CHAT_MESSAGE pushes are grouped; the call can change pushMessage and the Intent
        // before they are used below.
        if (PushMessageUtils.hasNotificationType(pushMessage) && pushMessage.getData().getNotification_type().equals(PushMessageData.NotificationType.CHAT_MESSAGE.getValue())) {
            PushMessageUtils.updateGroupedChatNotification(context, pushMessage, notificationManager, intent);
        }
        // FLAG_ONE_SHOT lets the tap intent fire once; auto-cancel then removes the notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, chanellId)
                .setSmallIcon(R.mipmap.push_message_utils_icon_2)
                .setContentTitle(pushMessage.getTitle())
                .setContentText(pushMessage.getMessage())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLights(Color.GREEN, 500, 500)
                .setTicker(pushMessage.getMessage());
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.push_message_utils_icon));
        // Builder sound and vibration apply below Android O, where there are no channels; on O and
        // later the channel settings above govern.
        if (sendSound) {
            notificationBuilder.setSound(soundUri != null ? soundUri : defaultSound);
        }
        if (sendVibrate) {
            notificationBuilder.setVibrate(vibratePattern);
        }
        // A tagged notification is identified by tag and id together, so equal ids under different
        // types do not replace each other, and cancelling it needs the same type as tag. Untagged
        // pushes are keyed by id alone.
        if (PushMessageUtils.hasNotificationType(pushMessage)) {
            Log.i("MyNotificationListener", "sendNotification2 " + pushMessage.getData().getNotification_type() + " " + pushMessage.getId());
            addGameStartActions(context, pushMessage, notificationBuilder);
            notificationManager.notify(pushMessage.getData().getNotification_type(), pushMessage.getId(), notificationBuilder.build());
        } else {
            notificationManager.notify(pushMessage.getId(), notificationBuilder.build());
        }
    }

    /**
     * Adds reject and accept buttons only to GAME_START pushes, and only when the stored user id
     * and the organizer id are both positive and differ, so the organizer sees no buttons. Each
     * button broadcasts to NotificationReceiver with the game id and the notification type as
     * extras.
     */
    private static void addGameStartActions(Context context,
                                                   PushMessage pushMessage,
                                                   NotificationCompat.Builder notificationBuilder) {
        // Reached only after hasNotificationType passed, so getData() is non-null here.
        if (pushMessage.getData().getNotification_type().equals(PushMessageData.NotificationType.GAME_START.getValue())) {

            //reject
            int userId = Preferences.getUserId(context);
            int organizerId = pushMessage.getData().getOrganizer_id();

            if (userId > 0 && organizerId > 0 && userId != organizerId) {
                Intent rejectIntent = new Intent(context, NotificationReceiver.class);
                rejectIntent.setAction("ACTION_GAME_START_REJECT");
                Bundle rejectIntentBundle = new Bundle();
                rejectIntentBundle.putInt("EXTRA_SOURCE_ID", pushMessage.getId());
                rejectIntentBundle.putString("EXTRA_SOURCE_TYPE", pushMessage.getData().getNotification_type());
                rejectIntent.putExtras(rejectIntentBundle);
                // Both broadcasts use the game id as request code, and their actions differ, so
                // the two PendingIntents stay separate. A later GAME_START push for the same game
                // replaces their extras through FLAG_UPDATE_CURRENT.
                PendingIntent rejectActionIntent = PendingIntent.getBroadcast(context, pushMessage.getId(), rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(R.color.push_message_utils_color, context.getString(R.string.push_game_start_reject), rejectActionIntent);

                //accept
                Intent acceptIntent = new Intent(context, NotificationReceiver.class);
                acceptIntent.setAction("ACTION_GAME_START_ACCEPT");
                Bundle acceptIntentBundle = new Bundle();
                acceptIntentBundle.putInt("EXTRA_SOURCE_ID", pushMessage.getId());
                acceptIntentBundle.putString("EXTRA_SOURCE_TYPE", pushMessage.getData().getNotification_type());
                acceptIntent.putExtras(acceptIntentBundle);
                PendingIntent acceptActionIntent = PendingIntent.getBroadcast(context, pushMessage.getId(), acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(R.color.push_message_utils_color, context.getString(R.string.push_game_start_accept), acceptActionIntent);
            }
        }
    }

    /**
     * A notification id counts only when data exists and the id is positive.
     */
    private static boolean hasNotificationId(PushMessage pushMessage) {
        return pushMessage.getData() != null && pushMessage.getData().getNotification_id() > 0;
    }

    /**
     * Every caller checks this before reading getNotification_type(), which guards against null
     * data and an empty type.
     */
    public static boolean hasNotificationType(PushMessage pushMessage) {
        return pushMessage.getData() != null && !TextUtils.isEmpty(pushMessage.getData().getNotification_type());
    }

    public static boolean hasComplaintName(PushMessage pushMessage) {
        return pushMessage.getData() != null && !TextUtils.isEmpty(pushMessage.getData().getComplaint_name());
    }

    /**
     * Counts chat pushes per source id under their type. The first push of a type only records
     * count 1. On Android M and later, one tracked chat gets a count label. With several, the push
     * takes over the active tagged notification's id, gets request code 10004, the app-name title
     * and a summary. For example, {"7":2,"9":1} plus a push for 9 becomes {"7":2,"9":2}: 4
     * messages from 2 chats. Below M, the text becomes a count only once a chat has more than one
     * message.
     */
    private static void updateGroupedChatNotification(Context context, PushMessage pushMessage, NotificationManager notificationManager, Intent intent) {
        String pushMessageId = String.valueOf(pushMessage.getId());
        String notificationType = pushMessage.getData().getNotification_type();
        Map<String, Map> groupedMap = PushMessageUtils.loadNotificationGroups(context);
        if (groupedMap.containsKey(notificationType)) {
            Map<String, Double> groupedTypeMap = groupedMap.get(notificationType);
            if (groupedTypeMap.size() > 0) {
                // Counts are Double because Gson parses JSON numbers in an untyped Map as Double.
                Double pushMessageIdCount = 1d;
                if (groupedTypeMap.containsKey(pushMessageId)) {
                    pushMessageIdCount = pushMessageIdCount + groupedTypeMap.get(pushMessageId);
                }
                groupedTypeMap.put(pushMessageId, pushMessageIdCount);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int notificationTypeCount = groupedTypeMap.size();
                    if (notificationTypeCount == 1) {
                        String message = ChatMessageUtils.formatCountLabel(context, pushMessageIdCount.intValue());
                        pushMessage.setMessage(message);
                    } else if (notificationTypeCount > 1) {
                        StatusBarNotification myNotification = null;
                        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                        for (StatusBarNotification notification : notifications) {
                            if (notification.getTag() != null && notification.getTag().equals(notificationType)) {
                                myNotification = notification;
                                break;
                            }
                        }
                        intent.putExtra("EXTRA_REQUEST_CODE", 10004);
                        if (myNotification != null) {
                            // Reusing the id of the active notification with this tag makes the
                            // tagged notify replace it; if none is active, the push keeps its own
                            // id and a new notification appears.
                            pushMessage.setId(myNotification.getId());
                        }
                        int messagesTransmittedSum = 0;
                        for (Double messagesTransmitted : groupedTypeMap.values()) {
                            // Compound assignment adds each Double and casts the result back to
                            // int.
                            messagesTransmittedSum += messagesTransmitted;
                        }
                        pushMessage.setTitle(context.getString(R.string.app_name));
                        String message = ChatMessageUtils.formatCountLabel(context, messagesTransmittedSum) + " " + context.getString(R.string.push_chats_count_from) + " " + ChatUtils.formatNumberLabel(context, notificationTypeCount);
                        pushMessage.setMessage(message);
                    }
                } else if (pushMessageIdCount > 1) {
                    String message = ChatMessageUtils.formatCountLabel(context, pushMessageIdCount.intValue());
                    pushMessage.setMessage(message);
                }

            } else {
                // An empty map, as left when cancelNotification removed the last id, restarts at
                // count 1 without changing the displayed text.
                groupedTypeMap.put(pushMessageId, 1d);
            }
        } else {
            Map<String, Double> groupedTypeMap = new HashMap<>();
            groupedTypeMap.put(pushMessageId, 1d);
            groupedMap.put(notificationType, groupedTypeMap);
        }
        // Saved before the notification is built, so the next push loads the updated counts.
        PushMessageUtils.saveNotificationGroups(context, groupedMap);
    }

    /**
     * Removes chat notifications and their counters. On Android M and later with a positive id: a
     * tracked id cancels the shared notification only when it is the last tracked chat, then is
     * untracked; an untracked id is cancelled directly. An id of zero or below cancels every
     * active notification with this tag and drops the whole type. Below M, only positive ids are
     * handled, by cancelling and untracking that id.
     */
    public static void cancelNotification(Context context, String notificationType, int pushMessageId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Map> groupedMap = PushMessageUtils.loadNotificationGroups(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pushMessageId > 0) {
                if (groupedMap.containsKey(notificationType)) {
                    Map<String, Double> groupedTypeMap = groupedMap.get(notificationType);
                    if (groupedTypeMap.containsKey(String.valueOf(pushMessageId))) {
                        if (groupedTypeMap.size() == 1) {
                            notificationManager.cancel(notificationType, pushMessageId);
                        }
                        groupedTypeMap.remove(String.valueOf(pushMessageId));
                        PushMessageUtils.saveNotificationGroups(context, groupedMap);
                    } else {
                        notificationManager.cancel(notificationType, pushMessageId);
                    }
                } else {
                    notificationManager.cancel(notificationType, pushMessageId);
                }
            } else {
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification notification : notifications) {
                    if (notification.getTag() != null && notification.getTag().equals(notificationType)) {
                        notificationManager.cancel(notification.getTag(), notification.getId());
                    }
                }
                if (groupedMap.containsKey(notificationType)) {
                    groupedMap.remove(notificationType);
                    PushMessageUtils.saveNotificationGroups(context, groupedMap);
                }
            }
        } else {
            if (pushMessageId > 0) {
                notificationManager.cancel(notificationType, pushMessageId);
                if (groupedMap.containsKey(notificationType)) {
                    Map notificationTypeMap = groupedMap.get(notificationType);
                    notificationTypeMap.remove(String.valueOf(pushMessageId));
                    PushMessageUtils.saveNotificationGroups(context, groupedMap);
                }
            }
        }
    }

    /**
     * A missing or empty stored string yields a new empty map. Otherwise Gson's untyped parse
     * returns nested maps whose counts are Doubles.
     */
    private static Map<String, Map> loadNotificationGroups(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String groupedJSON = settings.getString("NOTIFICATION_GROUPS", "");
        if (groupedJSON.equals("")) {
            return new HashMap<>();
        }
        return new Gson().fromJson(groupedJSON, Map.class);
    }

    @SuppressLint("ApplySharedPref")
    private static void saveNotificationGroups(Context context, Map<String, Map> groupedMap) {
        // A null map is stored as "", which loadNotificationGroups reads back as an empty map.
        String  gropedJSON = groupedMap == null ? "" : new Gson().toJson(groupedMap);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the change is stored before this method returns.
        settings.edit().putString("NOTIFICATION_GROUPS", gropedJSON).commit();
    }
}
