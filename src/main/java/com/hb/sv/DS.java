package com.hb.sv;

/** Stub service slot DS (used when PS0 to PS3 are taken) of the plugin host (ProxyService). */
public final class DS extends ProxyService {
}
