/*
 * Clips what the view draws to a circle centred in it, with a radius of half its shorter side.
 * onSizeChanged rebuilds the circular path when the size changes, and dispatchDraw clips to that
 * path around the children's drawing.
 */
package com.elmerio.money.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.opengl.GLSurfaceView;

public class CircleVideo extends GLSurfaceView {

    private Path clipPath;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // For example, a 300x200 view gives a radius of 100 centred at (150, 100).
            int radius = Math.min(w, h) / 2;
            this.clipPath = new Path();
            this.clipPath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(this.clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    protected CircleVideo() {
        super(null);
    }
}
