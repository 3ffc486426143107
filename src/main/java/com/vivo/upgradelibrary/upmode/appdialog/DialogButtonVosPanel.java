/*
 * Arranges the dialog's buttons either side by side or stacked, deciding in onLayout. A horizontal
 * panel with three visible children or an ellipsized label is switched to vertical. Its rows are
 * then reinserted in reverse order, and each visible button is stretched to full width with equal
 * side margins. Otherwise the panel stays horizontal, and any visible views with ids line_1,
 * line_2 or line_3 are hidden. Once the panel is vertical, later layout passes skip all of this.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;

import java.util.List;

/**
 * 类的详细说明:实际使用按钮面板
 */
public class DialogButtonVosPanel extends BaseDialogButtonPanel {
    public static final String TAG = "DialogButtonVosPanel";
    /**
     * A value in dp, converted with DialogUtils.dp2px each time it is applied as the left and
     * right margin of a stacked button.
     */
    private float buttonMargin = 24;

    public DialogButtonVosPanel(Context context) {
        super(context);
    }

    public DialogButtonVosPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonVosPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.log(TAG, "onLayout");

        boolean needsRemeasure = false;
        if (getOrientation() != VERTICAL) {
            // Called before the children are counted, so an ellipsized label has already set
            // hasEllipsis, and may have made the panel vertical, by the time needsRemeasure is
            // computed.
            List<RelativeLayout> button_line_list = collectRows();

            int visibleButtonCount = 0;
            // Counts every visible child, not only RelativeLayout rows, so any other visible view
            // placed directly in the panel also counts toward three.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != null && getChildAt(i).getVisibility() == VISIBLE) {
                    ++visibleButtonCount;
                }
            }
            // Exactly three; two or four visible children keep the panel horizontal unless a label
            // is ellipsized.
            if (3 == visibleButtonCount) {
                setOrientation(VERTICAL);
            }

            needsRemeasure = 3 == visibleButtonCount || hasEllipsis;
            if (!needsRemeasure) {
                Logger.log(TAG, "no needsRemeasure");
                // The line views are set to GONE rather than removed, so they take no space
                // between the side-by-side buttons.
                for (int i = 0; i < getChildCount(); i++) {
                    View viewChild = getChildAt(i);
                    if (viewChild != null && viewChild instanceof RelativeLayout &&
                            viewChild.getVisibility() == VISIBLE) {
                        RelativeLayout relativeLayout = (RelativeLayout) viewChild;
                        int relativeChildCount = relativeLayout.getChildCount();
                        for (int j = 0; j < relativeChildCount; j++) {
                            View btnLine = relativeLayout.getChildAt(j);
                            if (btnLine != null &&
                                    btnLine.getVisibility() == VISIBLE && (btnLine.getId() == R.id.line_1 ||
                                    btnLine.getId() == R.id.line_2 ||
                                    btnLine.getId() == R.id.line_3)) {
                                btnLine.setVisibility(GONE);
                            }
                        }
                    }
                }

            } else {
                Logger.log(TAG, "needsRemeasure");
                // As in DialogButtonPanel, only the collected visible rows come back, in reverse
                // order; anything else in the panel is dropped.
                removeAllViews();
                if (button_line_list.size() > 0) {
                    for (int index = (button_line_list.size() - 1); index >= 0; index--) {
                        addView(button_line_list.get(index));
                    }
                }

                for (int index = 0; index < getChildCount(); index++) {
                    View linearLayout = getChildAt(index);
                    if (linearLayout != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                        params.width = LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.CENTER;
                        // Clears both rightMargin and the end margin, so a row keeps no horizontal
                        // offset in either layout direction.
                        params.rightMargin = 0;
                        params.setMarginEnd(0);
                        linearLayout.setLayoutParams(params);

                        if (linearLayout instanceof RelativeLayout &&
                                linearLayout.getVisibility() == VISIBLE) {
                            RelativeLayout rl = (RelativeLayout) linearLayout;
                            int rlChildCount = rl.getChildCount();
                            for (int relativeIndex = 0; relativeIndex < rlChildCount; relativeIndex++) {
                                View button = rl.getChildAt(relativeIndex);
                                if (button != null &&
                                        button.getVisibility() == VISIBLE &&
                                        button instanceof TextView) {

                                    RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) (button.getLayoutParams());
                                    btnLp.width = LayoutParams.MATCH_PARENT;

                                    Context context = getContext();
                                    int height;
                                    // Counts as portrait when there is no context or no resources,
                                    // or when the configuration orientation is 1 (portrait). Only
                                    // landscape reaches the height check, and the short-circuit
                                    // keeps a null context from being dereferenced.
                                    boolean isVerticalScreen = context == null || context.getResources() == null ||
                                            context.getResources().getConfiguration().orientation == 1;
                                    if (!isVerticalScreen && context.getResources() != null) {
                                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                                        float realHeight = displayMetrics.heightPixels;
                                        Resources res = context.getResources();
                                        // Converts the screen height to dp with rounding. For
                                        // example, 990 px at density 3.0 gives 330.5, cast to 330,
                                        // which falls in the 320 to 330 range and sets the button
                                        // height to 31 dp.
                                        height = res == null ? 0 : (int) (realHeight / res.getDisplayMetrics().density + 0.5f);

                                        Logger.log(TAG, "button height " + height);
                                        if (height >= 320 && height <= 330) {
                                            Logger.log(TAG, "button height code set");
                                            btnLp.height = DialogUtils.dp2px(context, 31);
                                        }
                                    }

                                    // Drops the right and end alignment, so the full-width button
                                    // with equal left and right margins is no longer pinned to one
                                    // side.
                                    btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                    btnLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                    btnLp.leftMargin = btnLp.rightMargin = DialogUtils.dp2px(context, buttonMargin);
                                    button.setLayoutParams(btnLp);
                                }
                            }


                        }
                    }
                }

            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.log(TAG, "onMeasure");
    }
}
