/*
 * Reads a raw resource whole into memory and decodes it as UTF-8 text. Every other method here is
 * a plain alias of load.
 */
package util;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads shader sources (AGSL) kept as raw resources.
 */
public final class ShaderResourceLoader {

    private ShaderResourceLoader() {
    }

    public static String load(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop. Each chunk of up to 4096
            // bytes is appended, so the buffer size does not limit the resource size.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            Logger.e("ShaderResourceLoader", "load raw " + rawId + " failed", e);
            // A missing resource or a read error gives an empty string, the same as an empty
            // resource does.
            return "";
        }
    }

    public static String loadRawText(Context context, int rawId) {
        return load(context, rawId);
    }

    public static String loadShader(Context context, int rawId) {
        return load(context, rawId);
    }

    public static String loadShaderSource(Context context, int rawId) {
        return load(context, rawId);
    }

    public static String readRaw(Context context, int rawId) {
        return load(context, rawId);
    }
}
