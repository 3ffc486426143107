/*
 * Base for maskers; each subclass maps an input string to its masked form.
 */
package app.mask;

public abstract class MaskStrategy {

    public abstract String mask(String value);
}
