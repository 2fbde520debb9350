package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;

import retrofit2.Call;

/**
 * Starts the image upload call. It only enqueues it, and the callback does the work. messageId is
 * the database key; imagePath is what onError reports.
 */
class ImageUploadTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder holder;
  final Call call;

  final int messageId;

  final String imagePath;

  ImageUploadTask(MessagesAdapter$MessagesViewHolder holder, Call call, int messageId, String imagePath) {
    this.holder = holder;
    this.call = call;
    this.messageId = messageId;
    this.imagePath = imagePath;
  }

  protected Object doInBackground(Object[] params) {
    this.call.enqueue(new MessagesAdapter$MessagesViewHolder$16$1(this));
    return null;
  }
}
