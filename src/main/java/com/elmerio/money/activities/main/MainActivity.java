package com.elmerio.money.activities.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.groups.CreateGroupActivity;
import com.elmerio.money.activities.profile.EditProfileActivity;
import com.elmerio.money.activities.settings.BackupActivity;
import com.elmerio.money.activities.settings.PreferenceSettingsManager;
import com.elmerio.money.adapters.others.HomeTabsAdapter;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.fragments.home.ContactsFragment;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.interfaces.NetworkListener;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.receivers.NetworkChangeListener;
import com.elmerio.money.services.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.realm.Realm;

/**
 * The home screen: the chats, calls, money and earn tabs, a button that opens the contacts, a menu,
 * and a line telling when the network or the server is away. It starts the main service, brings the
 * user's groups from the server and listens for connectivity changes while it lives.
 */
public class MainActivity extends AppCompatActivity implements NetworkListener {

    @BindView(R.id.mainTabs)
    TabLayout mainTabs;
    @BindView(R.id.mainViewPager)
    ViewPager mainViewPager;
    @BindView(R.id.connectionState)
    TextView connectionState;
    @BindView(R.id.newChatBtn)
    FloatingActionButton newChatBtn;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private NetworkChangeListener networkChangeListener;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        mainViewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager()));
        mainTabs.setupWithViewPager(mainViewPager);
        int[] titles = {R.string.tab_chats, R.string.tab_calls, R.string.tab_money, R.string.tab_earn};
        for (int i = 0; i < titles.length; i++) {
            mainTabs.getTabAt(i).setText(titles[i]);
        }
        newChatBtn.setOnClickListener(v -> showContacts());
        NetworkChangeListener.networkListener = this;
        networkChangeListener = new NetworkChangeListener();
        registerReceiver(networkChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        MainService.launch(this);
        realm = WhatsCloneApplication.getRealmInstance();
        EventBus.getDefault().register(this);
        syncGroups();
    }

    void syncGroups() {
        new GroupsService(realm, this, APIService.getInstance(this)).getGroups()
                .subscribe(groups -> AppHelper.log(), throwable -> AppHelper.logError());
    }

    /** A group was made or joined elsewhere: the groups are brought again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pusher pusher) {
        if ("createGroup".equals(pusher.getAction())) {
            syncGroups();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.menu_enter_sends).setChecked(PreferenceSettingsManager.enterSendsMessage(this));
        return true;
    }

    /** My profile, a new group and the chat backups open their screens; "enter sends" flips the setting. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profile:
                startActivity(new Intent(this, EditProfileActivity.class));
                return true;
            case R.id.menu_new_group:
                startActivity(new Intent(this, CreateGroupActivity.class));
                return true;
            case R.id.menu_backup:
                startActivity(new Intent(this, BackupActivity.class));
                return true;
            case R.id.menu_enter_sends:
                boolean enterSends = !PreferenceSettingsManager.enterSendsMessage(this);
                PreferenceSettingsManager.setEnterSendsMessage(this, enterSends);
                item.setChecked(enterSends);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showContacts() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mainFrame, new ContactsFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected, boolean isConnectedToServer) {
        connectionState.setVisibility(isConnected && isConnectedToServer ? View.GONE : View.VISIBLE);
        connectionState.setText(isConnected ? R.string.connecting : R.string.waiting_for_network);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        realm.close();
        unregisterReceiver(networkChangeListener);
        if (NetworkChangeListener.networkListener == this) {
            NetworkChangeListener.networkListener = null;
        }
        super.onDestroy();
    }
}
