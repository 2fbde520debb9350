/*
 * Uploads a recorded audio message and records the result. doInBackground only enqueues the
 * Retrofit call, so the real work happens in UploadCallback once a reply or a failure arrives.
 * After a successful upload, an async Realm transaction marks the stored message as uploaded and
 * sets its audio file to the returned URL. Its success callback copies the local file to an output
 * file derived from that URL, deletes the original and, 500 ms later, passes the reloaded message
 * to the view holder's download callbacks. Every failure route hides the dialog and hands filePath
 * to the upload listener's onError.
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
 * Holds what the callback reads once the call completes: messageId to find the stored row again,
 * model for the local file path, and filePath for error reporting.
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
        // enqueue returns at once, so the task finishes with null while the upload is still in
        // flight.
        call.enqueue(new UploadCallback(this));
        return null;
    }

    static final class UploadCallback implements Callback<FilesResponse> {
        final AudioUploadTask uploadTask;

        UploadCallback(AudioUploadTask uploadTask) {
            this.uploadTask = uploadTask;
        }

        @Override
        public void onResponse(Call<FilesResponse> filesResponseCall, Response<FilesResponse> response) {
            if (response.isSuccessful()) {
                if (response.body().isSuccess()) {
                    Realm realm = WhatsCloneApplication.getRealmInstance();
                    int messageId = uploadTask.messageId;
                    // The lambda runs on a Realm background thread, so the message is fetched
                    // again by id there rather than reusing the task's model. If no row has that
                    // id, findFirst returns null and the setter's exception ends in the error
                    // callback below.
                    realm.executeTransactionAsync(transactionRealm -> {
                        MessagesModel model = transactionRealm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                        model.setFileUpload(true);
                        model.setAudioFile(response.body().getUrl());
                        transactionRealm.copyToRealmOrUpdate(model);
                    }, () -> {
                        File file = new File(uploadTask.model.getAudioFile());
                        try {
                            FilesManager.copyFile(file, FilesManager.getOutputFile(uploadTask.viewHolder.context, response.body().getUrl()));
                            file.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The message is read again by id after 500 ms so that the callback receives
                        // it with the stored audio URL. The Realm is closed once that read is done.
                        new Handler().postDelayed(() -> {
                            MessagesModel model = realm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                            uploadTask.viewHolder.downloadCallbacks.onDownloadComplete("audio", model);
                            realm.close();
                        }, 500);
                        AppHelper.hideDialog();
                    }, error -> {
                        uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
                        AppHelper.hideDialog();
                        realm.close();
                    });
                    // Skips the shared failure handling below; on this path the transaction
                    // callbacks hide the dialog.
                    return;
                }
                new StringBuilder("failed to upload audio ").append(response.body().getUrl());
            }
            // Reached when the HTTP status is not successful or when the body reports failure.
            AppHelper.hideDialog();
            AppHelper.showMessage(uploadTask.viewHolder.context, "Failed to upload audio");
            uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
        }

        /**
         * A network or conversion failure ends with the same message, dialog hiding and onError
         * call as a rejected response.
         */
        @Override
        public void onFailure(Call<FilesResponse> call, Throwable t) {
            AppHelper.showMessage(uploadTask.viewHolder.context, "Failed to upload audio");
            new StringBuilder("failed to upload audio  ").append(t.getMessage());
            AppHelper.hideDialog();
            uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
        }
    }
}
