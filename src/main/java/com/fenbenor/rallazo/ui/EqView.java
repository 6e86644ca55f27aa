/*
 * Equaliser panel of three vertical seek bars for bass, mid and treble, each spanning -12 to +6 dB
 * as progress 0 to 18. User drags are reported through EqChangeListener, with the band read from
 * each bar's tag, and landing on 0 dB vibrates the device; changes made by setEqBandValues only
 * redraw. Below the bars the view draws each band's name and current value. Left of the bass bar
 * it draws 0, -12 and +6 scale labels, whose heights onSizeChanged computes from the view height.
 */
package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.BaseSliderListener;
import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public final class EqView extends RelativeLayout {

    public interface EqChangeListener {
        void onBandChanged(EqBand band, BandValue newValue);
    }

    @BindView(R.id.bass_seek_bar)
    protected SeekBar bassSeekBar;

    @BindView(R.id.mid_seek_bar)
    protected SeekBar midSeekBar;

    @BindView(R.id.treble_seek_bar)
    protected SeekBar trebleSeekBar;

    @BindView(R.id.bass_seek_bar_container)
    protected View bassSeekBarContainer;

    @BindView(R.id.mid_seek_bar_container)
    protected View midSeekBarContainer;

    @BindView(R.id.treble_seek_bar_container)
    protected View trebleSeekBarContainer;

    @BindViews({
            R.id.bass_seek_bar,
            R.id.mid_seek_bar,
            R.id.treble_seek_bar
    })
    protected List<SeekBar> seekBars;

    /**
     * Half the thumb diameter rounded up, for example 25 px gives 13; onSizeChanged insets the
     * track by this amount at the top and the bottom.
     */
    private final int thumbRadius;

    private final int labelSeparation;

    /**
     * Baselines of the scale labels, recomputed in onSizeChanged.
     */
    private int zeroLabelY;
    private int minusTwelveLabelY;
    private int plusSixLabelY;

    private final Paint whitePaint;
    private final Paint greyPaint;
    private final Paint boldWhitePaint;
    private final Paint boldPinkPaint;

    private final String minusTwelveText;
    private final String plusSixText;

    /**
     * Measured once in the constructor; their heights are used to center each scale label
     * vertically on its dB position.
     */
    private final Rect zeroBounds = new Rect();
    private final Rect minusTwelveBounds = new Rect();
    private final Rect plusSixBounds = new Rect();

    private final int bandLabelHeight;
    private final String bassLabel;
    private final String midLabel;
    private final String trebleLabel;

    private EqChangeListener changeListener;

    private final Vibrator vibrator;


    public EqView(Context context, AttributeSet attrs) {
        super(context, attrs);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.eq_view, this);
        ButterKnife.bind(this);

        // A ViewGroup skips onDraw by default; this call lets the labels and values be painted.
        setWillNotDraw(false);

        // The tags let the shared listener tell which band a bar belongs to.
        bassSeekBar.setTag(EqBand.BASS);
        midSeekBar.setTag(EqBand.MID);
        trebleSeekBar.setTag(EqBand.TREBLE);

        for (SeekBar seekBar : seekBars) {
            // Progress runs 0 to 18 and maps to decibels by subtracting 12: 0 is -12 dB, 12 is 0
            // dB and 18 is +6 dB.
            seekBar.setMax(18);
            seekBar.setOnSeekBarChangeListener(new BaseSliderListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Redraws only the bottom strip, bandLabelHeight tall, where the value text
                    // sits; this happens for programmatic changes too.
                    invalidate(
                            0,
                            getHeight() - bandLabelHeight,
                            getWidth(),
                            getHeight()
                    );

                    // Only user drags notify the listener and vibrate, so setEqBandValues does
                    // neither.
                    if (fromUser) {
                        changeListener.onBandChanged((EqBand)seekBar.getTag(),
                                progressToValue(progress));

                        if (progressToValue(progress).getValue() == 0) {
                            vibrateOnZero();
                        }
                    }
                }
            });
        }

        thumbRadius = (int) Math.ceil(
                getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb_diameter) / 2.0
        );

        labelSeparation = getResources().getDimensionPixelSize(
                R.dimen.eq_view_db_label_slider_separation
        );

        bandLabelHeight = getResources().getDimensionPixelSize(
                R.dimen.eq_view_band_label_height_with_padding
        );

        // reserve space under seek bars for band labels.
        setPadding(0, 0, 0, bandLabelHeight * 2);

        // Base paint for the scale labels; right alignment makes each label end labelSeparation px
        // left of the bass bar.
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(
                getResources().getDimensionPixelSize(R.dimen.eq_view_label_text_size)
        );
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        whitePaint = new Paint(labelPaint);
        whitePaint.setColor(ContextCompat.getColor(context, R.color.white));
        whitePaint.getTextBounds("0", 0, "0".length(), zeroBounds);

        greyPaint = new Paint(labelPaint);
        greyPaint.setColor(ContextCompat.getColor(context, R.color.greyish_brown));
        minusTwelveText = Integer.toString(-12);
        greyPaint.getTextBounds(
                minusTwelveText,
                0,
                minusTwelveText.length(),
                minusTwelveBounds
        );
        plusSixText = "+6";
        greyPaint.getTextBounds(
                plusSixText,
                0,
                plusSixText.length(),
                plusSixBounds
        );

        // Centered bold copies draw the band names and values under each bar's midpoint: white for
        // names and for 0 dB, pink for any other value.
        Paint boldPaint = new Paint(labelPaint);
        boldPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        boldPaint.setTextAlign(Paint.Align.CENTER);
        boldWhitePaint = new Paint(boldPaint);
        boldWhitePaint.setColor(ContextCompat.getColor(context, R.color.white));
        boldPinkPaint = new Paint(boldPaint);
        boldPinkPaint.setColor(ContextCompat.getColor(context, R.color.pinkish_red));

        bassLabel = getResources().getString(R.string.eq_view_bass_band_label);
        midLabel = getResources().getString(R.string.eq_view_mid_band_label);
        trebleLabel = getResources().getString(R.string.eq_view_treble_band_label);
    }


    private int yForDb(int top, int trackHeight, int decibels) {
        // Maps +6 dB to top and -12 dB to top + trackHeight; for example top 13 and trackHeight
        // 360 put 0 dB at 13 + 120 = 133.
        return (int) (((6 - decibels) / 18.0) * trackHeight) + top;
    }


    private int centerX(View bandContainer) {
        return bandContainer.getLeft() + (bandContainer.getWidth() / 2);
    }


    /**
     * Inverse of valueToProgress: progress 9 reads as -3 dB.
     */
    private int getBarDb(SeekBar seekBar) {
        return seekBar.getProgress() - 12;
    }


    private int valueToProgress(BandValue bandValue) {
        return bandValue.getValue() + 12;
    }


    private String formatDb(int decibels) {
        // Positive values gain a plus sign; negative values already carry a minus from toString,
        // and 0 prints without a sign.
        if (decibels > 0) {
            return "+" + decibels;
        }

        return Integer.toString(decibels);
    }


    private void vibrateOnZero() {
        if (vibrator.hasVibrator()) {
            Timber.d("Eq slider hit zero; triggering haptic feedback.");
            vibrator.vibrate(100L);
        } else {
            Timber.d("Eq slider hit zero; haptic feedback not supported.");
        }
    }


    private void drawValues(Canvas canvas) {
        int bassDb = getBarDb(bassSeekBar);
        // Value text sits on the view's bottom edge, in the lower of the two rows reserved by the
        // bottom padding.
        canvas.drawText(
                formatDb(bassDb),
                centerX(bassSeekBarContainer),
                getHeight(),
                paintFor(bassDb)
        );

        int midDb = getBarDb(midSeekBar);
        canvas.drawText(
                formatDb(midDb),
                centerX(midSeekBarContainer),
                getHeight(),
                paintFor(midDb)
        );

        int trebleDb = getBarDb(trebleSeekBar);
        canvas.drawText(
                formatDb(trebleDb),
                centerX(trebleSeekBarContainer),
                getHeight(),
                paintFor(trebleDb)
        );
    }


    private Paint paintFor(int decibels) {
        return decibels == 0 ? boldWhitePaint : boldPinkPaint;
    }


    private void drawBandLabels(Canvas canvas) {
        // Band names sit one row higher, with their baseline bandLabelHeight above the bottom.
        canvas.drawText(
                bassLabel,
                centerX(bassSeekBarContainer),
                getHeight() - bandLabelHeight,
                boldWhitePaint
        );

        canvas.drawText(
                midLabel,
                centerX(midSeekBarContainer),
                getHeight() - bandLabelHeight,
                boldWhitePaint
        );

        canvas.drawText(
                trebleLabel,
                centerX(trebleSeekBarContainer),
                getHeight() - bandLabelHeight,
                boldWhitePaint
        );
    }


    private BandValue progressToValue(int progress) {
        return new BandValue(progress - 12);
    }


    private void drawDbLabels(Canvas canvas) {
        // The scale is drawn once, to the left of the bass bar.
        canvas.drawText("0", bassSeekBarContainer.getLeft() - labelSeparation, zeroLabelY, whitePaint);
        canvas.drawText(minusTwelveText, bassSeekBarContainer.getLeft() - labelSeparation, minusTwelveLabelY, greyPaint);
        canvas.drawText(plusSixText, bassSeekBarContainer.getLeft() - labelSeparation, plusSixLabelY, greyPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the seek bars paint over any label they overlap.
        super.onDraw(canvas);

        drawValues(canvas);
        drawBandLabels(canvas);
        drawDbLabels(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int top = thumbRadius;
        // The track spans the height minus one thumb radius at each end and the two label rows;
        // for example h 420, radius 13 and row 20 give 420 - 26 - 40 = 354.
        int trackHeight = h - (thumbRadius * 2) - bandLabelHeight * 2;

        // Adding half the text height lowers the baseline so the middle of the glyph sits on the
        // dB position.
        zeroLabelY = yForDb(top, trackHeight, 0) + zeroBounds.height() / 2;
        minusTwelveLabelY = yForDb(top, trackHeight, -12) + minusTwelveBounds.height() / 2;
        plusSixLabelY = yForDb(top, trackHeight, 6) + plusSixBounds.height() / 2;
    }


    /**
     * The map needs a value for all three bands; each setProgress redraws the view but reports
     * nothing, since the change does not come from the user.
     */
    public void setEqBandValues(Map<EqBand, BandValue> savedValues) {
        bassSeekBar.setProgress(valueToProgress(savedValues.get(EqBand.BASS)));
        midSeekBar.setProgress(valueToProgress(savedValues.get(EqBand.MID)));
        trebleSeekBar.setProgress(valueToProgress(savedValues.get(EqBand.TREBLE)));
    }


    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnEqChangedListener(EqChangeListener eqChangeListener) {
        changeListener = eqChangeListener;
    }
}
