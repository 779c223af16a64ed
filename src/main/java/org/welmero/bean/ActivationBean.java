package org.welmero.bean;

import java.io.Serializable;

import org.welmero.proto.activation.model.ActivationData;

/** An accepted activation: the ids the server gave and what it asks next. */
public final class ActivationBean implements Serializable {
    public final String appId;
    public final String clientId;
    public final String token;
    public final String reason;
    public final String secondaryActivationUrl;
    public final int scheduleSecondaryActivationTime;

    public ActivationBean(ActivationData data, String appId) {
        this.appId = appId;
        clientId = data.string(4);
        token = data.string(6);
        reason = data.string(8);
        secondaryActivationUrl = data.string(10);
        scheduleSecondaryActivationTime = data.integer(12);
    }
}
