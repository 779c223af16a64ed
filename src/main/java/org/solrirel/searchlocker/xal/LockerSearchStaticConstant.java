/*
 * Empty class that declares no fields or methods.
 */
package org.solrirel.searchlocker.xal;

public class LockerSearchStaticConstant {
}
