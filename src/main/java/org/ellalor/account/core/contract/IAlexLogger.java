package org.ellalor.account.core.contract;

import android.os.Bundle;

@NotProguard
public interface IAlexLogger {
    void log(int eventId, Bundle params);
}
