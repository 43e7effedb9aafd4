/*
 * A mutable holder for a metro line colour string; nothing here checks its format.
 */
package ru.allazo.model;

/**
 * A metro line; its colour is hex without the leading '#'.
 */
public class MetroLine {
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
