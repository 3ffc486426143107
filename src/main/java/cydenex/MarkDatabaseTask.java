/*
 * Loads the mark rows of the file currently being played, off the main thread, and publishes them
 * to the view model on the main thread. It selects rows whose _mark_recfile_id equals the view
 * model's play file id and whose _file_state_type is 0, ordered by _mark_time_length.
 * doInBackground is the only writer of foundMarks, and onPostExecute reads the list only after
 * doInBackground has returned. A false result from doInBackground tells onPostExecute to leave the
 * view model's list untouched.
 */
package cydenex;

import android.database.Cursor;
import android.os.AsyncTask;

import callback2.ActionCallback;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the marks of the file being played from the marks table. onPreExecute reports the start
 * through onAction, and onPostExecute hands the marks to the view model and reports the result
 * through onToggle.
 */
public class MarkDatabaseTask extends AsyncTask<Boolean, Void, Boolean> {
    protected BaseDetailPageViewModel viewModel;
    private final ActionCallback callback;
    /**
     * A list for each task instance that is never cleared; an AsyncTask instance can execute only
     * once, so each new load needs a new task.
     */
    private final List<MarkItem> foundMarks = new ArrayList<>();


    public MarkDatabaseTask(BaseDetailPageViewModel viewModel,ActionCallback callback){
        this.callback=callback;
        this.viewModel=viewModel;
    }


    @Override
    protected Boolean doInBackground(Boolean... booleans) {
        // Returning false here means onPostExecute never touches the null view model; it only
        // reports false to the callback.
        if(viewModel==null){
            RecorderLog.debugTagged("SR/MarkDatabaseTask", "<findCursor> doInBackground mDetailPageViewModel is null");
            return false;
        }
        RecorderLog.debugTagged("SR/MarkDatabaseTask", "<findCursor> " + viewModel.getPlayFileId());
        // 转义单引号，防止拼接进SQL的id破坏查询条件
        String selection = "_mark_recfile_id='" + String.valueOf(viewModel.getPlayFileId()).replace("'", "''")
                + "' AND _file_state_type = 0";
        // Stays false when the helper is missing, the cursor is null or has no rows, or the query
        // throws, so an empty result also counts as failure and keeps the existing list.
        boolean isGetSuccess = false;
        Cursor cursor = null;
        if (RecordDbHelper.getInstance() != null) {
            try {
                // With a null projection every column comes back, so the positional reads below
                // (index 4 for time, index 1 for name) depend on the table's column order.
                cursor = RecordDbHelper.getInstance().queryCursor("recordermarks", null, selection, "_mark_time_length");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long markTime = cursor.getLong(4);
                        String markName = cursor.getString(1);
                        MarkItem markItem = new MarkItem();
                        markItem.setMarkName(markName);
                        markItem.setMarkTime(markTime);
                        foundMarks.add(markItem);
                    }

                    // Set only after the whole loop has finished, so an exception part way through
                    // leaves it false and the partly filled list is never published.
                    isGetSuccess = true;
                }
            } catch (Exception e) {
                RecorderLog.logError("SR/MarkDatabaseTask", "<findCursor>,Exception = " + e);
            } finally {
                // The close runs in its own try so that a failure while closing is only logged and
                // cannot change the value returned.
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    RecorderLog.logError("SR/MarkDatabaseTask", "<findCursor>,Exception2 = " + e);
                }
            }
        }
        return isGetSuccess;
    }

    @Override
    protected void onPostExecute(Boolean isGetSuccess) {
        super.onPostExecute(isGetSuccess);
        RecorderLog.debugTagged("SR/MarkDatabaseTask", "onPostExecute isGetSuccess : " + isGetSuccess);
        // The marks page's adapter reads the view model's list, so it changes here on the main thread.
        if (isGetSuccess) {
            viewModel.setMarkList(foundMarks);
        }
        if (callback != null) {
            // Called on both outcomes; on success it runs after setMarkList, so the listener
            // already sees the new list.
            callback.onToggle(isGetSuccess);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            // Runs on the main thread before doInBackground starts, so onAction always comes
            // before onToggle.
            callback.onAction();
        }
    }
}
