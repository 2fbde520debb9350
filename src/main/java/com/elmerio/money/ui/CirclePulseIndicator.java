package com.elmerio.money.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elmerio.money.animations.IndicatorAnimation;

import java.util.ArrayList;

/**
 * Six circles in a row, each pulsing between full size and 0.3 scale. scales holds one live factor
 * per circle, so its length must stay six.
 */
public class CirclePulseIndicator extends IndicatorAnimation {
    private float[] scales = new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};

    public CirclePulseIndicator() {
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Reserves 40 px, then splits the shorter side into twelve radii. For example, 200x200
        // bounds give a radius of about 13.3.
        float radius = (Math.min(getWidth(), getHeight()) - 40.0F) / 12.0F;
        float startX = getWidth() / 2 - 2.5F * (radius * 2.0F + 4.0F);
        float centerY = getHeight() / 2;

        for(int index = 0; index < 6; ++index) {
            // Save and restore for each circle so translate and scale don't build up across
            // iterations.
            canvas.save();
            // Centres step one diameter plus 4 px apart, and the first sits two and a half steps
            // left of the horizontal middle, so the row is centred.
            canvas.translate(radius * 2.0F * index + startX + index * 4.0F, centerY);
            canvas.scale(this.scales[index], this.scales[index]);
            canvas.drawCircle(0.0F, 0.0F, radius, paint);
            canvas.restore();
        }

    }

    @Override
    public final ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The delays are mirrored, so the outer circles start first and the two middle ones last.
        int[] delays = new int[]{120, 240, 360, 360, 240, 120};

        for(int index = 0; index < 6; ++index) {
            final int circleIndex = index;
            ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.3F, 1.0F);
            animator.setDuration(750L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(delays[index]);
            this.addUpdateListener(animator, animation -> {
                this.scales[circleIndex] = (Float) animation.getAnimatedValue();
                this.invalidateSelf();
            });
            animators.add(animator);
        }

        return animators;
    }
}
