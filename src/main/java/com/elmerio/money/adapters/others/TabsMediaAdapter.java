/*
 * Backs a two-tab pager with a media page and a documents page, each built through its fragment's
 * newInstance factory with the tab label. getPageTitle returns the same labels, so the tab strip
 * and page content line up.
 */
package com.elmerio.money.adapters.others;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmerio.money.fragments.media.DocumentsFragment;
import com.elmerio.money.fragments.media.MediaFragment;

public class TabsMediaAdapter extends FragmentPagerAdapter {

    public TabsMediaAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
        case 0:
            result = MediaFragment.newInstance("MEDIA");
            break;
        case 1:
            result = DocumentsFragment.newInstance("DOCUMENTS");
            break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the documents title, while getItem returns null outside 0
        // to 1.
        switch (position) {
        case 0:
            return "MEDIA";
        default:
            return "DOCUMENTS";
        }
    }

}
