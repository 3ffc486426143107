/*
 * Records account sign-in and sign-out analytics events through one shared tracker. beginEvent
 * encrypts the account id and saves the result with the type in AccountStore, plus a key when the
 * encryption returns bytes. It then reports an event with "in" set to 1. endEvent reads that
 * stored state back, decrypts the id, reports the matching event with "in" set to 0 and clears the
 * store. Both methods are synchronized on the single instance, so a begin and an end never
 * interleave their store reads and writes.
 */
package melretia;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;

import accountstore.AccountPrefs.AccountStore;
import app.worker.ByteArrayPair;
import crypto.IdCrypto;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class AccountEventTracker {
    private static final String TAG = RuleUtil.genTag(AccountEventTracker.class);

    private AccountEventTracker() {
    }

    /**
     * The holder class is initialised on the first call, so the JVM's class initialisation rules
     * create the instance lazily and exactly once.
     */
    public static AccountEventTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the four custom parameters (v, id, in, tp) for one SingleEvent under the current
     * module's account event id and hands it to the tracker; id is sent as passed in.
     */
    private void trackEvent(String id, int type, boolean isIn, long timestamp) {
        final String module = TrackerConfigImpl.getInstance().getModuleId();
        final String eventId = CommonEventUtil.getAccountEventId(module);
        final HashMap<String, String> customParams = new HashMap<>(4);
        customParams.put("v", "1");
        customParams.put("id", id);
        customParams.put("in", isIn ? "1" : "0");
        customParams.put("tp", String.valueOf(type));
        SingleEvent event = new SingleEvent(module, eventId, timestamp, 0, customParams);
        TrackerImpl.getInstance().onSingleEvent(event);
    }

    /**
     * 上报登出事件
     */
    public synchronized void endEvent(long endTimestamp) {
        int type = AccountStore.getType();
        if (type <= 0) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got type is " + type);
            return;
        }

        final String encryptedId = AccountStore.getId();
        if (TextUtils.isEmpty(encryptedId)) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got id is empty");
            return;
        }
        // The key saved by beginEvent is passed alongside the stored id; when beginEvent stored
        // only text, no key was saved for this call.
        String id = IdCrypto.decryptId(encryptedId, AccountStore.getKey());
        if (!TextUtils.isEmpty(id)) {
            trackEvent(id, type, false, endTimestamp);
        } else {
            LogUtil.e(TAG, "AccountEvent end: ignore caused id decrypt fail");
        }
        // Reached after a report or after a failed decrypt, so an id that cannot be decrypted is
        // discarded rather than retried on the next sign-out; the two early returns above leave
        // the store as it was.
        AccountStore.clear();
    }

    /**
     * 上报登录事件
     */
    public synchronized void beginEvent(String id, int type, long startTimestamp) {
        // A null id, or a type or timestamp of zero or below, is rejected before the store is read
        // or written.
        if (id == null || type <= 0 || startTimestamp <= 0) {
            LogUtil.e(TAG, "AccountEvent begin invalid params");
            return;
        }
        String idInTransit = AccountStore.getId();
        int collectedType = AccountStore.getType();
        // A non-empty stored id with a non-zero type means an earlier sign-in has not yet been
        // ended; the new sign-in is dropped and not reported.
        if (!TextUtils.isEmpty(idInTransit) && collectedType != 0) {
            LogUtil.w(TAG, StringUtil.concat(
                    "AccountEvent has signed in [id:", idInTransit, ", type:", collectedType, "]"));
            return;
        }

        ByteArrayPair keyPair = IdCrypto.encryptId(id);

        if (keyPair == null) {
            LogUtil.e(TAG, "encrypted Id error, discard");
            return;
        }
        // 缓存用户信息
        if (TextUtils.isEmpty(keyPair.getText())) {
            // Empty text means the encryption came back as bytes: the first array is stored
            // Base64-encoded as the id and the second as the key that endEvent later hands to
            // decryptId.
            try {
                AccountStore.saveId(Base64.encodeToString(keyPair.getFirstBytes(), Base64.DEFAULT));
                AccountStore.saveType(type);
                AccountStore.saveKey(Base64.encodeToString(keyPair.getSecondBytes(), Base64.DEFAULT));
            } catch (Exception e) {
                LogUtil.e(TAG, " base error", e);
                // A failure while storing only triggers this error report; the sign-in event below
                // is still sent.
                IdCrypto.reportError("2", new String(keyPair.getFirstBytes(), StandardCharsets.UTF_8),
                        new String(keyPair.getSecondBytes(), StandardCharsets.UTF_8));
            }
        } else {
            // Only the text is stored as the id; this branch saves no key.
            AccountStore.saveId(keyPair.getText());
            AccountStore.saveType(type);
        }
        trackEvent(id, type, true, startTimestamp);
    }

    private static class SingletonHolder {
        private static final AccountEventTracker INSTANCE = new AccountEventTracker();
    }
}
