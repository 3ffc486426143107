/*
 * Contract for writing a parsed commonmark node tree into a Document2.
 */
package richtext;

import org.commonmark.node.Node;

public interface Renderer {
    void render(Document2 document, Node root);
}
