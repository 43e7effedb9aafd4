/*
 * Holds one advertising card's data as read-only fields. The only exception is the promo code
 * flag, which a screen can change after the card is loaded.
 */
package ru.allazo.model;

/**
 * An advertising card shown inside a list at the given position: a title, an image, a link and
 * a promo code that is revealed once read.
 */
public class Addition extends BaseModelObject {
    private String title;
    private String description;
    private String image;
    private String code;
    private String url;
    private int position;
    /**
     * Starts false. setShowPromoCode is the only setter in this class, so this is the one field a
     * screen can flip.
     */
    private boolean show_promo_code;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShowPromoCode() {
        return show_promo_code;
    }

    public void setShowPromoCode(boolean showPromoCode) {
        this.show_promo_code = showPromoCode;
    }
}
