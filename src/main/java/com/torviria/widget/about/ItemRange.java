/*
 * Pairs an agreement item with its start and end offsets in the concatenated text.
 */
package com.torviria.widget.about;

// 用于存储协议项和其在文本中的位置
public class ItemRange {
    AgreementItem item;
    int start;
    int end;

    ItemRange(AgreementItem item, int start, int end) {
        this.item = item;
        this.start = start;
        this.end = end;
    }
}
