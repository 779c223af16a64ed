/*
 * Draws a page-load progress bar with a star that flies across it, driven by updateProgressBegin
 * and updateProgress. The opening run moves the bar from 0 to 80 over one second, and when that
 * run ends the star's repeating slide starts. Reports above 80 cancel the opening run and ease the
 * bar to the reported value, and 100 or more posts a delayed hide that sets the view GONE. Hiding
 * through setVisibility ends all three animators. The visible, beginRunning and hidePending flags
 * stop repeated calls from restarting runs or posting extra hides.
 */
package org.solrirel.litebrowser.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import org.solrirel.liteborwser.R;

public class BrowserProgressBar extends FrameLayout {
    /**
     * Package-private so FlyStarAnimatorListener can read it; it stays null if inflation failed.
     */
    View flyStar;
    private ProgressBar progressBar;
    private ObjectAnimator progressAnimator = null;
    /**
     * Built with a single end value, so each run eases from whatever progress the bar shows at
     * that moment; only the end value changes between uses.
     */
    private ObjectAnimator progressSetAnimator = null;
    private ObjectAnimator flyStarAnimator = null;
    /**
     * True from posting hideRunnable until it runs or is withdrawn, so a second report of 100 does
     * not post another hide.
     */
    private boolean hidePending = false;
    /**
     * Mirrors the last value passed to setVisibility: true only for VISIBLE, and false for both
     * INVISIBLE and GONE.
     */
    private boolean visible = false;
    /**
     * Set when the opening run starts and cleared only by a cancel or a hide, not by a natural
     * end, and while true a non-restart call is skipped.
     */
    private boolean beginRunning = false;
    /**
     * Clears the pending flag first, so a later report of 100 can post a fresh hide; the GONE it
     * sets then ends every animator.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        @SuppressLint("LongLogTag")
        public final void run() {
            BrowserProgressBar.this.hidePending = false;
            BrowserProgressBar.this.setVisibility(View.GONE);
        }
    };

    public BrowserProgressBar(Context context) {
        super(context);
        initView();
    }

    public BrowserProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * Inflates straight into this FrameLayout; if inflation or lookup throws, the view turns
     * INVISIBLE and progressBar stays null, so both update methods return at once.
     */
    private void initView() {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.browser_progress_bar, this);
            this.flyStar = findViewById(R.id.fly_star);
            this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        } catch (Exception unused) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ending progressAnimator can run its end listener, which starts the star, so the star
     * animator is ended after it; end jumps each animator to its final value.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            this.visible = true;
            return;
        }
        this.visible = false;
        try {
            if (this.progressAnimator != null) {
                this.progressAnimator.end();
                this.beginRunning = false;
            }
            if (this.progressSetAnimator != null) {
                this.progressSetAnimator.end();
            }
            if (this.flyStarAnimator != null) {
                this.flyStarAnimator.end();
                if (this.flyStar != null) {
                    this.flyStar.clearAnimation();
                }
            }
            clearAnimation();
        } catch (Exception unused) {
        }
    }

    /**
     * Withdraws a pending hide only and leaves the animators as they are.
     */
    public void destroy() {
        this.hidePending = false;
        removeCallbacks(this.hideRunnable);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Acts only when the requested state differs from visible: showing adds a hardware layer for
     * the animations, and hiding drops back to no layer.
     */
    @SuppressLint("LongLogTag")
    public void setProgressBarVisible(boolean show) {
        if (show) {
            if (!this.visible) {
                setVisibility(View.VISIBLE);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            }
            return;
        }
        if (this.visible) {
            setVisibility(View.GONE);
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Runs 0 to 80 over one second. With restart false it is skipped while a run is already under
     * way, and restart true restarts it. The animator and its listener are built once and reused.
     */
    @SuppressLint("LongLogTag")
    public final void updateProgressBegin(boolean restart) {
        if (this.progressBar == null) {
            return;
        }
        // With beginRunning true, updateProgressBegin(false) does nothing, while
        // updateProgressBegin(true) restarts the run from 0.
        if (restart || !this.beginRunning) {
            if (this.progressAnimator == null) {
                this.progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", 0, 80);
                this.progressAnimator.setDuration(1000L);
                this.progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // Once the progress reaches 80, start the star flying across the bar
                        View view = BrowserProgressBar.this.flyStar;
                        try {
                            if (view != null) {
                                if (BrowserProgressBar.this.flyStarAnimator == null) {
                                    // The star slides from a fifth of the screen width to the full
                                    // width, so a 1080 px screen gives 216 to 1080 px, with the
                                    // integer division done first.
                                    int screenWidth = BrowserProgressBar.this.getResources().getDisplayMetrics().widthPixels;
                                    BrowserProgressBar.this.flyStarAnimator = ObjectAnimator.ofFloat(BrowserProgressBar.this.flyStar, "translationX", screenWidth / 5, screenWidth);
                                    BrowserProgressBar.this.flyStarAnimator.setDuration(900L);
                                    BrowserProgressBar.this.flyStarAnimator.setInterpolator(new AccelerateInterpolator());
                                    BrowserProgressBar.this.flyStarAnimator.setRepeatMode(ValueAnimator.RESTART);
                                    // 100 repeats plus the first pass make 101 slides of 900 ms,
                                    // after a single 100 ms start delay.
                                    BrowserProgressBar.this.flyStarAnimator.setRepeatCount(100);
                                    BrowserProgressBar.this.flyStarAnimator.setStartDelay(100L);
                                    BrowserProgressBar.this.flyStarAnimator.addListener(new FlyStarAnimatorListener(BrowserProgressBar.this));
                                } else {
                                    // Cancelled before start, so a later end of the opening run
                                    // begins the slide again from its start value.
                                    BrowserProgressBar.this.flyStarAnimator.cancel();
                                }
                                BrowserProgressBar.this.flyStarAnimator.start();
                            }
                        } catch (Exception unused) {
                        }
                    }

                    @Override
                    public final void onAnimationCancel(Animator animator) {
                        // updateProgress cancels this run once progress passes 80, and clearing
                        // the flag lets a later report of 80 or less start a new run.
                        BrowserProgressBar.this.beginRunning = false;
                    }
                });
            }
            // Set before start so a call made during the run sees it.
            this.beginRunning = true;
            this.progressAnimator.start();
        }
    }

    /**
     * Above 80 the bar eases to progress over 200 ms. At 100 or more one hide is scheduled. At 80 or
     * less a pending hide is withdrawn and the opening run resumes.
     */
    public final void updateProgress(int progress) {
        if (this.progressBar == null) {
            return;
        }
        // Calling updateProgress(100) twice in a row posts one hide, which runs 200 ms later.
        if (progress >= 100) {
            if (!this.hidePending) {
                this.hidePending = true;
                postDelayed(this.hideRunnable, 200L);
                return;
            }
            return;
        }
        // This covers 81 to 99; the opening run is cancelled so the two animators do not both
        // drive the progress.
        if (progress > 80) {
            if (this.progressAnimator != null) {
                this.progressAnimator.cancel();
            }
            if (this.progressSetAnimator == null) {
                this.progressSetAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", progress);
                this.progressSetAnimator.setDuration(200L);
                this.progressSetAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                this.progressSetAnimator.cancel();
                this.progressSetAnimator.setIntValues(progress);
            }
            this.progressSetAnimator.start();
        } else {
            // A report of 80 or less, such as a new load starting, withdraws a pending hide so the
            // bar stays shown.
            if (this.hidePending) {
                removeCallbacks(this.hideRunnable);
                this.hidePending = false;
            }
            updateProgressBegin(false);
        }
    }
}
