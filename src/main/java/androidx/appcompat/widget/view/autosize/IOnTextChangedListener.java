package androidx.appcompat.widget.view.autosize;

/**
 * 描述：文字变化监听接口
 *
 */
public interface IOnTextChangedListener {

    /**
     * 文本内容变化回调
     *
     * @param text   文本
     * @param start  开始位置
     * @param before 变化文字数
     * @param after  当前文字数
     */
    void onTextChanged(CharSequence text, int start, int before, int after);
}
