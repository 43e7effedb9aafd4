/*
 * Tracks one file upload: the source file URI as a string, a FileData, a request id and an error
 * flag. It has no DB or request mapping of its own; callers set and read each field directly.
 */
package ru.allazo.model;

public class UploadFileData extends BaseModelObject {
    private String file_uri;
    private FileData file_data;
    private boolean hasError;

    private int requestId;

    public String getFile_uri() {
        return file_uri;
    }

    public void setFile_uri(String file_uri) {
        this.file_uri = file_uri;
    }

    public FileData getFile_data() {
        return file_data;
    }

    public void setFile_data(FileData file_data) {
        this.file_data = file_data;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
