package com.vivo.md5;

import android.content.Context;

import com.vivo.security.jni.SecurityCryptor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's request-signing library (com.vivo.md5, native): signs a list of values
 * the way com.vivo.security.RequestSigner does, sorted, each prefixed with ":", through the
 * security SDK stand-in's HMAC, and returns "2|<sign>" URL-encoded.
 */
public class Wave {

    public static String a(Context context, List<String> values) throws Exception {
        List<String> sorted = new ArrayList<>();
        for (String value : values) {
            sorted.add(value == null ? "" : value);
        }
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String value : sorted) {
            sb.append(':').append(value);
        }
        return URLEncoder.encode("2|" + SecurityCryptor.nativeWaveStringNet(sb.toString()), "utf-8");
    }
}
