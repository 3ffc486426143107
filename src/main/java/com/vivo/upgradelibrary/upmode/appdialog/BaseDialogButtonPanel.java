/*
 * Lays out dialog button rows as a LinearLayout and gives subclasses collectRows. That method
 * gathers the visible RelativeLayout rows and checks whether any visible button text is cut off
 * with an ellipsis. When it finds one, it switches the panel to vertical and sets hasEllipsis,
 * which subclasses read in onLayout to decide whether to restack the rows.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的详细说明:实际使用按钮面板
 */
public class BaseDialogButtonPanel extends LinearLayout {
    public static final String TAG = "BaseDialogButtonPanel";
    /**
     * Only ever set to true, on an ellipsized button; nothing in these classes sets it back to
     * false, so once a truncation is seen the flag stays on for the life of the view.
     */
    protected boolean hasEllipsis;

    public BaseDialogButtonPanel(Context context) {
        super(context);
    }

    public BaseDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDialogButtonPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after the buttons have been laid out, because getLineCount and getLayout only
     * report real values once text layout exists; before that getLayout is null and the ellipsis
     * count is taken as 0. Returns rows in child order and skips any child that is not a visible
     * RelativeLayout.
     */
    protected final List<RelativeLayout> collectRows() {
        List<RelativeLayout> buttonsList = new ArrayList<>();
        int childCount = getChildCount();
        View row;
        for (int index = 0; index < childCount; index++) {
            row = getChildAt(index);
            if (row instanceof RelativeLayout && row.getVisibility() == VISIBLE) {
                RelativeLayout rlRow = (RelativeLayout) row;
                buttonsList.add(rlRow);
                int buttonCount = rlRow.getChildCount();
                View button;
                for (int buttonIndex = 0; buttonIndex < buttonCount; buttonIndex++) {
                    button = rlRow.getChildAt(buttonIndex);
                    if (button != null &&
                            button.getVisibility() == VISIBLE &&
                            button instanceof TextView) {
                        TextView text = (TextView) button;
                        if (text.getText() != null) {
                            int lines = text.getLineCount();
                            int lineTextEllipsisCount = text.getLayout() == null
                                    ? 0 : text.getLayout().getEllipsisCount(lines - 1);
                            if (lineTextEllipsisCount != 0) {

                                // The loop keeps scanning the remaining rows after this, so every
                                // visible row is still added to the returned list.
                                setOrientation(VERTICAL);
                                hasEllipsis = true;
                            }
                        }
                    }
                }
            }
        }
        return buttonsList;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
