/*
 * Drives a divider line and a dimming mask beside a side panel, in one of two modes fixed at
 * construction. In split mode it inflates its own overlay, a container holding a line and a mask,
 * and hides the caller's left and right views. It then attaches the overlay to the activity decor
 * view once updateLayout sees an anchor, and posts a resize that sizes and shifts the container to
 * the anchor's window bounds. Otherwise every setter acts on the caller's views directly, with the
 * left view as the line and the right view as the mask. Mask clicks in either mode go to the
 * listener given to the constructor.
 */
package com.vivo.rxui.view.splitview.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.libresponsive.R;
import app.util2.UiUtils;
import app.util2.VLogUtils2;

/**
 *  控制侧边栏
 */
public class StatusBarSideView {

    private final String logTag = "StatusBarSideView";

    /**
     * Context used to inflate the overlay and read default colours; the overlay is attached only
     * when it is an Activity.
     */
    private Context mContent;
    /**
     * Activity decor view that hosts the overlay; it stays null in non-split mode or when the
     * context is not an Activity, which turns off both attaching and resizing.
     */
    private FrameLayout mDecorView;
    private View mStatusBarView;

    /**
     * Anchor geometry last recorded by updateSideView, in pixels and window coordinates;
     * updateLayout compares against it to skip unchanged anchors. All start at zero.
     */
    private int mSideViewHeight;
    private int mSideViewWidth;
    private float mSideViewWindowX;
    private float mSideViewWindowY;

    private View mLeftView;
    private View mRightView;
    private View mSplitView;
    private View mSplitLine;
    private View mMaskView;

    private boolean mSplitMode;

    public StatusBarSideView(Context context, View leftView, View rightView, boolean splitMode,
                             View.OnClickListener onClickListener) {
        mContent = context;
        mLeftView = leftView;
        mRightView = rightView;
        mSplitMode = splitMode;
        // Split mode builds the overlay; the else branch reuses the caller's views instead.
        if (splitMode) {
            mStatusBarView = LayoutInflater.from(mContent).inflate(R.layout.status_side_view, null, false);
            if (mStatusBarView != null) {
                // The overlay is made non-focusable so adding it to the decor view does not pull
                // focus from the window content.
                mStatusBarView.setFocusableInTouchMode(false);
                mStatusBarView.setFocusable(false);
                mSplitView = mStatusBarView.findViewById(R.id.statusbar_splitview);
                mSplitLine = mStatusBarView.findViewById(R.id.statusbar_split_line);
                mMaskView = mStatusBarView.findViewById(R.id.statusbar_content_edit_mask);
                mSplitLine.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mMaskView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // The mask forwards its clicks to the caller's listener; a null listener makes the
                // click a no-op.
                mMaskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                });
            }

