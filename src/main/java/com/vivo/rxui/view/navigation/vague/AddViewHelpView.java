/*
 * Wraps its one child in a SlidingMenu and shows a navigation panel either as a dialog through
 * mDialogUtil or as the sliding menu's side panel, chosen from device rotation and proportion.
 * Each of the four addView overrides ends in addView(View, LayoutParams), which gives the child to
 * mSlidingMenu.setmViewMain and adds the menu as the frame's only child. mIsShow is set by
 * showNavigationBar and hideNavigationBar, and decides whether each onDisplayChanged shows or
 * hides the chosen form. The menu's close button calls back hideNavigation through NavigationHost.
 */
package com.vivo.rxui.view.navigation.vague;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;

import dialog.DialogUtil;
import helper.NavigationDataHelper;

import java.util.List;

//给顶级View设置SlidingMenu
public class AddViewHelpView extends FrameLayout implements DisplayChangeListener, NavigationHost {
    private static final String TAG = "AddViewHelpView";

    private SlidingMenu mSlidingMenu;
    private Context mContext;
    /**
     * Last proportion and rotation from DeviceInfo2; onDisplayChanged overwrites both even when it
     * then returns early.
     */
    private int mDeviceProportion;
    private int mDeviceRotation;
    /**
     * 0 after onDisplayChanged picks the dialog form, 1 after it picks the sliding menu.
     */
    private int mShowType = 0;
    private View mInflateView;
    private boolean mIsShow = true;      //控制前端导航显示隐藏
    private final DialogUtil mDialogUtil = new DialogUtil(this);

    @Override
    public void addView(View child) {
        // Once the menu has been added the count is 1, so a second child through any overload
        // throws.
        if (getChildCount() > 0) {
            throw new IllegalStateException("AddViewHelpView can host only one direct child");
        } else {
            // null can only match the LayoutParams overload, where the real work happens.
            addView(child, null);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("AddViewHelpView can host only one direct child");
        } else {
            // The index is dropped; the child goes through the LayoutParams overload like the
            // others.
            addView(child, null);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("AddViewHelpView can host only one direct child");
        } else {
            // The given params are not used: setmViewMain adds the child to the menu with its own
            // match-parent params.
            Log.d(TAG, child.getClass().getSimpleName() + "");
            mSlidingMenu.setmViewMain(child);
            // Goes to super so the single-child check is not run again; -1 is MATCH_PARENT, so the
            // menu fills the frame.
            super.addView(mSlidingMenu, -1, new LayoutParams(-1, -1));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("AddViewHelpView can host only one direct child");
        } else {
            addView(child, params);
        }
    }

    public AddViewHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Created here so the menu exists before inflation adds the child through addView.
        mSlidingMenu = new SlidingMenu(mContext, this);

    }

    @Override
    public void hideNavigation() {
        hideNavigationBar();
    }

    //设置隐藏前端导航
    public void hideNavigationBar() {
        // Cleared first so a later onDisplayChanged keeps the navigation hidden instead of showing
        // it again.
        mIsShow = false;
        if (mDialogUtil.isShowing()) {
            mDialogUtil.dismiss();
        }
        if (mSlidingMenu.menuIsOpen()) {
            mSlidingMenu.close();
        }
    }

    @Override
    public void onDisplayChanged(DeviceInfo2 deviceInfo) {
        mDeviceProportion = deviceInfo.getProportion();
        mDeviceRotation = deviceInfo.getRotation();
        // A rotation of -1 leaves the dialog and menu untouched.
        if (mDeviceRotation == -1) {
            return;
        }
        if (mSlidingMenu == null) {
            return;
        }
        Log.d(TAG, "rotation : " + mDeviceRotation + "proportion : " + mDeviceProportion);
        // Rotations 0 and 2, or any proportion of 62 or less, show the navigation as a dialog;
        // any other rotation with a proportion above 62 uses the sliding menu.
        if (mDeviceRotation == 0 || mDeviceRotation == 2 // 竖屏显示dialog
                || mDeviceProportion <= 62) {   //横屏状态占比不够，也是用dialog显示
            mShowType = 0;
            // For example, rotation 1 with proportion 62 takes this branch. hideMenu runs in both
            // cases, so the side panel is GONE and the main view gets the full width.
            if (mIsShow) {
                if (!mDialogUtil.isShowing()) {
                    mDialogUtil.show(mContext);
                }
                mSlidingMenu.close();
            } else {
                mDialogUtil.dismiss();
            }
            mSlidingMenu.hideMenu();
        } else {  //横屏显示slidingmenu
            // For example, rotation 1 with proportion 70 reaches here; the dialog is dismissed and
            // the side panel opens only while mIsShow is true.
            mDialogUtil.dismiss();
            mShowType = 1;
            if (mIsShow) {
                mSlidingMenu.open();
                mDialogUtil.dismiss();
            } else {
                mSlidingMenu.close();
            }
        }

    }
     //设置显示前端导航
    public void showNavigationBar(Context context) {
        mContext = context;
        mIsShow = true;
        // Asks for fresh device info instead of using the fields, so this works before any display
        // change; the threshold matches onDisplayChanged.
        mDeviceRotation = getDeviceInfo(mContext).getRotation();
        mDeviceProportion = getDeviceInfo(mContext).getProportion();
        if (mDeviceRotation == 0
                || mDeviceRotation == 2
                || mDeviceProportion <= 62) {
            mDialogUtil.show(context);
        } else {
            mSlidingMenu.open();
        }
    }

    public void setNavigationList(List<NavigationItem> list) {
        // SlidingMenu refills its item list from this same helper in setmViewMain and in every
        // showMenu.
        NavigationDataHelper.getInstance(mContext).setNavigationList(list);
    }

    public void setVagueNavigationWidth(int width) {
        // Width for the dialog form only.
        mDialogUtil.setWidth(width);
    }

    public void setNormalNavigationWidth(int width) {
        // Needs a child added first, because the side panel layout is inflated in setmViewMain.
        mSlidingMenu.setNormalNavigationWidth(width);
    }
}
