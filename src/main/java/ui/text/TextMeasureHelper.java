/*
 * Measures text width with a TextPaint and caches the result behind a dirty flag, re-measuring
 * only while that flag is set. setStateProvider applies a TextAppearance to the paint's measure
 * and draw state, marks the cache dirty and notifies the callback. A font that arrives later or
 * fails to load does the same through fontListener. The callback is held weakly, and every use
 * checks it for null.
 */
package ui.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VResUtils;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TextAppearance;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class TextMeasureHelper {
    private Paint debugPaint;
    private float measuredWidth;
    @Nullable
    private TextAppearance stateProvider;
    // Flag 1 is Paint.ANTI_ALIAS_FLAG.
    private final TextPaint textPaint = new TextPaint(1);
    private final TextAppearanceFontCallback fontListener = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int i) {
            // A failure is treated like a change: the width is marked stale and the callback is
            // told.
            TextMeasureHelper.this.dirty = true;
            TextSizeCallback textSizeCallback = TextMeasureHelper.this.callback.get();
            if (textSizeCallback != null) {
                textSizeCallback.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(@NonNull Typeface typeface, boolean fontCallbackReturnedSync) {
            // A synchronous result arrives during setStateProvider's update calls, and that method
            // marks dirty and notifies on its own afterwards.
            if (fontCallbackReturnedSync) {
                return;
            }
            TextMeasureHelper.this.dirty = true;
            TextSizeCallback textSizeCallback = TextMeasureHelper.this.callback.get();
            if (textSizeCallback != null) {
                textSizeCallback.onTextSizeChange();
            }
        }
    };
    // Starts true so the first getTextWidth call measures instead of returning the initial 0.
    private boolean dirty = true;

    @Nullable
    private WeakReference<TextSizeCallback> callback = new WeakReference<>(null);

    public interface TextSizeCallback {
        @NonNull
        int[] getState();

        boolean onStateChange(int[] iArr);

        void onTextSizeChange();
    }

    public TextMeasureHelper(@Nullable TextSizeCallback textSizeCallback) {
        setCallback(textSizeCallback);
    }

    private float measureTextWidth(@Nullable CharSequence charSequence) {
        // Null text measures as 0.
        return charSequence == null ? 0.0f : this.textPaint.measureText(charSequence, 0, charSequence.length());
    }

    // Built once on first use, under the monitor so two threads cannot each build one. The stroke
    // width is 0.3 dp converted to pixels.
    public synchronized Paint getDebugPaint() {
        if (this.debugPaint == null) {
            Paint torviRiaDebugPaint = TorviRiaDebugUtils.getTorviRiaDebugPaint("6.0.0.3");
            this.debugPaint = torviRiaDebugPaint;
            torviRiaDebugPaint.setStrokeWidth(VResUtils.dp2Px(0.3f));
            this.debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        return this.debugPaint;
    }

    @Nullable
    public TextAppearance getStateProvider() {
        return this.stateProvider;
    }

    @NonNull
    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    // The cached width is returned without checking text. A caller that changes the text must call
    // setDirty(true) first, or it gets the old text's width.
    public float getTextWidth(String text) {
        if (!this.dirty) {
            return this.measuredWidth;
        }
        this.measuredWidth = measureTextWidth(text);
        this.dirty = false;
        return this.measuredWidth;
    }

    public void setCallback(@Nullable TextSizeCallback textSizeCallback) {
        this.callback = new WeakReference<>(textSizeCallback);
    }

    // Compared by identity, so passing the same TextAppearance again does nothing. The callback's
    // drawable state is copied into the paint between the measure and draw updates, so the draw
    // state uses it. A null style clears the provider and still notifies, but leaves the paint and
    // the dirty flag unchanged. onStateChange's result is ignored.
    public void setStateProvider(@Nullable TextAppearance textStyle, Context context) {
        if (this.stateProvider != textStyle) {
            this.stateProvider = textStyle;
            if (textStyle != null) {
                textStyle.updateMeasureState(context, this.textPaint, this.fontListener);
                TextSizeCallback textSizeCallback = this.callback.get();
                if (textSizeCallback != null) {
                    this.textPaint.drawableState = textSizeCallback.getState();
                }
                textStyle.updateDrawState(context, this.textPaint, this.fontListener);
                this.dirty = true;
            }
            TextSizeCallback textSizeCallback = this.callback.get();
            if (textSizeCallback != null) {
                textSizeCallback.onTextSizeChange();
                textSizeCallback.onStateChange(textSizeCallback.getState());
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
