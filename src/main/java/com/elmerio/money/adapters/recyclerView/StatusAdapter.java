/*
 * Lists saved status texts, decoding each before display. A tap hands that status's text and id to
 * the presenter's updateStatus, and a long press opens the delete popup with the status id. The
 * host passes the list in through setStatuses and later calls removeStatusById to drop a deleted
 * entry from the view.
 */
package com.elmerio.money.adapters.recyclerView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.popups.StatusDelete;
import com.elmerio.money.activities.status.StatusActivity;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.UtilsString;
import com.elmerio.money.models.users.status.StatusModel;
import com.elmerio.money.presenters.users.StatusPresenter;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StatusModel> statuses;
    Activity activity;
    private StatusPresenter presenter;

    public void setStatuses(List<StatusModel> statuses) {
        this.statuses = statuses;
        notifyDataSetChanged();
    }

    public StatusAdapter(@NonNull StatusActivity activity) {
        this.activity = activity;
        // One presenter per adapter, built from the status activity, which is why the constructor
        // takes that type rather than any Activity.
        this.presenter = new StatusPresenter(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.row_status, parent, false);
        return new StatusViewHolder(inflatedView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusViewHolder viewHolder = (StatusViewHolder) holder;
        final StatusModel item = statuses.get(position);
        try {
            // A null status, or one that fails to decode, leaves the row's text empty.
            viewHolder.status.setText(null);
            if (item.getStatus() != null) {
                String status = UtilsString.decodeText(item.getStatus());
                viewHolder.status.setText(status);
            }
        } catch (Exception e) {
            AppHelper.logMessage();
        }
        // Listeners are set again on every bind so they capture this row's current item; a
        // recycled holder would otherwise act on its earlier item.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return confirmDelete(item);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatus(item);
            }
        });
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    boolean confirmDelete(StatusModel item) {
        Intent intent = new Intent(activity, StatusDelete.class);
        intent.putExtra("statusID", item.getId());
        activity.startActivity(intent);
        return true;
    }

    void sendStatus(StatusModel item) {
        presenter.updateStatus(item.getStatus(), item.getId());
    }

    /**
     * Removes the first valid status with this id and notifies its removal, but a match at index 0
     * stays in the list and only ends the search. Failures while scanning or removing are logged,
     * not thrown.
     */
    public void removeStatusById(int statusId) {
        try {
            // s is read once before the loop, and the break right after a removal keeps that stale
            // size from being used.
            for (int i = 0, s = statuses.size(); i < s; i++) {
                StatusModel status = statuses.get(i);
                // Entries that fail isValid are skipped before their id is compared.
                if (status.isValid() && statusId == status.getId()) {
                    if (i != 0) {
                        try {
                            statuses.remove(i);
                            notifyItemRemoved(i);
                        } catch (Exception e) {
                            AppHelper.logException();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException();
        }
    }

    @Override
    public int getItemCount() {
        return statuses != null ? statuses.size() : 0;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        @SuppressWarnings("unused")
        @BindView(R.id.status) EmojiconTextView status;

        /**
         * The selected state and font are set once per holder and kept across rebinds.
         */
        StatusViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            status.setSelected(true);
            status.setTypeface(AppHelper.getTypeface(activity, "Futura"));
        }
    }
}
