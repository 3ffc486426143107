/*
 * Shows a text-editing screen by choosing one of two fragments from the launching Intent's extras.
 * The base class runs initViewModel before initContent, so the bundle and role flag read here are
 * already set when the fragment is chosen. With no extras, a toast is shown and the activity
 * finishes.
 */
package com.vivo.aiaudiokit.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.toast.ToastUtils;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditRecFragment;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditorFragment;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.Logger;

public class EditTextActivity extends SDKBaseActivity {

    private static final String LOG_TAG = "SR/" + EditTextActivity.class.getSimpleName();
    private Fragment contentFragment;
    private boolean supportsRole;
    private Bundle editBundle;

    @Override
    protected void initViews() {

    }

    private void showOpenErrorAndFinish() {
        ToastUtils.showToast(this, getString(R.string.file_open_error));
        finish();
    }

    private void readIntentExtras(Intent intent) {
        editBundle = intent.getExtras();
        if (editBundle == null) {
            Logger.logError(LOG_TAG, "editBundle is null");
            showOpenErrorAndFinish();
            return;
        }
        // An absent key defaults to false, which selects TextEditRecFragment.
        supportsRole = editBundle.getBoolean("isSupportRole", false);
    }


    @Override
    protected void initContent() {
        if (supportsRole) {
            contentFragment = TextEditorFragment.newInstance(editBundle);
        } else {
            contentFragment = TextEditRecFragment.newInstance(editBundle);
        }
        FragmentUtils.showFragment(getSupportFragmentManager(), contentFragment, R.id.fl_parent, "FRAGMENT_EDIT_TAG");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parent;
    }

    @Override
    protected void initViewModel() {
        // super must run first because it creates the view model the base class needs later; the
        // extras are read afterwards.
        super.initViewModel();
        readIntentExtras(getIntent());
    }

}
