/*
 * Binds recordings into a RecyclerView list, either as search results or as the regular list
 * depending on the view model's search state, and drives inline playback for one selected row.
 * convertNormalItem fills each row from an AudioBean: it highlights keywords and decides which
 * match snippets to show. In search state, the row whose id equals the view model's page status
 * receives the inflated control view and seek bar, while other rows hide their info area with a
 * negative margin. A tap goes through onPlayClicked, which makes that row playingViewHolder, runs
 * updateItemView's expand animations and asks the RecordController to start or pause. setPlayState
 * then updates the icon and starts or stops a 25 ms polling loop that pushes the player position
 * into the seek bar.
 */
package com.android.bbksoundrecorder.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.list.search.TextViewSnippet;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.view.widget.SearchEmptyHolder;
import com.android.bbksoundrecorder.view.widget.SearchViewHolder;
import com.android.bbksoundrecorder.view.widget.SeekBarTwoStateLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.vclickdrawable.ClickableDrawable;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.Logger;

import app.eventtrace.VcodeTrackerUtil;

import callbacks2.RecordController;

import binder.PlaybackServiceBinder;

import app.toast.ToastUtils;

import recordplay.playback.PlaybackManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.DrawableUtils;

public class SearchContentItemAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {
    private static final String TAG = "SR/SearchContentItemAdapter";

    /**
     * Delay in milliseconds between progress polls while playing; 25 ms gives about 40 updates a
     * second.
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 25;

    /**
     * Most recently inflated control view; each attachControlView call replaces it, so it tracks
     * only the newest row's controls.
     */
    private View controlView;
    /**
     * Same list object handed to the base adapter in the constructor and in setSearchList;
     * convertNormalItem indexes it with positions from getItemPosition, so both must hold the same
     * order.
     */
    private List<AudioBean> audioList;
    private RecordController playerController;

    /**
     * Duration and path of the row being played. The seek listener and updateProgress read them;
     * onPlayClicked and the rebind of a selected row set them.
     */
    private long fileDuration = 0;
    private String filePath;
    /**
     * Last position passed to updateProgress, or read from the controller on pause, where -1 means
     * the controller had no position.
     */
    private long progressTime = 0;
    /**
     * True while the user drags the seek bar, so refreshProgress does not move the thumb under the
     * finger.
     */
    private boolean userSeeking = false;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so it must
     * be built on the main thread for progressUpdater to touch views.
     */
    private Handler handler = new Handler();
    /**
     * Coordinates of the last ACTION_DOWN on a row's more layout, read back through getTouchX and
     * getTouchY.
     */
    private float touchX;
    private float touchY;

    /**
     * Row that last finished the expand animation; the next expand collapses its progress layout
     * and removes its control view.
     */
    private SearchViewHolder lastViewHolder;
    /**
     * Row whose controls and seek bar reflect playback; updateProgress and switchSpeakerMode
     * return early while it is null.
     */
    private SearchViewHolder playingViewHolder;

    /**
     * Refreshed from the controller on each play tap; the value 2 blocks playback with a toast.
     */
    private int callState = 0;
    private boolean headsetConnected;
    /**
     * Set for the length of the slide animation; isClickThrottled blocks taps while it is true.
     */
    private boolean itemAnimating = false;
    /**
     * Latest value passed to setPlayState; 3, which the log tags as PLAYING_STATE, is the only
     * value that keeps the progress loop running.
     */
    private int playState;

    /**
     * Uptime in milliseconds of the last click that passed the 500 ms gap check in
     * isClickThrottled.
     */
    private long lastClickTime = 0;

    int pageIndex = 0;

    /**
     * Fade and slide animators; isAnimationRunning checks both so that taps arriving mid-animation
     * are dropped.
     */
    private ValueAnimator translateAnimator;
    private ValueAnimator showAnimator;

    private Context context;
    private BaseHomePageViewModel viewModel;
    /**
     * Item being bound; convertNormalItem sets it before calling isContentMatchShown and
     * isSummaryVisible, which read this field instead of taking a parameter.
     */
    private AudioBean currentAudioBean;

    /**
     * Children of the latest control view, reassigned on each inflateControlView call and null
     * until the first one.
     */
    public SeekBarTwoStateLayout speakerSwitchLayout;
    public SeekBarTwoStateLayout speakerStateLayout;
    public SeekBarTwoStateLayout earSwitchLayout;

    // 扬声器/听筒点击事件
    private View.OnClickListener headsetClickListener = this :: onHeadsetClick;
    /**
     * Bound once, so each new control view gets the same listener instances.
     */
    private View.OnClickListener speakerSwitchListener = this :: onSpeakerSwitchClick;
    private View.OnClickListener playClickListener = this :: onPlayClick;

