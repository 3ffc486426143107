/*
 * Builds the about screen from a preference XML resource and gathers up to three entry screens
 * under one personal-information category, keeping only the entries that fit the OS version check.
 * The two privacy entries each report a tracking code and open a privacy page in LoadWebActivity.
 * The log-out entry first passes a rapid-click guard, then shows a confirmation dialog whose
 * positive button asks ActivityManager to clear this app's user data. onResume sets up list
 * scrolling and a fast scroller. The data-clearing observer is created lazily and released in
 * onDestroy.
 */
package com.android.bbksoundrecorder.fragment.about;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.LoadWebActivity;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.RapidClickGuard;

import app.eventtrace.VcodeTrackerUtil;

import app.userdata.ClearUserDataObserver;

import callbacks2.ClickListenerWrapper;

public class SettingAboutListFragment extends PreferenceFragmentCompat {
    private static final String TAG = "SR/SettingAboutListFragment";

    /**
     * Must be present in the resource, because the add and remove calls below use it without a
     * null check.
     */
    private PreferenceCategory personalInfoCategory;
    private PreferenceScreen personalCollectionScreen;
    private PreferenceScreen thirdInfoScreen;
    private PreferenceScreen logOutServiceScreen;
    /**
     * Created on the first confirmed log-out and reused by later ones until onDestroy clears it.
     */
    private ClearUserDataObserver clearDataObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugTagged(TAG, "onCreate.");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Logger.debugTagged(TAG, "onCreatePreferences.");
        setCardStyle(true);
        setPreferencesFromResource(R.xml.about_vivo_list, rootKey);
        personalInfoCategory = (PreferenceCategory) findPreference("personal_information_collection");
        personalCollectionScreen = (PreferenceScreen) getPreferenceManager().findPreference("personal_collection");
        thirdInfoScreen = (PreferenceScreen) getPreferenceManager().findPreference("third_info_collection");
        logOutServiceScreen = (PreferenceScreen) getPreferenceManager().findPreference("preferences_log_out_service");
        // Each entry that was found is added to the category in the order log-out, personal,
        // third-party, so the version branch below can remove the ones that don't apply.
        if (logOutServiceScreen != null) {
            personalInfoCategory.addPreference(logOutServiceScreen);
        }
        if (personalCollectionScreen != null) {
            personalInfoCategory.addPreference(personalCollectionScreen);
        }
        if (thirdInfoScreen != null) {
            personalInfoCategory.addPreference(thirdInfoScreen);
        }
        // When isAtLeast14() is true only the log-out entry stays; otherwise only the personal and
        // third-party entries stay.
        if (OsVersionUtils.isAtLeast14()) {
            if (personalCollectionScreen != null) {
                personalInfoCategory.removePreference(personalCollectionScreen);
            }
            if (thirdInfoScreen != null) {
                personalInfoCategory.removePreference(thirdInfoScreen);
            }
        } else {
            if (logOutServiceScreen != null) {
                personalInfoCategory.removePreference(logOutServiceScreen);
            }
        }
        // Listeners are attached whether or not the entry was removed from the category above.
        if (personalCollectionScreen != null) {
            personalCollectionScreen.setOnPreferenceClickListener(this::onPersonalCollectionClick);
        }
        if (thirdInfoScreen != null) {
            thirdInfoScreen.setOnPreferenceClickListener(this::onThirdInfoClick);
        }
        if (logOutServiceScreen != null) {
            logOutServiceScreen.setOnPreferenceClickListener(this::onLogOutClick);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getListView() is available here because onResume runs after the preference list view has
        // been created.
        RecyclerView listView = getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setNestedScrollingEnabled(true);
        // A fast scroller with zero padding and the library's default style is built on every
        // resume and then pinned visible.
        FastScroller fastScroller = createFastScroller(listView);
        fastScroller.setAlwaysVisible(true);
    }

    private FastScroller createFastScroller(RecyclerView listView) {
        return new FastScrollerBuilder(listView)
                .setPadding(0, 0, 0, 0)
                .useDefaultStyle()
                .build();
    }

    /**
     * Returns false so the click is not marked as handled and normal preference click processing
     * still runs.
     */
    private boolean onPersonalCollectionClick(Preference preference) {
        VcodeTrackerUtil.reportBtmClickAfter("12", null);
        // Page index 2 here and 3 in the third-party handler choose which privacy page the utility
        // opens.
        SoundRecordUtils.jumpToPrivacyPage(getActivity(), 2, LoadWebActivity.class);
        return false;
    }

    private boolean onThirdInfoClick(Preference preference) {
        VcodeTrackerUtil.reportBtmClickAfter("13", null);
        SoundRecordUtils.jumpToPrivacyPage(getActivity(), 3, LoadWebActivity.class);
        return false;
    }

    private boolean onLogOutClick(Preference preference) {
        // Taps that the guard counts as rapid are ignored, so a quick double tap opens one dialog
        // and reports the tracking code only once.
        if (!RapidClickGuard.isRapidClick()) {
            showLogOutDialog();
            VcodeTrackerUtil.reportBtmClickAfter("21", null);
        }
        return false;
    }

    private void showLogOutDialog() {
        Logger.debugTagged(TAG, "logOutServiceDialog.");
        // The dialog needs a live activity; a detached fragment returns without showing anything.
        if (getActivity() == null) {
            return;
        }
        Logger.debugTagged(TAG, "getActivity() != null");
        // The wrapped positive-button callback requests the data clear and then dismisses the
        // dialog.
        DialogUtils.getInstance().showCloseConfirmDialog(getActivity(), ClickListenerWrapper.wrap(
                (d, w) -> {
                    clearAppData();
                    DialogUtils.dismissDialogWithFlag(d);
                }));
    }

    private void clearAppData() {
        if (getActivity() == null) {
            return;
        }
        if (clearDataObserver == null) {
            clearDataObserver = new ClearUserDataObserver();
        }
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // The return value only says whether the clear request was accepted; the observer receives
        // the completion, and here the result is only logged.
        boolean isSuccess = am.clearApplicationUserData(getActivity().getPackageName(), clearDataObserver);
        Logger.debugTagged(TAG, "clearAppData res: " + isSuccess);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the observer be collected once no pending clear request
        // holds it.
        clearDataObserver = null;
    }
}
