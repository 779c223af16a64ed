package org.uma.marker;

/**
 * An object that frees what it holds once it is no longer used.
 */
public interface IDestroyable {
    void destroy();
}
