/*
 * A reduced game record carrying only the status text, the not-active flag and the start time, on
 * top of what BaseModelObject holds. It builds no request map and has no database mapping of its
 * own.
 */
package ru.allazo.model;

public class GameShortCalendar extends BaseModelObject {
    private String status;
    private boolean not_active;
    private long start_time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isNot_active() {
        return not_active;
    }

    public void setNot_active(boolean not_active) {
        this.not_active = not_active;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
