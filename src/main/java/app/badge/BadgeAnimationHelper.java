/*
 * Shows and hides a navigation badge drawable on an anchor view. A badge with a custom parent is
 * swapped in and out as that parent's foreground without animation. Otherwise the badge lives in
 * the anchor's overlay and scales in or out over 250 ms. Show and hide share one animator slot,
 * the view tag tag_nav_badge_animator, so starting either one cancels whichever is still running
 * on that view. Badge colors are also resolved here from styled attributes, and badge bounds are
 * set from the anchor.
 */
package app.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.core.content.ContextCompat;

import com.torviria.widget.navigation.R;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;

public class BadgeAnimationHelper {
    public static final boolean DEBUG = false;
    /**
     * Cubic Bezier ease with control points (0.25, 0.1) and (0.25, 1), giving a quick start and a
     * slow settle; both animations share it.
     */
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1);

    public static void showBadge(@NonNull VBadgeDrawable badge, @NonNull View target, @Nullable FrameLayout badgeContainer) {
        // Bounds are set before either branch, so the badge is positioned even when it goes into a
        // custom parent.
        updateBadgeBounds(badge, target, badgeContainer);

        if (badge.getCustomBadgeParent() != null) {
            badge.getCustomBadgeParent().setForeground(badge);
        } else {
            if (DEBUG) {
                throw new IllegalArgumentException("Trying to reference null customBadgeParent");
            }
            badge.setScaleAnim(true);
            Object previousAnimator = target.getTag(R.id.tag_nav_badge_animator);
            if (previousAnimator instanceof ValueAnimator) {
                ((ValueAnimator) previousAnimator).cancel();
            }
            // Added after the cancel, because a cancelled hide removes the badge from the overlay.
            target.getOverlay().add(badge);
            // Scales from 0 to 1; each update invalidates the anchor so the overlay redraws at the
            // new size.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            target.setTag(R.id.tag_nav_badge_animator, valueAnimator);
            valueAnimator.setInterpolator(INTERPOLATOR);
            valueAnimator.setDuration(250L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    badge.setScale(scale);
                    target.invalidate();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                // If a hide or another show cancels this animation, the badge is left at full
                // scale rather than a partial one.
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    badge.setScale(1.0F);
                    target.invalidate();
                }
            });
            valueAnimator.start();
        }
    }

    public static void hideBadge(@Nullable VBadgeDrawable badge, @NonNull View target) {
        if (badge == null) {
            return;
        }

        if (DEBUG || badge.getCustomBadgeParent() != null) {
            badge.getCustomBadgeParent().setForeground(null);
        } else {
            badge.setScaleAnim(true);
            Object previousAnimator = target.getTag(R.id.tag_nav_badge_animator);
            if (previousAnimator instanceof ValueAnimator) {
                ((ValueAnimator) previousAnimator).cancel();
            }
            // Shrinks to 0.1, not 0; the badge disappears when the end listener removes it from
            // the overlay.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.1F);
            target.setTag(R.id.tag_nav_badge_animator, valueAnimator);
            valueAnimator.setInterpolator(INTERPOLATOR);
            valueAnimator.setDuration(250L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    badge.setScale(scale);
                }
            });
            // Removal is only on end, and a cancelled animator also reports end, so a hide
            // interrupted by a show still removes the badge; the show adds it back after that.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    target.getOverlay().remove(badge);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Loads the ColorStateList from a TypedArray value, resolving referenced color resources
     * through ContextCompat first.
     */
    @Nullable
    public static ColorStateList getBadgeColorStateList(
            @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index) {
        // A resource id of 0 means the attribute is not a reference, such as a literal color, and
        // it falls through to the TypedArray lookup below.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ContextCompat.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Also reached when the attribute is absent, in which case TypedArray returns null.
        return attributes.getColorStateList(index);
    }

    public static void updateBadgeBounds(@NonNull VBadgeDrawable badge, @NonNull View anchorView, @Nullable FrameLayout customBadgeParent) {
        Rect rect = new Rect();
        // getDrawingRect gives the view's width and height offset by its scroll position, so the
        // badge covers the anchor's visible drawing area.
        anchorView.getDrawingRect(rect);
        badge.setBounds(rect);
        badge.updateBadgeCoordinates(anchorView, customBadgeParent);
    }
}
