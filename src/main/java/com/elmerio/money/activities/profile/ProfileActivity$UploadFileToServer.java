package com.elmerio.money.activities.profile;

import android.os.AsyncTask;

import com.elmerio.money.api.APIGroups;
import com.elmerio.money.models.users.status.StatusResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Starts the upload from a background thread. The request is enqueued, so doInBackground returns
 * null at once and the outcome arrives in the Retrofit callback.
 */
class ProfileActivity$UploadFileToServer extends AsyncTask {
   final ProfileActivity activity;

   private ProfileActivity$UploadFileToServer(ProfileActivity activity) {
      this.activity = activity;
   }

   ProfileActivity$UploadFileToServer(ProfileActivity activity, byte unused) {
      this(activity);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      RequestBody requestBody = null;
      // When imagePath is null, no file part is built and uploadImage receives a null body.
      if (this.activity.imagePath != null) {
         File imageFile = new File(this.activity.imagePath);
         MediaType mediaType = MediaType.parse("image/*");
         requestBody = RequestBody.create(mediaType, imageFile);
      }

      APIGroups groupsApi = this.activity.apiServices.createService(APIGroups.class, "https://api.example/");
      this.activity.runOnUiThread(new ProfileActivity$UploadFileToServer$$Lambda$0(this));
      groupsApi.uploadImage(requestBody, this.activity.groupID).enqueue(new ProfileActivity$UploadFileToServer$1(this));
      return null;
   }

   @Override
   protected void onPostExecute(Object result) {
      super.onPostExecute((StatusResponse)result);
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
