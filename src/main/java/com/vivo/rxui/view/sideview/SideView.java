/*
 * Hosts a slide-in main side panel, an optional supply panel beside it and a content area, each
 * filled with a fragment. It reveals them through translationX, the content start margin and a
 * mask, following a show type chosen from orientation, responsive state and device type. Public
 * show, hide and toggle calls and finger releases become SideViewLayoutFlags, which handleMsg
 * routes to the four *SideStart methods; these either jump to the end layout or drive SideAnimator
 * and write each frame back into the views. While a drag runs, a main-looper handler replays the
 * accumulated finger offset into onDraggedUpdate every 16 ms until release picks show or hide.
 * mCurrentState is the shared state code every path reads, and adding fragments or
 * onDisplayChanged calls initSide, which asks a SideWidthStrategy for widths and a start state.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;
import com.vivo.rxui.view.splitview.impl.SplitView;
import com.vivo.rxui.view.splitview.impl.StatusBarSideView;

import app.util2.DensityUtils;
import app.util2.SystemPropUtils;
import app.util2.UiUtils;
import app.util2.VLogUtils2;
import responsive.layout.RxuiAttrsUtil;
import ui.SplitViewCallback;
import symbol.SymbolManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for display changes through onDisplayChanged. Drag frames and animation frames work by
 * writing translationX, layout widths or the content container's start margin on the views that
 * init looks up, so those view fields must be set before any show, hide or touch path runs.
 */
public class SideView extends FrameLayout implements DisplayChangeListener {
	private final String TAG = this.getClass().getSimpleName();

	public static final int OPERATE_TYPE_AUTO = 0;
	public static final int OPERATE_TYPE_CLICK = 1;
	public static final int OPERATE_TYPE_TOUCH = 2;

    /**
     * Fling threshold in pixels per second, because onTouchEvent computes velocity over 1000 ms;
     * releases between -50 and 50 fall back to choosing by how far the panel was dragged.
     */
    protected static final int MIN_VELOCITY = 50;
	/**
	 * Delay in milliseconds between two replays of the accumulated drag offset by RefreshHandler;
	 * it is used as a delay, not as a message code.
	 */
	private static final int WHAT_UPDATE_TIME = 16;
	/**
	 * Message code that RefreshHandler answers; startRefresh and the handler itself remove pending
	 * copies before posting, so at most one is queued.
	 */
	private static final int WHAT_UPDATE_WINDOW = 0;

	/**
	 * Reflection handles for the window configuration's app bounds, looked up once by
	 * getWindowBounds and shared by every instance because they are static.
	 */
	private static Field windowConfigurationField;
	private static Method getWindowingModeMethod;

	protected Context mContext;
	protected FragmentManager mFragmentManager;
	/**
	 * Created in init only when the contentSplitView attribute is true; back keys, enableBack and
	 * display changes are forwarded to it when it is non-null.
	 */
	protected SplitView mSplitView;
	/**
	 * Nested side view placed inside the content container when the is_supply_suspended attribute
	 * is set; many setters here repeat their value on it, and in that mode the supply requests act
	 * on this view's own main side.
	 */
	protected ContentSideView mContentSideView;
	/**
	 * When set, acts as the enclosing side view: toggle-button moves and mask clicks go to it, and
	 * onLayout consults it for nested overlay positions and StatusBarSideView layout.
	 */
	protected SideView mSideView;
	protected SideViewHelper sideViewHelper = new SideViewHelper();
	protected StatusBarSideView mStatusBarSideView;

	/**
	 * Containers translated to reveal the panels; their translationX, not their position, tells
	 * how far a panel is open, with 0 meaning closed.
	 */
	protected LinearLayout mMainSideContainer;
	protected LinearLayout mSupplyContainer;
	/**
	 * Frames that host the side fragments; their layout widths are the panel widths set by init,
	 * updateSideWidth, onLayout and getMainSideWidth.
	 */
	protected FrameLayout mMainSide;
	protected FrameLayout mSupplySide;
	/**
	 * Holds the content fragment, a SplitView or a ContentSideView; it is pushed aside through its
	 * start margin for show type 1 or through its translationX for show type 2.
	 */
	protected FrameLayout mContentContainer;
	protected Fragment mContentFragment;
	protected Fragment mSideFragment;
	protected Fragment mSupplyFragment;
	/**
	 * Dimming view over the content; hidden by alpha 0 and GONE, shown by alpha 1 and VISIBLE,
	 * unless statusBarLine hands the work to StatusBarSideView.
	 */
	protected View mMaskView;
	protected SideViewMarker mOnSideViewListener;

	protected Drawable mMaskColor;
	protected Drawable mSwitchDrawable;
	/**
	 * Edge-drag mode from the slideModel attribute, default 1: 0 lets a drag start in a 50 px
	 * start-edge strip of any height, any other value also requires the top quarter of the main
	 * container; unfoldSlideModel replaces it on foldable_unfold devices.
	 */
	protected int slideModel;
	protected int unfoldSlideModel;
	/**
	 * Show type last computed by getSideShowType: 0 leaves the content in place under the panel, 1
	 * pushes it by its start margin, and 2 makes the panel full width and moves the content by
	 * translationX.
	 */
	protected int mShowType;
	/**
	 * Mask mode last computed by getSideShowType: 1 fades the mask with the main side, 2 fades it
	 * with the supply side, and other values keep it hidden during drags.
	 */
	protected int mMaskViewType = 0;
	protected int portraitMaskViewType = 0;
	protected int unfoldPortraitMaskViewType = 0;
	protected int landscapeMaskViewType = 0;
	protected int unfoldLandscapeMaskViewType = 0;
	protected int phoneMaskViewType = 0;
	protected int portraitSideWidth;
	protected int landscapeSideWidth;
	/**
	 * Per-orientation show types read from attributes, with unfold variants for foldable_unfold
	 * devices and a phone value used for some responsive states; getSideShowType picks one of them
	 * into mShowType.
	 */
	protected int mPortraitContentState;
	protected int mUnfoldPortraitContentState;
	protected int mLandscapeContentState;
	protected int mUnfoldLandscapeContentState;
	protected int mPhoneContentState;
	protected int supplySideWidth;
	protected int unfoldSupplySideWidth;
	/**
	 * Default 1; only handed to the width strategy through InitSideParams in initSide.
	 */
	protected float phoneSupplySideWidthProp;
	/**
	 * Visibility given to the toggle button each time handleMsg runs and by
	 * setSwitchBtnVisibility.
	 */
	protected int switchVisible;
	protected Drawable lineColor;
	/**
	 * Divider width in px; unfoldLineWidth replaces it on foldable_unfold devices when read
	 * through getLineWidth.
	 */
	protected int lineWidth;
	protected int unfoldLineWidth;
	protected int lineVisible;
	/**
	 * State code shared by all show, hide and drag paths: 1 dragging, 2 side shown, 3 showing, 4
	 * supply shown, 5 supply showing, 6 side hidden, 7 hiding, 8 supply hidden, 9 supply hiding;
	 * it starts at 0, which none of the show or hide checks match.
	 */
	protected int mCurrentState;
	protected AlphaAnimImageView mSideControlButton;
	protected SideAnimator mAnimateAdapter = new SideAnimator();
	protected View mMainSideLine;
	protected View mSupplySideLine;
	/**
	 * Remembers which side toggleSide opened last when the nested content side is open and this
	 * side is hidden, so repeated toggles alternate between showing this side and hiding the
	 * nested one.
	 */
	private boolean mLastMainShow;
	protected boolean mEnableSlide = true;
	/**
	 * When false, the margin steps guarded by this flag leave the content start margin untouched
	 * for show type 1; set by openCompress, closeCompress and closeCompressWithLine.
	 */
	boolean openCompress = true;
	/**
	 * Whether setCurState copies state codes into mSaveCompressState while the show type is 1; set
	 * from the triggerHide argument of setEnableSlide.
	 */
	boolean needSaveCompressStatus = true;
	protected InitSideParams initSideParam;
	protected SideWidthStrategy initSideStrategy = null;
	/**
	 * Holds getRotation() of the last device info used by initSide and is compared with the
	 * Configuration orientation constants; it is -1 until then, so width lookups fall into their
	 * portrait branches.
	 */
	protected int ORIENTATION = -1;
	protected DeviceInfo2 currentDeviceInfo = null;
	protected boolean mEnableSlideOut = true;
	protected boolean mEnableSlipping = true;
	protected boolean mIsRtl = false;
	private boolean mIsCoordinateToolbar;
	protected boolean mDisableLayout;
	/**
	 * Gates only onKeyDown; doKeyEvent handles back regardless of it.
	 */
	protected boolean mEnableBack = true;
	/**
	 * True when a supply fragment is attached outside content-side mode; canShowSupplySide,
	 * canHideSupplySide and the supply layout steps check it.
	 */
	protected boolean mIsTriad = false;
	/**
	 * Checked by maskClick only after a custom mask listener has had its chance.
	 */
	protected boolean mMaskViewClikable = true;
    private int mMaximumVelocity;
	protected boolean isEdit = false;
    private int mUpVelocity;
	/**
	 * Gesture exclusion rect list, filled once in onLayout and sent again on each onDraw.
	 */
	List<Rect> mRectList = new ArrayList<Rect>();
	protected boolean mContentSplitView = false;
	protected boolean isModalSplitFollow = false;
	protected boolean mIsContentSideView = false;
	protected int mResponsiveState;
	/**
	 * Set to 0 in init, so the slop tests in onInterceptTouchEvent and onTouchEvent pass on any
	 * horizontal movement.
	 */
	protected int mTouchSlop;
	/**
	 * Last x seen in onTouchEvent, used to turn each move into a per-event delta.
	 */
	private float mTouchX;
	private VelocityTracker mVelocityTracker;
	/**
	 * Clamped positions computed by onDraggedUpdate in start-positive space, with the sign flipped
	 * for RTL; ACTION_UP reads mainSideDestTranslationX when it decides by distance.
	 */
	private float mainSideDestTranslationX;
	private float contentDestTranslationX;
	/**
	 * Distance the finger had already moved when the drag began; onTouchEvent spreads it over the
	 * next few move events instead of applying it at once.
	 */
	private float touchDownOffsetX;
	private float touchDownX;
	private float touchDownY;
	private float touchMoveX;
	/**
	 * Posts onto the main looper so drag replays run on the UI thread.
	 */
	private RefreshHandler mRefreshHandler = new RefreshHandler(Looper.getMainLooper());
	/**
	 * Total finger offset applied since the drag began; onDraggedUpdate adds it to the start
	 * translations.
	 */
	private float mDraggedX = 0.0F;
	/**
	 * Offset of the current move event after smoothing, added to mAccumulationX.
	 */
	private float mUpdateOffset = 0.0F;
	/**
	 * Offset collected since the last replay; RefreshHandler hands it to onDraggedUpdate and then
	 * resets it to 0.
	 */
	private float mAccumulationX = 0.0F;
	private boolean isPrepareMainSliding = false;
	private boolean isPrepareSupplySliding = false;
	private boolean mIsBeingDragged = false;
	/**
	 * Counts move events since the drag began, so the smoothing step knows when the catch-up is
	 * spent.
	 */
	private int followNum = 0;
	/**
	 * Spring values for the next animation; they start at 300 and 0.95 and keep whatever
	 * touchManager set on the last release.
	 */
	private float mStiffness = 300.0F;
	private float mDampingRadio = 0.95F;

