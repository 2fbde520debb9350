package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;

import com.elmerio.money.models.messages.MessagesModel;

import retrofit2.Call;

/**
 * Starts the audio upload call for one message. Its fields hold what the callback needs to update
 * the record and to move the local file.
 */
class AudioUploadTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final Call call;
    final int messageId;
    final MessagesModel model;
    final String filePath;

    AudioUploadTask(MessagesAdapter$MessagesViewHolder viewHolder,
            Call call, int messageId, MessagesModel model, String filePath) {
        this.viewHolder = viewHolder;
        this.call = call;
        this.messageId = messageId;
        this.model = model;
        this.filePath = filePath;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // enqueue returns at once, and the outcome arrives later in the callback.
        call.enqueue(new MessagesAdapter$MessagesViewHolder$18$1(this));
        return null;
    }
}
