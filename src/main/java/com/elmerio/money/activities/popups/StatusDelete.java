/*
 * Reads a status id from the launching intent, and DeleteStatus asks the server to delete it. On
 * success it posts a "deleteStatus" event with that id, then deletes the matching StatusModel in
 * one store transaction. On a refusal it shows the server's message instead. Either reply closes
 * the screen, while a request error only shows the server error text and leaves it open.
 */
package com.elmerio.money.activities.popups;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.status.StatusModel;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers to delete the saved status of the extra "statusID": on the server, then from the list
 * ("deleteStatus") and the store.
 */
public class StatusDelete extends AppCompatActivity {
    @BindView(R.id.deleteStatus)
    TextView deleteStatus;

    int statusID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_delete);
        ButterKnife.bind(this);
        // A missing extra gives 0, and that 0 is then sent to the server as the id.
        statusID = getIntent().getIntExtra("statusID", 0);
    }

    void DeleteStatus() {
        APIHelper.usersService().deleteStatus(statusID).subscribe(response -> {
            if (response.isSuccess()) {
                // The list drops the row while its stored object is still valid.
                EventBus.getDefault().post(new Pusher("deleteStatus", statusID));
                Realm realm = WhatsCloneApplication.getRealmInstance();
                realm.executeTransaction(transactionRealm -> {
                    // findFirst returns null when no stored status has this id, for example one
                    // already removed, so the delete is skipped and the transaction still commits.
                    StatusModel status = transactionRealm.where(StatusModel.class).equalTo("id", statusID).findFirst();
                    if (status != null) status.deleteFromRealm();
                });
                realm.close();
            } else {
                AppHelper.showMessage(this, response.getMessage());
            }
            finish();
        }, throwable -> AppHelper.showMessage(this, getString(R.string.server_error)));
    }
}
