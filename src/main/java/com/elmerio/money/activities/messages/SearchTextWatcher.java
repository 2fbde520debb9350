/*
 * Drives live message search from the search field and keeps its clear button in step with the
 * text. Before each edit the button is hidden. On the change the text goes to the adapter and to
 * the activity's search, and the button is shown again. After the change, an empty field hides it.
 */
package com.elmerio.money.activities.messages;

import android.annotation.TargetApi;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import com.elmerio.money.adapters.others.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
    final MessagesActivity activity;
    final ImageView clearButton;

    SearchTextWatcher(MessagesActivity messagesActivity, ImageView clearButton) {
        this.activity = messagesActivity;
        this.clearButton = clearButton;
    }

    @Override
    @TargetApi(16)
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.clearButton.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(16)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.activity.messagesAdapter.setSearchQuery(charSequence.toString());
        // The adapter gets the text exactly as typed, while the search gets it trimmed, so "  hi "
        // is stored as typed but searched as "hi".
        this.activity.searchMessages(charSequence.toString().trim());
        this.clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    @TargetApi(16)
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged, so clearing the field to length 0 overrides the VISIBLE set
        // there.
        if (editable.length() == 0) {
            this.clearButton.setVisibility(View.GONE);
        }
    }
}
