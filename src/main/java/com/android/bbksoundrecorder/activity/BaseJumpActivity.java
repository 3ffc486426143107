package com.android.bbksoundrecorder.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.android.bbksoundrecorder.fragment.RequestPermissionsFragment;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.ParsePageIntentUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.view.base.BaseFragment;

/**
 * Base of the screens that other apps, notifications and widgets jump into. Before the layout is
 * built it parses the launch intent into pendingBundle (the target page and its arguments) and
 * startTarget (the bundle's "startType"). Once the screen calls onViewInitialized, the first-launch
 * privacy consent is shown over the content until the user agrees; notifyCheckPermissionsEnd runs
 * once consent is there, at once when it was given before or the screen skips the check. The Back
 * key goes to the page on screen (isSpecialMode); when that page doesn't take it, the default runs.
 */
public abstract class BaseJumpActivity extends BaseActivity {
    private static final String TAG = "SR/BaseJumpActivity";
    private static final String PERMISSION_FRAGMENT_TAG = "RequestPermissionsFragment";
    private static final int REQUEST_CODE_PHONE = 122;

    protected Bundle pendingBundle;
    protected String startTarget;
    /**
     * True once the consent fragment has been shown in this activity.
     */
    protected boolean permissionFragmentShown;

    protected boolean shouldSkipPermissionCheck() {
        return false;
    }

    /**
     * Called once the user's consent is known to be given.
     */
    protected void notifyCheckPermissionsEnd() {
        Logger.debugTagged(TAG, "notifyCheckPermissionsEnd");
    }

    protected void clearPendingBundle() {
        pendingBundle = null;
    }

    public void requestPhonePermission() {
        PermissionUtils2.requestPermission(Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_PHONE, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pendingBundle = ParsePageIntentUtils.parseIntent(this, getIntent());
        startTarget = pendingBundle != null ? pendingBundle.getString("startType") : null;
        Logger.debugTagged(TAG, "onCreate startTarget=" + startTarget);
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Object page = FoldFragmentUtil.getInstance(BaseJumpActivity.this).getTopFragment();
                if (!(page instanceof BaseFragment) || !((BaseFragment) page).isSpecialMode()) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
    }

    /**
     * Called by the screen once its views and first fragments are in place: the consent check
     * runs from here, over the built screen.
     */
    protected void onViewInitialized() {
        if (shouldSkipPermissionCheck() || SoundRecordUtils.isLaunchPermissionAllowed(this)) {
            notifyCheckPermissionsEnd();
            return;
        }
        showPermissionFragment();
    }

    private void showPermissionFragment() {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(PERMISSION_FRAGMENT_TAG);
        RequestPermissionsFragment fragment = shown instanceof RequestPermissionsFragment
                ? (RequestPermissionsFragment) shown : RequestPermissionsFragment.newInstance(pendingBundle);
        fragment.setAgreeCallback(new RequestPermissionsFragment.AgreeCallback() {
            @Override
            public void onAgree() {
                SoundRecordUtils.setAllowNetworkAccess(BaseJumpActivity.this, true);
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                notifyCheckPermissionsEnd();
            }

            @Override
            public void onReject() {
                finish();
            }
        });
        if (shown == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, PERMISSION_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
        permissionFragmentShown = true;
    }
}
