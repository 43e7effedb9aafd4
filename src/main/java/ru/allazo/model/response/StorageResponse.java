/*
 * Result wraps one FileData in a field named file.
 */
package ru.allazo.model.response;

import ru.allazo.model.FileData;

public class StorageResponse extends BaseResponse {
    public Result result;

    public class Result {
        public FileData file;
    }
}
