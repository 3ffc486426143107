/*
 * Groups a flat list of recognized speech segments into runs of consecutive segments by the same
 * speaker, and shows each run as one editable row with an optional speaker label. The constructor
 * builds the runs once. Binding a row joins its segments' text with newlines and marks each
 * segment's range with a RecognizeItemSpan, so later edits can be mapped back to segments. After
 * an edit or a rename, the runs are flattened into allItems and passed to the change listener with
 * the row position and the contentChanged flag. Playback progress picks the run to highlight, and
 * boldEditText records the editor used for focus restoration and text insertion.
 */
package com.android.bbksoundrecorder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.bean.RecognizeSubRoleItem;
import com.android.bbksoundrecorder.bean.edittext.EditAdapterTagBean;
import com.vivo.aiaudiokit.widget.drag.DragTextShadowView;
import com.android.bbksoundrecorder.viewmodel.page.MultiWindowViewModel;
import com.torviria.core.utils.VThemeIconUtils;

import logging.Logger;

import theme.ThemeColorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import validation.TextValidator;

import utils.BitmapUtils;
import utils.ClipDataUtils;
import utils.DialogHelper;
import utils.EditTextUtils;
import utils.SpeakerIconUtils;
import util.ThemeUtils;
import utils.ViewExpandUtils;

import listener.SubRoleChangeListener;

import drag.ViewDragShadowBuilder;

import com.vivo.recordplay.livedatabus.LiveDataBus;

import span.RecognizeItemSpan;

/**
 * Adapter positions index subRoleItems (one row per run), not the flat data list.
 */
public class RecognizeSubRoleEditAdapter extends RecyclerView.Adapter<RecognizeSubRoleEditAdapter.RecognizeItemViewHolder> {
    private static final String TAG = "SR/" + RecognizeSubRoleEditAdapter.class.getSimpleName();
    /**
     * Host list, used only by scrollToItem to bring the row holding a chosen segment into view.
     */
    private final RecyclerView recyclerView;
    /**
     * Flat segment list as passed in; the constructor groups it and findItemIndexByTime searches
     * it by start time, while edits are reported through allItems instead.
     */
    private List<RecognizeItem> data;
    /**
     * Id of the run that playback marks; onBindViewHolder and onEditFocusChange compare run ids
     * against it to pick the highlight color.
     */
    private int focusedItemId;
    /**
     * Row highlighted by the previous highlightItem call, refreshed on the next call so it drops
     * the highlight color.
     */
    private int lastFocusPosition;
    /**
     * Set by any text edit or any rename that changes a name; nothing in this adapter resets it,
     * and it is forwarded to the listener with every change.
     */
    private boolean contentChanged;
    private SubRoleChangeListener changeListener;
    /**
     * Offset just past the segment whose id equals selectedItemId within its row's text, computed
     * while binding; restoreFocus places the cursor there.
     */
    private int selectStringLength;
    private int selectedItemId;
    /**
     * Replaced with a new builder each time a row is bound, so the value passed to the constructor
     * is only kept until the first bind.
     */
    private SpannableStringBuilder spanString;
    private Activity activity;
    private boolean isOpenSubRole = false;
    /**
     * Segment list of the run being filled while the constructor groups; null until the first
     * segment is seen.
     */
    private ArrayList<RecognizeItem> currentItemList;
    /**
     * Speaker id of the previous segment during grouping; starting at 0 does not merge the first
     * segment into anything, because the null check forces a new run then.
     */
    private int previousSpeaker = 0;
    /**
     * Backing list of rows, one run per entry.
     */
    private ArrayList<RecognizeSubRoleItem> subRoleItems = new ArrayList<>();
    /**
     * Flattened segments of all runs in row order, rebuilt by rebuildFlatItems and handed to the
     * listener; the same list object is reused each time.
     */
    private ArrayList<RecognizeItem> allItems = new ArrayList<>();
    /**
     * Editor that most recently gained focus, or the editor of the row chosen by scrollToItem once
     * that row is bound.
     */
    private EditText boldEditText;
    /**
     * Row whose editor should become boldEditText on its next bind; set to -1 once used. Starting
     * at 0 makes the first row's editor the initial choice.
     */
    private int focusPosition = 0;

    /**
     * One entry per run, added as each run is created, so its size matches subRoleItems after
     * construction.
     */
    private List<Boolean> expandedFlags;
    private MultiWindowViewModel viewModel;

    /**
     * Walks the segments once and starts a new run whenever the speaker id differs from the
     * previous segment's. For example, speakers 1, 1, 2, 1 give three runs holding segments [0,
     * 1], [2] and [3]. A run takes its id, name, speaker and start time from its first segment;
     * its end time is only set when a later segment joins it.
     */
    public RecognizeSubRoleEditAdapter(RecyclerView recyclerView, Activity context, final List<RecognizeItem> data, SpannableStringBuilder spanString, MultiWindowViewModel viewModel) {
        this.viewModel = viewModel;
        this.activity = context;
        this.recyclerView = recyclerView;
        this.spanString = spanString;
        this.data = data;
        this.expandedFlags = new ArrayList<>();
        RecognizeSubRoleItem currentRecognizeSubRoleItem = null;
        for (int i = 0; i < data.size(); i++) {
            int currentSpeaker = data.get(i).getSpeaker();
            // A new run starts on a speaker change or when no run exists yet, which is the case
            // for the first segment.
            if ((previousSpeaker != currentSpeaker) || (currentItemList == null) || (currentItemList.isEmpty())) {
                currentItemList = new ArrayList<>();
                currentItemList.add(data.get(i));
                currentRecognizeSubRoleItem = new RecognizeSubRoleItem();
                currentRecognizeSubRoleItem.setRecognizeItemList(currentItemList);
                currentRecognizeSubRoleItem.setSpeakerName(data.get(i).getSpeakerName());
                currentRecognizeSubRoleItem.setSpeaker(data.get(i).getSpeaker());
                currentRecognizeSubRoleItem.setId(data.get(i).getId());
                currentRecognizeSubRoleItem.setStartTime(data.get(i).getStartTime());
                subRoleItems.add(currentRecognizeSubRoleItem);
                expandedFlags.add(false);
            } else {
                // Same speaker as the previous segment: extend the current run and move its end
                // time to this segment's end.
                currentItemList.add(data.get(i));
                if (currentRecognizeSubRoleItem != null) {
                    currentRecognizeSubRoleItem.setEndTime(data.get(i).getEndTime());
                }
            }
            // Remember this speaker for the comparison with the next segment.
            previousSpeaker = currentSpeaker;
        }
        Logger.i(TAG, "RecognizeSubRoleEditAdapter   mRecognizeSubRoleItemArrayList=" + subRoleItems);
    }

