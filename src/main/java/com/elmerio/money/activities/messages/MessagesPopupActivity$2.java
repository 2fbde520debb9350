package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.MembersGroupModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stop-typing task scheduled by the text watcher; it does nothing unless a typing burst is active.
 */
class MessagesPopupActivity$2 implements Runnable {
    final MessagesPopupActivity activity;

    MessagesPopupActivity$2(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    public void run() {
        if (this.activity.isTyping) {
            MessagesPopupActivity messagesPopupActivity;
            // Cleared first, so a repeated run sends nothing.
            this.activity.isTyping = false;
            JSONObject object;
            // Groups get one stop event per member, with groupId. The member list must be non-null
            // here.
            if (this.activity.isGroup) {
                for (MembersGroupModel membersGroupModel : this.activity.group.getMembers()) {
                    object = new JSONObject();
                    try {
                        object.put("recipientId", membersGroupModel.getUserId());
                        object.put("senderId", this.activity.senderId);
                        object.put("groupId", this.activity.groupId);
                    } catch (JSONException e) {
                        AppHelper.logError();
                    }
                    this.activity.socket.emit("socket_member_stop_typing", object);
                    messagesPopupActivity = this.activity;
                    messagesPopupActivity.isTyping = false;
                }
                return;
            }
            // One-to-one chats send a single stop event to the recipient.
            object = new JSONObject();
            try {
                object.put("recipientId", this.activity.recipientId);
                object.put("senderId", this.activity.senderId);
            } catch (JSONException e) {
                AppHelper.logError();
            }
            this.activity.socket.emit("socket_stop_typing", object);
            messagesPopupActivity = this.activity;
            messagesPopupActivity.isTyping = false;
        }
    }
}
