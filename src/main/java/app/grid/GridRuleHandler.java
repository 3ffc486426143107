/*
 * Contract for binding a GridRule and choosing its breakpoint entry from a width;
 * GridRuleController implements it.
 */
package app.grid;

import android.content.res.Configuration;

import com.torviria.widget.responsive.ResponsiveState;

public interface GridRuleHandler {

    void bindGridRule(GridRule gridRules);

    boolean filterBreakPoint(int value, Configuration configuration, ResponsiveState state, Object responsiveListener);

    GridRule getGridRule();
}
