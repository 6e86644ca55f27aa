/*
 * Screen operations the groups presenter drives: render groups or the empty state, open management
 * or EQ for a group, or report that EQ cannot open.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import com.fenbenor.speaker.profile.Shape;

import java.util.List;

interface GroupsView {
    void showGroups(List<GroupViewModel> groups);
    void showEmptyState();
    void openManagement(Shape group);
    void openEq(Shape group);
    void showEqError();
}
