/*
 * Registers a module application under the fixed host name TaskBusClientApi with priority 0;
 * initList adds nothing beyond the superclass, and @Keep stops code shrinking from removing the
 * class.
 */
package com.xiaojinzi.component.impl.application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * <B>说明：</B><br>
 * 注解处理器自动生成的代码
 */
@Keep
@ComponentGeneratedAnno
public final class TaskBusClientApiModuleAppGeneratedDefault extends ModuleApplicationImpl {

    public String getHost() {
        // 注解处理器自动生成的, 无需手动修改
        return "TaskBusClientApi";
    }

    public int getPriority() {
        // 注解处理器自动生成的, 无需手动修改
        return 0;
    }

    @Override
    public void initList() {
        super.initList();
    }

}
