package com.mobpower.api;

import java.util.List;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the load and click callbacks.
 */
public interface c_2 {
    void a(b_2 error);

    void a(List<a_2> ads);

    void a();
}
