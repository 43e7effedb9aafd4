/*
 * Holds the id shared by every model type and a hook for database storage. A subclass that returns
 * a row from getContentValues can be stored.
 */
package ru.allazo.model;

import android.content.ContentValues;

/**
 * Base of the server's model objects: every one carries the server id ("id" in the JSON).
 * Not abstract, so the object cache can read any cached model back as this type.
 */
public class BaseModelObject {
    private int id;

    /**
     * The no-argument constructor leaves id at 0.
     */
    public BaseModelObject() {
    }

    public BaseModelObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The row to store for this object; models that are not kept in the database return null.
     */
    public ContentValues getContentValues() {
        // Callers must handle null, since this default stores nothing.
        return null;
    }
}
