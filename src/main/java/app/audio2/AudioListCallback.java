/*
 * Receives the result of a list load; subclasses must implement onLoaded, while the search and
 * audio-list hooks do nothing by default.
 */
package app.audio2;

import com.android.bbksoundrecorder.search.DCSKitSearchDataBean;
import com.vivo.recordbase.core.bean.AudioBean;

import java.util.List;

/**
 * 结果回调。
 */
public abstract class AudioListCallback<T>{

    public abstract void onLoaded(List<T> list);

    public void onSearchResult(DCSKitSearchDataBean dataBean) {
    }

    public void onAudioList(List<AudioBean> list) {
    }

}
