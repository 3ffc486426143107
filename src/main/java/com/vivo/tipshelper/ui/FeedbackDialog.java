/*
 * Shows a bottom-sheet feedback form where the user ticks one or more feedback types, laid out as
 * wrapping chips, and types a free-text note. onCreate builds the views, then attaches a text
 * watcher and the commit, close and dismiss handlers. Both the watcher and the adapter's checked
 * callback feed updateCommitState, which enables the commit button from the note length and
 * whether any type is selected. Callers register listeners through the setters and, on commit,
 * read getSelectedTypes and getInputText. The nested adapter keeps each type's checked flag in its
 * model, and FlowLayoutManager places the chips row by row.
 */
package com.vivo.tipshelper.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.SheetButtonListener;
import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.util.FontSizeUtils;
import com.vivo.tipshelper.util.NavBarUtil;
import com.vivo.tipshelper.util.SystemInfoUtil;
import com.vivo.tipshelper.util.TalkBackManager;
import com.vivo.tipshelper.util.VivoBrowserUtils;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * description： feedback dialog
 */
public class FeedbackDialog extends VBottomSheetDialog implements View.OnTouchListener {
    private static final String TAG = "FeedbackDialog";
    /**
     * Limit on note length. Beyond it the counter and input switch to warning styling and commit
     * is disabled, while the counter still shows the real count, such as 305/300.
     */
    private static final int MAX_TEXT_COUNT = 300;

    private EditText inputEditText;
    private TextView countIndicator;
    private VButton commitButton;
    private VRecyclerView issueList;
    private FeedbackTypeAdapter typeAdapter;

    /**
     * Caller callbacks. The commit and cancel ones run after cancel() has closed the sheet, and
     * the online-service one receives the main sheet button as its view.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener commitListener;
    private View.OnClickListener onlineServiceListener;
    private TextWatcher textWatcher;

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Used for resource lookups; the adapter holds the same context only through a WeakReference.
     */
    private Context context;

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCommitListener(View.OnClickListener commitListener) {
        this.commitListener = commitListener;
    }

