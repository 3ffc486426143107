/*
 * Shows recognized transcript lines in a scrolling list that follows playback time and lets the
 * user drag it to browse. LrcRecyclerView reports drag start and drag idle to this view. On a drag
 * it shows a divider, the start time of the line the adapter last reported as scrolled to, and a
 * play button, then hides them after the idle delay. Tapping the play button hands that item to
 * the registered LrcItemClickListener and lets automatic scrolling resume. smoothScrollToPosition
 * maps a time to an adapter position and skips the scroll when the position equals the last one it
 * scrolled to.
 */
package com.android.bbksoundrecorder.view.lyrics.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.view.timeview.TimeFormatter;
import com.torviria.core.utils.VThemeIconUtils;

import com.vivo.recordbase.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import r1.ActionReporter;
import r1.AccessibilityHelper;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.ThemeUtils;
import app.ui.AccessibilityUtils;
import r1.AccessibilityUtils2;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class LrcLayoutView extends RelativeLayout {
    private static final String TAG = "SR/" + LrcLayoutView.class.getSimpleName();
    private LrcAdapter lrcAdapter;
    /**
     * Last position sent to smooth scrolling. It starts at 0, so a first time that maps to
     * position 0 does not scroll. It is reset to -1 when the divider hides, so the next time
     * update scrolls even if it maps to the same position.
     */
    private int lastScrollPosition;
    private TextView divideLine;
    private View divideLinePlay;

    /**
     * Item last reported by the adapter's scroll callback. It is null until one is reported and
     * again after setLrcInfoList.
     */
    private RecognizeItem scrollLrcInfo = null;
    private List<RecognizeItem> lrcInfoList = new ArrayList<>();
    private LrcRecyclerView lrcRecyclerView;
    /**
     * Half of this view's height, starting at 0. onSizeChanged compares against it so the adapter
     * is refreshed only when the value really changes.
     */
    private int mRecyclerViewHeightHalf;
    private LrcItemClickListener mOnLrcItemClickListener;
    private TextView divideTime;
    private Context mContext;

    public LrcLayoutView(Context context) {
        this(context, null);
    }

    public LrcLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LrcLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // iniView must run first because initAdapter uses the views it looks up.
        iniView(context);
        initAdapter();
    }

    private void iniView(Context context) {
        mContext = context;
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.view_lrc_layout, this, true);
        lrcRecyclerView = viewGroup.findViewById(R.id.noav_lrc_list);
        divideLinePlay = viewGroup.findViewById(R.id.divide_line_play);
        divideTime = viewGroup.findViewById(R.id.divide_time);
        divideLine = viewGroup.findViewById(R.id.divide_line);
        divideLinePlay.setContentDescription(getResources().getString(R.string.talkback_continue)
                + getResources().getString(R.string.full_stop));
        // This runs during construction, before the first layout pass, so that pass already uses
        // the new margins.
        updateLayoutParams();
    }

    private void initAdapter() {
        divideLinePlay.setOnClickListener(v -> {
            // The button acts only when a listener is registered and a line has been scrolled to;
            // otherwise a tap only logs.
            if (mOnLrcItemClickListener != null && scrollLrcInfo != null) {
                // Clearing the touch flag lets LrcRecyclerView accept smoothScrollToPosition
                // again. Playback following then resumes at once instead of after the idle delay.
                lrcRecyclerView.setTouchScroll(false);
                mOnLrcItemClickListener.onLrcItemClick(scrollLrcInfo);
                divideLine.setVisibility(View.GONE);
                divideLinePlay.setVisibility(View.GONE);
                if (AccessibilityUtils2.isTalkBackEnabled(mContext)) {
                    lrcAdapter.refreshHighlight();
                }
            }
            Logger.debug(TAG, "divideLinePlay.setOnClickListener lrcInfoList : " + lrcInfoList);
        });
        lrcAdapter = new LrcAdapter(lrcInfoList, getContext(), false);
        Logger.debug(TAG, "initAdapter lrcInfoList : " + lrcInfoList);
        // Each line the adapter reports as scrolled to becomes the play button's target. The
        // divider shows its start time, formatted by TimeFormatter.
        lrcAdapter.setOnLrcScrollListener(recognizeInfo -> {
            Logger.debug(TAG, "initAdapter setOnLrcScrollListener scrollLrcInfo: " + scrollLrcInfo);
            scrollLrcInfo = recognizeInfo;
            divideTime.setText(TimeFormatter.formatTime(recognizeInfo.getStartTime()));
        });
        lrcAdapter.setOnLrcItemClickListener(new LrcItemClickListener() {
            @Override
            public void onLrcItemClick(RecognizeItem searchInfo) {
            }

            @Override
            public void onLrcItemLongClick(RecognizeItem searchInfo) {
            }
        });
        lrcRecyclerView.setAdapter(lrcAdapter);

        SpacesItemDecoration spaceItemDecoration;
        // Items are spaced 6 dp apart in compact layout with accessibility enabled, and 8 dp apart
        // otherwise. SpacesItemDecoration puts the gap above every item but the first.
        if (ThemeUtils.isCompactLayout() && AccessibilityHelper.getInstance(getContext()).isEnabled()) {
            spaceItemDecoration = new SpacesItemDecoration(DensityUtils.dp2px(mContext, 6f));
        } else {
            spaceItemDecoration = new SpacesItemDecoration(DensityUtils.dp2px(mContext, 8f));
        }

        // This listener is added only when the key check returns false. On each drag start it
        // posts null on the detail_dismiss_pop_convert_export channel of LiveDataBus.
        if (!AccessibilityUtils.isKeyEnabled("show_pop_convert_export_key")) {
            lrcRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //开始滑动，关闭pop
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        LiveDataBus.getInstance().with("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        lrcRecyclerView.addItemDecoration(spaceItemDecoration);

        // The custom layout manager centres the target line when smooth scrolling.
        lrcRecyclerView.setLayoutManager(new LrcLinearLayoutManager(getContext(), lrcAdapter));
        lrcRecyclerView.setOnTouchScrollingListener(new LrcRecyclerView.TouchScrollListener() {
            @Override
            public void onTouchScrollIdle(long delay) {
                // LrcRecyclerView passes its 5000 ms idle delay here, so the divider hides at the
                // same moment its touch flag clears.
                postDelayed(divideLineRunnable, delay);
                ActionReporter.reportEvent("A107|18|4|10", "7");
            }

            @Override
            public void onTouchScrollStart() {
                // A new drag cancels any pending hide, so the divider stays up while the user
                // keeps browsing; it is shown 10 ms later.
                removeCallbacks(divideLineRunnable);
                postDelayed(() -> {
                    showDivideLine();
                }, 10);
            }

            void showDivideLine() {
                // This acts only while the divider is hidden, so repeated drags do not reapply the
                // content description and backgrounds.
                if (divideLine.getVisibility() == View.GONE) {
                    divideLine.setVisibility(View.VISIBLE);
                    divideLinePlay.setVisibility(View.VISIBLE);
                    divideLinePlay.setContentDescription(getResources().getString(R.string.talkback_continue) + getResources().getString(R.string.full_stop));
                    // When both ThemeUtils.isSkinTheme() and VThemeIconUtils.z() hold, the divider
                    // uses the skin highlight colour at 20% alpha and the skin play background.
                    // Otherwise it uses the default drawable and divide_line_color.
                    if (ThemeUtils.isSkinTheme() && VThemeIconUtils.z()) {
                        divideLinePlay.setBackground(getResources().getDrawable(R.drawable.vigour_soundrecorder_player_slices_shadow_play_background, null));
                        divideLine.setBackgroundColor(getColorWithAlpha(0.2f, getResources().getColor(R.color.skin_result_text_highlight, null)));
                    } else {
                        divideLinePlay.setBackgroundResource(R.drawable.divide_line_play_background);
                        divideLine.setBackgroundColor(getResources().getColor(R.color.divide_line_color, null));
                    }
                }
            }
        });
    }

    public void clearDatas() {
        lrcAdapter.clearData();
    }

    public String getContent() {
        return lrcAdapter.getContent();
    }

    /**
     * Returns the scrolled-to item, or the first line when none has been reported yet. It returns
     * null only when no item was reported and the list is empty.
     */
    public RecognizeItem getCurrentHighLightRecognizeItem() {
        Logger.debug(TAG, "getCurrentHighLightRecognizeItem scrollLrcInfo ： " + scrollLrcInfo + " lrcInfoList : " + lrcInfoList);
        if (scrollLrcInfo == null && !lrcInfoList.isEmpty()) {
            return lrcInfoList.get(0);
        }
        return scrollLrcInfo;
    }

    public void lrcRecyclerViewScrollToPosition(int index) {
        if (lrcRecyclerView == null) {
            return;
        }
        lrcRecyclerView.scrollToPosition(index);
    }

    public void notifyItemChanged(String content, long startTime) {
        lrcAdapter.updateItemContent(content, startTime);
    }

    public void notifyItemInserted(RecognizeItem recognizeInfo) {
        lrcAdapter.insertItem(recognizeInfo);
    }

    /**
     * Example: a height of 1200 px gives 600, which is pushed to the adapter, and every item is
     * rebound. A later height of 1201 px also gives 600 and does nothing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int heightHalf = h / 2;
        if (heightHalf != mRecyclerViewHeightHalf) {
            mRecyclerViewHeightHalf = heightHalf;
            lrcAdapter.setRecyclerViewHeightHalf(heightHalf);
            lrcAdapter.notifyDataSetChanged();
            Logger.debug(TAG, "onSizeChanged :" + mRecyclerViewHeightHalf);
        }
    }

    public void setIsOpenSubRole(List<RecognizeItem> recognizeInfoList, boolean isOpenSubRole) {
        Logger.debug(TAG, "setIsOpenSubRole   isOpenSubRole=" + isOpenSubRole);
        if (this.lrcAdapter != null) {
            lrcAdapter.setIsOpenSubRole(recognizeInfoList, isOpenSubRole);
        }
    }

    public void setLrcInfoList(List<RecognizeItem> lrcInfoList) {
        Logger.debug(TAG, "setLrcInfoList lrcInfoList : " + lrcInfoList);
        Logger.debug(TAG, "setLrcInfoList scrollLrcInfo : " + scrollLrcInfo);
        lrcAdapter.setLrcInfoList(lrcInfoList);
        // The view keeps the same list reference it passes to the adapter, so
        // getCurrentHighLightRecognizeItem reads whatever that list holds.
        this.lrcInfoList = lrcInfoList;
        // Clearing the scrolled item keeps a line from the previous list from being returned or
        // handed to the click listener.
        this.scrollLrcInfo = null;
    }

    public void setOnLrcItemClickListener(LrcItemClickListener onLrcItemClickListener) {
        mOnLrcItemClickListener = onLrcItemClickListener;
    }

    public void smoothScrollToPosition(long currentTime) {
        smoothScrollToPosition(currentTime, false, true);
    }

    /**
     * isReset clears the touch flag first, so the scroll is not swallowed after a recent drag.
     * canScroll false still records the position, so a later call for the same position will not
     * scroll. Example: times that map to positions 3, 3 and 4 give one scroll to 3 and one to 4.
     */
    public void smoothScrollToPosition(long currentTime, boolean isReset, boolean canScroll) {
        Logger.debug(TAG, "smoothScrollToPosition time : " + currentTime + " ,isReset=" + isReset + " ,canScroll=" + canScroll);
        if (lrcAdapter == null) {
            return;
        }

        final int position = lrcAdapter.getPositionForTime(currentTime) ;
        if (lastScrollPosition != position ) {
            Logger.debug(TAG, "position=" + position);
            lastScrollPosition = position;
            if (isReset) {
                lrcRecyclerView.setTouchScroll(false);
            }
            if (canScroll) {
                lrcRecyclerView.smoothScrollToPosition(position);
            }
        } else {
            return;
        }

    }

    public void smoothScrollToPosition(RecognizeItem info) {
        smoothScrollToPosition(info.getStartTime());
    }

    public void updateLayoutParams() {
        RelativeLayout.LayoutParams params = (LayoutParams) lrcRecyclerView.getLayoutParams();
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.detail_large_margin), 0, getResources().getDimensionPixelOffset(R.dimen.detail_large_margin), 0);
    }

    private int getColorWithAlpha(float alpha, int color) {
        // Alpha is scaled to the range 0 to 255 and clamped, and the colour's own alpha is
        // dropped. Example: 0.2f gives 51 (0x33), so a colour 0xFFRRGGBB becomes 0x33RRGGBB.
        int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255)));
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return alphaInt << 24 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Posted from onTouchScrollIdle and cancelled on each new drag. It hides the divider and play
     * button and resets lastScrollPosition.
     */
    private final Runnable divideLineRunnable = new Runnable() {
        @Override
        public void run() {
            //暂停滑动一段时间后隐藏可视区域
            divideLine.setVisibility(View.GONE);
            divideLinePlay.setVisibility(View.GONE);
            lastScrollPosition = -1;
        }
    };
}
