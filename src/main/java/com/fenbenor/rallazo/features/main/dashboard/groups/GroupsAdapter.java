/*
 * Backs the groups list with GroupViewModel items, building each row as a GroupRowView and reusing
 * a recycled row when the list offers one.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class GroupsAdapter extends ArrayAdapter<GroupViewModel> {
    private GroupRowView.GroupRowListener listener;

    GroupsAdapter(Context context) {
        // The built-in layout id is passed only to satisfy the constructor, since the getView here
        // never inflates it.
        super(context, android.R.layout.simple_list_item_1);
    }

    void setListener(GroupRowView.GroupRowListener listener) {
        this.listener = listener;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        GroupRowView groupView;

        // instanceof is also false for a null convertView, so a new row is built the first time a
        // position is shown.
        if (convertView instanceof GroupRowView) {
            groupView = (GroupRowView) convertView;
        } else {
            groupView = new GroupRowView(getContext());
        }

        groupView.bindGroup(getItem(position));
        // The listener is set again on every bind, so a recycled row carries the current listener.
        groupView.setListener(listener);

        return groupView;
    }
}
