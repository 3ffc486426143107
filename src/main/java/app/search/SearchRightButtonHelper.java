/*
 * Builds and maintains the trailing button of a search bar, a Button added to the parent
 * RelativeLayout beside the search content view. Text, size, color, background, margin and
 * font-size level are kept in fields so they can be set before the button exists. onInit applies
 * them once the view is created, and the setters apply them directly afterwards. Every change that
 * can alter the text's extent ends in updateWidth. It measures the button, writes the width into
 * its layout params and, in facial mode, shrinks the text and computes the slide distance used by
 * translateButton.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.search.R;

public class SearchRightButtonHelper extends BaseViewHelper<Button> {
    private final String logTag = "vsearchview_6.0.2.9_VSearchRightButtonHelper";
    /**
     * Zero means not yet known; in facial mode updateTextColor then reads the theme's main color.
     */
    private int themeColor;
    private int textSizeUnit;
    private float textSizeValue;
    /**
     * Holds the last measured width; the constructor's 100 only lasts until the first updateWidth
     * replaces it.
     */
    private int buttonWidth;
    private int marginStart;
    private CharSequence text;
    private int textColor;
    private Drawable background;
    private int fontSizeLevel = 6;
    /**
     * Read when the button is built, so it has to be set before the view is created; configure
     * ignores it afterwards.
     */
    private boolean facialMode = false;

    /**
     * Distance translateButton slides the button: button width plus start margin plus the parent's
     * end padding. It is only computed in facial mode, so otherwise it stays 0 and translation is
     * zero.
     */
    private int totalWidth;
    /**
     * Pixel text size captured in onInit and setTextSize2; setText2 restores it in facial mode to
     * undo a shrink made by updateWidth.
     */
    private float currentTextSize;

    public SearchRightButtonHelper(Context context, ViewGroup parent, boolean useDefaultImg, View.OnClickListener onClickListener) {
        super(context, parent, useDefaultImg, onClickListener);
        buttonWidth = 100;
        totalWidth = 0;
    }

    /**
     * Creates the button hidden (GONE) in the right-button style and adds it at the parent's end,
     * vertically aligned with the search content view. In facial mode it caps the width at a third
     * of the screen and zeroes horizontal padding. It also replaces marginStart with a dimension,
     * overriding any value from configure or setMarginStart.
     */
    private Button buildButton() {
        Button button = new Button(context, null, R.attr.searchViewRightButtonStyle);
        button.setId(R.id.vigour_search_right_btn);
        if (VDeviceUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(button, 500);
        } else {
            VTextWeightUtils.setTextWeight70(button);
        }
        button.setOnClickListener(clickListener);
        VViewUtils.setClickAnimByTouchListener(button);
        button.setVisibility(View.GONE);
        if (facialMode) {
            button.setMaxWidth(VDeviceUtils.getScreenWidth(context) / 3);
            marginStart = VResUtils.getDimensionPixelSize(context,
                    R.dimen.torviria_search_facial_right_button_margin_start_rom16_0);
            button.setPaddingRelative(0, button.getPaddingTop(), 0, button.getPaddingBottom());
        }
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        btnLp.addRule(RelativeLayout.ALIGN_TOP, R.id.vigour_search_content);
        btnLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vigour_search_content);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        btnLp.setMarginStart(marginStart);
        parent.addView(button, btnLp);
        return button;
    }

    /**
     * 设置是否使用 facial 布局类型
     *
     * @param facialMode 是否face类型
     */
    public void setFacialMode(boolean facialMode) {
        this.facialMode = facialMode;
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (view != null) {
            // A null or empty text falls back to the platform's Cancel string.
            if (text != null && text.length() != 0) {
                view.setText(text);
            } else {
                view.setText(android.R.string.cancel);
            }
            // A custom size is applied only when the value is nonzero; otherwise the style's size
            // stays.
            if (0.0f != textSizeValue) {
                view.setTextSize(textSizeUnit, textSizeValue);
            }
            // The font-size limit is applied after the custom size, and currentTextSize is read
            // only afterwards, so it holds the limited pixel size.
            VFontSizeLimitUtils.resetFontsizeIfneeded(context, view, fontSizeLevel);
            currentTextSize = view.getTextSize();
            // Passing false keeps a custom color in facial mode; the explicit color below covers
            // the plain case, which updateTextColor leaves untouched.
            updateTextColor(false);
            if (!hasDefaultIcon && !facialMode && textColor != 0) {
                view.setTextColor(textColor);
            }
            if (background != null) {
                view.setBackground(background);
            }
            // Width is measured last, once text, size and background are all in place.
            updateWidth();
        }
    }

    public int getMarginStart() {
        // getView() is invoked first when no view exists; marginStart can be replaced while the
        // button is built in facial mode.
        if (view == null) {
            getView();
        }
        return marginStart;
    }

    public int getButtonWidth() {
        // Same order as getMarginStart; buttonWidth only changes inside updateWidth.
        if (view == null) {
            getView();
        }
        return buttonWidth;
    }

    public void configure(int marginStart, int fontSizeLevel, boolean facialMode) {
        // Takes effect only before the button exists: afterwards it just logs in debug mode, since
        // facialMode and marginStart are read at build time.
        if (view != null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(logTag, "当前按钮已完成初始化，请调用setXXX()设置");
            }
        } else {
            setMarginStart(marginStart);
            setFontSizeLevel(fontSizeLevel);
            setFacialMode(facialMode);
        }
    }

    @Override
    protected Button createView() {
        return buildButton();
    }

    /**
     * 刷新按钮文本颜色
     */
    public void refreshTextColor() {
        updateTextColor(true);
    }

    public void updateTextColor(boolean applyThemeColor) {
        // With a default icon the color comes from a globally resolved color resource. In facial
        // mode the theme color wins when no custom color is stored or applyThemeColor is true. For
        // example, textColor 0 gives the theme color, while a custom color with false keeps the
        // custom color. Because setTextColor stores its argument, the first facial call makes
        // textColor nonzero, so a later theme change needs refreshTextColor. In other modes
        // nothing changes.
        if (hasDefaultIcon) {
            setTextColor(VResUtils.getColorStateList(context, VGlobalThemeUtils.getGlobalIdentifier(
                    context, "vigour_title_btn_text_internet_dark", "color", "vivo")).getDefaultColor());
        } else if (facialMode) {
            if (themeColor == 0) {
                themeColor = VThemeIconUtils.getThemeMainColor(context);
            }
            setTextColor(textColor == 0 || applyThemeColor ? themeColor : textColor);
        }
    }


    /**
     * 更新宽度为长度自适应
     */
    public void updateWidth() {
        if (view == null) {
            return;
        }
        int measuredWidth = measureWidth((Button) view);
        // The shrink below recurses at most once: on the second pass the text size already equals
        // the minimum, so the condition fails.
        if (facialMode && isEllipsized(view)) {
            float minTextSize = VResUtils.getDimensionPixelSize(context,
                    R.dimen.torviria_search_view_button_min_text_size_rom16_0);
            // 已达到最大宽度且文字尚未缩到最小时，按最小文本尺寸重新测量
            if (measuredWidth == view.getMaxWidth() && minTextSize != view.getTextSize()) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                updateWidth();
                return;
            }
        }
        boolean widthChanged = buttonWidth != measuredWidth;
        if (widthChanged) {
            buttonWidth = measuredWidth;
        }
        // 重新计算右侧控件总宽度
        if (facialMode && (totalWidth == 0 || widthChanged)) {
            // Recomputed only on first use or a width change, so changing marginStart or the
            // parent padding alone leaves it stale.
            totalWidth = buttonWidth + marginStart + parent.getPaddingEnd();
        }

        // Params are written and layout requested only when the width differs, avoiding needless
        // layout passes.
        if (view.getLayoutParams().width != buttonWidth) {
            view.getLayoutParams().width = buttonWidth;
            view.requestLayout();
        }
    }


    /**
     * 设置字体大小等级
     */
    public void setFontSizeLevel(int fontSizeLevel) {
        this.fontSizeLevel = fontSizeLevel;
    }

    /**
     * 设置主题色
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void applyFontSizeLevel(int fontSizeLevel) {
        // The level is always stored for onInit; with a view, the limit is reapplied and the width
        // re-measured.
        setFontSizeLevel(fontSizeLevel);
        if (view == null) {
            return;
        }
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, (TextView) view, fontSizeLevel);
        updateWidth();
    }

    public void setButtonAlpha(float alpha) {
        if (view != null) {
            ((Button) view).setAlpha(alpha);
        }
    }

    public void setBackground2(Drawable background) {
        // Before the view exists the drawable is only kept for onInit; afterwards it is applied
        // and the width re-measured.
        this.background = background;
        if (view == null) {
            return;
        }
        ((Button) view).setBackground(background);
        updateWidth();
    }

    /**
     * 设置按钮的起始边距
     */
    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public void setText2(CharSequence text) {
        this.text = text;
        if (view == null) {
            return;
        }
        ((Button) view).setText(text);
        if (facialMode) {
            // Restores the size captured before any shrink, so new text starts at full size;
            // updateWidth may shrink it again.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        }
        updateWidth();
    }

    /**
     * 手动设置文字颜色
     *
     * @param textColor 文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (view == null) {
            return;
        }
        // The view is touched only when the color differs from the current one.
        if (textColor != ((Button) view).getCurrentTextColor()) {
            view.setTextColor(textColor);
        }
    }

    /**
     * 手动设置文字颜色，可同时作为主题色保存
     *
     * @param textColor 文字颜色
     */
    public void setThemeTextColor(int textColor, boolean isDefaultTheme) {
        setTextColor(textColor);
        //主题默认取值
        if (isDefaultTheme) {
            setThemeColor(textColor);
        }
    }

    public void setTextSize2(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSizeValue = size;
        if (view == null) {
            return;
        }
        ((Button) view).setTextSize(unit, size);
        // Stores the resulting pixel size, so setText2 restores this size rather than the one from
        // onInit.
        currentTextSize = view.getTextSize();
        updateWidth();
    }

    public void translateButton(boolean show, float alpha) {
        if (view != null) {
            // Example: totalWidth 300 and alpha 0.5 give 150, so translationX becomes -150 when
            // showing and +150 otherwise.
            float translateX = totalWidth * alpha;
            ((Button) view).setTranslationX(show ? -translateX : translateX);
        }
    }

    public void setVisibility2(int visibility) {
        // Applied only to an existing view and not stored, so calls made before creation are lost.
        if (view != null) {
            ((Button) view).setVisibility(visibility);
        }
    }

}
