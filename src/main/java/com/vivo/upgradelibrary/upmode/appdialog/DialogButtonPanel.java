/*
 * Restacks the dialog's button rows when a button label is truncated. After the normal layout
 * pass, a horizontal panel asks collectRows for the visible rows. If any label is ellipsized, the
 * rows are reinserted in reverse order, stretched to full width and centered. The orientation
 * switch made by collectRows keeps later passes from repeating the work.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.upgradelibrary.common.log.Logger;

import java.util.List;

/**
 * 类的详细说明:实际使用按钮面板
 */
public class DialogButtonPanel extends BaseDialogButtonPanel {
    public static final String TAG = "DialogButtonPanel";

    public DialogButtonPanel(Context context) {
        super(context);
    }

    public DialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.log(TAG, "onLayout");

        // Once the panel is vertical, whether from XML or from an earlier pass, this whole block
        // is skipped, so the reordering happens at most once after each switch.
        if (getOrientation() != VERTICAL) {
            List<RelativeLayout> button_line_list = collectRows();


            if (hasEllipsis) {
                // Children that were not visible RelativeLayout rows are not in the list, so they
                // are dropped from the panel here. With visible rows A then B, the panel ends with
                // B above A.
                removeAllViews();
                for (int index = (button_line_list.size() - 1); index >= 0; index--) {
                    addView(button_line_list.get(index));
                }
                for (int index = 0; index < getChildCount(); index++) {
                    View linearLayout = getChildAt(index);
                    if (linearLayout != null) {
                        // The cast relies on the rows having been children of this LinearLayout,
                        // so their params are already LinearLayout.LayoutParams; setLayoutParams
                        // requests a new layout, which is how the stacked arrangement gets
                        // measured.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                        params.width = LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.CENTER;
                        linearLayout.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
