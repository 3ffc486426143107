/*
 * Hosts a swipeable pager on the detail screen whose pages are a marks fragment and a
 * picture-notes fragment. setViewPagerData creates both, but each is shown only once
 * addMarkFragment or addNotesFragment puts it into mFragmentList. That list is the single source
 * for a NotesPagerAdapter, which is built lazily on the main fragment's child fragment manager and
 * refreshed with setData after every add or remove. Adding the first page starts the wave view's
 * compress animation and removing the last page starts its expand animation, each posted 100 ms
 * later. Page changes are announced on LiveDataBus with page id 1 for marks and 2 for notes, and
 * onDestroyView drops every reference and pending post.
 */
package com.vivo.aiaudiokit.widget.detailsview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.adapter.NotesPagerAdapter;
import com.vivo.aiaudiokit.fragment.play.ChildDetailWaveFragment;
import com.vivo.aiaudiokit.fragment.play.base.BasePlayDetailFragment;
import com.vivo.aiaudiokit.fragment.play.recordtag.mark.MarksFragment;
import com.vivo.aiaudiokit.fragment.play.recordtag.photo.NotesFragment;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.widget.CustomViewPager;

import app.ui.AccessibilityUtils;

import callbacks2.MarksPageCallback;

import java.util.ArrayList;
import java.util.List;

import callback2.RecordControlCallback;
import callback2.RecordingController;

import audio.decode.PictureListener;

/**
 * 详情页中标记页与图片笔记页的ViewPager
 */

public class RecorderDetailsViewPager extends RelativeLayout implements PictureListener, MarksPageCallback {
    private static final String TAG = "RecorderDetailsViewPager";

    /**
     * Cached so that fragments created or re-added later get the same listener through
     * setFragmentListeners, not only the ones that exist when the setter runs.
     */
    protected RecordingController detailDataListener;
    protected RecordControlCallback buttonClickListener;
    private Context mAppContext;
    private CustomViewPager detailsPageViewPager;
    private VPageIndicator mIndicatorView;
    private MarksFragment mMarksFragment;
    private NotesFragment mNotesFragment;
    private RecorderDetailsWaveView mRecorderDetailsWaveView;
    /**
     * Host fragment whose child fragment manager owns the pages; it is null until setViewPagerData
     * and again after onDestroyView, and the adapter is built only while it is added.
     */
    private ChildDetailWaveFragment mMainFragment;
    /**
     * Sent in every page-change bundle so receivers can tell which recording the change belongs
     * to.
     */
    private String filePath;

    private NotesPagerAdapter mAdapter;
    /**
     * Ordered pages shown by the adapter; marks is inserted at index 0, so when both are present
     * the order is marks, notes.
     */
    private List<Fragment> mFragmentList;
    /**
     * Bound to the looper of the thread that constructs the view; used only for the delayed wave
     * animations.
     */
    private Handler mHandler = new Handler();

    public RecorderDetailsViewPager(Context context) {
        this(context, null);
    }

