/*
 * Callback that receives the two lengths computed by VisibleArcUtil.calculateStrokeLength.
 */
package render.stroke;

public interface ArcLengthListener {
    void onLengthsChanged(float progress, float alpha);
}
