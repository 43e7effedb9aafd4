/*
 * Common envelope for the response types in this package: a server error object, a success flag
 * and data_version, plus a client-set ErrorNoResponse and a job id. Subclasses add their payload,
 * mostly in an inner Result class, and the list results extend BaseCollectionResult for total
 * count, offset and additions.
 */
package ru.allazo.model.response;

import android.support.annotation.Nullable;

import java.util.List;

import ru.allazo.model.Addition;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.ErrorResponse;

public class BaseResponse {
    public ErrorResponse error;
    public boolean success;
    public String data_version;

    /**
     * Only its presence is checked: hasNoResponse is true whenever this field is non-null.
     */
    private ErrorNoResponse errorNoResponse;

    private int jobId;

    public boolean hasNoResponse() {
        return errorNoResponse != null;
    }

    public boolean hasResponseData() {
        // Needs both no ErrorNoResponse and success set to true, so a response with success true
        // and an ErrorNoResponse still gives false.
        return !hasNoResponse() && success;
    }

    public ErrorNoResponse getErrorNoResponse() {
        return errorNoResponse;
    }

    public void setErrorNoResponse(ErrorNoResponse errorNoResponse) {
        this.errorNoResponse = errorNoResponse;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getJobId() {
        return jobId;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing BaseResponse; the Result classes
     * of subclasses extend it.
     */
    public class BaseCollectionResult {
        private int total_count, offset;
        private List<Addition> additionals;

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getTotalCount() {
            return total_count;
        }

        public int getOffset() {
            return offset;
        }

        @Nullable
        public List<Addition> getAdditions() {
            return additionals;
        }

        public void setAdditions(List<Addition> additions) {
            this.additionals = additions;
        }
    }
}
