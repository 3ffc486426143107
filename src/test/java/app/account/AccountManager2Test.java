/*
 * Tests that the manager from AccountManager2.getInstance tracks a device account of type
 * "BBKOnLineService" in Robolectric's account manager. Each test first calls initAccountSdk with
 * the application context. With no such account the manager reports signed out. After one is added
 * and the cache is refreshed, it reports signed in with that name, and the expired flag alone
 * decides validity. Removing the account, or adding one while a listener is registered, is
 * expected to reach the manager once queued main-looper work runs.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account manager job: the sign-in state and the cached name follow the device account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManager2Test {

    @Test
    public void signInStateAndNameFollowTheDeviceAccount() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager2 manager = AccountManager2.getInstance();
        manager.initAccountSdk(context);
        // Both checks expect a fresh Robolectric device to hold no account of this type.
        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isLoggedInAndValid());

        AccountManager.get(context).addAccountExplicitly(new Account("alice", "BBKOnLineService"), null, null);
        // The refresh is called explicitly right after adding, with no looper idle, so the reads
        // below rest on it.
        manager.refreshCachedAccount();

        assertTrue(manager.isLoggedIn());
        assertEquals("alice", manager.getAccountName());
        // Sign-in stays in place, so only the expired flag, set and then cleared, changes
        // isLoggedInAndValid.
        manager.setExpired(true);
        assertFalse(manager.isLoggedInAndValid());
        manager.setExpired(false);
        assertTrue(manager.isLoggedInAndValid());
    }

    @Test
    public void signingOutClearsTheCachedName() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager2 manager = AccountManager2.getInstance();
        manager.initAccountSdk(context);
        Account account = new Account("alice", "BBKOnLineService");
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        manager.refreshCachedAccount();
        assertEquals("alice", manager.getAccountName());

        AccountManager.get(context).removeAccountExplicitly(account);
        // No refresh is called here; idling the main looper runs the queued account-change work,
        // after which the name is expected to be null.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.isLoggedIn());
        assertNull(manager.getAccountName());
    }

    @Test
    public void signingInIsDeliveredToAnAddedListener() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager2 manager = AccountManager2.getInstance();
        manager.initAccountSdk(context);
        List<Boolean> loginStates = new ArrayList<>();
        // Only login states are recorded; expiry changes are ignored.
        AccountManager2.AccountListener listener = new AccountManager2.AccountListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                loginStates.add(isLogin);
            }

            @Override
            public void onExpiredStateChanged(boolean isExpired) {
            }
        };
        manager.addListener(listener);
        AccountManager.get(context).addAccountExplicitly(new Account("alice", "BBKOnLineService"), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Passing the list as the message shows every state received if true is missing.
        assertTrue(String.valueOf(loginStates), loginStates.contains(true));
    }
}
