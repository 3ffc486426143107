/*
 * Callback interface for five change events; only the location change carries a value, an int.
 */
package com.android.bbksoundrecorder.syletia;

public interface IVCoreNtConfigListener {
	public void onVCoreSwitchChange();

	public void onVCoreLocationChange(int location);

	public void onJoviConfigChange();

	public void onJoviVersionChange();

	public void onBusinessSwitchChange();
}
