/*
 * Image view that clips its drawing to a rounded rectangle and sets its height from the image's
 * aspect ratio. draw builds the corner path from a radius read from a dimension resource.
 * onMeasure converts the drawable with drawableToBitmap only to read its width and height.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.bbksoundrecorder.R;

import logging.Logger;
import util.ThemeUtils;

public  class  RoundImageView extends AppCompatImageView {
    private final static String TAG = "SR/RoundImageView";
    /**
     * Field initializers run after the superclass constructor, so getResources already works here.
     */
    private float radius = getResources().getDimensionPixelSize(R.dimen.line_record_file_tag_img_width);
    private Context mContext;
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
    }
    @Override
    public void draw(Canvas canvas) {
        // The layout editor preview is drawn without clipping.
        if(isInEditMode()){
            super.draw(canvas);
        }else{
            ThemeUtils.applyCanvasMode(canvas, 0, mContext);
            int  width = getWidth();
            int  height = getHeight();
            if (width < radius || height <= radius) {//宽高小就直接用图片
                super.draw(canvas);
                return;
            }
            // Straight edges are inset by the radius and joined by quadratic curves whose control
            // points are the view's corners. Example: at 100 by 60 with radius 10, the top edge
            // runs from (10, 0) to (90, 0) and then curves to (100, 10).
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);
            path.quadTo(width, 0, width, radius);
            path.lineTo(width, height - radius);

            path.quadTo(width, height, width - radius, height);
            path.lineTo(radius, height);
            path.quadTo(0, height, 0, height - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);
            canvas.clipPath(path);
            super.draw(canvas);
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable's own bitmap is returned as is, and other drawables are rendered into a
        // new ARGB_8888 bitmap. Intrinsic sizes are raised to at least 2, so a drawable reporting
        // -1 gets a 2 by 2 bitmap. Null input or an exception returns null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable != null) {
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            Logger.debug(TAG, "drawableToBitmap width:" + width + " height:" + height);
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }catch (Exception e){
                Logger.error(TAG, "drawableToBitmap error : " + e);
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        Logger.debug(TAG,"onMeasure width:" + width + "  height:" + height);

        Bitmap bitmap = drawableToBitmap(getDrawable());
        if (bitmap != null) {
            // Keeps the bitmap's aspect ratio using integer division: a 300 pixel content width
            // and a 600 by 400 bitmap give height 200. Without a drawable, the height stays the
            // spec size minus padding.
            height = width * bitmap.getHeight() / bitmap.getWidth();
            Logger.debug(TAG, "getWidth:" + bitmap.getWidth() + " getHeight:" + bitmap.getHeight()
                    + " width:"+ width + " height:" + height);

        }

        // Both rebuilt specs carry the mode of widthMeasureSpec, because the height spec copies it
        // and the width spec then copies the height spec's mode.
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(),
                MeasureSpec.getMode(heightMeasureSpec2)),heightMeasureSpec2);
    }
}
