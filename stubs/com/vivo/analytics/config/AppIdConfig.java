// Stand-in for the maker's VivoAnalytics SDK (com.vivo.analytics), which can't be had: which device
// identifiers an app id may report.
package com.vivo.analytics.config;

public final class AppIdConfig {
    private final int identifiers;
    private final int overseaIdentifiers;
    private final boolean defaultIdentifiersEnable;

    private AppIdConfig(Builder builder) {
        this.identifiers = builder.identifiers;
        this.overseaIdentifiers = builder.overseaIdentifiers;
        this.defaultIdentifiersEnable = builder.defaultIdentifiersEnable;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    public boolean isDefaultIdentifiersEnable() {
        return defaultIdentifiersEnable;
    }

    public static final class Builder {
        private int identifiers;
        private int overseaIdentifiers;
        private boolean defaultIdentifiersEnable = true;

        public Builder setIdentifiers(int identifiers) {
            this.identifiers = identifiers;
            return this;
        }

        public Builder setOverseaIdentifiers(int overseaIdentifiers) {
            this.overseaIdentifiers = overseaIdentifiers;
            return this;
        }

        public Builder setDefaultIdentifiersEnable(boolean enable) {
            this.defaultIdentifiersEnable = enable;
            return this;
        }

        public AppIdConfig build() {
            return new AppIdConfig(this);
        }
    }
}
