package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;

import com.elmerio.money.models.messages.MessagesModel;

import retrofit2.Call;

/**
 * Starts the video upload call for one message. The id, model and path are kept so the callback
 * can update the record and report failure.
 */
class VideoUploadTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final Call call;
    final int messageId;
    final MessagesModel model;
    final String filePath;

    VideoUploadTask(MessagesAdapter$MessagesViewHolder viewHolder,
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
        call.enqueue(new MessagesAdapter$MessagesViewHolder$17$1(this));
        return null;
    }
}
