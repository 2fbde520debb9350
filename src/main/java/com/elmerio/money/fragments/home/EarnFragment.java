/*
 * Shows the earn tab by inflating its fixed layout; it keeps no state and reads no arguments.
 */
package com.elmerio.money.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerio.money.R;

/**
 * The earn tab.
 */
public class EarnFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, so attaching it here would add it twice.
        return inflater.inflate(R.layout.fragment_earn, container, false);
    }
}
