/*
 * Checks groups of speakers: the groups tab's empty state and buttons, the management screen's
 * edit, close and remove, and the edit screen's creating and replacing of groups. Groups live in
 * the repository from SpeakerManager. addGroup fills it directly from controller speakers and
 * members reads it back, so tests can set up and check state without the UI. Speakers come from
 * DemoSpeakers with IDs s0, s1 and so on in the order of the models passed.
 */
package com.fenbenor.rallazo.features.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenbenor.audio.equalizer.Preset;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.base.SpeakerRepository;
import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.group.edit.GroupEditActivity;
import com.fenbenor.rallazo.features.group.edit.GroupEditMode;
import com.fenbenor.rallazo.features.group.management.GroupManagementActivity;
import com.fenbenor.rallazo.features.main.MainActivity;
import com.fenbenor.rallazo.features.multieq.MultiSpeakerEqActivity;
import com.fenbenor.speaker.profile.Configuration;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GroupsTest extends AppTestBase {


    /**
     * The repository holds the groups for every test here and survives restartProcess, as the
     * restart test checks.
     */
    private static SpeakerRepository groups() {
        return SpeakerManager.getInstance().getRepository();
    }

    private static void addGroup(Shape shape, String... ids) {
        List<Product> parts = new ArrayList<>();
        for (String id : ids) {
            // Each ID must name a speaker the controller knows; Product.from builds the group part
            // from it.
            parts.add(Product.from(controller().getSpeaker(id)));
        }
        groups().addEntry(shape, parts, new Preset());
    }

    private static List<String> members(Shape shape) {
        List<String> ids = new ArrayList<>();
        for (Product part : groups().findEntry(shape).getParts()) {
            // Parts are reported by name; the asserts compare these names with the DemoSpeakers
            // IDs.
            ids.add(part.getName());
        }
        return ids;
    }

    private MainActivity groupsTab() {
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle(600);
        layOut(main);
        return main;
    }

    @Test
    public void theGroupsTabShowsItsEmptyStateOrItsGroupsWhoseButtonsOpenEqAndManagement() {
        DemoSpeakers.add(Model.ELX200_10P, Model.ELX200_18SP);
        MainActivity empty = groupsTab();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_groups_view).getVisibility());

        addGroup(Shape.SQUARE, "s0");
        addGroup(Shape.CIRCLE, "s1");
        MainActivity main = groupsTab();
        ListView list = main.findViewById(R.id.groups_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The result is dropped so that only the activities started by the clicks below are read.
        startedIntents();

        View first = list.getChildAt(0);
        first.findViewById(R.id.group_eq_button).performClick();
        Intent eq = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiSpeakerEqActivity.class.getName(), eq.getComponent().getClassName());
        idle(10);
        first.findViewById(R.id.group_management_button).performClick();
        assertEquals(GroupManagementActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        idle(10);

        // With its speakers disconnected, a group's EQ does not open.
        controller().disconnectSpeakers(controller().getSpeakerIds());
        idle(10);
        list.getChildAt(0).findViewById(R.id.group_eq_button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app().getString(R.string.cannot_open_eq), ShadowToast.getTextOfLatestToast());
    }

    private static GroupManagementActivity manage(Shape shape) throws Exception {
        // GROUP_TYPE carries the shape's ordinal, so reordering Shape changes which group opens.
        return start(GroupManagementActivity.class,
                new Intent(app(), GroupManagementActivity.class).putExtra("GROUP_TYPE", shape.ordinal()));
    }

    @Test
    public void groupManagementEditsRemovesOrCloses() throws Exception {
        DemoSpeakers.add(Model.ELX200_10P);
        addGroup(Shape.TRIANGLE, "s0");

        GroupManagementActivity screen = manage(Shape.TRIANGLE);
        screen.findViewById(R.id.edit_button).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), edit.getComponent().getClassName());
        idle(10);
        // Close finishes the screen but leaves the group in the repository.
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(groups().getEntries().isEmpty());

        GroupManagementActivity again = manage(Shape.TRIANGLE);
        // Remove finishes the screen and deletes the group, leaving no entries.
        again.findViewById(R.id.remove_button).performClick();
        assertTrue(again.isFinishing());
        assertTrue(groups().getEntries().isEmpty());
    }

    private static void tapShape(GroupEditActivity screen, Shape shape) {
        ViewGroup labels = screen.findViewById(R.id.group_labels_view);
        ((ViewGroup) labels.getChildAt(shape.ordinal())).getChildAt(0).performClick();
    }

    @Test
    public void aGroupIsCreatedFromTheGroupsTabAndKeptAcrossARestart() throws Exception {
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50, Model.ELX200_12SP);
        // The hexagon is taken first so the edit screen has a shape it must refuse.
        addGroup(Shape.HEXAGON, "s2");
        MainActivity main = groupsTab();
        startedIntents();
        shadowOf(main).clickMenuItem(R.id.create_group_button);
        GroupEditActivity screen = (GroupEditActivity) startNext();
        View save = screen.findViewById(R.id.save_button);
        assertFalse(save.isEnabled());

        // The hexagon belongs to another group and cannot be picked.
        tapShape(screen, Shape.HEXAGON);
        ListView speakers = screen.findViewById(R.id.speakers_list_view);
        // Checking a speaker without a usable shape leaves save disabled.
        shadowOf(speakers).performItemClick(1);
        assertFalse(save.isEnabled());
        tapShape(screen, Shape.DIAMOND);
        shadowOf(speakers).performItemClick(0);
        // Both items are checked and a free shape is picked, so save becomes enabled.
        assertTrue(speakers.isItemChecked(0) && speakers.isItemChecked(1));
        assertTrue(save.isEnabled());
        save.performClick();

        assertTrue(screen.isFinishing());
        // Members come back as s1 then s0, matching the order the two items were checked.
        assertEquals(java.util.Arrays.asList("s1", "s0"), members(Shape.DIAMOND));
        restartProcess();
        assertEquals(java.util.Arrays.asList("s1", "s0"), members(Shape.DIAMOND));
    }

    @Test
    public void anEditedGroupStartsFromItsShapeAndSpeakersAndReplacesTheOldOne() {
        DemoSpeakers.add(Model.ELX200_10P, Model.EVOLVE_50);
        addGroup(Shape.SQUARE, "s0", "s1");
        GroupEditActivity screen = start(GroupEditActivity.class, new Intent(app(),
                GroupEditActivity.class).putExtra("MODE", new GroupEditMode.ExistingGroupMode(Shape.SQUARE)));
        ListView speakers = screen.findViewById(R.id.speakers_list_view);
        assertTrue(speakers.isItemChecked(0) && speakers.isItemChecked(1));
        assertTrue(screen.findViewById(R.id.save_button).isEnabled());

        tapShape(screen, Shape.CIRCLE);
        // Clicking item 0 unchecks it, leaving only s1.
        shadowOf(speakers).performItemClick(0);
        screen.findViewById(R.id.save_button).performClick();

        List<Configuration> entries = groups().getEntries();
        // Saving replaces the old group instead of adding one: there is a single entry, now a
        // circle holding only s1.
        assertEquals(1, entries.size());
        assertEquals(Shape.CIRCLE, entries.get(0).getShape());
        assertEquals(Collections.singletonList("s1"), members(Shape.CIRCLE));
    }
}
