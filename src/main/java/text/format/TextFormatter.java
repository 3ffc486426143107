package text.format;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 文本格式化接口
 *
 */
public interface TextFormatter {

    /**
     * 格式化错误文本
     *
     * @param registerCode 注册码
     * @param errorMsg     错误内容
     * @return 格式化后内容
     */
    @NonNull
    CharSequence format(@Nullable String registerCode, @NonNull String errorMsg);
}
