/*
 * Holds one process-wide copy of the recording list plus a set of its ids, built lazily, so id
 * lookups can skip scanning the list. setListData replaces the list and empties the set, and the
 * next containsId call rebuilds the set from the list.
 */
package soundrecord.query;

import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 缓存录音文件列表，并记录其中的文件 id，用于按 id 判断文件是否存在
 */
public final class SoundRecordFileManager {

    private static final String TAG = "SR/SoundRecordFileManager";

    private List<AudioBean> audioBeans = null;
    private Set<Integer> audioIds = null;

    private SoundRecordFileManager() {
        audioBeans = new ArrayList<>();
        audioIds = new HashSet<>();
    }

    public synchronized boolean containsId(int id) {
        // A non-empty set is taken as complete for the current list, so later lookups skip the
        // scan.
        if (audioIds != null && !audioIds.isEmpty()) {
            Logger.debugTagged(TAG, "findExistsById isExists : " + id + " , " + audioIds.contains(id));
            return audioIds.contains(id);
        }

        if (audioBeans == null || audioBeans.isEmpty()) {
            return false;
        }

        boolean isExists = false;
        for (int i = 0; i < audioBeans.size(); i++) {
            AudioBean audioBean = audioBeans.get(i);
            // Null entries and ids of zero or below are skipped, so they never count as present.
            // Example: ids 5, 0 and 7 with an empty set; containsId(7) adds 5 and 7 and returns
            // true, and a later containsId(0) is answered from the set as false.
            if (audioBean != null && audioBean.getId() > 0) {
                if (!isExists && audioBean.getId() == id) {
                    isExists = true;
                }
                audioIds.add(audioBean.getId());
            }
        }
        Logger.debugTagged(TAG, "findExistsById for isExists : " + id + " , " + isExists);
        return isExists;
    }

    public void setListData(List<AudioBean> audioBeans) {
        Logger.debugTagged(TAG, "setAllListData: " + (audioBeans == null ? "null" : audioBeans.size()));
        this.audioBeans.clear();
        audioIds.clear();
        if (audioBeans != null && !audioBeans.isEmpty()) {
            this.audioBeans.addAll(audioBeans);
        }
    }

    private static class InstanceHolder {
        private static final SoundRecordFileManager instance = new SoundRecordFileManager();
    }

    public static SoundRecordFileManager getInstance() {
        return InstanceHolder.instance;
    }
}
