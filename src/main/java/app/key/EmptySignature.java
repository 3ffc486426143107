/*
 * Singleton Glide Key whose updateDiskCacheKey writes nothing to the digest. The private
 * constructor leaves getInstance as the only source, so the inherited identity equals still treats
 * every instance as equal.
 */
package app.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/** A key that adds nothing to the digest. */
public final class EmptySignature implements Key {

    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {}

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
