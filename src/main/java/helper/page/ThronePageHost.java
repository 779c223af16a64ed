package helper.page;

import android.view.View;

/**
 * The throne page that shows the card list and, in its place, one other page at a time.
 */
public interface ThronePageHost {
    void showView(View view);

    void resetToList();
}
