package org.zenlatec.analytics;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The analytics service the trackers hand their events to; ServiceLocator finds it.
 */
public interface IAnalyticsService {

    void dispatch(String moduleName, int what, Bundle values, int policy, int sendPolicy,
            long recordTime, boolean immediate, boolean reportEnabled) throws RemoteException;

    int getPolicy() throws RemoteException;

    void setUserId(String userId) throws RemoteException;

    void setOption(String moduleName, String prop, boolean value, boolean immediate)
            throws RemoteException;

    void setProperty(String moduleName, String prop, String value, String substitute)
            throws RemoteException;
}
