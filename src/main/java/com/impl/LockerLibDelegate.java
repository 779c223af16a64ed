package com.impl;

/**
 * The host's delegate the locker library is given before it starts (SmartLockerWrapper.init);
 * the library asks it nothing yet.
 */
public class LockerLibDelegate {
}
