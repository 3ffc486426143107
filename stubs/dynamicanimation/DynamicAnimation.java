// Stand-in for the maker's animation library (package dynamicanimation): an animation of one float
// value and its update and end listeners.
package dynamicanimation;

public interface DynamicAnimation {
    interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }
}
