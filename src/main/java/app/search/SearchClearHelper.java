/*
 * Manages the clear button of a search view as an ImageView that is created on first use and added
 * to the parent layout. The end margin and icon resource must be set before getView builds the
 * view, because createClearImage reads them once. The icon and tint can be set at any time: they
 * are stored in fields, applied at once if the view exists, and applied again in onInit when it is
 * created. On newer systems the icon is also loaded through SearchIconHelper, and the tint goes
 * through SymbolManager when that manager reports the icon as applied.
 */
package app.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.search.R;
import com.torviria.widget.search.SearchIconHelper;

import symbol.SymbolManager;

public class SearchClearHelper extends BaseViewHelper<ImageView> {
    private final String logTag = "vsearchview_6.0.2.9_VSearchViewClearHelper";
    protected boolean isNewRom = false;
    private boolean hasEndMargin = false;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;
    private Drawable iconDrawable;
    private int iconResId;

    public SearchClearHelper(Context context, ViewGroup parent, boolean hasDefaultIcon, View.OnClickListener onClickListener) {
        super(context, parent, hasDefaultIcon, onClickListener);
        // && binds tighter than ||, so this reads as (not overseas and version at least 16) or
        // (overseas and version at least 7). For example, overseas with version 7.0 gives true,
        // and domestic with 15.0 gives false.
        this.isNewRom = !VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) >= 16.0F || VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) >= 7.0F;
    }

    private ImageView createClearImage() {
        ImageView clearImg = new ImageView(this.context);
        clearImg.setId(R.id.vigour_search_clear_image);
        clearImg.setOnClickListener(this.clickListener);
        // The button starts hidden; callers reveal it through setViewVisibility.
        clearImg.setVisibility(View.GONE);
        clearImg.setContentDescription(this.context.getString(R.string.torviria_vsearchview_accessibility_empty_rom13_0));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // hasEndMargin is read only here, which is why configure ignores changes once the view
        // exists.
        if (this.hasEndMargin) {
            lp.setMarginEnd(VResUtils.getDimensionPixelOffset(this.context, R.dimen.torviria_search2_clear_button_padding_rom13_0));
        }

        // 16 is the value of Gravity.CENTER_VERTICAL.
        lp.gravity = 16;
        VViewUtils.setClickAnimByTouchListener(clearImg);
        this.parent.addView(clearImg, lp);
        return clearImg;
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (this.view != null) {
            // The icon is set before the tint below, because setTint tints the stored
            // iconDrawable.
            if (this.iconDrawable != null) {
                this.setIcon(this.iconDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
            } else {
                this.applyIcon("ACCESSIBILITY_HIGH_TEXT_PATH_NAME", false);
            }
        }

        // Applies a tint that was requested before the view existed.
        if (this.view != null && this.tintList != null && this.tintMode != null) {
            this.setTint(this.tintList, this.tintMode);
        }

    }

    public void setTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.tintList = colorStateList;
        this.tintMode = mode;
        if (this.view != null) {
            if (this.isNewRom) {
                // When SymbolManager reports the icon as applied, the icon is tinted in place
                // through tintSymbol, and a null list leaves it unchanged. Otherwise, a tinted
                // drawable replaces the image.
                if (!SymbolManager.getInstance().isApplied(this.iconDrawable)) {
                    this.view.setImageDrawable(VViewUtils.tintDrawableColor(this.iconDrawable, colorStateList, mode));
                } else {
                    if (colorStateList == null) {
                        return;
                    }

                    SymbolManager.getInstance().tintSymbol(this.iconDrawable, 0, colorStateList);
                }
            } else {
                this.view.setImageDrawable(VViewUtils.tintDrawableColor(this.iconDrawable, colorStateList, mode));
            }
        }

    }

    public void configure(boolean hasEndMargin, int iconResId) {
        if (this.view != null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vsearchview_6.0.2.9_VSearchViewClearHelper", "当前按钮已完成初始化，请调用setXXX()设置");
            }

        } else {
            this.setHasEndMargin(hasEndMargin);
            this.setIconResId(iconResId);
        }
    }

    public void setIcon(Drawable iconDrawable, String vtag) {
        // A null drawable is ignored, and the previous icon stays in place.
        if (iconDrawable != null) {
            this.iconDrawable = iconDrawable;
            this.tintVectorIcon(iconDrawable, vtag);
            if (this.view != null) {
                this.view.setImageDrawable(iconDrawable);
            }

        }
    }

    public void updateIcon(String vtag, boolean force) {
        Drawable iconDrawable;
        // The icon source is chosen in this order. A default icon always comes from the themed
        // global resource; otherwise the cached icon is reused unless force is set; otherwise
        // iconResId is loaded. For example, with no default icon, a cached icon and force false,
        // the cached icon is reused.
        if (this.hasDefaultIcon) {
            iconDrawable = VResUtils.getDrawable(this.context, VGlobalThemeUtils.getGlobalIdentifier(this.context, "vigour_btn_list_search_delete_light", "drawable", "vivo"));
        } else if (this.iconDrawable != null && !force) {
            iconDrawable = this.iconDrawable;
        } else {
            iconDrawable = VResUtils.getDrawable(this.context, this.iconResId);
        }

        this.setIcon(iconDrawable, vtag);
    }

    public void applyIcon(final String vtag, boolean force) {
        this.updateIcon(vtag, force);
        // Older systems stop after updateIcon. Newer ones also let SearchIconHelper apply the icon
        // and pass its result back through setIcon.
        if (this.isNewRom) {
            boolean highTextEnabled = VRomVersionUtils.isGreaterThanVos6_0(this.context) && VAccessibilityUtils.isAccessibilityEnabled(this.context) && !TextUtils.isEmpty(vtag);
            int iconColor = VResUtils.getColor(this.context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0);
            if (this.view != null) {
                SearchIconHelper.getInstance().applySearchIcon(this.context, this.view, this.iconResId, highTextEnabled, iconColor, this.hasDefaultIcon, new SearchIconHelper.IconLoadListener() {
                    @Override
                    public void onIconReady(Drawable drawable) {
                        SearchClearHelper.this.setIcon(drawable, vtag);
                    }
                });
            }
        }
    }

    public void setViewVisibility(int visibility) {
        // Does not create the view, so a call made before getView has no effect.
        if (this.view != null && this.view.getVisibility() != visibility) {
            this.view.setVisibility(visibility);
        }

    }

    @Override
    protected ImageView createView() {
        return this.createClearImage();
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setHasEndMargin(boolean hasEndMargin) {
        this.hasEndMargin = hasEndMargin;
    }
}
