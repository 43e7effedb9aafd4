/*
 * Carries one page of a media folder's images from a database read to its subscribers, along with
 * the limit and offset that selected it. For example, limit 30 with offset 60 asks for images 61
 * to 90.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Image;

/**
 * One page of the images of a media folder; limit and offset tell which page it is.
 */
public class GetImageFolderFromDbEvent extends BaseDbEvent {

    private List<Image> images;
    private int limit;
    private int offset;

    public GetImageFolderFromDbEvent(List<Image> images, int limit, int offset) {
        this.images = images;
        this.limit = limit;
        this.offset = offset;
    }

    public List<Image> getImages() {
        return images;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
