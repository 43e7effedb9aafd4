/*
 * Display item for one result of an address search. It holds primary and secondary text, icon
 * text, a place id and whether the result is an address or a place. It also carries a flag marking
 * suggested values, which only the six-argument constructor or the setter can turn on.
 */
package ru.allazo.model.item;

import ru.allazo.ui.BaseLocalObject;

/**
 * Элемент результата поиска адреса
 */
public class PlaceSearchAddressItem extends BaseLocalObject {

    /**
     * Distinguishes a plain address result from a named place result.
     */
    public enum AddressType {
        Address,
        Place
    }

    private String primaryText;
    private String secondaryText;

    /**
     * Текст иконки
     */
    private String iconText;
    private String placeId;
    private AddressType addressType;

    /**
     * Признак предлагаемого значения
     */
    private boolean isSuggestValue;

    /**
     * Leaves isSuggestValue false.
     */
    public PlaceSearchAddressItem(String primaryText, String secondaryText, String iconText, String placeId, AddressType addressType) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.iconText = iconText;
        this.placeId = placeId;
        this.addressType = addressType;
    }

    /**
     * Delegates to the five-argument constructor, then sets the suggestion flag.
     */
    public PlaceSearchAddressItem(String primaryText, String secondaryText, String iconText, String placeId, AddressType addressType, boolean isSuggestValue) {
        this(primaryText, secondaryText, iconText, placeId, addressType);
        this.isSuggestValue = isSuggestValue;
    }

    /**
     * Leaves every field null or false until the setters are called.
     */
    public PlaceSearchAddressItem() {
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(AddressType addressType) {
        this.addressType = addressType;
    }

    public boolean isSuggestValue() {
        return isSuggestValue;
    }

    /**
     * Setter for isSuggestValue; the getter above keeps the field's name, so the pair reads
     * isSuggestValue/setSuggestValue.
     */
    public void setSuggestValue(boolean suggestValue) {
        isSuggestValue = suggestValue;
    }
}
