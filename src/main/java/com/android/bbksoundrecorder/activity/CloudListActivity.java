package com.android.bbksoundrecorder.activity;

import android.view.View;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.vivo.rxui.view.splitview.impl.SplitView;

/**
 * Hosts the cloud recordings list, or the cloud trash when the launch bundle's "come_from" is
 * "CloudTrash", inside a SplitView, the way TrashActivity hosts the local trash.
 */
public class CloudListActivity extends BaseJumpActivity {
    private SplitView splitView;

    @Override
    protected boolean shouldSkipPermissionCheck() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_list;
    }

    @Override
    protected void initData() {
        splitView = findViewById(R.id.fragment_container);
        splitView.setVisibility(View.VISIBLE);
        FoldFragmentUtil.getInstance(this).setSplitView(splitView);
        FragmentJumpHelper.getInstance(this).startCloudMainFragment(this, pendingBundle);
        clearPendingBundle();
    }

    @Override
    protected void onDestroy() {
        FoldFragmentUtil.getInstance(this).removeSplitView(splitView);
        super.onDestroy();
    }
}
