package com.elmerio.money.activities.profile;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.GroupResponse;

import io.realm.Realm;

import retrofit2.Response;

/**
 * Runs only after an async Realm transaction commits. It hands the uploaded group image to the
 * activity and shows the server's message, both read from the same response body.
 */
final /* synthetic */ class ProfileActivity$UploadFileToServer$1$$Lambda$4 implements Realm.Transaction.OnSuccess {
   private final ProfileActivity$UploadFileToServer$1 callback;
   private final Response response;

   ProfileActivity$UploadFileToServer$1$$Lambda$4(ProfileActivity$UploadFileToServer$1 callback, Response response) {
      this.callback = callback;
      this.response = response;
   }

   @Override
   public final void onSuccess() {
      ProfileActivity$UploadFileToServer$1 callback = this.callback;
      Response response = this.response;
      ProfileActivity.access$5400(callback.uploadTask.activity, ((GroupResponse)response.body()).getGroupImage());
      AppHelper.showMessage(callback.uploadTask.activity, ((GroupResponse)response.body()).getMessage());
   }
}
