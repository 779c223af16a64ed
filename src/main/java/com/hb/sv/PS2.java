package com.hb.sv;

/** Stub service slot PS2 of the plugin host (ProxyService). */
public final class PS2 extends ProxyService {
}
