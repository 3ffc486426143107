/*
 * A ViewPager whose paging stays off until setScanScroll(true); while off, it neither intercepts
 * nor handles touches. When on, it intercepts horizontal drags of more than 5 pixels, except
 * leftward drags on the last page. It publishes false on the non-sticky LiveDataBus channel
 * "detail_viewpager_scroll" when a gesture starts, and true when it ends or is cancelled. Any
 * exception during touch handling is swallowed and the event is reported as not consumed.
 */
package com.vivo.recordplay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class CustomViewPager extends ViewPager {

    private static final String TAG = "SR/" + CustomViewPager.class.getSimpleName();
    /**
     * Defaults to false, so the pager ignores touches until setScanScroll(true).
     */
    private boolean isCanScroll = false;
    /**
     * x1 holds the down position and x2 the latest move position; onInterceptTouchEvent compares
     * the two.
     */
    private float x1 = 0;
    private float x2 = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // With no adapter, touches are never intercepted, even when scrolling is enabled.
        if (getAdapter() == null) {
            return false;
        }
        if (isCanScroll) {
            int count = getAdapter().getCount();
            int currentItem = getCurrentItem();
            try {
                if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = arg0.getX();
                    // Each new gesture tells listeners on "detail_viewpager_scroll" that paging
                    // may start; true is sent again on up or cancel.
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).setValue(false);
                }
                if (arg0.getAction() == MotionEvent.ACTION_MOVE) {
                    x2 = arg0.getX();
                    // The finger moved left by more than 5 px; this is not intercepted on the last
                    // page. Example: with 3 pages, currentItem 2 and a drag from x=100 to x=90,
                    // neither branch matches and super decides.
                    if (x1 - x2 > 5 && currentItem != count - 1) {
                        return true;
                    } else if (x2 - x1 > 5) {
                        return true;
                    }
                }
                if (arg0.getAction() == MotionEvent.ACTION_UP || arg0.getAction() == MotionEvent.ACTION_CANCEL) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).setValue(true);
                }
                // Small moves and other actions fall back to ViewPager's own interception logic.
                return super.onInterceptTouchEvent(arg0);
            } catch (Exception e) {
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (isCanScroll) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).setValue(true);
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_viewpager_scroll", Boolean.class).setValue(true);
                }
                // Keeps ancestors from taking over the rest of this gesture while the pager
                // handles it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Turns paging on or off; the change applies from the next touch event.
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
