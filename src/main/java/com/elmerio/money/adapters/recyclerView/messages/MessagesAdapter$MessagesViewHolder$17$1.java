package com.elmerio.money.adapters.recyclerView.messages;

import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.messages.FilesResponse;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the result of a video upload and, on success, writes the returned video URL and
 * thumbnail URL onto the stored message with the same id.
 */
class MessagesAdapter$MessagesViewHolder$17$1 implements Callback<FilesResponse> {
    final VideoUploadTask uploadTask;

    MessagesAdapter$MessagesViewHolder$17$1(VideoUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<FilesResponse> filesResponseCall, Response<FilesResponse> response) {
        // Both the HTTP status and the body's own success flag must hold. Otherwise control falls
        // through, hides the progress and reports failure.
        if (response.isSuccessful()) {
            if (response.body().isSuccess()) {
                Realm realm = WhatsCloneApplication.getRealmInstance();
                int messageId = uploadTask.messageId;
                // The message is looked up again by id inside the transaction, because the write
                // must go through the transaction's own Realm instance.
                realm.executeTransactionAsync(transactionRealm -> {
                    MessagesModel model = transactionRealm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                    model.setFileUpload(true);
                    model.setVideoFile(response.body().getUrl());
                    model.setVideoThumbnailFile(response.body().getVideoThumbnail());
                    transactionRealm.copyToRealmOrUpdate(model);
                }, new MessagesAdapter$MessagesViewHolder$17$1$$Lambda$1(this, uploadTask.model, response, realm, uploadTask.messageId), error -> {
                    // The success path closes the Realm after its delayed read, this one at once.
                    new MessagesAdapter$MessagesViewHolder$17$1$$Lambda$2(this, uploadTask.filePath).onError(error);
                    realm.close();
                });
                return;
            }
            new StringBuilder("failed to upload video ").append(response.body().getUrl());
        }
        // Reached on a non-2xx response or on a body that reports failure.
        AppHelper.hideDialog();
        uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<FilesResponse> call, Throwable t) {
        new StringBuilder("failed to upload video  ").append(t.getMessage());
        AppHelper.hideDialog();
        uploadTask.viewHolder.uploadListener.onError(uploadTask.filePath);
    }
}
