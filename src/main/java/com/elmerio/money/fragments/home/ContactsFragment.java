/*
 * A load starts in onCreateView and is kept as a Disposable. It reads the Realm on an io thread
 * and hands the list to showContacts on the main thread. showContacts hides the progress view and
 * shows either the list with its scroller or the empty state. onDestroyView disposes the load
 * before unbinding, so a late result never reaches cleared view fields.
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
import com.elmerio.money.adapters.recyclerView.ContactsAdapter;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.CustomProgressView;
import com.elmerio.money.ui.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * The stored contacts by name, with the fast scroller; the progress view shows while they load.
 */
public class ContactsFragment extends Fragment {

    @BindView(R.id.ContactsList)
    RecyclerView ContactsList;
    @BindView(R.id.fast_scroller)
    RecyclerViewFastScroller fastScroller;
    @BindView(R.id.emptyConversation)
    LinearLayout emptyContacts;
    @BindView(R.id.progressBarLoad)
    CustomProgressView progressBarLoad;

    private Unbinder unbinder;
    private ContactsAdapter adapter;
    private Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new ContactsAdapter(getActivity());
        ContactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ContactsList.setAdapter(adapter);
        // Links the scroller to the list it moves.
        fastScroller.setRecyclerView(ContactsList);
        progressBarLoad.setColor(AppHelper.getColor(getActivity(), R.color.colorPrimary));
        loading = Observable.fromCallable(() -> {
            // Opens its own Realm on the io thread, since Realm instances are bound to the thread
            // that opened them.
            Realm realm = WhatsCloneApplication.getRealmInstance();
            // findAllSorted orders the contacts by username, ascending.
            List<ContactsModel> contacts = new ArrayList<>(realm.where(ContactsModel.class).findAllSorted("username"));
            // Closed on the same io thread that opened it, as Realm requires.
            realm.close();
            return contacts;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showContacts, throwable -> {
                    // On error the progress view hides, while the list and empty state keep their
                    // layout visibility.
                    AppHelper.logError();
                    progressBarLoad.setVisibility(View.GONE);
                });
        return view;
    }

    void showContacts(List<ContactsModel> contacts) {
        progressBarLoad.setVisibility(View.GONE);
        adapter.setContacts(contacts);
        // Example: zero contacts hide the list and scroller and show the empty state; one or more
        // do the reverse.
        ContactsList.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
        fastScroller.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
        emptyContacts.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed first, so a result that arrives late can't call showContacts after the fields
        // are cleared.
        loading.dispose();
        unbinder.unbind();
    }
}
