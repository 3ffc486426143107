/*
 * Fills in parts of one recording row in the list, and updates rows after a details page reports a
 * change. Every method reads state through the adapter given to the constructor, mainly its view
 * model's search, sentence-listen and delete flags. Date text depends on an overseas check and a
 * system calendar setting, and padding depends on layout direction and edit mode. The details
 * update finds the visible row by file path and toggles one result icon. It then syncs the
 * adapter's recognizeResultText with the recognition service and may ask the adapter to reload its
 * data.
 */
package app.audio2;

import android.content.Context;
import android.icu.text.DateFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.FragmentRecyclerViewAdapter;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.sideslip.SlipCheckableListItem;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import recognize.binder.RecognizeServiceBinder;
import app.ui.AccessibilityUtils;
import app.ui.ServiceHelper;

public class AudioItemBinder {
    private static final String TAG = "SR/" + AudioItemBinder.class.getSimpleName();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
            Locale.getDefault());
    /**
     * Public and shared with the owning adapter; every method here dereferences it and its
     * viewModel without a null check.
     */
    public FragmentRecyclerViewAdapter adapter;

    public AudioItemBinder(FragmentRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The date argument is in seconds since the epoch, which is why each use multiplies it by 1000
     * before formatting.
     */
    public void bindDate(BaseViewHolder holder, long date) {
        if (adapter.viewModel.isSearchState() || adapter.viewModel.isSentenceListenMode()) {
            // The remaining-days label is set only in search or sentence-listen mode and counts 30
            // days on from what getDaysUntil returns; for example a result of -12 shows 18, while
            // -40 gives -10 and is clamped to 0.
            long daysRemaining = DateTimeUtils.getDaysUntil(date) + 30;
            if (daysRemaining < 0) {
                daysRemaining = 0;
            }
            TextView date30Tv = (TextView) holder.getView(R.id.item_remain_days_tv);
            int days = 0;
            try {
                // The long goes through a string parse only to get an int plural quantity; if
                // parsing fails, days stays 0 and that plural form is picked, while the shown
                // number still comes from daysRemaining.
                days = Integer.parseInt(String.valueOf(daysRemaining));
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "formatDateTime error day=" + daysRemaining, e);
            }
            String daysFormat = AppFeature.getInstance().getResources().getQuantityString(R.plurals.bbk_sound_record_after_n_days, days);
            date30Tv.setText(String.format(Locale.getDefault(), daysFormat, NumberFormat.getInstance().format(daysRemaining)));
            date30Tv.setVisibility(View.VISIBLE);
        }
        TextView dateTv = (TextView) holder.getView(R.id.item_data_tv);
        if (OverseasUtils.isOverseas()) {
            // This local String shadows the field of the same name, so the field's fixed
            // year/month/day pattern is used only in the else branch.
            String dateFormat = DateFormat.getInstanceForSkeleton("yyyyMMdd", Locale.getDefault()).format(new Date(date * 1000));
            // When the system setting use_thai_calendar is 1, the year digits are swapped for the
            // year plus 543, and every occurrence of that digit string in the text is replaced.
            if ("1".equals(Settings.System.getString(AppFeature.getInstance().getContentResolver(), "use_thai_calendar"))) {
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTimeInMillis(date * 1000);
                int currenYear = currentCalendar.get(Calendar.YEAR);
                int thaiYear = currenYear + 543;
                dateFormat = dateFormat.replace(String.valueOf(currenYear), String.valueOf(thaiYear));
            }
            dateTv.setText(dateFormat);
        } else {
            dateTv.setText(dateFormat.format(date * 1000));
        }
    }

    /**
     * The content gets a start padding on the left, or on the right in RTL, and the more area gets
     * an end padding of 8dp, widened by the edit control's width in edit mode.
     */
    public void bindPadding(BaseViewHolder holder, boolean isEditMode, boolean isLastPosition) {
        LinearLayout contentLl = (LinearLayout) holder.getView(R.id.content_ll);
        RelativeLayout moreRl = (RelativeLayout) holder.getView(R.id.onetrack_nearby);
        TextView newText = (TextView) holder.getView(R.id.item_name_tv);
        if (AccessibilityUtils.isLayoutRtl()) {
            contentLl.setPadding(0, 0,
                    AppFeature.getInstance().getResources().getDimensionPixelOffset(R.dimen.new_record_multi_select_incl_padding), 0);
        } else {
            contentLl.setPadding(AppFeature.getInstance().getResources().getDimensionPixelOffset(R.dimen.new_record_multi_select_incl_padding),
                    0, 0, 0);
        }
        int dp8 = DensityUtils.dp2px(AppFeature.getInstance(), 8f);
        if (isEditMode) {
            // getWidth reports 0 until the edit control has been laid out, in which case
            // paddingEnd is just the 8dp.
            int paddingEnd = dp8 + ((SlipCheckableListItem)holder.itemView).getEditControl().getWidth();
            // In RTL this wider padding goes on the left for every row; in LTR only the last
            // position gets it and the others keep 8dp.
            if (AccessibilityUtils.isLayoutRtl()) {
                moreRl.setPadding(paddingEnd, 0, 0, 0);
            } else {
                if (isLastPosition) {
                    moreRl.setPadding(0, 0,
                            paddingEnd, 0);
                } else {
                    moreRl.setPadding(0,0, dp8,0);
                }
            }
        } else {
            if (AccessibilityUtils.isLayoutRtl()) {
                moreRl.setPadding(dp8, 0, 0, 0);
            } else {
                moreRl.setPadding(0,0, dp8,0);
            }
        }
    }

    public void updatePlayIcon(boolean isVisiable, LinearLayout llContentSeek) {
        RecorderLog.debugTagged(TAG, this + "setPlayIconVisibility  isVisiable : " + isVisiable);
        // In split-type fold layouts outside search the seek area is always hidden, whatever
        // isVisiable says.
        if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType() && !adapter.viewModel.isSearchState()) {
            llContentSeek.setVisibility(View.GONE);
            return;
        }
        if (isVisiable) {
            llContentSeek.setAlpha(1F);
            llContentSeek.setVisibility(View.VISIBLE);
            llContentSeek.setClickable(true);
        } else {
            // When hiding, delete state removes the area from layout with GONE; otherwise
            // INVISIBLE keeps its space so the row does not shift.
            if (adapter.viewModel.isDeleteState()) {
                llContentSeek.setVisibility(View.GONE);
            } else {
                llContentSeek.setVisibility(View.INVISIBLE);
            }
            llContentSeek.setClickable(false);
        }
    }

    public void bindSeekbarMarks(BaseViewHolder holder, Context context, AudioBean audioBean) {
        IndicatorSeekBar audioSeekbar = (IndicatorSeekBar) holder.getView(R.id.audio_seekbar);
        int fileId = audioBean.getId();
        String filePath = audioBean.getPath();
        RecorderLog.debugTagged(TAG, "<setSeekbarMarks> fileId: " + fileId + ", filePath: " + filePath);

        // Marks are read with 2 as the last argument in search state and 0 otherwise.
        List<Long> markList = RecordDbUtils.getMarkList(fileId, filePath,
                adapter.viewModel.isSearchState() ? 2 : 0);
        int listSize = markList.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                RecorderLog.debugTagged(TAG, "<setSeekbarMarks> markList["+ i +"]: " + markList.get(i));
                // Each tick is capped at the bean's duration: a mark at 95000 with a duration of
                // 90000 is placed at 90000.
                audioSeekbar.setTickPosition((markList.get(i) < audioBean.getDuration()) ? markList.get(i) : audioBean.getDuration());
            }
        }
    }

    /**
     * Reads the keys filePath, changePageId, isShow and convertState; missing ints default to -1,
     * so an absent page id touches no icon and an absent state skips the final refresh.
     */
    public void updateFromDetails(Bundle bundle) {
        RecorderLog.debugTagged(TAG, "updateViewFromDetails");
        if (bundle == null) {
            return;
        }
        String fileId = bundle.getString("filePath");
        int pageId = bundle.getInt("changePageId", -1);
        boolean isShow = bundle.getBoolean("isShow", false);
        int state = bundle.getInt("convertState", -1);
        RecorderLog.debugTagged(TAG, "updateViewFromDetails fileId:" + fileId + "  pageId:" + pageId + " isShow:" + isShow);
        adapter.refreshVisibleHolders();
        for (int i = 0; i < adapter.visibleHolders.getHolders().size(); i++) {
            BaseViewHolder holder = (BaseViewHolder) adapter.visibleHolders.getHolders().get(i);
            View expandIcon = holder.getView(R.id.fold_icon);
            // Rows are matched by the AudioBean stored as the tag of the fold icon view; rows
            // without a tag are skipped.
            AudioBean audioBean = (AudioBean) expandIcon.getTag();
            if (audioBean != null && audioBean.getPath().equals(fileId)) {
                RecorderLog.debugTagged(TAG, "updateViewFromDetails audioBean.getId() : " + audioBean.getId());
                ImageView ivTrans = (ImageView) holder.getView(R.id.audio_trans);
                ImageView ivSum = (ImageView) holder.getView(R.id.audio_summary);
                ImageView ivNotes = (ImageView) holder.getView(R.id.audio_notes);
                ImageView ivRemind = (ImageView) holder.getView(R.id.audio_remind);
                // Page 0 drives the transcription icon, 1 notes, 2 summary and 3 remind; any other
                // id leaves all four as they are.
                switch (pageId) {
                    case 0:
                        // The transcription icon also needs adapter.convertSupported.
                        if (adapter.convertSupported && isShow) {
                            ivTrans.setVisibility(View.VISIBLE);
                        } else {
                            ivTrans.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (isShow) {
                            ivNotes.setVisibility(View.VISIBLE);
                        } else {
                            ivNotes.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (isShow) {
                            ivSum.setVisibility(View.VISIBLE);
                        } else {
                            ivSum.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (isShow) {
                            ivRemind.setVisibility(View.VISIBLE);
                        } else {
                            ivRemind.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // Only the first row with the matching path is updated.
                break;
            }
        }
        RecognizeServiceBinder recognizeServiceBinder = ServiceHelper.getRecognizeBinder();
        // recognizeResultText is reset on every call: it holds the converting path only while the
        // recognition service reports it is converting, and is empty when the service is absent.
        if (recognizeServiceBinder != null && recognizeServiceBinder.isConverting()) {
            adapter.recognizeResultText = recognizeServiceBinder.getConvertingPath();
        } else {
            adapter.recognizeResultText = "";
        }
        // A conversion result for the transcription page clears the path again; only a state of 0
        // also makes the adapter reload its list data.
        if (adapter.recognizeResultText.equals(fileId) && pageId == 0 && state != -1) {
            adapter.recognizeResultText = "";
            if (state == 0) {
                adapter.notifyRefreshListData();
            }
        }
    }
}
