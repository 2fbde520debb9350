/*
 * A chat message row in a RecyclerView. It shows only the section for the message's first file
 * kind, draws a preview of that file, and runs the file's transfer with its own start, spinner,
 * progress and cancel views. bind reads the message's upload and download flags and the adapter's
 * transfers map, then either starts a transfer at once, offers a start or retry control, or shows
 * the finished file. transfer builds a Retrofit call and passes it to an AsyncTask. Progress,
 * finish and error reports come back to this holder as FilesListener and are sent on to
 * TransferCallbacks by type name. The adapter shares its transfers map, caches, MediaPlayer and
 * handler with every row.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.elmerio.money.R;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.activities.popups.VideoPlayerActivity;
import com.elmerio.money.api.APIFiles;
import com.elmerio.money.api.APIService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.AudioController;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.helpers.images.BlurTransformationPicasso;
import com.elmerio.money.interfaces.AudioCallbacks;
import com.elmerio.money.interfaces.DownloadCallbacks;
import com.elmerio.money.interfaces.FilesListener;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.squareup.picasso.Picasso;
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
    /**
     * Indexed by the value kind() returns. TYPES[k] is the name that TransferCallbacks switches
     * on, and the empty string at index 4 (a text message) matches none of its cases.
     */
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

    /**
     * The context is the adapter's activity, so it can start activities and load images for the
     * screen that owns the list.
     */
    final MessagesAdapter adapter;
    final Context context;
    final Activity activity;
    final DownloadCallbacks downloadCallbacks;
    final AudioController audioController;
    /**
     * Both listeners are this holder, so uploads and downloads report along the same path.
     */
    final FilesListener uploadListener = this;
    final FilesListener downloadListener = this;
    /**
     * Indexed like kind(): the view that starts a transfer, a download button for an image or
     * video and a retry button for an audio or document. onDownloadFailed shows these same views
     * again.
     */
    final View[] starts;
    /**
     * Spinners shown from the moment transfer() starts until the first progress report swaps them
     * for a determinate bar.
     */
    final View[] waits;
    /**
     * The message last bound. Reports that arrive later are read against whatever message is bound
     * when they arrive, because onProgress, onError and play all use this field.
     */
    MessagesModel model;
    /**
     * The latest transfer call, which the cancel buttons cancel. It is null until transfer() first
     * runs on this holder.
     */
    Call call;
    /** The row's latest image load target: Picasso holds targets only weakly. */
    Target target;

    MessagesAdapter$MessagesViewHolder(MessagesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.activity = adapter.activity;
        this.context = activity;
        // Views must be bound before the arrays below are built from them; otherwise starts and
        // waits would hold nulls and setting their listeners would fail.
        ButterKnife.bind(this, itemView);
        // Both callback objects keep a reference back to this holder and act on its views.
        downloadCallbacks = new TransferCallbacks(this, adapter);
        audioController = new AudioController(adapter.mediaPlayer, new AudioPlayerCallbacks(this, adapter));
        starts = new View[]{downloadImage, downloadVideo, retryDownloadAudio, retryDownloadDocument};
        waits = new View[]{mProgressDownloadImageInitial, mProgressDownloadVideoInitial, mProgressDownloadAudioInitial, mProgressDownloadDocumentInitial};
        // Every start or retry view calls transfer(), which decides from the bound model whether
        // to upload or download.
        for (View start : starts) start.setOnClickListener(v -> transfer());
        for (View cancel : new View[]{cancelDownloadImage, cancelDownloadVideo, cancelDownloadAudio, cancelDownloadDocument}) {
            // Cancelling makes Retrofit report a failure. For a document upload this goes through
            // DocumentUploadTask's onFailure to onError, which brings back the retry control.
            cancel.setOnClickListener(v -> call.cancel());
        }
        // Both paths are resolved from the bound model only when the button is tapped, so they
        // always match the message the row shows at that moment.
        playBtnVideo.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("videoPath", FilesManager.getVideoPath(context, model.getVideoFile()))
                .putExtra("thumbnail", FilesManager.getVideoThumbnailFile(context, model.getVideoThumbnailFile()).getPath())));
        playBtnAudio.setOnClickListener(v -> play());
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar runs from 0 to 100 percent. With a 60000 ms track and progress 25, the
                // player seeks to 60000*25/100 = 15000 ms. Only user drags count, and only while
                // the shared player is playing.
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
        // Fields are checked in the order image, video, audio, document, and the first one that is
        // neither null nor the string "null" wins. So a message that has both an image and an
        // audio counts as an image (0).
        for (int i = 0; i < 4; i++) {
            if (files[i] != null && !files[i].equals("null")) return i;
        }
        return 4;
    }

    static String[] files(MessagesModel message) {
        // The order must match TYPES, the sections array in bind, and the starts and waits arrays.
        return new String[]{message.getImageFile(), message.getVideoFile(), message.getAudioFile(), message.getDocumentFile()};
    }

    static long duration(MessagesModel message) {
        // The duration is stored as a string, e.g. "12500" gives 12500. A null or non-numeric
        // value throws NumberFormatException, which falls back to 0.
        try {
            return Long.parseLong(message.getDuration());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the message's file as its transfer stands: waiting, to start (or retry), or done. */
    void bind(MessagesModel message, int position) {
        // model is set first because resetAudio and the listeners read it.
        model = message;
        int kind = kind(message);
        View[] sections = {imageSection, videoSection, audioSection, documentSection};
        // Only the section for this kind stays visible. A text message (4) hides all four and
        // returns.
        for (int i = 0; i < 4; i++) sections[i].setVisibility(i == kind ? View.VISIBLE : View.GONE);
        if (kind == 4) return;
        String file = files(message)[kind];
        // The thumbnail is read for every kind but used only for a video.
        String thumbnail = message.getVideoThumbnailFile();
        if (kind == 2) {
            Realm realm = WhatsCloneApplication.getRealmInstance();
            // The sender's image is read before realm.close(), because a managed object can't be
            // read once its Realm is closed. A missing contact passes null.
            ContactsModel sender = realm.where(ContactsModel.class).equalTo("id", message.getSenderID()).findFirst();
            realm.close();
            // The task gets the contact image or null, the row position, and the fallback that
            // MessagesActivity.avatar builds from the username.
            new AudioSenderImageTask(this, sender == null ? null : sender.getImage(), position, MessagesActivity.avatar(message.getUsername())).execute();
            // The seek bar starts at zero with the full duration shown, and it stays disabled
            // until onDownloadComplete enables it for the audio.
            resetAudio();
            audioSeekBar.setEnabled(false);
        }
        // A recycled row may keep the visibility left by a previous message, so every progress,
        // cancel, play and document view is hidden, along with this kind's start and wait views.
        for (View view : new View[]{mProgressDownloadImage, mProgressDownloadVideo, mProgressDownloadAudio, mProgressDownloadDocument, cancelDownloadImage, cancelDownloadVideo,
                cancelDownloadAudio, cancelDownloadDocument, playBtnVideo, playBtnAudio, documentImage, starts[kind], waits[kind]}) {
            view.setVisibility(View.GONE);
        }
        // Old bitmaps are cleared so a recycled row doesn't show the previous message's picture
        // while the preview tasks load.
        resetImage();
        resetVideo();
        // In the transfers map, null means no transfer has started for this id, true means
        // transfer() has started one, and false means onError reported a failure.
        Boolean running = adapter.transfers.get(message.getId());
        // The file is in one of three states. If the user's own file isn't uploaded yet, the local
        // preview shows. If it is on the server but not downloaded, a blurred preview shows. If it
        // is downloaded, the finished view shows at once.
        if (!message.isFileUpload()) {
            if (kind == 0) new LocalImageTask(this, file, message.getId(), message, new File(file)).execute();
            if (kind == 1) new LocalVideoThumbnailTask(this, thumbnail, message.getId(), message, new File(thumbnail)).execute();
        } else if (!message.isFileDownLoad()) {
            if (kind == 0) new BlurredImageTask(this, file, message.getId()).execute();
            if (kind == 1) new BlurredVideoThumbnailTask(this, thumbnail, message.getId(), message).execute();
        } else {
            // The final layout for the kind is applied, and the return skips the start and wait
            // controls below.
            downloadCallbacks.onDownloadComplete(TYPES[kind], message);
            return;
        }
        // An upload starts by itself only when no transfer has been recorded for the id. A
        // download always waits for a tap. A running transfer (true) shows its spinner, and a
        // failed one (false) shows its start control.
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
        // The transfer is marked running before the call is built, so a rebind while it runs shows
        // the spinner rather than starting it again.
        adapter.transfers.put(message.getId(), true);
        starts[kind].setVisibility(View.GONE);
        waits[kind].setVisibility(View.VISIBLE);
        APIFiles api = APIService.getInstance(context).createService(APIFiles.class, "https://api.chat-service.example/");
        AsyncTask task;
        // A true upload flag means the file is already on the server, so the row downloads it by
        // the name FilesManager.getFileName takes from the stored value.
        if (message.isFileUpload()) {
            call = api.downloadFile(FilesManager.getFileName(file));
            // The adapter position is taken when the transfer starts; the download task gets it as
            // it stood then.
            task = new FileDownloadTask(this, call, file, String.valueOf(message.getId()), getAdapterPosition());
        } else {
            String thumbnail = message.getVideoThumbnailFile();
            // The type sent is the text after the last dot, e.g. "/a/clip.mp4" gives "mp4". With
            // no dot, lastIndexOf gives -1 and the whole path is sent. A thumbnail part goes along
            // only for a video whose thumbnail isn't the string "null".
            call = api.uploadFile(file.substring(file.lastIndexOf('.') + 1), part("file", new File(file)),
                    kind == 1 && !thumbnail.equals("null") ? part("thumbnail", new File(thumbnail)) : null);
            // The message as it was sent: the stored one's file turns into the url on the upload.
            MessagesModel sent = new MessagesModel();
            // Both fields get the local path; only the video and audio upload tasks receive this
            // copy.
            sent.setVideoFile(file);
            sent.setAudioFile(file);
            // The upload task is chosen by kind. Kind 3 falls to the document task, and bind never
            // calls transfer for a text message.
            task = kind == 0 ? new ImageUploadTask(this, call, message.getId(), file)
                    : kind == 1 ? new VideoUploadTask(this, call, message.getId(), sent, file)
                    : kind == 2 ? new AudioUploadTask(this, call, message.getId(), sent, file)
                    : new DocumentUploadTask(this, call, message.getId(), file);
        }
        task.execute();
    }

    /** The file as a multipart part whose sending tells the row its progress. */
    MultipartBody.Part part(String name, File file) {
        // The file's own name is used as the form-data filename, and the body streams the file
        // instead of loading it into memory.
        return MultipartBody.Part.createFormData(name, file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // The length is known in advance, so the total needed for the progress figure is
                // fixed before sending starts.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long done = 0;
                try (Source source = Okio.source(file)) {
                    // Reads up to 8192 bytes at a time into the sink's buffer and flushes each
                    // chunk. The progress therefore follows bytes handed to the request, not bytes
                    // read from disk.
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.flush();
                        // done adds up the bytes sent so far; calculateProgress gets that count
                        // and the file length.
                        int progress = UtilsTime.calculateProgress(done += n, file.length());
                        // The report is posted through the adapter's handler instead of being
                        // called on the thread that writes the body.
                        adapter.handler.post(() -> uploadListener.onProgress(progress));
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        // The type comes from the bound model's kind, so the report moves that kind's bar.
        downloadCallbacks.onDownloadProgress(progress, TYPES[kind(model)]);
    }

    @Override
    public void onFinish(String name, MessagesModel message) {
        // Unlike the other two reports, this one takes the kind from the message passed in, which
        // may carry the new server url.
        downloadCallbacks.onDownloadComplete(TYPES[kind(message)], message);
    }

    @Override
    public void onError(String name) {
        // Recording false makes the next bind show the start or retry control instead of starting
        // the upload again.
        adapter.transfers.put(model.getId(), false);
        downloadCallbacks.onDownloadFailed(TYPES[kind(model)]);
    }

    void play() {
        // The play button hides and the ticker starts only when the controller reports that
        // playback began; otherwise the row stays as it was.
        if (audioController.play(FilesManager.getOutputFile(context, model.getAudioFile()).getPath())) {
            playBtnAudio.setVisibility(View.GONE);
            adapter.handler.post(new AudioProgressTicker(this));
        }
    }

    void resetAudio() {
        audioSeekBar.setProgress(0);
        // Shows the message's whole stored duration, or 0 when it can't be parsed.
        audioCurrentDurationAudio.setText(UtilsTime.formatDuration(duration(model)));
        playBtnAudio.setVisibility(View.VISIBLE);
    }

    void resetImage() {
        imageFile.setImageDrawable(null);
    }

    void loadImage(MessagesModel message) {
        // Compares the sender id with the current user to choose the task for a sent or a received
        // image.
        if (message.getSenderID() == adapter.currentUserId) {
            new SentImageTask(this, message.getImageFile(), message.getId(), message).execute();
        } else {
            new ReceivedImageTask(this, message.getImageFile(), message.getId(), message).execute();
        }
    }

    void resetVideo() {
        videoThumbnailFile.setImageDrawable(null);
        playBtnVideo.setVisibility(View.GONE);
    }

    void loadVideoThumbnail(MessagesModel message) {
        new VideoThumbnailTask(this, message.getVideoThumbnailFile(), message.getId()).execute();
    }

    void loadVideo(MessagesModel message) {
        // Only shows the play button; the video path is resolved when it is tapped.
        playBtnVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Sends each report, by type name, to one of the four view groups of its row.
     */
    static final class TransferCallbacks implements DownloadCallbacks {
        final MessagesAdapter$MessagesViewHolder viewHolder;
        final MessagesAdapter adapter;

        TransferCallbacks(MessagesAdapter$MessagesViewHolder viewHolder, MessagesAdapter adapter) {
            this.viewHolder = viewHolder;
            this.adapter = adapter;
        }

        @Override
        public final void onDownloadProgress(int progress, String type) {
            char typeIndex;
            // Maps "image", "video", "audio" and "document" to 0–3. Any other string gets Character.MAX_VALUE, the
            // largest char value, which matches no branch below, so the call changes nothing.
            switch (type) {
                case "audio":
                    typeIndex = 2;
                    break;
                case "document":
                    typeIndex = 3;
                    break;
                case "image":
                    typeIndex = 0;
                    break;
                case "video":
                    typeIndex = 1;
                    break;
                default:
                    typeIndex = Character.MAX_VALUE;
                    break;
            }
            // The initial spinner gives way to a determinate bar with a cancel button, and progress is passed
            // straight to the bar.
            if (typeIndex == 0) {
                viewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
                viewHolder.mProgressDownloadImage.setVisibility(View.VISIBLE);
                viewHolder.cancelDownloadImage.setVisibility(View.VISIBLE);
                viewHolder.mProgressDownloadImage.setIndeterminate(false);
                viewHolder.mProgressDownloadImage.getIndeterminateDrawable()
                        .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                viewHolder.mProgressDownloadImage.setProgress(progress);
            } else if (typeIndex == 1) {
                viewHolder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
                viewHolder.mProgressDownloadVideo.setVisibility(View.VISIBLE);
                viewHolder.cancelDownloadVideo.setVisibility(View.VISIBLE);
                viewHolder.mProgressDownloadVideo.setIndeterminate(false);
                viewHolder.mProgressDownloadVideo.getIndeterminateDrawable()
                        .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                viewHolder.mProgressDownloadVideo.setProgress(progress);
            } else if (typeIndex == 2) {
                viewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
                viewHolder.mProgressDownloadAudio.setVisibility(View.VISIBLE);
                viewHolder.cancelDownloadAudio.setVisibility(View.VISIBLE);
                viewHolder.mProgressDownloadAudio.setIndeterminate(false);
                viewHolder.mProgressDownloadAudio.getIndeterminateDrawable()
                        .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                viewHolder.mProgressDownloadAudio.setProgress(progress);
            } else if (typeIndex == 3) {
                viewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
                viewHolder.mProgressDownloadDocument.setVisibility(View.VISIBLE);
                viewHolder.cancelDownloadDocument.setVisibility(View.VISIBLE);
                viewHolder.mProgressDownloadDocument.setIndeterminate(false);
                viewHolder.mProgressDownloadDocument.getIndeterminateDrawable()
                        .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                viewHolder.mProgressDownloadDocument.setProgress(progress);
            }
        }

        @Override
        public final void onDownloadFailed(String type) {
            char typeIndex;
            switch (type) {
                case "audio":
                    typeIndex = 2;
                    break;
                case "document":
                    typeIndex = 3;
                    break;
                case "image":
                    typeIndex = 0;
                    break;
                case "video":
                    typeIndex = 1;
                    break;
                default:
                    typeIndex = Character.MAX_VALUE;
                    break;
            }
            if (typeIndex == 0) {
                viewHolder.mProgressDownloadImage.setVisibility(View.GONE);
                viewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadImage.setVisibility(View.GONE);
                viewHolder.downloadImage.setVisibility(View.VISIBLE);
            } else if (typeIndex == 1) {
                viewHolder.mProgressDownloadVideo.setVisibility(View.GONE);
                viewHolder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadVideo.setVisibility(View.GONE);
                viewHolder.downloadVideo.setVisibility(View.VISIBLE);
            } else if (typeIndex == 2) {
                viewHolder.mProgressDownloadAudio.setVisibility(View.GONE);
                viewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadAudio.setVisibility(View.GONE);
                viewHolder.retryDownloadAudio.setVisibility(View.VISIBLE);
            } else if (typeIndex == 3) {
                viewHolder.mProgressDownloadDocument.setVisibility(View.GONE);
                viewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadDocument.setVisibility(View.GONE);
                viewHolder.retryDownloadDocument.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onDownloadComplete(String type, MessagesModel messagesModel) {
            char typeIndex;
            switch (type) {
                case "audio":
                    typeIndex = 2;
                    break;
                case "document":
                    typeIndex = 3;
                    break;
                case "image":
                    typeIndex = 0;
                    break;
                case "video":
                    typeIndex = 1;
                    break;
                default:
                    typeIndex = Character.MAX_VALUE;
                    break;
            }
            if (typeIndex == 0) {
                viewHolder.mProgressDownloadImage.setVisibility(View.GONE);
                viewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadImage.setVisibility(View.GONE);
                viewHolder.downloadImage.setVisibility(View.GONE);
                // The old picture is cleared before loading, so a late preview doesn't stay up in
                // place of the full image.
                viewHolder.resetImage();
                viewHolder.loadImage(messagesModel);
                viewHolder.adapter.markDownloaded(messagesModel.getId());
            } else if (typeIndex == 1) {
                viewHolder.mProgressDownloadVideo.setVisibility(View.GONE);
                viewHolder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadVideo.setVisibility(View.GONE);
                viewHolder.downloadVideo.setVisibility(View.GONE);
                viewHolder.resetVideo();
                viewHolder.loadVideoThumbnail(messagesModel);
                viewHolder.loadVideo(messagesModel);
                viewHolder.adapter.markDownloaded(messagesModel.getId());
            } else if (typeIndex == 2) {
                viewHolder.mProgressDownloadAudio.setVisibility(View.GONE);
                viewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadAudio.setVisibility(View.GONE);
                viewHolder.retryDownloadAudio.setVisibility(View.GONE);
                // This second hide of the same cancel button changes nothing.
                viewHolder.cancelDownloadAudio.setVisibility(View.GONE);
                viewHolder.playBtnAudio.setVisibility(View.VISIBLE);
                // Seeking works only now; bind disables the bar for every audio row until the file
                // is complete.
                viewHolder.audioSeekBar.setEnabled(true);
                viewHolder.adapter.markDownloaded(messagesModel.getId());
            } else if (typeIndex == 3) {
                viewHolder.mProgressDownloadDocument.setVisibility(View.GONE);
                viewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
                viewHolder.cancelDownloadDocument.setVisibility(View.GONE);
                viewHolder.retryDownloadDocument.setVisibility(View.GONE);
                // A document's finished view is its icon alone; there is no preview to load.
                viewHolder.documentImage.setVisibility(View.VISIBLE);
                viewHolder.adapter.markDownloaded(messagesModel.getId());
            }
        }
    }

    /**
     * Reports from the row's AudioController: progress moves the seek bar, and the end resets the
     * row.
     */
    static final class AudioPlayerCallbacks implements AudioCallbacks {
        final MessagesAdapter$MessagesViewHolder viewHolder;
        final MessagesAdapter adapter;

        AudioPlayerCallbacks(MessagesAdapter$MessagesViewHolder viewHolder,
                MessagesAdapter adapter) {
            this.viewHolder = viewHolder;
            this.adapter = adapter;
        }

        @Override
        public final void onAudioProgress(int progress) {
            viewHolder.audioSeekBar.setProgress(progress);
            // Reaching 100 percent stops the controller itself, before any completion report.
            if (progress == 100) {
                viewHolder.audioController.stop();
            }
        }

        @Override
        public final void onAudioPrepared() {
            AppHelper.hideDialog();
        }

        @Override
        public final void onAudioCompleted() {
            AppHelper.hideDialog();
            // Brings back the play button, clears the seek bar and shows the full duration again.
            viewHolder.resetAudio();
        }
    }

    /**
     * Loads a message image for a row off the main thread, falling back to the local file when the
     * cache has no bitmap for this message.
     */
    static final class LocalImageTask
            extends AsyncTask {
        final MessagesAdapter$MessagesViewHolder viewHolder;
        final String filePath;
        final int messageId;
        final MessagesModel message;
        final File cachedFile;

        LocalImageTask(
                MessagesAdapter$MessagesViewHolder holder,
                String path,
                int id,
                MessagesModel model,
                File file) {
            this.viewHolder = holder;
            this.filePath = path;
            this.messageId = id;
            this.message = model;
            this.cachedFile = file;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A null result means nothing is cached yet for this message and path.
            return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.filePath, this.viewHolder.activity, this.messageId, "ur", "rmebe");
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                this.viewHolder.imageFile.setImageBitmap(bitmap);
            } else {
                // Nothing cached yet: show the local file and store it in the cache
                this.viewHolder.adapter.placeholderCache.put(this.message.getId(), Drawable.createFromPath(this.filePath));
                // Glide draws the local file center-cropped at 300x300. cacheFile then stores it,
                // so the next bind can load it from the cache.
                Glide.with(this.viewHolder.activity).load(this.cachedFile).asBitmap().centerCrop().override(300, 300).into(this.viewHolder.imageFile);
                ImageLoader.cacheFile(this.viewHolder.adapter.memoryCache, this.cachedFile, this.filePath, this.viewHolder.activity, this.message.getId(), "ur", "rmebe");
            }
        }
    }

    /**
     * Same lookup as the image-row task, but the cached bitmap or the fallback file is drawn into the
     * video thumbnail view, not imageFile.
     */
    static final class LocalVideoThumbnailTask
            extends AsyncTask {
        final MessagesAdapter$MessagesViewHolder viewHolder;
        final String filePath;
        final int messageId;
        final MessagesModel message;
        final File cachedFile;

        LocalVideoThumbnailTask(
                MessagesAdapter$MessagesViewHolder holder,
                String path,
                int id,
                MessagesModel model,
                File file) {
            this.viewHolder = holder;
            this.filePath = path;
            this.messageId = id;
            this.message = model;
            this.cachedFile = file;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread. A null result means nothing is cached for this message and
            // path.
            return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.filePath, this.viewHolder.activity, this.messageId, "ur", "rmebe");
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                this.viewHolder.videoThumbnailFile.setImageBitmap(bitmap);
            } else {
                // Same as the image task: a drawable from the thumbnail path goes into
                // placeholderCache under the message id, and the file is cached for the next bind.
                this.viewHolder.adapter.placeholderCache.put(this.message.getId(), Drawable.createFromPath(this.filePath));

                Glide.with(this.viewHolder.activity).load(this.cachedFile).asBitmap().centerCrop().override(300, 300).into(this.viewHolder.videoThumbnailFile);
                ImageLoader.cacheFile(this.viewHolder.adapter.memoryCache, this.cachedFile, this.filePath, this.viewHolder.activity, this.message.getId(), "ur", "rmebe");
            }
        }
    }

    /**
     * Formats a message date off the main thread and writes it into the row's date view. The first
     * parameter must be the raw date string.
     */
    static final class FormatDateTask extends AsyncTask {
        final MessagesAdapter$MessagesViewHolder holder;
        FormatDateTask(MessagesAdapter$MessagesViewHolder holder) {
            this.holder = holder;
        }

        protected Object doInBackground(Object[] params) {
            String[] dates = (String[]) params;
            // The string is parsed first, then formatted with the row's context.
            return UtilsTime.formatDate(this.holder.context, UtilsTime.parseDate(dates[0]));
        }
        protected void onPostExecute(Object result) {
            String formattedDate = (String)result;
            super.onPostExecute(formattedDate);
            holder.date.setText(formattedDate);
        }
    }

    /**
     * Keeps moving the row's elapsed time and seek bar while the shared player plays.
     */
    static final class AudioProgressTicker implements Runnable {
        final MessagesAdapter$MessagesViewHolder viewHolder;

        AudioProgressTicker(MessagesAdapter$MessagesViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void run() {
            try {
                // Reschedules itself every 100 ms only while the player is playing, so the ticks
                // stop on their own once playback pauses or ends.
                if (this.viewHolder.adapter.mediaPlayer.isPlaying()) {
                    long duration = this.viewHolder.adapter.mediaPlayer.getDuration();
                    long currentPosition = this.viewHolder.adapter.mediaPlayer.getCurrentPosition();
                    this.viewHolder.audioCurrentDurationAudio.setText(UtilsTime.formatDuration(currentPosition));
                    // Position and duration are both in milliseconds; the controller receives the
                    // percentage and passes it to onAudioProgress.
                    this.viewHolder.audioController.updateProgress(UtilsTime.calculateProgress(currentPosition, duration));
                    this.viewHolder.adapter.handler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                new StringBuilder("Exception mUpdateTimeTask ").append(e.getMessage());
                AppHelper.hideDialog();
            }
        }
    }

    /**
     * Blurred preview for an image that is on the server but not downloaded: it blurs the cached
     * bitmap if there is one, and otherwise fetches a tiny copy from the server.
     */
    static final class BlurredImageTask
            extends AsyncTask {
        final MessagesAdapter$MessagesViewHolder viewHolder;
        final String imageName;
        final int messageId;

        BlurredImageTask(
                MessagesAdapter$MessagesViewHolder holder,
                String name,
                int id) {
            this.viewHolder = holder;
            this.imageName = name;
            this.messageId = id;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cache result goes straight into blurBitmap. onPostExecute treats a null return
            // as a miss.
            return ImageLoader.blurBitmap(ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.messageId, "ur", "rmebe"), this.viewHolder.activity);
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                this.viewHolder.imageFile.setImageBitmap(bitmap);
            } else {
                // Not cached: download a small placeholder and blur it
                BlurredImageTarget target = new BlurredImageTarget(this);
                // The target is stored in the holder so it stays reachable until Picasso calls it
                // back.
                this.viewHolder.target = target;
                // The remote copy is resized to 40x40 before it is blurred, so only a small
                // placeholder is fetched.
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImageHolder/" + this.imageName).transform(new BlurTransformationPicasso(this.viewHolder.activity.getApplicationContext())).centerCrop().resize(40, 40).into(target);
            }
        }

        static final class BlurredImageTarget
                implements Target {
            final BlurredImageTask task;

            BlurredImageTarget(BlurredImageTask outerTask) {
                this.task = outerTask;
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                this.task.viewHolder.imageFile.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                this.task.viewHolder.imageFile.setImageDrawable(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // Picasso's placeholder drawable, possibly null, is shown while the load runs.
                this.task.viewHolder.imageFile.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Blurred preview for a video thumbnail that is not downloaded, using the cache first and a
     * 300x300 server copy otherwise.
     */
    static final class BlurredVideoThumbnailTask extends AsyncTask {
        final MessagesAdapter$MessagesViewHolder holder;

        final String thumbnailName;

        final MessagesModel model;

        final int messageId;

        BlurredVideoThumbnailTask(MessagesAdapter$MessagesViewHolder holder, String thumbnailName, int messageId, MessagesModel model) {
            this.holder = holder;
            this.thumbnailName = thumbnailName;
            this.messageId = messageId;
            this.model = model;
        }

        protected Object doInBackground(Object[] params)
        {
            Bitmap bitmap = ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, thumbnailName, holder.context, this.messageId, "ur", "rmebe");
            return ImageLoader.blurBitmap(bitmap, holder.context);
        }
        protected void onPostExecute(Object result)
        {
            Bitmap bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            if (bitmap != null)
            {
                AppHelper.logDebug();
                holder.videoThumbnailFile.setImageBitmap(bitmap);
            }
            else
            {
                AppHelper.logDebug();

                BlurredThumbnailTarget thumbnailTarget = new BlurredThumbnailTarget(this);
                // Kept in the holder for the same reason as the image target.
                holder.target = thumbnailTarget;

                Picasso.with(holder.context.getApplicationContext()).load("https://app.example/video/messageVideoThumbnail/" + thumbnailName).transform(new BlurTransformationPicasso(holder.context.getApplicationContext())).centerCrop().resize(300, 300).into(thumbnailTarget);
            }

        }

        static final class BlurredThumbnailTarget implements Target {
            final BlurredVideoThumbnailTask task;

            BlurredThumbnailTarget(BlurredVideoThumbnailTask task) {
                this.task = task;
            }
            @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                this.task.holder.videoThumbnailFile.setImageBitmap(bitmap);
                // Besides showing the blurred bitmap, it hands the unblurred thumbnail address to
                // downloadAndCacheImage under the message id, so a later bind can find it in the
                // cache.
                ImageLoader.downloadAndCacheImage(this.task.holder.adapter.memoryCache, "https://app.example/video/messageVideoThumbnail/" + this.task.thumbnailName, this.task.thumbnailName, this.task.holder.context, task.model.getId(), "ur", "rmebe");
            }

            @Override public void onBitmapFailed(Drawable drawable) {
                // A failed load shows Picasso's error drawable in place of the thumbnail.
                this.task.holder.videoThumbnailFile.setImageDrawable(drawable);
            }

            @Override public void onPrepareLoad(Drawable drawable) {
                this.task.holder.videoThumbnailFile.setImageDrawable(drawable);
            }
        }
    }
}
