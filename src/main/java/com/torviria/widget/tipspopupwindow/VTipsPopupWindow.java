/*
 * Shows a tooltip bubble with an arrow in a PopupWindow beside an anchor view, sized and placed
 * from the anchor's geometry on screen. Callers set the side with setArrowGravity, build content
 * with createTipsView, then call showPointToAdaptive. That method measures the free space, sets
 * the arrow offset and text width, and passes offsets to showPointTo, which limits the height and
 * calls showAsDropDown. The show overrides register a window-attach listener that records the
 * popup's root as animatedView, may clip it to an arrow outline and starts the animation 36 ms
 * later. dismiss animates before closing, and the animating and dismissing flags block overlapping
 * show or dismiss calls.
 */
package com.torviria.widget.tipspopupwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.scrollbar.VFastScrollView;

import java.lang.reflect.Method;

/**
 * PopupWindow subclass whose fields hold both configuration (gravity, offsets, flags) and per-show
 * state (animatedView, animating, dismissing). The content container and its layout are created
 * once in the constructor and reused for every show.
 */
public class VTipsPopupWindow extends PopupWindow {
    private static final String TAG_VTIP = "VTipsPopupWindow";
    private static final String V_TAG = "vtipspopupwindow_6.0.0.15";
    /**
     * Message code handled by dismissHandler. dismiss removes queued messages with this code, so a
     * delayed dismissal cannot run after an explicit one has started.
     */
    private static final int DISMISS_HANDLER_MESSAGE = 0;
    /**
     * Upper bound in pixels for the popup's width, set from computeMaxWidth in the constructor and
     * used by every width computation in the adaptive show and update paths.
     */
    protected int screenWidthLimit;
    protected int edgeGap;
    protected int tallGap;
    /**
     * Static, so one value is shared by all instances and each constructor overwrites it. It is
     * the distance from the bubble's side edge to the arrow for corner gravities, used in
     * getArrowPoint and in the corner offset formulas.
     */
    protected static int edgeMargin;
    protected View.OnClickListener clickListener;
    /**
     * Content kind. It stays -1 until createTipsView sets 0; setContent, applyArrowOutline, the
     * attach listener and the show animation branch on the values 0 and 1.
     */
    protected int tipType = -1;
    /**
     * Width passed to the two-argument constructor; -1 means none. createTipsView copies any other
     * value into maxWidth and into the text view's maximum width.
     */
    protected int maxWidthOverride = -1;
    /**
     * Result of isFlipDisplay at construction. It only changes the elevation chosen by
     * lightSourceListener, 150 instead of 208.
     */
    protected boolean flipDisplay = false;
    /**
     * Parent of the container once the popup window is attached; it is the view that is scaled,
     * faded and clipped. It is null before attachment, and the outline step returns early while it
     * is null.
     */
    protected View animatedView;
    /**
     * Set just before the platform show call and cleared when the show animation ends, is canceled
     * or is skipped. While it is true, both show overrides do nothing.
     */
    protected boolean animating = false;
    /**
     * True from dismiss until the dismiss animation ends or is canceled. It blocks repeated
     * dismiss calls and new shows during the fade-out.
     */
    protected boolean dismissing = false;
    /**
     * Created once in the constructor. tipsLayout and contentRoot are taken from it, so all three
     * belong to the same view tree for the lifetime of this popup.
     */
    protected VTipsContainer container = null;
    protected VTipsLayout tipsLayout = null;
    protected RelativeLayout contentRoot = null;
    /**
     * Both are kept so onWindowDetached can remove the same listener instance that
     * registerAttachListener added.
     */
    protected ViewTreeObserver treeObserver = null;
    protected ViewTreeObserver.OnWindowAttachListener windowAttachListener = null;
    protected Context context;
    /**
     * Arrow side in absolute terms; setArrowGravity converts START and END to LEFT or RIGHT. The
     * switches in this class match exact values, so a combination they do not list gets no offsets
     * and no outline shape.
     */
    protected int gravity = Gravity.TOP;
    /**
     * Shift of the arrow along its edge in pixels. applyArrowDistance adds it to y for side arrows
     * and to x for top and bottom arrows when the outline is built.
     */
    protected int arrowOffset;
    protected boolean followSystemColor = true;
    protected boolean followSystemRadius = true;
    protected boolean animationDisabled = false;
    protected boolean noShadow = false;
    protected boolean ignoreRtl = false;
    protected boolean inStatusBar = false;
    /**
     * Gap in dp kept between the bubble and the window edges in the vertical fitting checks. It is
     * converted with dpToPx each time it is used.
     */
    protected int arrowMargin = 10;
    /**
     * Upper limit on the system fillet level used by getFilletRadius. setContent also passes it to
     * the container.
     */
    protected int maxFilletLevel = 2;
    /**
     * Optional view whose window x is subtracted from remainStart in the adaptive methods, so the
     * space before the anchor is measured from that view instead of from the window edge.
     */
    protected View anchorView = null;
    /**
     * Side margin in pixels kept from the window edges. 0 selects the 24 dp default, or 48 dp
     * where both sides are counted together.
     */
    protected int anchorOffset = 0;
    /**
     * Holder for the views of the current content. createTipsView sets it, and the layout, width
     * and accessibility code read it.
     */
    protected TipsPopupViewHolder viewWrap;
    /**
     * In RTL it selects how x offsets are corrected: false moves the popup left by the anchor
     * width, true adds getWidth() minus the anchor width. It also makes the adaptive methods set
     * an explicit window width when isOverSeas() is false.
     */
    protected boolean mirrored = false;
    /**
     * Extra arrow shift that the adaptive methods add on top of the arrow offset they compute.
     */
    protected int offset = 0;
    /**
     * Outline corner radius in pixels. -1 lets applyArrowOutline derive the radius from the system
     * or use the 12 dp default.
     */
    protected int fixedRadius = -1;
    protected boolean visibleOnAttach = true;
    /**
     * Installed on the outline target for content type 1 on SDK 34 and later. On each layout
     * change it sets the elevation and calls, through reflection, View methods outside the public
     * SDK that set the light source geometry and shadow alpha. If the lookup or a call throws, it
     * falls back to the resource elevation and a fixed spot shadow color and logs the error.
     */
    private final View.OnLayoutChangeListener lightSourceListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                Class<?> viewClass = Class.forName("android.view.View");
                Method setLightSourceGeometry = viewClass.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method setLightSourceAlpha = viewClass.getMethod("setLightSourceAlpha", float.class, float.class);
                v.setElevation(flipDisplay ? 150F : 208F);
                setLightSourceGeometry.setAccessible(true);
                setLightSourceGeometry.invoke(v, 0f, 0f, 10000f, (float) 2650);
                setLightSourceAlpha.setAccessible(true);
                setLightSourceAlpha.invoke(v, 0f, 0.13f);
                // Redraws the view so the new elevation and light parameters take effect.
                v.invalidate();
            } catch (Exception e) {
                v.setElevation(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtipspopupwindow_elevation_rom14_0));
                v.setOutlineSpotShadowColor(Color.parseColor("#64000000"));
                VLogUtils.e(TAG_VTIP, "setLightSourceGeometry: ", e);
            }
        }
    };
    /**
     * Cap on the title text width. It stays Integer.MAX_VALUE until createTipsView copies
     * maxWidthOverride in, so until then only the computed width limits the title.
     */
    protected int maxWidth = Integer.MAX_VALUE;
    /**
     * When true, adjustButtonLayout keeps the horizontal row even if the texts do not fit side by
     * side.
     */
    protected boolean forceVertical = false;
    /**
     * When false, the adaptive methods use the anchor's screen position instead of its window
     * position.
     */
    private boolean locationInWindow = true;
    /**
     * Turns off the right-to-left x corrections in showPointTo, updatePopupAdaptive and
     * adjustRtlX.
     */
    private boolean ltrOnly = false;
    /**
     * When false, detaching the anchor or the popup window no longer closes the popup.
     */
    private boolean autoDismiss = true;
    /**
     * When the window reports a zero top inset, showPointToAdaptive uses the status bar height in
     * its vertical math instead.
     */
    private boolean statusBarFallback = true;
    /**
     * Lets the corner gravities in showPointToAdaptive pin the bubble to the side margin when the
     * anchor is closer to the margin than edgeMargin.
     */
    private boolean clampToScreen = false;
    /**
     * Height cap for the scrolling text region, set to 184 dp in the constructor and used in the
     * space checks before showing.
     */
    protected int maxHeight;
    /**
     * Added to the anchor on each show. When the anchor leaves its window, the listener removes
     * itself and, if autoDismiss is on, closes the popup without animation.
     */
    protected final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            if (autoDismiss) {
                dismissImmediately();
            }
        }
    };
    /**
     * Bound to the main looper, so a queued dismissal is handled on the UI thread. The
     * DISMISS_HANDLER_MESSAGE code runs the animated dismiss.
     */
    protected Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS_HANDLER_MESSAGE) {
                dismiss();
            }
        }
    };

    /**
     * Builds the view tree once and configures the window: wrap-content size, outside touches
     * reported to the window, no focus and no platform window animation. The themed context is
     * stored in this.context, which computeMaxWidth and the dp conversions read. isFlipDisplay and
     * VTipsContainer receive the caller's context instead.
     */
    public VTipsPopupWindow(Context context) {
        VLogUtils.d(V_TAG, "new instance");
        this.context = wrapContext(context);
        flipDisplay = isFlipDisplay(context);
        container = new VTipsContainer(context);
        tipsLayout = container.getVTips();
        contentRoot = container.getVTipsContent();
        tipsLayout.setContentBackground();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(false);
        setContentView(container);
        // Style 0 turns off the platform window animation, which leaves only the scale-and-fade in
        // playShowAnimation and playDismissAnimation.
        setAnimationStyle(0);

        // edgeMargin is static, so this assignment also changes the value seen by every other
        // instance.
        if (VReflectionUtils.isOverSeas() && !VRomVersionUtils.isGreaterThanVos5_0(this.context)) {
            edgeMargin = dpToPx(this.context, 15);
        } else {
            edgeMargin = dpToPx(this.context, 28);
        }
        maxHeight = dpToPx(this.context, 184);

        // Must come after this.context is assigned, since computeMaxWidth converts dp with it.
        screenWidthLimit = computeMaxWidth();
        edgeGap = dpToPx(this.context, 25);
        tallGap = dpToPx(this.context, 50);
    }

    /**
     * The override is only recorded here. It takes effect when createTipsView copies it into
     * maxWidth and into the text view.
     */
    public VTipsPopupWindow(Context context, int maxWidth) {
        this(context);
        this.maxWidthOverride = maxWidth;
    }

    /**
     * True only when VDeviceUtils.isFlip() is true and the first display returned has id 1. Any
     * exception, such as an empty display array, yields false.
     */
    private boolean isFlipDisplay(Context context) {
        boolean flipDisplay = false;
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            flipDisplay = VDeviceUtils.isFlip() && displayManager.getDisplays(null)[0].getDisplayId() == 1;
        } catch (Exception e) {
        }
        return flipDisplay;
    }

    /**
     * Sets the title's maximum width to the smaller of maxWidth and the given width minus the
     * holder's style value. Example: style 201 px, maxWidth still Integer.MAX_VALUE and width 936
     * give a title limit of 735 px. It does nothing until a holder with a title exists.
     */
    private void updateMaxWidth(int maxWidth) {
        if (viewWrap != null && viewWrap.getTitleText() != null) {
            viewWrap.getTitleText().setMaxWidth(Math.min(this.maxWidth, maxWidth - viewWrap.getStyle()));
        }
    }

    /**
     * Overseas builds use weight 500 through the custom setter; other builds use the
     * setTextWeight60 helper.
     */
    private void applyTextWeight(TextView view) {
        if (VReflectionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(view, 500);
        } else {
            VTextWeightUtils.setTextWeight60(view);
        }
    }

    /**
     * Applies the same RTL shift that showPointTo does; the posFlag-false paths skip that
     * correction. Without mirroring, x=100 and width=40 give 60; with mirroring and a popup width
     * of 300, they give 360. Outside RTL, or when isOverSeas, ltrOnly or ignoreRtl holds, x is
     * returned unchanged.
     */
    private int adjustRtlX(int width, int x) {
        if (!VReflectionUtils.isOverSeas() && !ltrOnly && !ignoreRtl && isRtl(this.context)) {
            if (!mirrored) {
                x -= width;
            } else {
                x += getWidth() - width;
            }
        }
        return x;
    }

    /**
     * Chooses a vertical or horizontal arrangement for the holder's row from the texts'
     * unconstrained widths. The show overrides call it just before showing on domestic-style ROMs.
     */
    private void adjustButtonLayout() {
        if (viewWrap == null) {
            return;
        }
        LinearLayout linearLayout = viewWrap.getLayout();
        if (linearLayout == null) {
            return;
        }
        // UNSPECIFIED specs let each text measure at its natural width, limited only by the view's
        // own maximum width.
        int widthMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (viewWrap.getTitleText() != null) {
            viewWrap.getTitleText().measure(widthMode, heightMode);
        }
        if (viewWrap.getContentText() != null) {
            viewWrap.getContentText().measure(widthMode, heightMode);
        }
        if (viewWrap.getButtonText() != null) {
            viewWrap.getButtonText().measure(widthMode, heightMode);
        }
        int contentWidth = viewWrap.getContentText() == null ? 0 : viewWrap.getContentText().getMeasuredWidth();
        int buttonWidth = viewWrap.getButtonText() == null ? 0 : viewWrap.getButtonText().getMeasuredWidth();
        int titleWidth = viewWrap.getTitleText().getMeasuredWidth();
        // Example at density 3: content 200 px, button 80 px and 10 dp = 30 px total 310 px
        // against a 280 px title, so the row becomes vertical unless forceVertical is set.
        if (contentWidth + buttonWidth + dpToPx(context, 10) > titleWidth && !forceVertical) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (viewWrap.getButtonText() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewWrap.getButtonText().getLayoutParams();
                // In the vertical arrangement the button sits under the text, so its start margin
                // is cleared. The row gets a 12 dp bottom margin only when the button is visible.
                layoutParams.setMarginStart(0);
                if (viewWrap.getButtonText().getVisibility() == View.VISIBLE) {
                    VViewUtils.setMarginBottom(viewWrap.getLayout(), dpToPx(context, 12));
                }
                viewWrap.getButtonText().setLayoutParams(layoutParams);
            }
        } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (viewWrap.getButtonText() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewWrap.getButtonText().getLayoutParams();
                // In the horizontal arrangement one dimension value serves as both the button's
                // start margin and the row's bottom margin.
                int buttonMargin = VResUtils.getDimensionPixelSize(context, VReflectionUtils.isOverSeas() ?
                        R.dimen.torviria_vtipspopupwindow_help_tips_button_margin_vos7_0 :
                        R.dimen.torviria_vtipspopupwindow_help_tips_button_margin_rom14_0);
                layoutParams.setMarginStart(buttonMargin);
                VViewUtils.setMarginBottom(viewWrap.getLayout(), buttonMargin);
                viewWrap.getButtonText().setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Registers a layout listener on the title. Once the title wraps past one line, the close icon
     * aligns to the top. On style-15 domestic ROMs the help icon, if present, aligns to the top
     * only past two lines. Each call adds one more listener.
     */
    private void addLineCountListener() {
        if (viewWrap == null) {
            return;
        }
        viewWrap.getTitleText().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (viewWrap.getTitleText().getLineCount() > 1) {
                    ((LinearLayout.LayoutParams) viewWrap.getToolIcon().getLayoutParams()).gravity = Gravity.TOP;
                } else {
                    ((LinearLayout.LayoutParams) viewWrap.getToolIcon().getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                }
                if (VRomVersionUtils.isDomesticStyle15(context) && viewWrap.getHelpIcon() != null) {
                    if (viewWrap.getTitleText().getLineCount() > 2) {
                        ((LinearLayout.LayoutParams) viewWrap.getHelpIcon().getLayoutParams()).gravity = Gravity.TOP;
                    } else {
                        ((LinearLayout.LayoutParams) viewWrap.getHelpIcon().getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                    }
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 15 dp is 41.25
     * + 0.5 = 41.75, which gives 41. At density 3, 28 dp gives exactly 84.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Acts only on a VFastScrollView. It enables the scroll bar, recolors it on style-16 domestic
     * ROMs, and posts the call that shows the bar to the view's message queue instead of running
     * it at once.
     */
    private void setupScrollBar(ScrollView scrollView) {
        if (scrollView instanceof VFastScrollView) {
            VFastScrollView vScrollView = (VFastScrollView) scrollView;
            vScrollView.setScrollBarEnabled(true);
            if(VRomVersionUtils.isDomesticStyle16(context)) {
                vScrollView.setScrollBarColor(VResUtils.getColor(context, R.color.torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_rom13_0));
            }
            if (viewWrap != null) {
                // With a holder, the bar is shown only when the title reports more than one line
                // at this point; without a holder it is always shown.
                if (viewWrap.getTitleText().getLineCount() > 1) {
                    vScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            vScrollView.setScrollBarShow(true);
                        }
                    });
                }
            } else {
                vScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        vScrollView.setScrollBarShow(true);
                    }
                });
            }

        }
    }

    /**
     * Traces the arrow from one base corner to the tip and back to the other base corner; an arc
     * replaces the sharp tip. ratio is the tangent of the half apex angle, so angleDeg is that
     * half angle. With a 3 px corner value, circleRadius and centerOffset place the arc. Example:
     * width 40 and height 20 give ratio 1 and 45 degrees, circleRadius about 4.24, centerOffset
     * about 1.76 and an arc sweep of 90 degrees.
     */
    private void buildArrowPath(Path cutout, PointF localArrow, View targetView) {
        float ratio = getArrowWidth() / 2f / getArrowHeight();
        double angleDeg = Math.toDegrees(Math.atan(ratio));
        double angleRad = Math.toRadians(angleDeg);
        double cornerRadius = 3f;
        double circleRadius = cornerRadius / Math.sin(angleRad);
        double centerOffset = cornerRadius - (circleRadius - circleRadius * Math.cos(angleRad));
        // The bit tests run in this order, so a corner value such as LEFT|TOP takes the TOP branch
        // and gets its arrow on the top edge at localArrow.x. For the top edge, the base lies at y
        // = arrow height and the tip at localArrow.y.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            cutout.moveTo(localArrow.x - getArrowWidth() / 2f, getArrowHeight());
            cutout.lineTo((float) (localArrow.x - cornerRadius), (float) (localArrow.y + cornerRadius));
            cutout.arcTo((float) (localArrow.x - circleRadius), (float) centerOffset, (float) (localArrow.x + circleRadius), (float) (centerOffset + circleRadius * 2), (float) (270 - angleDeg), (float) (angleDeg * 2), false);
            cutout.lineTo((float) (localArrow.x + cornerRadius), (float) (localArrow.y + cornerRadius));
            cutout.lineTo(localArrow.x + getArrowWidth() / 2f, getArrowHeight());
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            cutout.moveTo(localArrow.x - getArrowWidth() / 2f, localArrow.y - getArrowHeight());
            cutout.lineTo((float) (localArrow.x - cornerRadius), (float) (localArrow.y - cornerRadius));
            double arcTop = localArrow.y - centerOffset;
            cutout.arcTo((float) (localArrow.x - circleRadius), (float) (arcTop - circleRadius * 2), (float) (localArrow.x + circleRadius), (float) arcTop, (float) (90 - angleDeg), (float) (angleDeg * 2), false);
            cutout.lineTo((float) (localArrow.x + cornerRadius), (float) (localArrow.y - cornerRadius));
            cutout.lineTo(localArrow.x + getArrowWidth() / 2f, localArrow.y - getArrowHeight());
        } else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            cutout.moveTo(getArrowHeight(), localArrow.y - getArrowWidth() / 2f);
            cutout.lineTo((float) (localArrow.x + cornerRadius), (float) (localArrow.y - cornerRadius));
            cutout.arcTo((float) (localArrow.x + centerOffset), (float) (localArrow.y - circleRadius), (float) (localArrow.x + centerOffset + circleRadius * 2), (float) (localArrow.y + circleRadius), (float) (180 - angleDeg), (float) (angleDeg * 2), false);
            cutout.lineTo((float) (localArrow.x + cornerRadius), (float) (localArrow.y + cornerRadius));
            cutout.lineTo(getArrowHeight(), localArrow.y + getArrowWidth() / 2f);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            cutout.moveTo(targetView.getWidth() - getArrowHeight(), localArrow.y - getArrowWidth() / 2f);
            cutout.lineTo((float) (localArrow.x - cornerRadius), (float) (localArrow.y - cornerRadius));
            double arcRight = localArrow.x - centerOffset;
            cutout.arcTo((float) (arcRight - circleRadius * 2), (float) (localArrow.y - circleRadius), (float) arcRight, (float) (localArrow.y + circleRadius), (float) -angleDeg, (float) (angleDeg * 2), false);
            cutout.lineTo((float) (localArrow.x - cornerRadius), (float) (localArrow.y + cornerRadius));
            cutout.lineTo(targetView.getWidth() - getArrowHeight(), localArrow.y + getArrowWidth() / 2f);
        }
    }

    /**
     * Width cap by device class: 312 dp for domestic phones, 438 dp for domestic pads, 340 dp
     * overseas and 510 dp for overseas foldables. It is converted to pixels with the themed
     * context.
     */
    private int computeMaxWidth() {
        int maxWidthDp = 312;
        if (!VReflectionUtils.isOverSeas()) { //国内
            if (VDeviceUtils.isPad()) {
                maxWidthDp = 438;
            } else {
                maxWidthDp = 312;
            }
        } else {
            if (VDeviceUtils.isFold()) {
                maxWidthDp = 510;
            } else {
                maxWidthDp = 340;
            }
        }
        return dpToPx(context, maxWidthDp);
    }

    /**
     * Reads the layout direction from the resource configuration; a null context counts as
     * left-to-right.
     */
    private boolean isRtl(Context context) {
        if (context == null) return false;
        Configuration config = context.getResources().getConfiguration();
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Clamps the system fillet level to maxFilletLevel, then maps 0 to 4 dp, 2 to 17 dp, 3 to 24
     * dp and every other level, such as 1, to 12 dp. With the default maxFilletLevel of 2, a
     * system level of 3 becomes 2 and gives 17 dp. Reaching 24 dp needs maxFilletLevel raised to 3
     * or more.
     */
    private int getFilletRadius() {
        int systemFilletLevel = VThemeIconUtils.getSystemFilletLevel();
        if (systemFilletLevel > maxFilletLevel) {
            systemFilletLevel = maxFilletLevel;
        }
        switch (systemFilletLevel) {
            case 0:
                return dpToPx(context, 4);
            case 2:
                return dpToPx(context, 17);
            case 3:
                return dpToPx(context, 24);
            default:
                return dpToPx(context, 12);
        }
    }

    /**
     * Wraps the caller's context in a theme chosen by region, so inflated layouts and resource
     * lookups resolve against this widget's styles.
     */
    private static Context wrapContext(Context context) {
        int styleResId = R.style.VTipsPopupWindow_Domestic_Rom15_0;
        if (VReflectionUtils.isOverSeas()) {//海外
            styleResId = R.style.VTipsPopupWindow_Overseas_Vos7_0;
        }
        return new ContextThemeWrapper(context, styleResId);
    }

    /**
     * True only when the global animator duration scale setting is exactly the text "0". A missing
     * setting counts as animations on, because TextUtils.equals treats null as unequal.
     */
    protected boolean isAnimationDisabled() {
        return TextUtils.equals("0", Settings.Global.getString(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE));
    }

    /**
     * Requested sides are swapped in RTL only when noShadow and ignoreRtl are both off.
     */
    protected boolean shouldMirror(Context context) {
        if (context == null) return false;
        Configuration config = context.getResources().getConfiguration();
        return !noShadow && !ignoreRtl
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Arrow tip in the view's own coordinates before arrowOffset is added. The tip is centered on
     * the edge for plain sides and sits edgeMargin from the corner for corner values. Example:
     * RIGHT|TOP on a 600 px wide view with edgeMargin 84 gives (516, 0). Values not listed leave
     * the point at (0, 0).
     */
    protected PointF getArrowPoint(View targetView) {
        PointF localPoint = new PointF(0f, 0f);
        int viewWidth = targetView.getWidth();
        int viewHeight = targetView.getHeight();

        switch (gravity) {
            case Gravity.LEFT:
                localPoint.x = 0f;
                localPoint.y = viewHeight / 2f;
                break;
            case Gravity.RIGHT:
                localPoint.x = viewWidth;
                localPoint.y = viewHeight / 2f;
                break;
            case Gravity.TOP:
                localPoint.x = viewWidth / 2f;
                localPoint.y = 0;
                break;
            case Gravity.LEFT | Gravity.TOP:
                localPoint.x = edgeMargin;
                localPoint.y = 0;
                break;
            case Gravity.RIGHT | Gravity.TOP:
                localPoint.x = viewWidth - edgeMargin;
                localPoint.y = 0;
                break;
            case Gravity.BOTTOM:
                localPoint.x = viewWidth / 2f;
                localPoint.y = viewHeight;
                break;
            case Gravity.LEFT | Gravity.BOTTOM:
                localPoint.x = edgeMargin;
                localPoint.y = viewHeight;
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
                localPoint.x = viewWidth - edgeMargin;
                localPoint.y = viewHeight;
                break;
        }
        return localPoint;
    }

    /**
     * Hook run from the window-attach listener after the 36 ms delay; it is protected, so
     * subclasses can replace the animation.
     */
    protected void animateShow() {
        playShowAnimation();
    }

    /**
     * Converts a requested side into an absolute one and pushes it to tipsLayout. LEFT/START,
     * RIGHT/END, START or END combined with TOP or BOTTOM, and RIGHT|BOTTOM swap sides when
     * shouldMirror is true; for example, START|TOP in RTL becomes RIGHT|TOP. LEFT|TOP, RIGHT|TOP
     * and LEFT|BOTTOM reach the default branch, where they are stored unchanged and never
     * mirrored.
     */
    public void setArrowGravity(int direction) {
        switch (direction) {
            case Gravity.LEFT:
            case Gravity.START:
                if (shouldMirror(context)) {
                    gravity = Gravity.RIGHT;
                    tipsLayout.setArrowGravity(gravity);
                } else {
                    gravity = Gravity.LEFT;
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                if (shouldMirror(context)) {
                    gravity = Gravity.LEFT;
                    tipsLayout.setArrowGravity(gravity);
                } else {
                    gravity = Gravity.RIGHT;
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
            case Gravity.END | Gravity.BOTTOM:
                if (shouldMirror(context)) {
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    tipsLayout.setArrowGravity(gravity);
                } else {
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            case Gravity.START | Gravity.TOP:
                if (shouldMirror(context)) {
                    gravity = Gravity.RIGHT | Gravity.TOP;
                    tipsLayout.setArrowGravity(gravity);
                } else {
                    gravity = Gravity.LEFT | Gravity.TOP;
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            case Gravity.END | Gravity.TOP:
                if (shouldMirror(context)) {
                    gravity = Gravity.LEFT | Gravity.TOP;
                    tipsLayout.setArrowGravity(gravity);
                } else {
                    gravity = Gravity.RIGHT | Gravity.TOP;
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            case Gravity.START | Gravity.BOTTOM:
                if (shouldMirror(context)) {
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    tipsLayout.setArrowGravity(gravity);
                } else {
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    tipsLayout.setArrowGravity(gravity);
                }
                break;
            default:
                gravity = direction;
                if (tipsLayout != null) {
                    tipsLayout.setArrowGravity(direction);
                }
                break;
        }
    }

    /**
     * Keeps the value for applyArrowDistance, which shapes the outline, and forwards it to
     * tipsLayout for drawing.
     */
    public void setArrowOffsetValue(int offset) {
        arrowOffset = offset;
        if (tipsLayout != null) {
            tipsLayout.setArrowOffset(offset);
        }
    }

    /**
     * Only stored here; the adaptive methods add it to the arrow offset they compute.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Picks up the system color if "followSystemColor" is supported.
     *
     * @param followSystemColor Whether to follow system color to set tooltip background.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        // setContent applies this flag to the container again, so the setting survives later
        // content changes.
        container.setFollowSystemColor(followSystemColor);
    }

    /**
     * Follows the radius of the system icon.
     *
     * @param followSystemRadius Whether the radius of tooltip will follow system or not.
     */
    @Deprecated
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        container.setFollowSystemRadius(followSystemRadius);
    }

    /**
     * Same as createTipsView with the scrolling layout.
     */
    public TipsPopupViewHolder createTips(CharSequence text) {
        return createTipsView(text, true);
    }

    /**
     * Builds the simple text tip, sets tipType 0, installs the views through setContent and
     * returns the holder so the caller can reach them. viewWrap is assigned before setupScrollBar,
     * addLineCountListener and setContent run, because all three read it.
     */
    public TipsPopupViewHolder createTipsView(CharSequence text, boolean isScrollView) {
        tipType = 0;
        TipsPopupViewHolder viewHolder = new TipsPopupViewHolder();
        int layoutId = TipsPopupLayouts.getTextLayoutForScroll(context, isScrollView);
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        // Inflating without a parent drops the root's layout attributes; setContent then adds the
        // view with wrap-content size.
        View contentView = inflater.inflate(res.getLayout(layoutId), null, false);
        View rootLayout = contentView.findViewById(R.id.content_root_layout);
        if (ignoreRtl && rootLayout != null) {
            rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        TextView vTipsText = contentView.findViewById(R.id.tips_text);
        // Only the two-argument constructor sets an override. It becomes both maxWidth and the
        // text view's limit.
        if (maxWidthOverride != -1) {
            maxWidth = maxWidthOverride;
            vTipsText.setMaxWidth(maxWidthOverride);
        }
        applyTextWeight(vTipsText);
        ImageButton toolIcon = contentView.findViewById(R.id.tips_img);
        // The close icon runs clickListener if one was set before this call; otherwise it runs the
        // animated dismiss.
        if (clickListener != null) {
            toolIcon.setOnClickListener(clickListener);
        } else {
            toolIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        TipsPopupIcons.applyExitIcon(context, toolIcon, tipType);
        viewWrap = viewHolder;
        viewHolder.setToolIcon(toolIcon);
        viewHolder.setTitleText(vTipsText);
        if (isScrollView) {
            ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
            viewHolder.setAnchorView(scrollView);
            setupScrollBar(scrollView);
        }
        // Pixels reserved beside the title when its maximum width is derived: 28 dp by default,
        // and 67 dp or 72 dp on domestic-style ROMs depending on region. updateMaxWidth and
        // updatePopupAdaptive subtract this value.
        int styleValue = 28;
        if (VRomVersionUtils.isDomesticStyle(context)) {
            if (VReflectionUtils.isOverSeas()) {
                styleValue = 72;
            } else {
                styleValue = 67;
            }
        }
        viewHolder.setStyle(dpToPx(context, styleValue));
        if (vTipsText != null) {
            // LinkMovementMethod makes link spans in the text clickable.
            vTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            vTipsText.setText(text);
        }
        addLineCountListener();
        VViewUtils.setClickAnimByTouchListener(toolIcon);
        // Keeps the popup non-focusable, so key input stays with the window underneath.
        setFocusable(false);
        setContent(contentView);

        return viewHolder;
    }

    /**
     * Applies only to the simple text tip. The container and its children leave the accessibility
     * tree; sendAccessibilityAnnounce can still speak the text when touch exploration is on.
     */
    public void hideFromAccessibility() {
        if (tipType == 0) {
            container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Read when showing and updating, so it must be set before those calls to affect width and RTL
     * offsets.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Shows the popup as a drop-down of the anchor, whose default origin is under the anchor's
     * bottom-left corner, after adding side-specific offsets to relativeEnd and relativeTop. When
     * posFlag is false, the caller has already worked out x (and y for side arrows), so only the
     * shift for bottom arrows is added. If the content has a scroll view, its height is then
     * capped to the room available.
     */
    public void showPointTo(View anchor, int relativeEnd, int relativeTop, boolean posFlag) {
        if (anchor == null) {
            VLogUtils.d(TAG_VTIP, "showPointTo-anchor is null");
            return;
        }

        // Each show adds this listener, which removes itself when the anchor detaches.
        anchor.addOnAttachStateChangeListener(attachStateListener);
        int anchorW = anchor.getMeasuredWidth();
        int anchorH = anchor.getMeasuredHeight();
        Size arrowSize = getContentSize();

        int xOffset = 0;
        int yOffset = 0;

        switch (gravity) {
            case Gravity.LEFT:
                if (posFlag) {
                    // Side arrows: yOffset lifts the bubble by half of the content height plus the
                    // anchor height, so the bubble's center meets the anchor's center. xOffset
                    // puts the bubble right of the anchor for LEFT, or left of it by the content
                    // width plus the arrow height for RIGHT.
                    yOffset = -(arrowSize.getHeight() + anchorH) / 2;
                    xOffset = anchorW;
                }
                break;
            case Gravity.RIGHT:
                if (posFlag) {
                    xOffset = (arrowSize.getWidth() + getArrowHeight()) * -1;
                    yOffset = -(arrowSize.getHeight() + anchorH) / 2;
                }
                break;
            case Gravity.TOP:
                if (posFlag) {
                    // Centers the bubble on the anchor: content 300 px and anchor 100 px give
                    // xOffset -100, which lines up both centers.
                    xOffset = (arrowSize.getWidth() - anchorW) * -1 / 2;
                }
                break;
            case Gravity.LEFT | Gravity.TOP:
                if (posFlag) {
                    // Puts the arrow, edgeMargin from the bubble's left edge, over the anchor's
                    // center. An anchor of 100 px and edgeMargin 84 give xOffset -34, so the arrow
                    // lands at 50.
                    xOffset = anchorW / 2 - edgeMargin;
                }
                break;
            case Gravity.RIGHT | Gravity.TOP:
                if (posFlag) {
                    // Puts the bubble's right edge at the anchor's center plus edgeMargin.
                    xOffset = (arrowSize.getWidth() - anchorW / 2 - edgeMargin) * -1;
                }
                break;
            case Gravity.BOTTOM:
                if (posFlag) {
                    xOffset = (arrowSize.getWidth() - anchorW) * -1 / 2;
                }
                // Bottom arrows put the bubble above the anchor: it moves up by the content
                // height, the anchor height and the arrow height. This shift applies even when
                // posFlag is false.
                yOffset = -(arrowSize.getHeight() + anchorH) - getArrowHeight();
                break;
            case Gravity.LEFT | Gravity.BOTTOM:
                if (posFlag) {
                    xOffset = anchorW / 2 - edgeMargin;
                }
                yOffset = -(arrowSize.getHeight() + anchorH) - getArrowHeight();
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
                if (posFlag) {
                    xOffset = (arrowSize.getWidth() - anchorW / 2 - edgeMargin) * -1;
                }
                yOffset = -(arrowSize.getHeight() + anchorH) - getArrowHeight();
                break;
        }

        // Same RTL shift as adjustRtlX, skipped for overseas builds, ltrOnly, ignoreRtl or posFlag
        // false.
        if (!VReflectionUtils.isOverSeas() && !ltrOnly && !ignoreRtl && isRtl(this.context) && posFlag) {
            if (!mirrored) {
                xOffset -= anchorW;
            } else {
                xOffset += getWidth() - anchorW;
            }
        }
        if (viewWrap != null && viewWrap.getAnchorView() != null) {
            int[] location = new int[2]; //当前view
            int[] viewLocation = new int[2]; //当前view
            int[] anchorViewLocation = new int[]{anchor.getMeasuredWidth(), anchor.getMeasuredHeight()};
            anchor.getLocationOnScreen(viewLocation);
            Rect rect = new Rect();
            anchor.getRootView().getWindowVisibleDisplayFrame(rect);
            int[] anchorViewLocationRoot = new int[2];
            anchor.getRootView().getLocationOnScreen(anchorViewLocationRoot);
            location[0] = viewLocation[0] - anchorViewLocationRoot[0];
            location[1] = viewLocation[1] - anchorViewLocationRoot[1];

            // The two location terms cancel, leaving the anchor's screen y plus its height, which
            // is the anchor's bottom on screen.
            int anchorViewTop = location[1] + anchorViewLocation[1] + (viewLocation[1] - location[1]);
            // space is the room below the anchor within the visible frame and afterSpace the room
            // above it. Each is capped at maxHeight plus arrowMargin and the arrow height, and
            // adjusted by relativeTop.
            int space = Math.min(maxHeight + dpToPx(context, arrowMargin) + getArrowHeight(),
                    rect.bottom - anchorViewTop) - relativeTop;
            int afterSpace = Math.min(maxHeight + dpToPx(context, arrowMargin) + getArrowHeight(),
                    anchorViewTop - anchorViewLocation[1] - rect.top) + relativeTop;
            ViewGroup.LayoutParams params = viewWrap.getAnchorView().getLayoutParams();
            // Resets to wrap content first, so a limit from an earlier show does not carry over.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewWrap.getAnchorView().setLayoutParams(params);

            switch (gravity) {
                case Gravity.LEFT | Gravity.BOTTOM:
                case Gravity.RIGHT | Gravity.BOTTOM:
                case Gravity.BOTTOM:
                    // Bubble above the anchor: when the content is taller than afterSpace minus 10
                    // dp, the scroll view gets afterSpace minus 42 dp, the arrow and the button
                    // row, and yOffset is rebuilt. Example at density 3: afterSpace 400, arrow 24
                    // and a 60 px row give 400 - (126 + 24 + 60) = 190.
                    int extra = dpToPx(context, 42) + getArrowHeight();
                    if (viewWrap.getLayout() != null) {
                        extra += viewWrap.getLayout().getMeasuredHeight();
                    }
                    if (getContentSize().getHeight() > afterSpace - dpToPx(context, 10)) {
                        params.height = afterSpace - extra;
                        viewWrap.getAnchorView().setLayoutParams(params);
                        yOffset = -(anchorH) - getContentSize().getHeight() - getArrowHeight();
                    }
                    break;
                case Gravity.RIGHT | Gravity.TOP:
                case Gravity.TOP:
                case Gravity.LEFT | Gravity.TOP:
                    // Bubble below the anchor: the same limit is checked against space, and y
                    // stays unchanged.
                    extra = dpToPx(context, 42) + getArrowHeight();
                    if (viewWrap.getLayout() != null) {
                        extra += viewWrap.getLayout().getMeasuredHeight();
                    }
                    if (getContentSize().getHeight() > space - dpToPx(context, 10)) {

                        params.height = space - extra;
                        viewWrap.getAnchorView().setLayoutParams(params);
                    }
                    break;
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    // Side arrows use the whole vertical room, above plus below plus the anchor.
                    // The limit is also kept under maxHeight minus twice the top-bottom margin
                    // dimension.
                    int margin = dpToPx(context, arrowMargin * 2 + 32) + getArrowHeight();
                    if (viewWrap.getLayout() != null) {
                        margin += viewWrap.getLayout().getMeasuredHeight();
                    }
                    int dis = afterSpace + space + anchorViewLocation[1];
                    if (getContentSize().getHeight() > dis - dpToPx(context, arrowMargin)) {
                        int normalMargin = VResUtils.getDimensionPixelSize(context, VReflectionUtils.isOverSeas() ?
                                R.dimen.torviria_vtipspopupwindow_margin_top_bottom_vos7_0
                                : R.dimen.torviria_vtipspopupwindow_margin_top_bottom_rom14_0);
                        params.height = Math.min(dis - margin, maxHeight - normalMargin * 2);
                        viewWrap.getAnchorView().setLayoutParams(params);
                    }
                    break;
            }
        }

        // Overseas builds pass Gravity.LEFT explicitly; other builds use the three-argument form
        // with the platform's default gravity.
        if (VReflectionUtils.isOverSeas()) {
            showAsDropDown(anchor, xOffset + relativeEnd, yOffset + relativeTop, Gravity.LEFT);
        } else {
            showAsDropDown(anchor, xOffset + relativeEnd, yOffset + relativeTop);
        }
    }

    /**
     * Computes where the bubble fits around the anchor and where its arrow must sit, then calls
     * showPointTo with the results. remainStart and remainEnd are the free widths before and after
     * the anchor inside the side margins, remain is the usable window width, and locationYWindow
     * is the anchor's y below the top inset. Each gravity case sets the arrow offset, the title's
     * maximum width and maxPopupWidth. posFlag false tells showPointTo that x (and y for side
     * arrows) is already final.
     */
    public void showPointToAdaptive(View anchor, int relativeEnd, int relativeTop) {
        if (anchor == null) {
            VLogUtils.d(TAG_VTIP, "showPointToAdaptive-anchor is null");
            return;
        }

        int[] location = new int[2]; //当前view
        int[] viewLocationRoot = new int[2]; //当前view
        anchor.getLocationInWindow(location);
        anchor.getLocationOnScreen(viewLocationRoot);
        int[] anchorViewLocation = new int[]{anchor.getMeasuredWidth(), anchor.getMeasuredHeight()};
        int[] anchorViewLocationParent = new int[2];
        if (anchorView != null) {
            anchorView.getLocationInWindow(anchorViewLocationParent);
        }
        boolean posFlag = true;
        int maxPopupWidth = 0;

        // Replaces the window position with the screen position when locationInWindow is off.
        if (!locationInWindow) {
            location[0] = viewLocationRoot[0];
            location[1] = viewLocationRoot[1];
        }

        // Example: an anchor at window x 300, the default 24 dp margin of 72 px and no anchorView
        // give remainStart 228.
        int remainStart = location[0]
                - (anchorOffset == 0 ? dpToPx(context, 24) : anchorOffset)
                - anchorViewLocationParent[0];
        // Free width after the anchor's right edge, minus the side margin and the right stable
        // inset.
        int remainEnd = anchor.getRootView().getMeasuredWidth() - location[0] - anchorViewLocation[0]
                - (anchorOffset == 0 ? dpToPx(context, 24) : anchorOffset);
        if (anchor.getRootWindowInsets() != null && anchor.getRootWindowInsets() != null) {
            remainEnd -= anchor.getRootWindowInsets().getStableInsetRight();
        }

        // Usable width: the root width minus the difference between the right and left stable
        // insets.
        int remain = anchor.getRootView().getMeasuredWidth();
        if (anchor.getRootWindowInsets() != null) {
            remain = remain - (anchor.getRootWindowInsets().getStableInsetRight()
                    - anchor.getRootWindowInsets().getStableInsetLeft());
        }

        // Anchor top measured from below the top system inset. With statusBarFallback, a zero
        // inset is replaced by the status bar height; inStatusBar subtracts that height once more.
        int locationYWindow = location[1];
        if (anchor.getRootWindowInsets() != null) {
            int topRange = anchor.getRootWindowInsets().getSystemWindowInsetTop();
            if (topRange == 0 && statusBarFallback) {
                topRange = VStatusBarUtils.getStatusBarHeight(context);
            }
            locationYWindow -= topRange;
        }
        if (inStatusBar) {
            locationYWindow -= VStatusBarUtils.getStatusBarHeight(context);
        }

        int rootViewHeight = anchor.getRootView().getMeasuredHeight();
        int statusBarHeight = 0;
        if (anchor.getRootWindowInsets() != null) {
            statusBarHeight = anchor.getRootWindowInsets().getStableInsetTop();
            rootViewHeight = rootViewHeight - statusBarHeight - anchor.getRootWindowInsets().getStableInsetBottom();
        }

        int sideMargin = anchorOffset == 0 ? dpToPx(context, 24) : anchorOffset;
        switch (gravity) {
            case Gravity.LEFT: {
                // LEFT arrow: the bubble sits right of the anchor and is no wider than the room
                // after it minus the arrow. When half the bubble height, capped at maxHeight,
                // exceeds the room above the anchor's center, the bubble cannot be centered. Its
                // top is then placed arrowMargin below the top inset and the arrow moved to the
                // anchor's center. Example: height 400, anchor 60 tall at locationYWindow 50,
                // arrowMargin 30 px: topSpace 50, arrow offset -(200-80)-30 = -150, tip 50 px
                // below the top.
                maxPopupWidth = Math.min(remainEnd - getArrowHeight(), screenWidthLimit);
                int topSpace = anchorViewLocation[1] / 2 + locationYWindow - dpToPx(context, arrowMargin);
                updateMaxWidth(maxPopupWidth);
                if (Math.min(maxHeight, getContentSize().getHeight()) / 2 > topSpace) {
                    int anchorCenterY = anchorViewLocation[1] / 2 + locationYWindow;
                    setArrowOffsetValue(-(Math.min(maxHeight, getContentSize().getHeight()) / 2 - anchorCenterY) - dpToPx(context, arrowMargin) + offset);
                    // Adding -(locationYWindow + anchor height) + arrowMargin moves the origin
                    // from the anchor's bottom to arrowMargin below the top inset.
                    relativeTop += -(locationYWindow + anchorViewLocation[1]) + dpToPx(context, arrowMargin);
                    relativeEnd = adjustRtlX(anchorViewLocation[0], anchorViewLocation[0]);
                    posFlag = false;
                    break;
                }
                setArrowOffsetValue(offset);
                break;
            }
            case Gravity.RIGHT: {
                // RIGHT arrow mirrors LEFT, using the room before the anchor. Its x puts the
                // bubble's right edge, arrow included, at the anchor's left.
                maxPopupWidth = Math.min(remainStart - getArrowHeight(), screenWidthLimit);
                int topSpace = anchorViewLocation[1] / 2 + locationYWindow - dpToPx(context, arrowMargin);
                updateMaxWidth(maxPopupWidth);
                if (Math.min(maxHeight, getContentSize().getHeight()) / 2 > topSpace) {
                    int anchorCenterY = anchorViewLocation[1] / 2 + locationYWindow;
                    setArrowOffsetValue(-(Math.min(maxHeight, getContentSize().getHeight()) / 2 - anchorCenterY) - dpToPx(context, arrowMargin) + offset);
                    relativeTop += -(locationYWindow + anchorViewLocation[1]) + dpToPx(context, arrowMargin);
                    int rightX = (getContentSize().getWidth() + getArrowHeight()) * -1;
                    relativeEnd = adjustRtlX(anchorViewLocation[0], rightX);
                    posFlag = false;
                    break;
                }
                setArrowOffsetValue(offset);
                break;
            }
            case Gravity.TOP:
            case Gravity.BOTTOM: {
                // requestLocationContent is the widest bubble that can be centered on the anchor:
                // twice the smaller side room plus the anchor width. availableWidthContent is the
                // widest bubble the window allows.
                int requestLocationContent = Math.min(Math.min(remainStart, remainEnd) * 2 + anchorViewLocation[0], screenWidthLimit);
                int availableWidthContent = Math.min(remain - (anchorOffset != 0 ? anchorOffset * 2 : dpToPx(context, 48)), screenWidthLimit);
                int contentWidth = getContentSize().getWidth();
                updateMaxWidth(availableWidthContent);
                int usedWidth = Math.min(contentWidth, availableWidthContent);
                int delta = 0;
                // A wider bubble shifts towards the roomier side while the arrow shifts back to
                // stay on the anchor. Example: remainStart 300, remainEnd 100, anchor 80, widths
                // 936 and 280, content 600. The shift of 328 exceeds 180, so the bubble aligns
                // with the end margin (relativeEnd -420), and delta 160 puts the arrow at 460, the
                // anchor's center.
                if (contentWidth > requestLocationContent) {
                    // More room after the anchor: the bubble moves right by half the difference
                    // and the arrow moves left by the same amount.
                    if (remainEnd > remainStart) {
                        int diff = availableWidthContent - requestLocationContent;
                        delta = -diff / 2;
                        relativeEnd += diff / 2;
                    } else {
                        int shift = (availableWidthContent - requestLocationContent) / 2;
                        if (Math.abs(shift) > anchorViewLocation[0] + Math.max(0, remainEnd)) {
                            delta = usedWidth / 2 - (anchorViewLocation[0] / 2 + Math.max(0, remainEnd));
                            shift = usedWidth - (Math.max(0, remainEnd) + anchorViewLocation[0]);
                            posFlag = false;
                        } else {
                            delta = shift;
                        }
                        relativeEnd -= shift;
                    }
                }
                // The caller's offset is added to whatever delta was chosen.
                setArrowOffsetValue(delta + offset);
                maxPopupWidth = availableWidthContent;
                break;
            }
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.START | Gravity.TOP:
            case Gravity.START | Gravity.BOTTOM: {
                // arrowReach is the widest bubble whose arrow, edgeMargin from its left edge, can
                // sit on the anchor's center without passing the end margin. A wider bubble moves
                // left by the excess and its arrow right by the same amount: remainEnd 200, anchor
                // 60 and edgeMargin 84 give 314, so a 500 px bubble moves 186 px.
                int arrowReach = remainEnd + anchorViewLocation[0] / 2 + edgeMargin;
                maxPopupWidth = Math.min(remain - (anchorOffset != 0 ? anchorOffset * 2 : dpToPx(context, 48)), screenWidthLimit);
                updateMaxWidth(maxPopupWidth);
                if (getContentSize().getWidth() > arrowReach) {
                    setArrowOffsetValue(Math.min(maxPopupWidth, getContentSize().getWidth()) - arrowReach + offset);
                    relativeEnd += arrowReach - Math.min(maxPopupWidth, getContentSize().getWidth());
                } else if (clampToScreen && location[0] - sideMargin < edgeMargin) {
                    setArrowOffsetValue(-(sideMargin + edgeMargin - location[0] - anchorViewLocation[0] / 2));
                    relativeEnd = -(location[0] - sideMargin + anchorViewLocation[0]);
                    posFlag = false;
                } else {
                    setArrowOffsetValue(offset);
                }
                break;
            }
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.BOTTOM:
            case Gravity.END | Gravity.TOP:
            case Gravity.END | Gravity.BOTTOM: {
                // End-side corners mirror the start-side ones, using the room before the anchor.
                int arrowReach = remainStart + anchorViewLocation[0] / 2 + edgeMargin;
                maxPopupWidth = Math.min(remain - sideMargin * 2, screenWidthLimit);
                updateMaxWidth(maxPopupWidth);
                if (getContentSize().getWidth() > arrowReach) {
                    setArrowOffsetValue(arrowReach - Math.min(maxPopupWidth, getContentSize().getWidth()) + offset);
                    relativeEnd += Math.min(maxPopupWidth, getContentSize().getWidth()) - arrowReach;
                } else if (clampToScreen && remain - location[0] - anchorViewLocation[0] - sideMargin < edgeMargin) {
                    relativeEnd += -(getContentSize().getWidth() - (remain - location[0]) + sideMargin);
                    setArrowOffsetValue(edgeMargin + sideMargin + anchorViewLocation[0] / 2 - (remain - location[0]));
                    posFlag = false;
                } else {
                    setArrowOffsetValue(offset);
                }
                break;
            }
            default:
                break;
        }

        // Overseas builds set an explicit window width: the content width, plus the arrow height
        // for side arrows. Other builds set one only when mirrored, capped at maxPopupWidth.
        if (VReflectionUtils.isOverSeas() && gravity != Gravity.RIGHT && gravity != Gravity.LEFT) {
            setWidth(getContentSize().getWidth());
        } else if (VReflectionUtils.isOverSeas()) {
            setWidth(getContentSize().getWidth() + getArrowHeight());
        } else if (mirrored) {
            setWidth(Math.min(maxPopupWidth, getContentSize().getWidth()));
        }

        showPointTo(anchor, relativeEnd, relativeTop, posFlag);
    }

    /**
     * SDK 34 gates the outline, light-source and background paths.
     */
    protected boolean isSdk34OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * Sends a notification-state event labeled with the Toast class and filled from the title
     * text, so a screen reader speaks the tip. It runs only when accessibility and touch
     * exploration are both on and a title exists.
     */
    protected void sendAccessibilityAnnounce() {
        if (viewWrap == null || viewWrap.getTitleText() == null) return;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setClassName(Toast.class.getName());
            event.setPackageName(context.getPackageName());
            viewWrap.getTitleText().dispatchPopulateAccessibilityEvent(event);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * Recomputes placement after the anchor or content changes, following showPointToAdaptive's
     * steps but moving the window with update instead of showing it. When the popup is not
     * showing, only the arrow offset, title width and window width change. It has no status-bar
     * fallback or clampToScreen handling, caps the start-side corner reach at screenWidthLimit,
     * applies corner x offsets whatever posFlag is, and uses fixed 10 dp margins in the height
     * checks.
     */
    public void updatePopupAdaptive(View anchor, int relativeEnd, int relativeTop) {
        if (anchor == null) {
            VLogUtils.d(TAG_VTIP, "updatePopupAdaptive-anchor is null");
            return;
        }
        int[] location = new int[2]; //当前view
        int[] viewLocation = new int[2]; //当前view
        int[] anchorViewLocation = new int[2];
        anchor.getLocationInWindow(location);
        anchor.getLocationOnScreen(viewLocation);
        anchorViewLocation[0] = anchor.getMeasuredWidth();
        anchorViewLocation[1] = anchor.getMeasuredHeight();
        int[] anchorViewLocationParent = new int[2];
        if (anchorView != null) {
            anchorView.getLocationInWindow(anchorViewLocationParent);
        }
        if (!locationInWindow) {
            location[0] = viewLocation[0];
            location[1] = viewLocation[1];
        }

        int remainStart = location[0]
                - (anchorOffset == 0 ? dpToPx(context, 24) : anchorOffset)
                - anchorViewLocationParent[0];
        int remainEnd = anchor.getRootView().getMeasuredWidth() - location[0] - anchorViewLocation[0]
                - (anchorOffset == 0 ? dpToPx(context, 24) : anchorOffset);
        if (anchor.getRootWindowInsets() != null) {
            remainEnd -= anchor.getRootWindowInsets().getStableInsetRight();
        }
        int locationYWindow = location[1];
        if (anchor.getRootWindowInsets() != null) {
            locationYWindow = locationYWindow - anchor.getRootWindowInsets().getSystemWindowInsetTop();
        }

        int remain = anchor.getRootView().getMeasuredWidth();
        if (anchor.getRootWindowInsets() != null) {
            remain = remain - (anchor.getRootWindowInsets().getStableInsetRight()
                    - anchor.getRootWindowInsets().getStableInsetLeft());
        }
        dpToPx(context, 10);
        boolean posFlag = true;
        int maxPopupWidth;
        switch (gravity) {
            case Gravity.LEFT: {
                maxPopupWidth = Math.min(remainEnd - getArrowHeight(), screenWidthLimit);
                int topSpace = anchorViewLocation[1] / 2 + locationYWindow - dpToPx(context, arrowMargin);
                updateMaxWidth(maxPopupWidth);
                if (Math.min(maxHeight, getContentSize().getHeight()) / 2 > topSpace) {
                    int anchorCenterY = anchorViewLocation[1] / 2 + locationYWindow;
                    setArrowOffsetValue(-(Math.min(maxHeight, getContentSize().getHeight()) / 2 - anchorCenterY) - dpToPx(context, arrowMargin) + offset);
                    relativeTop += -(locationYWindow + anchorViewLocation[1]) + dpToPx(context, arrowMargin);
                    relativeEnd = adjustRtlX(anchorViewLocation[0], anchorViewLocation[0]);
                    posFlag = false;
                    break;
                }
                setArrowOffsetValue(offset);
                break;
            }
            case Gravity.RIGHT: {
                maxPopupWidth = Math.min(remainStart - getArrowHeight(), screenWidthLimit);
                int topSpace = anchorViewLocation[1] / 2 + locationYWindow - dpToPx(context, arrowMargin);
                updateMaxWidth(maxPopupWidth);
                if (Math.min(maxHeight, getContentSize().getHeight()) / 2 > topSpace) {
                    int anchorCenterY = anchorViewLocation[1] / 2 + locationYWindow;
                    setArrowOffsetValue(-(Math.min(maxHeight, getContentSize().getHeight()) / 2 - anchorCenterY) - dpToPx(context, arrowMargin) + offset);
                    relativeTop += -(locationYWindow + anchorViewLocation[1]) + dpToPx(context, arrowMargin);
                    int rightX = (getContentSize().getWidth() + getArrowHeight()) * -1;
                    relativeEnd = adjustRtlX(anchorViewLocation[0], rightX);
                    posFlag = false;
                    break;
                }
                setArrowOffsetValue(offset);
                break;
            }
            case Gravity.TOP:
            case Gravity.BOTTOM: {
                int requestLocationContent = Math.min(Math.min(remainStart, remainEnd) * 2 + anchorViewLocation[0], screenWidthLimit);
                maxPopupWidth = Math.min(remain - (anchorOffset != 0 ? anchorOffset * 2 : dpToPx(context, 48)), screenWidthLimit);
                int contentWidth = getContentSize().getWidth();
                // delta starts at offset, so when no shift is needed the arrow gets only the
                // caller's offset. The shifted branches replace it without adding offset.
                int delta = offset;
                int usedWidth = Math.min(contentWidth, maxPopupWidth);
                if (contentWidth > requestLocationContent) {
                    if (remainEnd <= remainStart) {
                        int shift = (maxPopupWidth - requestLocationContent) / 2;
                        if (Math.abs(shift) > anchorViewLocation[0] + Math.max(0, remainEnd)) {
                            delta = usedWidth / 2 - (anchorViewLocation[0] / 2 + Math.max(0, remainEnd));
                            shift = usedWidth - (Math.max(0, remainEnd) + anchorViewLocation[0]);
                            posFlag = false;
                        } else {
                            delta = shift;
                        }
                        relativeEnd -= shift;
                    } else {
                        int diff = maxPopupWidth - requestLocationContent;
                        delta = -diff / 2;
                        relativeEnd += diff / 2;
                    }
                }
                setArrowOffsetValue(delta);
                break;
            }
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.START | Gravity.TOP:
            case Gravity.START | Gravity.BOTTOM: {
                int arrowReach = Math.min(remainEnd + anchorViewLocation[0] / 2 + edgeMargin, screenWidthLimit);
                maxPopupWidth = Math.min(remain - (anchorOffset != 0 ? anchorOffset * 2 : dpToPx(context, 48)), screenWidthLimit);
                if (getContentSize().getWidth() > arrowReach) {
                    setArrowOffsetValue(Math.min(maxPopupWidth, getContentSize().getWidth()) - arrowReach + offset);
                    relativeEnd += arrowReach - Math.min(maxPopupWidth, getContentSize().getWidth());
                } else {
                    setArrowOffsetValue(offset);
                }
                break;
            }
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.BOTTOM:
            case Gravity.END | Gravity.TOP:
            case Gravity.END | Gravity.BOTTOM: {
                int arrowReach = remainStart + anchorViewLocation[0] / 2 + edgeMargin;
                maxPopupWidth = Math.min(remain - (anchorOffset != 0 ? anchorOffset * 2 : dpToPx(context, 48)), screenWidthLimit);
                if (getContentSize().getWidth() > arrowReach) {
                    setArrowOffsetValue(arrowReach - Math.min(maxPopupWidth, getContentSize().getWidth()) + offset);
                    relativeEnd += Math.min(maxPopupWidth, getContentSize().getWidth()) - arrowReach;
                } else {
                    setArrowOffsetValue(offset);
                }
                break;
            }
            default:
                maxPopupWidth = 0;
                break;
        }
        // The title's maximum width uses this pass's maxPopupWidth minus the holder's style value.
        if (viewWrap != null) {
            if (viewWrap.getTitleText() != null) {
                viewWrap.getTitleText().setMaxWidth(Math.min(maxWidth, maxPopupWidth - viewWrap.getStyle()));
            }
        }
        if (VReflectionUtils.isOverSeas() && gravity != Gravity.RIGHT && gravity != Gravity.LEFT) {
            setWidth(getContentSize().getWidth());
        } else if (VReflectionUtils.isOverSeas()) {
            setWidth(getContentSize().getWidth() + getArrowHeight());
        } else if (mirrored) {
            setWidth(Math.min(maxPopupWidth, getContentSize().getWidth()));
        }
        anchor.addOnAttachStateChangeListener(attachStateListener);
        int anchorW = anchor.getMeasuredWidth();
        int anchorH = anchor.getMeasuredHeight();
        Size arrowSize = getContentSize();
        int xOffset = 0;
        int yOffset = 0;
        switch (gravity) {
            case Gravity.LEFT:
                if (posFlag) {
                    yOffset = -(arrowSize.getHeight() + anchorH) / 2;
                    xOffset = anchorW;
                }
                break;
            case Gravity.RIGHT:
                if (posFlag) {
                    xOffset = (arrowSize.getWidth() + getArrowHeight()) * -1;
                    yOffset = -(arrowSize.getHeight() + anchorH) / 2;
                }
                break;
            case Gravity.TOP:
                if (posFlag) {
                    xOffset = (arrowSize.getWidth() - anchorW) * -1 / 2;
                }
                break;
            case Gravity.LEFT | Gravity.TOP:
                xOffset = anchorW / 2 - edgeMargin;
                break;
            case Gravity.RIGHT | Gravity.TOP:
                xOffset = (arrowSize.getWidth() - anchorW / 2 - edgeMargin) * -1;
                break;
            case Gravity.BOTTOM:
                if (posFlag) {
                    xOffset = (arrowSize.getWidth() - anchorW) * -1 / 2;
                }
                yOffset = -(arrowSize.getHeight() + anchorH) - getArrowHeight();
                break;
            case Gravity.LEFT | Gravity.BOTTOM:
                xOffset =
                        anchorW / 2 - edgeMargin;
                yOffset = -(arrowSize.getHeight() + anchorH) - getArrowHeight();
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
                xOffset = (arrowSize.getWidth() - anchorW / 2 - edgeMargin) * -1;
                yOffset = -(arrowSize.getHeight() + anchorH) - getArrowHeight();
                break;
        }
        if (!VReflectionUtils.isOverSeas() && !ltrOnly && !ignoreRtl && isRtl(this.context) && posFlag) {
            if (!mirrored) {
                xOffset -= anchorW;
            } else {
                xOffset += getWidth() - anchorW;
            }
        }
        // Changes reach the window only while it is showing. The outline is rebuilt for the
        // current gravity and offset, the scroll height limit is recomputed, and update moves the
        // window with wrap-content size.
        if (isShowing()) {
            applyArrowOutline(animatedView);
            if (viewWrap != null && viewWrap.getAnchorView() != null) {
                int[] location1 = new int[2]; //当前view
                int[] viewLocation1 = new int[2]; //当前view
                int[] anchorViewLocation1 = new int[]{anchor.getMeasuredWidth(), anchor.getMeasuredHeight()};

                anchor.getLocationOnScreen(viewLocation1);
                Rect rect = new Rect();
                anchor.getRootView().getWindowVisibleDisplayFrame(rect);

                int[] anchorViewLocationRoot = new int[2];
                anchor.getRootView().getLocationOnScreen(anchorViewLocationRoot);
                location1[0] = viewLocation1[0] - anchorViewLocationRoot[0];
                location1[1] = viewLocation1[1] - anchorViewLocationRoot[1];

                int anchorViewTop = location1[1] + anchorViewLocation1[1] + (viewLocation1[1] - location1[1]);
                int space = Math.min(maxHeight + dpToPx(context, 10) + getArrowHeight(), rect.bottom - anchorViewTop) - relativeTop;
                int afterSpace = Math.min(maxHeight + dpToPx(context, 10) + getArrowHeight(), anchorViewTop - anchorViewLocation[1] - rect.top) + relativeTop;

                ViewGroup.LayoutParams params = viewWrap.getAnchorView().getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewWrap.getAnchorView().setLayoutParams(params);
                switch (gravity) {
                    case Gravity.LEFT | Gravity.BOTTOM:
                    case Gravity.RIGHT | Gravity.BOTTOM:
                    case Gravity.BOTTOM:
                        int extra = dpToPx(context, 42) + getArrowHeight();
                        if (viewWrap.getLayout() != null) {
                            extra += viewWrap.getLayout().getMeasuredHeight();
                        }
                        if (getContentSize().getHeight() > afterSpace - dpToPx(context, 10)) {

                            params.height = afterSpace - extra;
                            viewWrap.getAnchorView().setLayoutParams(params);
                            yOffset = -(anchorH) - getContentSize().getHeight() - getArrowHeight();
                        }
                        break;
                    case Gravity.RIGHT | Gravity.TOP:
                    case Gravity.TOP:
                    case Gravity.LEFT | Gravity.TOP:
                        extra = dpToPx(context, 42) + getArrowHeight();
                        if (viewWrap.getLayout() != null) {
                            extra += viewWrap.getLayout().getMeasuredHeight();
                        }
                        if (getContentSize().getHeight() > space - dpToPx(context, 10)) {
                            params.height = space - extra;
                            viewWrap.getAnchorView().setLayoutParams(params);
                        }
                        break;
                    case Gravity.LEFT:
                    case Gravity.RIGHT:
                        int margin = dpToPx(context, 52) + getArrowHeight();
                        if (viewWrap.getLayout() != null) {
                            margin += viewWrap.getLayout().getMeasuredHeight();
                        }
                        int dis = afterSpace + space + anchorViewLocation1[1];
                        if (getContentSize().getHeight() > dis - dpToPx(context, 20)) {
                            int normalMargin = VResUtils.getDimensionPixelSize(context, VReflectionUtils.isOverSeas() ?
                                    R.dimen.torviria_vtipspopupwindow_margin_top_bottom_vos7_0
                                    : R.dimen.torviria_vtipspopupwindow_margin_top_bottom_rom14_0);
                            params.height = Math.min(dis - margin, maxHeight - normalMargin * 2);
                            viewWrap.getAnchorView().setLayoutParams(params);
                        }
                        break;
                }
            }
            update(anchor, xOffset + relativeEnd, yOffset + relativeTop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Starts the animated dismissal once. dismissing stays true until the animation ends, so
     * repeat calls and new shows are ignored meanwhile, and queued handler dismissals are dropped.
     */
    @Override
    public void dismiss() {
        if (isShowing() && !dismissing && tipsLayout != null) {
            dismissing = true;
            dismissHandler.removeMessages(0);
            playDismissAnimation();
        }
    }

    /**
     * Replaces the content and pushes the current configuration into the container: fillet limit,
     * type, holder, and the color and radius flags. Type 0 gets a transparent window background,
     * zero elevation and hidden accessibility. Type 1 gets a colored background and the resource
     * elevation.
     */
    public View setContent(View view) {
        contentRoot.removeAllViews();
        contentRoot.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setMaxFilletLevel(maxFilletLevel);
        container.setTipType(tipType);
        container.setViewWrap(viewWrap);
        if (tipType == 0) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setElevation(0);
            hideFromAccessibility();
        } else if (tipType == 1) {
            if (isSdk34OrLater()) {
                setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0)));
            } else {
                // Before SDK 34, the drawable holds the resource color, but its draw method paints
                // only a transparent rectangle, so it shows nothing.
                setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_shadow_color_rom_14_0)) {
                    @Override
                    public void draw(Canvas canvas) {
                        Rect bounds = getBounds();
                        Paint paint = new Paint();
                        paint.setColor(Color.TRANSPARENT);
                        canvas.drawRect(bounds, paint);
                    }
                });
            }
            setElevation(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtipspopupwindow_elevation_rom14_0));
            // On domestic-style ROMs, type 1 content is also hidden from accessibility; the show
            // animation later gives the container focus and a description.
            if (VRomVersionUtils.isDomesticStyle(context)) {
                hideFromAccessibility();
            }
        }
        container.setFollowSystemColor(followSystemColor);
        container.setFollowSystemRadius(followSystemRadius);
        return view;
    }

    /**
     * Registers a new window-attach listener each time a show call passes its guard; the detach
     * callback removes it again.
     */
    protected void registerAttachListener() {
        treeObserver = container.getViewTreeObserver();
        windowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                // The container's parent inside the popup window becomes the target for the
                // animation and the outline.
                animatedView = (View) container.getParent();
                if (animatedView != null && tipType == 1) {
                    // Type 1 starts at zero alpha and is clipped before its first frame, so it
                    // appears only through the animation.
                    animatedView.setAlpha(0);
                    applyArrowOutline(animatedView);
                }
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateShow();
                    }
                }, 36L);
            }

            @Override
            public void onWindowDetached() {
                // Removes itself so listeners from earlier shows do not pile up. With autoDismiss,
                // the popup closes without animation.
                container.getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
                if (autoDismiss) {
                    dismissImmediately();
                }
            }
        };
        treeObserver.addOnWindowAttachListener(windowAttachListener);
    }

    /**
     * Changes and returns the given point: arrowOffset moves it along y for side arrows and along
     * x for top and bottom arrows. Other gravities leave it unchanged.
     */
    protected PointF applyArrowDistance(PointF localArrow) {
        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                localArrow.y += arrowOffset;
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                localArrow.x += arrowOffset;
                break;
        }
        return localArrow;
    }

    /**
     * On SDK 34 and later, clips animatedView to a bubble-shaped outline; below that it does
     * nothing. The outline goes on animatedView, while the light-source listener goes on
     * targetView. Radius order: fixedRadius first, then the system-following value when
     * followSystemRadius and the ROM checks pass, otherwise 12 dp.
     */
    protected void applyArrowOutline(View targetView) {
        if (animatedView == null) return;
        if (isSdk34OrLater()) {
            if (tipType == 1) {
                targetView.addOnLayoutChangeListener(lightSourceListener);
            }
            int finalRadius = dpToPx(context, 12);
            if (fixedRadius != -1) {
                finalRadius = fixedRadius;
            } else if (followSystemRadius && (VRomVersionUtils.isGreaterThanVos6_0(context) || VRomVersionUtils.getMergedRomVersion(context) >= 14.0f)) {
                finalRadius = VRomVersionUtils.isDomesticStyle15(context) ? VThemeIconUtils.getFilletByStyle(context, 100, followSystemRadius, maxFilletLevel) : getFilletRadius();
            }
            int fillet = finalRadius;
            animatedView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The provider runs each time the outline is computed, so it reads the current
                    // gravity and arrowOffset, not the values at install time.
                    PointF arrowRef = getArrowPointForView(view);
                    Path contourPath = new Path();
                    Path cutout = new Path();
                    switch (gravity) {
                        case Gravity.BOTTOM:
                        case Gravity.LEFT | Gravity.BOTTOM:
                        case Gravity.RIGHT | Gravity.BOTTOM:
                            // The rounded rectangle leaves a band of arrow height on the arrow
                            // side. The arrow path drawn in that band is unioned with the
                            // rectangle, and the union becomes the outline.
                            contourPath.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight() - getArrowHeight()), fillet, fillet, Path.Direction.CW);
                            buildArrowPath(cutout, arrowRef, view);
                            break;
                        case Gravity.TOP:
                        case Gravity.LEFT | Gravity.TOP:
                        case Gravity.RIGHT | Gravity.TOP:
                            contourPath.addRoundRect(new RectF(0, getArrowHeight(), view.getWidth(), view.getHeight()), fillet, fillet, Path.Direction.CW);
                            buildArrowPath(cutout, arrowRef, view);
                            break;
                        case Gravity.RIGHT:
                            contourPath.addRoundRect(new RectF(0, 0, view.getWidth() - getArrowHeight(), view.getHeight()), fillet, fillet, Path.Direction.CW);
                            buildArrowPath(cutout, arrowRef, view);
                            break;
                        case Gravity.LEFT:
                            contourPath.addRoundRect(new RectF(getArrowHeight(), 0, view.getWidth(), view.getHeight()), fillet, fillet, Path.Direction.CW);
                            buildArrowPath(cutout, arrowRef, view);
                            break;
                    }
                    cutout.close();
                    contourPath.op(cutout, Path.Op.UNION);
                    outline.setPath(contourPath);
                }
            });
            // Clipping to the outline makes content and shadow follow the bubble shape instead of
            // the view bounds.
            animatedView.setClipToOutline(true);
        }
    }

    /**
     * Closes through PopupWindow.dismiss directly, skipping the animation and the dismissing flag.
     */
    public void dismissImmediately() {
        super.dismiss();
    }


    /**
     * With animation off (system scale "0" or animationDisabled), the content shows fully opaque
     * at once and the tip is announced. Otherwise the bubble scales from 0.8 to 1 and fades in
     * over 300 ms around the arrow tip, so it grows out of its arrow.
     */
    protected void playShowAnimation() {
        if (isAnimationDisabled() || animationDisabled) {
            if (tipsLayout != null) {
                tipsLayout.setVisibility(View.VISIBLE);
            }
            if (animatedView != null) {
                animatedView.setAlpha(1);
            }
            animating = false;
            sendAccessibilityAnnounce();
            return;
        }
        if (animatedView == null) return;
        dismissing = false;
        PointF pivot = tipsLayout.getArrowTopPoint();
        animatedView.setPivotX(pivot.x);
        animatedView.setPivotY(pivot.y);
        ValueAnimator scaleAnimation = ValueAnimator.ofFloat(0, 1);
        scaleAnimation.setDuration(300L);
        PathInterpolator scaleInterpolator = new PathInterpolator(0.28f, 0.85f, 0.3f, 1);
        scaleAnimation.setInterpolator(scaleInterpolator);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaProgress = (float) animation.getAnimatedValue();
                // Example: at progress 0.5 the scale is 0.9 and the alpha 0.5, and the content
                // background alpha follows at 127.
                animatedView.setScaleX(0.8f + alphaProgress * 0.2f);
                animatedView.setScaleY(0.8f + alphaProgress * 0.2f);
                animatedView.setAlpha(alphaProgress);
                Drawable background = contentRoot.getBackground();
                background.setAlpha((int) (alphaProgress * 255));
                background.invalidateSelf();
            }
        });
        scaleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The previous dismissal left tipsLayout INVISIBLE, so it is made visible here.
                // The alpha is reset to 0 so the first frame starts transparent.
                tipsLayout.setVisibility(View.VISIBLE);
                if (animatedView != null) {
                    animatedView.setAlpha(0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Type 1 moves accessibility focus to the container and uses the title as its
                // description once it is visible.
                if (tipType == 1) {
                    if (container != null && viewWrap != null && viewWrap.getTitleText() != null) {
                        container.requestAccessibilityFocus();
                        container.setFocusable(true);
                        container.setContentDescription(viewWrap.getTitleText().getText());
                    }
                }
                sendAccessibilityAnnounce();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        scaleAnimation.start();
    }

    /**
     * Reverses the show animation: the scale goes from 1 to 0.8 and the alpha from 1 to 0 over 300
     * ms around the arrow tip, then the popup closes through PopupWindow.dismiss. Only the system
     * setting skips it; the animationDisabled field does not.
     */
    protected void playDismissAnimation() {
        if (isAnimationDisabled()) {
            super.dismiss();
            dismissing = false;
            return;
        }
        if (animatedView == null) {
            return;
        }
        PointF pivot = tipsLayout.getArrowTopPoint();
        animatedView.setPivotX(pivot.x);
        animatedView.setPivotY(pivot.y);
        ValueAnimator alphaAnimation = ValueAnimator.ofFloat(1, 0);
        alphaAnimation.setDuration(300L);
        PathInterpolator alphaInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        alphaAnimation.setInterpolator(alphaInterpolator);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaProgress = (float) animation.getAnimatedValue();
                animatedView.setScaleX(0.8f + alphaProgress * 0.2f);
                animatedView.setScaleY(0.8f + alphaProgress * 0.2f);
                animatedView.setAlpha(alphaProgress);
                Drawable background = contentRoot.getBackground();
                background.setAlpha((int) (alphaProgress * 255));
                background.invalidateSelf();
            }
        });
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real dismissal happens at end or cancel. tipsLayout is hidden so the next
                // show starts invisible, and dismissing is cleared so new shows are allowed.
                VTipsPopupWindow.super.dismiss();
                tipsLayout.setVisibility(View.INVISIBLE);
                dismissing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                VTipsPopupWindow.super.dismiss();
                tipsLayout.setVisibility(View.INVISIBLE);
                dismissing = false;
            }
        });
        // Cleared here, so a show blocked only by animating can proceed after this dismissal.
        animating = false;
        alphaAnimation.start();
    }

    /**
     * Returns 0 when there is no layout. The arrow height feeds every offset and size formula.
     */
    public int getArrowHeight() {
        if (tipsLayout != null) {
            return this.tipsLayout.getArrowHeight();
        }
        return 0;
    }

    /**
     * Shows only when the popup is not showing, animating or dismissing and a layout exists;
     * otherwise the call is ignored. On domestic-style ROMs the button row is arranged first.
     * animating is set before the platform call, so a second call during the animation is ignored.
     * PopupWindow's three-argument showAsDropDown calls this method, so showPointTo's call on
     * non-overseas builds passes the same guard.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!isShowing() && !animating && !dismissing && tipsLayout != null) {
            if (VRomVersionUtils.isDomesticStyle(context)) {
                adjustButtonLayout();
            }
            animating = true;
            registerAttachListener();
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    /**
     * Same guard and preparation as showAsDropDown, for absolute placement in a parent.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!isShowing() && !animating && !dismissing && tipsLayout != null) {
            if (VRomVersionUtils.isDomesticStyle(context)) {
                adjustButtonLayout();
            }
            animating = true;
            registerAttachListener();
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Arrow tip for the outline: the default point for the gravity, moved by arrowOffset.
     */
    protected PointF getArrowPointForView(View view) {
        return applyArrowDistance(getArrowPoint(view));
    }

    /**
     * Returns 0 when there is no layout; buildArrowPath divides by the arrow height and multiplies
     * by this width.
     */
    public int getArrowWidth() {
        if (tipsLayout != null) {
            return tipsLayout.getArrowWidth();
        }
        return 0;
    }

    /**
     * Returns a new Size on each call, or null when tipsLayout is null. Callers dereference the
     * result directly.
     */
    public Size getContentSize() {
        if (tipsLayout != null) {
            Size contentSize = tipsLayout.getContentSize();
            int contentHeight = contentSize.getHeight();
            int contentWidth = contentSize.getWidth();
            return new Size(contentWidth, contentHeight);
        } else {
            return null;
        }
    }
}
