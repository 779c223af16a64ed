package com.hb.sv;

/** Stub service slot PS0 of the plugin host (ProxyService). */
public final class PS0 extends ProxyService {
}
