/*
 * Hosts a paging view with up to two child pages, a marks page and a notes page, for one
 * recording's details screen. setViewPagerData stores the file id, host fragment, runnable and
 * page type, then rebuilds both page objects with an empty page list. Pages are then inserted or
 * removed through addMarkFragment, addNotesFragment and removeFragment, which keep mFragmentList,
 * the adapter, swipe enabling and the page indicator in step. Each change in which pages are
 * present is broadcast on LiveDataBus. The wave view compresses when the first page appears and
 * expands again when the last one goes.
 */
package com.android.bbksoundrecorder.view.detailsview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.NotesPagerAdapter;
import com.android.bbksoundrecorder.fragment.ChildDetailWaveFragment;
import com.android.bbksoundrecorder.fragment.recordtag.mark.MarksFragment;
import com.android.bbksoundrecorder.fragment.recordtag.photo.NotesFragment;
import com.android.bbksoundrecorder.view.widget.CustomViewPager;
import com.torviria.widget.pageindicator.VPageIndicator;

import com.vivo.recordbase.core.utils.Logger;

import f0.MarkItemJson;

import java.util.ArrayList;
import java.util.List;

import r1.FragmentVisibilityUtils;
import r1.AccessibilityUtils2;

import s1.RecorderApplication;

import t0.DetailsListener;
import t0.NotesPageListener;

