/*
 * Refresh header showing cloud-sync status, with a load image, a progress bar, status text, a
 * retry link and a link that opens the settings screen. onFinishInflate finds the child views,
 * places the retry link and attaches press animations to both links; the placement is recomputed
 * on every configuration change. During a pull, the container calls onPrepare and onRelease, which
 * pass numeric states to the RecorderRefreshHeadManager set through setLoadMoreLayout. That
 * manager and other callers then fill in text, images and visibility through the setters, most of
 * which assume onFinishInflate has already run.
 */
package com.android.bbksoundrecorder.view.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.SettingActivity;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.springkit.nestedScroll.nestedrefresh.RefreshHeaderLayoutAdapter;

import java.util.Locale;

import cloud.dalvetec.util.CloudCoreSdkUtils;

public class CustomFragmentHeader extends RefreshHeaderLayoutAdapter {
    private static final String TAG = "SR/CustomFragmentHeader";
    private Context mContext;
    private VProgressBar mProgressBar;
    private ImageView mLoadImage;
    private TextView mLoadTextView;
    private TextView mRetryTextView;
    private TextView mSyncMobile;
    private View mRootLayout;

    /**
     * Receives the state codes from onPrepare and onRelease. It is set through setLoadMoreLayout
     * and must be present before the first pull, since onPrepare dereferences it.
     */
    private RecorderRefreshHeadManager mLoadMoreLayout;
    /**
     * Hold the latest press-feedback animators. mDownAnimator is kept so that a release can cancel
     * a press animation still in progress.
     */
    private ObjectAnimator mUpAnimator;
    private ObjectAnimator mDownAnimator;

    public CustomFragmentHeader(Context context) {
        this(context, null);
    }

