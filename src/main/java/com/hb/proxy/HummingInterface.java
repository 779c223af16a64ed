package com.hb.proxy;

/** A host interface the host hands to the plugin host for its plugins. */
public interface HummingInterface {
}
