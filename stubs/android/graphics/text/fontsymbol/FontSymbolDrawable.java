// Stand-in for android.graphics.text.fontsymbol.FontSymbolDrawable, the vivo framework's drawable
// for font symbols (vivo ROMs only). Callers only test for the type.
package android.graphics.text.fontsymbol;

import android.graphics.drawable.Drawable;

public abstract class FontSymbolDrawable extends Drawable {
}
