/*
 * One day's opening hours as read-only data. The times stay strings, so comparing or ordering them
 * relies on the zero-padded "HH:mm" form.
 */
package ru.allazo.model;

/**
 * Opening hours of a place on one week day (day as Calendar.DAY_OF_WEEK, times as "HH:mm").
 */
public class PlaceSchedule extends BaseModelObject {
    private int day;
    private String time_start;
    private String time_end;

    public int getDay() {
        return day;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }
}
