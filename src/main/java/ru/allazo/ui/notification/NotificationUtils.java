/*
 * Turns a Notification into what the notifications UI shows and opens: its message text, a
 * localized time label, an icon markup string chosen by type, and an Intent for the screen tied to
 * the notification. Types are matched as strings against the names of Notification.Type constants,
 * so a new type needs a branch in both getTypeIcon and createIntent to get an icon and a target
 * screen. For most types createIntent saves a model holding only the target id into LocalCache and
 * passes the returned key as an extra, so the opened activity works with the same cache. The
 * methods keep no state between calls.
 */
package ru.allazo.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.internal.Sets;

import java.util.Calendar;
import java.util.HashSet;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.cache.LocalCache;
import ru.allazo.model.Game;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.Notification;
import ru.allazo.model.Place;
import ru.allazo.model.User;
import ru.allazo.ui.complaint.activities.ComplaintInfoActivity;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;

/**
 * Holds only static helpers and is used without creating an instance.
 */
public class NotificationUtils {

    /**
     * Falls back to an empty string so callers can show the result without their own null check.
     */
    public static String getMessageText(Notification notification) {
        return notification.getMessage() != null ? notification.getMessage() : "";
    }

    /**
     * Builds a label of a day part, the localized "on" word and the time as HH:mm, joined by
     * single spaces. The day part is the localized "today" or "yesterday" word, or else the full
     * date as dd.MM.yyyy. For example, a notification created today at 14:05 gives the today
     * string, a space, the on string, a space, then 14:05.
     */
    static String formatCreatedAt(Context context, Notification notification) {
        StringBuilder sb = new StringBuilder();
        // A zero or negative timestamp counts as unset, and the method returns an empty string
        // rather than formatting it.
        if (notification.getCreated_at() > 0) {
            if (MyDateUtils.isSameDay(notification.getCreated_at(), false)) {
                // The value is read as epoch milliseconds, and Calendar.getInstance uses the
                // device's default time zone and locale, so the shown hour follows the device
                // setting.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(notification.getCreated_at());
                sb.append(context.getString(R.string.accusative_holder_today));
                sb.append(" ");
                sb.append(context.getString(R.string.genitive_holder_on));
                sb.append(" ");
                sb.append(MyDateUtils.formatCalendar(calendar, "HH:mm", ""));
            } else if (MyDateUtils.isYesterday(notification.getCreated_at(), false)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(notification.getCreated_at());
                sb.append(context.getString(R.string.accusative_holder_yesterday));
                sb.append(" ");
                sb.append(context.getString(R.string.genitive_holder_on));
                sb.append(" ");
                sb.append(MyDateUtils.formatCalendar(calendar, "HH:mm", ""));
            } else {
                // Anything older than yesterday falls through to here, so future timestamps that
                // are not today also get the full date form.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(notification.getCreated_at());
                sb.append(MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", ""));
                sb.append(" ");
                sb.append(context.getString(R.string.genitive_holder_on));
                sb.append(" ");
                sb.append(MyDateUtils.formatCalendar(calendar, "HH:mm", ""));
            }
        }
        return sb.toString();
    }

    /**
     * Returns a brace-wrapped token naming an icon, a color resource and a size resource. Error
     * color marks cancellations, rejections and blocks. Accent color marks invitations, requests,
     * suggestions, friend requests and expense allocation. Primary color marks the rest. An empty
     * or unknown type gives an empty string.
     */
    static String getTypeIcon(Notification notification) {

        // TextUtils.isEmpty covers both null and an empty string, so the equals calls below never
        // run on a null type.
        if (!TextUtils.isEmpty(notification.getType())) {
            // Matching uses the exact, case-sensitive enum constant name, so a type string that
            // differs in case gets no icon.
            if (notification.getType().equals(Notification.Type.GAME_START.name())) {
                return "{icon-calendar @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_INVITE.name())) {
                return "{icon-player2-invited @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_CANCEL.name())) {
                return "{icon-cross @color/colorError @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_REQUEST.name())) {
                return "{icon-player2-request @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_CONFIRM.name())) {
                return "{icon-player2-accepted @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_RESULT.name())) {
                return "{icon-score @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_ROLE_CHANGE.name())) {
                return "{icon-change-role @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_UPDATE.name())) {
                // GAME_UPDATE and GAME_RESTORE reuse the accepted-player icon of GAME_CONFIRM.
                return "{icon-player2-accepted @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_RESTORE.name())) {
                return "{icon-player2-accepted @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_UPDATE_DATE.name())) {
                return "{icon-calendar @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_UPDATE_PLACE.name())) {
                return "{icon-city @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_UPDATE_PLACE.name())) {
                return "{icon-city @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_COMPLAINT_CONFIRM.name())) {
                return "{icon-checkmark-round @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_UNBLOCK.name())) {
                return "{icon-checkmark-round @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_BLOCK.name())) {
                return "{icon-warning2 @color/colorError @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_REQUEST_REJECTED.name())) {
                return "{icon-cross @color/colorError @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GAME_SUGGEST.name())) {
                return "{icon-event-info @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_INVITE.name())) {
                return "{icon-join @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_CONFIRM.name())) {
                return "{icon-set-opened @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_EXPENSE_ALLOCATION.name())) {
                return "{icon-purse @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_MEMBER_PAYMENT.name())) {
                return "{icon-purse @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_MEMBER_BALANCE_FILL.name())) {
                return "{icon-purse @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_ROLE_CHANGE.name())) {
                return "{icon-change-role @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_REQUEST.name())) {
                return "{icon-player2-request @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.GROUP_REQUEST_REJECTED.name())) {
                return "{icon-cross @color/colorError @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.PLACE_COMPLAINT_CONFIRM.name())) {
                return "{icon-checkmark-round @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.PLACE_REQUEST_CONFIRM.name())) {
                return "{icon-place-confirm @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.PLACE_REQUEST_REJECTED.name())) {
                return "{icon-place-reject @color/colorError @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.USER_COMPLAINT_CONFIRM.name())) {
                return "{icon-checkmark-round @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.USER_UNBLOCK.name())) {
                return "{icon-checkmark-round @color/colorPrimary @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.FRIEND_REQUEST.name())) {
                return "{icon-request-friend @color/colorAccent @dimen/large_icon_size}";
            } else if (notification.getType().equals(Notification.Type.FRIEND_ACCEPT.name())) {
                return "{icon-friends @color/colorPrimary @dimen/large_icon_size}";
            }

        }
        // Reached for an empty type or one matched by no branch.
        return "";
    }

    /**
     * Returns null when the type is empty, when the target id is not positive, or when the type
     * matches no branch, so callers must check the result. Matching branches write to localCache
     * before the Intent is built, so a returned Intent always refers to keys that were already
     * saved.
     */
    @Nullable
    public static Intent createIntent(Context context, Notification push, LocalCache localCache) {
        Intent intent = null;

        // Every branch uses the target id, as a model id or as the complaint id, so a missing id
        // leaves no screen to open.
        if (!TextUtils.isEmpty(push.getType()) && push.getTarget_id() > 0) {

            // Game notifications open the game screen. GAME_COMPLAINT_CONFIRM is left out of this
            // list and goes to the complaint screen below.
            if (push.getType().equals(Notification.Type.GAME_START.name())
                    || push.getType().equals(Notification.Type.GAME_INVITE.name())
                    || push.getType().equals(Notification.Type.GAME_CANCEL.name())
                    || push.getType().equals(Notification.Type.GAME_REQUEST.name())
                    || push.getType().equals(Notification.Type.GAME_CONFIRM.name())
                    || push.getType().equals(Notification.Type.GAME_RESULT.name())
                    || push.getType().equals(Notification.Type.GAME_RESTORE.name())
                    || push.getType().equals(Notification.Type.GAME_UPDATE.name())
                    || push.getType().equals(Notification.Type.GAME_UPDATE_DATE.name())
                    || push.getType().equals(Notification.Type.GAME_UPDATE_PLACE.name())
                    || push.getType().equals(Notification.Type.GAME_ROLE_CHANGE.name())
                    || push.getType().equals(Notification.Type.GAME_UNBLOCK.name())
                    || push.getType().equals(Notification.Type.GAME_BLOCK.name())
                    || push.getType().equals(Notification.Type.GAME_REQUEST_REJECTED.name())
                    || push.getType().equals(Notification.Type.GAME_SUGGEST.name())) {
                // Only the id is set on this Game; the cache key, not the object, goes into the
                // intent.
                Game game = new Game();
                game.setId(push.getTarget_id());
                String key = localCache.saveModelObject(game);

                intent = new Intent(context, GameInfoActivity.class);
                intent.putExtra("EXTRA_GAME_KEY", key);
                // The set starts with FromNotifications and goes to
                // GameUtils.addNotificationParams with the notification type before it is put into
                // the intent, so any entries added there travel with it. HashSet is Serializable,
                // which lets putExtra carry it.
                HashSet params = Sets.newHashSet(new Enum[]{
                        GameParams.From.FromNotifications
                });
                GameUtils.addNotificationParams(push.getType(), params);

                intent.putExtra("EXTRA_PARAMS", params);
            } else if (push.getType().equals(Notification.Type.GAME_COMPLAINT_CONFIRM.name())) {
                // Complaint confirmations pass the raw type, so one screen can tell game, place
                // and user complaints apart. The target id is sent as the complaint id.
                intent = new Intent(context, ComplaintInfoActivity.class);

                intent.putExtra("EXTRA_TYPE", push.getType());
                intent.putExtra("EXTRA_ID", push.getTarget_id());
                // The complaint name comes from the optional data payload and is null when there
                // is no payload.
                intent.putExtra("EXTRA_NAME", push.getData() != null ? push.getData().getComplaint_name() : null);
            } else if (push.getType().equals(Notification.Type.GROUP_INVITE.name())
                    || push.getType().equals(Notification.Type.GROUP_CONFIRM.name())
                    || push.getType().equals(Notification.Type.GROUP_REQUEST.name())
                    || push.getType().equals(Notification.Type.GROUP_ROLE_CHANGE.name())
                    || push.getType().equals(Notification.Type.GROUP_EXPENSE_ALLOCATION.name())
                    || push.getType().equals(Notification.Type.GROUP_MEMBER_PAYMENT.name())
                    || push.getType().equals(Notification.Type.GROUP_MEMBER_BALANCE_FILL.name())
                    || push.getType().equals(Notification.Type.GROUP_REQUEST_REJECTED.name())) {
                // The group stub is saved in every group case, because both target screens take
                // its key.
                Group group = new Group(push.getTarget_id());
                String keyGroup = localCache.saveModelObject(group);
                // A positive expense id in the payload routes to the expense screen instead of the
                // group screen. An example is an allocation notification with expense_id 42, which
                // saves a GroupExpense with id 42 and sends both keys.
                if (push.getData() != null && push.getData().getExpense_id() > 0) {
                    GroupExpense groupExpense = new GroupExpense();
                    groupExpense.setId(push.getData().getExpense_id());
                    String keyGroupExpense = localCache.saveModelObject(groupExpense);

                    intent = new Intent(context, GroupExpenseInfoActivity.class);
                    intent.putExtra("EXTRA_GROUP_KEY", keyGroup);
                    intent.putExtra("EXTRA_GROUP_EXPENSE_KEY", keyGroupExpense);
                    // The set stays empty but is still attached, so EXTRA_PARAMS is present for
                    // the expense screen.
                    HashSet params = Sets.newHashSet();

                    intent.putExtra("EXTRA_PARAMS", params);
                } else {
                    intent = new Intent(context, GroupInfoActivity.class);
                    intent.putExtra("EXTRA_GROUP_KEY", keyGroup);
                    // Group screens are marked FromPush, while game screens opened from here use
                    // FromNotifications.
                    HashSet<GroupParams.From> params = Sets.newHashSet(new GroupParams.From[]{
                            GroupParams.From.FromPush
                    });
                    intent.putExtra("EXTRA_PARAMS", params);
                }
            } else if (push.getType().equals(Notification.Type.PLACE_COMPLAINT_CONFIRM.name())) {
                intent = new Intent(context, ComplaintInfoActivity.class);

                intent.putExtra("EXTRA_TYPE", push.getType());
                intent.putExtra("EXTRA_ID", push.getTarget_id());
                intent.putExtra("EXTRA_NAME", push.getData() != null ? push.getData().getComplaint_name() : null);
            } else if (push.getType().equals(Notification.Type.PLACE_REQUEST_CONFIRM.name())
                    || push.getType().equals(Notification.Type.PLACE_REQUEST_REJECTED.name())) {
                // Confirmed and rejected place requests both open the place in Show mode with a
                // stub holding only the id.
                Place place = new Place();
                place.setId(push.getTarget_id());
                String key = localCache.saveModelObject(place);

                intent = new Intent(context, PlaceInfoActivity.class);
                intent.putExtra("EXTRA_PLACE_KEY", key);
                HashSet<PlaceParams.Type> params = Sets.newHashSet(new PlaceParams.Type[]{
                        PlaceParams.Type.Show
                });
                intent.putExtra("EXTRA_PARAMS", params);
            } else if (push.getType().equals(Notification.Type.USER_UNBLOCK.name())
                    || push.getType().equals(Notification.Type.FRIEND_REQUEST.name())
                    || push.getType().equals(Notification.Type.FRIEND_ACCEPT.name())) {
                // User-related types open the profile by cache key alone, with no EXTRA_PARAMS
                // set.
                User user = new User(push.getTarget_id());
                String key = localCache.saveModelObject(user);
                intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("EXTRA_USER_KEY", key);
            } else if (push.getType().equals(Notification.Type.USER_COMPLAINT_CONFIRM.name())) {
                intent = new Intent(context, ComplaintInfoActivity.class);

                intent.putExtra("EXTRA_TYPE", push.getType());
                intent.putExtra("EXTRA_ID", push.getTarget_id());
                intent.putExtra("EXTRA_NAME", push.getData() != null ? push.getData().getComplaint_name() : null);
            }
        }

        // Null unless one of the branches above matched.
        return intent;
    }

}
