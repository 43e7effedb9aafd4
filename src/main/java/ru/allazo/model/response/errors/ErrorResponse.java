/*
 * Plain holder for an error message, a numeric code and a map from field names to arrays of
 * strings.
 */
package ru.allazo.model.response.errors;

import java.util.Map;

public class ErrorResponse extends BaseError {
    /**
     * Named values for comparing against error_code.
     */
    public static final int WRONG_DATA = 100;
    public static final int NOT_FULL_PROFILE = 102;
    public static final int OCCUPIED = 107;
    public static final int TIMEOUT = 106;

    public String error_msg;
    public int error_code;
    public Map<String, String[]> error_fields;
}
