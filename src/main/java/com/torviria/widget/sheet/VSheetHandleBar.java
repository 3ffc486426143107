/*
 * Drag handle shown atop a bottom sheet that mirrors the sheet's state for accessibility services.
 * The owner must call setBehavior before a scroll action arrives and feed each state change into
 * setState. setState keeps mState, which decides both the state description reported in the node
 * info and the target state a scroll action requests from the behavior. Background setters are
 * redirected onto the inner icon rather than this layout.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torviria.core.utils.VReflectionUtils;

public class VSheetHandleBar extends RelativeLayout {
    /**
     * The dragView is currently being dragged.
     */
    public static final int STATE_DRAGGING = 1;

    /**
     * The dragView is settling to a final position.
     */
    public static final int STATE_SETTLING = 2;

    /**
     * The bottom sheet is expanded.
     */
    public static final int STATE_EXPANDED = 3;

    /**
     * The bottom sheet is collapsed.
     */
    public static final int STATE_COLLAPSED = 4;
    /**
     * The bottom sheet is hidden.
     */
    public static final int STATE_HIDDEN = 5;
    /**
     * The bottom sheet is half-expanded.
     */
    public static final int STATE_HALF_EXPANDED = 6;

    private Context mContext;

    private ImageView mSheetBarIcon;
    /**
     * Starts HIDDEN, so the first real state passed to setState is stored without an announcement.
     */
    private int mState = STATE_HIDDEN;

    private VBottomSheetBehavior mBehavior;

    public VSheetHandleBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.torviria_sheet_handle_bar_rom14_0, this);
        mSheetBarIcon = findViewById(R.id.sheet_bar_icon);
        VReflectionUtils.setNightMode(mSheetBarIcon, 0);
        // Stops the platform's force-dark pass from recolouring the icon.
        mSheetBarIcon.setForceDarkAllowed(false);
    }

    public ImageView getHandleBarIcon() {
        return mSheetBarIcon;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        Bundle args = info.getExtras();
        // The role description travels in the node extras under this key, alongside the SeekBar
        // class name below, so the handle is presented as an adjustable control.
        args.putCharSequence("AccessibilityNodeInfo.roleDescription", getResources().getString(R.string.torviria_sheet_drag_view_roledescription_rom14_0));
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        // HIDDEN and any other state set no state description.
        switch (mState) {
            case STATE_EXPANDED:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_expand_state_rom14_0));
                break;
            case STATE_HALF_EXPANDED:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_half_expand_state_rom14_0));
                break;
            case STATE_COLLAPSED:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_collapse_state_rom14_0));
                break;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Backward scrolling shrinks the sheet one step: HALF_EXPANDED goes to COLLAPSED, and
        // EXPANDED goes straight to COLLAPSED when the behavior fits to contents, otherwise to
        // HALF_EXPANDED; COLLAPSED stays put.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            switch (mState) {
                case STATE_COLLAPSED:
                    break;
                case STATE_HALF_EXPANDED:
                    mBehavior.setState(STATE_COLLAPSED);
                    break;
                case STATE_EXPANDED:
                    if (mBehavior.isFitToContents())
                        mBehavior.setState(STATE_COLLAPSED);
                    else
                        mBehavior.setState(STATE_HALF_EXPANDED);
                    break;
            }
            // The action is reported as handled even when no state change was requested, for
            // example while HIDDEN.
            return true;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            // Forward scrolling grows the sheet: COLLAPSED goes to HALF_EXPANDED and HALF_EXPANDED
            // goes to EXPANDED; EXPANDED is already at the top.
            switch (mState) {
                case STATE_EXPANDED:
                    break;
                case STATE_HALF_EXPANDED:
                    mBehavior.setState(STATE_EXPANDED);
                    break;
                case STATE_COLLAPSED:
                    if (mBehavior.isFitToContents())
                        mBehavior.setState(STATE_HALF_EXPANDED);
                    else
                        mBehavior.setState(STATE_HALF_EXPANDED);
                    break;
            }
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public void setBackground(Drawable background) {
        // The super constructor may apply an XML background before init has inflated the icon; the
        // null check drops any call made then.
        if (mSheetBarIcon != null) {
            mSheetBarIcon.setBackground(background);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (mSheetBarIcon != null) {
            mSheetBarIcon.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (mSheetBarIcon != null) {
            mSheetBarIcon.setBackgroundResource(resid);
        }
    }

    public void setBehavior(VBottomSheetBehavior behavior) {
        mBehavior = behavior;
    }

    /**
     * Records a new sheet state and announces it. Calls while this view is not VISIBLE, and
     * DRAGGING or SETTLING states, leave mState unchanged. Coming from HIDDEN or repeating the
     * current state, the value is stored silently; otherwise it is stored and, for EXPANDED,
     * HALF_EXPANDED or COLLAPSED, announced. Example: from HIDDEN, setState(COLLAPSED) stores
     * COLLAPSED quietly; a following setState(EXPANDED) stores EXPANDED and announces the expand
     * string.
     */
    public void setState(int state) {
        if (this.getVisibility() != VISIBLE)
            return;
        int old = mState;

        if (state != STATE_DRAGGING && state != STATE_SETTLING) {
            if(old == STATE_HIDDEN || old == state) {
                // Assigning old here makes the final mState = old store the new state without
                // announcing it.
                old = state;
            } else {
                mState = state;
                Resources resources = getResources();
                switch (mState) {
                    case STATE_EXPANDED:
                        announceForAccessibility(resources.getString(R.string.torviria_sheet_state_change_to_expan_rom14_0));
                        break;
                    case STATE_HALF_EXPANDED:
                        announceForAccessibility(resources.getString(R.string.torviria_sheet_state_change_to_half_expan_rom14_0));
                        break;
                    case STATE_COLLAPSED:
                        announceForAccessibility(resources.getString(R.string.torviria_sheet_state_change_to_collapse_rom14_0));
                        break;
                }
                return;
            }
        }
        mState = old;
    }
}
