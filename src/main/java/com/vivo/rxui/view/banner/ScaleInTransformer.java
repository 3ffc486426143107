/*
 * A ViewPager2 page transformer that shrinks pages as they move away from the center. The centered
 * page is drawn at full size, neighbours scale linearly down to minScale, and the pivot shifts so
 * pages shrink toward the centered page.
 */
package com.vivo.rxui.view.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class ScaleInTransformer implements ViewPager2.PageTransformer {
    private float minScale;
    private float pivotRatio;

    //缩放比例
    private static final float DEFAULT_MIN_SCALE = 0.85f;


    public ScaleInTransformer() {
        minScale = DEFAULT_MIN_SCALE;
        pivotRatio = 0.5f;
    }

    public ScaleInTransformer(float minScale) {
        pivotRatio = 0.5f;
        this.minScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {


        int pageWidth = page.getWidth();
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);

        // Pages more than one page away on the left stay at minScale, pivoted on their right edge.
        if (position < -1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(pageWidth);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {  //前一项
                // Example with minScale 0.85: position -0.5 gives scale 0.925 and pivot X at 0.75
                // of the width.
                float scaleFactor = minScale + (1 - minScale) * (1 + position);

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (pivotRatio + (pivotRatio * -position)));
            } else {  //后一项
                float scaleFactor = minScale + (1 - minScale) * (1 - position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // In the mirror case, position 0.5 gives scale 0.925 with pivot X at 0.25 of the
                // width; position 0 gives full size with the pivot at the center.
                page.setPivotX(pageWidth * (pivotRatio * (1 - position)));
            }


        } else { // (1,+Infinity)
            page.setPivotX(0);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        }
    }

}
