/*
 * Backs a scrolling transcript list. updateData copies the recognized rows, inserts two padding
 * rows after any leading summary row, appends a footer row at the end, and builds a plain-text
 * copy in contentBuilder. viewHolders runs parallel to allLrcData and holds the holder last bound
 * at each position, or null. Scroll callbacks from LrcRecyclerView use those holders to fade rows
 * by distance from the centre and to move the highlight tracked in middleIndex. A confirmed close
 * on a summary row drops row 0 and rebinds the padding row below it, and every insert or removal
 * must edit both lists at the same index.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.Logger;

import callbacks2.ClickListenerWrapper;

import java.util.ArrayList;
import java.util.List;

import app.ui.ThemeColorUtils;
import app.ui.SpeechDialogUtil;

/**
 * Rows are RecognizeItem entries. Text type 10001 marks a summary row, 1001 and 1002 mark the top
 * padding rows, and the view types chosen from these pick which holder is created.
 */
public class LrcAdapter extends RecyclerView.Adapter<LrcBaseViewHolder> {
    private static final String TAG = "SR/LrcAdapter";
    // 中间行上下参与渐变的行数
    private static int fadeLineRange = 3;
    private final RelativeLayout.LayoutParams normalLayoutParams;
    private final RelativeLayout.LayoutParams footerLayoutParams;
    /**
     * Rows in adapter order, including the inserted padding and footer rows; getItemCount reports
     * its size.
     */
    private List<RecognizeItem> allLrcData = new ArrayList<>();
    private Context context;
    /**
     * Slot i holds the holder most recently bound at position i, or null before its first bind;
     * updateData, insertItem and the close handlers keep this list the same length as allLrcData.
     */
    private List<LrcBaseViewHolder> viewHolders = new ArrayList<>();

    /**
     * When true, updateData writes speaker names into the text copy and text rows show their
     * speaker titles; it is set only through setSubRoleOpen.
     */
    private boolean openSubRole = false;
    /**
     * Plain-text copy of the transcript, rebuilt by updateData and returned by getContent2.
     */
    private StringBuilder contentBuilder = new StringBuilder();

    /**
     * Turns on the distance-based fade in onScrollingMiddle.
     */
    private boolean needLrcAlpha;
    private LrcItemListener onItemClickListener;
    private ItemSelectListener middleItemListener;
    /**
     * Position of the highlighted row; starts at 0 and is moved by onScrollingMiddle.
     */
    private int middleIndex;
    private int footerViewHeight;
    /**
     * Raised by insertItem and replaceItem, handed to the next summary holder that is created,
     * then cleared.
     */
    private boolean summaryDirty;

