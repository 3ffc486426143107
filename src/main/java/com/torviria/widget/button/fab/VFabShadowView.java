/*
 * Draws a circular drop shadow behind a floating button. It fills a circle with a transparent
 * paint carrying a shadow layer, so the shadow is what shows. The size comes from onSizeChanged,
 * and drawing happens only when both sides are positive and the shadow is enabled. The colour
 * comes from showFabShadow, and its alpha is always replaced with 40 percent.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VPixelUtils;

/**
 * @hide
 * 浮动按钮定制shadowview
 *
 */
public class VFabShadowView extends View {
    private static final String TAG = "VFabShadowView";
    /**
     * 默认Y轴偏移量
     */
    private int defaultOffsetY = VPixelUtils.dp2Px(6.0f);
    /**
     * 默认X轴偏移量
     */
    private int defaultOffsetX = VPixelUtils.dp2Px(1.0f);

    /**
     * 上下文变量
     */
    private Context mContext;

    /**
     * 是否显示阴影
     */
    private boolean isShowShadow = false;

    /**
     * 阴影颜色
     */
    private int mShadowColor;

    /**
     * 阴影paint
     */
    private Paint shadowPaint;

    /**
     * fab形状的宽
     */
    private float fabShadowWidth;
    /**
     * fab形状的高
     */
    private float fabShadowHeight;

    /**
     * Half the view width; the circle is drawn at (radius, radius), so it fits a square view.
     */
    private float circleRadius;

    /**
     * Scales the shadow blur radius: a 56px-wide view gives radius 28 and blur 28 × 0.3 = 8.4.
     */
    private float shadowRadiusProportional = 0.3f;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public VFabShadowView(Context context) {
        this(context, null);
    }

    public VFabShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFabShadowView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Rom15阴影相关paint初始化
     */
    private void initShadowRom15Paint() {
        shadowPaint = new Paint();
        //开启抗锯齿
        shadowPaint.setAntiAlias(true);
        //设置画笔样式
        shadowPaint.setStyle(Paint.Style.FILL);
        //设置画笔颜色
        shadowPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * 基本属性初始化
     *
     * @param context      上下文
     * @param attrs        公开属性列表
     * @param defStyleAttr 自定义默认主题属性
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;
        initShadowRom15Paint();
    }

    /**
     * 阴影透明度转化方法
     *
     * @param color        原始设置颜色
     * @param alphaPercent 要设置的阴影透明度百分比（0~100）
     * @return 带有透明度的颜色值
     */
    public int changeOpacity(int color, int alphaPercent) {
        // alphaPercent runs 0 to 100 and maps to 0 to 255: 40 gives round(102.0) = 102. The input
        // colour's own alpha is discarded.
        int alpha = (int) Math.round(alphaPercent * 2.55);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 控件绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (fabShadowWidth > 0 && fabShadowHeight > 0 && isShowShadow) {
            // Stays 0 until showFabShadow sets a colour, so enabling the shadow alone draws it in
            // a fully transparent colour.
            shadowPaint.setShadowLayer(circleRadius * shadowRadiusProportional, defaultOffsetX, defaultOffsetY, changeOpacity(mShadowColor, 40));
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        setFabSize(width, height);
    }

    public void setDefaultOffsetXY(float shadowRadiusProportional,  int offsetX, int offsetY) {
        this.shadowRadiusProportional = shadowRadiusProportional;
        // The offsets arrive in dp and are stored in pixels.
        this.defaultOffsetX = VPixelUtils.dp2Px(offsetX);
        this.defaultOffsetY = VPixelUtils.dp2Px(offsetY);
        invalidate();
    }

    /**
     * 是否显示阴影
     *
     * @param enable true为显示阴影，false不显示阴影
     */
    public void setEnableFabShadow(boolean enable) {
        this.isShowShadow = enable;
        invalidate();
    }

    /**
     * Stores the size without invalidating, so a direct call shows up only at the next draw.
     */
    public void setFabSize(int mFabWidth, int mFabHeight) {
        this.fabShadowWidth = mFabWidth;
        this.fabShadowHeight = mFabHeight;
        this.circleRadius = fabShadowWidth / 2.0f;
    }

    /**
     * 显示阴影
     *
     * @param fabColor fab控件自身背景颜色
     */
    public void showFabShadow(int fabColor) {
        this.mShadowColor = fabColor;
        this.isShowShadow = true;
        invalidate();
    }
}
