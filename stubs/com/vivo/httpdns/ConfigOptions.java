package com.vivo.httpdns;

/**
 * Stand-in for the maker's HTTP DNS options, built by the caller and not read here.
 */
public class ConfigOptions {

    public static class Builder {

        public Builder setPackageName(String packageName) {
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions();
        }
    }
}
