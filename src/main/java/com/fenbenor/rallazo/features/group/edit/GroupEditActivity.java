/*
 * Hosts the group edit screen as a passive view. onContentReady builds a GroupEditPresenter from
 * the mode in the launch intent, wires the shape row and the speaker list to it, and attaches
 * itself. From then on the presenter pushes the title, enabled shapes, speakers, checked ids and
 * save state back through the GroupEditView methods. User input flows the other way: shape taps,
 * speaker toggles and save. The presenter is detached in onDestroy.
 */
package com.fenbenor.rallazo.features.group.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.BaseActivity;
import com.fenbenor.speaker.profile.Shape;

import java.util.List;
import java.util.Set;

/**
 * Creates a group or edits one: its shape and its speakers.
 */
public final class GroupEditActivity extends BaseActivity implements GroupEditView {

    private static final String MODE = "MODE";

    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.group_labels_view) protected GroupLabelsView groupLabelsView;
    @BindView(R.id.speakers_list_view) protected ListView speakersListView;
    @BindView(R.id.save_button) protected Button saveButton;

    private GroupEditPresenter presenter;
    private List<SpeakerSummary> speakers;

    /**
     * The mode travels as an extra under MODE and is read back with getParcelableExtra, so
     * GroupEditMode must be Parcelable.
     */
    public static void start(Context context, GroupEditMode mode) {
        Intent intent = new Intent(context, GroupEditActivity.class);
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_edit;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GroupEditMode mode = getIntent().getParcelableExtra(MODE);
        presenter = new GroupEditPresenter(SpeakerManager.getInstance(), mode);
        // The presenter itself serves as the shape tap listener.
        groupLabelsView.setOnGroupTappedListener(presenter);
        speakersListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        speakersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the list last passed to showSpeakers. That is how a tap
                // maps back to a speaker id.
                presenter.toggleSpeaker(speakers.get(position).id);
            }
        });
        // Attaching comes last so the presenter's first calls reach views and listeners that are
        // already set up.
        presenter.attachView(this);
    }

    @OnClick(R.id.save_button)
    void onSaveTapped() {
        presenter.save();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super stops the presenter from calling into a destroyed activity.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setTitleRes(int titleResId) {
        getSupportActionBar().setTitle(titleResId);
    }

    @Override
    public void setEnabledGroups(Set<Shape> groups) {
        groupLabelsView.setEnabledGroups(groups);
    }

    @Override
    public void showSpeakers(List<SpeakerSummary> speakers) {
        this.speakers = speakers;
        // ArrayAdapter labels each row with SpeakerSummary.toString, which is the name plus any
        // suffix.
        speakersListView.setAdapter(new ArrayAdapter<>(this,
                R.layout.item_group_edit_speaker, speakers));
    }

    @Override
    public void setSelectedSpeakers(List<String> speakerIds) {
        // Rebuilds every row's checked state from the id list, so any row whose id is absent from
        // it ends up unchecked.
        for (int i = 0; i < speakers.size(); i++) {
            speakersListView.setItemChecked(i, speakerIds.contains(speakers.get(i).id));
        }
    }

    @Override
    public void setHighlightVisible(boolean visible) {
        groupLabelsView.setHighlightVisible(visible);
    }

    @Override
    public void selectGroup(Shape group, boolean animate) {
        groupLabelsView.selectGroup(group);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void close() {
        finish();
    }
}
