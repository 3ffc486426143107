/*
 * Shows the search-source recordings in a bottom sheet dialog. onCreateDialog builds the
 * VBottomSheetDialog, inflates the list layout and binds an adapter over
 * BaseSearchResultFragment's static result cache. onResume and configuration changes then call
 * updateWindowStyle, which does one of three things: in a wide layout it docks the sheet to one
 * side at main-pane width; when the top fragment is RecListMainFragment it spreads the sheet full
 * width; otherwise it removes this fragment. An item click posts a LiveDataBus event and closes
 * the sheet unless the layout is wide.
 */
package com.android.bbksoundrecorder.fragment.aisearch;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.SearchSourceAdapter;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.fragment.RecListMainFragment;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.aiaudiokit.fragment.VBottomSheetDialogFragment;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.melbelia.ConfigManager;

import callbacks2.RecordController;

import java.util.List;

import app.ui.AccessibilityUtils;

import app.thread2.ThreadUtils;

/**
 * 查看全部搜索源底部sheet+橱窗
 */
public class SearchSourcesFragment extends VBottomSheetDialogFragment {
    private static final String TAG = "SearchSourcesFragment";
    private SearchSourceAdapter sourceAdapter;
    private RecyclerView sourceRecyclerView;
    private VBottomSheetDialog sheetDialog;
    /**
     * Set only when the constructor receives a BaseHomeMainFragment. It stays null after the
     * no-arg constructor and is cleared in onDestroy.
     */
    private BaseHomeMainFragment homeFragment;

    public SearchSourcesFragment() {
    }

    public SearchSourcesFragment(RecordController recordController) {
        if (recordController instanceof BaseHomeMainFragment) {
            this.homeFragment = (BaseHomeMainFragment) recordController;
        }
    }

    /**
     * Returns the static list reference itself, so the adapter works on the same list object the
     * search result fragment caches.
     */
    private List<AudioBean> getAudioList() {
        return BaseSearchResultFragment.cachedResults;
    }

    private void initRecyclerView(View rootView) {
        sourceRecyclerView = rootView.findViewById(R.id.recycler_view);
        sourceRecyclerView.setLayoutManager(new CatchLinearLayoutManager(getActivity()));
        // The adapter is built once per fragment instance and reused when the dialog is recreated;
        // the new RecyclerView is bound to it each time.
        if (sourceAdapter == null) {
            sourceAdapter = new SearchSourceAdapter(getAudioList(), homeFragment);
            sourceAdapter.setItemClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // In a wide layout the sheet stays open beside the
                                                       // main pane; otherwise it is dismissed before the
                                                       // event is posted.
                                                       if (!ConfigManager.getInstance().isWideLayout()) {
                                                           dismiss();
                                                       }
                                                       // The non-sticky event carries a null payload, so
                                                       // observers only get the notification; postValue
                                                       // delivers it on the main thread.
                                                       LiveDataBus.getInstance().getNoStickyLiveData("search_source_list_click", String.class)
                                                               .postValue(null);
                                                   }
                                               }
            );
        }
        sourceRecyclerView.setAdapter(sourceAdapter);
    }

    public void updateWindowStyle() {
        Logger.debugTagged(TAG, "<changeWindowStyle>");
        if (ConfigManager.getInstance().isWideLayout()) {
            // The width is read through getContext() before the null check below.
            int width = FoldFragmentUtil.getInstance(getContext()).getMainWidth();
            // A null context or a left-to-right layout docks the sheet at START; a right-to-left
            // context docks it at END.
            if (getContext() == null || !AccessibilityUtils.isContextLayoutRtl(getContext())) {
                sheetDialog.setWindowGravity(Gravity.START);
            } else {
                sheetDialog.setWindowGravity(Gravity.END);
            }
            sheetDialog.setWindowWidth(width);
            sheetDialog.setImmersive(false);        //关闭全屏
        } else {
            // In a narrow layout the sheet is kept only over the recording list. Over any other
            // top fragment it is removed, and commitAllowingStateLoss lets that run even after
            // state has been saved.
            if (FoldFragmentUtil.getInstance(getContext()).getTopFragment() instanceof RecListMainFragment) {
                sheetDialog.setFullWidthSheet();                                    //全屏半展
            } else {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.remove(this);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debugTagged(TAG, "<onConfigurationChanged>");
        // Only a sheet that is currently showing is restyled.
        if (sheetDialog != null && sheetDialog.isShowing()) {
            sheetDialog.onUiModeChanged(newConfig);
            // Posting to the main handler runs the restyle after this callback returns, 200 ms
            // later in a wide layout and on the next loop otherwise.
            ThreadUtils.getMainHandler().postDelayed(this::updateWindowStyle, ConfigManager.getInstance().isWideLayout() ? 200 : 0);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.debugTagged(TAG, "<onCreateDialog>");

        // updateWindowStyle dereferences sheetDialog, so it relies on this method having run
        // before onResume.
        sheetDialog = new VBottomSheetDialog(getContext());
        sheetDialog.setTitleAndGravity(getString(R.string.ai_summary_source_title), Gravity.START);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the dialog takes the view as its content afterwards.
        View rootView = inflater.inflate(R.layout.search_source_list_layout, null);
        initRecyclerView(rootView);
        sheetDialog.setContentView(rootView);

        // 设置全屏显示
        sheetDialog.setImmersive(true);
        // With dragging disabled the sheet is closed only by dismiss() or by removal of the
        // fragment.
        sheetDialog.setBehaviorDraggable(false);       //限制向内拖动和手势
        sheetDialog.applyContentView();

        return sheetDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the home fragment that the constructor captured.
        homeFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debugTagged(TAG, "<onResume>");
        // The window style is reapplied on every resume, so the layout mode decided at that moment
        // takes effect.
        updateWindowStyle();
    }

}
