package com.elmerio.money.activities.profile;

import com.elmerio.money.helpers.AppHelper;

/**
 * Wraps the progress message in a Runnable, so the upload task can hand it to whatever runs it.
 */
final /* synthetic */ class ProfileActivity$UploadFileToServer$$Lambda$0 implements Runnable {
    private final ProfileActivity$UploadFileToServer uploadTask;

    ProfileActivity$UploadFileToServer$$Lambda$0(ProfileActivity$UploadFileToServer uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public final void run() {
        AppHelper.showMessage(this.uploadTask.activity, "Updating ... ");
    }
}
