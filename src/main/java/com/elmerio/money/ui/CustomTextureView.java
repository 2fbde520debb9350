/*
 * Plays one video from a Uri onto the view's SurfaceTexture through a MediaPlayer and forwards
 * player events to four listeners, one of each kind. openVideo registers the view as its own
 * texture listener; if a texture already exists it builds and prepares the player at once, and
 * otherwise onSurfaceTextureAvailable builds it when the texture appears, or starts a player that
 * already exists. The Uri and looping flag are read only when the player is built, so setVideoUri
 * and enableLooping must come first. Detaching releases the texture and the player and unregisters
 * the texture listener.
 */
package com.elmerio.money.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.elmerio.money.helpers.AppHelper;

import java.io.IOException;

/**
 * TextureView can behave just like a normal view, it can perform transformations and transitions. It must be set to hardware accelerated window.
 */

public class CustomTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Null until a player is built and again after detach; the control methods below check for
     * null and do nothing or return a default.
     */
    private MediaPlayer mediaPlayer;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private Uri videoUri;
    /**
     * Copied into the player only while it is being built; changing it later has no effect on that
     * player.
     */
    private boolean looping = false;

    public CustomTextureView(Context context) {
        this(context, null);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    public final void setVideoUri(Uri uri) {
        this.videoUri = uri;
    }

    public final void openVideo() {

        // Registered first so that, with no texture yet, onSurfaceTextureAvailable builds the
        // player when one arrives.
        setSurfaceTextureListener(this);

        SurfaceTexture surfaceTexture = getSurfaceTexture();
        // With a texture already present the player is built here directly instead of waiting for
        // the callback.
        if (surfaceTexture != null) {
            Surface surface = new Surface(surfaceTexture);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getContext(), videoUri);
                mediaPlayer.setOnPreparedListener(player -> dispatchPrepared());
                mediaPlayer.setOnInfoListener((player, what, extra) -> dispatchInfo(what));
                mediaPlayer.setOnErrorListener((player, what, extra) -> dispatchError());
                mediaPlayer.setOnCompletionListener(player -> dispatchCompletion());
                mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                });
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setSurface(surface);
                // prepareAsync returns at once and the player is not started here;
                // dispatchPrepared reports when preparation finishes.
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(looping);
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                StringBuilder builder = new StringBuilder();
                builder.append("IOException ");
                builder.append(e.getMessage());
                AppHelper.log();
                // Both this path and the texture callback report setup exceptions to the error
                // listener.
                if (errorListener != null) {
                    errorListener.onError();
                }
                e.printStackTrace();
            }
        }
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public final void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public final void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public final void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public final void enableLooping() {
        looping = true;
    }

    @Override
    protected void onDetachedFromWindow() {

        if (getSurfaceTexture() != null) {
            AppHelper.log();
            // The texture is released only on Lollipop and later, here and in
            // onSurfaceTextureDestroyed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSurfaceTexture().release();
            }
        }

        if (mediaPlayer != null) {
            // Stops only while playing, then reset and release free the player. Nulling it makes
            // the getters return false or 0 and lets a later texture callback build a new one.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Unregistered so no texture callback reaches this view after detach until openVideo
        // registers it again.
        setSurfaceTextureListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // An existing player is started rather than rebuilt; a new player is built only when none
        // exists.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            Surface surface = new Surface(surfaceTexture);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getContext(), videoUri);
                mediaPlayer.setOnPreparedListener(player -> dispatchPrepared());
                mediaPlayer.setOnInfoListener((player, what, extra) -> dispatchInfo(what));
                mediaPlayer.setOnErrorListener((player, what, extra) -> dispatchError());
                mediaPlayer.setOnCompletionListener(player -> dispatchCompletion());
                mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                });
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setLooping(looping);
                mediaPlayer.setSurface(surface);
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                StringBuilder builder = new StringBuilder();
                builder.append("IOException ");
                builder.append(e.getMessage());
                AppHelper.log();
                if (errorListener != null) {
                    errorListener.onError();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the listener directly, so the prepared listener must be set before preparation
     * finishes.
     */
    final void dispatchPrepared() {
        preparedListener.onPrepared();
    }

    /**
     * Only the rendering-start code reaches the info listener. Returning false tells MediaPlayer
     * the info was not handled.
     */
    final boolean dispatchInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            infoListener.onInfo();
        }
        return false;
    }

    /**
     * Returning false from the error callback makes MediaPlayer also call the completion listener,
     * so an error reaches both listeners.
     */
    final boolean dispatchError() {
        errorListener.onError();
        return false;
    }

    final void dispatchCompletion() {
        completionListener.onCompletion();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surface.release();
        }
        // Returning true lets TextureView treat the texture as finished, with no further rendering
        // into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Keeps the player object but returns it to idle, so it needs a data source and preparation
     * again before it can play.
     */
    public final void reset() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    public final void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public final void mute() {
        if (mediaPlayer != null) {
            // Zero volume on both channels silences playback without pausing it; unmute sets both
            // back to full 1.0.
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }

    public final void unmute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    public final boolean isPlaying() {
        // With no player this reports not playing; the two getters below report 0 ms in the same
        // case.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    public final int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public final int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Called on player errors, and when setting up the player throws.
     */
    public interface OnErrorListener {
        void onError();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
