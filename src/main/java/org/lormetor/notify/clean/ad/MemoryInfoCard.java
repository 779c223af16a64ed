package org.lormetor.notify.clean.ad;

/**
 * The result page's top card: the memory the clean freed (kB, from the process scan).
 */
public class MemoryInfoCard {
    public long freeMemory;
}
