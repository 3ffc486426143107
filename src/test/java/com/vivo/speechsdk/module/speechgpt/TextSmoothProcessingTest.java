/*
 * Checks that text smoothing passes the first result packet of a segment (seg_id 7 here) through
 * as a single packet, unchanged.
 */
package com.vivo.speechsdk.module.speechgpt;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The online recognition's text smoothing hands on result packets the listener can parse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextSmoothProcessingTest {

    @Test
    public void firstPacketOfASegmentStaysAPacket() {
        String packet = "{\"code\":1,\"data\":{\"text\":\"hello wor\",\"seg_id\":7}}";
        // smooth returns an array of packets, so the expected result is one element equal to the
        // input string.
        assertArrayEquals(new String[]{packet}, new TextSmoothProcessing().smooth("text", packet));
    }
}
