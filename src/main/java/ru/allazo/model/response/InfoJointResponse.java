/*
 * Bundles many reference lists into one Result: activities and activity groups, place formats,
 * flooring, infrastructure and types, currencies, game patterns and positions, several state and
 * role lists, sport levels, player groups, complaint causes and feedback topics.
 */
package ru.allazo.model.response;

import java.util.ArrayList;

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

public class InfoJointResponse extends BaseResponse {

    public Result result;

    /**
     * The result is unpaged, and every field is a concrete ArrayList that stays null until
     * assigned, so check each one before use.
     */
    public class Result {
        public ArrayList<Activity> activity;
        public ArrayList<ActivityGroup> activity_group;
        public ArrayList<PlaceFormat> place_formats;
        public ArrayList<PlaceFlooring> place_flooring;
        public ArrayList<PlaceInfrastructure> place_infrastructure;
        public ArrayList<PlaceType> place_type;
        public ArrayList<Currency> currency;
        public ArrayList<GamePattern> game_patterns;
        public ArrayList<GamePosition> game_positions;
        /**
         * InfoState backs three separate lists, for games, game members and group members, so pick
         * the matching list when reading a state.
         */
        public ArrayList<InfoState> game_states;
        public ArrayList<InfoState> game_member_states;
        public ArrayList<InfoState> group_member_states;
        /**
         * InfoRole is likewise shared by the game role list and the group role list.
         */
        public ArrayList<InfoRole> game_roles;
        public ArrayList<InfoRole> group_roles;
        public ArrayList<SportLevel> sport_levels;
        public ArrayList<PlayerGroup> player_groups;
        public ArrayList<ComplaintCause> complaint_causes;
        public ArrayList<FeedbackTopic> feedback_topics;

    }
}
