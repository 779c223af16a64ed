/*
 * Receives the list of most-visited entries once a read finishes.
 */
package org.solrirel.litebrowser.bookmark;

import java.util.ArrayList;

public interface ReadMostVisitListListener{
    void onReadFinish(ArrayList<MostVisitHistoryItem> items);
}
