package helper.page;

import java.util.HashSet;
import java.util.Set;

/**
 * The throne page shown now and the cards the user closed on it (by their state keys); a reset of
 * the page brings the closed cards back.
 */
public final class ThronePageManager {

    private static ThronePageManager instance;

    public ThronePageHost host;
    public final Set<String> dismissedCards = new HashSet<>();

    public static synchronized ThronePageManager getInstance() {
        if (instance == null) {
            instance = new ThronePageManager();
        }
        return instance;
    }
}
