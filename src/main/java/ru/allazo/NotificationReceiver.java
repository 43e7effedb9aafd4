/*
 * Handles actions sent from notifications. An intent needs an action, a positive source id and a
 * non-empty source type. For a game-start rejection it queues a background job removing the
 * signed-in user from that game, and for any accepted action it dismisses the notification tagged
 * with that type and id.
 */
package ru.allazo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.allazo.network.jobs.DeleteGameMemberJob;

public class NotificationReceiver extends BaseBroadcastReceiver {
    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent.getExtras() != null && intent.getAction() != null) {
            Bundle extras = intent.getExtras();
            int sourceId = extras.getInt("EXTRA_SOURCE_ID", -1);
            String sourceType = extras.getString("EXTRA_SOURCE_TYPE", "");

            // Missing extras fall back to -1 and "" and fail here. Both values are needed as the
            // tag and id for cancel.
            if (sourceId > 0 && !sourceType.isEmpty()) {
                switch (intent.getAction()) {
                    case "ACTION_GAME_START_REJECT":
                        int userId = Preferences.getUserId(context);
                        // A stored id of -1 means no signed-in user, so no job is queued, but the
                        // notification is still cancelled.
                        if (userId > 0) {
                            jobManager.addJobInBackground(new DeleteGameMemberJob(sourceId, userId, false));
                        }
                }

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(sourceType, sourceId);
                }
            }
        }
    }
}
