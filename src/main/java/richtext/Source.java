/*
 * Supplies link reference definitions by URL and the delimiter processors used in parsing.
 */
package richtext;

import java.util.List;

import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.parser.delimiter.DelimiterProcessor;

public interface Source {
    LinkReferenceDefinition load(String url);
    List<DelimiterProcessor> getMarkers();
}
