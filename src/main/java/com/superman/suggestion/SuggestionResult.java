package com.superman.suggestion;

/**
 * One suggestion: the words to search and, when the server gives one, a page to open.
 */
public class SuggestionResult {
    public String title;
    public String url;

    public SuggestionResult(String title) {
        this.title = title;
    }
}
