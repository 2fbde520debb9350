package com.elmerio.money.activities.main;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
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
 * The home screen: the chats, calls, money and earn tabs, a button that opens the contacts, and a
 * line telling when the network or the server is away. It starts the main service, brings the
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

    private NetworkChangeListener networkChangeListener;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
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
