package ui.panel;

/**
 * Told by a config button's listener when its file may be uploaded.
 */
public interface UploadCallback {
    void onReady();
}
