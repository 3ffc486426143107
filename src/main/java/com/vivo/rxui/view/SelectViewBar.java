/*
 * A bar of five SelectView tabs taken from select_bar_layout, kept in a list whose index equals
 * the tab position. setFragmentInfo fills the slot at a FragmentInfo's position with its icon and
 * title, stores the info as the view tag and attaches the click listener. setSelectPosition then
 * marks exactly one slot as selected.
 */
package com.vivo.rxui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.vivo.libresponsive.R;

//总共5个SelectView
public class SelectViewBar extends LinearLayout{

    private ArrayList<SelectView> selectViewArrayList=new ArrayList<>();

    public SelectViewBar(Context context) {
        super(context);
        initView(context);
    }

    public SelectViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SelectViewBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.select_bar_layout,this,true);
        selectViewArrayList.add(findViewById(R.id.select_view_0));
        selectViewArrayList.add(findViewById(R.id.select_view_1));
        selectViewArrayList.add(findViewById(R.id.select_view_2));
        selectViewArrayList.add(findViewById(R.id.select_view_3));
        selectViewArrayList.add(findViewById(R.id.select_view_4));
    }

    /**
     * Selects the slot at position and clears the rest. A position outside 0 to 4 leaves every
     * slot unselected.
     */
    public void setSelectPosition(int position){
        int len=selectViewArrayList.size();
        for(int i=0;i<len;i++){
            if(position==i)
                selectViewArrayList.get(i).setSelected(true);
            else
                selectViewArrayList.get(i).setSelected(false);
        }
    }

    /**
     * fragmentInfo.position must be 0 to 4, otherwise ArrayList.get throws
     * IndexOutOfBoundsException. The tag set here is what the listener in SelectContentView reads
     * back on a click.
     */
    public void setFragmentInfo(FragmentInfo fragmentInfo, OnClickListener listener){
        SelectView view=selectViewArrayList.get(fragmentInfo.position);
        view.setIcon(fragmentInfo.icon);
        view.setTitle(fragmentInfo.title);
        view.setTag(fragmentInfo);
        view.setOnClickListener(listener);
        selectViewArrayList.get(fragmentInfo.position).setVisibility(VISIBLE);
    }
}
