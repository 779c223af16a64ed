/*
 * Host-supplied hooks to show and cancel a notification.
 */
package org.solrirel.searchconfig;

public interface  ISearchNotification {

    public void showNotification();

    public void cancelNotification();
}
