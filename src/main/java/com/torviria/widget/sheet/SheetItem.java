package com.torviria.widget.sheet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

/**
 * Plain data holder for one sheet row. The fields are read by whoever builds the row. All fields
 * are public and can be changed freely.
 */
public class SheetItem {
    public int type = 0;
    public int maxLines = 1;
    public int titleSize;
    public View customView;
    public int style = 0;
    public CharSequence title;
    public CharSequence subtitle;
    public SymbolType symbolType;
    public ColorType colorType;
    public int iconSize;
    public int symbolStyle = 0;
    public SymbolType leftSymbolType;
    public ColorType leftColorType;
    public int leftIconSize;
    public int leftSymbolStyle = 0;
    public SymbolType rightSymbolType;
    public ColorType rightColorType;
    public View leftView;
    public View rightView;
    public Drawable iconDrawable;
    public Drawable startIconDrawable;
    public Drawable endIconDrawable;
    public int gravity = 0;
    /** The title's gravity (Gravity.START/LEFT for the left-aligned title); 0 when none is set. */
    public int titleRes = 0;
    /** Background resource of the end (secondary) button; 0 when none is set. */
    public int padding = 0;
    /** Symbol flags of the close button's icon; 0 for the default exit symbol. */
    public int mode = 0;
    public ViewGroup.LayoutParams layoutParams;
    public boolean checked = false;
    public SheetItemClickListener startClickListener;
    public SheetItemClickListener endClickListener;
    /**
     * -1 means no position has been assigned yet.
     */
    public int position = -1;
    //无障碍播报内容
    public String contentDescription;
    /**
     * Bit flags. 0 means none are set.
     */
    public int flags = 0;
}
