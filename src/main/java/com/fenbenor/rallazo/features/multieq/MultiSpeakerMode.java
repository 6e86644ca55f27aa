/*
 * Says which speakers the multi-speaker EQ screen acts on and where their shared EQ values are
 * stored, as a Parcelable so it can travel in an Intent. GroupMode keeps only a Shape and looks up
 * the group's configuration, parts and preset in the SpeakerManager repository on every call;
 * SystemMode keeps nothing and reads the controller's current speakers and EqualizerRegistry.
 * Since every getter reads live state, two calls can return different lists.
 */
package com.fenbenor.rallazo.features.multieq;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.speaker.profile.Configuration;
import com.fenbenor.speaker.profile.Model;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Shape;
import com.fenbenor.audio.equalizer.Preset;
import com.fenbenor.audio.equalizer.EqualizerRegistry;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MultiSpeakerMode implements Parcelable {
  /**
   * A private constructor limits subclasses to the nested ones.
   */
  private MultiSpeakerMode() {}

  public abstract List<Model> getSpeakers();

  public abstract Map<EqBand, BandValue> getEqBandValues();

  public abstract List<String> getSpeakerIds();

  public abstract void setEqBandValue(BandValue value, EqBand band);

  public static final class GroupMode extends MultiSpeakerMode {
    private final Shape shape;

    /**
     * Parcelable requires this static CREATOR for rebuilding from a Parcel.
     */
    public static final Creator<GroupMode> CREATOR =
        new Creator<GroupMode>() {
          public GroupMode createFromParcel(Parcel source) {
            return new GroupMode(source);
          }

          public GroupMode[] newArray(int size) {
            return new GroupMode[size];
          }
        };

    protected GroupMode(Parcel source) {
      // Read back as an ordinal, so it depends on Shape keeping the same constant order; an
      // out-of-range value throws ArrayIndexOutOfBoundsException.
      int shapeIndex = source.readInt();
      shape = Shape.values()[shapeIndex];
    }

    public GroupMode(Shape shape) {
      this.shape = shape;
    }

    Shape getGroupType() {
      return shape;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.shape.ordinal());
    }

    @Override
    public List<String> getSpeakerIds() {
      List<String> names = new ArrayList<>();
      Configuration group = getGroup();
      for (Product part : group.getParts()) {
        names.add(part.getName());
      }
      return names;
    }

    @Override
    public void setEqBandValue(BandValue value, EqBand band) {
      // Changes one band of the group's setting, then stores the whole setting back under the
      // shape.
      Preset setting = getGroup().getSetting();
      setting.setBand(value, band);
      SpeakerManager.getInstance().getRepository().setPreset(shape, setting);
    }

    public Configuration getGroup() {
      return SpeakerManager.getInstance().getRepository().findEntry(shape);
    }

    @Override
    public List<Model> getSpeakers() {
      List<Model> models = new ArrayList<>();
      Configuration group = getGroup();
      for (Product part : group.getParts()) {
        models.add(part.getModel());
      }
      return models;
    }

    @Override
    public Map<EqBand, BandValue> getEqBandValues() {
      // Reads the preset stored under the shape, which setEqBandValue writes.
      return SpeakerManager.getInstance().getRepository().getPreset(shape).getBands();
    }
  }

  public static final class SystemMode extends MultiSpeakerMode {
    public static final Creator<SystemMode> CREATOR =
        new Creator<SystemMode>() {
          public SystemMode createFromParcel(Parcel source) {
            return new SystemMode(source);
          }

          public SystemMode[] newArray(int size) {
            return new SystemMode[size];
          }
        };

    public SystemMode() {}

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected SystemMode(Parcel source) {}

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    @Override
    public List<String> getSpeakerIds() {
      SpeakerManager manager = SpeakerManager.getInstance();
      SpeakerController controller = manager.getController();
      return controller.getSpeakerIds();
    }

    @Override
    public void setEqBandValue(BandValue value, EqBand band) {
      // System mode keeps one registry-wide band set rather than a per-group preset.
      EqualizerRegistry.setBand(value, band);
    }

    @Override
    public List<Model> getSpeakers() {
      List<Model> result = new ArrayList<>();
      // One entry per controller speaker, so two speakers of one model list it twice.
      for (Speaker speaker : SpeakerManager.getInstance().getController().getSpeakers()) {
        result.add(speaker.getModel());
      }
      return result;
    }

    @Override
    public Map<EqBand, BandValue> getEqBandValues() {
      return EqualizerRegistry.getBands();
    }
  }
}
