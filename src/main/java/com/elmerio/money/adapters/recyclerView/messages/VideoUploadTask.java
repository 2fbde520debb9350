/*
 * Uploads a video message and records the result. doInBackground only enqueues the Retrofit call,
 * and UploadCallback handles the reply. After a successful upload, an async Realm transaction
 * marks the stored message as uploaded and sets its video and thumbnail to the values in the
 * response. OnVideoSaved then copies the local video to a path derived from the URL and, 500 ms
 * later, passes the reloaded message to the upload listener's onFinish. If the transaction fails,
 * OnVideoSaveFailed reports the error. The Realm opened in onResponse is closed on either outcome.
 * Failure routes hide the dialog and call onError with filePath, without showing a message.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;
import android.os.Handler;

import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.models.messages.FilesResponse;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Carries the state the callback reads later: messageId to find the stored row, model for the
 * local video path, and filePath for error reporting.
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
        // enqueue returns immediately, so the task ends with null before the upload completes.
        call.enqueue(new UploadCallback(this));
        return null;
    }

    static final class UploadCallback implements Callback<FilesResponse> {
        final VideoUploadTask uploadTask;

        UploadCallback(VideoUploadTask uploadTask) {
            this.uploadTask = uploadTask;
        }

        @Override
        public void onResponse(Call<FilesResponse> filesResponseCall, Response<FilesResponse> response) {
            if (response.isSuccessful()) {
                if (response.body().isSuccess()) {
                    Realm realm = WhatsCloneApplication.getRealmInstance();
                    int messageId = uploadTask.messageId;
                    // Runs on a Realm background thread, so the message is re-read by id instead
                    // of using the task's model. A missing id leaves findFirst null, and the
                    // setter's exception goes to the error callback.
                    realm.executeTransactionAsync(transactionRealm -> {
                        MessagesModel model = transactionRealm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                        model.setFileUpload(true);
                        model.setVideoFile(response.body().getUrl());
                        model.setVideoThumbnailFile(response.body().getVideoThumbnail());
                        transactionRealm.copyToRealmOrUpdate(model);
                    }, new OnVideoSaved(this, uploadTask.model, response, realm, uploadTask.messageId), error -> {
                        // The success path closes the Realm after its delayed read, this one at once.
                        new OnVideoSaveFailed(this, uploadTask.filePath).onError(error);
                        realm.close();
                    });
                    // Leaves before the shared failure handling below.
                    return;
                }
                new StringBuilder("failed to upload video ").append(response.body().getUrl());
            }
            // Reached when the HTTP status fails or the body reports failure. No Realm has been
            // opened on this route, so nothing needs closing.
            AppHelper.hideDialog();
            uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
        }

        /**
         * A network or conversion failure ends the same way as a rejected response.
         */
        @Override
        public void onFailure(Call<FilesResponse> call, Throwable t) {
            new StringBuilder("failed to upload video  ").append(t.getMessage());
            AppHelper.hideDialog();
            uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
        }

        /**
         * Success step of the transaction. It owns the Realm opened in onResponse and closes it
         * inside the delayed task, so the read there still has an open instance.
         */
        private static final class OnVideoSaved
                implements Realm.Transaction.OnSuccess {
            private final UploadCallback callback;
            /**
             * The model handed to the task; its video file names the local copy to be duplicated.
             */
            private final MessagesModel message;
            /**
             * Kept as a raw Response, which is why the body is cast to FilesResponse before its
             * URL is read.
             */
            private final Response response;
            private final Realm realm;
            private final int messageId;

            OnVideoSaved(UploadCallback callback, MessagesModel message, Response response, Realm realm, int messageId) {
                this.callback = callback;
                this.message = message;
                this.response = response;
                this.realm = realm;
                this.messageId = messageId;
            }
            @Override
            public void onSuccess() {
                // copy the local video to the path derived from the uploaded url

                File videoLocalFile = new File(message.getVideoFile());

                try {
                    String path = FilesManager.getVideoPath(callback.uploadTask.viewHolder.context, ((FilesResponse) response.body()).getUrl());
                    // The local original is copied, not moved. A failed copy is only printed, and
                    // the delayed notification still runs.
                    FilesManager.copyFile(videoLocalFile, path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Runs after 500 ms and looks the message up by id on this thread. Needs a Looper, as on
                // the main thread. The Realm is closed once that read is done.
                new Handler().postDelayed(() -> {
                    MessagesModel messagesModel = realm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                    // Notifies through onFinish with the "video" tag, passing the message as read
                    // on this thread.
                    callback.uploadTask.viewHolder.uploadListener.onFinish("video", messagesModel);
                    realm.close();
                }, 500);

                AppHelper.logDebug();
            }
        }

        /**
         * Error path of the video upload's database transaction: hands the file path to the upload
         * listener's onError.
         */
        private static final class OnVideoSaveFailed
                implements Realm.Transaction.OnError{
            private final UploadCallback callback;
            private final String filePath;

            OnVideoSaveFailed(UploadCallback callback, String filePath) {
                this.callback = callback;
                this.filePath = filePath;
            }
            @Override
            public void onError(Throwable error) {
                new StringBuilder("error realm video ").append(error.getMessage());

                AppHelper.logDebug();
                // Lets the listener react to the failed save using the path the upload started
                // from.
                callback.uploadTask.viewHolder.uploadListener.onError(filePath);
            }
        }
    }
}
