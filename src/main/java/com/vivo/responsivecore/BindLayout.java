/*
 * A FrameLayout that holds at most one child and can be paired with another BindLayout named by
 * its bindId attribute. On attach, it records its own child, searches up the ancestors for a view
 * with that id, links the pair both ways and gives both the same child reference. When a display
 * change reports a rotation equal to this layout's rotation attribute, the shared child is moved
 * from its current parent into this layout, so the child sits in whichever partner matches the
 * current rotation.
 */
package com.vivo.responsivecore;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.libresponsive.R;

import app.util2.VLogUtils2;

public class BindLayout extends FrameLayout implements DisplayChangeListener {
    private static final String TAG = "BindLayout";

    /**
     * Resource id of the partner layout; -1 means unbound, and it is reset to -1 when no partner
     * is found on attach.
     */
    private int mBindId = -1;
    /**
     * Value of the rotation attribute; -1 turns off the move in onDisplayChanged.
     */
    private int mRotation = -1;
    private BindLayout mBindLayout;
    /**
     * Child shared with the partner; it may currently be held by the partner rather than by this
     * layout.
     */
    private View mChildView;

    public BindLayout(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void addView(View child) {
        checkViewCount();
        super.addView(child);
    }

    public BindLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    public void addView(View child, int index) {
        checkViewCount();
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        checkViewCount();
        super.addView(child, width, height);
    }

    public BindLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        checkViewCount();
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        checkViewCount();
        super.addView(child, index, params);
    }

    public BindLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Every addView overload calls this first, so adding to a layout that already has one child
     * throws a RuntimeException.
     */
    private void checkViewCount() {
        if (getChildCount() == 1) {
            throw new RuntimeException("BindLayout has child");
        }
    }

    /**
     * Walks up the ancestors, running findViewById(mBindId) over each parent's subtree, so the
     * nearest ancestor containing that id decides. A match that is not a BindLayout ends the
     * search with null, and so does reaching a parent that is not a View, such as the view root.
     */
    private BindLayout getBindLayout(View v) {
        ViewParent parent = v.getParent();
        if (parent == null) {
            return null;
        }
        if (!(parent instanceof View)) {
            // already is rootview
            return null;
        }
        View parentView = (View) parent;
        View bindView = parentView.findViewById(mBindId);
        if (bindView == null) {
            return getBindLayout(parentView);
        }
        if (bindView instanceof BindLayout) {
            return (BindLayout) bindView;
        }
        return null;
    }

    /**
     * Reads bindId and rotation from XML; with no attributes, both stay -1.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BindLayout);
        if (typedArray == null) {
            return;
        }
        mBindId = typedArray.getResourceId(R.styleable.BindLayout_bindId, -1);
        mRotation = typedArray.getInteger(R.styleable.BindLayout_rotation, -1);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VLogUtils2.debugIfEnabled(TAG, "onAttachedToWindow bindId:" + mBindId);
        // Unbound layouts skip pairing entirely.
        if (mBindId == -1) {
            return;
        }
        int childCount = getChildCount();
        VLogUtils2.debugIfEnabled(TAG, "onAttachedToWindow count:" + childCount);
        // This layout's own first child is recorded before pairing, so it takes precedence over
        // the partner's child.
        if (childCount > 0) {
            View childView = getChildAt(0);
            setChildView(childView);
        }
        // Pairing happens once; after a re-attach, the existing link is kept.
        if (mBindLayout == null) {
            mBindLayout = getBindLayout(this);
            VLogUtils2.debugIfEnabled(TAG, "onAttachedToWindow bindLayout:" + mBindLayout);
            if (mBindLayout != null) {
                mBindLayout.setBindLayout(this);
                // If this layout is empty, it adopts the partner's first child, and the partner
                // then gets the same reference.
                if (mChildView == null && mBindLayout.getChildCount() > 0) {
                    setChildView(mBindLayout.getChildAt(0));
                }
                mBindLayout.setChildView(mChildView);
            } else {
                // Failing to find a partner marks this layout unbound, so later attaches return
                // early instead of searching again.
                mBindId = -1;
            }
        }
    }

    @Override
    public void onDisplayChanged(DeviceInfo2 deviceInfo) {
        // Only layouts with a rotation attribute react to display changes.
        if (mRotation == -1) {
            return;
        }
        if (deviceInfo == null) {
            VLogUtils2.debugIfEnabled(TAG, "onDisplayChanged deviceInfo is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("OnDisplayChannged");
        builder.append("this id:").append(getId());
        builder.append("mBindLayout ").append(mBindLayout != null ? " id:" + mBindLayout.getId() : "is null");
        builder.append("child").append(mChildView != null ? " id:" + mChildView.getId() : "is null");
        VLogUtils2.debugIfEnabled(TAG, builder.toString());
        builder.setLength(0);
        int rotation = deviceInfo.getRotation();
        // Example: with rotation attribute 1 and a reported rotation of 1, the child moves here if
        // another parent holds it; a reported rotation of 0 leaves it where it is.
        if (rotation == mRotation) {
            if (mChildView == null) {
                return;
            }
            ViewParent parent = mChildView.getParent();
            // Nothing to do when the child has no parent or is already here.
            if (parent == null || parent == this) {
                return;
            } else {
                // 将该view从之前父容器中移到bindview所在父容器中
                ((ViewGroup) parent).removeView(mChildView);
                // Uses the overridden addView, so the move is bound by the one-child limit.
                addView(mChildView);
            }
        }
    }

    /**
     * Called by the partner during its attach to complete the two-way link.
     */
    public void setBindLayout(BindLayout bindLayout) {
        mBindLayout = bindLayout;
    }

	/**
	 * Also called by the partner, so both layouts refer to the same child.
	 */
	public void setChildView(View childView) {
        mChildView = childView;
    }
}
