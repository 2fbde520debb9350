/*
 * Uploads an image through a prepared Retrofit call and saves the returned URL on its message.
 * doInBackground only enqueues the call, and UploadCallback then checks both the HTTP status and
 * the success flag in the FilesResponse body. When both hold, an async Realm transaction marks the
 * message uploaded and stores the URL, and the upload listener gets onFinish with the row read
 * again. Otherwise the listener gets onError with the image path.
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

class ImageUploadTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder holder;
    final Call call;

    /**
     * Matched against the id field of MessagesModel to find the row that receives the URL.
     */
    final int messageId;

    /**
     * Passed to the listener's onError on each failure path, in place of the message id.
     */
    final String imagePath;

    ImageUploadTask(MessagesAdapter$MessagesViewHolder holder, Call call, int messageId, String imagePath) {
        this.holder = holder;
        this.call = call;
        this.messageId = messageId;
        this.imagePath = imagePath;
    }

    protected Object doInBackground(Object[] params) {
        this.call.enqueue(new UploadCallback(this));
        return null;
    }

    static final class UploadCallback implements Callback<FilesResponse> {
        final ImageUploadTask task;

        UploadCallback(ImageUploadTask task) {
            this.task = task;
        }
        public void onResponse(Call<FilesResponse> call, final Response<FilesResponse> response) {
            if (response.isSuccessful()) {
                final int messageId = task.messageId;
                // A 2xx reply can still report failure in its body; that case skips this block and
                // ends in the shared onError below.
                if (response.body().isSuccess()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("url image ");
                    sb.append(response.body().getUrl());
                    AppHelper.logDebug();
                    final Realm realm = WhatsCloneApplication.getRealmInstance();
                    // store the uploaded image url on the message
                    realm.executeTransactionAsync(transactionRealm -> {
                        // Runs on a Realm background thread; the lambda captures response and
                        // reads the URL from it there.
                        MessagesModel message = transactionRealm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                        message.setFileUpload(true);
                        message.setImageFile(response.body().getUrl());
                        transactionRealm.copyToRealmOrUpdate(message);
                    }, () -> {
                        // Notified 500 ms after the commit with the message read again on this thread. Needs a
                        // Looper here, as on the main thread. The Realm is closed once that read is done.
                        new Handler().postDelayed(() -> {
                            MessagesModel message = realm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                            task.holder.uploadListener.onFinish("image", message);
                            realm.close();
                        }, 500L);
                        AppHelper.logDebug();
                    }, error -> {
                        AppHelper.logDebug();
                        task.holder.uploadListener.onError(task.imagePath);
                        realm.close();
                    });
                    // Returning here stops the shared error report below from running after a
                    // successful upload.
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("failed to upload image ");
                sb.append(response.body().getUrl());
            }
            // Reached both for a non-2xx status and for a body whose success flag is false.
            AppHelper.logDebug();
            task.holder.uploadListener.onError(task.imagePath);
        }

        /**
         * Runs when no HTTP response arrived at all, and reports the same onError as a rejected
         * upload.
         */
        public void onFailure(Call<FilesResponse> call, Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append("failed to upload image  ");
            sb.append(throwable.getMessage());
            AppHelper.logDebug();
            task.holder.uploadListener.onError(task.imagePath);
        }
    }
}
