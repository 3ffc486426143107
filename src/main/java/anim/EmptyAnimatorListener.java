package anim;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that does nothing, for animations whose callers need no callback.
 */
public class EmptyAnimatorListener extends AnimatorListenerAdapter {
}
