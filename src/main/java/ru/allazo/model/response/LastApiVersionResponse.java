/*
 * Holds version data: the last API version, the last Android app version string, the latest and
 * supported Android code versions, and a description, each read and written through a getter and a
 * setter.
 */
package ru.allazo.model.response;

public class LastApiVersionResponse extends BaseResponse {

    private String last_api_version;

    private String last_android_app_version;

    private int last_android_code_version;

    private int supported_android_code_version;

    private String description;

    /**
     * This is the only constructor, so every instance starts with last_api_version set; the other
     * fields stay null or 0 until their setters run.
     */
    public LastApiVersionResponse(String last_api_version) {
        this.last_api_version = last_api_version;
    }

    public String getLast_api_version() {
        return last_api_version;
    }

    public void setLast_api_version(String last_api_version) {
        this.last_api_version = last_api_version;
    }

    public int getLast_android_code_version() {
        return last_android_code_version;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws
     * NullPointerException.
     */
    public void setLast_android_code_version(Integer last_android_code_version) {
        this.last_android_code_version = last_android_code_version;
    }

    public int getSupported_android_code_version() {
        return supported_android_code_version;
    }

    public void setSupported_android_code_version(int supported_android_code_version) {
        this.supported_android_code_version = supported_android_code_version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLast_android_app_version() {
        return last_android_app_version;
    }

    public void setLast_android_app_version(String last_android_app_version) {
        this.last_android_app_version = last_android_app_version;
    }
}
