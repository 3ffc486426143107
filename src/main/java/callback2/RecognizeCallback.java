package callback2;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.util.List;

/**
 * 语音识别结果回调接口。提供识别状态查询以及识别结果输出能力。
 */
public interface RecognizeCallback {

    /**
     * 查询当前是否正在执行语音识别。
     *
     * @return {@code true} 表示识别进行中，{@code false} 表示未进行识别
     */
    boolean isLoading();

    /**
     * 查询识别结果是否为空。
     *
     * @return {@code true} 表示无识别结果，{@code false} 表示存在识别结果
     */
    boolean isEmpty();

    /**
     * 接收语音识别结果。
     *
     * @param recognizeItems 识别结果列表
     * @param title 识别结果的标题
     * @param status 识别状态码
     */
    void onRecognizeResult(List<RecognizeItem> recognizeItems, String title, int status);
}
