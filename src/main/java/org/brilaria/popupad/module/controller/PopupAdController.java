package org.brilaria.popupad.module.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.brilaria.popupad.module.scene.Scene;
import org.brilaria.popupad.module.scene.lokcer.SceneUnlock;
import org.brilaria.popupad.module.scene.popup.SceneAppChange;
import org.brilaria.popupad.module.scene.popup.SceneTiming;

/**
 * Owns the popup scenes (timing, app changes, unlock): init keeps the application context and
 * starts the enabled ones; the config switches start and stop them.
 */
public final class PopupAdController {
    private static Context context;
    private static final List<Scene> scenes = new ArrayList<>();
    private static final List<Scene> running = new ArrayList<>();

    public static synchronized void init(Context context) {
        if (PopupAdController.context != null) {
            return;
        }
        PopupAdController.context = context.getApplicationContext();
        scenes.add(new SceneTiming());
        scenes.add(new SceneAppChange());
        scenes.add(new SceneUnlock());
        startScenes();
    }

    public static boolean isPopupAdsEnabled() {
        return context != null && SceneTiming.isPopupAdsEnable(context);
    }

    public static void setPopupAdsEnabled(boolean enabled) {
        if (context != null) {
            SceneTiming.setPopupAdsEnable(context, enabled);
        }
    }

    public static void startScenes() {
        sync();
    }

    public static void stopScenes() {
        sync();
    }

    /**
     * Starts each enabled scene that is not running and stops each running one that is no longer
     * enabled.
     */
    private static synchronized void sync() {
        if (context == null) {
            return;
        }
        for (Scene scene : scenes) {
            boolean enabled = scene.isEnable(context);
            if (enabled && !running.contains(scene)) {
                scene.startWork(context);
                running.add(scene);
            } else if (!enabled && running.remove(scene)) {
                scene.destroy(context);
            }
        }
    }
}
