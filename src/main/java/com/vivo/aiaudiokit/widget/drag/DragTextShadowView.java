/*
 * Inflates drag_text_layout into this RelativeLayout and exposes setText for the tv_shadow text
 * view it contains.
 */
package com.vivo.aiaudiokit.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.aiaudiokit.R;

public class DragTextShadowView extends RelativeLayout {
    private Context mContext;
    private TextView mTvShadow;


    public DragTextShadowView(Context context) {
        this(context, null);
    }

    public DragTextShadowView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.drag_text_layout,this);
        mTvShadow =findViewById(R.id.tv_shadow);
    }

    public void setText(String text){
        // Does nothing if the inflated layout has no tv_shadow, because findViewById then left the
        // field null.
        if(mTvShadow==null){
            return;
        }
        mTvShadow.setText(text);
    }


}
