/*
 * Defines one hook that builds the animators to run for a given view.
 */
package animation;

import android.animation.Animator;
import android.view.View;

// 为 View 提供一组动画
public interface AnimatorProvider {
    Animator[] createAnimators(View view);
}
