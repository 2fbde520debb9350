package com.elmerio.money.activities.profile;

import com.elmerio.money.R;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the group image upload. Every path hides the progress dialog before it
 * reports an outcome.
 */
class ProfileActivity$UploadFileToServer$1 implements Callback<GroupResponse> {
   final ProfileActivity$UploadFileToServer uploadTask;

   ProfileActivity$UploadFileToServer$1(ProfileActivity$UploadFileToServer uploadTask) {
      this.uploadTask = uploadTask;
   }

   @Override
   public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
      // A successful HTTP status can still carry a server-side failure, which isSuccess() reports.
      // Either kind of failure shows a message to the user.
      if (response.isSuccessful()) {
         AppHelper.hideDialog();
         if (response.body().isSuccess()) {
            int groupID = response.body().getGroupID();
            Realm realm = WhatsCloneApplication.getRealmInstance();
            // Store the new image on the group first; the success callback then updates the conversation
            // and closes the Realm, which a failure closes here.
            realm.executeTransactionAsync(transactionRealm -> {
               GroupsModel groupsModel = (GroupsModel)transactionRealm.where(GroupsModel.class).equalTo("id", Integer.valueOf(groupID)).findFirst();
               groupsModel.setGroupImage(response.body().getGroupImage());
               transactionRealm.copyToRealmOrUpdate(groupsModel);
            }, new ProfileActivity$UploadFileToServer$1$$Lambda$1(this, realm, groupID, response), error -> {
               StringBuilder message = new StringBuilder();
               message.append("error update group image in group model ");
               message.append(error.getMessage());
               AppHelper.logDebug();
               realm.close();
            });
         } else {
            AppHelper.showMessage(this.uploadTask.activity, response.body().getMessage());
         }
      } else {
         AppHelper.hideDialog();
         AppHelper.showMessage(this.uploadTask.activity, response.message());
      }

   }

   // Updates the recipient image of the group's conversation and notifies listeners.
   static final void updateConversationImage(int groupID, Response response, Realm realm) {
      ConversationsModel conversationsModel = (ConversationsModel)realm.where(ConversationsModel.class).equalTo("groupID", Integer.valueOf(groupID)).findFirst();
      conversationsModel.setRecipientImage(((GroupResponse)response.body()).getGroupImage());
      realm.copyToRealmOrUpdate(conversationsModel);
      EventBus.getDefault().post(new Pusher("update_message_conversation", conversationsModel.getId()));
   }

   /**
    * Handles a failed conversation update. Nothing is shown to the user, and the group image
    * already written is not touched here.
    */
   static final void onConversationImageError(Throwable error) {
      StringBuilder message = new StringBuilder();
      message.append("error update group image in conversation model ");
      message.append(error.getMessage());
      AppHelper.logDebug();
   }

   @Override
   public void onFailure(Call<GroupResponse> call, Throwable error) {
      AppHelper.hideDialog();
      StringBuilder message = new StringBuilder();
      message.append("Failed  upload your image ");
      message.append(error.getMessage());
      AppHelper.logDebug();
      AppHelper.showMessage(this.uploadTask.activity, this.uploadTask.activity.getString(R.string.problem_upload_your_file));
   }
}
