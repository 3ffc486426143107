/*
 * Holds a list of BreakPointInfo entries, an animation type, a reference mode and a view id, plus
 * listeners that are told when an entry is chosen. GridRuleBuilder fills five GridOpParams keyed
 * 1, 2, 4, 8 and 16, and build turns each into an entry, appended in that order.
 * GridRuleController reads the entries through getGridOps and picks the first whose maximum width
 * fits. It then calls dispatchBreakPointChange, which forwards the chosen entry to every non-null
 * listener.
 */
package app.grid;

import breakpoint.BreakPointChangeListener;
import breakpoint.BreakPointInfo;

import java.util.ArrayList;

public class GridRule {

    /**
     * Defaults to "spring"; GridRuleController chooses its layout adapter from this string when
     * the rule is bound.
     */
    private String animType = "spring";
    /**
     * With "window" the controller measures the window width on breakpoint -1; with "component" it
     * measures the view named by viewId on breakpoint -2.
     */
    private String reference = "window";
    /**
     * Read only when reference is "component"; it must name a view that can be found from the
     * host's root view or from the activity's decor view.
     */
    private int viewId;

    /**
     * Order matters: the controller takes the first entry whose maximum width is at least the
     * measured width, so an earlier entry wins over a later one that also fits.
     */
    private final ArrayList<BreakPointInfo> gridOps = new ArrayList<>();

    private final ArrayList<BreakPointChangeListener> breakPointListeners = new ArrayList<>();

    private void addGridOp(BreakPointInfo op) {
        this.gridOps.add(op);
    }

    /**
     * Ignores a listener that is already present, compared with equals.
     */
    public void addBreakPointListener(BreakPointChangeListener listener) {
        if (!breakPointListeners.contains(listener)) {
            breakPointListeners.add(listener);
        }
    }

    /**
     * Replaces all listeners with the elements of the given list. Unlike addBreakPointListener, it
     * keeps duplicates and nulls. A null argument makes addAll throw after the old listeners have
     * already been cleared.
     */
    public void setBreakPointListeners(ArrayList<BreakPointChangeListener> breakPointListeners) {
        this.breakPointListeners.clear();
        this.breakPointListeners.addAll(breakPointListeners);
    }

    public String getAnimType() {
        return animType;
    }

    /**
     * Returns the live list, so changes made by the caller affect later dispatches.
     */
    public ArrayList<BreakPointChangeListener> getBreakPointListeners() {
        return breakPointListeners;
    }

    /**
     * Returns the live list that the controller scans in order.
     */
    public ArrayList<BreakPointInfo> getGridOps() {
        return gridOps;
    }

    public String getReference() {
        return reference;
    }

    public int getViewId() {
        return this.viewId;
    }

