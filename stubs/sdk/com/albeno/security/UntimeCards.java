package com.albeno.security;

/**
 * Stand-in for the antivirus engine SDK (not the real one): the host's answer to the version the
 * engine asks for.
 */
public interface UntimeCards {
    String getVersion();
}
