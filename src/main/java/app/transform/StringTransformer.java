package app.transform;

import androidx.annotation.NonNull;

/**
 * Defines a string-to-string transformation; its only factory returns an identity implementation
 * that hands back its input unchanged.
 */
public abstract class StringTransformer {

    public abstract @NonNull String transform(@NonNull String src);

    public @NonNull
    static StringTransformer create() {
        return new IdentityStringTransformer();
    }

    private static class IdentityStringTransformer extends StringTransformer {
        @Override
        public @NonNull String transform(@NonNull String src) {
            return src;
        }
    }
}
