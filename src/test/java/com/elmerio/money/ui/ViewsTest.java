package com.elmerio.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.util.ArrayList;
import java.util.List;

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

    /** Lays the view out at 200 px, then tells whether its drawing changes as time goes on. */
    private static boolean turns(View view) {
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 200, 200);
        Bitmap before = draw(view);
        idle(300);
        return !before.sameAs(draw(view));
    }

    /** Job 1: the arc turns only while shown and attached, in the colour set, across the whole view. */
    @Test
    public void progressSpinsWhileShownAndStopsWhenHiddenOrDetached() {
        CustomProgressView progress = new CustomProgressView(activity);
        progress.setVisibility(View.GONE);
        progress.setColor(Color.RED);
        root.addView(progress, new FrameLayout.LayoutParams(200, 200));
        idle(100);
        assertFalse("added hidden", turns(progress));
        progress.setVisibility(View.VISIBLE);
        assertTrue("shown", turns(progress));
        Bitmap bitmap = draw(progress);
        int outside = 0;
        for (int i = 0; i < 200 * 200; i++) {
            if (bitmap.getPixel(i % 200, i / 200) == Color.RED && (i % 200 > 110 || i / 200 > 110)) outside++;
        }
        assertTrue("red arc across the view", outside > 0);
        progress.setVisibility(View.INVISIBLE);
        assertFalse("hidden", turns(progress));
        progress.setVisibility(View.VISIBLE);
        root.removeView(progress);
        assertFalse("detached", turns(progress));
    }

    /** Widths of the dark runs along the middle row. */
    private static List<Integer> dots(Bitmap bitmap) {
        List<Integer> runs = new ArrayList<>();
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
        List<Integer> early = dots(draw(view));
        assertEquals(early.toString(), 6, early.size());
        assertTrue(early.toString(), early.get(0) < early.get(2) && early.get(5) < early.get(3));
        idle(400);
        List<Integer> later = dots(draw(view));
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

    /** The video view builds its player when its texture comes, plays it looping, and frees it on detach. */
    @Test
    public void textureViewPlaysItsVideoAndReleasesIt() {
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(3000, 10));
        CustomTextureView video = new CustomTextureView(activity);
        root.addView(video);
        boolean[] prepared = {false};
        video.setVideoUri(uri);
        video.setOnPreparedListener(() -> prepared[0] = true);
        video.enableLooping();
        video.openVideo();
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle(100);
        assertTrue(prepared[0] && video.getMediaPlayer().isLooping());
        video.start();
        assertTrue(video.isPlaying());
        root.removeView(video);
        assertNull(video.getMediaPlayer());
    }
}
