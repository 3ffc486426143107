package aspect.hook;

import org.mp4parser.aspectj.lang.b_2;

public interface AspectHook extends b_2 {
}
