/*
 * A Realm transaction that stores one message in an existing conversation and makes it that
 * conversation's last message. It takes a new id from RealmBackupRestore.nextMessageId, builds a
 * MessagesModel from the constructor values, and adds it to the conversation found by
 * conversationId. It then asks the activity, on the UI thread, to show the message, and writes the
 * new id and registeredId into the caller's payload. Any exception is logged and swallowed.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

final class DirectMessageTransaction implements Realm.Transaction {
    private final MessagesActivity activity;
    private final int conversationId;
    private final String username;
    private final int recipientId;
    private final String date;
    private final boolean isGroup;
    private final int senderId;
    private final String message;
    private final String imageFile;
    private final String videoFile;
    private final String audioFile;
    private final String documentFile;
    private final String fileSize;
    private final String duration;
    private final String videoThumbnailFile;
    private final String phone;
    /**
     * The caller's JSONObject, which execute changes in place by adding messageId and
     * registered_id.
     */
    private final JSONObject payload;
    private final String registeredId;

    DirectMessageTransaction(MessagesActivity messagesActivity, int conversationId, String username, int recipientId, String date, boolean isGroup, int senderId, String message, String imageFile, String videoFile, String audioFile, String documentFile, String fileSize, String duration, String videoThumbnailFile, String phone, JSONObject payload, String registeredId) {
        this.activity = messagesActivity;
        this.conversationId = conversationId;
        this.username = username;
        this.recipientId = recipientId;
        this.date = date;
        this.isGroup = isGroup;
        this.senderId = senderId;
        this.message = message;
        this.imageFile = imageFile;
        this.videoFile = videoFile;
        this.audioFile = audioFile;
        this.documentFile = documentFile;
        this.fileSize = fileSize;
        this.duration = duration;
        this.videoThumbnailFile = videoThumbnailFile;
        this.phone = phone;
        this.payload = payload;
        this.registeredId = registeredId;
    }

    @Override
    public final void execute(Realm realm) {
        try {
            int messageId = RealmBackupRestore.nextMessageId();
            AppHelper.log();
            // If no conversation has this id, first() throws, the outer catch logs the error, and
            // no message is added.
            ConversationsModel conversationsModel = realm.where(ConversationsModel.class).equalTo("id", this.conversationId).findAll().first();
            MessagesModel messagesModel = new MessagesModel();
            messagesModel.setId(messageId);
            messagesModel.setUsername(this.username);
            messagesModel.setRecipientID(this.recipientId);
            messagesModel.setDate(this.date);
            messagesModel.setStatus(0);
            messagesModel.setGroup(this.isGroup);
            messagesModel.setSenderID(this.senderId);
            messagesModel.setConversationID(this.conversationId);
            messagesModel.setMessage(this.message);
            messagesModel.setImageFile(this.imageFile);
            messagesModel.setVideoFile(this.videoFile);
            messagesModel.setAudioFile(this.audioFile);
            messagesModel.setDocumentFile(this.documentFile);
            messagesModel.setFileSize(this.fileSize);
            messagesModel.setDuration(this.duration);
            messagesModel.setVideoThumbnailFile(this.videoThumbnailFile);
            // A message without any attachment has nothing left to upload
            if (this.imageFile.equals("null") && this.videoFile.equals("null") && this.audioFile.equals("null") && this.documentFile.equals("null") && this.videoThumbnailFile.equals("null")) {
                messagesModel.setFileUpload(true);
            } else {
                messagesModel.setFileUpload(false);
            }
            // fileDownLoad is true for every message this transaction writes, with or without a
            // file.
            messagesModel.setFileDownLoad(true);
            messagesModel.setPhone(this.phone);
            // The conversation came from a query inside this transaction, so adding to its list
            // writes the message; the last-message fields then point to messageId.
            conversationsModel.getMessages().add(messagesModel);
            conversationsModel.setLastMessageId(messageId);
            conversationsModel.setLastMessage(this.message);
            conversationsModel.setMessageDate(this.date);
            conversationsModel.setCreatedOnline(true);
            realm.copyToRealmOrUpdate(conversationsModel);
            // messagesModel is the standalone object built above, not the copy Realm stores in the
            // list, so it can be passed to the UI thread; the call is only queued there.
            this.activity.runOnUiThread(() -> this.activity.showNewMessage(messagesModel));
            try {
                // These keys are added only after the message is stored; code that reads payload
                // before this transaction runs finds no messageId.
                this.payload.put("messageId", messageId);
                this.payload.put("registered_id", this.registeredId);
            } catch (JSONException jsonException) {
                AppHelper.log();
            }
        } catch (Exception exception) {
            new StringBuilder("Exception  last id message  MessagesActivity ").append(exception.getMessage());
            AppHelper.log();
        }
    }
}
