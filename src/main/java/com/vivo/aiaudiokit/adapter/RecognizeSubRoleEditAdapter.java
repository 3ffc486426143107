/*
 * Edits a transcript as a list of rows, where each row is a run of consecutive recognized items
 * from the same speaker. The constructor groups the flat item list into these runs once. Binding
 * joins a run's item texts into one editable field and tags each item's range with a span. Text
 * watchers read those spans back into item contents, flatten every run into one list and pass it
 * to the listener. Playback time (setSelectedId) picks the highlighted run, tapping a speaker
 * title opens a rename dialog whose input is checked before speakers are renumbered, and
 * long-pressing selected text starts a drag in multi-window mode.
 */
package com.vivo.aiaudiokit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.widget.drag.DragTextShadowView;
import com.vivo.aiaudiokit.widget.edittext.EditSummaryViewHolder;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import util.Logger;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordconvert.bean.RecognizeSubRoleItem;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.ui.KeyboardUtils;
import app.ui.RoleUtils;
import app.ui.ShareUtils;
import app.ui.SpeechDialogUtil;
import app.ui.ThemeColorUtils;

import callback2.DialogCallback;
import callback2.RecognizeListCallback;

import tag.ItemTag;
import span.RecognizeItemSpan;
import ui.drag.BitmapDragShadow;

/**
 * Row positions index subRoleItemList, the speaker runs, not the flat data list. The listener set
 * through setListener is called from every text watcher and rename callback, so it must be set
 * before the user can edit or rename.
 */
