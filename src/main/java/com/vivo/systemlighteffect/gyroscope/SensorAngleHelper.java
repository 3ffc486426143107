/*
 * Ties the registration of a gyroscope callback with SensorAngleManager to the lifecycle of one
 * host View: its attach and detach events, global layout passes and window visibility.
 * enableSensor installs an attach listener and, once the view is attached, view-tree listeners;
 * those listeners register the callback while the view is shown and its window is visible, and
 * unregister it otherwise. mRegisterState stops repeated register or unregister calls. Each real
 * register or unregister also updates blur suppression, which sets the GPU frequency and
 * reflectively toggles a descendant tagged "blurView". The view is held weakly, so the listeners
 * may see null.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import util.Logger;
import util.MethodInvoker;

/**
 * 陀螺仪旋转视角效果的使能类
 * apk接入使用
 */
@Keep
public final class SensorAngleHelper {
    private static final String TAG = "SensorAngleHelper";

    /**
     * Read by the attach and view-tree listeners on every event to decide between registering and
     * unregistering; it is set at the very start of enableSensor, so it stays true even when that
     * call returns early on a null view.
     */
    private boolean mEnableSensor = false;                     // 记录陀螺仪效果是否开启
    /**
     * Weak, so this helper does not keep the view alive; it is cleared on disable and on detach,
     * which makes getRefValue return null until reattachment.
     */
    private WeakReference<View> mViewRef;
    private boolean mSuppressedBlurFlag = false;               // 感应效果时，是否同时降采样高斯模糊区域
    private boolean mSuppressedBlurState = false;              // 是否正在降采样高斯模糊区域
    private SensorAngleManager.SensorAngleCallback mCallback;  // 陀螺仪效果的回调函数
    /**
     * True means the callback is taken as registered: register is skipped while it is true and
     * unregister while it is false. enableSensor sets it against its current value on purpose to
     * force the next call through.
     */
    private boolean mRegisterState = false;                    // 记录当前注册的的状态，防止多次重复注册
    private boolean mAttachRegister = false;                   // 是否需要在mAttachListener中补充注册陀螺仪效果
    /**
     * Created lazily and set back to null on removal, so each add after a removal installs a fresh
     * listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private ViewTreeObserver.OnWindowVisibilityChangeListener mOnWindowVisibilityChangeListener = null;

    /**
     * 打开 / 关闭 陀螺仪旋转效果
     * 陀螺仪相关资源使用逻辑的入口类
     * @param view：陀螺仪效果接入app的某个混合模式View
     * @param callback：更新陀螺仪框架内数值的回调函数
     * @param enable：true：使能陀螺仪生命周期，false：解绑陀螺仪的生命周期
     * @param suppressedBlur：陀螺仪效果时，是否同时降采样高斯模糊区域，true 表示降采样高斯模糊区域，false 表示不对高斯模糊区域做任何帧率处理
     */
    @Keep
    public void enableSensor(View view, SensorAngleManager.SensorAngleCallback callback, boolean enable,
            boolean suppressedBlur) {
        mEnableSensor = enable;
        // This restore must run before mSuppressedBlurFlag is overwritten below, because
        // setMaterialUpdateSuppressed does nothing when the flag is false. Example: the last call
        // passed suppressedBlur=true and this one passes enable=true, suppressedBlur=false, so the
        // GPU frequency and the blur view are reset while the old flag still allows it.
        if ((mSuppressedBlurFlag && !suppressedBlur) || !enable) {
            // 关闭降采样或关闭陀螺仪效果时，恢复降采样状态
            SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(view, false);
            setMaterialUpdateSuppressed(view, false);
            mSuppressedBlurState = false;
        }
        mSuppressedBlurFlag = suppressedBlur;
        if (enable) {
            // An early return leaves mEnableSensor true but attaches no listeners, so nothing will
            // register until enableSensor is called again with a usable view.
            if (view == null || view.getContext() == null) {
                Logger.error(TAG, "enableSensor(): view or context is null, view=" + view);
                return;
            }
            mViewRef = new WeakReference<>(view);
            mCallback = callback;
            // AttachListener
            removeAttachListener(view);
            addAttachListener(view);
            if (view.isAttachedToWindow()) {
                mAttachRegister = false;
                // ViewListener
                removeViewListeners(view);
                addViewListeners(view);
                if (isViewVisible(view)) {
                    mRegisterState = false; // 重置注册状态，强制重新注册
                    registerSensorAngleManager(view, mCallback);
                }
            } else {
                // Not attached yet: the view-tree listeners and the registration are left to
                // onViewAttachedToWindow, which only acts while this flag is true.
                mAttachRegister = true; // 需要在mAttachListener中进行ViewListener的添加/监听陀螺仪效果的注册
            }
        } else { // 不使能陀螺仪效果
            // Forcing the state to true makes the next call really unregister the callback, even
            // if the helper believed it was already unregistered.
            mRegisterState = true;
            unregisterSensorAngleManager(view, callback);
            // Remove AttachListener、ViewListener
            removeAttachListener(view);
            removeViewListeners(view);
            mViewRef = null;
            mCallback  = null;
        }
    }

