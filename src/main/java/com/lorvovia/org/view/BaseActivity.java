/*
 * Base activity that builds four transition animators in onCreate, stored in tabs as zoom (0),
 * slide (1), fade (2) and none (3). On finish it notifies finishHandler, if one was assigned,
 * after the activity's own finish has run.
 */
package com.lorvovia.org.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.transition.animation.library.animator.impl.FadeAnimator;
import com.transition.animation.library.animator.impl.NoneAnimator;
import com.transition.animation.library.animator.impl.SlideAnimator;
import com.transition.animation.library.animator.impl.ZoomAnimator;
import com.transition.animation.library.animator.ActivityAnimator;

/**
 * 基础activity，注册基础动画模式
 */
public class BaseActivity extends Activity {
    /**
     * Assigned from outside; left null, finish behaves as a plain finish.
     */
    public ActivityAnimator finishHandler;
    public ActivityAnimator[] tabs;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new ActivityAnimator[4];
        tabs[0] = new ZoomAnimator(this);
        tabs[1] = new SlideAnimator(this);
        tabs[2] = new FadeAnimator(this);
        tabs[3] = new NoneAnimator(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (null != finishHandler) {
            finishHandler.onFinish();
        }
    }
}
