package com.elmerio.money.activities.messages;

import android.annotation.TargetApi;
import android.text.Editable;
import android.text.method.ScrollingMovementMethod;
import android.widget.Scroller;

import com.elmerio.money.activities.settings.PreferenceSettingsManager;
import com.elmerio.money.adapters.others.TextWatcherAdapter;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.MembersGroupModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches the message box. It swaps the record and send buttons, grows and then scrolls the box,
 * and sends typing events over the socket.
 */
class MessagesPopupActivity$1 extends TextWatcherAdapter {
    final MessagesPopupActivity activity;

    MessagesPopupActivity$1(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    @TargetApi(16)
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.activity.SendRecordButton.setVisibility(0);
        this.activity.SendButton.setVisibility(8);
    }

    @TargetApi(16)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // From six lines on, the box stops growing and scrolls instead.
        if (this.activity.messageWrapper.getLineCount() >= 6) {
            this.activity.messageWrapper.setScroller(new Scroller(this.activity));
            this.activity.messageWrapper.setMaxLines(6);
            this.activity.messageWrapper.setVerticalScrollBarEnabled(true);
            this.activity.messageWrapper.setMovementMethod(new ScrollingMovementMethod());
        }
        // Messages are loaded lazily, on the first text change if they are not loaded yet.
        if (!this.activity.isLoaded) {
            this.activity.loadMessages();
        }
        MessagesPopupActivity.updateSendButtons(this.activity);
        this.activity.SendRecordButton.setVisibility(8);
        this.activity.SendButton.setVisibility(0);
        // With no socket connection, nothing is emitted and the enter-key setting is not applied.
        if (this.activity.socket.connected()) {
            if (this.activity.isGroup) {
                try {
                    if (this.activity.group.getMembers() != null && this.activity.group.getMembers().size() != 0) {
                        boolean typing = this.activity.isTyping;
                        for (MembersGroupModel membersGroupModel : this.activity.group.getMembers()) {
                            // isTyping makes the start event go out once per burst, and empty text
                            // never starts one.
                            if (!typing && charSequence.length() != 0) {
                                this.activity.isTyping = true;
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("recipientId", membersGroupModel.getUserId());
                                    object.put("senderId", this.activity.senderId);
                                    object.put("groupId", this.activity.groupId);
                                } catch (JSONException e) {
                                    AppHelper.logError();
                                }
                                this.activity.socket.emit("socket_member_typing", object);
                            }
                            // Each change pushes the stop event 600 ms out, so it fires 600 ms
                            // after the last change.
                            this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                            this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logError();
                }
            } else {
                if (!this.activity.isTyping && charSequence.length() != 0) {
                    this.activity.isTyping = true;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("recipientId", this.activity.recipientId);
                        object.put("senderId", this.activity.senderId);
                    } catch (JSONException e) {
                        AppHelper.logError();
                    }
                    this.activity.socket.emit("socket_typing", object);
                }
                this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
            }
            // The listener is installed again on every change while the setting is on.
            if (PreferenceSettingsManager.enterSendsMessage(this.activity)) {
                this.activity.messageWrapper.setInputType(49153);
                this.activity.messageWrapper.setSingleLine(true);
                this.activity.messageWrapper.setOnEditorActionListener(new MessagesPopupActivity$1$$Lambda$0(this));
            }
        }
    }

    @TargetApi(16)
    public void afterTextChanged(Editable editable) {
        // Clearing the box brings back the record button.
        if (editable.length() == 0) {
            this.activity.SendRecordButton.setVisibility(0);
            this.activity.SendButton.setVisibility(8);
        }
    }
}
