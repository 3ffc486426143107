/*
 * Builds and drives a bottom action menu for a list in selection mode. The first initMenu call
 * inflates the menu from a ViewStub; later calls only relabel its first two items. initMenu picks
 * one of three layouts (a lone delete item, a two-item home layout, or an eight-item list layout),
 * styles the menu, leaves every item disabled and, on non-tablets, registers a content observer.
 * onCheckedItemsChanged then enables items by selection count. dynamicMenuItem is added or removed
 * at run time from the observer path (updateDynamicItem) and on popup dismissal
 * (refreshDynamicItem); unregisterObserver undoes the registration.
 */
package com.android.bbksoundrecorder.view.widget;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.FragmentActivity;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.AtomicPrivacyUtils;
import com.android.bbksoundrecorder.utils.FoldViewHelper;
import com.android.bbksoundrecorder.utils.SymbolUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.torviria.widget.vlinearmenu.VLinearMenuItem;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import callback.ObserverCallback;
import observer.CallbackObserver;
import symbol.SymbolManager;
import app.ui.AccessibilityUtils;
import app.ui.ThemeColorUtils;

public class ListBottomMenuView {
    private static final String TAG = "SR/ListBottomMenuView";
    /**
     * Set only when the observer registration succeeds in initMenu; unregisterObserver uses it as
     * the flag that a registration is outstanding and clears it afterwards.
     */
    private ContentResolver contentResolver;
    private ContentObserver contentObserver;
    private VLinearMenuView menuView;
    /**
     * Always created once the stub has been inflated. The remaining item fields stay null in the
     * layouts that do not use them, which is why every later access to them is null-checked.
     */
    private VLinearMenuItem primaryItem;
    private VLinearMenuItem secondaryItem;
    private VLinearMenuItem thirdItem;
    private VLinearMenuItem fourthItem;
    private VLinearMenuItem fifthItem;
    private VLinearMenuItem sixthItem;
    private VLinearMenuItem seventhItem;
    /**
     * Exists only in the eight-item list layout, and unlike the other items it can be added to or
     * removed from the menu after creation, depending on
     * AtomicPrivacyUtils.isAtomicPrivacyAvailable.
     */
    private VLinearMenuItem dynamicMenuItem;
    private Context appContext = AppFeature.getInstance();
    private ViewStub menuStub;
    /**
     * Receives observer notifications and forwards both arguments unchanged to updateDynamicItem,
     * which ignores them and rechecks availability itself.
     */
    private ObserverCallback menuCallback = (key, value) -> {
        updateDynamicItem(key, value);
    };
    /**
     * Cached result of the last availability check that was applied to the menu;
     * refreshDynamicItem only acts when the current result differs from this value.
     */
    boolean dynamicMenuEnabled = false;

    /**
     * Builds a 16dp animated symbol icon at weight 400, converting the size to pixels for the
     * current density. The first argument is passed as the symbol id, and iconResId serves both as
     * the builder's default drawable and as the fallback given to SymbolUtils.
     */
    private Drawable createIcon(int colorValue, int iconResId) {
        SymbolManager.IconBuilder iconBuilder = new SymbolManager.IconBuilder().setWeight(400).setSize(DensityUtils.dp2px(appContext, 16.0f)).setAnimated(true).setSymbolId(colorValue).setDefaultDrawable(iconResId);
        return SymbolUtils.getSymbolDrawable(appContext, iconBuilder, iconResId);
    }

