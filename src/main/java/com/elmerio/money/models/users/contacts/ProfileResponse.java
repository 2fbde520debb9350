/*
 * Server answer with a success flag, a message and a userImage value; missing fields read as false
 * or null.
 */
package com.elmerio.money.models.users.contacts;

public class ProfileResponse {
    private boolean success;
    private String message;
    private String userImage;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getUserImage() {
        return userImage;
    }
}
