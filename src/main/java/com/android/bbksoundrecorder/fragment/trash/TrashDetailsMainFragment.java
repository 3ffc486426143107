/*
 * Drives the detail page for a recording in the trash. It resolves the target file id from the
 * arguments, a new intent or saved state, checks it against the playback service, and passes it to
 * the activity-scoped trash home view model. Restore and delete requests come from the bottom
 * buttons or from non-sticky bus events. Each one shows a progress dialog, runs the file work on
 * BackgroundExecutor, and on completion dismisses the dialog after 400 ms and posts a UI refresh
 * and a TalkBack message to the UI thread. Bottom margins follow the multi-window height LiveData.
 */
package com.android.bbksoundrecorder.fragment.trash;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.base.BaseDetailMainFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.android.bbksoundrecorder.view.widget.SeekBarTwoStateLayout;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashDetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashHomePageViewModel;

import helper.DeleteMessageHelper;

import analytics.Analytics;

import utils.BackgroundExecutor;
import utils.MarkDeleteUtils;
import utils.ActionReporter;
import utils.TrashStateHelper;
import utils.AccessibilityHelper;
import util.ThemeUtils;
import utils.DialogHelper;
import app.ui.AccessibilityUtils;
import utils.AccessibilityUtils2;

import com.vivo.recordplay.livedatabus.LiveDataBus;

import logging.Logger;

import binder.PlaybackServiceBinder;

public class TrashDetailsMainFragment extends BaseDetailMainFragment {

    private static final String TAG = "SR/TrashDetailsMainFragment";
    protected RelativeLayout mContentLayout;
    /**
     * Points to the fake live recorder view inside the inflated stub; it stays null if bindViews
     * never inflated the stub.
     */
    private View mStubView;
    /**
     * Looked up on every bindViews call, even when the stub was inflated earlier and the rest of
     * binding is skipped.
     */
    private View mBottomContainer;

    public TrashDetailsMainFragment() {
        // Stores type code 2 in the base class field; newInstance is the factory that also
        // attaches the arguments.
        mFragmentType = 2;
    }


    @Override
    protected void initLiveData() {
        // These observers use getViewLifecycleOwner, so this must run once the view exists; they
        // are registered before the base class sets up its own LiveData.
        registerObservers();
        super.initLiveData();
    }

    // 订阅 LiveData 事件，使用 BusObserverWrapper
    private void registerObservers() {
        // Non-sticky channels, so a request posted before this fragment subscribes is not replayed
        // to it; both handlers ignore the Boolean payload.
        LiveDataBus.getInstance().getNoStickyLiveData("detail_trash_restore", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<Boolean>(this::onRestoreEvent));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_trash_delete", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<Boolean>(this::onDeleteEvent));

        // The window height in dp is passed to onSelectedCountChanged, which uses it to choose the
        // bottom margin.
        mMultiWindowViewModel.getWindowHeightDpLiveData().observe(getViewLifecycleOwner(), this::onSelectedCountChanged);
    }