    /**
     * Must run after menuView and the items exist. It leaves every created item disabled, so
     * nothing is actionable until onCheckedItemsChanged reports a selection.
     */
    private void applyMenuStyle() {
        this.menuView.init();
        this.primaryItem.setEnabled(false);
        VLinearMenuItem otherItem = this.secondaryItem;
        if (otherItem != null) {
            otherItem.setEnabled(false);
        }
        VLinearMenuItem thirdItem = this.thirdItem;
        if (thirdItem != null) {
            thirdItem.setEnabled(false);
        }
        VLinearMenuItem splitItem = this.fourthItem;
        if (splitItem != null) {
            splitItem.setEnabled(false);
        }
        VLinearMenuItem fifthItem = this.fifthItem;
        if (fifthItem != null) {
            fifthItem.setEnabled(false);
        }
        VLinearMenuItem sixthItem = this.sixthItem;
        if (sixthItem != null) {
            sixthItem.setEnabled(false);
        }
        VLinearMenuItem seventhItem = this.seventhItem;
        if (seventhItem != null) {
            seventhItem.setEnabled(false);
        }
        VLinearMenuItem dynamicMenuItem = this.dynamicMenuItem;
        if (dynamicMenuItem != null) {
            dynamicMenuItem.setEnabled(false);
        }
        // Overseas builds drop the bottom margin and start/end margins in favour of bottom padding
        // from resources, switch menu type and adapt to the system navigation bar; other builds
        // keep their margins.
        if (OverseasUtils.isOverseas()) {
            VViewUtils.setMarginBottom(this.menuView, 0);
            VViewUtils.setPaddingBottom(this.menuView, this.appContext.getResources().getDimensionPixelSize(R.dimen.vigour_edit_menu_padding_bottom));
            VViewUtils.setMarginStartEnd(this.menuView, 0, 0);
            this.menuView.setLinearMenuType(1);
            this.menuView.setAdapterSystemBavigationBar(true);
        } else {
            this.menuView.setLinearMenuType(0);
            this.menuView.setAdapterSystemBavigationBar(false);
        }
        // Colour handling applies only overseas: the system dynamic colour in its night or day
        // variant when the theme allows it, otherwise the view's default colours.
        if (OverseasUtils.isOverseas()) {
            if (ThemeColorUtils.shouldApplySystemColor(appContext)) {
                if (GlobalUtils.isNightMode(this.appContext)) {
                    this.menuView.setMyDynamicColorNightMode();
                } else {
                    this.menuView.setMyDynamicColor();
                }
            } else {
                this.menuView.setViewDefaultColor();
            }
        }
        this.menuView.setSupportAutoAdjustItemWidth(true);
    }

    /**
     * Does nothing unless accessibility is active. Each item's content view gets its label plus
     * the "button" string as its description, while the inner action button is marked unimportant
     * and loses focus, leaving the content view as the one announced. In the two-item layouts the
     * labels follow the isHome swap used for the titles.
     */
    private void updateAccessibility(boolean isHome, boolean singleItem) {
        if (AccessibilityUtils.isAccessibilityActive(appContext)) {
            if (this.primaryItem.getContentView() != null) {
                if (singleItem) {
                    this.primaryItem.getContentView().setContentDescription((appContext.getResources().getString(R.string.delete)) + appContext.getResources().getString(R.string.button));
                    primaryItem.getActionButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    primaryItem.getActionButton().performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                } else {
                    this.primaryItem.getContentView().setContentDescription((appContext.getResources().getString(isHome ? R.string.already_selected_all : R.string.delete)) + appContext.getResources().getString(R.string.button));
                    this.secondaryItem.getContentView().setContentDescription((appContext.getResources().getString(isHome ? R.string.delete : R.string.unselected_all)) + appContext.getResources().getString(R.string.button));
                    primaryItem.getActionButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    primaryItem.getActionButton().performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                    secondaryItem.getActionButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    secondaryItem.getActionButton().performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                }
            }
        }
    }

    /**
     * The arguments are unused. Availability is re-read inside a runnable posted to menuView, so
     * the add or remove happens on the view's thread whatever thread delivers the change. Unlike
     * refreshDynamicItem, it neither compares with nor updates dynamicMenuEnabled.
     */
    private void updateDynamicItem(boolean selfChange, int value) {
        if (dynamicMenuItem != null) {
            menuView.post(() -> {
                if (AtomicPrivacyUtils.isAtomicPrivacyAvailable(appContext)) {
                    menuView.addMenuDynamic(dynamicMenuItem);
                } else {
                    menuView.removeMenuDynamic(dynamicMenuItem);
                }
            });
        }
    }

    public VLinearMenuView getMenuView() {
        return this.menuView;
    }

