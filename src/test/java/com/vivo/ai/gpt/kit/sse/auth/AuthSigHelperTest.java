package com.vivo.ai.gpt.kit.sse.auth;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway signature of an AI request, as returned and as put in the request's headers. */
@RunWith(RobolectricTestRunner.class)
public class AuthSigHelperTest {

    @Test
    public void returnedSignatureIsTheSignatureSentInTheHeader() throws Exception {
        Map<String, String> headers = new HashMap<>();
        // HMAC-SHA256 of the string to sign under "test-app-key", in Base64 (it holds three '+').
        String expected = "w9YhUNt+c9kKj+EcNNekHxbcQ/d2XFvf+n6tM0Lsrlo=";
        String returned = AuthSigHelper.getSignature("app1", "test-app-key", "POST", "/chat/completions",
                null, headers, 1700000000000L, "nonce000");
        assertEquals(expected, headers.get("X-AI-GATEWAY-SIGNATURE"));
        assertEquals(expected, returned);
    }
}
