/*
 * Builds and runs a bottom sheet dialog whose sheet is a VCustomRoundRectLayout driven by a
 * VBottomSheetBehavior inside a CoordinatorLayout, with its own animated scrim as the window
 * background. The public setters only record values in a SheetItem (params). applyContentView must
 * run after them and before show: it builds the container, picks and fills a title layout, applies
 * theme colors, and hands the result to Dialog.setContentView. On show, onCreate configures the
 * window and onStart plays a spring entry plus a scrim fade-in. Exits go through cancel, which
 * first drives the behavior to state 5 and calls Dialog.cancel only when that state is reported
 * back after the scrim fade-out. Configuration callbacks recolor the views when the ui mode
 * changes.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SizeF;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.responsive.ResponsiveListener;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveStateManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import symbol.SymbolManager;

/**
 * The dialog is its own ResponsiveListener, bound to responsiveManager in the constructor, and its
 * own ComponentCallbacks, registered on themeContext from onStart to onStop, so both responsive
 * updates and configuration changes arrive in this class.
 */
public class VBottomSheetDialog extends Dialog implements ResponsiveListener, ComponentCallbacks {
    /**
     * Passed to behavior.setSaveFlags once, when ensureBottomSheetView creates the behavior.
     */
    public static final int DEFAULT_FLAG = 0x00;
    boolean draggable = true;
    /**
     * Kept in step with Dialog's cancelable flag. It decides whether the behavior may hide the
     * sheet, whether a tap on touch_outside or the accessibility dismiss action cancels, and which
     * branch onBackPressed takes.
     */
    boolean cancelable = true;
    /**
     * Read only in createContentView, so it must be set before applyContentView to have any
     * effect.
     */
    boolean cardStyleEnabled = false;
    /**
     * Static because it is evaluated inside the super(...) call, where no instance method may be
     * used yet.
     */
    private static int getDialogStyle() {
        return R.style.BottomSheetDialog;
    }

    /**
     * Chooses which context serves every later resource lookup. With a global theme the caller's
     * context is used as is; otherwise ResMapManager.byRomVer supplies the context for colors,
     * drawables and strings. activityContext keeps the original context for touch forwarding in
     * onTouchEvent.
     */
    public VBottomSheetDialog(@NonNull Context context) {
        super(context, VBottomSheetDialog.getDialogStyle());
        this.activityContext = context;
        this.themeContext = VGlobalThemeUtils.isApplyGlobalTheme(context) ? context : ResMapManager.byRomVer(context);
        this.isGlobalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        this.params = new SheetItem();
        // Must come before any content reaches the window, because Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.immersive = false;
        this.responsiveManager = new ResponsiveStateManager();
        this.responsiveManager.bindHost(this);
        // Baseline for the ui-mode comparisons in onConfigurationChanged, onUiModeChanged and
        // show. Views are recolored only when a new mode differs from this snapshot.
        this.uiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * Stays null until ensureBottomSheetView inflates the container. Whenever it is non-null,
     * behavior is non-null too, because both are assigned in that same block.
     */
    VCustomRoundRectLayout bottomSheetLayout;

    /**
     * Created from bottomSheetLayout in ensureBottomSheetView. Use getBehavior() rather than this
     * field when the container may not exist yet.
     */
    private VBottomSheetBehavior<LinearLayout> behavior;
    private FrameLayout container;
    private View touchOutsideView;
    private CoordinatorLayout coordinatorLayout;
    private Context activityContext;
    private Context themeContext;
    /**
     * closeOnTouchOutside starts true, but isCloseOnTouchOutside replaces it with the theme's
     * windowCloseOnTouchOutside value on first read, unless setCanceledOnTouchOutside already set
     * it.
     */
    private boolean autoNightMode = true, closeOnTouchOutside = true, lightNavigationBar = true, swipeable = true;
    /**
     * immersive is read by onAttachedToWindow and onCreate, so setImmersive has to be called
     * before show.
     */
    private boolean listenConfigChanges = true, immersive, isGlobalThemeApplied = false;
    /**
     * When true the scrim is never faded in or out, the status bar is painted black, and, together
     * with touchOutsideDisabled, touches reaching the dialog are forwarded to the activity.
     */
    private boolean darkStatusBar = false;
    /**
     * When true createContentView leaves the touch_outside view without a click listener, so
     * tapping outside never cancels through that path.
     */
    private boolean touchOutsideDisabled = false;
    private boolean responsiveEnabled = false;
    private boolean dividerHidden = false;
    private boolean skipEnterAnimation = false;
    private boolean hideHandleBar = false;
    /**
     * Only fed events and targets when isPad is true. It is attached to the decor view in
     * onCreate.
     */
    private final HoverHelper touchDragHelper = new HoverHelper();

    /**
     * Only the value 1 makes a tap on the handle bar toggle the sheet between states 4 and 3. Any
     * other value makes the tap do nothing.
     */
    private int handleClickMode = 0;
    /**
     * Handed to the behavior once, when it is created. Changing it afterwards does not reach an
     * existing behavior.
     */
    private int maxHeight = -1;
    private boolean enterAnimated = true;
    private int uiMode;
    private boolean touchOutsideAttrRead;
    private boolean hasCustomExitIcon = false;
    private int exitIconColor = 0;
    /**
     * The window background, used as the dimming layer instead of the window dim amount, which
     * onCreate sets to 0. Its alpha is the visible dim level.
     */
    private Drawable scrimDrawable = new ColorDrawable(Color.BLACK);
    private ValueAnimator scrimEnterAnimator, scrimExitAnimator;
    /**
     * Current scrim alpha in the 0..255 range, shared by the enter and exit animators and the
     * configuration handlers. fadeOutScrim starts from it, so an exit that interrupts the fade-in
     * continues from the alpha already reached.
     */
    private int scrimAlpha = 0;
    /**
     * Used only when autoNightMode is off. It is scaled by 256 and truncated, so 0.3f gives an
     * alpha of 76.
     */
    private float defaultScrimAlpha = 0.3f;
    private boolean immersiveMode = false;
    /**
     * backToPreviousState set means the next back press restores stateBeforeDrag instead of
     * closing. handleState sets and clears it, cancel clears it, and onBackPressed consumes it.
     */
    private boolean backToPreviousState = false;
    /**
     * currentState is the last state accepted by handleState. lastReportedState is the last state
     * handleState recorded, and stays unchanged when a report is ignored. stateBeforeDrag is the
     * state held before the most recent real change.
     */
    private int currentState = 0;
    private int lastReportedState = 0;
    private int stateBeforeDrag = 0;
    private boolean isPad;
    private ViewGroup titleContainer;
    private int titleGravity;
    /**
     * Window size applied first in onCreate. params.position is applied right after it, so it
     * decides the final width. windowHeight is also reused as the height in updateWindowLayout.
     */
    private int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    /**
     * -1 means no gravity was given. Even when one is applied, params.maxLines is applied after it
     * in onCreate and takes precedence.
     */
    private int windowGravity = -1;
    /**
     * Used only when accessibility touch exploration is on. An empty or null value falls back to
     * the platform's popup_window_default_title string.
     */
    private String windowTitle = null;
    @NonNull
    private VBottomSheetBehavior.BottomSheetCallback behaviorCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        // Decides whether a state change should be undoable by back press. For 3: if the current
        // state is 4 and the last report was not 2, the report is ignored entirely. Otherwise, a
        // change from a known state sets the flag. Trace: current 4, last report 2, new 3 gives
        // stateBeforeDrag 4, currentState 3 and the flag set, so back returns to 4. For 6 the flag
        // is set only when coming from 4. Reaching 4 always clears it. Other states only update
        // lastReportedState.
        private void handleState(int newState) {
            if (newState == 3) {
                if (currentState == 4 && lastReportedState != 2) {
                    return;
                }
                if (newState != currentState && currentState != 0) {
                    backToPreviousState = true;
                    applyState(newState, true);
                } else {
                    applyState(newState, false);
                }
            } else if (newState == 6) {
                if (newState != currentState && currentState == 4 && currentState != 0) {
                    backToPreviousState = true;
                    applyState(newState, true);
                } else if (newState != currentState) {
                    backToPreviousState = false;
                    applyState(newState, true);
                } else {
                    applyState(newState, false);
                }
            } else if (newState == 4) {
                backToPreviousState = false;
                applyState(newState, true);
            }
            lastReportedState = newState;
        }

        // stateBeforeDrag is overwritten only on a real change, so a repeated report of the same
        // state cannot make the state equal to itself.
        private void applyState(int newState, boolean stateChanged) {
            if (stateChanged) {
                stateBeforeDrag = currentState;
            }
            currentState = newState;
        }

        @Override
        public void onDividerVisibilityChanged(boolean isVisible) {
            if (divider != null && !dividerHidden) {
                if (isVisible) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean fullScreen) {
            if (handleBar != null) {
                if (fullScreen && !hideHandleBar) {
                    handleBar.setVisibility(View.VISIBLE);
                } else {
                    handleBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset, int left, int top) {
        }

        @Override
        public void onDismissStart() {
            if (isPad) touchDragHelper.resetPointer(false);
            if (enterSpring != null && enterSpring.isRunning()) enterSpring.cancel();
            fadeOutScrim();
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            handleState(newState);
            if (newState == 5) {
                cancel();
            }
            if (handleBar != null) {
                handleBar.setState(newState);
            }
            if (isPad) {
                touchDragHelper.updateTargets(handleBar);
                touchDragHelper.updateAllTargets();
            }
            // State 1 clears the hover pointer so it does not stay attached to a target while the
            // sheet moves.
            if (newState == 1) {
                touchDragHelper.resetPointer(false);
            }
        }
    };
    /**
     * Every value the setters record. It is read later by inflateTitleLayout, applyColors,
     * updateWindowLayout and onCreate, not at the moment a setter runs.
     */
    private SheetItem params;
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        if (layoutResId != 0) {
            ensureBottomSheetView();
            View contentView = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
            params.customView = contentView;
        }
    }

    @Override
    public void setContentView(View view) {
        params.customView = view;
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.params.customView = view;
        this.params.layoutParams = params;
    }

    /**
     * Sizes the button's icon to a square from the measured symbol, using the larger side plus 6
     * dp. For example, a 24 x 20 measurement gives a 30 dp by 30 dp icon view. When the
     * measurement is null the icon keeps its current size.
     */
    private void applyIconSize(final VHotspotButton button, final int flags, final SymbolType symbolType) {
        final SizeF sizeF = SymbolManager.measureSymbol(flags, symbolType.getSize(), symbolType.getWght());
        if (sizeF != null) {
            final ViewGroup.LayoutParams layoutParams = button.getButtonIcon().getLayoutParams();
            final float maxIconSize = Math.max(sizeF.getWidth(), sizeF.getHeight());
            layoutParams.width = VResUtils.dp2Px(maxIconSize + 6);
            layoutParams.height = VResUtils.dp2Px(maxIconSize + 6);
            button.getButtonIcon().setLayoutParams(layoutParams);
        }
    }

    /**
     * Idempotent: everything is created only while container is null, so every caller can invoke
     * it freely. The behavior is wired with the cancelable and maxHeight values of that moment.
     * Only cancelable is pushed again later, through setCancelable. A responsive state bound
     * before creation is replayed here.
     */
    private FrameLayout ensureBottomSheetView() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_dialog_container_rom14_0, null);
            coordinatorLayout = container.findViewById(R.id.coordinator);
            bottomSheetLayout = container.findViewById(R.id.design_bottom_sheet);
            bottomSheetLayout.setOutlineSpotShadowColor(themeContext.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            behavior = VBottomSheetBehavior.from(bottomSheetLayout);
            behavior.setBottomSheetCallback(behaviorCallback);
            behavior.setHideable(cancelable);
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(-1);
            if (responsiveState != null) {
                behavior.setResponsiveState(responsiveState);
            }

            behavior.setSaveFlags(DEFAULT_FLAG);
        }
        return container;
    }

