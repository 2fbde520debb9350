package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.MembersGroupModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs 600 ms after the last edit. It ends the typing state and tells the peer, or each group
 * member, that typing stopped.
 */
class StopTypingRunnable implements Runnable {
    final MessagesActivity activity;

    StopTypingRunnable(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void run() {
        // Does nothing unless a typing notice is active, so repeated runs send no extra stop
        // notices.
        if (this.activity.isTyping) {
            this.activity.isTyping = false;
            if (this.activity.isGroup) {
                for (MembersGroupModel membersGroupModel : this.activity.groupsModel.getMembers()) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("recipientId", membersGroupModel.getUserId());
                        jSONObject.put("senderId", this.activity.senderId);
                        jSONObject.put("groupId", this.activity.groupId);
                    } catch (JSONException unused) {
                        AppHelper.logError();
                    }
                    this.activity.mSocket.emit("socket_member_stop_typing", jSONObject);
                    this.activity.isTyping = false;
                }
                // Group chats return here so the one-to-one stop notice is not sent as well.
                return;
            }
            JSONObject jSONObject2 = new JSONObject();
            try {
                jSONObject2.put("recipientId", this.activity.recipientId);
                jSONObject2.put("senderId", this.activity.senderId);
            } catch (JSONException unused2) {
                AppHelper.logError();
            }
            this.activity.mSocket.emit("socket_stop_typing", jSONObject2);
            this.activity.isTyping = false;
        }
    }
}
