/*
 * Opens a Realm in onCreateView and keeps it until onDestroyView; ConversationsService reads
 * through it. The fragment registers on the default EventBus and loads once. Each Pusher event
 * with one of the listed actions loads again through showConversations. onDestroyView unregisters
 * before it closes the Realm.
 */
package com.elmerio.money.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmerio.money.R;
import com.elmerio.money.adapters.recyclerView.ConversationsAdapter;
import com.elmerio.money.api.apiServices.ConversationsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.realm.Realm;

/**
 * The chats tab: the stored conversations, the one with the newest message first, or the empty
 * state. It reloads when a conversation changes.
 */
public class ConversationsFragment extends Fragment {

    @BindView(R.id.ConversationsList)
    RecyclerView ConversationsList;
    @BindView(R.id.emptyConversation)
    LinearLayout emptyConversations;

    private Unbinder unbinder;
    /**
     * Opened and closed on the main thread, within the view's lifetime.
     */
    private Realm realm;
    private ConversationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversations, container, false);
        unbinder = ButterKnife.bind(this, view);
        realm = WhatsCloneApplication.getRealmInstance();
        adapter = new ConversationsAdapter(getActivity());
        ConversationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ConversationsList.setAdapter(adapter);
        // Registered before the first load, so a change that happens during it still triggers a
        // reload.
        EventBus.getDefault().register(this);
        loadConversations();
        return view;
    }

    void loadConversations() {
        // On error the list keeps what it last showed.
        new ConversationsService(realm).getConversations().subscribe(this::showConversations, throwable -> AppHelper.logError());
    }

    void showConversations(List<ConversationsModel> conversations) {
        adapter.setConversations(conversations);
        // Empty results hide the list and show the placeholder; otherwise the reverse.
        ConversationsList.setVisibility(conversations.isEmpty() ? View.GONE : View.VISIBLE);
        emptyConversations.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Queued on the main thread even when posted there, so a reload follows the write that posted it. */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(Pusher pusher) {
        // Actions not listed are ignored. A null action throws NullPointerException, as any switch
        // on a String does.
        switch (pusher.getAction()) {
            case "new_message_conversation_new_row":
            case "update_message_conversation":
            case "deleteConversation":
            case "messages_read":
            case "MessagesCounter":
                loadConversations();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before the Realm closes, so no event can reload through a closed instance.
        EventBus.getDefault().unregister(this);
        realm.close();
        unbinder.unbind();
    }
}
