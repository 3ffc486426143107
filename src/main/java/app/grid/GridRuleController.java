/*
 * Chooses which BreakPointInfo of a bound GridRule applies to the current width and notifies the
 * rule's listeners. bindGridRule must come first: it stores the rule and picks the SpringAdapter
 * from the rule's animation type, and applyBreakPoint uses both. applyBreakPoint measures the
 * window (breakpoint -1) or a component view (breakpoint -2) and converts the width to dp. It then
 * takes the first entry that fits, lays it out with a spec from the adapter and dispatches it when
 * its value has changed. widthDp, opIndex and lastValue carry state from one call to the next.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import breakpoint.BreakPointInfo;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.GridSystemFactory;
import com.torviria.widget.responsive.ResponsiveState;

import responsive.spring.NoOpSpringAdapter;
import responsive.spring.NullSpringAdapter;
import responsive.spring.SpringAdapter;
import responsive.spring.SpringLayoutAdapter;

public class GridRuleController implements GridRuleHandler {

    private GridRule gridRule;
    private View hostView;
    /**
     * Is -1 before any dispatch; each result's value is compared with it to suppress repeated
     * notifications.
     */
    private int lastValue = -1;
    private SpringAdapter layoutAlgorithm;
    private Context context;
    /**
     * Width in dp from the last measurement. It starts at 0, and nothing is laid out while it is
     * not positive.
     */
    private int widthDp;
    private float dpScale;
    /**
     * Width divided by GridSystemFactory's density scale, used to look up the entry; it keeps its
     * previous value when a call measures nothing.
     */
    private int opIndex;

    public GridRuleController(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        hostView = view;
        this.context = context;
    }

    /**
     * Returns the first entry whose params' maximum width is at least value, or null when value
     * exceeds every maximum. Example: with maxima 320, 600 and 840, a value of 500 picks the
     * second entry.
     */
    private BreakPointInfo findGridOp(int value) {
        BreakPointInfo op = null;
        for (BreakPointInfo gridOpResult : gridRule.getGridOps()) {
            if (value <= gridOpResult.getParams().getMaxWidth()) {
                op = gridOpResult;
                break;
            }
        }
        return op;
    }

    public boolean applyBreakPoint(int breakPoint, Configuration configuration, ResponsiveState state, Object responsiveListener, boolean filterBreakPoint) {
        // Returns false without doing any work when no rule is bound or when the stored widthDp
        // equals the breakPoint argument.
        if (null == gridRule || widthDp == breakPoint)
            return false;
        boolean change = false;
        dpScale = GridSystemFactory.getDisplayDensity() / 160f;
        VLogUtils.d("GridRuleController", "filterBreakPoint value: " + breakPoint + " mGridRule" + gridRule.toString() + ",mGridRule.getReference()=" + gridRule.getReference());
        // -1 with a "window" rule measures the ResponsiveState width, and -2 with a "component"
        // rule measures a view. Any other combination reuses the widthDp and opIndex from the
        // previous call.
        if (breakPoint == -1 && TextUtils.equals(gridRule.getReference(), "window")) {
            if (null == state) {
                VLogUtils.d("GridRuleController", "state is null");
                return false;
            }
            // widthDp uses display density while opIndex divides by GridSystemFactory.getDisplayDensity()/160, so the two can
            // differ when those densities differ.
            widthDp = Math.round(state.width / context.getResources().getDisplayMetrics().density);
            // Example: a state.width of 1080 px with both densities at 2.75 gives widthDp =
            // round(392.7) = 393 and opIndex 393.
            opIndex = Math.round(state.width / dpScale);
        } else if (breakPoint == -2 && TextUtils.equals(gridRule.getReference(), "component")) {
            float viewWidth = 0;
            try {
                // Content width of the view with the rule's viewId, padding excluded. If the
                // lookup through the host's root view throws, for instance because the id is not
                // found there, the activity's decor view is tried; without an activity the call
                // returns false.
                viewWidth = hostView.getRootView().findViewById(gridRule.getViewId()).getWidth() - hostView.getRootView().findViewById(gridRule.getViewId()).getPaddingStart() - hostView.getRootView().findViewById(gridRule.getViewId()).getPaddingEnd();
            } catch (Exception exception) {
                Activity activity = VViewUtils.getActivityFromContext(hostView.getContext());
                VLogUtils.d("GridRuleController", "filterBreakPoint: " + exception.getMessage() + " activity" + activity);
                if (activity == null)
                    return false;
                else
                    viewWidth = activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getWidth() - activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getPaddingStart() - activity.getWindow().getDecorView().findViewById(gridRule.getViewId()).getPaddingEnd();
            }
            widthDp = Math.round(viewWidth / context.getResources().getDisplayMetrics().density);
            opIndex = Math.round(viewWidth / dpScale);
        }
        BreakPointInfo result = findGridOp(opIndex);
        VLogUtils.d("GridRuleController", "filterBreakPoint result: " + result.toString() + ",mWidth=" + widthDp);
        // Only a positive width is laid out and dispatched; otherwise change stays false.
        if(widthDp > 0){
            // Copies the rule's type and reference into the entry's params before the adapter
            // builds its spec from them.
            result.setParams(result.getParams().setAnimType(gridRule.getAnimType()).setReference(gridRule.getReference()));
            result.applyLayout(widthDp, layoutAlgorithm.createSpec(widthDp, result.getParams()));
            VLogUtils.d("GridRuleController", "mLastValue=" + lastValue + " result.getValue()=" + result.getValue() + " mWidth=" + widthDp + " mWidthFilterOp="+opIndex);
            // Dispatches when the chosen value differs from the last one, and always when the
            // caller forces it with the filterBreakPoint argument.
            if (lastValue != result.getValue() || filterBreakPoint) {
                lastValue = result.getValue();
                gridRule.dispatchBreakPointChange(result);
                change = true;
            }
        }
        return change;
    }

    /**
     * The adapter is fixed at bind time: "spring" and any unknown type give SpringLayoutAdapter,
     * "permut" gives NullSpringAdapter and "indent" gives NoOpSpringAdapter. A null type makes the
     * string switch throw NullPointerException.
     */
    @Override
    public void bindGridRule(GridRule rule) {
        gridRule = rule;
        switch (gridRule.getAnimType()) {
            case "spring":
                layoutAlgorithm = new SpringLayoutAdapter();
                break;
            case "permut":
                layoutAlgorithm = new NullSpringAdapter();
                break;
            case "indent":
                layoutAlgorithm = new NoOpSpringAdapter();
                break;
            default:
                layoutAlgorithm = new SpringLayoutAdapter();
                break;
        }
    }

    /**
     * Passes false, so listeners are notified only when the chosen value changes.
     */
    @Override
    public boolean filterBreakPoint(int value, Configuration configuration, ResponsiveState state, Object responsiveListener) {
        return applyBreakPoint(value, configuration, state, responsiveListener, false);
    }

    @Override
    public GridRule getGridRule() {
        return gridRule;
    }
}
