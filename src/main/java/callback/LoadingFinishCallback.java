package callback;

import app.util4.BitmapRegion;

/**
 * Set on a text-loading effect by whoever waits for the loading pulse to finish; gets the images
 * of the loaded range and of the text after it (null when there is none).
 */
public interface LoadingFinishCallback {
    void onLoadingFinished(BitmapRegion from, BitmapRegion to);
}
