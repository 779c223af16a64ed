package org.uma.marker;

/**
 * Decides whether an item is accepted.
 */
public interface IFilter<T> {
    boolean accept(T item);
}
