/*
 * The values are set once in the constructor and only read afterwards. The image list is returned
 * exactly as it was passed in, not copied.
 */
package ru.allazo.model;

import java.util.List;

/**
 * A folder (bucket) of the phone's gallery: its name, the images loaded from it and how many
 * images it has in all.
 */
public class Folder {
    private String name;
    private List<Image> images;
    /**
     * Can be larger than images.size(), so use this for the total.
     */
    private int imageCount;

    public Folder(String name, List<Image> images, int imageCount) {
        this.name = name;
        this.images = images;
        this.imageCount = imageCount;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }

    public int getImageCount() {
        return imageCount;
    }
}
