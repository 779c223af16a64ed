/*
 * Static holder for a public scene name and a private scene-ready flag.
 */
package app.guide;

public final class LockerState {

    private static boolean sceneReady = false;
    public static String sceneName;

}
