/*
 * Controls a split divider and three dimming masks over a multi-pane layout, in one of two modes
 * fixed at construction. In split mode it inflates its own overlay holding a container, a divider
 * line, and content, main and main-layout masks, and it hides the caller's four views.
 * updateStatusBar then attaches the overlay to the activity decor view and posts a resize to the
 * anchor's window bounds. Otherwise the setters act on the caller's views: the passed line as the
 * divider, the left view for content, the middle view for secondary and the right view for the
 * right side. Setters with an empty non-split branch do nothing in that mode. Divider positions
 * pass through computeSplitLineX, which subtracts the line's offset, and getSplitLinePosition adds
 * the offset back.
 */
package com.vivo.rxui.view.splitview.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.libresponsive.R;
import app.util2.VLogUtils2;

/**
 *  控制分屏视图
 */
public class StatusBarSplitView  {

    private final String logTag = "StatusBarSplitView";

    /**
     * Hosts the overlay; it is null in non-split mode or when the context is not an Activity,
     * which disables attaching and resizing.
     */
    private FrameLayout decorView;
    private View statusBarView;

    /**
     * Anchor geometry last recorded by updateSplitView; updateStatusBar compares against it and
     * skips unchanged anchors. The values start at zero.
     */
    private int splitViewHeight;
    private int splitViewWidth;
    private float splitWindowX;
    private float splitWindowY;

    /**
     * The caller's divider; in split mode its offset is still read by getSplitLinePosition.
     */
    private SplitLineView leftSplitLine;
    private View leftView;
    private View middleView;
    private View rightView;
    private View splitView;
    private SplitLineView splitLineView;
    /**
     * Overlay masks used in split mode; the content and main masks forward clicks, while the
     * main-layout mask gets no listener here.
     */
    private View contentMask;
    private View mainMask;
    private View mainLayoutMask;

    private boolean splitMode;

