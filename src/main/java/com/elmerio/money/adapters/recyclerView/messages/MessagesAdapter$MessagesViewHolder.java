package com.elmerio.money.adapters.recyclerView.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.activities.popups.VideoPlayerActivity;
import com.elmerio.money.api.APIFiles;
import com.elmerio.money.api.APIService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AudioController;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.interfaces.DownloadCallbacks;
import com.elmerio.money.interfaces.FilesListener;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.squareup.picasso.Target;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.Call;

/**
 * A message row: the sender's name (groups), the text and the date; and its file, an image, a
 * video, an audio or a document: the user's own is uploaded as soon as it shows, another's is
 * downloaded on a tap, both with their progress and a retry; an audio plays with its progress.
 * The row is the listener of its uploads and downloads.
 */
public class MessagesAdapter$MessagesViewHolder extends RecyclerView.ViewHolder implements FilesListener {
    static final String[] TYPES = {"image", "video", "audio", "document", ""};

    @BindView(R.id.bubble)
    LinearLayout bubble;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.message)
    EmojiconTextView message;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.imageSection)
    View imageSection;
    @BindView(R.id.imageFile)
    ImageView imageFile;
    @BindView(R.id.downloadImage)
    View downloadImage;
    @BindView(R.id.cancelDownloadImage)
    View cancelDownloadImage;
    @BindView(R.id.mProgressDownloadImageInitial)
    View mProgressDownloadImageInitial;
    @BindView(R.id.mProgressDownloadImage)
    ProgressBar mProgressDownloadImage;
    @BindView(R.id.videoSection)
    View videoSection;
    @BindView(R.id.videoThumbnailFile)
    ImageView videoThumbnailFile;
    @BindView(R.id.playBtnVideo)
    View playBtnVideo;
    @BindView(R.id.downloadVideo)
    View downloadVideo;
    @BindView(R.id.cancelDownloadVideo)
    View cancelDownloadVideo;
    @BindView(R.id.mProgressDownloadVideoInitial)
    View mProgressDownloadVideoInitial;
    @BindView(R.id.mProgressDownloadVideo)
    ProgressBar mProgressDownloadVideo;
    @BindView(R.id.audioSection)
    View audioSection;
    @BindView(R.id.userAudioImage)
    ImageView userAudioImage;
    @BindView(R.id.playBtnAudio)
    View playBtnAudio;
    @BindView(R.id.retryDownloadAudio)
    View retryDownloadAudio;
    @BindView(R.id.cancelDownloadAudio)
    View cancelDownloadAudio;
    @BindView(R.id.audioSeekBar)
    SeekBar audioSeekBar;
    @BindView(R.id.mProgressDownloadAudioInitial)
    View mProgressDownloadAudioInitial;
    @BindView(R.id.mProgressDownloadAudio)
    ProgressBar mProgressDownloadAudio;
    @BindView(R.id.audioCurrentDurationAudio)
    TextView audioCurrentDurationAudio;
    @BindView(R.id.documentSection)
    View documentSection;
    @BindView(R.id.documentImage)
    View documentImage;
    @BindView(R.id.retryDownloadDocument)
    View retryDownloadDocument;
    @BindView(R.id.cancelDownloadDocument)
    View cancelDownloadDocument;
    @BindView(R.id.mProgressDownloadDocumentInitial)
    View mProgressDownloadDocumentInitial;
    @BindView(R.id.mProgressDownloadDocument)
    ProgressBar mProgressDownloadDocument;

    final MessagesAdapter adapter;
    final Context context;
    final Activity activity;
    final DownloadCallbacks downloadCallbacks;
    final AudioController audioController;
    final FilesListener uploadListener = this;
    final FilesListener downloadListener = this;
    final View[] starts;
    final View[] waits;
    MessagesModel model;
    Call call;
    /** The row's latest image load target: Picasso holds targets only weakly. */
    Target target;

    MessagesAdapter$MessagesViewHolder(MessagesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.activity = adapter.activity;
        this.context = activity;
        ButterKnife.bind(this, itemView);
        downloadCallbacks = new MessagesAdapter$MessagesViewHolder$2(this, adapter);
        audioController = new AudioController(adapter.mediaPlayer, new MessagesAdapter$MessagesViewHolder$3(this, adapter));
        starts = new View[]{downloadImage, downloadVideo, retryDownloadAudio, retryDownloadDocument};
        waits = new View[]{mProgressDownloadImageInitial, mProgressDownloadVideoInitial, mProgressDownloadAudioInitial, mProgressDownloadDocumentInitial};
        for (View start : starts) start.setOnClickListener(v -> transfer());
        for (View cancel : new View[]{cancelDownloadImage, cancelDownloadVideo, cancelDownloadAudio, cancelDownloadDocument}) {
            cancel.setOnClickListener(v -> call.cancel());
        }
        playBtnVideo.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("videoPath", FilesManager.getVideoPath(context, model.getVideoFile()))
                .putExtra("thumbnail", FilesManager.getVideoThumbnailFile(context, model.getVideoThumbnailFile()).getPath())));
        playBtnAudio.setOnClickListener(v -> play());
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && adapter.mediaPlayer.isPlaying()) adapter.mediaPlayer.seekTo(adapter.mediaPlayer.getDuration() * progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** 0 to 3 for a message with an image, video, audio or document, 4 for a text. */
    static int kind(MessagesModel message) {
        String[] files = files(message);
        for (int i = 0; i < 4; i++) {
            if (files[i] != null && !files[i].equals("null")) return i;
        }
        return 4;
    }

    static String[] files(MessagesModel message) {
        return new String[]{message.getImageFile(), message.getVideoFile(), message.getAudioFile(), message.getDocumentFile()};
    }

    static long duration(MessagesModel message) {
        try {
            return Long.parseLong(message.getDuration());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the message's file as its transfer stands: waiting, to start (or retry), or done. */
    void bind(MessagesModel message, int position) {
        model = message;
        int kind = kind(message);
        View[] sections = {imageSection, videoSection, audioSection, documentSection};
        for (int i = 0; i < 4; i++) sections[i].setVisibility(i == kind ? View.VISIBLE : View.GONE);
        if (kind == 4) return;
        String file = files(message)[kind];
        String thumbnail = message.getVideoThumbnailFile();
        if (kind == 2) {
            Realm realm = WhatsCloneApplication.getRealmInstance();
            ContactsModel sender = realm.where(ContactsModel.class).equalTo("id", message.getSenderID()).findFirst();
            realm.close();
            new MessagesAdapter$MessagesViewHolder$6(this, sender == null ? null : sender.getImage(), position, MessagesActivity.avatar(message.getUsername())).execute();
            resetAudio();
            audioSeekBar.setEnabled(false);
        }
        for (View view : new View[]{mProgressDownloadImage, mProgressDownloadVideo, mProgressDownloadAudio, mProgressDownloadDocument, cancelDownloadImage, cancelDownloadVideo,
                cancelDownloadAudio, cancelDownloadDocument, playBtnVideo, playBtnAudio, documentImage, starts[kind], waits[kind]}) {
            view.setVisibility(View.GONE);
        }
        resetImage();
        resetVideo();
        Boolean running = adapter.transfers.get(message.getId());
        if (!message.isFileUpload()) {
            if (kind == 0) new MessagesAdapter$MessagesViewHolder$4(this, file, message.getId(), message, new File(file)).execute();
            if (kind == 1) new MessagesAdapter$MessagesViewHolder$5(this, thumbnail, message.getId(), message, new File(thumbnail)).execute();
        } else if (!message.isFileDownLoad()) {
            if (kind == 0) new MessagesAdapter$MessagesViewHolder$9(this, file, message.getId()).execute();
            if (kind == 1) new MessagesAdapter$MessagesViewHolder$13(this, thumbnail, message.getId(), message).execute();
        } else {
            downloadCallbacks.onDownloadComplete(TYPES[kind], message);
            return;
        }
        if (running == null && !message.isFileUpload()) {
            transfer();
        } else {
            (Boolean.TRUE.equals(running) ? waits : starts)[kind].setVisibility(View.VISIBLE);
        }
    }

    /** Uploads the user's own file, or downloads another's, with its progress shown. */
    void transfer() {
        MessagesModel message = model;
        int kind = kind(message);
        String file = files(message)[kind];
        adapter.transfers.put(message.getId(), true);
        starts[kind].setVisibility(View.GONE);
        waits[kind].setVisibility(View.VISIBLE);
        APIFiles api = APIService.getInstance(context).createService(APIFiles.class, "https://api.chat-service.example/");
        AsyncTask task;
        if (message.isFileUpload()) {
            call = api.downloadFile(FilesManager.getFileName(file));
            task = new MessagesAdapter$MessagesViewHolder$15(this, call, file, String.valueOf(message.getId()), getAdapterPosition());
        } else {
            String thumbnail = message.getVideoThumbnailFile();
            call = api.uploadFile(file.substring(file.lastIndexOf('.') + 1), part("file", new File(file)),
                    kind == 1 && !thumbnail.equals("null") ? part("thumbnail", new File(thumbnail)) : null);
            // The message as it was sent: the stored one's file turns into the url on the upload.
            MessagesModel sent = new MessagesModel();
            sent.setVideoFile(file);
            sent.setAudioFile(file);
            task = kind == 0 ? new MessagesAdapter$MessagesViewHolder$16(this, call, message.getId(), file)
                    : kind == 1 ? new MessagesAdapter$MessagesViewHolder$17(this, call, message.getId(), sent, file)
                    : kind == 2 ? new MessagesAdapter$MessagesViewHolder$18(this, call, message.getId(), sent, file)
                    : new MessagesAdapter$MessagesViewHolder$19(this, call, message.getId(), file);
        }
        task.execute();
    }

    /** The file as a multipart part whose sending tells the row its progress. */
    MultipartBody.Part part(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long done = 0;
                try (Source source = Okio.source(file)) {
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.flush();
                        int progress = UtilsTime.calculateProgress(done += n, file.length());
                        adapter.handler.post(() -> uploadListener.onProgress(progress));
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        downloadCallbacks.onDownloadProgress(progress, TYPES[kind(model)]);
    }

    @Override
    public void onFinish(String name, MessagesModel message) {
        downloadCallbacks.onDownloadComplete(TYPES[kind(message)], message);
    }

    @Override
    public void onError(String name) {
        adapter.transfers.put(model.getId(), false);
        downloadCallbacks.onDownloadFailed(TYPES[kind(model)]);
    }

    void play() {
        if (audioController.play(FilesManager.getOutputFile(context, model.getAudioFile()).getPath())) {
            playBtnAudio.setVisibility(View.GONE);
            adapter.handler.post(new MessagesAdapter$MessagesViewHolder$20(this));
        }
    }

    void resetAudio() {
        audioSeekBar.setProgress(0);
        audioCurrentDurationAudio.setText(UtilsTime.formatDuration(duration(model)));
        playBtnAudio.setVisibility(View.VISIBLE);
    }

    void resetImage() {
        imageFile.setImageDrawable(null);
    }

    void loadImage(MessagesModel message) {
        if (message.getSenderID() == adapter.currentUserId) {
            new MessagesAdapter$MessagesViewHolder$7(this, message.getImageFile(), message.getId(), message).execute();
        } else {
            new MessagesAdapter$MessagesViewHolder$8(this, message.getImageFile(), message.getId(), message).execute();
        }
    }

    void resetVideo() {
        videoThumbnailFile.setImageDrawable(null);
        playBtnVideo.setVisibility(View.GONE);
    }

    void loadVideoThumbnail(MessagesModel message) {
        new MessagesAdapter$MessagesViewHolder$12(this, message.getVideoThumbnailFile(), message.getId()).execute();
    }

    void loadVideo(MessagesModel message) {
        playBtnVideo.setVisibility(View.VISIBLE);
    }
}
