/*
 * Receives the new AOD state or type whenever either changes.
 */
package screenrecord.observer;

public interface KeyguardAodListener {
    /**
     * AOD状态改变时回调方法
     */
    void onAodStateChanged(int state);

    /**
     * AOD TYPE改变时回调方法
     */
    void onAodTypeChanged(int type);
}
