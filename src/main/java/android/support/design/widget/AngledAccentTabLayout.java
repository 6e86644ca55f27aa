/*
 * Adds nothing to TabLayout. Each of the three view constructors passes its arguments straight to
 * the matching TabLayout constructor, so inflating it from layout XML works as it does for
 * TabLayout.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dashboard's tab bar; its callers use only TabLayout's own members.
 */
public class AngledAccentTabLayout extends TabLayout {

    public AngledAccentTabLayout(Context context) {
        super(context);
    }

    public AngledAccentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AngledAccentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
