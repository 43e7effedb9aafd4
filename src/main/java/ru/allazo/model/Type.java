/*
 * Names four type codes; getValue() returns each code's lowercase string.
 */
package ru.allazo.model;

public enum Type {
    TYPE_PRIVATE ("private"),
    TYPE_SHARED ("shared"),
    TYPE_GROUP ("group"),
    TYPE_GAME ("game");

    String value;

    Type(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