    private void initViewModels() {
        // All three are scoped to the activity, so every fragment of that activity asking for
        // these classes gets the same instances.
        mTrashHomeViewModel = new ViewModelProvider(requireActivity()).get(TrashHomePageViewModel.class);
        mTrashDetailViewModel = new ViewModelProvider(requireActivity()).get(TrashDetailPageViewModel.class);
        mMultiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * Completion callback of MarkDeleteUtils.deleteFiles, started from the background executor; UI
     * work goes through the post helpers, which switch to the UI thread. The analytics event is
     * sent only when isNoFileDeleted is false.
     */
    private void onDeleteDone(boolean isNoFileDeleted) {
        TrashStateHelper.notifyTrashChanged();
        mHandler.postDelayed(this::dismissProgressDialog, 400);
        postRefreshUi();
        postTalkBackMessage();
        if (!isNoFileDeleted) {
            Analytics.reportEvent("10043_28", 4, 0, 1); // 埋点
        }
    }

    private void deleteTrashFiles() {
        // The selection is read from the detail view model when this runs on the executor, not
        // when the dialog was confirmed.
        MarkDeleteUtils.deleteFiles(mTrashDetailViewModel.getSelectedFiles(), this::onDeleteDone);
    }

    /**
     * Positive-button handler of the delete dialog. It prepares the base fragment, shows a
     * progress dialog sized by the selected file count, then queues deletion; the click report
     * runs at once without waiting for the result.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        prepareFileOperation();
        showProgressDialog(DeleteMessageHelper.getInstance().getFileCount(mTrashDetailViewModel.getSelectedFiles()), getResources().getString(2131624077));

        BackgroundExecutor.getInstance().execute(this::deleteTrashFiles);
        ActionReporter.reportDeleteDialogClick(1, 1);
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        // Reports the cancel click with arguments 2 and 0 and touches no fragment state, which is
        // why the method can be static.
        ActionReporter.reportDeleteDialogClick(2, 0);
    }

    private void restoreTrashFiles() {
        MarkDeleteUtils.restoreFiles(mTrashDetailViewModel.getSelectedFiles(), this::onRestoreDone);
    }

    /**
     * Unlike onDeleteDone, this sends no TrashStateHelper notification; the log and analytics
     * event fire only when hasDataFile is false.
     */
    private void onRestoreDone(boolean hasDataFile) {
        mHandler.postDelayed(this::dismissProgressDialog, 400);
        postRefreshUi();
        postTalkBackMessage();
        if (!hasDataFile) {
            Logger.d(TAG, "doRestore false");
            Analytics.reportEvent("10043_29", 4, 1, 1); // 埋点
        }
    }

    /**
     * Restore starts at once, while delete first asks for confirmation through a dialog.
     */
    private void onRestoreClick(View view) {//恢复文件
        startRestore();
    }

    private void onDeleteClick(View view) {//删除文件
        showDeleteConfirm();
    }

    private static void onFastClick(View view) {
        // Posts null on the bus; whatever observes this channel performs the action, and the
        // fragment does nothing more here.
        LiveDataBus.getInstance().getLiveData("detail_start_fast").postValue(null);
    }

    private static void onBackClick(View view) {
        LiveDataBus.getInstance().getLiveData("detail_start_back").postValue(null);
    }

    /**
     * Bus requests take the same paths as the button clicks.
     */
    private void onRestoreEvent(Boolean event) {
        startRestore();
    }

    private void onDeleteEvent(Boolean event) {
        showDeleteConfirm();
    }

    private void onSelectedCountChanged(Integer count) {
        // Non-positive values are ignored, so the margins keep their previous values.
        if (count <= 0) return;
        adjustLayoutMargins(count);
    }

    /**
     * 刷新界面
     */
    private void refreshAfterChange() {
        // Always reloads the shared trash data and state, but refreshes the detail view only when
        // TalkBack is off.
        mTrashHomeViewModel.reloadData();
        mTrashHomeViewModel.updateState();
        if (!AccessibilityHelper.getInstance(AppFeature.getAppContext()).isTalkBackOn()) {
            refreshDetailView();
        }
    }

    private void sendTalkBackMessage() {
        boolean isBackgroundTalkback = AccessibilityHelper.getInstance(getContext()).isTalkBackOn();
        // Announces only when TalkBack is on and the root view is shown; setValue must be called
        // on the main thread, which postTalkBackMessage guarantees.
        if (isBackgroundTalkback && AccessibilityUtils2.isViewShown(mRootView)) {
            Bundle talkbackExtras = new Bundle();
            talkbackExtras.putInt("TalkBackMsgConstantKey", 2);
            LiveDataBus.getInstance().getNoStickyLiveData("request_talkback_msg", Bundle.class).setValue(talkbackExtras);
        }
    }

    public static TrashDetailsMainFragment newInstance(Bundle bundle) {
        Logger.i(TAG, "newInstance: bundle=" + bundle);
        TrashDetailsMainFragment fragment = new TrashDetailsMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        Logger.i(TAG, "parseBundle: bundle=" + bundle);
        // Returns before any reset, so mIsPlayNow and mPlayNowState keep their earlier values when
        // the bundle is null.
        if (bundle == null) return;

        // A default of -1 marks an absent id, and every value of 0 or less is later treated as
        // invalid.
        int fileId = bundle.getInt("RecListViewFileId", -1);
        mIsPlayNow = bundle.getBoolean("IsPlayNow");
        mPlayNowState = 0; // 重置播放状态

        // 检查服务状态
        PlaybackServiceBinder binder = getPlaybackServiceBinder();
        // Only service play states 3 and 4 are considered here.
        if (binder != null && (binder.getPlayState() == 3 || binder.getPlayState() == 4)) {
            Logger.d(TAG, "parseBundle getPlayFileId :" + binder.getPlayFileId());
            // The service's file wins when the bundle has no valid id or the same id. For example,
            // bundle id -1 with the service in state 3 on file 12 gives fileId 12 and
            // mPlayNowState 3. Bundle id 5 with the service on file 12 keeps 5 and state 0.
            if (fileId <= 0 || binder.getPlayFileId() == fileId) {
                // 如果无有效 fileId 或与服务中的一致，使用服务中的文件 ID
                if (binder.getPlayFileId() > 0) {
                    fileId = binder.getPlayFileId();
                    mPlayNowState = binder.getPlayState();
                    Logger.d(TAG, "parseBundle playbackServiceBinder parserFileId:" + fileId);
                    ThemeUtils.sPlayInfo = binder.getPlayInfo();
                }
            }
        }

        Logger.d(TAG, "parseBundle playNowState:" + mPlayNowState);

        // 处理文件 ID
        if (fileId <= 0) {
            Logger.d(TAG, "parseBundle: fileId=" + fileId);
            handleInvalidFile(); // 异常处理
            return;
        }

        // 通知 ViewModel
        if (mTrashHomeViewModel != null) {
            Logger.d(TAG, "parseBundle: fileId=" + fileId + " parsePlayNow:" + mIsPlayNow);
            mTrashHomeViewModel.setFileId(fileId);
            mTrashHomeViewModel.setPlayNow(mIsPlayNow);
        }
    }

    /**
     * 根据多窗口高度调整布局间距
     */
    private void adjustLayoutMargins(int selectedCount) {
        // Both casts assume the views sit inside RelativeLayout parents.
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mBottomContainer.getLayoutParams();
        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();

        // 调整底部栏间距
        if (ThemeUtils.getDisplaySizeLevel() > 2) {
            bottomParams.bottomMargin = getResources().getDimensionPixelSize(2131165711);
        } else {
            bottomParams.bottomMargin = getResources().getDimensionPixelSize(
                    selectedCount < 390
                            ? 2131165710
                            : 2131165285
            );
        }

        // 调整回收列表间距
        recyclerParams.topMargin = 0;
        recyclerParams.bottomMargin = getResources().getDimensionPixelSize(2131165355);

        // 应用新布局参数
        mBottomContainer.setLayoutParams(bottomParams);
        mRecyclerView.setLayoutParams(recyclerParams);

        // 调整占位视图
        if (mStubView != null) {
            RelativeLayout.LayoutParams stubParams = (RelativeLayout.LayoutParams) mStubView.getLayoutParams();
            recyclerParams.topMargin = getResources().getDimensionPixelSize(2131165366);
            mStubView.setLayoutParams(stubParams);
        }
    }

    private void postRefreshUi() {
        // After detach the activity is null and the refresh is dropped, so a late completion
        // callback changes nothing on screen.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(this::refreshAfterChange);
    }

    private void postTalkBackMessage() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(this::sendTalkBackMessage);
    }

