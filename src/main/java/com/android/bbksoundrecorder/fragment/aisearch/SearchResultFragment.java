/*
 * Shows an AI answer card above the recording search results and keeps it in step with callbacks
 * from the search service. handleSearchData is the entry point: it drops callbacks that repeat a
 * request id, sends codes other than 1000 to updateCardForCode, and for code 1000 runs the SORT
 * step (results plus a searching placeholder) and the AI_SUMMARY step (a streamed summary). Every
 * card change goes through setSearchCardState, whose integer states are named in its log lines.
 * Delayed work shares uiHandler: debounceRunnable falls back to showing the first result 5 s after
 * SORT if no summary arrives, and searchTimeoutRunnable moves a card that is still searching to
 * matching after 2 s. initViews finds the cards inside headerView, so initTipsHeader must inflate
 * that header first.
 */
package com.android.bbksoundrecorder.fragment.aisearch;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.search.DCSKitSearchDataBean;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.searchcard.VSearchCard;
import com.torviria.widget.searchcard.VSearchGuideCard;
import com.torviria.widget.vclickdrawable.ClickableDrawable;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.ui.KeyboardUtils;
import app.eventtrace.VcodeTrackerUtil;
import app.search2.DcsSearchControl;
import app.search2.OpenSearchDataManager;
import app.search2.SearchRequestManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 智能搜索结果页展示
 */
public class SearchResultFragment extends BaseSearchResultFragment {

    private static final String TAG = "SR/SearchResultFragment";

    /**
     * Request id of the latest callback that got past the duplicate check. Tracking events use it,
     * and onDebounceTimeout and pageReset copy it into currentRequestId.
     */
    private String lastRequestId;
    /**
     * handleSearchData ignores any callback whose request id equals this value. It is set when a
     * status code is handled, when the debounce fallback runs, and on page reset.
     */
    private String currentRequestId;
    private int modelType;
    /**
     * Wall-clock milliseconds. requestTime is set by reportSearchStart and is the base for the 2 s
     * minimum placeholder time. queryStartTime marks startSearch, firstSummaryTime marks the first
     * streamed summary, and summaryEndTime marks a stream that ended or failed.
     */
    long requestTime, queryStartTime, firstSummaryTime, summaryEndTime;

    /**
     * Non-null from showSearchingState until the fallback runs, a summary arrives, an error is
     * shown or the list is restored. The streaming branch also checks it to spot the first summary
     * chunk.
     */
    private Runnable debounceRunnable;

    private VSearchCard searchCard;
    /**
     * A single reused holder. bindResultItem detaches its container and rebinds it for each
     * reference item.
     */
    private ResultItemHolder resultItemHolder;
    /**
     * Request id whose first result is already shown on the card. updateSourceItem skips repeat
     * binds for that same id.
     */
    private String lastSourceId;
    private VSearchGuideCard guideCard;
    // The list header holding the tips, guide and AI search cards.
    private LinearLayout headerView;
    private TextView headerTitle;
    /**
     * Checks whether the card is on screen while the generating panel shows. If the card is
     * visible and paused (5), it resumes generating (4). If it is off screen while generating (4),
     * it pauses (5). The listener removes itself after its first run, so it handles only the first
     * scroll change after registerScrollListener.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect outRect = new Rect();
            searchCard.getRootView().getWindowVisibleDisplayFrame(outRect);
            boolean isVisible = searchCard.getGlobalVisibleRect(outRect);
            if (searchCard.isGeneratingPanelShowing()) {
                if (isVisible && searchCard.getState() == 5) {
                    RecorderLog.debugTagged(TAG, "onScrollStateChanged switch to STATE_GENERATING");
                    setSearchCardState(4);
                } else if (!isVisible && searchCard.isGenerating() && searchCard.getState() == 4) {
                    RecorderLog.debugTagged(TAG, "onScrollStateChanged switch to STATE_GENERATE_PAUSE");
                    setSearchCardState(5);
                }
            }
            if (recyclerView != null) {
                recyclerView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        }
    };
    /**
     * Error category sent by reportCardEnd. startSearch sets 1 for an interrupted summary,
     * showErrorCardWithPrompt sets 2 or 3, and -1 means none has been set yet.
     */
    int errorType = -1;
    /**
     * True once a non-empty streamed summary arrived for the current request. Each SORT callback
     * resets it.
     */
    boolean hasSummary = false;


