// Stand-in for the maker's patched androidx.preference library (not served): the preference item, over VPreference.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;

/**
 * One setting: key, title, summary, enabled and visible state, click and change listeners, a value
 * persisted under its key in the default SharedPreferences, and the row it binds (a VListContent
 * unless a layout resource is set).
 */
public class Preference extends VPreference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(@NonNull Preference preference);
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(@NonNull Preference preference, Object newValue);
    }

    final Context mContext;
    private String mKey;
    private CharSequence mTitle;
    private CharSequence mSummary;
    private Drawable mIcon;
    private boolean mEnabled = true;
    private boolean mVisible = true;
    private boolean mPersistent = true;
    private int mOrder = Integer.MAX_VALUE;
    private int mLayoutResId;
    private int mWidgetLayoutResId;
    private Object mDefaultValue;
    private OnPreferenceClickListener mClickListener;
    private OnPreferenceChangeListener mChangeListener;
    PreferenceManager mPreferenceManager;
    PreferenceGroup mParent;

    public Preference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.key, android.R.attr.title, android.R.attr.summary,
                    android.R.attr.enabled, android.R.attr.icon, android.R.attr.layout,
                    android.R.attr.widgetLayout, android.R.attr.persistent, android.R.attr.defaultValue},
                    defStyleAttr, defStyleRes);
            mKey = a.getString(0);
            mTitle = a.getText(1);
            mSummary = a.getText(2);
            mEnabled = a.getBoolean(3, true);
            mIcon = a.getDrawable(4);
            mLayoutResId = a.getResourceId(5, 0);
            mWidgetLayoutResId = a.getResourceId(6, 0);
            mPersistent = a.getBoolean(7, true);
            mDefaultValue = a.peekValue(8) == null ? null : a.getString(8);
            a.recycle();
        }
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public Preference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Preference(@NonNull Context context) {
        this(context, null);
    }

    public Context getContext() {
        return mContext;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(mTitle, title)) {
            mTitle = title;
            notifyChanged();
        }
    }

    public CharSequence getSummary() {
        return mSummary;
    }

    public void setSummary(CharSequence summary) {
        if (!TextUtils.equals(mSummary, summary)) {
            mSummary = summary;
            notifyChanged();
        }
    }

    /** The fork's second line under the title (VPreference's subtitle). */
    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.equals(mSubtitle, subtitle)) {
            mSubtitle = subtitle;
            notifyChanged();
        }
    }

    public void setBadgeVisibility(boolean visible) {
        if (mShowBadge != visible) {
            mShowBadge = visible;
            notifyChanged();
        }
    }

    public boolean isBadgeVisible() {
        return mShowBadge;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        if (mIcon != icon) {
            mIcon = icon;
            notifyChanged();
        }
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        // Only stores the order in this stub; androidx's setOrder also calls
        // notifyHierarchyChanged when the value changes.
        mOrder = order;
    }

    public int getLayoutResource() {
        return mLayoutResId;
    }

    public void setLayoutResource(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getWidgetLayoutResource() {
        return mWidgetLayoutResId;
    }

    public void setWidgetLayoutResource(int widgetLayoutResId) {
        mWidgetLayoutResId = widgetLayoutResId;
    }

    /** A custom widget view shown at the row's end. */
    public void setWidget(View widgetView) {
        mWidgetView = widgetView;
        notifyChanged();
    }

    public void setWidgetVisibility(boolean visibility) {
        if (mShowWidget != visibility) {
            mShowWidget = visibility;
            notifyChanged();
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            // Dependent preferences are not told here; androidx's setEnabled also calls
            // notifyDependencyChange.
            notifyChanged();
        }
    }

    public boolean shouldDisableDependents() {
        return !isEnabled();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            notifyHierarchyChanged();
        }
    }

    public PreferenceGroup getParent() {
        return mParent;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        mClickListener = listener;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        mChangeListener = listener;
    }

    /** Asks the change listener; true lets the new value be kept. */
    public boolean callChangeListener(Object newValue) {
        return mChangeListener == null || mChangeListener.onPreferenceChange(this, newValue);
    }

    /** A tap on the row: the subclass's own click first, then the click listener. */
    protected void onClick() {
    }

    void performClick() {
        // In this stub a tap reaches only onClick and the click listener, whose return value is
        // ignored; androidx also returns early for an item that is not selectable, then hands an
        // unhandled click to the PreferenceManager's tree click listener and starts the
        // preference's intent.
        if (!isEnabled()) {
            return;
        }
        onClick();
        if (mClickListener != null) {
            mClickListener.onPreferenceClick(this);
        }
    }

    // ---- persisted value ----

    public SharedPreferences getSharedPreferences() {
        // This stub always gives the context's default SharedPreferences, with or without a
        // PreferenceManager; androidx returns the manager's SharedPreferences, and null when no
        // manager is attached.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    protected boolean shouldPersist() {
        return mPersistent && !TextUtils.isEmpty(mKey);
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        return getSharedPreferences().getBoolean(mKey, defaultReturnValue);
    }

    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }
        // This stub writes on every call; androidx returns true without writing when the stored
        // value already equals the new one.
        getSharedPreferences().edit().putBoolean(mKey, value).apply();
        return true;
    }

    Object getDefaultValue() {
        return mDefaultValue;
    }

    void onAttachedToManager(PreferenceManager manager) {
        mPreferenceManager = manager;
    }

    // ---- binding ----

    /** Redraws this row. */
    public void notifyChanged() {
        mLastCardType = getCardType();
        if (mPreferenceManager != null) {
            mPreferenceManager.onPreferenceChanged(this);
        }
    }

    /** The list's rows must be gathered again (an item shown, hidden, added or removed). */
    protected void notifyHierarchyChanged() {
        if (mPreferenceManager != null) {
            mPreferenceManager.onHierarchyChanged();
        }
    }

    /** The fork's card pass; a group hands card types to its children here. */
    public void initCardStyle(PreferenceViewHolder holder) {
    }

    public void refreshCardStyle() {
    }

    /** The switch kind of the row's widget; 1 (none) or 2 (arrow) here, SwitchPreference shows a switch. */
    protected int getListWidgetType() {
        return mShowArrow && mShowWidget ? VListBase.WIDGET_ARROW : VListBase.WIDGET_NONE;
    }

    /** Binds the row's widget before the view listener runs. */
    protected void onBindWidget(@NonNull View itemView) {
    }

    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        View itemView = holder.itemView;
        itemView.setEnabled(isEnabled());
        if (itemView instanceof VListContent) {
            VListContent content = (VListContent) itemView;
            mListContent = content;
            content.setTitle(mTitle);
            CharSequence second = !TextUtils.isEmpty(mSubtitle) ? mSubtitle : mSummary;
            content.setSubtitle(second);
            content.setIcon(mShowIcon ? mIcon : null);
            content.setLoadingVisible(mShowLoading);
            if (mWidgetView != null && mShowWidget) {
                content.setWidgetType(4, mWidgetView);
            } else {
                content.setWidgetType(getListWidgetType());
            }
            content.setEnabled(isEnabled());
            content.setBadgeVisible(mShowBadge);
            if (mListContentSAEMargin >= 0) {
                content.setMarginStartAndEnd(mListContentSAEMargin);
            }
            content.setPaddingRelative(content.getPaddingStart(), mItemIncreasePaddingTop,
                    content.getPaddingEnd(), mItemIncreasePaddingBottom);
            mTitleView = content.getTitleView();
        }
        onBindWidget(itemView);
        if (mViewListener != null && !(this instanceof PreferenceGroup)) {
            mViewListener.viewInit(itemView);
        }
    }

    @Override
    public String toString() {
        return "Preference{" + mKey + ", " + mTitle + "}";
    }
}
