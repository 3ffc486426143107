package com.evmerel.cloud.syncsdk.interf;

/**
 * 拓展数据分类接口，以兼容其他业务自定义业务数据分类
 */
public interface IDataClass {

    /**
     * 获取数据分类类型
     *
     * @return 数据分类
     */
    int getDataClass();
}