    /**
     * 更新陀螺仪效果时，是否降采样高斯模糊区域
     * @param suppressedBlurState：是否需要降采样高斯模糊区域，true：降采样高斯模糊区域，false：不对高斯模糊区域做任何帧率处理
     * @param force：是否需要强制更新帧率
     */
    @Keep
    public void updateMaterialUpdateSuppressed(boolean suppressedBlurState, boolean force) {
        // May be null once the view is detached or collected; both calls below accept a null view.
        final View view = getRefValue(mViewRef);
        // 只有开启模糊降采样时，才会设置GPU频率
        if (mSuppressedBlurFlag) {
            SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(view, suppressedBlurState, force);
        }
        // 降采样状态改变时，需要通知透材内容当前降采样的状态
        if (mSuppressedBlurState != suppressedBlurState) {
            if (setMaterialUpdateSuppressed(view, suppressedBlurState)) {
                mSuppressedBlurState = suppressedBlurState;
            }
        }
    }

    // ---------------------------AttachListener start ------------------------------------------------
    /**
     * AttachListener：监听View的连接状态
     */
    @Keep
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Keep
        @Override
        public void onViewAttachedToWindow(@NonNull View v) {
            Logger.debug(TAG, "onViewAttachedToWindow(): enableSensor=" + mEnableSensor
                    + ", attachRegister=" + mAttachRegister + ", " + v);
            // Acts when attachment was deferred by enableSensor or by a detach while enabled.
            if (mEnableSensor && mAttachRegister) {
                mAttachRegister = false;
                // Refreshes the weak reference, because onViewDetachedFromWindow cleared it.
                mViewRef = new WeakReference<>(v);
                // ViewListener 添加
                removeViewListeners(v);
                addViewListeners(v);
                // 矩阵变换效果监听
                if (isViewVisible(v)) {
                    mRegisterState = false; // 重置注册状态，强制重新注册
                    registerSensorAngleManager(v, mCallback);
                }
            }
        }