    /**
     * Sanitizes the editor text through TextValidator, trims it, and writes back the result, or an
     * empty string when nothing remains. It serves as the confirm callback for reserved names in
     * checkRenameValid.
     */
    private static void trimEditText(final EditText editText, DialogInterface dialog, int which) {
        String st = TextValidator.sanitize(editText.getText().toString());
        if (st != null && st.length() > 0) {
            st = st.trim();
            if (st != null && st.length() > 0) {
                editText.setText(st);
            } else {
                editText.setText("");
            }
        } else {
            editText.setText("");
        }
    }

    /**
     * On finger down, posts null on the "text_edit_stop_play" channel and focuses the editor.
     * Returning false lets the EditText still handle the touch itself, for cursor placement and
     * selection.
     */
    private static boolean onEditTouch(EditText editText, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            LiveDataBus.getInstance().getChannel("text_edit_stop_play").postValue(null);
            editText.requestFocus();
        }
        return false;
    }

    /**
     * Opens the rename dialog prefilled with the run's current name. One callback renames every
     * run that shares the old name, the other renames only this run. Both validate the input,
     * apply the name, flatten the runs and notify the listener before refreshing the rows.
     */
    private void showRenameDialog(final RecognizeSubRoleItem recognizeSubRoleItem, final int position, View v) {
        DialogHelper.getInstance().showRenameDialog(activity, new DialogHelper.RenameCallback() {
            @Override
            public void onAllSameRoleRenamed(DialogInterface positive, String textViewContent, EditText mEditText, TextView dialogTextView) {
                Logger.i(TAG, "onAllSameRoleRenamedPositiveCallBack positive=" + textViewContent);
                Logger.i(TAG, "onAllSameRoleRenamedPositiveCallBack editText=" + mEditText);
                Logger.i(TAG, "onAllSameRoleRenamedPositiveCallBack textView=" + dialogTextView);
                // The trimmed string is what gets applied, while checkRenameValid checks the
                // untrimmed editor text.
                String inputStr = mEditText.getText().toString().trim();
                if (!checkRenameValid(mEditText, dialogTextView, positive)) {
                    return;
                }
                applySpeakerName(recognizeSubRoleItem, inputStr, true);
                rebuildFlatItems();
                changeListener.onChanged(allItems, position, contentChanged);
                // Several rows may have changed name or icon, so every row is rebound.
                notifyDataSetChanged();
            }

            @Override
            public void onCurrentRenamed(DialogInterface negative, String textViewContent, EditText mEditText, TextView dialogTextView) {
                Logger.i(TAG, "onCurrentRenamePositiveCallBack positive=" + textViewContent);
                Logger.i(TAG, "onCurrentRenamePositiveCallBack editText=" + mEditText);
                Logger.i(TAG, "onCurrentRenamePositiveCallBack textView=" + dialogTextView);
                String inputStr = mEditText.getText().toString().trim();
                if (!checkRenameValid(mEditText, dialogTextView, negative)) {
                    return;
                }
                applySpeakerName(recognizeSubRoleItem, inputStr, false);
                rebuildFlatItems();
                changeListener.onChanged(allItems, position, contentChanged);
                // Only this run changed, so only its row is rebound.
                notifyItemChanged(position);
            }
        }, recognizeSubRoleItem.getSpeakerName());
        // Posted after the dialog is requested, so playback stops while the user renames.
        LiveDataBus.getInstance().getChannel("text_edit_stop_play").postValue(null);
    }

    /**
     * Picks one of four cases. If the new name already belongs to a run, the existing speaker id
     * (sameSpeakerId) is reused; otherwise a new id is made, equal to the largest id in use plus
     * one. The name is then applied either to every run carrying the old name or to this run
     * alone. For example, with speakers 0, 1 and 2 and an unused new name, the changed runs and
     * their segments get speaker 3. Each changed run and segment also gets textCanConvert set to
     * 1.
     */
    private void applySpeakerName(final RecognizeSubRoleItem recognizeSubRoleItem, final String currentSpeakerName, final boolean allSameSpeakerNameNeedChange) {
        // An unchanged name returns before contentChanged is set, so it is not reported as an
        // edit.
        if (recognizeSubRoleItem.getSpeakerName().equals(currentSpeakerName)) {
            return;
        }
        contentChanged = true;

        // 判断用户输入的内容是否已经有了说话人名字
        final String oldSpeakerName = recognizeSubRoleItem.getSpeakerName();
        // This must run before the branches below, because it stores the matching run's speaker id
        // in sameSpeakerId as a side effect.
        final boolean isSameSpeakerName = hasSameSpeakerName(currentSpeakerName);
        // Computed before anything is renamed, so the new id is one above the largest id across
        // this run and all runs.
        final int newSpeaker = findMaxSpeaker(recognizeSubRoleItem, currentSpeakerName) + 1;
        Logger.i(TAG, "modifyCurrentSpeakerName item=" + recognizeSubRoleItem);
        Logger.i(TAG, "modifyCurrentSpeakerName currentSpeakerName=" + currentSpeakerName);
        Logger.i(TAG, "modifyCurrentSpeakerName isSameSpeakerName=" + isSameSpeakerName);
        Logger.i(TAG, "modifyCurrentSpeakerName findMaxSpeaker=" + newSpeaker);

        // 对所有相同角色执行改名
        if (isSameSpeakerName && allSameSpeakerNameNeedChange) {
            for (int i = 0; i < subRoleItems.size(); i++) {
                RecognizeSubRoleItem currentItem = subRoleItems.get(i);
                if (TextUtils.equals(oldSpeakerName, currentItem.getSpeakerName())) {
                    currentItem.setSpeaker(sameSpeakerId);
                    currentItem.setSpeakerName(currentSpeakerName);
                    currentItem.setTextCanConvert(1);

                    for (int j = 0; j < currentItem.getRecognizeItemList().size(); j++) {
                        RecognizeItem itemRecognizeItem = currentItem.getRecognizeItemList().get(j);
                        Logger.i(TAG, "modifyCurrentSpeakerName1 mData.get(" + i + ").getSpeakerName()=" + data.get(i).getSpeakerName());
                        Logger.i(TAG, "modifyCurrentSpeakerName1 item.getSpeakerName()=" + recognizeSubRoleItem.getSpeakerName());
                        // In this branch each segment is compared by its own name, so only
                        // segments still carrying the old name are moved to the existing speaker.
                        if (TextUtils.equals(oldSpeakerName, itemRecognizeItem.getSpeakerName())) {
                            itemRecognizeItem.setSpeaker(sameSpeakerId);
                            itemRecognizeItem.setSpeakerName(currentSpeakerName);
                            itemRecognizeItem.setTextCanConvert(1);
                        }
                    }
                }
            }
        } else if (isSameSpeakerName) {
            // 如果输入的说话人名称是已有的说话人，并且不会执行改名那么去 recognizeSubRoleItem 自索引完成修改
            Logger.i(TAG, "modifyCurrentSpeakerName2 sameSpeaker=" + sameSpeakerId);
            Logger.i(TAG, "modifyCurrentSpeakerName2 currentSpeakerName=" + currentSpeakerName);

            recognizeSubRoleItem.setSpeaker(sameSpeakerId);
            recognizeSubRoleItem.setSpeakerName(currentSpeakerName);
            recognizeSubRoleItem.setTextCanConvert(1);

            // Renaming a single run onto an existing speaker moves every segment of that run,
            // without checking their names.
            for (int j = 0; j < recognizeSubRoleItem.getRecognizeItemList().size(); j++) {
                RecognizeItem itemRecognizeItem = recognizeSubRoleItem.getRecognizeItemList().get(j);
                Logger.i(TAG, "modifyCurrentSpeakerName1 mData.get(" + j + ").getSpeakerName()=" + data.get(j).getSpeakerName());
                Logger.i(TAG, "modifyCurrentSpeakerName1 item.getSpeakerName()=" + recognizeSubRoleItem.getSpeakerName());

                itemRecognizeItem.setSpeaker(sameSpeakerId);
                itemRecognizeItem.setSpeakerName(currentSpeakerName);
                itemRecognizeItem.setTextCanConvert(1);
            }
        } else {
            // 如果不是已有的说话人，那么就新生成一个说话人
            // 如果不会执行改名，那么去 recognizeSubRoleItem 自索引完成修改
            if (allSameSpeakerNameNeedChange) {
                // New name for all runs with the old name: every such run and all of its segments
                // take the freshly computed speaker id.
                for (int i = 0; i < subRoleItems.size(); i++) {
                    RecognizeSubRoleItem currentItem = subRoleItems.get(i);
                    if (TextUtils.equals(oldSpeakerName, currentItem.getSpeakerName())) {
                        currentItem.setSpeaker(newSpeaker);
                        currentItem.setSpeakerName(currentSpeakerName);
                        currentItem.setTextCanConvert(1);

                        for (int j = 0; j < currentItem.getRecognizeItemList().size(); j++) {
                            RecognizeItem itemRecognizeItem = currentItem.getRecognizeItemList().get(j);
                            Logger.i(TAG, "modifyCurrentSpeakerName3 mData.get(" + i + ").getSpeakerName()=" + data.get(i).getSpeakerName());
                            Logger.i(TAG, "modifyCurrentSpeakerName3 item.getSpeakerName()=" + recognizeSubRoleItem.getSpeakerName());
                            Logger.i(TAG, "modifyCurrentSpeakerName3 findMaxSpeaker=" + newSpeaker);
                            itemRecognizeItem.setSpeaker(newSpeaker);
                            itemRecognizeItem.setSpeakerName(currentSpeakerName);
                            itemRecognizeItem.setTextCanConvert(1);
                        }
                    }
                }
            } else {
                Logger.i(TAG, "modifyCurrentSpeakerName4 findMaxSpeaker=" + newSpeaker);
                Logger.i(TAG, "modifyCurrentSpeakerName4 currentSpeakerName=" + currentSpeakerName);

                // New name for this run alone: only this run and its segments take the new id, and
                // other runs keep the old name.
                recognizeSubRoleItem.setSpeaker(newSpeaker);
                recognizeSubRoleItem.setSpeakerName(currentSpeakerName);
                recognizeSubRoleItem.setTextCanConvert(1);

                for (int j = 0; j < recognizeSubRoleItem.getRecognizeItemList().size(); j++) {
                    RecognizeItem itemRecognizeItem = recognizeSubRoleItem.getRecognizeItemList().get(j);
                    Logger.i(TAG, "modifyCurrentSpeakerName4 mData.get(" + j + ").getSpeakerName()=" + data.get(j).getSpeakerName());
                    Logger.i(TAG, "modifyCurrentSpeakerName4 item.getSpeakerName()=" + recognizeSubRoleItem.getSpeakerName());

                    itemRecognizeItem.setSpeaker(newSpeaker);
                    itemRecognizeItem.setSpeakerName(currentSpeakerName);
                    itemRecognizeItem.setTextCanConvert(1);
                }
            }
        }
    }

    /**
     * Inflates the row layout against the parent for layout params but leaves attaching to the
     * RecyclerView.
     */
    @NonNull
    @Override
    public RecognizeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recognize_item_sub_role_edit2, parent, false);
        return new RecognizeItemViewHolder(view);
    }

    /**
     * Fills a row from its run: tags the editor, sets the label and text, then colors both views.
     * Each bind adds new listeners to the editor (see setItemContentData).
     */
    @Override
    public void onBindViewHolder(@NonNull RecognizeItemViewHolder recognizeViewHolder, final int position) {
        Logger.i(TAG, "onBindViewHolder   recognizeViewHolder=" + recognizeViewHolder);
        Logger.i(TAG, "onBindViewHolder_position   position=" + position);
        Logger.i(TAG, "onBindViewHolder   mIsOpenSubRole=" + isOpenSubRole);
        // Keeps this holder from being recycled for another position; the text watcher added at
        // bind time holds this position, and the editor's tag is matched against it.
        recognizeViewHolder.setIsRecyclable(false);

        // Without runs there is nothing to show, so the row is left unbound.
        if (subRoleItems == null || subRoleItems.isEmpty()) {
            Logger.e(TAG, "onBindViewHolder mData is null");
            return;
        }

        if (subRoleItems.get(position) != null) {
            RecognizeSubRoleItem recognizeSubRoleItem = subRoleItems.get(position);
            List<RecognizeItem> mData = recognizeSubRoleItem.getRecognizeItemList();

            if (mData == null || mData.isEmpty()) {
                Logger.e(TAG, "onBindViewHolder mData is null");
                return;
            }

            EditText editText = recognizeViewHolder.editText;
            TextView speakerNameView = recognizeViewHolder.speakerNameView;
            // Widens the tap targets of the label (70) and the editor (55) through
            // ViewExpandUtils.
            ViewExpandUtils.expandTouchArea(speakerNameView, 70);
            ViewExpandUtils.expandTouchArea(editText, 55);

            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            //给EditText的tag设置每个item的唯一标识id
            Object tag = editText.getTag();
            if (tag == null) {
                tag = new EditAdapterTagBean();
            }
            if (tag instanceof EditAdapterTagBean) {
                EditAdapterTagBean bean = (EditAdapterTagBean) tag;
                bean.setPosition(position);
                bean.setItemId(recognizeSubRoleItem.getId());
            }
            editText.setTag(tag);

            setItemSpeakerNameData(speakerNameView, recognizeSubRoleItem, position);

            setItemContentData(editText, recognizeSubRoleItem, position);

            // Default styling comes first, so the color chosen below is the last one applied.
            ThemeUtils.applyDefaultStyle(editText, 0);
            ThemeUtils.applyDefaultStyle(speakerNameView, 0);

            // The run under playback gets the theme highlight on both text and label; other runs
            // get the normal text and role colors.
            if (focusedItemId == recognizeSubRoleItem.getId()) {
                int color = getHighlightColor();
                editText.setTextColor(color);
                speakerNameView.setTextColor(color);
            } else {
                editText.setTextColor(AppFeature.getContext().getColor(R.color.text_edit_color));
                speakerNameView.setTextColor(AppFeature.getContext().getColor(R.color.text_edit_role_color));
            }
        } else {
            Logger.e(TAG, "onBindViewHolder mData is null");
        }
    }

    @Override
    public int getItemCount() {
        // One row per speaker run.
        return subRoleItems.size();
    }

    /**
     * Builds the row text and spans from the run's segments and attaches the text, focus, touch
     * and long-click listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setItemContentData(final EditText editText, RecognizeSubRoleItem recognizeSubRoleItem, final int position) {
        Logger.i(TAG, "setItemContentData   recognizeSubRoleItem=" + recognizeSubRoleItem + "position=" + position);
        if (recognizeSubRoleItem == null || recognizeSubRoleItem.getRecognizeItemList().isEmpty()) {
            return;
        } else {
            List<RecognizeItem> currentItemList = recognizeSubRoleItem.getRecognizeItemList();
            int size = currentItemList.size();
            // Joins segment contents with "\n" and no trailing newline; for example "Hi" and
            // "There" give "Hi\nThere", eight characters.
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < size; j++) {
                RecognizeItem item = currentItemList.get(j);
                if (j == size - 1) {
                    sb.append(item.getContent());
                } else {
                    sb.append(item.getContent());
                    sb.append("\n");
                }
            }
            spanString = new SpannableStringBuilder(sb.toString());
            Logger.i(TAG, "setItemContentData   mSpanString=" + spanString);

            // Repeats the same offsets to place one span per segment over its content, excluding
            // the newline: in the example, "Hi" covers [0, 2) and "There" covers [3, 8).
            // SPAN_MARK_POINT makes text typed at either edge of a segment join that segment.
            StringBuilder mParagraphBuilder = new StringBuilder();
            for (int k = 0; k < size; k++) {
                RecognizeItem item = currentItemList.get(k);
                RecognizeItemSpan span = new RecognizeItemSpan(item);
                int start = mParagraphBuilder.length();
                mParagraphBuilder.append(currentItemList.get(k).getContent());
                int end = mParagraphBuilder.length();
                spanString.setSpan(span, start, end, Spannable.SPAN_MARK_POINT);
                // For the selected segment this records its end offset, 8 if "There" was selected
                // above; rows without that segment leave the earlier value in place.
                if (item.getId() == selectedItemId) {
                    selectStringLength = end;
                }
                if (k != size - 1) {
                    mParagraphBuilder.append("\n");
                }
                Logger.i(TAG, "---------setItemContentData   item=" + item + "   k=" + k + "  size=" + size);
            }
            Logger.i(TAG, "setItemContentData   mSelectStringLength=" + selectStringLength + "  mSpanString=" + spanString);
            // The text is set before this bind's watcher is added, so that watcher does not see it
            // as an edit.
            editText.setText(spanString);

            editText.addTextChangedListener(new TextWatcher() {
                // Runs before any change and treats every change as an edit. When the removed or
                // replaced text contains a newline, a segment boundary disappears, so the spans
                // involved are merged into one first.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    contentChanged = true;
                    //被替换或删除的内容包含换行符时，把涉及的段落span合并为一个
                    if (count > 0) {
                        int end = start + count;
                        String selectString = s.subSequence(start, end).toString();
                        if (selectString.contains("\n")) {
                            // Widening by one character pulls in spans that only touch the
                            // newline, since getSpans skips spans that merely touch a non-empty
                            // range. Example: deleting the "\n" at 2 in "Hi\nThere" gives start 2,
                            // end 3; both checks pass, so the range becomes [1, 4), which now
                            // overlaps "Hi" [0, 2) and "There" [3, 8).
                            if (start > 1 && "\n".equals(selectString.substring(0, 1))) {
                                start = start - 1;
                            }
                            if (end < s.length() - 1 && "\n".equals(selectString.substring(selectString.length() - 1))) {
                                end = end + 1;
                            }
                            Editable editable = editText.getEditableText();
                            RecognizeItemSpan[] spans = editable.getSpans(start, end, RecognizeItemSpan.class);
                            if (spans.length > 0) {
                                int mergeStart = editable.getSpanStart(spans[0]);
                                int mergeEnd = editable.getSpanEnd(spans[0]);
                                RecognizeItemSpan firstSpan = spans[0];
                                RecognizeItemSpan lastSpan = spans[0];
                                // Finds the leftmost start and rightmost end among the overlapping
                                // spans and removes every one of them.
                                for (int i = 0; i < spans.length; i++) {
                                    int spanStart = editable.getSpanStart(spans[i]);
                                    if (spanStart < mergeStart) {
                                        mergeStart = spanStart;
                                        firstSpan = spans[i];
                                    }
                                    int spanEnd = editable.getSpanEnd(spans[i]);
                                    if (spanEnd > mergeEnd) {
                                        mergeEnd = spanEnd;
                                        lastSpan = spans[i];
                                    }
                                    editable.removeSpan(spans[i]);
                                }
                                // The merged span keeps the first segment's item and takes the
                                // last one's end time, so in the example it covers [0, 8) and
                                // holds the "Hi" segment. The other items leave the run when
                                // afterTextChanged rebuilds it from the spans.
                                RecognizeItem item = firstSpan.getRecognizeItem();
                                RecognizeItem lastItem = lastSpan.getRecognizeItem();
                                item.setEndTime(lastItem.getEndTime());
                                int color = getHighlightColor();
                                RecognizeItemSpan mergedSpan = new RecognizeItemSpan(item, color);
                                editable.setSpan(mergedSpan, mergeStart, mergeEnd, Spannable.SPAN_MARK_POINT);
                            }
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Rebuilds the run's segment list from the spans left in the text, then flattens
                // all runs and notifies the listener.
                @Override
                public void afterTextChanged(Editable s) {
                    //仅处理当前位置且获得焦点的EditText
                    if (editText.getTag() instanceof EditAdapterTagBean && ((EditAdapterTagBean) editText.getTag()).getPosition() == position) {
                        if (editText.hasFocus()) {
                            String editTextContent = s.toString();
                            int length = editTextContent.length();
                            ArrayList<RecognizeItem> newItemList = new ArrayList<>();
                            // Each span that still has an item gets its content set to the text it
                            // now covers and is marked convertible.
                            RecognizeItemSpan[] items = s.getSpans(0, length, RecognizeItemSpan.class);
                            for (RecognizeItemSpan recognizeItemSpan : items) {
                                if (recognizeItemSpan.getRecognizeItem() != null) {
                                    int start = s.getSpanStart(recognizeItemSpan);
                                    int end = s.getSpanEnd(recognizeItemSpan);
                                    Logger.i(TAG, "afterTextChanged   start1=" + start);
                                    Logger.i(TAG, "afterTextChanged   end1=" + end);
                                    Logger.i(TAG, "afterTextChanged   length=" + length);

                                    String newContent = "";
                                    try {
                                        // A span reaching the end of the text is read with a
                                        // one-argument substring; if extraction throws, the
                                        // segment's content stays empty instead of aborting the
                                        // rebuild.
                                        if (end < length) {
                                            newContent = editTextContent.substring(start, end);
                                        } else {
                                            newContent = editTextContent.substring(start);
                                        }
                                        Logger.i(TAG, "afterTextChanged   newContent=" + newContent);
                                    } catch (Exception e) {
                                        Logger.e(TAG, "afterTextChanged   Exception=" + e);
                                    }

                                    RecognizeItem item = recognizeItemSpan.getRecognizeItem();
                                    item.setTextCanConvert(1);
                                    item.setContent(newContent);
                                    newItemList.add(item);
                                    Logger.i(TAG, "afterTextChanged   RecognizeItem=" + item);
                                }
                            }
                            // The run now holds exactly the segments whose spans survive, which
                            // drops those merged away in beforeTextChanged.
                            subRoleItems.get(position).setRecognizeItemList(newItemList);
                        }
                    }
                    Logger.i(TAG, "afterTextChanged   editText.getTag()=" + editText.getTag());
                    Logger.i(TAG, "afterTextChanged   s=" + s.toString());
                    Logger.i(TAG, "afterTextChanged   editText=" + editText.getEditableText().toString());

                    // This sits outside the guard, so every text change on a bound editor flattens
                    // the runs and reaches the listener.
                    rebuildFlatItems();
                    changeListener.onChanged(allItems, position, contentChanged);
                }
            });
            editText.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChange(editText, recognizeSubRoleItem, view, hasFocus));
            editText.setOnTouchListener((view, motionEvent) -> onEditTouch(editText, view, motionEvent));
            editText.setOnLongClickListener(view -> startTextDrag(editText, view));

            // The row chosen by scrollToItem hands its editor to boldEditText once; -1 keeps later
            // binds of that row from claiming it again.
            if (position == focusPosition) {
                focusPosition = -1;
                boldEditText = editText;
            }
        }
    }

    /**
     * Shows the label only when sub-roles are on and the run has a non-empty name, with the
     * speaker's icon before the text. The rename click listener is attached in both cases, though
     * a view that is GONE receives no clicks.
     */
    private void setItemSpeakerNameData(TextView textView, RecognizeSubRoleItem recognizeSubRoleItem, final int position) {
        Logger.i(TAG, "setItemSpeakerNameData   recognizeSubRoleItem=" + recognizeSubRoleItem);
        Logger.i(TAG, "setItemSpeakerNameData   position=" + position);
        if (recognizeSubRoleItem == null) {
            return;
        }

        if (isOpenSubRole) {
            textView.setVisibility(View.VISIBLE);

            String speakerName = recognizeSubRoleItem.getSpeakerName();
            if (TextUtils.isEmpty(speakerName)) {
                textView.setVisibility(View.GONE);
                return;
            }

            Drawable speakerIcon = SpeakerIconUtils.getSpeakerIcon(recognizeSubRoleItem.getSpeaker(), textView);
            // setCompoundDrawables uses the drawable's existing bounds, so bounds are set to its
            // minimum size; a drawable with empty bounds would draw nothing.
            speakerIcon.setBounds(0, 0, speakerIcon.getMinimumWidth(), speakerIcon.getMinimumHeight());
            textView.setCompoundDrawables(speakerIcon, null, null, null);
            textView.setVisibility(View.VISIBLE);
            textView.setText(speakerName);
        } else {
            textView.setVisibility(View.GONE);
        }
        textView.setOnClickListener(v -> showRenameDialog(recognizeSubRoleItem, position, v));
    }

    /**
     * Holds the row's editor and speaker label, looked up once from the inflated layout.
     */
    public static final class RecognizeItemViewHolder extends RecyclerView.ViewHolder {
        public TextView speakerNameView;
        public EditText editText;

        private RecognizeItemViewHolder(@NonNull View view) {
            super(view);
            editText = (EditText) view.findViewById(R.id.text_edit);
            speakerNameView = (TextView) view.findViewById(R.id.speaker_name);
        }
    }

    /**
     * On gaining focus, resets the previous editor to the normal touch area and to the highlight
     * or default color, then makes this editor boldEditText with the focused color and a larger
     * touch area (75). Losing focus changes nothing.
     */
    private void onEditFocusChange(EditText editText, final RecognizeSubRoleItem recognizeSubRoleItem, View view, boolean hasFocus) {
        if (hasFocus) {
            if (boldEditText != null) {
                ViewExpandUtils.expandTouchArea(boldEditText, 55);
                try {
                    //当前高亮的条目保持高亮颜色，其它条目恢复默认颜色
                    Object tag = boldEditText.getTag();
                    // The previous editor stays highlighted only if its tag's run id is still the
                    // one under playback.
                    if (tag instanceof EditAdapterTagBean && focusedItemId == ((EditAdapterTagBean) boldEditText.getTag()).getItemId()) {
                        int color = getHighlightColor();
                        boldEditText.setTextColor(color);
                    } else {
                        boldEditText.setTextColor(AppFeature.getContext().getColor(R.color.text_edit_color));
                    }

                } catch (Exception e) {
                    Logger.e(TAG, "setOnFocusChangeListener   mBoldEditText Exception:" + e);
                }
            }
            boldEditText = editText;
            int currentItemId = recognizeSubRoleItem.getId();
            if (currentItemId == focusedItemId) {
                int color = getHighlightColor();
                boldEditText.setTextColor(color);
            } else {
                // A focused editor outside the played run uses the text_edit_color_non_night color
                // rather than the normal text color.
                boldEditText.setTextColor(AppFeature.getContext().getColor(R.color.text_edit_color_non_night));
            }
            ViewExpandUtils.expandTouchArea(boldEditText, 75);

        }
    }

    /**
     * Drags the selected text out as a clip in multi-window mode, using a bitmap of a
     * DragTextShadowView as the shadow. DRAG_FLAG_GLOBAL lets views in other windows receive the
     * drop. Returning false in every case leaves the long click to the EditText's own handling.
     */
    private boolean startTextDrag(EditText editText, View view) {
        if (!viewModel.isMultiWindow()) {
            return false;
        }
        int selectedStart = editText.getSelectionStart();
        int selectedEnd = editText.getSelectionEnd();
        // A position of -1 means no selection; start and end are ordered because a selection can
        // run backwards, so a selection from 5 to 2 yields substring(2, 5).
        if (selectedStart != -1 && selectedEnd != -1) {
            String selectedText = editText.getText().toString().substring(Math.min(selectedStart, selectedEnd), Math.max(selectedStart, selectedEnd));
            if (TextUtils.isEmpty(selectedText)) {
                return false;
            }

            ClipData clipData = ClipDataUtils.createClipData(selectedText);

            DragTextShadowView dragShadowView = new DragTextShadowView(AppFeature.getContext());
            dragShadowView.setText(selectedText);
            ViewDragShadowBuilder dragShadowBuilder = new ViewDragShadowBuilder(BitmapUtils.captureView(dragShadowView));
            editText.startDragAndDrop(clipData, dragShadowBuilder, null, View.DRAG_FLAG_GLOBAL);
        }
        return false;
    }

    /**
     * Applies the rules in order and stops at the first failure: empty, leading dot, illegal
     * character, too many bytes, reserved name, illegal suffix. Every branch passes its result to
     * setDialogShowing, so the dialog stays open on failure and closes on success.
     */
    public boolean checkRenameValid(EditText editView, TextView validTipView, DialogInterface dialogRename) {
        Logger.i(TAG, "<renameEntryCheck>,editText = "
                + editView + "  textView=:" + validTipView);
        String editContent = editView.getText().toString();

        boolean validNeedSave = false;
        int limitCount = editContent.length();
        if (limitCount == 0) {
            setDialogShowing(dialogRename, validNeedSave);
        } else if (editContent.startsWith(".")) {
            validTipView.setTextColor(Color.RED);
            validTipView.setText(R.string.invalid_name_error);
            setDialogShowing(dialogRename, validNeedSave);
        } else if (TextValidator.containsIllegalChar(editContent)) {
            validTipView.setTextColor(Color.RED);
            validTipView.setText(R.string.illegal_char_error);
            setDialogShowing(dialogRename, validNeedSave);
        } else if (editContent.getBytes().length > TextValidator.INPUT_CHAR_MAX_LENGTH) {
            Logger.i(TAG, "<fileRenameEntry>,INPUT_CHAR_MAX_LENGTH = " + TextValidator.INPUT_CHAR_MAX_LENGTH);
            setDialogShowing(dialogRename, validNeedSave);
        } else if (TextValidator.isReservedName(editContent)) {
            // A reserved name opens a confirmation whose positive action trims the text; the
            // rename dialog still stays open for another attempt.
            DialogHelper.getInstance().showConfirmDialog(activity, (dialog, which) -> trimEditText(editView, dialog, which));
            setDialogShowing(dialogRename, validNeedSave);
        } else if (TextValidator.hasIllegalSuffix(editContent)) {
            validTipView.setTextColor(Color.RED);
            validTipView.setText(R.string.illegal_suffix);
            setDialogShowing(dialogRename, validNeedSave);
        } else {
            validNeedSave = true;
            setDialogShowing(dialogRename, validNeedSave);
        }
        return validNeedSave;
    }

    /**
     * Shows the keyboard, focuses the recorded editor, and puts the cursor at selectStringLength,
     * clamped to the text length so a stale offset from a longer text cannot exceed it.
     */
    public void restoreFocus() {
        if (boldEditText != null) {
            EditTextUtils.showSoftInput(boldEditText);
            boldEditText.requestFocus();
            boldEditText.setSelection(Math.min(selectStringLength, boldEditText.length()));
        }
    }

    /**
     * Finds the run under the given playback time, marks its id as highlighted, and rebinds both
     * the previously and the newly highlighted rows so only one shows the highlight.
     */
    public void highlightItem(Long currentProgress) {
        if (subRoleItems == null) return;
        int currentItemPosition = findPositionByTime(currentProgress);
        if (currentItemPosition == -1) {
            return;
        }
        focusedItemId = subRoleItems.get(currentItemPosition).getId();
        notifyItemChanged(lastFocusPosition);
        notifyItemChanged(currentItemPosition);
        lastFocusPosition = currentItemPosition;
    }

    /**
     * Records the segment id, finds the row whose run contains it, and marks that row for
     * focusPosition before scrolling to it. The break leaves only the inner loop, so a later run
     * holding the same id would win. If no run holds the id, focusPosition keeps its earlier
     * value.
     */
    public void scrollToItem(int itemId) {
        selectedItemId = itemId;
        if (recyclerView != null && !subRoleItems.isEmpty()) {
            for (int i = 0; i < subRoleItems.size(); i++) {
                List<RecognizeItem> recognizeItemList = subRoleItems.get(i).getRecognizeItemList();
                for (int j = 0; j < recognizeItemList.size(); j++) {
                    RecognizeItem recognizeItem = recognizeItemList.get(j);
                    if (recognizeItem.getId() == selectedItemId) {
                        focusPosition = i;
                        break;
                    }
                }
            }
            recyclerView.scrollToPosition(focusPosition);
        }
    }

    /**
     * Toggles speaker labels and rebinds every row, since each label's visibility is decided
     * during binding.
     */
    public void setIsOpenSubRole(boolean isOpenSubRole) {
        Logger.i(TAG, "setIsOpenSubRole   isOpenSubRole=" + isOpenSubRole);
        this.isOpenSubRole = isOpenSubRole;
        notifyDataSetChanged();
    }

    public void setChangeListener(SubRoleChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Speaker id found by the last successful hasSameSpeakerName call; applySpeakerName reads it
     * right after calling that method.
     */
    private int sameSpeakerId;

    /**
     * Returns true for the first run whose name equals the given one, null-safely, and stores that
     * run's speaker id in sameSpeakerId.
     */
    private boolean hasSameSpeakerName(final String currentSpeakerName) {
        // 判断用户输入的内容是否已经有了说话人名字
        for (int i = 0; i < subRoleItems.size(); i++) {
            RecognizeSubRoleItem itemRecognizeSubRoleItem = subRoleItems.get(i);
            if (TextUtils.equals(currentSpeakerName, itemRecognizeSubRoleItem.getSpeakerName())) {
                sameSpeakerId = itemRecognizeSubRoleItem.getSpeaker();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears and refills allItems with every run's segments in row order, so the listener sees one
     * flat, current list.
     */
    private void rebuildFlatItems() {
        allItems.clear();
        for (int i = 0; i < subRoleItems.size(); i++) {
            RecognizeSubRoleItem subRoleItem = subRoleItems.get(i);
            allItems.addAll(subRoleItem.getRecognizeItemList());
        }
    }

    /**
     * Returns the largest speaker id among the given run and all runs; with ids 0, 2 and 1 it
     * returns 2, and the caller adds one to get 3.
     */
    private int findMaxSpeaker(final RecognizeSubRoleItem item, final String currentSpeakerName) {
        // 判断最大的说话人序号
        int maxSpeaker = item.getSpeaker();
        for (int i = 0; i < subRoleItems.size(); i++) {
            RecognizeSubRoleItem currentItem = subRoleItems.get(i);
            maxSpeaker = Math.max(maxSpeaker, currentItem.getSpeaker());
        }
        Logger.i(TAG, "findMaxSpeaker maxSpeaker=" + maxSpeaker);
        return maxSpeaker;
    }

    /**
     * Starts from theme color 1, switches to the night engine color in night mode when
     * VThemeIconUtils.z() is true, and otherwise replaces pure white with the
     * theme_color_1_for_white resource.
     */
    private int getHighlightColor() {
        int color = ThemeColorManager.getInstance().getThemeColor(1);
        if (ThemeUtils.isNightMode() && VThemeIconUtils.z()) {
            color = activity.getColor(R.color.theme_color_1_engine_night);
        } else if (color == Color.WHITE) {
            color = activity.getColor(R.color.theme_color_1_for_white);
        }
        return color;
    }


    /**
     * Inserts at the cursor of the recorded editor, sets the edited text back, and moves the
     * cursor past the insert; inserting "ab" at 4 leaves the cursor at 6. The change goes through
     * the editor's text watchers like typed text.
     */
    public void insertText(String text) {
        if (boldEditText != null) {
            Editable editable = boldEditText.getText();
            int selectionStart = boldEditText.getSelectionStart();
            editable.insert(selectionStart, text);
            boldEditText.setText(editable);
            boldEditText.setSelection(selectionStart + text.length());
        }
    }

    /**
     * Sets the private "mShowing" field, looked up on the dialog class's direct superclass, to
     * canSave and then calls dismiss. The platform Dialog skips dismissal while that flag reads
     * false, so false keeps the rename dialog open and true lets it close. Any reflection failure
     * is logged and swallowed.
     */
    public void setDialogShowing(DialogInterface dialogRename, boolean canSave) {
        Logger.i(TAG, "<checkDialogExit(DialogInterface dialogRename, " + canSave + ")>");
        try {
            if (dialogRename != null) {
                Field field = dialogRename.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialogRename, canSave);
                // Dismissing is skipped once the activity is finishing or destroyed, so no window
                // work happens on a dead activity.
                if (isActivityAlive()) {
                    dialogRename.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "<checkDialogExit>,Exception = " + e);
        }
    }

    /**
     * 根据播放进度找到对应条目的位置
     */
    public int findPositionByTime(Long currentProgress) {
        // Returns -1 without runs and 0 for time 0; otherwise the last run whose start time is at
        // or before the time. With run starts 0, 5000 and 9000, a time of 7000 returns 1, and any
        // time from 9000 onward returns 2 straight away.
        int size = subRoleItems.size();
        if (size == 0) return -1;
        int result = 0;
        long targetTime = currentProgress;
        if (targetTime == 0) return result;
        else if (currentProgress >= subRoleItems.get(size - 1).getStartTime()) {
            result = size - 1;
        } else {
            for (int i = 0; i < size; i++) {
                if (currentProgress >= subRoleItems.get(i).getStartTime()) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Searches the flat segment list for a scroll index. An empty list gives 0; more than four
     * segments with time 0 give 5; a time at or after the last segment's start gives size minus
     * five, floored at 0, so ten segments give 5. Otherwise it returns the last segment starting
     * at or before the time.
     */
    public int findItemIndexByTime(long startTime) {
        int size = data.size();
        if (size == 0) return 0;
        int scrollPosition = 0;
        if (size > 4 && startTime == 0) {
            scrollPosition = 5;
        } else if (startTime >= data.get(size - 1).getStartTime()) {
            scrollPosition = Math.max(0, size - 4 - 1);
        } else {
            for (int i = 0; i < size; i++) {
                if (startTime >= data.get(i).getStartTime()) {
                    scrollPosition = i;
                }
            }
        }
        return scrollPosition;
    }

    /**
     * True while the activity is neither finishing nor destroyed; setDialogShowing checks it
     * before dismissing.
     */
    public boolean isActivityAlive() {
        return !activity.isDestroyed() && !activity.isFinishing();
    }

}
