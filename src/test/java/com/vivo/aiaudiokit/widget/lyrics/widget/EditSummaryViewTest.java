/*
 * Loads a summary whose content alternates heading and body lines into `EditSummaryView`, with the
 * headings listed as span text. The tests check that each heading gets a `TypefaceSpan`, including
 * one containing parentheses. They also check that appended text and the heading list come back
 * through `getEditContentItem`.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Editable;
import android.text.style.TypefaceSpan;

import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Editing a recording's AI summary: the section headings stay bold and the edits are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditSummaryViewTest {

    @Test
    public void editedSummaryKeepsItsHeadingsAndText() {
        SummaryRecognizeItem item = new SummaryRecognizeItem();
        // Six lines, three headings, each followed by its body line.
        item.setContent("Topic\nBudget review\nKey points\nCosts rose\nTo do\nSend the report");
        item.setSummarySpanText(new String[]{"Topic", "Key points", "To do"});
        EditSummaryView view = new EditSummaryView(RuntimeEnvironment.getApplication());
        view.setEditContentItem(item);

        Editable shown = view.getContentEditText().getEditableText();
        // One span per listed heading: 3.
        assertEquals(3, shown.getSpans(0, shown.length(), TypefaceSpan.class).length);
        // The text is appended at the very end, so it lands on the last body line and the headings
        // are unchanged.
        shown.append(" by Friday");

        SummaryRecognizeItem edited = view.getEditContentItem();
        assertEquals("Topic\nBudget review\nKey points\nCosts rose\nTo do\nSend the report by Friday",
                edited.getContent());
        assertArrayEquals(new String[]{"Topic", "Key points", "To do"}, edited.getSummarySpanText());
    }

    @Test
    public void headingWithBracketsStaysBoldAndIsKept() {
        SummaryRecognizeItem item = new SummaryRecognizeItem();
        // The middle heading includes "(AI)"; it must still match its line, get a span and be
        // returned unchanged.
        item.setContent("Topic\nBudget review\nKey points (AI)\nCosts rose\nTo do\nSend the report");
        item.setSummarySpanText(new String[]{"Topic", "Key points (AI)", "To do"});
        EditSummaryView view = new EditSummaryView(RuntimeEnvironment.getApplication());
        view.setEditContentItem(item);

        Editable shown = view.getContentEditText().getEditableText();
        assertEquals(3, shown.getSpans(0, shown.length(), TypefaceSpan.class).length);

        SummaryRecognizeItem edited = view.getEditContentItem();
        assertArrayEquals(new String[]{"Topic", "Key points (AI)", "To do"}, edited.getSummarySpanText());
    }
}
