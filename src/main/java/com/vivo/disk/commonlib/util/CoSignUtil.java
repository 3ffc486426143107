/*
 * Builds request signatures along two paths. When SecurityWrap.isInitSuccess() is true,
 * getSignForApp hands off to RequestSigner; otherwise it joins chosen parameter values in a fixed
 * order and returns their HMAC-SHA1 as hex text, keyed by AppSginShortCut.getSignShortCut().
 * getSignOfGateway passes five map values, in a fixed order, to VivoSign.getSign. Both public
 * methods are static synchronized, so calls to them run one at a time.
 */
package com.vivo.disk.commonlib.util;

import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.util.encode.Hex;
import com.vivo.disk.oss.network.sign.VivoSign;
import com.vivo.security.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CoSignUtil {

    /**
     * Any exception from hmacSha1 is printed and swallowed, and the empty starting value is
     * returned in its place.
     */
    private static String getOriginFileUrlBakckup(String ret, String secret){
        String mUrlPart = "";
        try {
            mUrlPart = hmacSha1(ret, secret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUrlPart;
    }

    public synchronized static String getSignForApp(String method,
                                                    HashMap<String, String> parameter) {
        if (SecurityWrap.isInitSuccess()) {
            return RequestSigner.signRequest(CoApplication.getApplication(), method, parameter);
        } else {
            // A null or empty key ends the fallback with null before any string is built.
            String signsec = AppSginShortCut.getSignShortCut();
            if (TextUtils.isEmpty(signsec)) {
                return null;
            }
            // Keys are read in the order em, imei, model, openid, timestamp, token. An absent key
            // is skipped, and only token gets no trailing '&'. For example, model=X, timestamp=5,
            // token=T gives "X&5&T", while without token the result is "X&5&".
            StringBuilder buffer = new StringBuilder();
            if (parameter.get("em") != null) {
                buffer.append(parameter.get("em")).append("&");
            }
            if (parameter.get("imei") != null) {
                buffer.append(parameter.get("imei")).append("&");
            }
            if (parameter.get("model") != null) {
                buffer.append(parameter.get("model")).append("&");
            }
            if (parameter.get("openid") != null) {
                buffer.append(parameter.get("openid")).append("&");
            }
            if (parameter.get("timestamp") != null) {
                buffer.append(parameter.get("timestamp")).append("&");
            }
            if (parameter.get("token") != null) {
                buffer.append(parameter.get("token"));
            }
            String ret = buffer.toString();
            return getOriginFileUrlBakckup(ret, signsec);
        }
    }

    public static synchronized String getSignOfGateway(HashMap<String, String> map) {
        // Missing keys are not skipped here: map.get yields null and that null is added in its
        // slot, so the list always holds five entries.
        ArrayList<String> args = new ArrayList<String>(8);
        args.add(map.get("openid"));
        args.add(map.get("token"));
        args.add(map.get("appPkgName"));
        args.add(map.get("timestamp"));
        args.add(map.get("appVersion"));
        return VivoSign.getSign(args);
    }

    private static String hmacSha1(String cmd,  String secret) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA1");
        // Key and message are both encoded as UTF-8, so the digest does not depend on the platform
        // default charset.
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), mac.getAlgorithm()));
        byte[] digest = mac.doFinal(cmd.getBytes("UTF-8"));
        return new String(Hex.encodeHex(digest));
    }
}
