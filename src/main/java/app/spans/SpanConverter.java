/*
 * Lets an implementation map each span of one class in an Editable to replacement spans through
 * convert, which replaceSpans applies over the original ranges.
 */
package app.spans;

import android.text.Editable;
import android.text.Spanned;

/**
 * 自定义span，替换span处理接口
 */
public interface SpanConverter {
    /**
     * May return null to drop the span, one span, or an Object[] of spans that all take the old
     * range.
     */
    Object convert(Object span);

    //将编辑框中指定span替换成自定义span
    default void replaceSpans(Class spanCls, Editable editable) {
        // The spans are fetched into an array first, so adding and removing spans inside the loop
        // does not change what is iterated.
        Object[] spans = editable.getSpans(0, editable.length(), spanCls); //从文本中获取指定类型的全部span
        for (Object oldSpan : spans) {
            //转换当前span
            Object convertSpan = convert(oldSpan);
            //获取原span的起始位置和结束位置，即索引
            int start = editable.getSpanStart(oldSpan);
            int end = editable.getSpanEnd(oldSpan);
            //在相应索引位置上添加我们自己定义的span，SPAN_EXCLUSIVE_EXCLUSIVE：表示前后都不包括
            if (convertSpan != null) {
                if (convertSpan.getClass().isArray()) {
                    //支持插入多个span
                    for (Object span : (Object[]) convertSpan) {
                        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    editable.setSpan(convertSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //最后去掉原来的span
            editable.removeSpan(oldSpan);
        }
    }
}
