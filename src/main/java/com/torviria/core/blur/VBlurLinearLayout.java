/*
 * Applies a system blur material behind a LinearLayout and keeps its children, a divider line and
 * any listeners in step with the blur outcome. Attaching to a window, a uiMode change, refreshView
 * and setBlurEnabled all call setBlurEffect, which asks VBlurUtils for either a standard or a
 * customized blur. The callback goes to handleBlurResult, which records success, makes this
 * layout's own background transparent on success, and walks the descendants to clear or restore
 * their material and tint. Blur alpha and divider alpha are shared state: they are pushed to
 * VBlurUtils, to child tags, to the divider paint and to every registered listener. Per-child
 * LayoutParams flags decide which descendants keep their background and how deep the clearing
 * reaches.
 */
package com.torviria.core.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模糊布局
 * description：对布局进行模糊，模糊成功后会清除内部控件的背景，如果需要保持控件背景，
 * 可以给该控件的布局参数设置 vKeepBackground 属性为 true
 */
public class VBlurLinearLayout extends LinearLayout {
    private static final String TAG = "VBlurLinearLayout";

    /**
     * Material and night-mode values are passed unchanged to VBlurUtils.setBlurEffect in
     * blurBackground, so setting them only takes effect on the next blur request.
     */
    private int mMaterial = 2;
    private int mMaterialNightMode = 0;
    private BlurParams vBlurParams;
    private BlurMaterialGradientParam mVBlurMaterialGradientParam;
    private Context mContext;
    /**
     * Snapshot of each direct child's background, taken on attach before the blur runs and emptied
     * on detach; restoreBackground reads it back.
     */
    private Map<View, Drawable> childrenBackground = new HashMap<>();
    /**
     * The uiMode seen at construction or at the last handled configuration change;
     * onConfigurationChanged compares against it to decide whether to blur again.
     */
    private int mCurrentUiMode = -1;
    private int mCurrentBlurMode = 0;
    /**
     * When true, isClearInnerChildBackground answers true for every nested group, so the clearing
     * and tagging walks reach all depths regardless of per-child levels.
     */
    private boolean mNeedClearAllChildBackground = false;
    /**
     * The single listener from setBlurResultCallback is notified before the list filled by
     * addBlurResultCallback; the two are independent, so one listener can be in both.
     */
    private BlurStateListener mCallback;
    private List<BlurStateListener> mCallbacks = new ArrayList<>();
    /**
     * Last blur alpha applied; setters compare against it with exact float equality to skip
     * repeated values.
     */
    private float mBlurAlpha;
    private int mDividerHeight;
    private boolean isDividerBottom = true;
    private int mDividerColor;
    private Drawable mGlobalThemeDividerDrawable = null;
    private Paint mDividerPaint;
    private int mDividerColorResId;
    private int mDividerHeightResId;
    private boolean mShowDivider;
    /**
     * Starts as device blur support AND the global view-blur switch; setBlurEnabled overrides it
     * and requests a new blur.
     */
    private boolean mBlurEnabled;
    private boolean mIsBlurSuccessful;
    private int mDividerStartX;
    private int mDividerEndX;
    private int mDividerStartY;
    private int mDividerEndY;
    /**
     * Kept in 0..1 by setDividerAlpha; it starts at 0, matching the paint alpha of 0 set in
     * initDividerParams, so the divider is invisible until an alpha is set.
     */
    private float mDividerAlpha = 0f;
    private boolean mIsGlobalTheme;

    private boolean mNeedCustomMaterial = false;//是否开启自定义的模糊效果
    private boolean mUseGradientBlur = false;//是否开启渐变模糊
    /**
     * 0 means no custom color: setDividerAlpha, refreshView and onConfigurationChanged then take
     * the alpha from the resource color instead.
     */
    private int mCustomDividerColor;
    private int mBlurSource;
    /**
     * -1 means no group; setMaterialGroupId stores -1 but pushes nothing to VBlurUtils.
     */
    private int materialGroupId = -1;
    /**
     * When true, every configuration change triggers a new blur, even if uiMode is unchanged.
     */
    private boolean mJudgeNightModeBySettings = false;

