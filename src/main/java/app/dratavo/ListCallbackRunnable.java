/*
 * Runs on a cached pool thread with the loaded recordings. A null or empty list ends the run with
 * no timeout and no job. Otherwise it arms the timeout, appends the recordings to the manager's
 * audioList, resets convertCount to 0 and starts the job with the starter's context.
 */
package app.dratavo;

import com.vivo.recordbase.core.utils.Logger;

import java.util.List;

class ListCallbackRunnable implements Runnable {

    final ConvertDataCallback convertDataCallback;
    final List loadedList;


    ListCallbackRunnable(ConvertDataCallback c, List list) {
        convertDataCallback = c;
        loadedList = list;
    }

    @Override
    public void run() {
        Logger.debugTagged(DrataVoManager.TAG, "startDrataVo listCallBack ");
        if (loadedList == null || loadedList.isEmpty()) {
            Logger.debugTagged(DrataVoManager.TAG, "startDrataVo getData return");
            return;
        }
        convertDataCallback.starter.manager.initTimeOutHandler();
        convertDataCallback.starter.manager.audioList.addAll(loadedList);
        convertDataCallback.starter.manager.convertCount = 0;
        convertDataCallback.starter.manager.startDrataVoJob(convertDataCallback.starter.context);
    }
}
