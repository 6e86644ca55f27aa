/*
 * Actions the management presenter asks its screen to carry out.
 */
package com.fenbenor.rallazo.features.group.management;

import com.fenbenor.speaker.profile.Shape;

interface GroupManagementView {
    void closeScreen();

    void openGroupEdit(Shape groupType);
}
