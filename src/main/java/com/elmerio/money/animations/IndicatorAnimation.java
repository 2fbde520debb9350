/*
 * A drawable that runs animators made by its subclass and draws them. draw translates the canvas
 * to the bounds and hands the shared paint to the subclass, so alpha and color filter set on the
 * drawable reach every frame. The first start asks the subclass for its animators and keeps them,
 * so later starts restart the same instances. start also re-attaches the listeners registered for
 * those instances. isRunning is true while any animator has started, and stop ends them all.
 */
package com.elmerio.money.animations;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A loading indicator drawable. The subclass creates its animators and draws with the given paint
 * in a canvas whose origin is the top-left of the bounds; the animators run between start and
 * stop.
 */
public abstract class IndicatorAnimation extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds listeners by animator instance; each one is attached at start, not here, so the key
     * must be an instance that createAnimators returns.
     */
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    /**
     * Null until the first start, then kept for the drawable's life.
     */
    private ArrayList<ValueAnimator> animators;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.put(animator, listener);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The canvas state is saved before the translate and restored after, so the shift never
        // reaches later drawing. Example: bounds (10,20)-(110,120) make the subclass's (0,0) land
        // at (10,20).
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        draw(canvas, paint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void start() {
        // A second start while any animator has started does nothing.
        if (isRunning()) {
            return;
        }
        if (animators == null) {
            animators = createAnimators();
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
            if (listener != null) {
                // The listener is removed before it is added, so a restart never attaches it
                // twice.
                animator.removeUpdateListener(listener);
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // end() jumps each animator to its final value; the list is kept for the next
                // start.
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator.isStarted()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The paint's alpha can be set to any value, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
