package com.vivo.rxui.view.navigation.vague;

/**
 * The view that holds the navigation (sliding menu or dialog) and hides it as a whole.
 */
public interface NavigationHost {
    void hideNavigation();
}
