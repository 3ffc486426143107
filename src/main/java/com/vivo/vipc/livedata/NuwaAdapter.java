/*
 * Receives LiveData change callbacks meant for one command and turns successful data into a card
 * view inside an optional container. onChanged is final. On success it asks the ConsumerManager
 * singleton to create and bind a NuwaView, stores it, then calls doSuccess. On failure it calls
 * only doError. Subclasses customise behaviour through those two hooks and may override
 * createCardView.
 */
package com.vivo.vipc.livedata;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.consumer.api.NuwaView;

import vipc.producer.VipcLog;

/**
 * 消费者创建投影
 */
public class NuwaAdapter implements LiveData.ChangedListener {
    private static final String TAG = "NuwaAdapter";
    private Context context;

    public NuwaAdapter(@NonNull Context context, @Nullable ViewGroup appletContainer) {
        this.context = context;
        this.mAppletContainer = appletContainer;
    }

    /**
     * 当前接受的cmd
     */
    private Integer mAcceptCmd = null;
    /**
     * 当前投影对象
     */
    protected NuwaView mCardView;
    /**
     * 投影存放容器
     */
    private ViewGroup mAppletContainer;

    /**
     * 判断cmd
     */
    public boolean accept(int cmd) {
        // Until setCmd is called, the adapter accepts no command.
        if (mAcceptCmd == null) {
            return false;
        }

        // mAcceptCmd is unboxed for this comparison, so values compare numerically, not by
        // reference.
        if (mAcceptCmd == cmd) {
            return true;
        }

        return false;
    }

    public void setCmd(int cmd) {
        this.mAcceptCmd = cmd;
    }

    /**
     * 创建投影View
     *
     * @param liveData
     * @param appletContainer
     * @return
     */
    protected NuwaView createCardView(LiveData liveData, ViewGroup appletContainer) {
        // Passes null for the context. When getInstance returns null, the method logs and returns
        // null instead of a view.
        ConsumerManager manager = ConsumerManager.getInstance(null);

        if (manager == null) {
            VipcLog.info(TAG, "consumerManager null");
            return null;
        }

        return manager.createAndBindCard(context, appletContainer, liveData);
    }

    /**
     * 解除绑定
     */
    public void despose() {
        // Drops only the view reference. The container and the accepted cmd are kept.
        mCardView = null;
    }

    /**
     * 获取投影
     *
     * @return
     */
    public NuwaView getNuwaView() {
        return mCardView;
    }

    /**
     * 数据回调
     *
     * @param cmd
     * @param liveData
     */
    @Override
    public final void onChanged(int cmd, LiveData liveData) {
        VipcLog.debug(TAG, "onChanged(), cmd = " + cmd + ", data = " + liveData);
        if (liveData.isSuccess()) {
            // The view is replaced on every successful change and may be null when no manager is
            // available. doSuccess runs in either case.
            mCardView = createCardView(liveData, mAppletContainer);
            doSuccess(liveData, mAppletContainer);
        } else {
            doError(liveData, mAppletContainer);
        }
    }

    protected void doSuccess(LiveData liveData, ViewGroup appletContainer) {
        //更新自定义View
    }

    protected void doError(LiveData liveData, ViewGroup appletContainer) {
        //异常处理
    }

}
