package org.uma.marker;

/**
 * An owner with a lifecycle, such as a fragment, that destroys the objects hooked to it when it
 * ends.
 */
public interface ILifecycleHook {
    void hook(IDestroyable destroyable);
}
