package com.hb.sv;

/** Stub service slot PS3 of the plugin host (ProxyService). */
public final class PS3 extends ProxyService {
}
