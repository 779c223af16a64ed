/*
 * Marker interface with no methods, held in LockerConfig as lockerTag.
 */
package com.taldario.locker;

public interface LockerTag {

}
