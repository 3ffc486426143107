/*
 * Builds, fills and tears down the upgrade prompt dialog that runs inside
 * VivoUpgradeActivityDialog, leaving the layout itself to subclasses. initDialog wraps the
 * subclass content view in a CompatDialog, shows it and then looks up every shared view id.
 * updateDialog takes the pending UpgradeInfo from UiModuleBridge, hides every view, and for each
 * view-info key turns the value into text through getSwitchKeyValue and shows the matching view.
 * After that it rebuilds the subtitle, binds click and check listeners and sets up TalkBack.
 * commitDialogInfo copies live progress and checkbox state back into the info and returns it to
 * the bridge for the next update. The back-key and dismiss listeners send their events through the
 * negative button or finish the host activity.
 */
package com.vivo.upgradelibrary.moduleui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.UpgradeInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager2;
import com.vivo.upgradelibrary.common.utils.AppUtils;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.StyleUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.FontUtils2;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.util2.ThemeIconUtils;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Subclasses supply the content view and the four mode getters. The other members find views
 * through a fixed set of ids, so an id missing from a layout leaves that field null, and the
 * helpers that take a view skip null ones.
 */
public abstract class BaseUpgradeDialog implements UpgradeDialog {
    // 开关的值为1即选中时CheckBox选中的情况，其他情况为未选中
    private static int sCheckedValue = 1;
    /**
     * Written under key 71 when the checkbox is unchecked. As an unset static int it is 0, and
     * getSwitchKeyValue reads any value other than sCheckedValue as unchecked.
     */
    private static int sUncheckedValue;
    protected static boolean sFlag;

    public static String tag;
    protected ViewGroup downloadProgressLayout;
    private UpgradeInfo dialogInfo;
    private final String logTag = "SdkDialog";
    protected View contentView;
    /**
     * Number of button keys (11, 12, 13) in the last applied info map. It is reset on each update
     * and passed to onCountChanged.
     */
    protected int viewCount;
    /**
     * Copied from the info on each update. While it is false, DialogKeyListener consumes the back
     * key so it does nothing.
     */
    private boolean backKeyUsed = false;

    protected CompatDialog dialog;
    private String accessibilityDesc;
    boolean descAnnouncePending;
    protected LinearLayout subtitleVersionLayout;
    protected TextView subtitleVersion;
    protected TextView subtitleSlash;
    protected LinearLayout subtitleSizeLayout;
    protected TextView subtitleSize;
    protected TextView subtitlePatchSize;
    protected LinearLayout descLayout;

    protected ProgressBar downloadProgress;
    private Runnable progressRunnable;
    protected TextView downloadProgressText;
    protected TextView installMessage;
    protected TextView errorMessage;
    protected CheckBox checkBox = null;
    protected TextView positiveBtn;
    protected TextView negativeBtn;
    protected TextView singleBtn;
    protected ViewGroup positiveBtnLayout;
    protected ViewGroup negativeBtnLayout;
    protected ViewGroup singleBtnLayout;
    protected TextView titleView;
    protected TextView descTitle;
    protected TextView desc;
    protected ScrollView subtitleScroll;
    /**
     * Last percentage stored by setProgressValue. It keeps its old value when the layout has no
     * progress area.
     */
    int progressValue;
    protected ViewGroup btnLayout;
    /**
     * Spoken progress text. The first TalkBack announcement swaps it for localized string 73 when
     * the progress is 0.
     */
    String progressDescription;
    /**
     * Created on the main looper the first time a TalkBack progress update arrives, then reused.
     */
    Handler handler;
    private DialogListener dialogListener = null;
    /**
     * Set to false only by dismissDialog, so the dismiss listener can tell a dismiss made in code
     * from one made by the user or the system. showDialog sets it back to true.
     */
    private boolean dialogShowing = true;
    /**
     * Cleared after the first TalkBack progress update, which is the only update that sets the
     * layout's content description directly.
     */
    boolean firstAnnounce = true;
    /**
     * Time from SystemClock.elapsedRealtime of the first progress announcement; 0 until then.
     */
    long lastAnnounceTime;

