/*
 * Stand-in for com.crashlytics.android.answers.CustomEvent (Fabric Answers). No registry here
 * serves it (Fabric's own repository only). An event name with string attributes, as
 * CrashlyticsEventInterceptor builds them; Answers only logs it.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String eventName;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        // Stores any key and value with no null, length or count checks, unlike the library, which
        // drops or trims attributes that break its limits.
        attributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }

    public String getCustomType() {
        return eventName;
    }

    @Override
    public String toString() {
        return eventName + " " + attributes;
    }
}
