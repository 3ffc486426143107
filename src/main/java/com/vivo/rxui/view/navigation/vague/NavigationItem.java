package com.vivo.rxui.view.navigation.vague;

/**
 * One entry of the navigation list, shown by its title.
 */
public class NavigationItem {
    private final CharSequence title;

    public NavigationItem(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
