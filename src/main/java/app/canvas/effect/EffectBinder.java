/*
 * Attaches an AnimationController to a view by wrapping it in an EffectDrawable and placing that
 * drawable in one of four slots chosen by groupId. The effect's invalidate callback and its
 * per-frame listener both post an invalidate to the view through a weak reference, so the view
 * redraws whenever the effect or its sequencer asks. unbindEffect empties the same slot again.
 */
package app.canvas.effect;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import util.MethodInvoker;
import util.Trace2;

public class EffectBinder {

    /**
     * 根据位置绑定效果
     */
    public static <T extends AnimationController> T bindEffect(@NonNull View view, @NonNull T effect, final int groupId) {
        EffectDrawable drawable = new EffectDrawable();
        drawable.setEffect(effect);
        effect.setGroupId(groupId);
        // Slots 0 and 2 use the public View setters; slots 1 and 3 are reached by method name
        // through MethodInvoker. Any other groupId attaches no drawable, but the callbacks below
        // are still installed.
        if (groupId == 0) {
            view.setBackground(drawable);
        } else if (groupId == 1) {
            MethodInvoker.invoke(view, "setAfterBackground", new Class[]{Drawable.class}, new Object[]{drawable});
        } else if (groupId == 2) {
            view.setForeground(drawable);
        } else if (groupId == 3) {
            MethodInvoker.invoke(view, "setAfterForeground", new Class[]{Drawable.class}, new Object[]{drawable});
        }
        // Only a weak reference is held, so the effect's callbacks do not keep the view reachable;
        // once the view is collected, both redraw paths do nothing.
        WeakReference<View> viewRef = new WeakReference<>(view);
        effect.setInvalidateCallback(() -> redrawView(viewRef));
        effect.addFinishListener(frameTime -> frameUpdateView(viewRef, frameTime));
        return effect;
    }

    /**
     * @param clip clip 子view不能超出范围
     */
    public static <T extends AnimationController> T bindEffectClipped(@NonNull View view, @NonNull T effect, final int groupId, boolean clip) {
        bindEffect(view, effect, groupId);
        // Runs after binding and passes the clip flag to a setClipToBounds method that is called
        // by name.
        MethodInvoker.invoke(view, "setClipToBounds", new Class[]{boolean.class}, new Object[]{clip});
        return effect;
    }

    private static void redrawView(WeakReference<View> ref) {
        View view = ref.get();
        if (view != null) {
            Trace2.beginSection("[LightEffect]Redraw#postInvalidate");
            // postInvalidate can be called off the UI thread, so these callbacks do not need to
            // run on it.
            view.postInvalidate();
            Trace2.endSection();
        }
    }

    private static void frameUpdateView(WeakReference<View> ref, long frameTime) {
        View view = ref.get();
        if (view != null) {
            Trace2.beginSection("[LightEffect]FrameUpdate#postInvalidate");
            view.postInvalidate();
            Trace2.endSection();
        }
    }

    /**
     * Only empties the slot; the effect keeps its callbacks, which still hold the view weakly.
     */
    public static void unbindEffect(@NonNull View view, final int groupId) {
        if (groupId == 0) {
            view.setBackground(null);
        } else if (groupId == 1) {
            MethodInvoker.invoke(view, "setAfterBackground", new Class[]{Drawable.class}, new Object[]{null});
        } else if (groupId == 2) {
            view.setForeground(null);
        } else if (groupId == 3) {
            MethodInvoker.invoke(view, "setAfterForeground", new Class[]{Drawable.class}, new Object[]{null});
        }
    }
}
