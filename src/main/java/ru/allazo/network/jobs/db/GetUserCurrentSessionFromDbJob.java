/*
 * Restores the current user session. It reads the stored user id from Preferences and loads that
 * user through JobUtils. The user then goes to the analytics tracker and the session data,
 * InitUserCurrentEvent is posted, and requestCityIfMissing runs. The job stops without posting
 * anything when the id is zero or negative, or when no user is found.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import ru.allazo.Preferences;
import ru.allazo.eventbus.InitUserCurrentEvent;
import ru.allazo.model.User;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;
import ru.allazo.ui.user.UserUtils;

/**
 * Gets user current session from local database.
 */

public class GetUserCurrentSessionFromDbJob extends BaseJob {

    public GetUserCurrentSessionFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        int userId = Preferences.getUserId(context);
        // A zero or negative id is treated as no stored user.
        if (userId <= 0) {
            return;
        }

        User user = JobUtils.getUser(userId);
        if (user == null) {
            return;
        }

        analyticsTracker.setUser(String.valueOf(user.getId()),
                UserUtils.getNicknameOrEmpty(user));

        // The session user is set before the event is posted, so subscribers reacting to
        // InitUserCurrentEvent can already read it.
        sessionData.setUser(user);
        eventBus.post(new InitUserCurrentEvent());

        requestCityIfMissing(user);
    }
}
