/*
 * Layout shown as the shadow while dragging files, made of a count label over a background view.
 * Construction inflates the layout and limits the label's font size. setFileNum then switches the
 * label text and background shape according to the count. When OsVersionUtils.isAtLeast14_1 is
 * true, both views are hidden at construction and setFileNum changes nothing.
 */
package com.android.bbksoundrecorder.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;

public class DragShadowView extends LinearLayout {
    public static final int EMPTY_ADD = -1;
    private static final String MORE_99_FILE = " 99+ ";
    private static final int ONE_FILE = 1;
    private Context mContext;
    private View mDragShadowBg;
    private TextView mDragShadowNum;

    public DragShadowView(Context context) {
        this(context, null);
    }

    public DragShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.mContext).inflate(R.layout.drag_shadow_view, this);
        this.mDragShadowNum = (TextView) findViewById(R.id.drag_shadow_num);
        this.mDragShadowBg = findViewById(R.id.drag_shadow_bg);
        VFontSizeLimitUtils.resetFontsizeIfneeded(this.mContext, this.mDragShadowNum, 4);
        if (OsVersionUtils.isAtLeast14_1()) {
            this.mDragShadowNum.setVisibility(View.GONE);
            this.mDragShadowBg.setVisibility(View.GONE);
        }
    }

    /**
     * -1 (EMPTY_ADD) hides both views, and 1 clears the text and uses the plain oval. Counts from
     * 2 to 99 are shown padded with spaces, so 5 becomes " 5 " on the shallow oval. Counts above
     * 99 show " 99+ " on the rounded rectangle. Other values, such as 0, also fall into the count
     * branch. No call makes the views visible again after -1 has hidden them.
     */
    public void setFileNum(int fileNumber) {
        TextView textView = this.mDragShadowNum;
        if (textView != null && !OsVersionUtils.isAtLeast14_1()) {
            if (-1 == fileNumber) {
                this.mDragShadowNum.setVisibility(View.GONE);
                this.mDragShadowBg.setVisibility(View.GONE);
            } else if (1 == fileNumber) {
                this.mDragShadowNum.setText("");
                this.mDragShadowBg.setBackgroundResource(R.drawable.shallow_oval_to_click_background);
            } else {
                this.mDragShadowNum.setText(fileNumber > 99 ? MORE_99_FILE : " " + fileNumber + " ");
                this.mDragShadowBg.setBackgroundResource(fileNumber > 99 ? R.drawable.oval_ractangle_background : R.drawable.shallow_oval_background);
            }
        }
    }
}
