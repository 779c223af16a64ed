/*
 * Compile-time debug switches, both set to false.
 */
package org.ellalor.account.core.constant;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class ModuleConfig {
    public static final boolean DEBUG = false;

    public static final boolean STETHO_DEBUG = false;
}
