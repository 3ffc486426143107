/*
 * Abstract seekbar on top of BaseVigourSeekbar that builds its default look and motion.
 * initVSeekbar takes thumb and track drawables from the global theme when that is enabled and
 * yields a drawable, and otherwise builds them from local colors; it then adds a tick mark,
 * creates the toast view, loads heights, interpolators and durations, and sets up accessibility.
 * The toast is hosted by a custom anchor, else the activity's content FrameLayout, else a
 * PopupWindow, and onDetachedFromWindow hides it by the matching route. Every field used here is
 * inherited.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;

public abstract class VigourSeekbar extends BaseVigourSeekbar {

    private static final String TAG = "vseekbar_6.0.2.4_Vigour";

    public VigourSeekbar(Context context) {
        // The constructors chain down to the four-argument one, defaulting defStyleAttr to 0 and
        // defStyleRes to Widget_TorviRia_SeekBar.
        this(context, null);
    }

    public VigourSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar);
    }

    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initToastView() {

        // The toast view is inflated once per instance; later calls reuse it and only move it to a
        // new host.
        if (mToastView == null) {
            mToastView = LayoutInflater.from(mContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }
        // Detaching from the old parent is needed because addView throws when a view already has a
        // parent.
        if (mToastView != null && mToastView.getParent() != null) {
            ((ViewGroup)mToastView.getParent()).removeView(mToastView);
        }
        // Both host fields are cleared so that only the branch taken below sets one;
        // onDetachedFromWindow picks its dismissal path from which host exists.
        mToastRootView = null;
        mToastWindow = null;
        // A custom anchor takes priority; the toast is added INVISIBLE so it is laid out but not
        // shown.
        if(mCustomAnchor != null){
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomAnchor.addView(mToastView, layoutParams);
            mToastView.setVisibility(View.INVISIBLE);
        }else if (getContext() instanceof Activity && ((Activity)getContext()).findViewById(android.R.id.content) instanceof FrameLayout){
            mToastRootView = (FrameLayout)((Activity)getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mToastRootView.addView(mToastView, layoutParams);
            mToastView.setVisibility(View.INVISIBLE);
        }else{
            // The last resort, for a context that is not an Activity or content that is not a
            // FrameLayout, is a PopupWindow with its own animation style.
            mToastWindow = new PopupWindow(mToastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mToastWindow.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }
        //设置气泡到最上方
        if(mToastView != null) {
            mToastView.bringToFront();
        }
        // Resolves the theme toast color id; it is used below only when greater than 0.
        mGlobalThemeToastBgId = VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vseekbar_toast_color_rom14_0, isApplyGlobalTheme,
                "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");
        // Text-view setup runs only on the first call, so later calls keep the first text weight,
        // minimum width and tint.
        if(mToastTextView == null){
            mToastTextView = mToastView.findViewById(R.id.torviria_toast_textview);
            VReflectionUtils.setNightMode(mToastTextView,0);
            // The heavier text weight applies only when the merged ROM version is 14.0 or higher;
            // for example 13.5 skips it.
            if(VRomVersionUtils.getMergedRomVersion(mContext)>=14.0f){
                VTextWeightUtils.setTextWeight60(mToastTextView);
            }
            setToastMinWidth();
            if(isApplyGlobalTheme && mGlobalThemeToastBgId > 0 && mToastTextView != null && mToastTextView.getBackground() != null){
                // SRC_ATOP paints the theme color only where the background already has pixels, so
                // its shape and alpha are kept while its color is replaced.
                mToastTextView.getBackground().setColorFilter(new PorterDuffColorFilter(VResUtils.getColor(mContext, mGlobalThemeToastBgId), PorterDuff.Mode.SRC_ATOP));
            }
        }
        // Runs on every call, not just the first.
        checkFollowRadius();
    }

    /**
     * 初始化拇指、进度条与刻度资源
     */
    @Override
    protected void initVSeekbar() {
        VLogUtils.d(TAG,"init");
        // The themed thumb is assembled from normal, pressed and selected drawables looked up by
        // name.
        if(isApplyGlobalTheme) {
            int globalThumbNormalId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_seek_thumb_normal_light", "drawable", "vivo");
            int globalThumbPressedId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
            int globalThumbSelectedId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_seek_thumb_selected_light", "drawable", "vivo");
            StateListDrawable stateListDrawable = SeekbarDrawableUtils.createStateListDrawable(
                    VResUtils.getDrawable(mContext, globalThumbNormalId)
                    , VResUtils.getDrawable(mContext, globalThumbPressedId)
                    , VResUtils.getDrawable(mContext, globalThumbSelectedId)
            );
            mGlobalThemeDrawable = stateListDrawable;
            // A null state list leaves the theme thumb unset, so the fallback below builds a local
            // one.
            if(mGlobalThemeDrawable != null){
                setThumbInternal(mGlobalThemeDrawable);
            }
        }
        // Fallback when the theme is off or yielded nothing; the thumb takes the track gradient
        // end color.
        if(!isApplyGlobalTheme || mGlobalThemeDrawable == null){
            int torviriaSeekbarTrackGradientEndColorRom135 = VResUtils.getColor(mContext, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            mOriginThumb = SeekbarDrawableUtils.getThumbDrawable(mContext, torviriaSeekbarTrackGradientEndColorRom135);
            setThumbInternal(mOriginThumb);
        }
        // The offset below is half the theme thumb's intrinsic width (a 40 px thumb gives 20), or
        // seekbar_thumb_offset when there is no theme thumb.
        mMirrorForRtl = true;
        //设置拇指位置偏移
        setThumbOffset(mGlobalThemeDrawable == null ? VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_thumb_offset) : mGlobalThemeDrawable.getIntrinsicWidth()/2);
        //为拇指设置滑动临界值
        mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // Together with the platform touch slop read above, this resource caps the thumb exclusion
        // size.
        mThumbExclusionMaxSize = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);

        // The track follows the same theme-first pattern; minHeight is passed as it stands now,
        // before setupVigourTheme resolves it below.
        if(isApplyGlobalTheme) {
            int globalProgressBgId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_progress_horizontal_background_bg_light", "drawable", "vivo");
            int globalProgressProgressId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int globalProgressSecondId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_progress_horizontal_secondery_bg_light", "drawable", "vivo");

            mGlobalThemeProgressDrawable = SeekbarDrawableUtils.createLayerDrawable(mContext,
            VResUtils.getDrawable(mContext, globalProgressBgId)
            , VResUtils.getDrawable(mContext, globalProgressProgressId)
            , VResUtils.getDrawable(mContext, globalProgressSecondId),minHeight, true);
            if(mGlobalThemeProgressDrawable != null){
                setProgressDrawableInternal(mGlobalThemeProgressDrawable);
            }
        }
        // The local track is built from background, gradient-start and secondary colors, with the
        // corner and disabled-alpha flags.
        if(!isApplyGlobalTheme || mGlobalThemeProgressDrawable == null) {
            int torviriaSeekbarColorSeekbarBackgroundRom135 = mContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
            int torviriaSeekbarTrackGradientStartColorRom135 = mContext.getResources().getColor(R.color.torviria_seekbar_track_gradient_startColor_rom13_5);
            int torviriaSeekbarProgressHorizontalSecondColorRom135 = mContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5);
            mOriginDrawable = SeekbarDrawableUtils.createGearLayerDrawable(mContext, torviriaSeekbarColorSeekbarBackgroundRom135, torviriaSeekbarTrackGradientStartColorRom135, torviriaSeekbarProgressHorizontalSecondColorRom135, minHeight, mEnableBackgroundCorner, mUseDisableAlpha);
            setProgressDrawableInternal(mOriginDrawable);
        }
        int torviriaSeekbarColorSeekbarTickMarkRom135 = mContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5);
        int seekbarGearWidth = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        // The tick mark is a square whose sides are both seekbar_gear_width.
        Drawable originDrawable = SeekbarDrawableUtils.createGradientDrawable(seekbarGearWidth, seekbarGearWidth, torviriaSeekbarColorSeekbarTickMarkRom135, false, 0f);//创建刻度
        setTickMarkInternal(originDrawable);//设置刻度
        // setupVigourTheme reads mThumb, so it comes after the thumb setup above; accessibility is
        // configured last.
        initToastView();
        setupVigourTheme();
        setAccessibilityDelegate();
    }

    @Override
    protected void vigourSeekbarProgressChange(int progress, boolean fromUser){
    }

    @Override
    protected void onAttachedToWindow() {
        // super runs first; system colors are re-read only when enabled through
        // setAllowRefreshColorWhenAttach.
        super.onAttachedToWindow();
        //刷新系统配色
        if(mAllowRefreshColorWhenAttach){
            setColorFromSystem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending delayed toast is cancelled first so it cannot appear after detach.
        mDelayHandler.removeCallbacks(mDelayedToast);
        if (mCustomAnchor != null) {
            // With a custom anchor the toast is hidden at once with no animation, keeping its
            // current translation.
            dismissAnimating = false;
            mToastView.setTranslationX(mToastView.getTranslationX());
            mToastView.setTranslationY(mToastView.getTranslationY());
            mToastView.setVisibility(INVISIBLE);
        }else if (isToastRootView()) {
            // The content-root host uses an animated dismissal, while a popup is dismissed only if
            // it is showing.
            dismissToastViewAnim();
        } else if (mToastWindow != null && mToastWindow.isShowing()) {
            mToastWindow.dismiss();
        }
        // super is called only after the toast has been cleaned up.
        super.onDetachedFromWindow();
    }

    @Override
    void onStartTrackingTouch() {
        // Both touch hooks only defer to the base class.
        super.onStartTrackingTouch();
    }

    @Override
    void onStopTrackingTouch() {
        super.onStopTrackingTouch();
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        mAllowRefreshColorWhenAttach = allow;
    }

    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        this.mProgressChangeImmediately = progressChangeImmediately;
    }

    /**
     * 初始化按压效果高度、动画时间、插值器
     */
    @Override
    public void setupVigourTheme() {
        // Keeps the current orientation in oldOrientation.
        this.oldOrientation = getResources().getConfiguration().orientation;

        // Heights already above 0 are kept; 0 or negative values fall back to the resource
        // dimensions, and currentHeight starts at the resolved minHeight.
        maxHeight = this.maxHeight > 0 ? this.maxHeight : mContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        currentHeight = minHeight = this.minHeight > 0 ? this.minHeight : mContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        this.setMinHeight(minHeight);
        //初始化动画插值器
        mStrengthenPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        // These casts require each anim resource to inflate to a PathInterpolator; any other type
        // throws ClassCastException.
        this.mShrinkPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        mTranslateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        // Durations come from integer resources and are used as milliseconds by the animator.
        this.strengthen_anim_time = mContext.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
        this.shrink_anim_time = mContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
        this.translate_anim_time = mContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);

        // The animator runs over a 0 to 1 fraction, using the shrink interpolator and shrink
        // duration set below.
        shrinkThumbAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        //设置初始拇指值
        mCurrentThumbHeight = mThumb.getIntrinsicHeight();
        shrinkThumbAnimator.setInterpolator(mShrinkPathInterpolator);
        shrinkThumbAnimator.setDuration(shrink_anim_time);
        //初始化图层
        setLayerType();
    }

    /**
     * Empty deprecated nested interface with no members.
     */
    @Deprecated
    public interface DeprecatedMarker {

    }
}
