/*
 * Reads a text appearance style into fields once, at construction, and resolves the typeface
 * lazily. getTypeface builds a typeface from the font family name or the android:typeface index
 * combined with textStyle. loadTypeface first tries the font resource synchronously.
 * fetchFontAsync uses both and reports to a TextAppearanceFontCallback: at once when no font
 * resource id is set, otherwise through ResourcesCompat's font callback. The typeface and
 * fontResolved fields are shared by all of these paths, so a typeface set by one is reused by the
 * others.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import androidx.annotation.RestrictTo;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.vcoordinatorlayout.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TextAppearanceConfig {

    /**
     * True once a resource font load has ended, whether it succeeded or not; fetchFontAsync sets
     * it back to false while an asynchronous request for a non-zero id is pending.
     */
    private boolean fontResolved = false;

    private Context context;

    /**
     * This path never loads fontFamilyResId itself; it only fills a still-null typeface from the
     * name or index.
     */
    public Typeface getTypeface() {
        updateTypeface();
        return typeface;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private float textSize;

    private ColorStateList textColor;

    public final ColorStateList textColorHint;

    public final ColorStateList textColorLink;

    public final int textStyle;

    public final int typefaceIndex;

    private final int fontFamilyResId;

    public final String fontFamilyName;

    public final boolean allCaps;

    private Typeface typeface;

    public final ColorStateList shadowColor;

    public final float shadowDx;

    public final float shadowDy;

    public final float shadowRadius;

    public final boolean elegantTextHeight;

    public final float letterSpacing;

    public TextAppearanceConfig(Context context, int textAppearanceId) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(textAppearanceId, R.styleable.VTextAppearance);
        setTextSize(a.getDimension(R.styleable.VTextAppearance_android_textSize, 0));
        // Must run before the shadow color is read, because the shadow falls back to this color
        // list.
        setTextColor(VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VTextAppearance_android_textColor, 0)));
        textColorHint = VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VTextAppearance_android_textColorHint, 0));
        textColorLink = VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VTextAppearance_android_textColorLink, 0));
        textStyle = a.getInt(R.styleable.VTextAppearance_android_textStyle, 0);
        // The default of 1 selects sans serif in updateTypeface.
        typefaceIndex = a.getInt(R.styleable.VTextAppearance_android_typeface, 1);
        fontFamilyResId = a.getResourceId(R.styleable.VTextAppearance_android_fontFamily, 0);
        fontFamilyName = a.getString(R.styleable.VTextAppearance_android_fontFamily);
        allCaps = a.getBoolean(R.styleable.VTextAppearance_textAllCaps, false);
        if (a.hasValue(R.styleable.VTextAppearance_android_shadowColor)) {
            shadowColor = VResUtils.getColorStateList(context, a.getResourceId(R.styleable.VTextAppearance_android_shadowColor, 0));
        } else {
            // Without its own shadow color, the shadow reuses the text color list.
            shadowColor = textColor;
        }
        shadowDx = a.getFloat(R.styleable.VTextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.VTextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.VTextAppearance_android_shadowRadius, 0);
        // Every attribute has been read by this point; the array must not be used afterwards.
        a.recycle();
        // These two values are fixed and not read from the style.
        elegantTextHeight = false;
        letterSpacing = 0;
    }

    private void updateTypeface() {
        // The family name takes priority over typefaceIndex.
        if (typeface == null && fontFamilyName != null) {
            typeface = Typeface.create(fontFamilyName, textStyle);
        }
        // Returns early for any typeface already resolved, including one loaded from a font
        // resource.
        if (typeface != null) {
            return;
        }
        // android:typeface values: 1 = sans, 2 = serif, 3 = monospace
        switch (typefaceIndex) {
            case 1:
                typeface = Typeface.SANS_SERIF;
                break;
            case 2:
                typeface = Typeface.SERIF;
                break;
            case 3:
                typeface = Typeface.MONOSPACE;
                break;
            default:
                typeface = Typeface.DEFAULT;
                break;
        }
        // Applies textStyle to the chosen base family; for example, index 2 with bold style gives
        // a bold serif.
        typeface = Typeface.create(typeface, textStyle);
    }

    /**
     * Returns the cached typeface once fontResolved is set, so the resource is looked up at most
     * once per resolution.
     */
    private Typeface loadTypeface() {
        if (fontResolved) {
            return typeface;
        }
        // With a restricted context, the resource font is not attempted and updateTypeface
        // supplies the typeface.
        if (!context.isRestricted()) {
            try {
                Typeface target = ResourcesCompat.getFont(context, fontFamilyResId);
                typeface = target;
                // Only a non-null font is restyled; a null result leaves typeface null, so
                // updateTypeface below builds one.
                if (typeface != null) {
                    typeface = Typeface.create(target, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Font not available; the fallback typeface is created below
            } catch (Exception e) {
                // Other errors are logged, and the fallback is still created below.
                VLogUtils.e("TextAppearance", "Error loading font " + fontFamilyName, e);
            }
        }
        updateTypeface();
        // Set even after a failure, so later calls reuse the result without retrying.
        fontResolved = true;
        return typeface;
    }

    public void fetchFontAsync(final TextAppearanceFontCallback callback) {
        if (VResUtils.isAvailableResId(fontFamilyResId)) {
            // When VResUtils accepts the id, the font is resolved synchronously first, so a
            // typeface exists before the callback runs.
            typeface = loadTypeface();
        }
        if (typeface == null) {
            updateTypeface();
        }
        int originResId = fontFamilyResId;
        // Overwrites the flag set by loadTypeface: with a non-zero id it stays false until the
        // asynchronous callback finishes.
        fontResolved = originResId == 0;
        if (fontResolved) {
            // No font resource: the name- or index-based typeface is reported at once, with the
            // synchronous flag set.
            callback.onFontRetrieved(typeface, true);
            return;
        }
        try {
            // A null handler makes ResourcesCompat call back on the main thread.
            ResourcesCompat.getFont(context, originResId, new ResourcesCompat.FontCallback() {

                @Override
                public void onFontRetrieved(Typeface typeface) {
                    // Stores the styled font so that later getTypeface calls return it instead of
                    // building a fallback.
                    TextAppearanceConfig.this.typeface = Typeface.create(typeface, textStyle);
                    fontResolved = true;
                    callback.onFontRetrieved(TextAppearanceConfig.this.typeface, false);
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }

            }, null);
        } catch (Resources.NotFoundException e) {
            fontResolved = true;
            // A missing resource is reported with the font-not-found result code.
            callback.onFontRetrievalFailed(FontsContractCompat.Columns.RESULT_CODE_FONT_NOT_FOUND);
        } catch (Exception e) {
            VLogUtils.d("TextAppearance", "Error loading font " + fontFamilyName);
            fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

}
