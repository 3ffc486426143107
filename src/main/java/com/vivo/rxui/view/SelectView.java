/*
 * A tab made of an inflated title TextView and icon ImageView, filled in by SelectViewBar through
 * setIcon and setTitle. setSelected also passes the selected flag down to both child views, so
 * selected-state colours or drawables on the title and icon change together with the tab.
 */
package com.vivo.rxui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.VLogUtils2;

import com.vivo.libresponsive.R;

public class SelectView extends LinearLayout  {

    private TextView mTitle;
    private ImageView mIcon;

    public SelectView(Context context) {
        super(context);
        initView(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates select_view_layout into this view, so the two lookups below must find their ids
     * inside that layout.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.select_view_layout,this,true);
        mTitle=findViewById(R.id.select_title);
        mIcon=findViewById(R.id.select_icon);
    }

    public void setIcon(Drawable icon){
        mIcon.setImageDrawable(icon);
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Logs the new state together with hashCode, so each SelectView instance can be told apart
        // in the log.
        VLogUtils2.debug("SelectView",selected+"============"+hashCode());
        mTitle.setSelected(selected);
        mIcon.setSelected(selected);
    }
}
