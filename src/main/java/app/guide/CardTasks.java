/*
 * A set of Runnable tasks that each capture a Context when constructed and, when run, reset or
 * reload one configuration or property holder with it. The tasks share no state, and none of them
 * refers to another, so each can be posted to any executor or Handler alone. Most call a static
 * reset. Two tasks reload instead, and one both creates and loads the locker menu.
 */
package app.guide;

import android.content.Context;

import app.config.LoadingAnimInterstitialProp;
import app.config.LoadingBoosterAdProp;
import app.config.LoadingResultInterstitialProp;
import app.config.LockerAdProp;
import app.config.LockerMenuLoader;
import app.config.LockerParamProp;
import app.config.UnlockInterProp;
import app.config.WeatherProp;
import app.screenlock.ScreenLockHelper;
import com.taldario.coexist.CoexistManager;
import com.taldario.lock.throne.prop.SceneCardProp;
import config.remote.CardRemoteConfig;
import config.remote.LockerRemoteConfig;
import org.solrirel.searchlocker.prop.LockerSearchProp;
import org.solrirel.searchprotocol.lib.ProtocolGlobalProp;

/**
 * The class is final, holds only static nested task classes, and none of the tasks takes arguments
 * when run.
 */
public final class CardTasks {
    public static final class ResetLockerRemoteConfigTask implements Runnable {
        /**
         * The Context passed in is kept for the task's lifetime and handed to the call unchanged;
         * the task does not convert it to the application context.
         */
        final Context context;

        public ResetLockerRemoteConfigTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            // Each run calls reset again, so posting the same task twice resets twice.
            LockerRemoteConfig.reset(context);
        }
    }

    public static final class ResetLockerParamPropTask implements Runnable {
        final Context context;

        public ResetLockerParamPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            LockerParamProp.reset(context);
        }
    }

    public static final class ResetLoadingAnimInterstitialPropTask implements Runnable {
        final Context context;

        public ResetLoadingAnimInterstitialPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            LoadingAnimInterstitialProp.reset(context);
        }
    }

    public static final class ResetLoadingBoosterAdPropTask implements Runnable {
        final Context context;

        public ResetLoadingBoosterAdPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            LoadingBoosterAdProp.reset(context);
        }
    }

    public static final class ResetWeatherPropTask implements Runnable {
        final Context context;

        public ResetWeatherPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            WeatherProp.reset(context);
        }
    }

    public static final class ResetCardRemoteConfigTask implements Runnable {
        final Context context;

        public ResetCardRemoteConfigTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            // Resets the card config that CardScheduler reads for its scene switches, intervals
            // and positions.
            CardRemoteConfig.reset(context);
        }
    }

    public static final class ResetScreenLockHelperTask implements Runnable {
        final Context context;

        public ResetScreenLockHelperTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            ScreenLockHelper.reset(context);
        }
    }

    public static final class ResetUnlockInterPropTask implements Runnable {
        final Context context;

        public ResetUnlockInterPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            UnlockInterProp.reset(context);
        }
    }

    /**
     * Unlike the reset tasks, this one gets the ProtocolGlobalProp instance with the context, then
     * asks that instance to reload with the same context.
     */
    public static final class ReloadProtocolGlobalPropTask implements Runnable {
        final Context context;

        public ReloadProtocolGlobalPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            ProtocolGlobalProp.getInstance(context).reloadConfig(context);
        }
    }

    /**
     * Calls reload rather than reset on LockerSearchProp.
     */
    public static final class ReloadLockerSearchPropTask implements Runnable {
        final Context context;

        public ReloadLockerSearchPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            LockerSearchProp.reload(context);
        }
    }

    public static final class ResetCoexistManagerTask implements Runnable {
        final Context context;

        public ResetCoexistManagerTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            CoexistManager.reset(context);
        }
    }

    public static final class ResetSceneCardPropTask implements Runnable {
        final Context context;

        public ResetSceneCardPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            SceneCardProp.reset(context);
        }
    }

    public static final class LoadLockerMenuTask implements Runnable {
        final Context context;

        public LoadLockerMenuTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            // The getInstance result is discarded, so the call only ensures the loader instance
            // exists before the static loadMenuItems runs.
            LockerMenuLoader.getInstance(context);
            LockerMenuLoader.loadMenuItems(context, true);
        }
    }

    public static final class ResetLockerAdPropTask implements Runnable {
        final Context context;

        public ResetLockerAdPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            LockerAdProp.reset(context);
        }
    }

    public static final class ResetLoadingResultInterstitialPropTask implements Runnable {
        final Context context;

        public ResetLoadingResultInterstitialPropTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            LoadingResultInterstitialProp.reset(context);
        }
    }
}
