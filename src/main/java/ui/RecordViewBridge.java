/*
 * Contract through which a host drives a stack of recording views without knowing their types,
 * since views, roots and containers all travel as Object. It groups data listeners, action
 * callbacks keyed by integer flags (singly or in pairs), view setup and updates, state queries and
 * a release step.
 */
package ui;

import com.vivo.rxui.view.base.BaseStack;

public interface RecordViewBridge extends BaseStack {
    void setDataCallback(DataCallback callback);
    /**
     * Pairs with setDataCallback and takes the same instance that was registered there.
     */
    void removeDataCallback(DataCallback callback);
    Object getCurrentView();
    Object getRootView();

    void refresh();

    boolean registerCallback(int flag, ActionCallback callback);

    boolean tryRegisterCallbacks(int primaryAction, int secondaryAction, int tertiaryAction,
                                 ActionCallback primaryCallback, ActionCallback secondaryCallback);

    void setupView(Object decoration, String content, boolean expanded,
                   int gravity, int contentSize, int labelSize, int duration, int width);

    boolean isActive();

    void setDualCallbacks(int callbackType1, int callbackType2,
                          ActionCallback discardCallback, ActionCallback saveCallback);

    void setViewEnabled(Object view, boolean enabled);

    boolean applyFlag(int command, boolean enable);

    void setViewColor(Object view, int color);

    void bindData(Object data);

    int getViewState();

    Object getContainer();

    void updateText(Object view, String text, boolean append, int fontSize, boolean bold);

    void release();
}
