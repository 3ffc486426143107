/*
 * Maps a commonmark node to a node, possibly a different one.
 */
package richtext;

import org.commonmark.node.Node;

public interface Transformer {
    Node transform(Node node);
}
