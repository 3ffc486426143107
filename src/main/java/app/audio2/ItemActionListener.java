/*
 * Callback told of an action code on a view for one file path.
 */
package app.audio2;

import android.view.View;

/**
 * item操作监听器
 *
 */
public interface ItemActionListener {
    void onItemAction(View v, int action, String path);
}
