/*
 * Appends an outgoing group message to the stored conversation whose groupID matches, inside a
 * Realm write transaction, then hands the new record to the messages screen on its UI thread. The
 * caller passes every field of the message, with the text "null" for each absent attachment, and
 * runs the transaction through Realm. A conversation row for the group must already exist before
 * the call. Along with the new message, the conversation's last message, status, unread counter
 * and recipient are reset.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;
import io.realm.RealmList;

final class GroupMessageTransaction implements Realm.Transaction {
    private final MessagesActivity activity;
    private final int groupId;
    private final String date;
    private final String username;
    private final boolean isGroup;
    private final String message;
    private final String imageFile;
    private final String videoFile;
    private final String audioFile;
    private final String documentFile;
    private final String fileSize;
    private final String duration;
    private final String videoThumbnailFile;

    GroupMessageTransaction(MessagesActivity messagesActivity, int groupId, String date, String username, boolean isGroup, String message, String imageFile, String videoFile, String audioFile, String documentFile, String fileSize, String duration, String videoThumbnailFile) {
        this.activity = messagesActivity;
        this.groupId = groupId;
        this.date = date;
        this.username = username;
        this.isGroup = isGroup;
        this.message = message;
        this.imageFile = imageFile;
        this.videoFile = videoFile;
        this.audioFile = audioFile;
        this.documentFile = documentFile;
        this.fileSize = fileSize;
        this.duration = duration;
        this.videoThumbnailFile = videoThumbnailFile;
    }

    @Override
    public final void execute(Realm realm) {
        // The id is taken once, before any write, so the message and the conversation's last
        // message id get the same value.
        int messageId = RealmBackupRestore.nextMessageId();
        ConversationsModel conversationsModel = realm.where(ConversationsModel.class).equalTo("groupID", this.groupId).findFirst();
        RealmList<MessagesModel> messages = conversationsModel.getMessages();
        MessagesModel messagesModel = new MessagesModel();
        messagesModel.setId(messageId);
        messagesModel.setDate(this.date);
        messagesModel.setStatus(0);
        messagesModel.setUsername(this.username);
        messagesModel.setSenderID(PreferenceManager.getCurrentUserId(this.activity));
        messagesModel.setGroup(this.isGroup);
        messagesModel.setMessage(this.message);
        messagesModel.setGroupID(this.groupId);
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
        messagesModel.setFileDownLoad(true);
        messagesModel.setConversationID(conversationsModel.getId());
        messages.add(messagesModel);
        conversationsModel.setLastMessage(this.message);
        conversationsModel.setLastMessageId(messageId);
        conversationsModel.setMessages(messages);
        conversationsModel.setStatus(0);
        conversationsModel.setUnreadMessageCounter("0");
        conversationsModel.setRecipientID(0);
        // copyToRealmOrUpdate writes the conversation back by its primary key, so the existing row
        // is updated in place rather than added again.
        realm.copyToRealmOrUpdate(conversationsModel);
        // The screen is reached only through runOnUiThread because a transaction may run off the
        // main thread; when it already runs on the UI thread, Android calls the lambda at once.
        this.activity.runOnUiThread(() -> this.activity.showNewGroupMessage(messagesModel));
    }
}