    public StatusBarSplitView(Context context, SplitLineView leftSplitLine, View leftView, View midView, View rightView, boolean splitMode,
                              View.OnClickListener onClickListener) {
        this.leftSplitLine = leftSplitLine;
        this.leftView = leftView;
        this.middleView = midView;
        this.rightView = rightView;
        this.splitMode = splitMode;
        if (splitMode) {
            statusBarView = LayoutInflater.from(context).inflate(R.layout.status_split_view, null,
                    false);
            if (statusBarView != null) {
                statusBarView.setFocusableInTouchMode(false);
                statusBarView.setFocusable(false);
                splitView = statusBarView.findViewById(R.id.statusbar_splitview);
                splitLineView = statusBarView.findViewById(R.id.statusbar_split_line);
                splitLineView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // Moves the line to the end of its parent's child order so it draws above its
                // sibling views in the overlay.
                splitLineView.bringToFront();
                contentMask = statusBarView.findViewById(R.id.statusbar_content_edit_mask);
                contentMask.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // Clicks on either clickable mask go to the same listener; a null listener makes
                // them no-ops.
                contentMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                });
                mainMask = statusBarView.findViewById(R.id.statusbar_main_edit_mask);
                mainMask.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mainMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                });

                mainLayoutMask = statusBarView.findViewById(R.id.statusbar_main_layout_mask);
            }

            // Only an Activity has a decor view; for any other context the overlay is never
            // attached and the caller's views keep their visibility.
            if (context instanceof Activity) {
                decorView = (FrameLayout) ((Activity) context).getWindow()
                        .getDecorView();
                // view互斥
                if (splitMode) {
                    // Hides all four caller views so only the overlay's divider and masks are
                    // shown.
                    leftSplitLine.setVisibility(View.GONE);
                    leftView.setVisibility(View.GONE);
                    midView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                }
            } else {
                VLogUtils2.error(logTag,
                        "StatusBarSplitView status error ,content not activity ! context : " + context);
            }
        }
    }

    /**
     * Posted from updateSplitView, so it runs after updateStatusBar has added the overlay in the
     * same call.
     */
    private void updateStatusBarView() {
        VLogUtils2.debug(logTag, "updateStatusBarView mSplitViewHeight : "
                + splitViewHeight + " , mSplitViewWidth : " + splitViewWidth
                + " , mSplitViewWindowY : " + splitWindowY
                + " , mSplitViewWindowX : " + splitWindowX
                + " ,x: " + splitView.getX()
                + " ,left: " + splitView.getLeft()
                + " ,TranslationX: " + splitView.getTranslationX());
        // Horizontal placement uses translation only, so the container's x follows the anchor's
        // window x.
        splitView.setTranslationX(splitWindowX);
        ViewGroup.LayoutParams params = splitView.getLayoutParams();
        // The height adds the anchor's top offset: top 100 and height 1800 give 1900, so the
        // container reaches down to the anchor's bottom. The cast drops any fraction.
        int y = (int) splitWindowY;
        // A view without params gets new ones with the same sizes.
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    splitViewWidth,
                    splitViewHeight + y);
        } else {
            params.height = splitViewHeight + y;
            params.width = splitViewWidth;
        }
        splitView.setLayoutParams(params);
    }

    /**
     * Targets the caller's divider in non-split mode and the overlay divider in split mode.
     */
    public void setSplitLineVisibility(int visible) {
        if (!isSplitMode()) {
            if (leftSplitLine != null) {
                leftSplitLine.setVisibility(visible);
            }
        } else {
            if (splitLineView != null) {
                splitLineView.setVisibility(visible);
            }
        }
    }

    /**
     * Logs by default; per-frame callers can use the two-argument form to skip the log.
     */
    public void setSplitLineX(float x) {
        setSplitLineX(x, true);
    }

    /**
     * The print flag only gates the debug log in split mode; non-split mode never logs.
     */
    public void setSplitLineX(float x, boolean print) {
        if (!isSplitMode()) {
            if (leftSplitLine != null) {
                // Example: with a line offset of 12, an x of 400 places the line's x at 388.
                leftSplitLine.setX(computeSplitLineX(leftSplitLine, x));
            }
        } else {
            if (splitLineView != null) {
                if (print) {
                    VLogUtils2.debug(logTag, "setSplitLineX :" + x + ",getX:" + splitLineView.getX() + ",getLeft:" + splitLineView.getLeft());
                }
                splitLineView.setX(computeSplitLineX(splitLineView, x));
            }
        }
    }

    /**
     * Applies in split mode only; a mask without layout params is left unchanged.
     */
    public void setContentMaskWidth(int width) {
        if (!isSplitMode()) {
        } else {
            if (contentMask != null) {
                // The width goes through layout params, so it takes effect on the next layout
                // pass.
                ViewGroup.LayoutParams layoutParams = contentMask.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    contentMask.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Works like setContentMaskWidth, but for the main mask.
     */
    public void setMainMaskWidth(int width) {
        if (!isSplitMode()) {
        } else {
            if (mainMask != null) {
                ViewGroup.LayoutParams layoutParams = mainMask.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    mainMask.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * The fields are recorded at once, so a repeat of the same geometry is skipped even before the
     * posted resize has run; without a decor view only the fields change.
     */
    public void updateSplitView(View anchorView, float windowX, float windowY) {
        splitViewHeight = anchorView.getHeight();
        splitViewWidth = anchorView.getWidth();
        splitWindowX = windowX;
        splitWindowY = windowY;
        if (decorView != null) {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    updateStatusBarView();
                }
            });
        }
    }

    /**
     * Reports the right side: the right view in non-split mode, the main-layout mask in split
     * mode; returns View.GONE when that view is missing.
     */
    public int getVisibility() {
        if (!isSplitMode()) {
            return rightView != null ? rightView.getVisibility() : View.GONE;
        } else {
            return mainLayoutMask != null ? mainLayoutMask.getVisibility() : View.GONE;
        }
    }

    /**
     * Reverses computeSplitLineX: a line at x 388 with offset 12 reports 400. Returns 0 when the
     * target line is missing.
     */
    public float getSplitLinePosition() {
        float pos = 0;
        if (!isSplitMode()) {
            if (leftSplitLine != null) {
                pos = leftSplitLine.getX() + leftSplitLine.getSplitLineViewOffset();
            }
        } else {
            if (splitLineView != null) {
                // 偏移量取自传入的分割线
                pos = splitLineView.getX() + leftSplitLine.getSplitLineViewOffset();
            }
        }
        return pos;
    }

    public Rect getSplitLineRect() {
        int[] locationXy = {0, 0};
        // The rectangle stays (-1, -1, -1, -1) when the target line is missing; otherwise it holds
        // the line's window bounds, so a 4 by 2000 line at (398, 0) gives (398, 0, 402, 2000).
        Rect splitRect = new Rect(-1,-1,-1,-1);
        if (!isSplitMode()) {
            if (leftSplitLine != null) {
                leftSplitLine.getLocationInWindow(locationXy);
                splitRect.left = locationXy[0];
                splitRect.top = locationXy[1];
                splitRect.right = locationXy[0] + leftSplitLine.getWidth();
                splitRect.bottom = locationXy[1] +leftSplitLine.getHeight();
            }
        } else {
            if (splitLineView != null) {
                splitLineView.getLocationInWindow(locationXy);
                splitRect.left = locationXy[0];
                splitRect.top = locationXy[1];
                splitRect.right = locationXy[0] + splitLineView.getWidth();
                splitRect.bottom = locationXy[1] +splitLineView.getHeight();
            }
        }

        VLogUtils2.debug(logTag, " RXUI_ISplitLongScreenShots"
                + " getSplitLineRectInWindow : " + splitRect);
        return splitRect;
    }

    /**
     * Turns a requested divider position into the view's own x by removing the view's offset.
     */
    public float computeSplitLineX(SplitLineView view, float x) {
        return x - view.getSplitLineViewOffset();
    }

    public View getContentMask() {
        return contentMask;
    }

    public View getMainMask() {
        return mainMask;
    }

    public View getMainLayoutMask() {
        return mainLayoutMask;
    }

    /**
     * Returns whichever line the divider setters currently drive.
     */
    public SplitLineView getSplitLine() {
        if (!isSplitMode()) {
            return leftSplitLine;
        } else {
            return splitLineView;
        }
    }

    public boolean isSplitMode() {
        return splitMode;
    }

    public void updateStatusBar(View anchorView) {
        // Non-split mode has no overlay, and a null anchor has no geometry.
        if (!splitMode || anchorView == null) {
            return;
        }
        int[] locationXy = {0, 0};
        anchorView.getLocationInWindow(locationXy); // View在window中的位置
        float left = locationXy[0];
        float top = locationXy[1];

        // Any change in size or window position triggers a resize, and unchanged geometry returns
        // early. A zero-size anchor at the origin matches the initial zero fields, so nothing is
        // attached until the anchor differs.
        if (anchorView.getHeight() != splitViewHeight
                || anchorView.getWidth() != splitViewWidth
                || left != splitWindowX
                || top != splitWindowY) {
            updateSplitView(anchorView, left, top); // 更新SplitView的样式
        } else {
            return;
        }

        // 已经添加, 忽略
        if (statusBarView != null && decorView != null) {
            // addView throws for a view that already has a parent, so an attached overlay is not
            // added again.
            if (statusBarView.getParent() != null) {
                return;
            }

            for (int i = 0; i < decorView.getChildCount(); i++) {
                if (decorView.getChildAt(i) == statusBarView) {
                    return;
                }
            }
            VLogUtils2.debug(logTag, "StatusBarSplitView addView statusBarView : " + statusBarView);
            decorView.addView(statusBarView);
        }
    }


    /**
     * Content pairs the caller's left view with the content mask.
     */
    public void setContentAlpha(float alpha) {
        if (!isSplitMode()) {
            if (leftView != null) {
                leftView.setAlpha(alpha);
            }
        } else {
            if (contentMask != null) {
                contentMask.setAlpha(alpha);
            }
        }
    }


    /**
     * Applies in split mode only. setLeft moves the mask's current left edge without touching its
     * params, so the next layout of its parent may reset it.
     */
    public void setContentLeft(int left) {
        if (!isSplitMode()) {
        } else {
            if (contentMask != null) {
                contentMask.setLeft(left);
            }
        }
    }


    /**
     * Uses the same pairing as setContentAlpha: the left view, or the content mask.
     */
    public void setContentVisibility(int visible) {
        if (!isSplitMode()) {
            if (leftView != null) {
                leftView.setVisibility(visible);
            }
        } else {
            if (contentMask != null) {
                contentMask.setVisibility(visible);
            }
        }
    }


    /**
     * Applies in split mode only; in non-split mode the right side is reached through
     * setRightAlpha.
     */
    public void setMainLayoutAlpha(float alpha) {
        if (!isSplitMode()) {
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setAlpha(alpha);
            }
        }
    }


    public void setMainLayoutVisibility(int visible) {
        if (!isSplitMode()) {
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setVisibility(visible);
            }
        }
    }

    public void setMainLayoutX(float x) {
        if (!isSplitMode()) {
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setX(x);
            }
        }
    }

    /**
     * Secondary pairs the caller's middle view with the main mask.
     */
    public void setSecondaryAlpha(float alpha) {
        if (!isSplitMode()) {
            if (middleView != null) {
                middleView.setAlpha(alpha);
            }
        } else {
            if (mainMask != null) {
                mainMask.setAlpha(alpha);
            }
        }
    }


    public void setMainLeft(int left) {
        if (!isSplitMode()) {
        } else {
            if (mainMask != null) {
                mainMask.setLeft(left);
            }
        }
    }


    public void setSecondaryVisibility(int visible) {
        if (!isSplitMode()) {
            if (middleView != null) {
                middleView.setVisibility(visible);
            }
        } else {
            if (mainMask != null) {
                mainMask.setVisibility(visible);
            }
        }
    }

    /**
     * In split mode this drives the same main-layout mask as setMainLayoutAlpha; only this method
     * reaches the right view in non-split mode.
     */
    public void setRightAlpha(float alpha) {
        if (!isSplitMode()) {
            if (rightView != null) {
                rightView.setAlpha(alpha);
            }
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setAlpha(alpha);
            }
        }
    }


    /**
     * As with setContentLeft, setLeft changes only the current frame and may be reset by layout.
     */
    public void setRightLeft(int left) {
        if (!isSplitMode()) {
            if (rightView != null) {
                rightView.setLeft(left);
            }
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setLeft(left);
            }
        }
    }


    public void setRightVisibility(int visible) {
        if (!isSplitMode()) {
            if (rightView != null) {
                rightView.setVisibility(visible);
            }
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setVisibility(visible);
            }
        }
    }

    /**
     * setX adjusts translation so the view's x becomes the given value; unlike the divider
     * setters, no offset is applied.
     */
    public void setRightX(float x) {
        if (!isSplitMode()) {
            if (rightView != null) {
                rightView.setX(x);
            }
        } else {
            if (mainLayoutMask != null) {
                mainLayoutMask.setX(x);
            }
        }
    }


    public void setSplitLineLeft(int left) {
        if (!isSplitMode()) {
            // In non-split mode the left edge is set directly, with no offset subtracted.
            if (leftSplitLine != null) {
                leftSplitLine.setLeft(left);
            }
        } else {
            if (splitLineView != null) {
                VLogUtils2.debug(logTag, "setSplitLineLeft :" + left + ",getX:" + splitLineView.getX() + ",getLeft:" + splitLineView.getLeft());
            }
        }
    }

    /**
     * Applies the offset to the translation: 400 with an offset of 12 sets a translation of 388.
     */
    public void setSplitLineTranslationX(float translationX) {
        if (!isSplitMode()) {
            if (leftSplitLine != null) {
                leftSplitLine.setTranslationX(computeSplitLineX(leftSplitLine, translationX));
            }
        } else {
            if (splitLineView != null) {
                VLogUtils2.debug(logTag, "setSplitLineTranslationX :" + translationX + ",getX:" + splitLineView.getX() + ",getLeft:" + splitLineView.getLeft());
                splitLineView.setTranslationX(computeSplitLineX(splitLineView, translationX));
            }
        }
    }
}
