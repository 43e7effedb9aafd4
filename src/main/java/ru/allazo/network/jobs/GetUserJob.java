/*
 * Loads a user profile in parallel. The main job fetches the user, and two sub-jobs fetch the
 * user's sports and counters; all three get the latch and one of the callbacks from the base
 * class. mergeResponses folds each sub-response into the main UserResponse according to its
 * runtime type.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.CounterResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.model.response.UserSportsResponse;

public class GetUserJob extends BaseParallelRequestJob {

    private Integer userId;

    public GetUserJob(int userId) {
        super(new Params(Priority.highPriority));

        this.userId = userId;
    }

    @Override
    protected BaseJob createMainJob() {
        return new GetUserSubJob(userId, latch, singleCallback);
    }

    @Override
    protected BaseJob[] createSubJobs() {
        return new BaseJob[] {
                new GetUserSportsSubJob(userId, latch, listCallback),
                new GetCountersSubJob(userId, latch, listCallback)
        };
    }

    @Override
    protected BaseResponse createErrorResponse() {
        // Supplies the UserResponse instance used as the error result for the combined request.
        return new UserResponse();
    }

    @Override
    protected void mergeResponses(BaseResponse nextResponse, BaseResponse subResponse) {
        UserResponse userResponse = (UserResponse) nextResponse;
        // A sports response has its item details filled, then replaces the user's sports list, and
        // the full activity group and sport level lists are attached. A counter response replaces
        // the user's counters. Any other type is ignored.
        if (subResponse instanceof UserSportsResponse) {
            UserSportsResponse userSportsResponse = (UserSportsResponse) subResponse;

            JobUtils.fillSportsDetails(userSportsResponse.result.items);

            userResponse.result.user.setSports(userSportsResponse.result.items);

            userResponse.result.activityGroups = JobUtils.getAllActivityGroups();

            userResponse.result.sportLevels = JobUtils.getSportLevels();
        } else if (subResponse instanceof CounterResponse) {
            CounterResponse counterResponse = (CounterResponse) subResponse;
            userResponse.result.user.counters = counterResponse.result.counters;
        }
    }

    @Override
    protected int getSubJobCount() {
        // One main job plus the two sub-jobs from createSubJobs gives 3, so this number must
        // change if a sub-job is added or removed.
        return 3;
    }
}
