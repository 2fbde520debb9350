/*
 * Tests the screen that lists a conversation's files, reached the way a user gets there: from a
 * contact's profile, by tapping the media header. Tests first write files to the app's output
 * folder and store messages in Realm, then call open, which signs in, stores the conversation and
 * follows the profile's launch intent. page selects a tab and returns that tab's fragment view,
 * where the list, its row clicks and the empty-state label are checked. Clicking a row is expected
 * to start a view intent with a content URI and MIME type, or to show a toast when the file is
 * missing.
 */
package com.elmerio.money.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.media.MediaActivity;
import com.elmerio.money.activities.profile.ProfileActivity;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * Builds an unmanaged message with only the id, conversation and the three file columns set.
     * Callers pass both Java null and the text "null" for an absent file, so both spellings are
     * covered.
     */
    private static MessagesModel message(int id, int conversation, String image, String video, String document) {
        MessagesModel message = new MessagesModel();
        message.setId(id);
        message.setConversationID(conversation);
        message.setImageFile(image);
        message.setVideoFile(video);
        message.setDocumentFile(document);
        return message;
    }

    /** The media screen as a contact's profile opens it, for the contact's conversation of this id. */
    private static MediaActivity open(int conversationID) throws Exception {
        // Both phone numbers are built from the conversation id, so open(7) registers "+15550907"
        // and "+15550917". Tests that use different ids therefore use different numbers.
        ChatServer.User me = Server.get().register("+1555090" + conversationID);
        ChatServer.User ann = Server.get().register("+1555091" + conversationID);
        PreferenceManager.setToken(RuntimeEnvironment.getApplication(), me.token);
        PreferenceManager.setUserID(RuntimeEnvironment.getApplication(), me.id);
        // Gson fills only id and RecipientID. This is enough to link the conversation to the
        // contact whose profile is opened.
        ConversationsModel chat = new Gson().fromJson("{id:" + conversationID + ",RecipientID:" + ann.id + "}", ConversationsModel.class);
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(chat));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userID", ann.id);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        profile.findViewById(R.id.media_header).performClick();
        // The profile only records the MediaActivity intent it starts, so the test builds
        // MediaActivity from that recorded intent.
        return Robolectric.buildActivity(MediaActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    private static View page(MediaActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling lets the tab switch add the page fragment. The lookup below assumes the fragment
        // list order matches the tab index.
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** Job 4: the media tab shows the chat's images and videos, the documents tab its documents; a tap opens one. */
    @Test
    public void mediaScreenShowsTheConversationsFiles() throws Exception {
        // Writes a real 8×8 PNG, so the image cell has something to decode. report.pdf is created
        // empty, and gone.pdf is never written.
        try (FileOutputStream out = new FileOutputStream(FilesManager.getOutputFile(RuntimeEnvironment.getApplication(), "photo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new FileOutputStream(FilesManager.getOutputFile(RuntimeEnvironment.getApplication(), "report.pdf")).close();
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> {
            // Conversation 7 gets an image (1), a video (2), a document (3), a message without
            // files (4) and a missing document (6); message 5 is in conversation 8. That gives two
            // media rows and two document rows below.
            r.copyToRealmOrUpdate(message(1, 7, "photo.png", null, null));
            r.copyToRealmOrUpdate(message(2, 7, "null", "clip.mp4", "null"));
            r.copyToRealmOrUpdate(message(3, 7, "null", "null", "report.pdf"));
            r.copyToRealmOrUpdate(message(4, 7, "null", "null", "null"));
            r.copyToRealmOrUpdate(message(5, 8, "photo.png", null, null));
            r.copyToRealmOrUpdate(message(6, 7, null, null, "gone.pdf"));
        });
        realm.close();

        MediaActivity activity = open(7);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("MEDIA", tabs.getTabAt(0).getText().toString());
        RecyclerView media = page(activity, 0).findViewById(R.id.mediaList);
        assertEquals(2, media.getAdapter().getItemCount());
        ImageView cell = (ImageView) media.getChildAt(0);
        // Picasso hands on its results after a delay on its own looper, which runs on the test clock.
        Server.waitFor(() -> {
            // Every check advances the main looper by 50 ms, so the test clock moves forward while
            // it waits.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cell.getDrawable() != null;
        });
        cell.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The expected URI puts the file under the app's provider at files/received.
        assertEquals("content://com.elmerio.money.provider/files/received/photo.png", viewer.getData().toString());

        View documentsPage = page(activity, 1);
        RecyclerView documents = documentsPage.findViewById(R.id.mediaList);
        assertEquals(2, documents.getAdapter().getItemCount());
        TextView row = (TextView) documents.getChildAt(0);
        assertEquals("report.pdf", row.getText().toString());
        row.performClick();
        viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.elmerio.money.provider/files/received/report.pdf", viewer.getData().toString());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(View.GONE, documentsPage.findViewById(R.id.emptyMedia).getVisibility());

        // A file that is not on this device is not handed on.
        documents.getChildAt(1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.file_not_on_device), ShadowToast.getTextOfLatestToast());
    }

    /** With no files in the chat, each tab shows its empty state. */
    @Test
    public void mediaScreenWithoutFilesShowsEmptyStates() throws Exception {
        // Id 9 has no stored messages, so both lists are empty.
        MediaActivity activity = open(9);
        TextView emptyMedia = page(activity, 0).findViewById(R.id.emptyMedia);
        assertEquals(View.VISIBLE, emptyMedia.getVisibility());
        assertEquals(activity.getString(R.string.no_media), emptyMedia.getText().toString());
        TextView emptyDocuments = page(activity, 1).findViewById(R.id.emptyMedia);
        assertEquals(View.VISIBLE, emptyDocuments.getVisibility());
        assertEquals(activity.getString(R.string.no_documents), emptyDocuments.getText().toString());
    }
}
