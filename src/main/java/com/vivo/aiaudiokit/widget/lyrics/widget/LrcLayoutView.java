/*
 * Shows recognized transcript items as a scrolling lyric list in a RecyclerView, with an overlay
 * line, a time label and a play button that appear while the user drags the list. Playback time
 * drives scrolling: a start time is mapped to an adapter position, and lastScrollPosition
 * suppresses repeated scrolls to the same row. The adapter's middle-item callback keeps
 * scrollLrcInfo and the time label current, and the play button hands that item to the outer
 * listener. A summary row at index 0 (text type 10001) toggles the recycler's summary flag, and
 * the summary view-holder methods drive its text and effects. The constructor must run initView
 * before initRecyclerView, because the second dereferences the views the first looks up.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.widget.animation.AiSummaryItemAnimator;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.AccessibilityUtils;
import app.ui.ThemeColorUtils;

import callback2.SummaryEffect;

import recorder.track.ReportManager;

/**
 * Root container of the lyric list; as the animator's OffsetProvider it tells
 * AiSummaryItemAnimator whether the last change was an insertion.
 */
public class LrcLayoutView extends RelativeLayout implements AiSummaryItemAnimator.OffsetProvider {
    private static final String TAG = "LrcLayoutView";
    private LrcRecyclerView lrcRecyclerView;
    private NestedScrollLayout nestedScrollLayout;

    private LrcAdapter lrcAdapter;
    /**
     * Item most recently reported as the middle row; reset to null by setLrcInfoList, read by the
     * play button and by getCurrentHighLightRecognizeItem.
     */
    private RecognizeItem scrollLrcInfo = null;
    /**
     * Adapter position of the last time-driven scroll; divideLineRunnable resets it to -1 so the
     * next call scrolls even to the same row.
     */
    private int lastScrollPosition;
    private View divideLinePlay;
    private TextView divideTime;
    private TextView divideLine;
    private Context mContext;
    /**
     * True after notifyItemInserted and false after notifyItemReplace; needOffset returns it to
     * the item animator.
     */
    boolean isInsert;
    private SummaryEffect lrcAiSummaryListener;
    /**
     * Starts empty for the adapter's construction; setLrcInfoList replaces it with the caller's
     * list reference.
     */
    private List<RecognizeItem> lrcInfoList = new ArrayList<>();
    private LrcItemListener mOnLrcItemClickListener;
    /**
     * Height from which the adapter footer is sized as this height minus 33dp.
     */
    private int mRecyclerViewHeight;

    public LrcLayoutView(Context context) {
        this(context, null);
    }

