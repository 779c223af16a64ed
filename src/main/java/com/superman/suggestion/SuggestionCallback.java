package com.superman.suggestion;

import java.util.List;

public interface SuggestionCallback {
    /**
     * Called on a background thread with the key that was asked for and its suggestions, empty
     * when there are none or the server could not be reached.
     */
    void onSuggestions(String key, List<SuggestionResult> results);
}
