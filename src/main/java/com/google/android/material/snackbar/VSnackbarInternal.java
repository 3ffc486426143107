/*
 * Builds a snackbar on material's transient bottom bar: make finds a host view group, inflates the
 * content layout and sets text and duration, and the base class then shows, times and dismisses
 * it. Sitting in material's package gives the class access to package-private members such as
 * dispatchDismiss. setBackgroundCorner shapes the root view the base class inflates, and
 * SnackbarLayout is that root, stretching its full-width children.
 */
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.widget.snackbar.R;

/**
 * The widgets' snackbar on material's transient bottom bar: a message and an optional action in
 * the widgets' content layout (VSnackbarContentLayoutInternal), with rounded corners and a
 * split-screen width limit.
 */
public final class VSnackbarInternal extends BaseTransientBottomBar<VSnackbarInternal> {

    private final VSnackbarContentLayoutInternal content;
    /**
     * Read by the outline provider each time the outline is rebuilt, so a later
     * setBackgroundCorner call takes effect on the next outline.
     */
    private float cornerRadius;

    private VSnackbarInternal(@NonNull ViewGroup parent, @NonNull VSnackbarContentLayoutInternal content) {
        // The content layout is passed both as the content view and as its ContentViewCallback.
        super(parent, content, content);
        this.content = content;
    }

    /** A snackbar in the nearest CoordinatorLayout above the view (or its window's content). */
    @NonNull
    public static VSnackbarInternal make(@NonNull View view, @NonNull CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        // Reached only when the walk up from the view meets no CoordinatorLayout and no
        // FrameLayout at all.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // Inflated with attachToRoot false; the base class adds it to its own root view.
        VSnackbarContentLayoutInternal content = (VSnackbarContentLayoutInternal) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.torviria_snackbar_mtrl_layout_snackbar_include_rom13_5, parent, false);
        VSnackbarInternal snackbar = new VSnackbarInternal(parent, content);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    @Nullable
    private static ViewGroup findSuitableParent(View view) {
        // Each FrameLayout met on the way up replaces this, so without a CoordinatorLayout or the
        // window's content view the outermost FrameLayout wins.
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            Object parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    @Override
    protected int getSnackbarBaseLayoutResId() {
        // The base class inflates this layout as the snackbar's root, the view field used below.
        return R.layout.torviria_snackbar_layout_rom13_5;
    }

    @NonNull
    public VSnackbarInternal setText(@NonNull CharSequence message) {
        content.getMessageView().setText(message);
        return this;
    }

    /** Shows the action button; a click runs the listener and dismisses the snackbar. */
    @NonNull
    public VSnackbarInternal setAction(@Nullable CharSequence text, @Nullable final View.OnClickListener listener) {
        final Button action = content.getActionView();
        // Empty text or a null listener hides the button and drops any earlier listener, so
        // passing null removes the action.
        if (TextUtils.isEmpty(text) || listener == null) {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        } else {
            action.setVisibility(View.VISIBLE);
            action.setText(text);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    // Runs after the caller's listener and dismisses with the action event, so
                    // callbacks can tell it from a timeout or a swipe.
                    dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION);
                }
            });
        }
        return this;
    }

    /** Rounds the snackbar's background and clips it to that outline. */
    public void setBackgroundCorner(float radius) {
        cornerRadius = radius;
        Drawable background = view.getBackground();
        // Only a GradientDrawable gets rounded corners itself; any other background is still cut
        // by the outline below.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(radius);
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadius);
            }
        });
        // A radius of 0 or less turns clipping off and leaves the square bounds.
        view.setClipToOutline(radius > 0);
        // Makes the view ask the new provider for its outline now rather than on its next size
        // change.
        view.invalidateOutline();
    }

    /** In a split (or landscape) window the content is kept within maxWidth. */
    public void setSplitScreen(boolean splitScreen, int maxWidth) {
        content.setSplitScreen(splitScreen, maxWidth);
    }

    /** The snackbar's root: its content layout fills its width. */
    public static final class SnackbarLayout extends BaseTransientBottomBar.SnackbarBaseLayout {
        public SnackbarLayout(Context context) {
            super(context);
        }

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Width inside the padding; for example, a 1080 px measure with 48 px padding on each
            // side gives 984 px.
            int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Only the width is forced; the height stays as super measured it.
                    child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            }
        }
    }
}
