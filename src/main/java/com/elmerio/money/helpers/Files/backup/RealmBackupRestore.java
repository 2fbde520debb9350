package com.elmerio.money.helpers.Files.backup;

import android.content.Context;

import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The local store's file: clearing it, and the next free ids of its rows.
 */
public class RealmBackupRestore {

    /**
     * Empties the local store (on sign-out).
     */
    public static void clear(Context context) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
    }

    public static int nextConversationId() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        RealmResults<ConversationsModel> rows = realm.where(ConversationsModel.class).findAllSorted("id", Sort.DESCENDING);
        int id = rows.isEmpty() ? 1 : rows.first().getId() + 1;
        realm.close();
        return id;
    }

    public static int nextMessageId() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        RealmResults<MessagesModel> rows = realm.where(MessagesModel.class).findAllSorted("id", Sort.DESCENDING);
        int id = rows.isEmpty() ? 1 : rows.first().getId() + 1;
        realm.close();
        return id;
    }
}
