package sdk.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The analytics layer's one background thread: events reach the service in the order they were
 * logged.
 */
public final class ThreadPool {
    public static final Executor executor = newExecutor();

    private static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "analytics");
                t.setDaemon(true);
                return t;
            }
        });
    }
}
