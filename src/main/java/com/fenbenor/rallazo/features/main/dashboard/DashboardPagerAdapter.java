/*
 * Supplies the dashboard pager's pages and tab titles: position 0 is the system page and position
 * 1 is the groups page. getCount fixes the page count at two, and getItem and getPageTitle must
 * map the same positions, so adding a page means changing all three together.
 */
package com.fenbenor.rallazo.features.main.dashboard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.main.dashboard.groups.GroupsFragment;
import com.fenbenor.rallazo.features.main.dashboard.system.SystemFragment;
import com.fenbenor.rallazo.ui.BaseFragment;

public class DashboardPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept only to resolve the tab title strings.
     */
    private final Context context;

    public DashboardPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context;
    }

    @Override public int getCount() {
        return 2;
    }

    /**
     * FragmentPagerAdapter calls this only when its manager holds no fragment for the position
     * yet. Any position other than 0 or 1 throws rather than returning null.
     */
    @Override public Fragment getItem(int position) {
        BaseFragment result;

        switch (position) {
            case 0:
                result = new SystemFragment();
                break;

            case 1:
                result = new GroupsFragment();
                break;

            default:
                throw new IllegalStateException("Unexpected pager position; does getCount return the correct value?");
        }

        return result;
    }

    /**
     * Titles come from string resources, so they follow the device locale. A position beyond
     * getCount throws, as in getItem.
     */
    @Override public CharSequence getPageTitle(int position) {
        String result;

        switch (position) {
            case 0:
                result = context.getString(R.string.dashboard_tab_title_system);
                break;

            case 1:
                result = context.getString(R.string.dashboard_tab_title_groups);
                break;

            default:
                throw new IllegalStateException("Unexpected pager position; does getCount return the correct value?");
        }

        return result;
    }
}
