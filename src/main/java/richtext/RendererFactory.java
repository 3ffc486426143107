/*
 * Builds a Renderer configured for a given Source.
 */
package richtext;

public interface RendererFactory {
    Renderer create(Source source);
}
