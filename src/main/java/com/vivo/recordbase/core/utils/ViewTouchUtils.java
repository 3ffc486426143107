/*
 * View helpers: one enlarges a view's touch target by installing a TouchDelegate on its parent.
 * The others debounce clicks by storing the last accepted click time as a tag on the view itself,
 * so each view is throttled separately.
 */
package com.vivo.recordbase.core.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.vivo.recordbase.R;

public class ViewTouchUtils {
    public static void expandTouchArea(final View view,final int expendSize){
        Logger.debugTagged("expendTouchArea", "expendSize : " + expendSize);
        if (view == null) {
            return;
        }
        /**
         * getHitRect 用于获取 布局边界在父布局中的位置， 即父布局的坐标系
         * 再获取父布局
         */
        final View parent = (View) view.getParent();
        // Posted to the parent's queue so getHitRect runs after any pending layout, when the
        // bounds are settled.
        parent.post(new Runnable() {
            @Override
            public void run() {
                // 同样 是布局坐标系
                final Rect rect = new Rect();
                view.getHitRect(rect);
                Logger.debugTagged("expendTouchArea", " rect : " + rect.toString());
                int mExpendSize = expendSize;
                // 对 4个坐标进行扩展
                rect.left -= mExpendSize;
                rect.top -= mExpendSize;
                rect.right += mExpendSize;
                rect.bottom += mExpendSize;
                Logger.debugTagged("expendTouchArea", " rect : " + rect.toString());
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });

    }

    /**
     * 判断是否连续点击（间隔1000毫秒内）
     *
     * @param v 需要判断点击事件的View
     * @return true ： 连续点击    false ：非连续点击
     */
    public static boolean isFastClick(@NonNull View v) {
        return isFastClickWithin(v, 1000);
    }

    /**
     * 判断是否连续点击
     * @param v 需要判断点击事件的View
     * @param mills 需要判定的时间值
     * @return true ： 连续点击    false ：非连续点击
     */
    public static boolean isFastClickWithin(@NonNull View v, @IntRange(from = 0L) long mills) {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        // The first click on a view is never fast; it only stores the time.
        if (v.getTag(R.id.last_click_time) == null) {
            v.setTag(R.id.last_click_time, currentTime);
        } else {
            // Math.abs also counts a clock set backwards by less than mills as fast. The time is
            // stored only on accepted clicks, so with mills 1000 taps every 600 ms alternate: 600
            // is fast, 1200 is accepted, 1800 is fast again.
            if (Math.abs(currentTime - (long) v.getTag(R.id.last_click_time)) < mills){
                flag = true;
            }
            if (!flag) {
                v.setTag(R.id.last_click_time, currentTime);
            }
        }
        return flag;
    }
}
