/*
 * Supplies a ViewPager with ImageViews built from drawable resource ids, cycling through the ids
 * so the pager seems to scroll without end. Each page object it returns is the ImageView itself,
 * added to the container when created and removed when destroyed. pageMode chooses whether a page
 * fills the pager or half of it.
 */
package com.vivo.rxui.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class BannerViewpagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageIds;
    //表面下图片此次布局用的是什么模式，默认为单页面模式
    private int pageMode = 0;

    public BannerViewpagerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // The huge count lets the pager page almost without limit, while instantiateItem wraps
        // each position back onto imageIds.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        Log.d("thf", "getPageWidth");
        float pageWidth = 1.0f;
        //判断所处的布局模式
        if (pageMode % 2 == 1) {
            pageWidth = (float) 0.5;
        }
        return pageWidth;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgView = new ImageView(context);
        container.addView(imgView);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, with 3 ids position 7 shows index 1. An empty array makes the modulo throw
        // ArithmeticException.
        imgView.setImageResource(imageIds[position % imageIds.length]);
        return imgView;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object itemView) {

        container.removeView((View) itemView);
    }
}
