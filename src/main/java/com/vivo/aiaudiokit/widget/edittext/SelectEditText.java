package com.vivo.aiaudiokit.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text of the transcript and summary editors that reports each move of the cursor or
 * selection with the position before and after it.
 */
public class SelectEditText extends AppCompatEditText {

    public interface SelectChangeListener {
        void onSelectChanged(int lastPos, int curPos);
    }

    private SelectChangeListener selectChangeListener;
    private int lastSelection = -1;

    public SelectEditText(Context context) {
        super(context);
    }

    public SelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The super constructor already calls this, before the listener field is set up.
        if (selectChangeListener != null && selEnd != lastSelection) {
            selectChangeListener.onSelectChanged(lastSelection, selEnd);
        }
        lastSelection = selEnd;
    }
}
