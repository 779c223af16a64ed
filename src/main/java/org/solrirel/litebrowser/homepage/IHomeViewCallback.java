/*
 * Lets a home-page row ask its host to shift the page when search focus changes.
 */
package org.solrirel.litebrowser.homepage;

public interface IHomeViewCallback {
    void translationHomeView(boolean isFocus);
}
