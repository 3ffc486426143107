/*
 * Shows a recording's transcript as a list of LrcInfo lines, or a percentage progress view while
 * recognition runs. The parent details fragment or the activity drives it: updateProgress and
 * showTempResult during recognition, onRecognizeFinished at the end, and smoothScrollToTime and
 * setSubRoleState during playback. These calls can come before the view exists or after
 * detachment, so progress, list and sub-role state are kept in fields and applied by initViews
 * when the view is built. refreshRecognizeResult reloads lines from RecognizeDatabase by the file
 * id taken from the arguments, and the "isNeedUpdateText" bus event also triggers it. Tapping a
 * line opens the text editor or seeks playback.
 */
package com.android.bbksoundrecorder.fragment.recordtag.text;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.android.bbksoundrecorder.view.lyrics.widget.LrcLayoutView;
import com.android.bbksoundrecorder.view.lyrics.widget.OnLrcItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

import lrc.LrcInfo;

import app.config.AppConfig;
import util.TaskExecutor;
import util.FragmentNavigator;
import util.RecognizeTracker;

import logging.Logger;

import callback.RecognizeCallback;

import database.RecognizeDatabase;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class RecognizeFragment extends Fragment {
    private static final String TAG = "SR/" + RecognizeFragment.class.getSimpleName();

    private int mRecFileId; // 录音文件ID
    private View mProgressView; // 进度条视图
    private TextView mProgressText; // 进度文本
    /**
     * Shared cache of the current lines; initViews uses it to pick between the progress view and
     * the transcript, and setSubRoleState passes it to the view.
     */
    private List<LrcInfo> mLrcInfoList;

    private RecognizeCallback mRecognizeCallback; // 识别回调接口
    private RecDetailsMainFragment mDetailsFragment; // 录音详情页
    private BaseActivity mActivity;
    private LrcLayoutView mLrcLayoutView;
    /**
     * Kept even when the fragment is detached, so a view created later shows the last known
     * percentage instead of 0%.
     */
    private int mProgress;
    private String mFilePath;
    private long mDuration;
    private boolean mSubRoleState = false;  // 默认 开关关闭

    OnLrcItemClickListener mLrcItemClickListener = new OnLrcItemClickListener() {
        @Override
        public void onLrcInfoClick(LrcInfo lrcInfo) {
            if (mActivity == null) {
                return;
            }
            Logger.debug(TAG, "OnLrcItemClickListener lrcInfo->" + lrcInfo.toString());

            Bundle bundle = new Bundle();
            bundle.putInt("id", lrcInfo.getId()); // 文稿的id
            bundle.putInt("recFileId", lrcInfo.getRecFileId()); // 录音文件的id
            // Passes the parent details fragment's playback position so the editor opens at the
            // same point in the recording.
            bundle.putInt("current_position", mDetailsFragment.getCurrentPosition()); // 当前播放的进度
            bundle.putLong("duration", mDuration); // 录音时长
            bundle.putString("path", mFilePath); // 录音文件路径
            bundle.putBoolean("subRoleState", mSubRoleState); // 分角色开关状态

            FragmentNavigator.getInstance(mActivity).showFragment(mActivity, bundle, "TextEditorFragment");
            RecognizeTracker.trackTextEditorOpen();
        }

        @Override
        public void onLrcDataClick(LrcInfo lrcInfo) {
            Logger.debug(TAG, "OnLrcItemClickListener lrcData->" + lrcInfo.toString());
            if (mRecognizeCallback != null) {
                mRecognizeCallback.seekTo(lrcInfo.getTime());
                RecognizeTracker.trackTextSeek();
            }
        }
    };

    private void initViews(View view) {
        mProgressView = view.findViewById(R.id.pb_converting);
        // 文稿布局界面
        mLrcLayoutView = (LrcLayoutView) view.findViewById(R.id.lrc_layout_view);
        mLrcLayoutView.setOnLrcItemClickListener(mLrcItemClickListener);

        mProgressText = (TextView) view.findViewById(R.id.recognize_progress);
        mProgressText.setText(formatPercentage(mProgress));

        // A non-empty cached list means recognition already produced text, so the transcript is
        // shown and scrolled to the top; otherwise the progress view stays up.
        if (mLrcInfoList != null && !mLrcInfoList.isEmpty()) {
            mProgressView.setVisibility(View.GONE);
            mLrcLayoutView.setLrcInfoList(mLrcInfoList);
            mLrcLayoutView.setVisibility(View.VISIBLE);
            mLrcLayoutView.lrcRecyclerViewScrollToPosition(0);
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mLrcLayoutView.setVisibility(View.GONE);
        }
        if (AppConfig.isSubRoleEnabled()) {
            mLrcLayoutView.setIsOpenSubRole(mLrcInfoList, mSubRoleState);
        }
        // 文稿更新通知消息
        LiveDataBus.getInstance().with("isNeedUpdateText").observe(getViewLifecycleOwner(),
                new BusObserverWrapper<Object>(value -> onTextUpdateNeeded(value)));
    }

    private void onTextUpdateNeeded(Object value) {
        refreshRecognizeResult();
    }

    public static RecognizeFragment newInstance(Bundle bundle) {
        RecognizeFragment fragment = new RecognizeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getContent() {
        if (mLrcLayoutView == null) {
            // Before onCreateView there is no layout view, so callers get an empty string rather
            // than a null.
            return "";
        }
        return mLrcLayoutView.getContent();
    }

    // 显示转写完成的文稿
    public void onRecognizeFinished() {
        Logger.debug(TAG, "onRecognizeFinished");
        // Reset before the attachment check so a view built later starts from 0% and not from the
        // last recognition's percentage.
        mProgress = 0;
        if (!isAdded()) {
            Logger.debug(TAG, "not attached to Activity");
            return;
        }
        if (mProgressView == null || mLrcLayoutView == null) {
            return;
        }
        mProgressView.setVisibility(View.GONE);
        mLrcLayoutView.setVisibility(View.VISIBLE);
        // Recognition that finished with no text leaves nothing to show, so the host is asked to
        // remove this page.
        if (TextUtils.isEmpty(getContent())) {
            mRecognizeCallback.deleteRecognizePage();
        }
    }

    public void showRecognizeProgress() {
        if (!isAdded()) {
            Logger.debug(TAG, "not attached to Activity");
            return;
        }
        if (mProgressView == null || mLrcLayoutView == null) {
            return;
        }
        mProgressView.setVisibility(View.VISIBLE);
        mLrcLayoutView.setVisibility(View.GONE);
    }

    // 分角色开关
    public void setSubRoleState(boolean subRoleState) {
        // Stored before the null check so that initViews applies the switch once the view exists.
        mSubRoleState = subRoleState;
        Logger.debug(TAG, "onSubRoleState()  subRoleState=" + subRoleState);
        if (mLrcLayoutView != null) {
            mLrcLayoutView.setIsOpenSubRole(mLrcInfoList, subRoleState);
        }
    }

    // 获取传递过来的参数
    public void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // Missing keys fall back to Bundle defaults: id 0, path null, duration 0.
            mRecFileId = bundle.getInt("RecListViewFileId"); // 文件Id
            mFilePath = bundle.getString("FileIdToPath"); //文件路径
            mDuration = bundle.getLong("FileDuration"); //文件时长
        }
        Logger.debug(TAG, "<parseForBundle> bundle" + bundle);
    }

    // 更新文稿数据
    public void setLrcInfoList(List<LrcInfo> lrcInfoList) {
        mLrcInfoList = lrcInfoList;
    }

    // 文稿滚动到指定的时间
    public void smoothScrollToTime(long time, boolean isReset) {
        if (!isAdded()) {
            Logger.error(TAG, "smoothScrollToPosition not attached to Activity");
            return;
        }
        if (mLrcLayoutView == null) {
            Logger.error(TAG, "smoothScrollToPosition mLrcLayoutView is null");
            return;
        }
        Logger.debug(TAG, "smoothScrollToPosition time=" + time + "   isReset=" + isReset);
        mLrcLayoutView.smoothScrollToPosition(time, isReset);
    }

    // 进度四舍五入取整
    private String formatPercentage(int progress) {
        // The "0%" pattern multiplies by 100 and prints no decimals, so progress 37 becomes 0.37
        // and then "37%", which is inserted into the recognize_progress string.
        DecimalFormat df = new DecimalFormat("0%");
        String convertPercentage = String.format(getString(R.string.recognize_progress), df.format((double) progress / 100));
        Logger.debug(TAG, "convertPercentage  convertPercentage=" + convertPercentage);
        return convertPercentage;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so when there is a parent fragment, onCreate replaces
        // this activity callback with the details fragment.
        if (activity instanceof RecognizeCallback) {
            mRecognizeCallback = (RecognizeCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        if (getParentFragment() != null) {
            mDetailsFragment = (RecDetailsMainFragment) getParentFragment();
            mRecognizeCallback = mDetailsFragment;
        }
        parseBundle(getArguments());
        Logger.debug(TAG, "onCreate updateRecognize mRecFileId:" + mRecFileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recognize, container, false);
        initViews(view);
        return view;
    }

    public void refreshRecognizeResult() {
        Logger.debug(TAG, "updateRecognize");
        if (mRecognizeCallback != null) {
            // The host is told that an update has started before the query is queued.
            mRecognizeCallback.onRecognizeUpdate();
        }
        TaskExecutor.getInstance().execute(new TaskExecutor.TaskCallback<List<LrcInfo>>() {
            @Override
            protected List<LrcInfo> doInBackground() {
                Logger.debug(TAG, "updateRecognize mRecFileId:" + mRecFileId);
                // Reads the lines for mRecFileId, the id set by parseBundle in onCreate.
                return RecognizeDatabase.getInstance().queryLrcInfoList(mRecFileId);
            }

            @Override
            protected void onPostExecute(List<LrcInfo> lrcInfoList) {
                // An empty or null result only asks the host to delete the page; the code still
                // stores it and passes it to the layout view below.
                if (lrcInfoList == null || lrcInfoList.isEmpty()) {
                    Logger.debug(TAG, "updateRecognize content is empty");
                    if (mRecognizeCallback != null) {
                        mRecognizeCallback.deleteRecognizePage();
                    }
                }
                //更新了文稿  所以清空原数据
                LiveDataBus.getInstance().withType("search_result_change", Bundle.class).setValue(null);
                setLrcInfoList(lrcInfoList);
                mLrcLayoutView.setLrcInfoList(lrcInfoList);
            }
        });
    }

    public void updateProgress(int progress) {
        mProgress = progress;
        if (!isAdded()) {
            Logger.debug(TAG, "not attached to Activity");
            return;
        }
        if (mProgressText == null) {
            return;
        }

        // Negative values are shown as 0, so -5 displays "0%", while mProgress keeps the raw
        // value.
        mProgressText.setText(formatPercentage((progress <= 0)? 0 : progress));
    }

    // 录音识别的时候，显示临时结果
    public void showTempResult(List<LrcInfo> resultList) {
        Logger.debug(TAG, "updateTempContent  resultList=" + resultList);

        // The list is cached before the attachment check, so a view built later still shows the
        // temporary lines; a null or empty list leaves the previous lines in place.
        if (resultList != null && !resultList.isEmpty()) {
            setLrcInfoList(resultList);
            if (!isAdded()) {
                Logger.debug(TAG, "not attached to Activity");
                return;
            }
            mLrcLayoutView.setLrcInfoList(resultList);
        } else {
            Logger.debug(TAG, "data is null");
        }
    }

}
