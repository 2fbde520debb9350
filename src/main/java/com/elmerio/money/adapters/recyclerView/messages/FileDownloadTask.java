/*
 * Downloads a message attachment over a prepared Retrofit call and records the result for the
 * bound row. doInBackground only enqueues the call, so the request runs on Retrofit's own executor
 * and DownloadCallback receives the reply. On a 2xx status the body is written to disk with
 * DownloadFilesHelper. If that succeeds, then two seconds later an async Realm transaction flags
 * the message as downloaded and the row is read again for the holder's download listener. Every
 * failing branch calls onError with the message id instead.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;
import android.os.Handler;

import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.DownloadFilesHelper;
import com.elmerio.money.models.messages.MessagesModel;

import io.realm.Realm;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FileDownloadTask extends AsyncTask {
    /**
     * Supplies the Context for the disk write and the downloadListener that receives each outcome
     * of the download.
     */
    final MessagesAdapter$MessagesViewHolder holder;
    final Call call;
    final String fileName;
    /**
     * Kept as a String and parsed with Integer.parseInt for the Realm lookups, so a non-numeric id
     * makes the transaction throw and its error callback fire.
     */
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
        // enqueue returns at once, so the task ends immediately while the download carries on; the
        // task's result is always null.
        this.call.enqueue(new DownloadCallback(this));
        return null;
    }

    static final class DownloadCallback implements Callback<ResponseBody> {
        final FileDownloadTask task;

        DownloadCallback(FileDownloadTask task) {
            this.task = task;
        }

        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response)
        {
            if (response.isSuccessful())
            {
                AppHelper.logDebug();

                DownloadFilesHelper downloadFile = new DownloadFilesHelper(response.body(), task.fileName, task.messageId, task.holder.downloadListener);
                // Only a true result from writeToDisk leads to the database update; false goes
                // straight to onError.
                boolean successSave = downloadFile.writeToDisk(task.holder.context);
                if (successSave){
                    // The Handler binds to the Looper of the thread running this callback, and the
                    // update starts 2000 ms later.
                    new Handler().postDelayed(() -> {
                        // The flag is set on a Realm background thread; the success and error
                        // callbacks come back on the thread that owns this realm, and each one
                        // closes it.
                        Realm realm = WhatsCloneApplication.getRealmInstance();
                        // mark the message as downloaded in the database
                        realm.executeTransactionAsync(transactionRealm -> {
                            markFileDownloaded(Integer.parseInt(task.messageId), transactionRealm);
                        }, () -> {
                            // The row is fetched again here because the object changed in the
                            // transaction belongs to the background Realm and cannot be used on
                            // this thread.
                            MessagesModel model = realm.where(MessagesModel.class)
                                    .equalTo("id", Integer.parseInt(task.messageId)).findFirst();
                            // task done
                            task.holder.downloadListener.onFinish(task.messageId, model);
                            realm.close();
                        }, error -> {
                            task.holder.downloadListener.onError(task.messageId);
                            realm.close();
                        });
                    }, 2000);
                }else {
                    task.holder.downloadListener.onError(task.messageId);
                }

            }
            else
            {
                AppHelper.logDebug();
                task.holder.downloadListener.onError(task.messageId);
            }
        }

        /**
         * If no row matches, setFileDownLoad throws inside the transaction and the error callback runs.
         */
        static final void markFileDownloaded(int messageId, Realm realm) {
            MessagesModel message = realm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
            message.setFileDownLoad(true);
            realm.copyToRealmOrUpdate(message);
        }

        /**
         * Runs when no HTTP response arrived at all, such as a network error; the listener gets
         * the same onError as for a failed status.
         */
        public void onFailure(Call<ResponseBody> call, Throwable throwable)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("download is failed ");
            sb.append(throwable.getMessage());
            AppHelper.logDebug();
            task.holder.downloadListener.onError(task.messageId);
        }
    }
}
