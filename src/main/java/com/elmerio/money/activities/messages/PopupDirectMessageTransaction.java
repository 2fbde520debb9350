/*
 * Stores a newly composed message inside a Realm write transaction by attaching it to an existing
 * conversation, then shows it in the popup activity and writes its id into an outgoing JSON
 * payload. The constructor only captures values, and the work happens when Realm calls execute.
 * One id from RealmBackupRestore.nextMessageId links the stored message, the conversation's
 * last-message id and the JSON object, which the caller shares with this transaction.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

final class PopupDirectMessageTransaction implements Realm.Transaction {
    private final MessagesPopupActivity activity;
    private final String videoFile;
    private final String audioFile;
    private final String documentFile;
    private final String fileSize;
    private final String duration;
    private final String videoThumbnailFile;
    /**
     * Shared with the caller and changed in place by execute, which adds the messageId and
     * registered_id keys to it.
     */
    private final JSONObject messageObject;
    private final String phone;
    private final String registeredId;
    private final int conversationId;
    private final String username;
    private final int recipientId;
    private final String date;
    private final boolean isGroup;
    private final int senderId;
    private final String message;
    private final String imageFile;

    /**
     * Nothing is read or written here; every argument is stored as given and used only when
     * execute runs.
     */
    PopupDirectMessageTransaction(MessagesPopupActivity messagesPopupActivity, int conversationId, String username, int recipientId, String date, boolean isGroup, int senderId, String message, String imageFile, String videoFile, String audioFile, String documentFile, String fileSize, String duration, String videoThumbnailFile, String phone, JSONObject messageObject, String registeredId) {
        this.activity = messagesPopupActivity;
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
        this.messageObject = messageObject;
        this.phone = phone;
        this.registeredId = registeredId;
    }

    @Override
    public void execute(Realm realm) {
        try {
            int messageId = RealmBackupRestore.nextMessageId();
            AppHelper.log();
            // If no conversation has this id, first() on the empty results throws, and the outer
            // catch ends execute without storing or showing the message.
            ConversationsModel conversationsModel = realm.where(ConversationsModel.class).equalTo("id", conversationId).findAll().first();
            final MessagesModel messagesModel = new MessagesModel();
            messagesModel.setId(messageId);
            messagesModel.setUsername(username);
            messagesModel.setRecipientID(recipientId);
            messagesModel.setDate(date);
            messagesModel.setStatus(0);
            messagesModel.setGroup(isGroup);
            messagesModel.setSenderID(senderId);
            messagesModel.setConversationID(conversationId);
            messagesModel.setMessage(message);
            messagesModel.setImageFile(imageFile);
            messagesModel.setVideoFile(videoFile);
            messagesModel.setAudioFile(audioFile);
            messagesModel.setDocumentFile(documentFile);
            messagesModel.setFileSize(fileSize);
            messagesModel.setDuration(duration);
            messagesModel.setVideoThumbnailFile(videoThumbnailFile);
            // A message without any attached file counts as already uploaded
            if (imageFile.equals("null") && videoFile.equals("null") && audioFile.equals("null") && documentFile.equals("null")) {
                // Attachment fields are compared with the text "null", so callers pass that string
                // for a missing file; a real null reference would throw and fall to the outer
                // catch. For example, a plain text message with all five fields set to "null" gets
                // fileUpload true, while one whose only non-"null" value is a thumbnail path gets
                // false.
                if (videoThumbnailFile.equals("null")) {
                    messagesModel.setFileUpload(true);
                } else {
                    messagesModel.setFileUpload(false);
                }
            } else {
                messagesModel.setFileUpload(false);
            }
            // Set to true for every message built here, whatever it carries.
            messagesModel.setFileDownLoad(true);
            messagesModel.setPhone(phone);
            // The summary fields below are overwritten with this message's id, text and date, so
            // the conversation points at it as its latest message.
            conversationsModel.getMessages().add(messagesModel);
            conversationsModel.setLastMessageId(messageId);
            conversationsModel.setLastMessage(message);
            conversationsModel.setMessageDate(date);
            conversationsModel.setCreatedOnline(true);
            realm.copyToRealmOrUpdate(conversationsModel);
            // The unmanaged messagesModel instance is handed to the activity on its UI thread,
            // because Android views may only be updated there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.appendMessage(messagesModel);
                }
            });
            // A JSON failure here is logged and swallowed, so the message stays stored and
            // displayed even if the payload lacks its id.
            try {
                messageObject.put("messageId", messageId);
                messageObject.put("registered_id", registeredId);
            } catch (JSONException e) {
                AppHelper.log();
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exception  last id message  MessagesActivity ");
            sb.append(e.getMessage());
            AppHelper.log();
        }
    }
}
