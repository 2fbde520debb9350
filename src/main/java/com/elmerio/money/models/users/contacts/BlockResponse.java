/*
 * Server answer with a success flag and a message to show; both read as false and null when
 * absent.
 */
package com.elmerio.money.models.users.contacts;

public class BlockResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
