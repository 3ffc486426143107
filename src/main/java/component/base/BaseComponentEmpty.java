package component.base;

/**
 * A component that shows nothing.
 */
public class BaseComponentEmpty {
}
