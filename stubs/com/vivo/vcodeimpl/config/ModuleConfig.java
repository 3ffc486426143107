// Stand-in for the module configuration of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.config), which the maker's config server sends; neither can be had.
// An event's settings: its type, whether the SDK sends it by itself (a(): "1") and the pages it is
// sent for (j()), each page with its name (b()) and its mode (a()). The short names are the SDK's.
package com.vivo.vcodeimpl.config;

import java.util.List;

public class ModuleConfig {

    public static class EventConfig {
        private final String type;
        private final String auto;
        private final List<PageConfig> pageConfigs;

        public EventConfig(String type, String auto, List<PageConfig> pageConfigs) {
            this.type = type;
            this.auto = auto;
            this.pageConfigs = pageConfigs;
        }

        public String getType() {
            return type;
        }

        public String a() {
            return auto;
        }

        public List<PageConfig> j() {
            return pageConfigs;
        }
    }

    public static class PageConfig {
        private final String mode;
        private final String pageName;

        public PageConfig(String mode, String pageName) {
            this.mode = mode;
            this.pageName = pageName;
        }

        public String a() {
            return mode;
        }

        public String b() {
            return pageName;
        }
    }
}
