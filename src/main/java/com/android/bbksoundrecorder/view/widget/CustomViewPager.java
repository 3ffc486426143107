/*
 * ViewPager that ignores touches unless setScanScroll(true) has been called. While enabled, it
 * takes over horizontal drags longer than 5 px, treating a leftward drag this way only when it is
 * not on the last page. It posts false to the "detail_viewpager_scroll" non-sticky live data on
 * touch down and true on up or cancel, so observers can tell when a gesture is in progress. Any
 * exception during touch handling is swallowed and reported as not handled.
 */
package com.android.bbksoundrecorder.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * 可控制是否允许滑动的ViewPager
 */
public class CustomViewPager extends ViewPager {
    private static final String TAG = "SR/" + CustomViewPager.class.getSimpleName();
    /**
     * Defaults to false, so the pager neither intercepts nor handles touches until enabled.
     */
    private boolean isCanScroll = false;
    // 点击事件初始点位x1和移动位置x2坐标
    private float x1 = 0;
    private float x2 = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no adapter there are no pages to swipe, so touches pass to the children.
        if (null == getAdapter()) {
            return false;
        }
        int itemcount = getAdapter().getCount();
        int currentItem = getCurrentItem();
        if (isCanScroll) {
            try {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = ev.getX();
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).postValue(false);
                }
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    x2 = ev.getX();
                    // 如果x坐标移动大于5，则为滑动事件
                    if (x1 - x2 > 5) {
                        if (currentItem != itemcount - 1) {
                            return true;
                        }
                    } else if (x2 - x1 > 5) {
                        return true;
                    }
                }
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).postValue(true);
                }
                // Moves within 5 px, and other actions, fall back to ViewPager's own intercept
                // logic.
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (isCanScroll) {
                // 抬起或取消时通知详情页可以滚动
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).postValue(true);
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).postValue(true);
                }
                // Stops ancestors from intercepting the rest of the gesture while the pager drags;
                // a null parent throws, and the catch turns that into false.
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(ev);
            } else {
                // When disabled, returns false so the touch is left unhandled.
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

}
