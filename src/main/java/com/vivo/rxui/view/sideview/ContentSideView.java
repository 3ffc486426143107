/*
 * Side panel that hosts a main side fragment, an optional supply fragment and a content area, and
 * can be linked to another SideView through setParentSideView. init reads the content_side styled
 * attributes, inflates the layout and wires the toggle button, the mask and an optional SplitView;
 * addSideFragment then places the fragments and calls initSide, which asks the width strategy for
 * a start state and applies it. Later show or hide requests arrive through handleMsg, while back
 * presses and mask taps close the linked mSideView before closing this one.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.util2.DensityUtils;
import app.util2.UiUtils;
import app.util2.VLogUtils2;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.rxui.view.splitview.impl.SplitView;
import com.vivo.rxui.view.splitview.impl.StatusBarSideView;

public class ContentSideView extends SideView {
    private final String TAG = "ContentSideView";

    public ContentSideView(Context context) {
        this(context, null);
    }

    public ContentSideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSideView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ContentSideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addSideFragment(Fragment sideFragment, Fragment supplyFragment) {
        // Fragments must be placed first, since initSide returns early while mSideFragment is
        // null; passing null makes initSide fetch fresh device info.
        updateSideFragment(sideFragment, supplyFragment);
        initSide(null);
    }

    @Override
    public boolean doSideKeyEvent(int keyCode, KeyEvent event) {
        VLogUtils2.debugIfEnabled(TAG, "doSideKeyEvent");
        // Acts only on the back key while this side is showing and mSideView is set; returning
        // false when nothing was closed lets the caller handle the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 实时判断虚拟按键事件，如果第一层已经展开，先收起第一层再收起第二层
            if (isSideShow() && mSideView != null && mSideView.isSideShow()) {
                mSideView.hideSide(true);
                return true;
            } else if (isSideShow() && mSideView != null && mSideView.isSideHide()) {
                hideSide(true);
                return true;
            }
        }
        VLogUtils2.debugIfEnabled(TAG, "doSideKeyEvent false");
        return false;
    }

    @Override
    protected void handleMsg(SideViewLayoutFlags sideViewLayoutFlags) {
        // Requests that arrive during an animation are dropped, not queued.
        if (isInAnimMove()) {
            VLogUtils2.warn(TAG, "handleMsg is inAnim!");
            return;
        }
        if (mSideFragment == null) {
            VLogUtils2.warn(TAG, "is not initSide!");
            return;
        }

        // The supply container is revealed only when a supply fragment was given, which set
        // mIsTriad.
        if (mIsTriad) {
            mSupplyContainer.setVisibility(View.VISIBLE);
        }
        mMainSideContainer.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.VISIBLE);

        mSideControlButton.setVisibility(View.GONE);

        // The flag fields carry other meanings here: isLocked means slide enabled, isVisible means
        // animate, and isPending means spring animation.
        boolean enableSlide = sideViewLayoutFlags.isLocked;
        boolean animate = sideViewLayoutFlags.isVisible;
        boolean isSpringAnimate = sideViewLayoutFlags.isPending;
        int msgCode = sideViewLayoutFlags.layoutMode;
        VLogUtils2.debug(TAG, "handleMessage enableSlide:" + enableSlide + ",animate:" + animate + ",msgCode:" + msgCode + ",isSpringAnimate:" + isSpringAnimate);
        VLogUtils2.debugIfEnabled(TAG, "mContentSideView=" + mContentSideView);
        // 2：显示侧边栏，6：隐藏侧边栏
        switch (msgCode) {
            // Any layoutMode other than these two leaves the panel where it is, although the
            // containers above were already made visible and the toggle button hidden.
            case 2:
                showSideStart(animate, enableSlide, isSpringAnimate);
                break;
            case 6:
                hideSideStart(animate, enableSlide, isSpringAnimate);
                break;
        }
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideViewAttr, 0, 0);
        mMaskColor = typedArray.getDrawable(R.styleable.SideViewAttr_maskColor_content_side);
        // Side widths default to 320 dp converted to pixels for both orientations.
        portraitSideWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_portraitSideWidth_content_side, DensityUtils.dp2px(mContext, 320f));
        landscapeSideWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_landscapeSideWidth_content_side, DensityUtils.dp2px(mContext, 320f));
        mPhoneContentState = typedArray.getInt(R.styleable.SideViewAttr_phone_contentState_content_side, 2);
        phoneMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_phone_maskViewType_content_side, 0);
        mPortraitContentState = typedArray.getInt(R.styleable.SideViewAttr_portrait_contentState_content_side, 0);
        // Each unfold_ attribute falls back to its non-unfold value, so unfolded devices follow
        // the base setting unless overridden.
        mUnfoldPortraitContentState = typedArray.getInt(R.styleable.SideViewAttr_unfold_portrait_contentState_content_side, mPortraitContentState);
        // The mask type default depends on the content state: state 0 defaults it to 1, any other
        // state to 0; e.g. an unset portrait state (0) with no mask attribute gives portrait mask
        // type 1.
        if (mPortraitContentState == 0) {
            portraitMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_portrait_maskViewType_content_side, 1);
        } else {
            portraitMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_portrait_maskViewType_content_side, 0);
        }
        unfoldPortraitMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_unfold_portrait_maskViewType_content_side, portraitMaskViewType);
        mLandscapeContentState = typedArray.getInt(R.styleable.SideViewAttr_landscape_contentState_content_side, 1);
        mUnfoldLandscapeContentState = typedArray.getInt(R.styleable.SideViewAttr_unfold_landscape_contentState_content_side, mLandscapeContentState);
        if (mLandscapeContentState == 0) {
            landscapeMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_landscape_maskViewType_content_side, 1);
        } else {
            landscapeMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_landscape_maskViewType_content_side, 0);
        }
        unfoldLandscapeMaskViewType = typedArray.getInt(R.styleable.SideViewAttr_unfold_landscape_maskViewType_content_side, landscapeMaskViewType);
        lineColor = typedArray.getDrawable(R.styleable.SideViewAttr_lineColor_content_side);
        // The default line width is 2 pixels, not 2 dp.
        lineWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_lineWidth_content_side, 2);
        unfoldLineWidth = typedArray.getDimensionPixelSize(R.styleable.SideViewAttr_unfold_lineWidth_content_side, lineWidth);
        lineVisible = typedArray.getInt(R.styleable.SideViewAttr_lineVisibility_content_side, View.VISIBLE);
        slideModel = typedArray.getInt(R.styleable.SideViewAttr_slideModel_content_side, 1);
        unfoldSlideModel = typedArray.getInt(R.styleable.SideViewAttr_unfold_slideModel_content_side, slideModel);
        statusBarLine = typedArray.getBoolean(R.styleable.SideViewAttr_statusBarLine_content_side, false);
        typedArray.recycle();
        // Device info is fetched here only when it has not already been set.
        if (currentDeviceInfo == null) {
            currentDeviceInfo = getDeviceInfo(getContext());
        }

        View view = LayoutInflater.from(context).inflate(R.layout.content_side_view, this, true);
        mMainSideContainer = view.findViewById(R.id.main_side_container_side);
        mMainSide = view.findViewById(R.id.main_side_content);
        mSupplyContainer = view.findViewById(R.id.supply_side_container);
        mSupplySide = view.findViewById(R.id.supply_side);
        mContentContainer = view.findViewById(R.id.container_side_content);
        mSideControlButton = view.findViewById(R.id.btn_toggle_side);
        mMaskView = view.findViewById(R.id.view_portrait_mask);
        mMainSideLine = view.findViewById(R.id.main_side_line);
        mSupplySideLine = view.findViewById(R.id.supply_side_line);
        mStatusBarSideView = new StatusBarSideView(mContext, mMainSideLine, mMaskView, statusBarLine, maskClick);
        if (lineColor != null) {
            mMainSideLine.setBackground(lineColor);
            mSupplySideLine.setBackground(lineColor);
        } else {
            UiUtils.applyViewDefaults(mMainSideLine);
            mMainSideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
            UiUtils.applyViewDefaults(mSupplySideLine);
            mSupplySideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
        }
        // The same LayoutParams object is set on both lines, so they share the width from
        // getLineWidth; when the line is GONE the inflated widths are kept.
        if (lineVisible != View.GONE) {
            ViewGroup.LayoutParams lineLayoutParams = mMainSideLine.getLayoutParams();
            lineLayoutParams.width = getLineWidth();
            mMainSideLine.setLayoutParams(lineLayoutParams);
            mSupplySideLine.setLayoutParams(lineLayoutParams);
        }

        ViewGroup.LayoutParams supplySideLayoutParams = mSupplySide.getLayoutParams();
        supplySideLayoutParams.width = getSupplySideWidth();
        mSupplySide.setLayoutParams(supplySideLayoutParams);

        mSideControlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VLogUtils2.debugIfEnabled(TAG, "ContentSideView mSideControlButton click");
                toggleSide(true);
            }
        });
        if (mMaskColor != null) {
            mMaskView.setBackground(mMaskColor);
        } else {
            mMaskView.setBackgroundColor(getResources().getColor(R.color.default_side_mask));
        }
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VLogUtils2.debug(TAG, "MaskView click:" + mMaskViewClikable + "," + isEdit + ", maskViewOnClickListener : " + maskViewOnClickListener);
                // An external mask listener replaces the built-in behaviour; otherwise a tap
                // closes only when the mask is clickable and not in edit mode, closing the linked
                // mSideView before this view.
                if (maskViewOnClickListener != null) {
                    maskViewOnClickListener.onClick(v);
                } else if (mMaskViewClikable && !isEdit) {
                    if (mSideView != null && mSideView.isSideShow()) {
                        mSideView.hideSide(true);
                    } else if (isSideShow() && mSideView != null && mSideView.isSideHide()) {
                        hideSide(true);
                    }
                }
            }
        });
        // Made focusable and focused, also in touch mode, so key events can be delivered to this
        // view.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();
        mIsRtl = UiUtils.isRtl();
        // Integer half of the platform touch slop; e.g. a 16 px slop becomes 8 px, so drags are
        // detected sooner.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
        VLogUtils2.debug(TAG, "mTouchSlop : " + mTouchSlop);
        //如果内容带split功能，则需要新建一个splitView，并添加到contentContainer里
        if (mContentSplitView) {
            mSplitView = new SplitView(context, attrs, this);
            // The SplitView is forced to fill the content container whether or not it already
            // carries layout params.
            ViewGroup.LayoutParams params = mSplitView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.height = LayoutParams.MATCH_PARENT;
                params.width = LayoutParams.MATCH_PARENT;
            }
            mSplitView.setLayoutParams(params);
            mContentContainer.addView(mSplitView);
        }
        // Installs the strategy that initSide depends on; without it initSide stops before
        // applying any state.
        updateInitSideStrategy(new SideWidthCalculator());
        // In split mode the status-bar part is given the same line color, width, visibility and
        // mask background as the side view.
        if (mStatusBarSideView.isSplitMode()){
            mStatusBarSideView.setBackground(lineColor);
            mStatusBarSideView.setLineWidth(lineWidth);
            mStatusBarSideView.setSideVisibility(lineVisible);
            mStatusBarSideView.setMaskBackground(mMaskColor);
        }
    }

    @Override
    protected void initSide(DeviceInfo2 deviceInfo) {
        // Nothing can be laid out until a side fragment has been set.
        if (mSideFragment == null) {
            return;
        }
        if (deviceInfo == null) {
            currentDeviceInfo = getDeviceInfo(getContext());
        } else {
            currentDeviceInfo = deviceInfo;
        }
        boolean multStateChanged = false;
        // Compared against ORIENTATION before it is overwritten below: a change of responsive
        // state counts only when the device was portrait before and still is, and never on the
        // first run while mResponsiveState is 0; e.g. portrait state 1 to portrait state 2 gives
        // true, landscape to portrait gives false.
        if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT && currentDeviceInfo.getRotation() == ORIENTATION) {
            multStateChanged = (currentDeviceInfo.getResponsiveState() != mResponsiveState) && mResponsiveState != 0;
        }

        ORIENTATION = currentDeviceInfo.getRotation();
        mResponsiveState = currentDeviceInfo.getResponsiveState();
        int showType = getSideShowType();
        VLogUtils2.debug(TAG, "initSide deviceInfo:" + currentDeviceInfo.toString() + ",stateChanged:" + multStateChanged + "," + mEnableSlide + "," + isEdit + "," + showType + ",ORIENTATION=" + ORIENTATION + ",mContentSideView=" + mContentSideView);
        if (initSideStrategy == null) {
            return;
        }
        initSideParam = new InitSideParams().setShowType(showType)
                .setEnableSlide(mEnableSlide)
                .setEdit(isEdit)
                .setMultStateChanged(multStateChanged)
                .setCompressState(mSaveCompressState)
                .setTriad(mIsTriad)
                .setSideView(mSideView)
                .setLastState(mCurrentState)
                .setPhoneSupplySideWidthProp(phoneSupplySideWidthProp)
                .setPortraitSideWidth(portraitSideWidth)
                .setLandscapeSideWidth(landscapeSideWidth);

        // Side widths are updated for the new orientation and show type before the strategy picks
        // the start state.
        updateSideWidth(ORIENTATION, showType, initSideParam);
        int initState = initSideStrategy.resolveShowState(this, currentDeviceInfo, initSideParam);
        VLogUtils2.debug(TAG, "initSide initState:" + initState + ",initSideParam:" + initSideParam.toString());
        // Start states: 1 shows the side, 0 hides it, 2 shows the supply side, 3 hides the supply
        // side, and any other value hides the side.
        switch (initState) {
            case 1:
                showSide(false, true);
                break;
            case 0:
                hideSide(false, true);
                break;
            case 2:
                showSupplySide(false, true);
                break;
            case 3:
                hideSupplySide(false, true);
                break;
            default:
                hideSide(false, true);
        }
    }

    public boolean isContentSideShow() {
        // Judged only by a positive X translation of the main side container; zero or negative
        // translation reports false.
        return mMainSideContainer.getTranslationX() > 0;
    }

    @Override
    protected boolean isInit() {
        if (mSideFragment != null) {
            VLogUtils2.debugIfEnabled(TAG, "isInit:true");
            return true;
        }
        VLogUtils2.debugIfEnabled(TAG, "isInit:false");
        return false;
    }

    /**
     * Links the SideView that back presses and mask taps close before this view.
     */
    public void setParentSideView(SideView sideView) {
        mSideView = sideView;
    }

    public void updateSideFragment(Fragment sideFragment, Fragment supplyFragment) {
        // Fragments are stored before the checks, so they are kept even when the transactions are
        // skipped because the manager is null.
        this.mSideFragment = sideFragment;
        this.mSupplyFragment = supplyFragment;

        FragmentTransaction transaction;
        if (mFragmentManager == null) {
            VLogUtils2.warn(TAG, "addSideFragment mFragmentManager is null!");
            return;
        }
        if (mSideFragment == null) {
            VLogUtils2.warn(TAG, "addSideFragment mSideFragment is null!");
            return;
        }
        transaction = mFragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container; commitAllowingStateLoss lets
        // this run even after the activity has saved its state.
        transaction.replace(R.id.main_side_content, mSideFragment);
        transaction.commitAllowingStateLoss();

        // A null supply fragment switches back to the two-part layout by clearing mIsTriad, but
        // starts no transaction for the supply container.
        if (supplyFragment != null) {
            mIsTriad = true;
            transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.supply_side, supplyFragment);
            transaction.commitAllowingStateLoss();
        } else {
            mIsTriad = false;
        }
        VLogUtils2.debug(TAG, "updateSideFragment mIsTriad is " + mIsTriad + " , mSideFragment : " + mSideFragment + " , supplyFragment : " + supplyFragment);
    }
}
