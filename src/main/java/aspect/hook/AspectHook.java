/*
 * Marker interface: an AspectJ static join-point part with no members of its own.
 */
package aspect.hook;

import org.mp4parser.aspectj.lang.JoinPoint;

public interface AspectHook extends JoinPoint.StaticPart {
}
