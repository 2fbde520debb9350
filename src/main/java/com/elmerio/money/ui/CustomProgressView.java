/*
 * Draws one stroked arc that spins and lengthens while the view is attached and visible. onMeasure
 * makes the view a square on the smaller padded side and fits the arc inside the stroke.
 * startAnimation runs a five-second decelerating turn of the start angle, grows the arc on each
 * frame, and restarts itself when it ends unless it was cancelled. Attaching starts the spin if
 * the view is visible, and visibility changes start or stop it; detaching stops it.
 */
package com.elmerio.money.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CustomProgressView extends View {

    private RectF arcBounds;
    private Paint paint;
    /**
     * Arc length in degrees; set to 15 at each start, grown by 2 on every frame and put back to 15
     * once past 360.
     */
    private float sweepAngle;
    private float startAngle;
    /**
     * The set now running; null before the first start and after stopAnimation, which is why each
     * use checks for null.
     */
    private AnimatorSet animatorSet;
    private int size;

    public CustomProgressView(Context context) {
        super(context);
        init();
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A 5 px stroke; onMeasure insets the arc by half of this so the stroke stays inside the
        // view.
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.BUTT);
        // onMeasure fits the arc bounds to the measured size.
        arcBounds = new RectF(10, 10, 100, 100);
        sweepAngle = 10;
    }

    public final void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        final int paddingVertical = getPaddingTop() + getPaddingBottom();

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        final int widthWithoutPadding = measuredWidth - paddingHorizontal;
        final int heightWithoutPadding = measuredHeight - paddingVertical;

        // The smaller padded side keeps the arc a circle rather than an oval. For example, 300 by
        // 200 with no padding gives 200, so the view measures 200x200.
        size = widthWithoutPadding >= heightWithoutPadding ? heightWithoutPadding : widthWithoutPadding;
        setMeasuredDimension(size + paddingHorizontal, size + paddingVertical);
        // Half the stroke lies outside the arc's path, so the bounds move in by half its width;
        // with width 5, size 200 and no padding they run from 2.5 to 197.5.
        float inset = paint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An invisible view does not spin here; setVisibility starts it once it becomes visible.
        if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }

    final void startAnimation() {
        // Cancelling first stops two sets from both writing startAngle. The cancel sets the old
        // listener's flag, so the old set does not restart itself when it ends.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        sweepAngle = 15;

        ValueAnimator mainAnimator = ValueAnimator.ofFloat(0, 360);
        mainAnimator.setDuration(5000);
        mainAnimator.setInterpolator(new DecelerateInterpolator(1f));
        mainAnimator.addUpdateListener(animation -> {
            startAngle = (Float) animation.getAnimatedValue();
            // The sweep grows by 2 degrees per frame update, not per unit of time, and wraps from
            // past 360 back to 15.
            sweepAngle += 2;
            if (sweepAngle > 360) {
                sweepAngle = 15;
            }
            invalidate();       // Tell the view it needs a repaint.
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mainAnimator);
        this.animatorSet = animatorSet;

        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            // Each set gets its own listener, so this flag records only whether this set was
            // cancelled.
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!this.cancelled) {
                    // A natural end starts a fresh set, with the sweep reset to 15, so the spin
                    // never stops on its own.
                    startAnimation();
                }
            }
        });
        this.animatorSet.start();
    }

    private void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // Dropping the reference lets the next startAnimation skip the cancel check and build
            // a new set.
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Only a real change acts, so setting the current visibility again neither restarts nor
        // stops the spin.
        if (visibility != oldVisibility) {
            if (visibility == View.VISIBLE) {
                startAnimation();
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                stopAnimation();
            }
        }
    }
}
