/*
 * One entry of a sync message: its id, the name of the model it concerns and the changes as
 * SyncActions. Model lists the known model names with their wire strings, read through getValue.
 */
package ru.allazo.model.socket.sync;

public class SyncData {

    private int id;
    private String model;
    private SyncActions actions;

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public SyncActions getActions() {
        return actions;
    }

    public enum Model {
        PLACE("place"),
        USER("user"),
        USER_CURRENT("user_current"),
        STICKER_PACK("sticker_pack");

        String value;

        Model(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
