/*
 * An unpaged Result carries one SportPalace together with an Activity list.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.SportPalace;

public class SportPalaceResponse extends BaseResponse {

    public Result result;

    public class Result {

        public SportPalace sport_palace;
        public List<Activity> activities;

    }
}
