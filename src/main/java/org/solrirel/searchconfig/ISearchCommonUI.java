/*
 * Host-supplied hooks for showing a toast and for sharing titled text.
 */
package org.solrirel.searchconfig;

public interface ISearchCommonUI {

    public void showToast(CharSequence message, int duration);

    public void share(String title, String content);

}
