/*
 * Attaches badge drawables to an anchor view and removes them, with an optional scale or fade
 * animation. Each anchor holds at most one badge per gravity slot, and that slot is a view tag
 * whose key comes from getBadgeTagKey. Attaching is posted to the anchor and refuses an occupied
 * slot; it then sets bounds, adds the badge to the overlay or to a custom parent's foreground, and
 * animates it in. Removal runs the detach animation and detaches the badge in that animation's end
 * or cancel callback. Each anchor has one layout-change listener, which is itself a badge kept as
 * a tag and is handed to a surviving badge when its holder leaves.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VViewUtils;

public class BadgeDrawableUtils {
    /**
     * 加减速动画
     */
    private static final Interpolator ACCELERATE_INTERPOLATOR = VPathInterpolatorCompat.create(
            0.33f, 0.f, 0.67f, 1.f);
    /**
     * 缓动动画（缩放类型使用）
     */
    private static final Interpolator EASE_INTERPOLATOR = VPathInterpolatorCompat.create(
            0.25f, 0.1f, 0.25f, 1f);
    public static final boolean DEBUG = false;

    /**
     * 添加锚点layout变化监听，以动态更新位置
     */
    private static void addLayoutListener(@NonNull final VBadgeDrawable badgeDrawable, @NonNull View anchorView, ViewGroup anchorViewParent) {
        // The anchor holds at most one layout listener, stored under this tag key. If a badge
        // already holds it, the call returns, so repeated attaches never register twice on the
        // same anchor.
        int torviria_vbadgedrawable_anchorview_layoutchanged_key = R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14;
        if (VViewUtils.getTag(anchorView, torviria_vbadgedrawable_anchorview_layoutchanged_key) instanceof View.OnLayoutChangeListener) {
            return;
        }
        // Storing the badge as the tag lets removeLayoutListener and detachBadgeDrawable later
        // find which badge owns the registration. The badge is passed as both the layout and the
        // window-focus listener, so it implements both interfaces.
        VViewUtils.setTag(anchorView, torviria_vbadgedrawable_anchorview_layoutchanged_key, badgeDrawable);
        anchorView.addOnLayoutChangeListener(badgeDrawable);
        anchorView.getViewTreeObserver().addOnWindowFocusChangeListener(badgeDrawable);
    }

    /**
     * Animates a badge in, reusing the badge's stored attach animator or creating and storing one.
     * animationType 1 scales from 0 to 1 over 250 ms with the ease curve, and 2 fades alpha from 0
     * to 1 over 200 ms. Any other value runs the fade with zero duration, so the badge appears at
     * once but the listener callbacks still fire.
     */
    private static void startAttachAnimation(View anchorView, final VBadgeDrawable badgeDrawable,
                                             final AnimatorListenerAdapter listener, final int animationType) {
        if (badgeDrawable == null || anchorView == null) {
            return;
        }
        ValueAnimator detachAnimator = badgeDrawable.getDetachAnimator();
        ValueAnimator attachAnimator = badgeDrawable.getAttachAnimator();
        if (attachAnimator == null) {
            attachAnimator = new ValueAnimator();
            badgeDrawable.setAttachAnimator(attachAnimator);
        }
        badgeDrawable.setScaleAnim(true);
        if (animationType == 1) {
            attachAnimator.setDuration(250L);
            attachAnimator.setInterpolator(EASE_INTERPOLATOR);
        } else if (animationType == 2) {
            attachAnimator.setDuration(200L);
            attachAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        } else {
            attachAnimator.setDuration(0);
            attachAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        }
        // The animator is reused across calls, so callbacks from earlier calls are dropped before
        // new ones are added; those callbacks captured an older animationType and listener.
        attachAnimator.removeAllUpdateListeners();
        attachAnimator.removeAllListeners();
        attachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both values are read on each frame, but only one property is driven: scale for
                // type 1, alpha otherwise.
                float alpha = (float) animation.getAnimatedValue("alpha");
                float value = (float) animation.getAnimatedValue("scale");
                if (animationType == 1) {
                    badgeDrawable.setScale(value);
                } else {
                    badgeDrawable.setAlpha(alpha);
                }
            }
        });
        attachAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At start, the property that is not animated is set to full value and the
                // animated one to zero, matching the first animated value of 0.
                if (animationType == 1) {
                    badgeDrawable.setAlpha(1.0f);
                    badgeDrawable.setScale(0f);
                } else {
                    badgeDrawable.setScale(1.0f);
                    badgeDrawable.setAlpha(0.0f);
                }

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        // A running detach is cancelled so the two animators do not both drive scale and alpha.
        // ValueAnimator.cancel also fires the cancel and end callbacks that the detach caller
        // registered.
        if (detachAnimator != null && detachAnimator.isRunning()) {
            detachAnimator.cancel();
        }
        // Both holders run from 0 to 1. The property names must match the strings read in the
        // update listener, or getAnimatedValue returns null and the float cast fails.
        attachAnimator.setValues(
                PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f),
                PropertyValuesHolder.ofFloat("scale", 0f, 1.0f));

        attachAnimator.start();
    }

    /**
     * 给 anchorView 绑定 角标 badgeDrawable
     * 角标的位置就根据 各自的 gravity 设置
     *
     * @param badgeDrawable 角标
     * @param anchorView    被点的View
     */
    public static void attachBadgeDrawable(@NonNull final VBadgeDrawable badgeDrawable,
                                           @NonNull final View anchorView,
                                           final int animationType) {
        // Delegates with no old drawable to replace, no parent and no listener; the actual work is
        // posted to the anchor.
        attachBadgeDrawableWithListener(badgeDrawable, anchorView, null, animationType, null);
    }

    /**
     * 给 anchorView 绑定 角标 badgeDrawable
     *
     * @param badgeDrawable      角标
     * @param anchorView         被点View
     * @param anchorViewParent   被点View的父View
     * @param animationType      动画类型
     * @param animationListener  动画监听
     */
    public static void attachBadgeDrawableWithListener(@NonNull final VBadgeDrawable badgeDrawable,
                                                       @NonNull final View anchorView,
                                                       @Nullable ViewGroup anchorViewParent,
                                                       final int animationType,
                                                       final AnimatorListenerAdapter animationListener) {
        // Passing null as oldDrawable means nothing is removed first, so if the badge's gravity
        // slot is already taken the attach is skipped with a warning.
        attachBadgeDrawableOnPost(null, badgeDrawable, anchorView, anchorViewParent, animationType, animationListener);
    }

    /**
     * Picks an XML badge definition by type: 10, 11, 1 and 0 each have their own resource, and any
     * other type uses the default one. The type is stored on the badge in every case, even when
     * the default XML was used.
     */
    @SuppressLint("RestrictedApi")
    public static VBadgeDrawable createBadgeDrawable(Context context, int type) {
        int xmlId = R.xml.torviria_vbadage_drawable_default_rom13_5;
        if (type == 10) {
            xmlId = R.xml.torviria_vbadage_drawable_type_icon_num_16dp_rom13_5;
        } else if (type == 11) {
            xmlId = R.xml.torviria_vbadage_drawable_type_icon_num_18dp_rom13_5;
        } else if (type == 1) {
            xmlId = R.xml.torviria_vbadage_drawable_type_important_rom13_5;
        } else if (type == 0) {
            xmlId = R.xml.torviria_vbadage_drawable_type_normal_rom13_5;
        }
        VBadgeDrawable badge = VBadgeDrawable.createFromResource(context, xmlId);
        badge.setBadgeType(type);
        return badge;
    }

    /**
     * Looks up the six start/end slots and removes each one with the same animation type. An empty
     * slot gives null, which startDetachAnimation ignores. A badge stored under any other gravity
     * is not looked up here.
     */
    public static void removeAllBadges(@NonNull final View anchorView, int animationType) {
        VBadgeDrawable topSStartBadgeDrawable = getBadgeDrawable(Gravity.TOP | Gravity.START, anchorView);
        VBadgeDrawable topEndBadgeDrawable = getBadgeDrawable(Gravity.TOP | Gravity.END, anchorView);
        VBadgeDrawable centerVerticalStartBadgeDrawable = getBadgeDrawable(Gravity.CENTER_VERTICAL | Gravity.START, anchorView);
        VBadgeDrawable centerVerticalEndBadgeDrawable = getBadgeDrawable(Gravity.CENTER_VERTICAL | Gravity.END, anchorView);
        VBadgeDrawable bottomStartBadgeDrawable = getBadgeDrawable(Gravity.BOTTOM | Gravity.START, anchorView);
        VBadgeDrawable bottomEndBadgeDrawable = getBadgeDrawable(Gravity.BOTTOM | Gravity.END, anchorView);
        removeBadgeDrawableWithListener(topSStartBadgeDrawable, anchorView, animationType, null);
        removeBadgeDrawableWithListener(topEndBadgeDrawable, anchorView, animationType, null);
        removeBadgeDrawableWithListener(centerVerticalStartBadgeDrawable, anchorView, animationType, null);
        removeBadgeDrawableWithListener(centerVerticalEndBadgeDrawable, anchorView, animationType, null);
        removeBadgeDrawableWithListener(bottomStartBadgeDrawable, anchorView, animationType, null);
        removeBadgeDrawableWithListener(bottomEndBadgeDrawable, anchorView, animationType, null);
    }

    /**
     * Mirrors startAttachAnimation but runs alpha and scale from 1 down to 0. It reuses or creates
     * the badge's detach animator, with the same duration and curve for each animationType. Unlike
     * the attach side, type 0 bypasses the animator entirely.
     */
    private static void startDetachAnimation(final View anchorView,
                                             final VBadgeDrawable badgeDrawable,
                                             final int animationType,
                                             final AnimatorListenerAdapter listener) {
        if (badgeDrawable == null || anchorView == null) {
            return;
        }
        ValueAnimator detachAnimator = badgeDrawable.getDetachAnimator();
        ValueAnimator attachAnimator = badgeDrawable.getAttachAnimator();

        if (detachAnimator == null) {
            detachAnimator = new ValueAnimator();
            badgeDrawable.setDetachAnimator(detachAnimator);
        }
        badgeDrawable.setScaleAnim(true);
        if (animationType == 1) {
            detachAnimator.setDuration(250L);
            detachAnimator.setInterpolator(EASE_INTERPOLATOR);
        } else if (animationType == 2) {
            detachAnimator.setDuration(200L);
            detachAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        } else {
            detachAnimator.setDuration(0);
            detachAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        }

        detachAnimator.removeAllUpdateListeners();
        detachAnimator.removeAllListeners();

        // Type 0 calls the listener's start and end directly and returns, so removal completes
        // synchronously within this call. The only caller in this file always passes a non-null
        // listener.
        if (animationType == 0) {
            listener.onAnimationStart(detachAnimator);
            listener.onAnimationEnd(detachAnimator);
            return;
        }

        detachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue("alpha");
                float value = (float) animation.getAnimatedValue("scale");
                if (animationType == 1) {
                    badgeDrawable.setScale(value);
                } else {
                    badgeDrawable.setAlpha(alpha);
                }

            }
        });
        detachAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On end the animated property is set back to 1, leaving the detached drawable at
                // full size and opacity for a later attach.
                if (animationType == 1) {
                    badgeDrawable.setScale(1.0f);
                } else {
                    badgeDrawable.setAlpha(1.0f);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Same setup as the attach start callback; the update listener then sets the
                // animated property on each frame, from 1 toward 0.
                if (animationType == 1) {
                    badgeDrawable.setAlpha(1.0f);
                    badgeDrawable.setScale(0f);
                } else {
                    badgeDrawable.setScale(1.0f);
                    badgeDrawable.setAlpha(0.0f);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
        });
        // A running attach is cancelled so it cannot keep raising the values this animation
        // lowers.
        if (attachAnimator != null && attachAnimator.isRunning()) {
            attachAnimator.cancel();
        }
        detachAnimator.setValues(
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f),
                PropertyValuesHolder.ofFloat("scale", 1.0f, 0f));

        detachAnimator.start();
    }

    /**
     * Removes without animation: type 0 makes the detach run synchronously inside this call.
     */
    public static void removeBadgeDrawable(final @Nullable VBadgeDrawable badgeDrawable,
                                           final @NonNull View anchorView) {
        removeBadgeDrawableWithListener(badgeDrawable, anchorView, 0, null);
    }

    public static void removeBadgeDrawableAnimated(final @Nullable VBadgeDrawable badgeDrawable,
                                                   final @NonNull View anchorView, int animationType) {
        removeBadgeDrawableWithListener(badgeDrawable, anchorView, animationType, null);
    }

    /**
     * Wraps the caller's listener so the badge is detached from the anchor when the detach
     * animation ends or is cancelled, before the caller's own callback runs. A null badge makes
     * startDetachAnimation return early, so no callback fires at all.
     */
    public static void removeBadgeDrawableWithListener(final @Nullable VBadgeDrawable badgeDrawable,
                                                       final @NonNull View anchorView, int animationType, AnimatorListenerAdapter listener) {
        startDetachAnimation(anchorView, badgeDrawable, animationType, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                detachBadgeDrawable(badgeDrawable, anchorView);
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                detachBadgeDrawable(badgeDrawable, anchorView);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // When the badge asks for it, a new BadgeAccessibilityDelegate for this badge
                // replaces the one installed at attach.
                if (badgeDrawable != null && badgeDrawable.getIsUseAccessibilityDelegate()) {
                    anchorView.setAccessibilityDelegate(new BadgeAccessibilityDelegate(badgeDrawable));
                }
            }
        });
    }

    /**
     * Undoes attachBadgeDrawableOnPost in five steps: it unregisters the focus listener, frees the
     * gravity slot, hands over the shared layout listener if needed, removes the drawable from
     * where it was drawn, and clears its anchor and offsets. Null arguments make it a no-op, which
     * lets the attach path pass a null oldDrawable.
     */
    private static void detachBadgeDrawable(VBadgeDrawable badgeDrawable, View anchorView) {
        if (badgeDrawable == null || anchorView == null) {
            return;
        }
        anchorView.getViewTreeObserver().removeOnWindowFocusChangeListener(badgeDrawable);
        // The slot is cleared before findAnyBadge runs below, so the badge being removed cannot be
        // chosen as its own successor.
        clearBadgeTag(badgeDrawable, anchorView);
        // The layout listener is shared by all gravities. When the detached badge holds it, it is
        // handed to a remaining badge, so that badge keeps following layout changes.
        if (VViewUtils.getTag(anchorView, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14) == badgeDrawable) {
            removeLayoutListener(anchorView);
            VBadgeDrawable remainingBadge = findAnyBadge(anchorView);
            if (remainingBadge != null) {
                addLayoutListener(remainingBadge, anchorView, null);
            }
        }
        // The removal target must match where the attach step placed the badge: a custom parent's
        // foreground if there is one, else the anchor's overlay.
        if (badgeDrawable.getCustomBadgeParent() != null) {
            badgeDrawable.getCustomBadgeParent().setForeground(null);
        } else {
            anchorView.getOverlay().remove(badgeDrawable);
        }
        badgeDrawable.detachAnchorView();
        // Offsets return to 0, which also drops any vertical offset set by
        // applyToolbarMenuItemOffsets; the additional horizontal offset is left as is.
        resetBadgeOffsets(badgeDrawable);
    }

    /**
     * Returns the badge in the slot for this gravity, or null if the tag is empty or holds
     * something else. Gravities other than the six combinations share one fallback slot, so for
     * example Gravity.NO_GRAVITY and Gravity.CENTER look up the same badge.
     */
    public static VBadgeDrawable getBadgeDrawable(int gravity, @NonNull View anchorView) {
        Object tag = VViewUtils.getTag(anchorView, getBadgeTagKey(gravity));
        if (tag instanceof VBadgeDrawable) {
            return (VBadgeDrawable) tag;
        }
        return null;
    }

    /**
     * Matching is exact. Gravity.TOP | Gravity.END maps to its own key, but Gravity.TOP |
     * Gravity.RIGHT falls to the fallback key, because Gravity.END carries the relative-direction
     * flag and so differs from RIGHT as an int.
     */
    private static int getBadgeTagKey(int gravity) {
        int key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14;
        if (gravity == (Gravity.TOP | Gravity.END)) {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14;
        } else if (gravity == (Gravity.TOP | Gravity.START)) {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14;
        } else if (gravity == (Gravity.CENTER_VERTICAL | Gravity.END)) {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14;
        } else if (gravity == (Gravity.CENTER_VERTICAL | Gravity.START)) {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14;
        } else if (gravity == (Gravity.BOTTOM | Gravity.END)) {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14;
        } else if (gravity == (Gravity.BOTTOM | Gravity.START)) {
            key = R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14;
        }
        return key;
    }

    /**
     * Only the registration recorded in the tag is removed; if the tag is empty or not a layout
     * listener, nothing happens. Clearing the tag lets a later addLayoutListener register again.
     */
    private static void removeLayoutListener(@NonNull View anchorView) {
        int torviria_vbadgedrawable_anchorview_layoutchanged_key = R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14;
        Object tag = VViewUtils.getTag(anchorView, torviria_vbadgedrawable_anchorview_layoutchanged_key);
        if (!(tag instanceof View.OnLayoutChangeListener)) {
            return;
        }

        VViewUtils.setTag(anchorView, torviria_vbadgedrawable_anchorview_layoutchanged_key, null);
        anchorView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) tag);
    }

    /**
     * Scans the slots in a fixed order starting at top-start and returns the first badge found.
     * Gravity.NO_GRAVITY at the end covers the shared fallback slot.
     */
    private static VBadgeDrawable findAnyBadge(@NonNull View anchorView) {
        int[] gravities = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
                Gravity.CENTER_VERTICAL | Gravity.START, Gravity.CENTER_VERTICAL | Gravity.END,
                Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END, Gravity.NO_GRAVITY};
        for (int gravity : gravities) {
            VBadgeDrawable badge = getBadgeDrawable(gravity, anchorView);
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }

    /**
     * The key comes from the badge's gravity at call time. It matches the slot set by setBadgeTag
     * only while the gravity is unchanged between attach and detach.
     */
    private static void clearBadgeTag(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchorView) {
        VViewUtils.setTag(anchorView, getBadgeTagKey(badgeDrawable.getBadgeGravity()), null);
    }

    private static void resetBadgeOffsets(VBadgeDrawable badgeDrawable) {
        badgeDrawable.setHorizontalOffset(0);
        badgeDrawable.setVerticalOffset(0);
    }

    /**
     * @param oldDrawable        需要先移除的旧角标
     * @param badgeDrawable      角标
     * @param anchorView         被点View
     * @param anchorViewParent   被点View的父View
     * @param animationType      动画类型
     * @param animationListener  动画监听
     */
    public static void attachBadgeDrawableOnPost(@Nullable VBadgeDrawable oldDrawable,
                                                 @NonNull VBadgeDrawable badgeDrawable,
                                                 @NonNull View anchorView, @Nullable ViewGroup anchorViewParent, final int animationType,
                                                 AnimatorListenerAdapter animationListener) {
        if (anchorView == null) {
            return;
        }
        // The work is posted so it runs later on the UI thread. View.post holds the task until the
        // anchor is attached to a window, so getDrawingRect can see a laid-out size.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                // The old badge is removed first, without animation, so if it held the same
                // gravity its slot is free for the check below.
                detachBadgeDrawable(oldDrawable, anchorView);
                // A second badge at an occupied gravity is rejected with a warning rather than
                // stacked.
                VBadgeDrawable badgeDrawableFind = getBadgeDrawable(badgeDrawable.getBadgeGravity(), anchorView);
                if (badgeDrawableFind != null) {
                    VLogUtils.w("VBadgeUtils", "attachBadgeDrawable: forbidden add more than one at same gravity");
                    return;
                }
                // Bounds are set before the drawable is added, so its first draw already has a
                // position.
                updateBadgeBounds(badgeDrawable, anchorView, anchorViewParent);
                if (badgeDrawable.getCustomBadgeParent() != null) {
                    badgeDrawable.getCustomBadgeParent().setForeground(badgeDrawable);
                } else {
                    anchorView.getOverlay().add(badgeDrawable);
                }
                // The layout listener keeps the position updated after later layout changes. It is
                // registered only if no badge on this anchor holds it yet.
                addLayoutListener(badgeDrawable, anchorView, anchorViewParent);
                setBadgeTag(badgeDrawable, anchorView);
                startAttachAnimation(anchorView, badgeDrawable, animationListener, animationType);
                if (badgeDrawable != null && badgeDrawable.getIsUseAccessibilityDelegate()) {
                    anchorView.setAccessibilityDelegate(new BadgeAccessibilityDelegate(badgeDrawable));
                }
            }
        });
    }

    /**
     * Sets the toolbar menu-item offsets synchronously, then posts the attach. The offsets are
     * therefore in place before updateBadgeBounds computes coordinates.
     */
    public static void attachToolbarBadgeDrawable(@Nullable VBadgeDrawable oldDrawable,
                                                  @NonNull VBadgeDrawable badgeDrawable,
                                                  View anchorView, @Nullable ViewGroup anchorViewParent, final int animationType) {
        if (anchorView == null) {
            return;
        }
        applyToolbarMenuItemOffsets(badgeDrawable, anchorView.getResources());
        attachBadgeDrawableOnPost(oldDrawable, badgeDrawable, anchorView, anchorViewParent, animationType, null);
    }

    private static void setBadgeTag(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchorView) {
        VViewUtils.setTag(anchorView, getBadgeTagKey(badgeDrawable.getBadgeGravity()), badgeDrawable);
    }


    /**
     * The drawable covers the anchor's whole drawing rect, in the anchor's own coordinates with
     * its scroll offset included. updateBadgeCoordinates then places the badge, given the parent
     * passed through.
     */
    private static void updateBadgeBounds(@NonNull VBadgeDrawable badgeDrawable, @NonNull View anchorView, @Nullable ViewGroup anchorViewParent) {
        Rect rect = new Rect();
        anchorView.getDrawingRect(rect);
        badgeDrawable.setBounds(rect);
        badgeDrawable.updateBadgeCoordinates(anchorView, anchorViewParent);
    }

    /**
     * The horizontal offset is the toolbar dimension negated, applied as an additional offset.
     * Vertically centered gravities get a vertical offset of 0 so they stay centered, and every
     * other gravity gets the toolbar vertical dimension.
     */
    public static void applyToolbarMenuItemOffsets(VBadgeDrawable badgeDrawable, Resources res) {
        int gravity = badgeDrawable.getBadgeGravity();
        badgeDrawable.setAdditionalHorizontalOffset(
                -res.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5));
        if (gravity == (Gravity.CENTER_VERTICAL | Gravity.END) ||
                gravity == (Gravity.CENTER_VERTICAL | Gravity.START)) {
            badgeDrawable.setVerticalOffset(0);
        } else {
            badgeDrawable.setVerticalOffset(
                    res.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5));
        }

    }

}
