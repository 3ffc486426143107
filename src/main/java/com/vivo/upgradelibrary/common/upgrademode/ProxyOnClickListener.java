/*
 * Wraps an upgrade button's click listener. Clicks within 1000 ms of the last accepted one are
 * dropped, the upgrade's OnUpgradeButtonOnClickListener may veto a click, and otherwise the
 * wrapped listener runs. The level and button listener are read from the controller once, in the
 * constructor.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;

import java.util.Map;

/** 升级控制器上报的点击事件的代理 */
public final class ProxyOnClickListener implements View.OnClickListener {
    private static final String TAG = "ProxyReportOnClickListener";
    private View.OnClickListener clickListener;
    protected UpgradeController upgrade;
    /**点击按钮可用时上报的button Code*/
    protected int buttonCode = -1;
    protected int upgradeLevel= BaseUpgrade.LEVEL_NONE;
    private Map<Integer,View.OnClickListener> clickListenerMap;
    private Context context;
    private OnUpgradeButtonOnClickListener upgradeButtonListener;
    public ProxyOnClickListener(Context context, View.OnClickListener listener, UpgradeController upgrade, int buttonCode, Map<Integer,View.OnClickListener> map){
        this.context=context;
        this.clickListener=listener;
        this.upgrade=upgrade;
        this.clickListenerMap=map;
        // A null controller leaves the level at LEVEL_NONE and no veto listener.
        if(upgrade!=null){
            upgradeButtonListener=upgrade.getOnUpgradeButtonOnClickListener();
            upgradeLevel=upgrade.getUpgradeLevel();
        }
        this.buttonCode=buttonCode;
    }
    private long lastClickTime=0;
    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot break the throttle. For
        // clicks at 5000 and 5600 ms, the second is dropped and lastClickTime stays 5000, so a
        // click at 6100 passes.
        long nowTime=SystemClock.elapsedRealtime();
        if(nowTime- lastClickTime <1000){
            return;
        }
        // Updated before the null-listener check, so even an ignored click restarts the 1000 ms
        // window.
        lastClickTime=nowTime;
        Logger.i(TAG, "Proxy OnClick mUpgradeModeCode:" + upgradeLevel + " mOnClickButtonCode:" + buttonCode);
        if(clickListener==null){
            return;
        }
        if(upgradeButtonListener!=null){
            Logger.i(TAG,"callback from upgrade:callback OnUpgradeButtonOnClickListener");
            // The listener gets the level, button code, view, wrapped listener and map; returning
            // false swallows the click.
            if(!upgradeButtonListener.onUpgradeButtonOnClick(upgradeLevel,buttonCode,v,clickListener,clickListenerMap))
            {
                return;
            }
        }
            clickListener.onClick(v);
            // For button codes 4 and 5, the dialog bridge's show is called after the wrapped
            // listener, on pads and other devices alike.
            if(5==buttonCode||4==buttonCode){
                if(DeviceUtils.isPad()){
                    UiModuleBridge.getInstance().getDialogBridge().show();
                }else {
                    UiModuleBridge.getInstance().getDialogBridge().show();
                }

            }
            Logger.i(TAG, "mUpgradeModeCode:" + upgradeLevel + " mOnClickButtonCode:" + buttonCode + "over");

    }
}
