/*
 * Points the shared config store at the preference file "SdkConfigs" and logs under a tag
 * generated from this class.
 */
package app.settings;

import com.vivo.vcodecommon.RuleUtil;

/**
 * SDK级别的配置
 */
public class SdkConfigStore extends BaseConfigStore {
    private static final String tag = RuleUtil.genTag(SdkConfigStore.class);

    public SdkConfigStore(String s) {
        super(s);
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected String getSpName() {
        return "SdkConfigs";
    }
}
