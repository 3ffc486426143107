/*
 * Keeps a cached on/off flag for a permission switch and tells a SwitchListener when it flips.
 * init seeds the flag from two system settings, then queries a remote permission store over the
 * data bus. A successful reply overrides the flag, while a failure with code -1 falls back to a
 * ContentObserver on those two settings. Every update path compares with the cached flag and calls
 * the listener's state-change callback only on a real change.
 */
package switches;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;

import org.json.JSONObject;

import app.util.VLogUtils2;

class JoviStateHelper {

    private static volatile boolean joviEnabled;
    /**
     * Limits observer registration to one time, even if init runs again and gets another -1 reply.
     */
    private static volatile boolean permissionRequested;
    /**
     * Replaced by each init; while it is null, changes still update the flag but nobody is told.
     */
    private static SwitchListener listener;

    public static boolean isJoviStateOn() {
        VLogUtils2.logInfo("JoviStateHelper", "isJoviStateOn:" + joviEnabled);
        return joviEnabled;
    }


    private static void registerObservers(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(Settings.System.getUriFor("status_bar_ai_enable"), false, joviObserver);
        contentResolver.registerContentObserver(Settings.Secure.getUriFor("vivo.assistant.jovi.switch"), false, joviObserver);
    }


    /**
     * new Handler() binds to the Looper of the thread that initializes this class, so onChange
     * runs on that thread, and that thread needs a Looper.
     */
    private static final ContentObserver joviObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            VLogUtils2.logDebug("JoviStateHelper", "mJoviStateObserver onChange original=" + joviEnabled);
            boolean currentVal = JoviStateHelper.queryEnableState(BusConfig.getApplicationContext());
            // Both keys feed one combined value, so it is recomputed from both settings whichever
            // URI changed.
            if (currentVal != joviEnabled) {
                joviEnabled = currentVal;
                if (listener != null) {
                    listener.onJoviStateChanged();
                }
            }
        }
    };

    public static void init(final Context context, SwitchListener lis) {
        listener = lis;
        joviEnabled = JoviStateHelper.queryEnableState(context);
        // The call is asynchronous: init returns before onResponse runs, so until then the flag
        // holds the settings-based value.
        Request.obtain("com.vivo.assistant", "biz_permission")
                .storage("mmkv").action(2).body(
                        StringBody.create("{cmd: 110000}")).asyncCall()
                .onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response response) {
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            try {
                                String responseData = response.getStringData();
                                JSONObject jsonObject = new JSONObject(responseData);
                                int retCode = jsonObject.getInt("retcode");
                                boolean isOn = false;
                                // With retcode 200, the data field holds a nested JSON string,
                                // which is parsed as a second object.
                                if (retCode == 200) {
                                    String resultStr = jsonObject.getString("data");
                                    JSONObject dataObject = new JSONObject(resultStr);
                                    int state = dataObject.getInt("assistant_permission_switch");
                                    // Only a stored state of 3 counts as on; any other number
                                    // gives false.
                                    isOn = state == 3;
                                    boolean currentVal = isOn;
                                    VLogUtils2.logInfo("JoviStateHelper", "mJoviStateObserver onChange vipc original=" + joviEnabled + ", currentVal=" + currentVal);
                                    if (currentVal != joviEnabled) {
                                        joviEnabled = currentVal;
                                        if (listener != null) {
                                            listener.onJoviStateChanged();
                                        }
                                    }
                                } else {
                                    // Any other retcode falls back to the local settings, with the
                                    // same change check.
                                    boolean currentVal = JoviStateHelper.queryEnableState(BusConfig.getApplicationContext());
                                    VLogUtils2.logInfo("JoviStateHelper", "mJoviStateObserver onChange vipc->setting original=" + joviEnabled + ", currentVal=" + currentVal);
                                    if (currentVal != joviEnabled) {
                                        joviEnabled = currentVal;
                                        if (listener != null) {
                                            listener.onJoviStateChanged();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A missing key or malformed JSON lands here and leaves the flag
                                // as it was.
                                VLogUtils2.logError("JoviStateHelper", "onResponse Exception:" + e.getMessage());
                            }
                        } else if (response.getCode() == -1) {
                            // Only code -1 switches to watching settings; other failures keep the
                            // init value with nothing watching.
                            if (!permissionRequested) {
                                registerObservers(context);
                                permissionRequested = true;
                            }

                        }
                    }
                });


    }

    /**
     * Both settings must be 1. The secure key defaults to 0 and the system key to 1, so with
     * neither written the result is false, while secure 1 with the system key unwritten gives
     * true.
     */
    private static boolean queryEnableState(Context context) {
        int joviAuthorize = Settings.Secure.getInt(context.getContentResolver(), "vivo.assistant.jovi.switch", 0);
        int enable = Settings.System.getInt(context.getContentResolver(), "status_bar_ai_enable", 1);
        VLogUtils2.logDebug("JoviStateHelper", "queryEnableState joviAuthorize=" + joviAuthorize + ", enable=" + enable);
        return joviAuthorize == 1 && enable == 1;
    }
}
