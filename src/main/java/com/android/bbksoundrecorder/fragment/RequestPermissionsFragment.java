/*
 * Shows the first-run privacy consent screen in one of two ways. When hosted by ReclistActivity
 * with startType "default", it fills the inline privacy view in the layout; in every other case it
 * hides that view and opens a privacy compliance dialog instead. Accepting in either form goes
 * through onClickAgree2, which saves the optional checkbox choice and the network consent, then
 * calls the AgreeCallback. Declining opens a second permission dialog whose confirm and reject
 * buttons also reach that callback. The span builders turn document names inside the consent text
 * into links, and all of these links share one 500 ms click debounce.
 */
package com.android.bbksoundrecorder.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.LoadWebActivity;
import com.android.bbksoundrecorder.utils.ApplicationUtils;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.torviria.widget.privacycompliance.PrivacyComplianceDialog;
import com.torviria.widget.privacycompliance.PrivacyComplianceListener;
import com.torviria.widget.privacycompliance.PrivacyComplianceCallback;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import java.util.Locale;
import java.util.Objects;

import app.ui.SpeechDialogUtil;
import app.ui.TextViewUtils;
import app.ui.ThemeColorUtils;

/**
 * The host must call setAgreeCallback before the user acts; until then, the agree and reject
 * results are dropped silently.
 */
public class RequestPermissionsFragment extends BaseFragment {
    private static final String TAG = "SR/RequestPermissionsFragment";

    /**
     * Holds the blank statement dialog so that onDestroyView can dismiss it if it is still
     * showing.
     */
    private Dialog permissionDialog;
    public VPrivacyComplianceView privacyView;
    /**
     * Tracks the optional checkbox from whichever consent form is shown; onClickAgree2 passes it
     * on as the user-data permission on OS 14 and later.
     */
    private boolean isCheckBoxSelected = false;
    /**
     * Filled by the permission dialog's checkbox listener; it is only written to the log when that
     * dialog is confirmed.
     */
    private boolean isDialogCheckBoxSelected = false;
    private AgreeCallback agreeCallback;
    /**
     * SystemClock.uptimeMillis() of the last click that isFastClick accepted; it starts at zero,
     * so the first click is always accepted.
     */
    private long lastClickTime;
    private PrivacyComplianceDialog privacyDialog;
    /**
     * Set once either dialog button has been pressed, so that the cancel listener can tell a real
     * dismissal from a back or outside-touch cancel.
     */
    private boolean isPrivacyHandled;

    /**
     * Only the value "default" selects the inline view; onCreate overwrites it from the arguments
     * when they are present.
     */
    private String startType = "default";

    public RequestPermissionsFragment() {
        RecorderLog.debugTagged(TAG, "new RequestPermissionsFragment --");
    }

    /**
     * Sets the consent text and its default color. Overseas builds always use black_E6. Domestic
     * builds on OS 14 and later pick a color by system color mode, and older domestic builds keep
     * the view's own color.
     */
    private void setPrivacyTextColor() {
        SpannableString contentTitle3 = buildPrivacyContent();
        privacyView.setPrivacyState(contentTitle3);
        // 根据不同的版本显示文本颜色
        if (OverseasUtils.isOverseas()) {
            ((ClickableSpanTextView) privacyView.getPrivacyStateView()).setDefaultColor(getResources().getColor(R.color.black_E6, null));
        } else {
            if (OsVersionUtils.isAtLeast14()) {
                if (VThemeIconUtils.isSystemColorModeEnable()) {
                    ((ClickableSpanTextView) privacyView.getPrivacyStateView()).setDefaultColor(getResources().getColor(R.color.black_cc_dark, null));
                } else {
                    ((ClickableSpanTextView) privacyView.getPrivacyStateView()).setDefaultColor(getResources().getColor(R.color.black_E6, null));
                }
            }
        }
    }

