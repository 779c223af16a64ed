package org.ellalor.account.core.contract;

@NotProguard
public interface IStatisticsLogWatcher {
    void log(int code);

    void log(int code, String value);

    void log(int code, int actionType);
}
