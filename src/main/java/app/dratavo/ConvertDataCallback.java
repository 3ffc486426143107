/*
 * Receives the list of recordings loaded for DrataVoStarter and hands it, together with this
 * callback, to a ListCallbackRunnable on a cached pool thread, so the conversion run starts off
 * the caller's thread.
 */
package app.dratavo;

import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.util.List;

import app.audio2.AudioListCallback;

class ConvertDataCallback extends AudioListCallback<AudioBean> {

    final DrataVoStarter starter;

    ConvertDataCallback(DrataVoStarter s) {
        starter = s;
    }

    @Override
    public void onLoaded(List<AudioBean> list) {
        ThreadPoolUtil.getInstance().executeOnCachedThread(new ListCallbackRunnable(this, list));
    }
}
