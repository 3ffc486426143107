package app.dcs;

/**
 * Callback pair reporting either a text result or an error code with message.
 */
public interface ResultCallback {

    /**
     * 成功回调
     *
     * @param data 结果文本
     */
    void onSuccess(String data);

    /**
     * 失败回调
     *
     * @param code 异常码
     * @param msg 描述信息
     */
    void onFailure(int code, String msg);
}
