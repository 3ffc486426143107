package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.widget.AppCompatTextView;

import com.torviria.widget.toolbar.R;

/**
 * The text view of a toolbar menu item.
 */
public class VMenuItemView extends AppCompatTextView {

    public VMenuItemView(Context context) {
        super(context);
    }

    /**
     * Takes the menu text colour from the toolbar's attributes when the toolbar asks for it.
     */
    public void loadVToolbarColorFromAttrs(TypedArray a, boolean isMenuNeedToSetColor) {
        if (!isMenuNeedToSetColor || a == null) {
            return;
        }
        ColorStateList color = a.getColorStateList(R.styleable.VToolbar_vToolbarMenuTextColor);
        if (color != null) {
            setTextColor(color);
        }
    }
}
