/*
 * Draws an icon burst. prepare builds an IconBurst centred in the view from the icons in the
 * config's properties, optionally with an IconTrail placed from extras. While the burst animator
 * runs, draw first slides the trail toward the centre and then spreads the icons out to their
 * slots. After that, each advance call pops the icon of one slot and cycles the previously popped
 * slot to its next state, and draw renders those pop and show animations. stop drops the
 * IconBurst, so draw and advance return false until prepare runs again.
 */
package com.taldario.loadingpage.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.uma.GlobalContext;
import org.uma.utils.UMaCommonUtils;

final class BurstAnimationEffect implements AnimationEffect {


    /**
     * Null until prepare finds icons, and null again after stop; the other methods check it before
     * use.
     */
    @Nullable
    private IconBurst burst;

    @Override
    public void setup(@NonNull Context context, @NonNull AnimationConfig config) {

    }

    @Override
    public boolean prepare(@NonNull AnimationConfig config, int width, int height) {
        List<Drawable> icons = IconBurst.getIcons(config.properties);
        // With no icons this returns false without touching an existing burst, so any earlier
        // burst stays in place.
        if ((icons != null) && !icons.isEmpty()) {
            // The old burst is released before it is replaced.
            if (burst != null) {
                burst.release();
            }
            Context context = GlobalContext.getApplication();
            int paddingTop = UMaCommonUtils.dip2px(context, 40.0f);
            // The centre sits 40 dp above the middle, clamped at the top edge: with height 800 and
            // dip2px returning 80, y = 400 - 80 = 320.
            burst = new IconBurst(new Point(width / 2, Math.max(0, height / 2 - paddingTop)));
            burst.setIcons(icons);
            // A trail is attached only when a position is found in extras; without one the burst
            // animator spends its whole run spreading icons.
            Point trailingPosition = IconTrail.getPosition(config.extras);
            if (trailingPosition != null) {
                IconTrail trait = new IconTrail(trailingPosition);
                trait.setIcons(icons);
                burst.trail = trait;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (burst == null) {
            return false;
        }
        // The result is true only while the burst animator or some slot's pop or show animator
        // runs; still frames, including the idle trail before start, return false.
        boolean drawn;
        if (burst.items.isEmpty()) {
            drawn = false;
        } else if (!burst.burstAnimator.started && burst.trail != null) {
            burst.trail.draw(canvas);
            drawn = false;
        } else if (burst.burstAnimator.isRunning()) {
            float progress = burst.burstAnimator.getProgress();
            // the first part of the progress moves the trail, the rest spreads the icons
            float trailPhase = burst.trail == null ? 0.0f : 0.3f;
            // With a trail, progress 0.15 gives fraction 0.5, so the trail is drawn halfway toward
            // the centre at half alpha.
            if (burst.trail != null && progress <= trailPhase) {
                float fraction = progress / trailPhase;
                float dy = (burst.center.y - burst.trail.position.y) * fraction;
                burst.trail.alpha = 1.0f - fraction;
                canvas.save();
                canvas.translate(0.0f, dy);
                burst.trail.draw(canvas);
                canvas.restore();
            } else {
                // With a trail, progress 0.65 gives (0.65 - 0.3) / 0.7 = 0.5; without one,
                // fraction equals progress.
                float fraction = (progress - trailPhase) / (1.0f - trailPhase);
                // A scratch copy is sorted so slots are drawn in their compare order, while items
                // keeps the index order that advance relies on through currentIndex.
                burst.sortedItems.clear();
                burst.sortedItems.addAll(burst.items);
                Collections.sort(burst.sortedItems);
                for (IconBurst.Slot slot : burst.sortedItems) {
                    IconBurst.IconState state = slot.current();
                    if (state != null && state.drawable != null) {
                        Point position = slot.position;
                        Point center = burst.center;
                        // Each icon's bounds are first moved onto the centre and then shifted back
                        // by fraction of the distance, so at 0 every icon sits at the centre and
                        // at 1 at its own bounds.
                        int dx = (int) ((position.x - center.x) * fraction);
                        int dy = (int) ((position.y - center.y) * fraction);
                        IconBurst.tmpRect.set(state.bounds);
                        IconBurst.tmpRect.offset(center.x - position.x, center.y - position.y);
                        IconBurst.tmpRect.offset(dx, dy);
                        state.drawable.setAlpha(255);
                        state.drawable.setBounds(IconBurst.tmpRect);
                        state.drawable.draw(canvas);
                    }
                }
                burst.sortedItems.clear();
            }
            drawn = true;
        } else {
            drawn = false;
            for (IconBurst.Slot slot : burst.items) {
                IconBurst.IconState state = slot.current();
                boolean slotDrawn = false;
                if (state != null) {
                    if (state.drawable != null) {
                        state.drawable.setBounds(state.bounds);
                    }
                    Drawable drawable = state.drawable;
                    if (drawable != null) {
                        ProgressAnimator popAnimator = state.popAnimator;
                        ProgressAnimator showAnimator = state.showAnimator;
                        if (popAnimator.isRunning()) {
                            // grow and fade out
                            float progress = popAnimator.getProgress();
                            // At progress 0.5 the icon is drawn 2.5 times larger around its slot
                            // with alpha 127; at 1 it is 4 times larger and fully transparent.
                            float scale = 3.0f * progress + 1.0f;
                            canvas.save();
                            canvas.scale(scale, scale, slot.position.x, slot.position.y);
                            drawable.setAlpha((int) (255.0f - progress * 255.0f));
                            drawable.draw(canvas);
                            canvas.restore();
                            slotDrawn = true;
                        } else if (showAnimator.isRunning()) {
                            // Show grows the icon from zero to full size around its slot position.
                            float progress = showAnimator.getProgress();
                            drawable.setAlpha(255);
                            canvas.save();
                            canvas.scale(progress, progress, slot.position.x, slot.position.y);
                            drawable.draw(canvas);
                            canvas.restore();
                            slotDrawn = true;
                        } else if (!popAnimator.started && !showAnimator.started) {
                            drawable.setAlpha(255);
                            drawable.draw(canvas);
                        } else if (!popAnimator.started && showAnimator.isEnded()) {
                            drawable.setAlpha(255);
                            drawable.draw(canvas);
                        }
                    }
                }
                drawn = slotDrawn | drawn;
            }
        }
        return drawn;
    }

    @Override
    public boolean advance(@NonNull AnimationConfig config) {
        if (burst == null) {
            return false;
        }
        if (!burst.items.isEmpty()) {
            // Stopping the burst animator ends the spread early, so draw switches to the per-slot
            // branch.
            if (burst.burstAnimator.isRunning()) {
                burst.burstAnimator.stop();
            }
            int size = burst.items.size();
            // With a negative currentIndex no slot is cycled.
            if (burst.currentIndex >= 0) {
                IconBurst.Slot currentSlot = burst.items.get(burst.currentIndex % size);
                IconBurst.IconState currentState = currentSlot.current();
                if (currentState != null && currentState.popAnimator.isRunning()) {
                    IconBurst.IconState runningState = currentSlot.current();
                    if (runningState != null) {
                        runningState.popAnimator.stop();
                        runningState.showAnimator.stop();
                    }
                }
                // The popped slot's cycle count goes up, and whatever current() now returns starts
                // its show animation, so the slot reappears in that state.
                currentSlot.cycle++;
                IconBurst.IconState nextState = currentSlot.current();
                if (nextState != null) {
                    nextState.showAnimator.start();
                }
            }
            // find the next slot that has an icon
            int index;
            // The scan stops once index reaches size, so it wraps to slot 0 at most once: with
            // size 4 and currentIndex 1 it tries slots 2 and 3 and, if both have no icon, ends at
            // 4 % 4 = 0, whose state may also be null.
            for (index = burst.currentIndex + 1; burst.items.get(index % size).current() == null && index < size; index++) {
            }
            IconBurst.IconState state = burst.items.get(index % size).current();
            if (state != null) {
                state.showAnimator.stop();
                state.popAnimator.start();
            }
            burst.currentIndex = index % size;
        }
        // Returns true whenever a burst exists, even when it has no slots.
        return true;
    }

    @Override
    public boolean start() {
        // Only the burst animator starts here; per-slot animations start through advance.
        if (burst != null) {
            burst.burstAnimator.start();
        }
        return true;
    }

    @Override
    public boolean pause() {
        if (burst != null) {
            burst.burstAnimator.stop();
            return true;
        }
        return false;
    }

    @Override
    public boolean stop() {
        // Returns false even after stopping; the burst reference is cleared without calling
        // release, unlike reset.
        if (burst != null) {
            burst.burstAnimator.stop();
            burst = null;
        }
        return false;
    }

    @Override
    public boolean isFinished() {
        // Always false, so the effect never reports itself finished.
        return false;
    }

    @Override
    public void reset() {
        // Releases the burst but keeps the reference, so draw and advance still see it; only stop
        // clears it.
        if (burst != null) {
            burst.release();
        }
    }

}