    public void setOnlineServiceListener(View.OnClickListener onlineServiceListener) {
        this.onlineServiceListener = onlineServiceListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Does nothing before onCreate creates the adapter. The adapter appends the fifth type only
     * when exactly four are present, so repeated calls add it once.
     */
    public void showExtraType() {
        if (typeAdapter != null) {
            typeAdapter.addExtraType();
        }
    }

    /**
     * Also a no-op before onCreate; the fifth type and its checked state are dropped only when
     * five are present.
     */
    public void hideExtraType() {
        if (typeAdapter != null) {
            typeAdapter.removeExtraType();
        }
    }

    /**
     * Sizes the input to about two lines of the current text. Example: if font metrics give 40px
     * from top to bottom and 8dp is 24px, the height is (40+24)*2 = 128px. At font level 3 a fixed
     * 52dp is used instead. It is recomputed on every window focus change.
     */
    private void adjustInputHeight() {
        if (inputEditText == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
        int size = FontSizeUtils.getCurrentFontLevel(context);
        int realDp = 0;
        if (size != 3) {
            Paint paint = inputEditText.getPaint();
            // The paint's size is taken from the view before reading metrics, so the measured line
            // height matches the displayed font.
            paint.setTextSize(inputEditText.getTextSize());
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float firstLineHeight = fontMetrics.bottom - fontMetrics.top;
            SLog.d(TAG, "height = " + firstLineHeight);
            realDp = (int) ((firstLineHeight + SystemInfoUtil.dp2px(context, 8)) * 2);
        } else {
            realDp = SystemInfoUtil.dp2px(context, 52);
        }
        params.height = realDp;
        inputEditText.setLayoutParams(params);
    }

    /**
     * 返回用户选择的反馈类型
     *
     * @return 用户选择的反馈类型
     */
    public ArrayList<String> getSelectedTypes() {
        // Requires onCreate to have run, since typeAdapter is null until then. Returns the commit
        // texts, not the display titles, of the checked types in list order, or an empty list.
        return typeAdapter.getSelectedCommitTexts();
    }

    /**
     * 获取用户输入的内容
     *
     * @return 用户输入内容
     */
    public String getInputText() {
        return inputEditText.getText() != null ? inputEditText.getText().toString() : "";
    }

    @Override
    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    @Override
    public void dismiss() {
        // Only focus is cleared, so getInputText and getSelectedTypes still return the entries
        // when called from the commit listener after the sheet closes.
        super.dismiss();
        if (inputEditText != null) {
            inputEditText.clearFocus();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The navigation bar color is set before the superclass attaches. The window flags and
        // layout-fullscreen visibility are set afterwards, so content can draw behind the system
        // bars.
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.WHITE);
        }
        super.onAttachedToWindow();
        if (window != null) {
            window.addFlags(33554432);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Inflated without a parent because setContentView below attaches it.
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.content_feedback_dialog, null);
        setTitle(R.string.tips_sdk_feedback_dialog_title);
        // The main sheet button forwards to onlineServiceListener. When the browser check reports
        // the browser is not installed, the button is then reset with no icon and no listener.
        setMainButton(R.drawable.online_customer_service_icon, new SheetButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (onlineServiceListener != null) {
                    onlineServiceListener.onClick(getMainButton());
                }
            }
        });
        if (!VivoBrowserUtils.isVivoBrowserInstalled(context)) {
            setMainButton(0, null);
        }
        inputEditText = contentView.findViewById(R.id.input);
        // 防止水滴屏手势滑动tab
        inputEditText.setOnTouchListener(this);
        // 设置光标样式
        try {
            inputEditText.setTextCursorDrawable(R.drawable.ic_feedback_cursor);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e);
        }
        countIndicator = contentView.findViewById(R.id.count_indicator);
        // Starts at 0/300 with a matching accessibility count. afterTextChanged updates both as
        // the user types.
        countIndicator.setText(MessageFormat.format("{0}/{1}", 0, MAX_TEXT_COUNT));
        countIndicator.setContentDescription(context.getResources()
                .getQuantityString(R.plurals.tips_sdk_accessible_count, 0, 0, MAX_TEXT_COUNT));
        commitButton = contentView.findViewById(R.id.commit);
        // Stays disabled until updateCommitState first runs on a checkbox toggle or a text change.
        commitButton.setEnabled(false);
        issueList = contentView.findViewById(R.id.issue_list);
        typeAdapter = new FeedbackTypeAdapter(context);
        // Each checkbox toggle reports whether any type is now checked, and that flag drives the
        // commit button.
        typeAdapter.setCheckedCallback(new ValueCallback<Boolean>() {
            @Override
            public void callback(Boolean checked) {
                updateCommitState(checked);
            }
        });
        issueList.setAdapter(typeAdapter);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        // Auto-measure lets the list take its wrap height from the rows FlowLayoutManager lays
        // out.
        flowLayoutManager.setAutoMeasureEnabled(true);
        issueList.setLayoutManager(flowLayoutManager);
        // 设置多选框间距
        issueList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Puts a gap on the trailing side (left in RTL, right otherwise) and below each chip.
            // These offsets are part of the decorated sizes FlowLayoutManager uses when wrapping.
            final int offset = context.getResources().getDimensionPixelOffset(R.dimen.tips_sdk_feedback_item_margin);

            @Override
            public void getItemOffsets(@com.vivo.tipshelper.annotation.NonNull Rect outRect,
                                       @com.vivo.tipshelper.annotation.NonNull View view, @com.vivo.tipshelper.annotation.NonNull RecyclerView parent,
                                       @com.vivo.tipshelper.annotation.NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (SystemInfoUtil.isRtl()) {
                    outRect.left = offset;
                } else {
                    outRect.right = offset;
                }
                outRect.bottom = offset;
            }
        });
        // applyContentView follows setContentView. The main and close buttons then get their
        // night-mode setting and accessibility text, and getMainButton is used even when it was
        // reset above.
        setContentView(contentView);
        applyContentView();
        getMainButton().setContentDescription(context.getString(R.string.tips_sdk_online_customer_service));
        ReflectUtil.setViewNightMode(getMainButton(), 0);
        ReflectUtil.setViewNightMode(getCloseButton(), 0);
        setAutoNightMode(true);
        TalkBackManager.getInstance().applyAccessibilityDelegate(getMainButton(),
                context.getString(R.string.tips_sdk_accessible_click_online_service), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and the setContentView inside initViews, since window
        // features cannot be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();
        if (getWindow() != null) {
            // Adjust-resize shrinks the window while the keyboard is open, so the input and commit
            // button stay reachable.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Runs after initViews because the listeners attach to inputEditText and commitButton,
        // which are null until then.
        addListeners();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 禁止输入框内容左右滑动后，tab页会跟随滑动
        if (v.getId() == R.id.input) {
            // The parent is blocked from intercepting from the first touch event until ACTION_UP.
            // Returning false still lets the EditText handle the event as usual.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // On regaining focus the theme-dependent styling is reapplied: cursor tint, chip
            // colors through rebinding, input corner radius and sheet bottom padding.
            int primaryColor = SystemInfoUtil.getPrimaryColor(context);
            // 光标着色为主题色
            if (inputEditText != null) {
                Drawable cursorDrawable = inputEditText.getTextCursorDrawable();
                if (cursorDrawable != null) {
                    // mutate gives this cursor its own drawable state, so the tint does not spread
                    // to other users of the same resource.
                    Drawable tintedCursor = cursorDrawable.mutate();
                    tintedCursor.setTint(primaryColor);
                    tintedCursor.setTintMode(PorterDuff.Mode.SRC_IN);
                    inputEditText.setTextCursorDrawable(tintedCursor);
                }
            }
            if (typeAdapter != null) {
                typeAdapter.notifyDataSetChanged();
            }
            if (inputEditText != null && inputEditText.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) inputEditText.getBackground();
                if (background != null) {
                    background.setCornerRadius(SystemInfoUtil.scaleBySystemFillet(SystemInfoUtil.dp2px(context, 8)));
                    inputEditText.setBackground(background);
                }
            }
            if (getBehavior() != null) {
                // Bottom padding is the navigation bar height plus 30dp, so the sheet content
                // clears the bar while the window draws behind it.
                getBehavior().setSheetPaddingBottom(NavBarUtil.getNavigationHeight(context) + SystemInfoUtil.dp2px(context, 30));
            }
        }
        // Runs whether focus was gained or lost.
        adjustInputHeight();
    }

    private void addListeners() {
        // An existing watcher is detached before being re-added, so repeated calls never stack
        // duplicate watchers. A new watcher is created only the first time.
        if (textWatcher != null) {
            inputEditText.removeTextChangedListener(textWatcher);
        } else {
            textWatcher = new TextWatcher() {
                // Trimmed length seen at the previous change, used to switch styling only when the
                // count crosses the limit.
                private int previousLength = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Editable input = inputEditText.getText();
                    // Whitespace is ignored here, so a note of only spaces keeps the hint visible
                    // and counts as zero.
                    int currCharCount = input != null ? input.toString().trim().length() : 0;
                    inputEditText.setHint(currCharCount > 0 ? "" : context.getResources().getString(R.string.tips_sdk_feedback_input_hint));
                    // Example: trimmed lengths going from 300 to 301 apply the warning color,
                    // background and accessibility text. Going from 301 to 302 changes nothing,
                    // and 302 to 299 restores the normal look, with the current text as
                    // description.
                    if (currCharCount > MAX_TEXT_COUNT && previousLength <= MAX_TEXT_COUNT) {
                        countIndicator.setTextColor(Color.parseColor("#e02020"));
                        inputEditText.setBackgroundResource(R.drawable.tips_sdk_feedback_input_warn_bg);
                        inputEditText.setContentDescription(context.getString(R.string.tips_sdk_accessible_max_count));
                    } else if (currCharCount <= MAX_TEXT_COUNT && previousLength > MAX_TEXT_COUNT) {
                        countIndicator.setTextColor(Color.parseColor("#b2b2b2"));
                        inputEditText.setBackgroundResource(R.drawable.tips_sdk_feedback_input_bg);
                        inputEditText.setContentDescription(s);
                    }
                    previousLength = currCharCount;
                    // Re-evaluates the commit button against the adapter's current selection on
                    // every edit.
                    updateCommitState(typeAdapter.hasSelection());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The counter uses the untrimmed length, so leading and trailing spaces count
                    // here but not in the warning check.
                    countIndicator.setText(MessageFormat.format("{0}/{1}",
                            s == null ? 0 : s.length(), MAX_TEXT_COUNT));
                    if (s != null) {
                        countIndicator.setContentDescription(context.getResources()
                                .getQuantityString(R.plurals.tips_sdk_accessible_count, s.length(), s.length(), MAX_TEXT_COUNT));
                    }
                }
            };
        }
        inputEditText.addTextChangedListener(textWatcher);

        // Commit and close both cancel the sheet first and then call the caller's listener. A
        // dismissal by any route reaches dismissListener through dispatchDismiss.
        commitButton.setOnClickListener(this::onCommitClick);
        setCloseButtonListener(this::onCancelClick);
        setOnDismissListener(this::dispatchDismiss);

    }

    private void updateCommitState(Boolean checked) {
        // When a type is checked, any note up to 300 characters enables commit, including an empty
        // one; otherwise 1 to 300 characters are needed. Example: no type with 10 characters
        // enables it, one type with an empty note enables it, and 301 characters disables it
        // either way. Length here is untrimmed.
        CharSequence input = inputEditText.getText();
        commitButton.setEnabled(checked ? input == null || (input.length() >= 0 && input.length() <= MAX_TEXT_COUNT) :
                input != null && input.length() > 0 && input.length() <= MAX_TEXT_COUNT);
    }

    private void onCommitClick(View v) {
        // cancel() dismisses the sheet, so dispatchDismiss runs before the commit listener does.
        cancel();
        if (commitListener != null) {
            commitListener.onClick(v);
        }
    }

    private void onCancelClick(View v) {
        cancel();
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
    }

    private void dispatchDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Single-value callback; the adapter uses it to report whether any type is checked.
     */
    public interface ValueCallback<T> {
        void callback(T value);
    }

    /**
     * Holds the feedback types and their checked flags. State lives in FeedbackType rather than in
     * the views, so rebinding or notifyDataSetChanged restores each chip.
     */
    private static final class FeedbackTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<FeedbackType> types = new ArrayList<>();
        private ValueCallback<Boolean> checkedCallback;
        private WeakReference<Context> contextRef;

        private FeedbackTypeAdapter(Context context) {
            // The context is held weakly. If it has already been collected the list starts empty,
            // and addExtraType does nothing.
            contextRef = new WeakReference<>(context);
            Context myContext = contextRef.get();
            if (myContext == null) {
                return;
            }
            // Four base types with ids 1001 to 1004, each pairing a display title with the text
            // returned on commit.
            types.add(new FeedbackType(myContext.getString(R.string.tips_sdk_feedback_type_1), 1001, myContext.getString(R.string.tips_sdk_feedback_type_1_commit)));
            types.add(new FeedbackType(myContext.getString(R.string.tips_sdk_feedback_type_2), 1002, myContext.getString(R.string.tips_sdk_feedback_type_2_commit)));
            types.add(new FeedbackType(myContext.getString(R.string.tips_sdk_feedback_type_3), 1003, myContext.getString(R.string.tips_sdk_feedback_type_3_commit)));
            types.add(new FeedbackType(myContext.getString(R.string.tips_sdk_feedback_type_4), 1004, myContext.getString(R.string.tips_sdk_feedback_type_4_commit)));
        }

        @com.vivo.tipshelper.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@com.vivo.tipshelper.annotation.NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false);
            return new FeedbackItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@com.vivo.tipshelper.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
            // Each bind reapplies font, text, checked state, colors and accessibility;
            // onWindowFocusChanged relies on this to refresh the primary color.
            FeedbackType feedbackTypeNew = types.get(position);
            if (!(holder instanceof FeedbackItemHolder) || feedbackTypeNew == null) {
                return;
            }
            String title = feedbackTypeNew.title;
            SystemInfoUtil.setTextFont(((FeedbackItemHolder) holder).checkBox, 65);
            ((FeedbackItemHolder) holder).checkBox.setText(title);
            ((FeedbackItemHolder) holder).checkBox.setChecked(feedbackTypeNew.checked);

            Context context = ((FeedbackItemHolder) holder).checkBox.getContext();
            // The primary color is read on each bind and captured by the listener, so a toggle
            // colors the text with the same value.
            int vivoColor = SystemInfoUtil.getPrimaryColor(((FeedbackItemHolder) holder).checkBox.getContext());
            // Background and text color come from the stored checked flag. The change listener
            // then writes toggles back into this position's FeedbackType.
            updateItemStyle((FeedbackItemHolder) holder, vivoColor, feedbackTypeNew.checked);
            ((FeedbackItemHolder) holder).checkBox.setOnCheckedChangeListener((buttonView, checked) ->
                    onItemChecked(feedbackTypeNew, (FeedbackItemHolder) holder, vivoColor, context, buttonView, checked));

            // 限制选项项字号
            FontSizeUtils.limitFontSize(((FeedbackItemHolder) holder).checkBox.getContext(), ((FeedbackItemHolder) holder).checkBox, 7);

            if (((FeedbackItemHolder) holder).checkBox != null) {
                ((FeedbackItemHolder) holder).checkBox.setContentDescription(title);
                TalkBackManager instance = TalkBackManager.getInstance();
                View checkBox = ((FeedbackItemHolder) holder).checkBox;
                // uncheck与实际操作相反
                instance.applyAccessibilityDelegate(checkBox, checkBox.getContext().
                        getString(((FeedbackItemHolder) holder).checkBox.isChecked() ? R.string.tips_sdk_accessible_uncheck : R.string.tips_sdk_accessible_checked), true);
            }

        }

        /**
         * The model flag is set first, so hasSelection inside notifyCheckedCallback sees the new
         * state. The accessibility hint is refreshed to match, and the text takes the primary
         * color when checked or the default item color otherwise.
         */
        private void onItemChecked(FeedbackType feedbackTypeNew, FeedbackItemHolder holder, int vivoColor, Context context, CompoundButton buttonView, boolean checked) {
            feedbackTypeNew.checked = checked;
            TalkBackManager instance = TalkBackManager.getInstance();
            View checkBox = holder.checkBox;
            instance.applyAccessibilityDelegate(checkBox, checkBox.getContext().getString(feedbackTypeNew.checked ? R.string.tips_sdk_accessible_uncheck :
                    R.string.tips_sdk_accessible_checked), true);
            notifyCheckedCallback();
            holder.checkBox.setTextColor(checked ? vivoColor : ContextCompat.getColor(context, R.color.tips_sdk_feedback_item_color));
        }

        private void updateItemStyle(FeedbackItemHolder holder, int vivoColor, boolean selected) {
            Context context = holder.checkBox.getContext();
            // 99dp, scaled by the system fillet setting, gives pill-shaped chips.
            int cornerPixel = SystemInfoUtil.scaleBySystemFillet(SystemInfoUtil.dp2px(context, 99));
            if (holder.checkBox.getBackground() instanceof StateListDrawable) {
                StateListDrawable stateListDrawable = (StateListDrawable) holder.checkBox.getBackground();
                // Each state drawable is cast to GradientDrawable, so the checkbox background must
                // be a selector of shape drawables.
                for (int state = 0; state < stateListDrawable.getStateCount(); state++) {
                    GradientDrawable itemDrawable = (GradientDrawable) stateListDrawable.getStateDrawable(state);
                    if (itemDrawable != null) {
                        // 主题色仅应用到第一个状态
                        if (state == 0) {
                            itemDrawable.setColor(vivoColor);
                            // 0.15 × 255 gives alpha 38, a faint tint of the primary color.
                            itemDrawable.setAlpha((int) (0.15f * 255));
                        }
                        itemDrawable.setCornerRadius(cornerPixel);
                    }
                }
                holder.checkBox.setBackground(stateListDrawable);
            }
            holder.checkBox.setTextColor(selected ? vivoColor : ContextCompat.getColor(context, R.color.tips_sdk_feedback_item_color));
        }

        private void notifyCheckedCallback() {
            if (checkedCallback != null) {
                checkedCallback.callback(hasSelection());
            }
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        public void setCheckedCallback(ValueCallback<Boolean> checkedCallback) {
            this.checkedCallback = checkedCallback;
        }

        /**
         * add extra feedback type
         */
        public void addExtraType() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // The size check keeps the fifth type unique: it is added only when the list holds
            // exactly the four base types.
            if (types.size() == 4) {
                types.add(new FeedbackType(context.getString(R.string.tips_sdk_feedback_type_5), 1005, context.getString(R.string.tips_sdk_feedback_type_5_commit)));
                notifyDataSetChanged();
            }
        }

        /**
         * remove extra feedback type
         */
        public void removeExtraType() {
            if (types.size() == 5) {
                // Index 4 is the fifth type. Its checked flag goes with it, so
                // getSelectedCommitTexts no longer includes it.
                types.remove(4);
                notifyDataSetChanged();
            }
        }

        /**
         * user has selected at least one feedback type
         *
         * @return selected or not
         */
        public boolean hasSelection() {
            // True as soon as any flag is set; false for an empty list.
            for (FeedbackType one : types) {
                if (one.checked) {
                    return true;
                }
            }
            return false;
        }

        public ArrayList<String> getSelectedCommitTexts() {
            ArrayList<String> commitTexts = new ArrayList<>();
            for (FeedbackType one : types) {
                if (one.checked) {
                    commitTexts.add(one.commitText);
                }
            }
            return commitTexts;
        }

        private static final class FeedbackItemHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            FeedbackItemHolder(@com.vivo.tipshelper.annotation.NonNull View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkbox);
                // The night-mode setting is applied once per holder, when the view is created
                // rather than on each bind.
                ReflectUtil.setViewNightMode(checkBox, 0);
            }
        }

        private static final class FeedbackType {
            String title;
            String commitText;
            int typeId;
            boolean checked = false;

            FeedbackType(String title, int typeId, String commitText) {
                this.title = title;
                this.typeId = typeId;
                this.commitText = commitText;
            }
        }
    }

    /**
     * Places chips left to right and wraps to a new row when the running width reaches the parent
     * width. Every item is laid out on each pass, and the list does not scroll.
     */
    private static final class FlowLayoutManager extends RecyclerView.LayoutManager {
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // All attached views are scrapped first, so each pass rebuilds the rows from position
            // 0.
            detachAndScrapAttachedViews(recycler);
            int parentWidth = getWidth();
            int offsetY = 0;
            int occupyWidth = 0;
            int maxHeightInRaw = 0;
            for (int i = 0; i < getItemCount(); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);

                int width = getDecoratedMeasuredWidth(child);
                int height = getDecoratedMeasuredHeight(child);
                occupyWidth += width;
                // Example: with width 600 and chips of 200×40, 250×50 and 200×40, the first two
                // sit at x 0–200 and 200–450 in row 0, whose tallest chip is 50. The third brings
                // the total to 650, which is at least 600, so it moves to x 0–200 at y 50–90.
                if (occupyWidth >= parentWidth) {
                    // enter next round
                    occupyWidth = width;
                    // When no height has been recorded yet, as when the first chip alone reaches
                    // the width, its own height is used for the step.
                    if (maxHeightInRaw == 0) {
                        maxHeightInRaw = height;
                    }
                    offsetY += maxHeightInRaw;
                    layoutDecorated(child, 0, offsetY, occupyWidth, offsetY + height);
                    // The new row's tallest height starts at this chip's height.
                    maxHeightInRaw = height;
                } else {
                    // same round
                    layoutDecorated(child,
                            occupyWidth - width,
                            offsetY,
                            occupyWidth,
                            offsetY + height);
                    // Tracks the tallest chip in the current row, which becomes the step to the
                    // next row.
                    maxHeightInRaw = maxHeightInRaw > height ? maxHeightInRaw : height;
                }
            }
        }
    }
}
