/*
 * Checks SearchDataConverter in both directions. A record with one weighted field must survive
 * toJson then fromJson field by field; malformed input must yield null, and empty data must
 * produce no JSON.
 */
package search.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The recordings the app hands to global search, in the wire form the search app reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchDataConverterTest {

    @Test
    public void recordingsGoToGlobalSearchAndComeBack() {
        SearchData data = new SearchData("com.android.bbksoundrecorder");
        DataRecordItem item = new DataRecordItem("42");
        // One field named title, with two tokens and weight 2; each part is checked after the
        // round trip.
        item.addField(new DataRecordField("title", new ArrayList<>(Arrays.asList("Meeting", "notes")), 2));
        data.addItem(item);

        SearchData back = SearchDataConverter.fromJson(SearchDataConverter.toJson(data));

        assertEquals("com.android.bbksoundrecorder", back.getPackageName());
        assertEquals(1, back.getItems().size());
        DataRecordItem recording = back.getItems().get(0);
        assertEquals("42", recording.getId());
        assertEquals("title", recording.getFields().get(0).getName());
        assertEquals(Arrays.asList("Meeting", "notes"), recording.getFields().get(0).getTokens());
        assertEquals(2, recording.getFields().get(0).getWeight());
    }

    @Test
    public void aMessageWithAWordForAWeightIsDroppedNotThrown() {
        // The weight pair carries the word high where a number belongs; fromJson must return null
        // rather than throw.
        String json = "{\"_packageName\":\"com.android.bbksoundrecorder\",\"data\":[],"
                + "\"weight\":[[\"title\",\"high\"]]}";

        assertNull(SearchDataConverter.fromJson(json));
    }

    @Test
    public void nothingToIndexGivesNoMessage() {
        // Data with no items converts to null, not to a message with an empty list.
        assertNull(SearchDataConverter.toJson(new SearchData("com.android.bbksoundrecorder")));
    }
}
