/*
 * Uploads a document through a Retrofit call that is already built, then shows the result in the
 * message row and in Realm. doInBackground only enqueues the call, so the request runs on
 * Retrofit's own thread and its outcome reaches UploadCallback later. UploadCallback reaches back
 * through this task for the row holder, the message id and the local path. On success, the stored
 * message is flagged as uploaded and its document field becomes the returned url, and then the row
 * is told the document is complete. Every failure hides the dialog and reports the local path to
 * the row's error listener.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;
import android.os.Handler;

import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.messages.FilesResponse;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The call is the same object stored in the holder's call field, so the row's cancel button
 * cancels this upload.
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
        // enqueue returns at once, so the task ends almost immediately and its null result carries
        // nothing. The upload itself lives on in the Call.
        call.enqueue(new UploadCallback(this));
        return null;
    }

    static final class UploadCallback implements Callback<FilesResponse> {
        final DocumentUploadTask uploadTask;

        UploadCallback(DocumentUploadTask uploadTask) {
            this.uploadTask = uploadTask;
        }

        @Override
        public void onResponse(Call<FilesResponse> filesResponseCall, Response<FilesResponse> response) {
            // There are three outcomes: a 2xx response whose body reports success stores the url;
            // a 2xx response whose body reports no success is an error; any other status is an
            // error.
            if (response.isSuccessful()) {
                if (response.body().isSuccess()) {
                    // This Realm instance stays open while the async transaction runs. It is
                    // closed only in the error callback, or inside the delayed runnable after the
                    // re-read.
                    Realm realm = WhatsCloneApplication.getRealmInstance();
                    int messageId = uploadTask.messageId;
                    // The transaction runs on a background Realm thread, so the message is looked
                    // up again by id in transactionRealm rather than taken from the row.
                    realm.executeTransactionAsync(transactionRealm -> {
                        MessagesModel model = transactionRealm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                        model.setFileUpload(true);
                        model.setDocumentFile(response.body().getUrl());
                        transactionRealm.copyToRealmOrUpdate(model);
                    }, () -> {
                        // The same delayed re-read as the audio path is used here, reported with the
                        // type "document", and the Realm is closed after it.
                        new Handler().postDelayed(() -> {
                            MessagesModel model = realm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                            uploadTask.viewHolder.downloadCallbacks.onDownloadComplete("document", model);
                            realm.close();
                        }, 500);
                        // The dialog is hidden as soon as the re-read is posted, before the
                        // half-second delay has passed.
                        AppHelper.hideDialog();
                    }, error -> {
                        // The holder's onError records the transfer as failed, so a later bind
                        // shows the retry control instead of starting the upload again.
                        uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
                        AppHelper.hideDialog();
                        realm.close();
                    });
                    return;
                }
                new StringBuilder("failed to upload document isNotSuccess").append(response.body().getUrl());
                AppHelper.hideDialog();
                uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
                AppHelper.showMessage(uploadTask.viewHolder.context, "Failed to upload the document");
                return;
            }
            AppHelper.hideDialog();
            AppHelper.showMessage(uploadTask.viewHolder.context, "Failed to upload the document");
            uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
        }

        @Override
        public void onFailure(Call<FilesResponse> call, Throwable t) {
            // Retrofit also lands here when the row's cancel button cancels the call, so a cancel
            // shows the same failure message and the retry control.
            AppHelper.showMessage(uploadTask.viewHolder.context, "Failed to upload the document");
            new StringBuilder("failed to upload document Throwable ").append(t.getMessage());
            AppHelper.hideDialog();
            uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
        }
    }
}
