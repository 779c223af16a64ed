/*
 * Container that chooses one of two home ad layouts from a SuperProp setting: a single HomeAppView
 * when it is 1, or the paged HomeAdPageView when it is 0. Any other value leaves the container
 * empty. Attach, detach, controller and destroy calls are forwarded only to the layout that
 * exists.
 */
package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.solrirel.litebrowser.ad.prop.SuperProp;
import org.solrirel.litebrowser.main.IUiController;

public class HomeBigAdView extends FrameLayout{

    public static final boolean DEBUG = false;
    public static final String TAG = "HomeBigAdView";

    private HomeAdPageView adPageView;
    private HomeAppView appView;
    private Context context;

    private int layoutType;

    public HomeBigAdView(Context context){
        this(context,null);
    }

    public HomeBigAdView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;

        // Read once, so destroy acts on the same layout the constructor built.
        layoutType = SuperProp.getInstance(context).getHomeAppLayoutABTestEnable();

        if (layoutType == 1) {// single layout

            if (appView == null) {
                appView = new HomeAppView(this.context);
            }

            addView(appView);
        }else if (layoutType == 0){// game layout

            if (adPageView == null){
                adPageView = new HomeAdPageView(this.context);
            }

            addView(adPageView);
        }
    }

    /**
     * Only the paged layout reacts to attach. The single ad view needs no attach handling.
     */
    public void attachedToWindow(){
        if (adPageView != null){
            adPageView.attachedToWindow();
        }
    }

    public void detachedFromWindow(){
        if (adPageView != null){
            adPageView.detachedFromWindow();
        }
    }

    public void setIUiControllerListener(IUiController iUiController){
        if (adPageView != null){
            adPageView.setIUiControllerListener(iUiController);
        }
    }

    /**
     * The branch follows layoutType, so only the layout that was built gets destroyed.
     */
    public void destroy () {

        if (layoutType == 1){
            if (appView != null){
                appView.destroy();
            }
        }else if (layoutType == 0){
            if (adPageView != null){
                adPageView.destroy();
            }
        }
    }
}
