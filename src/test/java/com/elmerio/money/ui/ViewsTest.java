/*
 * Robolectric tests for three of the app's custom views and a drawable: a spinning progress arc, a
 * six-dot pulsing indicator, a layout that places a trailing view after its text's last line or
 * below it, and a texture view that plays video. Each test adds its view to a FrameLayout in a
 * live activity built in setUp, then moves the main looper's clock with idle so animations and
 * callbacks run. Drawing is checked by drawing into a canvas and reading what it recorded. Because
 * the choreographer is paused first, no frame happens unless idle is called.
 */
package com.elmerio.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerio.money.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Both are rebuilt before each test; root is the content view every test attaches to, so
     * removing a view from it detaches that view.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Frames come as the clock moves; otherwise an endless animation never lets the looper idle.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, so views added later join a
        // window that is showing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // One frame lets the empty root finish its first layout before any test adds a view.
        idle(16);
    }

    /** Frame by frame: a paused choreographer gives one frame each time the clock moves. */
    private static void idle(long ms) {
        // Steps of 16 ms give one frame per step, as a 60 Hz display would; a single idleFor of
        // the whole span would give one frame. The span rounds up to whole steps: 100 gives 7
        // steps (112 ms), 300 gives 19 (304 ms).
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The arc the view draws now, as Robolectric's canvas records it. */
    private static ShadowCanvas.ArcPaintHistoryEvent arc(View view) {
        // A fresh canvas each time, so arc 0 is the arc of this draw and not of an earlier one.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getDrawnArc(0);
    }

    /**
     * Turning means the start angle after about 300 ms of frames differs at all from the angle
     * before.
     */
    private static boolean turns(View view) {
        float start = arc(view).startAngle;
        idle(300);
        return arc(view).startAngle != start;
    }

    /** Job 1: the arc turns only while shown and attached, in the colour set, across the whole view. */
    @Test
    public void progressSpinsWhileShownAndStopsWhenHiddenOrDetached() {
        CustomProgressView progress = new CustomProgressView(activity);
        // Hidden before it is added, so the first check covers a view that is attached while
        // already gone.
        progress.setVisibility(View.GONE);
        progress.setColor(Color.RED);
        root.addView(progress, new FrameLayout.LayoutParams(200, 200));
        idle(100);
        assertFalse("added hidden", turns(progress));
        progress.setVisibility(View.VISIBLE);
        assertTrue("shown", turns(progress));
        ShadowCanvas.ArcPaintHistoryEvent arc = arc(progress);
        assertEquals(Color.RED, arc.paint.getColor());
        // The oval is 2.5 px in from every edge of the 200 by 200 view, leaving an arc 195 px
        // across.
        assertEquals(new RectF(2.5f, 2.5f, 197.5f, 197.5f), arc.oval);
        progress.setVisibility(View.INVISIBLE);
        assertFalse("hidden", turns(progress));
        // Made visible again before removal, so detachment is the only reason left for it to stop.
        progress.setVisibility(View.VISIBLE);
        root.removeView(progress);
        assertFalse("detached", turns(progress));
    }

    /** Records each circle where it lands (Robolectric's canvas keeps no moves or scales): x, y, radius. */
    private static class Circles extends Canvas {
        /**
         * One entry per drawCircle: absolute x, absolute y and radius, after the current translate
         * and scale.
         */
        final List<float[]> drawn = new ArrayList<>();
        private final ArrayDeque<float[]> saved = new ArrayDeque<>();
        /**
         * Current transform as x offset, y offset, scale; it starts as the identity.
         */
        private float[] at = {0, 0, 1};

        /**
         * Returns the depth after the push, so restoreToCount with that number pops back to the
         * state before this save: the first save returns 1, and restoreToCount(1) pops until the
         * stack is empty.
         */
        @Override public int save() { saved.push(at.clone()); return saved.size(); }
        @Override public void restore() { at = saved.pop(); }
        @Override public void restoreToCount(int count) { while (saved.size() >= count) restore(); }
        /**
         * The offset is multiplied by the current scale because a translate after a scale moves in
         * scaled units.
         */
        @Override public void translate(float dx, float dy) { at[0] += at[2] * dx; at[1] += at[2] * dy; }
        /**
         * A single factor, taken from sx, serves both axes.
         */
        @Override public void scale(float sx, float sy) { at[2] *= sx; }
        @Override public void drawCircle(float x, float y, float r, Paint paint) { drawn.add(new float[]{at[0] + at[2] * x, at[1] + at[2] * y, at[2] * r}); }
    }

    /** The dots drawn, checked to lie in a row inside the view. */
    private static List<float[]> dots(View view) {
        Circles canvas = new Circles();
        view.draw(canvas);
        // Exactly six circles, and each one's left edge must be at or past the previous one's
        // right edge, which also fixes the list's order as left to right.
        assertEquals(6, canvas.drawn.size());
        float left = 0;
        for (float[] dot : canvas.drawn) {
            assertTrue(dot[0] - dot[2] >= left && dot[0] + dot[2] <= view.getWidth() && dot[1] - dot[2] >= 0 && dot[1] + dot[2] <= view.getHeight());
            left = dot[0] + dot[2];
        }
        return canvas.drawn;
    }

    /** Job 2: six dots inside the view, the outer ones shrinking first and the middle ones after. */
    @Test
    public void pulseIndicatorDrawsSixDotsPulsingInTurn() {
        View view = new View(activity);
        CirclePulseIndicator indicator = new CirclePulseIndicator();
        view.setBackground(indicator);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        // Started before the clock moves, so the dots below are 512 ms and then 912 ms into the
        // animation.
        indicator.start();
        idle(500);
        List<float[]> early = dots(view);
        // Indexes 0 and 5 are the outer dots and 2 and 3 the middle ones, since dots checked their
        // left-to-right order.
        assertTrue(early.get(0)[2] < early.get(2)[2] && early.get(5)[2] < early.get(3)[2]);
        idle(400);
        List<float[]> later = dots(view);
        assertTrue(later.get(0)[2] > later.get(2)[2] && later.get(5)[2] > later.get(3)[2]);
    }

    private FlexLayout flex(String text, int textWidth) {
        // The attributes name text1 as the text and icon as the trailing view; the children below
        // are given those ids.
        FlexLayout flex = new FlexLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.flexTextView, "@android:id/text1")
                .addAttribute(R.attr.flexTrailingView, "@android:id/icon").build());
        TextView textView = new TextView(activity);
        textView.setId(android.R.id.text1);
        textView.setText(text);
        flex.addView(textView, new RelativeLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        View icon = new View(activity);
        icon.setId(android.R.id.icon);
        flex.addView(icon, new RelativeLayout.LayoutParams(30, 10));
        root.addView(flex);
        // At most 40 px wide with a 30 px icon leaves 10 px beside the text for the icon to share
        // a line; height is unbounded.
        flex.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flex.layout(0, 0, flex.getMeasuredWidth(), flex.getMeasuredHeight());
        return flex;
    }

    /** Job 3: the trailing view sits after the text's last line when it fits there, below the text when not. */
    @Test
    public void flexLayoutPutsTrailingViewAfterLastLineOrBelow() {
        // The newline forces a second line, and the short last line "ok" leaves room for the icon
        // after it.
        FlexLayout fits = flex("a long message that takes two lines\nok", ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = fits.findViewById(android.R.id.text1);
        View icon = fits.findViewById(android.R.id.icon);
        assertTrue(text.getLineCount() > 1);
        // The text reaching the layout's bottom shows no extra row was added for the icon.
        assertEquals("on the last line", text.getBottom(), fits.getHeight());
        assertEquals(fits.getHeight(), icon.getBottom());
        assertTrue(icon.getLeft() >= text.getLayout().getLineWidth(text.getLineCount() - 1));

        // A 30 px text plus the 30 px icon needs 60 px, more than the 40 allowed, so the icon must
        // go below.
        FlexLayout full = flex("x", 30);
        text = full.findViewById(android.R.id.text1);
        icon = full.findViewById(android.R.id.icon);
        assertEquals(1, text.getLineCount());
        assertEquals("below the text", text.getBottom(), icon.getTop());
        // Below the text, the layout's height grows by exactly the icon's 10 px.
        assertEquals(text.getHeight() + 10, full.getHeight());

        FlexLayout spaced = flex("xx", ViewGroup.LayoutParams.WRAP_CONTENT);
        text = spaced.findViewById(android.R.id.text1);
        ((RelativeLayout.LayoutParams) text.getLayoutParams()).setMargins(5, 0, 5, 0);
        text.requestLayout();
        spaced.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("text margins kept", text.getMeasuredWidth() + 10, spaced.getMeasuredWidth());
        assertEquals(1, text.getLineCount());
    }

    /** Job 3: a trailing view that fits after the last line, though not after the widest, stays inside the width given. */
    @Test
    public void flexLayoutKeepsTrailingViewAfterLastLineInsideWidthGiven() {
        // The first line is the widest; the short last line is where the icon must fit, without
        // the layout growing past 40 px.
        FlexLayout flex = flex("twelve chars\nfive", ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = flex.findViewById(android.R.id.text1);
        View icon = flex.findViewById(android.R.id.icon);
        assertEquals(2, text.getLineCount());
        assertTrue(flex.getWidth() <= 40 && icon.getLeft() >= text.getLayout().getLineWidth(1));
    }

    /** The video view builds its player when its texture comes, plays it looping, and frees it on detach. */
    @Test
    public void textureViewPlaysItsVideoAndReleasesIt() {
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        // Registers the clip as readable with a 3000 ms duration and a 10 ms preparation delay;
        // the idle below outlasts that delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(3000, 10));
        CustomTextureView video = new CustomTextureView(activity);
        root.addView(video);
        // One-element arrays let the lambdas set a flag they could not assign as a local.
        boolean[] prepared = {false};
        video.setVideoUri(uri);
        video.setOnPreparedListener(() -> prepared[0] = true);
        video.enableLooping();
        video.openVideo();
        // The test calls the listener itself, handing over a surface texture, since Robolectric
        // gives the view no real one.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle(100);
        assertTrue(prepared[0] && video.getMediaPlayer().isLooping());
        video.start();
        assertTrue(video.isPlaying());
        root.removeView(video);
        // Removing the view from root detaches it, and the player must be gone afterwards.
        assertNull(video.getMediaPlayer());

        // Never added to root, and its clip is not registered, so setting the data source fails;
        // no idle follows, so the error must be reported while the texture callback runs.
        CustomTextureView missing = new CustomTextureView(activity);
        boolean[] failed = {false};
        missing.setVideoUri(Uri.parse("file:///sdcard/missing.mp4"));
        missing.setOnErrorListener(() -> failed[0] = true);
        missing.openVideo();
        missing.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertTrue("a video that can't be read is told", failed[0]);
    }
}