            // Only an Activity has a window decor view; for any other context the overlay is built
            // but never attached, and the caller's views stay visible because hiding happens only
            // in this branch.
            if (mContent instanceof Activity) {
                mDecorView = (FrameLayout) ((Activity) mContent).getWindow()
                        .getDecorView();
                // view互斥
                if (splitMode) {
                    // The caller's views are hidden so the overlay's line and mask are the only
                    // ones shown.
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                }
            } else {
                VLogUtils2.error(logTag,
                        "StatusBarSideView status error ,content not activity ! context : " + context);
            }
        } else {
            // Non-split mode: the left view serves as the line and the right view as the mask, so
            // both are kept out of accessibility and the right view takes over the click
            // forwarding.
            leftView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            rightView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            });
        }
    }

    /**
     * Runs from the decor view's message queue, posted by updateSideView, so it runs after
     * updateLayout has added the overlay in the same call.
     */
    private void updateStatusBarView() {
        VLogUtils2.debug(logTag, "updateStatusBarView mSideViewHeight : "
                + mSideViewHeight + " , mSideViewWidth : " + mSideViewWidth
                + " , mSideViewWindowY : " + mSideViewWindowY
                + " , mSideViewWindowX : " + mSideViewWindowX
                + " ,x: " + mSplitView.getX()
                + " ,left: " + mSplitView.getLeft()
                + " ,TranslationX: " + mSplitView.getTranslationX());
        // Horizontal placement uses translation only, leaving the layout position untouched, so
        // the container's x follows the anchor's window x.
        mSplitView.setTranslationX(mSideViewWindowX);
        ViewGroup.LayoutParams params = mSplitView.getLayoutParams();
        // The height includes the anchor's top offset: an anchor 1800 px tall at window y 100
        // gives a 1900 px container, reaching down to the anchor's bottom because no vertical
        // translation is applied. The cast drops any fraction.
        int y = (int) mSideViewWindowY;
        // A view not yet laid out may have no params, so new ones are created with the same sizes.
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    mSideViewWidth,
                    mSideViewHeight + y);
        } else {
            params.height = mSideViewHeight + y;
            params.width = mSideViewWidth;
        }
        mSplitView.setLayoutParams(params);
    }

    /**
     * 获取透明度
     */
    public float getMaskAlpha() {
        // Reads the right view in non-split mode and the overlay mask in split mode; returns 0
        // when that view is missing.
        if (!isSplitMode()) {
            if (mRightView != null) {
                return mRightView.getAlpha();
            }
        } else {
            if (mMaskView != null) {
                return mMaskView.getAlpha();
            }
        }

        return 0;
    }

    /**
     * 获取分割线
     */
    public View getSplitLine() {
        return mSplitLine;
    }

    /**
     * 是否可见
     */
    public boolean isMaskVisible() {
        // Uses the same target choice as getMaskAlpha; a missing view counts as not visible.
        if (!isSplitMode()) {
            if (mRightView != null) {
                return mRightView.getVisibility() == View.VISIBLE;
            }
        } else {
            if (mMaskView != null) {
                return mMaskView.getVisibility() == View.VISIBLE;
            }
        }

        return false;
    }

    public boolean isSplitMode() {
        return mSplitMode;
    }

    public void updateLayout(View anchorView) {
        // Non-split mode has no overlay to place, and a null anchor gives no geometry.
        if (!mSplitMode || anchorView == null) {
            return;
        }
        int[] locationXy = {0, 0};
        // Window coordinates match the decor view's space, where the overlay is attached.
        anchorView.getLocationInWindow(locationXy); // View在window中的位置
        float left = locationXy[0];
        float top = locationXy[1];

        // Any change in size or position triggers a resize, and an unchanged anchor returns early.
        // Because the fields start at zero, a zero-size anchor at the window origin counts as
        // unchanged, so the overlay is not added until the anchor differs.
        if (anchorView.getHeight() != mSideViewHeight
                || anchorView.getWidth() != mSideViewWidth
                || left != mSideViewWindowX
                || top != mSideViewWindowY) {
            // The resize is posted, so it runs after the addView below has completed.
            updateSideView(anchorView, left, top);
        } else {
            return;
        }

        // 已经添加, 忽略
        if (mStatusBarView != null && mDecorView != null) {
            // addView throws for a view that already has a parent, so an overlay attached anywhere
            // is not added again.
            if (mStatusBarView.getParent() != null) {
                return;
            }

            for (int i = 0; i < mDecorView.getChildCount(); i++) {
                if (mDecorView.getChildAt(i) == mStatusBarView) {
                    return;
                }
            }
            VLogUtils2.debug(logTag, "StatusBarSideView addView statusBarView : " + mStatusBarView);
            mDecorView.addView(mStatusBarView);
        }
    }

    /**
     * Uses the same target selection as the other mask methods: the right view, or the overlay
     * mask.
     */
    public void setMaskAlpha(float alpha) {
        if (!isSplitMode()) {
            if (mRightView != null) {
                mRightView.setAlpha(alpha);
            }
        } else {
            if (mMaskView != null) {
                mMaskView.setAlpha(alpha);
            }
        }
    }

    public void setVisibility(int visible) {
        if (!isSplitMode()) {
            if (mRightView != null) {
                mRightView.setVisibility(visible);
            }
        } else {
            if (mMaskView != null) {
                mMaskView.setVisibility(visible);
            }
        }
    }

    /**
     * 设置颜色
     */
    public void setBackground(Drawable drawable) {
        // A null drawable resets the view with UiUtils.applyViewDefaults and then applies the
        // default line colour; otherwise the drawable replaces the background of the left view or
        // the overlay line.
        if (!isSplitMode()) {
            if (drawable != null) {
                mLeftView.setBackground(drawable);
            } else {
                UiUtils.applyViewDefaults(mLeftView);
                mLeftView.setBackgroundColor(mContent.getResources().getColor(R.color.default_sideview_line));
            }
        } else {
            if (drawable != null) {
                mSplitLine.setBackground(drawable);
            } else {
                UiUtils.applyViewDefaults(mSplitLine);
                mSplitLine.setBackgroundColor(mContent.getResources().getColor(R.color.default_sideview_line));
            }
        }
    }

    /**
     * 设置宽度
     */
    public void setLineWidth(int width) {
        // The width is written through layout params, so it takes effect on the next layout pass;
        // the line or left view must already have params.
        if (isSplitMode()) {
            ViewGroup.LayoutParams params = mSplitLine.getLayoutParams();
            params.width = width;
            mSplitLine.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mLeftView.getLayoutParams();
            params.width = width;
            mLeftView.setLayoutParams(params);
        }
    }

    /**
     * 设置mask颜色
     */
    public void setMaskBackground(Drawable drawable) {
        // A null drawable falls back to the default mask colour; a missing target view is skipped.
        if (isSplitMode()) {
            if (mMaskView != null) {
                if (drawable != null) {
                    mMaskView.setBackground(drawable);
                } else {
                    mMaskView.setBackgroundColor(mContent.getResources().getColor(R.color.default_side_mask));
                }
            }
        } else {
            if (mRightView != null) {
                if (drawable != null) {
                    mRightView.setBackground(drawable);
                } else {
                    mRightView.setBackgroundColor(mContent.getResources().getColor(R.color.default_side_mask));
                }
            }
        }
    }

    /**
     * setX adjusts translation so the view's x equals the given value within its parent.
     */
    public void setMaskX(int x) {
        if (!isSplitMode()) {
            if (mRightView != null) {
                mRightView.setX(x);
            }
        } else {
            if (mMaskView != null) {
                mMaskView.setX(x);
            }
        }
    }

    /**
     * Side here means the line: the left view in non-split mode, the overlay line in split mode.
     */
    public void setSideVisibility(int visible) {
        if (!isSplitMode()) {
            if (mLeftView != null) {
                mLeftView.setVisibility(visible);
            }
        } else {
            if (mSplitLine != null) {
                mSplitLine.setVisibility(visible);
            }
        }
    }

    public void setSideX(float x) {
        if (!isSplitMode()) {
            if (mLeftView != null) {
                mLeftView.setX(x);
            }
        } else {
            if (mSplitLine != null) {
                mSplitLine.setX(x);
            }
        }
    }

    /**
     * The geometry is recorded before posting, so repeated updateLayout calls with the same anchor
     * return early even before the posted resize has run. Without a decor view only the fields
     * change.
     */
    public void updateSideView(View anchorView, float windowX, float windowY) {
        mSideViewHeight = anchorView.getHeight();
        mSideViewWidth = anchorView.getWidth();
        mSideViewWindowX = windowX;
        mSideViewWindowY = windowY;
        if (mDecorView != null) {
            mDecorView.post(new Runnable() {
                @Override
                public void run() {
                    updateStatusBarView();
                }
            });
        }
    }
}
