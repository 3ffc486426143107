package ui.panel;

/**
 * Handed to a config button's listener when the panel is about to send a chat, so the listener can
 * take over the query; it carries nothing of its own.
 */
public interface PanelQueryCallback {
}
