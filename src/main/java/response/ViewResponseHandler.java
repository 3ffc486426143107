/*
 * Applies the part of a responsive change that any view can take: size, weight, minimum size,
 * background, padding, margins and an appear or disappear animation. It then passes the view on to
 * the text, hover, visibility and banner handlers where the attrs ask for them. handleTouch first
 * builds every value from the Android attrs, replaces values from the current response attrs when
 * responsive mode is on, and only then writes the results to the view. Most values of zero or
 * below are not written, which leaves the view's own setting in place.
 */
package response;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import animation2.AnimationWrapper;
import app.responsive.ResponsiveTouchHandler;
import hover.HoverModeAttrs;
import responsive.layout.ResponseAttrs;
import responsive.layout.RxuiAttrs;

public class ViewResponseHandler implements ResponsiveTouchHandler {

    private final String tag = "ViewResponse";

    /**
     * Animation ids come from getResponseAttrs, not from the current response attrs. The appear id
     * runs on entering responsive mode and the disappear id on leaving it, each only when it is
     * above zero and the loader returns a wrapper.
     */
    private void applyAnimation(View view, boolean isRxuiEnabled, RxuiAttrs rxuiAttrs) {
        int appearAnim = rxuiAttrs.getResponseAttrs().getAppearAnim();
        int disappearAnim = rxuiAttrs.getResponseAttrs().getDisappearAnim();
        if (isRxuiEnabled && appearAnim > 0) {
            AnimationWrapper wrapper = AnimationWrapper.load(view.getContext(), appearAnim);
            if (wrapper != null) {
                wrapper.start(view, null);
            }
        } else if (!isRxuiEnabled && disappearAnim > 0) {
            AnimationWrapper wrapper = AnimationWrapper.load(view.getContext(), disappearAnim);
            if (wrapper != null) {
                wrapper.start(view, null);
            }
        }
    }

