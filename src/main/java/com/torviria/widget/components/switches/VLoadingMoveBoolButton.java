package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A switch used in list rows, whose colours can follow the system's theme colour or be given for
 * day and night.
 */
public class VLoadingMoveBoolButton extends VMoveBoolButton {

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the theme's accent colour for the track when on. */
    public void enableFollowSystemColor(boolean follow) {
        if (!follow) {
            return;
        }
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setColors(ColorStateList.valueOf(value.data), null, null);
        }
    }

    /** Track (on), thumb and off-track colours, each for day (light) and night (dark). */
    public void setSwitchColors(ColorStateList trackLight, ColorStateList trackDark,
                                ColorStateList thumbLight, ColorStateList thumbDark,
                                ColorStateList offTrackLight, ColorStateList offTrackDark) {
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        setColors(night ? trackDark : trackLight, night ? offTrackDark : offTrackLight, night ? thumbDark : thumbLight);
    }
}
