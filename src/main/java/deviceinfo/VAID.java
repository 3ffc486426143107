package deviceinfo;

import com.vivo.ai.gptagent.taskmanager.util.VivoIdentifierImpl;

/**
 * The device's VAID, the anonymous id the requests carry; empty when the device has none.
 */
public final class VAID {
    private VAID() {
    }

    public static String getValue() {
        String vaid = VivoIdentifierImpl.getInstance().getVAID();
        return vaid == null ? "" : vaid;
    }
}
