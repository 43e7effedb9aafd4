/*
 * A mutable file record with plain accessors. filename, crop and parts are independent fields, so
 * setting one does not update the others.
 */
package ru.allazo.model;

/**
 * A file in the server storage: the full file, its crop and the crop edges. The id is the
 * storage id.
 */
public class FileData extends BaseModelObject {
    private String filename;
    private String crop;
    private Parts parts;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public Parts getParts() {
        return parts;
    }

    public void setParts(Parts parts) {
        this.parts = parts;
    }

    /**
     * Where an uploaded file goes; the name is sent as the storage destination.
     */
    public enum Destination {
        USER_PROFILE,
        GROUP_PHOTO,
        CHAT_PHOTO,
        CHAT_GALLERY
    }
}
