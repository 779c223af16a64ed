package org.uma.proguard;

/**
 * Marks a type whose name and members are kept as they are when the code is shrunk.
 */
public interface IKeepInProguard {
}
