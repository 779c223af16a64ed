package org.ellalor.account.core.contract;

/**
 * Marks a type or member whose name must stay as written, because it is reached by name.
 */
public @interface NotProguard {
}
