package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;

import retrofit2.Call;

/**
 * Starts the document upload call. Unlike the audio and video tasks it keeps no model, because the
 * callback needs only the id and the path.
 */
class DocumentUploadTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final Call call;
    final int messageId;
    final String filePath;

    DocumentUploadTask(MessagesAdapter$MessagesViewHolder viewHolder,
            Call call, int messageId, String filePath) {
        this.viewHolder = viewHolder;
        this.call = call;
        this.messageId = messageId;
        this.filePath = filePath;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // enqueue returns at once, and the outcome arrives later in the callback.
        call.enqueue(new MessagesAdapter$MessagesViewHolder$19$1(this));
        return null;
    }
}
