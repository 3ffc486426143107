package com.vivo.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** A URL query naming a key twice is signed with its last value, as a query read into a map keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSignerTest {

    @Test
    public void repeatedQueryKeyIsSignedWithItsLastValue() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(RequestSigner.signRequest(app, "https://host/p?a=2&b", new HashMap<>()),
                RequestSigner.signRequest(app, "https://host/p?a=1&a=2&b", new HashMap<>()));
        assertEquals(RequestSigner.signRequest(app, "https://host/p?a=2&b", new HashMap<>()),
                RequestSigner.signRequest(app, "https://host/p?a=2&b&b", new HashMap<>()));
    }
}
