/*
 * Contract for holders that fill a row from an item and its position.
 */
package ru.allazo.ui;

public interface IViewHolderBinder<T> {

    public void bind(T item, int position);

}
