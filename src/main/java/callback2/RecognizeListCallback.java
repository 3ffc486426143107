package callback2;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.util.List;

/**
 * 回调接口，用于处理语音识别结果的更新。
 */
public interface RecognizeListCallback {

    /**
     * 当完成一组识别项时调用。
     *
     * @param items 识别项列表。
     * @param type 识别项的类型。
     * @param appendMode 指示列表是否应附加到现有项而不是替换它们。
     */
    void onRecognized(List<RecognizeItem> items, int type, boolean appendMode);
}