    public LrcLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LrcLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first: initRecyclerView uses divideLinePlay, divideTime, divideLine
        // and lrcRecyclerView, which are null until initView finds them.
        initView(context);
        initRecyclerView();
    }

    public void lrcRecyclerViewScrollToPosition(int positon) {
        if (lrcRecyclerView == null) {
            return;
        }
        lrcRecyclerView.scrollToPosition(positon);
    }

    /**
     * Starts a smooth scroll and then registers the listener; nothing here removes it, so each
     * call adds another listener and the caller owns its removal.
     */
    public void lrcRecyclerViewScrollToPosition(int positon, RecyclerView.OnScrollListener onScrollListener) {
        if (lrcRecyclerView == null) {
            return;
        }
        lrcRecyclerView.smoothScrollToPosition(positon);
        lrcRecyclerView.addOnScrollListener(onScrollListener);
    }

    public void smoothScrollToPosition(long startTime) {
        smoothScrollToPosition(startTime, false, true);
    }

    /**
     * Maps a time to an adapter row and scrolls there. Without isForce, a row equal to
     * lastScrollPosition returns early; isForce also clears the recycler's touch-scroll flag
     * first. With isScroll false the position is still recorded but no scroll starts.
     */
    public void smoothScrollToPosition(long startTime, boolean isForce, boolean isScroll) {
        if (lrcAdapter == null) {
            return;
        }
        int position = lrcAdapter.findIndexByTime(startTime);
        if (lastScrollPosition == position && !isForce) {
            return;
        }
        RecorderLog.debugTagged(TAG,"smoothScrollToPosition position="+position+",lrcAdapter.getMlastFirstIndex()="+lrcAdapter.getMiddleIndex()+" canScroll : "+ isScroll);
        // Recorded before the isScroll check, so after a call with isScroll false a later unforced
        // call for the same row is skipped.
        lastScrollPosition = position;
        if (isForce) {
            lrcRecyclerView.setTouchScroll(false);
        }
        if (isScroll) {
            lrcRecyclerView.smoothScrollToPosition(position);
        }

    }

    /**
     * recognizeItem must be non-null; scrolls to its start time with the default unforced,
     * scrolling behaviour.
     */
    public void smoothScrollToPosition(RecognizeItem recognizeItem) {
        smoothScrollToPosition(recognizeItem.getStartTime());
    }

    private FastScroller createFastScroller(RecyclerView recyclerView) {
        return new FastScrollerBuilder(recyclerView)
                .setPadding(0, 0, 0, 0)
                .build();
    }

    /**
     * Replaces the alpha byte of baseColor. Example: alpha 0.2 gives (int) 51.0 = 51, shifted to
     * 0x33000000, and adding the low 24 RGB bits yields that colour at about 20% opacity.
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        // Clamps to 0..255 so an alpha outside 0..1 cannot spill into other bytes; the addition
        // below then acts like a bitwise OR because rgb has no high byte.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Hides the overlay line and play button, and forgets lastScrollPosition so the next
     * time-driven scroll is not skipped as a duplicate.
     */
    private final Runnable divideLineRunnable = new Runnable() {
        @Override
        public void run() {
            divideLine.setVisibility(View.GONE);
            divideLinePlay.setVisibility(View.GONE);
            lastScrollPosition = -1;
        }
    };

    private boolean includeSummaryText() {
        // Needs at least two items, so a list holding only the summary row does not count.
        return lrcInfoList.size() > 1 && lrcInfoList.get(0).getTextType() == 10001;
    }

    private void initRecyclerView() {
        // Play button: only when an outer listener and a middle item both exist, it clears touch
        // scrolling, reports the middle item as clicked and hides the overlay. The log line runs
        // on every click.
        divideLinePlay.setOnClickListener(v -> {
            if (null != mOnLrcItemClickListener && null != scrollLrcInfo) {
                lrcRecyclerView.setTouchScroll(false);
                mOnLrcItemClickListener.onItemClick(scrollLrcInfo);
                divideLine.setVisibility(View.GONE);
                divideLinePlay.setVisibility(View.GONE);
                // With accessibility active, focus moves to the adapter's current item so a screen
                // reader follows playback.
                if (AccessibilityUtils.isAccessibilityActive(mContext)) {
                    lrcAdapter.focusCurrentItem();
                }
            }
            RecorderLog.debugTagged(TAG, "divideLinePlay.setOnClickListener lrcInfoList : " + lrcInfoList);
        });
        // Built over the initial empty list; setLrcInfoList later supplies data through setData.
        lrcAdapter = new LrcAdapter(lrcInfoList, getContext(), false);
        RecorderLog.debugTagged(TAG, "initAdapter lrcInfoList : " + lrcInfoList);
        // Logs the previous scrollLrcInfo, then stores the new middle item and shows its start
        // time formatted as hours, minutes and seconds in the overlay label.
        lrcAdapter.setMiddleItemListener(recognizeItem -> {
            RecorderLog.debugTagged(TAG, "initAdapter setOnLrcScrollListener scrollLrcInfo: " + scrollLrcInfo);
            scrollLrcInfo = recognizeItem;
            divideTime.setText(RecordTimeUtils.formatHms(recognizeItem.getStartTime()));
        });
        // Only onPositionChanged is forwarded to the outer listener; clicks and long clicks from
        // the adapter are ignored here. A position change also clears the recycler's summary flag.
        lrcAdapter.setOnItemClickListener(new LrcItemListener() {
            @Override
            public void onItemClick(RecognizeItem recognizeItem) {

            }

            @Override
            public void onItemLongClick(RecognizeItem recognizeItem) {

            }

            @Override
            public void onPositionChanged(int position) {
                RecorderLog.debugTagged(TAG, "onSummaryViewHolderCloseClick");
                if (mOnLrcItemClickListener != null) {
                    mOnLrcItemClickListener.onPositionChanged(position);
                }
                lrcRecyclerView.setHasSummaryItem(false);
            }
        });
        lrcRecyclerView.setVerticalScrollBarEnabled(false);
        lrcRecyclerView.setAdapter(lrcAdapter);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DensityUtils.dpToPx(mContext, 13));

        // Only while the stored flag under "show_pop_convert_export_key" is false, a drag start
        // posts null to the non-sticky "detail_dismiss_pop_convert_export" channel.
        if (!SoundRecordSPUtils.getBooleanValue(mContext, "show_pop_convert_export_key")) {
            lrcRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
                    }
                }
            });
        }
        // The manager gets the adapter because its scroll-offset computation looks up a row index
        // by duration.
        LrcLinearLayoutManager lrcLinearLayoutManager = new LrcLinearLayoutManager(getContext(),lrcAdapter);
        lrcRecyclerView.setLayoutManager(lrcLinearLayoutManager);
        lrcRecyclerView.setOnTouchScrollingListener(new LrcRecyclerView.OnTouchScrollListener() {
            @Override
            public void onTouchScrollStart() {
                RecorderLog.debugTagged(TAG, "onStartTouchScrolling");
                // Cancels a pending hide so a new drag does not lose the overlay, then shows it
                // after 10 ms.
                removeCallbacks(divideLineRunnable);
                postDelayed(() -> showDivideLine(), 10);
            }

            @Override
            public void onScrollAboveLine() {
                RecorderLog.debugTagged(TAG, "onSummaryHideLine");
                // Hides the overlay after 10 ms through the same runnable, which also resets
                // lastScrollPosition.
                postDelayed(divideLineRunnable, 10);

            }

            private void showDivideLine() {
                // Styling runs only on the hidden-to-visible change, so repeated drag starts do
                // not reload drawables or colours.
                if (divideLine.getVisibility() == View.GONE) {
                    divideLine.setVisibility(View.VISIBLE);
                    divideLinePlay.setVisibility(View.VISIBLE);
                    divideLinePlay.setContentDescription(getResources().getString(R.string.playing) +
                            getResources().getString(R.string.button_talkback));
                    // On API 14 and above with system colour mode enabled, uses the material play
                    // icon and the primary colour at 20% alpha; otherwise the fixed icon and
                    // colour resources.
                    if (FeatureUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                        divideLinePlay.setBackground(getResources().getDrawable(R.drawable.material_icon_divide_line_play, null));
                        divideLine.setBackgroundColor(getColorWithAlpha(0.2f, getResources().getColor(R.color.vivo_color_primary, null)));
                    } else {
                        divideLinePlay.setBackgroundResource(R.drawable.icon_divide_line_play);
                        divideLine.setBackgroundColor(getResources().getColor(R.color.color_33579CF8, null));
                    }
                }
            }

            @Override
            public void scheduleResume(long delayMillis) {
                RecorderLog.debugTagged(TAG, "onEndTouchScrolling time=" + delayMillis);
                // Called when touch scrolling ends: the overlay hides after delayMillis, and a
                // play flag "7" is reported together with whether a summary row is present.
                postDelayed(divideLineRunnable, delayMillis);
                ReportManager.getInstance().setPlayFlag("7", LrcLayoutView.this.includeSummaryText());
            }
        });
    }


    private void initView(Context context) {
        mContext = context;
        // attachToRoot is true, so the inflated children are added to this view and the returned
        // view is this container.
        View view = LayoutInflater.from(context).inflate(R.layout.recognize_lrc_view_layout, this, true);
        lrcRecyclerView = view.findViewById(R.id.lrcRecyclerView);
        nestedScrollLayout = view.findViewById(R.id.recycler_view_nested_layout_container);
        // The theme background is applied only when following the system colour, with the Material
        // You overlay enabled and a background colour other than -1.
        if (VThemeIconUtils.getFollowSystemColor() && MaterialYouUtils.isMaterialYouOverlayEnabled(mContext) && ThemeColorUtils.getBackgroundColor(mContext) != -1) {
            lrcRecyclerView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
            nestedScrollLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
        }
        divideLinePlay = view.findViewById(R.id.divideLinePlay);
        divideTime = view.findViewById(R.id.divideTime);
        divideLine = view.findViewById(R.id.divideLine);
        divideLinePlay.setContentDescription(getResources().getString(R.string.playing) +
                getResources().getString(R.string.button_talkback));
        // During construction the recycler is not yet measured, so the stored height is 0 here;
        // onSizeChanged supplies the real height once layout happens.
        updateLayoutParams();
    }

    /**
     * Each summary-holder method below does nothing when the adapter has no summary holder bound.
     */
    public void insertAiSummaryText() {
        LrcSummaryExTextViewHolder lrcSummaryExTextViewHolder = lrcAdapter.findSummaryExHolder();
        if (lrcSummaryExTextViewHolder != null) {
            lrcSummaryExTextViewHolder.setItemEffect(null);
        }
    }

    /**
     * On failure, the summary effect is cleared and the summary title shown again.
     */
    public void generateSummaryFail() {
        LrcSummaryExTextViewHolder lrcSummaryExTextViewHolder = lrcAdapter.findSummaryExHolder();
        if (lrcSummaryExTextViewHolder != null) {
            lrcSummaryExTextViewHolder.setItemEffect(null);
            lrcSummaryExTextViewHolder.showSummaryTitle();
        }
    }

    /**
     * Clears the summary effect and hides its title.
     */
    public void hideBackgroundAnim(){
        LrcSummaryExTextViewHolder lrcSummaryExTextViewHolder = lrcAdapter.findSummaryExHolder();
        if(lrcSummaryExTextViewHolder!=null){
            lrcSummaryExTextViewHolder.setItemEffect(null);
            lrcSummaryExTextViewHolder.hideSummaryTitle();
        }
    }
    /**
     * Delegates to the adapter, which appends text at the given offset.
     */
    public void notifyItemChanged(String text, long offset) {
        lrcAdapter.appendContent(text, offset);
    }

    public void notifyItemReplace(RecognizeItem recognizeItem, int position) {
        lrcAdapter.replaceItem(recognizeItem, position);
        isInsert = false;
    }

    /**
     * Marks the change as an insertion so needOffset returns true for the item animator, and flags
     * the summary row as present.
     */
    public void notifyItemInserted(RecognizeItem recognizeItem, int position) {
        lrcAdapter.insertItem(recognizeItem, position);
        isInsert = true;
        lrcRecyclerView.setHasSummaryItem(true);
    }

    public void resetAddData() {
        LrcSummaryExTextViewHolder lrcSummaryExTextViewHolder = lrcAdapter.findSummaryExHolder();
        if (lrcSummaryExTextViewHolder != null) {
            // Restarts the summary holder's effect when one is bound.
            lrcSummaryExTextViewHolder.startEffect();
        }
    }

    public void clearDatas() {
        lrcAdapter.clearData();
    }

    public void setAiSummaryLister(SummaryEffect aiSummaryLister) {
    }

    /**
     * Order: adapter data, then footer height, then the local list reference, whose first item
     * decides the summary flag, and finally clears the middle item. Footer example: height 1200 px
     * with 33dp = 99 px at density 3 gives a 1101 px footer.
     */
    public void setLrcInfoList(List<RecognizeItem> infoList) {
        RecorderLog.debugTagged(TAG, "setLrcInfoList lrcInfoList : " + infoList);
        RecorderLog.debugTagged(TAG, "setLrcInfoList scrollLrcInfo : " + scrollLrcInfo+" mRecyclerViewHeightHalf : "+mRecyclerViewHeight+getHeight());
        lrcAdapter.setData(infoList);
        lrcAdapter.setFooterViewHeight((mRecyclerViewHeight - DensityUtils.dpToPx(mContext, 33)));
        lrcInfoList = infoList;
        if (includeSummaryText()) {
            lrcRecyclerView.setHasSummaryItem(true);
        } else {
            lrcRecyclerView.setHasSummaryItem(false);
        }
        scrollLrcInfo = null;
    }

    public void updateLayoutParams() {
        // The recycler's layout params must be LinearLayout.LayoutParams, or the cast throws;
        // horizontal margins come from lrc_rv_margin.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) lrcRecyclerView.getLayoutParams();
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.lrc_rv_margin), 0, getResources().getDimensionPixelOffset(R.dimen.lrc_rv_margin), 0);
        mRecyclerViewHeight = lrcRecyclerView.getMeasuredHeight();
        RecorderLog.debugTagged(TAG, "updateLayoutParams mRecyclerViewHeight : " + mRecyclerViewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recompute the footer height when the view height changes
        if (h != mRecyclerViewHeight) {
            mRecyclerViewHeight = h;
            lrcAdapter.setFooterViewHeight((mRecyclerViewHeight - DensityUtils.dpToPx(mContext, 33)));
            // A full rebind is needed so the footer row is laid out with its new height.
            lrcAdapter.notifyDataSetChanged();
            RecorderLog.debugTagged(TAG, "onSizeChanged :" + mRecyclerViewHeight);
        }
    }

    /**
     * Skipped silently when the adapter is not yet built; the adapter receives the inserted items
     * together with the open state.
     */
    public void setIsOpenSubRole(List<RecognizeItem> inserItems, boolean isOpen) {
        RecorderLog.debugTagged(TAG, "setIsOpenSubRole   isOpenSubRole=" + isOpen);
        if (lrcAdapter != null) {
            lrcAdapter.setSubRoleOpen(inserItems, isOpen);
        }
    }

    @Override
    public boolean needOffset() {
        return isInsert;
    }

    public RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return lrcRecyclerView.getLayoutManager();
    }

    public void setOnLrcItemClickListener(LrcItemListener onLrcItemClickListener) {
        mOnLrcItemClickListener = onLrcItemClickListener;
    }

    /**
     * Reports whether the summary card still dominates the top of the list. Overseas builds use
     * the expandable summary holder, other builds the plain one. The result is false when no
     * holder is bound or the first visible row is not 0.
     */
    public boolean isOnSummary(){
        View summaryView = null;
        if (OverseasUtils.isOverseas()) {
            if (lrcAdapter.findSummaryExHolder() != null) {
                summaryView = lrcAdapter.findSummaryExHolder().itemView;
            }
        } else {
            if (lrcAdapter.findSummaryHolder() != null) {
                summaryView = lrcAdapter.findSummaryHolder().itemView;
            }
        }
        if (summaryView == null) {
            RecorderLog.debugTagged(TAG,"isOnSummary,no summary");
            return false;
        } else {
            RecyclerView.LayoutManager layoutManager = lrcRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int currentItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (currentItem != 0) {
                    RecorderLog.debugTagged(TAG,"isOnSummary,summary no first");
                    return false;
                }
                int contentHeight = lrcRecyclerView.getHeight();
                int height = summaryView.getHeight();
                int visibleHeight = summaryView.getTop() + height;

                // Cards shorter than two thirds of the list count while over half of the card is
                // visible, taller cards while they cover over half the list. Example with a 1200
                // px list: a 600 px card at top -200 shows 400 > 300, so true; a 1000 px card at
                // top -500 shows 500, not above 600, so false.
                if (height < 2 * contentHeight / 3) {
                    RecorderLog.debugTagged(TAG,"isOnSummary tinyCard height:" + height + " visibleHeight:" + visibleHeight + " contentHeight:" + contentHeight);
                    return visibleHeight > height / 2;
                } else {
                    RecorderLog.debugTagged(TAG,"isOnSummary bigCard height:" + height + " visibleHeight:" + visibleHeight + " contentHeight:" + contentHeight);
                    return visibleHeight > contentHeight / 2;
                }
            } else {
                return false;
            }
        }

    }

    public boolean needScroll() {
        // Assumes a LinearLayoutManager; true only when the first visible row is bound to a plain
        // text holder, and false for summary or other rows or when no holder is found.
        int firstItem = ((LinearLayoutManager)lrcRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = lrcRecyclerView.findViewHolderForAdapterPosition(firstItem);
        if (holder instanceof LrcTextViewHolder) {
            return true;
        }
        return false;
    }
    /**
     * Jumps without animation, with the same duplicate-row check as smoothScrollToPosition but no
     * force option.
     */
    public void scrollToPosition(long startTime) {
        if (lrcAdapter == null) {
            return;
        }
        int position = lrcAdapter.findIndexByTime(startTime);
        if (lastScrollPosition == position) {
            return;
        }
        RecorderLog.debugTagged(TAG,"scrollToPosition position="+position+",lrcAdapter.getMlastFirstIndex()="+lrcAdapter.getMiddleIndex());
        lastScrollPosition = position;
        lrcRecyclerView.scrollToPosition(position);

    }
    public RecognizeItem getCurrentHighLightRecognizeItem() {
        RecorderLog.debugTagged(TAG, "getCurrentHighLightRecognizeItem scrollLrcInfo ： " + scrollLrcInfo+" lrcInfoList : "+lrcInfoList);
        // Falls back from the middle item to the first list item, and to null for an empty list.
        return scrollLrcInfo == null ? lrcInfoList.size() <= 0 ? null : lrcInfoList.get(0) : scrollLrcInfo;
    }

    public void scrollTopBack(boolean isNeedScrollBack) {
        if (lrcRecyclerView instanceof VRecyclerView) {
            ((VRecyclerView) lrcRecyclerView).scrollTopBack(isNeedScrollBack);
        }
    }

    public void setAiSummaryItemAddAnimation() {
        // The animator keeps this view as its OffsetProvider and reads needOffset from it.
        lrcRecyclerView.setItemAnimator(new AiSummaryItemAnimator(this));
    }

    public void addMarkDownAnim(String content) {
        LrcSummaryExTextViewHolder lrcSummaryExTextViewHolder = lrcAdapter.findSummaryExHolder();
        if (lrcSummaryExTextViewHolder != null) {
            lrcSummaryExTextViewHolder.setItemEffect(null);
            // Clears the running effect before setting the final summary text.
            lrcSummaryExTextViewHolder.setSummaryText(content);
        }
    }

    public void stopExSummaryAnim() {
        LrcSummaryExTextViewHolder lrcSummaryExTextViewHolder = lrcAdapter.findSummaryExHolder();
        if (lrcSummaryExTextViewHolder != null) {
            lrcSummaryExTextViewHolder.stopEffect();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener){
        lrcRecyclerView.addOnScrollListener(onScrollListener);
    }

    public String getContent() {
        // Returns the adapter's text from getContent2.
        return lrcAdapter.getContent2();
    }

}
