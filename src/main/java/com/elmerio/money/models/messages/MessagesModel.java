/*
 * Realm-stored chat message keyed by id and linked to its conversation by conversationID. It names
 * either a recipient or a group, and it holds the text, a date string and a status number. It also
 * has four file fields (image, video, audio, document) plus a video thumbnail, all kept as
 * strings. Size and duration are strings too. Two flags, isFileUpload and isFileDownLoad, are
 * stored beside the file fields, and each has a getter and a setter.
 */
package com.elmerio.money.models.messages;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MessagesModel extends RealmObject {
    @PrimaryKey
    private int id;
    /**
     * conversationID and phone have setters but no getter in this class, so they can only be read
     * back through Realm queries by field name.
     */
    private int conversationID;
    private int senderID;
    private int recipientID;
    private int groupID;
    /**
     * Realm column names follow the field names, so queries use "isGroup" here and "isFileUpload"
     * and "isFileDownLoad" below, spelled exactly as declared.
     */
    private boolean isGroup;
    private String username;
    private String phone;
    private String message;
    /**
     * A plain string with no format checked here; parsing it into a Date is left to readers.
     */
    private String date;
    /**
     * An int whose values are not interpreted anywhere in this class.
     */
    private int status;
    private String imageFile;
    private String videoFile;
    private String audioFile;
    private String documentFile;
    private String videoThumbnailFile;
    /**
     * Both this and duration are strings, so any numeric use must parse them and handle a null or
     * non-numeric value.
     */
    private String fileSize;
    private String duration;
    private boolean isFileUpload;
    /**
     * Note the capital L in isFileDownLoad; queries and the generated Realm proxy go by this exact
     * spelling.
     */
    private boolean isFileDownLoad;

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

    public void setConversationID(int conversationID) {
        this.conversationID = conversationID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public void setRecipientID(int recipientID) {
        this.recipientID = recipientID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(String documentFile) {
        this.documentFile = documentFile;
    }

    public String getVideoThumbnailFile() {
        return videoThumbnailFile;
    }

    public void setVideoThumbnailFile(String videoThumbnailFile) {
        this.videoThumbnailFile = videoThumbnailFile;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isFileUpload() {
        return isFileUpload;
    }

    public void setFileUpload(boolean fileUpload) {
        this.isFileUpload = fileUpload;
    }

    public boolean isFileDownLoad() {
        return isFileDownLoad;
    }

    public void setFileDownLoad(boolean fileDownLoad) {
        this.isFileDownLoad = fileDownLoad;
    }

    public int getSenderID() {
        return senderID;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getRecipientID() {
        return recipientID;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDuration() {
        return duration;
    }
}
