package speech;

import android.content.Context;

import app.dcs.ListenerRegistry;
import datacenter.SystemDataCenterInter;

/**
 * Contract for the connection to the system data service. Call init before the other methods,
 * and call release when finished.
 */
public interface SystemDataConnection {
    /**
     * 初始化
     */
    void init(Context context);
    /**
     * 设置回调
     */
    void setRecognitionCallback(ListenerRegistry callback);
    /**
     * 释放资源
     */
    void release();
    /**
     * 是否已初始化
     */
    boolean isReady();

    void setConnectionListener(ConnectionListener listener);
    SystemDataCenterInter getResult();
}
