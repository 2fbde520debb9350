/*
 * Has no setters or constructor, so its fields can only be read through the getters here. Fields
 * that are not filled stay at false, null or 0.
 */
package com.elmerio.money.models.auth;

/**
 * The server's answer to sign-up, resend and code verification.
 */
public class JoinModelResponse {
    private boolean success;
    private String message;
    /**
     * 0 when the answer carries no user id.
     */
    private int userID;
    private String token;
    private boolean hasBackup;
    /**
     * Field named with an underscore, unlike the others.
     */
    private String backup_hash;
    private boolean hasProfile;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public boolean isHasBackup() {
        return hasBackup;
    }

    public String getBackup_hash() {
        return backup_hash;
    }

    public boolean isHasProfile() {
        return hasProfile;
    }
}
