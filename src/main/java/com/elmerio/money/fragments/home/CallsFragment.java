/*
 * Binds the views, keeps the list hidden and the empty state shown, and keeps the binding until
 * the view is destroyed.
 */
package com.elmerio.money.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmerio.money.R;

/**
 * The calls tab. The app keeps no call records, so it shows its empty state; a refresh has nothing
 * to load and ends at once.
 */
public class CallsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.CallsList)
    RecyclerView CallsList;
    @BindView(R.id.emptyConversation)
    LinearLayout emptyConversations;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calls, container, false);
        // The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list stays hidden for the fragment's life.
        CallsList.setVisibility(View.GONE);
        emptyConversations.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onRefresh() {
        // Ends the spinner at once; the refresh gesture would otherwise leave it running.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields, so the fragment keeps no views once its view is
        // destroyed.
        unbinder.unbind();
    }
}
