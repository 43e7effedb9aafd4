/*
 * An image record from the phone. The four-argument constructor sets identity and location, while
 * width and height start at 0 and are filled in later through their setters.
 */
package ru.allazo.model;

/**
 * An image file on the phone (the gallery's id, file name, path and folder) with its size.
 */
public class Image extends BaseModelObject {
    private String name;
    private String path;
    /**
     * Set only by the constructor; this class has no getter for it.
     */
    private String album;
    private int width;
    private int height;

    public Image() {
    }

    public Image(int id, String name, String path, String album) {
        // The gallery id becomes the base object's id.
        super(id);
        this.name = name;
        this.path = path;
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
