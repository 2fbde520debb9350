/*
 * Server answer holding only a success flag and a message; absent fields read as false and null.
 */
package com.elmerio.money.models.users.status;

public class StatusResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
