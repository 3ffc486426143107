/*
 * Holds one lazily created shared instance whose method swaps a view's accessibility delegate so
 * screen readers no longer report the view as clickable or checkable, can drop its click action
 * and can announce a custom role. Errors while installing the delegate are logged rather than
 * thrown.
 */
package com.vivo.tipshelper.util;

import android.database.ContentObserver;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.tipshelper.util.common.SLog;

public class TalkBackManager {
    private static final String[] SCREEN_READER_SERVICES = {"com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService", "com.android.tback/net.tatans.soundback.SoundBackService", "com.nirenr.talkman/com.nirenr.talkman.TalkManAccessibilityService"};
    private boolean mEnabled = false;
    private ContentObserver mContentObserver = null;

    /**
     * The JVM initializes this holder only on the first getInstance call, so creation is lazy and
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        public static final TalkBackManager INSTANCE = new TalkBackManager();
    }

    public static TalkBackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void applyAccessibilityDelegate(View view, final String roleDescription, final boolean removeClickAction) {
        try {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    // The default node is filled first, so the states set below override what the
                    // view itself reports.
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                    info.setCheckable(false);
                    if (removeClickAction) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                    // A null or empty roleDescription leaves the extras unchanged; otherwise it is
                    // stored under the extras key that screen readers read as the role to speak.
                    if (!TextUtils.isEmpty(roleDescription)) {
                        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
                    }
                }
            });
        } catch (Exception e) {
            SLog.e("TalkBackManager", "e = " + e);
        }
    }
}
