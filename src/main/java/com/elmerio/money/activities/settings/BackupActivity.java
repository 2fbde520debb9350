/*
 * Shows the Drive backups of the local store and lets the user make a new one. onCreate binds the
 * views, attaches the adapter and fills the list before the screen appears. backup() writes the
 * store through RealmBackupRestore, refreshes the list, reports the result and then notifies the
 * server. A failed write only shows the failure text. restoreBackup is public and takes a
 * DriveFile that something outside this class picks, then restores it through RealmBackupRestore.
 */
package com.elmerio.money.activities.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.adapters.recyclerView.BackupAdapter;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.models.BackupDriveModel;
import com.elmerio.money.models.users.Pusher;
import com.google.android.gms.drive.DriveFile;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat backup settings: backs the local store up to the Drive account, lists the backups and
 * restores the chosen one over the store.
 */
public class BackupActivity extends AppCompatActivity {
    @BindView(R.id.backupsList)
    RecyclerView backupsList;
    @BindView(R.id.emptyBackups)
    TextView emptyBackups;
    @BindView(R.id.backupAction)
    TextView backupAction;
    BackupAdapter backupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);
        // The adapter gets this activity as its context before being attached, so it exists before
        // loadBackups hands it data.
        backupAdapter = new BackupAdapter(this, true);
        backupsList.setLayoutManager(new LinearLayoutManager(this));
        backupsList.setAdapter(backupAdapter);
        backupAction.setOnClickListener(v -> backup());
        // Loads at once, so the screen opens showing either the existing backups or the empty
        // text.
        loadBackups();
    }

    /**
     * getBackups returns the list directly, so this runs on the caller's thread. The empty text is
     * shown only for a list with no entries and hidden otherwise. It must run after every change
     * to the stored backups.
     */
    void loadBackups() {
        List<BackupDriveModel> backups = RealmBackupRestore.getBackups(this);
        backupAdapter.setBackups(backups);
        emptyBackups.setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void backup() {
        try {
            RealmBackupRestore.backup(this);
        } catch (IOException e) {
            AppHelper.showMessage(this, getString(R.string.backup_failed));
            // Returning here means a failed write neither refreshes the list, nor reports success,
            // nor calls the server.
            return;
        }
        // Reloads so the backup just written shows up in the list and the empty text hides.
        loadBackups();
        AppHelper.showMessage(this, getString(R.string.backup_done));
        // The server then tells the account's next sign-in that there is a backup to restore.
        APIHelper.usersService().saveBackup().subscribe(response -> AppHelper.logMessage(), e -> AppHelper.logError());
    }

    public void restoreBackup(DriveFile driveFile) {
        try {
            RealmBackupRestore.restore(driveFile);
            // The MessagesCounter event is posted only after restore returned without an
            // IOException.
            EventBus.getDefault().post(new Pusher("MessagesCounter"));
            AppHelper.showMessage(this, getString(R.string.backup_restored));
        } catch (IOException e) {
            // A failed restore shows the same text as a failed back-up.
            AppHelper.showMessage(this, getString(R.string.backup_failed));
        }
    }
}
