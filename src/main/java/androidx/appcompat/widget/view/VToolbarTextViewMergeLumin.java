package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.teltano.VLuminTextView;

/**
 * The toolbar's title view: a lumin text view, so the title can load and be replaced with the
 * text effects (VToolbar.enableVTeltaNo()).
 */
public class VToolbarTextViewMergeLumin extends VLuminTextView {

    public VToolbarTextViewMergeLumin(Context context) {
        super(context);
    }

    public VToolbarTextViewMergeLumin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
