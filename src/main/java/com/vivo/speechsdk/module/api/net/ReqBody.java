/*
 * Plain request body of a content type and string content; ReqMultiBody extends it for file
 * slices.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * 请求体: 内容类型和文本内容
 */
public class ReqBody {
    public String mContentType;
    public String mContent;

    public ReqBody(String contentType, String content) {
        mContentType = contentType;
        mContent = content;
    }
}
