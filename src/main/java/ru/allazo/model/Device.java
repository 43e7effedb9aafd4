/*
 * Describes the running device and app for a request. The constructor fills in the model, the OS
 * version and a fixed app version code and name. Callers set the push token and time zone, and
 * getMapRequest turns every value into string pairs. os is fixed to android and has no setter.
 */
package ru.allazo.model;

import android.os.Build;

import com.jaredrummler.android.device.DeviceName;

import java.util.HashMap;
import java.util.Map;

public class Device {
    private String push_token, time_zone, os = "android", os_version, device_model;
    private int app_version_code;
    private String app_version_name;

    /**
     * The device model comes from the DeviceName library and the OS version from
     * Build.VERSION.RELEASE. The version code and name are literals rather than values read from
     * the installed package, so they change only through this code or the setters.
     */
    public Device() {
        this.device_model =  DeviceName.getDeviceName();
        this.os_version = Build.VERSION.RELEASE;
        this.app_version_code = 227;
        this.app_version_name = "1.16.2";
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getOs() {
        return os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public int getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(int app_version_code) {
        this.app_version_code = app_version_code;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public String getDevice_model() {
        return device_model;
    }

    /**
     * Puts each value as a string. push_token and time_zone stay null until set, and HashMap keeps
     * those null values.
     */
    public Map<String, String> getMapRequest() {
        Map<String, String> addMap = new HashMap<>();
        addMap.put("push_token", push_token);
        addMap.put("os", os);
        addMap.put("time_zone", time_zone);
        addMap.put("os_version", os_version);
        addMap.put("app_version_code", String.valueOf(app_version_code));
        addMap.put("app_version_name", app_version_name);
        addMap.put("device_model", device_model);
        return addMap;
    }
}