import listener.PlaybackServiceListener;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class RecorderDetailsViewPager extends RelativeLayout implements NotesPageListener, DetailsListener {
    private static final String TAG = "SR/" + RecorderDetailsViewPager.class.getSimpleName();

    private CustomViewPager detailsPageViewPager;
    /**
     * Ordered list of pages shown. The adapter is given this same list, the marks page is asked
     * for position 0 and the notes page for position 1.
     */
    private List<Fragment> mFragmentList;
    private NotesPagerAdapter mAdapter;
    private MarksFragment mMarksFragment;
    private NotesFragment mNotesFragment;
    /**
     * Posted with no delay by startAddFragment right after the marks page is added.
     */
    private PlaybackServiceListener mFindCursorRunnable;
    /**
     * Page type 2 is the recycle variant: no notes page is created, and MarkItemJson is queried
     * with type 2 instead of 0.
     */
    private int mPageType;
    private int mNotesRecFileId;
    private Context mAppContext;
    /**
     * Host whose child fragment manager backs the adapter; while it is not added, list changes are
     * kept but no adapter is created.
     */
    private ChildDetailWaveFragment mMainFragment;
    private VPageIndicator mIndicatorView;
    private RecorderDetailsWaveView mRecorderDetailsWaveView;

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

    private void initViews(Context context) {
        Logger.debug(TAG, "initViews ");
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached directly to this RelativeLayout, so the pager is found in this
        // view's own hierarchy.
        View view = inflater.inflate(R.layout.detail_view_pager_layout, this, true);
        detailsPageViewPager = view.findViewById(R.id.detail_page_viewpager);
        mFragmentList = new ArrayList<>();
        this.mAppContext = context;
    }

    /**
     * 添加标记页
     */
    public void addMarkFragment(boolean isJump) {
        if (mFragmentList == null) {
            return;
        }
        if (mFragmentList.contains(mMarksFragment)) {
            return;
        }
        // Position 0 makes marks the first page even when notes is already present; page id 1 in
        // notifyListChange stands for the marks page.
        addFragment(mMarksFragment, 0, isJump);
        notifyListChange(1, true);
        LiveDataBus.getInstance().with("refresh_detail_multi_windows").postValue(null);
    }

    /**
     * 添加笔记页
     */
    public void addNotesFragment(boolean isJump) {
        // initViewPagerResource creates the notes page only when the page type is not 2, so this
        // may do nothing.
        if (mNotesFragment != null && !mFragmentList.contains(mNotesFragment)) {
            // Position 1 puts notes after marks; in an empty list it is clamped to 0.
            addFragment(mNotesFragment, 1, isJump);
            LiveDataBus.getInstance().with("refresh_detail_multi_windows").postValue(null);
        }
    }

    /**
     * 添加fragment
     */
    private void addFragment(Fragment fragment, int position, boolean isJump) {
        Logger.debug(TAG, "<addFragment> fragment=" + fragment);
        Logger.debug(TAG, "<addFragment> index=" + position);
        Logger.debug(TAG, "<addFragment> isJump=" + isJump);
        Logger.debug(TAG, "<addFragment> mFragmentList=" + mFragmentList);
        if (mFragmentList.contains(fragment)) {
            return;
        }
        int size = mFragmentList.size();
        int index = 0;
        // Clamp the requested position to the list end. With list [marks] and position 1, index
        // becomes 1; with an empty list it stays 0.
        if (size > 0) {
            index = position < size ? position : size;
        }
        // The compress animation runs only on the change from no pages to one page.
        if (mFragmentList.isEmpty() && mRecorderDetailsWaveView != null) {
            mRecorderDetailsWaveView.startWaveViewCompressAnim();
        }
        // The list is updated before the attach check, so a page added while the host is detached
        // is still shown once an adapter exists.
        mFragmentList.add(index, fragment);
        if (mMainFragment == null || !mMainFragment.isAdded()) {
            Logger.debug(TAG, "addFragment the fragment is not added to its activity");
            return;
        }
        if(mAdapter == null){
            mAdapter = new NotesPagerAdapter(mMainFragment.getChildFragmentManager(), mFragmentList);
            detailsPageViewPager.setAdapter(mAdapter);
        }else{
            mAdapter.setData(mFragmentList);
        }
        // After the clamp above, index already lies between 0 and size.
        if (index < 0) {
            index = 0;
        }
        if (index > size) {
            index = size - 1;
        }
        // Callers pass false from startAddFragment, so rebuilding the pages keeps the current
        // page.
        if (isJump) {
            detailsPageViewPager.setCurrentItem(index);
        }
        // Swiping is allowed only when there are at least two pages.
        detailsPageViewPager.setScanScroll(mFragmentList.size() > 1);
        updateIndicatorView(index,isJump);
    }

    /**
     * 删除fragment
     */
    public synchronized void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Logger.debug(TAG, "<removeFragment> fragment=" + fragment);
        // The index is found by identity and used for the indicator. For example, removing notes
        // from [marks, notes] gives index 1, and with one page left the indicator is hidden
        // anyway.
        if (mFragmentList.contains(fragment)) {
            // 获取Fragment的位置
            int index = 0;
            int size = mFragmentList.size();
            for (int i = 0; i < size; i++) {
                if (fragment == mFragmentList.get(i)) {
                    index = i;
                    break;
                }
            }
            mFragmentList.remove(fragment);
            if (mFragmentList.isEmpty() && mRecorderDetailsWaveView != null) {
                mRecorderDetailsWaveView.startWaveViewExpandAnim();
            }
            // The adapter is created only once a fragment was added while the host was attached,
            // so it may still be null here.
            if (mAdapter != null) {
                mAdapter.setData(mFragmentList);
            }
            detailsPageViewPager.setScanScroll(mFragmentList.size() > 1);
            // Tells listeners that the pager may scroll again after a page was removed.
            LiveDataBus.getInstance().withType("detail_viewpager_scroll", Boolean.class).postValue(true);
            updateIndicatorView(index,true);
        }
    }

    /**
     * 创建标记页和笔记页的fragment并设置适配器
     */
    private void initViewPagerResource() {
        // Old pages are cleared from the list and from the host's child fragment manager so that
        // the new instances created below don't coexist with them.
        if (!mFragmentList.isEmpty()) {
            mFragmentList.clear();
        }
        //清除页面中全部fragment资源
        if (mMainFragment != null) {
            FragmentVisibilityUtils.removeAllFragments(mMainFragment.getChildFragmentManager());
        }
        Bundle arguments = new Bundle();
        arguments.putInt("page_type_key", mPageType);
        // Both pages get the same arguments, carrying the page type.
        mMarksFragment = MarksFragment.newInstance(arguments);
        mMarksFragment.setMarksListener(mMainFragment);
        if(2 != mPageType) {
            mNotesFragment = NotesFragment.newInstance(arguments);
            mNotesFragment.setDetailsViewPager(this);
        }
        // The pages are created but not added to the list; they appear only through
        // addMarkFragment or addNotesFragment.
        if (mMainFragment == null || !mMainFragment.isAdded()) {
            Logger.debug(TAG, "initViewPagerResource the fragment is not added to its activity");
            return;
        }
        if(mAdapter == null){
            mAdapter = new NotesPagerAdapter(mMainFragment.getChildFragmentManager(), mFragmentList);
            detailsPageViewPager.setAdapter(mAdapter);
        }else{
            mAdapter.setData(mFragmentList);
        }
        // A limit of five is more than the two pages this pager holds, so neither page is
        // destroyed when swiping.
        detailsPageViewPager.setOffscreenPageLimit(5);
        detailsPageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes made by the user.
                if(mIndicatorView != null) {
                    mIndicatorView.setSelection(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The list was cleared above, so the indicator is hidden here; mIndicatorView must be set
        // through setIndicatorViewView beforehand.
        if (mFragmentList.isEmpty()) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
        // With accessibility on, the pager is removed from accessibility and its focus is cleared.
        if (AccessibilityUtils2.isAccessibilityEnabled(mAppContext)) {
            detailsPageViewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            detailsPageViewPager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }

    private void updateIndicatorView(int index,boolean isJump){
        // The indicator is shown only with two or more pages; isJump has no effect here, and
        // mIndicatorView is used without a null check.
        if(mFragmentList.size()>1){
            mIndicatorView.setSelection(index);
            mIndicatorView.setVisibility(View.VISIBLE);
        }else{
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 添加笔记图片后，通知页面变化
     */
    @Override
    public void addPicture() {
        // Only reports the notes page (id 2) as shown; the page itself is inserted through
        // addNotesFragment.
        notifyListChange(2, true);
    }

    @Override
    public void deletePicture() {
        if (mNotesFragment == null) {
            return;
        }
        // Removes the notes page, reports id 2 as hidden and asks for a multi-window refresh.
        removeFragment(mNotesFragment);
        notifyListChange(2, false);
        LiveDataBus.getInstance().with("refresh_detail_multi_windows").postValue(null);
    }

    @Override
    public void deleteMarksPage() {
        if (mMarksFragment == null) {
            return;
        }
        // Unlike deletePicture, this posts no multi-window refresh.
        removeFragment(mMarksFragment);
        notifyListChange(1, false);
    }

    /**
     * 添加标记
     *
     * @param currentPointTime
     */
    public void markButtonClick(long currentPointTime) {
        // A mark is added only while the marks page is attached to its fragment manager.
        if (mMarksFragment == null || !mMarksFragment.isAdded()) {
            return;
        }
        mMarksFragment.addMark(currentPointTime);
    }

    /**
     * 通知页面的显示状态变化
     *
     * @param fragmentIndex
     * @param isShow
     */
    public void notifyListChange(int fragmentIndex, boolean isShow) {
        // The bundle carries the file id, the page id (1 marks, 2 notes) and whether the page is
        // shown. setValue delivers it at once, so LiveData requires this to run on the main
        // thread.
        Bundle bundle = new Bundle();
        bundle.putInt("fileId", mNotesRecFileId);
        bundle.putInt("changePageId", fragmentIndex);
        bundle.putBoolean("isShow", isShow);
        LiveDataBus.getInstance().withType("details_mark_covert_change", Bundle.class).setValue(bundle);
    }

    /**
     * 重置标记指示条
     */
    public void resetPlayLabel() {
        if (mMarksFragment == null) {
            return;
        }
        mMarksFragment.scrollToFirst();
    }

    /**
     * 设置ViewPager的有关数据
     *
     * @param fileId
     * @param detailWaveFragment
     */
    public void setViewPagerData(int fileId, ChildDetailWaveFragment detailWaveFragment, PlaybackServiceListener runnable, int pageType) {
        // Each call discards the current pages and builds new ones for this file.
        mNotesRecFileId = fileId;
        mMainFragment = detailWaveFragment;
        mFindCursorRunnable = runnable;
        mPageType = pageType;
        initViewPagerResource();
    }

    /**
     * 更新标记指示条
     *
     * @param currentProgress
     */
    public void updatePlayLabel(int currentProgress) {
        if (mMarksFragment == null) {
            return;
        }
        mMarksFragment.scrollToMark(currentProgress);
    }

    public void setFilePath() {
        if (mMarksFragment != null) {
            mMarksFragment.refresh();
        }
    }

    /**
     * 添加图片
     */
    public void addPic() {
        if (mNotesFragment == null) {
            return;
        }
        mNotesFragment.showAddPictureMenu();
    }

    /**
     * 布局重新开始添加
     */
    public void startAddFragment() {
        // Does nothing unless an adapter exists, that is unless the host was attached at an
        // earlier setup or add.
        if(mAdapter == null){
            return;
        }
        mFragmentList.clear();
        mAdapter.setData(mFragmentList);
        boolean isRecycle = (2 == mPageType);
        // Notes is added first at position 1, which clamps to 0; marks then goes to 0 and pushes
        // notes to 1, giving [marks, notes].
        if (MarkItemJson.hasNotes(mNotesRecFileId, isRecycle ? 2 : 0)) {
            addNotesFragment(false);
        }
        if (MarkItemJson.hasMarks(mNotesRecFileId, isRecycle ? 2 : 0)) {
            addMarkFragment(false);
            // The runnable is posted only when marks exist, after the marks page is in place.
            RecorderApplication.getInstance().postRunnable(mFindCursorRunnable, 0);
        }
    }

    public void onDestroyView() {
    }

    public int getFragmentSize() {
        if (mFragmentList != null) {
            return mFragmentList.size();
        }
        return 0;
    }

    public void setRecorderDetailsWaveView(RecorderDetailsWaveView recorderDetailsWaveView) {
        mRecorderDetailsWaveView = recorderDetailsWaveView;
    }

    public NotesFragment getNotesFragment() {
        // Returns the notes page only while it is in the list, so a created but hidden page gives
        // null.
        if (mFragmentList == null || !mFragmentList.contains(mNotesFragment)) {
            return null;
        }
        return mNotesFragment;
    }

    public MarksFragment getMarksFragment() {
        // Returns the marks page only while it is in the list, otherwise null.
        if (mFragmentList == null || !mFragmentList.contains(mMarksFragment)) {
            return null;
        }
        return mMarksFragment;
    }

    public void setIndicatorViewView(VPageIndicator indicatorView){
        mIndicatorView = indicatorView;
    }
}
