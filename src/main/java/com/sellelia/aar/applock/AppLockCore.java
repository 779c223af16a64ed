package com.sellelia.aar.applock;

import android.content.Context;

import com.sellelia.aar.applock.config.AppLockConfig;
import com.sellelia.aar.applock.prefs.SetPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's core: which apps are locked (the lock store) and when a locked app has to be
 * unlocked again (the lock policy). The host builds it through AppLockConfig.Builder.coreBuilder;
 * a store or policy the host leaves out is the default one.
 */
public final class AppLockCore {
    public static AppLockCore instance;
    private final Context context;
    private final Builder defaults = Builder.newBuilder();

    public AppLockCore(Context context, byte unused) {
        this.context = context;
    }

    /**
     * The core the host built, or one made here on first use in a process that built none.
     */
    public static synchronized AppLockCore get(Context context) {
        if (instance == null) {
            instance = new AppLockCore(context.getApplicationContext(), (byte) 0);
        }
        return instance;
    }

    /**
     * The host's core builder where AppLockConfig holds one, else this core's own.
     */
    private Builder builder() {
        AppLockConfig config = AppLockConfig.instance;
        if (config != null && config.builder != null && config.builder.coreBuilder != null) {
            return config.builder.coreBuilder;
        }
        return defaults;
    }

    public LockStore getLockStore() {
        Builder builder = builder();
        if (builder.lockStore == null) {
            builder.lockStore = new DefaultLockStore(context);
        }
        return builder.lockStore;
    }

    public LockPolicy getLockPolicy() {
        Builder builder = builder();
        if (builder.lockPolicy == null) {
            builder.lockPolicy = new DefaultLockPolicy(context);
        }
        return builder.lockPolicy;
    }

    /**
     * The apps the user locked.
     */
    public interface LockStore {
        boolean isLocked(String packageName);

        void setLocked(String packageName, boolean locked);

        Set<String> getLockedApps();
    }

    /**
     * Whether a locked app that comes to the front has to be unlocked, and what a right answer
     * grants.
     */
    public interface LockPolicy {
        boolean needsUnlock(String packageName);

        void onUnlocked(String packageName);
    }

    public static final class Builder {
        public LockPolicy lockPolicy;
        public LockStore lockStore;

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    /**
     * Key "key_locked_apps" of "applock_default", read on each call so that every process sees
     * the same set.
     */
    public static final class DefaultLockStore implements LockStore {
        private final Context context;

        public DefaultLockStore(Context context) {
            this.context = context;
        }

        @Override
        public boolean isLocked(String packageName) {
            return getLockedApps().contains(packageName);
        }

        @Override
        public void setLocked(String packageName, boolean locked) {
            Set<String> apps = new HashSet<String>(getLockedApps());
            if (locked ? apps.add(packageName) : apps.remove(packageName)) {
                SetPrefs.saveStringSet(context, "key_locked_apps", "applock_default", apps);
            }
        }

        @Override
        public Set<String> getLockedApps() {
            return SetPrefs.loadStringSet(context, "key_locked_apps", "applock_default");
        }
    }

    /**
     * A right answer unlocks the app while it stays in front; with key_relock_options set, until
     * the screen goes off.
     */
    public static final class DefaultLockPolicy implements LockPolicy {
        private final Context context;

        public DefaultLockPolicy(Context context) {
            this.context = context;
        }

        @Override
        public boolean needsUnlock(String packageName) {
            return com.sellelia.aar.applock.prefs.LockStore.needsUnlock(context, packageName)
                    && !com.sellelia.aar.applock.prefs.LockStore.isTempUnlocked(packageName);
        }

        @Override
        public void onUnlocked(String packageName) {
            com.sellelia.aar.applock.prefs.LockStore.lockApp(context, packageName);
            com.sellelia.aar.applock.prefs.LockStore.markTempUnlocked(packageName);
        }
    }
}
