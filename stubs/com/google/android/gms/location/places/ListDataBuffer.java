/*
 * Part of the play-services-places stand-in (see Places): a DataBuffer over a list, with the
 * status of the request that filled it, for AutocompletePredictionBuffer and PlaceBuffer.
 */
package com.google.android.gms.location.places;

import android.os.Bundle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ListDataBuffer<T> implements DataBuffer<T>, Result {
    private final Status status;
    private List<T> items;
    private boolean closed;

    ListDataBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Bundle getMetadata() {
        // Always null, whereas a DataHolder-backed buffer returns its holder's metadata.
        return null;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }

    @Override
    public Iterator<T> singleRefIterator() {
        // Same as iterator() here; the library's single-reference iterator reuses one object for
        // every element.
        return iterator();
    }

    @Override
    public void release() {
        items = new ArrayList<>();
        closed = true;
    }
}
