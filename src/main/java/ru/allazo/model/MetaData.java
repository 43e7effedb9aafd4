/*
 * Bundles an optional image and an optional sticker as two independent references, either of which
 * may be null.
 */
package ru.allazo.model;

public class MetaData extends BaseModelObject {
    private Photo image;
    private Sticker sticker;

    public Photo getImage() {
        return image;
    }

    public void setImage(Photo image) {
        this.image = image;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }
}
