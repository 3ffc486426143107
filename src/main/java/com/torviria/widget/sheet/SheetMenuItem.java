/*
 * Plain mutable holder describing one sheet menu row: its type and style, title and subtitle text,
 * an optional custom or centre view, symbol, colour and size settings for the main, left and right
 * icons, drawables, layout values and start/end click listeners, all read by whichever code builds
 * the row.
 */
package com.torviria.widget.sheet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

public class SheetMenuItem {

    public int type = 0;
    public View customView;
    public int style = 0;
    public CharSequence title;
    public CharSequence subtitle;
    public View centerView;
    public int textSize;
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
    public int titleRes = 0;
    public int padding = 0;
    public int mode = 0;
    public ViewGroup.LayoutParams layoutParams;

    /**
     * These are plain View.OnClickListener fields, unlike SheetItem, which uses
     * SheetItemClickListener for the same slots.
     */
    public View.OnClickListener startClickListener;
    public View.OnClickListener endClickListener;
    //无障碍播报内容
    public String contentDescription;
    public int flags = 0;

}
