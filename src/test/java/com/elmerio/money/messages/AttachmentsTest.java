/*
 * Robolectric tests that drive the chat screen against a live chat server, covering attachments,
 * voice notes and the wallpaper. Each test registers two fresh users, signs the app in as the
 * sender, and restarts the main service, whose socket acts for that user. A separate peer socket
 * records every new-message payload it gets. Attachments are picked through a faked activity
 * result, then checked on the server's file store and in the local Realm store. asAnn then closes
 * the chat, signs the app in as the recipient, replays the recorded payloads through the service
 * and reopens the chat to drive downloads and playback. Timers only advance when idle or until
 * moves the main looper's clock.
 */
package com.elmerio.money.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.activities.popups.VideoPlayerActivity;
import com.elmerio.money.activities.popups.WallpaperSelector;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.services.MainService;
import com.elmerio.money.ui.CustomTextureView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Files and voice notes sent to Ann, who gets them on her own signed-in app; the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AttachmentsTest {
    /**
     * Per-class counter that keeps phone numbers unique across tests: on the first run the sender
     * gets "+1555080" + 1 = "+15550801" and Ann gets "+15550811".
     */
    private static int phones;
    private final WhatsCloneApplication app = WhatsCloneApplication.getInstance();
    /**
     * Copy-on-write because socket callbacks append from the socket's own thread while the test
     * thread reads size and elements.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /**
     * Every peer socket opened, closed in tearDown; asAnn emits on the last one added, which is
     * the one authenticated as the sender.
     */
    private final List<Socket> clients = new ArrayList<>();
    private ChatServer server;
    private ChatServer.User me;
    private ChatServer.User ann;
    private ServiceController<MainService> service;
    private ActivityController<MessagesActivity> controller;
    private MessagesActivity chat;
    /**
     * Forces a collection every 20 ms (20_000_000 ns) until interrupted; only the gallery test
     * starts it.
     */
    private final Thread collector = new Thread(() -> {
        while (!Thread.interrupted()) {
            System.gc();
            LockSupport.parkNanos(20_000_000);
        }
    });

    @Before
    public void signIn() throws Exception {
        server = Server.get();
        me = server.register("+1555080" + ++phones);
        ann = server.register("+1555081" + phones);
        signIn(me);
        // Every media player reports a 3000 ms duration with no preparation delay, which is where
        // the "0:03" totals and the one-second positions asserted below come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        clients.forEach(Socket::close);
        // The wallpaper test never connects, so no service may exist.
        if (service != null) service.destroy();
        collector.interrupt();
    }

    /**
     * Switches the identity the app keeps in preferences; asAnn calls this before connect builds a
     * new main service.
     */
    private void signIn(ChatServer.User user) {
        PreferenceManager.setToken(app, user.token);
        PreferenceManager.setUserID(app, user.id);
        PreferenceManager.setPhoneNumber(app, user.phone);
    }

    /** The main service's socket as the signed-in user, and the peer's own socket recording what it gets. */
    private void connect(ChatServer.User peer) throws Exception {
        // Only one main service runs at a time; a previous one is torn down before the next is
        // built.
        if (service != null) service.destroy();
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        IO.Options options = new IO.Options();
        // forceNew gives the peer its own connection instead of reusing one, the token query
        // authenticates it as the peer, and only the WebSocket transport is used.
        options.forceNew = true;
        options.query = "token=" + peer.token;
        options.transports = new String[]{WebSocket.NAME};
        Socket socket = IO.socket(server.url(), options);
        // Payloads are kept in arrival order; toAnn and the tests index into this list.
        socket.on("socket_new_message", args -> received.add((JSONObject) args[0]));
        clients.add(socket.connect());
        // Nothing is sent until both ends are connected, so no event emitted right after is lost.
        Server.waitFor(() -> MainService.mSocket.connected() && socket.connected());
    }

    private static void idle(int millis) {
        // Advances the paused main looper's clock, running every task that falls due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, the clock running, till the condition holds. */
    private static void until(BooleanSupplier condition) {
        // Each poll moves the clock 100 ms before checking, so conditions that depend on delayed
        // main-thread work can become true.
        Server.waitFor(() -> {
            idle(100);
            return condition.getAsBoolean();
        });
    }

    private void open(ChatServer.User with) {
        // setup runs create, start and resume; the recipientID extra chooses the conversation, and
        // the 500 ms idle lets its first load run.
        controller = Robolectric.buildActivity(MessagesActivity.class, new Intent(app, MessagesActivity.class).putExtra("recipientID", with.id)).setup();
        chat = controller.get();
        idle(500);
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] png() {
        // The tests compare the output of two calls byte for byte, so the same 40x40 bitmap at
        // quality 100 is encoded each time.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void pick(Activity activity, File file) {
        // Takes the oldest pending startActivityForResult request off the queue and answers it
        // with RESULT_OK; a null file sends a null data intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks the file with that button of the attach panel. */
    private void attach(int button, File file) {
        // The attach panel is opened and given 500 ms before its button is clicked.
        chat.findViewById(R.id.attachBtn).performClick();
        idle(500);
        chat.findViewById(button).performClick();
        pick(chat, file);
    }

    /** The next message Ann's socket gets, the clock running. */
    private JSONObject toAnn() {
        // The count is taken before waiting, so the result is the first payload arriving after the
        // call: with 2 recorded it waits for size 3 and returns index 2.
        int count = received.size();
        until(() -> received.size() > count);
        return received.get(count);
    }

    /** The app, now signed in as Ann, gets these messages from me through its main service and opens their chat. */
    private void asAnn(JSONObject... messages) throws Exception {
        // The sender's chat screen is fully closed before the app switches identity.
        controller.pause().stop().destroy();
        signIn(ann);
        connect(me);
        // Target is the sender's stored messages plus those about to be replayed, e.g. 0 stored
        // and 3 replayed waits for 3.
        int count = fromMe().size() + messages.length;
        for (JSONObject message : messages) clients.get(clients.size() - 1).emit("socket_new_message", message);
        until(() -> fromMe().size() == count);
        // Reopens the chat with the sender as recipient, now seen from Ann's side.
        open(me);
    }

    /**
     * getChildAt counts attached views, not adapter positions; they match only while every row is
     * laid out, which the tall h2000dp screen of this class allows.
     */
    private <T extends View> T row(int position, int view) {
        return ((RecyclerView) chat.findViewById(R.id.messagesList)).getChildAt(position).findViewById(view);
    }

    private boolean shown(int position, int view) {
        View row = ((RecyclerView) chat.findViewById(R.id.messagesList)).getChildAt(position);
        // False while the row is not laid out yet, so until can poll before the list fills.
        return row != null && row.findViewById(view).getVisibility() == View.VISIBLE;
    }

    private List<MessagesModel> fromMe() {
        // lastSent treats the last element of this result as the newest message sent.
        return WhatsCloneApplication.getRealmInstance().where(MessagesModel.class).equalTo("senderID", me.id).findAll();
    }

    private MessagesModel lastSent() {
        return fromMe().get(fromMe().size() - 1);
    }

    @Test
    public void galleryImageUploadsWithProgressAndAnnDownloadsIt() throws Exception {
        // Picasso holds its targets weakly: the images still land while garbage is collected.
        collector.start();
        // The gallery pick uploads a PNG; its "image" value is also the key under which the server
        // stores the bytes.
        connect(ann);
        open(ann);
        attach(R.id.galleryBtn, file("pic.png", png()));
        String url = toAnn().getString("image");
        assertArrayEquals(png(), server.files.get(url));
        assertEquals(url, lastSent().getImageFile());
        // The sender's own row shows a full progress bar once the upload completes.
        assertEquals(100, ((ProgressBar) row(0, R.id.mProgressDownloadImage)).getProgress());
        // The upload finishes when the image is drawn, the spinner is hidden and a local sent copy
        // exists.
        until(() -> ((ImageView) row(0, R.id.imageFile)).getDrawable() != null && !shown(0, R.id.mProgressDownloadImage)
                && FilesManager.sentImageExists(app, url));

        asAnn(received.get(0));
        // Before downloading, Ann's row offers the download button, yet a preview still gets
        // drawn.
        assertTrue(shown(0, R.id.downloadImage));
        until(() -> ((ImageView) row(0, R.id.imageFile)).getDrawable() != null);
        row(0, R.id.downloadImage).performClick();
        until(() -> ((ProgressBar) row(0, R.id.mProgressDownloadImage)).getProgress() == 100);
        // Gives the work after the download two seconds of clock before the final checks.
        idle(2000);
        until(() -> ((ImageView) row(0, R.id.imageFile)).getDrawable() != null && !shown(0, R.id.mProgressDownloadImage));
        assertFalse(shown(0, R.id.downloadImage));
        assertArrayEquals(png(), Files.readAllBytes(FilesManager.getImageFile(app, url).toPath()));
    }

    @Test
    public void videoAudioAndDocumentReachAnnWhoDownloadsThemAndPlaysTheVideo() throws Exception {
        connect(ann);
        open(ann);
        File clip = file("clip.mp4", new byte[20000]);
        // Registers a frame and a 3000 ms duration for the clip's URI so a thumbnail and the
        // duration "3000" can be produced.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(clip), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(clip)), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        attach(R.id.videoBtn, clip);
        JSONObject video = toAnn();
        assertEquals("3000", video.getString("duration"));
        assertTrue(server.files.get(video.getString("thumbnail")).length > 0);
        attach(R.id.audioBtn, file("song.mp3", new byte[300]));
        JSONObject audio = toAnn();
        attach(R.id.documentBtn, file("notes.pdf", new byte[100]));
        JSONObject document = toAnn();
        assertEquals(300, server.files.get(audio.getString("audio")).length);

        asAnn(video, audio, document);
        // Video uses its download button; audio and document start through their retry buttons.
        row(0, R.id.downloadVideo).performClick();
        row(1, R.id.retryDownloadAudio).performClick();
        row(2, R.id.retryDownloadDocument).performClick();
        // The document is complete once its file holds all 100 bytes.
        until(() -> FilesManager.getOutputFile(app, document.optString("document")).length() == 100);
        idle(2000);
        until(() -> shown(0, R.id.playBtnVideo) && shown(1, R.id.playBtnAudio) && shown(2, R.id.documentImage));
        assertEquals(20000, new File(FilesManager.getVideoPath(app, video.getString("video"))).length());

        row(0, R.id.playBtnVideo).performClick();
        // The player is built from the intent the play click started.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        CustomTextureView view = player.findViewById(R.id.feedVideo);
        // No surface is created in Robolectric, so surface availability is signalled by hand to
        // start playback.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // After 1.6 s of the 3000 ms clip the position reads "0:01" and the total "0:03".
        idle(1600);
        assertTrue(view.isPlaying());
        assertEquals("0:03", ((TextView) player.findViewById(R.id.videoTimeTotal)).getText().toString());
        assertEquals("0:01", ((TextView) player.findViewById(R.id.videoTime)).getText().toString());
        // FileProvider keeps the folders of the run's first test; this test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        player.findViewById(R.id.shareBtn).performClick();
        // The share button starts a chooser; its EXTRA_INTENT is the actual send intent.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream URI ends with the video's file name.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(video.getString("video")));
        idle(100);
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void voiceNoteTimesItsRecordingAndAnnPlaysIt() throws Exception {
        // Recording needs RECORD_AUDIO; the last test in this class covers the denied case.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        connect(ann);
        open(ann);
        View record = chat.findViewById(R.id.SendRecordButton);
        TextView time = chat.findViewById(R.id.recordTimeText);
        record.performClick();
        assertEquals(View.VISIBLE, time.getVisibility());
        // Three seconds of clock make the record timer read "0:03"; waitFor then polls without
        // moving the clock.
        idle(3000);
        Server.waitFor(() -> time.getText().toString().equals("0:03"));
        record.performClick();
        assertEquals(View.GONE, time.getVisibility());
        // Robolectric's recorder writes no sound: the recording is written where it was pointed.
        Files.write(new File(lastSent().getAudioFile()).toPath(), new byte[500]);
        JSONObject note = toAnn();
        // The duration travels in milliseconds and formats back to "0:03".
        assertEquals("0:03", UtilsTime.formatDuration(Long.parseLong(note.getString("duration"))));
        assertEquals(500, server.files.get(note.getString("audio")).length);

        asAnn(note);
        // Ann downloads the note through its retry button.
        row(0, R.id.retryDownloadAudio).performClick();
        idle(2000);
        until(() -> shown(0, R.id.playBtnAudio));
        assertEquals("0:03", ((TextView) row(0, R.id.audioCurrentDurationAudio)).getText().toString());
        row(0, R.id.playBtnAudio).performClick();
        // Halfway through the 3000 ms note the position reads "0:01" and the play button is
        // hidden; the seek bar check leaves room for timing slack.
        idle(1500);
        assertEquals("0:01", ((TextView) row(0, R.id.audioCurrentDurationAudio)).getText().toString());
        assertTrue(((SeekBar) row(0, R.id.audioSeekBar)).getProgress() > 30);
        assertFalse(shown(0, R.id.playBtnAudio));
        // After the end the seek bar resets and the label returns to the full length.
        idle(2000);
        assertEquals(0, ((SeekBar) row(0, R.id.audioSeekBar)).getProgress());
        assertEquals("0:03", ((TextView) row(0, R.id.audioCurrentDurationAudio)).getText().toString());
        assertTrue(shown(0, R.id.playBtnAudio));
    }

    /** A refused upload, an upload whose file is missing, and a failed download each give the row its retry. */
    @Test
    public void failedTransfersResetTheirRowsToRetry() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        connect(ann);
        open(ann);
        // The server refuses a zero-byte document, so the row falls back to its retry without a
        // spinner.
        attach(R.id.documentBtn, file("empty.txt", new byte[0]));
        until(() -> shown(0, R.id.retryDownloadDocument));
        assertFalse(shown(0, R.id.mProgressDownloadDocumentInitial));
        // The stored path gets 10 bytes so the retry can upload.
        Files.write(new File(lastSent().getDocumentFile()).toPath(), new byte[10]);
        row(0, R.id.retryDownloadDocument).performClick();
        JSONObject document = toAnn();
        assertEquals(10, server.files.get(document.getString("document")).length);

        // Starting and stopping at once leaves no recording file, so the upload fails and the row
        // offers retry.
        chat.findViewById(R.id.SendRecordButton).performClick();
        chat.findViewById(R.id.SendRecordButton).performClick();
        until(() -> shown(1, R.id.retryDownloadAudio));
        assertFalse(lastSent().isFileUpload());
        // A refused video keeps its thumbnail when the chat opens again, from the cache.
        File clip = file("empty.mp4", new byte[0]);
        // The clip has a frame but no duration, and its empty content is refused.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(clip), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        attach(R.id.videoBtn, clip);
        until(() -> shown(2, R.id.downloadVideo));
        // Reopening the chat must still show the refused video's row and its thumbnail.
        controller.pause().stop().destroy();
        open(ann);
        until(() -> shown(2, R.id.downloadVideo));
        assertTrue(((ImageView) row(2, R.id.videoThumbnailFile)).getDrawable() != null);

        // put changes the recorded payload in place so it names a file the server does not have,
        // which makes the download fail.
        asAnn(document.put("document", "gone.pdf"));
        row(0, R.id.retryDownloadDocument).performClick();
        idle(100);
        until(() -> shown(0, R.id.retryDownloadDocument));
        // A failed download leaves no local file behind.
        assertFalse(FilesManager.getOutputFile(app, "gone.pdf").exists());
    }

    @Test
    public void wallpaperFromGalleryThenDefaultIsTheChatBackground() throws Exception {
        // No socket is needed; only the local background is checked.
        open(ann);
        View background = chat.findViewById(R.id.mView);
        until(() -> background.getBackground() != null);
        // Before any choice the background is not a bitmap.
        assertFalse(background.getBackground() instanceof BitmapDrawable);
        for (int button : new int[]{R.id.galleryBtn, R.id.defaultBtn}) {
            ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.wallpaper, 0);
            ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
            // The selector is built from the request the menu action started.
            WallpaperSelector selector = Robolectric.buildActivity(WallpaperSelector.class, request.intent).setup().get();
            selector.findViewById(button).performClick();
            // The gallery choice needs its own picked file; the default choice needs none.
            if (button == R.id.galleryBtn) pick(selector, file("wall.png", png()));
            assertTrue(selector.isFinishing());
            // The chat gets RESULT_OK with no data, and the background has to follow the choice
            // just made.
            shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, null);
            // Waits until the background is a bitmap exactly when the gallery was chosen.
            until(() -> background.getBackground() instanceof BitmapDrawable == (button == R.id.galleryBtn));
        }
    }
}
