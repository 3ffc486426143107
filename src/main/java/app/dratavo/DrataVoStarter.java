/*
 * Posted by startDrataVo to run on the main thread five seconds after engine init. It resets the
 * stored background id list and flag when OpenSearchDataManager reports no record index, then asks
 * AudioProvider to load recordings. The ConvertDataCallback it passes keeps this starter, which
 * carries the manager and context forward to ListCallbackRunnable.
 */
package app.dratavo;

import android.content.Context;

import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.PlaybackManager;
import app.audio2.AudioProvider;
import app.search2.OpenSearchDataManager;

class DrataVoStarter implements Runnable {

    final DrataVoManager manager;
    final Context context;

    DrataVoStarter(DrataVoManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.debugTagged(DrataVoManager.TAG, "startDrataVo run");

        OpenSearchDataManager openSearchDataManager = OpenSearchDataManager.getInstance();
        // The stored id list and flag are cleared only when no record index exists; otherwise they
        // are kept as they are.
        if (!openSearchDataManager.isRecordIndexExist()) {
            Logger.debugTagged(DrataVoManager.TAG, "startDrataVo clearBackgroundGlobalAddMediaIdList");
            SoundRecordSPUtils.clearBackgroundGlobalIdList(PlaybackManager.getInstance().getApplication());
            SoundRecordSPUtils.setExitConvertDataAdded(PlaybackManager.getInstance().getApplication(), false);
        }

        ConvertDataCallback audioCallback = new ConvertDataCallback(this);
        AudioProvider.getInstance().loadList(
                1,
                0,
                0,
                audioCallback);
    }
}
