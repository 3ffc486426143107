/*
 * Callbacks the switch helpers fire when a watched setting or state changes value.
 */
package switches;

public interface SwitchListener {

    void onVersionChanged();

    void onJoviStateChanged();

    //显示状态，主屏、息屏、夜明珠、状态栏、游戏助手
    void onDisplayStateChanged(int displayState);

    void onSwitchStateChanged();

    void onBusinessStateChanged();

}
