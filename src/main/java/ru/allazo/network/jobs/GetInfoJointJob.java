/*
 * Refreshes the app's local lookup tables (activities, states, roles, place attributes,
 * currencies, topics and similar lists) from one combined server response. onRun first asks
 * Preferences whether the data for the caller's version is outdated, and only then calls the API.
 * It checks again with the version the server returns, so a response that is not newer changes
 * nothing. It then builds one list of content-provider operations, with deletes for fourteen
 * tables followed by inserts for every non-null list in the result, and applies it in a single
 * applyBatch call. Only after that call returns are the new data version and language saved to
 * default shared preferences.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.preference.PreferenceManager;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit2.Response;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.db.activity.ActivityContract;
import ru.allazo.db.activity.ActivityFlooringsContract;
import ru.allazo.db.activity.ActivityGroupContract;
import ru.allazo.db.activity.ActivityInfrastructuresContract;
import ru.allazo.db.complaint.ComplaintCauseContract;
import ru.allazo.db.currency.CurrencyContract;
import ru.allazo.db.feedback.FeedbackTopicContract;
import ru.allazo.db.game.GameMemberStateContract;
import ru.allazo.db.game.GamePatternContract;
import ru.allazo.db.game.GamePositionContract;
import ru.allazo.db.game.GameRoleContract;
import ru.allazo.db.game.GameStateContract;
import ru.allazo.db.game.PlayerGroupContract;
import ru.allazo.db.group.GroupMemberStateContract;
import ru.allazo.db.group.GroupRoleContract;
import ru.allazo.db.place.PlaceFlooringContract;
import ru.allazo.db.place.PlaceFormatContract;
import ru.allazo.db.place.PlaceInfrastructureContract;
import ru.allazo.db.place.PlaceTypeContract;
import ru.allazo.db.user.SportLevelContract;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.Currency;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.model.GamePattern;
import ru.allazo.model.GamePosition;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceFormat;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.model.PlaceType;
import ru.allazo.model.PlayerGroup;
import ru.allazo.model.SportLevel;
import ru.allazo.model.response.InfoJointResponse;

public class GetInfoJointJob extends BaseJob {
    /**
     * Version supplied by the caller. onRun passes it to Preferences.isInfoDataOutdated before any
     * network call, so a job built with a version that check treats as current makes no request.
     */
    private String version;

    public GetInfoJointJob(String version) {
        // Low priority with group id INFO_JOINT_JOBS_TAG, so the job queue runs jobs of this group
        // one at a time and two refreshes never write their batches concurrently. The same string
        // as a tag lets callers find or cancel these jobs.
        super(new Params(Priority.lowPriority).groupBy("INFO_JOINT_JOBS_TAG").addTags(new String[]{"INFO_JOINT_JOBS_TAG"}));
        this.version = version;
    }

    /**
     * The lint suppression covers the commit() call below. commit writes synchronously, which
     * suits onRun because it runs on a job-queue worker thread, and the version is stored before
     * the job finishes.
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public void onRun() throws Throwable {
        // This first check uses the caller's version to skip the request entirely. The second
        // check, after the response, uses the server's data_version, so tables are rewritten only
        // when the server holds something newer.
        if (Preferences.isInfoDataOutdated(context, version)) {
            // execute() blocks this thread; a network failure throws out of onRun before anything
            // is deleted.
            Response<InfoJointResponse> response = api.getInfoJoint().execute();

            // All three must hold: an HTTP 2xx status, the body's success flag, and a newer server
            // version. Otherwise the job ends without touching the database or preferences.
            if (response.isSuccessful()
                    && response.body().success
                    && Preferences.isInfoDataOutdated(context, response.body().data_version)) {
                // Operations run in list order, which is why all deletes are added before any
                // insert.
                ArrayList<ContentProviderOperation> batch = new ArrayList<>();

                // These fourteen deletes clear their tables first, so the inserts below do not
                // stack on the previous contents.
                batch.add(ContentProviderOperation.newDelete(ActivityContract.Entry.activitiesUri).build());
                batch.add(ContentProviderOperation.newDelete(ActivityGroupContract.Entry.activityGroupsUri).build());
                batch.add(ContentProviderOperation.newDelete(GameStateContract.Entry.gameStatesUri).build());
                batch.add(ContentProviderOperation.newDelete(GameMemberStateContract.Entry.gameMemberStatesUri).build());
                batch.add(ContentProviderOperation.newDelete(GroupMemberStateContract.Entry.groupMemberStatesUri).build());
                batch.add(ContentProviderOperation.newDelete(PlaceInfrastructureContract.Entry.placeInfrastructuresUri).build());
                batch.add(ContentProviderOperation.newDelete(PlaceFlooringContract.Entry.placeFlooringsUri).build());
                batch.add(ContentProviderOperation.newDelete(PlaceTypeContract.Entry.placeTypesUri).build());
                batch.add(ContentProviderOperation.newDelete(PlaceFormatContract.Entry.placeFormatsUri).build());
                batch.add(ContentProviderOperation.newDelete(FeedbackTopicContract.Entry.feedbackTopicsUri).build());
                batch.add(ContentProviderOperation.newDelete(ComplaintCauseContract.Entry.complaintCausesUri).build());
                batch.add(ContentProviderOperation.newDelete(SportLevelContract.Entry.sportLevelsUri).build());
                batch.add(ContentProviderOperation.newDelete(ActivityInfrastructuresContract.Entry.activityInfrastructuresUri).build());
                batch.add(ContentProviderOperation.newDelete(ActivityFlooringsContract.Entry.activityFlooringsUri).build());

                // Each list in the result is optional. A null list adds no inserts, and for a
                // table cleared above that leaves it empty after the batch.
                if (response.body().result.activity != null) {
                    for (Activity activity : response.body().result.activity) {
                        // The activity row goes in first, then its link rows; both link loops
                        // write activity.getId() into the activity_id column.
                        batch.add(ContentProviderOperation.newInsert(ActivityContract.Entry.activitiesUri).withValues(activity.getContentValues()).build());

                        if (activity.getInfrastructure_places_ids() != null) {
                            // One link row per infrastructure id: an activity with id 5 and
                            // infrastructure ids [1, 3] produces rows (activity_id 5,
                            // infrastructure_id 1) and (5, 3).
                            for (Integer infrastructure_id : activity.getInfrastructure_places_ids()) {
                                ContentValues values = new ContentValues();
                                values.put("activity_id", activity.getId());
                                values.put("infrastructure_id", infrastructure_id);

                                batch.add(ContentProviderOperation.newInsert(ActivityInfrastructuresContract.Entry.activityInfrastructuresUri).withValues(values).build());
                            }
                        }

                        if (activity.getFlooring_places_ids() != null) {
                            // Same pattern for floorings: activity 5 with flooring ids [2] yields
                            // one row (5, 2), and a null id list adds none.
                            for (Integer flooring_id : activity.getFlooring_places_ids()) {
                                ContentValues values = new ContentValues();
                                values.put("activity_id", activity.getId());
                                values.put("flooring_id", flooring_id);

                                batch.add(ContentProviderOperation.newInsert(ActivityFlooringsContract.Entry.activityFlooringsUri).withValues(values).build());
                            }
                        }
                    }
                }

                if (response.body().result.activity_group != null) {
                    for (ActivityGroup activity_group : response.body().result.activity_group) {
                        batch.add(ContentProviderOperation.newInsert(ActivityGroupContract.Entry.activityGroupsUri).withValues(activity_group.getContentValues()).build());
                    }
                }

                if (response.body().result.game_states != null) {
                    // One InfoState class serves three tables, so the type argument passed must
                    // pair with the URI: game here, game_member and group_member in the next two
                    // loops.
                    for (InfoState state : response.body().result.game_states) {
                        batch.add(ContentProviderOperation.newInsert(GameStateContract.Entry.gameStatesUri).withValues(state.getContentValues(InfoState.Type.game)).build());
                    }
                }

                if (response.body().result.game_member_states != null) {
                    for (InfoState state : response.body().result.game_member_states) {
                        batch.add(ContentProviderOperation.newInsert(GameMemberStateContract.Entry.gameMemberStatesUri).withValues(state.getContentValues(InfoState.Type.game_member)).build());
                    }
                }

                if (response.body().result.group_member_states != null) {
                    for (InfoState state : response.body().result.group_member_states) {
                        batch.add(ContentProviderOperation.newInsert(GroupMemberStateContract.Entry.groupMemberStatesUri).withValues(state.getContentValues(InfoState.Type.group_member)).build());
                    }
                }

                if (response.body().result.place_infrastructure != null) {
                    for (PlaceInfrastructure infrastructure : response.body().result.place_infrastructure) {
                        batch.add(ContentProviderOperation.newInsert(PlaceInfrastructureContract.Entry.placeInfrastructuresUri).withValues(infrastructure.getContentValues()).build());
                    }
                }

                if (response.body().result.place_flooring != null) {
                    for (PlaceFlooring flooring : response.body().result.place_flooring) {
                        batch.add(ContentProviderOperation.newInsert(PlaceFlooringContract.Entry.placeFlooringsUri).withValues(flooring.getContentValues()).build());
                    }
                }

                if (response.body().result.place_type != null) {
                    for (PlaceType type : response.body().result.place_type) {
                        batch.add(ContentProviderOperation.newInsert(PlaceTypeContract.Entry.placeTypesUri).withValues(type.getContentValues()).build());
                    }
                }


                if (response.body().result.place_formats != null) {
                    for (PlaceFormat format : response.body().result.place_formats) {
                        batch.add(ContentProviderOperation.newInsert(PlaceFormatContract.Entry.placeFormatsUri).withValues(format.getContentValues()).build());
                    }
                }

                if (response.body().result.game_roles != null) {
                    // InfoRole is shared the same way; the type is game here and group for the
                    // group-roles table below.
                    for (InfoRole role : response.body().result.game_roles) {
                        batch.add(ContentProviderOperation.newInsert(GameRoleContract.Entry.gameRolesUri).withValues(role.getContentValues(InfoRole.Type.game)).build());
                    }
                }

                if (response.body().result.group_roles != null) {
                    for (InfoRole role : response.body().result.group_roles) {
                        batch.add(ContentProviderOperation.newInsert(GroupRoleContract.Entry.groupRolesUri).withValues(role.getContentValues(InfoRole.Type.group)).build());
                    }
                }

                if (response.body().result.game_positions != null) {
                    for (GamePosition position : response.body().result.game_positions) {
                        batch.add(ContentProviderOperation.newInsert(GamePositionContract.Entry.gamePositionsUri).withValues(position.getContentValues()).build());
                    }
                }

                if (response.body().result.currency != null) {
                    for (Currency currency : response.body().result.currency) {
                        batch.add(ContentProviderOperation.newInsert(CurrencyContract.Entry.currenciesUri).withValues(currency.getContentValues()).build());
                    }
                }

                if (response.body().result.feedback_topics != null) {
                    for (FeedbackTopic topic : response.body().result.feedback_topics) {
                        batch.add(ContentProviderOperation.newInsert(FeedbackTopicContract.Entry.feedbackTopicsUri).withValues(topic.getContentValues()).build());
                    }
                }

                if (response.body().result.complaint_causes != null) {
                    for (ComplaintCause cause : response.body().result.complaint_causes) {
                        batch.add(ContentProviderOperation.newInsert(ComplaintCauseContract.Entry.complaintCausesUri).withValues(cause.getContentValues()).build());
                    }
                }

                if (response.body().result.sport_levels != null) {
                    for (SportLevel level : response.body().result.sport_levels) {
                        batch.add(ContentProviderOperation.newInsert(SportLevelContract.Entry.sportLevelsUri).withValues(level.getContentValues()).build());
                    }
                }

                if (response.body().result.game_patterns != null) {
                    for (GamePattern pattern : response.body().result.game_patterns) {
                        batch.add(ContentProviderOperation.newInsert(GamePatternContract.Entry.gamePatternsUri).withValues(pattern.getContentValues()).build());
                    }
                }

                if (response.body().result.player_groups != null) {
                    for (PlayerGroup player_group : response.body().result.player_groups) {
                        batch.add(ContentProviderOperation.newInsert(PlayerGroupContract.Entry.playerGroupsUri).withValues(player_group.getContentValues()).build());
                    }
                }

                // Applies every queued operation against the ru.allazo.provider authority. If this
                // throws, the preferences below are not written and the stored version stays as it
                // was.
                context.getContentResolver().applyBatch("ru.allazo.provider", batch);

                // Version and language are saved together in one commit, only after the batch
                // returns, so the stored version never gets ahead of the tables.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("INFO_DATA_VERSION", response.body().data_version)
                        .putString("LOCALE", context.getString(R.string.language))
                        .commit();
            }
        }
    }
}
