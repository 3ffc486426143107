/*
 * Builds an agreement line from two agreement items through AgreementTextHelper and hands it to a
 * VAboutView. It then reads the line back from the view that shows it and checks three things:
 * both agreement texts appear, the text carries exactly two ClickableSpans, and the view is
 * visible. The about view is created and named before the helper is called, because the view
 * itself is passed as the helper's last argument.
 */
package com.torviria.widget.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The about page: the agreement line is built with one link per agreement and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VAboutViewTest {

    /**
     * Sets an AgreementItem's text and url fields directly, so each agreement in the list below
     * takes one call.
     */
    private static AgreementItem item(String text, String url) {
        AgreementItem item = new AgreementItem();
        item.text = text;
        item.url = url;
        return item;
    }

    @Test
    public void agreementLineLinksEachAgreement() {
        // Wraps the application in an AppCompat theme so the about view resolves its attributes
        // against that theme rather than the bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VAboutView about = new VAboutView(context);
        about.setAppName("Recorder");
        // Two items go in, so two links are expected out; "New" is passed as the helper's third
        // argument as it stands.
        CharSequence line = AgreementTextHelper.getInstance(context).buildAgreementText(
                Arrays.asList(item("Privacy policy", "https://example.org/privacy"),
                        item("Service agreement", "https://example.org/terms")), "New", about);
        about.setAgreementPolicy(line);

        // Reads the text back from the view rather than using line, so the checks cover what
        // setAgreementPolicy actually displays.
        CharSequence shown = about.getAgreementPolicyView().getText();
        assertTrue(shown.toString().contains("Privacy policy"));
        assertTrue(shown.toString().contains("Service agreement"));
        // Spans are counted over the whole text, one per item, so 2 here; a link merged or dropped
        // on display would change the count.
        ClickableSpan[] links = ((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(View.VISIBLE, about.getAgreementPolicyView().getVisibility());
    }
}
