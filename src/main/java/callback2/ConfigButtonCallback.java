package callback2;

import com.vivo.draritia.bean.BaseConfigBtnBean;

/**
 * 提供一种机制，用于处理与 {@link BaseConfigBtnBean} 相关联的配置按钮交互。
 */
public interface ConfigButtonCallback {
    /**
     * 在选择配置按钮项时触发。
     *
     * @param selectedItem 所选项的 BaseConfigBtnBean。
     * @param selectedString 与所选项关联的字符串。
     */
    void onSelect(BaseConfigBtnBean selectedItem, String selectedString);

    /**
     * 当配置按钮交互关闭时调用。
     */
    void onClose();
}