    /**
     * Safe to call repeatedly. When menuView already exists, only the icons and titles of the
     * first one or two items are reset, followed by restyling; no items are added, the listener is
     * kept, and no new observer is registered.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public ListBottomMenuView initMenu(View view, boolean isHome, boolean singleItem, VLinearMenuView.ItemClickListener clickListener, FragmentActivity fragmentActivity) {
        this.menuStub = view.findViewById(R.id.edit_list_menu);
        // A layout without the stub leaves the object uninitialised, with menuView still null.
        if (this.menuStub == null) {
            return this;
        }
        if (this.menuView != null) {
            if (singleItem) {
                this.primaryItem.setIcon(createIcon(1073244, R.drawable.ic_vigour_delete_outline));
                this.primaryItem.setTitle(this.appContext.getString(R.string.delete));
            } else {
                // Home swaps the pair: primary becomes the select-all-accepted item and secondary
                // becomes delete. The list layout has primary as delete and secondary as select
                // all.
                this.primaryItem.setIcon(createIcon(isHome ? 1073435 : 1073244, isHome ? R.drawable.ic_vigour_select_full_accept_outline : R.drawable.ic_vigour_delete_outline));
                this.secondaryItem.setIcon(createIcon(isHome ? 1073244 : 1073222, isHome ? R.drawable.ic_vigour_cancel_select_outline : R.drawable.ic_vigour_select_full_outline));
                this.primaryItem.setTitle(this.appContext.getString(isHome ? R.string.already_selected_all : R.string.delete));
                this.secondaryItem.setTitle(this.appContext.getString(isHome ? R.string.delete : R.string.select_all));
            }
            applyMenuStyle();
            updateAccessibility(isHome, singleItem);
            return this;
        }
        // Inflation must come before the findViewById of the menu view, which lives inside the
        // stub's layout.
        this.menuStub.inflate();
        // singleItem wins over isHome. Example: singleItem=true creates just the delete item at
        // index 0, whatever isHome is.
        if (singleItem) {
            this.primaryItem = new VLinearMenuItem(createIcon(1073244, R.drawable.ic_vigour_delete_outline), this.appContext.getString(R.string.delete), 0);
        } else if (isHome) {
            this.primaryItem = new VLinearMenuItem(createIcon(1073435, R.drawable.ic_vigour_select_full_accept_outline), this.appContext.getString(R.string.already_selected_all), 0);
            this.secondaryItem = new VLinearMenuItem(createIcon(1073244, R.drawable.ic_vigour_delete_outline), this.appContext.getString(R.string.delete), 1);
        } else {
            this.primaryItem = new VLinearMenuItem(createIcon(1073244, R.drawable.ic_vigour_delete_outline), this.appContext.getString(R.string.delete), 0);
            this.secondaryItem = new VLinearMenuItem(createIcon(1073222, R.drawable.ic_vigour_select_full_outline), this.appContext.getString(R.string.select_all), 1);
            // The third constructor argument numbers the eight list items 0 to 7 in creation
            // order.
            this.thirdItem = new VLinearMenuItem(createIcon(1073216, R.drawable.ic_vigour_share_outline), this.appContext.getString(R.string.rename), 2);
            this.fourthItem = new VLinearMenuItem(createIcon(1075669, R.drawable.ic_vigour_all_to_text), this.appContext.getString(R.string.save_text), 3);
            this.fifthItem = new VLinearMenuItem(createIcon(1073169, R.drawable.ic_vigour_action_bar_overflow_outline), this.appContext.getString(R.string.move_to), 4);
            // On tablets the sixth item's title switches from the category string to the new-tag
            // string.
            this.sixthItem = new VLinearMenuItem(createIcon(1073169, R.drawable.ic_vigour_action_bar_overflow_outline), this.appContext.getString(DeviceUtils3.isTablet() ? R.string.use_new_tag : R.string.move_to_category), 5);
            this.seventhItem = new VLinearMenuItem(createIcon(1073169, R.drawable.ic_vigour_action_bar_overflow_outline), this.appContext.getString(R.string.cut), 6);
            int titleResId = OverseasUtils.isOverseas() ? R.string.moveToPrivacy : R.string.moveToVivoPrivacy;
            this.dynamicMenuItem = new VLinearMenuItem(createIcon(1073169, R.drawable.ic_vigour_action_bar_overflow_outline), this.appContext.getString(titleResId), 7);
        }
        GlobalUtils.forbidViewNightMode(this.primaryItem.getActionButton(), 0);
        this.menuView = view.findViewById(R.id.edit_list_menu_bottom);
        this.menuView.setShowPopItemIcon(false);
        // The limit is 5 on models where the check also adds fourthItem, and 4 elsewhere.
        if (GlobalUtils.isSmartServiceOnlineModel(AppFeature.getInstance())) {
            this.menuView.setMaxItems(5);
        } else {
            this.menuView.setMaxItems(4);
        }
        this.menuView.setMoreItemInfo(createIcon(1073169, R.drawable.ic_vigour_action_bar_overflow_outline), this.appContext.getString(R.string.edit_list_menu_more_desc));
        if (singleItem) {
            this.menuView.addMenu(this.primaryItem);
        } else {
            GlobalUtils.forbidViewNightMode(this.secondaryItem.getActionButton(), 0);
            this.menuView.addMenu(this.primaryItem).addMenu(this.secondaryItem);
            if (this.thirdItem != null) {
                GlobalUtils.forbidViewNightMode(this.thirdItem.getActionButton(), 0);
                this.menuView.addMenu(this.thirdItem);
            }
            // fourthItem is always created in the list layout but only added to the menu on those
            // models; it still takes part in every enable/disable pass.
            if (this.fourthItem != null) {
                GlobalUtils.forbidViewNightMode(this.fourthItem.getActionButton(), 0);
                if (GlobalUtils.isSmartServiceOnlineModel(AppFeature.getInstance())) {
                    this.menuView.addMenu(this.fourthItem);
                }
            }
            if (this.fifthItem != null) {
                GlobalUtils.forbidViewNightMode(this.fifthItem.getActionButton(), 0);
                this.menuView.addMenu(this.fifthItem);
            }
            if (this.sixthItem != null) {
                GlobalUtils.forbidViewNightMode(this.sixthItem.getActionButton(), 0);
                this.menuView.addMenu(this.sixthItem);
            }
            if (this.seventhItem != null) {
                GlobalUtils.forbidViewNightMode(this.seventhItem.getActionButton(), 0);
                this.menuView.addMenu(this.seventhItem);
            }
            // The privacy item is added only if available now; dynamicMenuEnabled is set below to
            // the same check, so the cache matches what was added.
            if (this.dynamicMenuItem != null) {
                if (AtomicPrivacyUtils.isAtomicPrivacyAvailable(appContext)) {
                    GlobalUtils.forbidViewNightMode(this.dynamicMenuItem.getActionButton(), 0);
                    this.menuView.addMenu(this.dynamicMenuItem);
                }
            }
        }
        this.menuView.setItemClickListener(clickListener);
        this.menuView.setMode(3);
        applyMenuStyle();
        updateAccessibility(isHome, singleItem);
        // Tablets bind the menu to FoldViewHelper and skip the observer below, so
        // unregisterObserver does nothing for them.
        if (DeviceUtils3.isTablet()) {
            FoldViewHelper.getInstance().onBindViewGroup(fragmentActivity, this.menuView);
        }
        if (!DeviceUtils3.isTablet()) {
            // Refresh the privacy menu item when the xspace entrance setting changes
            try {
                // A failure here is only logged. contentResolver then stays null, so
                // unregisterObserver will not try to unregister.
                this.contentResolver = fragmentActivity.getContentResolver();
                this.contentObserver = new CallbackObserver(null, menuCallback);
                // The second argument is true, so changes to descendant URIs of this one are
                // reported as well.
                this.contentResolver.registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_need_hide_xspace_entrance"), true, contentObserver);
            } catch (Exception e) {
                RecorderLog.logError(TAG, "initObserve registerContentObserver:" + e);
            }
        }
        this.dynamicMenuEnabled = AtomicPrivacyUtils.isAtomicPrivacyAvailable(this.appContext);
        // Each time the overflow popup closes, availability is rechecked, so a change made while
        // the popup was open is applied afterwards.
        if (this.menuView != null && this.menuView.getPopupWindow() != null) {
            this.menuView.getPopupWindow().addPopupStateListener(new VListPopupWindow.PopupStateListener() {
                @Override
                public void onDismiss(VListPopupWindow vListPopupWindow) {
                    VListPopupWindow.PopupStateListener.super.onDismiss(vListPopupWindow);
                    refreshDynamicItem(fragmentActivity);
                }
            });
        }
        return this;
    }

    /**
     * Rules by count. 0 disables every item. Any other count enables primary, secondary,
     * fourthItem and dynamicMenuItem. Third, fifth, sixth and seventh are enabled only when count
     * is not above 1. Example: count 3 in the list layout leaves delete, select all, save text and
     * the privacy item enabled, with rename, move to, category and cut disabled. Count 1 enables
     * all eight, and a negative count takes the same path as 1.
     */
    public void onCheckedItemsChanged(int count) {
        RecorderLog.debugTagged(TAG, "notifyMultiDeleteButtonChange checkedItemsCount \uff1a " + count);
        if (count == 0) {
            this.primaryItem.setEnabled(false);
            VLinearMenuItem secondaryItem = this.secondaryItem;
            if (secondaryItem != null) {
                secondaryItem.setEnabled(false);
            }
            VLinearMenuItem thirdItem = this.thirdItem;
            if (thirdItem != null) {
                thirdItem.setEnabled(false);
            }
            VLinearMenuItem fourthItem = this.fourthItem;
            if (fourthItem != null) {
                fourthItem.setEnabled(false);
            }
            VLinearMenuItem fifthItem = this.fifthItem;
            if (fifthItem != null) {
                fifthItem.setEnabled(false);
            }
            VLinearMenuItem sixthItem = this.sixthItem;
            if (sixthItem != null) {
                sixthItem.setEnabled(false);
            }
            VLinearMenuItem seventhItem = this.seventhItem;
            if (seventhItem != null) {
                seventhItem.setEnabled(false);
            }
            VLinearMenuItem dynamicMenuItem = this.dynamicMenuItem;
            if (dynamicMenuItem != null) {
                dynamicMenuItem.setEnabled(false);
            }
        } else {
            this.menuView.setEnabled(true);
            this.primaryItem.setEnabled(true);
            VLinearMenuItem secondaryItem2 = this.secondaryItem;
            if (secondaryItem2 != null) {
                secondaryItem2.setEnabled(true);
            }
            if (count > 1) {
                VLinearMenuItem thirdItem2 = this.thirdItem;
                if (thirdItem2 != null) {
                    thirdItem2.setEnabled(false);
                }
                VLinearMenuItem fifthItem2 = this.fifthItem;
                if (fifthItem2 != null) {
                    fifthItem2.setEnabled(false);
                }
                VLinearMenuItem sixthItem2 = this.sixthItem;
                if (sixthItem2 != null) {
                    sixthItem2.setEnabled(false);
                }
                VLinearMenuItem seventhItem2 = this.seventhItem;
                if (seventhItem2 != null) {
                    seventhItem2.setEnabled(false);
                }
            } else {
                VLinearMenuItem thirdItem3 = this.thirdItem;
                if (thirdItem3 != null) {
                    thirdItem3.setEnabled(true);
                }
                VLinearMenuItem fifthItem3 = this.fifthItem;
                if (fifthItem3 != null) {
                    fifthItem3.setEnabled(true);
                }
                VLinearMenuItem sixthItem3 = this.sixthItem;
                if (sixthItem3 != null) {
                    sixthItem3.setEnabled(true);
                }
                VLinearMenuItem seventhItem3 = this.seventhItem;
                if (seventhItem3 != null) {
                    seventhItem3.setEnabled(true);
                }
            }
            VLinearMenuItem fourthItem2 = this.fourthItem;
            if (fourthItem2 != null) {
                fourthItem2.setEnabled(true);
            }
            VLinearMenuItem dynamicMenuItem2 = this.dynamicMenuItem;
            if (dynamicMenuItem2 != null) {
                dynamicMenuItem2.setEnabled(true);
            }
        }
        // Runs after either branch, so every count change also clears the menu view's selected
        // state.
        this.menuView.setSeletedState(false);
    }

    /**
     * Only posts work when the current availability differs from the cached dynamicMenuEnabled.
     * Example: cached false and now available posts a runnable that sets the cache to true and
     * adds the item. If the two are equal, nothing happens.
     */
    public void refreshDynamicItem(FragmentActivity fragmentActivity) {
        if (AtomicPrivacyUtils.isAtomicPrivacyAvailable(fragmentActivity) != dynamicMenuEnabled && fragmentActivity != null) {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In the home and single-item layouts dynamicMenuItem is null, so the runnable
                    // changes nothing there.
                    if (dynamicMenuItem != null && menuView != null) {
                        dynamicMenuEnabled = AtomicPrivacyUtils.isAtomicPrivacyAvailable(appContext);
                        if (AtomicPrivacyUtils.isAtomicPrivacyAvailable(appContext)) {
                            menuView.addMenuDynamic(dynamicMenuItem);
                        } else {
                            menuView.removeMenuDynamic(dynamicMenuItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clearing contentResolver makes a second call a no-op. contentObserver itself is kept.
     */
    public void unregisterObserver() {
        ContentResolver contentResolver = this.contentResolver;
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(this.contentObserver);
            this.contentResolver = null;
        }
    }
}
