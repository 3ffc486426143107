package app.config;

/**
 * Starts a StringBuilder with a first piece of text, for building log lines and descriptions.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
