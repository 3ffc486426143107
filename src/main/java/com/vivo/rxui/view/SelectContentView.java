/*
 * Hosts a left and a bottom SelectViewBar that show the same tabs, and swaps Fragments into
 * frame_layout when a tab is chosen. addFragmentInfo keeps each FragmentInfo in fragmentInfos and
 * gives both bars one click listener. That listener reads the FragmentInfo back from the clicked
 * view's tag and calls showFragment with its position. showFragment keeps both bars' selection in
 * step and runs one transaction on the FragmentManager, so setFragmentManager must be called
 * before the first tab is shown.
 */
package com.vivo.rxui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.VLogUtils2;

import java.util.ArrayList;

import com.vivo.libresponsive.R;

public class SelectContentView extends RelativeLayout {
    private static final String TAG="SelectContentView";

    /**
     * Every registered tab, in insertion order. showFragment hides all of them and shows the first
     * one whose position matches.
     */
    private ArrayList<FragmentInfo> fragmentInfos=new ArrayList<>();

    private SelectViewBar mLeftSelectViewBar;
    private SelectViewBar mBottomSelectViewBar;

    FragmentManager mFragmentManager;

    public SelectContentView(Context context) {
        super(context);
        initView(context);
    }

    public SelectContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SelectContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.select_content_layout,this,true);
        mLeftSelectViewBar=findViewById(R.id.left_view_bar);
        mBottomSelectViewBar=findViewById(R.id.bottom_view_bar);
    }


    /**
     * A null info is logged and dropped. Two infos with the same position both stay in the list,
     * but the later one overwrites that slot in both bars.
     */
    public void addFragmentInfo(FragmentInfo info){
        if(info==null){
            VLogUtils2.error(TAG,"addFragmentInfo info is null");
            return;
        }
        fragmentInfos.add(info);
        OnClickListener listener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentInfo info=(FragmentInfo) v.getTag();
                showFragment(info.position);
            }
        };
        mLeftSelectViewBar.setFragmentInfo(info,listener);
        mBottomSelectViewBar.setFragmentInfo(info,listener);
    }


    //隐藏fragment
    public void hideFragments(FragmentTransaction transaction) {
        for (FragmentInfo info : fragmentInfos)
            transaction.hide(info.fragment);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    /**
     * If no FragmentInfo has the given position, both bars still update and every fragment is only
     * hidden. commitAllowingStateLoss lets the switch go ahead without throwing even after the
     * host's state has been saved.
     */
    public void showFragment(int position) {
        mLeftSelectViewBar.setSelectPosition(position);
        mBottomSelectViewBar.setSelectPosition(position);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        for (FragmentInfo info : fragmentInfos) {
            if (info.position == position) {
                fragmentTransaction.show(info.fragment);
                fragmentTransaction.replace(R.id.frame_layout,info.fragment);
                break;
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }


}