    /**
     * Decides what the back key does, based on backKeyUsed. Returning true consumes the event;
     * returning false lets the dialog handle it as usual.
     */
    public final class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only an ACTION_UP with no repeats is handled, so holding the key does not click the
            // negative button again and again. Every other event returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                    Logger.debug("SdkDialog", "OnKeyBackListener");
                    // With back allowed, the negative button is clicked and the method falls
                    // through to return false, so the dialog still gets the key.
                    if (backKeyUsed) {
                        if (negativeBtn != null) {
                            negativeBtn.performClick();
                        }
                        // 返回true不关闭dialog，false则关闭dialog
                    } else {
                        Logger.debug("SdkDialog", "mBackKeyUsed is " + backKeyUsed);
                        // Back is not allowed, so the key is swallowed and the dialog stays open.
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Handles a dismiss. While the host activity is active, a dismiss that did not come from
     * dismissDialog ends the flow as if the user had declined.
     */
    private final class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            Logger.debug("SdkDialog", "OnDialogDismissListener");
            // dismissDialog cleared dialogShowing, so this dismiss was made in code and the
            // activity is left running.
            if (VivoUpgradeActivityDialog.isActive() && !dialogShowing) {
                Logger.debug("SdkDialog", "OnDialogDismissListener no finish activity");
                return;
            }
            // A dismiss by the user or the system acts through the negative button's click
            // handler. With no negative button, the host activity is finished directly.
            if (VivoUpgradeActivityDialog.isActive()) {
                Logger.debug("SdkDialog", "OnDialogDismissListener finish activity");
                if (negativeBtn != null) {
                    negativeBtn.performClick();
                } else {
                    Logger.debug("SdkDialog", "OnDialogDismissListener finish");
                    VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
                    if (activityDialog != null) {
                        activityDialog.innerFinishActivity();
                    }
                }
            }
        }
    }

    /**
     * Stores the percentage and builds the spoken text from localized string 75, the number and a
     * percent sign, so 45 gives that string followed by "45%". Nothing is stored when the layout
     * has no progress area.
     */
    private void setProgressValue(int n) {
        if (downloadProgressLayout == null) {
            return;
        }
        progressValue = n;
        progressDescription = CommonUtils.getLocalizedString(75) +
                progressValue +
                ("%");
    }

    /**
     * Clears the upgrade notification each time the host activity resumes. If no notification
     * module is registered, it only logs.
     */
    @Override
    public final void onResume() {
        Logger.debug("SdkDialog", "onResume");
        INotification notification = UiModuleBridge.getInstance().getNotification();
        if (notification == null) {
            Logger.debug("SdkDialog", "onResume iNotification==null");
            return;
        }
        notification.clearNotification(ModuleBridge.getInstance().getContext());
    }

    /**
     * Shows the dialog only while both the dialog and the host activity exist. Setting
     * dialogShowing first means a later dismiss by the user is treated as a decline.
     */
    @Override
    public final void showDialog() {
        Logger.debug("SdkDialog", "showDialog");
        if (this.dialog != null && VivoUpgradeActivityDialog.getActivity() != null) {
            dialogShowing = true;
            this.dialog.show();
        }
    }

    /**
     * Clears dialogShowing before dismissing so DialogDismissListener leaves the activity running.
     */
    @Override
    public final void dismissDialog() {
        Logger.debug("SdkDialog", "dismissDialog");
        if (this.dialog != null) {
            dialogShowing = false;
            this.dialog.dismiss();
        }
    }

    /**
     * Zeroes the top margin of the framework's "parentPanel" view, which is found by name through
     * getIdentifier. adjustDialogHeight uses this to gain space when even one line of desc does
     * not fit. If the view is missing or is not a LinearLayout, nothing changes. The dialog must
     * already be built, because dialog.getDialog() is called without a check.
     */
    private void resetParentTopMargin() {
        Context activity = VivoUpgradeActivityDialog.getActivity();
        Window window = this.dialog.getDialog().getWindow();
        if (activity == null || window == null) {
            return;
        }

        int resId = activity.getResources().getIdentifier("parentPanel", "id", "android");
        View parentPanelView = window.findViewById(resId);
        if (parentPanelView == null || !(parentPanelView instanceof LinearLayout)) {
            return;
        }
        LinearLayout parentPanel = (LinearLayout)parentPanelView;

        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) parentPanel.getLayoutParams();
        llp.topMargin = 0;
        parentPanel.setLayoutParams(llp);

    }

    /**
     * Returns the vertical space parentPanel adds around the content: top plus bottom margin, plus
     * top plus bottom padding. For example, margins 24 and 0 with paddings 16 and 16 give 56. It
     * returns 0 when there is no activity or window, or the panel is not found.
     */
    private int getParentPanelPadding() {
        Context activity = VivoUpgradeActivityDialog.getActivity();
        Window window = this.dialog.getDialog().getWindow();
        if (activity == null || window == null) {
            return 0;
        }

        int resId = activity.getResources().getIdentifier("parentPanel", "id", "android");
        View parentPanelView = window.findViewById(resId);
        if (parentPanelView == null || !(parentPanelView instanceof LinearLayout)) {
            return 0;
        }
        LinearLayout parentPanel = (LinearLayout) parentPanelView;

        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) parentPanel.getLayoutParams();
        int paddingH = llp.bottomMargin + llp.topMargin + parentPanel.getPaddingBottom() + parentPanel.getPaddingTop();
        return paddingH;
    }

    /**
     * True when the last laid-out line of a visible TextView has ellipsized characters. A null
     * view, a hidden view, null text or a view with no layout yet all count as not ellipsized.
     */
    private static boolean isTextEllipsized(TextView textView) {
        if (null == textView || textView.getVisibility() != View.VISIBLE || textView.getText() == null) {
            return false;
        }
        int lastLine = textView.getLineCount() - 1;
        int ellipsisCount = 0;
        Layout layout = textView.getLayout();
        if (layout != null) {
            ellipsisCount = layout.getEllipsisCount(lastLine);
        }
        return ellipsisCount != 0;
    }

    /**
     * Caps the dialog at two-thirds of the screen height. It measures the content's natural height
     * at the dialog width. If that height is too tall, it first shrinks desc or the subtitle
     * scroll view. Only when less than one desc line would remain does it drop parentPanel's top
     * margin and set a fixed window height. The second argument scales the button row when the
     * button labels wrap.
     */
    protected final void adjustDialogHeight(int width, int subtitleLines) {
        Logger.info(this.logTag, "adjustDialogHeight ");
        Activity systemDialog = VivoUpgradeActivityDialog.getActivity();
        if (systemDialog == null || desc == null || contentView == null) {
            return;
        }
        Resources res = systemDialog.getResources();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts the configuration's screen width
        // from dp to pixels.
        int dpToScreenWidth = (int) TypedValue.applyDimension(1,
                res.getConfiguration().screenWidthDp, res.getDisplayMetrics());
        // The measuring width is the smallest of the requested width, the display width and the
        // configured width. For example, min(1200, min(1080, 1080)) gives 1080.
        int measureWidth = Math.min(width,
                Math.min(res.getDisplayMetrics().widthPixels, dpToScreenWidth));
        int screenHeight = systemDialog.getResources().getDisplayMetrics().heightPixels;
        // Integer math, so a 2400 px screen allows 1600 px and a 2401 px screen also allows 1600
        // px.
        int maxDialogHeight = screenHeight * 2 / 3;

        // Heights go back to wrap content first, so a fixed height left on the scroll view or the
        // window by an earlier pass does not cap the new measurement.
        desc.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (this.subtitleScroll != null) {
            this.subtitleScroll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The width spec is EXACTLY (1073741824 is 1 << 30) at the clamped width measureWidth, and the
        // height spec is AT_MOST (Integer.MIN_VALUE is 2 << 30) with the largest size a spec can
        // carry, so this measures the content's natural height without letting the window limit
        // it.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1073741823, Integer.MIN_VALUE));
        int contentViewMeasuredHeight = contentView.getMeasuredHeight();
        // When the buttons wrap (three or more lines, or any button label is ellipsized) and the
        // row is shorter than one button times the line count, the row is counted at that
        // multiple. With a 100 px row and 2 lines, the content counts as 100 px taller.
        if (subtitleLines > 1
                && (subtitleLines >= 3
                || isTextEllipsized(positiveBtn)
                || isTextEllipsized(negativeBtn)
                || isTextEllipsized(singleBtn))
                && btnLayout.getMeasuredHeight() < positiveBtn.getMeasuredHeight() * subtitleLines) {
            //按钮多行，需要加上多出来的空间
            contentViewMeasuredHeight = contentView.getMeasuredHeight() - btnLayout.getMeasuredHeight() + btnLayout.getMeasuredHeight() * subtitleLines;
        }
        // Smaller content keeps wrap-content heights, so no fixed height is set.
        if (contentViewMeasuredHeight > maxDialogHeight) {
            Logger.info(this.logTag, "the desc height is higher than available height ");
            // The text is saved and put back after the probe below. Without that, desc would keep
            // showing the probe letter.
            String descText = desc.getText() == null ? "" : desc.getText().toString();
            int measuredHeightBefore = desc.getMeasuredHeight();
            // Measures a single letter at the same width to get the height of one desc line,
            // capped at the screen height.
            desc.setText("A");
            desc.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenHeight, Integer.MIN_VALUE));
            int oneLineHeight = desc.getMeasuredHeight();
            int excessHeight = contentViewMeasuredHeight - maxDialogHeight;
            desc.setText(descText);

            if (this.subtitleScroll == null) {
                // 先调整desc的文本高度，如果高度小于一行desc的高度，则调整topMargin
                int descHeight = measuredHeightBefore - excessHeight;
                // No scroll view, so desc itself shrinks by the excess. Example: 2000 px content
                // over a 1600 px cap is 400 px too tall, and a 900 px desc becomes 500 px.
                if (descHeight >= oneLineHeight) {
                    desc.setHeight(descHeight);
                } else {
                    // Shrinking desc would leave less than one line, for example a 300 px desc
                    // with 400 px excess. desc is kept at one line (60 px, say) and the window is
                    // sized to 2000 − 300 + 60 = 1760 px plus the panel padding, but never more
                    // than the screen height.
                    resetParentTopMargin();
                    desc.setHeight(oneLineHeight);
                    int contentHeight = contentViewMeasuredHeight - measuredHeightBefore + oneLineHeight;
                    setDialogHeight(Math.min(contentHeight + this.getParentPanelPadding(), screenHeight));
                }
            } else {
                // With a scroll view, the scroll view is resized instead of desc, and the space it
                // gets depends on everything else in the content.
                int measuredHeight = this.subtitleScroll.getMeasuredHeight();
                int buttonPanelHeight = 0;
                // If the layout's own button row is hidden, the framework "buttonPanel" view takes
                // up the space instead, so its measured height is taken off what the scroll view
                // may use.
                if (this.btnLayout.getVisibility() != View.VISIBLE) {
                    Context activity = VivoUpgradeActivityDialog.getActivity();
                    Window window = this.dialog.getDialog().getWindow();
                    if (activity != null && window != null) {
                        int id = activity.getResources().getIdentifier("buttonPanel", "id", "android");
                        View buttonPanel = window.findViewById(id);
                        if (buttonPanel != null && buttonPanel.getVisibility() == View.VISIBLE) {
                            buttonPanel.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenHeight, Integer.MIN_VALUE));
                            buttonPanelHeight = buttonPanel.getMeasuredHeight();
                        }
                    }
                }
                // Space left for the scroll view: the cap minus the button panel minus the rest of
                // the content. Example: 1600 − 0 − (2000 − 1200) = 800 px.
                int availHeightDiff = maxDialogHeight - buttonPanelHeight
                        - (contentViewMeasuredHeight - measuredHeight);
                // Smallest scroll height that still shows one desc line. Example: a 1200 px scroll
                // view holding a 900 px desc, with 60 px lines, needs 1200 − 900 + 60 = 360 px.
                int minImpactHeightDiff = measuredHeight - measuredHeightBefore + oneLineHeight;
                // With 800 px available and 360 px needed, the scroll view gets all 800 px and the
                // window keeps wrap content.
                if (availHeightDiff >= minImpactHeightDiff) {
                    Logger.info(this.logTag,
                            "the dialog height can show least one line desc");
                    ViewGroup.LayoutParams layoutParams3 = this.subtitleScroll.getLayoutParams();//scrollview
                    layoutParams3.height = availHeightDiff;
                    this.subtitleScroll.setLayoutParams(layoutParams3);
                } else {
                    Logger.info(this.logTag, "modify the dialog height");
                    resetParentTopMargin();
                    // The space left is less than one desc line, so the scroll view gets the
                    // one-line minimum. The window is then sized to the content with desc cut to
                    // one line, plus the panel padding, capped at the screen height.
                    this.subtitleScroll.getLayoutParams().height = minImpactHeightDiff;
                    int dialogHeight =
                            contentViewMeasuredHeight - measuredHeightBefore + oneLineHeight
                                    + this.getParentPanelPadding();
                    setDialogHeight(Math.min(dialogHeight, screenHeight));
                }
            }
        } else {
            Logger.info(this.logTag,
                    "the desc height is less than available height, do nothing!");
        }
    }

    /**
     * Writes the height into the window's layout attributes. WRAP_CONTENT lets the window size to
     * its content again. If there is no window or no attributes, nothing is set.
     */
    private void setDialogHeight(int dialogHeight) {
        Window window = this.dialog.getDialog().getWindow();
        if (window == null || window.getAttributes() == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = dialogHeight;
        window.setAttributes(layoutParams);
    }

    /**
     * Rebuilds the subtitle from keys 2 (version), 21 (full size) and, if present, 22 (patch
     * size). The horizontal layout merges these into one marquee line on subtitleVersion. The
     * vertical layout only strikes through the full size when a patch size exists. It also records
     * accessibilityDesc, which setupAccessibility reads later.
     */
    private void updateSubtitle(Map<Integer, Integer> map) {
        String switchKeyReturnValue = null;
        String switchKeyReturnValue2 = null;
        String switchKeyReturnValue3 = null;
        if (subtitleVersionLayout != null && subtitleVersion != null) {
            // The cases for keys 2 and 21 in getSwitchKeyValue do not read the value, so a missing
            // entry that gives null here causes no problem.
            switchKeyReturnValue = getSwitchKeyValue(Integer.valueOf(2), map.get(Integer.valueOf(2)));
            switchKeyReturnValue2 = getSwitchKeyValue(Integer.valueOf(21), map.get(Integer.valueOf(21)));

            // Without key 22 the patch text is empty, so nothing follows the trailing space.
            if (map.containsKey(22)) {
                switchKeyReturnValue3 = getSwitchKeyValue(Integer.valueOf(22), map.get(Integer.valueOf(22)));
            } else {
                switchKeyReturnValue3 = "";
            }

            // Without both version and size text, the subtitle keeps whatever the per-key loop in
            // updateDialog put there.
            if (TextUtils.isEmpty(switchKeyReturnValue) || TextUtils.isEmpty(switchKeyReturnValue2)) {
                return;
            }

            if (subtitleVersionLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                applyNightMode(subtitleVersion);
                StringBuilder sb = new StringBuilder();
                sb.append(switchKeyReturnValue);
                // The new OS style uses a slash set between full-width spaces. The older style
                // uses only full-width spaces, as many as the theme's horizontal margin allows.
                if (DeviceUtils.isNewOsStyle()) {
                    sb.append("　/　");
                } else {
                    Activity activity = VivoUpgradeActivityDialog.getActivity();
                    if (activity != null) {
                        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.vivo_upgrade_subtitle_size_layout_margin_horizontal});
                        int dimensionPixelSize = typedArray.getDimensionPixelSize(0, activity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_size_marginleft));
                        int spaceSize = activity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_space_size);
                        // The division is integer division. With a 24 px margin and 10 px spaces
                        // it gives 2, so two full-width spaces are added.
                        int spaceNum = new BigDecimal(dimensionPixelSize / spaceSize).setScale(0, 4).intValue();
                        for (int i = 0; i < spaceNum; i++) {
                            sb.append("　");
                        }
                        typedArray.recycle();
                    }
                }
                sb.append(CommonUtils.getLocalizedString(6, switchKeyReturnValue2)).append("　").append(switchKeyReturnValue3);
                String subTitle = sb.toString();
                SpannableString spannableString = new SpannableString(subTitle);
                int themeColor = getThemeColor();
                // Only the first "/" is colored. A getThemeColor result of -1 means no color is
                // applied.
                if (themeColor != -1 && DeviceUtils.isNewOsStyle()) {
                    int indexOf = subTitle.indexOf("/");
                    if (indexOf >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(themeColor), indexOf, indexOf + "/".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                if (map.containsKey(22)) {
                    int start;
                    int end;
                    end = subTitle.length() - switchKeyReturnValue3.length() - 1;
                    start = end - switchKeyReturnValue2.length();

                    if (start >= 0 && start < subTitle.length()) {
                        spannableString.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                // The spoken text always uses the slash separator, whatever the visual style, and
                // reads the patch size when there is one, otherwise the full size.
                StringBuilder accessibilityText = new StringBuilder();
                accessibilityText.append(switchKeyReturnValue).append("　/　");
                String patchSize = TextUtils.isEmpty(switchKeyReturnValue3) ? switchKeyReturnValue2 : switchKeyReturnValue3;
                accessibilityText.append(CommonUtils.getLocalizedString(6, patchSize));
                accessibilityDesc = accessibilityText.toString();

                subtitleVersion.setText(spannableString);
                // A marquee scrolls only on a single-line, focusable, selected view. A repeat
                // limit of -1 makes it loop without end.
                subtitleVersion.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                subtitleVersion.setFocusable(true);
                subtitleVersion.setSelected(true);
                subtitleVersion.setSingleLine();
                subtitleVersion.setMarqueeRepeatLimit(-1);

                // The merged line already holds the size, so the separate slash and size views are
                // hidden.
                if (subtitleSlash != null) {
                    subtitleSlash.setVisibility(View.GONE);
                }
                if (subtitleSizeLayout != null) {
                    subtitleSizeLayout.setVisibility(View.GONE);
                }
            } else {
                if (subtitleSize == null) {
                    return;
                }

                // The localized size text ends with the size, and only those last characters are
                // struck through. For example, a 12-character string ending in "12MB" gets a span
                // from 8 to 12.
                if (map.containsKey(22)) {
                    String subTitle = CommonUtils.getLocalizedString(6, switchKeyReturnValue2);
                    SpannableString spannableString = new SpannableString(subTitle);
                    int start = subTitle.length() - switchKeyReturnValue2.length();
                    int end = subTitle.length();

                    if (start >= 0 && start < subTitle.length()) {
                        spannableString.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    subtitleSize.setText(spannableString);
                }
            }
        }

    }

    /**
     * Formats the full size or the patch size of the pending update. It returns "" when the
     * controller or its update info is missing.
     */
    private static String getSizeText(boolean isPatch) {
        UpgradeController controller = ModuleBridge.getInstance().getUpgradeController();
        if (controller != null && controller.getAppupdateInfo() != null) {
            if (isPatch) {
                return CommonUtils.formatFileSizeShort(controller.getAppupdateInfo().patchSize);
            }
            return CommonUtils.formatFileSizeShort(controller.getAppupdateInfo().size);
        }
        return "";
    }

    /**
     * 设置字号：新样式下最后一位字号改为11sp，其余文字加粗
     *
     * @param textView 弹窗宿主
     * @param text     输入文字
     */
    private static void setSizeText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text) || !DeviceUtils.isNewOsStyle()) {
            textView.setText(text);
        } else {
            SpannableString spannable = new SpannableString(text);
            // For "45%", the "%" gets an 11 dp size span and "45" gets a bold span. Empty text, or
            // the older style, is set plainly.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);
            spannable.setSpan(sizeSpan, text.length() - 1, text.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(styleSpan, 0, text.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        }
    }

    /**
     * Turns a view key and its value from the info map into display text. Most values are ids
     * passed to CommonUtils. Some keys read live data from the upgrade module instead. The result
     * may be "" but is never null.
     */
    private String getSwitchKeyValue(Integer key, Integer value) {
        String text = "";
        switch (key) {
            // The value is not used. The text is localized string 5 applied to "V" plus the
            // update's version name, or "" when there is no update info.
            case 2:
                UpgradeController upgradeModule = ModuleBridge.getInstance().getUpgradeController();
                if (upgradeModule != null && upgradeModule.getAppupdateInfo() != null) {
                    text = text + CommonUtils.getLocalizedString(5, "V" + upgradeModule.getAppupdateInfo().vername);
                }
                break;
            case 6:
                // 下载完成百分比值
                text = Integer.toString(value.intValue());
                break;
            case 7:
                // Value 9 takes the ignore days from UpgradeModleBuilder. Any other value is used
                // directly as a string id.
                if (9 == value.intValue()) {
                    // 拼接忽略天数
                    String descTextTemp = UpgradeModleBuilder.getsIgnoreDays() + "";
                    text = CommonUtils.getLocalizedString(9, descTextTemp);
                } else {
                    text = CommonUtils.getLocalizedString(value.intValue());
                }
                break;
            case 21:
                text = getSizeText(false);
                break;
            case 22:
                text = getSizeText(true);
                break;
            case 71:
                // Only sCheckedValue becomes "true". Any other value, sUncheckedValue included,
                // becomes "false".
                if (value.intValue() == sCheckedValue) {
                    // 1为选中状态
                    text = "true";
                } else {
                    // 当非1转义成false
                    text = "false";
                }
                break;
            case 9:
                // installMessage
                text = CommonUtils.getLocalizedString(62);
                break;
            case 11:
                // Value 23 adds the full download size in parentheses after localized string 11.
                // Other values are plain string ids.
                if (23 == value.intValue()) {
                    String descTextThirdParty = CommonUtils.getLocalizedString(11) + "(" + getSizeText(false) + ")";
                    text = descTextThirdParty;
                } else {
                    text = CommonUtils.getLocalizedString(value.intValue());
                }
                break;
            case  5:
                View versionSizeLayout = null;
                // A null contentView makes this lookup throw. The exception is caught and logged,
                // and the layout's visibility is then left alone.
                try {
                    versionSizeLayout = contentView.
                                findViewById(R.id.vivo_upgrade_subtitle_version_layout);
                } catch (Throwable e) {
                    Logger.error("SdkDialog", "has no R.id.version_size_layout");
                }
                // Value 5 takes the description text from the pending update. Any other value is a
                // string id.
                if (5 == value.intValue()) {
                    UpgradeController upgradeModuleNew = ModuleBridge.getInstance().getUpgradeController();
                    if (upgradeModuleNew != null && upgradeModuleNew.getAppupdateInfo() != null) {
                        text = upgradeModuleNew.getAppupdateInfo().description;
                    }
                } else {
                    text = CommonUtils.getLocalizedString(value.intValue());
                }
                // Value 52 hides the version and size row, and every other value shows it again.
                // Because updateDialog resolves each entry twice, this runs twice per update.
                if (52 == value.intValue()) {
                    if (versionSizeLayout != null) {
                        versionSizeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (versionSizeLayout != null) {
                        versionSizeLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                // For keys with no special case, the value is the string id to show.
                text = CommonUtils.getLocalizedString(value.intValue());
                break;
        }
        if (TextUtils.isEmpty(text)) {
            Logger.debug(this.logTag, "switchKeyReturnValue content null");
            return text;
        }
        return text;
    }

    // 按钮文本，子类可重写
    protected void setViewText(Integer key, String value) {
        // Keys 11, 12 and 13 map to the positive, single and negative buttons. Each one sets the
        // label and shows both the button and its wrapper layout. updateDialog calls this for
        // every map entry, so other keys simply fall through.
        switch (key.intValue()) {
            case 11:
                setTextSafe(positiveBtn, value);
                setVisibilityOrHide(this.positiveBtnLayout, View.VISIBLE);
                setVisibilityOrHide(positiveBtn, View.VISIBLE);
                break;
            case 12:
                setTextSafe(singleBtn, value);
                setVisibilityOrHide(this.singleBtnLayout, View.VISIBLE);
                setVisibilityOrHide(singleBtn, View.VISIBLE);
                break;
            case 13:
                setTextSafe(negativeBtn, value);
                setVisibilityOrHide(this.negativeBtnLayout, View.VISIBLE);
                setVisibilityOrHide(negativeBtn, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected abstract int getTitleMode();

    protected abstract int getSubtitleMode();

    protected abstract int getDescMode();

    protected abstract int getButtonMode();

    protected void setViewClickListener(Integer key, View.OnClickListener onClickListener) {
        // Uses the same key-to-button mapping as setViewText. A listener for any other key is
        // dropped.
        switch (key.intValue()) {
            case 11:
                setClickListenerSafe(positiveBtn, onClickListener);
                break;
            case 12:
                setClickListenerSafe(singleBtn, onClickListener);
                break;
            case 13:
                setClickListenerSafe(negativeBtn, onClickListener);
                break;
            default:
                break;
        }
    }

    protected static void setClickListenerSafe(View button, View.OnClickListener onClickListener) {
        if (button == null) {
            Logger.debug("SdkDialog", "viewSetOnClickListener :view is null");
        } else {
            button.setOnClickListener(onClickListener);
        }
    }

    /**
     * Parses the value as a whole percentage, with empty text meaning 0. It stores the percentage
     * through setProgressValue, then sets the label and the bar. For example, "45" gives the label
     * "45%" and bar progress 45. A missing bar or label only logs.
     */
    private void updateProgress(ProgressBar progressBar, TextView textView, String value) {
        if (progressBar == null) {
            Logger.error("SdkDialog", "ProgressBar " + value + " is null");
        } else if (textView == null) {
            Logger.error("SdkDialog", "textView " + value + " is null");
        } else {
            String descTextTemp;
            int textValue = 0;
            if (!TextUtils.isEmpty(value)) {
                textValue = Integer.parseInt(value);
            }
            descTextTemp = textValue + "%";
            setProgressValue(textValue);
            setSizeText(textView, descTextTemp);
            progressBar.setProgress(textValue);
        }
    }

    protected static void setTextSafe(TextView textView, String text) {
        if (textView == null) {
            Logger.error("SdkDialog", "textView " + text + " is null");
        } else {
            textView.setText(text);
        }
    }

    /**
     * Only VISIBLE and GONE do anything. INVISIBLE, or any other value, leaves the view as it was.
     */
    protected static void setVisibilityOrHide(View view, int isNotGone) {
        if (view == null) {
            return;
        }
        if (isNotGone == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        } else if (isNotGone == View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hook called after each update with the number of button keys in the info map. It does
     * nothing here.
     */
    protected void onCountChanged(int n) {
    }

    /**
     * Applies the typeface FontUtils2 picks for the given style. Any exception is logged and the
     * view keeps its current typeface.
     */
    protected static void setTypefaceByStyle(TextView textView, int typefaceByStyle) {
        if (textView == null) {
            return;
        }
        try {
            Typeface typeface = FontUtils2.getTypefaceForSize(typefaceByStyle);
            textView.setTypeface(typeface);
        } catch (Exception e) {
            Logger.error("SdkDialog", "setTextViewTypeFace " + e.getMessage());
        }
    }

    /**
     * Looks up a public setNightMode(int) method on the view's class by reflection and calls it
     * with 0. Views without that method raise an exception, which is caught and logged, so they
     * are left unchanged.
     */
    protected static void applyNightMode(View view) {
        Logger.debug("SdkDialog", "setNightMode mode:" + 0);
        if (view == null) {
            return;
        }
        try {
            view.getClass().getMethod("setNightMode", int.class).
                    invoke(view, 0);
        } catch (Exception e) {
            Logger.debug("SdkDialog", "setNightMode exception:" + e);
        }
    }

    public abstract View createContentView(Activity activity);

    public BaseUpgradeDialog() {
        this.lastAnnounceTime = 0L;
    }

    /**
     * Returns -1 when there is no host activity. Otherwise it reads the theme's upgrade color,
     * falling back to the library color resource. On the new OS style, when theme mapping is off
     * and the system theme color is on, it switches to a system color.
     */
    public static int getThemeColor() {
        Activity s = VivoUpgradeActivityDialog.getActivity();
        if (s == null) {
            return -1;
        }

        TypedArray typedArray = s.getTheme().obtainStyledAttributes(
                R.styleable.upgrade_color);
        int themeColor = typedArray.getColor(
                R.styleable.upgrade_color_vivo_upgrade_theme_color,
                s.getResources().getColor(R.color.vivo_upgrade_theme_color));
        typedArray.recycle();

        if (DeviceUtils.isNewOsStyle() && !UpgradeModleBuilder.isUseThemeMapping()
                && ThemeIconUtils.isThemeColorEnabled()) {
            int[] themeColorWheel = ThemeIconUtils.getColorWheel();

            // In a valid color wheel, entry 1 is used for light and day modes and entry 2 for
            // night. The two automatic night modes choose between them based on whether the
            // activity is currently in light mode.
            if (ThemeIconUtils.isValidColorWheel(themeColorWheel)) {
                switch (UpgradeModleBuilder.getNightMode()) {
                    case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                    case CUSTOM_NIGHT_MODE: {
                        if (DeviceUtils.isLightMode(s)) {
                            themeColor = themeColorWheel[1];
                        } else {
                            themeColor = themeColorWheel[2];
                        }
                        break;
                    }

                    case DAY_MODE:
                    case NOT_SUPPORT_NIGHT_MODE: {
                        themeColor = themeColorWheel[1];
                        break;
                    }

                    case NIGHT_MODE: {
                        themeColor = themeColorWheel[2];
                        break;
                    }

                    default:
                        break;
                }
            } else {
                // An invalid wheel falls back to the theme color that ThemeIconUtils reads from
                // the activity.
                themeColor = ThemeIconUtils.getThemeColor(s);
            }
        }

        return themeColor;
    }

    /**
     * Attaches the info's click listeners by key through setViewClickListener. It then attaches
     * the checked-change listener for key 7 to the checkbox. With no info, or no click map, it
     * returns before the checkbox listener is set.
     */
    public void bindListeners() {
        if (dialogInfo == null) {
            Logger.debug(logTag, "dialogInfo is null");
            return;
        }

        Map<Integer, View.OnClickListener> map = dialogInfo.getViewListenerMap();
        if (map == null) {
            Logger.debug(logTag, "dialogInfo.getViewListenerMap is null");
            return;
        }

        for (Map.Entry<Integer, View.OnClickListener> entry : map.entrySet()) {
            Logger.info(logTag, "mapOnclickListener key :" + entry.getKey());
            setViewClickListener(entry.getKey(), entry.getValue());
        }

        Map<Integer, CompoundButton.OnCheckedChangeListener> changedMap = dialogInfo.getCheckedChangeListenerMap();
        if (changedMap == null) {
            Logger.debug(logTag, "dialogInfo.getCheckedChangeListenerMap is null");
            return;
        }

        for (Map.Entry<Integer, CompoundButton.OnCheckedChangeListener> entry : changedMap.entrySet()) {
            Logger.info(logTag, "mapOnCheckedChangedListener key :" + entry.getKey());
            Integer valueOf = entry.getKey();
            CompoundButton.OnCheckedChangeListener value = entry.getValue();
            // Only key 7 has a target view. Checked-change listeners under other keys are dropped.
            switch (valueOf) {
                case 7:
                    if (checkBox == null) {
                        Logger.debug(logTag, "chackbox is null ");
                    } else {
                        checkBox.setOnCheckedChangeListener(value);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds and shows the dialog in the host activity. It returns early with only a log when
     * there is no activity, leaving dialog null, and later calls then do nothing.
     */
    @Override
    public void initDialog() {
        Logger.debug("SdkDialog", "initDialog");
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            Logger.error("SdkDialog", "activityDialog is null!");
            return;
        }

        // The content view must exist before CompatDialog gets it. buildDialog runs before the
        // key, dismiss and outside-touch settings are applied.
        this.contentView = this.createContentView(activity);
        this.dialog = new CompatDialog(activity);
        this.dialog.setView(this.contentView);
        this.dialog.buildDialog();
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogKeyListener());
        this.dialog.setOnDismissListener(new DialogDismissListener());
        // The dialog is shown before the views are bound. setupAccessibility, called from
        // bindViews, reads the dialog's window, and updateDialog refuses to fill a dialog that is
        // not showing.
        this.dialog.show();

        this.bindViews();
    }

    @Override
    public final void updateDialog() {
        Logger.debug("SdkDialog", "updateDialog");
        // Once the info is taken, the bridge is cleared so it is used once. commitUpgradeInfo puts
        // it back.
        UpgradeInfo upgradeInfo = UiModuleBridge.getInstance().getUpgradeInfo();
        if (upgradeInfo != null) {
            UiModuleBridge.getInstance().setUpgradeInfo(null);
        }
        this.dialogInfo = upgradeInfo;
        // Nothing is updated unless the dialog is already showing. The stored info still changes,
        // so commitUpgradeInfo writes back the new info or null.
        if (upgradeInfo == null || this.dialog == null || !this.dialog.isShowing()) {
            return;
        }

        // Back-key behavior comes from each new info. Cancelability follows it only when both the
        // app and the style support it.
        this.backKeyUsed = this.dialogInfo.isBackKeyUsed();
        if (AppUtils.isCancelableEnabled() && StyleUtils.isCancelableSupported()) {
            if (this.dialog != null) {
                Logger.debug(this.logTag, "setCancelable");
                this.dialog.setCancelable(this.backKeyUsed);
            }
        }
        Logger.debug("SdkDialog", "updateDialog");
        // Every view starts hidden, and only the keys present in this info are shown again. Views
        // not listed in the map stay hidden.
        hideAllViews();
        if (dialogInfo == null) {
            Logger.debug("SdkDialog", "dialogInfo is null");
            bindListeners();
            if (dialogListener != null) {
                dialogListener.updateDialog();
            }
            setupAccessibility();
            return;
        }

        // The count restarts on each update, so it reflects only the current map.
        viewCount = 0;
        Map<Integer, Integer> map = this.dialogInfo.getViewInfoMap();
        // A missing map still rebinds listeners, notifies the external listener and redoes
        // accessibility, so the dialog stays usable with every view hidden.
        if (map == null) {
            Logger.debug(this.logTag, "dialogInfo.getViewInfoMap() is null");
            bindListeners();
            if (dialogListener != null) {
                dialogListener.updateDialog();
            }
            setupAccessibility();
            return;
        }

        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            Integer key = entry.getKey();
            // Each value is resolved to text by its key first. The switch below only decides which
            // view gets that text.
            String switchKeyValue = getSwitchKeyValue(entry.getKey(), entry.getValue());
            Logger.debug(this.logTag, key.intValue() + "--" + switchKeyValue);
            switch (key.intValue()) {
                case 1:
                    setTextSafe(titleView, switchKeyValue);
                    setVisibilityOrHide(titleView, View.VISIBLE);
                    break;
                case 2:
                    setTextSafe(subtitleVersion, switchKeyValue);
                    setVisibilityOrHide(subtitleVersion, View.VISIBLE);
                    break;
                case 4:
                    setTextSafe(descTitle, switchKeyValue);
                    setVisibilityOrHide(descTitle, View.VISIBLE);
                    break;
                case 5:
                    // toString turns the spanned result into plain text, so styling from the
                    // description is dropped before it reaches desc.
                    String desStr = DialogUtils.toSpanned(switchKeyValue).toString();
                    setTextSafe(desc, desStr);
                    setVisibilityOrHide(desc, View.VISIBLE);
                    break;
                case 6:
                    // The label and bar are updated every time. The TalkBack steps below run only
                    // on the new OS style with TalkBack on.
                    updateProgress(downloadProgress, downloadProgressText, switchKeyValue);
                    Logger.info("SdkDialog", "recycleAnnounceDownload：" + progressValue);
                    if (DeviceUtils.isNewOsStyle() && DeviceUtils.isTalkbackEnabled()) {
                        // The first progress update sets the layout's spoken text directly, using
                        // localized string 73 when progress is 0. Later updates go only through
                        // the posted runnable.
                        if (firstAnnounce) {
                            if (progressValue == 0) {
                                progressDescription = CommonUtils.getLocalizedString(73);
                            }
                            downloadProgressLayout.setContentDescription(progressDescription);
                            lastAnnounceTime = SystemClock.elapsedRealtime();
                            firstAnnounce = false;
                        }
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        // One ThrottledProgressAnnouncer is created and posted again on each
                        // progress update.
                        if (progressRunnable == null) {
                            progressRunnable = new ThrottledProgressAnnouncer(this);
                        }
                        handler.post(progressRunnable);
                    }
                    setVisibilityOrHide(downloadProgressLayout, View.VISIBLE);
                    setVisibilityOrHide(downloadProgressText, View.VISIBLE);
                    setVisibilityOrHide(downloadProgress, View.VISIBLE);
                    break;
                // CheckBox文本
                case 7:
                    setTextSafe(checkBox, switchKeyValue);
                    setVisibilityOrHide(checkBox, View.VISIBLE);
                    break;
                case 9:
                    setTextSafe(installMessage, switchKeyValue);
                    setVisibilityOrHide(installMessage, View.VISIBLE);
                    break;
                case 10:
                    setTextSafe(errorMessage, switchKeyValue);
                    setVisibilityOrHide(errorMessage, View.VISIBLE);
                    break;
                case 21:
                    // The size text is wrapped in localized string 6 before display, as the merged
                    // subtitle line does.
                    setTextSafe(subtitleSize, CommonUtils.getLocalizedString(6, switchKeyValue));
                    setVisibilityOrHide(subtitleSize, View.VISIBLE);
                    break;
                case 22:
                    setTextSafe(subtitlePatchSize, switchKeyValue);
                    setVisibilityOrHide(subtitlePatchSize, View.VISIBLE);
                    break;
                case 71:
                    // Empty text unchecks the box. Boolean.parseBoolean gives true only for
                    // "true", ignoring case, so "false" or any other text unchecks it.
                    if (checkBox == null) {
                        Logger.error("SdkDialog", "CheckBox " + switchKeyValue + " is null");
                    } else if (TextUtils.isEmpty(switchKeyValue)) {
                        checkBox.setChecked(false);
                    } else {
                        try {
                            boolean valueOf = Boolean.parseBoolean(switchKeyValue);
                            checkBox.setChecked(valueOf);
                        } catch (Exception e) {
                            Logger.error("SdkDialog", "CheckBox_value" + switchKeyValue);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every entry also goes through setViewText, which only acts on the button keys. The
            // value is resolved a second time here, so key 5 toggles the version row's visibility
            // again.
            setViewText(entry.getKey(), getSwitchKeyValue(entry.getKey(), entry.getValue()));
            // Only button keys count toward viewCount. For example, a map with keys 1, 11 and 13
            // gives 2.
            switch (entry.getKey().intValue()) {
                case 11:
                case 12:
                case 13:
                    viewCount++;
                    break;
                default:
                    break;
            }
        }
        // Runs after the loop because it reads keys 2, 21 and 22 together and replaces the text
        // the loop put on subtitleVersion.
        updateSubtitle(map);
        // The checkbox state is dropped once applied. commitUpgradeInfo adds it back from the live
        // checkbox.
        map.remove(Integer.valueOf(71));
        onCountChanged(viewCount);
        bindListeners();
        if (dialogListener != null) {
            dialogListener.updateDialog();
        }

        setupAccessibility();
    }

    /**
     * Runs only when TalkBack is on. It shares one delegate among the three buttons, reads the
     * desc title (when visible) and desc as one description on their layout, and gives the window
     * a spoken title. It sets a blank pane title on the main views, reads the subtitle through
     * accessibilityDesc, and adds delegates for checkbox state and progress. It dereferences those
     * views and the dialog without checks.
     */
    private void setupAccessibility() {
        if (DeviceUtils.isTalkbackEnabled()) {
            Logger.info(this.logTag, "support talkback!!!!");
            ButtonAccessibilityDelegate buttonDelegate = new ButtonAccessibilityDelegate(this);
            this.positiveBtn.setAccessibilityDelegate(buttonDelegate);
            this.singleBtn.setAccessibilityDelegate(buttonDelegate);
            this.negativeBtn.setAccessibilityDelegate(buttonDelegate);
            // DESC 融合
            CharSequence charSequence = "";
            if (descTitle.getVisibility() == View.VISIBLE) {
                charSequence = this.descTitle.getText().toString();
            }
            this.descLayout.setContentDescription(charSequence + this.desc.getText().toString());
            Window window = this.dialog.getDialog().getWindow();
            if (window != null) {
                window.setTitle(CommonUtils.getLocalizedString(90));
            }
            this.titleView.setAccessibilityPaneTitle(" ");
            this.positiveBtn.setAccessibilityPaneTitle(" ");
            this.negativeBtn.setAccessibilityPaneTitle(" ");
            this.singleBtn.setAccessibilityPaneTitle(" ");
            this.descLayout.setAccessibilityPaneTitle(" ");
            this.checkBox.setAccessibilityPaneTitle(" ");
            subtitleVersionLayout.setContentDescription(accessibilityDesc);
            this.checkBox.setAccessibilityDelegate(new CheckedStateDelegate(this));
            this.downloadProgressLayout.setAccessibilityDelegate(new ProgressAccessibilityDelegate(this));
        } else {
            Logger.info(this.logTag, "not support talkback!!!!");
        }
    }

    /**
     * Resolves every shared id against the content view. Any id the subclass layout lacks leaves
     * its field null. The external dialog listener then gets the content view, and accessibility
     * is set up once before the first update.
     */
    protected final void bindViews() {
        if (contentView == null) {
            return;
        }

        titleView = contentView.findViewById(R.id.vivo_upgrade_title);
        subtitleScroll = contentView.findViewById(R.id.vivo_upgrade_subtitle_scrollview);

        subtitleVersionLayout = contentView.findViewById(R.id.vivo_upgrade_subtitle_version_layout);
        subtitleSizeLayout = contentView.findViewById(R.id.vivo_upgrade_subtitle_size_layout);
        subtitleVersion = contentView.findViewById(R.id.vivo_upgrade_subtitle_version);
        subtitleSlash = contentView.findViewById(R.id.vivo_upgrade_subtitle_slash);
        subtitleSize = contentView.findViewById(R.id.vivo_upgrade_subtitle_size);
        subtitlePatchSize = contentView.findViewById(R.id.vivo_upgrade_subtitle_patch_size);

        descLayout = contentView.findViewById(R.id.vivo_upgrade_desc_layout);
        descTitle = contentView.findViewById(R.id.vivo_upgrade_desc_title);
        desc = contentView.findViewById(R.id.vivo_upgrade_desc);

        downloadProgressLayout = contentView.findViewById(R.id.vivo_upgrade_download_progress_layout);
        downloadProgress = contentView.findViewById(R.id.vivo_upgrade_download_progress);
        downloadProgressText = contentView.findViewById(R.id.vivo_upgrade_download_progress_text);
        installMessage = contentView.findViewById(R.id.vivo_upgrade_install_message);
        errorMessage = contentView.findViewById(R.id.vivo_upgrade_error_message);

        checkBox = contentView.findViewById(R.id.vivo_upgrade_checkbox);

        positiveBtn = contentView.findViewById(R.id.vivo_upgrade_positive_btn);
        negativeBtn = contentView.findViewById(R.id.vivo_upgrade_negative_btn);
        singleBtn = contentView.findViewById(R.id.vivo_upgrade_single_btn);
        positiveBtnLayout = contentView.findViewById(R.id.vivo_upgrade_positive_btn_layout);
        negativeBtnLayout = contentView.findViewById(R.id.vivo_upgrade_negative_btn_layout);
        singleBtnLayout = contentView.findViewById(R.id.vivo_upgrade_single_btn_layout);
        btnLayout = contentView.findViewById(R.id.ly_btn);

        if (desc != null) {
            // Lets long desc text scroll inside its own view, in layouts without a scroll
            // container.
            desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        dialogListener = UpgradeModleBuilder.getsDialogListener();
        if (dialogListener != null) {
            dialogListener.initDialog(contentView);
        }

        setupAccessibility();
    }

    /**
     * Hides each text view, the button wrappers and the progress area. The subtitle rows, the
     * button row and the slash are not touched here.
     */
    protected void hideAllViews() {
        setVisibilityOrHide(titleView, View.GONE);
        setVisibilityOrHide(subtitleVersion, View.GONE);
        setVisibilityOrHide(subtitleSize, View.GONE);
        setVisibilityOrHide(subtitlePatchSize, View.GONE);

        setVisibilityOrHide(descTitle, View.GONE);
        setVisibilityOrHide(desc, View.GONE);

        setVisibilityOrHide(downloadProgressLayout, View.GONE);

        setVisibilityOrHide(checkBox, View.GONE);

        setVisibilityOrHide(installMessage, View.GONE);
        setVisibilityOrHide(errorMessage, View.GONE);

        setVisibilityOrHide(positiveBtn, View.GONE);
        setVisibilityOrHide(singleBtn, View.GONE);
        setVisibilityOrHide(negativeBtn, View.GONE);

        setVisibilityOrHide(positiveBtnLayout, View.GONE);
        setVisibilityOrHide(negativeBtnLayout, View.GONE);
        setVisibilityOrHide(singleBtnLayout, View.GONE);
    }

    @Override
    public final void setProgress(int n) {
        // Same path as key 6 in updateDialog, minus the TalkBack steps and the visibility changes.
        updateProgress(downloadProgress, downloadProgressText, String.valueOf(n));
    }

    /**
     * Runs only with TalkBack on. Mode 6 posts a ProgressAnnouncer on the progress layout. Mode 10
     * first sets non-empty text as the error's spoken description, then posts an ErrorAnnouncer.
     * Both run after 100 ms. Other modes do nothing.
     */
    @Override
    public final void setAccessibilityText(int mode, String text) {
        if (!DeviceUtils.isTalkbackEnabled()) {
            return;
        }
        switch (mode) {
            case 6:
                if (downloadProgressLayout == null) {
                    return;
                }
                this.downloadProgressLayout.postDelayed(new ProgressAnnouncer(this), 100);
                break;
            case 10:
                if (errorMessage == null) {
                    return;
                }

                if (!TextUtils.isEmpty(text)) {
                    errorMessage.setContentDescription(text);
                }
                errorMessage.postDelayed(new ErrorAnnouncer(this), 100);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the live UI state back into the view-info map and hands the info to the bridge, where
     * the next updateDialog picks it up. The info may be null, and null is then handed over too.
     */
    @Override
    public final void commitDialogInfo() {
        Map<Integer, Integer> map;
        if (this.dialogInfo != null && (map = this.dialogInfo.getViewInfoMap()) != null) {
            // Progress is written only when key 6 is already in the map. For example, a bar at 37
            // turns {6: 20} into {6: 37}.
            if (this.downloadProgress != null && map.containsKey(6)) {
                map.put(6, this.downloadProgress.getProgress());
            }

            // The checkbox state goes under key 71 only when the checkbox key 7 is present,
            // because updateDialog removed 71 after applying it.
            if (this.checkBox != null && map.containsKey(7)) {
                map.put(71, this.checkBox.isChecked() ? sCheckedValue : sUncheckedValue);
            }
        }
        UiModuleBridge.getInstance().setUpgradeInfo(this.dialogInfo);
    }

    @Override
    public void onConfigurationChanged() {
        // On the new OS style with TalkBack on, speech in progress is cut off when the
        // configuration changes. A failure to reach the accessibility service is ignored.
        if (!(DeviceUtils.isNewOsStyle() && DeviceUtils.isTalkbackEnabled())) {
            return;
        }
        Logger.info("SdkDialog", "onConfigureChanged and interrupt talkback!!!");
        try {
            ((AccessibilityManager) ModuleBridge.getInstance().getContext().getSystemService("accessibility")).interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * Passes the positive button to handleButtonOnDestroy, which may click it if a download is
     * still running.
     */
    @Override
    public void onDestroy(boolean continueDownload) {
        Logger.debug("SdkDialog", "onDestroy");
        TextView tv = positiveBtn;
        handleButtonOnDestroy(tv, continueDownload);
    }

    /**
     * Keeps the RGB channels and scales alpha to 30 percent, truncated. For example, 0xFF112233
     * has alpha 255 × 0.3 = 76.5, which becomes 0x4C, giving 0x4C112233.
     */
    public static int getDimmedColor(int color) {
        int alpha = (int) ((Color.alpha(color)) * 0.3f);
        return (alpha << 24) | (color & 0xffffff);
    }

    /**
     * With theme mapping on, the given color is used. Otherwise ThemeIconUtils' primary color is
     * used when it is a positive int, and the given color when it is not.
     */
    public static int resolveColor(int color) {
        if (UpgradeModleBuilder.isUseThemeMapping()) {
            return color;
        }
        int customColor = ThemeIconUtils.getPrimaryColor();
        if (customColor > 0) {
            return customColor;
        }
        return color;
    }

    /**
     * The button is clicked only while a download is running. With continueDownload set it always fires.
     * Otherwise it fires only when this is the app's last activity, so the download is not left
     * without a handler.
     */
    protected static void handleButtonOnDestroy(TextView textView, boolean continueDownload) {
        if (textView == null) {
            Logger.debug("SdkDialog", "button is null !");
            return;
        }

        // The activity count is read before the task check so it can be logged. Only the branch
        // without continueDownload uses it.
        int activityNum = DialogUtils.getApplicationActivityNum();
        Logger.debug("SdkDialog", "onDestroy activityNum " + activityNum);
        if (DownloadManager2.getInstance().hasTasks()) {
            Logger.debug("SdkDialog", "onDestroy hasDownloadingTask " + DownloadManager2.getInstance().hasTasks());
            if (!continueDownload) {
                if (activityNum <= 1) {
                    Logger.debug("SdkDialog", "onDestroy  mPositiveBtn.performClick()");
                    textView.performClick();
                }
            } else {
                Logger.debug("SdkDialog", "onDestroy mPositiveBtn.performClick() ");
                textView.performClick();
            }
        }
    }

    /**
     * On a home press, clicks the positive button so the download can carry on under the
     * notification. That requires a running download, no upgrade notification already shown, and
     * notifications enabled. Foldable devices, and devices with no notification module, return
     * early.
     */
    @Override
    public final void onClickHome() {
        Logger.debug("SdkDialog", "clickHome");
        if ("foldable".equals(DeviceUtils.getDeviceType())) {
            Logger.debug("SdkDialog", "DEVICE_FOLDABLE , abort");
            return;
        }
        INotification notification = UiModuleBridge.getInstance().getNotification();

        if (notification == null) {
            Logger.debug("SdkDialog", "iNotification==null");
            return;
        }
        boolean areNotificationsEnabled = notification.areNotificationsEnabled(ModuleBridge.getInstance().getContext());
        boolean hasDownloadingTask = DownloadManager2.getInstance().hasTasks();
        boolean isNotificationShowing = notification.isNotificationShown();
        if (hasDownloadingTask && !isNotificationShowing && areNotificationsEnabled) {
            if (this.dialogInfo != null && this.dialogInfo.getViewInfoMap() != null) {
                Integer leftBtnID = this.dialogInfo.getViewInfoMap().get(Integer.valueOf(11));
                // The texts are compared, not the ids, so any id whose localized text equals
                // string 18 is accepted. If the info or its map is missing, this check is skipped
                // and the button is clicked.
                if (leftBtnID == null || !CommonUtils.getLocalizedString(leftBtnID).equals(CommonUtils.getLocalizedString(18))) {
                    Logger.debug("SdkDialog", "leftBtnText is not back download ：" + leftBtnID);
                    return;
                }
            }
            if (this.positiveBtn != null) {
                this.positiveBtn.performClick();
            }
        } else {
            Logger.debug("SdkDialog", "hasDownloadingTask is " + hasDownloadingTask + "  isNotificationShowing " + isNotificationShowing + " areNotificationsEnabled is " + areNotificationsEnabled);
        }
    }

    /**
     * Repaints the download bar's progress layer in the theme color. The ClipDrawable shows a
     * left-anchored share of the color that grows with the bar's level.
     * LayerDrawable.findIndexByLayerId and setDrawable need API 23.
     */
    @RequiresApi(api = 23)
    protected final void applyProgressDrawable() {
        Activity s = VivoUpgradeActivityDialog.getActivity();
        if (s == null) {
            return;
        }

        if (this.downloadProgress != null) {
            LayerDrawable pbLayerDrawable = (LayerDrawable) s.getDrawable(
                    R.drawable.vivo_upgrade_progress_horizontal_os20);
            // The progress layer is found by the standard android.R.id.progress id, and only that
            // layer is replaced. The background layer is kept.
            int progressIndex = pbLayerDrawable.findIndexByLayerId(android.R.id.progress);
            Drawable pbClip = new ClipDrawable(
                    new ColorDrawable(getThemeColor()),
                    Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
            pbLayerDrawable.setDrawable(progressIndex, pbClip);
            this.downloadProgress.setProgressDrawable(pbLayerDrawable);
        }
    }

    /**
     * Speaks the text through the view only with TalkBack on. A null view or empty text does
     * nothing.
     */
    @Override
    public void announceText(View v, String text) {
        if (v == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (DeviceUtils.isTalkbackEnabled()) {
            v.announceForAccessibility(text);
        }
    }
}
