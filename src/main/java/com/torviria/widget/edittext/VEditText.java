/*
 * Styles an EditText once, at the end of construction. Each constructor funnels into the
 * four-argument one, which lets the platform apply the layout and style first. It then fills in
 * the text colour, the hint colour and a rounded two-state background from EditTextStyle lookups
 * that take the merged ROM version. Each of the three is applied only when the layout tag itself
 * does not set it.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * The widgets' edit text: text, hint and size from the ROM's edit-text style (EditTextStyle), on
 * a rounded solid field whose colour dims when the field is disabled. A background set in the
 * layout is kept.
 */
public class VEditText extends EditText {

    public VEditText(Context context) {
        this(context, null);
    }

    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // getAttributeValue reads only attributes written on the tag in the android namespace, so
        // a colour or background that comes from a style or theme is not seen and is replaced
        // below.
        boolean hasTextColor = attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") != null;
        boolean hasHintColor = attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColorHint") != null;
        boolean hasBackground = attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") != null;
        if (!hasTextColor) {
            setTextColor(VResUtils.getColor(context, EditTextStyle.getTextColor(context, romVersion, false,
                    R.color.torviria_vedittext_textcolor_rom13_5)));
        }
        if (!hasHintColor) {
            setHintTextColor(VResUtils.getColor(context, EditTextStyle.getHintTextColor(context, romVersion, false,
                    R.color.torviria_vedittext_hintcolor_rom13_5)));
        }
        if (!hasBackground) {
            int enabled = VResUtils.getColor(context, EditTextStyle.getSolidBackgroundColor(context, romVersion, false,
                    R.color.torviria_vedittext_bg_solid_rom13_5));
            int disabled = VResUtils.getColor(context, EditTextStyle.getDisabledSolidBackgroundColor(context, romVersion,
                    false, R.color.torviria_vedittext_bg_solid_disenable_rom13_5));
            // A ColorStateList picks the first matching state set: a disabled field matches
            // {-state_enabled}, otherwise the empty set matches everything, so the empty set must
            // stay last or it would hide the disabled colour.
            GradientDrawable field = new GradientDrawable();
            field.setColor(new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                    new int[]{disabled, enabled}));
            // The fillet radius resource is read as whole pixels for the corner radius.
            field.setCornerRadius(VResUtils.getDimensionPixelSize(context, EditTextStyle.getFilletRadiusResId(context)));
            setBackground(field);
        }
    }
}
