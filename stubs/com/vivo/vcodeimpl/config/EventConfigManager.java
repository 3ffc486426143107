// Stand-in for the event settings of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.config), which hold what the maker's config server sent per event. The server
// can't be had, so no event has settings: every lookup answers null, as on a device that has not
// reached the server.
package com.vivo.vcodeimpl.config;

public final class EventConfigManager {
    private static final EventConfigManager INSTANCE = new EventConfigManager();

    private EventConfigManager() {
    }

    public static EventConfigManager getInstance() {
        return INSTANCE;
    }

    public ModuleConfig.EventConfig getEventConfig(String moduleId, String eventId) {
        return null;
    }
}
