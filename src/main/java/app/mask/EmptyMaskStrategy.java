/*
 * Masks any input, null included, to an empty string.
 */
package app.mask;

public class EmptyMaskStrategy extends MaskStrategy {
    @Override  // app.mask.MaskStrategy
    public String mask(String value) {
        return "";
    }
}
