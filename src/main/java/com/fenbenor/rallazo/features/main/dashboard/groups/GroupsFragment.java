/*
 * Shows the user's speaker groups as a list, or an empty-state view when there are none, and
 * offers a menu action to create a group. The presenter is built and attached in onViewCreated,
 * started in onStart, stopped in onStop and detached in onDestroyView, and the adapter's row taps
 * go straight to it. Through the GroupsView methods the presenter fills the list, switches to the
 * empty state, opens group management or multi-speaker EQ, or shows a toast when EQ cannot open.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.group.edit.GroupEditActivity;
import com.fenbenor.rallazo.features.group.edit.GroupEditMode;
import com.fenbenor.rallazo.features.group.management.GroupManagementActivity;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerEqActivity;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerMode;
import com.fenbenor.rallazo.ui.BaseFragment;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.bus.BusImpl;
import com.fenbenor.speaker.profile.Shape;

import java.util.List;

public class GroupsFragment extends BaseFragment implements GroupsView {
    @BindView(R.id.no_groups_view) protected View noGroupsView;
    @BindView(R.id.groups_list_view) protected ListView groupsListView;

    private GroupsPresenter presenter;
    private GroupsAdapter adapter;
    private Toast toast;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_groups;
    }

    @Override @SuppressLint("ShowToast") public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        // One toast is created and kept, so repeated EQ errors reuse it and openEq can cancel it.
        // The lint check is suppressed because it is shown later in showEqError, not here.
        toast = Toast.makeText(getContext(), R.string.cannot_open_eq, Toast.LENGTH_SHORT);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new GroupsAdapter(getContext());
        groupsListView.setAdapter(adapter);

        presenter = new GroupsPresenter(SpeakerManager.getInstance(), BusImpl.getInstance());
        // attachView renders the groups at once, and start renders again and subscribes to events.
        presenter.attachView(this);
        adapter.setListener(presenter);
    }

    @Override public void onStart() {
        super.onStart();

        presenter.start();
    }

    @Override public void onStop() {
        presenter.stop();

        super.onStop();
    }

    @Override public void onDestroyView() {
        // The null check covers a view torn down without onViewCreated having created a presenter.
        if (presenter != null) {
            presenter.detachView();
        }

        super.onDestroyView();
    }

    @Override public void showEqError() {
        toast.show();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_groups, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.create_group_button:
                GroupEditActivity.start(getContext(), new GroupEditMode.NewGroupMode());
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override public void showGroups(List<GroupViewModel> groups) {
        // Clearing first makes a refresh replace the list instead of adding to it.
        adapter.clear();
        adapter.addAll(groups);
        groupsListView.setVisibility(View.VISIBLE);
        noGroupsView.setVisibility(View.GONE);
    }

    @Override public void showEmptyState() {
        noGroupsView.setVisibility(View.VISIBLE);
        groupsListView.setVisibility(View.GONE);
    }

    @Override public void openManagement(Shape group) {
        GroupManagementActivity.start(getContext(), group);
    }

    @Override public void openEq(Shape group) {
        MultiSpeakerEqActivity.start(getContext(), new MultiSpeakerMode.GroupMode(group));
        // Hides any EQ error toast still on screen once EQ opens.
        toast.cancel();
    }
}
