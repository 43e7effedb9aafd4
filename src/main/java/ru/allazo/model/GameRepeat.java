/*
 * Describes how a game repeats. Setters cover the fields a user edits (interval, days, date range,
 * activity, chat); name, organizer, last_game_id, activity_id and member_ids are only read here.
 */
package ru.allazo.model;

import java.util.List;

/**
 * A repeat of a game: the interval, the week days of a weekly repeat and the date range
 * ("yyyy-MM-dd"). Game.getMapRequest sends it as JSON without id and last_game_id.
 */
public class GameRepeat extends BaseModelObject {
    private String name;
    private String interval;
    private List<Integer> days;
    /**
     * The dates are plain strings, so nothing here checks their format or that date_from is not
     * after date_to.
     */
    private String date_from;
    private String date_to;
    private int last_game_id;
    private UserShort organizer;
    private int activity_id;
    /**
     * The Activity object is attached locally through setActivity, while activity_id holds the
     * activity's id.
     */
    @Exclude
    private Activity activity;
    private Chat chat;
    private List<Integer> member_ids;

    public GameRepeat() {
    }

    /**
     * Builds a repeat with only its id set, for referring to an existing repeat.
     */
    public GameRepeat(int id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public UserShort getOrganizer() {
        return organizer;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public List<Integer> getMember_ids() {
        return member_ids;
    }

    /**
     * getValue gives the lowercase text, for example WEEK gives "week", which differs from name().
     */
    public enum Interval {
        DAY("day"),
        WEEK("week"),
        MONTH("month");

        String value;

        Interval(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
