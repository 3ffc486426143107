/*
 * Implements a bottom sheet as a FrameLayout that stays GONE until shown, with a title bar,
 * content, optional footer, dimmed backdrop and blur. Setters write title, image, button and
 * content choices into the shared `params` object. build() inflates the container and behavior
 * through ensureContainerAndBehavior, picks and wires a title layout in initTitleLayout, colors it
 * in setColors, and stacks title, content and footer inside the rounded sheet. show() then makes
 * the view visible and runs a spring entrance plus dim fade-in. cancel() hides the sheet through
 * the behavior, whose callback calls cancel() again to hide the views once the state is hidden.
 * Configuration and responsive callbacks later recolor the sheet or hide title text for split
 * layouts, so the setters belong before build() and build() before show().
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.responsive.ResponsiveListener;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveStateManager;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import symbol.SymbolManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers with a ResponsiveStateManager in the constructor, which calls back onBindResponsive
 * and onResponsiveLayout; each forwards the state to the behavior once it exists.
 */
public class VBottomSheet extends FrameLayout implements ResponsiveListener {

    /**
     * Log tag for the debug messages, which are written only while VLogUtils.sIsDebugOn is set.
     */
    private static final String TAG = "VBottomSheetDialog";
    private static final String ANIMATION_OFF_VALUE = "0";
    /**
     * Passed to behavior.setPeekHeight when the behavior is created and again by setDragMode for
     * DRAG_MODE_NONE or any unknown mode.
     */
    private static final int DEFAULT_PEEK_HEIGHT = -1;
    /**
     * The dim target alpha is (int) (256 * amount), so the light amount gives 76 and the dark
     * amount gives 153 on the backdrop drawable.
     */
    private static final float DIM_AMOUNT_LIGHT = 0.3f;
    private static final float DIM_AMOUNT_DARK = 0.6f;

    /**
     * No drag.
     */
    public static final int DRAG_MODE_NONE = 0;
    /**
     * Normal drag.
     */
    public static final int DRAG_MODE_NORMAL = 1;
    /**
     * Drag mode with a peek height where the sheet does not fit to its contents.
     */
    public static final int DRAG_MODE_MORE = 2;

    /**
     * These values are compared with the states the behavior reports to bottomSheetCallback and
     * are passed back to it; STATE_HIDDEN is the one that leads to cancel().
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    /**
     * Root of the inflated sheet layout, created once by ensureContainerAndBehavior and attached
     * to this view; a null value means no container exists yet.
     */
    private FrameLayout container;
    /**
     * Attached to bottomSheet and null until ensureContainerAndBehavior runs, which is why most
     * callers go through getBehavior() rather than this field.
     */
    private VBottomSheetBehavior<LinearLayout> behavior;
    /**
     * Together with the fields below, filled by initTitleLayout from the chosen title layout; each
     * stays null when that layout lacks the view or when a custom title view is used.
     */
    private VDivider mDividerView;
    private ImageView mTitleIv;
    private TextView mTitleTv;
    private TextView mDescriptionTv;
    private ViewGroup mSheetBtnContainer;
    private VHotspotButton mTitleMainBtn;
    private VHotspotButton mTitleSecondaryBtn;
    private VHotspotButton mTitleCloseBtn;
    private ViewGroup mSheetDialogContainer;
    private View mTitleLayout;
    private View mFooterView;
    private VSheetHandleBar mTitleDragView;
    /**
     * The coordinator's outside-touch area; looked up only when setOutsideTouchable was not
     * called, so it is null in outside-touchable mode or before build().
     */
    private View touchOutSide;
    /**
     * Set in build(), so the touch and hover dispatch overrides ignore hover handling until then.
     */
    private boolean isPad;
    /**
     * Set to 19 by initTitleLayout on the standard title path and returned by
     * getHandleBarHeightDp.
     */
    private int handlebarHeightDp;

    /**
     * Divider visibility callback.
     */
    public interface DividerVisibilityListener {
    }

    public void setDividerVisibilityListener(@Nullable DividerVisibilityListener listener) {
    }

    private DividerVisibilityListener mDividerVisibilityListener;

