package com.vivo.vipc.common.database.action.untils;

import androidx.annotation.NonNull;

/**
 * The columns a query asks the producer's provider for.
 */
public final class ProjectionMap {
    private final String[] mColumnNames;

    public ProjectionMap(@NonNull String... columnNames) {
        mColumnNames = columnNames;
    }

    public String[] getColumnNames() {
        return mColumnNames.clone();
    }
}
