/*
 * Lists cloud drive backups as rows showing their modification time and size, and lets the user
 * restore one through a confirmation dialog. The owner hands in the list through setBackups, which
 * redraws every row; until then the list is empty. Tapping a row opens the dialog, and its restore
 * button calls restoreBackup on the hosting activity, cast to BackupActivity or PreMainActivity by
 * the flag given at construction. One date formatter is built per adapter and reused for every row
 * and dialog.
 */
package com.elmerio.money.adapters.recyclerView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.drive.DriveId;
import com.elmerio.money.R;
import com.elmerio.money.activities.main.PreMainActivity;
import com.elmerio.money.activities.settings.BackupActivity;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.FormatDateTime;
import com.elmerio.money.models.BackupDriveModel;

import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by setBackups and null until the first call.
     */
    List<BackupDriveModel> backups;
    Activity activity;
    FormatDateTime dateFormatter;
    /**
     * Must match the real host activity, since the restore action casts the activity by this flag.
     */
    boolean fromBackupScreen;

    /**
     * Keeps the passed list itself and redraws all rows, so later edits to that list show only
     * after another notify.
     */
    public void setBackups(List<BackupDriveModel> backups) {
        this.backups = backups;
        notifyDataSetChanged();
    }

    public BackupAdapter(@NonNull Activity activity, boolean fromBackupScreen) {
        this.activity = activity;
        this.dateFormatter = new FormatDateTime(activity);
        this.fromBackupScreen = fromBackupScreen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params.
        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.row_backup, parent, false);
        return new BackupViewHolder(inflatedView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackupViewHolder viewHolder = (BackupViewHolder) holder;
        BackupDriveModel backupDriveModel = backups.get(position);
        // The stored modification date goes through the shared formatter and the byte count
        // through the platform's readable file-size format.
        String dateTime = dateFormatter.format(backupDriveModel.getModifiedDate());
        String backupSize = Formatter.formatFileSize(activity, backupDriveModel.getBackupSize());

        viewHolder.modifiedTextView.setText(dateTime);
        viewHolder.sizeView.setText(backupSize);
    }

    @Override
    public int getItemCount() {
        // A null list, before setBackups runs, counts as zero rows.
        return backups != null ? backups.size() : 0;
    }

    /**
     * Not static, so each holder can reach the adapter's activity, list, formatter and flag.
     */
    public class BackupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.modified) TextView modifiedTextView;
        @BindView(R.id.size) TextView sizeView;

        BackupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Fonts are set once per holder, not on every bind, since holders are reused across
            // rows.
            modifiedTextView.setTypeface(AppHelper.getTypeface(activity, "Futura"));
            sizeView.setTypeface(AppHelper.getTypeface(activity, "Futura"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The backup is looked up at tap time from the current adapter position, so it
                    // follows the list set last. While that list is still being laid out the row has
                    // no position, and the tap does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    BackupDriveModel backupDriveModel = backups.get(getAdapterPosition());
                    final DriveId driveId = backupDriveModel.getDriveId();
                    // The dialog shows the same date and size as the row, worked out again from
                    // the model.
                    String dateTime = dateFormatter.format(backupDriveModel.getModifiedDate());
                    String backupSize = Formatter.formatFileSize(activity, backupDriveModel.getBackupSize());
                    // custom dialog
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_restore_confirmation);
                    AppCompatTextView lastBackup = dialog.findViewById(R.id.lastBackup);
                    TextView sizeTextView = dialog.findViewById(R.id.backupSize);
                    LinearLayout restore = dialog.findViewById(R.id.restore);
                    LinearLayout cancel = dialog.findViewById(R.id.cancel);
                    lastBackup.setText(dateTime);
                    sizeTextView.setText(backupSize);
                    restore.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // driveId was captured when the row was tapped, so the restore targets
                            // that backup even if the list changes while the dialog is open.
                            if (fromBackupScreen) {
                                ((BackupActivity) activity).restoreBackup(driveId.asDriveFile());
                                dialog.dismiss();
                            } else {
                                ((PreMainActivity) activity).restoreBackup(driveId.asDriveFile());
                                dialog.dismiss();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                };
            });
        }
    }
}