    /**
     * Tablets keep their layout margin. On phones, landscape pushes the view below the status bar,
     * and portrait resets the margin to 0. It runs at init and again on every configuration
     * change, so rotating the screen updates it.
     */
    private void updateLayoutMargin() {
        if (DeviceUtils3.isTablet()) return;
        if (privacyView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) privacyView
                    .getLayoutParams();
            boolean isLand = !VDisplayUtils.isScreenOrientationPortrait(context);
            RecorderLog.debugTagged(TAG, "setLayoutMargin  isLand=" + isLand);
            if (isLand) {
                params.topMargin = getDimensionByName("status_bar_height");
            } else {
                params.topMargin = 0;
            }
            privacyView.setLayoutParams(params);
            RecorderLog.debugTagged(TAG, "setLayoutMargin  topMargin=" + params.topMargin);
        }
    }

    /**
     * Link spans can still be tapped after the fragment detaches, and getActivity() would then be
     * null, so the method returns early.
     */
    private void openPrivacyPolicy() {
        if (!isAdded()) return;
        Intent intent = new Intent(getActivity(), LoadWebActivity.class);
        // LoadWebActivity picks the document from "title"; the second extra marks it as opened
        // from the consent flow.
        intent.putExtra("title", "privacy");
        intent.putExtra("isFromPrivacyPolicy", true);
        startActivity(intent);
    }

    private void openUserAgreement() {
        if (!isAdded())
            return;
        Intent intent = new Intent(getActivity(), LoadWebActivity.class);
        intent.putExtra("title", "agreement");
        intent.putExtra("isFromPrivacyPolicy", true);
        startActivity(intent);
    }

    /**
     * Below OS 14 there is no second dialog, and declining counts as an immediate rejection.
     * isPermission is true when the user came from the compliance dialog and false when they came
     * from the inline view.
     */
    private void showPermissionDialog(boolean isPermission) {
        if (!OsVersionUtils.isAtLeast14()) {
            onAgreeDialogRejected();
            return;
        }
        DialogUtils.getInstance().showPermissionDialog(
                getActivity(),
                buildAgreeDialogMessage(),
                buildPermissionDialogMessage(),
                this::onDialogCheckBoxChanged,
                new AgreeCallback() {
                    @Override
                    public void onAgree() {
                        onAgreeDialogConfirmed();
                    }

                    @Override
                    public void onReject() {
                        onAgreeDialogRejected();
                    }
                },
                isPermission);
    }

    /**
     * 空白弹窗
     */
    private void showStatementDialog() {
        // Clicks on the "explain" span can arrive after detach; without this check, getActivity()
        // would be null.
        if (!isAdded()) {
            return;
        }
        permissionDialog = DialogUtils.getInstance().showBlankDialog(getActivity());
    }

    /**
     * Looks up a framework ("android" package) dimension by name and returns its size in pixels.
     * It returns 0 when the context is null or the name does not resolve, so a missing
     * status_bar_height simply leaves the top margin at 0.
     */
    private int getDimensionByName(String keyName) {
        int statusBarHeight = 0;
        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(keyName, "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Fills the tablet or phone template with the privacy policy name. It then places a link span
     * and a highlight color span over the first place that name appears. For example, a
     * 6-character name starting at index 20 gets both spans over [20, 26).
     */
    private CharSequence buildAgreeDialogMessage() {
        String format;
        if (DeviceUtils3.isTablet()) {
            format = getResources().getString(R.string.sound_recorder_permission_explain_content_tips_pad);
        } else {
            format = getResources().getString(R.string.sound_recorder_permission_explain_content_tips);
        }
        String privacy =  getResources().getString(R.string.privacy_policy_name);
        String string = String.format(format,privacy);
        SpannableStringBuilder textObj = new SpannableStringBuilder(string);
        int start = indexOfText(string, privacy);
        // If the name is not found, the span start falls back to the length of the unformatted
        // template.
        if (start == -1) {
            start = format.length();
        }
        textObj.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Shares the same debounce as every other link, so a double tap opens the page
                // only once.
                if (isFastClick()) return;
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is turned off here; the link color comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textObj.setSpan(new ForegroundColorSpan(getHighlightColor()), start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textObj;
    }

    /**
     * Picks the template in order, and the last matching rule wins. The default is the base
     * template, OS 14+ overrides it, and overseas builds on special version 7+ override it again.
     * The template must take three arguments in this order: agreement, privacy, explain.
     */
    @NonNull
    private SpannableString buildPrivacyContent() {
        int key = R.string.sound_recorder_op_permission_explain_content_tips;
        if (OsVersionUtils.isAtLeast14()) {
            key = R.string.sound_recorder_permission_explain_content_tips_bbk_tip;
        }
        if (OverseasUtils.isOverseas() && OsVersionUtils.isSpecialAtLeast7()) {
            key = R.string.sound_recorder_permission_explain_content_tips_bbk_tip_i18n;
        }

        String format = getResources().getString(key);
        String privacy =  getResources().getString(R.string.privacy_policy_name);
        String agreement =  getResources().getString(R.string.user_agreement_name);
        // This uses the same condition as the template override, so the i18n template always gets
        // the title strings rather than the short names.
        if (OverseasUtils.isOverseas() && OsVersionUtils.isSpecialAtLeast7()) {
            privacy = getResources().getString(R.string.privacy_policy_title);
            agreement = getResources().getString(R.string.user_agreement_title);
        }
        String explain = getResources().getString(R.string.sound_recorder_permission_explain_title_op);
        // Uses the default locale so that number formatting in the template follows the user's
        // language.
        String contentTitle3 = String.format(Locale.getDefault(), format,
                agreement, privacy, explain);

        SpannableString textObj = new SpannableString(contentTitle3);
        // There are three links: the agreement and the policy open web pages, and the explain text
        // opens the blank statement dialog. Each link passes through isFastClick.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isFastClick()) return;
                openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isFastClick()) return;
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isFastClick()) return;
                showStatementDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // 设置三个可点击范围
        textObj = TextViewUtils.applyClickSpan(textObj, agreement, clickableSpan);
        // Each call finds its text in the built string and attaches the link. The order follows
        // the template arguments, but the span positions depend only on where each text appears.
        textObj = TextViewUtils.applyClickSpan(textObj, privacy, clickableSpan2);
        textObj = TextViewUtils.applyClickSpan(textObj, explain, clickableSpan3);
        RecorderLog.info(TAG, "<setExplainContent>  contentTitle3=" + textObj);
        return textObj;
    }

    /**
     * Builds the permission dialog text with two links, agreement and explain, each given the
     * highlight color. As a side effect, it sets the inline view's default text color, so
     * privacyView must already be found by initPrivacyView.
     */
    private CharSequence buildPermissionDialogMessage() {
        String format = getResources().getString(R.string.sound_recorder_permission_explain_content_tips_explain);
        String agreement =  getResources().getString(R.string.user_agreement_name);
        String explain =  getResources().getString(R.string.sound_recorder_permission_explain_title_op);
        String string = String.format(format, agreement,explain);
        SpannableStringBuilder textObj = new SpannableStringBuilder(string);
        int start = indexOfText(string, agreement);
        if (start == -1) {
            start = format.length();
        }

        // The explain link is placed the same way as the agreement link, with the same fallback
        // when the text is missing.
        int start3 = indexOfText(string, explain);
        if (start3 == -1) {
            start3 = format.length();
        }

        textObj.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isFastClick()) return;
                openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textObj.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isFastClick()) return;
                showStatementDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start3, start3 + explain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textObj.setSpan(new ForegroundColorSpan(getHighlightColor()), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both link ranges get the same highlight color as the agree dialog, taken from
        // getHighlightColor.
        textObj.setSpan(new ForegroundColorSpan(getHighlightColor()), start3, start3 + explain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ClickableSpanTextView) privacyView.getPrivacyStateView()).setDefaultColor(AppFeature.getInstance().screenMode);
        return textObj;
    }

    /**
     * Returns the first occurrence, or -1 if the key is absent. If a name also appears earlier in
     * the template text, the span lands on that earlier copy.
     */
    private int indexOfText(String text,String key ){
        return text.indexOf(key);
    }

    /**
     * The app's screenMode value is used directly as the link color int.
     */
    private int getHighlightColor() {
        return AppFeature.getInstance().screenMode;
    }

    /**
     * Non-sticky, so focus changes posted before this call are not replayed. Tied to the view
     * lifecycle, so the observer is removed at onDestroyView. Every focus event, gained or lost,
     * restarts the view animation.
     */
    private void observeWindowFocus() {
        LiveDataBus.getInstance().getNoStickyLiveData("window_focus_changed", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onWindowFocusChanged));
    }

    private void initPrivacyView(View view) {
        privacyView = view.findViewById(R.id.privacy_view);
        // Both conditions must hold. A different host, or any other startType, falls through to
        // the dialog path.
        if (getActivity() instanceof ReclistActivity && Objects.equals(startType, "default")) {
            privacyView.setVisibility(View.VISIBLE);
            privacyView.setAppIcon(AppIconUtils.getSoundRecorderIconDrawable());
            privacyView.setAppName(getString(R.string.sound_recorder_title));
            privacyView.setNegativeButtonText(getString(R.string.stay_away));
            privacyView.setPositiveButtonText(getString(R.string.agree_go_on));
            privacyView.setForceStartAnimation(true);
            privacyView.setNotImmersion(false);
            setPrivacyTextColor();
            // Overseas builds fill both buttons: agree uses the screenMode color with white text,
            // and the other button uses fixed dark colors.
            if (OverseasUtils.isOverseas()) {
                // 设置确认按钮的颜色
                privacyView.setPositiveButtonColor(AppFeature.getInstance().screenMode);
                privacyView.getPositiveButton().setFillColor(AppFeature.getInstance().screenMode);
                privacyView.getPositiveButton().setDrawType(3);
                privacyView.getPositiveButton().setTextColor(getResources().getColor(R.color.white_ff,
                        null));

                privacyView.setNegativeButtonColor(AppFeature.getInstance().screenMode);
                privacyView.getNegativeButton().setFillColor(getResources().getColor(R.color.bg_text_input_layout_hint_color_dark,
                        null));
                privacyView.getNegativeButton().setDrawType(3);
                privacyView.getNegativeButton().setTextColor(getResources().getColor(R.color.bg_picker_wheel_backgroup_dark,
                        null));
            }

            // On OS 14+ this positive color replaces the overseas one set above. The extra
            // voice-protocol checkbox is added only for domestic builds.
            if (OsVersionUtils.isAtLeast14()) {
                if (VThemeIconUtils.isSystemColorModeEnable()) {
                    //设置同意按钮的背景颜色
                    privacyView.setPositiveButtonColor(getResources().getColor(R.color.black_cc_dark, null));
                } else {
                    //设置同意按钮的背景颜色
                    privacyView.setPositiveButtonColor(getResources().getColor(R.color.black_E6, null));
                }
                if (!OverseasUtils.isOverseas()) {
                    privacyView.setCheckbox(new String[]{getResources().getString(R.string.sound_recorder_voice_protocol_title)});
                }

            }


            privacyView.registerPrivacyViewClickListener(new PrivacyComplianceCallback() {

                @Override
                public void onPositiveClick() {
                    onClickAgree2();
                    // Reports the agree click to the event tracker after the agree flow has run.
                    VcodeTrackerUtil.reportResultType(1, 1);
                }

                @Override
                public void onNegativeClick() {
                    // Declining in the inline view opens the second dialog with isPermission
                    // false.
                    showPermissionDialog(false);
                }

                @Override
                public void onOptionChecked(String optionName, boolean isSelectedCheckBox) {
                    isCheckBoxSelected = isSelectedCheckBox;
                }
            });
            updateLayoutMargin();
        } else {
            RecorderLog.debugTagged(TAG, "showPrivacyDialog ");
            // Resets the flag each time the dialog is built, so a cancel before any button press
            // finishes the activity.
            isPrivacyHandled = false;
            privacyDialog = DialogUtils.getInstance().showPrivacyComplianceDialog(getActivity(), buildPrivacyContent());
            privacyDialog.setListener(new PrivacyComplianceListener() {
                @Override
                public void beforePositiveClick() {
                    RecorderLog.debugTagged(TAG, "showPrivacyDialog() onPositiveButtonClick  =" + isCheckBoxSelected);
                    PrivacyComplianceListener.super.beforePositiveClick();
                    onClickAgree2();
                    // Set after onClickAgree2 has run; a dismissal caused by the button itself is
                    // then not treated as a cancel.
                    isPrivacyHandled = true;
                }
                @Override
                public void beforeNegativeClick() {
                    RecorderLog.debugTagged(TAG, "showPrivacyDialog() onNegativeButtonClick  =" + isCheckBoxSelected);
                    PrivacyComplianceListener.super.beforeNegativeClick();
                    showPermissionDialog(true);
                    isPrivacyHandled = true;
                }

                @Override
                public void onOptionChecked(String optionName, boolean isSelectedCheckBox) {
                    RecorderLog.debugTagged(TAG, "showPrivacyDialog() onCheckBoxSelect  =" + isSelectedCheckBox);
                    PrivacyComplianceListener.super.onOptionChecked(optionName, isSelectedCheckBox);
                    isCheckBoxSelected = isSelectedCheckBox;
                }
            });
            // Only a cancel (back key or outside touch) reaches onPrivacyDialogCancel; dismissals
            // from the buttons are covered by isPrivacyHandled.
            privacyDialog.getDialog().setOnCancelListener(dialog -> this.onPrivacyDialogCancel(dialog));
            // The inline view stays in the layout but is hidden while the dialog is used.
            privacyView.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a click only if more than 500 ms have passed since the last accepted click; rejected
     * clicks do not move the timestamp. For example, with the last accept at 1000, a click at 1400
     * is rejected and one at 1600 is accepted, setting the time to 1600.
     */
    private boolean isFastClick() {
        long currentTime = SystemClock.uptimeMillis();
        boolean fastCall;
        if (currentTime - this.lastClickTime > 500L) {
            fastCall = false;
            this.lastClickTime = currentTime;
        } else {
            fastCall = true;
        }

        return fastCall;
    }

    /**
     * The focus value is ignored; any change restarts the animation when the inline view exists.
     */
    private void onWindowFocusChanged(Boolean focused) {
        if (privacyView != null) {
            privacyView.startAnimation();
        }
    }

    /**
     * Finishes the host activity when the dialog was cancelled without either button, so the app
     * cannot be used without a consent decision.
     */
    private void onPrivacyDialogCancel(DialogInterface dialog) {
        RecorderLog.debugTagged(TAG, "showPrivacyDialog() onCancel  =" + isPrivacyHandled);
        if (!isPrivacyHandled) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * The checkbox value arrives untyped; values that are not Boolean are ignored and leave the
     * previous state unchanged.
     */
    private void onDialogCheckBoxChanged(Object checked) {
        if (checked instanceof Boolean) {
            isDialogCheckBoxSelected = (Boolean) checked;
        }
    }

    /**
     * The arguments may carry "startType", which onCreate reads before the view is built.
     */
    public static RequestPermissionsFragment newInstance(Bundle args) {
        RequestPermissionsFragment fragment = new RequestPermissionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirming the permission dialog reports agree, but unlike onClickAgree2 it does not save
     * the network consent or the checkbox value.
     */
    private void onAgreeDialogConfirmed() {
        RecorderLog.debugTagged(TAG, "onAgreeDialog() isSelectedDialogCheckBox  =" + isDialogCheckBoxSelected);
        if (agreeCallback != null) {
            agreeCallback.onAgree();
        }
    }

    private void onAgreeDialogRejected() {
        if (agreeCallback != null) {
            agreeCallback.onReject();
        }
    }

    public void setAgreeCallback(AgreeCallback callback) {
        agreeCallback = callback;
    }

    @Override
    public boolean isSpecialMode() {
        return super.isSpecialMode();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutMargin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle bundle = getArguments();
        // onCreate runs before onCreateView, so initPrivacyView always sees the argument value.
        // Without arguments, the value stays "default".
        if (bundle != null) {
            startType = bundle.getString("startType", "default");
            RecorderLog.debugTagged(TAG, "onCreate startType :" + startType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecorderLog.info(TAG, "---<onCreateView>---");
        View inflateLayout = inflater.inflate(R.layout.fragment_request_permission, container, false);
        // The view must be set up before the focus observer starts, since onWindowFocusChanged
        // animates privacyView.
        initPrivacyView(inflateLayout);
        observeWindowFocus();
        ThemeColorUtils.applyBackgroundColor(getActivity(), inflateLayout);
        return inflateLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the blank statement dialog so it does not outlive the view. Clearing the
        // listener stops later button presses on the compliance dialog from reaching this
        // fragment.
        if (Objects.nonNull(permissionDialog) && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        if (Objects.nonNull(privacyDialog)) {
            privacyDialog.setListener(null);
        }
    }

    /**
     * Order matters. It stores the checkbox as the user-data permission (OS 14+ only), records
     * network consent, then notifies the callback. The tracking events are sent only when the
     * launch permission check passes; otherwise an error is logged.
     */
    public void onClickAgree2() {
        RecorderLog.debugTagged(TAG, "onClickAgree() isSelectedCheckBox  =" + isCheckBoxSelected);
        if (OsVersionUtils.isAtLeast14()) {
            SpeechDialogUtil.setUserDataAllowed(isCheckBoxSelected);
        }
        SoundRecordUtils.setNetworkAgree(getActivity(), true);
        if (agreeCallback != null) {
            agreeCallback.onAgree();
        }
        if (SoundRecordUtils.isLaunchPermissionAllowed(ApplicationUtils.getApplication())) {
            VcodeTrackerUtil.reportPrivacyStatementAgree(getActivity(), 0, 1, "SoundRecorderClickAgree");
            VcodeTrackerUtil.reportPrivacyStatementAgree(getActivity(), 1, 1, "SoundRecorderClickAgree");
        } else {
            RecorderLog.logError(TAG, "launch_permissions_access not permission");
        }
    }

    /**
     * Implemented by the host: onAgree runs after consent is given, and onReject runs when the
     * user declines in the second dialog, or right away below OS 14.
     */
    public interface AgreeCallback {
        void onAgree();

        void onReject();
    }

}
