/*
 * Handles method calls that arrive as a Bundle. When the "methodName" entry is "binderDied", it
 * logs a warning and tells the MultiFunctionService singleton that the service has died. A null
 * Bundle or any other name is only logged or ignored.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IProvideMethod;
import com.evmerel.cloud.syncsdk.util.LogUtil;

/**
 * client回调通知server死亡
 * 
 */
public class ServiceDiedCallBack implements IProvideMethod {

	private static final String TAG = "ServiceDiedCallBack";

	private void binderDied() {
		LogUtil.w(TAG, "service binder died");
		MultiFunctionService.getInstance().notifyServiceDeath();
	}

	@Override
	public void invoke(Bundle data, CloudSyncSdkCallBack callBack) {
		if (data == null) {
			LogUtil.w(TAG, "invoke bundle is null");
			return;
		}
		String methodName = data.getString("methodName");
		if ("binderDied".equals(methodName)) {
			LogUtil.d(TAG, "binderDied");
			binderDied();
		}
	}
}
