package callback2;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 为对话框相关事件提供回调机制，包括确认和取消操作。
 * 该接口允许客户端响应用户交互，并访问对话框中的输入字段。
 */
public interface DialogCallback {

    /**
     * 当用户确认对话框时调用。
     *
     * @param dialog    对话框接口实例。
     * @param inputText 从输入框输入的文本。
     * @param editText  对话框中包含用户输入的 EditText 对象。
     * @param messageTextView  对话框中包含消息的 TextView 对象。
     */
    void onConfirm(DialogInterface dialog, String inputText, EditText editText, TextView messageTextView);

    /**
     * 在取消对话框时调用。
     *
     * @param dialog    对话框接口实例。
     * @param inputText 从输入框输入的文本。
     * @param editText  对话框中包含用户输入的 EditText 对象。
     * @param messageTextView  对话框中包含消息的 TextView 对象。
     */
    void onCancel(DialogInterface dialog, String inputText, EditText editText, TextView messageTextView);
}
