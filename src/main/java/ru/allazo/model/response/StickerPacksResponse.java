/*
 * Result is a paged StickerPack list plus an ArrayList of ContentProviderOperation, the argument
 * type of ContentResolver.applyBatch.
 */
package ru.allazo.model.response;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.StickerPack;

public class StickerPacksResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<StickerPack> items;
        public ArrayList<ContentProviderOperation> batch;
    }
}
