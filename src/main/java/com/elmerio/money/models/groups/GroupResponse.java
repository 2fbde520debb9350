/*
 * Server answer with a success flag, a message, a group id and a group image; fields that are not
 * filled read as false, null or 0.
 */
package com.elmerio.money.models.groups;

public class GroupResponse {
    private boolean success;
    private String message;
    private int groupID;
    private String groupImage;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getGroupImage() {
        return groupImage;
    }
}
