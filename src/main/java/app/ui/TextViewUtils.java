/*
 * Supplies theme-dependent text colors, marks the first match of a pattern in a SpannableString as
 * colored and clickable, and switches groups of TextViews into or out of a focused marquee state.
 * The colors are read through the application held by PlaybackManager.
 */
package app.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.FeatureUtils;

import app.PlaybackManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewUtils {

    public static int getPrimaryColor() {
        // The primary color resource is used only when both the feature check and system color
        // mode are on; otherwise the fallback dialog color is returned.
        if (FeatureUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
            return PlaybackManager.getInstance().getApplication().getColor(R.color.vivo_color_primary);
        }
        return PlaybackManager.getInstance().getApplication().getColor(R.color.dialog_alert_os4_color);
    }

    /**
     * 获取自适应的突出色
     */
    public static int getSpanColor() {
        return ThemeColorUtils.refreshSystemColor(PlaybackManager.getInstance().getApplication());
    }

    public static SpannableString applyClickSpan(SpannableString ssb, String specialText, ClickableSpan clickableSpan) {
        // specialText is compiled as a regular expression, so metacharacters such as a dot or a
        // parenthesis match as pattern syntax rather than literally.
        Pattern pattern = Pattern.compile(specialText);
        Matcher matcher = pattern.matcher(ssb.toString());
        // The break keeps only the first match, and with no match the string comes back unchanged.
        // The object passed in is the one modified and returned.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getSpanColor());
            ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        return ssb;
    }

    public static SpannableString applyPrimaryClickSpan(SpannableString ssb, String specialText, ClickableSpan clickableSpan) {
        Pattern pattern = Pattern.compile(specialText);
        Matcher matcher = pattern.matcher(ssb.toString());
        // Works like applyClickSpan but colors the match with getPrimaryColor instead of the
        // refreshed system color.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getPrimaryColor());
            ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        return ssb;
    }

    private static void disableFocus(TextView tv) {
        if (tv == null) return;
        tv.setSelected(false);
        tv.setFocusable(false);
        tv.setFocusableInTouchMode(false);
    }

    public static void disableFocusAll(TextView... tvs) {
        // Null entries in the array are skipped by disableFocus.
        for (TextView tv : tvs) {
            disableFocus(tv);
        }
    }

    private static void enableMarquee(TextView tv) {
        if (tv == null) return;
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(true);
        // A marquee only scrolls while the view is selected. Selection and focus are set only when
        // accessibility is not active; otherwise the view stays single-line with marquee
        // ellipsizing but unselected.
        if (!AccessibilityUtils.isAccessibilityActive(PlaybackManager.getInstance().getApplication())) {
            tv.setSelected(true);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
        }
    }

    public static void enableMarqueeAll(TextView... tvs) {
        for (TextView tv : tvs) {
            enableMarquee(tv);
        }
    }
}
