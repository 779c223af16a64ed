package app.slide;

/**
 * The ways a locker card may be slid away.
 */
public final class SlideDirectionUtils {

    public enum Direction {
        LEFT, RIGHT, BOTH, NONE
    }
}
