/*
 * Hosts the recorder's settings screen: a preference fragment inside a spring-scrolling container,
 * a toolbar whose blur and divider follow the scroll position, and a tips card about cloud storage
 * space. onCreate refreshes the account token or starts a login when cloud sync is available and
 * switched on. initViews ties ViewModel LiveData to the toolbar divider, the tips card and the
 * title's top margin, and initData builds the views. Turning sync on goes through
 * setCloudSwitchStatus; some of its error codes launch a permission activity whose result returns
 * to onActivityResult, which may show the first-time sync dialog or begin syncing. handler2
 * carries UI updates from callbacks onto the main thread, and needRefreshOnResume and
 * pendingSyncRestore keep state between a dialog and the next resume or dismiss.
 */
package com.android.bbksoundrecorder.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import app.account.AccountManager2;
import app.cloudsync2.CloudSyncHelper;
import app.eventtrace.VcodeTrackerUtil;
import app.ui.ItemEffectUtils;
import app.ui.NavigationBarUtils;
import app.ui.ThemeColorUtils;
import callback.SuccessCallback;
import cloud.dalvetec.util.CloudCoreSdkUtils;
import cloudservice.CloudServiceInit;
import upgrade.UpgradeManager;
import util.ActionReporter;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.setting.VPreferenceFragment;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.viewmodel.page.SettingViewModel;
import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.blur.NestedScrollViewBlurCalculator;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.tipscard.TipsCard;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.data.bean.sync.CloudCodeDataBean;
import com.vivo.recordbase.core.data.bean.sync.CloudStorageSpaces;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public class SettingActivity extends BaseActivity implements BlurScrollCallback {
    private static final String TAG = "SR/SettingActivity";
    /**
     * Request code for the permission activity started from setCloudSwitchStatus' onError;
     * onActivityResult only acts on results that carry it and RESULT_OK.
     */
    private static final int REQUEST_CHECK_CODE = 20010;
    private TextView titleText;
    protected VToolbar toolbar;
    private NestedScrollLayout nestedScrollLayout;
    private TipsCard cloudTipsCard;
    private FrameLayout fragmentContainer;
    private VFastNestedScrollView settingScrollView;
    private View contentView;
    private SettingViewModel settingViewModel;//管理关于 设置界面的管理类
    private MultiWindowViewModel multiWindowViewModel2;
    private VPreferenceFragment preferenceFragment;
    private Context mContext;
    /**
     * Both dialog references are kept so that a repeated trigger returns early instead of stacking
     * a second copy while one is still showing.
     */
    private Dialog mobileDialog;
    private Dialog firstOpenSyncDialog;
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so posted
     * runnables run on the main looper.
     */
    private Handler handler2 = new Handler();
    /**
     * Set to the preference fragment in initData; PageCallback declares no methods, so this is
     * only a typed reference to it.
     */
    private PageCallback pageCallback;
    /**
     * Set true when the sync notice dialog sends the user to login; the next onResume passes it to
     * refreshOnResume and then clears it, so the switch is turned on at most on the first resume
     * after that.
     */
    private boolean needRefreshOnResume = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Tablets get the custom night mode first. Account work only happens when cloud sync is
     * available and switched on: a logged-in user gets a token refresh, anyone else is sent to
     * login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        if (DeviceUtils3.isTablet()) {
            UpgradeManager.setCustomNightMode();
        }
        if (CloudCoreSdkUtils.isCloudSyncAvailable() && CloudCoreSdkUtils.isCloudSwitchOn()) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                // Only a successful refresh goes on to verifyAccount through onPermissionResult; a
                // failed one ends here.
                AccountManager2.getInstance().refreshToken(this, suc -> onPermissionResult(suc));
            } else {
                AccountManager2.getInstance().login(this);
            }
            // The immersive navigation bar colour sits inside the sync branch, so it is applied
            // only when sync is available and on.
            if (NavigationBarUtils.isImmersiveFeatureSupported()) {
                RecorderLog.debugTagged(TAG, "setImmerNavigationBarAdaptive");
                NavigationBarUtils.setImmersiveNavigationBar(this, getResources().getColor(R.color.setting_main_background, null));

            }
        }
    }

    @Override
    protected boolean shouldSkipInsetsPadding() {
        return false;
    }

    @Override
    protected boolean isThemeEnabled() {
        return OsVersionUtils.isAtLeast15();
    }

    /**
     * Both ViewModels are scoped to this activity through ViewModelProvider(this), and each
     * observer follows the activity lifecycle. The top-line flag drives the toolbar divider, the
     * login flag drives the tips card, and the window height in dp drives the title margin.
     */
    @Override
    protected void initViews() {
        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        multiWindowViewModel2 = new ViewModelProvider(this).get(MultiWindowViewModel.class);
        settingViewModel.getShowTopLineLiveData().observe(this, this::setTopLineVisible);
        settingViewModel.getNeedLoginLiveData().observe(this, this::updateCloudHeader);
        multiWindowViewModel2.getWindowHeightDpLiveData().observe(this, this::onDeviceSpaceChanged);
    }

    @Override
    protected void initData() {
        //添加Fragment到指定容器 R.id.ll_container
        preferenceFragment = new VPreferenceFragment();
        // replace leaves one fragment in ll_container even if this runs again; commit() is queued,
        // so the fragment's views are not built yet when the lines below run.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_container, preferenceFragment).commit();
        pageCallback = preferenceFragment;
        fragmentContainer = findViewById(R.id.ll_container);
        nestedScrollLayout = findViewById(R.id.nested_scroll_layout);
        titleText = findViewById(R.id.layout_title_tv);
        cloudTipsCard = findViewById(R.id.toast_cloud);
        contentView = findViewById(R.id.content_view);

        settingScrollView = findViewById(R.id.nestedscrollview_setting);
        settingScrollView.setScrollBarEnabled(true);
        // Posted so the scroll bar is shown only after the scroll view has been attached and laid
        // out.
        settingScrollView.post(this::showScrollBar);
        com.vivo.springkit.nestedScroll.NestedScrollHelper.setupNestedScroll(this, nestedScrollLayout, true);
        com.vivo.springkit.nestedScroll.NestedScrollUtils.setSpringEffect(this, nestedScrollLayout, true);
        initCloudHeader();
        ItemEffectUtils.applyItemEffect(titleText);
        NestedScrollViewBlurCalculator blurHelper = new NestedScrollViewBlurCalculator();
        // A 12 dp blur radius in pixels, for example 36 px at density 3, shared by both blur
        // calculations below.
        final int blurRadius = VResUtils.dp2Px(12);
        // On each scroll the calculator works out the toolbar blur and reports back through
        // onScrollTopCalculated; scrollY > 0 also feeds the ViewModel's top-line flag, so scrollY
        // 0 hides the divider and 1 shows it.
        nestedScrollLayout.setNestedListener(new com.vivo.springkit.nestedScroll.NestedListener() {
                                                 @Override
                                                 public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                     // toolbar is read as a field each time the listener
                                                     // runs, so it picks up the value initToolbar assigns
                                                     // further down in initData.
                                                     blurHelper.calculate(settingScrollView, blurRadius, 0, toolbar, null, SettingActivity.this);
                                                     settingViewModel.setShowTopLine(scrollY > 0);
                                                 }

                                                 @Override
                                                 public void onTransContent(float distanceY) {
                                                     // During spring overscroll the content is moved by
                                                     // distanceY instead of scrolled, so both the blur
                                                     // and the scroll view's scroll-change hook are fed
                                                     // that distance.
                                                     blurHelper.calculateWithTransY(settingScrollView, blurRadius, 0, toolbar, null, distanceY, SettingActivity.this);
                                                     settingScrollView.onScrollChanged(distanceY);
                                                 }

                                                 @Override
                                                 public void onNestedScrollStopped() {

                                                 }

                                                 @Override
                                                 public void onNestedScrollStarted() {

                                                 }

                                                 @Override
                                                 public void onNestedRelease() {

                                                 }
                                             }
        );
        // Removed again in onDestroy, which also drops the nestedScrollLayout reference.
        nestedScrollLayout.addOnLayoutChangeListener(layoutChangeListener);
        initToolbar();
        // A logged-in overseas user gets the theme colour helper. Otherwise, on the listed OS
        // versions, the status bar, toolbar, content, title and navigation bar all take the same
        // settings background colour; on other versions the layout's own colours stay.
        if (OverseasUtils.isOverseas() && AccountManager2.getInstance().isLoggedIn()) {
            ThemeColorUtils.applyActivityBackground(this, this, contentView, toolbar);
        } else if (OsVersionUtils.isSpecialAtLeast6() || OsVersionUtils.isAtLeast15()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.setting_main_background, null));
            toolbar.setCustomVToolBarBackground(new ColorDrawable(getResources().getColor(R.color.setting_main_background, null)));
            contentView.setBackgroundColor(getResources().getColor(R.color.setting_main_background, null));
            titleText.setBackgroundColor(getResources().getColor(R.color.setting_main_background, null));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.setting_main_background, null));
        }
    }

    /**
     * v comes from the blur calculator. The divider shows whenever v > 0; when the toolbar's blur
     * worked, v sets the blur alpha, otherwise it sets the divider alpha, so v 0.5 gives half of
     * one or the other.
     */
    @Override
    public void onScrollTopCalculated(float v) {
        toolbar.setTitleDividerVisibility(v > 0);
        if (toolbar.isBlurSuccess()) {
            toolbar.setVToolbarBlureAlpha(v);
        } else {
            toolbar.setTitleDividerAlpha(v);
        }
    }

    @Override
    public void onScrollBottomCalculated(float v) {

    }

    /**
     * Each relayout of the spring container calls the scroll view's scroll-change hook with -1,
     * the same hook onTransContent feeds with an overscroll distance.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            RecorderLog.debugTagged(TAG, "layoutChangeListener mSettingScrollview:" + settingScrollView);
            if (settingScrollView != null) {
                settingScrollView.onScrollChanged(-1);
            }
        }
    };

    /**
     * code comes from the "resultCode" extra and stays -1 when data or the extra is missing, so
     * that case matches no branch. 0 either asks about first-time sync or starts syncing, 80101
     * shows the sync notice dialog, and 80121 asks about first-time sync or turns the switch on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        RecorderLog.debugTagged(TAG, "onActivityResult requestCode: " + requestCode + " resultCode:" + resultCode);
        if (requestCode == REQUEST_CHECK_CODE) {
            if (resultCode == RESULT_OK) {
                int code = -1;
                if (data != null) {
                    code = data.getIntExtra("resultCode", -1);
                }
                RecorderLog.debugTagged(TAG, "onActivityResult code: " + code);
                if (code == 0) {
                    if (SoundRecordUtils.isFirstOpenSyncSwitch(mContext)) {
                        showFirstOpenSyncDialog();//触发第一次打开同步开关时 设置弹框
                    } else {
                        // After starting the sync, a switch that is still off clears the
                        // synchronizing flag; the posted refresh marks the ViewModel's sync switch
                        // on.
                        CloudSyncHelper.getInstance().beginSync2("mRefreshHeaderView", SettingActivity.class.getSimpleName(), true);
                        if (!CloudCoreSdkUtils.isCloudSwitchOn()) {
                            CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
                        }
                        if (handler2 != null) {
                            handler2.post(() -> refreshMobileLayout());
                        }
                    }
                } else if (code == 80101) {
                    if (mobileDialog != null && mobileDialog.isShowing()) {
                        return;
                    }
                    // Confirm logs in and sets needRefreshOnResume so the switch is turned on
                    // after the user comes back; the negative button only dismisses; cancel does
                    // nothing.
                    mobileDialog = DialogUtils.getInstance().showSimpleAlert(this, getString(R.string.notice),
                        getString(R.string.notice_sync_switch),
                        getString(R.string.open_sync), (dialog, which) -> onSyncDialogConfirm(dialog, which),
                        (dialog, which) -> onDialogDismissNegative(dialog, which),
                        dialog -> onDialogCancel(dialog));
                } else if (code == 80121) {
                    if (SoundRecordUtils.isFirstOpenSyncSwitch(mContext)) {
                        showFirstOpenSyncDialog();//触发第一次打开同步开关时 设置弹框
                    } else {
                        setCloudSwitchStatus(true, true, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded only when initData has already created the fragment.
        if (preferenceFragment != null) {
            preferenceFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshOnResume reads needRefreshOnResume, so the flag can only be cleared after that
        // call.
        refreshOnResume();
        needRefreshOnResume = false;
    }

    private void onPermissionResult(boolean suc) {
        if (suc) {
            AccountManager2.getInstance().verifyAccount(1, this);
        }
    }

    private void setTopLineVisible(Boolean isShow) {
        //是否显示顶部分割线
        RecorderLog.debugTagged(TAG, "setShowTopLineLiveData isShow =" + isShow);
        toolbar.setTitleDividerVisibility(isShow);
    }

    /**
     * The card's visibility first follows isShow, then the space status picks the text: 1 and 2
     * set text and description, 3 also sets the upgrade_now button in place of the label set in
     * initCloudHeader, and any other status hides the card again. For example isShow true with
     * status 0 ends GONE.
     */
    private void updateCloudHeader(Boolean isShow) {
        int status = settingViewModel.getSpaceStatus();
        RecorderLog.debugTagged(TAG, "mCloudHeader isShow =" + isShow + " status:" + status);
        cloudTipsCard.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            if (1 == status) {
                cloudTipsCard.setContentText(getString(R.string.notice_sound_recoder_almost_file_space_full));
                cloudTipsCard.setContentDescription(getString(R.string.notice_sound_recoder_almost_file_space_full));
            } else if (2 == status) {
                cloudTipsCard.setContentText(getString(R.string.notice_sound_recoder_file_space_full));
                cloudTipsCard.setContentDescription(getString(R.string.notice_sound_recoder_file_space_full));
            } else if (3 == status) {
                cloudTipsCard.setContentText(getString(R.string.notice_sound_recoder_vip_file_space_full));
                cloudTipsCard.setMainButton(getString(R.string.upgrade_now), cloudButtonListener);
                cloudTipsCard.setContentDescription(getString(R.string.notice_sound_recoder_vip_file_space_full));
            } else {
                cloudTipsCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built in a field initializer so it already exists when initCloudHeader and the status 3
     * branch attach it.
     */
    private View.OnClickListener cloudButtonListener = v -> onCloudButtonClick(v);

    private void onCloudButtonClick(View view) {
        launchCloudActivity();
        ActionReporter.reportClick("A107|16|4|10", "1");
    }

    /**
     * Opens a fixed component in another package, passing a source_id of 140; it is used by the
     * tips card button and by the storage full dialog.
     */
    private void launchCloudActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.evmerel.cloud", "com.evmerel.cloud.ui.DelegateActivity"));
        intent.putExtra("source_id", 140);
        startActivity(intent);
    }

    /**
     * The card starts hidden until updateCloudHeader shows it. Its close button animates it away;
     * when the animation ends, a close time is stored for the current status (1 and 2 each have
     * their own, anything else stores the VIP expire time), the click is reported, and the card is
     * hidden.
     */
    private void initCloudHeader() {
        cloudTipsCard.setMainButton(getString(R.string.upgrade), cloudButtonListener);
        cloudTipsCard.setVisibility(View.GONE);
        VReflectionUtils.setNightMode(cloudTipsCard.getCloseView(), 1);
        cloudTipsCard.setCloseButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //达到上限时  close 时 更改关闭时间
                cloudTipsCard.hideTipsCardAnim(fragmentContainer, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The status is read again when the animation ends, not when the click
                        // happens.
                        if (1 == settingViewModel.getSpaceStatus()) {
                            SoundRecordUtils.setCloseAlmostFullSpaceTime(mContext, System.currentTimeMillis());
                        } else if (2 == settingViewModel.getSpaceStatus()) {
                            SoundRecordUtils.setCloseFullSpaceTime(mContext, System.currentTimeMillis());
                        } else {
                            SoundRecordUtils.setVipExpireTime(mContext, System.currentTimeMillis());
                        }
                        ActionReporter.reportClick("A107|16|4|10", "2");
                        handler2.post(() -> hideCloudHeader());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    /**
     * fragmentContainer was handed to the hide animation, so its translation is reset here to put
     * the list back in its normal position.
     */
    private void hideCloudHeader() {
        cloudTipsCard.setVisibility(View.GONE);

        fragmentContainer.setTranslationY(0);
    }

    /**
     * Only starts login and sets the flag; the switch itself is turned on by refreshOnResume once
     * the user is back.
     */
    private void onSyncDialogConfirm(DialogInterface dialog, int which) {
        AccountManager2.getInstance().login(this);
        needRefreshOnResume = true;
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    private static void onDialogDismissNegative(DialogInterface dialog, int which) {
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    private static void onDialogCancel(DialogInterface dialog) {
    }

    /**
     * The switch is only turned on when the flag is set, the account is in China, the network is
     * allowed and the user is logged in; the cloud core is initialised first. loadCloudInfo runs
     * on every resume, whatever the conditions, refreshing the data behind the tips card and
     * dialogs.
     */
    private void refreshOnResume() {
        if (needRefreshOnResume
            && CloudCoreSdkUtils.isAccountInChina()
            && SoundRecordUtils.isNetworkAllowed(this)
            && AccountManager2.getInstance().isLoggedIn()) {
            CloudServiceInit.initCloudCore();
            if (needRefreshOnResume) {
                setCloudSwitchStatus(true, true, false);
                SoundRecordUtils.markFirstOpenSyncDone(mContext);
            }
        }
        settingViewModel.loadCloudInfo(this);
    }

    /**
     * Confirm turns sync on, cancel turns the ViewModel switch off, and the third listener handles
     * any other way of closing the dialog.
     */
    private void showFirstOpenSyncDialog() {
        RecorderLog.debugTagged(TAG, "showFirstOpenSyncSwitchDialog ");
        if (firstOpenSyncDialog != null && firstOpenSyncDialog.isShowing()) {
            return;
        }
        firstOpenSyncDialog = DialogUtils.getInstance().showSimpleAlert(this, getString(R.string.notice),
            getString(R.string.notice_first_open_sync_switch),
            getString(R.string.open_sync), (dialog, which) -> onSyncEnableConfirm(dialog, which),
            (dialog, which) -> onSyncEnableCancel(dialog, which),
            dialog -> onSyncEnableDismiss(dialog));
    }

    /**
     * Both button handlers clear this before the dialog closes. If the third listener runs without
     * a button press, the flag is still true and the ViewModel switch is turned off; either way it
     * is reset to true for the next showing.
     */
    private boolean pendingSyncRestore = true;

    /**
     * First-time sync is marked done before setCloudSwitchStatus, whose success callback branches
     * on isFirstOpenSyncSwitch; the storage check then runs at once on whatever data the ViewModel
     * already holds, without waiting for that callback.
     */
    private void onSyncEnableConfirm(DialogInterface dialog, int which) {
        pendingSyncRestore = false;
        SoundRecordUtils.markFirstOpenSyncDone(mContext);
        DialogUtils.dismissDialogWithFlag(dialog);
        setCloudSwitchStatus(true, true, false);
        showStorageFullDialog();
    }

    private void onSyncEnableCancel(DialogInterface dialog, int which) {
        pendingSyncRestore = false;
        settingViewModel.setSyncSwitchOn(false);
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    private void onSyncEnableDismiss(DialogInterface dialog) {
        if (pendingSyncRestore) {
            settingViewModel.setSyncSwitchOn(false);
        }
        pendingSyncRestore = true;
    }

    /**
     * padding is a window height in dp. After conversion to px, the measured heights of the
     * container, tips card, title and toolbar are subtracted and the rest becomes the title's top
     * margin. Example: 800 dp at density 3 is 2400 px; minus 1500, 0, 150 and 180 leaves 570. A
     * negative result, or a container not measured yet, gives 0.
     */
    private void applyTopMargin(int padding) {
        if (OverseasUtils.isOverseas()) {
            return;
        }
        int topMargin = DensityUtils.dp2Px(mContext, padding)
            - fragmentContainer.getMeasuredHeight()
            - cloudTipsCard.getMeasuredHeight()
            - titleText.getMeasuredHeight()
            - toolbar.getMeasuredHeight();
        if (topMargin < 0 || fragmentContainer.getMeasuredHeight() <= 0) {
            topMargin = 0;
        }
        // The cast needs titleText's parent to be a LinearLayout; the params are changed in place,
        // so requestLayout is needed for the new margin to take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.topMargin = topMargin;
        titleText.requestLayout();
    }

    /**
     * isAdd turns sync on or off, and isNetworkAllow only affects the noLogin extra on error. On
     * success, a pending first-time sync either shows the first-time dialog (onResume true) or
     * marks it done and sets the ViewModel switch off. Otherwise the sync is started when isAdd is
     * true and the ViewModel switch is set to isAdd.
     */
    private void setCloudSwitchStatus(boolean isAdd, boolean isNetworkAllow, boolean onResume) {
        CloudSyncHelper.getInstance().setCloudSwitchStatusWithCallback(isAdd, new SuccessCallback() {
            @Override
            public void onSuc() {
                RecorderLog.debugTagged(TAG, "setCloudSwitchStatus onSuccess:" + isAdd);
                if (SoundRecordUtils.isFirstOpenSyncSwitch(mContext)) {
                    //应该是第一次打开同步开关时
                    if (onResume) {
                        // this here is the anonymous SuccessCallback, so the small helpers below
                        // live in it and forward to the activity's methods.
                        handler2.post(this::showFirstOpenSyncDialogFor);
                    } else {
                        SoundRecordUtils.markFirstOpenSyncDone(mContext);
                        handler2.post(this::hideMobileLayout);
                    }
                } else {
                    //这里应该是设置界面开启关闭同步开关
                    if (isAdd) {
                        CloudSyncHelper.getInstance().beginSync2("mRefreshHeaderView", SettingActivity.class.getSimpleName(), true);
                    }
                    if (!CloudCoreSdkUtils.isCloudSwitchOn()) {
                        CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
                    }
                    if (handler2 != null) {
                        handler2.post(() -> setMobileLayout(isAdd));
                    }
                }
            }

            private void showFirstOpenSyncDialogFor() {
                showFirstOpenSyncDialog();
            }

            private void hideMobileLayout() {
                setMobileLayoutVisible(false);
            }

            private void setMobileLayout(boolean visible) {
                setMobileLayoutVisible(visible);
            }

            // Whatever the code, a switch that ended off clears the synchronizing flag. The four
            // listed codes open the permission activity for a result that comes back to
            // onActivityResult; any other code only logs.
            @Override
            public void onError(int code, String s) {
                RecorderLog.debugTagged(TAG, "setCloudSwitchStatus onError:" + code + " s:" + s);
                if (!CloudCoreSdkUtils.isCloudSwitchOn()) {
                    CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
                }
                switch (code) {
                    case 80102:
                    case 80103:
                    case 16:
                    case 80101:
                        Intent intent = new Intent("com.evmerel.cloud.dialog.REMOTE_PERMISSIONS_DIALOG");
                        intent.setPackage("com.evmerel.cloud");
                        intent.putExtra("moduleId", 38);
                        // noLogin is false only when the network is allowed and first-time sync is
                        // already done. For example isNetworkAllow true with first-time sync still
                        // pending gives noLogin true. The extra is sent only where no-login is
                        // supported.
                        if (CloudCoreSdkUtils.isSupportNoLogin(mContext)) {
                            boolean isAgreement = false;
                            if (isNetworkAllow && !SoundRecordUtils.isFirstOpenSyncSwitch(mContext)) {
                                isAgreement = true;
                            }
                            intent.putExtra("noLogin", !isAgreement);
                        }
                        startActivityForResult(intent, REQUEST_CHECK_CODE);
                        break;
                }
            }
        });
    }

    /**
     * Sets the ViewModel's sync switch and reports the click only when the value actually changes,
     * for example false to true reports "1".
     */
    private void setMobileLayoutVisible(boolean isSyncChecked) {
        RecorderLog.debugTagged(TAG, "setMobileLayoutVisible visible : " + isSyncChecked);
        if (settingViewModel.isSyncSwitchOn() != isSyncChecked) {
            VcodeTrackerUtil.reportBtmClickAfter("2", isSyncChecked ? "1" : "0");
        }
        settingViewModel.setSyncSwitchOn(isSyncChecked);
    }

    private void refreshMobileLayout() {
        setMobileLayoutVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nestedScrollLayout != null) {
            nestedScrollLayout.removeOnLayoutChangeListener(layoutChangeListener);
            nestedScrollLayout = null;
        }
    }

    /**
     * A dialog appears when the space is full, or when total size minus used size is below 500 *
     * 1024 * 1024 (524,288,000); the second test needs both beans. For example total 2,000,000,000
     * and used 1,600,000,000 leave 400,000,000, so the dialog is shown.
     */
    private void showStorageFullDialog() {
        if (settingViewModel == null) {
            return;
        }
        CloudStorageSpaces cloudStorageSpaces = settingViewModel.getCloudStorageSpaces();
        CloudCodeDataBean cloudCodeDataBean = settingViewModel.getCloudCodeData();
        if ((cloudStorageSpaces != null && cloudStorageSpaces.isSpaceFull()) ||
            (cloudCodeDataBean != null && cloudStorageSpaces != null && cloudCodeDataBean.getData().getTotalSize() - cloudStorageSpaces.getUseSize() < 500 * 1024 * 1024)) {
            String messageString = getString(R.string.notice_cloud_space_full);
            // Only the first VIP entry counts, and only when its type is not "free". A current
            // time past expire by less than 889032704L picks the VIP-ended text, a time before
            // expire picks the VIP-valid text, and anything else keeps the space-full text.
            if (cloudCodeDataBean != null && cloudCodeDataBean.getData().getVipState().getVipInfo().size() > 0 && !"free".equals(cloudCodeDataBean.getData().getVipState().getVipInfo().get(0).getType())) {
                if (cloudCodeDataBean.getData().getCurrentMills() > cloudCodeDataBean.getData().getVipState().getVipInfo().get(0).getExpire() && cloudCodeDataBean.getData().getCurrentMills() - cloudCodeDataBean.getData().getVipState().getVipInfo().get(0).getExpire() < 889032704L) {
                    messageString = getString(R.string.notice_sound_recoder_vip_end_full);
                } else if (cloudCodeDataBean.getData().getCurrentMills() < cloudCodeDataBean.getData().getVipState().getVipInfo().get(0).getExpire()) {
                    messageString = getString(R.string.notice_sound_recoder_vip_vailed_full);
                }
            }

            DialogUtils.getInstance().showTipDialog(this, messageString,
                (dialog, which) -> onCloudRemindConfirm(dialog, which),
                (dialog, which) -> onCloudRemindCancel(dialog, which));
        }

    }

    private void onCloudRemindConfirm(DialogInterface dialog, int which) {
        launchCloudActivity();
        ActionReporter.reportClick("A107|16|3|10", "1");
    }

    private static void onCloudRemindCancel(DialogInterface dialog, int which) {
        ActionReporter.reportClick("A107|16|3|10", "2");
    }

    /**
     * Values of zero or below are ignored, so no margin is computed from an unmeasured window.
     */
    private void onDeviceSpaceChanged(Integer paddat) {
        if (paddat <= 0) {
            return;
        }
        applyTopMargin(paddat);

    }

    /**
     * Attached in initToolbar on OS 15 and later when the system has no blur, so the divider still
     * follows scrolling there.
     */
    private void onBlurScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setTitleDividerVisibility(scrollY > 0);
    }

    /**
     * Attached in initToolbar on the special-6 versions below 15, with the same divider rule.
     */
    private void onNormalScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setTitleDividerVisibility(scrollY > 0);
    }

    private View.OnClickListener navigationClickListener = v -> onBackClick(v);

    /**
     * Tapping the title brings the list back to the top with a smooth scroll.
     */
    private void onTitleClick(View v) {
        RecorderLog.debugTagged(TAG, "OnTitleClick scrollTop ");
        settingScrollView.smoothScrollTo(0, 0);

    }

    /**
     * bringToFront keeps the toolbar drawn above the content scrolling beneath it, and blur alpha
     * starts at 0 to match the list at the top. A plain scroll listener for the divider is only
     * added on OS 15 and later without system blur, or on the special-6 versions below 15.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0f);
        if (OsVersionUtils.isAtLeast15()) {
            if (!VBlurUtils.isSystemSupportBlur()) {
                toolbar.setUseVToolbarOSBackground(false);
                toolbar.setSuportCustomBackgroundBlur(true);
                settingScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onBlurScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
            }
            RecorderLog.debugTagged(TAG, "isSystemSupportBlur " + VBlurUtils.isSystemSupportBlur());
        } else if (OsVersionUtils.isSpecialAtLeast6()) {
            settingScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onNormalScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
        }
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        toolbar.setNavigationIcon(3859);
        toolbar.setTitle(getString(R.string.string_Setting_Title));
        toolbar.setNavigationOnClickListener(navigationClickListener);
        toolbar.setOnTitleClickListener(v -> onTitleClick(v));
        // Posted because the toolbar has no measured height until it has been laid out.
        toolbar.post(this::initTitlePadding);
    }

    /**
     * The toolbar overlaps the scroll view, so the scroll view's first child is padded at the top
     * by the toolbar's height, for example 180 px, and the scroll bar gets the same top padding;
     * the child's bottom padding is set to 0.
     */
    private void initTitlePadding() {
        int paddingTopBlur = toolbar.getMeasuredHeight();
        RecorderLog.debugTagged(TAG, "initOS4TitleView: paddingTopBlur=" + paddingTopBlur + " - " + toolbar.getMeasuredHeight());
        View childAt = settingScrollView.getChildAt(0);
        VViewUtils.setPaddingRelative(childAt, childAt.getPaddingStart(), paddingTopBlur, childAt.getPaddingEnd(), 0);
        settingScrollView.setScrollbarPadding(paddingTopBlur, 0);
    }

    private void showScrollBar() {
        settingScrollView.setScrollBarShow(true);
    }

    private void onBackClick(View view) {
        finish();
    }

    public interface PageCallback {}
}