public class RecognizeSubRoleEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecognizeSubRoleEditAdapter";
    /**
     * When false, every row hides its speaker title; setIsOpenSubRole changes it and rebinds all
     * rows.
     */
    private boolean isOpenSubRole = false;
    /**
     * Id of the run highlighted for the current playback time; rows whose run id matches get the
     * theme color in onBindViewHolder and onEditFocusChanged.
     */
    private int boldItemId;
    /**
     * End offset, within its field's text, of the item whose id equals targetId; written by each
     * setItemContentData that contains that item, and read by requestEditFocus as the cursor
     * offset.
     */
    private int selectStringLength;
    /**
     * Overwritten by every setItemContentData call, so it holds the text of whichever row was
     * bound last.
     */
    private SpannableStringBuilder spanString;
    /**
     * Row index of the previous highlight, rebound by setSelectedId so that its color resets; it
     * starts at 0.
     */
    private int lastBoldPosition;
    /**
     * Only used while the constructor groups items, to tell when the speaker changes.
     */
    private int lastSpeaker = 0;
    RecognizeListCallback listener;
    /**
     * Set to true by text edits and renames and never set back to false by this class; it is
     * passed to every onRecognized call.
     */
    boolean isModified;
    /**
     * The caller's own list object, not a copy; the summary watcher removes and inserts its item
     * at index 0 of this same list.
     */
    List<RecognizeItem> data;
    private Activity activity;
    /**
     * Row whose edit field becomes boldEditText on its next bind; reset to -1 once used.
     */
    private int pendingFocusPosition;
    private EditSummaryViewHolder summaryViewHolder;
    private ArrayList<RecognizeItem> currentSubRoleItems;
    private ArrayList<RecognizeSubRoleItem> subRoleItemList = new ArrayList<>();
    /**
     * Flat list rebuilt from all runs by updateAllItemList; the listener receives this same
     * instance every time.
     */
    private ArrayList<RecognizeItem> allItemList = new ArrayList<>();
    /**
     * Holds one entry per run, each added as false by the constructor.
     */
    private List<Boolean> expandedFlags;
    private MultiWindowViewModel multiWindowViewModel;
    private final RecyclerView recyclerView;
    private int targetId;

    /**
     * Field that last gained focus; insertText writes into it and requestEditFocus moves the
     * cursor in it.
     */
    private EditText boldEditText;

    /**
     * Keeps the caller's data list and splits it into speaker runs; items must already be in
     * playback order, because only adjacent items with equal speakers are merged.
     */
    public RecognizeSubRoleEditAdapter(RecyclerView recyclerView, Activity activity,
        List<RecognizeItem> data, SpannableStringBuilder spannable,
        MultiWindowViewModel multiWindowViewModel) {
        this.multiWindowViewModel = multiWindowViewModel;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.spanString = spannable;
        this.data = data;
        this.expandedFlags = new ArrayList<>();

        // For speakers 1,1,2,1 the loop makes three runs: [a,b], [c], [d]. The first item always
        // opens a run, because currentSubRoleItems is still null then.
        RecognizeSubRoleItem recognizeSubRoleItem = null;
        for (int i = 0; i < data.size(); i++) {
            int currentSpeaker = data.get(i).getSpeaker();
            if (lastSpeaker != currentSpeaker || currentSubRoleItems == null || currentSubRoleItems.isEmpty()) {
                currentSubRoleItems = new ArrayList<>();
                currentSubRoleItems.add(data.get(i));
                recognizeSubRoleItem = new RecognizeSubRoleItem();
                recognizeSubRoleItem.setRecognizeItemList(currentSubRoleItems);
                recognizeSubRoleItem.setSpeakerName(data.get(i).getSpeakerName());
                recognizeSubRoleItem.setSpeaker(data.get(i).getSpeaker());
                recognizeSubRoleItem.setId(data.get(i).getId());
                recognizeSubRoleItem.setStartTime(data.get(i).getStartTime());
                subRoleItemList.add(recognizeSubRoleItem);
                expandedFlags.add(false);
            } else {
                currentSubRoleItems.add(data.get(i));
                if (recognizeSubRoleItem != null) {
                    // The end time is only set when a second item joins a run, so a one-item run
                    // never gets an end time from this loop.
                    recognizeSubRoleItem.setEndTime(data.get(i).getEndTime());
                }
            }
            lastSpeaker = currentSpeaker;
        }

        Logger.d(TAG, "RecognizeSubRoleEditAdapter   mRecognizeSubRoleItemArrayList=" + subRoleItemList);

    }

    /**
     * Reads the system color again on each call, so a changed theme shows up on the next bind or
     * focus change.
     */
    private int getThemeColor() {
        return ThemeColorUtils.refreshSystemColor(activity);
    }

    @Override
    public int getItemCount() {
        return subRoleItemList.size();
    }

    /**
     * Reads the item in the flat data list at the same index as the row and returns 10001, the
     * type used for the summary layout, when that item's text type is 10001; otherwise it returns
     * the default type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < data.size() && data.get(position).getTextType() == 10001) {
            Logger.d(TAG, "getItemViewType   mData.get(position).getTextType() == SmartConstant.TEXT_TYPE_SUMMARY position : " + position);
            return 10001;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.d(TAG, "onBindViewHolder   recognizeViewHolder=" + holder);
        Logger.d(TAG, "onBindViewHolder_position   position=" + position);
        Logger.d(TAG, "onBindViewHolder   mIsOpenSubRole=" + isOpenSubRole);

        // Each bind adds fresh text watchers and listeners. A non-recyclable holder cannot be
        // handed to another position from the pool while it still carries watchers that hold this
        // position.
        holder.setIsRecyclable(false);
        if (subRoleItemList == null || subRoleItemList.isEmpty() || subRoleItemList.get(position) == null) {
            Logger.e(TAG, "onBindViewHolder mData is null");
            return;
        }
        RecognizeSubRoleItem recognizeSubRoleItem = subRoleItemList.get(position);
        List<RecognizeItem> itemList = recognizeSubRoleItem.getRecognizeItemList();
        if (itemList == null || itemList.isEmpty()) {
            Logger.e(TAG, "onBindViewHolder mData is null");
            return;
        }

        if (holder instanceof EditSummaryViewHolder) {
            Logger.d(TAG, "onBindViewHolder   recognizeViewHolder instanceof EditSummaryViewHolder");
            summaryViewHolder = (EditSummaryViewHolder) holder;
            // The cast needs the first item of the row's run to be a SummaryRecognizeItem whenever
            // the summary layout was chosen.
            summaryViewHolder.setEditContentItem((SummaryRecognizeItem) itemList.get(0));
            summaryViewHolder.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Logger.d(TAG, "editSummaryViewHolder afterTextChanged   s=" + s);

                    // Replaces run 0 with just the summary item, then refreshes the copy at data
                    // index 0. An empty summary is removed and not re-added, so clearing the text
                    // drops it from data.
                    RecognizeItem summaryRecognizeItem = summaryViewHolder.getEditContentItem();
                    ArrayList<RecognizeItem> mRecognizeItemList = new ArrayList<>();
                    mRecognizeItemList.add(summaryRecognizeItem);
                    subRoleItemList.get(0).setRecognizeItemList(mRecognizeItemList);

                    Logger.d(TAG, "editSummaryViewHolder afterTextChanged   mData=" + data.size() +
                            "   mRecognizeSubRoleItemArrayList=" + subRoleItemList.size());
                    if (!data.isEmpty() && data.get(0).getTextType() == 10001) {
                        data.remove(0);
                    }

                    if (!TextUtils.isEmpty(summaryRecognizeItem.getContent())) {
                        data.add(0, summaryRecognizeItem);
                    }
                    isModified = true;
                    // Unlike the speech rows, the summary path reports the raw data list, not
                    // allItemList.
                    listener.onRecognized(data, 0, isModified);

                }
            });

        } else if (holder instanceof RecognizeItemViewHolder) {
            RecognizeItemViewHolder mRecognizeItemView = (RecognizeItemViewHolder) holder;

            FontUtils2.setTypefaceWithWeight(mRecognizeItemView.roleTitleView, 70);
            FontUtils2.setTypefaceWithWeight(mRecognizeItemView.contentEdit, 55);
            mRecognizeItemView.contentEdit.setFocusable(true);
            mRecognizeItemView.contentEdit.setFocusableInTouchMode(true);
            // The tag remembers which position and run id this field was last bound for;
            // afterTextChanged skips writing back when the position no longer matches, and
            // onEditFocusChanged compares the id with boldItemId.
            Object tag = mRecognizeItemView.contentEdit.getTag();
            if (tag == null) {
                tag = new ItemTag();
            }
            if (tag instanceof ItemTag) {
                ((ItemTag) tag).setPosition(position);
                ((ItemTag) tag).setId(recognizeSubRoleItem.getId());
            }
            mRecognizeItemView.contentEdit.setTag(tag);
            setItemSpeakerNameData(mRecognizeItemView.roleTitleView, recognizeSubRoleItem, position);
            setItemContentData(mRecognizeItemView.contentEdit, recognizeSubRoleItem, position);

            GlobalUtils.forbidViewNightMode(mRecognizeItemView.contentEdit, 0);
            GlobalUtils.forbidViewNightMode(mRecognizeItemView.roleTitleView, 0);

            // Only the run matching the playback highlight uses the theme color; every other row
            // gets the two normal role colors.
            if (boldItemId == recognizeSubRoleItem.getId()) {
                int themeColor = getThemeColor();
                mRecognizeItemView.contentEdit.setTextColor(themeColor);
                mRecognizeItemView.roleTitleView.setTextColor(themeColor);
            } else {
                mRecognizeItemView.contentEdit.setTextColor(activity.getColor(R.color.text_color_converted_role));
                mRecognizeItemView.roleTitleView.setTextColor(activity.getColor(R.color.text_color_converted_role_name));
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 10001 comes from getItemViewType and selects the summary editor layout; every other type
        // gets a speech row.
        if (viewType == 10001) {
            View inflate = LayoutInflater
                    .from(activity)
                    .inflate(R.layout.text_edit_summary_item_view, parent, false);
            return new EditSummaryViewHolder(inflate);
        } else {
            View inflate =
                    LayoutInflater.from(activity).inflate(R.layout.recognize_edit_text_item, parent, false);;
            return new RecognizeItemViewHolder(inflate);
        }
    }

    /**
     * A speech row: the speaker title above and one multi-line field that holds all item texts of
     * the run.
     */
    public static final class RecognizeItemViewHolder extends RecyclerView.ViewHolder {

        public EditText contentEdit;
        public TextView roleTitleView;

        private RecognizeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            contentEdit = itemView.findViewById(R.id.recognize_content_edit);
            roleTitleView = itemView.findViewById(R.id.recognize_item_role_edit_title);
        }
    }

    /**
     * On gaining focus, the field that had focus before returns to weight 55 and to the theme
     * color if its run is highlighted, or the normal color if not. The new field then gets weight
     * 75 and the theme or bold color. Losing focus does nothing here, because the next focus gain
     * does the reset.
     */
    private void onEditFocusChanged(EditText editText, RecognizeSubRoleItem recognizeItem, View v, boolean hasFocus) {
        Logger.d(TAG, "setOnFocusChangeListener   hasFocus=" + hasFocus);
        if (hasFocus) {
            if (boldEditText != null) {
                FontUtils2.setTypefaceWithWeight(boldEditText, 55);
                try {
                    if (!(boldEditText.getTag() instanceof ItemTag) || boldItemId != ((ItemTag) boldEditText.getTag()).getId()) {
                        boldEditText.setTextColor(activity.getColor(R.color.text_color_converted_role));
                    } else {
                        int themeColor = getThemeColor();
                        boldEditText.setTextColor(themeColor);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "setOnFocusChangeListener   mBoldEditText Exception:" + e);
                }
            }
            boldEditText = editText;
            if (recognizeItem.getId() == boldItemId) {
                int themeColor = getThemeColor();
                boldEditText.setTextColor(themeColor);
            } else {
                boldEditText.setTextColor(activity.getColor(R.color.text_color_converted_bold));
            }
            FontUtils2.setTypefaceWithWeight(boldEditText, 75);
        }
    }

    /**
     * On touch-down it posts on the same bus channel that the rename click uses, then takes focus.
     * Returning false lets the field still handle the touch, for example to place the cursor.
     */
    private static boolean onEditTouch(EditText editText, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LiveDataBus.getInstance().getLiveData("text_edit_stop_play").postValue(null);
            editText.requestFocus();
        }

        return false;
    }

    /**
     * Only in multi-window mode: starts a global drag of the selected text with a bitmap shadow of
     * it. Returning false lets the normal long-press handling, such as the selection menu, still
     * run.
     */
    private boolean onEditLongClick(EditText editText, View v) {
        if (!multiWindowViewModel.isMultiWindow()) {
            return false;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start == -1 || end == -1) {
            return false;
        }
        // A selection can run backwards, so for start 8 and end 3 the dragged text is substring(3,
        // 8).
        String ssb = editText.getText().toString().substring(Math.min(start, end), Math.max(start, end));
        if (TextUtils.isEmpty(ssb)){
            return false;
        }
        ClipData clipData = ShareUtils.createTextClipData(ssb);
        DragTextShadowView dragTextShadowView = new DragTextShadowView(activity);
        dragTextShadowView.setText(ssb);
        View.DragShadowBuilder dragShadowBuilder = new BitmapDragShadow(DragShadowUtils.createBitmap(dragTextShadowView));
        editText.startDragAndDrop(clipData, dragShadowBuilder, null,
            View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        return false;
    }

    /**
     * Moves the playback highlight to the run that covers currentTime and rebinds the old and new
     * rows, so only one row keeps the theme color. currentTime must not be null, because it is
     * unboxed in findPositionByTime.
     */
    public void setSelectedId(Long currentTime) {
        if (subRoleItemList == null) {
            return;
        }
        int selectPosition = findPositionByTime(currentTime);
        // findPositionByTime only returns -1 for an empty run list.
        if (selectPosition == -1) {
            return;
        }
        boldItemId = subRoleItemList.get(selectPosition).getId();
        notifyItemChanged(lastBoldPosition);
        notifyItemChanged(selectPosition);
        lastBoldPosition = selectPosition;
    }

    /**
     * Finds the run that holds the item with this id and scrolls to it. The break only leaves the
     * inner loop, so the last matching run wins. If no item matches, pendingFocusPosition keeps
     * its earlier value and the scroll goes there.
     */
    public void setTargetId(int id) {
        targetId = id;
        if (recyclerView != null && !subRoleItemList.isEmpty()) {
            for (int i = 0; i < subRoleItemList.size(); i++) {
                List<RecognizeItem> itemList = subRoleItemList.get(i).getRecognizeItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).getId() == id) {
                        pendingFocusPosition = i;
                        break;
                    }
                }
            }
            recyclerView.scrollToPosition(pendingFocusPosition);
        }
    }

    public void setIsOpenSubRole(boolean isOpenSubRole) {
        Logger.d(TAG, "setIsOpenSubRole   isOpenSubRole=" + isOpenSubRole);
        this.isOpenSubRole = isOpenSubRole;
        notifyDataSetChanged();
    }

    public void setListener(RecognizeListCallback listener) {
        this.listener = listener;
    }

    /**
     * Time 0 maps to run 0. A time at or after the last run's start maps to the last run.
     * Otherwise the result is the last run whose start time is at or before the time. With starts
     * 0, 5000 and 9000, time 6000 gives 1 and time 9500 gives 2.
     */
    public int findPositionByTime(Long currentPosition) {
        int subRoleItemListCount = subRoleItemList.size();
        if (subRoleItemListCount == 0) {
            return -1;
        }

        int result = 0;
        if (currentPosition != 0) {
            if (currentPosition >= subRoleItemList.get(subRoleItemListCount - 1).getStartTime()) {
                result = subRoleItemListCount - 1;
            } else {
                for (int i = 0; i < subRoleItemListCount; i++) {
                    if (currentPosition >= subRoleItemList.get(i).getStartTime()) {
                        result = i;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works on the flat data list, not on runs. Time 0 with more than four items gives 5. A time
     * at or after the last item's start gives dataCount - 5, so 15 for 20 items. Otherwise it
     * returns the last item whose start is at or before the time, or 0 if there is none.
     */
    public int findScrollPosition(long currentPosition) {
        int dataCount = data.size();
        if (dataCount == 0) {
            return 0;
        }
        int result = 0;
        // 处理currentPosition为0的情况
        if (dataCount > 4 && currentPosition == 0) {
            return 5;
        }
        // 先判断最后一个元素
        if (currentPosition >= data.get(dataCount - 1).getStartTime()) {
            return dataCount - 5;
        }
        for (int i = 0; i < dataCount; i++) {
            if (currentPosition >= data.get(i).getStartTime()) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Guards dismiss() in checkDialogExit2, so it is never called on a dialog whose activity is
     * going away.
     */
    public boolean isActivityAlive() {
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Checks in order: empty text, a leading dot, all spaces, byte length, illegal characters,
     * then emoji. Failed checks call checkDialogExit2(false) so the dialog stays open with an
     * error message, and success calls checkDialogExit2(true).
     */
    public boolean renameEntryCheck(final EditText editText, final TextView textView,
        DialogInterface dialogInterface) {
        Logger.d(TAG, "<renameEntryCheck>,editText = " + editText + "  textView=:" + textView);
        String entryName = editText.getText().toString();
        int inputNameLength = entryName.length();
        if (inputNameLength == 0) {
            checkDialogExit2(dialogInterface, false);
            return false;
        } else if (entryName.startsWith(".")) {
            textView.setTextColor(Color.RED);
            textView.setText(R.string.errorNameStartWidthDot);
            checkDialogExit2(dialogInterface, false);
            return false;
        } else if (FileNameHelper.isAllSpaces(entryName)) {
            textView.setTextColor(Color.RED);
            textView.setText(R.string.errorFileNameAllSpaces);
            checkDialogExit2(dialogInterface, false);
            return false;
        } else if (entryName.getBytes().length > FileNameHelper.maxNameLength) {
            Logger.d(TAG, "<fileRenameEntry>,INPUT_CHAR_MAX_LENGTH = " + FileNameHelper.maxNameLength);
            checkDialogExit2(dialogInterface, false);
            return false;
        } else if (FileNameHelper.hasIllegalChar(entryName)) {
            return false;
        } else if (FileNameHelper.containsEmoji(entryName)) {
            textView.setTextColor(Color.RED);
            textView.setText(R.string.rename_not_support_emoji);
            checkDialogExit2(dialogInterface, false);
            return false;
        }
        checkDialogExit2(dialogInterface, true);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setItemContentData(EditText editText, RecognizeSubRoleItem recognizeItem, int position) {
        Logger.d(TAG, "setItemContentData   recognizeSubRoleItem=" + recognizeItem + "position=" + position);
        if (recognizeItem == null || recognizeItem.getRecognizeItemList().isEmpty()) {
            return;
        }
        List<RecognizeItem> recognizeItems = recognizeItem.getRecognizeItemList();
        StringBuilder stringBuilder = new StringBuilder();
        int size = recognizeItems.size();
        for (int i = 0; i < size; i++) {
            RecognizeItem item = recognizeItems.get(i);
            if (i == size - 1) {
                stringBuilder.append(item.getContent());
            } else {
                stringBuilder.append(item.getContent());
                stringBuilder.append("\n");
            }
        }
        spanString = new SpannableStringBuilder(stringBuilder.toString());
        Logger.d(TAG, "setItemContentData   mSpanString=" + spanString);
        // Rebuilds the same text a second time only to track offsets, so each span lines up with
        // its item's text in spanString.
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < size; k++) {
            RecognizeItem item = recognizeItems.get(k);
            RecognizeItemSpan recognizeItemSpan =
                new RecognizeItemSpan(recognizeItems.get(k));
            int contentStart = sb.length();
            sb.append(recognizeItems.get(k).getContent());
            int contentEnd = sb.length();
            spanString.setSpan(recognizeItemSpan, contentStart, contentEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (item.getId() == targetId) {
                // If the second item above is the target, selectStringLength becomes 6, the offset
                // just after "cde".
                selectStringLength = contentEnd;
            }
            if (k != size - 1) {
                sb.append("\n");
            }
            Logger.d(TAG, "---------setItemContentData   item=" + item + "   k=" + k + "  size=" + size);
        }
        Logger.d(TAG, "setItemContentData   mSelectStringLength=" + selectStringLength + "  mSpanString="
            + spanString);
        // The text is set before the watcher is added, so filling the field does not fire the
        // watcher or mark the text as modified.
        editText.setText(spanString);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s here is still the text before the change.
                isModified = true;

                if (count > 0) {
                    int end = start + count;
                    CharSequence cs = s.subSequence(start, end);
                    String selectText = cs.toString();
                    // A removed line break joins neighbouring items: merge their spans into one
                    if (selectText.contains("\n")) {
                        // A newline at either edge of the removed range widens the range by one
                        // character, so the spans on both sides are found. Deleting the "\n" at
                        // offset 2 of "ab\ncde" gives start 1 and end 4.
                        if (start > 1 && "\n".equals(selectText.substring(0, 1))) {
                            start = start - 1;
                        }
                        if (end < (s.length() - 1) && "\n".equals(selectText.substring(selectText.length() - 1))) {
                            end = end + 1;
                        }

                        Editable ebTemp = editText.getEditableText();
                        RecognizeItemSpan spans[] = ebTemp.getSpans(start, end, RecognizeItemSpan.class);
                        if (spans.length > 0) {
                            int spanStart;
                            int spanEnd;
                            RecognizeItemSpan recognizeItemSpan = spans[0];
                            RecognizeItemSpan lastSpan = spans[0];
                            int beginSpan = ebTemp.getSpanStart(spans[0]);
                            int endSpan = ebTemp.getSpanEnd(spans[0]);
                            // Removes every span found and remembers the earliest-starting and
                            // latest-ending ones. In the example the range becomes 0..6, and the
                            // "ab" item takes the end time of the "cde" item.
                            for (int i = 0; i < spans.length; i++) {
                                spanStart = ebTemp.getSpanStart(spans[i]);
                                if (spanStart < beginSpan) {
                                    beginSpan = spanStart;
                                    recognizeItemSpan = spans[i];
                                }
                                spanEnd = ebTemp.getSpanEnd(spans[i]);
                                if (spanEnd > endSpan) {
                                    endSpan = spanEnd;
                                    lastSpan = spans[i];
                                }
                                ebTemp.removeSpan(spans[i]);
                            }
                            RecognizeItem oneItem = recognizeItemSpan.getItem();
                            RecognizeItem lastItem = lastSpan.getItem();
                            oneItem.setEndTime(lastItem.getEndTime());
                            int color = getThemeColor();
                            // One merged span replaces them, colored with the theme color and
                            // linked to the first item, so the later item has no span left and
                            // drops out of the run on the next write-back.
                            ebTemp.setSpan(new RecognizeItemSpan(oneItem, color, null), beginSpan, endSpan,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Object tag = editText.getTag();
                if (tag instanceof ItemTag) {
                    // Writes back only when the field is still bound to this position and has
                    // focus. The report to the listener below runs either way.
                    if (((ItemTag) tag).getPosition() == position) {
                        if (editText.hasFocus()) {
                            String string = s.toString();
                            int length = string.length();
                            ArrayList<RecognizeItem> recognizeItemList = new ArrayList<>();
                            // The run's item list is rebuilt from the surviving spans, so merged
                            // items drop out. Each item gets the text its span now covers and is
                            // marked with setTextCanConvert(1).
                            RecognizeItemSpan[] spans = s.getSpans(0, length, RecognizeItemSpan.class);
                            for (RecognizeItemSpan span : spans) {
                                RecognizeItem item = span.getItem();
                                if (item != null) {
                                    int spanStart = s.getSpanStart(span);
                                    int spanEnd = s.getSpanEnd(span);
                                    Logger.d(TAG, "afterTextChanged   start1=" + spanStart);
                                    Logger.d(TAG, "afterTextChanged   end1=" + spanEnd);
                                    Logger.d(TAG, "afterTextChanged   length=" + length);
                                    String newContent = "";
                                    try {
                                        // When the span reaches the end of the text, the rest of
                                        // the string is taken instead of a fixed range.
                                        if (spanEnd < length) {
                                            newContent = string.substring(spanStart, spanEnd);
                                        } else {
                                            newContent = string.substring(spanStart);
                                        }
                                        Logger.d(TAG, "afterTextChanged   newContent=" + newContent);
                                    } catch (Exception e) {
                                        Logger.e(TAG, "afterTextChanged   Exception=" + e);
                                    }
                                    item.setTextCanConvert(1);
                                    item.setContent(newContent);
                                    recognizeItemList.add(item);
                                    Logger.d(TAG, "afterTextChanged   RecognizeItem=" + item);
                                }
                            }
                            subRoleItemList.get(position).setRecognizeItemList(recognizeItemList);
                        }
                    }
                }
                Logger.d(TAG, "afterTextChanged   editText.getTag()=" + editText.getTag());
                Logger.d(TAG, "afterTextChanged   s=" + s.toString());
                Logger.d(TAG, "afterTextChanged   editText=" + editText.getEditableText().toString());
                // Flattens every run so that the listener always receives the whole transcript,
                // not just this row.
                updateAllItemList();
                listener.onRecognized(allItemList, position, isModified);
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> onEditFocusChanged(editText, recognizeItem, v, hasFocus));

        editText.setOnTouchListener((v, event) -> onEditTouch(editText, v, event));
        editText.setOnLongClickListener(v -> onEditLongClick(editText, v));
        // Consumes a target set by setTargetId: the field at that row becomes boldEditText, so
        // requestEditFocus puts the cursor there even before the user taps it.
        if (position == pendingFocusPosition) {
            pendingFocusPosition = -1;
            boldEditText = editText;
        }
    }

    /**
     * Shows the speaker title with its role icon only while isOpenSubRole is true and the name is
     * not empty. An empty name returns before the click listener is set, so that title cannot be
     * tapped.
     */
    private void setItemSpeakerNameData(TextView roleTitleView,
        RecognizeSubRoleItem recognizeSubRoleItem, int position) {

        Logger.d(TAG, "setItemSpeakerNameData   recognizeSubRoleItem=" + recognizeSubRoleItem);
        Logger.d(TAG, "setItemSpeakerNameData   position=" + position);
        if (recognizeSubRoleItem == null) {
            return;
        }
        if (isOpenSubRole) {
            roleTitleView.setVisibility(View.VISIBLE);
            final String speakerName = recognizeSubRoleItem.getSpeakerName();
            if (TextUtils.isEmpty(speakerName)) {
                roleTitleView.setVisibility(View.GONE);
                return;
            }

            Drawable mSpeakerDrawable = RoleUtils.getRoleDrawable(recognizeSubRoleItem.getSpeaker(), roleTitleView);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first or the icon would not show.
            mSpeakerDrawable.setBounds(0, 0, mSpeakerDrawable.getMinimumWidth(),
                mSpeakerDrawable.getMinimumHeight());
            roleTitleView.setCompoundDrawables(mSpeakerDrawable, null, null, null);
            roleTitleView.setVisibility(View.VISIBLE);
            roleTitleView.setText(speakerName);
        } else {
            roleTitleView.setVisibility(View.GONE);
        }

        roleTitleView.setOnClickListener(v -> onSpeakerNameClick(position, recognizeSubRoleItem, v));
    }

    /**
     * Ignores rapid repeat taps, opens the rename dialog prefilled with the current name, and
     * posts the same bus signal as a touch on the text.
     */
    private void onSpeakerNameClick(int position, RecognizeSubRoleItem subRoleItem, View v) {
        if (ViewTouchUtils.isFastClick(v)) {
            return;
        }
        Logger.d(TAG, "setOnClickListener position=" + position);
        SpeechDialogUtil.getInstance().showRenameSubRoleDialog(activity,
            new RenameCallback(this, subRoleItem, position)
            , subRoleItem.getSpeakerName());
        LiveDataBus.getInstance().getLiveData("text_edit_stop_play").postValue(null);
    }

    /**
     * Inserts at the cursor of the last focused field and puts the cursor just after the new text:
     * index 4 plus "xyz" puts it at 7. Setting the text again runs the field's watchers, so the
     * change is written back and reported.
     */
    public void insertText(String content) {
        if (boldEditText != null) {
            Editable editable = boldEditText.getText();
            int index = boldEditText.getSelectionStart();
            editable.insert(index, content);
            boldEditText.setText(editable);
            boldEditText.setSelection(index + content.length());
        }

    }

    /**
     * Passing false keeps a rename dialog open after its button is pressed, so the user can
     * correct the name; passing true lets it close. The field must be declared by the dialog's
     * direct superclass; otherwise the lookup throws, only a log follows and the dialog is left as
     * it is.
     */
    public void checkDialogExit2(DialogInterface dialogInterface, boolean isDialogExit) {
        Logger.d(TAG, "<checkDialogExit(DialogInterface dialogRename, " + isDialogExit + ")>");
        if (dialogInterface != null) {
            try {
                // mShowing decides whether dismiss() really closes the dialog
                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
                field.setAccessible(true);
                field.set(dialogInterface, isDialogExit);
                if (isActivityAlive()) {
                    dialogInterface.dismiss();
                }
            } catch (Exception e) {
                Logger.e(TAG, "<checkDialogExit>,Exception = " + e);
            }
        }
    }

    /**
     * Falls back to the summary field when no group field is current. The cursor goes to offset 0
     * there, or to selectStringLength (at most the field's length) in a group field.
     */
    public void requestEditFocus(boolean isSummaryRole) {
        int position = 0;
        EditText currentEditText = null;
        if (isSummaryRole || boldEditText == null) {
            if (summaryViewHolder != null) {
                currentEditText = summaryViewHolder.getContentEditText();
                position = 0;
            }
        } else {
            // selectStringLength may come from another row's bind, so it is clamped: 40 against a
            // 25-character field gives 25.
            position = Math.min(selectStringLength, boldEditText.length());
            currentEditText = boldEditText;
        }
        if (currentEditText != null) {
            KeyboardUtils.showKeyboard(currentEditText);
            currentEditText.requestFocus();
            currentEditText.setSelection(position);
        }
    }
   
    /**
     * Runs are flattened in row order, so the list matches the on-screen order.
     */
    private void updateAllItemList() {
        allItemList.clear();
        for (int i = 0; i < subRoleItemList.size(); i++) {
            List<RecognizeItem> recognizeItems = subRoleItemList.get(i).getRecognizeItemList();
            allItemList.addAll(recognizeItems);
        }
    }

    /**
     * Runs the rename dialog's two buttons. Both rename: onConfirm renames every run that shares
     * the old name and rebinds all rows, while onCancel renames only this run and rebinds its row.
     */
    static final class RenameCallback implements DialogCallback {
        final RecognizeSubRoleEditAdapter adapter;
        final RecognizeSubRoleItem item;
        final int position;

        RenameCallback(RecognizeSubRoleEditAdapter adapter, RecognizeSubRoleItem item,
                int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onConfirm(DialogInterface dialog, String newName, EditText name,
                TextView textView) {
            Logger.d(TAG, "onAllSameRoleRenamedPositiveCallBack positive=" + newName);
            Logger.d(TAG, "onAllSameRoleRenamedPositiveCallBack editText=" + name);
            Logger.d(TAG, "onAllSameRoleRenamedPositiveCallBack textView=" + textView);
            // The check below reads the untrimmed field text, while the trimmed text is what gets
            // applied.
            newName = name.getText().toString().trim();
            if (!adapter.renameEntryCheck(name, textView, dialog)) {
                return;
            }

            adapter.modifySpeakerName(item, newName, true);
            adapter.updateAllItemList();
            adapter.listener.onRecognized(adapter.allItemList, position, adapter.isModified);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel(DialogInterface dialog, String newName, EditText name,
                TextView textView) {
            Logger.d(TAG, "onCurrentRenamePositiveCallBack positive=" + newName);
            Logger.d(TAG, "onCurrentRenamePositiveCallBack editText=" + name);
            Logger.d(TAG, "onCurrentRenamePositiveCallBack textView=" + textView);

            newName = name.getText().toString().trim();
            if (!adapter.renameEntryCheck(name, textView, dialog)) {
                return;
            }
            adapter.modifySpeakerName(item, newName, false);
            adapter.updateAllItemList();
            adapter.listener.onRecognized(adapter.allItemList, position, adapter.isModified);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Renames a run, or with isAllSame every run that has the old name, and renumbers it. An
     * existing name makes it join that speaker's number, and a new name gets one more than the
     * highest number in use. With runs named "A" (1) and "B" (2), renaming "A" to "B" gives
     * speaker 2, and renaming it to "C" gives 3. Runs are never merged, so neighbours that now
     * share a speaker stay separate rows.
     */
    void modifySpeakerName(RecognizeSubRoleItem item, String newName, boolean isAllSame) {
        if (item.getSpeakerName().equals(newName)) {
            return;
        }
        isModified = true;

        // Captured before any change, because the loops below also rename item itself and still
        // have to match the remaining runs by their old name.
        String oldName = item.getSpeakerName();

        // Must come before sameSpeaker is read: this call is what stores the matching speaker's
        // number in sameSpeaker.
        boolean isSame = isSameSpeakerName(newName);
        int maxSpeaker = findMaxSpeaker(item, newName) + 1;

        Logger.d(TAG, "modifyCurrentSpeakerName item=" + item);
        Logger.d(TAG, "modifyCurrentSpeakerName currentSpeakerName=" + newName);
        Logger.d(TAG, "modifyCurrentSpeakerName isSameSpeakerName=" + isSame);
        Logger.d(TAG, "modifyCurrentSpeakerName findMaxSpeaker=" + maxSpeaker);
        if (isAllSame && isSame) {
            for (int i = 0; i < subRoleItemList.size(); i++) {
                RecognizeSubRoleItem itemi = subRoleItemList.get(i);
                if (!TextUtils.equals(oldName, itemi.getSpeakerName())) {
                    continue;
                }
                itemi.setSpeaker(sameSpeaker);
                itemi.setSpeakerName(newName);
                itemi.setTextCanConvert(1);

                for (int j = 0; j < itemi.getRecognizeItemList().size(); j++) {
                    RecognizeItem recognizeItem = itemi.getRecognizeItemList().get(j);
                    Logger.d(TAG, "modifyCurrentSpeakerName1 mData.get(" + i + ").getSpeakerName()="
                        + data.get(i).getSpeakerName());
                    Logger.d(TAG, "modifyCurrentSpeakerName1 item.getSpeakerName()="
                        + item.getSpeakerName());
                    // In the all-runs branch, only items that still carry the old name are
                    // renamed; the single-run branches rename every item of the run.
                    if (TextUtils.equals(oldName, recognizeItem.getSpeakerName())) {
                        recognizeItem.setSpeaker(sameSpeaker);
                        recognizeItem.setSpeakerName(newName);
                        recognizeItem.setTextCanConvert(1);
                    }
                }
            }
        } else {
            if (isSame) {
                Logger.d(TAG, "modifyCurrentSpeakerName2 sameSpeaker=" + sameSpeaker);
                Logger.d(TAG, "modifyCurrentSpeakerName2 currentSpeakerName=" + newName);
                item.setSpeaker(sameSpeaker);
                item.setSpeakerName(newName);
                item.setTextCanConvert(1);

                for (int i = 0; i < item.getRecognizeItemList().size(); i++) {
                    RecognizeItem recognizeItem = item.getRecognizeItemList().get(i);
                    Logger.d(TAG, "modifyCurrentSpeakerName1 mData.get(" + i + ").getSpeakerName()="
                        + data.get(i).getSpeakerName());
                    Logger.d(TAG, "modifyCurrentSpeakerName1 item.getSpeakerName()="
                        + item.getSpeakerName());
                    recognizeItem.setSpeaker(sameSpeaker);
                    recognizeItem.setSpeakerName(newName);
                    recognizeItem.setTextCanConvert(1);
                }
            } else {
                if (isAllSame) {
                    for (int i = 0; i < subRoleItemList.size(); i++) {
                        RecognizeSubRoleItem itemi = subRoleItemList.get(i);
                        if (!TextUtils.equals(oldName, itemi.getSpeakerName())) {
                            continue;
                        }
                        itemi.setSpeaker(maxSpeaker);
                        itemi.setSpeakerName(newName);
                        itemi.setTextCanConvert(1);

                        for (int j = 0; j < itemi.getRecognizeItemList().size(); j++) {
                            RecognizeItem recognizeItem = itemi.getRecognizeItemList().get(j);
                            Logger.d(TAG, "modifyCurrentSpeakerName3 mData.get(" + i
                                + ").getSpeakerName()=" + data.get(i).getSpeakerName());
                            Logger.d(TAG, "modifyCurrentSpeakerName3 item.getSpeakerName()="
                                + item.getSpeakerName());
                            Logger.d(TAG, "modifyCurrentSpeakerName3 findMaxSpeaker=" + maxSpeaker);
                            recognizeItem.setSpeaker(maxSpeaker);
                            recognizeItem.setSpeakerName(newName);
                            recognizeItem.setTextCanConvert(1);
                        }
                    }
                } else {
                    Logger.d(TAG, "modifyCurrentSpeakerName4 findMaxSpeaker=" + maxSpeaker);
                    Logger.d(TAG, "modifyCurrentSpeakerName4 currentSpeakerName=" + newName);
                    item.setSpeaker(maxSpeaker);
                    item.setSpeakerName(newName);
                    item.setTextCanConvert(1);

                    for (int i = 0; i < item.getRecognizeItemList().size(); i++) {
                        RecognizeItem recognizeItem = item.getRecognizeItemList().get(i);
                        Logger.d(TAG, "modifyCurrentSpeakerName4 mData.get(" + i
                            + ").getSpeakerName()=" + data.get(i).getSpeakerName());
                        Logger.d(TAG, "modifyCurrentSpeakerName4 item.getSpeakerName()="
                            + item.getSpeakerName());
                        recognizeItem.setSpeaker(maxSpeaker);
                        recognizeItem.setSpeakerName(newName);
                        recognizeItem.setTextCanConvert(1);
                    }
                }
            }
        }
    }

    /**
     * Speaker number of the first run whose name matched in the last isSameSpeakerName call that
     * returned true.
     */
    private int sameSpeaker;

    private boolean isSameSpeakerName(String speakerName) {
        for (int i = 0; i < subRoleItemList.size(); i++) {
            if (TextUtils.equals(speakerName, subRoleItemList.get(i).getSpeakerName())) {
                sameSpeaker = subRoleItemList.get(i).getSpeaker();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the highest speaker number among item and all runs; the caller adds one to get a
     * number no run uses yet.
     */
    private int findMaxSpeaker(RecognizeSubRoleItem item, String entryName) {
        int maxSpeaker = item.getSpeaker();
        for (int i = 0; i < subRoleItemList.size(); i++) {
            maxSpeaker = Math.max(maxSpeaker, subRoleItemList.get(i).getSpeaker());
        }
        Logger.d(TAG, "findMaxSpeaker maxSpeaker=" + maxSpeaker);
        return maxSpeaker;
    }
}
