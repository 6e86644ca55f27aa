/*
 * Describes the three ways the group edit screen can be opened, as a Parcelable value that can
 * travel in an Intent: a new group with nothing preset, an existing group identified by its Shape,
 * or a new group with one label preselected. The base constructor is private, so only the nested
 * classes here can extend it, and callers tell them apart with instanceof. Each subclass's Parcel
 * constructor reads back exactly what its writeToParcel writes, in the same order, so the two must
 * be changed together.
 */
package com.fenbenor.rallazo.features.group.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbenor.speaker.profile.Shape;

public abstract class GroupEditMode implements Parcelable {
    private GroupEditMode() {
    }

    /**
     * Carries no data, so writeToParcel writes nothing and the Parcel constructor reads nothing.
     */
    public static final class NewGroupMode extends GroupEditMode {
        public static final Creator<NewGroupMode> CREATOR = new Creator<NewGroupMode>() {
            @Override
            public NewGroupMode createFromParcel(Parcel in) {
                return new NewGroupMode(in);
            }

            @Override
            public NewGroupMode[] newArray(int size) {
                return new NewGroupMode[size];
            }
        };

        public NewGroupMode() {

        }

        protected NewGroupMode(Parcel in) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    public static final class ExistingGroupMode extends GroupEditMode {
        public static final Parcelable.Creator<ExistingGroupMode> CREATOR = new Parcelable.Creator<ExistingGroupMode>() {
            public ExistingGroupMode createFromParcel(Parcel in) {
                return new ExistingGroupMode(in);
            }

            public ExistingGroupMode[] newArray(int size) {
                return new ExistingGroupMode[size];
            }
        };
        private final Shape groupType;

        public ExistingGroupMode(Shape groupType) {
            this.groupType = groupType;
        }

        protected ExistingGroupMode(Parcel in) {
            // Rebuilds the Shape from the ordinal that writeToParcel wrote, so both sides must use
            // the same enum order. An ordinal outside the range throws
            // ArrayIndexOutOfBoundsException.
            groupType = Shape.values()[in.readInt()];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(groupType.ordinal());
        }

        Shape getGroupType() {
            return groupType;
        }
    }

    public static final class NewGroupWithLabelMode extends GroupEditMode {
        public static final Creator<NewGroupWithLabelMode> CREATOR = new Creator<NewGroupWithLabelMode>() {
            @Override
            public NewGroupWithLabelMode createFromParcel(Parcel in) {
                return new NewGroupWithLabelMode(in);
            }

            @Override
            public NewGroupWithLabelMode[] newArray(int size) {
                return new NewGroupWithLabelMode[size];
            }
        };
        private final String label;

        protected NewGroupWithLabelMode(Parcel in) {
            // Reads the single string written by writeToParcel, which may be null if null was
            // written.
            label = in.readString();
        }

        public NewGroupWithLabelMode(String label) {
            this.label = label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
        }

        String getLabel() {
            return label;
        }
    }
}
