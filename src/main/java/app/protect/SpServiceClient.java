/*
 * Singleton client that finds the binder registered as "sps_rms", wraps it with
 * SpServerStub.asInterface and caches the resulting ISpService. Every typed getter returns that
 * same cached object and looks it up again only while the cache is null. The first lookup can
 * block its caller for about four seconds of retries; later lookups are a single check. A death
 * recipient linked to the binder clears the cache when the remote side dies, so the next getter
 * call reconnects.
 */
package app.protect;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import app.process.ProcessObserver;
import superprocess.guard.SysService;
import com.sp.sdk.SpServerStub;
import app.system.BinderRegistry;
import e6.RecordService;
import superprocess.guard.SuperProcessService;
import superprocess.log.SdkLog2;

public class SpServiceClient {
    /**
     * Volatile, so a getter on any thread sees the value written by getSps or cleared by the death
     * handler.
     */
    private volatile ISpService cachedService;
    private final BinderDeathHandler binderDeathHandler;
    /**
     * Guarded by this; it keeps the death recipient linked at most once until binderDied resets
     * it.
     */
    private boolean deathLinked = false;
    /**
     * Set after the first lookup finishes, whether it succeeded or not, so the retry wait happens
     * only once per instance.
     */
    private boolean initChecked = false;

    private static class InstanceHolder {
        private static final SpServiceClient INSTANCE = new SpServiceClient();
    }

    private SpServiceClient() {
        this.binderDeathHandler = new BinderDeathHandler();
    }

    public static SpServiceClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public app.process3.SuperProcessService getSecureService() {
        // Null when no service could be found; the other getters behave the same way.
        ISpService sps = this.cachedService != null ? this.cachedService : getSps();
        return sps;
    }

    public SysService getSysService() {
        ISpService sps = this.cachedService != null ? this.cachedService : getSps();
        return sps;
    }

    public SuperProcessService getProtectService() {
        ISpService sps = this.cachedService != null ? this.cachedService : getSps();
        return sps;
    }

    public ProcessObserver getBlockService() {
        ISpService sps = this.cachedService != null ? this.cachedService : getSps();
        return sps;
    }

    public RecordService getRecordService() {
        ISpService sps = this.cachedService != null ? this.cachedService : getSps();
        return sps;
    }

    private ISpService getSps() {
        IBinder binder;
        if (!initChecked) {
            // The first lookup waits for the service, retrying every 200 ms
            int retryCount = 0;
            while (true) {
                binder = BinderRegistry.getInstance().checkService("sps_rms");
                if (binder != null) {
                    if (retryCount > 0) {
                        SdkLog2.error("check sps_rms successed, has retried count=" + retryCount);
                    }
                    initChecked = true;
                    break;
                }
                SdkLog2.error("check sps_rms failed, retried count=" + retryCount);
                // Gives up after 21 failed checks, which is 20 sleeps of 200 ms, about 4 s in all.
                // The binder then stays null.
                if (++retryCount > 20) {
                    initChecked = true;
                    SdkLog2.error("check sps_rms finally failed, retried count=" + retryCount);
                    break;
                }
                SystemClock.sleep(200L);
            }
        } else {
            binder = BinderRegistry.getInstance().checkService("sps_rms");
        }
        // With a null binder, cachedService is returned unchanged, which is normally null.
        if (binder != null) {
            // Because of the deathLinked flag, repeated reconnects do not stack up recipients on
            // the binder.
            linkDeathRecipient(binder);
            this.cachedService = SpServerStub.asInterface(binder);
        }
        return this.cachedService;
    }

    private void linkDeathRecipient(IBinder binder) {
        synchronized (this) {
            if (!deathLinked) {
                deathLinked = true;
                try {
                    // Flags 0. linkToDeath throws RemoteException if the binder is already dead;
                    // in that case deathLinked is reset so a later lookup can try again.
                    binder.linkToDeath(this.binderDeathHandler, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    deathLinked = false;
                }
            }
        }
    }

    private class BinderDeathHandler implements IBinder.DeathRecipient {

        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            SdkLog2.error("SpService has died");
            // Takes the outer instance's lock, the same one linkDeathRecipient uses, so resetting
            // deathLinked cannot interleave with a new link.
            synchronized (SpServiceClient.this) {
                SpServiceClient.this.cachedService = null;
                SpServiceClient.this.deathLinked = false;
            }
        }
    }
}
