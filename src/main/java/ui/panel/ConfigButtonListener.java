/*
 * Listener contract for a config button panel, typed by a BaseConfigBtnBean subtype. Implementers
 * must supply the tag, take an ActionCallback and bind views and fixed buttons. Every optional
 * hook has a default: the click, long-click and dismiss hooks return false, the file type is
 * "txt", the title is empty, auto-hide is off, and text changes are ignored.
 */
package ui.panel;

import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.FixBtnType;

public interface ConfigButtonListener<T extends BaseConfigBtnBean> {
    String getTag();

    void setActionCallback(ActionCallback actionCallback);

    void onBindAction(View view, @Nullable T t, @Nullable String str);

    void bindFixButton(FixBtnType fixBtnType, View view);

    void bindView(T t, View view);

    default boolean onLongClick(View itemView, @Nullable T data, @Nullable String queryId) {
        return false;
    }

    default String getFileType() {
        return "txt";
    }

    default void onTextChanged(@Nullable CharSequence charSequence) {
    }

    default String getTitle() {
        return "";
    }

    default boolean isAutoHide() {
        return false;
    }

    default boolean onBeanClick(T t, View view) {
        return false;
    }

    default boolean onTypeClick(FixBtnType fixBtnType, View view) {
        return false;
    }

    default boolean onDismiss(PanelQueryCallback panelQueryCallback) {
        return false;
    }

    /**
     * By default a non-null UploadCallback gets onReady at once, inside this call; a null callback
     * is ignored.
     */
    default void onCallback(UploadCallback callback) {
        if (callback != null) {
            callback.onReady();
        }
    }
}
