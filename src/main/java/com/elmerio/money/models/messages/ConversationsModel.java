/*
 * Realm-stored conversation, either one-to-one or a group, keyed by id. It holds a summary of the
 * last message and its list of messages. The isGroup flag decides which id stands for the other
 * side: groupID for a group and RecipientID otherwise, as NotificationsManager uses them. The
 * unread count is a String, so readers compare it with "0" or parse it.
 */
package com.elmerio.money.models.messages;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ConversationsModel extends RealmObject {
    @PrimaryKey
    private int id;
    /**
     * Realm column names follow the field names, so queries must spell this one "RecipientID",
     * with its capital R.
     */
    private int RecipientID;
    private String recipientUsername;
    private String recipientImage;
    private int creatorID;
    private int groupID;
    private boolean isGroup;
    private String lastMessage;
    /**
     * Capitalized like RecipientID, so queries must spell it "LastMessageId".
     */
    private int LastMessageId;
    /**
     * Kept as text rather than a Date; turning it into a Date is left to the reader.
     */
    private String messageDate;
    private int status;
    /**
     * Because this is a String, updateNotifications treats both null and "0" as nothing unread,
     * and showNotification parses it with Integer.parseInt.
     */
    private String unreadMessageCounter;
    private boolean createdOnline;
    /**
     * On an unmanaged object this is null until setMessages assigns a list.
     */
    private RealmList<MessagesModel> messages;

    public int getId() {
        return id;
    }

    /**
     * The primary key can only be set before the object is managed; Realm throws if it is changed
     * afterwards.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setRecipientID(int recipientID) {
        this.RecipientID = recipientID;
    }

    public void setRecipientUsername(String recipientUsername) {
        this.recipientUsername = recipientUsername;
    }

    public void setRecipientImage(String recipientImage) {
        this.recipientImage = recipientImage;
    }

    public void setCreatorID(int creatorID) {
        this.creatorID = creatorID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageId(int lastMessageId) {
        this.LastMessageId = lastMessageId;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnreadMessageCounter(String unreadMessageCounter) {
        this.unreadMessageCounter = unreadMessageCounter;
    }

    public void setCreatedOnline(boolean createdOnline) {
        this.createdOnline = createdOnline;
    }

    public RealmList<MessagesModel> getMessages() {
        return messages;
    }

    public void setMessages(RealmList<MessagesModel> messages) {
        this.messages = messages;
    }

    public int getRecipientID() {
        return RecipientID;
    }

    public String getRecipientUsername() {
        return recipientUsername;
    }

    public int getGroupID() {
        return groupID;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public String getUnreadMessageCounter() {
        return unreadMessageCounter;
    }
}
