package com.sword.taskmanager.processclear;

/**
 * One running package found by RunningProcessChecker: its name, the memory its processes use (kB)
 * and whether it is spared by a clear.
 */
public class ProcessRunningInfo {
    public String packageName;
    public long memoryKb;
    boolean whiteApp;

    public boolean isWhiteApp() {
        return whiteApp;
    }
}
