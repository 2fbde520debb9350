package com.elmerio.money.adapters.recyclerView.messages;

import com.elmerio.money.helpers.AppHelper;

import io.realm.Realm;

/**
 * Error path of the video upload's database transaction: hands the message id to the upload
 * listener's onError.
 */
final class MessagesAdapter$MessagesViewHolder$17$1$$Lambda$2
    implements Realm.Transaction.OnError{
private final MessagesAdapter$MessagesViewHolder$17$1 task;
private final String messageId;

  MessagesAdapter$MessagesViewHolder$17$1$$Lambda$2(MessagesAdapter$MessagesViewHolder$17$1 task, String messageId) {
  this.task = task;
  this.messageId = messageId;
}
@Override
public void onError(Throwable error) {
  MessagesAdapter$MessagesViewHolder$17$1 task = this.task;
  String messageId = this.messageId;
  
  new StringBuilder("error realm video ").append(error.getMessage());
  
  AppHelper.logDebug();
  task.uploadTask.viewHolder.uploadListener.onError(messageId);
}
}
