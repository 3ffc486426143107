/*
 * Stores module configs in one preference file per scope, named "FNKConfigs-" plus the scope, with
 * the scope also appended to the log tag.
 */
package app.settings;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.core.f_2;

/**
 * FNK 共3个标识，每个标识对应一个配置文件
 */
public class FnkConfigStore extends BaseConfigStore {
    private static final String tag = RuleUtil.genTag("FNKConfigSP");

    public FnkConfigStore(String s) {
        super(s);
    }

    @Override
    protected String getTag() {
        return tag + "-" + scope;
    }

    @Override
    protected String getSpName() {
        return "FNKConfigs" + "-" + scope;
    }

    @Override
    protected String updateTimeKey(String moduleName) {
        // Falls back to the per-scope key, e.g. "updateTime_F", when f_2.a gives "unknown" or
        // f_2.n() is true.
        String newModuleNameInt = f_2.a(moduleName, 0);
        if ("unknown".equals(newModuleNameInt) || f_2.n()) {
            return "updateTime_" + scope;
        }
        return "updateTime_" + newModuleNameInt;
    }
}
