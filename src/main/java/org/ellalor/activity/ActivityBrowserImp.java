/*
 * An Activity that shows an EllalorBrowserView and opens the URL passed in its launch intent. The
 * start helpers put "url" and an optional "name" into the intent. onCreate reads those extras plus
 * "active_id", stores the id in ActivityController, logs a page-show event when a log watcher is
 * set, loads the URL, and installs EllalorWeb.gameListener if one exists. onDestroy resets the
 * shared active id to -1.
 */
package org.ellalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.NotProguard;

public class ActivityBrowserImp extends Activity{

    EllalorBrowserView browserView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserView = new EllalorBrowserView(this);
        setContentView(browserView);

        // Must come after setContentView because loadFromIntent reads browserView.
        loadFromIntent();
    }

    private void loadFromIntent(){
        if(getIntent() != null){
            String url = getIntent().getStringExtra("url");
            String parent = getIntent().getStringExtra("name");
            // Neither start helper puts "active_id", so pages opened through them record -1, the
            // same "no id" value that onDestroy restores.
            int id = getIntent().getIntExtra("active_id",-1);
            ActivityController.get().setActiveId(id);
            if(AccountSDK.getAlexLogWatcher() != null){
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "AT_page_activity_web");
                bundle.putString("flag_s", EllalorAccountManager.isLogined(this) ? "login" : "unLogin");
                // A missing "name" is logged as an empty string, so the bundle never carries null
                // for this key.
                bundle.putString("from_source_s", parent == null ? "" : parent);
                AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_SHOW, bundle);
            }
            browserView.getWebView().loadUrl(url);
            if(EllalorWeb.gameListener != null){
                // Replaces the view's current listener only when a global one is set; otherwise
                // the listener the view already has stays in place.
                browserView.getWebView().setJsCallGameListener(EllalorWeb.gameListener);
            }
        }
    }

    /**
     * 没有ActiveId
     * @param context
     * @param url
     */
    @NotProguard
    public static void start(Context context, String url){
        Intent intent = new Intent(context,ActivityBrowserImp.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /**
     * 没有ActiveId，有父类名
     * @param context
     * @param parent
     * @param url
     */
    @NotProguard
    public static void start(Context context, String parent, String url){
        Intent intent = new Intent(context,ActivityBrowserImp.class);
        intent.putExtra("url",url);
        intent.putExtra("name",parent);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The id lives in a process-wide singleton, so it is cleared here to stop later readers of
        // getActiveId from seeing this page's id.
        ActivityController.get().setActiveId(-1);
    }
}