    /**
     * Assumes the current response attrs are non-null whenever isRxuiEnabled is true, since they
     * are then read without a check. Always returns false, so in a dispatch the result comes from
     * the class-specific handler.
     */
    @Override
    public boolean handleTouch(View view, boolean isRxuiEnabled, RxuiAttrs rxuiAttrs) {
        Resources resources = view.getContext().getResources();
        // -3 marks a width or height that is not specified
        int layoutWidth = rxuiAttrs.getAndroidAttrs().getLayoutWidth() != -3 ? rxuiAttrs.getAndroidAttrs().getLayoutWidth() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutWidth()) : rxuiAttrs.getAndroidAttrs().getLayoutWidth() : -3;
        // For the width above and the height here, a positive value is resolved through
        // resolveDimen as a dimension. Zero or below is kept as a raw layout size, so -1 and -2
        // stay the platform's MATCH_PARENT and WRAP_CONTENT, and -3 passes through untouched.
        int layoutHeight = rxuiAttrs.getAndroidAttrs().getLayoutHeight() != -3 ? rxuiAttrs.getAndroidAttrs().getLayoutHeight() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutHeight()) : rxuiAttrs.getAndroidAttrs().getLayoutHeight() : -3;
        // Weight, minimum sizes, background and margins below fall back to 0 when not positive;
        // background is a resource id and is not resolved.
        float layoutWeight = rxuiAttrs.getAndroidAttrs().getLayoutWeight() > 0f ? rxuiAttrs.getAndroidAttrs().getLayoutWeight() : 0f;
        int minWidth = rxuiAttrs.getAndroidAttrs().getMinWidth() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getMinWidth()) : 0;
        int minHeight = rxuiAttrs.getAndroidAttrs().getMinHeight() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getMinHeight()) : 0;
        int background = rxuiAttrs.getAndroidAttrs().getBackground() > 0 ?
                rxuiAttrs.getAndroidAttrs().getBackground() : 0;
        int layoutMargin = rxuiAttrs.getAndroidAttrs().getLayoutMargin() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutMargin()) : 0;
        int layoutMarginTop = rxuiAttrs.getAndroidAttrs().getLayoutMarginTop() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutMarginTop()) : 0;
        int layoutMarginStart = rxuiAttrs.getAndroidAttrs().getLayoutMarginStart() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutMarginStart()) : 0;
        int layoutMarginBottom = rxuiAttrs.getAndroidAttrs().getLayoutMarginBottom() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutMarginBottom()) : 0;
        int layoutMarginEnd = rxuiAttrs.getAndroidAttrs().getLayoutMarginEnd() > 0 ?
                resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getLayoutMarginEnd()) : 0;
        int padding = rxuiAttrs.getAndroidAttrs().getPadding() > 0 ? resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getPadding()) : 0;
        int paddingTop = rxuiAttrs.getAndroidAttrs().getPaddingTop() > 0 ? resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getPaddingTop()) : 0;
        int paddingStart = rxuiAttrs.getAndroidAttrs().getPaddingStart() > 0 ? resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getPaddingStart()) : 0;
        int paddingBottom = rxuiAttrs.getAndroidAttrs().getPaddingBottom() > 0 ? resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getPaddingBottom()) : 0;
        int paddingEnd = rxuiAttrs.getAndroidAttrs().getPaddingEnd() > 0 ? resolveDimen(resources, rxuiAttrs.getAndroidAttrs().getPaddingEnd()) : 0;
        rxuiAttrs.getAndroidAttrs().getTextGravity();

        // Each responsive value replaces the Android one only when it is set, meaning positive, or
        // not -3 for width and height. For example, an Android width of -1 with a responsive width
        // of 0 yields 0, a fixed zero width, while a responsive -3 keeps -1.
        if (isRxuiEnabled) {
            layoutWidth = rxuiAttrs.getCurrentResponseAttrs().getLayoutWidth() != -3 ? rxuiAttrs.getCurrentResponseAttrs().getLayoutWidth() > 0 ?
                    resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutWidth()) : rxuiAttrs.getCurrentResponseAttrs().getLayoutWidth() : layoutWidth;
            layoutHeight = rxuiAttrs.getCurrentResponseAttrs().getLayoutHeight() != -3 ? rxuiAttrs.getCurrentResponseAttrs().getLayoutHeight() > 0 ?
                    resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutHeight()) : rxuiAttrs.getCurrentResponseAttrs().getLayoutHeight() : layoutHeight;
            layoutWeight = rxuiAttrs.getCurrentResponseAttrs().getLayoutWeight() > 0f ? rxuiAttrs.getCurrentResponseAttrs().getLayoutWeight() : layoutWeight;
            paddingEnd = rxuiAttrs.getCurrentResponseAttrs().getPaddingEnd() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getPaddingEnd()) : paddingEnd;
            minWidth = rxuiAttrs.getCurrentResponseAttrs().getMinWidth() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getMinWidth()) : minWidth;
            minHeight = rxuiAttrs.getCurrentResponseAttrs().getMinHeight() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getMinHeight()) : minHeight;
            background = rxuiAttrs.getCurrentResponseAttrs().getBackground() > 0 ? rxuiAttrs.getCurrentResponseAttrs().getBackground() : background;
            layoutMargin = rxuiAttrs.getCurrentResponseAttrs().getLayoutMargin() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutMargin()) : layoutMargin;
            layoutMarginTop = rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginTop() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginTop()) : layoutMarginTop;
            layoutMarginStart = rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginStart() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginStart()) : layoutMarginStart;
            layoutMarginBottom = rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginBottom() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginBottom()) : layoutMarginBottom;
            layoutMarginEnd = rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginEnd() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getLayoutMarginEnd()) : layoutMarginEnd;
            padding = rxuiAttrs.getCurrentResponseAttrs().getPadding() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getPadding()) : padding;
            paddingTop = rxuiAttrs.getCurrentResponseAttrs().getPaddingTop() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getPaddingTop()) : paddingTop;
            paddingStart = rxuiAttrs.getCurrentResponseAttrs().getPaddingStart() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getPaddingStart()) : paddingStart;
            paddingBottom = rxuiAttrs.getCurrentResponseAttrs().getPaddingBottom() > 0 ? resolveDimen(resources, rxuiAttrs.getCurrentResponseAttrs().getPaddingBottom()) : paddingBottom;
            rxuiAttrs.getResponseAttrs().getTextGravity();
        }

        // A background of 0 leaves the view's current background as it is.
        if (background > 0) {
            view.setBackgroundResource(background);
        }
        // A uniform padding above zero takes precedence over the four sides. Once the attrs give
        // any padding, unset sides become 0; a view whose attrs give none keeps its own padding.
        if (padding > 0) {
            // Current response attrs count here even when responsive mode is off. So after leaving
            // it, the four sides are reset to the Android values, with 0 for any side those attrs
            // leave unset.
            view.setPaddingRelative(padding, padding, padding, padding);
        } else if (hasPadding(rxuiAttrs.getAndroidAttrs()) || hasPadding(rxuiAttrs.getCurrentResponseAttrs())) {
            view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

        // An unset minimum of 0 leaves the view's earlier minimum in place.
        if (minHeight > 0) {
            view.setMinimumHeight(minHeight);
        }
        if (minWidth > 0) {
            view.setMinimumWidth(minWidth);
        }
        // Runs on every call, so each dispatch with an id set starts the animation again.
        applyAnimation(view, isRxuiEnabled, rxuiAttrs);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Any positive margin takes this branch, which needs MarginLayoutParams. Existing ones are
        // edited in place; otherwise fresh WRAP_CONTENT ones replace the view's params, dropping
        // the old size and any parent-specific fields unless width or height is set below.
        if (layoutMargin > 0 || layoutMarginTop > 0 || layoutMarginStart > 0 || layoutMarginBottom > 0 || layoutMarginEnd > 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams != null ? (layoutParams instanceof ViewGroup.MarginLayoutParams ?
                    (ViewGroup.MarginLayoutParams) layoutParams : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A width or height left at -3 by the code above is unspecified and is not written
            // as the size.
            if (layoutWidth != -3) {
                marginLayoutParams.width = layoutWidth;
            }
            if (layoutHeight != -3) {
                marginLayoutParams.height = layoutHeight;
            }
            // A uniform margin above 0 overrides the four sides. In the else branch, each side of
            // 0 keeps the margin already in the params; for example, a top margin resolving to 8
            // px with the rest unset changes only topMargin.
            if (layoutMargin > 0) {
                marginLayoutParams.setMarginStart(layoutMargin);
                marginLayoutParams.setMarginEnd(layoutMargin);
                marginLayoutParams.topMargin = layoutMargin;
                marginLayoutParams.bottomMargin = layoutMargin;
            } else {
                if (layoutMarginStart > 0) {
                    marginLayoutParams.setMarginStart(layoutMarginStart);
                }
                if (layoutMarginEnd > 0) {
                    marginLayoutParams.setMarginEnd(layoutMarginEnd);
                }
                if (layoutMarginTop > 0) {
                    marginLayoutParams.topMargin = layoutMarginTop;
                }
                if (layoutMarginBottom > 0) {
                    marginLayoutParams.bottomMargin = layoutMarginBottom;
                }
            }
            // Weight is written only into LinearLayout.LayoutParams, which freshly created
            // MarginLayoutParams never are, so weight takes effect only when the view already had
            // such params.
            if (layoutWeight > 0f && marginLayoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) marginLayoutParams).weight = layoutWeight;
            }
            view.setLayoutParams(marginLayoutParams);
        } else {
            // Without margins, width and height are written into the existing params. Only when
            // the view has none are new ViewGroup.LayoutParams made, with WRAP_CONTENT for an
            // unset side; for example, a width of 48 px and a height of -3 give (48,
            // WRAP_CONTENT).
            if (layoutWidth != -3 || layoutHeight != -3) {
                if (layoutParams != null) {
                    if (layoutWidth != -3) {
                        layoutParams.width = layoutWidth;
                    }
                    if (layoutHeight != -3) {
                        layoutParams.height = layoutHeight;
                    }
                } else {
                    layoutWidth = layoutWidth == -3 ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutWidth;
                    layoutHeight = layoutHeight == -3 ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutHeight;
                    layoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
                }
            }
            if (layoutWeight > 0f && layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).weight = layoutWeight;
            }
            // Existing params are set back even when nothing changed, which asks the view for a
            // new layout pass.
            if (layoutParams != null) {
                view.setLayoutParams(layoutParams);
            }
        }

        // Text attrs are applied through the factory's cached TextResponseHandler for any TextView
        // subclass, which the exact-class lookup in dispatchResponse would not match.
        if (view instanceof TextView) {
            ResponseViewFactory.getViewResponse(TextView.class).handleTouch(view, isRxuiEnabled, rxuiAttrs);
        }
        // The hover config is told to respond only in responsive mode and only when it accepts the
        // current response attrs; otherwise it is set not to respond.
        HoverModeAttrs hover = rxuiAttrs.getResponsiveConfig();
        if (hover != null) {
            hover.setResponse(view, isRxuiEnabled && hover.canRespond(rxuiAttrs.getCurrentResponseAttrs()));
        }
        // Visibility and banner handling run through new handler instances on each call rather
        // than the factory cache, and only when the response attrs or the style ask for them;
        // their results are ignored.
        if (rxuiAttrs.getResponseAttrs().isVisible() || (rxuiAttrs.getRxuiStyle() != null && rxuiAttrs.getRxuiStyle().hasVisibleAttrs())) {
            new RelativeLayoutResponseHandler().handleTouch(view, isRxuiEnabled, rxuiAttrs);
        }
        if ((rxuiAttrs.getResponseAttrs().getTransition() != null && rxuiAttrs.getResponseAttrs().getTransition().isBannerAdapt()) || (rxuiAttrs.getRxuiStyle() != null && rxuiAttrs.getRxuiStyle().hasEnabledAnimation())) {
            new BannerResponseHandler().handleTouch(view, isRxuiEnabled, rxuiAttrs);
        }
        return false;
    }

    /**
     * True when the attrs are non-null and give any padding, uniform or per side, above 0.
     */
    private boolean hasPadding(ResponseAttrs attrs) {
        return attrs != null && (attrs.getPadding() > 0 || attrs.getPaddingStart() > 0 || attrs.getPaddingTop() > 0
                || attrs.getPaddingEnd() > 0 || attrs.getPaddingBottom() > 0);
    }

    /**
     * Uses the same lookup as TextResponseHandler: a dimension resource is read as whole pixels, a
     * failed lookup of a value from 1 to 99999 is used as raw pixels, and anything else gives 0,
     * including values of 0 or below.
     */
    public int resolveDimen(Resources resources, int dimeId) {
        if (resources != null && dimeId > 0) {
            try {
                return resources.getDimensionPixelSize(dimeId);
            } catch (Throwable throwable) {
                if (dimeId > 0 && dimeId < 100 * 1000) {
                    return dimeId;
                }
            }
        }
        return 0;
    }

}
