/*
 * Deletes a trashed recording on a worker thread for the search result fragment. When the result
 * arrives it closes the outer controller's progress dialog and, if the delete succeeded, posts a
 * refresh_list event on the bus.
 */
package com.android.bbksoundrecorder.fragment.aisearch;

import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.utils.RecordTrashUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * DeleteTask 在后台删除录音记录，完成后通知宿主页面，
 * 删除成功时通过 LiveDataBus 发送刷新列表事件。
 */
class DeleteTask extends ThreadPoolUtil.WorkerCallback<Boolean> {
    final BaseSearchResultFragment fragment;
    final Integer id;

    DeleteTask(BaseSearchResultFragment fragment, Integer id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    protected Boolean call() {
        return RecordTrashUtils.deleteTrashFile(id, false, null);
    }

    @Override
    protected void onResult(Boolean result) {
        if (fragment.recordController instanceof BaseHomeMainFragment) {
            ((BaseHomeMainFragment) fragment.recordController).dismissProgressDialog();
        }
        // A null or false result only closes the dialog; no refresh is requested.
        if (result != null && result) {
            LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Boolean.class).postValue(null);
        }
    }
}