    /**
     * Posted 2 s after each setSearchCardState(1). It acts only if the card is still searching
     * (1), moving it to matching (7). appendSearchSummary cancels it.
     */
    Runnable searchTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchCard.getState() == 1) {
                setSearchCardState(7);
            }
        }
    };

    /**
     * Drops rapid repeat taps. Operations 0 and 1 both retry the search and restart the loading
     * timer. Operation 5 opens the sources dialog, but only when recordController is a
     * BaseHomeMainFragment. The other operations only report a click position.
     */
    VSearchCard.OnCardEventListener searchCardListener = new VSearchCard.OnCardEventListener() {
        @Override
        public void onCardEvent(int operation) {
            RecorderLog.debugTagged(TAG, "onEventCallback: " + operation);
            if (ViewTouchUtils.isFastClick(searchCard)) {
                return;
            }
            if (operation == 0) {
                SearchRequestManager.getInstance().retrySearch();
                reportSearchStart();
            } else if (operation == 1) {
                SearchRequestManager.getInstance().retrySearch();
                reportSearchStart();
            } else if (operation == 5) {
                DialogFragment fragment = new SearchSourcesFragment(recordController);
                if (recordController instanceof BaseHomeMainFragment) {
                    fragment.show(((BaseHomeMainFragment) recordController).getChildFragmentManager(), "SearchSourcesFragment");
                }
                trackCardClick(3);
            } else if (operation == 2) {
                trackCardClick(1);
            } else if (operation == 3) {
                trackCardClick(5);
            } else if (operation == 4) {
                trackCardClick(6);
            }
        }
    };


    /**
     * Keeps only the results whose id is in the callback's source list, editing searchResults in
     * place, then refreshes the reference item. For example, results with ids 4, 7 and 9 and a
     * source list of just 7 leave one result, so the card shows it without the more option. A null
     * source list changes nothing.
     */
    private void filterBySources(DCSKitSearchDataBean searchData) {
        if (searchData.getSourcesIdList() != null && searchResults != null) {
            searchResults.removeIf(item -> isNotInSources(searchData, item));
            updateSourceItem(searchData.getRequestId());
        }
    }

    private void updateCardForCode(DCSKitSearchDataBean searchData) {
        // 记录请求id以便于识别重复回调
        currentRequestId = searchData.getRequestId();
        // The guide card's tag keeps the code, so its callback in initViews knows which permission
        // code to pass back.
        if (searchData.getCode() == 3004) {
            guideCard.setGuideText(context.getString(2131689545));
            guideCard.setOperationBtn(context.getString(2131689834));
            guideCard.setTag(3004);
            tipsCard.setVisibility(View.GONE);
            // The card first shows a searching placeholder. After 2 s the guide card appears and
            // showListIfEmpty hides the AI card again.
            showSearchingState();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideCard.setVisibility(View.VISIBLE);
                    showListIfEmpty();

                    refreshLayout();
                }
            }, 2000);
        }
        else if (searchData.getCode() == 3009) {
            guideCard.setGuideText(context.getString(2131689544));
            guideCard.setOperationBtn(context.getString(2131689833));
            guideCard.setTag(3009);
            tipsCard.setVisibility(View.GONE);
            showSearchingState();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideCard.setVisibility(View.VISIBLE);
                    showListIfEmpty();
                    refreshLayout();
                }
            }, 2000);
        }
        else if (searchData.getCode() == 3014) {
            // Only acts when the tips card exists. Its buttons lead to onTipsMainClick and
            // onTipsSecondaryClick, and it shows after the same 2 s placeholder.
            if (tipsCard != null) {
                tipsCard.setCloseButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecorderLog.debugTagged(TAG, "searchTipsCard closeButton click");
                        tipsCard.setVisibility(View.GONE);
                    }
                });
                tipsCard.setContentText(context.getString(2131689546));
                tipsCard.setTitleText("");
                tipsCard.setMainButton(context.getString(2131690105), context.getColor(2131099778), this::onTipsMainClick);
                tipsCard.setSecondaryButton(context.getString(2131689543), context.getColor(2131099778), this::onTipsSecondaryClick);
                guideCard.setVisibility(View.GONE);
                showSearchingState();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsCard.setVisibility(View.VISIBLE);
                        guideCard.setVisibility(View.GONE);
                        showListIfEmpty();
                        refreshLayout();
                    }
                }, 2000);
            }
        }
        else if (searchData.getCode() == 3005) {
            RecorderLog.debugTagged(TAG, "updateSearchCard : 已经引导过一次未登录弹窗了");
            // Stores the flag that the login guide was shown, then returns the page to the plain
            // list.
            SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), "ai_search_guide_login", true);
            showListIfEmpty();
        }
        else if (searchData.getCode() == 7031 || searchData.getCode() == 3008) {
            // With no network, these codes are shown with the 3006 message instead of their own.
            if (!NetUtils.isNetworkAvailable(context)) {
                RecorderLog.debugTagged(TAG, "updateSearchCard : 网络未连接");
                showErrorCard(3006);
            } else {
                showErrorCard(searchData.getCode());
            }
        }
        else if (searchData.getCode() == 3007 || searchData.getCode() == 2001 || searchData.getCode() == 7001) {
            showErrorCard(searchData.getCode());
        }
        else if (searchData.getCode() == 3006) {
            showErrorCard(3006);
        }
        else if (searchData.getCode() == 7032) {
            // A 7032 callback carries a summary, so it is appended rather than shown as an error.
            appendSearchSummary(searchData);
        } else if (searchData.getCode() == 5010 || searchData.getCode() == 9999) {
            showListIfEmpty();
        }
    }

    /**
     * Hides the AI card and drops the debounce reference. The blank page is shown only when the
     * query is not empty, the adapter has no rows and the blank view is not already showing.
     */
    private void showListIfEmpty() {
        if (searchCard != null) {
            searchCard.showSearchCard(false);
            debounceRunnable = null;
        }
        if (!TextUtils.isEmpty(searchText) && searchAdapter != null && searchAdapter.getData().isEmpty() && blankView != null && !blankView.isShown()) {
            // 搜索词不为空且列表无数据：显示空白页
            blankView.show();
        }
    }

    private void registerScrollListener() {
        if (recyclerView != null) {
            // Listens on the list's view tree, so scrolling the header re-checks whether the card
            // is visible.
            recyclerView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * 打开录音详情
     */
    private void openRecordDetail(AudioBean audioBean, View v) {
        KeyboardUtils.hideKeyboard(resultItemHolder.container); // 点击后隐藏软键盘
        final Bundle bundle = new Bundle();
        // The detail screen opens on this file id and path, playing at once from position 0.
        bundle.putInt("RecListViewFileId", audioBean.getId());
        bundle.putString("play_file_path", audioBean.getPath());
        bundle.putInt("startTime", 0);
        bundle.putBoolean("IsPlayNow", true);
        // Sets the focus type before the jump, then opens the detail screen as an activity or
        // fragment.
        FoldFragmentUtil.getInstance(getContext()).updateFocusType(2);
        FragmentJumpHelper.getInstance(getContext())
                .startActivityOrFragment(
                        (FragmentActivity) getContext(), bundle, "RecDetailsMainFragment");
        // 上报卡片点击
        trackCardClick(2);
    }


    /**
     * Predicate for removeIf. It expects a non-null source list, which filterBySources checks
     * before calling it.
     */
    private static boolean isNotInSources(DCSKitSearchDataBean searchData, AudioBean item) {
        return !searchData.getSourcesIdList().contains(item.getId());
    }


    private void onTipsMainClick(View v) {
        // Sends 3014 back to the search control as the granted permission code, then hides the
        // tips.
        DcsSearchControl.getInstance().setPermissionCode(3014);
        tipsCard.setVisibility(View.GONE);
    }


    private void onTipsSecondaryClick(View v) {
        tipsCard.setVisibility(View.GONE);
        // Hides the tips and repeats the last search without granting the permission.
        SearchRequestManager.getInstance().retrySearch();
    }

    private void onSourceListClick(String requestId) {
        // Fed by the search_source_list_click bus event registered in initViews. It only reports
        // click position 4.
        trackCardClick(4);
    }


    /**
     * Runs 5 s after a SORT callback when no summary has cancelled it. If a result binds, it
     * becomes the card's reference with a result count, and the card goes to
     * STATE_SEARCH_NO_RESULTS (6). currentRequestId then takes lastRequestId, so a late callback
     * with that id is ignored. If there are no results or binding fails, error 7031 is shown.
     */
    private void onDebounceTimeout() {
        RecorderLog.debugTagged(TAG, "debounceRunnable running");
        if (searchResults != null && !searchResults.isEmpty()) {
            View itemView = bindResultItem(searchResults.get(0));
            if (itemView != null) {
                searchCard.setReferenceInfos(itemView);
                searchCard.setShowReferenceMoreOption(searchResults.size() > 1, searchResults.size()); // 展示出结果个数

                setSearchCardState(6);
                SearchRequestManager.getInstance().setKeywordOfCurrentAiCard(searchText);
                if (lastRequestId != null) {
                    // Marking the id as handled here stops a late summary for the same request
                    // from reopening the card.
                    currentRequestId = lastRequestId;
                }
                reportCardEnd();
            } else {
                searchCard.setShowReferenceMoreOption(false);
                showErrorCard(7031);
            }
        } else {
            // 搜索结果为空，显示错误卡片
            showErrorCard(7031);
        }
    }


    /** Lays the list header out again after one of its cards was shown or hidden. */
    private void refreshLayout() {
        if (headerView != null) {
            headerView.requestLayout();
        }
    }

    /**
     * Arguments go under pageName and pageId. initContentState runs before the arguments are
     * attached.
     */
    public static BaseSearchResultFragment newInstance(String pageName, int pageMode) {
        Bundle bundle = new Bundle();
        bundle.putString("pageName", pageName);
        bundle.putInt("pageId", pageMode);

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.initContentState();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void showErrorCard(int code) {
        // An empty prompt means each code uses its own default message.
        showErrorCardWithPrompt(code, "");
    }

    /**
     * Cancels any pending fallback, then maps the code to a message and tracking category. 2001,
     * 7001 and 3007 share one message with type 3. 3006 has its own message with type 3. 7031 uses
     * its message with type 2. 7032 keeps the given prompt if it is not empty. Any other code gets
     * the default message with type 2. The end event is reported before the state changes, so its
     * content type reflects the state that was showing.
     */
    private void showErrorCardWithPrompt(int code, String prompt) {
        if (debounceRunnable != null) {
            uiHandler.removeCallbacks(debounceRunnable);
            debounceRunnable = null;
        }
        String showError = prompt;
        if (code == 2001 || code == 7001) {
            showError = getString(2131690005);
            errorType = 3;
        } else if (code == 3007) {
            showError = getString(2131690005);
            errorType = 3;
        } else if (code == 3006) {
            showError = getString(2131690345);
            errorType = 3;
        } else if (code == 7031) {
            showError = getString(2131689547);
            errorType = 2;
        } else if (code == 7032) {
            if (TextUtils.isEmpty(showError)) {
                showError = getString(2131689548);
            }
            errorType = 2;
        } else {
            errorType = 2;
            showError = getString(2131689548);
        }
        RecorderLog.debugTagged(TAG, "setCardError code:" + code + " showError:" + showError);
        reportCardEnd();

        // From error, completed or no-results, the card passes through searching for 1 s before
        // showing the error. The 2 s timeout posted by state 1 then finds the card no longer
        // searching and does nothing.
        if (searchCard.getState() == 2 || searchCard.getState() == 6 || searchCard.getState() == 0) {
            // 先进入检索状态，延时后显示错误
            setSearchCardState(1);
            String finalShowError = showError;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchCard.setSearchErrorPrompt(finalShowError);
                    setSearchCardState(0);
                }
            }, 1000);
        } else if (searchCard.isGeneratingPanelShowing()) {
            // 终止AI搜索，进入终止状态
            setSearchCardState(3);
        } else {
            // 直接显示错误
            searchCard.setSearchErrorPrompt(showError);
            setSearchCardState(0); // 设置卡片错误提示语
        }
    }

    /**
     * Makes the card visible and expanded before any state change, so callers never need to show
     * it first. The numbers map to the names in the log lines: 0 error, 1 searching, 2 completed,
     * 3 interrupted, 4 generating, 5 paused, 6 no results, 7 matching, 8 first word prohibited.
     */
    private void setSearchCardState(int state) {
        if (searchCard.getVisibility() == View.GONE) {
            searchCard.setVisibility(View.VISIBLE);
        }
        if (!searchCard.isShowing()) {
            searchCard.showSearchCard(true);
        }
        if (state == 0) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_ERROR");
        } else if (state == 4) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_GENERATING");
        } else if (state == 1) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_SEARCHING");
            // Each entry into searching posts one more timeout. Each one acts only if the card is
            // still searching 2 s later.
            uiHandler.postDelayed(searchTimeoutRunnable,2000);
        } else if (state == 5) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_GENERATE_PAUSE");
        } else if (state == 2) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_GENERATE_COMPLETED");
        } else if (state == 3) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_GENERATE_INTERRUPT");
        } else if (state == 7) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_MATCHING");
        } else if (state == 8) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_FIRST_WORD_PROHIBITED");
        } else if (state == 6) {
            RecorderLog.debugTagged(TAG, "setSearchCardState: STATE_SEARCH_NO_RESULTS");
        }
        searchCard.setState(state);
    }

    /**
     * Binds the first result as the card's reference at most once per request id. For example, a
     * stream with id A calls this for every chunk, but only the first call binds. A later id B
     * binds again, and the more option appears only when more than one result remains.
     */
    private void updateSourceItem(String requestId) {
        if (lastSourceId != null && TextUtils.equals(requestId, lastSourceId)) {
            return;
        }
        RecorderLog.debugTagged(TAG, "setSourceItem: " + requestId);
        if (searchResults != null && !searchResults.isEmpty()) {
            View itemView = bindResultItem(searchResults.get(0));
            if (itemView != null) {
                searchCard.setReferenceInfos(itemView);
                searchCard.setShowReferenceMoreOption(searchResults.size() > 1, searchResults.size()); // 展示出结果个数
            } else {
                searchCard.setShowReferenceMoreOption(false);
            }
        }
        lastSourceId = requestId;
    }

    /**
     * Shows the card in the searching state and creates a fresh fallback runnable without posting
     * it. The SORT branch posts it with a 5 s delay.
     */
    private void showSearchingState() {
        if (searchCard != null) {
            refreshLayout();
            searchCard.setVisibility(View.VISIBLE);
            if (!searchCard.isShowing()) {
                searchCard.showSearchCard(true);
            }
            setSearchCardState(1);
            debounceRunnable = () -> onDebounceTimeout();
        }
    }

    private void trackCardClick(int clickPos) {
        // Sends the click position with the request id, model type, whether a summary arrived and
        // the current result count, which is 0 when the list is null.
        VcodeTrackerUtil.reportCardClick(clickPos, lastRequestId, modelType, hasSummary, getString(2131689899), searchResults == null ? 0 : searchResults.size());
    }

    /**
     * Clears the disabled flag that startSearch set. The content type is 0 only when the card is
     * completed (2), otherwise 1. The format is the text after the last dot of the first result's
     * path, so "rec.m4a" gives "m4a" and a path with no dot keeps "wav". An exception while
     * reading the path keeps the defaults.
     */
    private void reportCardEnd() {
        DcsSearchControl.sDisabled = false;
        String formatName = "wav";

        int contentType = 0;
        try {
            contentType = searchCard.getState() == 2 ? 0 : 1;
            if (searchResults != null && !searchResults.isEmpty()) {
                String path = searchResults.get(0).getPath();
                String[] split = path.split("\\.");
                if (split.length > 1) {
                    formatName = split[split.length - 1];
                }
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "vCodeEventCardEnd Exception: ", e);
        }
        VcodeTrackerUtil.reportCardEnd(requestTime, firstSummaryTime, summaryEndTime, lastRequestId,
                modelType, hasSummary, errorType, searchResults == null ? 0 : searchResults.size(), getString(2131689899),
                contentType, formatName);
    }

    private void reportSearchStart() {
        // requestTime is the base for the 2 s minimum placeholder time in the AI_SUMMARY branches.
        requestTime = System.currentTimeMillis();
        VcodeTrackerUtil.reportCardLoading(queryStartTime, requestTime, lastRequestId, modelType);
    }

    /**
     * The empty view stays hidden while the AI card, the guide card or a tips card is showing. The
     * tips card does not count while its tag is Boolean true, which is the intro tip set in
     * initExtraViews.
     */
    @Override
    protected boolean isEmptyViewHidden() {
        boolean aiCardShow = searchCard != null && searchCard.getVisibility() == View.VISIBLE && searchCard.isShowing();
        boolean tipsCardShow = guideCard != null && guideCard.getVisibility() == View.VISIBLE;
        boolean tipsCardShow1 = tipsCard != null && tipsCard.getVisibility() == View.VISIBLE &&
                (!(tipsCard.getTag() instanceof Boolean) || !((boolean) tipsCard.getTag()));

        RecorderLog.debugTagged(TAG, "checkAICardIsShow aiCardShow: " + aiCardShow + ",tipsCardShow:" + tipsCardShow + ",tipsCardShow:" + tipsCardShow1);
        return aiCardShow || tipsCardShow || tipsCardShow1;
    }

    @Override
    protected void initExtraViews() {
        // Runs only while preferences say the smart search intro tip should still be shown.
        if (!SoundRecordSPUtils.shouldShowSmartSearchTip(context)) {
            return;
        }
        // A true tag marks the tips card as the intro tip. Both of its buttons set the tag to
        // false, record the tip as shown and hide it.
        tipsCard.setTag(Boolean.valueOf(true));
        if (OpenSearchDataManager.getInstance().isSearchInProgress()) {
            tipsCard.setContentText(getString(2131689549));
        } else {
            tipsCard.setContentText(getString(2131690512));
        }
        tipsCard.setTitleText(getString(2131690440));
        tipsCard.setCloseButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecorderLog.debugTagged(TAG, "initSmartSearchTipCard closeButton click");
                tipsCard.setTag(Boolean.valueOf(false));
                SoundRecordSPUtils.setSmartSearchTipShown(context, true);
                tipsCard.setVisibility(View.GONE);
                if (recordController instanceof BaseHomeMainFragment) {
                    ((BaseHomeMainFragment) recordController).updateTitleMoreRedShow();
                }
            }
        });
        // Keeps the close icon under night-mode handling.
        VReflectionUtils.setNightMode(tipsCard.getCloseView(), 1);
        tipsCard.setMainButton(context.getString(2131690616), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecorderLog.debugTagged(TAG, "initSmartSearchTipCard openButton click");
                tipsCard.setTag(Boolean.valueOf(false));
                SoundRecordSPUtils.setSmartSearchTipShown(context, true);
                tipsCard.setVisibility(View.GONE);
                if (recordController instanceof BaseHomeMainFragment) {
                    ((BaseHomeMainFragment) recordController).checkSmartAndStartDownload();
                }
            }
        });
        if (tipsCard.getSecondaryButton() != null) {
            tipsCard.getSecondaryButton().setVisibility(View.GONE);
        }
        // Gives the main button its color with the secondary button hidden, then shows only the
        // intro tip and hides the AI card.
        tipsCard.setMainButton(context.getColor(2131099754));
        tipsCard.setVisibility(View.VISIBLE);
        guideCard.setVisibility(View.GONE);
        showListIfEmpty();
    }

    @Override
    protected void initTipsHeader() {
        // Inflated without a parent. The adapter attaches it as the list header, so it scrolls
        // with the results.
        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                2131493004, null, false);
        tipsCard = headerView.findViewById(R.id.speech_recognition_hint_card);
        // The header title becomes the base class's result count view.
        resultCountView = headerView.findViewById(R.id.header_title);
        headerView.setClickable(false);
        headerView.setLongClickable(false);
        searchAdapter.addHeaderView(headerView);
        View footerView = searchAdapter.getFooterLayout();
        if (footerView != null) {
            // The footer is skipped by accessibility services.
            footerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Returns null when the fragment is detached, the bean is null or the card is missing; callers
     * then show no reference. The one holder is reused: its container is removed from any previous
     * parent first, because a view can have only one parent. The modified time is multiplied by
     * 1000 because SimpleDateFormat expects milliseconds.
     */
    public View bindResultItem(AudioBean bean) {
        if (!isAdded() || bean == null || searchCard == null) {
            return null;
        }
        if (resultItemHolder == null || resultItemHolder.container == null) {
            resultItemHolder = new ResultItemHolder(getContext(), searchCard);
        } else if (resultItemHolder.container.getParent() instanceof ViewGroup){
            ((ViewGroup)resultItemHolder.container.getParent()).removeView(resultItemHolder.container);
        }
        resultItemHolder.titleView.setText(bean.getTitle());
        String durationByTimeStamp = SoundRecordUtils.formatProgressTime(bean.getDuration());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        resultItemHolder.durationView.setText(durationByTimeStamp);
        resultItemHolder.dateView.setText(simpleDateFormat.format(bean.getDateModified() * 1000L));
        if (OsVersionUtils.isAtLeast13()) {
            FontUtils2.setLiLiangHeiTypeface(resultItemHolder.titleView);
        }

        // Each icon reflects one database lookup on the calling thread: marks, photos, a stored
        // summary, and labels or conversion.
        boolean hasMarks = RecordDbUtils.hasMarks(bean.getId(), 0);
        if (hasMarks) {
            resultItemHolder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            resultItemHolder.favoriteIcon.setVisibility(View.GONE);
        }
        boolean hasPhotos = RecordDbUtils.hasPhotos(bean.getId(), 0);
        if (hasPhotos) {
            resultItemHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            resultItemHolder.lockIcon.setVisibility(View.GONE);
        }
        boolean summaryExists = SmartSqliteHelper.getInstance().checkSummaryTextExists(bean.getId());
        if (summaryExists) {
            resultItemHolder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            resultItemHolder.tagIcon.setVisibility(View.GONE);
        }
        // The convert icon shows only where conversion is supported and the file has normal labels
        // or a conversion.
        if (GlobalUtils.isConvertSupported()) {
            boolean hasNormalLabels = RecordDbUtils.hasNormalLabels(bean.getId(), 0);
            if (hasNormalLabels || bean.isHasCovert()) {
                resultItemHolder.convertIcon.setVisibility(View.VISIBLE);
            } else {
                resultItemHolder.convertIcon.setVisibility(View.GONE);
            }
        } else {
            resultItemHolder.convertIcon.setVisibility(View.GONE);
        }

        // Binds the click to this bean, replacing the listener from the previous bind.
        resultItemHolder.container.setOnClickListener(v -> openRecordDetail(bean, v));
        return resultItemHolder.container;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The AI card is set up only for page 0 in page state 103. Otherwise searchCard stays
        // null, and handleSearchData ignores every callback.
        if (pageId != 0 || (int) pageViewModel.getPageStateLive().getValue() != 103) {
            return;
        }
        searchCard = headerView.findViewById(R.id.search_card);
        searchCard.setDisclaimerTitle(getString(2131690389));
        searchCard.setDisclaimerIcon(VResUtils.getDrawable(getContext(), 2131231568));
        searchCard.setListener(searchCardListener);
        guideCard = headerView.findViewById(R.id.guide_card);
        // The tag set in updateCardForCode decides which permission code is sent back. 3004 also
        // stores the login guide flag, and any tap hides the guide.
        guideCard.setCallback(new VSearchGuideCard.OperationCallback() {
            @Override
            public void onOperationClick(int type) {
                Object tag = guideCard.getTag();
                if (tag instanceof Integer) {
                    if (((Integer) tag) == 3009) {
                        DcsSearchControl.getInstance().setPermissionCode(3009);
                    } else if (((Integer) tag) == 3004) {
                        DcsSearchControl.getInstance().setPermissionCode(3004);
                        SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), "ai_search_guide_login", true);
                    } else if (((Integer) tag) == 3014) {
                        DcsSearchControl.getInstance().setPermissionCode(3014);
                    }
                }
                guideCard.setVisibility(View.GONE);
            }
        });

        registerScrollListener();

        // A non-sticky event bound to this fragment's lifecycle, so clicks from before
        // registration are not replayed.
        LiveDataBus.getInstance().getNoStickyLiveData("search_source_list_click", String.class).observe(this, requestId -> {
            onSourceListClick(requestId);
        });
    }

    /**
     * Cancels the pending fallback and search timeout. From searching or matching, it appends the
     * text and completes (2). From generating, it narrows results to the sources, appends the
     * text, shows the callback message and interrupts (3). In other states it does nothing.
     */
    public void appendSearchSummary(DCSKitSearchDataBean searchData) {
        if (debounceRunnable != null) {
            uiHandler.removeCallbacks(debounceRunnable);
            debounceRunnable = null;
        }
        uiHandler.removeCallbacks(searchTimeoutRunnable);

        if (searchCard.getState() == 1 || searchCard.getState() == 7) {
            setSearchCardState(4);
            searchCard.appendSearchResult(searchData.getSummary());
            setSearchCardState(2);
        } else if (searchCard.getState() == 4) {
            filterBySources(searchData);
            searchCard.appendSearchResult(searchData.getSummary());
            searchCard.setSearchResultErrorPrompt(searchData.getMessage(), false);
            setSearchCardState(3);
        }
    }

    @Override
    protected void pageReset() {
        super.pageReset();
        RecorderLog.debugTagged(TAG, "pageReset");
        // A null token removes every pending runnable on uiHandler, including the fallback,
        // timeout and delayed card reveals.
        uiHandler.removeCallbacksAndMessages(null);
        SearchRequestManager.getInstance().exitSearchPage();
        // Marks the last request as handled, so a repeat of its callback after reset is ignored.
        currentRequestId = lastRequestId;
        showListIfEmpty();
        if (guideCard != null && guideCard.getVisibility() == View.VISIBLE) {
            guideCard.setVisibility(View.GONE);
        }
        if (tipsCard != null && tipsCard.getVisibility() == View.VISIBLE) {
            tipsCard.setVisibility(View.GONE);
        }
        refreshLayout();
    }

    @Override
    public void onDestroyView() {
        // Resetting before super stops posted runnables from touching cards after the views are
        // gone.
        pageReset();
        super.onDestroyView();
    }

    @Override
    protected void startSearch(String query) {
        super.startSearch(query);
        SearchRequestManager.getInstance().setKeywordOfCurrentAiCard(null);
        queryStartTime = System.currentTimeMillis();
        if (debounceRunnable != null) {
            uiHandler.removeCallbacks(debounceRunnable);
            debounceRunnable = null;
        }
        // 终断总结状态
        if (searchCard != null && searchCard.getState() == 4) {
            errorType = 1;
            reportCardEnd();
        }
        DcsSearchControl.sDisabled = true;
    }

    @Override
    public void handleSearchData(DCSKitSearchDataBean searchData) {
        // Callbacks are ignored while a tips or guide card is showing, so a permission prompt is
        // not replaced.
        if (searchCard == null || pageId != 0 || tipsCard.getVisibility() == View.VISIBLE || guideCard.getVisibility() == View.VISIBLE) {
            return;
        }
        if (searchData == null || searchData.isParasException()) {
            showListIfEmpty();
            return;
        }
        // A repeat of the handled request id is dropped.
        if (TextUtils.equals(currentRequestId, searchData.getRequestId())) {
            return;
        }
        lastRequestId = searchData.getRequestId();
        modelType = searchData.getModelType();
        RecorderLog.debugTagged(TAG, "updateSearchCard : " + searchData.toString());
        // 根据状态码来提示交互
        if (searchData.getCode() != 1000) {
            updateCardForCode(searchData);
            return;
        }
        // =============== 以下为code为1000的回调 ================
        tipsCard.setVisibility(View.GONE);
        guideCard.setVisibility(View.GONE);
        searchCard.setVisibility(View.VISIBLE);
        // SORT resets the summary flag and results. A placeholder with task code 0 and an empty
        // list clears all search data and stops. Otherwise the results are kept, a searching
        // placeholder shows, and the 5 s fallback is posted.
        if ("AISum".equals(searchData.getSearchPath())) {
            if ("SORT".equals(searchData.getStep())) {
                RecorderLog.debugTagged(TAG, "SORT dataSize: " + (searchData.getSearchDataList() == null ? "null" : searchData.getSearchDataList().size())
                        + " , isHasPlaceholder: " + searchData.isHasPlaceholder() + " , taskCode: " + searchData.getTaskCode());
                hasSummary = false;
                searchResults.clear();
                if (searchData.isHasPlaceholder()) {
                    if (searchData.getTaskCode() == 0 && searchData.getSearchDataList() != null && searchData.getSearchDataList().isEmpty()) {
                        OpenSearchDataManager.getInstance().clearAllSearchData();
                        return;
                    } else if (searchData.getSearchDataList() != null && !searchData.getSearchDataList().isEmpty()) {
                        searchResults.addAll(searchData.getSearchDataList()); // AISum回调时，更新录音列表数据
                    }
                    showSearchingState();
                    RecorderLog.debugTagged(TAG, "debounceRunnable postDelayed SORT阶段");
                    uiHandler.postDelayed(debounceRunnable, 5000);
                    reportSearchStart();
                } else {
                    // Without a placeholder the AI card is hidden and the page shows the plain
                    // list.
                    showListIfEmpty();
                }
            } else if ("AI_SUMMARY".equals(searchData.getStep())) {
                if (!TextUtils.isEmpty(searchData.getStreamStatus())) {
                    if ("start".equals(searchData.getStreamStatus())) {
                        RecorderLog.debugTagged(TAG, "AI_SUMMARY start ");
                    } else if ("streaming".equals(searchData.getStreamStatus())) {
                        RecorderLog.debugTagged(TAG, "AI_SUMMARY streaming " + searchData.getSummary());
                        try {
                            // Each chunk narrows the results to its sources before its text is
                            // used.
                            filterBySources(searchData);
                            if (searchData.getTaskCode() == 1 && !TextUtils.isEmpty(searchData.getSummary())) {
                                // The first non-empty chunk cancels the fallback and records
                                // firstSummaryTime. Later chunks find the runnable already null.
                                if (debounceRunnable != null) {
                                    hasSummary = true;
                                    firstSummaryTime = System.currentTimeMillis();
                                    RecorderLog.debugTagged(TAG, "debounceRunnable removeCallbacks");
                                    uiHandler.removeCallbacks(debounceRunnable);
                                    debounceRunnable = null;
                                }
                                // 从占位状态转换到生成状态至少间隔2s
                                if ((System.currentTimeMillis() - requestTime) < 2000) {
                                    // Chunks arriving within 2 s of requestTime are dropped, not
                                    // buffered. For example, with the request at 10000 ms, a chunk
                                    // at 11500 is skipped and one at 12300 switches to generating
                                    // and is appended.
                                    return;
                                }
                                if (searchCard.getState() != 4) {
                                    setSearchCardState(4);
                                }
                                searchCard.appendSearchResult(searchData.getSummary());
                            }
                        } catch (Exception e) {
                            RecorderLog.debugTagged(TAG, "onChanged: " + e.getMessage());
                        }
                    } else if ("error".equals(searchData.getStreamStatus())) {
                        RecorderLog.debugTagged(TAG, "AI_SUMMARY error");
                        // A failed stream stops the card as interrupted and reports the end with
                        // summaryEndTime set.
                        summaryEndTime = System.currentTimeMillis();
                        setSearchCardState(3);
                        reportCardEnd();
                    } else if ("end".equals(searchData.getStreamStatus())) {
                        RecorderLog.debugTagged(TAG, "AI_SUMMARY end");
                        filterBySources(searchData);
                        if (searchData.getTaskCode() == 1 && !TextUtils.isEmpty(searchData.getSummary())) {
                            {
                                summaryEndTime = System.currentTimeMillis();
                                // This is the time left until 2 s after requestTime. For example,
                                // with requestTime 10000 and now 11200 the delay is 800 ms. At
                                // 13000 it is -1000, and Math.max makes it 0.
                                long delay = 2000 - System.currentTimeMillis() + requestTime;
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (searchCard.getState() != 4) {
                                            setSearchCardState(4);
                                        }
                                        searchCard.appendSearchResult(searchData.getSummary());
                                        setSearchCardState(2);

                                    }
                                }, Math.max(0L, delay));
                                // The end is reported at once, before the posted runnable
                                // completes the card, so the content type uses the state at this
                                // moment.
                                reportCardEnd();
                                SearchRequestManager.getInstance().setKeywordOfCurrentAiCard(searchText);
                            }

                        } else {
                            // With no final summary, the fallback is cancelled here and run
                            // directly once the 2 s minimum has passed. It does nothing if a chunk
                            // already cleared it.
                            if (debounceRunnable != null) {
                                uiHandler.removeCallbacks(debounceRunnable);
                            }
                            uiHandler.removeCallbacks(searchTimeoutRunnable);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (debounceRunnable != null) {
                                        debounceRunnable.run();
                                    }
                                }
                            }, Math.max(0, 2000 - System.currentTimeMillis() + requestTime));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the reference row shown inside the AI card. The item layout is inflated into a
     * FrameLayout with a pressed-state background, and it is clipped to a rounded outline using
     * the card's reference radius.
     */
    private static class ResultItemHolder {
        ViewGroup container;
        TextView titleView;
        TextView durationView;
        TextView dateView;
        ImageView favoriteIcon;
        ImageView lockIcon;
        ImageView tagIcon;
        ImageView convertIcon;
        LinearLayout contentLayout;

        ResultItemHolder(Context context, VSearchCard searchCard) {
            container = new FrameLayout(context);
            LayoutInflater.from(context).inflate(2131493003, container, true);
            int colorId = context.getResources().getColor(2131099709, null);
            int colorId1 = context.getResources().getColor(2131099710, null);
            ClickableDrawable background = new ClickableDrawable(context, colorId, colorId1);
            container.setBackground(background);
            titleView = container.findViewById(R.id.new_file_name_text);
            durationView = container.findViewById(R.id.length_text);
            dateView = container.findViewById(R.id.time_text);
            favoriteIcon = container.findViewById(R.id.favorite_icon);
            lockIcon = container.findViewById(R.id.conceal_icon);
            tagIcon = container.findViewById(R.id.ai_status_icon);
            convertIcon = container.findViewById(R.id.convert_status_icon);
            contentLayout = container.findViewById(R.id.list_content_layout);
            // Invisible keeps the tail space in the layout without drawing it.
            container.findViewById(R.id.tail_spacing_view).setVisibility(View.INVISIBLE);
            // 14 dp left padding, the top padding kept, and no right or bottom padding.
            int padding = DensityUtils.dp2px(context, 14.0F);
            contentLayout.setPadding(padding, contentLayout.getPaddingTop(), 0, 0);
            container.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is read at draw time, so it follows the current size and the
                    // card's radius.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), searchCard.getReferenceRadius(true));
                }
            });
            container.setClipToOutline(true); //将视图裁剪为轮廓区域。
        }
    }

}
