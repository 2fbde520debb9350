package com.elmerio.money.api.apiServices;

import com.elmerio.money.models.messages.MessagesModel;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;

public class MessagesService {
    private final Realm realm;

    public MessagesService(Realm realm) {
        this.realm = realm;
    }

    /**
     * The stored messages of a conversation, oldest first.
     */
    public Observable<List<MessagesModel>> getMessages(int conversationId) {
        return Observable.<List<MessagesModel>>just(realm.where(MessagesModel.class).equalTo("conversationID", conversationId).findAllSorted("id"));
    }

    /**
     * The stored messages of a one-to-one conversation that the two users sent, oldest first.
     */
    public Observable<List<MessagesModel>> getMessages(int conversationId, int recipientId, int currentUserId) {
        return Observable.<List<MessagesModel>>just(realm.where(MessagesModel.class).equalTo("conversationID", conversationId)
                .beginGroup().equalTo("senderID", recipientId).or().equalTo("senderID", currentUserId).endGroup().findAllSorted("id"));
    }
}
