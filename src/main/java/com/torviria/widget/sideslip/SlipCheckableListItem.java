package com.torviria.widget.sideslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A list row that can show a check box at its start in edit mode; the row's content slides over
 * to make room (see {@link EditControl}).
 */
public class SlipCheckableListItem extends RelativeLayout implements EditControlProvider, Checkable {
    private final EditControl mEditControl;

    public SlipCheckableListItem(Context context) {
        this(context, null);
    }

    public SlipCheckableListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipCheckableListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mEditControl = new EditControl(context, this);
        setCheckPadding(Math.round(12 * getResources().getDisplayMetrics().density));
    }

    /** Puts the check box this far from the row's start and end of the box. */
    void setCheckPadding(int padding) {
        Drawable check = getContext().getDrawable(R.drawable.vigour_sideslip_check);
        mEditControl.setDrawable(check, padding, -1, padding, true);
    }

    @Override
    public EditControl getEditControl() {
        return mEditControl;
    }

    public boolean isEditControlVisible() {
        return mEditControl.isControlShowing();
    }

    @Override
    public boolean isChecked() {
        return mEditControl.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        mEditControl.setChecked(checked);
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /** In edit mode a click ticks or unticks the row (through its list's selection) before its listener hears it. */
    @Override
    public boolean performClick() {
        if (isEditControlVisible() && getParent() instanceof SlipRecyclerView) {
            SlipRecyclerView list = (SlipRecyclerView) getParent();
            int position = list.getChildAdapterPosition(this);
            if (position >= 0 && list.getListAnimatorManager() != null) {
                list.toggleItem(position);
            }
        }
        return super.performClick();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || mEditControl.isDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        mEditControl.jumpDrawableToCurrentState();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mEditControl.draw(canvas);
    }
}