        @Keep
        @Override
        public void onViewDetachedFromWindow(@NonNull View v) {
            if (mEnableSensor) {
                Logger.debug(TAG, "onViewDetachedFromWindow(): unregisterCallback, " + v);
                unregisterSensorAngleManager(v, mCallback);
            }
            mViewRef = null;
            // 使能时保留AttachListener，在重新连接时补充注册
            mAttachRegister = mEnableSensor;
            // Remove AttachListener (only when disabled)、ViewListener
            if (!mEnableSensor) {
                removeAttachListener(v);
            }
            removeViewListeners(v);
        }
    };

    private void addAttachListener(View view) {
        if (view == null) {
            return;
        }
        view.addOnAttachStateChangeListener(mAttachListener);
    }

    private void removeAttachListener(View view) {
        if (view == null) {
            return;
        }
        view.removeOnAttachStateChangeListener(mAttachListener);
    }

    // ---------------------------AttachListener end -------------------------------------


    /**
     * ---------------------------ViewListener start------------------------------------------------------
     * ViewTreeObserver为View控件的监听者，
     * ViewTreeObserver.OnGlobalLayoutListener能监听布局的变化情况。
     * （1）onGlobalLayout()：当在一个视图树中的全局布局发生改变或者View中的可视状态发生改变时所要调用的回调函数
     * （2）onWindowVisibilityChanged()：窗口的可视状态发生变化时返回的回调函数,
     *                                   参数值可以在View中找到：GONE (0x00000008), INVISIBLE (0x00000004), VISIBLE (0x00000000)
     */
    @Keep
    private ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Keep
            @Override
            public void onGlobalLayout() {
                // After a detach the reference is null, so visible is false and the unregister
                // path runs; only the register path needs a non-null view, and it only runs when
                // the view is visible.
                final View view = getRefValue(mViewRef);
                final boolean visible = isViewVisible(view);
                if (SensorAngleUtils.logDebug) {
                    Logger.debug(TAG, "OnGlobalLayoutChange: enableSensor=" + mEnableSensor
                            + ", viewVisible=" + visible + ", " + view);
                }
                if (mEnableSensor && visible) {
                    registerSensorAngleManager(view, mCallback);
                } else {
                    unregisterSensorAngleManager(view, mCallback);
                }
            }
        };
    }

    @Keep
    private ViewTreeObserver.OnWindowVisibilityChangeListener createOnWindowVisibilityChangeListener() {
        return new ViewTreeObserver.OnWindowVisibilityChangeListener() {
            @Keep
            public void onWindowVisibilityChanged(int visibility) {
                final View view = getRefValue(mViewRef);
                // Only VISIBLE counts as visible, so INVISIBLE and GONE windows both unregister
                // the callback.
                final boolean windowVisible = (visibility == View.VISIBLE);
                final boolean viewVisible = isViewVisible(view);
                if (SensorAngleUtils.logDebug) {
                    Logger.debug(TAG, "OnWindowVisibilityChange: enableSensor=" + mEnableSensor
                            + ", windowVisible=" + windowVisible + ", viewVisible=" + viewVisible
                            + ", " + view);
                }
                if (mEnableSensor && windowVisible && viewVisible) {
                    registerSensorAngleManager(view, mCallback);
                } else {
                    unregisterSensorAngleManager(view, mCallback);
                }
            }
        };
    }

    /**
     * 添加View Tree Observer
     */
    private void addViewListeners(View view) {
        // A ViewTreeObserver that is no longer alive must not be used, so both the add and the
        // remove return silently in that case.
        if (view == null || !view.getViewTreeObserver().isAlive()) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = mOnGlobalLayoutListener;
        if (listener == null) {
            listener = createOnGlobalLayoutListener();
            mOnGlobalLayoutListener = listener;
        }
        // 全局布局监听
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        ViewTreeObserver.OnWindowVisibilityChangeListener windowListener = mOnWindowVisibilityChangeListener;
        if (windowListener == null) {
            windowListener = createOnWindowVisibilityChangeListener();
            mOnWindowVisibilityChangeListener = windowListener;
        }
        // 窗口可见监听
        view.getViewTreeObserver().addOnWindowVisibilityChangeListener(windowListener);
    }

    /**
     * 移除View Tree Observer
     */
    private void removeViewListeners(View view) {
        if (view == null || !view.getViewTreeObserver().isAlive()) {
            return;
        }
        // The fields are cleared after removal, so a listener is never removed twice and the next
        // addViewListeners creates a new one.
        if (mOnGlobalLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
        if (mOnWindowVisibilityChangeListener != null) {
            view.getViewTreeObserver().removeOnWindowVisibilityChangeListener(
                    mOnWindowVisibilityChangeListener);
            mOnWindowVisibilityChangeListener = null;
        }
    }
    // ---------------------------ViewListener end ---------------------------------------------


    /**
     * 开启陀螺仪旋转角度效果
     * @param view：陀螺仪效果接入app的某个混合模式的View
     * @param callback：更新陀螺仪框架内数值的回调函数
     */
    private void registerSensorAngleManager(@NonNull View view, SensorAngleManager.SensorAngleCallback callback) {
        // Layout passes repeat while the view stays visible; the flag turns every call after the
        // first into a no-op, so registerCallback and the suppression update run once per visible
        // period.
        if (!mRegisterState) {
            SensorAngleManager.getInstance().registerCallback(view.getContext(), callback);
            // 更新降采样状态
            updateMaterialUpdateSuppressed(true, false);
        }
        mRegisterState = true;
    }

    /**
     * 撤销陀螺仪旋转角度效果
     * @param view：陀螺仪效果接入app的某个混合模式的View
     * @param callback：更新陀螺仪框架内数值的回调函数
     */
    private void unregisterSensorAngleManager(@Nullable View view, SensorAngleManager.SensorAngleCallback callback) {
        // The reverse path passes force=true so the GPU frequency is restored even if the manager
        // sees no change.
        if (mRegisterState) {
            // The view may already be gone, so a null context is passed to the manager.
            Context context = view != null ? view.getContext() : null;
            SensorAngleManager.getInstance().unregisterCallback(context, callback);
            // 更新降采样状态
            updateMaterialUpdateSuppressed(false, true);
        }
        mRegisterState = false;
    }

    /**
     * 设置Blur降采样
     */
    private boolean setMaterialUpdateSuppressed(View view, boolean suppressed) {
        // A false result tells updateMaterialUpdateSuppressed not to record the state: this
        // happens when suppression was not requested, the view is null or no tagged blur view
        // exists.
        if (!mSuppressedBlurFlag) {
            return false;
        }
        if (view == null) {
            return false;
        }
        // findViewWithTag checks the view itself and then its descendants for a tag equal to
        // "blurView".
        View blurView = view.findViewWithTag("blurView");
        if (blurView != null) {
            Logger.debug(TAG, "setMaterialUpdateSuppressed(): " + suppressed + ", blurView=" + blurView);
            // Called reflectively with one boolean parameter, then invalidate() redraws the blur
            // view with the new state.
            MethodInvoker.invokeMethod(blurView, "setMaterialUpdateSuppressed", new Class[]{boolean.class}, new Object[]{suppressed});
            blurView.invalidate();
            return true;
        }
        return false;
    }

    private boolean isViewVisible(View view) {
        // 当View和它所有的父容器都是可见的情况下才返回true
        return view != null && view.isShown();
    }

    /**
     * Returns null both for a null reference and for a referent that has been cleared.
     */
    private <T> T getRefValue(WeakReference<T> ref) {
        T value = null;
        if (ref != null) {
            value = ref.get();
        }
        return value;
    }

}
