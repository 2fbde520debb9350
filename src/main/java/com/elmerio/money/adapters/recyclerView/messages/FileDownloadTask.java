package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;

import retrofit2.Call;

/**
 * Starts a download call. doInBackground only enqueues it, so the task finishes at once and the
 * outcome arrives in the callback.
 */
class FileDownloadTask extends AsyncTask {
  final MessagesAdapter$MessagesViewHolder holder;
  final Call call;
  final String fileName;
  final String messageId;
  final int position;

  FileDownloadTask(MessagesAdapter$MessagesViewHolder holder, Call call, String fileName, String messageId, int position) {
    this.holder = holder;
    this.call = call;
    this.fileName = fileName;
    this.messageId = messageId;
    this.position = position;
  }

  protected Object doInBackground(Object[] params) {
    // A Retrofit Call runs once; running this task again with the same call throws
    // IllegalStateException.
    this.call.enqueue(new MessagesAdapter$MessagesViewHolder$15$1(this));
    return null;
  }
}
