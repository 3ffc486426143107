/*
 * Lets a view act as a GridContainer by forwarding every GridContainer and GridRuleHandler call to
 * the object returned by getGridContainer, so an implementing class only has to supply that
 * object. Each default fetches the target again on every call instead of caching it. The only
 * default that adds behaviour is bindGridRule, which registers the provider's own break point
 * listener on the rule before handing the rule on. Classes override getBreakPointChangeListener to
 * take part in that registration; the four layouts in this package each return a new view
 * listener.
 */
package com.torviria.widget.responsive;

import android.content.res.Configuration;
import android.view.View;

import breakpoint.BreakPointChangeListener;
import app.grid.GridRule;

public interface GridContainerProvider extends GridContainer {
    @Override // com.torviria.widget.responsive.GridContainer
    default void refreshViewIndent(View view) {
        getGridContainer().refreshViewIndent(view);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void refreshViewIndent() {
        getGridContainer().refreshViewIndent();
    }

    /**
     * Order matters here: the listener from getBreakPointChangeListener is added to the rule
     * before the target binds it, so the rule already holds it when the target's own binding runs.
     * With the default below, the value added is null.
     */
    @Override // app.grid.GridRuleHandler
    default void bindGridRule(GridRule rule) {
        rule.addBreakPointListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(rule);
    }

    /**
     * All four arguments pass through unchanged and the target's answer is returned as is, so any
     * filtering decision lives in the target.
     */
    @Override // app.grid.GridRuleHandler
    default boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState state, Object breakPointState) {
        return getGridContainer().filterBreakPoint(breakPoint, configuration, state, breakPointState);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default ResponsiveStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    /**
     * Returns null unless overridden, and bindGridRule adds whatever this returns to the rule. The
     * layouts here override it and build a new ViewBreakPointChangeListener on each call, so
     * binding twice registers two separate listener objects.
     */
    default BreakPointChangeListener getBreakPointChangeListener() {
        return null;
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default int getCalculateBarHeight() {
        return getGridContainer().getCalculateBarHeight();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    /**
     * Every default in this interface calls this on each use, so it must return a non-null
     * container whenever any of them runs. The layouts here return the delegate they create in
     * their constructor.
     */
    GridContainer getGridContainer();

    @Override // com.torviria.widget.responsive.GridContainer
    default int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    /**
     * This provider keeps no rule of its own; whatever the target holds after bindGridRule is what
     * comes back here.
     */
    @Override // app.grid.GridRuleHandler
    default GridRule getGridRule() {
        return getGridContainer().getGridRule();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean getIsDisplayCutout() {
        return getGridContainer().getIsDisplayCutout();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isCardStyle() {
        return getGridContainer().isCardStyle();
    }

    /**
     * The layouts read this after every measure pass to decide whether to push their measured
     * width into the target.
     */
    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isFormattingEnabled() {
        return getGridContainer().isFormattingEnabled();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isFullColumnMode() {
        return getGridContainer().isFullColumnMode();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isGridIndent() {
        return getGridContainer().isGridIndent();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isLeftSplitScreen() {
        return getGridContainer().isLeftSplitScreen();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isSplitScreen() {
        return getGridContainer().isSplitScreen();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default boolean isSystemIndentSupport() {
        return getGridContainer().isSystemIndentSupport();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void resetIndent() {
        getGridContainer().resetIndent();
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setCardStyle(boolean isCardStyle) {
        getGridContainer().setCardStyle(isCardStyle);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setCustomDefaultIndent(int customDefaultIndent) {
        getGridContainer().setCustomDefaultIndent(customDefaultIndent);
    }

    /**
     * The caller's state object is passed on as is; this interface neither copies nor checks it.
     */
    @Override // com.torviria.widget.responsive.GridContainer
    default void setCustomResponsiveState(ResponsiveState state) {
        getGridContainer().setCustomResponsiveState(state);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setFoldPageMargin(int foldPageMargin) {
        getGridContainer().setFoldPageMargin(foldPageMargin);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setFullColumn(boolean isFullColumn) {
        getGridContainer().setFullColumn(isFullColumn);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setGridIndent(boolean isGridIndent) {
        getGridContainer().setGridIndent(isGridIndent);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setGridIndentListener(GridIndentListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setIndentStyle(int indentStyle) {
        getGridContainer().setIndentStyle(indentStyle);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setIndentType(int indentType) {
        getGridContainer().setIndentType(indentType);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setLeftSplitScreen(boolean isLeft) {
        getGridContainer().setLeftSplitScreen(isLeft);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setSplitScreen(boolean isSplitScreen) {
        getGridContainer().setSplitScreen(isSplitScreen);
    }

    @Override // com.torviria.widget.responsive.GridContainer
    default void setUseDisplayCutout(boolean isDisplayCutout) {
        getGridContainer().setUseDisplayCutout(isDisplayCutout);
    }

    /**
     * Both values go through unchanged. The layouts skip this default and call their delegate
     * field directly with true and their measured width.
     */
    @Override // com.torviria.widget.responsive.GridContainer
    default void setUseViewIntent(boolean isUseViewIndent, int cacheWidth) {
        getGridContainer().setUseViewIntent(isUseViewIndent, cacheWidth);
    }
}
