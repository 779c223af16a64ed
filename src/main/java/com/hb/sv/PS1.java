package com.hb.sv;

/** Stub service slot PS1 of the plugin host (ProxyService). */
public final class PS1 extends ProxyService {
}
