package common;

import android.app.Activity;

import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.ui.SpeechDialogUtil;

import callbacks2.ClickListenerWrapper;

/**
 * The mobile-data prompt shown before a job that sends audio over the network: on mobile data,
 * unless the user already allowed it, the "not on WLAN" dialog asks first and the job runs only
 * from its continue button (the "don't remind me again" box is saved then).
 */
public class ConvertPromptUtils {

    /** Returns true when the prompt was shown, so the caller stops here and waits for it. */
    public static boolean showPromptIfNeeded(Activity activity, Runnable onContinue) {
        if (!NetUtils.isMobileConnected(activity) || SoundRecordSPUtils.isAllowMobileNet(activity)) {
            return false;
        }
        final boolean[] noLongerRemind = {false};
        SpeechDialogUtil.getInstance().showNotWlanDialog(activity, ClickListenerWrapper.wrap((dialog, which) -> {
            SoundRecordSPUtils.setAllowMobileNet(activity, noLongerRemind[0]);
            onContinue.run();
        }), (button, isChecked) -> noLongerRemind[0] = isChecked);
        return true;
    }
}
