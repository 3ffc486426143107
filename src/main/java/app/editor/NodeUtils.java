package app.editor;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.BulletList;
import org.commonmark.node.OrderedList;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Paragraph;
import org.commonmark.node.Node;
import org.commonmark.node.ListItem;
import org.commonmark.node.Text;
import org.commonmark.node.ListBlock;

public abstract class NodeUtils {

    /**
     * Matches a string made only of ASCII-or-Unicode digits, at least one; empty text does not
     * match.
     */
    private static final Pattern digitsPattern = Pattern.compile("^[\\d]+$");

    // Gives an empty node a paragraph holding a single space; otherwise splits digit runs out of its first child.
    public static void addPlaceholderSpace(ListItem screen) {
        Node firstPara = screen.getFirstChild();
        if (firstPara == null) {
            Node para = new Paragraph();
            screen.appendChild(para);
            para.appendChild(new Text(" "));
        } else {
            mergeDigitRuns(firstPara, screen);
        }
    }


    // When the node is its parent's last child, a marker followed by digit-only text
    // gets its following siblings moved into a new paragraph appended to that parent.
    private static void mergeDigitRuns(Node para, ListItem screen) {
        Node screen2 = screen.getParent();
        // Nothing to scan without a first child; scanning starts at the second child.
        if (para == null || para.getFirstChild() == null) {
            return;
        }
        // Only acts when screen is the last child of its parent, so the new paragraph lands at the
        // end.
        if (screen2 == null || screen2.getLastChild() != screen) {
            return;
        }
        for (Node node = para.getFirstChild().getNext(); node != null; node = node.getNext()) {
            if (node instanceof SoftLineBreak && (node.getNext()) instanceof Text) {
                String ts = ((Text) node.getNext()).getLiteral();
                // Appending an empty string turns a null literal into the text "null", which fails
                // the match.
                Matcher matcher = digitsPattern.matcher(ts + "");
                // Stops at the first non-digit text, leaving later runs untouched.
                if (!matcher.find()) {
                    return;
                }
                Node para2 = new Paragraph();
                // Siblings after the run move out first, then the run itself is removed;
                // afterwards node.getNext() is null, so the loop ends after one split.
                moveChildren(para2, node);
                node.unlink();
                screen2.appendChild(para2);
            }
        }
    }

    // Appends every sibling following start to targetParent.
    public static void moveChildren(@NonNull Node targetParent, @NonNull Node start) {
        Node sibling = start.getNext();
        while (sibling != null) {
            // Next is read before the move because appendChild relinks sibling and would change
            // getNext.
            Node next = sibling.getNext();
            targetParent.appendChild(sibling);
            sibling = next;
        }
    }

    // Moves the wrapper's last child up to the nearest ancestor that is not a wrapper,
    // when the wrapper is its parent's last child.
    public static void removeWrapper(ListBlock node) {
        Node firstChild = node.getLastChild();
        // Despite its name this holds the last child; screens and nested wrappers are left in
        // place.
        if (firstChild instanceof ListItem || firstChild instanceof ListBlock) {
            return;
        }
        Node parent = node.getParent();
        if (parent == null) {
            return;
        }
        if (parent.getLastChild() != node) {
            return;
        }
        // Caps the upward walk at a thousand steps so a cyclic parent chain cannot loop forever.
        int counter = 0;
        while (parent != null && (parent instanceof ListBlock || parent instanceof ListItem)) {
            parent = parent.getParent();
            counter++;
            if (counter > 1000) {
                break;
            }
        }
        // If the walk runs out of ancestors, parent is null here and appendChild throws.
        firstChild.unlink();
        parent.appendChild(firstChild);
    }

    // Finds the nearest ancestor of node that is an instance of type.
    public static Node findAncestor(@NonNull Node node, Class type) {
        Node parent = node.getParent();
        Node ret = null;
        while (parent != null) {
            if (type.isAssignableFrom(parent.getClass())) {
                ret = parent;
                break;
            }
            parent = parent.getParent();
        }
        return ret;
    }

    // Inserts node after its parent inside the enclosing wrapper and moves the siblings
    // that followed that parent into a new wrapper placed after node.
    // Returns true if an enclosing wrapper was found.
    public static boolean wrapTrailingSiblings(Node node) {
        Node listNode = findAncestor(node, ListBlock.class);
        if (listNode != null) {
            Node removeMarker = listNode.getFirstChild();
            // Finds node's parent among the wrapper's direct children; null if the parent is
            // nested deeper.
            while (removeMarker != null && removeMarker != node.getParent()) {
                removeMarker = removeMarker.getNext();
            }
            Node next;
            if (removeMarker != null) {
                next = removeMarker.getNext();
            } else {
                next = null;
            }
            // When the parent is already last, node only needs inserting after it.
            if (next == null) {
                if (removeMarker != null) {
                    removeMarker.insertAfter(node);
                }
            } else {
                ListBlock newList;
                // Numbered wrappers get a fresh numbered wrapper restarting at one; others get the
                // other wrapper type.
                if (listNode instanceof OrderedList) {
                    newList = new OrderedList();
                    ((OrderedList) newList).setStartNumber(1);
                } else {
                    newList = new BulletList();
                }
                while (next != null) {
                    // Saved before the move since appendChild changes next's links.
                    Node currentNext = next.getNext();
                    newList.appendChild(next);
                    next = currentNext;
                }
                removeMarker.insertAfter(node);
                node.insertAfter(newList);
            }
            return true;
        }
        return false;
    }

}
