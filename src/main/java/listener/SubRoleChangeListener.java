package listener;

import com.android.bbksoundrecorder.bean.RecognizeItem;

import java.util.List;

/** Told when a speaker name is edited in the speech-to-text items. */
public interface SubRoleChangeListener {
    void onChanged(List<RecognizeItem> list, int position, boolean editFlag);

    boolean needsRefresh();
}
