package org.uma.marker;

/**
 * An object, such as a view holder, that lets go of its bound content.
 */
public interface IReleasable {
    void release();
}
