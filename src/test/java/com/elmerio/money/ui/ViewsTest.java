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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        idle(16);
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

    private FlexLayout flex(String text, int textWidth) {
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
        flex.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flex.layout(0, 0, flex.getMeasuredWidth(), flex.getMeasuredHeight());
        return flex;
    }

    /** Job 3: the trailing view sits after the text's last line when it fits there, below the text when not. */
    @Test
    public void flexLayoutPutsTrailingViewAfterLastLineOrBelow() {
        FlexLayout fits = flex("a long message that takes more than one line here x", ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = fits.findViewById(android.R.id.text1);
        View icon = fits.findViewById(android.R.id.icon);
        assertTrue(text.getLineCount() > 1);
        assertEquals("on the last line", text.getBottom(), fits.getHeight());
        assertEquals(fits.getHeight(), icon.getBottom());
        assertTrue(icon.getLeft() >= text.getLayout().getLineWidth(text.getLineCount() - 1));

        FlexLayout full = flex("x", 280);
        text = full.findViewById(android.R.id.text1);
        icon = full.findViewById(android.R.id.icon);
        assertEquals(1, text.getLineCount());
        assertEquals("below the text", text.getBottom(), icon.getTop());
        assertEquals(text.getHeight() + 10, full.getHeight());
    }

    private boolean turns(View view) {
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 100, 100);
        Bitmap before = draw(view);
        idle(300);
        return !before.sameAs(draw(view));
    }

    /** The spinner turns only while it is shown and attached. */
    @Test
    public void progressTurnsOnlyWhileShownAndAttached() {
        CustomProgressView progress = new CustomProgressView(activity);
        progress.setVisibility(View.GONE);
        progress.setColor(Color.RED);
        root.addView(progress, new FrameLayout.LayoutParams(100, 100));
        idle(100);
        assertFalse("added hidden", turns(progress));
        progress.setVisibility(View.VISIBLE);
        assertTrue("shown", turns(progress));
        root.removeView(progress);
        assertFalse("detached", turns(progress));
    }

    /** The video view builds its player when its texture comes, plays it prepared and looping, and frees it on detach. */
    @Test
    public void textureViewPlaysItsVideoAndReleasesIt() {
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(3000, 10));
        CustomTextureView video = new CustomTextureView(activity);
        root.addView(video, new FrameLayout.LayoutParams(100, 100));
        boolean[] prepared = {false};
        video.setVideoUri(uri);
        video.setOnPreparedListener(() -> prepared[0] = true);
        video.setOnErrorListener(() -> { throw new AssertionError("error"); });
        video.enableLooping();
        video.openVideo();
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle(100);
        assertTrue(prepared[0]);
        assertTrue(video.getMediaPlayer().isLooping());
        video.start();
        assertTrue(video.isPlaying());
        assertEquals(3000, video.getDuration());
        root.removeView(video);
        assertFalse(video.isPlaying());
        assertEquals(null, video.getMediaPlayer());
    }
}
