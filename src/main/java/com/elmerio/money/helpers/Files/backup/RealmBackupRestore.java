/*
 * Works on the Realm store's file and its rows. It uploads a copy to the Drive app folder, writes
 * a chosen backup over the store's file, lists backups newest first, deletes every row, and
 * computes the next conversation and message ids. Each method opens its own Realm instance and
 * closes it before returning.
 */
package com.elmerio.money.helpers.Files.backup;

import android.content.Context;

import com.elmerio.money.app.AppConstants;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.models.BackupDriveModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The local store's file: clearing it, backing it up to the Drive account's app folder and
 * restoring it from there, and the next free ids of its rows.
 */
public class RealmBackupRestore {

    /**
     * Uploads a copy of the store as a new backup.
     */
    public static DriveFile backup(Context context) throws IOException {
        // The copy is named after the database and staged in the cache folder.
        File copy = new File(context.getCacheDir(), AppConstants.databaseName);
        // A stale copy is removed first so writeCopyTo does not run into an existing file.
        copy.delete();
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.writeCopyTo(copy);
        realm.close();
        try (InputStream contents = new FileInputStream(copy)) {
            return DriveFolder.getAppFolder(context).createFile(contents);
        } finally {
            // The staged copy is deleted whether the upload succeeds or throws.
            copy.delete();
        }
    }

    /**
     * Replaces the store's file with the backup; the store reads it on its next use.
     */
    public static void restore(DriveFile backup) throws IOException {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        // The path is read before closing, and the instance is closed before its file is
        // overwritten.
        String path = realm.getPath();
        realm.close();
        byte[] buffer = new byte[8192];
        try (InputStream contents = backup.open(); OutputStream file = new FileOutputStream(path)) {
            for (int n; (n = contents.read(buffer)) > 0; ) {
                file.write(buffer, 0, n);
            }
        }
    }

    /**
     * The account's backups, the newest first.
     */
    public static List<BackupDriveModel> getBackups(Context context) {
        List<BackupDriveModel> backups = new ArrayList<>();
        for (Metadata metadata : DriveFolder.getAppFolder(context).listChildren()) {
            backups.add(new BackupDriveModel(metadata.getDriveId(), metadata.getModifiedDate(), metadata.getFileSize()));
        }
        // Comparing b to a sorts by modified date in descending order.
        Collections.sort(backups, (a, b) -> b.getModifiedDate().compareTo(a.getModifiedDate()));
        return backups;
    }

    /**
     * Empties the local store (on sign-out).
     */
    public static void clear(Context context) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        // deleteAll empties every model's rows in one transaction.
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
    }

    public static int nextConversationId() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        RealmResults<ConversationsModel> rows = realm.where(ConversationsModel.class).findAllSorted("id", Sort.DESCENDING);
        // The next id is the highest id plus one, e.g. ids 3 and 7 give 8, and an empty table
        // gives 1; it is read before close because results can't be used once their Realm is
        // closed.
        int id = rows.isEmpty() ? 1 : rows.first().getId() + 1;
        realm.close();
        return id;
    }

    public static int nextMessageId() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        RealmResults<MessagesModel> rows = realm.where(MessagesModel.class).findAllSorted("id", Sort.DESCENDING);
        // Same rule for messages: highest id plus one, or 1 when there are none.
        int id = rows.isEmpty() ? 1 : rows.first().getId() + 1;
        realm.close();
        return id;
    }
}