    public LrcAdapter(List<RecognizeItem> allLrcData, Context context, boolean needLrcAlpha) {
        this.context = context;
        this.needLrcAlpha = needLrcAlpha;
        normalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // footerViewHeight is still 0 here, so the footer height comes only from
        // setFooterViewHeight, which edits this same params object.
        footerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footerViewHeight);
        Logger.debugTagged(TAG, " LrcAdapter mFooterViewHeight : " + footerViewHeight);
    }

    private void onLrcItemClick(RecognizeItem lrcData, View view) {
        if (onItemClickListener != null) {
            Logger.debugTagged(TAG, "onBindViewHolder onItemClickListener lrcData->" + lrcData);
            onItemClickListener.onItemClick(lrcData);
        }
    }

    /**
     * Only text holders take the fade; padding holders, summary holders and empty slots are left
     * as they are.
     */
    private void setItemAlpha(int index, float alpha) {
        if (index < 0) {
            return;
        }

        if (viewHolders.get(index) != null && viewHolders.get(index) instanceof LrcTextViewHolder) {
            ((LrcTextViewHolder) viewHolders.get(index)).setContentAlpha(alpha);
        }
    }

    /**
     * Example: first=10, last=20, middle=15 gives a top fade index of 13 and a bottom fade index
     * of 18. Rows 10 and 20 get 0.1, rows 11, 12 and 19 get 0.4, rows 13 and 18 get 0.7, and rows
     * 14 to 17 stay at 1. The min() caps each fade band at fadeLineRange rows but shrinks it when
     * the middle is nearer an edge.
     */
    private void updateLrcAlpha(int firstVisibleIndex, int lastVisibleIndex, int middleIndex) {
        int holderCount = viewHolders.size();
        int middleTopFadeIndex = firstVisibleIndex + Math.min(fadeLineRange, middleIndex - firstVisibleIndex);
        int middleBottomFadeIndex = middleIndex + Math.min(fadeLineRange, lastVisibleIndex - middleIndex);

        for (int i = 0; i < holderCount; i++) {

            if (i < firstVisibleIndex || i > lastVisibleIndex) {
                // 超出范围的item
                continue;
            }

            if (i == firstVisibleIndex || i == lastVisibleIndex) {
                // 可视范围的第一个和最后一个item
                setItemAlpha(i, 0.1f);
                continue;
            }

            if ((i > firstVisibleIndex && i < middleTopFadeIndex) || (i < lastVisibleIndex && i > middleBottomFadeIndex)) {
                // 在渐变范围内
                setItemAlpha(i, 0.4f);
                continue;
            }

            if (i == middleTopFadeIndex || i == middleBottomFadeIndex) {
                // 渐变的边界元素
                setItemAlpha(i, 0.7f);
                continue;
            }

            // 中间item
            setItemAlpha(i, 1f);
        }
    }

    private void updateData(List<RecognizeItem> list) {
        contentBuilder.setLength(0);

        // A null or empty list clears only the text copy and leaves the current rows and holders
        // as they are.
        if (list == null) {
            return;
        }

        int listSize = list.size();

        if (listSize <= 0) {
            return;
        }

        allLrcData.clear();

        String lastSpeakerName = "";
        for (int i = 0; i < listSize; i++) {
            allLrcData.add(list.get(i));
            // A speaker name goes on its own line before the first row of each speaker run;
            // summary rows are skipped and do not break the run.
            if (com.vivo.recordbase.core.utils.GlobalUtils.isSupportSubRoleConvert() && openSubRole) {
                if (list.get(i).getTextType() != 10001) {
                    String currentSpeakerName = list.get(i).getSpeakerName();
                    if (!TextUtils.isEmpty(currentSpeakerName) && !lastSpeakerName.equals(currentSpeakerName)) {
                        // The extra blank line is written only from index 2 on, so a speaker
                        // change at index 0 or 1 adds no empty line before the name. Example: rows
                        // X:"hi", X:"yo", Y:"ok" give "X\nhi\nyo\n\nY\nok".
                        if (i > 1) {
                            contentBuilder.append("\n");
                        }
                        contentBuilder.append(currentSpeakerName);
                        contentBuilder.append("\n");
                        lastSpeakerName = currentSpeakerName;
                    }
                }
            }

            // A summary row adds no text but still gets a line break unless it is last, which
            // leaves an empty line in the copy.
            if (list.get(i).getTextType() != 10001) {
                contentBuilder.append(list.get(i).getContent());
            }
            if (i != listSize - 1) {
                contentBuilder.append("\n");
            }
        }

        // Every inserted row copies the first row's record file id.
        int recordId = 0;
        if (!allLrcData.isEmpty()) {
            recordId = allLrcData.get(0).getRecFileId();
        }

        // 开头添加两行信息
        RecognizeItem firstEmptyLineItem = new RecognizeItem();
        firstEmptyLineItem.setRecFileId(recordId);
        firstEmptyLineItem.setStartTime(0);
        firstEmptyLineItem.setTextType(1001);
        // Padding rows go after a leading summary row so that it stays at position 0, which the
        // close handlers and onBindViewHolder rely on. Example: [S, A, B] becomes [S, P1, P2, A,
        // B, F], and [A, B] becomes [P1, P2, A, B, F].
        if (allLrcData.get(0).getTextType() == 10001) {
            allLrcData.add(1, firstEmptyLineItem);
        } else {
            allLrcData.add(0, firstEmptyLineItem);
        }

        RecognizeItem secondEmptyLineItem = new RecognizeItem();
        secondEmptyLineItem.setRecFileId(recordId);
        secondEmptyLineItem.setStartTime(0);
        secondEmptyLineItem.setTextType(1002);
        // Row 0 is unchanged by the first insert, so this takes the same branch as the one above.
        if (allLrcData.get(0).getTextType() == 10001) {
            allLrcData.add(2, secondEmptyLineItem);
        } else {
            allLrcData.add(1, secondEmptyLineItem);
        }

        // 结尾添加一行信息
        RecognizeItem lastItem = list.get(listSize - 1);
        RecognizeItem emptyItem = new RecognizeItem();
        emptyItem.setRecFileId(recordId);
        emptyItem.setStartTime(lastItem.getEndTime());
        allLrcData.add(emptyItem);

        // Every slot starts empty because positions may now map to different rows;
        // onBindViewHolder refills them.
        viewHolders.clear();
        for (int i = 0; i < allLrcData.size(); i++) {
            viewHolders.add(null);
        }
    }

    /**
     * Called from LrcRecyclerView's scrolling listener. The row at firstVisibleIndex is the one
     * reported and highlighted; the middleIndex argument only feeds the fade pass.
     */
    private void onScrollingMiddle(int firstVisibleIndex, int lastVisibleIndex, int middleIndex) {
        Logger.debugTagged(TAG, "onAttachedToRecyclerView firstIndex=" + firstVisibleIndex + " lastIndex=" + lastVisibleIndex + " middleIndex=" + middleIndex + " isNeedLrcAlpha : " + needLrcAlpha);

        // 更新透明度
        if (needLrcAlpha) {
            updateLrcAlpha(firstVisibleIndex, lastVisibleIndex, middleIndex);
        }

        if (firstVisibleIndex >= allLrcData.size()) {
            Logger.debugTagged(TAG, "onAttachedToRecyclerView middleIndex is Illegal index");
            return;
        }

        // 通知当前焦点元素
        RecognizeItem item = allLrcData.get(firstVisibleIndex);
        // setMiddleItemListener must have been called before the first scroll callback, because
        // the listener is used here without a null check.
        middleItemListener.onItemSelected(item);

        if (firstVisibleIndex >= viewHolders.size()) {
            Logger.debugTagged(TAG, "onAttachedToRecyclerView middleIndex is Illegal index");
            return;
        }

        // 更新非高亮文字颜色
        if (this.middleIndex != firstVisibleIndex && this.middleIndex < viewHolders.size() && this.middleIndex >= 0) {
            Logger.debugTagged(TAG, "onAttachedToRecyclerView middleIndex=" + firstVisibleIndex);
            LrcBaseViewHolder viewHolder = viewHolders.get(this.middleIndex);
            if (viewHolder instanceof LrcTextViewHolder) {
                ((LrcTextViewHolder) viewHolder).updateTextColor();
            }
            this.middleIndex = firstVisibleIndex;
        }

        // 更新高亮文字颜色
        LrcBaseViewHolder viewHolder = viewHolders.get(firstVisibleIndex);
        if (viewHolder instanceof LrcTextViewHolder) {
            ((LrcTextViewHolder) viewHolder).setConvertedColors();
        }
    }

    /**
     * 确认删除后移除首项
     */
    private void onCloseConfirm(DialogInterface dialog, int which) {
        // Assumes the summary row sits at position 0. After the removal, the 1002 padding row
        // moves to position 1, and rebinding it with row 0 no longer a summary hides its content
        // title. The removed row's record file id is then reported through onPositionChanged.
        Logger.debugTagged(TAG, "onCloseClick 2which=" + which + "mOnLrcItemClickListener : " + onItemClickListener);
        if (allLrcData == null || allLrcData.isEmpty() || allLrcData.size() <= 0) {
            Logger.logError(TAG, "Invalid position or empty list");
            return;
        }
        int id = allLrcData.get(0).getRecFileId();
        allLrcData.remove(0);
        viewHolders.remove(0);
        notifyItemRemoved(0);
        notifyItemChanged(1);

        if (onItemClickListener != null) {
            onItemClickListener.onPositionChanged(id);
        }
    }

    private void showCloseDialog() {
        Logger.debugTagged(TAG, "onCloseClick");
        // The context must be an Activity; any other context fails at this cast.
        SpeechDialogUtil.getInstance().showDeleteSummaryDialog((Activity) this.context, ClickListenerWrapper.wrap(this::onCloseConfirm));
    }


    /**
     * 确认删除后移除首项
     */
    private void onCloseConfirmSub(DialogInterface dialog, int which) {
        // Same steps as onCloseConfirm, reached from the overseas summary holder's close action.
        Logger.debugTagged(TAG, "onCloseClick 2which=" + which + "mOnLrcItemClickListener : " + onItemClickListener);
        if (allLrcData == null || allLrcData.isEmpty() || allLrcData.size() <= 0) {
            Logger.logError(TAG, "Invalid position or empty list");
            return;
        }
        int id = allLrcData.get(0).getRecFileId();
        allLrcData.remove(0);
        viewHolders.remove(0);
        notifyItemRemoved(0);
        notifyItemChanged(1);

        if (onItemClickListener != null) {
            onItemClickListener.onPositionChanged(id);
        }
    }

    private void showCloseSubDialog() {
        Logger.debugTagged(TAG, "onCloseClick");
        // As in showCloseDialog, the context must be an Activity.
        SpeechDialogUtil.getInstance().showDeleteSummaryDialog((Activity) this.context, ClickListenerWrapper.wrap(this::onCloseConfirmSub));
    }

    /**
     * Reached from a tap on a text row's content; it makes the same listener call as a tap on the
     * whole row.
     */
    private void onLrcItemClickSub(RecognizeItem lrcData, View view) {
        if (onItemClickListener != null) {
            Logger.debugTagged(TAG, "onBindViewHolder 2onItemClickListener lrcData->" + lrcData);
            onItemClickListener.onItemClick(lrcData);
        }
    }


    /**
     * Appends text to the last transcript row, just above the footer row that updateData always
     * adds at the end. The duration argument is not used.
     */
    public void appendContent(String content, long duration) {
        int size = allLrcData.size();
        // With fewer than two rows there is no row before the footer to extend.
        if (size <= 1) {
            return;
        }

        RecognizeItem item = allLrcData.get(size - 2);
        String curContent = item.getContent();
        item.setContent(curContent + content);
        notifyItemChanged(size - 2);
    }

    /**
     * The row count stays the same, so viewHolders is not touched. The summary flag is raised both
     * for summary holders created later and on the one already bound.
     */
    public void replaceItem(RecognizeItem item, int index) {
        allLrcData.remove(index);
        allLrcData.add(index, item);
        Logger.debugTagged(TAG, "notifyItemReplace allLrcData.size = " + allLrcData.size());
        summaryDirty = true;
        LrcSummaryTextViewHolder summaryViewHolder = findSummaryHolder();
        if (summaryViewHolder != null) {
            summaryViewHolder.setInsertSummary(true);
        }
        notifyItemChanged(index);
    }


    public void insertItem(RecognizeItem item, int index) {
        allLrcData.add(index, item);
        Logger.debugTagged(TAG, "notifyItemInserted allLrcData.size = " + allLrcData.size());
        // The null slot keeps viewHolders aligned with allLrcData, so later positions still map to
        // their holders.
        viewHolders.add(index, null);
        summaryDirty = true;
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(@NonNull LrcBaseViewHolder lrcViewHolder, int position) {
        if (allLrcData.isEmpty()) {
            Logger.logError(TAG, "onBindViewHolder allLrcData is null");
            return;
        }
        RecognizeItem lrcData = allLrcData.get(position);
        if (lrcData == null) {
            Logger.logError(TAG, "onBindViewHolder lrcData is null");
            return;
        }

        // Binding a summary row also rebinds the holder at position 2, the 1002 padding row that
        // follows a leading summary, with animation on so its content title fades in. Reading slot
        // 2 needs at least three slots, which updateData provides whenever the summary is row 0.
        if (lrcViewHolder instanceof LrcSummaryTextViewHolder) {
            LrcSummaryTextViewHolder lrcSummaryViewHolder = (LrcSummaryTextViewHolder) lrcViewHolder;

            Logger.debugTagged(TAG, "onBindViewHolder lrcViewHolder instanceof  LrcSummaryTextViewHolder : " + viewHolders.get(2));
            if (viewHolders.get(2) instanceof LrcFirstItemViewHolder) {
                ((LrcFirstItemViewHolder) viewHolders.get(2)).bindItem(2, allLrcData.get(2), true, true);
            }
            lrcSummaryViewHolder.bind(allLrcData.get(position), this::showCloseDialog);
        }

        // Same as the branch above for the overseas summary holder, whose close action goes
        // through the Sub dialog path.
        if (lrcViewHolder instanceof LrcSummaryExTextViewHolder) {
            LrcSummaryExTextViewHolder lrcSummaryViewHolder = (LrcSummaryExTextViewHolder) lrcViewHolder;

            Logger.debugTagged(TAG, "onBindViewHolder lrcViewHolder instanceof  LrcSummaryTextViewHolder : " + viewHolders.get(2));
            if (viewHolders.get(2) instanceof LrcFirstItemViewHolder) {
                ((LrcFirstItemViewHolder) viewHolders.get(2)).bindItem(2, allLrcData.get(2), true, true);
            }
            lrcSummaryViewHolder.bind(allLrcData.get(position), this::showCloseSubDialog);
        }

        // The padding holder's title shows only when row 0 is a summary, and no animation is
        // played here.
        if (lrcViewHolder instanceof LrcFirstItemViewHolder) {
            ((LrcFirstItemViewHolder) lrcViewHolder).bindItem(position, allLrcData.get(position), allLrcData.get(0).getTextType() == 10001, false);
        }

        if (lrcViewHolder instanceof LrcTextViewHolder) {
            LrcTextViewHolder textViewHolder = (LrcTextViewHolder) lrcViewHolder;
            // 更新文字
            textViewHolder.bindContent(lrcData.getContent(), view -> onLrcItemClickSub(lrcData, view));
            lrcViewHolder.itemView.setOnClickListener(view -> onLrcItemClick(lrcData, view));

            // 设置标题
            if (openSubRole) {
                textViewHolder.bindSpeakerTitle(position, allLrcData);
            } else {
                textViewHolder.hideRoleTitle();
            }

            // 更新文字颜色
            if (position == middleIndex) {
                textViewHolder.setConvertedColors();
            } else {
                textViewHolder.updateTextColor();
            }

            textViewHolder.updateMargin(openSubRole, position);
        }


        // Records which holder now shows this position so that scroll callbacks and the find
        // methods can reach it.
        if (viewHolders.get(position) != lrcViewHolder) {
            viewHolders.set(position, lrcViewHolder);
        }

        // The last row is the footer added by updateData. It takes the height from
        // setFooterViewHeight and is hidden from accessibility services.
        if (position == allLrcData.size() - 1) {
            viewHolders.get(position).itemView.setLayoutParams(footerLayoutParams);
            viewHolders.get(position).itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            viewHolders.get(position).itemView.setLayoutParams(normalLayoutParams);
        }

        // Clears any view alpha left on the recycled itemView; the fade pass works on content
        // alpha through setContentAlpha instead.
        viewHolders.get(position).itemView.setAlpha(1f);
    }

    @Override
    public LrcBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.info(TAG, "onCreateViewHolder");
        View view;
        // View types are separate from text types. 1000 and 1001 are the domestic and overseas
        // summary layouts, 2000 covers both padding rows, and any other type is a text row.
        if (viewType == 1000) {
            view = LayoutInflater.from(context).inflate(R.layout.list_summary_item_view, parent, false);
            // summaryDirty is handed to this holder once and then cleared, so only the first
            // summary holder created after an insert or replace receives it.
            LrcSummaryTextViewHolder lrcTextViewHolder = new LrcSummaryTextViewHolder(view, summaryDirty);
            summaryDirty = false;
            return lrcTextViewHolder;
        } else if (viewType == 1001) {
            view = LayoutInflater.from(context).inflate(R.layout.list_summary_ex_item_view, parent, false);
            return new LrcSummaryExTextViewHolder(view);
        } else if (viewType == 2000) {
            view = LayoutInflater.from(context).inflate(R.layout.list_lrc_first_empty_view, parent, false);
            return new LrcFirstItemViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lrc_list_item, parent, false);
            // The theme background is applied to text rows only when system colors are on and that
            // background is not plain white.
            if (ThemeColorUtils.shouldApplySystemColor(context) && ThemeColorUtils.getBackgroundColor(context) != Color.WHITE) {
                view.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
            }
            return new LrcTextViewHolder(view);
        }
    }

    /**
     * Focuses the middle row only when it holds a summary or text holder; padding rows, other
     * holders and unbound (null) slots are skipped.
     */
    public void focusCurrentItem() {
        // middleIndex must be a valid index into viewHolders, or this get throws.
        LrcBaseViewHolder lrcBaseViewHolder = viewHolders.get(middleIndex);
        if (lrcBaseViewHolder instanceof LrcSummaryTextViewHolder) {
            ((LrcSummaryTextViewHolder) lrcBaseViewHolder).getContentView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        } else if (lrcBaseViewHolder instanceof LrcTextViewHolder) {
            ((LrcTextViewHolder) lrcBaseViewHolder).contentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
    }

    public void setSubRoleOpen(List<RecognizeItem> list, boolean isOpenSubRole) {
        Logger.debugTagged(TAG, "setIsOpenSubRole   isOpenSubRole=" + isOpenSubRole);
        // The flag is set before updateData because updateData reads it to decide whether speaker
        // names go into the text copy.
        this.openSubRole = isOpenSubRole;
        updateData(list);
        notifyDataSetChanged();
    }

    public void setData(List<RecognizeItem> list) {
        // A full refresh follows because the padding and footer rows shift every position.
        updateData(list);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(LrcItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMiddleItemListener(ItemSelectListener middleItemListener) {
        this.middleItemListener = middleItemListener;
    }

    /**
     * This edits the params object shared by every footer bind, so the footer takes the new height
     * on its next bind.
     */
    public void setFooterViewHeight(int mFooterViewHeight) {
        Logger.debugTagged(TAG, "setmFooterViewHeight mFooterViewHeight : " + mFooterViewHeight);
        this.footerViewHeight = mFooterViewHeight;
        footerLayoutParams.height = mFooterViewHeight;
    }

    @Override
    public int getItemCount() {
        return allLrcData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (allLrcData.isEmpty()) {
            return super.getItemViewType(position);
        }
        // Overseas builds get summary view type 1001 and others get 1000; text types 1001 and
        // 1002, the padding rows, share view type 2000.
        if (allLrcData.get(position).getTextType() == 10001) {
            return !OverseasUtils.isOverseas() ? 1000 : 1001;
        } else if (allLrcData.get(position).getTextType() == 1001
                || allLrcData.get(position).getTextType() == 1002) {
            return 2000;
        }
        // Other rows take the default view type 0, which onCreateViewHolder turns into a text row.
        return super.getItemViewType(position);
    }

    public void clearData() {
        allLrcData.clear();
        notifyDataSetChanged();
    }

    public String getContent2() {
        // Returns the text built by the last updateData call, or an empty string after a call with
        // a null or empty list.
        return contentBuilder.toString();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only LrcRecyclerView delivers scroll callbacks; with any other RecyclerView no fade or
        // highlight updates happen.
        if (recyclerView instanceof LrcRecyclerView) {
            ((LrcRecyclerView) recyclerView).setOnScrollingListener((firstVisibleIndex, lastVisibleIndex, middleIndex) -> this.onScrollingMiddle(firstVisibleIndex, lastVisibleIndex, middleIndex));
        }
    }

    /**
     * Returns the last row that starts more than duration before the footer's start time, stopping
     * at the first row inside that window, or 0 if row 0 is already inside it. Example: start
     * times [0, 0, 1000, 5000, 9000, 12000] with duration 4000 give 3. The list must be non-empty.
     */
    int findIndexByDuration(long duration) {
        int targetIndex = 0;
        long lastTime = allLrcData.get(allLrcData.size() - 1).getStartTime();
        for (int i = 0; i < allLrcData.size(); i++) {
            long time = allLrcData.get(i).getStartTime();
            if (lastTime - time <= duration) {
                break;
            }
            targetIndex = i;
        }
        return targetIndex;
    }

    public LrcSummaryExTextViewHolder findSummaryExHolder() {
        // Scans bound slots in order and returns the first overseas summary holder, or null when
        // none has been bound.
        int count = viewHolders.size();
        for (int i = 0; i < count; i++) {
            LrcBaseViewHolder holder = viewHolders.get(i);
            if (holder instanceof LrcSummaryExTextViewHolder) {
                return (LrcSummaryExTextViewHolder) holder;
            }
        }
        return null;
    }

    public LrcSummaryTextViewHolder findSummaryHolder() {
        // Scans bound slots in order and returns the first domestic summary holder, or null when
        // none has been bound.
        int count = viewHolders.size();
        for (int i = 0; i < count; i++) {
            LrcBaseViewHolder holder = viewHolders.get(i);
            if (holder instanceof LrcSummaryTextViewHolder) {
                return (LrcSummaryTextViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Returns the highest index whose start time is at or before time. A time of 0 or an empty
     * list gives 0, and a time at or past the footer's start gives the last row before the footer.
     * Example: start times [0, 0, 1000, 5000, 9000, 12000] with time 6000 give 3.
     */
    int findIndexByTime(long time) {
        int targetIndex = 0;
        int size = allLrcData.size();
        if (time == 0 || size == 0) {
            return 0;
        }

        long lastTime = allLrcData.get(size - 1).getStartTime();
        if (time >= lastTime) {
            return size - 2;
        }

        for (int i = 0; i < size; i++) {
            long curTime = allLrcData.get(i).getStartTime();
            if (time >= curTime) {
                targetIndex = i;
                continue;
            }
        }
        return targetIndex;
    }

    public int getMiddleIndex() {
        return middleIndex;
    }
}