    private ResponsiveStateManager responsiveManager;
    private ImageView titleImage;
    private TextView descriptionText;
    private TextView titleText;
    private VSheetHandleBar handleBar;
    private ViewGroup buttonContainer;
    private VDivider divider;
    private VHotspotButton mainButton;
    private VHotspotButton secondaryButton;
    private VHotspotButton closeButton;
    private View titleView;
    private ResponsiveState responsiveState;
    /**
     * Picks the header view. A caller-supplied leftView is used as is, with no handle bar, buttons
     * or texts wired. A rightView is wrapped in the subtitle container, which is inflated again on
     * each call, and only its handle bar is wired. In every other case a built-in title layout is
     * inflated once and then fully populated from params on each call.
     */
    private void inflateTitleLayout() {
        if (params.leftView != null) {
            if (titleView == null) {
                titleView = params.leftView;
            }
        } else if (params.rightView != null) {
            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_subtitle_container_rom14_0, null, false);
            final ViewGroup subtitleContainer = titleView.findViewById(R.id.subtitle_container);
            subtitleContainer.addView(params.rightView);
            handleBar = titleView.findViewById(R.id.drag_hot);
            if (hideHandleBar) handleBar.setVisibility(View.GONE);
            handleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleClickMode == 1) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().animateToState(3);
                        } else if (getBehavior().getState() == 3) {
                            getBehavior().animateToState(4);
                        }
                    }
                }
            });
        } else {
            if (titleView == null) {
                // 描述区域显示
                if (params.subtitle != null && titleStyle == 1) {
                    // The centered-description layout is used only when a subtitle exists and
                    // titleStyle is 1.
                    titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_description_rom14_0, null, false);
                    descriptionText = titleView.findViewById(R.id.sheet_dialog_sub_title);
                    descriptionText.setText(params.subtitle);
                } else if (!(params.iconDrawable != null || params.type != Resources.ID_NULL || params.subtitle != null)) {
                    // titleRes equal to ID_NULL means setTitleAndGravity was never called, so the
                    // title's alignment follows the configured buttons.
                    if (params.titleRes == Resources.ID_NULL) {// 无位置类型时的判断
                        // 无位置类型，右侧无按钮、icon、不加左右两侧布局
                        if (SheetVersionUtils.isNewPlatformOrVos(themeContext)) {
                            // The centered layout is chosen when either side has no button: the
                            // main side when startIconDrawable, gravity and flags are all unset,
                            // or the secondary side when endIconDrawable, padding and style are
                            // all unset. The left-aligned layout is used only when both sides
                            // carry something. For example, setMainButton alone still yields the
                            // centered title.
                            if ((params.startIconDrawable == null && params.gravity == Resources.ID_NULL && params.flags == 0)
                                    || (params.endIconDrawable == null && params.padding == Resources.ID_NULL && params.style == 0)) {
                                titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                            } else {
                                titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                            }
                        } else if (SheetVersionUtils.isVosRomEqualSix(themeContext)) {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);
                        } else {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);
                        }
                    } else {
                        if (SheetVersionUtils.isNewPlatformOrVos(themeContext)) {
                            // With an explicit gravity, only START or LEFT select the left-aligned
                            // layout. Any other value, such as CENTER, gives the centered one.
                            if (params.titleRes == Gravity.START || params.titleRes == Gravity.LEFT) {
                                titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                            } else {
                                titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                            }
                        } else if (SheetVersionUtils.isVosRomEqualSix(themeContext)) {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);
                        } else {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);
                        }
                    }
                } else {
                    // The image and description views have night mode switched off, so their
                    // colors come only from applyColors.
                    titleView = getLayoutInflater().inflate(SheetVersionUtils.isNewPlatformOrVos(themeContext) ? R.layout.torviria_sheet_title_image_left_rom14_0 : R.layout.torviria_sheet_title_image_left_fos15_0, null, false);
                    titleImage = titleView.findViewById(R.id.sheet_dialog_title_image);
                    VReflectionUtils.setNightMode(titleImage, 0);
                    descriptionText = titleView.findViewById(R.id.sheet_dialog_title_description);
                    VReflectionUtils.setNightMode(descriptionText, 0);
                    VTextWeightUtils.setTextWeight55(descriptionText);
                }
            }

            this.titleGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // Every layout chosen above must contain drag_hot and divider, because handleBar and
            // divider are used below without null checks. The button and text views are looked up
            // the same way and may be absent in some layouts.
            titleContainer = titleView.findViewById(R.id.sheet_dialog_title_container);
            buttonContainer = titleView.findViewById(R.id.sheet_btn);
            handleBar = titleView.findViewById(R.id.drag_hot);
            if (hideHandleBar) handleBar.setVisibility(View.GONE);

            // Toggles only between states 3 and 4. A tap while the sheet is in any other state,
            // such as 6, does nothing.
            handleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleClickMode == 1) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().animateToState(3);
                        } else if (getBehavior().getState() == 3) {
                            getBehavior().animateToState(4);
                        }
                    }
                }
            });
            // getBehavior guarantees the behavior exists, since the container is built before this
            // method runs.
            handleBar.setBehavior(getBehavior());
            divider = titleView.findViewById(R.id.divider);
            divider.setFollowColor(false);
            // 按钮
            // 获取ROM版本
            VRomVersionUtils.getMergedRomVersion(themeContext);
            mainButton = titleView.findViewById(R.id.sheet_dialog_main_button);
            secondaryButton = titleView.findViewById(R.id.sheet_dialog_secondary_button);
            closeButton = titleView.findViewById(R.id.sheet_dialog_close_button);

            titleText = titleView.findViewById(R.id.sheet_dialog_title);

            // 字重设置
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(titleText, 500);
            } else {
                VTextWeightUtils.setTextWeight75(titleText);
            }

            // 标题字体大小调整
            if (SheetVersionUtils.isNewPlatformOrVos(themeContext)) {
                // Sizes are in sp and applied only on the new platform family: 18 on pads,
                // otherwise 17 and 12 or 16 and 11 depending on the version check. Other platforms
                // keep the sizes from the layout XML.
                if (VDeviceUtils.isPad()) {
                    // 平板sp
                    titleText.setTextSize(18);
                } else {
                    if (SheetVersionUtils.isVosRomAboveSix(themeContext)) {
                        titleText.setTextSize(17);
                        if (descriptionText != null) {
                            descriptionText.setTextSize(12);
                        }
                    } else {
                        titleText.setTextSize(16);
                        if (descriptionText != null) {
                            descriptionText.setTextSize(11);
                        }
                    }
                }
            }
            // 关闭夜间模式
            VReflectionUtils.setNightMode(titleText, 0);

            // Applied through reflection, so night-mode darkening does not override the close
            // button's own themed icon.
            setViewNightMode(closeButton, 0);
            // Default close action. cancel() animates the sheet out rather than dismissing at
            // once. setCloseButtonListener can replace this listener later.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        cancel();
                    }
                }
            });
            // Reuses the platform's "dismiss_action" string as the close button's spoken label. A
            // lookup that returns 0 or less leaves the description unset.
            int resId = VGlobalThemeUtils.getGlobalIdentifier(themeContext, "dismiss_action", "string", "android");
            if (resId > 0) {
                closeButton.setContentDescription(getContext().getString(resId));
            }

            // Screen readers hear the explicit content description when one exists, otherwise the
            // title text.
            if (handleBar != null) {
                if (params.contentDescription != null) {
                    handleBar.setContentDescription(params.contentDescription);
                } else if (params.title != null) {
                    handleBar.setContentDescription(params.title);
                }
            }

            if (params.title != null) {
                if (titleText != null) {
                    titleText.setText(params.title);
                }
            }

            if (params.subtitle != null) {
                if (descriptionText != null) {
                    descriptionText.setText(params.subtitle);
                }
            }

            // iconDrawable and type can both be set. type is applied afterwards, so its resource
            // background replaces the drawable when both are present.
            if (params.iconDrawable != null) {
                if (titleImage != null) {
                    titleImage.setVisibility(View.VISIBLE);
                    titleImage.setBackground(params.iconDrawable);
                }
            }

            if (params.type != Resources.ID_NULL) {
                if (titleImage != null) {
                    titleImage.setVisibility(View.VISIBLE);
                    titleImage.setBackgroundResource(params.type);
                }
            }

            // The main button's background is applied in order: startIconDrawable, then the
            // flags/iconSize resource, then params.gravity. The last one present wins.
            if (params.startIconDrawable != null) {
                if (mainButton != null) {
                    mainButton.setVisibility(View.VISIBLE);
                    mainButton.setBackground(params.startIconDrawable);
                }
            }

            // With flags set on the domestic style 16 path, only visibility is set here. The
            // symbol background is drawn later by applyColors through applyButtonBackground.
            if (params.flags != 0 && params.iconSize != Resources.ID_NULL && mainButton != null && VRomVersionUtils.isDomesticStyle16(themeContext)) {
                mainButton.setVisibility(View.VISIBLE);
            } else if (params.iconSize != Resources.ID_NULL) {
                if (mainButton != null) {
                    mainButton.setVisibility(View.VISIBLE);
                    mainButton.setBackgroundResource(params.iconSize);
                }
            }

            // params.gravity holds the resource id stored by setMainButton. mainButton is used
            // without a null check here, so the chosen layout must contain the main button
            // whenever setMainButton was called.
            if (params.gravity != Resources.ID_NULL) {
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setBackgroundResource(params.gravity);
            }

            if (mainButton != null) {
                // params.startClickListener is read at click time, so the listener current at the
                // moment of the click is called, with the dialog as its argument.
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (params.startClickListener != null) {
                            params.startClickListener.onClick(VBottomSheetDialog.this);
                        }
                    }
                });
            }

            if (params.endIconDrawable != null) {
                if (secondaryButton != null) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackground(params.endIconDrawable);
                }
            }

            // Same order as the main button: endIconDrawable, then the style/leftIconSize
            // resource, then params.padding, which is applied last and wins.
            if (params.style != 0 && params.leftIconSize != 0 && secondaryButton != null && VRomVersionUtils.isDomesticStyle16(themeContext)) {
                secondaryButton.setVisibility(View.VISIBLE);
            } else if (params.leftIconSize != Resources.ID_NULL) {
                if (secondaryButton != null) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackgroundResource(params.leftIconSize);
                }
            }

            if (params.padding != Resources.ID_NULL) {
                if (secondaryButton != null) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackgroundResource(params.padding);
                }
            }

            if (secondaryButton != null) {
                // Forwards to params.endClickListener at click time, passing the dialog.
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (params.endClickListener != null) {
                            params.endClickListener.onClick(VBottomSheetDialog.this);
                        }
                    }
                });
            }

            // 当标题过长时居中
            if (params.subtitle != null && titleImage != null && (params.title != null && params.title.length() > 8)) {
                // When a subtitle, an image and a title longer than 8 characters all exist, the
                // image is centered vertically in its parent. For example, a 12-character title
                // gets the rule and an 8-character one does not. The cast requires the image's
                // parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reads the global animator duration scale. "0" or "0.0" returns true. A missing setting gives
     * null, which makes parseFloat throw; that is caught and the method returns false, so the
     * entry animation still plays.
     */
    private boolean isAnimationDisabled() {
        final String durationScale = Settings.Global.getString(themeContext.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
        try {
            final float scale = Float.parseFloat(durationScale);
            return scale == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Always false unless responsiveEnabled. Otherwise it requires a non-null state that has state
     * 1 or 4 and a height type of 128. onResponsiveLayout uses it to hide the title texts.
     */
    private boolean isCompactLayout(ResponsiveState state) {
        if (!responsiveEnabled) return false;
        return state != null
                && (state.hasState(1)
                || state.hasState(4))
                && state.getHeightType() == 128;
    }

    /**
     * Reapplies every theme-dependent color and drawable. It runs once when the content is built
     * and again on each ui-mode change, with resources taken from themeContext. A custom exit tint
     * set through setCloseButtonColor is restored instead of the default icon.
     */
    private void applyColors(Resources resources) {
        if (titleText != null) titleText.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        if (descriptionText != null) {
            if (SheetVersionUtils.isVosRomEqualSix(themeContext) || SheetVersionUtils.isVosRomAboveSix(themeContext)) {
                descriptionText.setTextColor(themeContext.getResources().getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                descriptionText.setTextColor(themeContext.getResources().getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
        }
        if (handleBar != null) {
            if (SheetVersionUtils.isNewPlatformOrVos(themeContext)) {
                handleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                handleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }
        }
        if (closeButton != null) {
            if (hasCustomExitIcon) {
                setCloseButtonColor(exitIconColor);
            } else {
                int resId = Resources.ID_NULL;
                if (SheetVersionUtils.isNewPlatformOrVos(themeContext)) {
                    // Picks the exit icon. On the new platform, version 14.0 or below uses the
                    // rom14 icon; newer versions use the rom15 icon, with a 30 dp icon view when
                    // the above-six check passes.
                    if (SheetVersionUtils.isNewPlatform() && VRomVersionUtils.getMergedRomVersion(themeContext) <= 14.0f) {
                        resId = R.drawable.torviria_sheet_exit_rom14_0;
                    } else {
                        if (SheetVersionUtils.isVosRomAboveSix(themeContext)) {
                            final ViewGroup.LayoutParams layoutParams = closeButton.getButtonIcon().getLayoutParams();
                            layoutParams.width = VPixelUtils.dp2Px(30);
                            layoutParams.height = VPixelUtils.dp2Px(30);
                            closeButton.getButtonIcon().setLayoutParams(layoutParams);
                        }
                        resId = R.drawable.torviria_sheet_exit_rom15_0;
                    }
                    // With a global theme the plain drawable is used. On domestic style 16 the
                    // icon is drawn as a symbol, from params.mode when set or otherwise from the
                    // fixed id 1060978 with the slide toolbar type. In all other cases the plain
                    // drawable is used.
                    if (VGlobalThemeUtils.isApplyGlobalTheme(themeContext)) {
                        closeButton.setBackground(resources.getDrawable(resId));
                    } else {
                        if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                            if (params.mode != 0) {
                                applyButtonBackground(closeButton, params.mode, params.rightSymbolType, params.rightColorType, resId, Resources.ID_NULL, resources);
                            } else {
                                applyButtonBackground(closeButton, 1060978, SymbolType.VTOOLBAR_ICON_SLIDE,
                                        ColorType.ICON_G2, resId, Resources.ID_NULL, resources);
                            }
                        } else {
                            closeButton.setBackground(resources.getDrawable(resId));
                        }
                    }
                } else if (SheetVersionUtils.isVosRomEqualSix(themeContext)) {
                    resId = R.drawable.torviria_sheet_exit_fos15_0;
                    closeButton.setBackground(resources.getDrawable(resId));
                } else {
                    resId = R.drawable.torviria_sheet_exit_fos14_0;
                    closeButton.setBackground(resources.getDrawable(resId));
                }
            }
        }
        // Same priority as in inflateTitleLayout: a params.gravity resource beats the flags
        // symbol, which is used only together with a non-null iconSize.
        if (mainButton != null) {
            if (params.gravity != Resources.ID_NULL) {
                mainButton.setBackground(themeContext.getResources().getDrawable(params.gravity));
            } else if (params.flags != 0 && params.iconSize != Resources.ID_NULL) {
                if (VGlobalThemeUtils.isApplyGlobalTheme(themeContext)) {
                    mainButton.setBackground(resources.getDrawable(params.iconSize));
                } else if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                    mainButton.setClipToPadding(false);
                    applyButtonBackground(mainButton, params.flags, params.symbolType, params.colorType, params.iconSize, Resources.ID_NULL, resources);
                } else {
                    mainButton.setBackground(resources.getDrawable(params.iconSize));
                }
            }
        }
        // Mirrors the main button, with padding taking priority over the style/leftIconSize
        // symbol.
        if (secondaryButton != null) {
            if (params.padding != Resources.ID_NULL) {
                secondaryButton.setBackground(themeContext.getResources().getDrawable(params.padding));
            } else if (params.style != 0 && params.leftIconSize != Resources.ID_NULL) {
                if (VGlobalThemeUtils.isApplyGlobalTheme(themeContext)) {
                    secondaryButton.setBackground(resources.getDrawable(params.leftIconSize));
                } else if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                    applyButtonBackground(secondaryButton, params.style, params.leftSymbolType, params.leftColorType, params.leftIconSize, Resources.ID_NULL, resources);
                } else {
                    secondaryButton.setBackground(resources.getDrawable(params.leftIconSize));
                }
            }
        }
    }

    /**
     * Reflective call to View.setNightMode(int). Any failure, including a platform without that
     * method, is swallowed, and the view simply keeps its default behavior.
     */
    private void setViewNightMode(View view, int mode) {
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Method method = viewClass.getDeclaredMethod("setNightMode", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(view, mode);
        } catch (Exception e) {
        }
    }

    /**
     * Uses SymbolManager only when it is supported, the id is valid and the symbol version is
     * above 1. The icon is sized first, then the symbol is applied with defaultRes as its
     * fallback; a non-null offsetRes also sets color slot 0. Otherwise the plain defaultRes
     * drawable is used. If SymbolManager's class cannot load, the error is caught and the button
     * keeps its current background.
     */
    private void applyButtonBackground(VHotspotButton button, final int iconRes, final SymbolType symbolType, final ColorType colorType, final int defaultRes, final int offsetRes, Resources resources) {
        try {
            if (SymbolManager.isSupported() && SymbolManager.isSymbolValid(iconRes) && SymbolManager.getSymbolVersion() > 1) {
                applyIconSize(button, iconRes, symbolType);
                if (offsetRes != Resources.ID_NULL) {
                    SymbolManager.getInstance().apply(button, new SymbolManager.IconBuilder().setSymbolId(iconRes).setSymbolType(symbolType).setColorType(colorType).setThemeEnabled(true).setColor(0, offsetRes).setStyle(VRomVersionUtils.isOverSeas() ? 3 : 4).setDefaultDrawable(defaultRes));
                } else {
                    SymbolManager.getInstance().apply(button, new SymbolManager.IconBuilder().setSymbolId(iconRes).setSymbolType(symbolType).setColorType(colorType).setThemeEnabled(true).setStyle(VRomVersionUtils.isOverSeas() ? 3 : 4).setDefaultDrawable(defaultRes));
                }
            } else {
                button.setBackground(resources.getDrawable(defaultRes));
            }
        } catch (NoClassDefFoundError ignored) {

        }
    }

    /**
     * Assembles the content in a fixed order: container, child view, title, colors, then the
     * sheet's card style and color. Colors must be applied after inflateTitleLayout, because it
     * creates the views they style.
     */
    private View createContentView(int resId, @Nullable View childView, @Nullable ViewGroup.LayoutParams params) {
        ensureBottomSheetView();
        final CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        if (resId != 0 && childView == null) {
            childView = getLayoutInflater().inflate(resId, coordinator, false);
        }
        inflateTitleLayout();
        final Resources resources = themeContext.getResources();
        applyColors(resources);

        // 底板圆角配置
        bottomSheetLayout.setBackgroundCardStyle(cardStyleEnabled);
        bottomSheetLayout.refreshColor();

        // Clearing first means a second applyContentView rebuilds the sheet instead of stacking
        // another title and child on top.
        bottomSheetLayout.removeAllViews();
        if (titleView != null) bottomSheetLayout.addView(titleView);
        if (params == null) {
            bottomSheetLayout.addView(childView);
        } else {
            bottomSheetLayout.addView(childView, params);
        }

        if (!touchOutsideDisabled) {
            touchOutsideView = coordinator.findViewById(R.id.touch_outside);

            // A tap outside cancels only when the dialog is cancelable, currently showing, and
            // close-on-touch-outside is enabled by the theme or by setCanceledOnTouchOutside.
            touchOutsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelable && isShowing() && isCloseOnTouchOutside()) {
                        cancel();
                    }
                }
            });
        }
        // 添加抽屉气泡的无障碍事件委托，点击后关闭抽屉
        ViewCompat.setAccessibilityDelegate(
                bottomSheetLayout,
                new AccessibilityDelegateCompat() {
                    // The accessibility dismiss action is offered only while cancelable.
                    // performAccessibilityAction below handles it by calling cancel, so it gets
                    // the same animated exit as the close button.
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
                    public boolean performAccessibilityAction(
                            View host, int action, Bundle args) {
                        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                            cancel();
                            return true;
                        }
                        return super.performAccessibilityAction(host, action, args);
                    }
                });
        // Returning true consumes every touch that lands on the sheet itself, so the sheet's own
        // onTouchEvent is skipped and those touches are not passed up to its parents.
        bottomSheetLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return container;
    }

    /**
     * The one step that puts the sheet into the dialog. Call it after all setters and before show,
     * because onCreate and onStart rely on the views it creates. It uses the custom view and
     * layout params recorded in params.
     */
    public void applyContentView() {
        super.setContentView(createContentView(0, params.customView, params.layoutParams));
    }

    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            ensureBottomSheetView();
        }
        return behavior;
    }


    public VHotspotButton getCloseButton() {
        return closeButton;
    }


    public boolean isDraggable() {
        return draggable;
    }

    public VHotspotButton getMainButton() {
        return mainButton;
    }

    /**
     * True only when accessibility is enabled and touch exploration is on. When that holds,
     * onCreate sets the window title that screen readers announce.
     */
    boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) themeContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    private boolean needsThemeRefresh = false;
    /**
     * Nothing happens unless autoNightMode is on and the ui mode really changed. It then refreshes
     * the responsive state, reapplies the blur settings and colors, and resets the scrim. For
     * example, night mode gives (int)(0.6 * 256) = 153 and day mode gives 76. The blur clip is
     * updated on every call.
     */
    public void onUiModeChanged(Configuration newConfig) {
        final int newUiMode = newConfig.uiMode;
        if (autoNightMode && uiMode != newUiMode) {
            responsiveManager.refreshState(newConfig);
            uiMode = newUiMode;
            final Resources resources = themeContext.getResources();
            if (bottomSheetLayout != null) {
                bottomSheetLayout.refreshColor();
                if (blurEnabled) {
                    if (hasBlurNightMode) bottomSheetLayout.setBlurNightMode(blurNightMode);
                    if (hasBlurContentType) bottomSheetLayout.setBlurContentType(blurContentType);
                    bottomSheetLayout.setBlurWindow(true);
                    bottomSheetLayout.setBlurType(blurType);
                    bottomSheetLayout.setBlurEnable(blurEnabled);
                }
            }
            applyColors(resources);
            // 同步监听夜间模式切换，更新scrim透明度
            if (!darkStatusBar && scrimDrawable != null) {
                scrimAlpha = (int) ((autoNightMode ? (VThemeIconUtils.isNightMode(themeContext) ? 0.6f : 0.3f) : defaultScrimAlpha) * 256);
                scrimDrawable.setAlpha(scrimAlpha);
            }
        }
        // behavior is safe to use here, because a non-null bottomSheetLayout implies
        // ensureBottomSheetView already created the behavior.
        if (bottomSheetLayout != null) {
            bottomSheetLayout.updateBlurClip(behavior.isBlurClipEnabled());
        }
    }

    /**
     * Applies params.position as the width and params.maxLines as the gravity, keeping
     * windowHeight. It does nothing until the container exists or while there is no window.
     */
    public void updateWindowLayout() {
        if (bottomSheetLayout != null) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(params.position, windowHeight);
                window.setGravity(params.maxLines);
            }
        }
    }

    /**
     * No null check, so the behavior must already exist: call it after getBehavior or
     * applyContentView.
     */
    public void addBehaviorCallback() {
        behavior.addBottomSheetCallback(behaviorCallback);
    }

    /** Takes the dialog's own state callback off the behavior (a host that hides the sheet itself). */
    public void removeBehaviorCallback() {
        if (behavior != null) {
            behavior.removeBottomSheetCallback(behaviorCallback);
        }
    }

    /**
     * Stores 1 as the window gravity and MATCH_PARENT as the width, clears the customized flag on
     * the behavior, and applies both at once if the sheet is already built.
     */
    public void setFullWidthSheet() {
        this.params.maxLines = 1;
        this.params.position = ViewGroup.LayoutParams.MATCH_PARENT;
        getBehavior().setWindowLayoutCustomized(false);
        updateWindowLayout();
    }

    public void setCardStyleEnabled(boolean enabled) {
        this.cardStyleEnabled = enabled;
    }

    /**
     * Replaces the close button's default listener only when the button already exists, so call it
     * after applyContentView. The given listener runs first, then the dialog cancels if it is
     * still showing.
     */
    public void setCloseButtonListener(final View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);

                    if (isShowing()) {
                        cancel();
                    }
                }
            });
        }
    }

    /**
     * Tints the uncolored exit icon. It also records the color so applyColors re-tints the icon
     * after a theme change instead of restoring the default. The resource has to be a
     * VectorDrawable for the cast to succeed.
     */
    public void setCloseButtonColor(int color) {
        if (closeButton != null) {
            VectorDrawable drawable = (VectorDrawable) themeContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (drawable != null) {
                drawable.setTint(color);
                closeButton.setBackground(drawable);
                hasCustomExitIcon = true;
                exitIconColor = color;
            }
        }
    }

    /**
     * Stored in params and shown only when the title layout is built. It also decides between the
     * text-only and image title layouts.
     */
    public void setDescription(String description) {
        this.params.subtitle = description;
    }

    /**
     * Applied directly to the behavior, building it if needed, so it takes effect at once.
     */
    public void setBehaviorDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * Builds the container if needed so the setting can be applied before the content is set.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (bottomSheetLayout == null) {
            ensureBottomSheetView();
        }
        bottomSheetLayout.setFollowSystemColor(followSystemColor);
    }

    public void setAutoNightMode(boolean enabled) {
        autoNightMode = enabled;
    }

    /**
     * isExiting is true only while the scrim exit fade runs. isAttached is true between
     * onAttachedToWindow and onDetachedFromWindow. cancel and dismiss do nothing while it is
     * false.
     */
    private boolean isExiting = false, isAttached = false;
    @Override
    public void cancel() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBottomSheetDialog", "cancel" + isAttached);
        }
        if (!isAttached) {
            return;
        }
        // 退出动画期间申请刷新率
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            long refreshId = RefreshRateRequester.acquire("Animation", "VSheetDialogExit for SystemAnimation", -1, 0, 500, 0, 0,
                    0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + refreshId);
            }
            if (refreshId != -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(refreshId);
                    }
                }, 650);
            }
        }
        final VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        if (behavior.getState() != 5) {
            behavior.setState(5);
        } else if (!isExiting) {
            // Hides the sheet before Dialog.cancel so it does not flash at its resting position
            // while the window goes away.
            bottomSheetLayout.setVisibility(View.INVISIBLE);
            getBehavior().setSheetVisibility(View.INVISIBLE);
            super.cancel();
        }
        // Cleared so a later back press cannot try to restore a state on a closing dialog.
        backToPreviousState = false;
    }

    /**
     * Stores the background resource in params.gravity and the listener in
     * params.startClickListener. Both take effect when applyContentView builds the title.
     */
    public void setMainButton(int resourceId, SheetButtonListener leftClickListener) {
        this.params.gravity = resourceId;
        this.params.startClickListener = leftClickListener;
    }

    @Override
    public void dismiss() {
        if (!isAttached) {
            return;
        }
        bottomSheetLayout.setVisibility(View.INVISIBLE);
        getBehavior().setSheetVisibility(View.INVISIBLE);
        scrimAlpha = 0;
        scrimDrawable.setAlpha(scrimAlpha);
        super.dismiss();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (isPad && !getBehavior().isDragging()) {
            if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                final int action = ev.getAction();
                if (action == MotionEvent.ACTION_HOVER_ENTER
                        || action == MotionEvent.ACTION_HOVER_MOVE
                        || action == MotionEvent.ACTION_HOVER_EXIT) {
                    touchDragHelper.dispatchHover(ev);
                }
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPad && !getBehavior().isDragging()) {
            if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                final int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE
                        || action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL) {
                    touchDragHelper.dispatchTouch(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stored in params.maxLines and applied by onCreate or updateWindowLayout. It marks the window
     * layout as customized on the behavior.
     */
    public void setWindowGravity(int gravity) {
        this.params.maxLines = gravity;
        getBehavior().setWindowLayoutCustomized(true);
    }

    /**
     * Stored in params.position and used as the window width in onCreate and updateWindowLayout.
     */
    public void setWindowWidth(int width) {
        this.params.position = width;
        getBehavior().setWindowLayoutCustomized(true);
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(themeContext);
    }

    public void setTitleText(String title) {
        this.params.title = title;
    }

    /**
     * params.titleRes holds the gravity; inflateTitleLayout uses it to choose between the
     * left-aligned and centered title layouts.
     */
    public void setTitleAndGravity(String title, int gravity) {
        this.params.title = title;
        this.params.titleRes = gravity;
    }

    /**
     * Reads windowCloseOnTouchOutside from the dialog's theme once, defaulting to true, and caches
     * it. setCanceledOnTouchOutside marks the value as read, so an explicit call always beats the
     * theme.
     */
    boolean isCloseOnTouchOutside() {
        if (!touchOutsideAttrRead) {
            final TypedArray closeOnTouchOutsideAttr = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            closeOnTouchOutside = closeOnTouchOutsideAttr.getBoolean(0, true);
            closeOnTouchOutsideAttr.recycle();
            touchOutsideAttrRead = true;
        }
        return closeOnTouchOutside;
    }

    /**
     * Idempotent while a fade-out is running. It cancels any fade-in and animates alpha from its
     * current value to 0 over 300 ms. isExiting stays true for that time, which blocks cancel's
     * final step. The end listener then calls cancel again so the dialog closes once the scrim is
     * clear. With darkStatusBar nothing is animated.
     */
    public void fadeOutScrim() {
        if (scrimExitAnimator != null && scrimExitAnimator.isRunning()) {
            return;
        }
        if (scrimEnterAnimator != null && scrimEnterAnimator.isRunning()) {
            scrimEnterAnimator.cancel();
        }
        if (!darkStatusBar) {
            scrimExitAnimator = ValueAnimator.ofInt(scrimAlpha, 0);
            scrimExitAnimator.setDuration(300L);
            scrimExitAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            scrimExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrimAlpha = (int) scrimExitAnimator.getAnimatedValue();
                    scrimDrawable.setAlpha(scrimAlpha);
                }
            });
            scrimExitAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isExiting = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isExiting = false;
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
            scrimExitAnimator.start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        final Window window = getWindow();
        if (window != null) {
            final boolean immersiveEnabled = immersive;
            if (container != null) container.setFitsSystemWindows(!immersiveEnabled);
            if (coordinatorLayout != null)
                coordinatorLayout.setFitsSystemWindows(!immersiveEnabled);
            if (immersiveEnabled) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= lightNavigationBar ?
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                window.getDecorView().setSystemUiVisibility(flags);
                window.setNavigationBarColor(Color.TRANSPARENT);
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBottomSheetDialog", "onBackPressed" + backToPreviousState + currentState);
        }
        if (closeButton != null && closeButton.getVisibility() == View.GONE && !cancelable) {
            if (getBehavior().getState() != 4) {
                getBehavior().setState(4);
            } else {
                super.onBackPressed();
            }
        } else {
            if (backToPreviousState && currentState != 4) {
                getBehavior().setState(stateBeforeDrag);
                backToPreviousState = false;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        this.responsiveState = state;
        if (behavior != null) {
            behavior.setResponsiveState(state);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        responsiveManager.refreshState(newConfig);
        final int newUiMode = newConfig.uiMode;
        if (autoNightMode && uiMode != newUiMode) {
            uiMode = newUiMode;
            final Resources resources = themeContext.getResources();
            if (bottomSheetLayout != null) {
                bottomSheetLayout.refreshColor();
                if (blurEnabled) {
                    if (hasBlurNightMode) bottomSheetLayout.setBlurNightMode(blurNightMode);
                    if (hasBlurContentType) bottomSheetLayout.setBlurContentType(blurContentType);
                    bottomSheetLayout.setBlurWindow(true);
                    bottomSheetLayout.setBlurType(blurType);
                    bottomSheetLayout.setBlurAutoClipToOutline(behavior.isBlurClipEnabled());
                    bottomSheetLayout.setBlurEnable(blurEnabled);
                }
            }
            applyColors(resources);
            // 同步监听夜间模式切换，更新scrim透明度
            if (!darkStatusBar && scrimDrawable != null) {
                scrimAlpha = (int) ((autoNightMode ? (VThemeIconUtils.isNightMode(themeContext) ? 0.6f : 0.3f) : defaultScrimAlpha) * 256);
                scrimDrawable.setAlpha(scrimAlpha);
            }
        }
        if (bottomSheetLayout != null) {
            bottomSheetLayout.updateBlurClip(behavior.isBlurClipEnabled());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        if (window != null) {
            if (!darkStatusBar) {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status bar color
                // to take effect.
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.setStatusBarColor(Color.BLACK);
            }
            if (isAccessibilityEnabled()) {
                if (!VStringUtils.isEmpty(windowTitle)) {
                    window.setTitle(windowTitle);
                } else {
                    final int titleId = getContext().getResources().getIdentifier("popup_window_default_title", "string", "android");
                    if (titleId != Resources.ID_NULL) {
                        window.setTitle(getContext().getString(titleId));
                    }
                }
            }
            // bottomSheetLayout is used without a null check here, so immersiveMode requires
            // applyContentView to have run before show.
            if (immersiveMode) {
                bottomSheetLayout.setWindowImmersive();
                getBehavior().setWindowImmersive();
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            getBehavior().setImmersive(immersive);
            getBehavior().setSwipeable(swipeable);

            // Window size and gravity are applied in two rounds. The params values set later
            // (maxLines as gravity, position as width) overwrite windowWidth and windowGravity.
            window.setLayout(windowWidth, windowHeight);
            window.setSoftInputMode(softInputMode);

            if (windowGravity != -1) {
                window.setGravity(windowGravity);
            }

            window.setDimAmount(0f);
            window.setWindowAnimations(Resources.ID_NULL);

            window.setGravity(params.maxLines);
            window.setLayout(params.position, windowHeight);

            // Starts transparent; onStart fades it in, or sets it directly when animations are
            // skipped.
            scrimDrawable.setAlpha(0);
            window.setBackgroundDrawable(scrimDrawable);
            isPad = VDeviceUtils.isPad();
            if (isPad) {
                final ViewGroup root = (ViewGroup) window.getDecorView();
                touchDragHelper.attach(root, themeContext);

                // The three lists are paired by index: handle bar 60 by 20, then close, main and
                // secondary buttons at 36 by 36 each, registered with the title container and a
                // value of 8.
                final List<View> buttonViews = new ArrayList<>();
                final List<Integer> buttonWidth = new ArrayList<>();
                final List<Integer> buttonHeight = new ArrayList<>();
                buttonViews.add(handleBar);
                buttonViews.add(closeButton);
                buttonViews.add(mainButton);
                buttonViews.add(secondaryButton);
                buttonWidth.add(60);
                buttonWidth.add(36);
                buttonWidth.add(36);
                buttonWidth.add(36);
                buttonHeight.add(20);
                buttonHeight.add(36);
                buttonHeight.add(36);
                buttonHeight.add(36);
                // 将按钮注册到拖动组件中
                touchDragHelper.addTargets(titleContainer, buttonViews, buttonWidth, buttonHeight, 8);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isResponsive) {
        this.responsiveState = responsiveState;
        VLogUtils.d("VBottomSheetDialog", "onResponsiveLayout");
        if (behavior != null) {
            behavior.setResponsiveState(responsiveState);
        }
        if (titleView != null) {
            if (isCompactLayout(responsiveState)) {
                if (titleText != null) {
                    titleText.setVisibility(View.INVISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private SpringAnimation enterSpring;
    @Override
    protected void onStart() {
        super.onStart();
        if (SheetVersionUtils.isOldPlatform()) {
            blurEnabled = false;
        }
        VLogUtils.i("VBottomSheetDialog", "bottomsheetdialog onStart");
        if (listenConfigChanges && themeContext != null && themeContext.getApplicationContext() != null) {
            themeContext.registerComponentCallbacks(this);
        }
        if (behavior != null && behavior.getState() == 5) {
            behavior.setStateInternal(4);
        }
        if (bottomSheetLayout != null) {
            if (blurEnabled) {
                if (hasBlurNightMode) bottomSheetLayout.setBlurNightMode(blurNightMode);
                if (hasBlurContentType) bottomSheetLayout.setBlurContentType(blurContentType);
                bottomSheetLayout.setBlurWindow(true);
                bottomSheetLayout.setBlurType(blurType);
                bottomSheetLayout.setBlurAutoClipToOutline(behavior.isBlurClipEnabled());
                bottomSheetLayout.setBlurEnable(blurEnabled);
            }
            // When system animations are off or skipEnterAnimation is set, the sheet becomes
            // visible in place, and the scrim jumps straight to its final alpha, 76 in day mode.
            if (isAnimationDisabled() || skipEnterAnimation) {
                getBehavior().onSheetShown();
                bottomSheetLayout.setVisibility(View.VISIBLE);
                getBehavior().setSheetVisibility(View.VISIBLE);
                // 同步设置scrim颜色，与入场动画效果一致
                if (!darkStatusBar) {
                    scrimAlpha = (int) ((autoNightMode ? (VThemeIconUtils.isNightMode(themeContext) ? 0.6f : 0.3f) : defaultScrimAlpha) * 256);
                    scrimDrawable.setAlpha(scrimAlpha);
                }
            } else {
                    // Waits for a layout pass so the parent height and the sheet's top are known.
                    // The listener removes itself first, so the entry is set up only once.
                    bottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VLogUtils.i("VBottomSheetDialog", "bottomsheetdialog layout success");
                        bottomSheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final int windowHeight = ((View) bottomSheetLayout.getParent()).getHeight();
                        final int offsetY0 = bottomSheetLayout.getTop();
                        enterSpring = new SpringAnimation(bottomSheetLayout, DynamicAnimation.TRANSLATION_Y, 0);
                        // Starts the sheet just below the screen and springs it to 0. For example,
                        // a 2000 px parent with the sheet's top at 1200 gives a start offset of
                        // 800. A damping ratio of 1.1 is above 1, so the sheet settles without
                        // bouncing.
                        enterSpring.setStartValue(windowHeight - offsetY0);
                        enterSpring.getSpring().setStiffness(800.0f);
                        enterSpring.getSpring().setDampingRatio(1.1f);
                        enterSpring.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                            @Override
                            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                                // Reports the visible top, layout top plus translation, so
                                // behavior listeners follow the animation. The sheet is made
                                // visible on the first frame if it is not already.
                                getBehavior().dispatchOnSlide((int)(bottomSheetLayout.getTop() + value));
                                if (bottomSheetLayout.getVisibility() != View.VISIBLE) {
                                    bottomSheetLayout.setVisibility(View.VISIBLE);
                                    getBehavior().setSheetVisibility(View.VISIBLE);
                                }
                            }
                        });
                        enterSpring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                                // The behavior learns the sheet is fully shown only now. Pad hover
                                // targets are remeasured because the buttons have just reached
                                // their final positions.
                                getBehavior().onSheetShown();
                                if (isPad) {
                                    if (handleBar != null) {
                                        touchDragHelper.updateTargets(handleBar);
                                    }
                                    touchDragHelper.updateAllTargets();
                                }
                            }
                        });
                        // Applied right away so the first drawn frame already has the sheet off
                        // screen, before the posted spring starts.
                        bottomSheetLayout.setTranslationY(windowHeight - offsetY0);
                        boolean needFadeScrim = false;
                        if (!darkStatusBar) {
                            float alpha = 0.3f;
                            if (autoNightMode) {
                                alpha = VThemeIconUtils.isNightMode(themeContext) ? 0.6f : 0.3f;
                            } else {
                                alpha = defaultScrimAlpha;
                            }
                            // Fades from the current alpha to the target: 153 at night or 76 in
                            // day mode when autoNightMode is on, otherwise defaultScrimAlpha times
                            // 256. It starts 50 ms after the spring.
                            scrimEnterAnimator = ValueAnimator.ofInt(scrimAlpha, (int) (alpha * 256));
                            scrimEnterAnimator.setDuration(300L);
                            scrimEnterAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                            scrimEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    scrimAlpha = (int) scrimEnterAnimator.getAnimatedValue();
                                    scrimDrawable.setAlpha(scrimAlpha);
                                }
                            });
                            scrimEnterAnimator.setStartDelay(50);
                            needFadeScrim = true;
                        }
                        /* 入场优化在ROM15跟vos6上生效 */
                        if ((VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                                || VRomVersionUtils.isGreaterThanVos6_0(themeContext)) {
                            long refreshId = RefreshRateRequester.acquire("Animation", "VSheetDialogEnter for SystemAnimation",
                                    -1, 0, 500, 0, 0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + refreshId);
                            }
                            if (refreshId != -1) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RefreshRateRequester.release(refreshId);
                                    }
                                }, 650);
                            }
                        }
                        final boolean animate = needFadeScrim;
                        // Posting starts the spring and scrim after the current layout pass
                        // finishes, with the start offset already applied.
                        bottomSheetLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                enterSpring.start();
                                if (animate) {
                                    scrimEnterAnimator.start();
                                }
                            }
                        });
                    }
                });
                // Forces a layout pass so the global-layout listener above fires even if nothing
                // else requests one.
                bottomSheetLayout.requestLayout();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listenConfigChanges && themeContext != null && themeContext.getApplicationContext() != null) {
            themeContext.unregisterComponentCallbacks(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activityContext instanceof Activity && darkStatusBar && touchOutsideDisabled) {
            return ((Activity) activityContext).dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);

        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;

            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);

        if (cancel && !cancelable) {
            cancelable = true;
        }
        closeOnTouchOutside = cancel;
        touchOutsideAttrRead = true;
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Resolved through themeContext at call time and stored in params for the title layout.
        this.params.title = themeContext.getString(titleId);
    }

    @Override
    public void show() {
        super.show();
        VLogUtils.i("VBottomSheetDialog", "bottomsheetdialog show");

        if (needsThemeRefresh && themeContext.getResources().getConfiguration().uiMode != uiMode) {
            final Resources resources = themeContext.getResources();
            uiMode = themeContext.getResources().getConfiguration().uiMode;
            if (bottomSheetLayout != null) {
                bottomSheetLayout.refreshColor();
                applyColors(resources);
            }
        }
    }

    private int titleStyle = 0;
    /**
     * Blur is on by default. onStart turns it off on old platforms, and each blur update path
     * checks it first.
     */
    private boolean blurEnabled = true;
    /**
     * Created with the constructing thread's Looper, so the dialog must be built on a thread that
     * has one. It runs the delayed refresh-rate releases.
     */
    private final Handler handler = new Handler();
    // blur and color effects
    private boolean hasBlurNightMode = false;
    private boolean blurNightMode = false;
    private int blurType = -1;
    private boolean hasBlurContentType = false;
    private int blurContentType = 0;

    public interface ViewStateMarker {
    }
}