    /**
     * Registered on the behavior in ensureContainerAndBehavior; removeDefaultCallback detaches it,
     * which also turns off the hide-to-cancel link, footer pinning, divider toggling and dismiss
     * dimming below.
     */
    @NonNull
    private VBottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new VBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // After a drag-away or cancel() the state reaches hidden and cancel() runs
                    // again; the state is already hidden then, so that second call hides the views
                    // unless the dim fade is still running.
                    if (newState == STATE_HIDDEN) {
                        cancel();
                    }
                    // Records the transition so getHasChange and getLastChangeState can report how
                    // the sheet moved.
                    isChangeState(newState);
                    if (mTitleDragView != null) {
                        mTitleDragView.setState(newState);
                    }
                    // On tablets the handle bar can move with the state, so hover targets are
                    // recomputed; while dragging, the hover pointer is reset.
                    if (isPad && mHoverManager != null) {
                        mHoverManager.updateTargets(mTitleDragView);
                        mHoverManager.updateAllTargets();

                        if (newState == STATE_DRAGGING) {
                            mHoverManager.resetPointer(false);
                        }
                    }
                }

                // A negative translation equal to how far the top has moved below the expanded
                // offset keeps the footer in place on screen. With expanded offset 100 and
                // half-expanded offset 400, a top of 250 gives -150. A top of 500 is capped at
                // -300, so the footer then moves with the sheet. A top at or above 100 gives 0.
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset, int top, int oldTop) {
                    // Keep the footer pinned while the sheet moves between expanded and half expanded
                    if (mFooterView != null) {
                        if (top > getBehavior().getExpandedOffset()
                                && top <= getBehavior().getHalfExpandedOffset()) {
                            float changeY = getBehavior().getExpandedOffset() - top;
                            mFooterView.setTranslationY(changeY);
                        } else if (top > getBehavior().getHalfExpandedOffset()) {
                            float changeY = getBehavior().getExpandedOffset() - getBehavior().getHalfExpandedOffset();
                            mFooterView.setTranslationY(changeY);
                        } else {
                            mFooterView.setTranslationY(0);
                        }
                    }
                }

                // hideTitleDividerWhenScroll freezes the divider; INVISIBLE rather than GONE keeps
                // the title layout from changing height when the divider toggles.
                @Override
                public void onDividerVisibilityChanged(boolean isShow) {
                    if (mDividerView != null && !mHideDivider) {
                        if (isShow) {
                            mDividerView.setVisibility(VISIBLE);
                        } else {
                            mDividerView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean isShow) {
                    if (mTitleDragView != null) {
                        // The 600 ms delay lets the handle bar become visible before focus and a
                        // hover-enter event move accessibility focus onto it.
                        if (isShow && !mHideDragView) {
                            mTitleDragView.setVisibility(VISIBLE);
                            mTitleDragView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTitleDragView.requestFocus();
                                    mTitleDragView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                                }
                            }, 600);
                        } else {
                            // When the handle bar hides, accessibility focus moves to the title
                            // text after 500 ms instead, and only if a title text view exists.
                            mTitleDragView.setVisibility(View.INVISIBLE);
                            if (mTitleTv != null) {
                                mTitleTv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTitleTv.requestFocus();
                                        mTitleTv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                                    }
                                }, 500);
                            }
                        }
                    }
                }

                // Starts the dim fade-out as the dismiss begins; on tablets the hover pointer is
                // reset first.
                @Override
                public void onDismissStart() {
                    if (isPad) {
                        mHoverManager.resetPointer(false);
                    }
                    startDimAnimation();
                }
            };

    /**
     * Found inside the container; its background is mBackgroundDrawable, which acts as the dim
     * layer behind the sheet.
     */
    private CoordinatorLayout coordinator;
    /**
     * False until setDimEnabled; while false, neither the show nor the hide dim animation is
     * created.
     */
    private boolean dimEnable = false;
    /**
     * Used as the dim target only when mFollowSystemDarkMode is false; otherwise the night-mode
     * check picks the light or dark amount.
     */
    private float mDimAmount = DIM_AMOUNT_LIGHT;
    /**
     * Opaque black whose alpha alone sets the dim strength; ensureContainerAndBehavior sets it to
     * 0 and installs it on the coordinator.
     */
    private Drawable mBackgroundDrawable = new ColorDrawable(0xFF000000);
    /**
     * Current dim alpha, written by both dim animators; each animator starts from it, so a
     * fade-out begun mid fade-in continues from the partly dimmed value.
     */
    private int mBackgroundAlpha = 0;
    private ValueAnimator dimHideAnimator;
    private ValueAnimator dimShowAnimator;
    /**
     * Rebuilt on every animated show from the measured layout, then started from a posted
     * runnable.
     */
    private SpringAnimation springShowAnimation;
    private VCustomRoundRectLayout bottomSheet;
    private boolean mFollowSystemDarkMode = true;
    private boolean isHideTitleForSplit = false;
    private ResponsiveState mResponsiveState;
    private ResponsiveStateManager mBaseStateManager;
    /**
     * uiMode seen at construction or at the last handled change; onConfigurationChanged recolors
     * only when the new uiMode differs from it.
     */
    private int mCurrentUiMode;
    private HoverHelper mHoverManager = new HoverHelper();
    /**
     * Releases refresh-rate requests 650 ms after they are acquired; being created in a field
     * initializer, it uses the looper of the thread that constructs the view.
     */
    private final Handler mHandler = new Handler();

    /**
     * Reads the global animator duration scale and returns true only when it parses to exactly 0:
     * "0" or "0.0" gives true, "0.5" gives false, and a missing setting (null) throws in
     * parseFloat, is caught, and gives false.
     */
    private boolean isAnimatorDurationScaleDisable() {
        String oristr = Settings.Global.getString(mContext.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE);
        boolean isDisable = false;
        try {
            isDisable = Float.parseFloat(oristr) == 0.0f;
        } catch (Exception e) {
        }
        return isDisable;
    }

    /**
     * Controls both whether onConfigurationChanged recolors on a dark-mode switch and whether the
     * dim target comes from night mode or mDimAmount.
     */
    public void setFollowSystemDarkMode(boolean followSystemDarkMode) {
        this.mFollowSystemDarkMode = followSystemDarkMode;
    }

    public VBottomSheet(@NonNull Context context) {
        this(context, null);
    }

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private Context mContext;
    private View mBottomLayout;

    /**
     * With the global theme applied, the given context is kept and an isolated resource map is
     * loaded into it; otherwise the context is replaced by the one from ResMapManager, and every
     * later resource lookup goes through mContext.
     */
    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d("vsheet_6.0.2.6", "new instance");
        mApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        if (mApplyGlobalTheme) {
            this.mContext = context;
            ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_sheet);
        } else {
            this.mContext = ResMapManager.byRomVer(context);
        }

        // Created before any setter can run, since every title, button and content setter writes
        // into it.
        params = new SheetMenuItem();
        // The sheet starts hidden; show() or showImmediately() makes it visible and dismiss() or
        // cancel() returns it to GONE.
        setVisibility(GONE);
        mBaseStateManager = new ResponsiveStateManager();
        mBaseStateManager.bindHost(this);
        mBaseStateManager = new ResponsiveStateManager();
        mBaseStateManager.bindHost(this);
        // 保存初始的uimode值
        Resources resources = context.getResources();
        // The uiMode is read from the constructor's context rather than mContext.
        mCurrentUiMode = resources.getConfiguration().uiMode;
    }

    private boolean canceledOnTouchOutsideSet;
    /**
     * Checked, together with cancelable and visibility, by the outside-touch click listener set in
     * wrapInBottomSheet.
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * Returns true only when accessibility is enabled and touch exploration is on; a missing
     * AccessibilityManager gives false.
     */
    boolean isTalkBackOpen() {
        AccessibilityManager mA11yManager = ((AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE));
        return mA11yManager != null && mA11yManager.isEnabled()
                && mA11yManager.isTouchExplorationEnabled();
    }

    /**
     * The state is stored as well as forwarded, so a behavior created later by
     * ensureContainerAndBehavior receives it too.
     */
    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        mResponsiveState = responsiveState;
        VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
        if (null != behavior) {
            behavior.setResponsiveState(responsiveState);
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The responsive state is refreshed on every configuration change; the recoloring below
        // happens only for a uiMode change while following system dark mode.
        mBaseStateManager.refreshState(newConfig);
        int newUiMode = newConfig.uiMode;
        if (mFollowSystemDarkMode && mCurrentUiMode != newUiMode) {
            // 夜间模式改变
            mCurrentUiMode = newUiMode;
            Resources res = mContext.getResources();
            // The sheet colors are refreshed and the blur settings are pushed again, the
            // night-mode and content-type ones only if their setters were called, so the blur
            // matches the new mode.
            if (bottomSheet != null) {
                bottomSheet.refreshColor();
                if (mBlurEnable) {
                    if (mSetNightModeBlur) {
                        bottomSheet.setBlurNightMode(mNightModeBlur);
                    }
                    if (mSetBlurContentType) {
                        bottomSheet.setBlurContentType(mBlurContentType);
                    }
                    bottomSheet.setBlurWindow(mBlurWindow);
                    bottomSheet.setBlurType(mBlurType);
                    bottomSheet.setBlurRadius(mBlurRadius);
                    bottomSheet.setBlurEnable(mBlurEnable);
                }
            }
            setColors(res);
        }
    }

    /**
     * Hides the title and description while split mode applies and shows them again otherwise;
     * nothing changes before a title layout exists.
     */
    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState responsiveState, boolean isSmallestWidthChanged) {
        mResponsiveState = responsiveState;
        VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
        if (null != behavior) {
            behavior.setResponsiveState(responsiveState);
        }
        if (mTitleLayout != null) {
            if (isSupportSplitMode(responsiveState)) {
                {
                    if (mTitleTv != null) {
                        mTitleTv.setVisibility(GONE);
                    }
                    if (mDescriptionTv != null) {
                        mDescriptionTv.setVisibility(GONE);
                    }
                }

            } else {
                {
                    if (mTitleTv != null) {
                        mTitleTv.setVisibility(VISIBLE);
                    }
                    if (mDescriptionTv != null) {
                        mDescriptionTv.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Split mode needs setSupportSplit() and a state with flag 1 whose getFlags() equals 128
     * exactly, so any extra flag bit gives false.
     */
    private boolean isSupportSplitMode(ResponsiveState responsiveState) {
        // 如果没有设置支持分屏，则返回false
        if (!isHideTitleForSplit) {
            return false;
        }
        if (responsiveState != null && responsiveState.hasFlag(1)
                && responsiveState.getFlags() == 128) {
            return true;
        }
        return false;
    }

    /**
     * Applies colors and backgrounds to whichever title views exist; wrapInBottomSheet calls it
     * after initTitleLayout and onConfigurationChanged calls it again after a dark-mode switch.
     */
    private void setColors(Resources resources) {
        if (mTitleTv != null) {
            mTitleTv.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (mDescriptionTv != null) {
            // 描述信息的颜色和无障碍标记的颜色为同一颜色
            if (SheetVersionUtils.isVosRomEqualSix(mContext) || SheetVersionUtils.isVosRomAboveSix(mContext)) {
                mDescriptionTv.setTextColor(mContext.getResources().getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                mDescriptionTv.setTextColor(mContext.getResources().getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
        }
        if (mTitleDragView != null) {
            if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
                mTitleDragView.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                mTitleDragView.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }
        }
        // A color set with setCloseButtonColor wins over every platform default, so it survives
        // recoloring.
        if (mTitleCloseBtn != null) {
            if (mHasChangeCloseButton) {
                this.setCloseButtonColor(mHasChangeCloseColor);
            } else {
                if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
                    int background;
                    // A new platform at merged ROM version 14.0 or lower gets the 14.0 exit
                    // drawable; everything else on this path gets the 15.0 one, and above six the
                    // icon is also enlarged to 30 dp square.
                    if (SheetVersionUtils.isNewPlatform() && VRomVersionUtils.getMergedRomVersion(mContext) <= 14.0f) {
                        background = R.drawable.torviria_sheet_exit_rom14_0;
                    } else {
                        if (SheetVersionUtils.isVosRomAboveSix(mContext)) {
                            background = R.drawable.torviria_sheet_exit_rom15_0;
                            ViewGroup.LayoutParams exitIconParams = mTitleCloseBtn.getButtonIcon().getLayoutParams();
                            exitIconParams.width = VPixelUtils.dp2Px(30.0f);
                            exitIconParams.height = VPixelUtils.dp2Px(30.0f);
                            mTitleCloseBtn.getButtonIcon().setLayoutParams(exitIconParams);
                        } else {
                            background = R.drawable.torviria_sheet_exit_rom15_0;
                        }
                    }
                    // With the global theme the drawable is set first, and on domestic style 16
                    // the symbol path below can still replace it.
                    if (VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
                        mTitleCloseBtn.setBackground(resources.getDrawable(background));
                    }
                    if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                        // params.mode is set by setCloseSympolBtn; 0 means none was given, so the
                        // built-in default symbol is used with the exit drawable as fallback.
                        if (params.mode != 0) {
                            this.setSymbolIcon(mTitleCloseBtn, params.mode, params.symbolType, params.colorType, background, resources);
                        } else {
                            // Default close symbol
                            this.setSymbolIcon(mTitleCloseBtn, 1060978, SymbolType.VTOOLBAR_ICON_SLIDE, ColorType.ICON_G2, background, resources);
                        }
                    } else {
                        mTitleCloseBtn.setBackground(resources.getDrawable(background));
                    }
                } else if (SheetVersionUtils.isVosRomEqualSix(mContext)) {
                    mTitleCloseBtn.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos15_0));
                } else {
                    mTitleCloseBtn.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos14_0));
                }
            }
        }
        // The resource stored by setMainBtn(int, listener) in params.gravity takes precedence;
        // otherwise a symbol needs both its id (params.flags) and fallback drawable
        // (params.iconSize) to be non-zero.
        if (mTitleMainBtn != null) {
            if (params.gravity != 0) {
                mTitleMainBtn.setBackground(mContext.getResources().getDrawable(params.gravity));
            } else {
                if (params.flags != 0 && params.iconSize != 0) {
                    if (VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
                        mTitleMainBtn.setBackground(resources.getDrawable(params.iconSize));
                    } else if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                        this.setSymbolIcon(mTitleMainBtn, params.flags, params.leftSymbolType, params.leftColorType, params.iconSize, resources);
                    } else {
                        mTitleMainBtn.setBackground(resources.getDrawable(params.iconSize));
                    }
                }
            }
        }
        // Same rule as the main button: the resource stored in params.padding wins, else the
        // symbol in params.style needs the fallback in params.textSize.
        if (mTitleSecondaryBtn != null) {
            if (params.padding != 0) {
                mTitleSecondaryBtn.setBackground(mContext.getResources().getDrawable(params.padding));
            } else {
                if (params.style != 0 && params.textSize != 0) {
                    if (VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
                        mTitleSecondaryBtn.setBackground(resources.getDrawable(params.textSize));
                    } else if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                        this.setSymbolIcon(mTitleSecondaryBtn, params.style, params.rightSymbolType, params.rightColorType, params.textSize, resources);
                    } else {
                        mTitleSecondaryBtn.setBackground(resources.getDrawable(params.textSize));
                    }
                }
            }
        }


    }

    /**
     * Uses the symbol only when SymbolManager is supported, the id is valid and the symbol version
     * is above 1, resizing the icon first; otherwise the fallback drawable becomes the background.
     * A NoClassDefFoundError from SymbolManager ends the method with no background set.
     */
    private void setSymbolIcon(VHotspotButton button, int symbol, SymbolType symbolType, ColorType v, int background, Resources resources) {

        try {
            // Only use symbol icons when a symbol version above 1 is available
            if (SymbolManager.isSupported() && SymbolManager.isSymbolValid(symbol) && SymbolManager.getSymbolVersion() > 1) {
                changeButtonParams(button, symbol, symbolType);
                SymbolManager.getInstance().apply(button, new SymbolManager.IconBuilder()
                        .setSymbolId(symbol)
                        .setSymbolType(symbolType)
                        .setColorType(v)
                        .setThemeEnabled(true)
                        .setStyle(VRomVersionUtils.isOverSeas() ? 3 : 4)
                        .setDefaultDrawable(background));
            } else {
                button.setBackground(resources.getDrawable(background));
            }
        } catch (NoClassDefFoundError e) {

        }
    }

    /**
     * Sizes the icon to a square of the larger measured side plus 6 before dp2Px; a 24 by 20
     * measurement gives dp2Px(30) for both width and height.
     */
    private void changeButtonParams(VHotspotButton button, int symbol, SymbolType symbolType) {
        SizeF sizeF = SymbolManager.measureSymbol(symbol, symbolType.getSize(), symbolType.getWght());
        if (sizeF != null) {
            ViewGroup.LayoutParams exitIconParams = button.getButtonIcon().getLayoutParams();
            exitIconParams.width = VResUtils.dp2Px(Math.max(sizeF.getWidth(), sizeF.getHeight()) + 6);
            exitIconParams.height = VResUtils.dp2Px(Math.max(sizeF.getWidth(), sizeF.getHeight()) + 6);
            button.getButtonIcon().setLayoutParams(exitIconParams);
        }
    }

    /**
     * A sheet left hidden by an earlier cancel is reset to collapsed before showing, otherwise it
     * would stay off screen.
     */
    protected void onStart() {
        VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
        if (behavior != null && behavior.getState() == STATE_HIDDEN) {
            behavior.setStateInternal(STATE_COLLAPSED);
        }
        // On old platforms blur is turned off before the blur settings below are applied.
        if (SheetVersionUtils.isOldPlatform()) {
            mBlurEnable = false;
        }
        if (bottomSheet != null) {
            if (mBlurEnable) {
                if (mSetNightModeBlur) {
                    bottomSheet.setBlurNightMode(mNightModeBlur);
                }
                if (mSetBlurContentType) {
                    bottomSheet.setBlurContentType(mBlurContentType);
                }
                bottomSheet.setBlurWindow(mBlurWindow);
                bottomSheet.setBlurType(mBlurType);
                bottomSheet.setBlurRadius(mBlurRadius);
                bottomSheet.setBlurEnable(mBlurEnable);
            }
            // With animations turned off system-wide the sheet is shown at once with no spring or
            // dim; otherwise the entrance waits for a layout pass so positions are known.
            if (isAnimatorDurationScaleDisable()) {
                getBehavior().onSheetShown();
                bottomSheet.setVisibility(VISIBLE);
                getBehavior().setSheetVisibility(VISIBLE);
            } else {
                bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on first call, so each show() sets up exactly one entrance
                        // animation.
                        bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View parent = (View) bottomSheet.getParent();
                        int parentHeight = parent.getHeight();
                        int sheetTop = bottomSheet.getTop();
                        springShowAnimation = new SpringAnimation(bottomSheet, DynamicAnimation.TRANSLATION_Y, 0);
                        // Starting the translation at parent height minus sheet top puts the
                        // sheet's top at the parent's bottom: with a parent of 2000 and a top of
                        // 800, the spring runs from 1200 to 0.
                        springShowAnimation.setStartValue(parentHeight - sheetTop);
                        springShowAnimation.getSpring().setStiffness(800);
                        // A damping ratio above 1 makes the spring overdamped, so the sheet
                        // settles without bouncing past its final position.
                        springShowAnimation.getSpring().setDampingRatio(1.1f);
                        springShowAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                            @Override
                            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                                // Reports the visual top (layout top plus translation) so slide
                                // listeners such as the footer pinning follow the animation; the
                                // sheet becomes visible on the first frame rather than before the
                                // spring starts.
                                getBehavior().dispatchOnSlide((int) (bottomSheet.getTop() + value));
                                if (bottomSheet.getVisibility() != View.VISIBLE) {
                                    bottomSheet.setVisibility(VISIBLE);
                                    getBehavior().setSheetVisibility(VISIBLE);
                                }
                            }
                        });
                        boolean needDim = false;
                        if (dimEnable) {
                            // When following system dark mode the target is 0.6 at night and 0.3
                            // otherwise, giving alpha 153 or 76.
                            float end = mFollowSystemDarkMode ? (VThemeIconUtils.isNightMode(mContext) ? DIM_AMOUNT_DARK : DIM_AMOUNT_LIGHT) : mDimAmount;
                            needDim = true;
                            dimShowAnimator = ValueAnimator.ofInt(mBackgroundAlpha, (int) (256 * end));
                            dimShowAnimator.setDuration(300);
                            dimShowAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                            dimShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    mBackgroundAlpha = (int) dimShowAnimator.getAnimatedValue();
                                    mBackgroundDrawable.setAlpha(mBackgroundAlpha);
                                }
                            });
                            // The fade-in begins 50 ms after the spring and runs 300 ms from the
                            // current alpha.
                            dimShowAnimator.setStartDelay(50);
                        }
                        springShowAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                                getBehavior().onSheetShown();
                                // Announces the platform's "popup_window_default_title" string
                                // when that resource exists; a lookup result of 0 means it is
                                // missing and nothing is announced.
                                int resId_1 = getContext().getResources().getIdentifier("popup_window_default_title", "string", "android");
                                if (resId_1 != 0) {
                                    announceForAccessibility(mContext.getString(resId_1));
                                }
                                if (mTitleDragView != null) {
                                    if (isPad && mHoverManager != null) {
                                        mHoverManager.updateTargets(mTitleDragView);
                                        mHoverManager.updateAllTargets();
                                    }
                                }
                            }
                        });
                        // A refresh-rate request is made when the ROM version is at least 15 on
                        // API level VANILLA_ICE_CREAM or higher, or on versions above VOS 6.0; a
                        // returned handle other than -1 is released 650 ms later.
                        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
                            long result =
                                    RefreshRateRequester.acquire("Animation",
                                            "VSheetEnter for SystemAnimation",
                                            -1,
                                            0,
                                            500,
                                            0,
                                            0,
                                            0,
                                            0,
                                            600,
                                            android.os.Process.myPid(),
                                            0, 0, 0);
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d(TAG, "RefreshRateRequester result =" + result);
                            }
                            if (result != -1L) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RefreshRateRequester.release(result);
                                    }
                                }, 650L);
                            }
                        }

                        // The flag is copied into a final local so the runnable can read it;
                        // posting starts the spring and the fade-in together after this layout
                        // pass finishes.
                        boolean finalNeedDim1 = needDim;
                        bottomSheet.post(new Runnable() {
                            @Override
                            public void run() {
                                springShowAnimation.start();
                                if (finalNeedDim1) {
                                    dimShowAnimator.start();
                                }
                            }
                        });
                    }
                });
                // Forces a layout pass so the global layout listener above runs even when nothing
                // else has changed.
                bottomSheet.requestLayout();
            }
        }

    }

    /**
     * Expects build() to have run; without a sheet, onStart skips the entrance and only this view
     * becomes visible.
     */
    public void show() {
        setVisibility(VISIBLE);
        onStart();
    }

    /**
     * Shows without spring or dim. bottomSheet is used directly, so build() or another call that
     * creates the container must come first.
     */
    public void showImmediately() {
        setVisibility(VISIBLE);
        if (mBlurEnable) {
            if (mSetNightModeBlur) {
                bottomSheet.setBlurNightMode(mNightModeBlur);
            }
            if (mSetBlurContentType) {
                bottomSheet.setBlurContentType(mBlurContentType);
            }
            bottomSheet.setBlurWindow(mBlurWindow);
            bottomSheet.setBlurType(mBlurType);
            bottomSheet.setBlurRadius(mBlurRadius);
            bottomSheet.setBlurEnable(mBlurEnable);
        }
        VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
        if (behavior != null && behavior.getState() == STATE_HIDDEN) {
            behavior.setStateInternal(STATE_COLLAPSED);
        }
        if (bottomSheet.getVisibility() != VISIBLE) {
            bottomSheet.setVisibility(VISIBLE);
            getBehavior().setSheetVisibility(VISIBLE);
        }
        // After the next layout the current top is reported to slide listeners and the behavior is
        // told the sheet is shown, as the spring's end listener does in onStart.
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getBehavior().dispatchOnSlide(bottomSheet.getTop());
                getBehavior().onSheetShown();
            }
        });
    }

    /**
     * Only hides this view: no animation, no dim fade, and the behavior keeps its current state.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Hover events from pointer devices go to the hover helper only on tablets and while the
        // behavior is not blocking hover; every event still reaches the normal dispatch.
        if (isPad && !getBehavior().isHoverBlocked() && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
                mHoverManager.dispatchHover(event);
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events from pointer sources are copied to the hover helper under the same
        // conditions before normal dispatch.
        if (isPad && !getBehavior().isHoverBlocked() && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHoverManager.dispatchTouch(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Creates the container when needed so the background goes onto the sheet rather than this
     * FrameLayout; setNightMode is applied first.
     */
    public void setBackgroundDrawable(BitmapDrawable bitmapDrawable) {
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        setNightMode(bottomSheet, 0);
        bottomSheet.setBackground(bitmapDrawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable bitmapDrawable) {
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        setNightMode(bottomSheet, 0);
        bottomSheet.setBackground(bitmapDrawable);
    }

    /**
     * Calls View's non-public setNightMode through reflection; where that method is missing or not
     * accessible the exception is swallowed and nothing changes.
     */
    private void setNightMode(View view, int nightMode) {
        try {
            Class[] arrayOfClass = new Class[1];
            arrayOfClass[0] = int.class;

            Method method = View.class.getDeclaredMethod("setNightMode", arrayOfClass);
            method.setAccessible(true);
            method.invoke(view, nightMode);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the behavior if needed and passes the state to setStateInternal, not to setState as
     * setState() does.
     */
    public void registerState(int mState) {
        VBottomSheetBehavior<LinearLayout> mBehavior = getBehavior();
        mBehavior.setStateInternal(mState);
    }

    /**
     * Requires the behavior to exist, since the field is used without a null check.
     */
    public void removeDefaultCallback() {
        behavior.removeBottomSheetCallback(bottomSheetCallback);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public VCustomRoundRectLayout getBottomSheet() {
        return bottomSheet;
    }

    public VHotspotButton getCloseBtn() {
        return mTitleCloseBtn;
    }

    public VSheetHandleBar getDragHandleBar() {
        return mTitleDragView;
    }

    public int getHandleBarHeightDp() {
        return handlebarHeightDp;
    }

    public HoverHelper getHoverManager() {
        return mHoverManager;
    }

    /**
     * Order matters: the container must exist before inflating against the coordinator, and the
     * title must be built and colored before the sheet is cleared and refilled with title, content
     * and footer in that order.
     */
    private View wrapInBottomSheet(int layoutResId
            , @Nullable View view, @Nullable ViewGroup.LayoutParams params) {

        ensureContainerAndBehavior();
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        initTitleLayout();
        setColors(mContext.getResources());
        bottomSheet.setBackgroundCardStyle(mBackgroundCardStyle);
        bottomSheet.refreshColor();
        // Remove any accidental views in VBottomSheet
        bottomSheet.removeAllViews();
        if (mTitleLayout != null) {
            bottomSheet.addView(mTitleLayout);
        }
        // With a footer and no caller params, the content gets MATCH_PARENT width, WRAP_CONTENT
        // height and weight 1, so it takes the leftover height and the footer stays below it.
        if (params == null) {
            if (this.params.centerView != null) {
                bottomSheet.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                bottomSheet.addView(view);
            }
        } else {
            bottomSheet.addView(view, params);
        }
        // The footer is remembered in mFooterView so onSlide can translate it.
        if (this.params.centerView != null) {
            mFooterView = this.params.centerView;
            bottomSheet.addView(this.params.centerView);
        }

        // In the default mode a tap outside the sheet cancels it, but only while cancelable,
        // visible and canceledOnTouchOutside are all true.
        if (!mOutsideTouchable) {
            touchOutSide = coordinator
                    .findViewById(R.id.touch_outside);
            touchOutSide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable && getVisibility() == VISIBLE && canceledOnTouchOutside) {
                        cancel();
                    }
                }
            });
        }

        // Handle accessibility events
        ViewCompat.setAccessibilityDelegate(
                bottomSheet,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, @NonNull AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (cancelable) {
                            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                            info.setDismissable(true);
                        } else {
                            info.setDismissable(false);
                        }
                    }

                    @Override
                    public boolean performAccessibilityAction(View host, int action, Bundle args) {
                        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                            cancel();
                            return true;
                        }
                        return super.performAccessibilityAction(host, action, args);
                    }
                });
        bottomSheet.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Consume the event and prevent it from falling through
                        return true;
                    }
                });
        // The container is returned, though build() does not use it.
        return container;
    }

    /**
     * Hiding can take several passes: the first call sets the behavior to hidden; the hidden
     * callback calls back here, and if the dim fade is running (mIsHiding) nothing more happens.
     * When the fade ends it calls cancel() again, which finds the state hidden and makes the sheet
     * and this view invisible.
     */
    public void cancel() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "vsheet cancel");
        }

        // Unlike the entrance path, the exit boost is requested only on ROM 15 or higher with API
        // level VANILLA_ICE_CREAM or higher.
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final long result =
                    RefreshRateRequester.acquire("Animation",
                            "VSheetExit for SystemAnimation",
                            -1,
                            0,
                            500,
                            0,
                            0,
                            0,
                            0,
                            600,
                            android.os.Process.myPid(),
                            0, 0, 0);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "RefreshRateRequester result =" + result);
            }
            if (result != -1L) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(result);
                    }
                }, 650L);
            }
        }

        VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        // A sheet that is not yet hidden is animated out by the behavior; the views are hidden
        // only once the state is already hidden.
        if (behavior.getState() != STATE_HIDDEN) {
            behavior.setState(STATE_HIDDEN);
        } else {
            if (!mIsHiding) {
                bottomSheet.setVisibility(INVISIBLE);
                getBehavior().setSheetVisibility(INVISIBLE);
                setVisibility(GONE);
            }
        }
    }

    /**
     * Mirrored to the behavior's hideable flag and checked by the outside-tap and accessibility
     * dismiss paths.
     */
    boolean cancelable = true;

    /**
     * Lazily creates the container and behavior, so calling it before build() also inflates the
     * sheet layout.
     */
    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            // The content hasn't been set, so the behavior doesn't exist yet. Let's create it.
            ensureContainerAndBehavior();
        }
        return behavior;
    }

    /**
     * The inflation and behavior setup happen once. The last two steps run on every call: the dim
     * drawable's alpha drops to 0 and it is reattached, while mBackgroundAlpha keeps its value.
     */
    private FrameLayout ensureContainerAndBehavior() {
        if (container == null) {
            container =
                    (FrameLayout)
                            View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            coordinator = container.findViewById(R.id.coordinator);
            bottomSheet = container.findViewById(R.id.design_bottom_sheet);

            // Clipping to the outline keeps content inside the rounded shape; the outline also
            // carries the shadow color.
            bottomSheet.setClipToOutline(true);
            bottomSheet.setOutlineSpotShadowColor(mContext.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));

            behavior = VBottomSheetBehavior.from(bottomSheet);
            behavior.addBottomSheetCallback(bottomSheetCallback);
            behavior.setHideable(cancelable);
            // Receives the value buffered by setMaxHeight, or -1 if none was set before the
            // behavior existed.
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(DEFAULT_PEEK_HEIGHT);
            if (mResponsiveState != null) {
                behavior.setResponsiveState(mResponsiveState);
            }
            behavior.setSaveFlags(0);
        }
        mBackgroundDrawable.setAlpha(0);
        coordinator.setBackground(mBackgroundDrawable);
        return container;
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    /**
     * Holds a max height only until the behavior exists; after that setMaxHeight forwards directly
     * and this field is not updated.
     */
    private int maxHeight = -1;

    private int getMaxHeight(Context context) {
        int windowWidth = context.getResources().getDisplayMetrics().heightPixels;
        return (int) (windowWidth * 0.75f);
    }

    /**
     * 设置最大高度限制
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(@Px int maxHeight) {
        if (behavior != null) {
            behavior.setMaxHeight(maxHeight);
        } else {
            this.maxHeight = maxHeight;
        }
    }

    private Drawable getRadiusDrawable(BitmapDrawable bitmapDrawable, int radius) {
        Drawable drawable;
        try {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap = getRoundBitmap(bitmap, radius);
            drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "Exception in clip drawable...");
            }
            GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.torviria_sheet_bg_rom14_0);
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            drawable = gradientDrawable;
        }
        return drawable;
    }

    private Bitmap getRoundBitmap(Bitmap bitmap, float corner) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap outBitmap =
                Bitmap.createBitmap(
                        bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Path path = new Path();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        path.moveTo(0 + corner, 0);
        path.lineTo(width - corner, 0);
        path.arcTo(new RectF(width - corner * 2, 0, width, 0 + corner * 2), -90, 90);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0 + corner);
        path.arcTo(new RectF(0, 0, 0 + corner * 2, 0 + corner * 2), -90, -90);
        path.close();
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return outBitmap;
    }

    // Values to hold the specified title, button and content parameters
    private SheetMenuItem params;
    /**
     * lastState is the previous reported state; changeState is the last settled state of interest
     * and lastChangeState the one before it, all updated only by isChangeState.
     */
    private int lastState = 0;
    private int changeState = 0;
    private int lastChangeState = 0;
    /**
     * Stored and returned by getDismissWithAnimation; no other use here.
     */
    boolean dismissWithAnimation;
    private boolean followSystemRadius = true;

    /**
     * Decides in the constructor whether mContext is the given context or the resource-mapped one.
     */
    private boolean mApplyGlobalTheme = false;

    /**
     * Applied to the sheet in wrapInBottomSheet, so it must be set before build().
     */
    private boolean mBackgroundCardStyle = false;

    public void setBackgroundCardStyle(boolean backgroundCardStyle) {
        this.mBackgroundCardStyle = backgroundCardStyle;
    }

    /**
     * Set SheetBottom Dialog Behavior
     *
     * @param cancelable canCancel when outside touch
     */
    public void setCancelable(boolean cancelable) {
        // Forwarded only on an actual change; before the behavior exists,
        // ensureContainerAndBehavior picks the field up when it creates it.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    /**
     * If set to {@code true}, the dialog is canceled when touched outside
     * the window's bounds. If setting to true, the dialog is set to be
     * cancelable if not already set.
     *
     * @param canceledOnTouchOutside Whether the dialog should be canceled when touched outside the
     *                               window.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Only the cancelable field is changed here; an existing behavior's hideable flag is
        // updated only through setCancelable.
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.canceledOnTouchOutsideSet = true;
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    /**
     * Unless setOutsideTouchable was called, every touch reaching this view is consumed, so views
     * under the sheet's host receive none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mOutsideTouchable) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置Sheet的背景颜色
     *
     * @param color 背景颜色值
     */
    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        setNightMode(bottomSheet, 0);
        bottomSheet.setBackgroundColor(color);
    }

    /**
     * Tracks settled transitions. Starting with changeState 0, EXPANDED sets changeState to 3
     * without shifting lastChangeState; COLLAPSED then shifts 3 into lastChangeState and clears
     * hasChange. EXPANDED right after COLLAPSED is ignored unless the previous state was SETTLING,
     * when hasChange becomes true. Other states only update lastState.
     */
    private void isChangeState(int newState) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isChangeState" + newState);
        }
        if (newState == STATE_EXPANDED) {
            if (changeState == STATE_COLLAPSED && lastState != STATE_SETTLING) {
                return;
            }
            if ((newState != changeState) && changeState != 0) {
                setHasChange(true);
                updataState(newState, true);
            } else {
                updataState(newState, false);
            }
        } else if (newState == STATE_HALF_EXPANDED) {
            // Half-expanded coming from collapsed counts as a change; from any other different
            // state it shifts lastChangeState but clears hasChange; a repeat only rewrites
            // changeState.
            if ((newState != changeState) && (changeState == STATE_COLLAPSED) && changeState != 0) {
                setHasChange(true);
                updataState(newState, true);
            } else if (newState != changeState) {
                setHasChange(false);
                updataState(newState, true);
            } else {
                updataState(newState, false);
            }
        } else if (newState == STATE_COLLAPSED) {
            setHasChange(false);
            updataState(newState, true);
        }
        lastState = newState;
    }

    /**
     * When isChangeLast is true, the current changeState moves into lastChangeState before the new
     * state is stored.
     */
    private void updataState(int newState, boolean isChangeLast) {
        if (isChangeLast) {
            lastChangeState = changeState;
        }
        changeState = newState;
    }

    public int getLastChangeState() {
        return lastChangeState;
    }

    /**
     * The second argument is kept in params.titleRes; initTitleLayout uses the left title layout
     * for Gravity.START or Gravity.LEFT and the centered one for any other non-zero value.
     */
    public void setTitle(int resId, int gravity) {
        params.title = mContext.getString(resId);
        params.titleRes = gravity;
    }

    public void setTitle(String title, int id) {
        params.title = title;
        params.titleRes = id;
    }

    public void setTitle(int stringId) {
        params.title = mContext.getString(stringId);
    }

    public void setTitle(String title) {
        params.title = title;

    }

    /**
     * Any image or description switches initTitleLayout to the image-left title layout.
     */
    public void setImage(Drawable drawable) {
        params.iconDrawable = drawable;
    }

    /**
     * The resource goes into params.type and is applied as the title image background, after any
     * drawable from setImage(Drawable).
     */
    public void setImage(int resId) {
        params.type = resId;

    }

    public void setDescription(int resId) {
        params.subtitle = mContext.getString(resId);

    }

    public void setDescription(String text) {
        params.subtitle = text;
    }

    /**
     * Stored in params.gravity and used as the main button background; setColors gives it
     * precedence over a symbol icon.
     */
    public void setMainBtn(int resId, View.OnClickListener listener) {
        params.gravity = resId;
        params.startClickListener = listener;
    }

    public void setMainBtn(Drawable drawable, View.OnClickListener listener) {
        params.startIconDrawable = drawable;
        params.startClickListener = listener;
    }

    /**
     * The symbol id is kept in params.flags and the fallback drawable in params.iconSize; the
     * symbol path is taken only when both are non-zero.
     */
    public void setMainBtn(int symbol, SymbolType symbolType, ColorType colorType, int fallbackRes,
            View.OnClickListener listener) {
        params.flags = symbol;
        params.leftSymbolType = symbolType;
        params.leftColorType = colorType;
        params.iconSize = fallbackRes;
        params.startClickListener = listener;
    }

    /**
     * Stored in params.padding; it is applied last in initTitleLayout and wins in setColors.
     */
    public void setSecondaryBtn(int resId, View.OnClickListener listener) {
        params.padding = resId;
        params.endClickListener = listener;
    }

    public void setSecondaryBtn(Drawable drawable, View.OnClickListener listener) {
        params.endIconDrawable = drawable;
        params.endClickListener = listener;
    }

    /**
     * Symbol id in params.style, fallback in params.textSize; both must be non-zero for the symbol
     * path.
     */
    public void setSecondaryBtn(int symbol, SymbolType symbolType, ColorType colorType, int fallbackRes,
            View.OnClickListener listener) {
        params.style = symbol;
        params.rightSymbolType = symbolType;
        params.rightColorType = colorType;
        params.textSize = fallbackRes;
        params.endClickListener = listener;
    }

    /**
     * The button row is added only if the sheet exists, and wrapInBottomSheet clears the sheet's
     * children, so the row appears only when this is called after build().
     */
    public void setSheetActionButton(CharSequence text, View.OnClickListener listener) {
        mBottomLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_bottom_button_rom16_0, null, false);
        VButton button = (VButton) mBottomLayout.findViewById(R.id.sheet_dialog_button_left);
        View divider = (VDivider) mBottomLayout.findViewById(R.id.vsheet_divider);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16 sp on new platforms and 17 sp
        // otherwise, with custom weight 700 or 500 to match.
        button.setTextSize(2, SheetVersionUtils.isNewPlatform() ? 16.0f : 17.0f);
        VTextWeightUtils.setTextWeightCustom(button.getButtonTextView(), SheetVersionUtils.isNewPlatform() ? 700 : 500);
        button.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        button.setOnClickListener(listener);
        button.setText(text);
        button.setFontWeight(60);
        if (bottomSheet != null) {
            bottomSheet.addView(mBottomLayout);
        }
    }

    /**
     * Same as the single-button form, with both buttons sharing the size and weight rules; it too
     * must follow build() to be shown.
     */
    public void setSheetActionButton(CharSequence leftText, CharSequence rightText, View.OnClickListener leftListener,
            View.OnClickListener rightListener) {
        mBottomLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_bottom_button_rom16_0, null, false);
        VButton leftButton = (VButton) mBottomLayout.findViewById(R.id.sheet_dialog_button_left);
        VButton rightButton = (VButton) mBottomLayout.findViewById(R.id.sheet_dialog_button_right);
        View divider = (VDivider) mBottomLayout.findViewById(R.id.vsheet_divider);
        leftButton.setTextSize(2, SheetVersionUtils.isNewPlatform() ? 16.0f : 17.0f);
        VTextWeightUtils.setTextWeightCustom(leftButton.getButtonTextView(), SheetVersionUtils.isNewPlatform() ? 700 : 500);
        rightButton.setTextSize(2, SheetVersionUtils.isNewPlatform() ? 16.0f : 17.0f);
        VTextWeightUtils.setTextWeightCustom(rightButton.getButtonTextView(), SheetVersionUtils.isNewPlatform() ? 700 : 500);
        leftButton.setVisibility(VISIBLE);
        rightButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
        leftButton.setText(leftText);
        leftButton.setFontWeight(60);
        rightButton.setText(rightText);
        rightButton.setFontWeight(60);
        divider.setVisibility(VISIBLE);
        if (bottomSheet != null) {
            bottomSheet.addView(mBottomLayout);
        }
    }

    /**
     * Stored for build(); passing non-null params skips the weight-1 layout used when a footer is
     * present.
     */
    public void setContentView(View contentView, @Nullable ViewGroup.LayoutParams params) {
        this.params.customView = contentView;
        this.params.layoutParams = params;
    }

    public void setContentView(View contentView) {
        this.params.customView = contentView;
    }

    /**
     * Inflated against the coordinator, which is null before the container exists; a resource id
     * of 0 is ignored.
     */
    public void setContentView(@LayoutRes int resId) {
        if (resId != 0) {
            View view = getLayoutInflater().inflate(resId, coordinator, false);
            this.params.customView = view;
        }
    }

    @Deprecated
    public void setFixedFooterView(View view) {
        params.centerView = view;
    }

    /**
     * Added after the content by build() and kept pinned by onSlide while the sheet moves between
     * expanded and half expanded.
     */
    public void setFooterView(View view) {
        params.centerView = view;
    }

    /**
     * Builds the sheet content from the configured parameters.
     */
    public void build() {
        // Content comes from setContentView; the layout resource argument is 0 because any
        // resource was already inflated there.
        wrapInBottomSheet(0, params.customView, params.layoutParams);

        // Only tablets register hover targets: handle bar 60 by 20, close, main and secondary
        // buttons 36 by 36 each, with 8 as the last argument. Entries can be null when a custom
        // title view was supplied.
        isPad = VDeviceUtils.isPad();
        if (isPad && mHoverManager != null) {
            mHoverManager.attach(this, mContext);
            List<View> viewList = new ArrayList<>();
            List<Integer> widthList = new ArrayList<>();
            List<Integer> heightList = new ArrayList<>();
            viewList.add(mTitleDragView);
            viewList.add(mTitleCloseBtn);
            viewList.add(mTitleMainBtn);
            viewList.add(mTitleSecondaryBtn);
            widthList.add(60);
            widthList.add(36);
            widthList.add(36);
            widthList.add(36);
            heightList.add(20);
            heightList.add(36);
            heightList.add(36);
            heightList.add(36);
            mHoverManager.addTargets(mSheetDialogContainer, viewList, widthList, heightList, 8);
        }
    }

    private boolean mHideDivider = false;
    private boolean mHideDragView = false;

    /**
     * Read live by the divider callback, so it can be called at any time; afterwards the divider
     * stays as it is.
     */
    public void hideTitleDividerWhenScroll() {
        this.mHideDivider = true;
    }

    /**
     * Before build() it hides the handle bar when the title is built; it also stops the callback
     * from showing the bar again.
     */
    public void hideTitleDragView() {
        this.mHideDragView = true;
    }

    /**
     * @return whether the sheet is visible
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private int mTitleType = 0;

    /**
     * A value of 1 together with a description selects the centered title-with-description layout.
     */
    public void setTitleType(int titleType) {
        this.mTitleType = titleType;
    }

    /**
     * Picks one of three sources: a view from setTitleView used as-is (kept if a title already
     * exists), a view from setSubTitleView wrapped in the subtitle container, or a layout chosen
     * from params and platform. Only the last path wires the title, description, image, buttons
     * and divider.
     */
    private void initTitleLayout() {
        //设置使用customview
        if (params.leftView != null) {
            if (mTitleLayout == null) {
                mTitleLayout = params.leftView;
            }
        }
        else if (params.rightView != null) {
            // This path only finds and wires the handle bar; title, divider and button fields are
            // left as they were.
            mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_subtitle_container_rom14_0, null, false);
            ViewGroup viewGroup = mTitleLayout.findViewById(R.id.subtitle_container);
            viewGroup.addView(params.rightView);
            mTitleDragView = mTitleLayout.findViewById(R.id.drag_hot);
            if (mHideDragView) {
                mTitleDragView.setVisibility(GONE);
            }
            mTitleDragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A handle tap toggles between collapsed and expanded only in
                    // DRAG_MODE_NORMAL; taps in other modes or other states do nothing.
                    if (mDragMode == DRAG_MODE_NORMAL) {
                        if (getBehavior().getState() == STATE_COLLAPSED) {
                            getBehavior().animateToState(STATE_EXPANDED);
                        } else if (getBehavior().getState() == STATE_EXPANDED) {
                            getBehavior().animateToState(STATE_COLLAPSED);
                        }
                    }
                }
            });
        } else {
            // The centered description layout is rebuilt on every call, even when a title layout
            // already exists.
            if (params.subtitle != null && mTitleType == 1) {
                //设置使用center方式
                mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_description_rom14_0, null, false);
                mDescriptionTv = mTitleLayout.findViewById(R.id.sheet_dialog_sub_title);
                mDescriptionTv.setText(params.subtitle);
            } else if (mTitleLayout == null) {
                //设置使用默认标题样式
                if (params.iconDrawable == null && params.type == 0 && params.subtitle == null) {
                    if (params.titleRes == 0) {
                        if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
                            if ((params.startIconDrawable != null || params.gravity != 0 || params.flags != 0)
                                    && (params.endIconDrawable != null || params.padding != 0 || params.style != 0)) {
                                mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                            } else {
                                mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                            }
                        } else if (SheetVersionUtils.isVosRomEqualSix(mContext)) {
                            mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);
                        } else {
                            mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);
                        }
                    } else {
                        if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
                            //内容左
                            if (params.titleRes == Gravity.START || params.titleRes == Gravity.LEFT){
                                mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                            }
                            else {
                                mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                            }
                        } else if (SheetVersionUtils.isVosRomEqualSix(mContext)) {
                            mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);
                        } else {
                            mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);
                        }
                    }
                } else {
                    //设置了图标或者设置了描述
                    if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
                        mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_image_left_rom14_0, null, false);
                    } else {
                        mTitleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_image_left_fos15_0, null, false);
                    }
                    mTitleIv = mTitleLayout.findViewById(R.id.sheet_dialog_title_image);
                    VReflectionUtils.setNightMode(mTitleIv, 0);
                    mDescriptionTv = mTitleLayout.findViewById(R.id.sheet_dialog_title_description);
                    VReflectionUtils.setNightMode(mDescriptionTv, 0);
                    VTextWeightUtils.setTextWeight55(mDescriptionTv);
                }

                // With an image, a description and a title longer than 8 characters (9 or more),
                // the image is centered vertically against the taller text block.
                if (params.subtitle != null && mTitleIv != null && params.title != null && params.title.length() > 8) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleIv.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    mTitleIv.setLayoutParams(lp);
                }
            }
            handlebarHeightDp = 19;

            // Initialize Title
            mSheetBtnContainer = mTitleLayout.findViewById(R.id.sheet_btn);
            mSheetDialogContainer = mTitleLayout.findViewById(R.id.sheet_dialog_title_container);
            mTitleDragView = mTitleLayout.findViewById(R.id.drag_hot);
            if (mHideDragView) {
                mTitleDragView.setVisibility(GONE);
            }
            mTitleDragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDragMode == DRAG_MODE_NORMAL) {
                        if (getBehavior().getState() == STATE_COLLAPSED) {
                            getBehavior().animateToState(STATE_EXPANDED);
                        } else if (getBehavior().getState() == STATE_EXPANDED) {
                            getBehavior().animateToState(STATE_COLLAPSED);
                        }
                    }
                }
            });
            // Gives the handle bar access to the behavior it reflects and controls.
            mTitleDragView.setBehavior(getBehavior());
            mDividerView = mTitleLayout.findViewById(R.id.divider);
            mDividerView.setFollowColor(false);
            VRomVersionUtils.getMergedRomVersion(mContext);
            mTitleMainBtn = mTitleLayout.findViewById(R.id.sheet_dialog_main_button);
            mTitleSecondaryBtn = mTitleLayout.findViewById(R.id.sheet_dialog_secondary_button);
            mTitleCloseBtn = mTitleLayout.findViewById(R.id.sheet_dialog_close_button);
            mTitleTv = mTitleLayout.findViewById(R.id.sheet_dialog_title);
            mTitleTv.setFocusable(true);
            VReflectionUtils.setNightMode(mTitleTv, 0);
            setNightMode(mTitleCloseBtn, 0);
            // Overseas builds use custom weight 500; others use the 75 weight helper.
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(mTitleTv, 500);
            } else {
                VTextWeightUtils.setTextWeight75(mTitleTv);
            }

            // Title sizes: 18 on tablets, 17 (description 12) above platform six, 16 (description
            // 11) otherwise; older platforms keep the sizes from the layout.
            if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
                if (VDeviceUtils.isPad()) {
                    mTitleTv.setTextSize(18.0f);
                } else {
                    if (SheetVersionUtils.isVosRomAboveSix(mContext)) {
                        mTitleTv.setTextSize(17.0f);
                        if (mDescriptionTv != null) {
                            mDescriptionTv.setTextSize(12.0f);
                        }
                    } else {
                        mTitleTv.setTextSize(16.0f);
                        if (mDescriptionTv != null) {
                            mDescriptionTv.setTextSize(11.0f);
                        }
                    }
                }
            }

            // The default close action cancels only while visible; setCloseButtonClickListener
            // replaces this listener.
            mTitleCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getVisibility() == VISIBLE) {
                        cancel();
                    }
                }
            });
            // Uses the platform "dismiss_action" string as the close button's description when the
            // lookup returns a positive id.
            int remoteCenterCloseId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "dismiss_action", "string", "android");
            if (remoteCenterCloseId > 0) {
                mTitleCloseBtn.setContentDescription(getContext().getString(remoteCenterCloseId));
            }
            if (mTitleDragView != null) {
                // A content description in params wins over the title for the handle bar.
                if (params.contentDescription != null) {
                    mTitleDragView.setContentDescription(params.contentDescription);
                } else if (params.title != null) {
                    mTitleDragView.setContentDescription(params.title);
                }
            }
            if (params.title != null && mTitleTv != null) {
                mTitleTv.setText(params.title);
            }
            if (params.subtitle != null && mDescriptionTv != null) {
                mDescriptionTv.setText(params.subtitle);
            }

            if (params.iconDrawable != null && mTitleIv != null) {
                mTitleIv.setVisibility(VISIBLE);
                mTitleIv.setBackground(params.iconDrawable);
            }

            // Applied after the image drawable, so an image resource wins when both are set.
            if (params.type != 0 && mTitleIv != null) {
                mTitleIv.setVisibility(VISIBLE);
                mTitleIv.setBackgroundResource(params.type);
            }

            if (params.startIconDrawable != null && mTitleMainBtn != null) {
                mTitleMainBtn.setVisibility(VISIBLE);
                mTitleMainBtn.setBackground(params.startIconDrawable);
            }

            // The main button resource is applied after the drawable, so it wins when both are
            // set.
            if (params.gravity != 0 && mTitleMainBtn != null) {
                mTitleMainBtn.setVisibility(VISIBLE);
                mTitleMainBtn.setBackgroundResource(params.gravity);
            }

            if (mTitleMainBtn != null) {
                // The listener is read from params at click time and receives this sheet, not the
                // button, as its view.
                mTitleMainBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (params.startClickListener != null) {
                            params.startClickListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }

            // For the symbol case the button is only made visible here; the icon itself comes from
            // setColors, which wrapInBottomSheet calls right after this method.
            if (params.flags != 0 && params.iconSize != 0 && mTitleMainBtn != null && VRomVersionUtils.isDomesticStyle16(mContext)) {
                mTitleMainBtn.setVisibility(VISIBLE);
            } else {
                if (params.iconSize != 0 && mTitleMainBtn != null) {
                    mTitleMainBtn.setVisibility(VISIBLE);
                    mTitleMainBtn.setBackgroundResource(params.gravity);
                }
            }

            if (params.endIconDrawable != null && mTitleSecondaryBtn != null) {
                mTitleSecondaryBtn.setVisibility(VISIBLE);
                mTitleSecondaryBtn.setBackground(params.endIconDrawable);
            }
            if (params.style != 0 && params.textSize != 0 && mTitleSecondaryBtn != null) {
                mTitleSecondaryBtn.setVisibility(VISIBLE);
            } else {
                if (params.textSize != 0 && mTitleSecondaryBtn != null) {
                    mTitleSecondaryBtn.setVisibility(VISIBLE);
                    mTitleSecondaryBtn.setBackgroundResource(params.textSize);
                }
            }

            // The resource from setSecondaryBtn(int, listener) is applied last, overriding the
            // drawable and the fallback set above.
            if (params.padding != 0 && mTitleSecondaryBtn != null) {
                mTitleSecondaryBtn.setVisibility(VISIBLE);
                mTitleSecondaryBtn.setBackgroundResource(params.padding);
            }

            if (mTitleSecondaryBtn != null) {
                // As with the main button, the listener is read at click time and receives this
                // sheet.
                mTitleSecondaryBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (params.endClickListener != null) {
                            params.endClickListener.onClick(VBottomSheet.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Read by the handle bar click listeners; also forwarded to the behavior by setDragMode.
     */
    private int mDragMode = DRAG_MODE_NONE;

    /**
     * set drag mode,Mode is mutually exclusive with the following methods
     * setPeekHeight(int peekHeight) setHideable(boolean hideable)
     *
     * @param dragMode
     */
    public void setDragMode(int dragMode) {
        this.mDragMode = dragMode;
        // Creates the behavior if needed. DRAG_MODE_MORE sets a 150 dp peek and turns off
        // fit-to-contents; DRAG_MODE_NORMAL sets the same peek; anything else restores the default
        // peek.
        getBehavior().setDragMode(mDragMode);
        switch (mDragMode) {
            case DRAG_MODE_MORE:
                getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                getBehavior().setFitToContents(false);
                break;
            case DRAG_MODE_NORMAL:
                getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                break;
            default:
                getBehavior().setPeekHeight(DEFAULT_PEEK_HEIGHT);
                break;
        }
    }

    private boolean mIsHiding = false;

    public VHotspotButton getMainBtn() {
        return mTitleMainBtn;
    }

    public VHotspotButton getSecondaryBtn() {
        return mTitleSecondaryBtn;
    }

    public VDivider getTitleDividerView() {
        return mDividerView;
    }

    public TextView getDescriptionTextView() {
        return mDescriptionTv;
    }

    public TextView getTitleTextView() {
        return mTitleTv;
    }

    public ImageView getTitleImageView() {
        return mTitleIv;
    }

    /**
     * Use this API to customize the color of the hook of the close button.
     *
     * @param colorId
     */
    public void setCloseButtonColor(int colorId) {
        // Works only after build() has created the close button. The argument is passed to setTint
        // as a color value, and it is remembered so setColors reapplies it after a dark-mode
        // change.
        if (mTitleCloseBtn != null) {
            VectorDrawable exitIconBackgroundDrawable = (VectorDrawable) mContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (exitIconBackgroundDrawable != null) {
                exitIconBackgroundDrawable.setTint(colorId);
                mTitleCloseBtn.setBackground(exitIconBackgroundDrawable);
                mHasChangeCloseButton = true;
                mHasChangeCloseColor = colorId;
            }
        }
    }

    /**
     * Hide the top close button.
     */
    public void hideCloseButton() {
        // Has an effect only once build() has created the close button.
        if (mTitleCloseBtn != null) {
            mTitleCloseBtn.setVisibility(GONE);
        }
    }

    /**
     * Stored in params.mode and friends and used by setColors on the domestic style 16 path; a
     * resource of 0 keeps the default symbol.
     */
    public void setCloseSympolBtn(int resId, SymbolType symbolType, ColorType colorType) {
        params.mode = resId;
        params.symbolType = symbolType;
        params.colorType = colorType;
    }

    /**
     * 设置返回销毁键的点击事件
     */
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        // Replaces the default close action. The listener must be non-null; it runs first, then
        // the sheet cancels if still visible. Before build() the button is null and nothing is
        // registered.
        if (mTitleCloseBtn != null) {
            mTitleCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    if (getVisibility() == VISIBLE) {
                        cancel();
                    }
                }
            });
        }
    }

    /**
     * Null before build() or when setOutsideTouchable was called.
     */
    public View getTouchOutSide() {
        return touchOutSide;
    }

    private boolean hasChange = false;

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    public boolean getHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    private boolean mHasChangeCloseButton = false;

    /**
     * 按钮颜色是否改变过
     */
    private int mHasChangeCloseColor = 0;

    /**
     * Enables hiding of the title and description in onResponsiveLayout when isSupportSplitMode
     * matches.
     */
    public void setSupportSplit() {
        isHideTitleForSplit = true;
    }

    /**
     * Takes effect in initTitleLayout only when no title view was set with setTitleView.
     */
    public void setSubTitleView(View view) {
        params.rightView = view;
    }

    public void hideTitle() {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(GONE);
        }
    }

    /**
     * Requires a built title layout containing a view with id container, which is used without a
     * null check.
     */
    public void hideSubTitle() {
        if (mTitleLayout != null) {
            View subTitleView = mTitleLayout.findViewById(R.id.container);
            subTitleView.setVisibility(GONE);
        }
    }

    /**
     * 设置使用customview
     */
    public void setTitleView(View view) {
        // The view becomes the title layout as given, with none of the standard wiring.
        params.leftView = view;
    }

    /**
     * A fade-out already running is left alone and a fade-in is cancelled. Without setDimEnabled
     * nothing happens and mIsHiding stays false, so cancel() is not held back.
     */
    public void startDimAnimation() {
        if (dimHideAnimator != null && dimHideAnimator.isRunning()) {
            return;
        }
        if (dimShowAnimator != null && dimShowAnimator.isRunning()) {
            dimShowAnimator.cancel();
        }
        if (dimEnable) {
            dimHideAnimator = ValueAnimator.ofInt(mBackgroundAlpha, 0);
            dimHideAnimator.setDuration(300);
            dimHideAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            dimHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBackgroundAlpha = (int) dimHideAnimator.getAnimatedValue();
                    mBackgroundDrawable.setAlpha(mBackgroundAlpha);
                }
            });
            dimHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // While true, cancel() does not hide the views when it finds the state already
                    // hidden.
                    mIsHiding = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before calling cancel() so that call can finish hiding the views.
                    mIsHiding = false;
                    if (isShowing()) {
                        cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            dimHideAnimator.start();
        }
    }

    /**
     * Read when the entrance animation is set up and when a dismiss starts.
     */
    public void setDimEnabled() {
        this.dimEnable = true;
    }

    /**
     * Goes through the behavior's setState, unlike registerState, which uses setStateInternal.
     */
    public void setState(int state) {
        getBehavior().setState(state);
    }

    /**
     * Pushes the choice to the behavior and to the sheet, creating the container if needed.
     */
    public void setFollowSystemRadius(boolean followRadius) {
        this.followSystemRadius = followRadius;
        getBehavior().setFollowSystemRadius(followRadius);
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        bottomSheet.setFollowSystemRadius(followRadius);
    }

    /**
     * Read by wrapInBottomSheet and onTouchEvent, so it must be set before build() for the
     * outside-tap listener to be skipped.
     */
    private boolean mOutsideTouchable = false;

    /**
     * Lets touches outside the sheet pass through instead of dismissing it.
     */
    public void setOutsideTouchable() {
        mOutsideTouchable = true;
    }

    /**
     * Turned off on old platforms in onStart; the blur fields below are pushed to the sheet in
     * onStart, showImmediately and on a dark-mode change.
     */
    private boolean mBlurEnable = true;

    public void setBlurEnable(boolean blurEnable) {
        this.mBlurEnable = blurEnable;
    }

    /**
     * The night-mode and content-type blur values are pushed only after their setters mark them as
     * set, so the sheet's own defaults stay otherwise.
     */
    private boolean mSetNightModeBlur = false;
    private boolean mNightModeBlur = false;

    public void setNightModeBlur(boolean nightModeBlur) {
        mSetNightModeBlur = true;
        this.mNightModeBlur = nightModeBlur;
    }

    /**
     * -1 is the initial value and is passed to the sheet unchanged unless set; the same holds for
     * the blur radius below.
     */
    private int mBlurType = -1;

    public void setBlurType(int mBlurType) {
        this.mBlurType = mBlurType;
    }

    private boolean mSetBlurContentType = false;
    private int mBlurContentType = 0;

    public void setBlurContentType(int imageBlurType) {
        mSetBlurContentType = true;
        this.mBlurContentType = imageBlurType;
    }

    private int mBlurRadius = -1;

    public void setBlurRadius(int blurRadius) {
        this.mBlurRadius = blurRadius;
    }

    private boolean mBlurWindow = false;

    public void setBlurWindow(boolean blurWindow) {
        this.mBlurWindow = blurWindow;
    }

    public void setShadowEffect(boolean shadowEffect) {
        // Creates the container if needed so the shadow setting lands on the sheet.
        if (bottomSheet == null) {
            ensureContainerAndBehavior();
        }
        bottomSheet.setShadowEffect(shadowEffect);
    }

}
