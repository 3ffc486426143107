/*
 * Adds to GlideModule a manifest-parsing flag that returns true and an empty applyOptions hook for
 * subclasses to override.
 */
package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideAppModule extends GlideModule {
    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {}
}
