/*
 * Base for classes that report blocked ads: it holds a callback told a page URL and a count, and
 * onDestroy releases it.
 */
package org.solrirel.litebrowser.adblock;

public class BaseAdBlockJavascriptInterface {
    /**
     * Debug
     */
    public static final boolean DEBUG = false;
    protected IBlockMarkedAdCompleteCallback blockAdCompleteCallback;
    public void setBlockAdCompleteCallback(IBlockMarkedAdCompleteCallback callback) {
        this.blockAdCompleteCallback = callback;
    }
    public void onDestroy() {
        blockAdCompleteCallback = null;
    }


    public interface IBlockMarkedAdCompleteCallback {
        void notifyShowAdBlockCount(String currentUrl, int count);
    }
}
