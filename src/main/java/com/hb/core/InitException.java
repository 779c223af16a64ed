package com.hb.core;

/** A failure of the plugin host's start, with its code for the host's reporter. */
public class InitException extends Exception {
    public final int code;

    public InitException(String message, int code) {
        super(message);
        this.code = code;
    }
}
