package org.welmero.bean;

/** Activation and update servers and paths. */
public final class NeptuneBean {
    public String activateServer;
    public String activatePath;
    public String updateServer;
    public String updatePath;
}
