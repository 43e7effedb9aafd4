/*
 * Receives each Firebase data message, wraps its key/value map in a PushMessage, logs its fields
 * and routes it by type to a PushMessageUtils sender, which builds and posts the notification. The
 * session data is injected on every message, before the Chat branch reads it. The first branch
 * applies when the stored user id is positive and the user is marked not active. In that case a
 * push reaches the user only if it is a User push with that same id and the unblock notification
 * type. Otherwise Game, Group, Chat, Place and User pushes are dispatched, and complaint-confirm
 * subtypes of Game, Place and User go to their own sender.
 */
package ru.allazo.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.model.PushMessage;
import ru.allazo.model.PushMessageData;
import ru.allazo.model.User;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.ui.user.UserCurrentSessionData;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Inject
    public UserCurrentSessionData userCurrentSessionData;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> dataMap = message.getData();
        PushMessage pushMessage = new PushMessage(dataMap);
        Log.d("MyFcmListenerService", "id = " + pushMessage.getId());
        Log.d("MyFcmListenerService", "type = " + pushMessage.getType());
        Log.d("MyFcmListenerService", "title = " + pushMessage.getTitle());
        Log.d("MyFcmListenerService", "message = " + pushMessage.getMessage());
        Log.d("MyFcmListenerService", "data = " + pushMessage.getData());

        // Injection runs per message rather than in onCreate, so the field is filled before the
        // Chat branch reads it.
        App.getInstance().getComponent().inject(this);
        int userId = Preferences.getUserId(this);
        boolean isUserNotActive = Preferences.isUserNotActive(this);
        // For example, with stored id 42 and the user not active, a User push with id 42 and the
        // unblock type is shown. Every other push in this state is dropped without a notification.
        if (userId > 0 && isUserNotActive) {
            if (pushMessage.getType().equals(PushMessage.Type.User.name()) &&
                    userId == pushMessage.getId() &&
                    PushMessageUtils.hasNotificationType(pushMessage) &&
                    pushMessage.getData().getNotification_type().equals(PushMessageData.NotificationType.USER_UNBLOCK.getValue())) {
                PushMessageUtils.sendUserNotification(this, pushMessage);
            }
        } else {
            if (pushMessage.getType().equals(PushMessage.Type.Game.name())) {
                if (PushMessageUtils.hasNotificationType(pushMessage) && pushMessage.getData().getNotification_type().equals(PushMessageData.NotificationType.GAME_COMPLAINT_CONFIRM.getValue())) {
                    PushMessageUtils.sendComplaintConfirmNotification(this, pushMessage);
                } else {
                    PushMessageUtils.sendGameNotification(this, pushMessage);
                }
            } else if (pushMessage.getType().equals(PushMessage.Type.Group.name())) {
                PushMessageUtils.sendGroupNotification(this, pushMessage);
            } else if (pushMessage.getType().equals(PushMessage.Type.Chat.name())) {
                // Without a session user, the user is loaded by stored id. If that also yields
                // nothing, the chat push is dropped, because sendChatNotification reads the user's
                // settings.
                User user = userCurrentSessionData.getUser();
                if (user == null) {
                    int id = Preferences.getUserId(this);
                    if (id > 0) {
                        user = JobUtils.getUser(id);
                    }
                }
                if (user != null) {
                    PushMessageUtils.sendChatNotification(this, pushMessage, user);
                }
            } else if (pushMessage.getType().equals(PushMessage.Type.Place.name())) {
                if (PushMessageUtils.hasNotificationType(pushMessage) && pushMessage.getData().getNotification_type().equals(PushMessageData.NotificationType.PLACE_COMPLAINT_CONFIRM.getValue())) {
                    PushMessageUtils.sendComplaintConfirmNotification(this, pushMessage);
                } else {
                    PushMessageUtils.sendPlaceNotification(this, pushMessage);
                }
            } else if (pushMessage.getType().equals(PushMessage.Type.User.name())) {
                if (PushMessageUtils.hasNotificationType(pushMessage) && pushMessage.getData().getNotification_type().equals(PushMessageData.NotificationType.USER_COMPLAINT_CONFIRM.getValue())) {
                    PushMessageUtils.sendComplaintConfirmNotification(this, pushMessage);
                } else {
                    PushMessageUtils.sendUserNotification(this, pushMessage);
                }
            }
        }
    }

}