    /**
     * Only chooses the path the next setBlurEffect call takes; it does not start a blur by itself.
     */
    public void setNeedCustomMaterial(boolean mNeedCustomMaterial) {
        this.mNeedCustomMaterial = mNeedCustomMaterial;
    }

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public VBlurLinearLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        // Blur is allowed only when the device supports it and the global view-blur switch is on;
        // an XML attribute cannot turn it on here.
        mBlurEnabled = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        mCurrentUiMode = this.mContext.getResources().getConfiguration().uiMode;
        mCurrentBlurMode = VBlurUtils.getSystemBlurSwitchByConfig(this.mContext);
        // mIsGlobalTheme must be known before initDividerParams runs, because that method loads
        // the themed divider drawable only when it is set.
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        TypedArray localTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout);
        // The group id from XML is only stored here; it reaches VBlurUtils later, through
        // setBlurAlphaAndMaterialAlpha or setMaterialGroupId.
        materialGroupId = localTypedArray.getResourceId(R.styleable.VBlurLinearLayout_vmaterialGroupId, -1);
        mBlurSource = localTypedArray.getInt(R.styleable.VBlurLinearLayout_vblurSource, 0);
        localTypedArray.recycle();
        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // getBlurParams hands out this same object, so callers can adjust it before
        // blurBackgroundCustomized uses it.
        vBlurParams = new BlurParams();
        initDividerParams();
    }

    /**
     * 新增回调结果监听
     *
     * @param listener 回调的监听
     */
    public void addBlurResultCallback(BlurStateListener listener) {
        // Passes false, so the new listener is not told the current state until the next change.
        addBlurResultCallback(false, listener);
    }

    /**
     * @param alpha 背景透明度
     * @see #setBlurAlphaAndMaterialAlpha(float, boolean)
     */
    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        // Passes true, so the divider alpha follows the blur alpha.
        setBlurAlphaAndMaterialAlpha(alpha, true);
    }

    /**
     * 新增回调结果监听，并且可选择是否同时获取最新回调结果
     *
     * @param currentResult 是否自动获取最新回调，一般新增调用时，可传值true
     * @param listener      回调的监听
     */
    public void addBlurResultCallback(boolean currentResult, BlurStateListener listener) {
        // Duplicates are skipped, so calling this twice with the same listener does not double its
        // notifications.
        if (mCallbacks.contains(listener)) {
            return;
        }
        mCallbacks.add(listener);

        // Replays the current state in this order (divider alpha, blur alpha, result, background)
        // so a listener added after blurring can catch up.
        if (listener != null && currentResult) {
            listener.onDividerAlphaChanged(mDividerAlpha);
            listener.onBlurAlphaChanged(mBlurAlpha);
            listener.onBlurResultChanged(isBlurSuccess());
            listener.onBackgroundChanged(getBackground());
        }
    }

    /**
     * 设置背景灰度和灰色蒙版透明度
     *
     * @param blurAlpha     0-1，越大越灰
     * @param setDividerAlpha 设置分割线透明度
     */
    public void setBlurAlphaAndMaterialAlpha(float blurAlpha, boolean setDividerAlpha) {
        setBlurAlphaAndMaterialAlpha(blurAlpha, false, setDividerAlpha);
    }

    /**
     * 设置背景灰度和灰色蒙版透明度
     *
     * @param blurAlpha     0-1，越大越灰
     * @param force         是否强制执行
     * @param setDividerAlpha 设置分割线透明度
     */
    public void setBlurAlphaAndMaterialAlpha(float blurAlpha, boolean force, boolean setDividerAlpha) {
        // The divider alpha is applied before the equality check, so it still updates when the
        // blur alpha is unchanged; force bypasses that check so the same alpha can be pushed
        // again.
        if (setDividerAlpha) {
            setDividerAlpha(blurAlpha);
        }
        if (!force && this.mBlurAlpha == blurAlpha) {
            return;
        }
        this.mBlurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(this, this.mBlurAlpha);
        invokeCallbackBlurAlpha(this.mBlurAlpha);
        // Re-applies the stored group id on each alpha change; for -1 this only stores the value.
        setMaterialGroupId(materialGroupId);

        //单独设置每个子控件的透明度
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, this.mBlurAlpha);
        }
    }

    @Override
    public VBlurLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this class's LayoutParams, so their vKeepBackground and
        // clear-level attributes are read; a child added in code with other params counts as not
        // keeping its background.
        return new VBlurLinearLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Walks curView's subtree recursively. Each child without keepBackground is tagged and tinted:
     * on success its material is cleared and its background tinted transparent, on failure the tag
     * is false and the tint removed. keepBackground protects only that view, because recursion
     * into a group still happens whenever isClearInnerChildBackground allows it.
     */
    private void clearChildMaterialAndBackground(View curView, boolean clearBackground) {
        if (!(curView instanceof ViewGroup)) {
            return;
        }

        int childCount = ((ViewGroup) curView).getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = ((ViewGroup) curView).getChildAt(i);
            boolean isKeepBackground = isKeepBackground(childAt);
            if (!isKeepBackground) {
                // 标记没有背景，用于强制更新
                if (clearBackground) {
                    VViewUtils.setTag(childAt, R.id.tag_child_view_clear_material, true);
                    VBlurUtils.clearMaterial(childAt);
                } else {
                    VViewUtils.setTag(childAt, R.id.tag_child_view_clear_material, false);
                }
                // A transparent tint hides the child's background without replacing its drawable,
                // so a later null tint brings it back unchanged.
                VViewUtils.setBackgroundTintList(childAt, clearBackground ? ColorStateList.valueOf(Color.TRANSPARENT) : null);

                //单独每个子控件的透明度
                VViewUtils.setTag(childAt, R.id.tag_child_view_material_blur_alpha, this.mBlurAlpha);
            }

            if (!(childAt instanceof ViewGroup)) {
                continue;
            }

            if (!isClearInnerChildBackground(childAt)) {
                continue;
            }
            clearChildMaterialAndBackground(childAt, clearBackground);
        }
    }

    /**
     * Runs from both blur callbacks. On success the alpha is pushed again so the new material gets
     * it, and the transparent own background goes through the overridden setBackgroundDrawable,
     * which also notifies listeners. On failure the own background is left as is. Result listeners
     * are called last, after the children are updated.
     */
    private void handleBlurResult(boolean success) {
        this.mIsBlurSuccessful = success;
        if (this.mIsBlurSuccessful) {
            VBlurUtils.setMaterialAlpha(this, this.mBlurAlpha);
            invokeCallbackBlurAlpha(this.mBlurAlpha);
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        clearChildMaterialAndBackground(this, this.mIsBlurSuccessful);
        // Invoke callbacks
        invokeCallbackBlurResult(mIsBlurSuccessful);
    }

    private void initDividerParams() {
        // Resource ids are kept rather than just the resolved values, so refreshView and
        // onConfigurationChanged can resolve the color again for the current night mode.
        mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        if (VRomVersionUtils.isDomesticStyle15(mContext)) {
            mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        if (mIsGlobalTheme) {
            int globalDividerDrawableId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light", "drawable", "vivo");
            // If this drawable is null, dispatchDraw falls back to drawing the divider with the
            // paint.
            mGlobalThemeDividerDrawable = VResUtils.getDrawable(mContext, globalDividerDrawableId);
        }
        mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);
        mDividerHeight = VResUtils.getDimensionPixelSize(mContext, mDividerHeightResId);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);
        //设置画笔样式
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        // setAlpha must come after setColor, because setColor replaces the paint's alpha with the
        // color's own.
        mDividerPaint.setAlpha(0);

    }

    /**
     * Each of these notifiers calls the single callback first, then each list entry in insertion
     * order, skipping null entries.
     */
    private void invokeBackgroundDrawable(Drawable drawable) {
        if (this.mCallback != null) {
            this.mCallback.onBackgroundChanged(drawable);
        }
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onBackgroundChanged(drawable);
            }
        }
    }

    private void invokeCallbackBlurAlpha(float blurAlpha) {
        if (this.mCallback != null) {
            this.mCallback.onBlurAlphaChanged(blurAlpha);
        }
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onBlurAlphaChanged(blurAlpha);
            }
        }
    }

    private void invokeCallbackBlurResult(boolean blurSuccess) {
        if (this.mCallback != null) {
            this.mCallback.onBlurResultChanged(blurSuccess);
        }
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onBlurResultChanged(blurSuccess);
            }
        }
    }

    private void invokeCallbackDividerAlpha(float dividerAlpha) {
        if (this.mCallback != null) {
            this.mCallback.onDividerAlphaChanged(dividerAlpha);
        }
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onDividerAlphaChanged(dividerAlpha);
            }
        }
    }

    /**
     * 向上遍历查询，查看当前层级，是否有需要清空背景
     *
     * @param view 需要遍历的view
     * @return true: 需要清空
     * false: 不需要清空
     */
    private boolean isClearInnerChildBackground(View view) {
        // Walks up at most five levels from view and stops at the first view whose params are this
        // LayoutParams; level 1 means view itself. A limit of 0 means never clear, a negative
        // limit means any depth, otherwise clear while level <= limit. For example, with a direct
        // child G set to 2: G gives level 1 (true), a group inside G gives 2 (true), and one level
        // deeper gives 3 (false). If no such params are found, the answer is false.
        int level = 1;

        if (mNeedClearAllChildBackground) {
            return true;
        }

        ViewGroup.LayoutParams params = null;
        while (level <= 5) {
            params = view.getLayoutParams();
            if (params instanceof LayoutParams) {
                break;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                break;
            }
            level++;
        }
        if (level < 0) {
            return false;
        }

        if (!(params instanceof LayoutParams)) {
            return false;
        }

        LayoutParams lp = (LayoutParams) params;
        if (lp.clearInnerChildBackgroundLevel == 0) {
            return false;
        }

        if (lp.clearInnerChildBackgroundLevel < 0) {
            return true;
        }

        if (level > lp.clearInnerChildBackgroundLevel) {
            return false;
        }

        return true;
    }

    /**
     * 当前view是否需要保持原有背景
     *
     * @param view 当前view
     * @return true: 保留背景
     * false: 不保留背景
     */
    private boolean isKeepBackground(View view) {

        // Only this class's LayoutParams carry the flag; any other params type counts as not
        // keeping the background.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (!(params instanceof LayoutParams)) {
            return false;
        }

        LayoutParams lp = (LayoutParams) params;

        return lp.keepBackground;
    }

    /**
     * Marks curView's descendants, not curView itself, as cleared before any blur result arrives.
     * Unlike clearChildMaterialAndBackground, a keepBackground child is skipped together with its
     * whole subtree, because the continue comes before the recursion.
     */
    private void preSetNoBlurTag(View curView) {
        if (!(curView instanceof ViewGroup)) {
            return;
        }
        for (int i = 0; i < ((ViewGroup) curView).getChildCount(); i++) {
            View v = ((ViewGroup) curView).getChildAt(i);
            boolean isKeepBackground = isKeepBackground(v);

            if (isKeepBackground) {
                continue;
            }

            // 标记没有背景，用于强制更新
            VViewUtils.setTag(v, R.id.tag_child_view_clear_material, true);

            if (!(v instanceof ViewGroup)) {
                continue;
            }

            if (!isClearInnerChildBackground(v)) {
                continue;
            }
            preSetNoBlurTag(((ViewGroup) curView).getChildAt(i));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads end in this one, so every added child's subtree is
        // tagged before super attaches it.
        preSetNoBlurTag(child);
        super.addView(child, index, params);
    }

    public void blurBackground() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "BlurLinearLayout-blurBackground-blurEnabled:" + mBlurEnabled
                    + ",global blur enabled:" + VBlurUtils.getGlobalBlurEnabled() + ",view blur enabled:"
                    + VBlurUtils.getGlobalViewBlurEnabled());
        }
        // The gradient flag is copied into the shared params on each call, so setUseGradientBlur
        // takes effect on the next blur.
        vBlurParams.setUseGradientBlur(mUseGradientBlur);
        // The global theme state is queried again here instead of using mIsGlobalTheme from
        // construction.
        VBlurUtils.setBlurEffect(this, mMaterial, vBlurParams, false, mBlurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(mContext),
                false, mMaterialNightMode, mBlurSource, new BlurCallback() {
                    @Override
                    public void onBlurResult(boolean success) {
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.d(TAG, "blurBackground-result:" + success
                                    + ",blurAlpha:" + mBlurAlpha);
                        }
                        handleBlurResult(success);
                    }
                });
    }

    /**
     * 使用自定义的模糊参数模糊背景
     */
    public void blurBackgroundCustomized() {
        // Uses the shared params object exactly as the caller left it; mMaterial,
        // mMaterialNightMode and mUseGradientBlur are not passed on this path.
        VBlurUtils.setBlurEffectCustomized(this, getBlurParams(), mBlurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(mContext),
                false, mBlurSource, new BlurCallback() {
                    @Override
                    public void onBlurResult(boolean success) {
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.d(TAG, "blurBackgroundCustomized-result:" + success
                                    + ",blurAlpha:" + mBlurAlpha);
                        }
                        handleBlurResult(success);
                    }
                });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the divider is painted over them.
        super.dispatchDraw(canvas);

        //画笔重置为日间模式
        VReflectionUtils.setCanvasNightMode(canvas, 0);

        if (mShowDivider) {
            mDividerStartX = 0;
            mDividerEndX = getMeasuredWidth();

            if (isDividerBottom) {
                // 分隔线画在底部
                mDividerStartY = getMeasuredHeight() - mDividerHeight;
                mDividerEndY = getMeasuredHeight();
            } else {
                // 分隔线画在顶部
                mDividerStartY = 0;
                mDividerEndY = mDividerHeight;
            }
            if (mIsGlobalTheme && mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setBounds(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY);
                // The themed drawable takes its alpha straight from mDividerAlpha, so 0.5 gives
                // 127; the early return skips the paint rectangle.
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
                mGlobalThemeDividerDrawable.draw(canvas);
                return;
            }

            canvas.drawRect(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY, mDividerPaint);
        }
    }

    public float getBlurAlpha() {
        return mBlurAlpha;
    }


    /**
     * Returns the live object, not a copy; changes to it apply to the next customized blur.
     */
    public BlurParams getBlurParams() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getBlurParams");
        }
        return vBlurParams;
    }

    public void setGradientBlurParams(BlurMaterialGradientParam gradientBlurParams) {
    }

    public float getDividerAlpha() {
        return mDividerAlpha;
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    public int getMaterialGroupId() {
        return materialGroupId;
    }

    public boolean isBlurSuccess() {
        return mIsBlurSuccessful;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The backgrounds are recorded before setBlurEffect, so the snapshot holds the pre-blur
        // drawables. A blur is requested on every attach.
        childrenBackground.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);
            childrenBackground.put(child, child.getBackground());
        }
        setBlurEffect();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "BlurLinearLayout-blurBackground-blurEnabled:" + mBlurEnabled
                    + ",global blur enabled:" + VBlurUtils.isTorviRiaSupportBlur(getContext()) + ",view blur enabled:"
                    + VBlurUtils.getGlobalViewBlurEnabled());
        }
        // A new blur happens only when uiMode differs or mJudgeNightModeBySettings is set; other
        // configuration changes keep the current material.
        if (newConfig.uiMode != mCurrentUiMode || mJudgeNightModeBySettings) {
            mCurrentUiMode = newConfig.uiMode;
            mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);

            final int colorWithAlpha = mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor;
            final int dividerColorAlpha = Color.alpha(colorWithAlpha);
            // Only the paint's alpha is recomputed here: divider alpha times the color's own
            // alpha, so 0.5 with an opaque color gives 127.
            mDividerPaint.setAlpha((int) (mDividerAlpha * dividerColorAlpha));
            if (mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
            }

            // The old material is cleared before the new request, so the new blur does not start
            // on top of the previous one.
            VBlurUtils.clearMaterial(this);
            setBlurEffect();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childrenBackground.clear();
    }

    public void refreshPreSetNoBlurTag(View curView) {
        // Lets callers re-tag a subtree whose children were added after it joined this layout,
        // because addView only tags once.
        preSetNoBlurTag(curView);
    }

    public void refreshView() {
        // Does the same refresh as the night-mode path of onConfigurationChanged, but
        // unconditionally and without touching the themed divider drawable's alpha.
        mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);

        final int colorWithAlpha = mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor;
        final int dividerColorAlpha = Color.alpha(colorWithAlpha);
        mDividerPaint.setAlpha((int) (mDividerAlpha * dividerColorAlpha));

        VBlurUtils.clearMaterial(this);
        setBlurEffect();
    }

    /**
     * Only direct children are restored. A child missing from the snapshot, such as one added
     * after attach or any child after detach, gets a null background.
     */
    public void restoreBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);
            child.setBackground(childrenBackground.get(child));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Listeners receive getBackground() after super has applied the color, so they see the
        // drawable that is actually in use.
        invokeBackgroundDrawable(getBackground());
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        invokeBackgroundDrawable(background);
    }

    /**
     * 设置背景灰度，同时设置分割线透明度
     *
     * @param alpha 0-1，越大越灰
     */
    public void setBlurAlpha(float alpha) {
        // Unlike setBlurAlphaAndMaterialAlpha, the divider alpha is set only after the equality
        // check, so an unchanged blur alpha leaves the divider untouched, and the material group
        // id is not re-applied.
        if (this.mBlurAlpha == alpha) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBlurAlpha:" + alpha);
        }
        this.mBlurAlpha = alpha;
        VBlurUtils.setMaterialAlpha(this, this.mBlurAlpha);
        invokeCallbackBlurAlpha(this.mBlurAlpha);
        setDividerAlpha(alpha);
        //单独设置每个子控件的透明度
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, this.mBlurAlpha);
        }
    }

    public void setBlurEffect() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBlurEffect-mNeedCustomMaterial:" + mNeedCustomMaterial);
        }
        // mNeedCustomMaterial is read at call time, so toggling it only matters before the next
        // call.
        if (mNeedCustomMaterial) {
            blurBackgroundCustomized();
        } else {
            blurBackground();
        }
    }

    public void setBlurEnabled(boolean enabled) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBlurEnabled:" + enabled);
        }
        // The new value is applied at once through setBlurEffect, not deferred to the next attach.
        this.mBlurEnabled = enabled;
        setBlurEffect();
    }

    public void setBlurResultCallback(BlurStateListener listener) {
        this.mCallback = listener;
    }

    public void setBlurSource(int mBlurSource) {
        // Stored only; it is passed on the next blur request.
        this.mBlurSource = mBlurSource;
    }

    /**
     * 设置分割线颜色
     *
     * @param dividerColor 分割线颜色
     */
    public void setCustomDividerColor(int dividerColor) {
        this.mCustomDividerColor = dividerColor;
        // The color is set first and the alpha after it, since setColor overwrites alpha. For
        // example, a color alpha of 128 with divider alpha 0.5 gives a paint alpha of 64.
        mDividerPaint.setColor(mCustomDividerColor);

        final int dividerColorAlpha = Color.alpha(this.mCustomDividerColor);
        mDividerPaint.setAlpha((int) (mDividerAlpha * dividerColorAlpha));

        invalidate();
    }

    /**
     * 设置分隔线透明度
     *
     * @param dividerAlpha 透明度
     */
    public void setDividerAlpha(float dividerAlpha) {
        // Clamps to 0..1 before comparing, so 1.4 becomes 1 and -0.2 becomes 0; repeating an
        // out-of-range value is then a no-op and fires no callback.
        dividerAlpha = Math.min(1, Math.max(dividerAlpha, 0));

        if (dividerAlpha == mDividerAlpha) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setDividerAlpha-alpha: " + dividerAlpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        mDividerAlpha = dividerAlpha;

        final int originalDividerAlpha = mCustomDividerColor == 0 ? mDividerColor : mCustomDividerColor;
        final int dividerColorAlpha = Color.alpha(originalDividerAlpha);
        mDividerPaint.setAlpha((int) (dividerAlpha * dividerColorAlpha));
        invalidate();

        invokeCallbackDividerAlpha(dividerAlpha);
    }

    public void setDividerBottom(boolean dividerBottom) {
        isDividerBottom = dividerBottom;
        invalidate();
    }

    /**
     * 设置分隔线高度
     *
     * @param dividerHeight 高度
     */
    public void setDividerHeight(int dividerHeight) {
        // requestLayout plus invalidate lets the next dispatchDraw place the band with the new
        // height at the top or bottom edge.
        this.mDividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    public void setJudgeNightModeBySettings(boolean judgeNightModeBySettings) {
        this.mJudgeNightModeBySettings = judgeNightModeBySettings;
    }

    public void setMaterial(int material) {
        this.mMaterial = material;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;

        if (materialGroupId == -1) {
            return;
        }
        // Sharing a group id also turns off forced background updates for this material.
        VBlurUtils.setMaterialGroupId(this, this.materialGroupId);

        // 同组不强制更新背景
        VBlurUtils.setMaterialForceUpdateBg(this, false);
    }

    public void setMaterialNightMode(int materialNightMode) {
        this.mMaterialNightMode = materialNightMode;
    }

    public void setNeedClearAllChildBackground(boolean needClearAllChildBackground) {
        // Read by isClearInnerChildBackground on the next clearing or tagging pass; it does not
        // re-walk the children by itself.
        this.mNeedClearAllChildBackground = needClearAllChildBackground;
    }

    public void setUseGradientBlur(boolean useGradientBlur) {
        mUseGradientBlur = useGradientBlur;
    }

    /**
     * 设置是否显示分割线
     *
     * @param showDivider 是否显示分割线
     */
    public void showDivider(boolean showDivider) {
        // Each direct child is tagged false whatever showDivider is; invalidate then lets
        // dispatchDraw draw or omit this layout's own divider.
        mShowDivider = showDivider;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setTag(child, R.id.tag_child_view_show_divider, false);
        }
        invalidate();
    }

    /**
     * onBlurResultChanged is the only abstract method, so a lambda can implement the listener; the
     * other callbacks default to doing nothing.
     */
    public interface BlurStateListener {

        void onBlurResultChanged(boolean success);

        default void onBlurAlphaChanged(float alpha) {
        }

        default void onBackgroundChanged(Drawable backgroundDrawable) {
        }

        default void onDividerAlphaChanged(float dividerAlpha) {
        }
    }

    /**
     * Only the AttributeSet constructor reads the two flags. The copying and size constructors
     * leave keepBackground false and the level 0, so such children lose their background and stop
     * nested clearing.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        boolean keepBackground;

        int clearInnerChildBackgroundLevel;

        @SuppressLint("CustomViewStyleable")
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray attributes = c.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout_LayoutParams);
            keepBackground = attributes.getBoolean(R.styleable.VBlurLinearLayout_LayoutParams_vKeepBackground, false);
            clearInnerChildBackgroundLevel = attributes.getInt(R.styleable.VBlurLinearLayout_LayoutParams_vclearInnerChildBackgroundLevel, 0);
            attributes.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

    }
}
