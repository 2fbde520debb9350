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

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.media.MediaActivity;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.models.messages.MessagesModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    private static MessagesModel message(int id, int conversation, String image, String video, String document) {
        MessagesModel message = new MessagesModel();
        message.setId(id);
        message.setConversationID(conversation);
        message.setImageFile(image);
        message.setVideoFile(video);
        message.setDocumentFile(document);
        return message;
    }

    private static MediaActivity open(int conversationID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class).putExtra("conversationID", conversationID);
        return Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
    }

    private static View page(MediaActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** Job 4: the media tab shows the chat's images and videos, the documents tab its documents; a tap opens one. */
    @Test
    public void mediaScreenShowsTheConversationsFiles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File report = new File(dir, "report.pdf");
        new FileOutputStream(report).close();
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(message(1, 7, photo.getPath(), null, null));
            r.copyToRealmOrUpdate(message(2, 7, "null", dir + "/clip.mp4", "null"));
            r.copyToRealmOrUpdate(message(3, 7, "null", "null", report.getPath()));
            r.copyToRealmOrUpdate(message(4, 7, "null", "null", "null"));
            r.copyToRealmOrUpdate(message(5, 8, photo.getPath(), null, null));
            r.copyToRealmOrUpdate(message(6, 7, null, null, "/nowhere/gone.pdf"));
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
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cell.getDrawable() != null;
        });
        cell.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        assertEquals("content://com.elmerio.money.provider/files/photo.png", viewer.getData().toString());

        View documentsPage = page(activity, 1);
        RecyclerView documents = documentsPage.findViewById(R.id.mediaList);
        assertEquals(2, documents.getAdapter().getItemCount());
        TextView row = (TextView) documents.getChildAt(0);
        assertEquals("report.pdf", row.getText().toString());
        row.performClick();
        viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.elmerio.money.provider/files/report.pdf", viewer.getData().toString());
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
    public void mediaScreenWithoutFilesShowsEmptyStates() {
        MediaActivity activity = open(9);
        TextView emptyMedia = page(activity, 0).findViewById(R.id.emptyMedia);
        assertEquals(View.VISIBLE, emptyMedia.getVisibility());
        assertEquals(activity.getString(R.string.no_media), emptyMedia.getText().toString());
        TextView emptyDocuments = page(activity, 1).findViewById(R.id.emptyMedia);
        assertEquals(View.VISIBLE, emptyDocuments.getVisibility());
        assertEquals(activity.getString(R.string.no_documents), emptyDocuments.getText().toString());
    }
}
