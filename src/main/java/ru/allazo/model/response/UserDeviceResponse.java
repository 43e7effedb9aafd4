/*
 * Wraps one Device object in a nested result, reached through the result field.
 */
package ru.allazo.model.response;

import ru.allazo.model.Device;

public class UserDeviceResponse extends BaseResponse {

    public UserDeviceResponse() {
    }

    public Result result;

    public class Result {

        public Device device;
    }
}
