/*
 * Opens the local video file named by the launching intent and shows its thumbnail until the view
 * reports info. Playback starts when the video is prepared or when the play button is tapped. play
 * hides the loading and play controls, shows the total duration and posts ticker, which rewrites
 * the elapsed time every 500 ms while the video plays. The volume button flips muted and makes the
 * matching mute call. ShareContent offers the file through the app's FileProvider.
 */
package com.elmerio.money.activities.popups;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.ui.CustomTextureView;

import java.io.File;

/**
 * Plays a message's video (extras videoPath, thumbnail) with its time and mute; shares it.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    @BindView(R.id.videoLayout)
    FrameLayout videoLayout;
    @BindView(R.id.feedThumbnail)
    ImageView feedThumbnail;
    @BindView(R.id.feedVideo)
    CustomTextureView feedVideo;
    @BindView(R.id.videoTime)
    TextView videoTime;
    @BindView(R.id.videoTimeTotal)
    TextView videoTimeTotal;
    @BindView(R.id.videoLoading)
    TextView videoLoading;
    @BindView(R.id.feedVideoPlayBtn)
    AppCompatImageButton feedVideoPlayBtn;
    @BindView(R.id.img_vol)
    AppCompatImageView img_vol;

    final Handler handler = new Handler();
    File video;
    /**
     * Starts false, so the first tap on the volume button mutes.
     */
    boolean muted;

    /** The time played, while it plays. */
    final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            videoTime.setText(UtilsTime.formatDuration(feedVideo.getCurrentPosition()));
            // Rescheduling only while playing ends the loop on pause or completion, and play posts
            // it again to restart it.
            if (feedVideo.isPlaying()) handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        video = new File(getIntent().getStringExtra("videoPath"));
        // String.valueOf turns a missing extra into the path "null" rather than a null argument.
        feedThumbnail.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(getIntent().getStringExtra("thumbnail"))));
        feedVideo.setVideoUri(Uri.fromFile(video));
        feedVideo.setOnPreparedListener(this::play);
        feedVideo.setOnInfoListener(() -> feedThumbnail.setVisibility(View.GONE));
        feedVideo.setOnErrorListener(() -> videoLoading.setVisibility(View.GONE));
        // Completion only shows the play button again, and tapping it calls play, which restarts
        // the ticker.
        feedVideo.setOnCompletionListener(() -> feedVideoPlayBtn.setVisibility(View.VISIBLE));
        feedVideo.openVideo();
        feedVideoPlayBtn.setOnClickListener(v -> play());
        img_vol.setOnClickListener(v -> {
            muted = !muted;
            if (muted) feedVideo.mute();
            else feedVideo.unmute();
        });
    }

    void play() {
        videoLoading.setVisibility(View.GONE);
        feedVideoPlayBtn.setVisibility(View.GONE);
        videoTimeTotal.setText(UtilsTime.formatDuration(feedVideo.getDuration()));
        feedVideo.start();
        handler.post(ticker);
    }

    void ShareContent() {
        // The authority is the package name plus ".provider", which must match a provider declared
        // for the app. The read-permission flag lets the chosen app open the content URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", video);
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    void oBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending ticker so it cannot touch the views after the activity is gone.
        handler.removeCallbacks(ticker);
        super.onDestroy();
    }
}
