package com.apus.rv3.delegate;

/**
 * The host's delegate handed to Rv3Manager at attach time; the app calls no member of it.
 */
public class Rv3Delegate {
}
