package util;

import account.sdk.util.DeviceProperties;
import app.context.AppContextHolder;

import com.vivo.identifier.IdentifierManager;

/**
 * The device identifiers the account SDK sends with its requests: the IMEI (an app can't read it,
 * so the SDK's default stands in) and the VAID from the identifier service.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getImei() {
        return DeviceProperties.defaultImei;
    }

    public String getVaid() {
        return AppContextHolder.getContext() == null ? null : IdentifierManager.getVAID(AppContextHolder.getContext());
    }
}
