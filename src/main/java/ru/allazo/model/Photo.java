/*
 * Holds one stored image: its storage id, strings for the full, crop, medium and thumb versions,
 * and its Parts geometry. Each constructor fills a different subset of fields. No constructor sets
 * medium, so it stays null until setMedium is called.
 */
package ru.allazo.model;

public class Photo {
    private int storage_id;
    private Parts parts;
    private String full;
    private String crop;
    private String medium;
    private String thumb;

    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public int getStorage_id() {
        return storage_id;
    }

    public void setStorage_id(int storage_id) {
        this.storage_id = storage_id;
    }

    public Parts getParts() {
        return parts;
    }

    public void setParts(Parts parts) {
        this.parts = parts;
    }


    /**
     * Copies the id, filename, crop and parts from the FileData; thumb and medium stay null, and a
     * null fileData throws NullPointerException.
     */
    public Photo(FileData fileData) {
        this.storage_id = fileData.getId();
        this.full = fileData.getFilename();
        this.crop = fileData.getCrop();
        this.parts = fileData.getParts();
    }

    public Photo(int storage_id, String full, String crop, String thumb, Parts parts) {
        this.storage_id = storage_id;
        this.full = full;
        this.crop = crop;
        this.thumb = thumb;
        this.parts = parts;
    }

    /**
     * Leaves thumb, medium and parts null.
     */
    public Photo(int storage_id, String full, String crop) {
        this.storage_id = storage_id;
        this.full = full;
        this.crop = crop;

    }

    /**
     * All fields keep their defaults: storage_id is 0 and every reference is null.
     */
    public Photo() {

    }
}
