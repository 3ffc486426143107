/*
 * Renders a non-clickable heading row for a group of preferences and, in card mode, gives each
 * visible child a card type plus a shared card margin, radius, background and divider color.
 * onBindViewHolder drives the flow: the superclass binds, loadVivoListItem sets up the content
 * area, divider and VListHeading from the title, summary, loading and widget state, and then
 * initCardStyle styles the children. The setters change shared state such as mShowDivider or
 * mShowWidget and call notifyChanged only on a real change, so a rebind runs this flow again.
 * refreshCardStyle recomputes the card types after sorting and rebinds only the children whose
 * type changed.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.listitem.VListHeading;

public class PreferenceCategory extends PreferenceGroup {
    private static final String TAG = "vandroidxpreference_6.0.2.1_PreferenceCategory";
    /**
     * Minimum heading height used by card groups whose category has a title: 38dp on a pad and
     * 40dp otherwise, converted to pixels once at construction.
     */
    private final int mMinHeight;
    /**
     * Visible child count recorded by the most recent initCardStyle call that got past the
     * card-group check.
     */
    private int mVisiblePreferenceCount;

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mMinHeight = VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 38.0f : 40.0f);
        this.mVisiblePreferenceCount = 0;
        // Runs from the constructor, so mShowWidget is read from the XML attributes before the
        // first bind.
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The three-argument form passes defStyleRes 0 and leaves styling to the theme attribute.
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the library's preferenceCategoryStyle theme attribute when the theme defines it,
        // and the platform attribute otherwise.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Configures the bound row: it collapses or sizes the content area, shows, hides and positions
     * the divider, and fills the heading from the current title, summary, loading and widget
     * state. In card groups it then reshapes the heading into either a spacer or a titled header.
     * onBindViewHolder calls it after the superclass bind.
     */
    private void loadVivoListItem(@NonNull PreferenceViewHolder holder) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " loadVivoListItem holder=" + holder.itemView + ",mShowDivider=" + this.mShowDivider);
        }
        View reflectedDivider = holder.itemView.findViewById(R.id.preference_divider);
        View reflectedHeading = holder.itemView.findViewById(R.id.preference_heading);
        View categoryContent = (LinearLayout) holder.itemView.findViewById(R.id.preference_category_content);
        if (categoryContent != null) {
            // A category with no title, summary, icon or widget layout collapses to zero minimum
            // height and zero top padding and is kept out of focus and accessibility (2 is
            // IMPORTANT_FOR_ACCESSIBILITY_NO). Any other category gets a 44dp minimum height and
            // 12dp of top padding.
            if (TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSummary()) && getIcon() == null && getWidgetLayoutResource() == 0) {
                categoryContent.setMinimumHeight(0);
                categoryContent.setPadding(categoryContent.getPaddingLeft(), 0, categoryContent.getPaddingRight(), categoryContent.getPaddingBottom());
                holder.itemView.setFocusable(false);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setImportantForAccessibility(2);
            } else {
                categoryContent.setMinimumHeight(VPixelUtils.dp2Px(44.0f));
                categoryContent.setPadding(categoryContent.getPaddingLeft(), VPixelUtils.dp2Px(12.0f), categoryContent.getPaddingRight(), categoryContent.getPaddingBottom());
            }
        }
        if (reflectedDivider != null) {
            reflectedDivider.setVisibility(this.mShowDivider ? View.VISIBLE : View.GONE);
            if (this.mShowDivider) {
                // On a pad, a visible divider gets 20dp top and bottom margins and 30dp side
                // margins.
                if (VDeviceUtils.isPad()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reflectedDivider.getLayoutParams();
                    layoutParams.topMargin = VPixelUtils.dp2Px(20.0f);
                    layoutParams.bottomMargin = VPixelUtils.dp2Px(20.0f);
                    layoutParams.leftMargin = VPixelUtils.dp2Px(30.0f);
                    layoutParams.rightMargin = VPixelUtils.dp2Px(30.0f);
                    reflectedDivider.setLayoutParams(layoutParams);
                }
                // Runs after the pad branch, so when isOverSeas is true and the merged ROM version
                // is below 6.0, the side margins end at zero even on a pad.
                if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(this.mContext) < 6.0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reflectedDivider.getLayoutParams();
                    layoutParams.leftMargin = VPixelUtils.dp2Px(0.0f);
                    layoutParams.rightMargin = VPixelUtils.dp2Px(0.0f);
                    reflectedDivider.setLayoutParams(layoutParams);
                }
            }
            // The divider stays out of focus and accessibility whether it is shown or not.
            reflectedDivider.setFocusable(false);
            reflectedDivider.setFocusableInTouchMode(false);
            reflectedDivider.setImportantForAccessibility(2);
        }
        if (reflectedHeading instanceof VListHeading) {
            VListHeading list = (VListHeading) reflectedHeading;
            // Stored in mListHeading so the card-group block below can reach the heading.
            this.mListHeading = list;
            // The heading is hidden only when there is no title, no summary, no loading indicator
            // and no widget. The title, summary and loading state are still pushed below, so they
            // stay current if a later bind shows the heading.
            if (TextUtils.isEmpty(getTitle()) && !this.mShowLoading && TextUtils.isEmpty(getSummary()) && !this.mShowWidget) {
                this.mListHeading.setFocusable(false);
                this.mListHeading.setFocusableInTouchMode(false);
                this.mListHeading.setImportantForAccessibility(2);
                list.setVisibility(View.GONE);
            } else {
                list.setVisibility(View.VISIBLE);
                this.mListHeading.setAccessibilityHeading(true);
            }
            list.setTitle(getTitle());
            list.setLoadingVisible(this.mShowLoading);
            list.setSummary(getSummary());
            // An explicit mWidgetView takes priority. Otherwise a widget layout resource is
            // inflated once and reused until the resource id changes. With neither, widget type 2
            // is used, and with the widget switched off, type 1.
            if (this.mShowWidget) {
                if (this.mWidgetView != null) {
                    list.setWidgetType(4, this.mWidgetView);
                } else if (getWidgetLayoutResource() != 0) {
                    if (this.mCustomWidgetLayout != getWidgetLayoutResource()) {
                        this.mCustomWidgetLayout = getWidgetLayoutResource();
                        this.mWidgetView = LayoutInflater.from(getContext()).inflate(this.mCustomWidgetLayout, null);
                        list.setWidgetType(4, this.mWidgetView);
                    }
                } else {
                    list.setWidgetType(2);
                }
            } else {
                list.setWidgetType(1);
            }
            // -1 means no custom start and end margin has been set.
            if (this.mListHeadingSAEMargin != -1) {
                setMarginStartAndEnd(this.mListHeadingSAEMargin);
            }
            // Under the global theme, the title color is looked up through VGlobalThemeUtils,
            // passing the category title color resource from PreferenceResUtils.
            if (this.mIsGlobalTheme && list.getTitleView() != null) {
                TextView titleView = list.getTitleView();
                Context context = this.mContext;
                titleView.setTextColor(VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, PreferenceResUtils.getCategoryTitleThemeColorResID(), true, "vigour_preference_summary_ex_text_color", "color", "vivo")));
            }
        } else {
            // Layouts without a VListHeading fall back to coloring the standard title TextView.
            categoryFollowSystemColor(getContext(), (TextView) holder.findViewById(android.R.id.title));
        }
        // Card groups hide the divider regardless of mShowDivider.
        if (isCardGroup()) {
            if (reflectedDivider != null) {
                reflectedDivider.setVisibility(View.GONE);
            }
            // An untitled card category shows its heading as a spacer exactly mCardSpacing tall
            // with no top margin, even if the heading was hidden above.
            if (TextUtils.isEmpty(getTitle()) && this.mListHeading != null) {
                this.mListHeading.setVisibility(View.VISIBLE);
                this.mListHeading.setMinimumHeight(this.mCardSpacing);
                LinearLayout.LayoutParams headingParams = (LinearLayout.LayoutParams) this.mListHeading.getLayoutParams();
                headingParams.height = this.mCardSpacing;
                headingParams.topMargin = 0;
                this.mListHeading.setLayoutParams(headingParams);
            } else if (!TextUtils.isEmpty(getTitle()) && this.mListHeading != null) {
                this.mListHeading.setMinimumHeight(this.mMinHeight);
                LinearLayout.LayoutParams headingParams = (LinearLayout.LayoutParams) this.mListHeading.getLayoutParams();
                headingParams.height = -2;
                headingParams.topMargin = this.mTitleCardSpacing;
                this.mListHeading.setLayoutParams(headingParams);
            } else if (this.mListHeading != null) {
                this.mListHeading.setMinimumHeight(this.mMinHeight);
                LinearLayout.LayoutParams headingParams = (LinearLayout.LayoutParams) this.mListHeading.getLayoutParams();
                headingParams.height = -2;
                headingParams.topMargin = 0;
                this.mListHeading.setLayoutParams(headingParams);
            }
            if (this.mListHeading != null) {
                // Heading side margins in card mode are 10dp on a pad and 4dp otherwise.
                this.mListHeading.setMarginStartAndEnd(VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 10.0f : 4.0f));
            }
        }
        // The listener receives the row only after all of the styling above has been applied.
        if (this.mViewListener != null) {
            this.mViewListener.viewInit(holder.itemView);
        }
    }

    /**
     * Card types follow each child's position among the visible children. One child gets 1. Two
     * children get 2 and 3. More children get 2 for the first, 3 for the last and 4 for those
     * between, so five children yield 2, 4, 4, 4, 3. The holder is never read, which lets
     * refreshCardStyle pass null.
     */
    @Override
    public void initCardStyle(PreferenceViewHolder holder) {
        if (!isCardGroup()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getTitle() + " initCardStyle fail : is not cardGroup");
            }
            return;
        }
        getVisiblePreference();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " initCardStyle isCardGroup:" + isCardGroup() + ",count=" + getPreferenceCount() + ",visibleCount=" + getVisiblePreferenceCount() + ",mListContentSAEMargin=" + this.mListContentSAEMargin + ",mCardRadius=" + this.mCardRadius);
        }
        this.mVisiblePreferenceCount = getVisiblePreferenceCount();
        // Any exception thrown while assigning types is caught and dropped, so the margin and
        // radius loop below still runs.
        try {
            if (getVisiblePreferenceCount() == 0 || !isCardGroup()) {
                return;
            }
            if (getVisiblePreferenceCount() == 1) {
                getVisiblePreference(0).setCardType(1);
            } else if (getVisiblePreferenceCount() == 2) {
                getVisiblePreference(0).setCardType(2);
                getVisiblePreference(1).setCardType(3);
            } else {
                getVisiblePreference(0).setCardType(2);
                for (int i = 1; i < getVisiblePreferenceCount() - 1; i++) {
                    getVisiblePreference(i).setCardType(4);
                }
                getVisiblePreference(getVisiblePreferenceCount() - 1).setCardType(3);
                if (VLogUtils.sIsDebugOn) {
                    for (int i = 0; i < getVisiblePreferenceCount(); i++) {
                        VLogUtils.d(TAG, getVisiblePreference(i).getTitle() + " getCardType:" + getVisiblePreference(i).getCardType() + ",order=" + getOrder());
                    }
                }
            }
        } catch (Exception e) {
        }
        for (int i = 0; i < getVisiblePreferenceCount(); i++) {
            VPreference preference = getVisiblePreference(i);
            if (preference != null) {
                preference.mListContentSAEMargin = this.mListContentSAEMargin;
                preference.setCardMargin(this.mCardMargin);
                preference.setCardRadius(this.mCardRadius);
                // A zero background or divider color is not pushed to the children, so each child
                // keeps the value it already had.
                if (this.mCardBackground != 0) {
                    preference.setCardBackground(this.mCardBackground);
                }
                if (this.mCardDividerColor != 0) {
                    preference.setDividerLineColor(this.mCardDividerColor);
                }
            }
        }
    }

    /**
     * Reports the category as disabled unconditionally.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // After the superclass reads its own attributes, this reads only the show-widget flag from
        // the VPreference styleable, defaulting to false, and recycles the array straight away.
        TypedArray vivoTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        this.mShowWidget = vivoTypedArray.getBoolean(R.styleable.VPreference_vshowWidget, false);
        vivoTypedArray.recycle();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The order is fixed: superclass bind, then heading setup, then the children's card
        // styles, then setCardType(-1) on the category itself.
        super.onBindViewHolder(holder);
        holder.itemView.setAccessibilityHeading(true);
        loadVivoListItem(holder);
        initCardStyle(holder);
        setCardType(-1);
    }

    @Override
    public void refreshCardStyle() {
        // Sorts first so that card positions follow the current order; initCardStyle gets null
        // because it ignores the holder.
        sortPreferences();
        initCardStyle(null);
        // Walks mVisiblePreferences under this object's lock and calls notifyChanged only for
        // children whose card type differs from their last one, so unchanged children are not
        // rebound.
        synchronized (this) {
            for (Preference preference : this.mVisiblePreferences) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, preference.getTitle() + " lastCardType =  " + preference.getLastCardType() + ",current=" + preference.getCardType());
                }
                if (preference.getLastCardType() != preference.getCardType()) {
                    preference.notifyChanged();
                }
            }
        }
    }

    /**
     * Each setter here compares before assigning and calls notifyChanged only when the value
     * really changes, which avoids needless rebinds.
     */
    public void setDividerVisibility(boolean visibility) {
        if (this.mShowDivider != visibility) {
            this.mShowDivider = visibility;
            notifyChanged();
        }
    }

    public void setLoadingVisibility(boolean visibility) {
        if (this.mShowLoading != visibility) {
            this.mShowLoading = visibility;
            notifyChanged();
        }
    }

    @Override
    public void setWidget(View widgetView) {
        // The comparison is by reference, so a new view object triggers a rebind even if it looks
        // identical.
        if (this.mWidgetView != widgetView) {
            this.mWidgetView = widgetView;
            notifyChanged();
        }
    }

    @Override
    public void setWidgetVisibility(boolean visibility) {
        if (this.mShowWidget != visibility) {
            this.mShowWidget = visibility;
            notifyChanged();
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // Reads the superclass state because this class's isEnabled always returns false, so
        // dependents follow the stored enabled flag.
        return !super.isEnabled();
    }
}
