package com.elmerio.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Frames come as the clock moves; otherwise an endless animation never lets the looper idle.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** Frame by frame: a paused choreographer gives one frame each time the clock moves. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Job 1: the arc turns while shown, in the colour set, across the whole view; hidden, it stands still. */
    @Test
    public void progressSpinsWhileShownAndStopsWhenHidden() {
        CustomProgressView progress = new CustomProgressView(activity);
        progress.setColor(Color.RED);
        root.addView(progress, new FrameLayout.LayoutParams(200, 200));
        idle(500);
        Bitmap first = draw(progress);
        int red = 0, outside = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                if (first.getPixel(x, y) == Color.RED) {
                    red++;
                    if (x > 110 || y > 110) outside++;
                }
            }
        }
        assertTrue("arc drawn in red", red > 50);
        assertTrue("arc uses the view's size", outside > 0);
        idle(500);
        assertFalse("turns", first.sameAs(draw(progress)));

        progress.setVisibility(View.INVISIBLE);
        Bitmap hidden = draw(progress);
        idle(1000);
        assertTrue("stands still when hidden", hidden.sameAs(draw(progress)));
    }

    /** Widths of the dark runs along the middle row. */
    private static java.util.List<Integer> dots(Bitmap bitmap) {
        java.util.List<Integer> runs = new java.util.ArrayList<>();
        int run = 0;
        for (int x = 0; x <= bitmap.getWidth(); x++) {
            boolean dark = x < bitmap.getWidth() && Color.red(bitmap.getPixel(x, bitmap.getHeight() / 2)) < 128;
            if (dark) {
                run++;
            } else if (run > 0) {
                runs.add(run);
                run = 0;
            }
        }
        return runs;
    }

    /** Job 2: six dots inside the view, the outer ones shrinking first and the middle ones after. */
    @Test
    public void pulseIndicatorDrawsSixDotsPulsingInTurn() {
        View view = new View(activity);
        CirclePulseIndicator indicator = new CirclePulseIndicator();
        view.setBackground(indicator);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        indicator.start();
        idle(500);
        java.util.List<Integer> early = dots(draw(view));
        assertEquals(early.toString(), 6, early.size());
        assertTrue(early.toString(), early.get(0) < early.get(2) && early.get(5) < early.get(3));
        idle(400);
        java.util.List<Integer> later = dots(draw(view));
        assertEquals(later.toString(), 6, later.size());
        assertTrue(later.toString(), later.get(0) > later.get(2) && later.get(5) > later.get(3));
    }
}
