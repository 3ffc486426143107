package callback2;

import com.vivo.recordbase.core.bean.SmartUpdateInfoBean;

/**
 * 提供智能更新事件的回调机制。
 */
public interface SmartUpdateCallback {

    /**
     * 当有更新时触发。
     *
     * @param updateInfo 提供更新详细信息的智能更新信息对象。
     */
    void onUpdate(SmartUpdateInfoBean updateInfo);
}
