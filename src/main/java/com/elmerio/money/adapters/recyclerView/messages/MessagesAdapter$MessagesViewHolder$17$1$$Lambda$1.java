package com.elmerio.money.adapters.recyclerView.messages;

import android.os.Handler;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.models.messages.FilesResponse;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;

/**
 * Runs once the video upload's database transaction commits. It copies the local video to the path
 * derived from the returned url, then notifies the upload listener.
 */
final  class MessagesAdapter$MessagesViewHolder$17$1$$Lambda$1
    implements Realm.Transaction.OnSuccess {
private final MessagesAdapter$MessagesViewHolder$17$1 task;
private final MessagesModel message;
private final Response response;
private final Realm realm;
private final int position;

  MessagesAdapter$MessagesViewHolder$17$1$$Lambda$1(MessagesAdapter$MessagesViewHolder$17$1 task, MessagesModel message, Response response, Realm realm, int position) {
    this.task = task;
    this.message = message;
    this.response = response;
    this.realm = realm;
    this.position = position;
  }
  @Override
  public void onSuccess() {


    MessagesAdapter$MessagesViewHolder$17$1 task = this.task;
    MessagesModel message = this.message;
    Response response = this.response;
    Realm realm = this.realm;
    int position = this.position;



    // copy the local video to the path derived from the uploaded url

    File videoLocalFile = new File(message.getVideoFile());

    try {

        // The destination comes from the url in the response body, so the copy lands where
        // getVideoPath resolves that url.
        String path = FilesManager.getVideoPath(task.uploadTask.viewHolder.context, ((FilesResponse) response.body()).getUrl());
        FilesManager.copyFile(videoLocalFile,path);


    } catch (IOException e) {
      // A failed copy is only printed; the listener still gets onFinish.
      e.printStackTrace();
    }

    // Runs after 500 ms and looks the message up by position on this thread. Needs a Looper, as on
    // the main thread. The Realm is closed once that read is done.
    new Handler().postDelayed(() -> {
  
        MessagesModel messagesModel = realm.where(MessagesModel.class).equalTo("id", position).findFirst();
      task.uploadTask.viewHolder.uploadListener.onFinish("video", messagesModel);
      realm.close();


    }, 500);

    AppHelper.logDebug();

  }
}
