/*
 * Points the shared config store at the preference file "AppConfigs" and logs under a tag
 * generated from this class.
 */
package app.settings;

import com.vivo.vcodecommon.RuleUtil;

public class AppConfigStore extends BaseConfigStore {
    private static final String tag = RuleUtil.genTag(AppConfigStore.class);

    public AppConfigStore(String s) {
        super(s);
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected String getSpName() {
        return "AppConfigs";
    }
}
