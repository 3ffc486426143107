/*
 * Mutable value object for one hover reading: a hover flag, an angle, and optionally the
 * FoldingFeature it came from. Setters return this so calls can be chained. The two comparison
 * methods let callers tell a hover flip apart from any change.
 */
package hover;

import androidx.window.layout.FoldingFeature;

public class HoverStateInfo {

    public HoverStateInfo() {

    }

    private float angle;

    private boolean hover;

    private FoldingFeature foldingFeature;


    public float getAngle() {
        return angle;
    }

    public FoldingFeature getFoldingFeature() {
        return foldingFeature;
    }

    /**
     * True when the angle or the hover flag differs from info; a null info counts as unchanged and
     * the FoldingFeature is ignored. Angles compare exactly, so 90.0 against 90.5 is a change.
     */
    public boolean hasChanged(HoverStateInfo info) {

        boolean changed = false;

        if (info != null) {
            changed = info.getAngle() != getAngle() || info.isHover() != isHover();
        }

        return changed;
    }

    public boolean isHover() {
        return hover;
    }

    /**
     * Compares only the hover flag; a null info gives false.
     */
    public boolean isHoverChanged(HoverStateInfo info) {

        boolean changed = false;

        if (info != null) {
            changed = info.isHover() != isHover();
        }

        return changed;
    }


    public HoverStateInfo setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    public HoverStateInfo setFoldingFeature(FoldingFeature foldingFeature) {
        this.foldingFeature = foldingFeature;
        return this;
    }

    public HoverStateInfo setHover(boolean hover) {
        this.hover = hover;
        return this;
    }


    @Override
    public String toString() {
        // Prints only the hover flag and the angle, for example {isHover = true, angle = 90.0}.
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append("{");
        stringBuilder.append("isHover = ");
        stringBuilder.append(this.hover);
        stringBuilder.append(", angle = ");
        stringBuilder.append(this.angle);
        stringBuilder.append('}');
        String ret = stringBuilder.toString();
        stringBuilder.setLength(0);
        return ret;
    }

}