	/**
	 * Constructors chain to the four-argument one, which calls init; the context must be a
	 * FragmentActivity because init casts it.
	 */
	public SideView(Context context) {
		this(context, null);
	}
    public void addContentFragment(Fragment fragment) {
		addContentFragment(fragment, true);
	}
    /**
     * Passing no supply fragment leaves triad layout off.
     */
    public void addSideFragment(Fragment fragment) {
        addSideFragment(fragment, null);
    }
    public int getCurrentState() {
        return mCurrentState;
    }
    /**
     * statusBarLine decides whether StatusBarSideView or mMaskView is changed; only one of them is
     * touched per call.
     */
    public void hideMaskView() {
		if(statusBarLine){
			mStatusBarSideView.setVisibility(View.GONE);
			mStatusBarSideView.setMaskAlpha(0f);
		}else{
			mMaskView.setAlpha(0);
			mMaskView.setVisibility(View.GONE);
		}
	}
    /**
     * Uses the current mEnableSlide, so the request is dropped in hideSideStart while sliding is
     * disabled.
     */
    public void hideSide(boolean animate) {
        hideSide(animate, mEnableSlide, false);
    }
    public void hideSupplySide(boolean animate) {
        hideSupplySide(animate, mEnableSlide, false);
    }
    /**
     * Hidden also covers the hide animation in progress, state 7.
     */
    public boolean isSideHide() {
		return this.mCurrentState == 6
				|| this.mCurrentState == 7;
	}
    /**
     * In triad layout the supply-hidden states count as side shown, because hiding the supply
     * leaves the main container at its open translation.
     */
    public boolean isSideShow() {
        if(mIsTriad && isSupplySideHide()) {
            return true;
        }
		return this.mCurrentState == 2
				|| this.mCurrentState == 3;
	}
    public boolean isSupplySideHide() {
		if(this.mCurrentState == 8||
		      this.mCurrentState == 9){
		    VLogUtils2.debugIfEnabled(TAG, "isSupplySideHide true!");
			return true;
		}
        VLogUtils2.debugIfEnabled(TAG, "isSupplySideHide false!");
		return false;
	}
    public boolean isSupplySideShow() {
        return mCurrentState == 4
				|| mCurrentState == 5;
	}
    /**
     * Forwards with triggerHide true, so compress state recording stays on; the two-argument
     * overload already passes the value to the nested view, and this call passes it once more.
     */
    public void setEnableSlide(boolean enableSlide) {
		setEnableSlide(enableSlide, true);
		if(mContentSideView != null) {
			mContentSideView.setEnableSlide(enableSlide, true);
		}
	}
    public void showMaskView() {
		if(statusBarLine){
			mStatusBarSideView.setVisibility(View.VISIBLE);
			mStatusBarSideView.setMaskAlpha(1f);
		}else{
			mMaskView.setAlpha(1);
			mMaskView.setVisibility(View.VISIBLE);
		}
	}
    public void showSide(boolean animate) {
        VLogUtils2.debugIfEnabled(TAG, "showSide animate=" + animate + ",mEnableSlide=" + mEnableSlide);
        showSide(animate, mEnableSlide, false);
    }
    public void showSupplySide(boolean animate) {
        showSupplySide(animate, mEnableSlide, false);
    }
    /**
     * Sets divider widths, the main side width and, in triad layout, the supply width; a width
     * strategy takes precedence over the orientation width, and show type 2 makes the panels
     * MATCH_PARENT and hides both dividers whatever lineVisible says.
     */
    protected void updateSideWidth(int orientation, int showType, InitSideParams initSideParams) {
        if(lineVisible != View.GONE) {
				int linWidth = getLineWidth();
				VLogUtils2.debugIfEnabled(TAG, "updateSideWidth statusBarLine="+statusBarLine+",linWidth="+linWidth);
				if(statusBarLine){
					mStatusBarSideView.setLineWidth(linWidth);
				}else{
					// One LayoutParams object is given to both divider lines, so they share the
					// same width.
					ViewGroup.LayoutParams lineLp = mMainSideLine.getLayoutParams();
					lineLp.width = linWidth;
					mMainSideLine.setLayoutParams(lineLp);
					mSupplySideLine.setLayoutParams(lineLp);
				}
        }

        ViewGroup.LayoutParams sideLayoutparams = mMainSide.getLayoutParams();
        ViewGroup.LayoutParams supplyLayoutparams = mSupplySide.getLayoutParams();
        // The strategy gets the params built by initSide; with null params, as from the
        // two-argument overload, it still decides the width.
        if(initSideStrategy != null){
            sideLayoutparams.width = initSideStrategy.getSideWidth(this, currentDeviceInfo, initSideParams);
        }else {
            if (showType == 2) {
                sideLayoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                sideLayoutparams.width = orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? getLandscapeSideWidth()
                        : getPortraitSideWidth();
            }
        }

		if(showType == 2) {
			if(mIsTriad) {
				supplyLayoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			if(statusBarLine){
				mStatusBarSideView.setSideVisibility(View.GONE);
			}else{
				mMainSideLine.setVisibility(View.GONE);
				mSupplySideLine.setVisibility(View.GONE);
			}
		} else {
            if(mIsTriad) {
                supplyLayoutparams.width = getSupplySideWidth();
            }
			if(statusBarLine){
				mStatusBarSideView.setSideVisibility(lineVisible);
			}else{
				mMainSideLine.setVisibility(lineVisible);
				mSupplySideLine.setVisibility(lineVisible);
			}
		}

		mMainSide.setLayoutParams(sideLayoutparams);
		// Supply params are applied only in triad layout; otherwise the supply width set in init
		// stays.
		if(mIsTriad) {
			mSupplySide.setLayoutParams(supplyLayoutparams);
		}
	}
    protected void updateSideWidth(int orientation, int showType) {
        updateSideWidth(orientation, showType, null);
	}
    View alphaView;

	public SideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
    /**
     * In content-side mode the fragment goes to the nested view and mContentFragment stays unset
     * here; the nested view, as a child of the content container, still satisfies the content
     * checks in handleMsg and isInit.
     */
    public void addContentFragment(Fragment fragment, boolean reInit) {
		VLogUtils2.debugIfEnabled(TAG, "addContentFragment");
		if(mIsContentSideView){
			VLogUtils2.debugIfEnabled(TAG, "has ContentSideView,need addContentSideContentFragment");
			if(mContentSideView != null) {
				mContentSideView.addContentFragment(fragment, reInit);
			}
		}else{
            mContentFragment = fragment;
            sideViewHelper.startContentRootFragment(mFragmentManager, fragment, reInit);
				initSide(null);
		}
	}
    /**
     * updateSideFragment attaches the fragments and sets mIsTriad; with reInit false the current
     * layout is left as it was.
     */
    public void addSideFragment(Fragment sideFragment, Fragment supplyFragment, boolean reInit) {
        updateSideFragment(sideFragment, supplyFragment, reInit);
		if(reInit) {
			initSide(null);
		}
	}
    /**
     * With isSupply true the state comes from the nested content side view when present.
     */
    public int getCurrentState(boolean isSupply) {
		VLogUtils2.debugIfEnabled(TAG, "getCurrentState isSupplySuspended="+isSupply+",mContentSideView="+mContentSideView);
		if(isSupply && mContentSideView != null) {
			return mContentSideView.mCurrentState;
		} else {
			return mCurrentState;
		}
    }
    public void hideSide(boolean animate, boolean enableSlide) {
        hideSide(animate, enableSlide, false);
    }
    public void hideSupplySide(boolean animate, boolean enableSlide) {
        hideSupplySide(animate, enableSlide, false);
    }
    public boolean isSideHide(boolean isSupply) {
        VLogUtils2.debugIfEnabled(TAG, "isSideHide isSupplySuspended="+isSupply+",mContentSideView="+mContentSideView);
        if(isSupply && mContentSideView != null) {
            return mContentSideView.isSideHide();
        } else {
            return isSideHide();
        }
    }
    /**
     * isSupply true asks this view's main side state, which in content-side mode holds the supply
     * fragment; false asks the triad supply state.
     */
    public boolean isSupplySideShow(boolean isSupply) {
		if(isSupply) {
			return isSideShow();
		} else {
			return isSupplySideShow();
		}
	}
    public void showSupplySide(boolean animate, boolean enableSlide) {
        showSupplySide(animate, enableSlide, false);
    }
    /**
     * Packs the request into SideViewLayoutFlags, with isVisible carrying animate, isLocked
     * enableSlide and isPending spring, under code 6; the show and supply variants differ only in
     * the code: 2, 4 and 8.
     */
    protected void hideSide(boolean animate, boolean enableSlide, boolean spring) {
		VLogUtils2.debugIfEnabled(TAG, "hideSide");
		SideViewLayoutFlags layoutFlags = new SideViewLayoutFlags();
        layoutFlags.isVisible = animate;
        layoutFlags.isLocked = enableSlide;
        layoutFlags.isPending = spring;
        layoutFlags.layoutMode = 6;
		handleMsg(layoutFlags);
	}
    protected void hideSupplySide(boolean animate, boolean enableSlide, boolean spring) {
		VLogUtils2.debugIfEnabled(TAG, "hideSupplySide");
		SideViewLayoutFlags layoutFlags = new SideViewLayoutFlags();
        layoutFlags.isVisible = animate;
        layoutFlags.isLocked = enableSlide;
        layoutFlags.isPending = spring;
        layoutFlags.layoutMode = 8;
		handleMsg(layoutFlags);
	}
    public void showSide(boolean animate, boolean enableSlide) {
        VLogUtils2.debugIfEnabled(TAG, "showSide animate=" + animate + ",enableSlide=" + enableSlide);
        showSide(animate, enableSlide, false);
    }
    public SideView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}
    public void addSideFragment(Fragment fragment, Fragment supplyFragment) {
        addSideFragment(fragment, supplyFragment, true);
    }
    public boolean isSideShow(boolean isSupply) {
        if(isSupply && mContentSideView != null) {
            return mContentSideView.isSideShow();
        } else {
            return isSideShow();
        }
    }
    public boolean isSupplySideHide(boolean isSupply) {
		if(isSupply) {
			return isSideHide();
		} else {
			return isSupplySideHide();
		}
	}
    /**
     * Acts only on a change: disabling hides the side at once, passing enableSlide true so
     * hideSideStart does not bail on the now-false flag; enabling re-runs initSide unless the side
     * is hidden. The nested view receives the value even when nothing changed here.
     */
    public void setEnableSlide(boolean enableSlide, boolean triggerHide) {
		if(mEnableSlide != enableSlide) {
			mEnableSlide = enableSlide;
			needSaveCompressStatus = triggerHide;
			VLogUtils2.debugIfEnabled(TAG, "setEnableSlide:" + enableSlide + ",needSaveCompressStatus:" + needSaveCompressStatus);
			if(!mEnableSlide){
				hideSide(false, true);
			}else{
				if(!isSideHide()) {
					initSide(null);
				}
			}
		}
		if(mContentSideView != null) {
			mContentSideView.setEnableSlide(enableSlide, triggerHide);
		}
	}
    protected void showSide(boolean animate, boolean enableSlide, boolean spring) {
        VLogUtils2.debugIfEnabled(TAG, "showSide");
        SideViewLayoutFlags layoutFlags = new SideViewLayoutFlags();
        layoutFlags.isVisible = animate;
        layoutFlags.isLocked = enableSlide;
        layoutFlags.isPending = spring;
        layoutFlags.layoutMode = 2;
        handleMsg(layoutFlags);
    }
    /**
     * With isSupply true and a nested view, the nested mask is changed instead of this one.
     */
    public void hideMaskView(boolean isSupply) {
		if(isSupply && mContentSideView != null) {
			mContentSideView.hideMaskView();
		} else {
			hideMaskView();
		}
	}
    public void showMaskView(boolean isSupply) {
		if(isSupply && mContentSideView != null) {
			mContentSideView.showMaskView();
		} else {
			showMaskView();
		}

	}
    public SideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}
    protected void showSupplySide(boolean animate, boolean enableSlide, boolean spring) {
        VLogUtils2.debugIfEnabled(TAG, "showSupplySide");
        SideViewLayoutFlags layoutFlags = new SideViewLayoutFlags();
        layoutFlags.isVisible = animate;
        layoutFlags.isLocked = enableSlide;
        layoutFlags.isPending = spring;
        layoutFlags.layoutMode = 4;
        handleMsg(layoutFlags);
    }

	/**
	 * Reads attributes, inflates side_view into this layout, looks up containers and the toggle
	 * button, styles dividers and mask, and optionally builds the split view and the nested
	 * content side view; later steps read fields set by earlier ones, so the order matters.
	 */
	protected void init(Context context, AttributeSet attrs) {
		mContext = context;
		// Requires a FragmentActivity context; any other context fails this cast.
		mFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SideViewAttr, 0, 0);
		mIsContentSideView = mTypedArray.getBoolean(R.styleable.SideViewAttr_is_supply_suspended, false);
		mMaskColor = mTypedArray.getDrawable(R.styleable.SideViewAttr_maskColor);
		mSwitchDrawable = mTypedArray.getDrawable(R.styleable.SideViewAttr_switchSrc);
		// Side widths default to 320 dp and the supply width to 128 dp, converted to px; unfold_
		// attributes default to their base values, so an unset unfold attribute follows the base
		// one.
		portraitSideWidth = mTypedArray.getDimensionPixelSize(R.styleable.SideViewAttr_portraitSideWidth, DensityUtils.dpToPx(mContext, 320));
		landscapeSideWidth = mTypedArray.getDimensionPixelSize(R.styleable.SideViewAttr_landscapeSideWidth, DensityUtils.dpToPx(mContext, 320));
		supplySideWidth = mTypedArray.getDimensionPixelSize(R.styleable.SideViewAttr_supplySideWidth, DensityUtils.dpToPx(mContext, 128));
		unfoldSupplySideWidth = mTypedArray.getDimensionPixelSize(R.styleable.SideViewAttr_unfold_supplySideWidth, supplySideWidth);
		phoneSupplySideWidthProp = mTypedArray.getFloat(R.styleable.SideViewAttr_phone_supplySideWidth_prop, 1f);
		switchVisible = mTypedArray.getInt(R.styleable.SideViewAttr_switchVisibility, View.VISIBLE);
		// Default show types are 2 for phone, 0 for portrait and 1 for landscape.
		mPhoneContentState = mTypedArray.getInt(R.styleable.SideViewAttr_phone_contentState, 2);
		phoneMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_phone_maskViewType, 0);
		mPortraitContentState = mTypedArray.getInt(R.styleable.SideViewAttr_portrait_contentState, 0);
		mUnfoldPortraitContentState = mTypedArray.getInt(R.styleable.SideViewAttr_unfold_portrait_contentState, mPortraitContentState);
		// The mask default follows the content state: an overlay (0) defaults to mask type 1,
		// other states to 0; an explicit attribute still wins.
		if(mPortraitContentState == 0) {
			portraitMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_portrait_maskViewType, 1);
		} else {
			portraitMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_portrait_maskViewType, 0);
		}
		unfoldPortraitMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_unfold_portrait_maskViewType, portraitMaskViewType);

		mLandscapeContentState = mTypedArray.getInt(R.styleable.SideViewAttr_landscape_contentState, 1);
		mUnfoldLandscapeContentState = mTypedArray.getInt(R.styleable.SideViewAttr_unfold_landscape_contentState, mLandscapeContentState);
		if(mLandscapeContentState == 0) {
			landscapeMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_landscape_maskViewType, 1);
		} else {
			landscapeMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_landscape_maskViewType, 0);
		}
		unfoldLandscapeMaskViewType = mTypedArray.getInt(R.styleable.SideViewAttr_unfold_landscape_maskViewType, landscapeMaskViewType);

		lineColor = mTypedArray.getDrawable(R.styleable.SideViewAttr_lineColor);
		// getDimensionPixelSize treats the default as pixels, so the fallback is 2 px, not 2 dp.
		lineWidth = mTypedArray.getDimensionPixelSize(R.styleable.SideViewAttr_lineWidth, 2);
		unfoldLineWidth = mTypedArray.getDimensionPixelSize(R.styleable.SideViewAttr_unfold_lineWidth, lineWidth);
		lineVisible = mTypedArray.getInt(R.styleable.SideViewAttr_lineVisibility, View.VISIBLE);

		slideModel = mTypedArray.getInt(R.styleable.SideViewAttr_slideModel, 1);
		unfoldSlideModel = mTypedArray.getInt(R.styleable.SideViewAttr_unfold_slideModel, slideModel);
		mContentSplitView = mTypedArray.getBoolean(R.styleable.SideViewAttr_contentSplitView, false);
		isModalSplitFollow = mTypedArray.getBoolean(R.styleable.SideViewAttr_modal_split_follow, false);
        statusBarLine = mTypedArray.getBoolean(R.styleable.SideViewAttr_statusBarLine, false);
        mFoldableTranslation = mTypedArray.getBoolean(R.styleable.SideViewAttr_unfold_translation, false);
        mIsCoordinateToolbar = mTypedArray.getBoolean(R.styleable.SideViewAttr_coordinateToolbar, false);
		// Recycled after the last read, so every attribute must be read above this point.
		mTypedArray.recycle();

		// Device info is fetched here so the foldable_unfold checks below already work before any
		// display change.
		if(currentDeviceInfo == null) {
			currentDeviceInfo = getDeviceInfo(getContext());
		}

		LayoutInflater.from(mContext).inflate(R.layout.side_view, this, true);

		mMainSideContainer = (LinearLayout) findViewById(R.id.main_side_container);
		mMainSide = (FrameLayout) findViewById(R.id.main_side);
		mSupplyContainer = (LinearLayout) findViewById(R.id.supply_side_container);
		mSupplySide = (FrameLayout) findViewById(R.id.supply_side);
		mContentContainer = (FrameLayout) findViewById(R.id.container_content);
		mSideControlButton = (AlphaAnimImageView) findViewById(R.id.btn_toggle_side);
		// On foldable_unfold devices without the unfold_translation attribute the button gets a
		// fixed 13 dp start margin, and toggleBtnMove and the transX/Y getters skip it there, so
		// it does not slide.
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold") && !mFoldableTranslation) {
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mSideControlButton.getLayoutParams();
			lp.setMarginStart(DensityUtils.dpToPx(mContext, 13));
			mSideControlButton.setLayoutParams(lp);
		}
		// The compound assignment clears mIsCoordinateToolbar unless isPad6 holds, so later checks
		// of this flag imply that device case; the lifecycle callback registered here uses
		// mVToolbarDelegate, which is created at the end of init under the same flag.
		if(mIsCoordinateToolbar &= isPad6()) {
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mSideControlButton.getLayoutParams();
			lp.width = lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_collapsed_width_pad_os6_0);
			mSideControlButton.setLayoutParams(lp);
			mFragmentManager.registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);
		}
		// A custom switch drawable gets 10 dp padding; otherwise SymbolManager supplies the icon
		// and the padding is added only when isApplied reports false.
		if(mSwitchDrawable != null){
			mSideControlButton.setImageDrawable(mSwitchDrawable);
			mSideControlButton.setPadding(DensityUtils.dpToPx(mContext, 10),
					DensityUtils.dpToPx(mContext, 10),
					DensityUtils.dpToPx(mContext, 10),
					DensityUtils.dpToPx(mContext, 10));
		}else {
			Object icon = SymbolManager.getInstance().apply(mSideControlButton,
					new SymbolManager.IconBuilder()
							.setSymbolType(SymbolType.VTOOLBAR_ICON_SLIDE)
							.setColor(1060979)
							.setWeight(4)
							.setColorType(ColorType.ICON_G2)
							.setDefaultDrawable(R.drawable.ic_side_switch));
			if(!SymbolManager.getInstance().isApplied(icon)){
				mSideControlButton.setPadding(DensityUtils.dpToPx(mContext, 10),
						DensityUtils.dpToPx(mContext, 10),
						DensityUtils.dpToPx(mContext, 10),
						DensityUtils.dpToPx(mContext, 10));
			}
		}
		//多分屏遮罩区
		mMaskView = findViewById(R.id.view_portrait_mask);

		// StatusBarSideView wraps the divider and mask; with statusBarLine true, mask and divider
		// visibility, alpha and movement go through it rather than to the views directly.
		mMainSideLine = findViewById(R.id.main_side_line);
		mSupplySideLine = findViewById(R.id.supply_side_line);
        mStatusBarSideView = new StatusBarSideView(mContext, mMainSideLine, mMaskView, statusBarLine, maskClick);
		// Without a lineColor attribute both dividers get the default divider color.
		if(lineColor == null) {
			UiUtils.applyViewDefaults(mMainSideLine);
			mMainSideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
			UiUtils.applyViewDefaults(mSupplySideLine);
			mSupplySideLine.setBackgroundColor(getResources().getColor(R.color.default_sideview_line));
		}else{
			mMainSideLine.setBackground(lineColor);
			mSupplySideLine.setBackground(lineColor);
		}
		// Divider width is applied only when dividers can show; GONE dividers keep their inflated
		// width.
		if (lineVisible != View.GONE) {
			ViewGroup.LayoutParams lineLp = mMainSideLine.getLayoutParams();
			lineLp.width = getLineWidth();
			mMainSideLine.setLayoutParams(lineLp);
			mSupplySideLine.setLayoutParams(lineLp);
		}

		// The supply width is set here whether or not a supply fragment exists; updateSideWidth
		// later changes it only in triad layout.
		ViewGroup.LayoutParams supplyLp = mSupplySide.getLayoutParams();
		supplyLp.width = getSupplySideWidth();
		mSupplySide.setLayoutParams(supplyLp);

		// 6 dp plus 0.5 px, kept as float: at density 3 this gives 18.5 px, the distance the
		// toggle button slides toward the start when the side opens.
		toggleTranDistance = (float) (getResources().getDisplayMetrics().density * 6 + 0.5);
        setNavigationBtnAccessibility();

		mSideControlButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSide(true);
			}
		});
        updateSideBtnImmersiveState();

		if(mMaskColor!=null){
			mMaskView.setBackground(mMaskColor);
		}else{
			mMaskView.setBackgroundColor(getResources().getColor(R.color.default_side_mask));
		}
		// Both this click and the StatusBarSideView mask click end in maskClick.
		mMaskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VLogUtils2.debug(TAG, "MaskView click:" + mMaskViewClikable + "," + isEdit
						+ ", maskViewOnClickListener : " + maskViewOnClickListener);
				maskClick(v);
			}
		});
        // Focus is requested so that onKeyDown can receive the back key.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();
		mIsRtl = UiUtils.isRtl();
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// The scaled touch slop is not used; configuration still supplies the maximum fling
		// velocity below.
		mTouchSlop = 0;
		// The SplitView is made full-size and added to the content container, which on its own
		// satisfies the content checks in handleMsg and isInit.
		if (mContentSplitView) {
			mSplitView = new SplitView(context, attrs, this);
			ViewGroup.LayoutParams splitLp = mSplitView.getLayoutParams();
			if (splitLp == null) {
				splitLp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				splitLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				splitLp.width = LayoutParams.MATCH_PARENT;
			}
			mSplitView.setLayoutParams(splitLp);
			mContentContainer.addView(mSplitView);
		}
		updateInitSideStrategy(new SideWidthCalculator());//默认使用SideWidthCalculator作为侧边栏宽度计算策略
		// The nested view fills the content container, links back to this view, and both helpers
		// switch to side-content mode; from here addContentFragment and the first side fragment go
		// to it.
		if(mIsContentSideView) {
			mContentSideView = new ContentSideView(mContext, attrs);
			ViewGroup.LayoutParams contentSideLp = mContentSideView.getLayoutParams();
			if (contentSideLp == null) {
				contentSideLp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				contentSideLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				contentSideLp.width = LayoutParams.MATCH_PARENT;
			}
			mContentSideView.setLayoutParams(contentSideLp);
			mContentContainer.addView(mContentSideView);
			mContentSideView.setParentSideView(this);
			mContentSideView.getSideViewHelper().setSideContentMode(true);
			getSideViewHelper().setSideContentMode(true);
		}
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// In split mode StatusBarSideView takes the divider color, width, visibility and mask
		// background, using the base lineWidth.
		if(mStatusBarSideView.isSplitMode()){
			mStatusBarSideView.setBackground(lineColor);
			mStatusBarSideView.setLineWidth(lineWidth);
			mStatusBarSideView.setSideVisibility(lineVisible);
			mStatusBarSideView.setMaskBackground(mMaskColor);
		}
		// Created last, after isPad6 has narrowed the flag.
		if(mIsCoordinateToolbar){
			mVToolbarDelegate = new SideViewEffectController(this, mContext);
		}
		VLogUtils2.debug(TAG, "init mTouchSlop : " + mTouchSlop
				+ " , mMaximumVelocity : " + mMaximumVelocity
				+ " , mContentSplitView : " + mContentSplitView
				+ " , mIsContentSideView : "+mIsContentSideView);
	}
	/**
	 * Reports the toggle button as non-clickable text with no click action; the description is
	 * chosen each time the node is built, so it follows isSideShow at that moment.
	 */
	private void setNavigationBtnAccessibility() {
		if(mContext != null){
			if(mSideControlButton != null){
				ViewCompat.setAccessibilityDelegate(mSideControlButton, new AccessibilityDelegateCompat(){
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.setClickable(false);
						info.setClassName(TextView.class.getName());
						info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
						if(isSideShow()) {
							info.setContentDescription(mContext.getString(R.string.side_button_content_description_unfold));
						} else {
							info.setContentDescription(mContext.getString(R.string.side_button_content_description_pack));
						}
					}
				});
			}
		}
	}
    @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		try {
			boolean isPhoneMainShowChange = false;
			// Show type 2 keeps the main side exactly as wide as this view; after a width change
			// from 1080 to 2400, an open side is placed again at translationX 2400, or -2400 in
			// RTL, and the divider lines are hidden.
			if (mShowType == 2 && mMainSide != null && (getWidth() != mMainSide.getWidth())) {
				VLogUtils2.debug(TAG, "onLayout changed:" + changed + ", Width : " + getWidth()
						+ " ,mShowType : " + mShowType
						+ " , mMainSide.getWidth():" + mMainSide.getWidth());
				ViewGroup.LayoutParams sideLp = mMainSide.getLayoutParams();
				ViewGroup.LayoutParams supplyLp = mSupplySide.getLayoutParams();
				if (mCurrentState == 2) {
					mMainSideContainer.setTranslationX(mIsRtl ? -getWidth() : getWidth());
					statusViewMove(mIsRtl ? -getWidth() : getWidth());
					// Marks that the open side was already placed again, so the re-snap below does
					// not move it a second time.
					isPhoneMainShowChange = true;
				}
				sideLp.width = getWidth();
				if (mIsTriad) {
					supplyLp.width = getWidth();
				}
				mMainSideLine.setVisibility(View.GONE);
				mSupplySideLine.setVisibility(View.GONE);
				mMainSide.setLayoutParams(sideLp);
				if (mIsTriad) {
					mSupplySide.setLayoutParams(supplyLp);
				}
			}
			// When a changed layout leaves an open main container whose left and translation
			// differ in magnitude, and neither a drag nor setDisableLayout blocks it, the
			// container is moved back to its full-width open translation.
			if (changed && mCurrentState == 2
					&& (Math.abs(mMainSideContainer.getLeft()) - Math.abs(mMainSideContainer.getTranslationX())) != 0
					&& !mIsBeingDragged
					&& !mDisableLayout) {
				// In a nested overlay where the enclosing side view is open too, the enclosing
				// view repositions this one through its content-side move instead.
				if (getSideShowType() == 0 && mSideView != null
						&& mSideView.getShowType() == 0
						&& mSideView.mCurrentState == 2) {
					if (mSideView.mMainSideContainer.getTranslationX() != mSideView.getContentSideModalMoveX(1)) {
						VLogUtils2.debug(TAG, "onLayout mSideView.mMainSideContainer.getTranslationX() = " +
								mSideView.mMainSideContainer.getTranslationX() + " , ContentSideModalMoveX : " + mSideView.getContentSideModalMoveX(1));
						mSideView.onContentSideMove(1);
					}
				} else {
					VLogUtils2.debug(TAG, "onLayout mMainSideContainer getTranslationX=" + mMainSideContainer.getTranslationX() +
							",getX=" + mMainSideContainer.getX() +
							",getLeft=" + mMainSideContainer.getLeft() +
							",getWidth=" + mMainSideContainer.getWidth() + ",isPhoneMainShowChange=" + isPhoneMainShowChange);
					if (!isPhoneMainShowChange) {
						mMainSideContainer.setTranslationX(mIsRtl ? -mMainSideContainer.getWidth() : mMainSideContainer.getWidth());
						onContentSideMove(1);
					}
				}
			}
			// The same re-snap for the open supply container in triad layout.
			if (mIsTriad && mCurrentState == 4
					&& (Math.abs(mSupplyContainer.getLeft()) - Math.abs(mSupplyContainer.getTranslationX())) != 0) {
				VLogUtils2.debug(TAG, "onLayout mSupplyContainer getTranslationX=" + mSupplyContainer.getTranslationX() +
						",getX=" + mSupplyContainer.getX() +
						",getLeft=" + mSupplyContainer.getLeft());
				mSupplyContainer.setTranslationX(mIsRtl ? -mSupplyContainer.getWidth() : mSupplyContainer.getWidth());
			}

			if (mContentSideView != null && getSideShowType() == 0 && mContentSideView.getSideShowType() == 2) {//Supply Modal
				// Main side width here is the visible divider width plus the orientation width; a
				// one-pixel difference is tolerated, as in getMainSideWidth.
				int lineWidth = 0;
				if (mMainSideLine.getVisibility() == View.VISIBLE) {
					lineWidth = getLineWidth();
				}
				int viewWidth = lineWidth + (ORIENTATION == Configuration.ORIENTATION_LANDSCAPE ? getLandscapeSideWidth() : getPortraitSideWidth());
				if (Math.abs(viewWidth - mMainSide.getWidth()) > 1) {
					VLogUtils2.debug(TAG, "onLayout supply modal : " + mMainSide.getWidth() + " , viewWidth:" + viewWidth);
					if (mCurrentState == 2) {
						mMainSideContainer.setTranslationX(mIsRtl ? -viewWidth : viewWidth);
						statusViewMove(mIsRtl ? -viewWidth : viewWidth);
					}
					ViewGroup.LayoutParams sideLp = mMainSide.getLayoutParams();
					sideLp.width = viewWidth;
					mMainSide.setLayoutParams(sideLp);
					if (mContentSideView.mCurrentState == 2) {
						onContentSideMove(1);
					}
				}
			}
			// The exclusion rect is a 50 px strip at the start edge covering the top quarter of
			// the main container, e.g. (0, 0, 50, 500) for a 2000 px height, the same strip
			// isCanSideDrag accepts with a non-zero slide model; it is built only once, so later
			// height changes leave it as it was.
			if(mRectList.size() == 0){
			    if(!mIsRtl) {
                    mRectList.add(new Rect(0, 0, 50, mMainSideContainer.getHeight() / 4));
                }else{
                    mRectList.add(new Rect(getWidth() - 50, 0, getWidth(), mMainSideContainer.getHeight() / 4));
                }
                setSystemGestureExclusionRects(mRectList);
            }
			// StatusBarSideView lays out against the enclosing side view when there is one, else
			// against this view.
			if(statusBarLine){
				mStatusBarSideView.updateLayout(mSideView == null?this:mSideView);
			}
		} catch (Throwable t) {
			VLogUtils2.errorWithThrowable(TAG, "onLayout", t);
		}
	}
    /**
     * offset is the open fraction, 0 closed and 1 open; it becomes the alpha of the view given to
     * setMovingView, drives a following SplitView in show type 0, and repositions the nested
     * content side.
     */
    public void onMove(float offset) {
        if (alphaView != null) alphaView.setAlpha(offset);
        if(mSplitView != null && isModalSplitFollow) {
			if(getShowType() == 0) {
				mSplitView.onMainMove(offset, mMainSideContainer.getTranslationX(), mMainSideContainer.getWidth());
			} else {
				mSplitView.resetMainMove();
			}
		}
		onContentSideMove(offset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			this.setSystemGestureExclusionRects(mRectList);
		} catch (Throwable t) {
			VLogUtils2.errorWithThrowable(TAG, "onDraw", t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if(action!=MotionEvent.ACTION_DOWN
				&& mIsBeingDragged){
			return true;
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				float dx = Math.abs(touchDownX - ev.getX());
				if (!mIsBeingDragged && isInit()
						&& dx >= mTouchSlop
						&& !isInAnimMove()
						&& isHorizontalMove(ev)
						&& isDragAble(ev)) {
					// With a nested content side, this view takes the drag only while the nested
					// main container is translated.
					if(mContentSideView == null ||
							(mContentSideView != null && Math.abs(mContentSideView.mMainSideContainer.getTranslationX()) > 0)) {
						ViewParent p = getParent();
						if (p != null) {
							p.requestDisallowInterceptTouchEvent(true);
						}
						// The pre-drag distance is kept in touchDownOffsetX and the down point
						// moves to the current position, so later deltas count from here.
						touchDownOffsetX = ev.getX() - touchDownX;
						followNum = 0;
						mAccumulationX = 0;
						touchDownX = ev.getX();
						touchDownY = ev.getY();
						VLogUtils2.debug(TAG, "ACTION_MOVE: touchDownX:" + touchDownX + " touchDownOffsetX:" + touchDownOffsetX);
						setBeingDragged(true);
						setCurState(1);
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// Start translations are taken here because onDraggedUpdate adds the drag offsets
				// to them.
				final float startMainSideTransX = mMainSideContainer.getTranslationX();
				startMainSideTranslationX = mMainSideContainer.getTranslationX();
				startContentTranslationX = mContentContainer.getTranslationX();
				touchDownX = ev.getX();
				if(mContentSideView != null) {
					VLogUtils2.debugIfEnabled(TAG, "mContentSideView.isContentSideShow()=" + mContentSideView.isContentSideShow() +
							",mContentSideView.isInSideTitleView()=" + mContentSideView.isInSideTitleView()
							+",Math.abs(mainSideTransX)="+Math.abs(startMainSideTransX));
				}
				// In content-side mode, with the nested side closed and this side at translation
				// 0, the down event is left to the children and touchDownY is not updated.
				if(mIsContentSideView && mContentSideView != null
						&& !mContentSideView.isContentSideShow()
						&& Math.abs(startMainSideTransX) <= 0) {
						VLogUtils2.debugIfEnabled(TAG, "ContentSideView touch event");
						return false;
				} else {
					touchDownY = ev.getY();
					followNum = 0;
					touchDownOffsetX = 0;
					mAccumulationX = 0f;
					isPrepareMainSliding = true;
					if(mIsTriad) {
						isPrepareSupplySliding = true;
					}
					mTouchX = ev.getX();
					mDraggedX = 0;
					setBeingDragged(false);
					VLogUtils2.debugIfEnabled(TAG, "ACTION_DOWN: touchDownX:" + touchDownX);
				}
				break;
			}
		}
		return mIsBeingDragged;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		VLogUtils2.debugIfEnabled(TAG, "onKeyDown:"+keyCode+",mEnableBack:"+mEnableBack);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mEnableBack) {
			if (doSideKeyEvent(keyCode, event)) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Entry for callers that route keys themselves; it does not check mEnableBack, and the split
	 * view gets the back key only when the side did not consume it.
	 */
	public boolean doKeyEvent(int keyCode, KeyEvent event) {
		VLogUtils2.debugIfEnabled(TAG, "doKeyEvent");
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (doSideKeyEvent(keyCode, event)) {
				return true;
			}else {
				if(mSplitView != null &&
						mSplitView.doKeyEvent(keyCode, event)){
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * For show type 1 back only pops the fragment back stack; for other types it first hides an
	 * open supply side, then an open side or one whose supply is hidden, and only then pops the
	 * stack. Returns false when nothing was done, including when the fragment manager was cleared
	 * on detach.
	 */
	public boolean doSideKeyEvent(int keyCode, KeyEvent event) {
		VLogUtils2.debugIfEnabled(TAG, "doSideKeyEvent");
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(getSideShowType() == 1){
				int stackEntryCount = 0;
				if(mFragmentManager != null){
					stackEntryCount = mFragmentManager.getBackStackEntryCount();
				}
				if(stackEntryCount > 0){
					sideViewHelper.popToPreviousFragment(mFragmentManager);
					return true;
				}
			}else {
				if (isSupplySideShow()) {
					hideSupplySide(true);
					return true;
				} else if (isSideShow() || isSupplySideHide()) {
					hideSide(true);
					return true;
				}
				int stackEntryCount = 0;
				if(mFragmentManager != null){
					stackEntryCount = mFragmentManager.getBackStackEntryCount();
				}
				if(stackEntryCount > 0){
					sideViewHelper.popToPreviousFragment(mFragmentManager);
					return true;
				}
			}
		}
		VLogUtils2.debugIfEnabled(TAG, "doSideKeyEvent false");
		return false;
	}
    /**
     * Pushes the flag on to the split view and the nested view as well.
     */
    public void enableBack(boolean enableBack) {
		mEnableBack = enableBack;
		if(mSplitView != null){
			mSplitView.setSupportBackContent(mEnableBack);
		}
		if(mContentSideView!=null){
			mContentSideView.enableBack(mEnableBack);
		}
	}
    /**
     * Edit mode disables finger dragging and, in portrait, opens the side without animation;
     * isEdit is set before the content check, so it stays true even when the view is not ready
     * yet.
     */
    public void enterEdit() {
        isEdit = true;
        setEnableSlipping(false);
		if (   (mContentFragment == null && mContentContainer.getChildCount() == 0) || mSideFragment == null) {
			VLogUtils2.warn(TAG, "is not initSide!");
			return;
		}
        if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT
				&& !isSideShow()){
            showSide(false);
        }
    }
    public void exitEdit() {
        isEdit = false;
        setEnableSlipping(true);
    }
    /**
     * Translation that places the nested content side's main container after this side: nested
     * width minus its divider plus this width minus its divider times offset, e.g. 399 + 959 * 0.5
     * = 878.5 in LTR; with statusBarLine the divider width is added when this side is open or
     * being dragged open, and RTL negates.
     */
    protected float getContentSideModalMoveX(float offset) {
        int lineWidth = 0;
        int viewWidth = 0;
        if(mMainSideContainer.getTranslationX() > 0 && isBeingDragged()
        || isSideShow()) {
            lineWidth = getLineWidth();
        }
        viewWidth = getMainSideWidth() - getLineWidth();
        int mainSideScaleWidth = mContentSideView.getMainSideWidth() - mContentSideView.getLineWidth();
        float moveX = mIsRtl ?
				(statusBarLine?(-mainSideScaleWidth - viewWidth * offset - lineWidth):(-mainSideScaleWidth - viewWidth * offset)) :
				(statusBarLine?(mainSideScaleWidth + viewWidth * offset + lineWidth):(mainSideScaleWidth + viewWidth * offset));
        return moveX;
    }
    public ContentSideView getContentSideView() {
        return mContentSideView;
    }
    public SplitViewCallback getISplitView() {
        if(mSplitView != null)
            return mSplitView;
        else
            return null;
    }
    public InitSideParams getInitSideParam() {
        return initSideParam;
    }
    /**
     * foldable_unfold devices use the unfold divider width; a missing device info falls back to
     * the base width.
     */
    protected int getLineWidth() {
        if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
            return unfoldLineWidth;
        } else {
            return lineWidth;
        }
    }
    public View getMainSideLine() {
        return mMainSideLine;
    }
	/**
	 * For show type 2 the width is this view's width, and the side frames are resized when the
	 * container differs by more than one pixel; otherwise it is the visible divider plus the
	 * orientation width. The result is the container width when exactly one pixel off, else the
	 * computed width minus one: for 962 computed, containers of 961 or 962 give 961 and 963 gives
	 * 963.
	 */
	public int getMainSideWidth() {
        int viewWidth = 0;
        if(getSideShowType() == 2){
            viewWidth = getWidth();
            int mainWidth = mMainSideContainer.getWidth();
            if(mainWidth > 0 && viewWidth > 0 && Math.abs(viewWidth-mainWidth) > 1){
				VLogUtils2.debug(TAG, "getMainSideWidth main: "+mainWidth+",viewWidth:"+viewWidth);
				ViewGroup.LayoutParams sideLp = mMainSide.getLayoutParams();
				sideLp.width = viewWidth;
				mMainSide.setLayoutParams(sideLp);
				if(mIsTriad) {
					ViewGroup.LayoutParams supplyLp = mSupplySide.getLayoutParams();
					supplyLp.width = viewWidth;
					mSupplySide.setLayoutParams(supplyLp);
				}
            }
        }else{
            int lineWidth = 0;
            if(mMainSideLine.getVisibility() == View.VISIBLE){
                lineWidth = getLineWidth();
            }
            viewWidth = lineWidth + (ORIENTATION == Configuration.ORIENTATION_LANDSCAPE ? getLandscapeSideWidth() : getPortraitSideWidth());
        }
        int mainWidth = mMainSideContainer.getWidth();
        VLogUtils2.debug(TAG, "getMainSideWidth viewWidth: "+viewWidth+",mainWidth:"+mainWidth);
        return mainWidth > 0 && Math.abs(viewWidth-mainWidth) == 1 ? mainWidth : (viewWidth-1);
    }
    public View getMaskView() {
        return mMaskView;
    }
	public int getShowType() {
        return mShowType;
    }
    public ImageView getSideBtn() {
        return mSideControlButton;
    }
	/**
	 * In content-side mode the side fragment belongs to the nested view.
	 */
	public Fragment getSideFragment() {
    if(mContentSideView != null) {
			return mContentSideView.getSideFragment();
    } else {
			return mSideFragment;
    }
	}
    /**
     * Recomputes mShowType and mMaskViewType as a side effect, so callers get fresh values:
     * responsive state 256 uses the phone values; landscape uses the portrait values for 32, the
     * phone values for 64 and 128 and the landscape values otherwise; any other orientation uses
     * the portrait values.
     */
    protected int getSideShowType() {
		int lastShowType = mShowType;
        int lastMaskViewType = mMaskViewType;
		if (mResponsiveState == 256) {
			mShowType = mPhoneContentState;
            mMaskViewType = phoneMaskViewType;
		} else if (ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
		    if(mResponsiveState == 32){
                mShowType = getPortraitContentState();
                mMaskViewType = getPortraitMaskViewType();
            }else if(mResponsiveState == 64 || mResponsiveState == 128){
                mShowType = mPhoneContentState;
                mMaskViewType = phoneMaskViewType;
            }else{
                mShowType = getLandscapeContentState();
                mMaskViewType = getLandscapeMaskViewType();
            }
		} else{
            mShowType = getPortraitContentState();
            mMaskViewType = getPortraitMaskViewType();
		}
		if(mContentSideView != null && mContentSideView.mShowType == 2 && mShowType == 0) {//Scale Modal需要遮罩
            mMaskViewType = 1;
		}
        // Only changes are logged.
        if(lastShowType != mShowType || lastMaskViewType != mMaskViewType){
            VLogUtils2.debug(TAG, "getSideShowType change mShowType : "+mShowType+" , ResponsiveState : "+mResponsiveState+" , mMaskViewType : "+mMaskViewType
            +" , lastShowType : "+lastShowType+" , lastMaskViewType : "+lastMaskViewType);
        }
		return mShowType;
	}
	public SideViewHelper getSideViewHelper() {
		return sideViewHelper;
	}
	public StatusBarSideView getStatusBarSideView(){
		return mStatusBarSideView;
	}
	/**
	 * In content-side mode the supply fragment fills this view's main side and is stored in
	 * mSideFragment by updateSideFragment.
	 */
	public Fragment getSupplyFragment() {
			if(mContentSideView != null) {
				return mSideFragment;
			} else {
				return mSupplyFragment;
			}

	}
    public View getSupplySideLine() {
        return mSupplySideLine;
    }
    /**
     * 获取辅助侧边栏的宽度
     * @return：px，默认宽度为128dp
     */
    protected int getSupplySideWidth() {
	    if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
	        return unfoldSupplySideWidth;
        } else {
	        return supplySideWidth;
        }
    }
	/**
	 * Reads the translation that toggleBtnMove writes: 0 when the button is pinned on
	 * foldable_unfold, the enclosing view's button when this one is gone, otherwise this button.
	 */
	protected float getToggleBtnTransX(){
        if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold") && !mFoldableTranslation) {
            return 0;
        }
        if(!mIsContentSideView && mContentSideView == null){
			if(mSideControlButton.getVisibility() == View.VISIBLE && mSideView == null){
				return mSideControlButton.getTranslationX();
			}else if(mSideControlButton.getVisibility() == View.GONE && mSideView != null){
				return mSideView.mSideControlButton.getTranslationX();
			}
		}else if(mIsContentSideView && mContentSideView!=null){
			if(mSideControlButton.getVisibility() == View.VISIBLE){
				return mSideControlButton.getTranslationX();
			}
		}
		return mSideControlButton.getTranslationX();
	}
    protected float getToggleBtnTransY(){
        if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold") && !mFoldableTranslation) {
            return 0;
        }
        if(!mIsContentSideView && mContentSideView == null){
            if(mSideControlButton.getVisibility() == View.VISIBLE && mSideView == null){
                return mSideControlButton.getTranslationY();
            }else if(mSideControlButton.getVisibility() == View.GONE && mSideView != null){
                return mSideView.mSideControlButton.getTranslationY();
            }
        }else if(mIsContentSideView && mContentSideView!=null){
            if(mSideControlButton.getVisibility() == View.VISIBLE){
                return mSideControlButton.getTranslationY();
            }
        }
        return mSideControlButton.getTranslationY();
    }
    /**
     * Common gate for all four requests: refused while an animation state (3, 5, 7, 9) is active
     * or before content and a side fragment exist; otherwise it makes the containers visible,
     * reapplies the button visibility and dispatches by code. In content-side mode codes 4 and 8
     * open and close this view's main side, which holds the supply fragment.
     */
    protected void handleMsg(SideViewLayoutFlags data) {
		if(isInAnimMove()) {
			VLogUtils2.warn(TAG, "handleMsg is inAnim!");
			return;
		}
		if (   (mContentFragment == null && mContentContainer.getChildCount() == 0) || mSideFragment == null) {
			VLogUtils2.warn(TAG, "is not initSide!");
			return;
		}
		if(mIsTriad) {
			mSupplyContainer.setVisibility(View.VISIBLE);
		}
		mMainSideContainer.setVisibility(View.VISIBLE);
		mContentContainer.setVisibility(View.VISIBLE);
		mSideControlButton.setVisibility(switchVisible);
		boolean triggerHide = data.isLocked;
		boolean showAnim = data.isVisible;
		boolean isSpring = data.isPending;
		VLogUtils2.debug(TAG, "handleMessage enableSlide:" + triggerHide + ",animate:" + showAnim + ",msgCode:" + data.layoutMode+",isSpringAnimate:"+isSpring);
		switch (data.layoutMode) {
			case 2:
				showSideStart(showAnim, triggerHide, isSpring);
				break;
			case 6:
				hideSideStart(showAnim, triggerHide, isSpring);
				break;
			case 4:
				if( mContentSideView != null) {
					showSideStart(showAnim, triggerHide, isSpring);
				} else {
					showSupplySideStart(showAnim, triggerHide, isSpring);

				}
				break;
			case 8:
				if (mContentSideView != null) {
					hideSideStart(showAnim, triggerHide, isSpring);
				} else {
					hideSupplySideStart(showAnim, triggerHide, isSpring);
				}
				break;
		}
	}
	/**
	 * Closes the main side to translation 0; enableSlide false makes it a no-op. It animates only
	 * when asked and the container is more than 1 px from 0; otherwise it resets margin, mask and
	 * translations at once and lands in state 6.
	 */
	protected void hideSideStart(boolean showAnim, boolean enableSlide, boolean spring) {
		VLogUtils2.debugIfEnabled(TAG, "hideSideStart enableSlide="+enableSlide);
		if(!enableSlide){
			return;
		}
		int viewWidth = getMainSideWidth();
		int showType = getSideShowType();
		// Stops a running animation so its callbacks cannot write over the new one.
		releaseAnimator();
		float startTransX = mMainSideContainer.getTranslationX();
		boolean isAnimate = Math.abs(0 - startTransX) > 1;
		VLogUtils2.debug(TAG, "hideSideStart start! animate is " + showAnim
				+ " isAnimate:" + isAnimate + ",translationX:" + startTransX);
		// With statusBarLine the status view is left one divider width beyond the closed edge:
		// negative in LTR, positive in RTL.
		float offset = statusBarLine?(mIsRtl ? lineWidth : -lineWidth):0;
		if (showAnim && isAnimate) {
			// Start values captured here are what each frame interpolates from.
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
			int startContentMargin = lp.getMarginStart();
			float maskAlpha = mStatusBarSideView.getMaskAlpha();
			float startContentTransX = mContentContainer.getTranslationX();
			float toggleTrans = getToggleBtnTransX();
			float startSupplyTransX = mIsTriad ? mSupplyContainer.getTranslationX() : 0;
			// Spring values carry the velocity and stiffness left by the last touch release.
			mAnimateAdapter.setSpringParams(mUpVelocity, mStiffness, mDampingRadio);
			mAnimateAdapter.startAnimation(spring, startTransX, 0, new AnimationListener() {
				@Override
				public void onAnimationStart() {
					// Show type 2 clears the content margin at start; the mask then follows
					// mMaskViewType, type 1 showing it for the fade-out and others hiding it, and
					// a nested supply mask is hidden.
					if(showType == 0) {
						showMaskView();
					} else if(showType == 1) {
						hideMaskView();
					} else {
						hideMaskView();
						ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
						lp.setMarginStart(0);
						mContentContainer.setLayoutParams(lp);
					}
					if(mContentSideView != null
							&& mContentSideView.mMaskViewType == 2
							&& mContentSideView.mMainSideContainer.getTranslationX() > 0) {
						mContentSideView.hideMaskView();
					}
					if(mMaskViewType == 1){
						showMaskView();
					}else{
						hideMaskView();
					}
					// State 7 makes handleMsg refuse new requests until the end callback sets 6.
					setCurState(7);
					if(mIsCoordinateToolbar && mVToolbarDelegate!=null){
						mVToolbarDelegate.refresh();
						mVToolbarDelegate.setOverlay(mContext.getResources().getDrawable(R.drawable.ic_side_switch));
					}
				}

				@Override
				public void onProgress(float value) {
					mMainSideContainer.setTranslationX(value);
					statusViewMove(mIsRtl? (lineWidth+value) : (value-lineWidth));
					// Fraction closed, from 0 to 1 as value goes from startTransX to 0; e.g. start
					// 960 and value 720 give 0.25. isAnimate keeps startTransX away from 0.
					float currentValue = (startTransX - value) / startTransX;
					if(showType == 0) {
						mStatusBarSideView.setMaskAlpha(maskAlpha*(1- currentValue));
					} else if(showType == 1) {
						if(openCompress){
							// The margin shrinks by the same fraction: a start margin of 962
							// becomes 721 at 0.25.
							int moveLength = (int) ((1-currentValue) * startContentMargin);
							lp.setMarginStart(moveLength);
							mContentContainer.setLayoutParams(lp);
						}
					}else{
						mContentContainer.setTranslationX(startContentTransX*(1-currentValue));
					}
					if(mMaskViewType == 1){
						mStatusBarSideView.setMaskAlpha(maskAlpha*(1- currentValue));
					}
					if(mContentSideView != null
							&& mContentSideView.mMaskViewType == 2
							&& mContentSideView.mMainSideContainer.getTranslationX() > 0) {
						mStatusBarSideView.setMaskAlpha(maskAlpha*(1- currentValue));
					}
					if(mIsTriad) {
						// The supply container retreats by as much as the main one and is clamped
						// at 0; e.g. supply 300 with a main start of 1260 reaches 0 when about a
						// quarter of the close is done.
						float supplyX = startSupplyTransX - (startTransX) * currentValue;
						if(supplyX > 0) {
							mSupplyContainer.setTranslationX(supplyX);
						} else {
							mSupplyContainer.setTranslationX(0);
						}
					}
					// Open fraction relative to the main width, e.g. 720 / 961 is about 0.75.
					onMove(Math.abs((startTransX - currentValue * startTransX)/viewWidth));
					if(mIsCoordinateToolbar && mVToolbarDelegate!=null) {
						mVToolbarDelegate.setProgress(currentValue);
					} else {
						// The toggle button returns linearly from its start translation to 0.
						toggleBtnMove(toggleTrans*(1- currentValue));
					}
				}

				@Override
				public void onAnimationEnd() {
					// Final state: mask hidden, supply at 0, state 6 and progress 0.
					hideMaskView();
					if(mIsTriad) {
						mSupplyContainer.setTranslationX(0);
					}
					setCurState(6);
					onMove(0);
					if(mIsCoordinateToolbar && mVToolbarDelegate!=null){
						mVToolbarDelegate.release();
						mVToolbarDelegate.apply();
					}
				}
			});
		} else {
			// Instant close sets the margin and every translation to their closed values and the
			// toggle button to 0.
			ViewGroup.MarginLayoutParams lp1 = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
			lp1.setMarginStart(0);
			mContentContainer.setLayoutParams(lp1);
			hideMaskView();
			mContentContainer.setTranslationX(0);
			mMainSideContainer.setTranslationX(0);
			statusViewMove(offset);
			if(mIsTriad && mSupplyContainer!=null) {
				mSupplyContainer.setTranslationX(0);
			}
			setCurState(6);
			onMove(0);
			if(mIsCoordinateToolbar){
				toggleBtnMove(0);
			} else {
				toggleBtnMove(0);
			}
			VLogUtils2.debugIfEnabled(TAG, "hideSideStart end!");
		}
	}
	/**
	 * Closes the supply side back to translation 0 while the main container returns to its own
	 * open width, so the main side stays visible; needs enableSlide and triad layout. The end
	 * state is 8, passing through 9 while animating.
	 */
	protected void hideSupplySideStart(boolean showAnim, boolean enableSlide, boolean spring) {
		if(!canHideSupplySide(enableSlide)) return;
		int viewWidth = getMainSideWidth();
		int scaleSideWidth = getSupplySideNowWidth();
		int showType = getSideShowType();
		releaseAnimator();
		float showOffset = mIsRtl ? -viewWidth : viewWidth;
		// isAnimate uses the supply translation, so a supply already within 1 px of 0 jumps
		// straight to the end state.
		float startTransX = mSupplyContainer.getTranslationX();
		boolean isAnimate = Math.abs(0 - startTransX) > 1;
		VLogUtils2.debugIfEnabled(TAG, "hideSupplySideStart start! animate is " + showAnim
				+ " isAnimate:" + isAnimate + ",supplySideTranslationX:" + startTransX);
		float maskAlpha = mMaskView.getAlpha();
		if (showAnim && isAnimate) {
			ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
			int startContentMargin = lp.getMarginStart();
			float startShowX = mMainSideContainer.getTranslationX();
			mAnimateAdapter.setSpringParams(mUpVelocity, mStiffness, mDampingRadio);
			mAnimateAdapter.startAnimation(spring, startTransX, 0, new AnimationListener() {
				@Override
				public void onAnimationStart() {
					setCurState(9);
					if(showType == 0) {
						lp.setMarginStart(0);
						mContentContainer.setLayoutParams(lp);
					}
					if(mMaskViewType == 2){
						mMaskView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onProgress(float value) {
					mSupplyContainer.setTranslationX(value);
					float currentValue = (startTransX-value)/startTransX;
					if(showType == 1) {
						// The compress margin runs from its start down to the main container
						// width, e.g. from 1262 to 962 it is 1112 halfway.
						int moveLength = (int) (startContentMargin - (startContentMargin - mMainSideContainer.getWidth()) * currentValue);
						lp.setMarginStart(moveLength);
						mContentContainer.setLayoutParams(lp);
					} else if(showType != 0) {
						mContentContainer.setTranslationX(startShowX + (showOffset - startShowX) * currentValue);
					}
					if(mMaskViewType == 2){
						mMaskView.setAlpha(maskAlpha*(1-currentValue));
					}
					mMainSideContainer.setTranslationX(startShowX + (showOffset - startShowX) * currentValue);
					// Progress for onMove is measured against the supply width.
					onMove(Math.abs((startTransX - currentValue * startTransX)/scaleSideWidth));
				}

				@Override
				public void onAnimationEnd() {
					if(mMaskViewType == 2){
						hideMaskView();
					}
					setCurState(8);
					onMove(0);
				}
			});
		} else {
			// Instant path: show type 1 keeps a margin equal to the main container width, and
			// onMove gets 1 because the main side remains open.
			if(showType == 1) {
				ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
				lp.setMarginStart(mMainSideContainer.getWidth());
				mContentContainer.setLayoutParams(lp);
			}
			mSupplyContainer.setTranslationX(0);
			mMainSideContainer.setTranslationX(showOffset);
			if(mMaskViewType == 2){
				hideMaskView();
			}
			setCurState(8);
			onMove(1);
			VLogUtils2.debugIfEnabled(TAG, "hideSupplySideStart end!");
		}
	}
	/**
	 * Opens the main side to its full width, negated in RTL, and slides the toggle button toward
	 * the start by toggleTranDistance; enableSlide false makes it a no-op, and the animated path
	 * needs more than 1 px to travel.
	 */
	protected void showSideStart(boolean showAnim, boolean enableSlide, boolean spring) {
		if(!enableSlide){
			return;
		}
		int viewWidth = getMainSideWidth();
		int showType = getSideShowType();
		// Recomputed if still 0, using the same 6 dp plus 0.5 rule as init.
		if (toggleTranDistance == 0) {
			toggleTranDistance = (float) (getResources().getDisplayMetrics().density * 6 + 0.5);
		}
		float moveX = mIsRtl ? -viewWidth : viewWidth;
		float toggleTargetX = mIsRtl ? toggleTranDistance : -toggleTranDistance;
		releaseAnimator();
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
		int startContentMargin = lp.getMarginStart();
		float startShowX = mMainSideContainer.getTranslationX();
		boolean isAnimate = Math.abs(moveX - startShowX) > 1;
		VLogUtils2.debug(TAG, "showSideStart start! animate is " + showAnim + ",viewWidth:" + viewWidth + ",width:" + mMainSideContainer.getWidth() +
				" isAnimate:" + isAnimate + ",translationX:" + startShowX+",showType="+showType
				+",mMaskViewType="+mMaskViewType);
		if (showAnim && isAnimate) {
			float startMaskAlpha = mStatusBarSideView.getMaskAlpha();
			float startContentX = mContentContainer.getTranslationX();
			float toggleX = getToggleBtnTransX();
			mAnimateAdapter.setSpringParams(mUpVelocity, mStiffness, mDampingRadio);
			// The toolbar controller starts before the animation and is stopped in
			// onAnimationStart after a refresh.
			if(mIsCoordinateToolbar && mVToolbarDelegate!=null) {
				mVToolbarDelegate.start();
			}
			mAnimateAdapter.startAnimation(spring, startShowX, moveX, new AnimationListener() {
				@Override
				public void onAnimationStart() {
					if(mIsCoordinateToolbar && mVToolbarDelegate!=null){
						mVToolbarDelegate.refresh();
						mVToolbarDelegate.stop();
					}
					// Every show type except 1 clears the content margin at start; type 1 keeps it
					// and grows it frame by frame.
					if(showType == 0) {
						lp.setMarginStart(0);
						mContentContainer.setLayoutParams(lp);
					} else if(showType != 1) {
						lp.setMarginStart(0);
						mContentContainer.setLayoutParams(lp);
					}
					// Mask type 1 shows the mask; else a nested supply mask is shown while the
					// nested side is open; else the mask is hidden. The content translation is
					// reset before the frames move it again from the captured start.
					if(mMaskViewType == 1){
						showMaskView();
					}else if(mContentSideView != null && mContentSideView.mMaskViewType == 2
						&& Math.abs(mContentSideView.mMainSideContainer.getTranslationX()) > 0) {
						mContentSideView.showMaskView();
					}else {
						hideMaskView();
					}
					mContentContainer.setTranslationX(0);
					setCurState(3);
				}

				@Override
				public void onProgress(float value) {
					mMainSideContainer.setTranslationX(value);
					statusViewMove(value);
					float distance = moveX - startShowX;
					// Fraction opened, 0 to 1, relative to the distance still to travel, so a
					// release midway continues from where the finger left the panel.
					float currentValue = (value - startShowX)/distance;
					if(showType == 1) {
						if(openCompress) {
							// E.g. a start margin of 0 and a width of 961 give 480 at 0.5.
							int moveLength = (int) (startContentMargin + (viewWidth - startContentMargin) * currentValue);
							lp.setMarginStart(moveLength);
							mContentContainer.setLayoutParams(lp);
						}
					} else if(showType != 0) {
						mContentContainer.setTranslationX(startContentX + (moveX - startContentX) * currentValue);
					}
					if(mContentSideView != null && mContentSideView.mMaskViewType == 2
							&& Math.abs(mContentSideView.mMainSideContainer.getTranslationX()) > 0) {
						mContentSideView.mStatusBarSideView.setMaskAlpha(mContentSideView.mStatusBarSideView.getMaskAlpha()+ (1-startMaskAlpha)*currentValue);
					}
					if(mMaskViewType == 1){
						// Mask alpha rises from its start value to 1 in step with the fraction.
						mStatusBarSideView.setMaskAlpha(startMaskAlpha+ (1-startMaskAlpha)*currentValue);
					}
					onMove(Math.abs((startShowX + distance * currentValue)/moveX));
					if(mIsCoordinateToolbar && mVToolbarDelegate!=null) {
						mVToolbarDelegate.setAlpha(currentValue);
					} else {
						toggleBtnMove(toggleX + (toggleTargetX - toggleX)*currentValue);
					}
				}

				@Override
				public void onAnimationEnd() {
					// State 2 lets handleMsg accept new requests again.
					setCurState(2);
					onMove(1);
					if(mIsCoordinateToolbar && mVToolbarDelegate!=null){
						mVToolbarDelegate.invalidate();
					}
				}
			});
		} else {
			// Instant open: type 0 leaves the content under the panel, type 1 pushes it by a
			// margin equal to the width, and type 2 slides the content by the full width; margins
			// are written only while compression is on.
			if(showType == 0) {
				if(openCompress) {
					lp.setMarginStart(0);
				}
				mContentContainer.setTranslationX(0);
			} else if(showType == 1) {
				if(openCompress) {
					lp.setMarginStart(viewWidth);
				}
				mContentContainer.setTranslationX(0);
			} else {
				if(openCompress) {
					lp.setMarginStart(0);
				}
				mContentContainer.setTranslationX(moveX);
				// With statusBarLine the nested content side is parked beyond its own width plus
				// both divider widths.
				if(mContentSideView != null && statusBarLine){
					if(mIsRtl) {
						getContentSideView().mMainSideContainer.setTranslationX(-mContentSideView.mMainSideContainer.getWidth()-lineWidth-mContentSideView.getLineWidth());
					} else {
						getContentSideView().mMainSideContainer.setTranslationX(mContentSideView.mMainSideContainer.getWidth()+lineWidth+mContentSideView.getLineWidth());
					}
				}
			}
			if(openCompress) {
				mContentContainer.setLayoutParams(lp);
			}

			if(mMaskViewType == 1){
				showMaskView();
			}else{
				hideMaskView();
			}
			if( mContentSideView != null
                    && mContentSideView.mMaskViewType == 2
                    && mContentSideView.mMainSideContainer.getTranslationX() > 0){
			    mContentSideView.showMaskView();
			}

			mMainSideContainer.setTranslationX(moveX);
			statusViewMove(moveX);
			// Opening the main side resets the supply container to 0.
			if(mIsTriad) {
				mSupplyContainer.setTranslationX(0);
			}

			setCurState(2);
			onMove(1);
			// The coordinated toolbar takes the button offset from a dimension resource instead of
			// toggleTranDistance.
			if(mIsCoordinateToolbar){
				float x = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_translationX_pad_os6_0);
				toggleBtnMove(!mIsRtl ? -x : x);
			} else {
				toggleBtnMove(toggleTargetX);
			}
			VLogUtils2.debugIfEnabled(TAG, "showSideStart end!");
		}
	}
	/**
	 * Opens the supply side next to the open main side: the supply container goes to the supply
	 * width and the main container to main plus supply, e.g. 961 and 299 give 299 and 1260 in LTR,
	 * negated in RTL. Needs enableSlide and triad layout; the end state is 4, passing through 5
	 * while animating.
	 */
	protected void showSupplySideStart(boolean showAnim, boolean enableSlide, boolean spring) {
		if(!canShowSupplySide(enableSlide)) return;
		releaseAnimator();
		int viewWidth = getMainSideWidth();
		int scaleSideWidth = getSupplySideNowWidth();
		int showType = getSideShowType();
		float leftSupplyX = scaleSideWidth;
		float supplySideOffsetX = viewWidth + scaleSideWidth;
		if(mIsRtl) {
			leftSupplyX = -leftSupplyX;
			supplySideOffsetX = -viewWidth - scaleSideWidth;
		}
		float targetX = leftSupplyX;
		float targetShowX = supplySideOffsetX;
		// totalWidth is the margin for type 1, or the content translation for type 2, once both
		// panels are open.
		int totalWidth = viewWidth + scaleSideWidth;
		float startTransX =  mSupplyContainer.getTranslationX();
		boolean isAnimate = Math.abs(targetX - startTransX) > 1;
		VLogUtils2.debugIfEnabled(TAG, "showSupplySideStart start! animate is " + showAnim
				+ " isAnimate:" + isAnimate + ",supplySideTranslationX:" + startTransX);
		if (showAnim && isAnimate) {
			float maskStartAlpha = mMaskView.getAlpha();
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
			int startContentMargin = lp.getMarginStart();
			float startX = mMainSideContainer.getTranslationX();
			mAnimateAdapter.setSpringParams(mUpVelocity, mStiffness, mDampingRadio);
			mAnimateAdapter.startAnimation(spring, startTransX, targetX, new AnimationListener() {
				@Override
				public void onAnimationStart() {
					if(showType == 0) {
						mContentContainer.setTranslationX(0);
					} else if(showType == 1) {
						mContentContainer.setTranslationX(0);
					} else {
						mContentContainer.setTranslationX(targetX);
					}
					// Mask type 2 appears with the supply side, type 0 hides the mask, and type 1
					// leaves it as it is.
					if(mMaskViewType == 2){
						mMaskView.setVisibility(View.VISIBLE);
					}else if(mMaskViewType == 0){
						hideMaskView();
					}
					setCurState(5);
				}

				@Override
				public void onProgress(float value) {
					mSupplyContainer.setTranslationX(value);
					float distance = targetX - startTransX;
					float currentValue = (value - startTransX)/distance;
					if(showType == 1) {
						if(openCompress) {
							int moveLength = (int) (startContentMargin + (totalWidth - startContentMargin) * currentValue);
							lp.setMarginStart(moveLength);
							mContentContainer.setLayoutParams(lp);
						}
					} else if(showType != 0) {
						mContentContainer.setTranslationX(startX + (targetShowX - startX) * currentValue);
					}
					if(mMaskViewType == 2){
						mMaskView.setAlpha(maskStartAlpha+(1-maskStartAlpha)*currentValue);
					}
					mMainSideContainer.setTranslationX(startX + (targetShowX - startX) * currentValue);
					// Progress is measured against the supply target translation.
					onMove(Math.abs((startTransX + currentValue * distance)/targetX));
				}

				@Override
				public void onAnimationEnd() {
					setCurState(4);
					onMove(1);
				}
			});
		} else {
			// Instant path writes the final margin, translations and mask in one go.
			ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
			if(showType == 0) {
				lp.setMarginStart(0);
				mContentContainer.setTranslationX(0);
			} else if(showType == 1) {
				lp.setMarginStart(totalWidth);
				mContentContainer.setTranslationX(0);
			} else {
				lp.setMarginStart(0);
				mContentContainer.setTranslationX(totalWidth);
			}
			if(mMaskViewType == 2){
				showMaskView();
			}else if(mMaskViewType == 0){
				hideMaskView();
			}
			mContentContainer.setLayoutParams(lp);
			mSupplyContainer.setTranslationX(targetX);
			mMainSideContainer.setTranslationX(targetShowX);
			setCurState(4);
			onMove(1);
			VLogUtils2.debugIfEnabled(TAG, "showSupplySideStart end!");
		}
	}
	/**
	 * Device check for pad devices at merged ROM version 16 or above; it narrows the coordinated
	 * toolbar flag and picks pad dimensions.
	 */
	private boolean isPad6() {
        return SystemPropUtils.isPad() && VRomVersionUtils.getMergedRomVersion(mContext)>=16;
    }
    private void releaseAnimator() {
		if(mAnimateAdapter != null) {
			mAnimateAdapter.release();
		}
	}
	private boolean shouldShowMask() {
		if(ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
			return mResponsiveState == 32
					|| (mResponsiveState == 16 && getLandscapeContentState() == 0);
		}
		return getPortraitContentState() == 0;
	}
	/**
	 * Makes the mask follow the main side; with statusBarLine the divider and mask inside
	 * StatusBarSideView move instead, the divider placed relative to the split line's left in RTL.
	 */
	protected void statusViewMove(float offsteX){
		if(statusBarLine){
			mStatusBarSideView.setSideX(mIsRtl ? mStatusBarSideView.getSplitLine().getLeft()+offsteX : (int)offsteX);
			mStatusBarSideView.setMaskX((int) offsteX);
		}else{
			mMaskView.setX((int) offsteX);
		}
	}
	/**
	 * Chooses which button moves: this one when standalone and visible, the enclosing view's when
	 * this one is gone, and in content-side mode only while the nested side is hidden; on pinned
	 * foldable_unfold layouts nothing moves.
	 */
	protected void toggleBtnMove(float offsteX){
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold") && !mFoldableTranslation) {
			return;
		}
		if(!mIsContentSideView && mContentSideView == null){
			if(mSideControlButton.getVisibility() == View.VISIBLE && mSideView == null){
				mSideControlButton.setTranslationX(offsteX);
			}else if(mSideControlButton.getVisibility() == View.GONE && mSideView != null){
				mSideView.mSideControlButton.setTranslationX(offsteX);
			}
		}else if(mIsContentSideView && mContentSideView!=null){
			if(mSideControlButton.getVisibility() == View.VISIBLE
					&& mContentSideView.isSideHide()){
				mSideControlButton.setTranslationX(offsteX);
			}
		}
	}
    /**
     * Vertical counterpart with the same selection rules.
     */
    protected void toggleBtnMoveY(float offsteY){
        if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold") && !mFoldableTranslation) {
            return;
        }
        if(!mIsContentSideView && mContentSideView == null){
            if(mSideControlButton.getVisibility() == View.VISIBLE && mSideView == null){
                mSideControlButton.setTranslationY(offsteY);
            }else if(mSideControlButton.getVisibility() == View.GONE && mSideView != null){
                mSideView.mSideControlButton.setTranslationY(offsteY);
            }
        }else if(mIsContentSideView && mContentSideView!=null){
            if(mSideControlButton.getVisibility() == View.VISIBLE
                    && mContentSideView.isSideHide()){
                mSideControlButton.setTranslationY(offsteY);
            }
        }
    }

	/**
	 * Does nothing while sliding is disabled. Standalone, an open supply is hidden, a hidden
	 * supply hides the side, an open side opens the supply in triad layout or else hides, and
	 * otherwise the side opens. In content-side mode a hidden nested side opens first, an open own
	 * side hides, and mLastMainShow alternates when only the nested side is open.
	 */
	public void toggleSide(boolean animate) {
		VLogUtils2.debugIfEnabled(TAG, "toggleSide mEnableSlide "+mEnableSlide
		+",mIsContentSideView="+mIsContentSideView);
		if(!mEnableSlide){
			return;
		}
		VLogUtils2.debugIfEnabled(TAG, "toggleSide animate is " + animate);
		if(!mIsContentSideView) {
			if(isSupplySideShow()) {
				hideSupplySide(animate);
			} else if(isSupplySideHide()) {
				hideSide(animate);
			} else if(isSideShow()) {
				if(mIsTriad) {
					showSupplySide(animate);
				} else {
					hideSide(animate);
				}
			} else {
				showSide(animate);
			}
		} else {
			if(mContentSideView != null&&mContentSideView.isSideHide()){
				mContentSideView.showSide(animate);
			}else if(isSideShow()){
				hideSide(animate);
			}else if(mContentSideView!=null&&mContentSideView.isSideShow()&&isSideHide()){
				if(!mLastMainShow) {
					showSide(animate);
					mLastMainShow = true;
				} else {
					if (mContentSideView != null) {
						mContentSideView.hideSide(animate);
						mLastMainShow = false;
					}
				}
			}else{
				if(mContentSideView != null){
					mContentSideView.hideSide(animate);
					mLastMainShow = false;
				}
			}
		}
	}
    /**
     * 更新策略
     * @param mSideWidthStrategy
     */
	public void updateInitSideStrategy(SideWidthStrategy mSideWidthStrategy) {
		VLogUtils2.debug(TAG,"updateInitSideStrategy : "+mSideWidthStrategy);
		// A null strategy is ignored, so the current one stays; the nested view gets the same
		// instance.
		if(mSideWidthStrategy != null){
			initSideStrategy = mSideWidthStrategy;
			if(mContentSideView != null) {
				mContentSideView.updateInitSideStrategy(mSideWidthStrategy);
			}
		}
	}
    public boolean isBeingDragged() {
        return mIsBeingDragged;
    }
    /**
     * Edge-drag check: allowed only from hidden, dragging or supply-hidden states, and only when
     * the down point lies within 50 px of the start edge, e.g. x above 1030 for a 1080 px wide RTL
     * view; a non-zero slide model also requires the top quarter of the main container, and
     * setEnableSlideOut can veto the result.
     */
    protected boolean isCanSideDrag() {
		if (!isSideHide() && mCurrentState != 1 && !isSupplySideHide()) {
			return false;
		}
		boolean canSlide = false;
		if(getSlideModel() == 0) {
			if(mIsRtl) {
				canSlide = touchDownX > getWidth()-50;
			}else{
				canSlide = touchDownX < 50;
			}
		} else if ((mIsRtl?touchDownX > getWidth()-50:touchDownX < 50)
				&& touchDownY < (mMainSideContainer.getHeight() / 4)) {
			canSlide = true;
		}
		if(VLogUtils2.isDebugEnabled()) {
			VLogUtils2.debugIfEnabled(TAG, "isCanSideDrag:" + canSlide + ",mEnableSlideOut:" + mEnableSlideOut);
		}
		return canSlide && mEnableSlideOut;
	}
    public boolean isContentSplitView() {
        return mContentSplitView;
    }
    /**
     * A drag toward opening, rightward in LTR, is refused when the side (or in triad layout the
     * supply side) is already open, and one toward closing when the side is hidden; otherwise a
     * touch over the open panel or an edge grab qualifies. Needs sliding and slipping enabled and
     * some horizontal movement.
     */
    protected boolean isDragAble(MotionEvent ev) {
		if (mEnableSlide && mEnableSlipping && ev.getX() != touchDownX) {
			boolean offsetX;
			if(mIsRtl){
				offsetX = ev.getX() < touchDownX;
			}else{
				offsetX = ev.getX() > touchDownX;
			}
			if(VLogUtils2.isDebugEnabled()) {
				VLogUtils2.debugIfEnabled(TAG, "isDragAble: openSideFlag:" + offsetX);
			}
			if(!mIsTriad) {
				if(offsetX && isSideShow()
						|| (!offsetX && isSideHide())){
					return false;
				}
			} else {
				if(offsetX && isSupplySideShow()
						|| (!offsetX && isSideHide())){
					return false;
				}
			}
            if(VLogUtils2.isDebugEnabled()) {
				VLogUtils2.debugIfEnabled(TAG, "isInSideTitleView()=" + isInSideTitleView() + ",isCanSideDrag()=" + isCanSideDrag());
			}
			if(isInSideTitleView()) {
				return true;
			}
			if(isCanSideDrag()) {
				return true;
			}
		}
		return false;
	}
    /**
     * Equal horizontal and vertical movement counts as horizontal.
     */
    protected boolean isHorizontalMove(MotionEvent event) {
		boolean horizontal = Math.abs(touchDownX - event.getX()) >= Math.abs(touchDownY - event.getY());
		if(!horizontal) {
			if(VLogUtils2.isDebugEnabled()) {
				VLogUtils2.debugIfEnabled(TAG, "isHorizontalMove false");
			}
		}

		return horizontal;
	}
    /**
     * The four animation states, which handleMsg and the touch handlers refuse to interrupt.
     */
    protected boolean isInAnimMove() {
		boolean animMove = mCurrentState == 3
				|| mCurrentState == 5
				|| mCurrentState == 7
				|| mCurrentState == 9;
		if(animMove) {
			VLogUtils2.debugIfEnabled(TAG, "isInAnimMove true");
		}

		return animMove;
	}
    public boolean isInEdit() {
        return isEdit;
    }
    /**
     * True when the down point was over the open panel: content state 3 accepts any point, an open
     * own and nested side accept any point, and otherwise x must fall inside the open width from
     * the start edge, e.g. translation 961 accepts x 500 but not 1000, with y inside the main
     * container.
     */
    protected boolean isInSideTitleView() {
		if(!isSideHide()) {
			if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
				if(getPortraitContentState() == 3){
					return true;
				}
			} else {
				if(getLandscapeContentState() == 3){
					return true;
				}
			}
			if(mIsContentSideView && mContentSideView != null
					&& Math.abs(mMainSideContainer.getTranslationX()) > 0
					&& Math.abs(mContentSideView.mMainSideContainer.getTranslationX()) > 0) {
				return true;
			}
			if(VLogUtils2.isDebugEnabled()) {
				VLogUtils2.debugIfEnabled(TAG, "touchDownX=" + touchDownX + ",startMainSideTranslationX=" + startMainSideTranslationX + ","
						+ "touchDownY=" + touchDownY + ",mMainSideContainer.getHeight()=" + mMainSideContainer.getHeight());
			}
			boolean titleView = (mIsRtl ? touchDownX >= getWidth() + startMainSideTranslationX : touchDownX <= startMainSideTranslationX)
					&& touchDownY <= mMainSideContainer.getHeight();
			return titleView;
		}
		return false;
	}
	/**
	 * Same readiness rule as handleMsg; a SplitView or ContentSideView child counts as content.
	 */
	protected boolean isInit() {
		if ((mContentFragment == null && mContentContainer.getChildCount() <= 0) || mSideFragment == null) {
			VLogUtils2.debugIfEnabled(TAG, "isInit:false");
			return false;
		}
		return true;
	}
    public boolean isModalSplitFollow() {
		return isModalSplitFollow;
	}
	public boolean isSupportCompress(){
		return openCompress;
	}
	/**
	 * A custom listener replaces the default behaviour and is called even when the mask is
	 * unclickable or edit mode is on. Otherwise the topmost open layer closes: this side before
	 * the nested one, the enclosing side before this one.
	 */
	public void maskClick(View v) {
		if(maskViewOnClickListener != null){
			maskViewOnClickListener.onClick(v);
			return;
		}
		if(!mMaskViewClikable || isEdit) return;
		if(mContentSideView != null){
			if(isSideShow()) {
				hideSide(true);
			}else if(mContentSideView.isSideShow()){
				mContentSideView.hideSide(true);
			}
		}else if(mSideView!=null){
			if(mSideView.isSideShow()){
				mSideView.hideSide(true);
			}else if(mSideView.isSideHide() && isSideShow()){
				hideSide(true);
			}
		}else if(isSideShow()) {
			hideSide(true);
		}
	}
    @Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateSideBtnImmersiveState();
		if(mIsCoordinateToolbar && mVToolbarDelegate!=null){
			mVToolbarDelegate.reset();
		}

	}

    /**
     * With both views in overlay mode the nested main container is repositioned only while it is
     * open; with statusBarLine the nested status view also follows, counting the divider width in
     * LTR only.
     */
    protected void onContentSideMove(float offset) {
        if(mIsContentSideView && getSideShowType() == 0
				&& getContentSideView() != null
				&& getContentSideView().getSideShowType() == 0) {
            if(Math.abs(getContentSideView().mMainSideContainer.getTranslationX()) > 0) {
                getContentSideView().mMainSideContainer.setTranslationX(getContentSideModalMoveX(offset));
            }
        }
		if(getContentSideView() != null) {
			if(Math.abs(getContentSideView().mMainSideContainer.getTranslationX()) > 0) {
				int lineWidth = 0;
				if(mMainSideContainer.getTranslationX() > 0 && isBeingDragged()
						|| isSideShow()) {
					lineWidth = getLineWidth();
				}
				int viewWidth = getMainSideWidth() - getLineWidth();
				int mainSideScaleWidth = mContentSideView.getMainSideWidth() - mContentSideView.getLineWidth();
				if(mIsRtl) {
					float moveX = -mainSideScaleWidth - viewWidth * offset;
					if(statusBarLine) getContentSideView().statusViewMove(moveX);
				} else {
					float moveX = statusBarLine?(mainSideScaleWidth + viewWidth * offset + lineWidth):(mainSideScaleWidth + viewWidth * offset);
					if(statusBarLine) getContentSideView().statusViewMove(moveX);
				}
			}
		}

    }
    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		VLogUtils2.debug(TAG, "onDetachedFromWindow");
		releaseAnimator();
		sideViewHelper.clearCurrentFragment();
		if(mFragmentManager != null){
			mFragmentManager.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
			mFragmentManager = null;
		}
	}
	@Override
	public void onDisplayChanged(DeviceInfo2 deviceInfo) {
		String lastDeviceType = "";
		if(currentDeviceInfo != null) {
			lastDeviceType = currentDeviceInfo.getDeviceType();
		}
		currentDeviceInfo = deviceInfo;
		if(currentDeviceInfo == null) {
			currentDeviceInfo = getDeviceInfo(getContext());
		}
		VLogUtils2.debugIfEnabled(TAG, "onDisplayChanged! deviceInfo:" + currentDeviceInfo.toString());
		int newOrientation = currentDeviceInfo.getRotation();
		int newResponsiveState = currentDeviceInfo.getResponsiveState();
		if(newOrientation == ORIENTATION
				&& mResponsiveState == newResponsiveState
				&& TextUtils.equals(lastDeviceType, currentDeviceInfo.getDeviceType())) {
			VLogUtils2.warn(TAG, "onDisplayChanged is not changed!");
			return;
		}
       if(mSplitView != null && isModalSplitFollow){
            VLogUtils2.debug(TAG, "pre init mSplitState");
            mSplitView.onDisplayChanged(deviceInfo);
        }
		if(mContentSideView != null){
			mContentSideView.onDisplayChanged(deviceInfo);
		}
        mDisableLayout = false;
		if(mContentSideView != null){
			mContentSideView.mDisableLayout = false;
		}
		initSide(deviceInfo);
	}
    /**
     * Applies the accumulated drag: the offset is added to the start translations, signs flip in
     * RTL so the math runs with positive values, and the result is clamped between 0 and the main
     * width, or main plus supply in triad layout. E.g. LTR start 0 with 1200 dragged and width 961
     * clamps to 961, giving onMove(1) and the button at -toggleTranDistance.
     */
    public void onDraggedUpdate(float draggedX) {
		if (mIsBeingDragged) {
			if(draggedX == 0){
				return;
			}
			mDraggedX += draggedX;
			mainSideDestTranslationX = startMainSideTranslationX + mDraggedX;
			contentDestTranslationX = startContentTranslationX + mDraggedX;
			if(mIsRtl){
				mainSideDestTranslationX = - mainSideDestTranslationX;
				contentDestTranslationX = - contentDestTranslationX;
			}
			// In triad layout the supply container follows only once the main one is fully out,
			// and progress is then measured on the supply width.
			if(mIsTriad) {
				if(mainSideDestTranslationX > mSupplyContainer.getWidth() + mMainSideContainer.getWidth()) {
					mainSideDestTranslationX = mSupplyContainer.getWidth() + mMainSideContainer.getWidth();
					if(contentDestTranslationX > mainSideDestTranslationX) {
						contentDestTranslationX = mainSideDestTranslationX;
					}
				} else if(mainSideDestTranslationX < 0) {
					mainSideDestTranslationX = 0;
					if(contentDestTranslationX < mainSideDestTranslationX) {
						contentDestTranslationX = mainSideDestTranslationX;
					}
				}
				if(mIsRtl) {
					mMainSideContainer.setTranslationX(-mainSideDestTranslationX);
					if(mainSideDestTranslationX >= mMainSideContainer.getWidth()) {
						mSupplyContainer.setTranslationX(-mainSideDestTranslationX + mMainSideContainer.getWidth());
						onMove(Math.abs((mSupplyContainer.getTranslationX())/mSupplyContainer.getWidth()));
					} else {
						onMove(Math.abs((mainSideDestTranslationX)/mMainSideContainer.getWidth()));
					}
				} else {
					mMainSideContainer.setTranslationX(mainSideDestTranslationX);
					if(mainSideDestTranslationX >= mMainSideContainer.getWidth()) {
						mSupplyContainer.setTranslationX(mainSideDestTranslationX - mMainSideContainer.getWidth());
						onMove(Math.abs((mSupplyContainer.getTranslationX())/mSupplyContainer.getWidth()));
					} else {
						onMove(Math.abs((mainSideDestTranslationX)/mMainSideContainer.getWidth()));
					}
				}
			} else {
				if(mainSideDestTranslationX > mMainSideContainer.getWidth()){
					mainSideDestTranslationX = mMainSideContainer.getWidth();
					if(contentDestTranslationX > mainSideDestTranslationX){
						contentDestTranslationX = mainSideDestTranslationX;
					}
				}else if(mainSideDestTranslationX < 0){
					mainSideDestTranslationX = 0;
					if(contentDestTranslationX < mainSideDestTranslationX){
						contentDestTranslationX = mainSideDestTranslationX;
					}
				}
				if(mIsRtl) {
					mMainSideContainer.setTranslationX(-mainSideDestTranslationX);
				} else {
					mMainSideContainer.setTranslationX(mainSideDestTranslationX);
				}

				onMove(Math.abs((mainSideDestTranslationX)/mMainSideContainer.getWidth()));
				if(mIsRtl){
					toggleBtnMove(toggleTranDistance * Math.abs((mainSideDestTranslationX) / mMainSideContainer.getWidth()));
				}else {
					toggleBtnMove(-toggleTranDistance * Math.abs((mainSideDestTranslationX) / mMainSideContainer.getWidth()));
				}
			}
			// The show type decides what follows the finger: type 0 only the mask, type 1 the
			// content margin, type 2 the content translation.
			if(mShowType == 0){
				if(mIsRtl){
					statusViewMove(-mainSideDestTranslationX);
				}else {
					statusViewMove(mainSideDestTranslationX);
				}
			}else if(mShowType == 1){
                if(openCompress){
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
					int moveLength = (int) (mainSideDestTranslationX);
					lp.setMarginStart(moveLength);
					mContentContainer.setLayoutParams(lp);
					statusViewMove(mMainSideContainer.getTranslationX());
				}
			}else{
				if(mIsRtl){
					mContentContainer.setTranslationX(-contentDestTranslationX);
					statusViewMove(-mainSideDestTranslationX);
				}else {
					mContentContainer.setTranslationX(contentDestTranslationX);
					statusViewMove(mainSideDestTranslationX);
				}
				if(mContentSideView != null && statusBarLine){
					if(mIsRtl){
                        mContentSideView.mMainSideContainer.setTranslationX(-mContentSideView.mMainSideContainer.getWidth() - lineWidth);
                    }else {
                        mContentSideView.mMainSideContainer.setTranslationX(mContentSideView.mMainSideContainer.getWidth() + lineWidth);
                    }
                }

			}
			// Mask type 1 fades with the main side, e.g. 480 / 961 gives about 0.5 alpha; type 2
			// fades only across the supply range, as (dest minus main) / supply; other types hide
			// it.
			if(mMaskViewType == 1) {
				if(mainSideDestTranslationX <= mMainSideContainer
						.getWidth()) {
					mStatusBarSideView.setMaskAlpha(mainSideDestTranslationX
							/ mMainSideContainer
							.getWidth());
                    if(!mStatusBarSideView.isMaskVisible()){
                        if(statusBarLine){
		                    mStatusBarSideView.setVisibility(View.VISIBLE);
			            }else{
		                    mMaskView.setVisibility(View.VISIBLE);
			            }
                    }
				}
			} else if(mMaskViewType == 2) {
				if(mainSideDestTranslationX <= mMainSideContainer.getWidth()+mSupplyContainer.getWidth()
						&& mainSideDestTranslationX > mMainSideContainer.getWidth()) {
					float alpha = (mainSideDestTranslationX - mMainSideContainer.getWidth()) / mSupplyContainer.getWidth();
					mStatusBarSideView.setMaskAlpha(alpha);
                    if(!mStatusBarSideView.isMaskVisible()){
                        if(statusBarLine){
		                    mStatusBarSideView.setVisibility(View.VISIBLE);
			            }else{
		                    mMaskView.setVisibility(View.VISIBLE);
			            }
                    }
				}
			} else {
                if(mStatusBarSideView.isMaskVisible()) {
                    if (statusBarLine) {
                        mStatusBarSideView.setVisibility(View.GONE);
                    } else {
                        mMaskView.setVisibility(View.GONE);
                    }
                }
            }
            // A nested supply mask follows the same main-side fraction.
            if( mContentSideView != null
                    && mContentSideView.mMaskViewType == 2
                    && mContentSideView.mMainSideContainer.getTranslationX() > 0){
                if(mainSideDestTranslationX <= mMainSideContainer
						.getWidth()) {
					mContentSideView.mStatusBarSideView.setMaskAlpha(mainSideDestTranslationX
							/ mMainSideContainer
							.getWidth());
					if(!mContentSideView.mStatusBarSideView.isMaskVisible()){
						if(statusBarLine){
							mContentSideView.mStatusBarSideView.setVisibility(View.VISIBLE);
						} else {
							mContentSideView.mMaskView.setVisibility(View.VISIBLE);
						}
					}
				}
            }
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				startMainSideTranslationX = mMainSideContainer.getTranslationX();
				startContentTranslationX = mContentContainer.getTranslationX();
				touchDownX = event.getX();
				touchDownY = event.getY();
				followNum = 0;
				touchDownOffsetX = 0;
				mAccumulationX = 0f;
				isPrepareMainSliding = true;
				if(mIsTriad) {
					isPrepareSupplySliding = true;
				}
				getSideShowType();
				mTouchX = event.getX();
				mDraggedX = 0;
				setBeingDragged(false);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Drag start check for touches that reach this view directly; touchMoveX is
				// assigned here as a side effect.
				if (!mIsBeingDragged && Math.abs(touchMoveX = event.getX() - touchDownX) > mTouchSlop
						&& !isInAnimMove()
						&& isHorizontalMove(event)
						&& isDragAble(event)) {
					ViewParent p = getParent();
					if (p != null) {
						p.requestDisallowInterceptTouchEvent(true);
					}
					touchDownOffsetX = event.getX() - touchDownX;
					followNum = 0;
					mAccumulationX = 0;
					touchDownX = event.getX();
					touchDownY = event.getY();
					VLogUtils2.debug(TAG, "ACTION_MOVE: touchDownX:" + touchDownX + " touchDownOffsetX:" + touchDownOffsetX);
					setBeingDragged(true);
					setCurState(1);
				}
				float x = event.getX();
				float diffXTrend = x - mTouchX;
				mTouchX = x;
				mUpdateOffset = diffXTrend;
				// Catch-up smoothing: a pre-drag offset of 20 px or more is spread over 2 moves,
				// or 4 above 50 px. The first move subtracts the whole offset and each adds an
				// equal share, so with 60 px on the drag-starting move, that move contributes 15
				// and each of the next three adds 15 to the finger's own movement.
				if(Math.abs(touchDownOffsetX)>=20){
					int followTimes = Math.abs(touchDownOffsetX)>50 ? 4:2;
					followNum++;
					float avg = touchDownOffsetX/followTimes;
					if(followNum>0&&followNum<=followTimes){
						if(followNum == 1){
							mUpdateOffset -= touchDownOffsetX;
						}
						mUpdateOffset += avg;
					}
				}
				mAccumulationX += mUpdateOffset;

				// Compress mode also triggers a replay on each move, besides the 16 ms loop.
				if (mIsBeingDragged
                        && mShowType == 1) {
                    startRefresh();
                }
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (mIsBeingDragged) {
					int aLeft = (int) mMainSideContainer.getX();
					int aRight = mMainSideContainer.getWidth() + aLeft;
					int aTop = (int) mMainSideContainer.getY();
					int aBottom = mMainSideContainer.getWidth() + aTop;
					if (event.getX() > aLeft && event.getY() < aRight
							&& event.getX() > aTop && event.getY() < aBottom) {
						mStiffness = 300f;
						mDampingRadio = 0.95f;
					}
					// Velocity in px per second, capped at the scaled maximum fling velocity.
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					touchManager(mVelocityTracker.getXVelocity());
					setBeingDragged(false);
					// Fast rightward releases open (the supply side when it is already partly
					// out), fast leftward ones close; RTL mirrors the direction.
					if (mUpVelocity > MIN_VELOCITY) {
						if(!mIsRtl) {
							if(mIsTriad && mSupplyContainer.getTranslationX() > 0) {
								showSupplySide(true, mEnableSlide, true);
							} else {
								showSide(true, mEnableSlide, true);
							}
						}else{
							if(mIsTriad && mSupplyContainer.getTranslationX() < 0) {
								hideSupplySide(true, mEnableSlide, true);
							} else {
								hideSide(true, mEnableSlide, true);
							}
						}
					} else if (mUpVelocity < -MIN_VELOCITY) {
						if(!mIsRtl) {
							if(mIsTriad && mSupplyContainer.getTranslationX() > 0) {
								hideSupplySide(true, mEnableSlide, true);
							} else {
								hideSide(true, mEnableSlide, true);
							}
						}else{
							if(mIsTriad && mSupplyContainer.getTranslationX() < 0) {
								showSupplySide(true, mEnableSlide, true);
							} else {
								showSide(true, mEnableSlide, true);
							}
						}
					} else {
						// A slow release decides by position: the supply closes when less than
						// half of it is out, e.g. main 961, supply 299 and 1100 dragged gives 139
						// < 149; otherwise the main side closes below half its width, e.g. 400 <
						// 480.
						if((mIsTriad && !mIsRtl && mSupplyContainer.getTranslationX() > 0)
						|| (mIsRtl && mSupplyContainer.getTranslationX() < 0)) {
							if((mainSideDestTranslationX - mMainSideContainer.getWidth()) < (mSupplyContainer.getWidth() / 2)){
								hideSupplySide(true, mEnableSlide, true);
							}else{
								showSupplySide(true, mEnableSlide, true);
							}
						}else{
							if((int) mainSideDestTranslationX < (mMainSideContainer.getWidth() / 2)){
								hideSide(true, mEnableSlide, true);
							}else{
								showSide(true, mEnableSlide, true);
							}
						}
					}
				}
				break;
			}
		}
		return true;
	}
    /**
     * Restores the start margin of an open side to the divider plus orientation width; a hidden
     * side keeps its margin.
     */
    public void openCompress() {
    	openCompress = true;
    	if(isSideShow()) {
    		int lineWidth = 0;
			if (mMainSideLine.getVisibility() == View.VISIBLE) {
				lineWidth = getLineWidth();
			}
    		int viewWidth = lineWidth + (ORIENTATION == Configuration.ORIENTATION_LANDSCAPE ? getLandscapeSideWidth() : getPortraitSideWidth());
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
			lp.setMarginStart(viewWidth);
			mContentContainer.setLayoutParams(lp);
		}
	}
    /**
     * Starting a drag starts the replay loop and ending it stops the loop, removing any pending
     * replay; repeated calls with the same value do nothing.
     */
    public void setBeingDragged(boolean enable) {
		if(mIsBeingDragged != enable){
			VLogUtils2.debug(TAG, "setBeingDragged: from : " + mIsBeingDragged + " , to :" + enable);
			mIsBeingDragged = enable;
            if(mIsBeingDragged){
				startRefresh();
            }else{
                stopRefresh();
            }
		}
	}
	/**
	 * Besides the state change, records the state in mSaveCompressState for show type 1 while
	 * recording is on, which initSide passes to the width strategy. Calls getSideShowType, which
	 * refreshes mShowType and mMaskViewType.
	 */
	protected void setCurState(int state) {
        if (mCurrentState != state) {
            VLogUtils2.debug(TAG, "setCurState from : " + mCurrentState + " , to :" + state);
            mCurrentState = state;
        }
		if(getSideShowType() == 1 && needSaveCompressStatus){
			if(mSaveCompressState != state){
				VLogUtils2.debugIfEnabled(TAG,"setCurState "+mCurrentState+",needSaveCompressStatus "+needSaveCompressStatus);
				mSaveCompressState = state;
			}
		}
	}
    /**
     * When true, onLayout stops re-snapping an open main side; onDisplayChanged clears it on both
     * views.
     */
    public void setDisableLayout(boolean disableLayout){
        mDisableLayout = disableLayout;
		if (mContentSideView != null) {
			mContentSideView.mDisableLayout = disableLayout;
		}
	}
    /**
     * Lets callers veto edge grabs in isCanSideDrag, on the nested view too.
     */
    public void setEnableSlideOut(boolean enableSlideOut) {
        VLogUtils2.debugIfEnabled(TAG, "setEnableSlideOut:" + mEnableSlideOut + ",to:" + enableSlideOut);
		mEnableSlideOut = enableSlideOut;
		if (mContentSideView != null) {
			mContentSideView.setEnableSlideOut(enableSlideOut);
		}
	}
    public void setEnableSlipping(boolean enableSlipping) {
		VLogUtils2.debugIfEnabled(TAG, "setEnableSlipping:"+enableSlipping);
		mEnableSlipping = enableSlipping;
		if(mContentSideView != null){
			mContentSideView.setEnableSlipping(enableSlipping);
		}
	}
	public void setMaskViewClickable(boolean clickable){
		VLogUtils2.debugIfEnabled(TAG, "setMaskViewClickable:"+clickable);
		mMaskViewClikable = clickable;
	}
    public void setMaskViewOnClickListener(View.OnClickListener maskViewOnClickListener) {
    	if(this.maskViewOnClickListener != maskViewOnClickListener) {
            this.maskViewOnClickListener = maskViewOnClickListener;
            if(mContentSideView != null) {
                mContentSideView.setMaskViewOnClickListener(maskViewOnClickListener);
            }
            VLogUtils2.debug(TAG, "setMaskViewOnClickListener : "+this.maskViewOnClickListener+", to "+ maskViewOnClickListener);
        }
    }
    public void setMovingView(View v) {
        alphaView = v;
    }
    /**
     * Only forwards to the nested view; without one the call does nothing.
     */
    public void setOnSideViewListener(SideViewMarker onSideViewListener) {
		if(mContentSideView != null) {
			mContentSideView.setOnSideViewListener(onSideViewListener);
		}
	}
    /**
     * The top margin depends on device kind and ROM version, e.g. 6 dp on a non-pad device where
     * isOverSeas is false at version 16; immersive adds the system status bar height.
     */
    public void setSideBtnImmersive(boolean immersive) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mSideControlButton.getLayoutParams();
        if(!SystemPropUtils.isPad() && !VReflectionUtils.isOverSeas()){
                mlp.topMargin = DensityUtils.dpToPx(mContext,
					VRomVersionUtils.getMergedRomVersion(mContext) >= 16 ? 6 : 19);
        }else{
            if(SystemPropUtils.isPad()){
                mlp.topMargin = isPad6() ? mContext.getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_top_margin_pad_os6_0) : DensityUtils.dpToPx(mContext, 12);
            }else{
                mlp.topMargin = DensityUtils.dpToPx(mContext, VRomVersionUtils.getMergedRomVersion(mContext)>=6?6.5f:12.5f);
            }
        }
        if (immersive) {
            mlp.topMargin += RxuiAttrsUtil.getSystemDimensionPixelSize(mContext, "status_bar_height");
        }
        mSideControlButton.setLayoutParams(mlp);
    }
    /**
     * Places the button directly, overriding the immersive top margin until the next configuration
     * change.
     */
    public void setSidePosition(int startMargin, int topMargin) {
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mSideControlButton.getLayoutParams();
		lp.setMarginStart(startMargin);
		lp.topMargin = topMargin;
		mSideControlButton.setLayoutParams(lp);
	}
	/**
	 * Stored so handleMsg keeps reapplying it.
	 */
	public void setSwitchBtnVisibility(int visibility) {
		if(mSideControlButton != null) {
			switchVisible = visibility;
			mSideControlButton.setVisibility(switchVisible);
		}
	}
    private float startMainSideTranslationX;
	private float startContentTranslationX;
    /**
     * Removes any queued tick before posting one at once, so a single loop runs.
     */
    private void startRefresh() {
		mRefreshHandler.removeMessages(WHAT_UPDATE_WINDOW);
		mRefreshHandler.sendEmptyMessage(WHAT_UPDATE_WINDOW);
	}
    private void stopRefresh() {
		mRefreshHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Each tick schedules the next one 16 ms ahead before replaying, so the loop keeps going until
	 * stopRefresh removes everything.
	 */
	private class RefreshHandler extends Handler {
		public RefreshHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_UPDATE_WINDOW:
					mRefreshHandler.removeMessages(WHAT_UPDATE_WINDOW);
					mRefreshHandler.sendEmptyMessageDelayed(WHAT_UPDATE_WINDOW, WHAT_UPDATE_TIME);
					onDraggedUpdate(mAccumulationX);
					mUpdateOffset = 0;
					mAccumulationX = 0;
					break;
			}
		}
	}
    /**
     * Maps a fast positive release to spring values: factor = v / (max minus 50), stiffness 200 to
     * 320 and damping 0.9 to 0.95; e.g. max 8050 and v 4000 give factor 0.5, stiffness 260 and
     * damping 0.925.
     */
    private void springForceByFactor(float velocity) {
        mUpVelocity = (int) velocity;
        float factor = velocity /(mMaximumVelocity-MIN_VELOCITY);
        mStiffness = 200 + (320-200) * factor;
        mDampingRadio = 0.9f + (0.95f-0.9f)*factor;
        VLogUtils2.debug(TAG, "springForceByFactor mStiffness="+mStiffness+" , mDampingRadio="+mDampingRadio);
    }
    /**
     * Resets mUpVelocity, then: fast leftward releases get stiffness 300 and damping 0.95 with the
     * velocity capped at -18000; slow ones keep velocity 0 and get the softer 200 and 0.9 when the
     * main container is past half its width; fast rightward ones go through springForceByFactor.
     */
    private void touchManager(float velocity) {
        VLogUtils2.debug(TAG, "touchManager : velocity="+velocity);
		mUpVelocity = 0;
		if (velocity < -MIN_VELOCITY) {
            mStiffness = 300;
            mDampingRadio = (float) 0.95;
			mUpVelocity = (int) (Math.signum(velocity) * Math.min(18000, Math.abs(velocity)));
		} else if (velocity < MIN_VELOCITY) {
			if (mMainSideContainer.getTranslationX() > mMainSideContainer.getWidth() / 2f) {
                mStiffness = 200;
                mDampingRadio = (float) 0.9;
			} else {
                mStiffness = 300;
                mDampingRadio = (float) 0.95;
			}
		}else{
            springForceByFactor(velocity);
        }
	}
	/**
	 * Last state recorded by setCurState for show type 1, passed to the strategy as the compress
	 * state.
	 */
	protected int mSaveCompressState;
	/**
	 * From the statusBarLine attribute; true sends divider and mask changes through
	 * StatusBarSideView.
	 */
	protected boolean statusBarLine;

	/**
	 * Dock side codes returned by getCurrentDockedSide; -1 when no bounds could be read or no side
	 * wins.
	 */
	int DOCKED_INVALID = -1;

	/**
	 * Only a window docked at the bottom leaves the status bar height out of the button margin.
	 */
	private void updateSideBtnImmersiveState() {
        if(getCurrentDockedSide() == DOCKED_BOTTOM) {
            setSideBtnImmersive(false);
        }else{
            setSideBtnImmersive(true);
        }
    }
	/**
	 * Compares the gaps between the app bounds and the real display: the smaller horizontal gap
	 * wins first, then the vertical one. E.g. a 1080x2400 display with app bounds (0, 1200, 1080,
	 * 2400) has equal side gaps and a top gap of 1200 against 0, giving DOCKED_BOTTOM.
	 */
	private int getCurrentDockedSide() {
		Rect mAppBounds = getWindowBounds(mContext.getResources().getConfiguration());
		int dockSide = DOCKED_INVALID;
		if(mAppBounds == null) return dockSide;
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		display.getRealMetrics(realDisplayMetrics);
		final int realWidth = realDisplayMetrics.widthPixels;
		final int realHeight = realDisplayMetrics.heightPixels;
		final Rect displayBounds = new Rect(0, 0, realWidth, realHeight);

		if (mAppBounds.left - displayBounds.left < displayBounds.right - mAppBounds.right) {
			dockSide = DOCKED_LEFT;
		} else if (mAppBounds.left - displayBounds.left > displayBounds.right - mAppBounds.right) {
			dockSide = DOCKED_RIGHT;
		} else if(mAppBounds.top - displayBounds.top < displayBounds.bottom - mAppBounds.bottom){
				dockSide = DOCKED_TOP;
		} else if(mAppBounds.top - displayBounds.top > displayBounds.bottom - mAppBounds.bottom){
			dockSide = DOCKED_BOTTOM;
		}
		VLogUtils2.debugIfEnabled(TAG, "getCurrentDockedSide displayBounds = " + displayBounds + " ,mAppBounds = " + mAppBounds + " ,dockSide = " + dockSide);
		return dockSide;
	}
	int DOCKED_LEFT = 1;
	int DOCKED_TOP = 2;
	int DOCKED_RIGHT = 3;
	int DOCKED_BOTTOM = 4;
	/**
	 * Reads the Configuration field windowConfiguration and calls its getAppBounds by reflection,
	 * caching both handles; any exception is logged and null returned.
	 */
	private static Rect getWindowBounds(Configuration configuration) {
	    try {
            final Class configurationClass = configuration.getClass();
            if (windowConfigurationField == null) {
                windowConfigurationField = configurationClass.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            final Object windowConfiguration = windowConfigurationField.get(configuration);
            if (windowConfiguration != null) {
                Class windowConfigurationClass = windowConfiguration.getClass();
                if (getWindowingModeMethod == null) {
                    getWindowingModeMethod = windowConfigurationClass.getMethod("getAppBounds");
                }
                if (getWindowingModeMethod != null) {
                    final Rect bounds = (Rect) getWindowingModeMethod.invoke(windowConfiguration);
                    if (bounds != null) {
                        return bounds;
                    }
                    return null;
                }
            }
        }catch(Exception e){
	        VLogUtils2.error("TAG", "getWindowBoundsWidth Reflect failed : "+e.getMessage());
        }
		return null;
	}

	/**
	 * Turns compression off and clears the margin at once; later steps guarded by openCompress
	 * leave the margin alone.
	 */
	public void closeCompress(){
		openCompress = false;
		ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
		lp1.setMarginStart(0);
		mContentContainer.setLayoutParams(lp1);
	}

	/**
	 * Same, but keeps the divider width as margin while the main divider is visible.
	 */
	public void closeCompressWithLine(){
		openCompress = false;
		ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) mContentContainer.getLayoutParams();
		lp1.setMarginStart(mMainSideLine.getVisibility() == View.VISIBLE ? getLineWidth() : 0);
		mContentContainer.setLayoutParams(lp1);
	}
	protected View.OnClickListener maskViewOnClickListener;
	/**
	 * Click handler passed to StatusBarSideView; as a field initializer it already exists when
	 * init runs from the constructor.
	 */
	public View.OnClickListener maskClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			VLogUtils2.debug(TAG, "StatusBar MaskView click:" + mMaskViewClikable + "," + isEdit
					+ ", maskViewOnClickListener : " + maskViewOnClickListener);
			maskClick(v);
		}
	};
	/**
	 * Toolbar effect controller, non-null only when the coordinated toolbar flag survived isPad6
	 * in init.
	 */
	private SideViewEffectController mVToolbarDelegate;

	/**
	 * The strategy width applies only with params from initSide and a device info present; the
	 * portrait lookup below does not require the device info.
	 */
	private int getLandscapeSideWidth(){
		if(getInitSideParam()!=null
				&& initSideStrategy != null
				&& currentDeviceInfo!=null){
			return initSideStrategy.getSideWidth(this, currentDeviceInfo, getInitSideParam());
		}
		return landscapeSideWidth;
	}

	/**
	 * Registered in init only for the coordinated toolbar; when the content fragment's view is
	 * created, the controller gets its background drawable.
	 */
	FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks(){

		@Override
		public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
			super.onFragmentViewCreated(fm, f, v, savedInstanceState);
			if(mContentFragment == f){
				mVToolbarDelegate.setBackground(mContext.getResources().getDrawable(R.drawable.ic_side_switch));
			}
		}

		@Override
		public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
			super.onFragmentViewDestroyed(fm, f);
		}

		@Override
		public void onFragmentResumed(FragmentManager fm, Fragment f) {
			super.onFragmentResumed(fm, f);
		}
	};

	/**
	 * These getters return the unfold variant on foldable_unfold devices and the base value
	 * otherwise, including when no device info is present.
	 */
	private int getPortraitMaskViewType(){
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
			return unfoldPortraitMaskViewType;
		} else {
			return portraitMaskViewType;
		}
	}
	private int getLandscapeMaskViewType(){
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
			return unfoldLandscapeMaskViewType;
		} else {
			return landscapeMaskViewType;
		}
	}
	private int getPortraitSideWidth(){
        if(getInitSideParam() != null && initSideStrategy != null){
            return initSideStrategy.getSideWidth(this, currentDeviceInfo, getInitSideParam());
        }
		return portraitSideWidth;
	}
	private int getPortraitContentState(){
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
			return mUnfoldPortraitContentState;
		} else {
			return mPortraitContentState;
		}
	}
	private int getLandscapeContentState(){
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
			return mUnfoldLandscapeContentState;
		} else {
			return mLandscapeContentState;
		}
	}
	private int getSlideModel(){
		if(currentDeviceInfo != null && TextUtils.equals(currentDeviceInfo.getDeviceType(), "foldable_unfold")) {
			return unfoldSlideModel;
		} else {
			return slideModel;
		}
	}
	/**
	 * Supply width plus its visible divider, or the whole view width for show type 2, with the
	 * same one-pixel rule as getMainSideWidth.
	 */
	private int getSupplySideNowWidth(){
		int viewWidth = 0;
		if(getSideShowType() == 2){
			viewWidth = getWidth();//全屏
		}else{
			viewWidth = getSupplySideWidth() + ((mSupplySideLine.getVisibility() == View.VISIBLE ? getLineWidth() : 0));
		}
        int mainWidth = mSupplyContainer.getWidth();
        return mainWidth > 0 && Math.abs(viewWidth-mainWidth) == 1 ? mainWidth : (viewWidth-1);
	}

	protected float toggleTranDistance;
	private boolean mFoldableTranslation = false;

	/**
	 * Both need the enableSlide flag passed by the caller and a supply fragment.
	 */
	public boolean canHideSupplySide(boolean isSupplySideSupport) {
		if(!isSupplySideSupport){
			VLogUtils2.warn(TAG, "canHideSupplySide you need enableSlide!");
			return false;
		}
		if(!mIsTriad){
			VLogUtils2.warn(TAG, "canHideSupplySide you need add supplyFragment!");
			return false;
		}
		return true;
	}

	public boolean canShowSupplySide(boolean isSupplySideSupport) {
		if(!isSupplySideSupport){
			VLogUtils2.warn(TAG, "canShowSupplySide you need enableSlide!");
			return false;
		}
		if(!mIsTriad){
			VLogUtils2.warn(TAG, "canShowSupplySide you need add supplyFragment!");
			return false;
		}
		return true;
	}


    /**
     * Runs only with content and a side fragment. It refreshes the device info, notes a
     * responsive-state change within portrait, stores rotation and state, builds InitSideParams,
     * sizes the panels and asks the strategy for the start state: 0 hide, 1 show, 2 show supply, 3
     * hide supply, anything else hide, all without animation.
     */
    protected void initSide(DeviceInfo2 deviceInfo){
        if(mContentFragment != null || mContentContainer.getChildCount() > 0) {
            if(mSideFragment != null) {
                boolean stateChanged = false;
				if(deviceInfo == null) {
					currentDeviceInfo = getDeviceInfo(getContext());
				} else {
					currentDeviceInfo = deviceInfo;
				}
                // A change counts only once a first state was stored (non-zero) and the rotation
                // stayed portrait.
                if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT
						&& currentDeviceInfo.getRotation() == ORIENTATION
						&& (currentDeviceInfo.getResponsiveState() != mResponsiveState && mResponsiveState != 0)) {//多分屏切换
					stateChanged = true;
                }
                ORIENTATION = currentDeviceInfo.getRotation();
                mResponsiveState = currentDeviceInfo.getResponsiveState();
                int showType = getSideShowType();
                VLogUtils2.debug(TAG, "initSide deviceInfo:"+currentDeviceInfo.toString()
                +",stateChanged:"+stateChanged+","+mEnableSlide+","+isEdit+","+showType+"ORIENTATION="+ORIENTATION);
				if(initSideStrategy != null){
					initSideParam = new InitSideParams()
							.setShowType(showType)
							.setEnableSlide(mEnableSlide)
							.setEdit(isEdit)
							.setMultStateChanged(stateChanged)
							.setCompressState(mSaveCompressState)
							.setLastState(mCurrentState)
							.setPhoneSupplySideWidthProp(phoneSupplySideWidthProp)
							.setPortraitSideWidth(portraitSideWidth)
							.setLandscapeSideWidth(landscapeSideWidth);
					// In content-side mode the params are flagged as triad and supply.
					if(mIsContentSideView && mContentSideView != null) {
						initSideParam.setTriad(true);
						initSideParam.setSupply(true);
					}
					updateSideWidth(ORIENTATION, showType, initSideParam);
					int lastEffect = initSideStrategy.resolveShowState(this, currentDeviceInfo, initSideParam);
					VLogUtils2.debug(TAG, "initSide initState:" + lastEffect+",initSideParam:"+initSideParam.toString());
					switch (lastEffect) {
						case 0:
							hideSide(false, true);
							break;
						case 1:
							showSide(false, true);
							break;
						case 2:
							showSupplySide(false, true);
							break;
						case 3:
							hideSupplySide(false, true);
							break;
						default:
							hideSide(false, true);
							break;
					}
				}
            }
        }
	}

	/**
	 * In content-side mode the first fragment goes to the nested view and the second fills this
	 * view's main side, so mIsTriad is false; otherwise the first fills the main side and a
	 * non-null second fills the supply side, setting mIsTriad. Fields are assigned before the null
	 * checks, so a missing manager or side fragment still leaves them set.
	 */
	private void updateSideFragment(Fragment sideFragment, Fragment supplyFragment, boolean reInit) {
		if(mIsContentSideView) {
			addContentSideFragment(sideFragment, reInit);
			mSideFragment = supplyFragment;
			if (mFragmentManager == null) {
				VLogUtils2.warn(TAG, "updateSideFragment mFragmentManager is null!");
				return;
			}
			if (mSideFragment == null) {
				VLogUtils2.warn(TAG, "updateSideFragment mSideFragment is null!");
				return;
			}
			// Committed allowing state loss, so the replace still runs after the activity state
			// was saved but can be lost on restore.
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.replace(R.id.main_side, mSideFragment);
			transaction.commitAllowingStateLoss();
			mIsTriad = false;
		} else {
			mSideFragment = sideFragment;
			mSupplyFragment = supplyFragment;
			if (mFragmentManager == null) {
				VLogUtils2.warn(TAG, "updateSideFragment mFragmentManager is null!");
				return;
			}
			if (mSideFragment == null) {
				VLogUtils2.warn(TAG, "updateSideFragment mSideFragment is null!");
				return;
			}
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.replace(R.id.main_side, mSideFragment);
			transaction.commitAllowingStateLoss();
			if (mSupplyFragment != null) {
				mIsTriad = true;
				FragmentTransaction supplyTransaction = mFragmentManager.beginTransaction();
				supplyTransaction.replace(R.id.supply_side, mSupplyFragment);
				supplyTransaction.commitAllowingStateLoss();
			} else {
				mIsTriad = false;
			}
		}

		VLogUtils2.debug(TAG, "updateSideFragment mIsTriad is "+mIsTriad+" , mIsContentSideView : "+mIsContentSideView+" , fragment : "+sideFragment+" , supplyFragment : "+supplyFragment);
	}
	/**
	 * reInit goes through the nested addSideFragment, which re-runs its layout; otherwise only its
	 * updateSideFragment is called.
	 */
	protected void addContentSideFragment(Fragment fragment, boolean reInit) {
			if(mContentSideView != null) {
				if(reInit) {
					mContentSideView.addSideFragment(fragment, null);
				} else {
					mContentSideView.updateSideFragment(fragment, null);
				}
			}
	}

}
