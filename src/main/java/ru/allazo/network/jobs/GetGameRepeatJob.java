/*
 * Loads one game repeat and its games as two parallel requests that share the parent's latch. The
 * repeat request reports through singleCallback and the games request through listCallback. The
 * games result is then merged into the repeat response: its items, total count and offset are
 * copied over, and activities and activity groups are resolved locally from those games.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameRepeatResponse;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.main_screen.ActivityGroupUtils;

public class GetGameRepeatJob extends BaseParallelRequestJob {

    private Integer gameRepeatId;
    private String filterQuery;

    public GetGameRepeatJob(int gameRepeatId, GamesFilter gamesFilter) {
        super(new Params(Priority.highPriority));

        this.gameRepeatId = gameRepeatId;
        // Only the filter's state code is kept. It reaches the games request as the status
        // parameter, and an empty code sends no status.
        filterQuery = GamesFilterUtils.getStateCode(gamesFilter);
    }

    @Override
    protected BaseJob createMainJob() {
        return new GetGameRepeatSubJob(gameRepeatId, latch, singleCallback);
    }

    @Override
    protected BaseJob[] createSubJobs() {
        return new BaseJob[]{
                new GetGamesSubJob(gameRepeatId, filterQuery, latch, listCallback),
        };
    }

    @Override
    protected int getSubJobCount() {
        // Two jobs: the main repeat request plus the single games sub job listed above.
        return 2;
    }

    @Override
    protected BaseResponse createErrorResponse() {
        return new GameRepeatResponse();
    }

    @Override
    protected void mergeResponses(BaseResponse baseResponse, BaseResponse result) {
        GameRepeatResponse response = (GameRepeatResponse) baseResponse;
        if (result instanceof GamesResponse) {
            GamesResponse gamesResponse = (GamesResponse) result;
            response.result.games = gamesResponse.result.items;
            response.result.setTotal_count(gamesResponse.result.getTotalCount());
            response.result.setOffset(gamesResponse.result.getOffset());

            response.result.activities = JobUtils.getActivitiesByIds(ActivityGroupUtils.buildActivityIds(gamesResponse.result.items));
            // Groups are looked up from the activities set on the line above, so these two steps
            // must stay in this order.
            response.result.activityGroups = JobUtils.getActivityGroups(ActivityGroupUtils.buildActivityGroupIds(response.result.activities));
        }
    }
}
