/*
 * Names the register table's columns and builds its content uri inside a producer's provider;
 * FULL_PROJECTION covers _id and all six columns, for queries that read every field.
 */
package com.vivo.vipc.common.database.tables;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;

/**
 * The register table of a producer's vipc provider: the modules consumers and producers have
 * registered, with the card layout and wake-up flag of each.
 */
public final class RegisterTable {
    public static final String TABLE_NAME = "register";

    public static final String TYPE = "type";
    public static final String PKG_NAME = "pkg_name";
    public static final String MODULE_PATH = "module_path";
    public static final String NUWA_LAYOUT_PATH = "nuwa_layout_path";
    public static final String WAKE_UP_FLAG = "wake_up_flag";
    public static final String REGISTER_TYPE = "register_type";

    public static final ProjectionMap FULL_PROJECTION = new ProjectionMap("_id", TYPE, PKG_NAME,
            MODULE_PATH, NUWA_LAYOUT_PATH, WAKE_UP_FLAG, REGISTER_TYPE);

    /**
     * Holds only constants and a static builder, so it is never instantiated.
     */
    private RegisterTable() {
    }

    public static Uri buildTabUri(@NonNull String producerPkgName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(producerPkgName + VipcDbConstants.sAuthoritySuffix)
                .appendPath(TABLE_NAME)
                .build();
    }
}
