package tracker;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.identifier.IdentifierManager;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.EventConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills an upload body from the tracking SDK's configuration: the module's registration, the
 * event's settings and the device identifiers.
 */
public final class ConfigFiller {

    private ConfigFiller() {
    }

    public static ModuleInfo getModuleConfig(String moduleId) {
        return TrackerConfig.getModuleInfo(moduleId);
    }

    public static void fillModuleConfig(PostEventDataDto dto, String moduleId, ModuleInfo moduleInfo) {
        dto.setMid(moduleId);
        if (moduleInfo != null) {
            dto.setMvc(moduleInfo.getVersionCode());
            dto.setMvn(moduleInfo.getVersionName());
        }
    }

    public static VersionInfo getVersionInfo(String moduleId) {
        ModuleInfo moduleInfo = TrackerConfig.getModuleInfo(moduleId);
        return moduleInfo == null ? null : new VersionInfo(moduleInfo.getVersionCode(), moduleInfo.getVersionName());
    }

    /**
     * The module and its version into the body a web page's report carries; the arguments the page
     * gave name the identifiers its caller adds.
     */
    public static void fillPostEventData(PostEventDataDto dto, ModuleInfo moduleInfo, VersionInfo version,
                                         List<String> jsArgs) {
        if (moduleInfo != null) {
            dto.setMid(moduleInfo.getModuleId());
        }
        if (version != null) {
            dto.setMvc(version.getVersionCode());
            dto.setMvn(version.getVersionName());
        }
    }

    /** The type the app's own module's settings give the event, or null without settings. */
    public static String getEventType(String eventId) {
        ModuleConfig.EventConfig config = EventConfigManager.getInstance()
                .getEventConfig(TrackerConfigImpl.getInstance().getModuleId(), eventId);
        return config == null ? null : config.getType();
    }

    public static void fillEventConfig(PostEventDataDto.PostEvent postEvent, String moduleId, String eventId) {
        ModuleConfig.EventConfig config = EventConfigManager.getInstance().getEventConfig(moduleId, eventId);
        if (config != null && config.getType() != null) {
            postEvent.setType(config.getType());
        }
    }

    /**
     * The device identifiers as JSON ({"vaid":…,"oaid":…,"aaid":…}), or null where the device
     * gives none.
     */
    public static String getIdentifiers() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        if (context == null || !IdentifierManager.isSupported(context)) {
            return null;
        }
        Map<String, String> ids = new LinkedHashMap<>();
        putId(ids, "vaid", IdentifierManager.getVAID(context));
        putId(ids, "oaid", IdentifierManager.getOAID(context));
        putId(ids, "aaid", IdentifierManager.getAAID(context));
        return ids.isEmpty() ? null : new JSONObject(ids).toString();
    }

    private static void putId(Map<String, String> ids, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            ids.put(key, value);
        }
    }
}
