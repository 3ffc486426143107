/*
 * Empty abstract base that adds nothing to Android's Interpolator contract.
 */
package ui.scroll;

import android.view.animation.Interpolator;

public abstract class BaseScrollInterpolator implements Interpolator {
}
