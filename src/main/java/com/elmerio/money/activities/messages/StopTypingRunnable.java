/*
 * Sends a stop-typing signal over the activity's socket and clears the activity's isTyping flag.
 * In a group, one "socket_member_stop_typing" event is emitted per member, naming that member as
 * recipient along with the sender and group ids. Otherwise a single "socket_stop_typing" event
 * goes to the one recipient. If building a payload throws, the error is logged and the payload is
 * still emitted with whatever fields were put.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.MembersGroupModel;

import org.json.JSONException;
import org.json.JSONObject;

class StopTypingRunnable implements Runnable {
    final MessagesActivity activity;

    StopTypingRunnable(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void run() {
        // When isTyping is already false the run does nothing, so extra runs send no events.
        if (this.activity.isTyping) {
            this.activity.isTyping = false;
            if (this.activity.isGroup) {
                // Each member gets a fresh payload object, so one event's recipientId is never
                // carried into the next.
                for (MembersGroupModel membersGroupModel : this.activity.groupsModel.getMembers()) {
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("recipientId", membersGroupModel.getUserId());
                        payload.put("senderId", this.activity.senderId);
                        payload.put("groupId", this.activity.groupId);
                    } catch (JSONException e) {
                        AppHelper.logError();
                    }
                    this.activity.mSocket.emit("socket_member_stop_typing", payload);
                    this.activity.isTyping = false;
                }
                // Groups return here, so the one-to-one event below is not also sent.
                return;
            }
            JSONObject payload = new JSONObject();
            try {
                payload.put("recipientId", this.activity.recipientId);
                payload.put("senderId", this.activity.senderId);
            } catch (JSONException e) {
                AppHelper.logError();
            }
            this.activity.mSocket.emit("socket_stop_typing", payload);
            this.activity.isTyping = false;
        }
    }
}
