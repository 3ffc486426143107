/*
 * Exercises two text effects on VLuminTextView, each on a view set as an activity's content and
 * laid out with one looper drain. The first starts a loading effect over the whole title and hands
 * replacement text to the interceptor it returns. It then checks that the text changed and that
 * the listener heard start, then finished. The second appends generated text with effect type 1
 * and draws one frame into a bitmap. It then interrupts the running task and checks the end
 * position reported back.
 */
package com.torviria.widget.teltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import callback.ReplacingController;
import callback.ReplacingTextFinishedListener;
import callback.TextLoadingInterceptor;
import params.TextEffectParams;
import params.TextLoadingParams;

/** A list title loads with the sweep effect, then its new text replaces it and the caller hears the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VLuminTextViewTest {

    @Test
    public void loadingTitleIsReplacedByTheNewText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VLuminTextView title = new VLuminTextView(activity);
        title.setText("Recording 12");
        activity.setContentView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets layout run so the view has its width and height before the effects and drawing use
        // them.
        ShadowLooper.idleMainLooper();

        // The range {0, length - 1} spans every character: "Recording 12" has 12 characters, so it
        // is {0, 11}; the leading 0 is passed as it stands.
        TextLoadingInterceptor loading = title.setTextLoading(
                new TextLoadingParams(0, new int[]{0, title.getText().length() - 1}));
        assertNotNull(loading);
        // (Robolectric plays animations through on the next idle, so the new text is handed over
        // while the title is still loading.)

        List<String> events = new ArrayList<>();
        // The replacement goes through the interceptor that setTextLoading returned; onReplacing
        // progress is not recorded, only the start and the end.
        loading.interceptLoading("Team meeting", new ReplacingTextFinishedListener() {
            @Override
            public void onStartReplacing(ReplacingController controller) {
                events.add("start");
            }

            @Override
            public void onReplacing(float progress) {
            }

            @Override
            public void onReplacingTextFinished() {
                events.add("finished");
            }
        });
        // Ten seconds of looper time lets the loading and replacing animations run through before
        // the text and events are read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals("Team meeting", title.getText().toString());
        assertEquals(List.of("start", "finished"), events);
    }

    /**
     * An answer's new text revealed line by line with the fade-in effect (type 1); the caller
     * interrupts it and hears where the effect ended.
     */
    @Test
    public void interruptedFadeInTellsTheCallerWhereItEnded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VLuminTextView answer = new VLuminTextView(activity);
        answer.setText("The budget ");
        activity.setContentView(answer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();

        // Type 1 is the fade-in effect; the null third argument is passed as it stands.
        answer.appendGeneratedText("was approved.", new TextEffectParams(1), null);
        // A single frame is drawn before interrupting; Math.max keeps the height at least 1,
        // because Bitmap.createBitmap throws on a zero height.
        answer.draw(new Canvas(Bitmap.createBitmap(answer.getWidth(), Math.max(1, answer.getHeight()),
                Bitmap.Config.ARGB_8888)));

        List<Integer> ends = new ArrayList<>();
        // The call is expected to return true with the fade-in still in progress, and to pass an
        // end position to ends::add; false is passed as the second argument as it stands.
        assertTrue(answer.interruptCurrentTask(ends::add, false));
        // The expected end is the last index of the full text: "The budget " plus "was approved."
        // is 11 + 13 = 24 characters, so 23.
        assertEquals(List.of(answer.getText().length() - 1), ends);
    }
}
