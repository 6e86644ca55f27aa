/*
 * Horizontal row of speaker icons, one per model, centred by flexible spacers and scaled down
 * together so the row fits the view's width. setSpeakers rebuilds the children after computing a
 * scale from the icons' intrinsic sizes and the current width. onMeasure then forces the height to
 * the scaled icon height, so image views that match parent height and adjust their bounds shrink
 * in proportion. The width therefore has to be known when setSpeakers runs.
 */
package com.fenbenor.rallazo.features.multieq;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.SpeakerIcons;
import com.fenbenor.speaker.profile.Model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public final class MultiSpeakerImageWrapper extends LinearLayout {
  private final int imageSeparation;

  private int scaledHeight;
  private int scaledSpacing;

  public MultiSpeakerImageWrapper(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    // The layout draws nothing itself; its child views still draw.
    setWillNotDraw(true);
    imageSeparation =
        getResources().getDimensionPixelSize(R.dimen.multi_speaker_image_separation);
  }

  private Drawable loadDrawable(Model model) {
    return ContextCompat.getDrawable(getContext(), SpeakerIcons.getSpeakerIcon(model));
  }

  /**
   * Scaling uses the first icon's height for every icon, so differing heights are only logged.
   */
  private void checkIntrinsicHeights(List<Model> models) {
    Set<Integer> heights = new HashSet<>();
    for (Model model : models) {
      heights.add(loadDrawable(model).getIntrinsicHeight());
    }
    if (heights.size() > 1) {
      Timber.w(
          "Warning: %s implementation is broken because displayed drawables have different intrinsic heights.",
          MultiSpeakerImageWrapper.class.getSimpleName());
    }
  }

  private int totalWidth(List<Model> models) {
    int count = models.size();
    int totalWidth = 0;
    for (int i = 0; i < count; i++) {
      totalWidth += loadDrawable(models.get(i)).getIntrinsicWidth();
    }
    // One gap fewer than icons: three icons 100 px wide with separation 10 give 320.
    totalWidth += imageSeparation * (count - 1);
    return totalWidth;
  }

  private void computeScale(List<Model> models) {
    int totalWidth = totalWidth(models);
    Drawable first = loadDrawable(models.iterator().next());
    int height = first.getIntrinsicHeight();

    int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    // Available 160 over total 320 gives scale 0.5, so height 200 becomes 100 and spacing 10
    // becomes 5; min keeps scale above 1 from enlarging, and width 0 gives height 0.
    double scale = (double) availableWidth / (double) totalWidth;
    scaledHeight = Math.min(height, (int) Math.floor(height * scale));
    scaledSpacing = Math.min(imageSeparation, (int) Math.floor(imageSeparation * scale));
  }

  private void addImageViews(List<Model> models) {
    Context context = getContext();
    // Weight-1 spacers at both ends share the leftover width, centring the icons.
    addView(new Space(context), new LayoutParams(0, 0, 1));

    int count = models.size();
    for (int i = 0; i < count; i++) {
      ImageView view = new ImageView(context);
      view.setImageDrawable(loadDrawable(models.get(i)));
      view.setAdjustViewBounds(true);

      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      // No trailing margin after the last icon.
      int end = (i == count - 1) ? 0 : scaledSpacing;
      lp.setMargins(0, 0, end, 0);

      addView(view, lp);
    }

    addView(new Space(context), new LayoutParams(0, 0, 1));
  }

  void setSpeakers(List<Model> models) {
    removeAllViews();

    if (models.isEmpty()) {
      // With no models the height collapses to 0 at the next measure.
      scaledHeight = 0;
      scaledSpacing = 0;
    } else {
      checkIntrinsicHeights(models);
      computeScale(models);
      addImageViews(models);
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's height spec and uses the scaled height exactly.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
