package com.elmerio.money.activities.profile;

import io.realm.Realm;

import retrofit2.Response;

/**
 * Holds the response code and response so the conversation image update can run later with them.
 */
final /* synthetic */ class ProfileActivity$UploadFileToServer$1$$Lambda$1 implements Realm.Transaction.OnSuccess {
    private final Realm realm;
    private final int responseCode;
    private final Response response;
    private final ProfileActivity$UploadFileToServer$1 uploadCallback;

    ProfileActivity$UploadFileToServer$1$$Lambda$1(ProfileActivity$UploadFileToServer$1 uploadCallback, Realm realm, int responseCode, Response response) {
        this.uploadCallback = uploadCallback;
        this.realm = realm;
        this.responseCode = responseCode;
        this.response = response;
    }

    @Override
    public final void onSuccess() {
        // updateConversationImage receives the instance supplied by this call, not the captured
        // realm field. The callback holding the response and the error handler follow as further
        // arguments. The captured realm is closed once this second transaction is queued.
        this.realm.executeTransactionAsync(transactionRealm -> ProfileActivity$UploadFileToServer$1.updateConversationImage(responseCode, response, transactionRealm),
                new ProfileActivity$UploadFileToServer$1$$Lambda$4(uploadCallback, response), ProfileActivity$UploadFileToServer$1::onConversationImageError);
        this.realm.close();
    }
}
