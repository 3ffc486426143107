/*
 * Hosts a two-pane layout (main pane plus content pane) that is shown or collapsed when the
 * display changes, according to the holder's response strategy for the current device info. It
 * tracks three flags: edit mode, full mode and main full mode. Each flag changes only through an
 * update helper that reports whether the value really changed, so repeated calls do nothing.
 * `initView` must run `init` first, because it builds the holder and the stack. Most methods
 * null-check the holder and otherwise do nothing. Dragging the divider is split three ways: touch
 * events record the finger offset, a main-looper handler pushes that offset to the holder on a
 * timer, and after release the handler eases an out-of-range divider back in five steps.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.vivo.responsivecore.DisplayManager2;
import com.vivo.rxui.view.base.BaseView;
import com.vivo.rxui.view.sideview.SideView;
import app.util2.SpUtils;
import app.util2.VLogUtils2;
import ui.ContentViewCallback;
import ui.IndexCallback;
import ui.PanelCallback;
import ui.RecordViewBridge;
import ui.SplitDragListener;
import ui.SplitViewCallback;

import java.util.Arrays;

public class SplitView extends BaseView implements SplitViewCallback {
    private final String TAG;

    /**
     * Read by `doSplitHide`: when true, collapsing the split also leaves edit mode. The change is
     * logged only when the value actually differs.
     */
    public void setSplitHideExitEdit(boolean splitHideExitEdit) {
        if (this.splitHideExitEdit != splitHideExitEdit) {
            VLogUtils2.debug(TAG, "setSplitHideExitEdit from : " + this.splitHideExitEdit + " , to : " + splitHideExitEdit);
            this.splitHideExitEdit = splitHideExitEdit;
        }
    }

    /**
     * The handler uses literal values equal to these constants: 0 and 1 as message codes, 24 ms
     * between reset steps and 5 reset steps. `WHAT_UPDATE_TIME` (16 ms) delays the first tick of
     * each loop, and `WHAT_UPDATE_TIME_SLOW` is the default repeat interval for the drag loop.
     */
    private static final int MAX_RESET_TIME = 5;
    private static final int WHAT_RESET_TIME = 24;
    private static final int WHAT_RESET_WINDOW = 1;
    private static final int WHAT_UPDATE_TIME = 16;
    private static final int WHAT_UPDATE_TIME_SLOW = 33;
    private static final int WHAT_UPDATE_WINDOW = 0;

    /**
     * True while both panes are shown. Only `updateSplitState` writes it, from `init` and
     * `onDisplayUpdate`.
     */
    private boolean mSplitState;
    /**
     * 0 means no edit mode, 1 means the main pane is being edited and 2 means the content pane is,
     * matching the codes accepted by `enterEditMode`.
     */
    private int mEditMode;
    private boolean mFullMode;
    private boolean mMainFullMode;

    /**
     * When false, `onKeyDown` passes the back key straight to the superclass without trying the
     * back chain in `doKeyEvent`.
     */
    private boolean mBack;
    private boolean splitHideExitEdit;
    /**
     * When true, every configuration change also requests a new layout.
     */
    private boolean mRequestLayout;
    private SplitDragListener mOnSplitDragListener;
    private RefreshHandler mRefreshHandler;
    private PanelCallback onSplitViewListener;
    /**
     * Finger x at the ACTION_DOWN that started a divider drag; `dragDiff` is measured from it.
     */
    private float touchDownX;
    /**
     * Current finger x minus `touchDownX`, written on each move. The handler reads it on each drag
     * tick, so the holder always receives the total offset since touch-down.
     */
    private float dragDiff;
    /**
     * Milliseconds between drag ticks after the first one. It starts at 33 and can be changed with
     * `setDragUpdateTime`.
     */
    private int dragUpdateTime;
    /**
     * Total distance the snap-back animation must move the divider, taken from the holder when a
     * drag ends out of range.
     */
    private int resetOffset;
    /**
     * Snap-back step counter. Values 0 to 4 let the reset loop run; 5 stops it, which is why
     * touch-down sets it to 5.
     */
    private int resetTime;

    /**
     * Optional outer container. It matters only when it is a `SideView`, whose open side panels
     * then take priority for the back key and block long screenshots. Only the three-argument
     * constructor sets it.
     */
    private View mRootContainer;

    public SplitView(Context context) {
        super(context);
        TAG = "SplitView";
        this.mEditMode = 0;
        this.mBack = true;
        this.splitHideExitEdit = true;
        this.mRequestLayout = false;
        this.resetOffset = 0;
        this.resetTime = 0;
        // The handler is bound to the main looper, so drag ticks and reset steps run on the UI
        // thread, where the holder's views can be touched.
        this.mRefreshHandler = new RefreshHandler(Looper.getMainLooper());
        this.dragUpdateTime = WHAT_UPDATE_TIME_SLOW;
    }

    public SplitView(Context context, AttributeSet attrs){
        super(context, attrs);
        TAG = "SplitView";
        this.mEditMode = 0;
        this.mBack = true;
        this.splitHideExitEdit = true;
        this.mRequestLayout = false;
        this.resetOffset = 0;
        this.resetTime = 0;
        this.mRefreshHandler = new RefreshHandler(Looper.getMainLooper());
        this.dragUpdateTime = WHAT_UPDATE_TIME_SLOW;
    }

    /**
     * Same defaults as the other constructors, and also records the root container that the
     * back-key and screenshot checks look at.
     */
    public SplitView(Context context, AttributeSet attrs, View root) {
        super(context, attrs);
        TAG = "SplitView";
        this.mEditMode = 0;
        this.mBack = true;
        this.splitHideExitEdit = true;
        this.mRequestLayout = false;
        this.resetOffset = 0;
        this.resetTime = 0;
        this.mRefreshHandler = new RefreshHandler(Looper.getMainLooper());
        this.dragUpdateTime = WHAT_UPDATE_TIME_SLOW;
        this.mRootContainer = root;
    }

    public SplitView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TAG = "SplitView";
        this.mEditMode = 0;
        this.mBack = true;
        this.splitHideExitEdit = true;
        this.mRequestLayout = false;
        this.resetOffset = 0;
        this.resetTime = 0;
        this.mRefreshHandler = new RefreshHandler(Looper.getMainLooper());
        this.dragUpdateTime = WHAT_UPDATE_TIME_SLOW;
    }

    public SplitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "SplitView";
        this.mEditMode = 0;
        this.mBack = true;
        this.splitHideExitEdit = true;
        this.mRequestLayout = false;
        this.resetOffset = 0;
        this.resetTime = 0;
        this.mRefreshHandler = new RefreshHandler(Looper.getMainLooper());
        this.dragUpdateTime = WHAT_UPDATE_TIME_SLOW;
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        init(context, attrs);
    }

    protected Object getFragmentManager() {
        return null;
    }

    /**
     * The holder must exist before `isSplitNeedShow` can answer, so it is created first. The split
     * flag is then set from the device info, and the stack is created already knowing that state.
     * `updateSplitState`'s result is ignored here, so `doSplitShow` does not run at startup; the
     * holder gets the state through `applySplitState` instead. A tap on the edit mask leaves edit
     * mode.
     */
    private void init(Context context, AttributeSet attrs) {
        VLogUtils2.debugIfEnabled(TAG, "init");
        this.mBaseViewHolder = new SplitViewHolder(context, this, attrs);
        this.mDeviceInfo = getDeviceInfo(getContext());
        boolean needShow = isSplitNeedShow();
        updateSplitState(needShow);
        VLogUtils2.debugIfEnabled(TAG, "init mSplitState:" + this.mSplitState);
        this.mBaseStack = BaseSplitStack.createBaseSplitStack(context, getFragmentManager(), this, this.mSplitState);
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().applySplitState(this.mSplitState);
            getSplitViewHolder().setMaskClickListener(new OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    SplitView.this.exitEditMode();
                }
            });
            // Focus index changes from the holder are forwarded to whatever listener is set when
            // they happen, not when this callback was created.
            getSplitViewHolder().setFocusListener(new IndexCallback() {
                @Override // ui.IndexCallback
                public void onIndexChanged(int index) {
                    if (SplitView.this.onSplitViewListener != null) {
                        SplitView.this.onSplitViewListener.onIndexChanged(index);
                    }
                }
            });
        }
        // The view takes focus, including in touch mode, so that `onKeyDown` receives the back
        // key.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();
        // `onOpen` fires only if a listener was already set before `init` ran.
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onOpen();
        }
    }

    /**
     * Returns null when the stack does not implement `RecordViewBridge`.
     */
    public RecordViewBridge getISplitStack() {
        if ((this.mBaseStack instanceof RecordViewBridge)) {
            return (RecordViewBridge) this.mBaseStack;
        }
        return null;
    }

    private BaseSplitStack getBaseSplitStack() {
        if ((this.mBaseStack instanceof BaseSplitStack)) {
            return (BaseSplitStack) this.mBaseStack;
        }
        return null;
    }

    public SplitViewHolder getSplitViewHolder() {
        if (this.mBaseViewHolder instanceof SplitViewHolder) {
            return (SplitViewHolder) this.mBaseViewHolder;
        }
        return null;
    }

    public void setSupportBackContent(boolean back) {
        VLogUtils2.debug(TAG, "setSupportBackContent back :" + back);
        this.mBack = back;
    }

    public void setEmptyContentView(View view) {
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().setContentView(view, null);
        }
    }

    public void setEmptyContentView(View view, ContentViewCallback viewCallback) {
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().setContentView(view, viewCallback);
        }
    }

    /**
     * Code 1 edits the main pane and 2 the content pane; any other code is logged and ignored.
     * Transitions animate only while the split is showing.
     */
    public void enterEditMode(int editMode) {
        if (editMode != 1) {
            if (editMode != 2) {
                VLogUtils2.debugIfEnabled(TAG, "enterEditMode editMode : " + editMode + ", not support");
            } else {
                enterEditContent(this.mSplitState);
            }
        } else {
            enterEditMain(this.mSplitState);
        }
    }

    public void exitEditMode() {
        exitEditMode(this.mSplitState);
    }

    /**
     * The previous mode is saved before `updateEditMode(0)` clears it, because it decides which
     * pane's edit visuals to remove and is what `onPageSelected` reports. Does nothing if edit
     * mode is already 0.
     */
    private void exitEditMode(boolean isAnim) {
        int lastMode = this.mEditMode;
        if (updateEditMode(0)) {
            if (lastMode == 1) {
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().exitEditMain(isAnim);
                }
            } else if (lastMode != 2) {
                VLogUtils2.debugIfEnabled(TAG, "enterEditMode exitEditMode : " + lastMode + ", not support");
            } else if (getSplitViewHolder() != null) {
                getSplitViewHolder().exitEditContent(isAnim);
            }
            if (this.onSplitViewListener != null) {
                this.onSplitViewListener.onPageSelected(lastMode);
            }
        }
    }

    /**
     * Switching straight from content edit (2) to main edit first closes the content edit visuals.
     * The mode, the focus type and the `onSwitch` callback change even while the split is hidden;
     * only the holder's visuals are skipped then, and `checkEditShow` applies them later.
     */
    private void enterEditMain(boolean isAnim) {
        int lastMode = this.mEditMode;
        if (updateEditMode(1)) {
            if (getBaseSplitStack() != null) {
                getBaseSplitStack().setFocusType(1);
            }
            if (lastMode == 2) {
                VLogUtils2.debugIfEnabled(TAG, "enterEditMain auto exit contont");
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().exitEditContent(isAnim);
                }
            }
            if (getSplitViewHolder() != null) {
                if (this.mSplitState) {
                    getSplitViewHolder().enterEditMain(isAnim);
                } else {
                    VLogUtils2.debug(TAG, "enterEditMain no show view");
                }
            }
            if (this.onSplitViewListener != null) {
                this.onSplitViewListener.onSwitch(1);
            }
        }
    }

    /**
     * Mirror of `enterEditMain` for the content pane: it closes main edit visuals when coming from
     * mode 1, sets focus type 2 and reports `onSwitch(2)`.
     */
    private void enterEditContent(boolean isAnim) {
        int lastMode = this.mEditMode;
        if (updateEditMode(2)) {
            if (getBaseSplitStack() != null) {
                getBaseSplitStack().setFocusType(2);
            }
            if (lastMode == 1) {
                VLogUtils2.debugIfEnabled(TAG, "enterEditMain auto exit main");
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().exitEditMain(isAnim);
                }
            }
            if (getSplitViewHolder() != null) {
                if (this.mSplitState) {
                    getSplitViewHolder().enterEditContent(isAnim);
                } else {
                    VLogUtils2.debug(TAG, "enterEditContent no show view");
                }
            }
            if (this.onSplitViewListener != null) {
                this.onSplitViewListener.onSwitch(2);
            }
        }
    }

    public void enterFullMode() {
        enterFullMode(true);
    }

    /**
     * The public exit applies only while the split is showing. The overload
     * `exitFullMode(boolean)` has no such check.
     */
    public void exitFullMode() {
        if (this.mSplitState) {
            exitFullMode(true);
        }
    }

    /**
     * Applies stack flag 1 as false before entering. The animation runs only when the split is
     * showing.
     */
    public void enterMainFullMode(Interpolator interpolator, int maxWidth) {
        VLogUtils2.debug(TAG, "enterMainFullMode");
        getISplitStack().applyFlag(1, false);
        enterMainFullMode(this.mSplitState, interpolator, maxWidth);
    }

    public void exitMainFullMode(Interpolator interpolator, int minDuration) {
        exitMainFullMode(this.mSplitState, interpolator, minDuration);
    }

    /**
     * Non-animated toggle. It is ignored while the split is hidden, when there is no holder, or
     * while a full-mode animation is still running.
     */
    public void setFullMode(boolean fullMode) {
        VLogUtils2.debug(TAG, "setFullMode fullMode : " + fullMode + ", mSplitState:" + this.mSplitState);
        if (!this.mSplitState || getSplitViewHolder() == null || getSplitViewHolder().isFullModeAnimating()) {
            return;
        }
        if (fullMode) {
            enterFullMode(false);
        } else {
            exitFullMode(false);
        }
    }

    /**
     * Unlike `setFullMode`, this works regardless of split state. It passes a null interpolator
     * and -1 for the width or duration argument.
     */
    public void setMainFullMode(boolean fullMode) {
        VLogUtils2.debug(TAG, "setMainFullMode fullMode : " + fullMode + ", mSplitState:" + this.mSplitState);
        if (getSplitViewHolder() == null || getSplitViewHolder().isFullModeAnimating()) {
            return;
        }
        if (fullMode) {
            enterMainFullMode(false, null, -1);
        } else {
            exitMainFullMode(false, null, -1);
        }
    }

    public boolean isFullMode() {
        return this.mFullMode;
    }

    public boolean isMainFullMode() {
        return this.mMainFullMode;
    }

    /**
     * `updateFullMode` is tested last, so the flag flips only when the holder is present and idle
     * and the transition will really run. Entering reports `onClose`.
     */
    private void enterFullMode(boolean isAnim) {
        if (!this.mSplitState || getSplitViewHolder() == null || getSplitViewHolder().isFullModeAnimating() || !updateFullMode(true)) {
            return;
        }
        getSplitViewHolder().enterFullMode(isAnim);
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onClose();
        }
    }

    /**
     * Same guard order as `enterFullMode`, without the split-state check. Success is reported as
     * `onBack`.
     */
    private void enterMainFullMode(boolean isAnim, Interpolator interpolator, int maxWidth) {
        if (getSplitViewHolder() == null || getSplitViewHolder().isFullModeAnimating() || !updateMainFullMode(true)) {
            return;
        }
        getSplitViewHolder().enterMainFullMode(isAnim, interpolator, maxWidth);
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onBack();
        }
    }

    /**
     * Has no split-state check, so `doSplitHide` can clear full mode while collapsing. Reports
     * `onReset`.
     */
    public void exitFullMode(boolean isAnim) {
        if (getSplitViewHolder() == null || getSplitViewHolder().isFullModeAnimating() || !updateFullMode(false)) {
            return;
        }
        getSplitViewHolder().exitFullMode(isAnim);
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onReset();
        }
    }

    /**
     * Reports `onShow` when main full mode actually ends.
     */
    public void exitMainFullMode(boolean isAnim, Interpolator interpolator, int minDuration) {
        if (getSplitViewHolder() == null || getSplitViewHolder().isFullModeAnimating() || !updateMainFullMode(false)) {
            return;
        }
        getSplitViewHolder().exitMainFullMode(isAnim, interpolator, minDuration);
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onShow();
        }
    }

    /**
     * True only when there is a holder, no side panel of a `SideView` root is open, and the holder
     * says the split is on screen.
     */
    public boolean isSplitLongScreenShots() {
        return (getSplitViewHolder() == null || isRootContainerShow() || !getSplitViewHolder().isSplitShowing()) ? false : true;
    }

    public boolean isSplitShow() {
        return this.mSplitState;
    }

    public int getMainWidth() {
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getMainWidth();
        }
        return 0;
    }

    public boolean isEditMode() {
        return this.mEditMode != 0;
    }

    public Rect getSplitMainRectInWindow() {
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getSplitMainRectInWindow();
        }
        return null;
    }

    public Rect getSplitContentRectInWindow() {
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getSplitContentRectInWindow();
        }
        return null;
    }

    public Rect getSplitLineRectInWindow() {
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getStatusBarSplitRect();
        }
        return null;
    }

    public void resetMainMove() {
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().resetMainMove();
        }
    }

    /**
     * The listener hears `onMove` only when the holder reports that the move was applied.
     */
    public void onMainMove(float x, float y, int maxHeight) {
        if (getSplitViewHolder() != null && getSplitViewHolder().onMainMove(x, y, maxHeight)) {
            if (this.onSplitViewListener != null) {
                this.onSplitViewListener.onMove(x, y, maxHeight);
            }
        }
    }

    public void setEditMaskParam(boolean isMain, boolean isEditMask) {
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().setEditMaskParam(isMain, isEditMask);
        }
    }

    /**
     * The argument is the target mode. Returns true and stores it only when it differs from the
     * current mode; every enter and exit path depends on this to ignore repeated requests.
     */
    private boolean updateEditMode(int lastMode) {
        VLogUtils2.debug(TAG, "updateEditMode from :" + this.mEditMode + ", to " + lastMode);
        if (this.mEditMode != lastMode) {
            this.mEditMode = lastMode;
            return true;
        }
        return false;
    }

    /**
     * Returns false without writing when the state is unchanged, which lets `onDisplayUpdate` tell
     * a real show or hide apart from a plain re-measure.
     */
    private boolean updateSplitState(boolean state) {
        VLogUtils2.debug(TAG, "updateSplitState from :" + this.mSplitState + ", to " + state);
        if (this.mSplitState == state) {
            return false;
        }
        this.mSplitState = state;
        return true;
    }

    private boolean updateFullMode(boolean fullMode) {
        VLogUtils2.debug(TAG, "updateFullMode from :" + this.mFullMode + ", to " + fullMode);
        if (this.mFullMode == fullMode) {
            return false;
        }
        this.mFullMode = fullMode;
        return true;
    }

    private boolean updateMainFullMode(boolean fullMode) {
        VLogUtils2.debug(TAG, "updateMainFullMode from :" + this.mMainFullMode + ", to " + fullMode);
        if (this.mMainFullMode == fullMode) {
            return false;
        }
        this.mMainFullMode = fullMode;
        return true;
    }

    /**
     * Re-applies the current edit visuals, without animation, once the split becomes visible. This
     * is needed because the enter paths skip the holder while the split is hidden.
     */
    private void checkEditShow() {
        VLogUtils2.debug(TAG, "checkEditShow mEditMode :" + this.mEditMode);
        int editMode = this.mEditMode;
        if (editMode == 1) {
            if (getSplitViewHolder() != null) {
                getSplitViewHolder().enterEditMain(false);
            }
        } else if (editMode == 2 && getSplitViewHolder() != null) {
            getSplitViewHolder().enterEditContent(false);
        }
    }

    /**
     * Removes edit visuals without animation while keeping `mEditMode`. When `splitHideExitEdit`
     * is true, the mode is already 0 by this point and nothing happens; otherwise the kept mode
     * lets `checkEditShow` restore the visuals on the next show.
     */
    private void checkEditHide() {
        VLogUtils2.debug(TAG, "checkEditHide mEditMode :" + this.mEditMode);
        int editMode = this.mEditMode;
        if (editMode == 1) {
            if (getSplitViewHolder() != null) {
                getSplitViewHolder().exitEditMain(false);
            }
        } else if (editMode == 2 && getSplitViewHolder() != null) {
            getSplitViewHolder().exitEditContent(false);
        }
    }

    /**
     * While the split shows in main full mode, stretches the content layout to the view's full
     * width so it matches the new state.
     */
    private void checkMainFullMode() {
        if (!isSplitShow() || !isMainFullMode() || getSplitViewHolder() == null) {
            return;
        }
        int superWidth = getWidth();
        VLogUtils2.debug(TAG, "checkMainFullMode mMainFullMode : " + this.mMainFullMode + " , getWidth() : " + superWidth);
        getSplitViewHolder().layoutContentWidth(superWidth, false);
    }

    /**
     * Order: the holder shows the split, then edit visuals and main full mode are restored, then
     * the stack and the listener (`onStart2`) are notified.
     */
    private void doSplitShow() {
        VLogUtils2.debugIfEnabled(TAG, "doSplitShow");
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().doSplitShow();
        }
        checkEditShow();
        checkMainFullMode();
        if ((getISplitStack() instanceof BaseSplitStack)) {
            ((BaseSplitStack) getISplitStack()).onSplitShow();
        }
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onStart2();
        }
    }

    /**
     * Edit mode (optional), full mode and the main-pane move are all cleared before the holder
     * hides, so none of them survive in single-pane layout. The stack and the listener (`onEnd`)
     * are told last.
     */
    private void doSplitHide() {
        VLogUtils2.debugIfEnabled(TAG, "doSplitHide");
        if (this.splitHideExitEdit) {
            exitEditMode(false);
        }
        exitFullMode(false);
        resetMainMove();
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().doSplitHide();
        }
        checkEditHide();
        if ((getISplitStack() instanceof BaseSplitStack)) {
            ((BaseSplitStack) getISplitStack()).onSplitHide();
        }
        if (this.onSplitViewListener != null) {
            this.onSplitViewListener.onEnd();
        }
    }

    /**
     * Recomputes whether the split should show. On a change it runs the full show or hide
     * sequence. With no change and the split showing, the holder only rechecks its width
     * parameters.
     */
    @Override
    public void onDisplayUpdate() {
        super.onDisplayUpdate();
        boolean needShow = isSplitNeedShow();
        VLogUtils2.debugIfEnabled(TAG, "onDisplayUpdate splitState :" + needShow);
        if (updateSplitState(needShow)) {
            if (needShow) {
                doSplitShow();
            } else {
                doSplitHide();
            }
        } else if (isSplitShow() && getSplitViewHolder() != null) {
            getSplitViewHolder().checkLayoutWidthParam();
        }
    }

    /**
     * Returns false when there is no device info or holder, which keeps the layout single-pane.
     */
    private boolean isSplitNeedShow() {
        if (this.mDeviceInfo == null || getSplitViewHolder() == null) {
            return false;
        }
        return getSplitViewHolder().checkResponseStrategy(this.mDeviceInfo);
    }

    /**
     * Running holder animations are cancelled on any configuration change, so they do not finish
     * against the old size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().cancelAnimations();
        }
        if (this.mRequestLayout) {
            requestLayout();
        }
    }

    /**
     * After each layout the holder gets the new width. `onResize` fires only when the holder
     * reports that the content width changed, and it carries both the total width and the main
     * width.
     */
    @Override // android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getSplitViewHolder() != null) {
            int superWidth = getWidth();
            if (getSplitViewHolder().updateContentWidth(superWidth) && this.onSplitViewListener != null) {
                this.onSplitViewListener.onResize(superWidth, getSplitViewHolder().getMainWidth());
            }
            getSplitViewHolder().addStatusBarView(this);
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * `& 255` masks out the action code, and 0 is ACTION_DOWN. A down on the drag line records the
     * start x and sets `resetTime` to 5, which keeps any reset step from moving the line. It then
     * enters drag, clears `dragDiff` and starts the drag loop. Returning true makes the rest of
     * the gesture come to `onTouchEvent`.
     */
    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if ((event.getAction() & 255) == 0 && getSplitViewHolder() != null && isDownDrag(event)) {
            this.touchDownX = event.getX();
            this.resetOffset = 0;
            this.resetTime = 5;
            getSplitViewHolder().enterDrag2();
            this.dragDiff = 0.0f;
            startRefresh();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Action 1 is UP, 3 is CANCEL and 2 is MOVE. Each branch consumes the event while the holder
     * is dragging.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & 255) {
            case 0:
            default:
                return getSplitViewHolder().isDragging() || super.onTouchEvent(event);
            case 1:
            case 3:
                if (getSplitViewHolder().isDragging()) {
                    // `stopRefresh` clears every pending message, so it must run before
                    // `startResetRefresh`; in the other order the new reset step would be removed
                    // at once.
                    stopRefresh();
                    // When the released proportion is outside the allowed range, the holder gives
                    // the offset back to the limit. `resetTime` 0 lets the five-step snap-back
                    // begin.
                    if (getSplitViewHolder().isProportionOutOfRange(getSplitViewHolder().getSplitProportion2())) {
                        this.resetOffset = getSplitViewHolder().getDragOffsetToLimit();
                        this.resetTime = 0;
                        startResetRefresh();
                    }
                    getSplitViewHolder().exitDrag2();
                    // The clamped proportion is saved to preferences only when the holder asks for
                    // drags to be recorded.
                    if (getSplitViewHolder() != null && getSplitViewHolder().isRecordDrag()) {
                        SpUtils.putPreference("key_rxui_splitview_proportion", getSplitViewHolder().getClampedSplitProportion(), getContext());
                    }
                }
                return getSplitViewHolder().isDragging() || super.onTouchEvent(event);
            case 2:
                if (getSplitViewHolder().isDragging()) {
                    // Only the offset is stored here; the holder is updated by the next drag tick.
                    this.dragDiff = event.getX() - this.touchDownX;
                }
                return getSplitViewHolder().isDragging() || super.onTouchEvent(event);
        }
    }

    /**
     * Key code 4 is back. Handlers are tried in priority order and the first match consumes the
     * key: an open `SideView` panel; edit mode whose mask is visible; an inactive stack, which is
     * refreshed; full mode while the split shows; and, in single-pane layout, a stack view state
     * other than 0 or 1, which goes back to the main pane. Returns false when none apply.
     */
    public boolean doKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == 4) {
            if (isRootContainerBack()) {
                VLogUtils2.debug(TAG, "onKeyDown rootContainer Back First");
                return doRootContainerKeyEvent(keyCode, event);
            } else if (isEditModeBack()) {
                exitEditMode();
                return true;
            } else if (getISplitStack() != null && !getISplitStack().isActive()) {
                VLogUtils2.debug(TAG, "onKeyDown popBackStack");
                getISplitStack().refresh();
                return true;
            } else if (this.mSplitState && getISplitStack() != null && getISplitStack().isActive() && isFullMode()) {
                VLogUtils2.debug(TAG, "onKeyDown exitFullMode");
                exitFullMode();
                return true;
            } else if (!this.mSplitState && getISplitStack() != null && getISplitStack().isActive() && getBaseSplitStack() != null && getBaseSplitStack().getViewState() != 1 && getBaseSplitStack().getViewState() != 0) {
                VLogUtils2.debug(TAG, "onKeyDown backToMainShow");
                getBaseSplitStack().backToMainShow();
                return true;
            } else {
                VLogUtils2.debug(TAG, "doKeyEvent back return !");
                return false;
            }
        }
        return false;
    }

    /**
     * The back key is consumed only when back handling is enabled and `doKeyEvent` handled it; all
     * other keys go to the superclass.
     */
    @Override // android.view.View, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VLogUtils2.debugIfEnabled(TAG, "onKeyDown:" + keyCode + ",mBack:" + this.mBack);
        if (event.getKeyCode() != 4 || !this.mBack || !doKeyEvent(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Called on each drag tick with the total offset since touch-down, not the change since the
     * last tick.
     */
    private void onDraggedUpdate(float diff) {
        getSplitViewHolder().onSplitDrag(diff);
    }

    /**
     * In a freeform window the hit test uses window coordinates, the view's window location plus
     * the event's local x and y. Otherwise it uses raw screen coordinates. `globalR` and `screen`
     * are only logged.
     */
    private boolean isDownDrag(MotionEvent event) {
        boolean freeformDrag = DisplayManager2.isFreeformWindow(this.mContext.getResources().getConfiguration());
        Rect globalR = new Rect();
        getGlobalVisibleRect(globalR);
        int[] screen = {0, 0};
        getLocationOnScreen(screen);
        int[] window = {0, 0};
        getLocationInWindow(window);
        VLogUtils2.debug(TAG, "isDownDrag RawX : " + event.getRawX() + " , RawY : " + event.getRawY() + " , x : " + event.getX() + " , y : " + event.getY() + " , freeformDrag : " + freeformDrag + ",globalR : " + globalR + " , screen : " + Arrays.toString(screen) + " , window : " + Arrays.toString(window));
        if (freeformDrag) {
            return getSplitViewHolder().isTouchOnDragLine(((float) window[0]) + event.getX(), ((float) window[1]) + event.getY());
        }
        return getSplitViewHolder().isTouchOnDragLine(event.getRawX(), event.getRawY());
    }

    /**
     * Delegates the back key to the root `SideView`; any other root leaves the key unhandled.
     */
    private boolean doRootContainerKeyEvent(int keyCode, KeyEvent event) {
        if (this.mRootContainer instanceof SideView) {
            return ((SideView) this.mRootContainer).doSideKeyEvent(keyCode, event);
        }
        return false;
    }

    private boolean isRootContainerBack() {
        if (!(this.mRootContainer instanceof SideView)) {
            return false;
        }
        SideView sideView = (SideView) this.mRootContainer;
        return sideView.isSideShow() || sideView.isSupplySideShow();
    }

    /**
     * Back leaves edit mode only when the mask of the pane being edited is visible; with no edit
     * mode or a hidden mask it returns false.
     */
    private boolean isEditModeBack() {
        if (!isEditMode()) {
            return false;
        }
        int editMode = this.mEditMode;
        if (editMode == 1) {
            if (getSplitViewHolder() != null && getSplitViewHolder().isMainMaskVisible()) {
                return true;
            }
        } else if (editMode == 2 && getSplitViewHolder() != null && getSplitViewHolder().isContentMaskVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Same test as `isRootContainerBack`, but logs which side panel is showing.
     */
    private boolean isRootContainerShow() {
        if (!(this.mRootContainer instanceof SideView)) {
            return false;
        }
        SideView sideView = (SideView) this.mRootContainer;
        boolean side1 = sideView.isSideShow();
        boolean side2 = sideView.isSupplySideShow();
        if (side1 || side2) {
            VLogUtils2.debug(TAG, "isRootContainerShow isSideShow : " + side1 + " , isSupplySideShow : " + side2);
            return true;
        }
        return false;
    }

    /**
     * Removing pending ticks first keeps a single drag loop. The first tick comes after 16 ms,
     * then the handler re-posts itself at `dragUpdateTime`.
     */
    private void startRefresh() {
        this.mRefreshHandler.removeMessages(0);
        this.mRefreshHandler.sendEmptyMessageDelayed(0, WHAT_UPDATE_TIME);
    }

    /**
     * Clears both the drag loop and any pending reset step.
     */
    private void stopRefresh() {
        this.mRefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any pending reset step so only one snap-back runs; the first step comes after 16
     * ms.
     */
    private void startResetRefresh() {
        this.mRefreshHandler.removeMessages(1);
        this.mRefreshHandler.sendEmptyMessageDelayed(1, WHAT_UPDATE_TIME);
    }

    /**
     * Stores the listener and connects the holder's progress callbacks to it: full-mode progress
     * goes to `onScaleChanged` and main full mode progress goes to `onAlphaChanged`. If there is
     * no holder, the listener is only stored.
     */
    public void setOnSplitViewListener(final PanelCallback l) {
        this.onSplitViewListener = l;
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().setSplitListener(new SplitViewHolder.SplitProgressListener() {
                @Override
                public void onFullModeProgress(float progress) {
                    if (l != null) {
                        l.onScaleChanged(progress);
                    }
                }

                @Override
                public void onMainFullModeProgress(float progress) {
                    if (l != null) {
                        l.onAlphaChanged(progress);
                    }
                }
            });
        }
    }

    public void registerSplitDragListener(SplitDragListener listener) {
    }

    public void unregisterSplitDragListener() {
    }

    public void setRequestLayout(boolean b) {
        this.mRequestLayout = b;
    }

    /**
     * The new interval takes effect the next time the drag loop re-posts itself.
     */
    public void setDragUpdateTime(int updateTime) {
        if (updateTime != this.dragUpdateTime) {
            VLogUtils2.debug(TAG, "setDragUpdateTime dragUpdateTime : " + this.dragUpdateTime + " to : " + updateTime);
            this.dragUpdateTime = updateTime;
        }
    }

    /**
     * Message 0 is the drag loop; it re-posts before applying the drag, so it keeps running until
     * `stopRefresh`. Message 1 is the snap-back. While `resetTime` is 0 to 4 and `resetOffset` is
     * non-zero, it advances one step and passes the running total `resetOffset * step / 5`, using
     * integer division. For example, an offset of 100 gives 20, 40, 60, 80 and 100 at 24 ms
     * intervals, then stops once `resetTime` reaches 5. An offset of -7 starts at -1, since
     * division truncates toward zero.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SplitView.this.mRefreshHandler.removeMessages(0);
                    SplitView.this.mRefreshHandler.sendEmptyMessageDelayed(0, (long) SplitView.this.dragUpdateTime);
                    SplitView.this.onDraggedUpdate(SplitView.this.dragDiff);
                    return;
                case 1:
                    if (SplitView.this.resetTime >= 0 && SplitView.this.resetTime < 5 && SplitView.this.resetOffset != 0) {
                        SplitView.this.resetTime++;
                        float moreOffset = (float) (SplitView.this.resetOffset * SplitView.this.resetTime / 5);
                        SplitView.this.mRefreshHandler.removeMessages(1);
                        SplitView.this.mRefreshHandler.sendEmptyMessageDelayed(1, 24);
                        SplitView.this.getSplitViewHolder().onSplitLineDrag(moreOffset);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
