package com.fenbenor.rallazo.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenbenor.rallazo.R;

public final class ColoredLabelFormatter {
    /**
     * Builds a text whose first part is drawn in white and whose second part is drawn in
     * greyish brown.
     */
    public static Spanned buildTwoToneText(
            final Context context,
            final String firstPart,
            final String secondPart) {
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of a part takes that part's colour,
        // and text inserted at its end does not. An empty part adds nothing visible.
        return new SpannableStringBuilder()
                .append(firstPart,
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .append(secondPart,
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.greyish_brown)),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
