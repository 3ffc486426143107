/*
 * Holds the styling state of one list-item preference and fills it from XML attributes, app
 * manifest meta-data, a system property and ROM version checks. The style-loading method at the
 * end is the entry point. It first reads two system Preference attributes found by reflection,
 * then the VPreference styleable, then merges manifest flags and works out card-group values, and
 * finally applies the card type so padding and divider flags match it. The reflected attribute
 * ids, DEFAULT_CARD_RADIUS and the cached manifest item-click flag are static and shared by every
 * instance. The card setters act only while PreferenceGroupAdapter.isCardStyle is on, and margin
 * or widget-alpha changes reach the list views through reflection on VListBase.
 */
package androidx.preference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VPreference {
    private static final String TAG = "vandroidxpreference_6.0.2.1_VPreference";

    protected boolean mIsItemClick;
    /**
     * Cached manifest item-click flag, shared by all instances and also overwritten by the style
     * loader with the result of getIsItemClick.
     */
    protected static boolean sIsManifestItemClick ;
    /**
     * -1 means the manifest has not been checked. getIsItemClick sets it to 1 only when no usable
     * meta-data value exists; after that the cached flag is returned without another
     * PackageManager lookup.
     */
    protected static int sManifestItemClickTAG = -1;
    protected boolean mIsEditTextCache;
    /**
     * Starts true, and the style loader sets it again from the vAccessClickable attribute.
     * getAccessClickable reads the manifest only while this is false.
     */
    protected boolean mAccessClickable = true;
    protected boolean mIsNeedSelectedBackground;
    protected boolean mDisableReuse;
    protected Object mMoveButtonWaitListener;
    /**
     * Compared with the merged ROM version to set mIsOverOS5, and only on non-overseas builds.
     */
    public static final float OS5 = 15.0f;

    static {
        // 通过反射读取系统 com.vivo.internal 中 Preference 的属性定义
        if (VPreference.sAttrPreferenceID == null || VPreference.sAttrPreferenceID.length == 0) {
            // Runs once when the class loads. A missing class or field is only logged. Fields
            // assigned before the failure keep their values and later ones stay at their defaults
            // (null array, zero ids), and the attribute reader does nothing while the array is
            // null or empty.
            try {
                Class<?> styleableClass = Class.forName("com.vivo.internal.R$styleable");
                Field preferenceField = styleableClass.getDeclaredField("Preference");
                preferenceField.setAccessible(true);
                // The styleable entries are static, so the field is read with a null receiver.
                sAttrPreferenceID = (int[]) preferenceField.get(null);
                Field summaryExField = styleableClass.getDeclaredField("Preference_summaryEx");
                summaryExField.setAccessible(true);
                sAttrPreferenceSummaryExID = (Integer) summaryExField.get(null);
                Field showDividerField = styleableClass.getDeclaredField("Preference_showDivider");
                showDividerField.setAccessible(true);
                sAttrPreferenceShowDividerID = (Integer) showDividerField.get(null);
            } catch (Exception e) {
                VLogUtils.d(TAG, "setUpVivoAttrs Exception:" + e);
            }
        }
    }

    /**
     * Colors a category title through three theme callbacks: dynamic neutral index 70 by day,
     * index 50 at night, otherwise the category title color resource. A null view is left
     * untouched.
     */
    public void categoryFollowSystemColor(Context context, final TextView view) {
        if (view != null) {
            VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    view.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    view.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        view.setTextColor(context.getResources().getColor(PreferenceResUtils.getCategoryTitleColorResID()));
                    } catch (Exception e) {
                        // If the resource lookup fails, the error is logged and the text keeps its
                        // previous color.
                        VLogUtils.e(TAG, view.getText() + " categoryFollowSystemColor title error:", e);
                    }
                }
            });
        }
    }
    /**
     * Returns the cached flag once the tag is set. Otherwise it reads the app's meta-data for the
     * item-click key, parses it and caches the result in the static flag. Lookup errors leave the
     * flag unchanged and are logged only in debug mode.
     */
    private boolean getIsItemClick(Context context) {
        if (sManifestItemClickTAG != -1) {
            return sIsManifestItemClick;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object itemClickTag = bundle.get("torviria.checkboxPreference.itemClick");//可通过meta-data取
                if (itemClickTag != null) {
                    String tag = itemClickTag.toString();
                    if (!TextUtils.isEmpty(tag)) {
                        // Boolean.parseBoolean gives true only for "true" in any case, so a value
                        // such as "yes" yields false.
                        sIsManifestItemClick = Boolean.parseBoolean(tag);
                        VLogUtils.i("getIsItemClick mIsItemClick : " + sIsManifestItemClick);
                        // This path returns before the tag is set, so a manifest that defines the
                        // key is read again on every call.
                        return sIsManifestItemClick;
                    }
                }
            }
            // Marks the manifest as checked when the key is absent or empty, so later calls return
            // the cached false quickly.
            sManifestItemClickTAG = 1;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsItemClick error = ", e);
            }
        }
        return sIsManifestItemClick;
    }

    /**
     * Returns true at once when the field is already true. Only a false field triggers a manifest
     * read, and that read may overwrite the field with the meta-data value.
     */
    private boolean getAccessClickable(Context context) {
        //通过manifest 全局配置可读性
        if (mAccessClickable) {
            return mAccessClickable;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object itemClickTag = bundle.get("torviria.checkboxPreference.accessClickable");//可通过meta-data取
                if (itemClickTag != null) {
                    String tag = itemClickTag.toString();
                    if (!TextUtils.isEmpty(tag)) {
                        mAccessClickable = Boolean.parseBoolean(tag);
                        VLogUtils.i("getAccessClickable mAccessClickable : " + mAccessClickable);
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getAccessClickable error = ", e);
            }
        }
        return mAccessClickable;
    }
    /**
     * Read from vIsAlertDialog in the style loader and exposed through isAlertDialog.
     */
    protected boolean vIsAlertDialog;

    protected boolean vIsGearSeekbar;

    public boolean isAlertDialog() {
        return vIsAlertDialog;
    }

    protected Drawable mCustomDrawable;
    protected View mWidgetView;

    protected boolean mHasCustomWidget;

    protected boolean mShowIcon;

    protected boolean mShowArrow;

    protected boolean mShowBadge;

    protected boolean mShowLoading;

    protected boolean isLoadFragment;

    protected ViewListener mViewListener;

    protected CharSequence mSubtitle;

    protected TextView mTitleView;

    protected TextView mSubtitleView;

    protected VListHeading mListHeading;

    protected VListContent mListContent;

    protected int mCustomWidgetLayout;

    protected boolean mShowDivider = true;

    protected CharSequence mSummaryEx;

    /**
     * Used as the start/end margin for the list content. The style loader gives it 14dp for card
     * groups and -1 otherwise.
     */
    protected int mListContentSAEMargin = -1;//>= 0表示有效(dp转px）
    protected int mListContentEndMargin = -1;//>= 0表示有效(dp转px）

    protected int mListHeadingSAEMargin = -1;//>= 0表示有效(dp转px）

    protected int mItemClickBackground = 0;

    protected int mCardBackground = 0;
    /**
     * 分割线颜色
     */
    protected int mCardDividerColor = 0;

    private Context mContext;

    protected boolean isOnlyVos60,mIsVos60;

    /**
     * Evaluated once per instance at construction. isDomesticStyle and prefrenceFollowSystemColor
     * ask VReflectionUtils again instead of reading this field.
     */
    protected boolean isOverSeas = VReflectionUtils.isOverSeas();

    protected boolean mShowWidget;

    /**
     * -1 means no size was given. The style loader reads it from vAppIconSize and setIconSize
     * replaces it.
     */
    protected int mAppIconSize = -1;

    private static int[] sAttrPreferenceID;

    private static int sAttrPreferenceSummaryExID;

    private static int sAttrPreferenceShowDividerID;

    protected boolean mFollowSystemColor;
    protected String vLocaleLanguage;
    protected boolean mIsGlobalTheme =   false;

    /**
     * Class-load constants: 12dp on a pad and 8dp otherwise for titled cards, and 16dp for cards
     * without a title.
     */
    private static final int DEFAULT_TITLE_CARD_PADDING = VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 12 : 8);
    private static final int DEFAULT_NO_TITLE_CARD_PADDING = VPixelUtils.dp2Px(16);

    /**
     * Extra top or bottom padding that setCardType applies at the edges of a card.
     */
    protected static final int DEFAULT_CARD_PADDING = VPixelUtils.dp2Px(4);

    /**
     * Static and rewritten on every style load from that context's density, so all instances share
     * the value written by the most recent load.
     */
    protected static int DEFAULT_CARD_RADIUS;
    /**
     * 小圆角
     */
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;

    /**
     * 中圆角
     */
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;

    /**
     * 大圆角
     */
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;


    /**
     * 以card形式展示
     */
    private boolean mIsCardGroup;
    protected boolean mFrequentRefresh;//频繁变更属性,标志位

    protected boolean mIsOverOS5;
    /**
     * 判断折叠状态
     */
    protected boolean mIsCollapsed;
    /**
     * -1 means no card type. setCardType stores any value, including ones the switch does not
     * list.
     */
    private int mCardType = -1;
    protected int mLastCardType = -1;
    protected int mDefaultCardRadius;
    protected int mCardRadius;
    protected int mDefaultTitleResId;
    protected int mCardSpacing;//默认无标题的cardSpacing
    protected int mTitleCardSpacing;//默认有标题的cardSpacing
    protected int mCardMargin = -1;
    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;

    protected boolean vDisFocusDivider;
    /**
     * 是否支持马达
     */
    protected boolean isSupportAmplitudeMotor = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));

    /**
     * 分割线
     */
    protected boolean mShowDividerLine = true;

    /**
     * Set only through the second argument of showDividerLine.
     */
    protected boolean mHalfDividerLine = true;

    public boolean isDisableReuse() {
        return mDisableReuse;
    }

    public void setDisableReuse(boolean disableReuse) {
        mDisableReuse = disableReuse;
    }

    public boolean isGearSeekbar() {
        return vIsGearSeekbar;
    }

    public Object getWaitListener() {
        return mMoveButtonWaitListener;
    }



    /**
     * Callback that lets a caller receive an item's view.
     */
    public interface ViewListener {
        void viewInit(View view);
    }

    public void setItemClickBackground(int color) {
        mItemClickBackground = color;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        mFollowSystemColor = followSystemColor;
    }

    public void setViewListener(ViewListener viewlistener) {
        mViewListener = viewlistener;
    }

    public void setIconSize(int iconSize) {
        mAppIconSize = iconSize;
    }

    public boolean isCardGroup() {
        return mIsCardGroup;
    }

    public int getCardType() {
        return mCardType;
    }

    public int getLastCardType() {
        return mLastCardType;
    }

    /**
     * Ignored unless the adapter is in card style, so the flag then keeps the value chosen by the
     * style loader.
     */
    public void setCardGroup(boolean isCardGroup) {
        if (PreferenceGroupAdapter.isCardStyle) {
            mIsCardGroup = isCardGroup;
        }
    }
    public void setCardMargin(int cardMargin) {
        if (PreferenceGroupAdapter.isCardStyle) {
            this.mCardMargin = cardMargin;
        }
    }

    /**
     * Sets both the current and the default radius. updateRadius changes the current radius only
     * while the default stays within 1px of DEFAULT_CARD_RADIUS.
     */
    public void setCardRadius(int cardRadius) {
        mCardRadius = cardRadius;
        mDefaultCardRadius = cardRadius;
    }

    /**
     * A single value for both the plain and the titled spacing, matching the style loader, which
     * reads both from the same attribute.
     */
    public  void setCardSpacing(int cardSpacing) {
        mCardSpacing = cardSpacing;
        mTitleCardSpacing = cardSpacing;
    }

    public void setCardBackground(int cardBackground) {
        mCardBackground = cardBackground;
    }

    /**
     * Stores the type and sets padding and divider. Type 1 pads top and bottom with no divider.
     * Type 2 pads the top and shows the divider. Type 3 pads the bottom with no divider. Type 4
     * has no padding and shows the divider. Any other value clears both paddings and hides the
     * divider. Without card style nothing changes, not even mCardType.
     */
    public void setCardType(int cardType) {
        if (PreferenceGroupAdapter.isCardStyle) {
            mCardType = cardType;
            switch (cardType) {

                case 2:
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;

                case 3:
                    increasePaddingTop(0);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;
                case 1:
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;

                case 4:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;
                default:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(false);
                    break;
            }
        }

    }

    /**
     * Returns the divider flag that setCardType, setCardCardDividerShow and showDividerLine all
     * write.
     */
    public boolean isCardDividerShow() {
        return mShowDividerLine;
    }

    /**
     * 设置是否显示分割线,不设置即显示
     *
     * @param isShow
     */
    public void setCardCardDividerShow(boolean isShow) {
        mShowDividerLine = isShow;
    }

    /**
     * Before either list view exists, the margin is stored for both views and applied later. Once
     * a view exists, the private VListBase method is called by reflection on each non-null view
     * and nothing is stored. A margin of -1 is then skipped. Reflection errors are logged only in
     * debug mode.
     */
    public void setMarginStartAndEnd(int margin) {
        VLogUtils.d(TAG, "setMarginStartAndEnd margin=" + margin);
        if (mListContent == null && mListHeading == null) {
            mListContentSAEMargin = margin;
            mListHeadingSAEMargin = margin;
        } else {
            try {
                int def = VListBase.WIDGET_NONE;
                Method method = VListBase.class.getDeclaredMethod("setMarginStartAndEnd", int.class);
                method.setAccessible(true);
                if (mListContent != null && margin != -1) {
                    method.invoke(mListContent, margin);
                }
                if (mListHeading != null && margin != -1) {
                    method.invoke(mListHeading, margin);
                }
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "setMarginStartAndEnd :", e);
                }
            }
        }
    }

    public void setMarginEndDiff(int diff) {
    }

    /**
     * Does nothing unless the build is overseas. It then colors the title and subtitle through
     * theme callbacks and dims both views when the item is not selected. Null views are skipped in
     * every branch.
     */
    public void prefrenceFollowSystemColor(Context context, final TextView title, final TextView subtitleView, final boolean isselected) {
        if (!VReflectionUtils.isOverSeas()) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (title != null) {
                    // Dynamic day palette: neutral index 10 for the title and 70 for the subtitle.
                    // The night callback below uses 90 and 50.
                    title.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                }
                if(subtitleView!=null) {
                      subtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (title != null) {
                    title.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                }
                if (subtitleView != null)  {
                    subtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            }

            @Override
            public void setViewDefaultColor() {
                if (title != null) {
                    try {
                        if (VLogUtils.sIsDebugOn) {
                            if(PreferenceResUtils.getTitleColorResID() != 0) {
                                VLogUtils.d(TAG, title.getText() + " setViewDefaultColor getTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getTitleColorResID()));
                            }
                            if(mDefaultTitleResId != 0) {
                                VLogUtils.d(TAG, title.getText() + " setViewDefaultColor mDefaultTitleResId:" + context.getResources().getResourceName(mDefaultTitleResId));
                            }
                        }
                        // A color resource set through setTitleColorResId takes precedence. Zero
                        // falls back to the library's default title color.
                        title.setTextColor(context.getResources().getColor(mDefaultTitleResId == 0 ? PreferenceResUtils.getTitleColorResID() : mDefaultTitleResId));
                    } catch (Exception e) {
                        VLogUtils.e(TAG, title.getText() + " setViewDefaultColor title error:", e);
                    }
                }
                if(subtitleView != null)  {
                    try {
                        if (VLogUtils.sIsDebugOn) {
                            if(PreferenceResUtils.getSubTitleColorResID(mIsVos60) != 0) {
                                VLogUtils.d(TAG, "setViewDefaultColor getSubTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                            }
                        }
                        // The subtitle resource depends on mIsVos60, so it differs by ROM version
                        // for the same theme.
                        subtitleView.setTextColor(context.getResources().getColor(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                    } catch (Exception ex) {
                        VLogUtils.e(TAG, "setViewDefaultColor subtitleView error:", ex);
                    }
                }
            }
        });
        // Alpha is applied whichever color callback ran. An unselected item gets 0.4 at night and
        // 0.3 by day, and a selected one stays at 1.
        if (VThemeIconUtils.isNightMode(context)) {
            if (title != null) {
                title.setAlpha(isselected ? 1f : 0.4f);
            }
            if (subtitleView != null) {
                subtitleView.setAlpha(isselected ? 1f : 0.4f);
            }
        } else {
            if (title != null) {
                title.setAlpha(isselected ? 1f : 0.3f);
            }
            if (subtitleView != null) {
                subtitleView.setAlpha(isselected ? 1f : 0.3f);
            }
        }
    }


    public View getCustomWidgetView() {
        return mWidgetView;
    }

    public boolean getCustomWidget() {
        return mHasCustomWidget;
    }

    public void setCustomWidget(boolean hasCustomWidget) {
        mHasCustomWidget = hasCustomWidget;
    }

    public VListContent getListContent() {
        return mListContent;
    }
    public VListHeading getListHeading() {
        return mListHeading;
    }

    public void refreshText() {
    }

    public void setDividerLineColor(int color) {
        mCardDividerColor = color;
    }

    /**
     * Acts only on a VListContent and ignores any other view. It reaches the private VListBase
     * method by reflection, and failures are logged only in debug mode.
     */
    public void enableCustomWidgetAlpha(View v,boolean value) {
        if(!(v instanceof VListContent)){
            return ;
        }
        try {
            Method enable;
            int def = VListBase.WIDGET_NONE;
            enable = VListBase.class.getDeclaredMethod("enableCustomWidgetAlpha",boolean.class);
            enable.setAccessible(true);
            enable.invoke(((VListContent)v),value);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG,"enableCustomWidgetAlpha :", e);
            }
        }
    }


    /**
     * Reads the extra summary and the divider flag through the reflected system ids. The divider
     * flag defaults to true. Without a usable id array nothing is read, and any exception leaves
     * both fields as they were.
     */
    protected void setUpVivoAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            try {
                if(sAttrPreferenceID != null  && sAttrPreferenceID.length > 0 ) {
                    TypedArray a = context.obtainStyledAttributes(attrs, sAttrPreferenceID, defStyleAttr, defStyleRes);
                    mSummaryEx = a.getText(sAttrPreferenceSummaryExID);
                    mShowDivider = a.getBoolean(sAttrPreferenceShowDividerID, true);
                    a.recycle();
                }
            } catch (Exception e) {
            }
    }

    /**
     * Only stores the value. Nothing in this class applies it to a view.
     */
    public void increasePaddingTop(int topPx) {
        mItemIncreasePaddingTop = topPx;
    }

    public void increasePaddingBottom(int bottomPx) {
        mItemIncreasePaddingBottom = bottomPx;
    }

    /**
     * Changes the radius only when the default radius was not customised, that is within 1px of
     * DEFAULT_CARD_RADIUS. For example, at density 3 the default is 36px, so a default of 35 or 37
     * qualifies and 48 does not. On the newer domestic style the theme fillet is used; otherwise
     * the level picks 4, 17 or 24dp, and unknown levels get 12dp. It relies on mContext, which the
     * style loader sets.
     */
    public void updateRadius(int level) {
        if(VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "updateRadius level=" + level+",VPixelUtils.dp2Px(12)="+DEFAULT_CARD_RADIUS +",mDefaultCardRadius="+mDefaultCardRadius);
        }
        if (Math.abs(mDefaultCardRadius - DEFAULT_CARD_RADIUS) <= 1) {
            if(VRomVersionUtils.isDomesticStyle15(mContext)){
                mCardRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, true);
            }else {
                switch (level) {
                    case CORNER_RADIUS_SMALL_LEVEL:
                        mCardRadius = VPixelUtils.dp2Px(4);
                        break;
                    case CORNER_RADIUS_MEDIUM_LEVEL:
                        mCardRadius = VPixelUtils.dp2Px(17);
                        break;
                    case CORNER_RADIUS_LARGE_LEVEL:
                        mCardRadius = VPixelUtils.dp2Px(24);
                        break;
                    default:
                        mCardRadius = VPixelUtils.dp2Px(12);
                        break;
                }
            }
        }
    }

    /**
     * True on any non-overseas build, or when the ROM version is above the threshold checked. The
     * context argument is not used; the stored mContext is.
     */
    public boolean isDomesticStyle(Context context) {
        if (!VReflectionUtils.isOverSeas()) {
            return true;
        }
        if (VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
            return true;
        }
        return false;
    }

    public void setNeedSelectedBackground(boolean needSelectedBackground) {
        this.mIsNeedSelectedBackground = needSelectedBackground;
    }
    protected int mItemIncreasePaddingTop;
    protected int mItemIncreasePaddingBottom;

    public void setTitleColorResId(int titleCorlorResId) {
        mDefaultTitleResId = titleCorlorResId;
    }
    /**
     * Overrides the merged attribute and manifest value set during style loading.
     */
    public  void setItemClick(boolean isManifestItemClick) {
        mIsItemClick = isManifestItemClick;
    }
    protected boolean isAllowNotify() {
        return true;
    }

    /**
     * Sets the divider flag and the half-divider flag together. A later setCardType call
     * overwrites the first but not the second.
     */
    public void showDividerLine(boolean showDividerLine ,boolean isCardShowDivider) {
        mShowDividerLine = showDividerLine;
        mHalfDividerLine = isCardShowDivider;
    }

    /**
     * 卡片是否显示特殊点击效果
     */
    public void showCardListItemSelector() {
        if(mListContent != null){
             mListContent.showCardListItemSelector() ;
        }
    }

    /**
     * Order matters. The system attributes are read first so that mSummaryEx and mShowDivider can
     * act as fallbacks. mContext is stored before isDomesticStyle and the ROM checks use it.
     * mCardRadius gets its default before vCardRadius reads it as a fallback.
     */
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setUpVivoAttrs(context, attrs, defStyleAttr, defStyleRes);
        DEFAULT_CARD_RADIUS = VPixelUtils.dp2Px(context, 12);
        mCardRadius = DEFAULT_CARD_RADIUS;
        mContext = context;
        mFollowSystemColor = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? VThemeIconUtils.getFollowSystemColor() : false;
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        // Subtitle precedence: the vsubtitle attribute, then a non-empty extra summary. Otherwise
        // the existing subtitle is kept.
        if (a.hasValue(R.styleable.VPreference_vsubtitle)) {
            mSubtitle = a.getText(R.styleable.VPreference_vsubtitle);
        } else {
            if (!TextUtils.isEmpty(mSummaryEx)) {
                mSubtitle = mSummaryEx;
            }
        }

        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget, true);

        mShowBadge = a.getBoolean(R.styleable.VPreference_vshowBadge, false);

        // The library attribute replaces the system showDivider value only when the XML actually
        // sets it.
        if (a.hasValue(R.styleable.VPreference_vshowDivider)) {//支持在xml 中设置显示分割线
            mShowDivider = a.getBoolean(R.styleable.VPreference_vshowDivider, true);
        }
        mAppIconSize = a.getInt(R.styleable.VPreference_vAppIconSize, -1);
        mShowLoading = a.getBoolean(R.styleable.VPreference_vshowLoading, false);

        isLoadFragment = a.getBoolean(R.styleable.VPreference_vloadFragment, false);
        mShowIcon = a.getBoolean(R.styleable.VPreference_vshowIcon, true);
        // The arrow default follows isDomesticStyle, so overseas builds below the version
        // threshold hide it unless the XML asks for it.
        mShowArrow = a.getBoolean(R.styleable.VPreference_vshowArrow, isDomesticStyle(mContext));//海外风格默认不显示
        mIsItemClick = a.getBoolean(R.styleable.VPreference_vIsItemClick, false);


        // Item click is on when either the XML attribute or the manifest flag is true.
        sIsManifestItemClick = getIsItemClick(context);
        this.mIsItemClick = mIsItemClick | sIsManifestItemClick;

        this.mAccessClickable = a.getBoolean(R.styleable.VPreference_vAccessClickable, true);
        // The attribute defaults to true, and getAccessClickable returns at once when the field is
        // true, so the manifest is read only when the XML sets false. For example, XML false with
        // manifest "true" gives true, and XML false with no key stays false.
        this.mAccessClickable = this.mAccessClickable | getAccessClickable(context);
        VLogUtils.d(TAG, "mIsItemClick=" + this.mIsItemClick + ",mAccessClickable=" + mAccessClickable);
        mIsEditTextCache = a.getBoolean(R.styleable.VPreference_vIsEditTextCache, true);
        mIsNeedSelectedBackground = a.getBoolean(R.styleable.VPreference_vIsNeedSelectedBackground, true);
        mDisableReuse = a.getBoolean(R.styleable.VPreference_vDisableReuse, false);
        vDisFocusDivider = a.getBoolean(R.styleable.VPreference_vDisFocusDivider, false);
        vIsAlertDialog = a.getBoolean(R.styleable.VPreference_vIsAlertDialog, false);
        vIsGearSeekbar = a.getBoolean(R.styleable.VPreference_vIsGearSeekbar, false);
        mFrequentRefresh = a.getBoolean(R.styleable.VPreference_vFrequentRefresh, false);
        // Needs both a merged ROM version of at least OS5 and a non-overseas build.
        mIsOverOS5 = VRomVersionUtils.getMergedRomVersion(mContext) >= OS5 && !isOverSeas;
        // Card grouping needs the attribute, whose default follows the adapter's card style, plus
        // a new enough ROM and VListBase's permission to show cards. If any of these fails, all
        // card values below keep their defaults.
        mIsCardGroup = a.getBoolean(R.styleable.VPreference_vIsCardGroup, PreferenceGroupAdapter.isCardStyle) && (mIsOverOS5 || VRomVersionUtils.isGreaterThanVos6_0(mContext)) && VListBase.enableShowCardStyle(context);
        mListContentSAEMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardPadding, mIsCardGroup ? VPixelUtils.dp2Px(14) : -1);
        if (mIsCardGroup) {
            mCardMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardMargin,  -1);
            mCardType = a.getInt(R.styleable.VPreference_vCardType, -1);

            // Both spacings read the same attribute, so an explicit vCardSpacing makes them equal.
            // Without it the plain spacing is 17dp on newer ROMs and 16dp otherwise.
            mCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, VPixelUtils.dp2Px(VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 17 : 16));//默认无标题的cardSpacing
            // The default titled spacing is 12dp on a pad, otherwise 9dp on newer ROMs and 8dp on
            // older ones.
            mTitleCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 12 : (VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 9 : 8)));//默认不同有标题的cardSpacing

            // The current and default radius start equal, so a vCardRadius close to
            // DEFAULT_CARD_RADIUS still lets updateRadius change it.
            mDefaultCardRadius = mCardRadius = a.getDimensionPixelOffset(R.styleable.VPreference_vCardRadius, mCardRadius);
            // Applies the padding and divider rules for the type read from XML. Type -1 falls to
            // the default case and clears both.
            setCardType(mCardType);
        }
        a.recycle();
        vLocaleLanguage = context.getResources().getConfiguration().locale.getLanguage();
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        String osName = VRomVersionUtils.getCurrentOsName();
        // Both flags need the OS name check. Version 6.0 sets both flags, 6.5 sets only mIsVos60,
        // and 5.0 sets neither.
        mIsVos60       = mergedRomVersion > 5 && "vos".equalsIgnoreCase(osName);
        isOnlyVos60     = mergedRomVersion == 6 && "vos".equalsIgnoreCase(osName);
    }
}
