/*
 * Result is a paged list of FileData items with total count and offset.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.FileData;

public class StoragesGetResponse extends BaseResponse {
    public Result result;

    public class Result extends BaseCollectionResult {
        public List<FileData> items;
    }
}
