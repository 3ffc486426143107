package summary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.PlaybackManager;
import listener.NetworkChecker;

/**
 * The speech-to-text engine's view of the network: online conversion needs a connection that
 * reaches the internet, else a failed job falls back to offline conversion.
 */
public final class ConvertEngineManager {
    private static final ConvertEngineManager INSTANCE = new ConvertEngineManager();

    private final NetworkChecker networkChecker = () -> {
        ConnectivityManager cm = (ConnectivityManager) PlaybackManager.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    };

    private ConvertEngineManager() {
    }

    public static ConvertEngineManager getInstance() {
        return INSTANCE;
    }

    public NetworkChecker getNetworkChecker() {
        return networkChecker;
    }
}
