/*
 * Result is a paged Place list with an Activity list and an ArrayList of ContentProviderOperation,
 * the argument type that ContentResolver.applyBatch takes.
 */
package ru.allazo.model.response;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.Place;

public class PlacesResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<Place> items;
        public List<Activity> activities;
        public ArrayList<ContentProviderOperation> batch;
    }
}
