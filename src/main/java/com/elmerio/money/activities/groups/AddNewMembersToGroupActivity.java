package com.elmerio.money.activities.groups;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.adapters.recyclerView.groups.AddNewMembersToGroupAdapter;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.UtilsPhone;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds a contact of the store to the group of the extra "groupID": the contacts with a search
 * field, the group's current members greyed. The adapter adds the tapped contact on the server and
 * closes this screen; the group's members are then fetched again into the store.
 */
public class AddNewMembersToGroupActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.contacts)
    RecyclerView contactsList;

    int groupID;
    private List<ContactsModel> contacts;
    private AddNewMembersToGroupAdapter adapter;
    private GroupsService groupsService;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_members_group);
        ButterKnife.bind(this);
        groupID = getIntent().getIntExtra("groupID", 0);
        realm = WhatsCloneApplication.getRealmInstance();
        contacts = realm.where(ContactsModel.class).findAll();
        RealmList<ContactsModel> shown = new RealmList<>();
        shown.addAll(contacts);
        adapter = new AddNewMembersToGroupAdapter(this, shown, groupID, APIService.getInstance(this));
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);
        groupsService = new GroupsService(realm, this, APIService.getInstance(this));
        groupsService.getGroupMembers(groupID).subscribe(members -> adapter.notifyDataSetChanged(), error -> AppHelper.logError());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    /** Keeps the contacts whose shown name or number holds the text, and highlights it. */
    void search(String text) {
        List<ContactsModel> found = new ArrayList<>();
        for (ContactsModel contact : contacts) {
            String name = contact.getUsername() != null ? contact.getUsername() : UtilsPhone.getContactName(contact.getPhone());
            if ((name != null && name.toLowerCase().contains(text.toLowerCase())) || (contact.getPhone() != null && contact.getPhone().contains(text))) {
                found.add(contact);
            }
        }
        adapter.syncContacts(found);
        adapter.setSearchText(text.isEmpty() ? null : text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        if ("addMember".equals(pusher.getAction())) {
            groupsService.getGroupMembers(groupID).subscribe(members -> AppHelper.logDebug(), error -> AppHelper.logError());
        }
    }
}
