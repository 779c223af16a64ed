package app.guide;

import config.remote.LockerRemoteConfig;

/**
 * The locker's style: 1 for the functional locker with its card pages, 0 for the plain one.
 */
public final class GuideSceneState {

    public static int getLockerStyle() {
        if (DeviceStateHelper.appContext == null) {
            return 0;
        }
        return LockerRemoteConfig.getInstance(DeviceStateHelper.appContext).isLockerStatusEnabled() ? 1 : 0;
    }
}
