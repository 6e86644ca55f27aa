/*
 * Binds the groups fragment's empty-state view and list view from views under the given root, and
 * nulls both fields on unbind.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public class GroupsFragment_ViewBinding implements Unbinder {
  private GroupsFragment target;

  public GroupsFragment_ViewBinding(GroupsFragment target, View source) {
    this.target = target;

    // The empty-state view only needs visibility changes, so it is looked up as a plain View with
    // no type cast.
    target.noGroupsView = Utils.findRequiredView(source, R.id.no_groups_view, "field 'noGroupsView'");
    target.groupsListView = Utils.findRequiredViewAsType(source, R.id.groups_list_view, "field 'groupsListView'", ListView.class);
  }

  @Override
  public void unbind() {
    GroupsFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noGroupsView = null;
    target.groupsListView = null;
  }
}
