package com.elmerio.money.presenters.users;

import com.elmerio.money.R;
import com.elmerio.money.activities.status.StatusActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.AppConstants;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.users.status.StatusModel;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * My statuses: those in the store at once, then those of the server; a new account, which has none,
 * starts with the default status. A chosen one becomes current on the server and on the screen.
 */
public class StatusPresenter {
    private final StatusActivity view;

    public StatusPresenter(StatusActivity view) {
        this.view = view;
    }

    public void loadStatuses() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        view.showStatuses(new ArrayList<>(realm.where(StatusModel.class).findAll()));
        realm.close();
        fetchStatuses();
    }

    void fetchStatuses() {
        APIHelper.usersService().getStatuses().subscribe(statuses -> {
            if (statuses.isEmpty()) {
                updateStatus(AppConstants.defaultStatus, 0);
            } else {
                view.showStatuses(statuses);
            }
        }, throwable -> AppHelper.showMessage(view, view.getString(R.string.server_error)));
    }

    public void updateStatus(String status, int statusID) {
        APIHelper.usersService().updateStatus(status, statusID).subscribe(response -> {
            if (!response.isSuccess()) {
                AppHelper.showMessage(view, response.getMessage());
                return;
            }
            view.showCurrentStatus(status);
            fetchStatuses();
        }, throwable -> AppHelper.showMessage(view, view.getString(R.string.server_error)));
    }
}
