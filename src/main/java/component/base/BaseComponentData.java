package component.base;

/**
 * The data a component shows.
 */
public class BaseComponentData {
}
