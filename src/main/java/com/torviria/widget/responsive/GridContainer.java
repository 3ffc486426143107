/*
 * Defines what a grid-aware container exposes on top of the rule handling it inherits from
 * GridRuleHandler. This covers readers and writers for indent type and style, offset, fold page
 * margin, custom default indent, and the card, full column, split screen and display cutout flags,
 * plus calls that refresh or reset the indent. Implementations own this state, and
 * GridContainerProvider forwards these calls to one of them.
 */
package com.torviria.widget.responsive;

import android.view.View;

import app.grid.GridRuleHandler;

public interface GridContainer extends GridRuleHandler {
    ResponsiveStateManager getBaseStateManager();

    int getCalculateBarHeight();

    int getCustomDefaultIndent();

    int getFoldPageMargin();

    int getGridIndent();

    int getIndentType();

    boolean getIsDisplayCutout();

    int getOffset();

    ResponsiveState getResponsiveState();

    boolean isCardStyle();

    boolean isFormattingEnabled();

    boolean isFullColumnMode();

    boolean isGridIndent();

    boolean isLeftSplitScreen();

    boolean isSplitScreen();

    boolean isSystemIndentSupport();

    void refreshViewIndent();

    void refreshViewIndent(View view);

    void resetIndent();

    void setCardStyle(boolean isCardStyle);

    void setCustomDefaultIndent(int customDefaultIndent);

    void setCustomResponsiveState(ResponsiveState responsiveState);

    void setFoldPageMargin(int foldPageMargin);

    void setFullColumn(boolean isFullColumn);

    void setGridIndent(boolean isGridIndent);

    void setGridIndentListener(GridIndentListener gridIndentListener);

    void setIndentStyle(int indentStyle);

    void setIndentType(int indentType);

    void setLeftSplitScreen(boolean isLeft);

    void setOffset(int offset);

    void setSplitScreen(boolean isSplitScreen);

    void setUseDisplayCutout(boolean isDisplayCutout);

    /**
     * The four layouts in this package call this with true and their measured width after each
     * measure pass in which formatting is not enabled.
     */
    void setUseViewIntent(boolean isUseViewIndent, int cacheWidth);
}
