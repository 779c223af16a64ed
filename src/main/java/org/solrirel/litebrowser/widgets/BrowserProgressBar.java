/*
 * Animates a page-load progress bar in three phases. First a one-second ease from 0 to 80, then a
 * 200 ms ease to any reported value from 81 to 99, then a hide 200 ms after a report of 100 or
 * more. When the opening animation finishes or is cancelled, the flyStar view slides from a fifth
 * of the screen width to the full width, over and over. updateProgress picks the phase by value.
 * Any change away from VISIBLE ends every animator, and the shown flag lets setProgressBarVisible
 * skip redundant changes.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.solrirel.R;

public class BrowserProgressBar extends FrameLayout {
    // 首次进入，显示的进度的比例
    private static final int BEGAIN_PROGRESS = 80;
    /**
     * Package-private so FlyStarListener can reveal it when its animator starts; stays null if
     * inflation failed.
     */
    View flyStar;
    private ProgressBar progressBar;

    /**
     * True while hideRunnable is posted, so a run of 100 reports queues only one hide.
     */
    private boolean hidePending = false;
    private boolean shown = false;
    /**
     * True from the start of the opening animation until it is cancelled or the view is hidden;
     * stops each low report from restarting it at 0.
     */
    private boolean beginRunning = false;
    private ObjectAnimator progressAnimator;
    private ObjectAnimator progressFinishAnimator;
    private ObjectAnimator flyStarAnimator;

    /**
     * Clears the flag first so a later 100 report can queue again; the GONE call also ends all
     * animators through the setVisibility override.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePending = false;
            setVisibility(GONE);
        }
    };

    public BrowserProgressBar(Context context) {
        super(context);
        initViews();
    }

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * If inflation or lookup throws, the view is left INVISIBLE and progressBar may stay null, in
     * which case both update methods do nothing.
     */
    private void initViews() {
        try {
            LayoutInflater factory = LayoutInflater.from(getContext());
            factory.inflate(R.layout.browser_progress_bar, this);
            flyStar = findViewById(R.id.fly_star);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        } catch (Exception e) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every value other than VISIBLE, including INVISIBLE, counts as hidden and stops the
        // animations.
        if (visibility == VISIBLE) {
            shown = true;
        } else {
            shown = false;
            try {
                if (progressAnimator != null) {
                    // Ending the progress animator can run its end listener, which starts
                    // flyStarAnimator, so the fly-star animator is ended after it.
                    progressAnimator.end();
                    beginRunning = false;
                }
                if (progressFinishAnimator != null) {
                    progressFinishAnimator.end();
                }
                if (flyStarAnimator != null) {
                    flyStarAnimator.end();
                    if (flyStar != null) {
                        flyStar.clearAnimation();
                    }
                }
                clearAnimation();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only drops a queued hide so it cannot run later; animators are left as they are.
     */
    public void destory() {
        hidePending = false;
        removeCallbacks(hideRunnable);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 选择显示效果
     */
    public void setProgressBarVisible(boolean show) {
        // A hardware layer is used only while shown; the shown check keeps repeated calls from
        // resetting visibility and layer type.
        if (show) {
            if (!shown) {
                setVisibility(VISIBLE);
                setLayerType(LAYER_TYPE_HARDWARE, null);
            }
        } else {
            if (shown) {
                setVisibility(GONE);
                setLayerType(LAYER_TYPE_NONE, null);
            }
        }

    }

    public final void updateProgressBegin(boolean now) {
        if (progressBar != null) {
            // now forces a restart; ObjectAnimator.start on a running animator restarts it from 0.
            if (now || !beginRunning) {
                // Built once on first use and reused for every later page.
                if (progressAnimator == null) {
                    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, BEGAIN_PROGRESS);
                    progressAnimator.setDuration(1000);
                    progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    progressAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (flyStar != null) {
                                    if (flyStarAnimator == null) {
                                        // Example: a 1080 px wide display moves the star from 216
                                        // (1080 / 5, integer division) to 1080 px.
                                        int startX = getResources().getDisplayMetrics().widthPixels;
                                        flyStarAnimator = ObjectAnimator.ofFloat(flyStar, "translationX", startX / 5, startX);
                                        flyStarAnimator.setDuration(900);
                                        flyStarAnimator.setInterpolator(new AccelerateInterpolator());
                                        flyStarAnimator.setRepeatMode(ValueAnimator.RESTART);
                                        // 100 repeats give 101 passes of 900 ms each; the 100 ms
                                        // start delay applies before the first pass only.
                                        flyStarAnimator.setRepeatCount(100);
                                        flyStarAnimator.setStartDelay(100);
                                        flyStarAnimator.addListener(new FlyStarListener(BrowserProgressBar.this));
                                    } else {
                                        // Cancelling first makes a second end event restart the
                                        // flight from its first pass.
                                        flyStarAnimator.cancel();
                                    }
                                    flyStarAnimator.start();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Lets the next low report start the opening animation again.
                            beginRunning = false;
                        }
                    });
                }
                beginRunning = true;
                progressAnimator.start();
            }
        }

    }

    public final void updateProgress(int n) {
        if (progressBar != null) {
            // Examples: n = 100 posts the hide after 200 ms; n = 90 animates from the current
            // value to 90; n = 50 falls to the opening animation.
            if (n >= 100) {
                if (!hidePending) {
                    hidePending = true;
                    this.postDelayed(hideRunnable, 200);
                }
            } else if (n > BEGAIN_PROGRESS) {
                if (progressAnimator != null) {
                    // Cancelling also delivers onAnimationEnd, so the fly-star animation starts
                    // here too.
                    progressAnimator.cancel();
                }
                if (progressFinishAnimator == null) {
                    // With a single value, the animator reads the bar's current progress as its
                    // start, so the bar continues from where the opening animation stopped.
                    progressFinishAnimator = ObjectAnimator.ofInt(progressBar, "progress", n);
                    progressFinishAnimator.setDuration(200);
                    progressFinishAnimator.setInterpolator(new DecelerateInterpolator());
                } else {
                    progressFinishAnimator.cancel();
                    progressFinishAnimator.setIntValues(n);
                }
                progressFinishAnimator.start();
            } else {
                // A low report after a 100 means a new load has begun, so the queued hide is
                // withdrawn.
                if (hidePending) {
                    this.removeCallbacks(hideRunnable);
                    hidePending = false;
                }
                updateProgressBegin(false);
            }
        }

    }

}
