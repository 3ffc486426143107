// Stand-in for the maker's animation library's entry point: makes the animator that drives a value
// holder, and cancels the one driving it.
package animation;

import dynamicanimation.DynamicAnimator;
import dynamicanimation.ReboundValueHolder;

public class AnimationBuilder {
    public static DynamicAnimator create(ReboundValueHolder holder) {
        return new DynamicAnimator(holder);
    }

    public static void cancel(ReboundValueHolder holder) {
        DynamicAnimator.cancel(holder);
    }
}
