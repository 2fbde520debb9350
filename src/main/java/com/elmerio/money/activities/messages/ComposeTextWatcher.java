/*
 * Keeps the compose field of MessagesActivity in step with what is typed, using only fields of the
 * activity as shared state. After each edit, an empty field shows the record button and a
 * non-empty one shows send. The field grows to six lines, then scrolls. While the socket is
 * connected, an edit made while isTyping is false emits a typing notice, to the recipient or to
 * each group member, and every edit re-arms a 600 ms stopTypingRunnable. The enter-to-send setting
 * then makes the field single-line with SendOnEnterListener attached.
 */
package com.elmerio.money.activities.messages;

import android.annotation.TargetApi;
import android.text.Editable;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Scroller;
import android.widget.TextView;

import com.elmerio.money.activities.settings.PreferenceSettingsManager;
import com.elmerio.money.adapters.others.TextWatcherAdapter;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.MembersGroupModel;

import org.json.JSONException;
import org.json.JSONObject;

class ComposeTextWatcher extends TextWatcherAdapter {
    final MessagesActivity activity;

    ComposeTextWatcher(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    /**
     * This runs before every edit and shows record; onTextChanged then shows send, and
     * afterTextChanged puts record back when the field ends up empty.
     */
    @Override
    @TargetApi(16)
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.activity.SendRecordButton.setVisibility(View.VISIBLE);
        this.activity.SendButton.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(16)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // At six lines the field stops growing and scrolls instead; nothing in this class lifts
        // the cap when text is deleted.
        if (this.activity.messageWrapper.getLineCount() >= 6) {
            this.activity.messageWrapper.setScroller(new Scroller(this.activity));
            this.activity.messageWrapper.setMaxLines(6);
            this.activity.messageWrapper.setVerticalScrollBarEnabled(true);
            this.activity.messageWrapper.setMovementMethod(new ScrollingMovementMethod());
        }
        // handleFirstInput is called on every edit until isComposeHandled becomes true; this class
        // only reads the flag.
        if (!this.activity.isComposeHandled) {
            this.activity.handleFirstInput();
        }
        MessagesActivity.updateSendButton(this.activity);
        this.activity.SendRecordButton.setVisibility(View.GONE);
        this.activity.SendButton.setVisibility(View.VISIBLE);
        // Typing notices and the enter-to-send setup happen only while mSocket.connected() is true.
        // Otherwise only the buttons and the line limit change.
        if (this.activity.mSocket.connected()) {
            if (this.activity.isGroup) {
                try {
                    // A null or empty member list sends nothing and arms no timer; an exception
                    // anywhere in the loop is logged and ends the loop early.
                    if (!(this.activity.groupsModel.getMembers() == null || this.activity.groupsModel.getMembers().size() == 0)) {
                        // typing is read once before the loop, so setting isTyping inside it does
                        // not skip later members: with three members and isTyping false, three
                        // socket_member_typing notices go out.
                        boolean typing = this.activity.isTyping;
                        for (MembersGroupModel membersGroupModel : this.activity.groupsModel.getMembers()) {
                            if (!typing) {
                                if (charSequence.length() != 0) {
                                    JSONObject payload = new JSONObject();
                                    try {
                                        payload.put("recipientId", membersGroupModel.getUserId());
                                        payload.put("senderId", this.activity.senderId);
                                        payload.put("groupId", this.activity.groupId);
                                    } catch (JSONException e) {
                                        AppHelper.logError();
                                    }
                                    this.activity.isTyping = true;
                                    this.activity.mSocket.emit("socket_member_typing", payload);
                                }
                            }
                            // This is posted once per member, but removeCallbacks leaves only the
                            // last post pending, 600 ms after this edit.
                            this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                            this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logError();
                }
            } else {
                // Only an edit made while isTyping is false and with non-empty text emits
                // socket_typing; later edits just re-arm the timer until something clears the
                // flag.
                if (!this.activity.isTyping) {
                    if (charSequence.length() != 0) {
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("recipientId", this.activity.recipientId);
                            payload.put("senderId", this.activity.senderId);
                        } catch (JSONException e) {
                            AppHelper.logError();
                        }
                        this.activity.isTyping = true;
                        this.activity.mSocket.emit("socket_typing", payload);
                    }
                }
                // Each edit cancels the pending stopTypingRunnable and posts it again, so it runs
                // only after 600 ms with no edits; edits at 0, 300 and 500 ms make it run at 1100
                // ms.
                this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
            }
            // This is applied again on every connected edit, each time with a new
            // SendOnEnterListener; with the setting off, the field keeps its current mode.
            if (PreferenceSettingsManager.enterSendsMessage(this.activity)) {
                this.activity.messageWrapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                this.activity.messageWrapper.setSingleLine(true);
                this.activity.messageWrapper.setOnEditorActionListener(new SendOnEnterListener(this));
            }
        }
    }

    /**
     * This handles edits that empty the field, such as deleting the last character, which
     * onTextChanged would otherwise leave showing send.
     */
    @Override
    @TargetApi(16)
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            this.activity.SendRecordButton.setVisibility(View.VISIBLE);
            this.activity.SendButton.setVisibility(View.GONE);
        }
    }

    private static final class SendOnEnterListener implements TextView.OnEditorActionListener {
        private final ComposeTextWatcher textWatcher;

        SendOnEnterListener(ComposeTextWatcher watcher) {
            this.textWatcher = watcher;
        }

        @Override
        public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Enter key or IME "send" action
            if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEND) {
                this.textWatcher.activity.sendMessage();
            }
            // Returning false leaves the event unconsumed, so the default handling of the key or
            // IME action still runs after sendMessage.
            return false;
        }
    }
}