    /**
     * Calls the listeners in insertion order and skips null entries; a listener that throws stops
     * the ones after it.
     */
    public void dispatchBreakPointChange(BreakPointInfo result) {
        for (BreakPointChangeListener listener : breakPointListeners) {
            if (null != listener) {
                listener.onBreakPointChange(result);
            }
        }
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Numbers only the non-null entries, so the indexes stay consecutive when nulls are skipped;
     * the animType value is labelled "adapter".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("GridRule");
        sb.append("{");
        int i = 0;
        for (BreakPointInfo info : gridOps) {
            if (null != info) {
                sb.append("gridOp").append(i++).append("=").append(info.toString()).append("\n");
            }
        }
        if (null != reference)
            sb.append(", reference=").append(reference.toString()).append("\n");
        if (null != animType)
            sb.append(", adapter=").append(animType.toString()).append("\n");
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each of the five op fields is a GridOpParams created with its key. Every setter changes them
     * in place and returns this for chaining, and build reads their state at the moment it is
     * called.
     */
    public static class GridRuleBuilder {
        GridRule rule = new GridRule();
        BreakPointInfo.GridOpParams op1 = new BreakPointInfo.GridOpParams(1);
        BreakPointInfo.GridOpParams op2 = new BreakPointInfo.GridOpParams(2);
        BreakPointInfo.GridOpParams op4 = new BreakPointInfo.GridOpParams(4);
        BreakPointInfo.GridOpParams op8 = new BreakPointInfo.GridOpParams(8);
        BreakPointInfo.GridOpParams op16 = new BreakPointInfo.GridOpParams(16);

        /**
         * Appends five entries, keys 1 to 16 in ascending order, to the same GridRule on every
         * call, so calling it twice leaves ten entries.
         */
        public GridRule build() {
            rule.addGridOp(op1.build());
            rule.addGridOp(op2.build());
            rule.addGridOp(op4.build());
            rule.addGridOp(op8.build());
            rule.addGridOp(op16.build());
            return rule;
        }

        /**
         * Sets the type on the rule and on each of the five ops, so the controller's adapter
         * choice and each entry's parameters agree.
         */
        public GridRuleBuilder setAnimType(String animType) {
            rule.setAnimType(animType);
            op1.setAnimType(animType);
            op2.setAnimType(animType);
            op4.setAnimType(animType);
            op8.setAnimType(animType);
            op16.setAnimType(animType);
            return this;
        }

        /**
         * Keeps the rule and all five ops on the same reference in the same way.
         */
        public GridRuleBuilder setReference(String reference) {
            rule.setReference(reference);
            op1.setReference(reference);
            op2.setReference(reference);
            op4.setReference(reference);
            op8.setReference(reference);
            op16.setReference(reference);
            return this;
        }

        /**
         * Changes only ops 2, 4 and 8; ops 1 and 16 keep their defaults unless setAllFirstValues
         * is used. The second and third value setters below split the same way, and their
         * parameters are still named firstValueOpN although they set the second or third value.
         */
        public GridRuleBuilder setFirstValues(int firstValueOp2, int firstValueOp4, int firstValueOp8) {
            op2.setFirstValue(firstValueOp2);
            op4.setFirstValue(firstValueOp4);
            op8.setFirstValue(firstValueOp8);
            return this;
        }

        public GridRuleBuilder setAllFirstValues(int firstValueOp1, int firstValueOp2, int firstValueOp4, int firstValueOp8, int firstValueOp16) {
            op1.setFirstValue(firstValueOp1);
            op2.setFirstValue(firstValueOp2);
            op4.setFirstValue(firstValueOp4);
            op8.setFirstValue(firstValueOp8);
            op16.setFirstValue(firstValueOp16);
            return this;
        }

        public GridRuleBuilder setSecondValues(int firstValueOp2, int firstValueOp4, int firstValueOp8) {
            op2.setSecondValue(firstValueOp2);
            op4.setSecondValue(firstValueOp4);
            op8.setSecondValue(firstValueOp8);
            return this;
        }

        public GridRuleBuilder setAllSecondValues(int firstValueOp1, int firstValueOp2, int firstValueOp4, int firstValueOp8, int firstValueOp16) {
            op1.setSecondValue(firstValueOp1);
            op2.setSecondValue(firstValueOp2);
            op4.setSecondValue(firstValueOp4);
            op8.setSecondValue(firstValueOp8);
            op16.setSecondValue(firstValueOp16);
            return this;
        }

        public GridRuleBuilder setThirdValues(int firstValueOp2, int firstValueOp4, int firstValueOp8) {
            op2.setThirdValue(firstValueOp2);
            op4.setThirdValue(firstValueOp4);
            op8.setThirdValue(firstValueOp8);
            return this;
        }

        public GridRuleBuilder setAllThirdValues(int firstValueOp1, int firstValueOp2, int firstValueOp4, int firstValueOp8, int firstValueOp16) {
            op1.setThirdValue(firstValueOp1);
            op2.setThirdValue(firstValueOp2);
            op4.setThirdValue(firstValueOp4);
            op8.setThirdValue(firstValueOp8);
            op16.setThirdValue(firstValueOp16);
            return this;
        }


        public GridRuleBuilder setOp1Ratio(float Ratio) {
            op1.setRatio(Ratio);
            return this;
        }

        public GridRuleBuilder setOp2Ratio(float Ratio) {
            op2.setRatio(Ratio);
            return this;
        }

        public GridRuleBuilder setOp4Ratio(float Ratio) {
            op4.setRatio(Ratio);
            return this;
        }

        public GridRuleBuilder setOp8Ratio(float Ratio) {
            op8.setRatio(Ratio);
            return this;
        }

        public GridRuleBuilder setOp16Ratio(float Ratio) {
            op16.setRatio(Ratio);
            return this;
        }

        /**
         * Sets the ratio, then the Hd flag on the same op; this relies on setRatio returning the
         * params for chaining.
         */
        public GridRuleBuilder setOp1RatioWithFlag(float Ratio, int flag) {
            op1.setRatio(Ratio).setFlagHd(flag);
            return this;
        }

        public GridRuleBuilder setOp2RatioWithFlag(float Ratio, int flag) {
            op2.setRatio(Ratio).setFlagHd(flag);
            return this;
        }

        public GridRuleBuilder setOp4RatioWithFlag(float Ratio, int flag) {
            op4.setRatio(Ratio).setFlagHd(flag);
            return this;
        }

        public GridRuleBuilder setOp8RatioWithFlag(float Ratio, int flag) {
            op8.setRatio(Ratio).setFlagHd(flag);
            return this;
        }

        public GridRuleBuilder setOp16RatioWithFlag(float Ratio, int flag) {
            op16.setRatio(Ratio).setFlagHd(flag);
            return this;
        }

        /**
         * Chains the ratio, the Hd flag and the Vd flag on the same op.
         */
        public GridRuleBuilder setOp1RatioWithFlags(float Ratio, int flagHd, int flagVd) {
            op1.setRatio(Ratio).setFlagHd(flagHd).setFlagVd(flagVd);
            return this;
        }

        public GridRuleBuilder setOp2RatioWithFlags(float Ratio, int flagHd, int flagVd) {
            op2.setRatio(Ratio).setFlagHd(flagHd).setFlagVd(flagVd);
            return this;
        }

        public GridRuleBuilder setOp4RatioWithFlags(float Ratio, int flagHd, int flagVd) {
            op4.setRatio(Ratio).setFlagHd(flagHd).setFlagVd(flagVd);
            return this;
        }

        public GridRuleBuilder setOp8RatioWithFlags(float Ratio, int flagHd, int flagVd) {
            op8.setRatio(Ratio).setFlagHd(flagHd).setFlagVd(flagVd);
            return this;
        }

    }

}