    /**
     * One listener shared by whichever row is playing; the drag flag keeps polling off the thumb
     * from touch-down until release.
     */
    private IndicatorSeekBar.SeekChangeListener seekBarListener = new IndicatorSeekBar.SeekChangeListener() {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
            Logger.info(TAG, "onProgressChanged:" + progress + "fromUserTouch:" + fromUserTouch);
            // Only touch-driven changes are mirrored into the time label and stored progress.
            if (fromUserTouch) {
                updateProgress(progress);
            }
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            // Maps the thumb back to milliseconds and adds 1. Example: progress 500 of max 1000 on
            // a 60000 ms file gives 500*60000/1000+1 = 30001. Because the max is set to the
            // duration, the result is about progress plus one.
            long markTime = (long) (seekBar.getProgress() * fileDuration / seekBar.getMax()) + 1;
            playerController.seekTo(markTime, filePath);
            // Cleared only after seekTo has been issued, so polling resumes from the new position.
            userSeeking = false;
        }
    };

    /**
     * Polling task. refreshProgress reposts it each interval while playing, forming a loop that
     * setPlayState starts and stops.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            Logger.debugTagged(TAG, "<mUpdateTimerProgress.run>");
            refreshProgress();
        }
    };

    /**
     * True while either the fade or the slide runs. onPlayClicked and updateItemView return early
     * in that case, so a new expand never starts over one in flight.
     */
    private boolean isAnimationRunning() {
        if (showAnimator != null && showAnimator.isRunning()) {
            Logger.debugTagged(TAG, "doClickPlayBtn checkItemAnimIsRunning : isRunning1");
            return true;
        }
        if (translateAnimator != null && translateAnimator.isRunning()) {
            Logger.debugTagged(TAG, "doClickPlayBtn checkItemAnimIsRunning : isRunning2");
            return true;
        }
        return false;
    }

    /**
     * context and the headset observer are set only when the controller is a Fragment, and binding
     * reads context, so a Fragment controller is a precondition. getViewLifecycleOwner throws when
     * the fragment has no view yet, so build the adapter after its view exists.
     */
    public SearchContentItemAdapter(@NonNull RecordController controller,
                                    @NonNull List<AudioBean> searchList, BaseHomePageViewModel baseHomePageViewModel) {
        super(R.layout.home_layout_item, searchList);
        if (controller instanceof Fragment) {
            Fragment fragment = (Fragment) controller;
            context = fragment.getContext();
            // 监听耳机数据变化
            baseHomePageViewModel.getIsVisible().observe(fragment.getViewLifecycleOwner(), this :: onHeadsetConnectedChanged);
        }
        playerController = controller;
        audioList = searchList;
        viewModel = baseHomePageViewModel;
    }

    /**
     * Every data row reports type -102, which onCreateViewHolder and onCreateDefViewHolder turn
     * into a SearchViewHolder with home_layout_item.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return -102;
    }

    /**
     * Empties the list object in place, which is the same list the caller handed in, then rebinds
     * everything; playing and last holders are not reset here.
     */
    public void clearItems() {
        Logger.debugTagged(TAG, "clear");
        audioList.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, AudioBean item) {
        if (baseViewHolder == null) {
            Logger.debugTagged(TAG, "convert baseViewHolder is null ");
            return;
        }

        // Type -102 holders are SearchViewHolder. The empty branch handles holders of that other
        // class and only pads their blank view, using a dimen picked by search state.
        if (baseViewHolder instanceof SearchViewHolder) {
            Logger.debugTagged(TAG, "convert: SearchViewHolder" + baseViewHolder);
            convertNormalItem((SearchViewHolder) baseViewHolder, item);
        } else if (baseViewHolder instanceof SearchEmptyHolder) {
            SearchEmptyHolder emptyHolder = (SearchEmptyHolder) baseViewHolder;
            int blankViewHeight;
            if (viewModel.isSearchState()) {
                blankViewHeight = AppFeature.getInstance().getResources().getDimensionPixelOffset(R.dimen.search_blank_view_height);
            } else {
                blankViewHeight = AppFeature.getInstance().getResources().getDimensionPixelOffset(R.dimen.list_blank_view_height);
            }
            emptyHolder.blankView.setPadding(0, blankViewHeight, 0, 0);
        }
    }

    private void convertNormalItem(SearchViewHolder holder, AudioBean audioBean) {
        // The position comes from the base adapter's data and then indexes audioList, so both must
        // match. A -1 or out-of-range position leaves the recycled row as it was.
        int position = getItemPosition(audioBean);
        Logger.debugTagged(TAG, "convertNormalItem: start " + position + "-" + this);
        Logger.debugTagged(TAG, "convertNormalItem: audioBean " + audioBean);

        if (audioList == null || position < 0 || position >= audioList.size()) {
            Logger.debugTagged(TAG, "convertNormalItem error data position:" + position);
            return;
        }

        // Stored in the field because isContentMatchShown and isSummaryVisible read
        // currentAudioBean.
        currentAudioBean = audioList.get(position);
        if (currentAudioBean == null) {
            Logger.debugTagged(TAG, "searchContentItem is null ");
            return;
        }

        // Compared with item ids below to pick the selected row, which gets the highlight in list
        // mode and the controls in search mode.
        int pageStatus = viewModel.getPageStatus();
        // Height and bottom margin are reset because a recycled row can carry values from an
        // earlier bind.
        holder.selectionView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((ViewGroup.MarginLayoutParams) holder.selectionView.getLayoutParams()).bottomMargin = 0;
        holder.selectionView.setTag(audioList);

        //item背景色
        holder.selectionView.setBackgroundColor(context.getResources().getColor(R.color.selection_view_bg_color, null));
        // Measuring at the full screen width with height spec 0 (unspecified) gives the natural
        // height, which unselected rows use as a negative bottom margin.
        int widthSpecLeft = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        holder.infoLayout.measure(widthSpecLeft, 0);

        // onPlayClicked reads the AudioBean tag from this view, and setCurrentViewHolder reads the
        // holder tag keyed by the view's id.
        holder.leftLayout.setTag(currentAudioBean);
        holder.leftLayout.setTag(holder.leftLayout.getId(), holder);

        //标题
        holder.durationSnippet.setMaxLines(viewModel.isListPage() ? 2 : 1);
        holder.durationSnippet.setText(currentAudioBean.getTitle());
        TextViewSnippet title = holder.durationSnippet;
        TextViewSnippet labelTitle = holder.subtitleSnippet;
        // Each snippet highlights its own keyword from the search match data and falls back to the
        // page title when that keyword is empty.
        String titleKeywords = currentAudioBean.getSearchMatchTypeDTO().titleBlearSearchKeyWord;
        if (TextUtils.isEmpty(titleKeywords)) {
            titleKeywords = viewModel.getPageTitle();
        }
        title.setText(currentAudioBean.getTitle(), titleKeywords);

        String titleSearchKeyword = currentAudioBean.getSearchMatchTypeDTO().labelBlearSearchKeyWord;
        if (TextUtils.isEmpty(titleSearchKeyword)) {
            titleSearchKeyword = viewModel.getPageTitle();
        }

        // A mark name shows the label line with its icon; without one, both are hidden so a
        // recycled row drops an old label.
        if (currentAudioBean.getSearchMarkName() != null) {
            labelTitle.setText(currentAudioBean.getSearchMarkName(), titleSearchKeyword);
            holder.subtitleSnippet.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(R.drawable.icon_summaries_label);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else {
            holder.iconImage.setVisibility(View.GONE);
            holder.subtitleSnippet.setVisibility(View.GONE);
        }

        String contentSearchKeyword = currentAudioBean.getSearchMatchTypeDTO().convertBlearSearchKeyWord;
        if (TextUtils.isEmpty(contentSearchKeyword)) {
            contentSearchKeyword = viewModel.getPageTitle();
        }

        // The state icon shows whenever isContentMatchShown is true. The content snippet also
        // needs a background match flag of 1 and isDrataVoOpen on, so a YuyiSearch-only match
        // shows the icon without the snippet.
        if (isContentMatchShown()) {
            if (OverseasUtils.isOverseas()) {
                holder.stateImage.setBackgroundResource(R.drawable.listen_voice_record_overseas);
            }
            holder.stateImage.setVisibility(View.VISIBLE);
            if (currentAudioBean.getSearchMatchTypeDTO().recordContentBackgroundMatch == 1 && SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance())) {
                holder.contentSnippet.setVisibility(View.VISIBLE);
                String contentText = context.getString(R.string.search_match_content_detail, contentSearchKeyword);
                holder.contentSnippet.setShowFullText(true);
                // The snippet is given the index of the first quote or percent sign in the
                // formatted string, or 0 when there is none.
                int descriptionStartPos = findDescriptionStartPos(contentText);
                holder.contentSnippet.setStartPos(descriptionStartPos);
                holder.contentSnippet.setText(contentText, contentSearchKeyword);
                holder.contentSnippet.setText(contentText);
            } else {
                holder.contentSnippet.setVisibility(View.GONE);
            }
        } else {
            holder.stateImage.setVisibility(View.GONE);
            holder.contentSnippet.setVisibility(View.GONE);
        }

        // The summary block needs convert text with a background match flag of 0, or summary text
        // with the summary flag set. Convert text is used when present, and summary text fills in
        // when it is empty.
        if (isSummaryVisible()) {
            holder.titleSnippet.setShowFullText(false);
            String searchConvertText = currentAudioBean.getSearchConvertText();
            if (TextUtils.isEmpty(searchConvertText)) {
                searchConvertText = currentAudioBean.getSearchMatchTypeDTO().searchSummaryText;
            }

            holder.titleSnippet.setText(searchConvertText, contentSearchKeyword);
            holder.titleSnippet.setText(searchConvertText);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.titleSnippet.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.titleSnippet.setVisibility(View.GONE);
        }

        Logger.debugTagged(TAG, "initSearchViewHolder searchContentItem.getSearchConvertText() : " + currentAudioBean.getSearchConvertText() +
                "   convertSearchKeyword : " + contentSearchKeyword);

        if (OsVersionUtils.isAtLeast13()) {
            FontUtils2.setLiLiangHeiTypeface(title);
        }
        // Records where the finger went down; the handler returns false, so the row's own click
        // handling still runs.
        holder.moreLayout.setOnTouchListener((v, event) -> recordTouchPosition(v, event));

        // Uses the same formatter as the playing row's total-time label.
        String formatSearchTime = SoundRecordUtils.formatProgressTime(currentAudioBean.getDuration());
        holder.sizeText.setText(formatSearchTime);

        if (OverseasUtils.isOverseas()) {
            //格式化显示日期
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            // Modification times are stored in seconds, hence the multiply by 1000 for Date and
            // Calendar.
            String date = dateFormat.format(new Date(currentAudioBean.getDateModified() * 1000L));
            // When the system setting use_thai_calendar is "1", the year digits in the formatted
            // date are replaced by year plus 543. String.replace changes every occurrence of those
            // digits in the date string.
            String setting = Settings.System.getString(context.getContentResolver(), "use_thai_calendar");//获取系统中佛历年的值
            if (setting != null && "1".equals(setting)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentAudioBean.getDateModified() * 1000L);
                int currentYear = calendar.get(Calendar.YEAR);
                int buddhistYear = currentYear + 543;
                date = date.replace(String.valueOf(currentYear), String.valueOf(buddhistYear));
            }
            // The time is appended in 24-hour HH:mm regardless of the locale's date pattern.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String time = simpleDateFormat.format(Long.valueOf(currentAudioBean.getDateModified() * 1000L));
            holder.dateText.setText(date + " " + time);
        } else {
            // Outside overseas builds the date is fixed as yyyy/MM/dd with no time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            String formatSearchDate = simpleDateFormat.format(Long.valueOf(currentAudioBean.getDateModified() * 1000L));
            holder.dateText.setText(formatSearchDate);
        }

        // The highlight applies only outside search state, on the row whose id equals the page
        // status, and when FoldFragmentUtil reports a split layout.
        if (!viewModel.isSearchState() && pageStatus == currentAudioBean.getId()
                && FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_selected_bg, null));
            setItemVisibility(holder.bottomDivider, true);
        } else {
            holder.itemLayout.setBackground(null);
            setItemVisibility(holder.bottomDivider, false);
        }
        RelativeLayout.LayoutParams moreLayoutParams = (RelativeLayout.LayoutParams) holder.moreLayout.getLayoutParams();
        int topMargin = context.getResources().getDimensionPixelOffset(viewModel.isSearchState() ? R.dimen.search_more_margin : R.dimen.search_more_margin_list);
        moreLayoutParams.setMargins(0, topMargin, 0, topMargin);
        // In search state a tap anywhere on the row plays it. Otherwise taps and long presses go
        // to the base adapter's listeners with the position captured at this bind, so data changes
        // need a notify to keep that index right.
        if (viewModel.isSearchState()) {
            // 绑定播放点击事件
            holder.leftLayout.setOnClickListener(this :: onPlayClicked);
            holder.selectionView.setOnClickListener(v -> onItemPlayClick(holder, v));
            holder.selectionView.setBackground(new ClickableDrawable(AppFeature.getInstance()));
        } else {
            // 绑定item点击事件
            holder.selectionView.setOnClickListener(v -> onItemClick(holder, position, v));
            holder.selectionView.setOnLongClickListener(v -> onItemLongClick(holder, position, v));
            holder.nameText.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
        }

        if (viewModel.isSearchState()) {

            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
            // The selected row becomes the playing holder and takes the control view, seek range
            // and listener. It also overwrites filePath and fileDuration, so seeking after a
            // rebind targets this file.
            if (pageStatus == currentAudioBean.getId()) {
                setPlayingViewHolder(holder);
                filePath = currentAudioBean.getPath();
                fileDuration = currentAudioBean.getDuration();
                String formatTime = SoundRecordUtils.formatProgressTime(fileDuration);
                holder.timeText.setText(formatTime);
                // 60*60*1000 is one hour in milliseconds; files of an hour or more get a wider
                // minimum for the time label.
                if (currentAudioBean.getDuration() >= 60 * 60 * 1000) {
                    holder.labelText.setMinWidth(AppFeature.getInstance().getResources()
                            .getDimensionPixelOffset(R.dimen.search_item_time_min_width_60min));
                } else {
                    holder.labelText.setMinWidth(AppFeature.getInstance().getResources()
                            .getDimensionPixelOffset(R.dimen.search_item_time_min_width));
                }
                attachControlView(holder);
                viewLayoutParams.bottomMargin = 0;
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                setItemVisibility(holder.bottomDivider, true);
                holder.progressBar.setMax(currentAudioBean.getDuration());
                holder.progressBar.setOnSeekChangeListener(seekBarListener);
                // Shows the playing icon only when the stored state is 3.
                updatePlayButton(playState == 3, holder);
            } else {
                updatePlayButton(false, holder);
                // Unselected rows hide the info layout by pulling its bottom up by its measured
                // height; a 96 px layout gets bottomMargin -96.
                viewLayoutParams.bottomMargin = -holder.infoLayout.getMeasuredHeight();
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                setItemVisibility(holder.bottomDivider, false);
            }
            //剩余天数
            long daysLeft = DateTimeUtils.getDaysUntil(currentAudioBean.getDateModified()) + 30;
            // daysLeft is getDaysUntil plus 30, clamped at 0: a result of -12 shows 18, and -40
            // gives -10, shown as 0.
            if (daysLeft < 0) {
                daysLeft = 0;
            }
            holder.nameText.setVisibility(View.VISIBLE);
            // The plural form is chosen by the count cast to int, while the number itself is
            // formatted for the locale by NumberFormat.
            String pluralText = AppFeature.getInstance().getResources().getQuantityString(R.plurals.recording_trash_item_time_date, (int) daysLeft);
            holder.nameText.setText(String.format(Locale.getDefault(), pluralText, NumberFormat.getInstance().format(daysLeft)));
        }
        Logger.debugTagged(TAG, "convertNormalItem: end " + position + "-" + this);
    }

    /**
     * Returns the index of the first low or left double quotation mark, ASCII double quote or
     * percent sign, or 0 when none occurs. Example: for ab%cd the result is 2.
     */
    private int findDescriptionStartPos(String originalText) {
        Logger.debugTagged(TAG, "getDesTextStartPos() input : " + originalText);
        // 匹配引号或百分号作为描述文本起点
        int startPos = 0;
        Pattern pattern;
        String regEx = "\u201E" + "|" + "\u201C" + "|" + "\"" + "|" + "%";
        pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(originalText);
        if (matcher.find()) {
            startPos = matcher.start();
            Logger.debugTagged(TAG, "getDesTextStartPos() find pos : " + startPos);
        }
        return startPos;
    }

    /**
     * Inflates a fresh search control view on each call, points the three public switch fields at
     * its children and wires their listeners; outside search state it returns null.
     */
    private View inflateControlView(SearchViewHolder holder) {
        if (!viewModel.isSearchState()) {
            return null;
        }

        if (viewModel.isSearchState()) {
            controlView = View.inflate(AppFeature.getInstance(), R.layout.control_view_for_search, null);
        } else {
            controlView = View.inflate(context, R.layout.control_view, null);
        }
        earSwitchLayout = controlView.findViewById(R.id.headset_switch);
        speakerSwitchLayout = controlView.findViewById(R.id.speaker_switch);
        speakerStateLayout = controlView.findViewById(R.id.speaker_switch_state);
        speakerStateLayout.setText(context.getResources().getString(R.string.speaker_switch_title));
        earSwitchLayout.setOnClickListener(headsetClickListener);
        speakerStateLayout.setOnClickListener(speakerSwitchListener);
        speakerSwitchLayout.setOnClickListener(playClickListener);
        earSwitchLayout.setValue(context.getResources().getString(R.string.headset_switch), R.drawable.image_pop_ear_stage, 1073435);
        speakerSwitchLayout.setValue(context.getResources().getString(R.string.feature_speaker), R.drawable.image_pop_speaker_stage, 1073244);
        // Runs after speakerStateLayout is assigned, so the new view starts in the current
        // smart-service state; it is skipped while no playing holder exists.
        switchSpeakerMode(SoundRecordUtils.isSmartServiceFeatureOn());
        speakerSwitchLayout.setContentDescription(context.getResources().getString(R.string.feature_speaker));
        earSwitchLayout.setContentDescription(context.getResources().getString(R.string.headset_switch));
        SoundRecordSPUtils.setAccessibilityRoleDescription(speakerSwitchLayout, context.getResources().getString(R.string.talkback_button));
        SoundRecordSPUtils.setAccessibilityRoleDescription(earSwitchLayout, context.getResources().getString(R.string.talkback_button));
        SoundRecordSPUtils.setAccessibilityRoleDescription(speakerStateLayout, context.getResources().getString(R.string.talkback_button));
        // These replace the listeners set above on the same two views, so the speaker and ear
        // switches go through the throttled handlers.
        speakerSwitchLayout.setOnClickListener(v -> onSpeakerLayoutClick(v));
        earSwitchLayout.setOnClickListener(v -> onEarSwitchClick(v));
        return controlView;
    }

    /**
     * True for a full-text match with background flag 1 and isDrataVoOpen on, or whenever the
     * YuyiSearch flag is set, whatever the other flags are.
     */
    private boolean isContentMatchShown() {
        if (currentAudioBean.getSearchMatchTypeDTO().recordContentMatch &&
                currentAudioBean.getSearchMatchTypeDTO().recordContentBackgroundMatch == 1 &&
                SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance())) {// 录音内容匹配：正文匹配，同时开了背景转写功能
            return true;
        }

        if (currentAudioBean.getSearchMatchTypeDTO().recordYuyiSearchMatch) { // YuyiSearch接口返回的转写文本搜索的关键词
            return true;
        }

        return false;
    }

    private boolean isSummaryVisible() {
        if (!TextUtils.isEmpty(currentAudioBean.getSearchConvertText()) && currentAudioBean.getSearchMatchTypeDTO().recordContentBackgroundMatch == 0) {
            // 有转写内容：有正文匹配但没开背景转写
            return true;
        } else if (!TextUtils.isEmpty(currentAudioBean.getSearchMatchTypeDTO().searchSummaryText) && currentAudioBean.getSearchMatchTypeDTO().recordSummaryMatch) {
            // 有摘要内容：摘要搜索
            return true;
        }
        return false;
    }

    /**
     * Removing the child at index 1 first keeps repeated binds from stacking control views; index
     * 0 stays in place.
     */
    private void attachControlView(SearchViewHolder holder) {
        View view = inflateControlView(holder);
        ViewGroup progressLayout = holder.progressLayout;
        if (progressLayout.getChildCount() >= 2) {
            progressLayout.removeViewAt(1);
        }
        progressLayout.addView(view);
    }

    /**
     * Forwards to the base adapter's click listener, which must be set before rows are tapped
     * outside search state.
     */
    private void onItemClick(SearchViewHolder holder, int position, View v) {
        getOnItemClickListener().onItemClick(this, holder.selectionView, position);
    }

    /**
     * Forwards the long press and always reports it as consumed.
     */
    private boolean onItemLongClick(SearchViewHolder holder, int position, View view) {
        getOnItemLongClickListener().onItemLongClick(this, holder.selectionView, position);
        return true;
    }

    /**
     * 记录触摸点坐标
     *
     * @param v     v
     * @param event event
     * @return boolean
     */
    private boolean recordTouchPosition(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            Logger.debugTagged(TAG, "setOnTouchListener touchX : " + touchX + "  touchY:" + touchY);
        }
        // Returning false leaves the event unconsumed, so the view's normal handling still sees
        // it.
        return false;
    }

    // 搜索选中item直接播放
    private void onItemPlayClick(SearchViewHolder holder, View v) {
        // Routes through leftLayout because that view carries the AudioBean and holder tags that
        // onPlayClicked needs.
        onPlayClicked(holder.leftLayout);
    }

    /**
     * Per-frame step of the slide. For v below 1, the new row's bottom margin moves linearly from
     * afterAnimTopMargin to topMargin: from -120 to 0, v=0.5 gives -60. The previous row's margin
     * starting at 0 with target -100 gives -50 at v=0.5. At v=1 both take their end values
     * exactly, and a nonzero end margin hides the new layout.
     */
    private static void updateLayoutMargins(RelativeLayout.LayoutParams viewLayoutParams,
                                            int afterAnimTopMargin,
                                            int topMargin,
                                            LinearLayout progressLayout,
                                            View lastView,
                                            RelativeLayout.LayoutParams lastViewLayoutParams,
                                            int lastTopMargin,
                                            int lastAfterAnimTopMargin,
                                            ValueAnimator animator) {
        Float value = (Float) animator.getAnimatedValue();
        if (value < 1) {
            viewLayoutParams.bottomMargin = (int) ((topMargin - afterAnimTopMargin) * value) + afterAnimTopMargin;
            Logger.debugTagged(TAG, "updateItemView:  viewLayoutParams.bottomMargin:" + viewLayoutParams.bottomMargin);
            progressLayout.requestLayout();

            if (lastView != null) {
                lastViewLayoutParams.bottomMargin = lastTopMargin + (int) ((lastAfterAnimTopMargin + lastTopMargin) * value);
                lastView.requestLayout();
            }
        } else {
            viewLayoutParams.bottomMargin = topMargin;
            progressLayout.requestLayout();
            if (topMargin != 0) {
                progressLayout.setVisibility(View.GONE);
            }

            if (lastView != null) {
                lastViewLayoutParams.bottomMargin = lastAfterAnimTopMargin;
                lastView.requestLayout();
            }
        }
        // With a nonzero start margin the alpha follows v, so the expanding layout fades in from 0
        // to 1; a zero start margin reverses it.
        progressLayout.setAlpha(afterAnimTopMargin == 0 ?
                1 - value : value);
    }

    /**
     * Throttled; passes the page status to the controller's deleteItem.
     */
    private void onSpeakerLayoutClick(View v) {//扬声器点击事件
        if (isClickThrottled()) {
            return;
        }
        if (playerController != null) {
            playerController.deleteItem(viewModel.getPageStatus());
        }
    }

    /**
     * Throttled; passes the page status to the controller's restoreItem.
     */
    private void onEarSwitchClick(View v) {
        if (isClickThrottled()) {
            return;
        }
        if (playerController != null) {
            playerController.restoreItem(viewModel.getPageStatus());
        }
    }

    /**
     * Stores the flag that switchSpeakerMode passes to the state layout, then rebinds every row so
     * the controls pick it up.
     */
    private void onHeadsetConnectedChanged(Boolean isConnected) {
        Logger.debugTagged(TAG, "setHeadPhoneConnected <ViewModel> isConnected=" + isConnected);
        headsetConnected = isConnected;
        notifyDataSetChanged();
    }

    private void onHeadsetClick(View v) {
        if (playerController != null) {
            playerController.restoreItem(viewModel.getPageStatus());
        }
    }

    /**
     * Flips the mode relative to the current smart-service setting and updates the state layout
     * before telling the controller.
     */
    private void onSpeakerSwitchClick(View v) {
        boolean isUsingSpeaker = SoundRecordUtils.isSmartServiceFeatureOn();
        boolean useSpeaker = !isUsingSpeaker;
        switchSpeakerMode(useSpeaker);
        if (playerController != null) {
            playerController.switchAudioMode(useSpeaker);
        }
    }

    private void onPlayClick(View v) {
        if (playerController != null) {
            playerController.deleteItem(viewModel.getPageStatus());
        }
    }

    /**
     * Expands viewHolder's progress layout while collapsing lastViewHolder's over 350 ms. The
     * layout is measured at screen width to get its natural height h, and the slide starts from a
     * margin of -h so it grows into view; the previous row's target is minus its last measured
     * height.
     */
    private void startTranslateYAnimation(AudioBean audioBean, SearchViewHolder viewHolder, SearchViewHolder lastViewHolder) {
        Logger.debugTagged(TAG, "doItemTranslateYAnim audioBean : " + audioBean);
        if (viewHolder == null) {
            return;
        }
        Logger.debugTagged(TAG, "updateItemView:  doItemTranslateYAnim:" + audioBean.getId());
        final LinearLayout progressLayout = viewHolder.progressLayout;
        final RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        progressLayout.setVisibility(View.VISIBLE);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int widthSpecLeft = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        progressLayout.measure(widthSpecLeft, 0);
        final int afterAnimTopMargin = -progressLayout.getMeasuredHeight();

        View lastView = null;
        RelativeLayout.LayoutParams lastViewLayoutParams = null;
        final int lastTopMargin;
        final int lastAfterAnimTopMargin;
        if (lastViewHolder != null) {
            lastView = lastViewHolder.progressLayout;
            lastViewLayoutParams = (RelativeLayout.LayoutParams) lastView.getLayoutParams();
            lastTopMargin = lastViewLayoutParams.bottomMargin;
            lastAfterAnimTopMargin = -lastView.getMeasuredHeight();
        } else {
            lastAfterAnimTopMargin = lastTopMargin = 0;
        }

        final View finalLastView = lastView;
        final RelativeLayout.LayoutParams finalLastViewLayoutParams = lastViewLayoutParams;
        translateAnimator = ValueAnimator.ofFloat(0f, 1f);
        translateAnimator.setInterpolator(new PathInterpolator(0.2F, 0.15F, 0, 1));
        translateAnimator.setDuration(350);
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.debugTagged(TAG, "onAnimationStart");
                // The controller gets setPaused(true) for the duration of the slide, and
                // onAnimationEnd sends false.
                itemAnimating = true;
                if (playerController != null) {
                    playerController.setPaused(itemAnimating);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debugTagged(TAG, "updateItemView:  onAnimationEnd:" + audioBean.getId());
                // The previous row hides its progress layout and loses its control view only after
                // the slide finishes.
                if (lastViewHolder != null) {
                    setItemVisibility(lastViewHolder.bottomDivider, false);
                    LinearLayout lastProgressLayout = lastViewHolder.progressLayout;
                    lastProgressLayout.setVisibility(View.GONE);
                    if (lastProgressLayout.getChildCount() >= 2) {
                        lastProgressLayout.removeViewAt(1);
                    }
                }

                //记录做一次动画的viewHolder
                if (progressLayout != null) {
                    setLastViewHolder(viewHolder);
                }
                itemAnimating = false;
                if (playerController != null) {
                    playerController.setPaused(itemAnimating);
                }
                // The selection reaches the view model only at the end, then every row rebinds so
                // convertNormalItem draws the new selected row.
                viewModel.setSelectedPosition(audioBean.getId());
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        translateAnimator.addUpdateListener(animation -> updateLayoutMargins(viewLayoutParams,
                afterAnimTopMargin, 0,
                progressLayout, finalLastView, finalLastViewLayoutParams, lastTopMargin, lastAfterAnimTopMargin,
                animation));
        translateAnimator.start();
    }

    /**
     * v must carry the AudioBean tag and the holder tag keyed by its own id, as leftLayout does
     * after a bind. The call-state check and the animation guard come before the holder switch, so
     * a rejected tap leaves playingViewHolder unchanged.
     */
    public void onPlayClicked(View v) {
        callState = playerController.getCallState();
        Logger.debugTagged(TAG, "<doClickPlayBtn>, mCallState = " + callState);
        // Call state 2 from the controller blocks playback and shows the play_after_call toast.
        if (callState == 2) {
            String msg = context.getResources().getString(R.string.play_after_call);
            ToastUtils.showBottomToast(AppFeature.getInstance(), msg);
            return;
        }

        AudioBean audioBean = (AudioBean) v.getTag();

        boolean animRunning = isAnimationRunning();
        if (animRunning) {
            return;
        }

        setCurrentViewHolder(v);

        fileDuration = audioBean.getDuration();
        filePath = audioBean.getPath();

        Logger.debugTagged(TAG, "<doClickPlayBtn>, mFilePath = " + filePath + " mFileDuration=" + fileDuration);

        IndicatorSeekBar progressBar2 = playingViewHolder.progressBar;
        progressBar2.setMax(fileDuration);

        TextView dueTimeText = playingViewHolder.timeText;
        String formatTime = SoundRecordUtils.formatProgressTime(fileDuration);
        dueTimeText.setText(formatTime);

        View progressLayout = playingViewHolder.progressLayout;
        // Tapping the row that is already selected expands it again only when its progress layout
        // is hidden; a different row always runs the expand sequence.
        if (viewModel.getPageStatus() == audioBean.getId()) {
            if (progressLayout.getVisibility() == View.GONE) {
                updateItemView(audioBean);
            }
        } else {
            updateItemView(audioBean);
        }
        // Set directly, without the row notifications that setSelectedPosition sends.
        selectedPosition = getItemPosition(audioBean);
        viewModel.setSelectedPosition(audioBean.getId());
        // Starts from the seek bar's current progress, which updateItemView reset to 0 if it ran
        // for this tap.
        playerController.startPlayOrPause(audioBean.getId(), -1, filePath, progressBar2.getProgress());
    }

    /**
     * 获取点击的位置
     *
     * @return float
     */
    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * 防止快速点击
     *
     * @return boolean
     */
    public boolean isClickThrottled() {
        // A click within 500 ms of the last accepted one returns true without moving
        // lastClickTime: clicks at 1000, 1300 and 1600 ms give accepted, blocked (300) and
        // accepted (600). Past the gap the time is recorded even when the animation or playState 1
        // and 2 check still blocks the click.
        long currentUptimeMillis = SystemClock.uptimeMillis();
        long currentClickDuration = currentUptimeMillis - lastClickTime;
        if (currentClickDuration <= 500) {
            return true;
        }
        lastClickTime = currentUptimeMillis;
        return itemAnimating || playState == 1
                || playState == 2;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Logger.debugTagged(TAG, "onCreateDefViewHolder: " + viewType);
        // Both creation paths map type -102 to home_layout_item; other types fall through to the
        // base adapter.
        if (-102 == viewType) {
            return createBaseViewHolder(parent, R.layout.home_layout_item);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.debugTagged(TAG, "onCreateViewHolder: " + viewType);
        int homeViewType = -102;
        if (homeViewType == viewType) {
            // Inflates with the Fragment-derived context, so that context must be non-null.
            return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.home_layout_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Adapter data position of the selected row, or NO_POSITION before any selection.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Out-of-range positions are ignored. Both rows are notified with the header count added: with
     * one header, moving from 2 to 5 refreshes adapter rows 3 and 6.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= getData().size()) {
            return;
        }
        int oldPosition = selectedPosition;
        if (oldPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPosition + getHeaderLayoutCount());
        }
        notifyItemChanged(position + getHeaderLayoutCount());
        selectedPosition = position;
    }

    /** Flips a row's selection check box (in the trash search's select mode). */
    public void toggleCheckBox(View checkBox) {
        // Views that don't implement Checkable are left unchanged.
        if (checkBox instanceof android.widget.Checkable) {
            ((android.widget.Checkable) checkBox).toggle();
        }
    }

    /**
     * The holder is read from the tag keyed by the view's own id, so only views tagged that way in
     * convertNormalItem work; a null view keeps the current holder.
     */
    public void setCurrentViewHolder(View viewHolder) {
        if (viewHolder != null) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) viewHolder.getTag(viewHolder.getId());
            setPlayingViewHolder(searchViewHolder);

        }
        Logger.debugTagged(TAG, "setCurrentViewHolder mViewHolder=" + playingViewHolder);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSearchList(List<AudioBean> searchList) {
        Logger.debugTagged(TAG, "setSearchAdapter " + this);
        audioList = searchList;
        // The base adapter's data is what the row count and positions come from. setNewInstance
        // returns without a notify when it already holds this list, hence the call below.
        setNewInstance(searchList);
        notifyDataSetChanged();
    }

    /**
     * State 3 shows the playing icon, reports, and posts the poller only when the playback service
     * target is home or to_trash_list. States 4 and 5 show the play icon and stop polling, and 5
     * also resets progress to 0. State 6 exits edit mode first, 7 is stored as 0, and any other
     * value only stops polling.
     */
    public void setPlayState(int playState) {
        Logger.debugTagged(TAG, "<setState>" + playState);
        this.playState = playState;
        switch (playState) {
            case 3:
                Logger.debugTagged(TAG, "<updateListItemView(PLAYING_STATE)>");

                updatePlayButton(true, playingViewHolder);
                Logger.debugTagged(TAG, "<updateListItemView>,mFileDuration = " + fileDuration);
                VcodeTrackerUtil.reportRecordButtonType(viewModel.getListType(), filePath, "1");
                PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
                if (playbackService != null) {
                    String target = playbackService.getTarget();
                    Logger.debugTagged(TAG, "<updateListItemView> target = " + target);
                    if ("home".equals(target) || "to_trash_list".equals(target)) {
                        handler.post(progressUpdater);
                    }
                }
                break;
            case 4:
                Logger.debugTagged(TAG, "<updateListItemView(PAUSE_STATE)>");

                updatePlayButton(false, playingViewHolder);
                progressTime = playerController.getCurrentPosition();
                handler.removeCallbacks(progressUpdater);
                // A -1 position skips the pause report; the icon and polling were already handled
                // above.
                if (progressTime == -1) {
                    return;
                }
                VcodeTrackerUtil.reportRecordButtonType(viewModel.getListType(), filePath, "2");
                break;
            case 5:
                updatePlayButton(false, playingViewHolder);
                updateProgress(0);
                handler.removeCallbacks(progressUpdater);
                break;
            case 6:
                Logger.debugTagged(TAG, "<updateListItemView(COMPLETION_STATE)>");

                playerController.doForExitEditButton();
                updatePlayButton(false, playingViewHolder);
                handler.removeCallbacks(progressUpdater);
                break;
            case 7:
                Logger.debugTagged(TAG, "PlayState.PLAY_SECONDERROR_STATE");
                // Overwrites the stored value so refreshProgress and isClickThrottled see 0
                // instead of 7.
                this.playState = 0;
                handler.removeCallbacks(progressUpdater);
                break;
            default:
                handler.removeCallbacks(progressUpdater);
                break;
        }
    }

    /**
     * Stops when the state is not 3 and otherwise posts itself again after the interval. A -1
     * position returns before reposting, ending the loop until the next state 3 posts it. Removing
     * before posting keeps at most one copy pending.
     */
    private void refreshProgress() {
        long progress;
        if (playState != 3) {
            handler.removeCallbacks(progressUpdater);
            return;
        }
        progress = playerController.getCurrentPosition();
        if (progress == -1) {
            return;
        }
        Logger.debugTagged(TAG, "<displayProgress>,mProgressTime = " + progress);
        // Readings during a drag and zero positions are not shown.
        if (!userSeeking && progress > 0) {
            updateProgress(progress);
        }
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, PROGRESS_UPDATE_INTERVAL);//每隔25ms更新进度
    }

    /**
     * Returns early until a playing holder and a control view exist. enable picks the description
     * and drawable; in search state it also picks the numeric last argument, and outside it -1 is
     * passed. headsetConnected is passed inverted.
     */
    public void switchSpeakerMode(boolean enable) {
        Logger.debugTagged(TAG, "switchAudioManagerModeOnlyForUI SoundRecordSPUtils.getUsingSpeakerState()=" + enable);
        if (playingViewHolder == null || speakerStateLayout == null) {
            return;
        }
        if (enable) {
            speakerStateLayout.setContentDescription(context.getResources().getString(R.string.smartearservice_title));
        } else {
            speakerStateLayout.setContentDescription(context.getResources().getString(R.string.speaker_switch_title));
        }
        SoundRecordSPUtils.setAccessibilityRoleDescription(speakerStateLayout, context.getResources().getString(R.string.talkback_button));
        int resId = enable ? R.drawable.image_pop_smart_earphone_stage : R.drawable.image_pop_normal_earphone_stage;

        int visibility = -1;
        if (viewModel.isSearchState()) {
            visibility = enable ?
                    1073268 : 1073386;
        }
        speakerStateLayout.updateState(resId, !headsetConnected, !enable, visibility);
    }

    private void setPlayingViewHolder(SearchViewHolder newHolder) {
        Logger.debugTagged(TAG, "setmViewHolder holder : " + newHolder);
        playingViewHolder = newHolder;
    }

    /**
     * progressTime keeps the raw value and only the shown value is clamped: a 61000 reading on a
     * 60000 ms file shows 60000 but stores 61000.
     */
    private void updateProgress(long progress) {
        Logger.debugTagged(TAG, "<notifyProgress>,progressTime = " + progress);
        if (playingViewHolder == null) {
            return;
        }
        progressTime = progress;
        if (progress > fileDuration) {
            progress = fileDuration;
        }

        String formatTime = DateTimeUtils.formatProgressTime(progress);
        playingViewHolder.labelText.setText(formatTime);
        playingViewHolder.progressBar.setProgress(progress);
    }

    private void setLastViewHolder(SearchViewHolder viewHolder) {
        Logger.debugTagged(TAG, "setmLastViewHolder lastViewHolder : " + viewHolder);
        lastViewHolder = viewHolder;
    }

    /**
     * Cross-fades dividers: the previous row's goes from 1 to 0 while the new row's goes from 0 to
     * 1.
     */
    private void updateFadeAnimation(SearchViewHolder viewHolder, ValueAnimator animation) {
        if (lastViewHolder != null) {
            lastViewHolder.bottomDivider.setAlpha(1 - (Float) animation.getAnimatedValue());
        }
        if (viewHolder != null) {
            viewHolder.bottomDivider.setAlpha((Float) animation.getAnimatedValue());
        }
    }

    private void setItemVisibility(View dividerLine, boolean isSelected) {
        if (!OsVersionUtils.isAtLeast15() && !OsVersionUtils.isAtLeast16()) {
            dividerLine.setVisibility(View.VISIBLE);
            return;
        }
        dividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Expands playingViewHolder, which onPlayClicked sets first. It resets progress, stops the
     * playback service and skips collapsing a previous row whose arrow is GONE. On OS 15 and
     * later, or overseas, the control view is attached and slid in at once; otherwise a 267 ms
     * divider fade runs first and the slide starts when it ends.
     */
    public void updateItemView(AudioBean audioBean) {
        boolean animRunning = isAnimationRunning();
        if (animRunning) {
            return;
        }
        Logger.debugTagged(TAG, "updateItemView mLastViewHolder=" + lastViewHolder
                + " mViewHolder=" + playingViewHolder);
        // Re-expanding the same row must not also collapse it as the previous one.
        if (lastViewHolder == playingViewHolder) {
            setLastViewHolder(null);
        }
        updateProgress(0);
        if (lastViewHolder != null) {
            lastViewHolder.arrowImage.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.common_list_pause));
        }
        Logger.debugTagged(TAG, "updateItemView:  audioBean:" + audioBean.getId());
        TextView sizeText = playingViewHolder.sizeText;
        View dividerLine = playingViewHolder.bottomDivider;
        SearchViewHolder viewHolder = playingViewHolder;
        SearchViewHolder finalLastViewHolder = lastViewHolder;
        sizeText.setVisibility(View.VISIBLE);
        if (!(OsVersionUtils.isAtLeast15())) {
            dividerLine.setAlpha(0);
            setItemVisibility(dividerLine, true);
        }
        GlobalUtils.recordMode = 1;

        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        if (playbackService != null) {
            playbackService.stop();
        }

        if (lastViewHolder != null) {
            // A previous row with its arrow GONE is not animated closed.
            if (View.GONE == lastViewHolder.arrowImage.getVisibility()) {
                finalLastViewHolder = null;
            }
        }

        if (OsVersionUtils.isAtLeast15() || OverseasUtils.isOverseas()) {
            Logger.debugTagged(TAG, "doItemTranslateYAnim viewHolder=" + viewHolder + " finalLastViewHolder=" + finalLastViewHolder);
            attachControlView(viewHolder);
            startTranslateYAnimation(audioBean, viewHolder, finalLastViewHolder);
            return;
        }
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setInterpolator(new PathInterpolator(0.33F, 0, 0.67F, 1));
        showAnimator.setDuration(267);
        final SearchViewHolder lastViewHolder1 = finalLastViewHolder;
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                Logger.debugTagged(TAG, "viewHolder=" + viewHolder
                        + "  audioBean=" + audioBean
                        + " finalLastViewHolder=" + lastViewHolder1);
                // viewHolder was captured when updateItemView ran, so the slide targets that row
                // even if playingViewHolder changed during the fade.
                if (viewHolder == null) {
                    return;
                }
                attachControlView(viewHolder);
                startTranslateYAnimation(audioBean, viewHolder, lastViewHolder1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.addUpdateListener(animation -> updateFadeAnimation(viewHolder, animation));
        showAnimator.start();
    }

    /**
     * A null holder is ignored. The icon and the content description switch together, so
     * accessibility reads pause while playing and play otherwise.
     */
    private void updatePlayButton(boolean isPlaying, SearchViewHolder holder) {
        if (holder != null) {
            if (isPlaying) {
                holder.arrowImage.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.common_list_playing));
                holder.leftLayout.setContentDescription(context.getResources().getString(R.string.voice_item_pause) +
                        "," + context.getResources().getString(R.string.talkback_button));
            } else {
                holder.arrowImage.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.common_list_pause));
                holder.leftLayout.setContentDescription(context.getResources().getString(R.string.voice_item_play) +
                        "," + context.getResources().getString(R.string.talkback_button));
            }
        }
    }

}
