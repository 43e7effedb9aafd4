/*
 * Refreshes the current user as a grouped job. It does nothing unless the stored user id is
 * positive; otherwise it fetches the user through JobUtils and passes it to updateUser.
 */
package ru.allazo.network.jobs;

import ru.allazo.Preferences;

public class GetUserCurrentJob extends BaseGroupJob {

    public GetUserCurrentJob() {
        super(Priority.highPriority, "USER_CURRENT_SOCKET_JOBS_TAG");
    }

    @Override
    public void onRun() throws Throwable {
        if (Preferences.getUserId(context) <= 0) {
            return;
        }

        updateUser(JobUtils.fetchCurrentUser(api));
    }
}
