/*
 * A TextFormatter that ignores the register code and returns the error message unchanged.
 */
package text.format;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 默认文本格式化
 *
 */
public class DefaultTextFormatter implements TextFormatter {

    @NonNull
    @Override
    public CharSequence format(@Nullable String registerCode, @NonNull String errorMsg) {
        return errorMsg;
    }
}
