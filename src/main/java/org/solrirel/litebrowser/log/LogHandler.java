/*
 * Forwards log events from one lazily created shared instance to a single pluggable listener;
 * until setListener supplies a non-null listener, logAddition drops every event.
 */
package org.solrirel.litebrowser.log;

import android.content.Context;

public class LogHandler {
    private static LogHandler instance;
    private LogListener listener;
    
    public static LogHandler getInstance() {
        if(instance == null) {
            instance = new LogHandler();
        }
        return instance;
    }
    
    public void setListener(LogListener listener) {
        // Each call replaces the previous listener, so only the latest receives events.
        this.listener = listener;
    }
    
    /**
     * 添加一条日志
     * @param context
     * @param selectId
     * @param type
     */
    public void logAddition(Context context, int selectId, int type) {
        if(listener != null) {
            listener.logAddition(context, selectId, type);
        }
    }
    
    
    public interface LogListener {
        void logAddition(Context context, int selectId, int type);
    }
}