    public RecorderDetailsViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecorderDetailsViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inserts the fragment at a clamped index, rebuilds or refreshes the adapter, and updates
     * swiping and the indicator; a fragment already in the list is ignored, so repeated calls are
     * harmless.
     */
    private void addFragment(Fragment fragment, int index, boolean isJump) {
        Logger.debugTagged(TAG, "<addFragment> fragment=" + fragment + "  index:" + index + "  isJump:" + isJump + "  mFragmentList:" + mFragmentList);
        if (!mFragmentList.contains(fragment)) {
            // Clamp the index to the current size so add(index) never throws; e.g. adding notes at
            // 1 into an empty list gives index 0, and into [marks] gives 1, which appends.
            int lastIndex = mFragmentList.size();
            if (lastIndex > 0) {
                index = Math.min(index, lastIndex);
            } else {
                index = 0;
            }
            // Only the transition from no pages to one page compresses the wave view;
            // removeFragment does the reverse when the list empties.
            if (mFragmentList.isEmpty() && mRecorderDetailsWaveView != null) {
                mHandler.postDelayed(() -> mRecorderDetailsWaveView.startWaveViewCompressAnim(), 100);
                //平板多窗口需要设置波形上下滑动标志
                if (DeviceUtils3.isTablet() && (GlobalUtils.isMultiWindow(getContext()) || GlobalUtils.hasFreeformTasks(getContext()))) {
                    Logger.debugTagged(TAG, "addFragment setStopListenConfigChange");
                    mRecorderDetailsWaveView.setStopListenConfigChange();
                }
            }
            mFragmentList.add(index, fragment);

            // Without an attached host the list still changes, but no adapter is created, so the
            // page is not shown until a later add rebuilds it.
            if (mMainFragment != null && mMainFragment.isAdded()) {
                if (mAdapter == null) {
                    mAdapter = new NotesPagerAdapter(mMainFragment.getChildFragmentManager(), mFragmentList);
                    detailsPageViewPager.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mFragmentList);
                }
                if (index < 0) {
                    index = 0;
                }
                if (index > lastIndex) {
                    index = lastIndex - 1;
                }
                if (isJump) {
                    detailsPageViewPager.setCurrentItem(index);
                }
                // Passes whether more than one page exists, so a single page has no swipe target.
                detailsPageViewPager.setScanScroll(mFragmentList.size() > 1);
                updateIndicatorView(index, isJump);
            } else {
                Logger.debugTagged(TAG, "addFragment the fragment is not added to its activity");
            }
        }
    }

    /**
     * Resets the pager for a new recording: empties the list, clears the host's child fragments,
     * and creates fresh marks and notes fragments without adding them as pages.
     */
    private void initViewPagerResource() {
        Logger.debugTagged(TAG, "initViewPagerResource ");
        if (!mFragmentList.isEmpty()) {
            mFragmentList.clear();
        }
        if (mMainFragment != null) {
            FragmentUtils.clearFragments(mMainFragment.getChildFragmentManager());
        }
        // Both fragments receive the same empty Bundle as their arguments.
        Bundle bundle = new Bundle();
        mMarksFragment = MarksFragment.newInstance(bundle);
        mMarksFragment.setMarksCallback(mMainFragment);
        setFragmentListeners(mMarksFragment);

        mNotesFragment = NotesFragment.newInstance(bundle);
        mNotesFragment.setPictureListener(this);
        setFragmentListeners(mNotesFragment);

        if (mMainFragment != null && mMainFragment.isAdded()) {
            if (mAdapter == null) {
                mAdapter = new NotesPagerAdapter(mMainFragment.getChildFragmentManager(), mFragmentList);
                detailsPageViewPager.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mFragmentList);
            }
            // A limit of 5 exceeds the two possible pages, so neither page is destroyed when the
            // user swipes away.
            detailsPageViewPager.setOffscreenPageLimit(5);
            detailsPageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps the indicator in step with user swipes; programmatic jumps update it
                // through updateIndicatorView.
                @Override
                public void onPageSelected(int page) {
                    if (mIndicatorView != null) {
                        mIndicatorView.setSelection(page);
                    }
                }

            });
            // The list was cleared at the top of this method, so this hides the indicator until a
            // second page is added.
            if (mFragmentList.isEmpty()) {
                mIndicatorView.setVisibility(View.INVISIBLE);
            }
            // With a screen reader active the pager is excluded from the accessibility tree and
            // any focus on it is dropped.
            if (AccessibilityUtils.isAccessibilityActive(mAppContext)) {
                detailsPageViewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                detailsPageViewPager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
            }
        } else {
            Logger.debugTagged(TAG, "initViewPagerResource the fragment is not added to its activity");
        }
    }


    private void initViews(Context context) {
        Logger.debugTagged(TAG, "initViews ");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true returns this layout itself, so the cast holds and the
        // pager is found among its children.
        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.recorder_details_view_page, this, true);

        detailsPageViewPager = view.findViewById(R.id.detail_page_id_view_pager);
        mFragmentList = new ArrayList<>();
        mAppContext = context;
    }

    /**
     * Pushes the currently cached listeners; if they are set later, the setters below forward them
     * to existing fragments.
     */
    private void setFragmentListeners(BasePlayDetailFragment fragment) {
        fragment.setDetailDataListener(detailDataListener);
        fragment.setDetailProvider(buttonClickListener);
    }

    /**
     * The indicator is visible only with two or more pages, and its selection moves only on a jump
     * so a background add does not change the highlighted dot.
     */
    private void updateIndicatorView(int index, boolean isJump) {
        if (mFragmentList.size() > 1) {
            if (isJump) {
                mIndicatorView.setSelection(index);
            }
            mIndicatorView.setVisibility(View.VISIBLE);
        } else {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the marks page at the front; it returns without effect before setViewPagerData has
     * created the fragment or when the page is already shown.
     */
    public void addMarkFragment(boolean isJump) {
        if (mFragmentList == null || mMarksFragment == null)
            return;
        if (mFragmentList.contains(mMarksFragment)) {
            return;
        }
        // Re-applied because the host or listeners may have changed since the fragment was
        // created.
        mMarksFragment.setMarksCallback(mMainFragment);
        setFragmentListeners(mMarksFragment);
        addFragment(mMarksFragment, 0, isJump);
        // Page id 1 identifies the marks page in change notifications.
        notifyListChange(1, true);
        LiveDataBus.getInstance().getLiveData("refresh_detail_multi_windows").postValue(null);
    }

    /**
     * Requests index 1, which addFragment clamps to 0 when the marks page is absent, so notes
     * always ends up last.
     */
    public void addNotesFragment(boolean isJump) {
        if (mNotesFragment != null && !mFragmentList.contains(mNotesFragment)) {
            addFragment(mNotesFragment, 1, isJump);
            mNotesFragment.setPictureListener(this);
            setFragmentListeners(mNotesFragment);
            LiveDataBus.getInstance().getLiveData("refresh_detail_multi_windows").postValue(null);
        }
    }

    public void addPic() {
        if (mNotesFragment == null) {
            return;
        }
        mNotesFragment.addPic();
    }

    @Override
    public void addPicture() {
        // Jumps to the last adapter page, which is the notes page when present, and reports page 2
        // as shown; this relies on the adapter already existing.
        setCurrentPage(mAdapter.getCount() - 1);
        notifyListChange(2, true);
    }


    @Override
    public void deletePicture() {
        deletePicture(true);
    }

    @Override
    public void deleteMarksPage(boolean isNotify) {
        if (mMarksFragment == null) {
            return;
        }
        removeFragment(mMarksFragment);
        if (isNotify) {
            notifyListChange(1, false);
        }
    }

    /**
     * Removes the notes page; isNotify false lets a caller skip the page-change broadcast while
     * the multi-window refresh is still posted.
     */
    public void deletePicture(boolean isNotify) {
        Logger.debugTagged(TAG, " deletePicture");
        if (mNotesFragment == null) {
            return;
        }
        removeFragment(mNotesFragment);
        if (isNotify) {
            notifyListChange(2, false);
        }
        LiveDataBus.getInstance().getLiveData("refresh_detail_multi_windows").postValue(null);
    }

    public int getFragmentSize() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    /**
     * Returns the fragment only while it is a page, so callers get null after it has been removed
     * even though the instance is kept.
     */
    public MarksFragment getMarksFragment() {
        if (mFragmentList != null && mFragmentList.contains(mMarksFragment)) {
            return mMarksFragment;
        }
        return null;
    }

    public NotesFragment getNotesFragment() {
        if (mFragmentList != null && mFragmentList.contains(mNotesFragment)) {
            return mNotesFragment;
        }
        return null;
    }


    /**
     * Forwards only when the marks fragment is attached, since before that its views do not exist.
     */
    public void markButtonClick(long currentMilliseconds) {
        if (mMarksFragment == null || !mMarksFragment.isAdded()) {
            return;
        }
        mMarksFragment.onMarkButtonClick(currentMilliseconds);
    }

    /**
     * Announces a page being shown or hidden, e.g. pageId 2 with isShow false after deleting
     * notes; unlike the other events, it uses setValue, so it is dispatched on the calling thread.
     */
    public void notifyListChange(int pageId, boolean isShow) {
        Logger.debugTagged(TAG, " notifyListChange pageId :" + pageId + " isShow:" + isShow + "filePath:" + filePath);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putInt("changePageId", pageId);
        bundle.putBoolean("isShow", isShow);
        LiveDataBus.getInstance().getNoStickyLiveData("details_mark_covert_change", Bundle.class).setValue(bundle);
    }

    /**
     * Tears down in order: the adapter is emptied before the pager is detached, and listeners are
     * unhooked from the fragments so they keep no reference back to this view.
     */
    public void onDestroyView() {
        mFragmentList.clear();
        if (mAdapter != null) {
            mAdapter.setData(mFragmentList);
            mAdapter = null;
        }

        if (detailsPageViewPager != null) {
            detailsPageViewPager.removeAllViews();
            detailsPageViewPager.setAdapter(null);
            detailsPageViewPager = null;
        }

        if (mMarksFragment != null) {
            mMarksFragment.setMarksCallback(null);
            mMarksFragment = null;
        }

        if (mNotesFragment != null) {
            mNotesFragment.setPictureListener(null);
            mNotesFragment = null;
        }

        if (mRecorderDetailsWaveView != null) {
            mRecorderDetailsWaveView.onDestroy();
            mRecorderDetailsWaveView = null;
        }
        removeDetailDataListener();
        mMainFragment = null;

        // The posted animation lambdas read mRecorderDetailsWaveView, which is now null, so
        // pending posts must be dropped here.
        mHandler.removeCallbacksAndMessages(null);
    }


    public void removeDetailDataListener() {
        this.detailDataListener = null;
    }

    /**
     * Removes the page if present, refreshes the adapter and indicator, and expands the wave view
     * once no pages remain.
     */
    public synchronized void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Logger.debugTagged(TAG, "<removeFragment> fragment=" + fragment);

        if (mFragmentList.contains(fragment)) {
            int lastIndex = mFragmentList.size();
            int index = 0;
            // Finds the removed position by identity; it is passed to updateIndicatorView as the
            // selection when two or more pages remain.
            for (int i = 0; i < lastIndex; i++) {
                if (fragment == mFragmentList.get(i)) {
                    index = i;
                    break;
                }
            }
            mFragmentList.remove(fragment);
            // The adapter exists only if a page was added while the main fragment was attached,
            // so it may still be null here.
            if (mAdapter != null) {
                mAdapter.setData(mFragmentList);
            }
            detailsPageViewPager.setScanScroll(mFragmentList.size() > 1);
            // Announces a change to the scrollable page set after every removal, even when the
            // page count stays above one.
            LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).postValue(true);

            updateIndicatorView(index, true);
        }
        Logger.debugTagged(TAG, "<removeFragment> fragment size =" + mFragmentList.isEmpty() + " mRecorderDetailsWaveView : " + mRecorderDetailsWaveView);
        // Expands only if the wave view is not already expanded, so repeated removals on an empty
        // list do not restart the animation.
        if (mRecorderDetailsWaveView != null && !mRecorderDetailsWaveView.isExpand && mFragmentList.isEmpty()) {
            mRecorderDetailsWaveView.setStopListenConfigChange();
            mHandler.postDelayed(() -> mRecorderDetailsWaveView.startWaveViewExpandAnim(), 100);
        }
    }


    public void resetPlayLabel() {
        if (mMarksFragment == null) {
            return;
        }
        mMarksFragment.scrollToFirstMark();
    }


    /**
     * Stores the callback for later fragments and forwards it to fragments that already exist,
     * even if they are not currently pages.
     */
    public void setButtonListener(RecordControlCallback listener) {
        buttonClickListener = listener;
        if (mMarksFragment != null) {
            mMarksFragment.setDetailProvider(buttonClickListener);
        }
        if (mNotesFragment != null) {
            mNotesFragment.setDetailProvider(buttonClickListener);
        }
    }

    /**
     * Requires the pager, so it must not be called after onDestroyView.
     */
    public void setCurrentPage(int position) {
        detailsPageViewPager.setCurrentItem(position);
    }

    public void setDetailDataListener(RecordingController data) {
        detailDataListener = data;
        if (mMarksFragment != null) {
            mMarksFragment.setDetailDataListener(detailDataListener);
        }
        if (mNotesFragment != null) {
            mNotesFragment.setDetailDataListener(detailDataListener);
        }
    }

    public void setIndicatorViewView(VPageIndicator indicatorView) {
        mIndicatorView = indicatorView;
    }

    public void setRecorderDetailsWaveView(RecorderDetailsWaveView recorderDetailsWaveView) {
        mRecorderDetailsWaveView = recorderDetailsWaveView;
    }

    /**
     * The main entry point: it must run after the indicator and wave view setters, because the
     * reset reads the indicator.
     */
    public void setViewPagerData(String filePath, ChildDetailWaveFragment mainFragment) {
        this.filePath = filePath;
        mMainFragment = mainFragment;
        initViewPagerResource();
    }


    /**
     * Empties the pages while keeping the fragment instances, so the add methods can show them
     * again; it does nothing until an adapter exists.
     */
    public void startAddFragment() {
        if (mAdapter == null) {
            return;
        }
        mFragmentList.clear();
        mAdapter.setData(mFragmentList);
    }

    /**
     * Lets the marks list scroll to the mark that is playing when that mark is off screen.
     */
    public void updatePlayLabel(int playingMark) {
        Logger.debugTagged(TAG, "updatePlayLabel i : " + playingMark);
        if (mMarksFragment == null) {
            return;
        }
        mMarksFragment.scrollToMarkIfHidden(playingMark);
    }

}
