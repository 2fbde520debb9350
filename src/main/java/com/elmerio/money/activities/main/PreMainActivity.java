/*
 * Lets the user restore a backup before entering the app, or skip it. onCreate fills the list from
 * RealmBackupRestore.getBackups and wires the skip button. restoreBackup restores one Drive file.
 * The skip button and a restore that succeeds both end in continueToApp, which clears the backup
 * flag and starts the next screen.
 */
package com.elmerio.money.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity;
import com.elmerio.money.adapters.recyclerView.BackupAdapter;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.BackupDriveModel;
import com.google.android.gms.drive.DriveFile;

import java.io.IOException;
import java.util.List;

/**
 * Opened after sign-in when the server says the account has a backup: lists the backups, restores
 * the chosen one, then continues into the app; skipping continues without restoring.
 */
public class PreMainActivity extends AppCompatActivity {
    @BindView(R.id.backupTitle)
    TextView backupTitle;
    @BindView(R.id.backupsList)
    RecyclerView backupsList;
    @BindView(R.id.emptyBackups)
    TextView emptyBackups;
    @BindView(R.id.backupAction)
    TextView skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);
        backupTitle.setText(R.string.backup_restore_title);
        skipButton.setText(R.string.backup_skip);
        skipButton.setOnClickListener(v -> continueToApp());
        BackupAdapter backupAdapter = new BackupAdapter(this, false);
        backupsList.setLayoutManager(new LinearLayoutManager(this));
        backupsList.setAdapter(backupAdapter);
        List<BackupDriveModel> backups = RealmBackupRestore.getBackups(this);
        backupAdapter.setBackups(backups);
        // The empty text shows only when getBackups returned no entries. The list stays attached
        // either way.
        emptyBackups.setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void restoreBackup(DriveFile driveFile) {
        try {
            RealmBackupRestore.restore(driveFile);
        } catch (IOException e) {
            // After a failed restore the user stays here with a message and can pick another
            // backup or skip. The backup flag is left set.
            AppHelper.showMessage(this, getString(R.string.backup_failed));
            return;
        }
        // Reached only when restore returned without an IOException.
        continueToApp();
    }

    /**
     * The backup is dealt with: on to the home screen, or to the name step when the profile is
     * incomplete.
     */
    void continueToApp() {
        // The has-backup flag is cleared on both the restore path and the skip path, before
        // leaving.
        PreferenceManager.setHasBackup(this, false);
        Intent intent = new Intent(this, PreferenceManager.isNeedCompleteRegistration(this) ? CompleteRegistrationActivity.class : MainActivity.class);
        // finish below removes this screen, so Back from the next one does not return here.
        // CLEAR_TOP clears whatever sits above an existing instance of the target in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
