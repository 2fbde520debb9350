/*
 * Supplies the four home-screen pages to a view pager, creating a new fragment for each index from
 * 0 to 3 when the pager asks for it. As a state pager adapter, it lets pages that leave the screen
 * be destroyed and rebuilt later from their saved state.
 */
package com.elmerio.money.adapters.others;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elmerio.money.fragments.home.CallsFragment;
import com.elmerio.money.fragments.home.ConversationsFragment;
import com.elmerio.money.fragments.home.EarnFragment;
import com.elmerio.money.fragments.home.MoneyFragment;

public class HomeTabsAdapter extends FragmentStatePagerAdapter {

    public HomeTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
        case 0:
            fragment = new ConversationsFragment();
            break;
        case 1:
            fragment = new CallsFragment();
            break;
        case 2:
            fragment = new MoneyFragment();
            break;
        case 3:
            fragment = new EarnFragment();
            break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; an index outside 0 to 3 would get a null fragment.
        return 4;
    }

}
