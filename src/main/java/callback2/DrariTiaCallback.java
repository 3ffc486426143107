/*
 * Declares callbacks for choosing a configuration, starting, closing, entering text and reporting
 * error codes.
 */
package callback2;

import com.vivo.draritia.bean.BaseConfigBtnBean;

public interface DrariTiaCallback {
    // 配置
    void onConfig(BaseConfigBtnBean config);
    // 启动
    void onStart();
    // 返回
    void onClose();
    // 输入文案
    void onInput(String input);
    // 错误码
    void onError(int code, String message);

}
