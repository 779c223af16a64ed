package com.truboc.cleaner.crashcollector;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The app's uncaught-exception handler: writes the crash (thread, time and stack trace) to
 * files/crash/&lt;time&gt;.txt, then hands it on to the handler that was in place before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private final Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context) {
        this.context = context;
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            long now = System.currentTimeMillis();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, now + ".txt")));
            try {
                writer.println("thread: " + thread.getName());
                writer.println("time: " + now);
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
        } catch (Exception ignore) {}
        // Never hand the crash back to this handler itself.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
