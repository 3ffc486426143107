/*
 * Holds playback settings that cannot be changed once built: the six-argument constructor sets
 * every field, the no-argument one supplies defaults, and getters expose all but fullScreen.
 */
package app.config2;

public class PlayConfig {
    private boolean enabled;
    private boolean debug;
    private int width;
    private int mode;
    private String tag;
    private boolean fullScreen;

    public PlayConfig(boolean enabled, boolean debug, int width, int mode, String tag, boolean fullScreen) {
        this.enabled = enabled;
        this.debug = debug;
        this.width = width;
        this.mode = mode;
        this.tag = tag;
        this.fullScreen = fullScreen;
    }

    /**
     * Defaults are disabled, no debug, width 1280, mode 2, no tag and not full screen, so callers
     * of getTag must handle null when this constructor is used.
     */
    public PlayConfig() {
        this.enabled = false;
        this.debug = false;
        this.width = 1280;
        this.mode = 2;
        this.tag = null;
        this.fullScreen = false;
    }

    public int getWidth() {
        return width;
    }

    public String getTag() {
        return this.tag;
    }

    public int getMode() {
        return mode;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
