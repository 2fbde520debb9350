/*
 * Shows my current status above the list of saved statuses. onCreate binds the views, attaches the
 * adapter, registers on the EventBus, and then asks a new StatusPresenter to load. showStatuses
 * puts the first entry's text in the header and hands the whole list to the adapter. The
 * registration lasts until onDestroy, and while it lasts deleteStatus events remove rows from the
 * adapter.
 */
package com.elmerio.money.activities.status;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.adapters.recyclerView.StatusAdapter;
import com.elmerio.money.helpers.UtilsString;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.status.StatusModel;
import com.elmerio.money.presenters.users.StatusPresenter;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * My current status and my saved statuses, the current one first. A tap makes one current; a long
 * press offers to delete it, and a deleted one ("deleteStatus") leaves the list.
 */
public class StatusActivity extends AppCompatActivity {
    @BindView(R.id.currentStatus)
    EmojiconTextView currentStatus;
    @BindView(R.id.statusList)
    RecyclerView statusList;

    StatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        ButterKnife.bind(this);
        adapter = new StatusAdapter(this);
        statusList.setLayoutManager(new LinearLayoutManager(this));
        statusList.setAdapter(adapter);
        // Registers before loading begins, so no deleteStatus event is missed while the activity
        // lives.
        EventBus.getDefault().register(this);
        new StatusPresenter(this).loadStatuses();
    }

    public void showStatuses(List<StatusModel> statuses) {
        // An empty list leaves the header as it was but still passes the empty list to the
        // adapter.
        if (!statuses.isEmpty()) {
            showCurrentStatus(statuses.get(0).getStatus());
        }
        adapter.setStatuses(statuses);
    }

    public void showCurrentStatus(String status) {
        // The status is run through UtilsString.decodeText before it goes into the emoji view.
        currentStatus.setText(UtilsString.decodeText(status));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pusher pusher) {
        // Any action other than deleteStatus is ignored. MAIN thread mode makes the adapter change
        // happen on the UI thread.
        if ("deleteStatus".equals(pusher.getAction())) {
            // The event's data is taken as the int id of the status to remove.
            adapter.removeStatusById((int) pusher.getData());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
