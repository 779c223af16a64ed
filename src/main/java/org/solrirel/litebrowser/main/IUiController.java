/*
 * Declares what UI parts can ask of their controller: going back, address-bar focus and input,
 * suggestions, loading refresh or stop, the search engine menu, bookmark edits, sharing, activity
 * results, URL resolution and the TabController.
 */
package org.solrirel.litebrowser.main;

import android.content.Intent;
import android.view.Menu;

public interface IUiController {
    void setWebsiteGoBack();

    void requestAddrBarFocus(String value);

    TabController getTabController();

    boolean onMenuOpened(int featureId, Menu menu);

    void goToWebSite(String text);

    void onSuggestionItemClick(String data);

    void refreshOrStopLoading(boolean shouldRefresh);

    void onAddressBarGetFocus();

    void cancelInput();

    void openSEmenu();

    void onInputTextChanged(String text);

    void onSuggestionAppend(String data);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void editBookmark(String url, boolean addAction);

    void onPopupShareClick(String url);

    String getAbsoluteUrl(String url);

}
