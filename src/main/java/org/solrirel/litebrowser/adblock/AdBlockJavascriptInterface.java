/*
 * Receives calls from page JavaScript about ad marking and blocking. It shows toasts on the main
 * thread, forwards marked rules and block counts to AdBlock for storage, and passes counts to the
 * callback inherited from its base class.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;

/**
 * 广告过滤 js 接口<br>
 * 被js调用的接口，需要加上<code>@JavascriptInteface</code>{@link JavascriptInterface}修饰符
 *
 */
public class AdBlockJavascriptInterface extends BaseAdBlockJavascriptInterface {

    public static final boolean DEBUG = false;


    private Context context;

    public AdBlockJavascriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void notifyNotFindAd() {
        // Methods exposed to JavaScript run on a WebView background thread, so the toast is posted
        // to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                UIUtils.showToast(context, context.getString(R.string.toast_cannot_mark_ad), Toast.LENGTH_SHORT);
            }
        });
    }

    @JavascriptInterface
    public void addAdBlockRule(String pageUrl, String ruleItem) {

        // The toast is queued before the rule is saved, and saving happens on the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                UIUtils.showToast(context, context.getString(R.string.blocked_marked_success_toast), Toast.LENGTH_LONG);
            }
        });

        AdBlock.getInstance(context).addMarkedAdBlockRule(pageUrl, ruleItem);
    }


    @JavascriptInterface
    public void onBlockAdComplete(String pageUrl, int blockCount) {
        // The callback hears every count, zero included, while only positive counts are stored.
        if (blockAdCompleteCallback != null) {
            blockAdCompleteCallback.notifyShowAdBlockCount(pageUrl, blockCount);
        }

        if (blockCount > 0) {
            AdBlock.getInstance(context).updateAdBlockCount(pageUrl, blockCount);
        }
    }
}
