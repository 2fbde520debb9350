package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * Transaction that stores a message sent to a group, appends it to the group's conversation, then
 * shows it on screen.
 */
final class PopupGroupMessageTransaction implements Realm.Transaction {
    private final MessagesPopupActivity activity;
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

    PopupGroupMessageTransaction(MessagesPopupActivity messagesPopupActivity, int groupId, String date, String username, boolean isGroup, String message, String imageFile, String videoFile, String audioFile, String documentFile, String fileSize, String duration, String videoThumbnailFile) {
        this.activity = messagesPopupActivity;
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
    public void execute(Realm realm) {
        final MessagesPopupActivity messagesPopupActivity = this.activity;
        final int groupId = this.groupId;
        String date = this.date;
        String username = this.username;
        boolean isGroup = this.isGroup;
        String message = this.message;
        String imageFile = this.imageFile;
        String videoFile = this.videoFile;
        String audioFile = this.audioFile;
        String documentFile = this.documentFile;
        String fileSize = this.fileSize;
        String duration = this.duration;
        String videoThumbnailFile = this.videoThumbnailFile;
        // The id is taken before the conversation lookup and is also used as the conversation's
        // last message id.
        int messageId = RealmBackupRestore.nextMessageId();
        // If no conversation has this groupID, the next line throws and the whole transaction
        // fails.
        ConversationsModel conversationsModel = (ConversationsModel) realm.where(ConversationsModel.class).equalTo("groupID", Integer.valueOf(groupId)).findFirst();
        RealmList<MessagesModel> messages = conversationsModel.getMessages();
        final MessagesModel messagesModel = new MessagesModel();
        messagesModel.setId(messageId);
        messagesModel.setDate(date);
        messagesModel.setStatus(0);
        messagesModel.setUsername(username);
        messagesModel.setSenderID(PreferenceManager.getCurrentUserId(messagesPopupActivity));
        messagesModel.setGroup(isGroup);
        messagesModel.setMessage(message);
        messagesModel.setGroupID(groupId);
        messagesModel.setImageFile(imageFile);
        messagesModel.setVideoFile(videoFile);
        messagesModel.setAudioFile(audioFile);
        messagesModel.setDocumentFile(documentFile);
        messagesModel.setFileSize(fileSize);
        messagesModel.setDuration(duration);
        messagesModel.setVideoThumbnailFile(videoThumbnailFile);
        // A message without any attached file counts as already uploaded
        if (imageFile.equals("null") && videoFile.equals("null") && audioFile.equals("null") && documentFile.equals("null")) {
            // Absent files are the literal text "null"; a real null reference would throw here. A
            // lone video thumbnail still counts as pending upload.
            if (videoThumbnailFile.equals("null")) {
                messagesModel.setFileUpload(true);
            } else {
                messagesModel.setFileUpload(false);
            }
        } else {
            messagesModel.setFileUpload(false);
        }
        messagesModel.setFileDownLoad(true);
        messagesModel.setConversationID(conversationsModel.getId());
        messages.add(messagesModel);
        conversationsModel.setLastMessage(message);
        conversationsModel.setLastMessageId(messageId);
        conversationsModel.setMessages(messages);
        // Sending resets the conversation's status and unread counter to zero, and group
        // conversations keep recipient id 0.
        conversationsModel.setStatus(0);
        conversationsModel.setUnreadMessageCounter("0");
        conversationsModel.setRecipientID(0);
        realm.copyToRealmOrUpdate(conversationsModel);
        // The list may only be changed on the UI thread, whichever thread runs this transaction.
        messagesPopupActivity.runOnUiThread(new Runnable() {
            public void run() {
                messagesPopupActivity.appendSentMessage(messagesModel);
            }
        });
    }
}
