/*
 * Holds a single Rect, allocated up front so callers can fill it in place.
 */
package config;

import android.graphics.Rect;

public class BoundsHolder {
    public Rect bounds = new Rect();
}
