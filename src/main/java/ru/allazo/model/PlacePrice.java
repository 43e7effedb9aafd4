/*
 * Holds the minimum price for one activity over a time interval, with a flag that says whether the
 * price can be negotiated; it has no DB or request mapping of its own.
 */
package ru.allazo.model;

public class PlacePrice extends BaseModelObject {

    /**
     * Named interval lengths. setInterval takes any int and does not check it against these four
     * values.
     */
    public static final int INTERVAL_30 = 30;
    public static final int INTERVAL_45 = 45;
    public static final int INTERVAL_60 = 60;
    public static final int INTERVAL_90 = 90;

    private int activity_id;
    private int interval;
    private int min_price;
    private boolean price_negotiable;

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getMin_price() {
        return min_price;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public boolean isPrice_negotiable() {
        return price_negotiable;
    }

    public void setPrice_negotiable(boolean price_negotiable) {
        this.price_negotiable = price_negotiable;
    }
}
