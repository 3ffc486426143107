/*
 * Shows one recommendation as a name and an icon, inflated from a layout that can be swapped. The
 * attribute constructors read the layout, name, icon and background from XML and apply them at
 * once. The layout-id constructor only inflates, leaving text and icon to the setters. Each setter
 * stores its value in a field as well as applying it, so a configuration change can reapply the
 * background.
 */
package com.vivo.draritia.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.vivo.draritia.R;
import com.vivo.draritia.util.FontUtils;

public class RecommendItemView extends LinearLayout {
    /**
     * Name and icon views are looked up from whichever layout was inflated; that layout must hold
     * views with the recommend_item_name and recommend_item_icon ids.
     */
    public TextView nameView;
    public ImageView iconView;
    public String funcName;
    @LayoutRes
    public int layoutRes = R.layout.recommend_item_view_layout;
    @DrawableRes
    public int iconRes = R.drawable.vd_recommend_icon_letter;
    @DrawableRes
    public int backgroundRes;

    public RecommendItemView(Context context) {
        this(context, null);
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecommendItemView);
        // The layout id is read before inflation, so the attribute decides which children are
        // found below.
        layoutRes = ta.getResourceId(R.styleable.RecommendItemView_layout, layoutRes);
        funcName = ta.getString(R.styleable.RecommendItemView_name);
        iconRes = ta.getResourceId(R.styleable.RecommendItemView_icon0, iconRes);
        // A missing background gives 0, and setBackgroundResource(0) removes the background.
        backgroundRes = ta.getResourceId(R.styleable.RecommendItemView_background, 0);
        ta.recycle();
        View root = inflate(context, layoutRes, this);
        nameView = root.findViewById(R.id.recommend_item_name);
        iconView = root.findViewById(R.id.recommend_item_icon);

        nameView.setText(funcName);
        iconView.setImageResource(iconRes);
        setBackgroundResource(backgroundRes);
        // Opts out of the system's automatic dark recoloring, so colors come only from resources.
        setForceDarkAllowed(false);
        // The name text is set to weight 600 through the shared font helper.
        FontUtils.applyFontWeight(getContext(), nameView, FontUtils.FontWeight.LEGACY_W600);
    }

    public RecommendItemView(Context context, @LayoutRes int layoutId) {
        // Reads no attributes and sets no name, icon or background. The fields keep their
        // defaults, with backgroundRes at 0, until the setters run.
        super(context);
        layoutRes = layoutId;
        View root = inflate(context, layoutRes, this);
        nameView = root.findViewById(R.id.recommend_item_name);
        iconView = root.findViewById(R.id.recommend_item_icon);
    }

    public String getFuncName() {
        return funcName;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Text color and background are read from resources again so that resources varying with
        // the new configuration take effect. The icon is not reloaded.
        nameView.setTextColor(getContext().getColor(R.color.ai_recommend_item_text_color));
        setBackgroundResource(backgroundRes);
    }

    public void setBackgroundResId(int id) {
        backgroundRes = id;
        setBackgroundResource(backgroundRes);
    }

    public void setFuncName(String name) {
        funcName = name;
        nameView.setText(name);
    }

    public void setIcon(int id) {
        iconRes = id;
        iconView.setImageResource(iconRes);
    }
}
