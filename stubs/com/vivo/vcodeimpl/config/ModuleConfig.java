// Stand-in for the module configuration of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.config), which the maker's config server sends; neither can be had.
// An event's settings: its type.
package com.vivo.vcodeimpl.config;

public class ModuleConfig {

    public static class EventConfig {
        private final String type;

        public EventConfig(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