    private void showDeleteConfirm(){
        // Confirmation goes to onDeleteConfirmed and cancellation to the static onDeleteCancelled.
        DialogHelper.getInstance().showDeleteDialog(getActivity(), 1, 1, false,
                this::onDeleteConfirmed, TrashDetailsMainFragment::onDeleteCancelled
        );
    }

    private void startRestore() {
        // Restore needs no confirmation and follows the same prepare, progress and execute order
        // as delete.
        prepareFileOperation();
        showProgressDialog(DeleteMessageHelper.getInstance().getFileCount(mTrashDetailViewModel.getSelectedFiles()), getResources().getString(2131624449));
        BackgroundExecutor.getInstance().execute(this::restoreTrashFiles);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initBottomView() {
        Logger.d(TAG, "<initBottomViewData>");
        // A null mLeftButton means bindViews did not inflate the stub, so the bottom buttons get
        // no listeners.
        if (mLeftButton == null) {
            return;
        }

        ThemeUtils.setViewTheme(mLeftButton, 0);

        // 设置底部按钮
        mFastButton.setOnClickListener(TrashDetailsMainFragment::onFastClick);
        mBackButton.setOnClickListener(TrashDetailsMainFragment::onBackClick);
        ThemeUtils.setViewTheme(mFastButton, 0);
        ThemeUtils.setViewTheme(mBackButton, 0);

        mLeftButton.setImageResource(2131231964);
        // The left button uses the base class's shared click listener rather than a handler of its
        // own.
        mLeftButton.setOnClickListener(mClickListener);

        // 辅助功能描述
        AccessibilityUtils.setButtonAccessibility(mLeftButton);
        AccessibilityUtils.setButtonAccessibility(mFastButton);
        AccessibilityUtils.setButtonAccessibility(mBackButton);

        ThemeUtils.setViewTheme(mLeftButton, 0);
    }

    protected void bindViews(View rootView) {
        // 底部容器
        mBottomContainer = rootView.findViewById(R.id.bottom_view_container);
        // Only the first call inflates; later calls return here after refreshing mBottomContainer.
        if (mLeftButton != null) return;

        // 视图存根，初始化内容
        ViewStub stubView = rootView.findViewById(R.id.detailview_stub);
        if (stubView == null) return;

        stubView.inflate();
        // These views live inside the stub layout, so they can be found only after inflate.
        mLeftButton = rootView.findViewById(2131296425);

        mContentLayout = rootView.findViewById(R.id.content_container);

            mFastButton = rootView.findViewById(R.id.img_fast);
            mBackButton = rootView.findViewById(R.id.img_back);
            mStubView = rootView.findViewById(R.id.fake_live_recorder_view);
            mStubView.setVisibility(View.VISIBLE);


        // Each two-state button gets its label string and icon from resources.
        SeekBarTwoStateLayout restoreButton = rootView.findViewById(2131297000);
        SeekBarTwoStateLayout deleteButton = rootView.findViewById(2131296526);
        restoreButton.setValue(getResources().getString(2131624448), 2131231710);
        deleteButton.setValue(getResources().getString(2131624072), 2131231703);

        // 绑定点击事件
        restoreButton.setOnClickListener(this::onRestoreClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        // 无障碍支持
        AccessibilityUtils.setButtonAccessibility(restoreButton);
        AccessibilityUtils.setButtonAccessibility(deleteButton);

        // 设置左按钮内容描述
        mLeftButton.setContentDescription(mContext.getResources()
                .getString(2131624418));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "******<onCreate: savedInstanceState=" + savedInstanceState);

        // View models must exist before parseBundle, which writes the file id into the home view
        // model.
        initViewModels();

        // 处理参数
        if (savedInstanceState == null && getArguments() != null) {
            parseBundle(getArguments());
        } else {
            // 重新创建时恢复状态
            parseBundle(savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Bundle extra) {
        super.onNewIntent(extra);
        Logger.d(TAG, "******<onNewIntent> bundle=" + extra);
        // A new intent is parsed the same way, so it can point the home view model at a different
        // file.
        parseBundle(extra);
    }

    @Override
    protected void onViewReady(View rootView) {
            // bindViews must run first because initBottomView needs the buttons it finds.
            bindViews(rootView);
            initBottomView();

    }

    @Override
    protected void showContent() {
        super.showContent();
        // mContentLayout is assigned in bindViews only after the stub is inflated.
        mContentLayout.setVisibility(View.VISIBLE);
    }
}
