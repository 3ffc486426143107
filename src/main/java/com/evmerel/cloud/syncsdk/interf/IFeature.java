package com.evmerel.cloud.syncsdk.interf;

import java.util.List;

/**
 * 功能类
 *
 *
 */
public interface IFeature {

    /**
     * 获取 feature 支持的方法列表 <br/>
     * 内部自身应持有这些 Method 而不是返回一个新的 List
     * 因为上层会进行对比，例如 {@link #equals(Object)}
     *
     * @return the method list held internally.
     */
    List<IProvideMethod> configureFunctionMethods();

}
