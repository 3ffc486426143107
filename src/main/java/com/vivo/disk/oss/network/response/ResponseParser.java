package com.vivo.disk.oss.network.response;

public interface ResponseParser<T extends OSSResult> {
    /**
     * 把OSS服务返回的消息转换成Java对象
     * @param response OSS服务返回的响应
     * @return 解析后的对象
     */
    T parse(final ResponseMessage response);
}
