/*
 * Hosts the dashboard's two tabs. Once the fragment's view exists, the view pager gets an adapter
 * that supplies the system and groups pages, and the angled tab layout is tied to that pager so
 * its tabs take their titles and selection from it.
 */
package com.fenbenor.rallazo.features.main.dashboard;

import android.os.Bundle;
import android.support.design.widget.AngledAccentTabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.BaseFragment;

public final class DashboardFragment extends BaseFragment {
    @BindView(R.id.tab_layout) protected AngledAccentTabLayout tabLayout;
    @BindView(R.id.view_pager) protected ViewPager viewPager;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_dashboard;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        viewPager.setAdapter(new DashboardPagerAdapter(getContext(), getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager, false);
    }
}