    public CustomFragmentHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFragmentHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        SystemFontScale.limitTextViewFontSize(context, mLoadTextView, 3);
        SystemFontScale.limitTextViewFontSize(context, mRetryTextView, 3);
        SystemFontScale.limitTextViewFontSize(context, mSyncMobile, 3);
    }

    /**
     * True only once onFinishInflate has found the load image and the load text. Most setters
     * below dereference their views without a check.
     */
    public boolean checkHeaderReady() {
        return mLoadImage != null && mLoadTextView != null;
    }

    public TextView getRetryTextView() {
        return mRetryTextView;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        RecorderLog.e(TAG, "onComplete");
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Split mode, display size and font scale can change with the configuration, so the retry
        // placement is recomputed.
        adjustRetryLayoutParams();
    }

    // Places the retry text below the load text on split screens, large display sizes or large fonts, else beside it
    private void adjustRetryLayoutParams() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRetryTextView.getLayoutParams();
        // Example: at font scale level 5, which exceeds 4, the retry text is stacked under the
        // load text with an 80 dp minimum height; at level 6 the minimum becomes 100 dp. On the
        // side-by-side branch the minimum is 60 dp for Chinese and 70 dp otherwise.
        if (FoldFragmentUtil.getInstance(mContext).isSplitType() || GlobalUtils.getDisplaySizeTap(AppFeature.getInstance()) > 2
                || SystemFontScale.getSystemFontScaleLevel(mContext) > 4) {
            // Constraints of the other arrangement are unset first, so switching layouts never
            // leaves two anchors on the same edge.
            params.topToTop = ConstraintLayout.LayoutParams.UNSET;
            params.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            params.topToBottom = R.id.load_more_text;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            mRootLayout.setMinimumHeight(DensityUtils.dp2px(mContext, SystemFontScale.getSystemFontScaleLevel(mContext) > 5 ? 100.0F : 80.0F));
        } else {
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.startToStart = ConstraintLayout.LayoutParams.UNSET;
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToEnd = R.id.load_more_text;
            mRootLayout.setMinimumHeight(DensityUtils.dp2px(mContext, LocaleUtils.isChineseLanguage() ? 60.0F : 70.0F));
        }
        // Reassigning the params makes the layout apply the changed constraints.
        mRetryTextView.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = (VProgressBar) findViewById(R.id.load_more_progress);
        mLoadImage = (ImageView) findViewById(R.id.load_more_image);
        mLoadTextView = (TextView) findViewById(R.id.load_more_text);
        mRetryTextView = (TextView) findViewById(R.id.refresh_retry);
        mSyncMobile = (TextView) findViewById(R.id.sync_mobile);
        // The views must be found before adjustRetryLayoutParams and the animation setup below,
        // which both use them.
        mRootLayout = (View) findViewById(R.id.constraintlayout_group);
        mSyncMobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sync text opens SettingActivity with OpenCloud set to 2. The press
                // animation still runs because its touch listener returns false.
                Intent intent = new Intent(mContext, SettingActivity.class);
                intent.putExtra("OpenCloud", 2);
                mContext.startActivity(intent);
            }
        });
        adjustRetryLayoutParams();
        setRetryAnim();
        setSyncMobileAnim();
    }

    @Override
    public void onMove(int offSet, boolean isComplete, boolean isTouch, boolean outOfBounds) {
        super.onMove(offSet, isComplete, isTouch, outOfBounds);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        RecorderLog.e(TAG, "onPrepare");
        // When sync is available but switched off, state 15 is passed. Any other combination,
        // including sync being unavailable, passes state 2.
        if (CloudCoreSdkUtils.isCloudSyncAvailable() && !CloudCoreSdkUtils.isCloudSwitchOn()) {
            mLoadMoreLayout.setStateBeforeRefresh(15);
            return;
        }
        mLoadMoreLayout.setStateBeforeRefresh(2);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        RecorderLog.e(TAG, "onRefresh");
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RecorderLog.e(TAG, "onRelease");
        // Enters refreshing state 1 only when sync is available and switched on. Otherwise,
        // releasing leaves the manager's state unchanged.
        if (CloudCoreSdkUtils.isCloudSyncAvailable() && CloudCoreSdkUtils.isCloudSwitchOn()) {
            mLoadMoreLayout.setRefreshingState(1);
        }
    }

    @Override
    public void onReboundAnimationEnd() {
        super.onReboundAnimationEnd();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public void setDownloadTextInfo(int quantity) {
        // The quantity both picks the plural form and fills the format argument, so 3 yields the
        // resource's plural text with 3 inserted.
        String contentText = getResources().getQuantityString(R.plurals.cloud_dalvetec_refuse_download_notification_message, quantity, new Object[]{quantity});
        this.mLoadTextView.setText(contentText);
    }

    public void setLoadImageResource(int resId) {
        this.mLoadImage.setImageResource(resId);
    }

    public void setLoadImageVisibility(int visibility) {
        this.mLoadImage.setVisibility(visibility);
    }

    public void setLoadMoreLayout(RecorderRefreshHeadManager loadMoreLayout) {
        this.mLoadMoreLayout = loadMoreLayout;
    }
    public void setLoadText(String loadText) {
        if (this.mLoadTextView != null) {
            this.mLoadTextView.setText(loadText);
            // Unlike most setters, this one tolerates a missing view. It also makes the text
            // focusable and gives it an accessibility role description equal to the text.
            this.mLoadTextView.setFocusable(true);
            SoundRecordSPUtils.setAccessibilityRoleDescription(this.mLoadTextView, loadText);
        }
    }

    public void setProgressBarVisibility(int visibility) {
        this.mProgressBar.setVisibility(visibility);
    }

    public void setRetryAnim() {
        if (mRetryTextView != null) {
            mRetryTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        doDownAnimator(mRetryTextView);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Reached on UP or CANCEL, so a press dragged off the view still animates
                        // back.
                        doUpAnimator(mRetryTextView);
                    }
                    // Returning false lets the view's own handling, including clicks, run after
                    // the animation starts.
                    return false;
                }
            });
        }
    }

    public void setRetryText(String retryText) {
        this.mRetryTextView.setText(retryText);
    }

    public void setRetryVisibility(int visibility) {
        this.mRetryTextView.setVisibility(visibility);
    }

    public void setShowHeadInfo(String headInfo) {
        // Swaps the retry link for the sync link and shows headInfo on the sync link.
        this.mSyncMobile.setVisibility(VISIBLE);
        this.mRetryTextView.setVisibility(GONE);
        this.mSyncMobile.setText(headInfo);
    }

    public void setSyncMobileAnim() {
        if (mSyncMobile != null) {
            mSyncMobile.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        doDownAnimator(mSyncMobile);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        doUpAnimator(mSyncMobile);
                    }
                    return false;
                }
            });
        }
    }

    public void setSyncMobileVisibility(int visibility) {
        this.mSyncMobile.setVisibility(visibility);
    }

    public void setSyncTextInfo(String info) {
        this.mLoadTextView.setText(info);
    }

    public void setTextButtonColor() {
        // Uses the app-wide screenMode value as the text color for both buttons.
        mRetryTextView.setTextColor(AppFeature.getInstance().screenMode);
        mSyncMobile.setTextColor(AppFeature.getInstance().screenMode);
    }

    /**
     * Same as setDownloadTextInfo, but the plural resource is chosen by the caller.
     */
    public void setUpateFalseTextInfo(int resId, int quantity) {
        String contentText = getResources().getQuantityString(resId, quantity, new Object[]{quantity});
        this.mLoadTextView.setText(contentText);
    }

    private void doUpAnimator(final View view) {
        Animator downAnimator = mDownAnimator;
        // A still-running press animation is cancelled first, so two animators never drive the
        // same view at once.
        if (downAnimator != null && downAnimator.isRunning()) {
            mDownAnimator.cancel();
        }
        // A new animator is inflated on every press and release, and the fields keep only the most
        // recent one.
        mUpAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(AppFeature.getInstance(), R.animator.press_feedback_exit);
        mUpAnimator.setTarget(view);
        mUpAnimator.start();
    }

    private void doDownAnimator(final View view) {
        mDownAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(AppFeature.getInstance(), R.animator.press_feedback_enter);
        mDownAnimator.setTarget(view);
        mDownAnimator.start();
    }

    public void setUpdateFalseTextInfo(String tips, String textFormat) {
        // Example: textFormat "%s failed" with tips "Sync" gives "Sync failed". The default locale
        // governs any locale-sensitive formatting in the pattern.
        String contentText = String.format(Locale.getDefault(), textFormat, tips);
        this.mLoadTextView.setText(contentText);
    }

    public void setUpdateTextInfo(int quantity) {
        // Example: quantity 1 selects the singular form under English plural rules and inserts 1.
        String contentText = getResources().getQuantityString(R.plurals.cloud_dalvetec_update_second, quantity, new Object[]{quantity});
        this.mLoadTextView.setText(contentText);
    }
}
